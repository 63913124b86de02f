/*
 * Robolectric tests of the splash screen and the terms agreement after it. tapSplash launches the
 * app, taps the splash layout and idles. On a first start the About terms page appears; agreeing
 * stores "agree" = true in the "my_pref" preferences and opens MainActivity, while disagreeing
 * only finishes. Once the flag is stored, a tap goes straight to MainActivity.
 */
package be.dralaren.dralaren;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import be.dralaren.dralaren.activity.MainActivity;
import be.dralaren.dralaren.activity.SplashScreenActivity;
import be.dralaren.dralaren.fragment.AboutFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Before
    public void setUp() {
        TestData.reset();
    }

    @Test
    public void startShowsTheSplashScreenFullScreen() throws Exception {
        // Launcher.launch returns the activity the app starts on, which must be the splash screen.
        Activity activity = Launcher.launch();

        assertEquals(SplashScreenActivity.class, activity.getClass());
        assertNotNull(((ImageView) activity.findViewById(R.id.splash_image_view)).getDrawable());
        assertEquals("In memoriam", ((TextView) activity.findViewById(R.id.splash_screen_text)).getText().toString());
        // Masks the fullscreen bit out of the window flags; nonzero means it is set.
        assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Test
    public void firstStartAsksForTheTermsAndAgreeOpensTheMainScreen() throws Exception {
        AppCompatActivity activity = tapSplash();
        // Without a stored agreement the tap shows AboutFragment instead of moving on.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof AboutFragment);

        activity.findViewById(R.id.fragment_about_button_agree).performClick();

        // Defaults to false, so only a stored true passes.
        assertTrue(TestData.preferences().getBoolean("agree", false));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void disagreeOnlyFinishesSoTheNextStartAsksAgain() throws Exception {
        AppCompatActivity activity = tapSplash();
        activity.findViewById(R.id.fragment_about_button_disagree).performClick();

        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Disagree writes no key at all, which is why the second tap below must ask again.
        assertFalse(TestData.preferences().contains("agree"));

        AppCompatActivity next = tapSplash();
        assertTrue(next.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof AboutFragment);
    }

    @Test
    public void laterStartsGoStraightToTheMainScreen() throws Exception {
        // commit writes synchronously, so the flag is stored before the launch reads it.
        TestData.preferences().edit().putBoolean("agree", true).commit();

        AppCompatActivity activity = tapSplash();

        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    private static AppCompatActivity tapSplash() throws Exception {
        AppCompatActivity activity = (AppCompatActivity) Launcher.launch();
        activity.findViewById(R.id.splash_screen_relative_layout).performClick();
        // Idling runs the work the tap posted, so the fragment or the next activity start is in
        // place before the caller checks.
        TestData.idle();
        return activity;
    }
}
