package be.dralaren.dralaren;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import be.dralaren.dralaren.activity.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Test
    public void startShowsTheSplashScreen() throws Exception {
        Activity activity = Launcher.launch();

        assertEquals(SplashScreenActivity.class, activity.getClass());
        assertNotNull(((ImageView) activity.findViewById(R.id.splash_image_view)).getDrawable());
        assertEquals("In memoriam", ((TextView) activity.findViewById(R.id.splash_screen_text)).getText().toString());
    }
}
