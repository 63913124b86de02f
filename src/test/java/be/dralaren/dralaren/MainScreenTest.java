/*
 * Robolectric tests of the main screen: the terms page reached from the menu, the person list and
 * its photos, the swipe drawing, and the add button. Persons are made through TestData before the
 * activity starts, so the list reads them on start. The list test then adds another person and
 * pauses and resumes the same activity. Avatars are real PNG files written into the app's files
 * directory.
 */
package be.dralaren.dralaren;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.ImageView;

import be.dralaren.dralaren.activity.MainActivity;
import be.dralaren.dralaren.fragment.AboutFragment;
import be.dralaren.dralaren.fragment.AddDeathPersonFragment;
import be.dralaren.dralaren.object.DeathPerson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Before
    public void setUp() {
        TestData.reset();
    }

    @Test
    public void termsFromTheMenuAreReadOnly() {
        // With "agree" already stored, the About page opened from the menu must show neither
        // answer button, and the shared fab stays hidden.
        TestData.preferences().edit().putBoolean("agree", true).commit();
        MainActivity activity = TestData.mainActivity();

        shadowOf(activity).clickMenuItem(R.id.menu_item_term_of_use);
        TestData.idle();

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_main) instanceof AboutFragment);
        assertEquals(View.GONE, activity.findViewById(R.id.fragment_about_button_agree).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.fragment_about_button_disagree).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.fabRight).getVisibility());
    }

    @Test
    public void listShowsEachPersonAndRereadsOnResume() throws Exception {
        DeathPerson jan = TestData.person("Jan", "01/02/1930", "05/06/2000");
        // Jan gets a 40 x 20 PNG as avatar, written by the avatar helper, so the round crop can be
        // measured.
        jan.setAvatarPath(avatar(jan));
        TestData.lab().updateDeathPerson(jan);
        // Els has no dates, so her row shows "n/a" on both sides.
        TestData.person("Els", null, null);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        TestData.idle();
        RecyclerView list = controller.get().findViewById(R.id.recicler_view);

        assertEquals(2, list.getChildCount());
        View row = list.getChildAt(0);
        // The row text comes from the fields that TestData gives each person; only the first name
        // was passed in.
        assertEquals("Jan Maria Peeters", TestData.text(row, R.id.item_fragment_main_name));
        assertEquals("01/02/1930 - 05/06/2000", TestData.text(row, R.id.item_fragment_main_date));
        assertEquals("Belgium, Limburg", TestData.text(row, R.id.item_fragment_main_adress));
        assertEquals("Genk", TestData.text(row, R.id.item_fragment_main_cemetry));
        assertEquals("n/a - n/a", TestData.text(list.getChildAt(1), R.id.item_fragment_main_date));
        // Picasso loads on its own thread and batches on the looper clock; the round crop of a
        // 40 x 20 photo is 20 x 20.
        Bitmap shown = null;
        // Polls up to 100 times; each pass sleeps for Picasso's worker and advances the main
        // looper by 50 ms, until the 20-pixel circle is shown.
        for (int i = 0; i < 100 && (shown == null || shown.getWidth() != 20); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            shown = ((BitmapDrawable) ((ImageView) row.findViewById(R.id.item_fragment_main_image_view)).getDrawable()).getBitmap();
        }
        assertEquals(20, shown.getWidth());
        assertEquals(20, shown.getHeight());

        // A person added while the activity runs only appears after pause and resume, so the list
        // is read again on resume.
        TestData.person("Piet", null, "01/01/2020");
        controller.pause().resume();
        TestData.idle();
        assertEquals(3, list.getChildCount());
    }

    @Test
    public void swipeDrawsTheDeleteIconInsideTheSwipedRow() {
        // Two persons so that the second row starts below the top; its coordinates then differ
        // from the list's own.
        TestData.person("Jan", null, null);
        TestData.person("Els", null, null);
        RecyclerView list = TestData.mainActivity().findViewById(R.id.recicler_view);
        View row = list.getChildAt(1);
        assertTrue(row.getTop() > 0);
        final RectF[] icon = new RectF[1];
        // A Canvas that records where the icon bitmap is drawn instead of drawing it.
        Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawBitmap(Bitmap bitmap, Rect src, RectF dst, Paint paint) {
                icon[0] = dst;
            }
        };

        // The ItemTouchHelper is the list's first item decoration; its private mCallback is the
        // swipe callback being tested.
        ItemTouchHelper.Callback swipe = ReflectionHelpers.getField(list.getItemDecorationAt(0), "mCallback");
        // A swipe of 30 pixels to the left, as if the finger were still down.
        swipe.onChildDraw(canvas, list, list.getChildViewHolder(row), -30, 0, ItemTouchHelper.ACTION_STATE_SWIPE, true);

        // The icon fills the middle third of the row's height, measured from the row's own top and
        // bottom, not from the list's.
        assertEquals(row.getTop() + row.getHeight() / 3f, icon[0].top, 0.01);
        assertEquals(row.getBottom() - row.getHeight() / 3f, icon[0].bottom, 0.01);
    }

    @Test
    public void addButtonOpensTheNewPersonForm() {
        MainActivity activity = TestData.mainActivity();
        View fab = activity.findViewById(R.id.fabRight);
        // The shared fab is visible on the list screen, and a click replaces the list with the
        // new-person form.
        assertEquals(View.VISIBLE, fab.getVisibility());

        fab.performClick();
        TestData.idle();

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_main) instanceof AddDeathPersonFragment);
        assertEquals("New person", activity.getTitle().toString());
    }

    /**
     * Writes a 40 x 20 PNG into the files directory, named after the person's UUID, and returns
     * its path.
     */
    private static String avatar(DeathPerson person) throws Exception {
        File file = new File(TestData.context().getFilesDir(), person.getUUID() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }
}
