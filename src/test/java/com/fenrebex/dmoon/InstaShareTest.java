/*
 * Checks the share screen, which draws a moon picture for a given day in four skins. setUp fixes
 * the day, time and place, starts the activity and waits for the background thread that renders
 * the previews. Every action that redraws goes through renderAndWait, so the assertions read
 * finished bitmaps. Because graphics run in NATIVE mode, the pixels are real, and colour checks
 * compare a preview's centre pixel with the centre of a drawable resource, allowing a small
 * difference per channel. The share test also reads the JPEG written under the app's files
 * directory.
 */
package com.fenrebex.dmoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrebex.dmoon.model.calc.Location;
import com.fenrebex.dmoon.model.calc.MTime;
import com.fenrebex.dmoon.model.calc.MoonContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InstaShareTest {

    /**
     * Preview views in skin order: index i is skin i + 1.
     */
    private static final int[] SKINS = {R.id.insta_skin1, R.id.insta_skin2, R.id.insta_skin3, R.id.insta_skin4};

    /**
     * Kept so tearDown can pause the same activity that setUp started.
     */
    private ActivityController<InstaShareActivity> controller;
    private InstaShareActivity activity;

    @Before
    public void setUp() {
        TestSupport.reset();
        // Full moon of 25 January 2024 came at 17:54 UTC; noon in Kyiv is 10:00 UTC, disc > 99 % lit.
        Options options = new Options(RuntimeEnvironment.getApplication());
        // A custom 12:00 time, and a date cleared of leftover fields, make the rendered moon
        // independent of the wall clock.
        options.setTimeSelectionCustom();
        options.setCustomTime(new MTime(12, 0, 0));
        Calendar date = Calendar.getInstance();
        date.clear();
        date.set(2024, Calendar.JANUARY, 25, 12, 0, 0);
        MoonContext.getInstance().CurrentDate = date;
        // Latitude and longitude in decimal degrees for Kyiv, which the existing comment's time
        // zone refers to.
        MoonContext.getInstance().Location = new Location(50.45, 30.52);
        controller = Robolectric.buildActivity(InstaShareActivity.class);
        // Creating the activity starts the preview thread, so setup itself runs inside
        // renderAndWait.
        renderAndWait(new Runnable() {
            public void run() {
                controller.setup();
            }
        });
        activity = controller.get();
    }

    @After
    public void tearDown() {
        controller.pause();
    }

    /** Runs the action, then waits for the preview thread it starts and posts its images. */
    private static void renderAndWait(Runnable action) {
        // Snapshot of the live threads taken before the action. Afterwards, each new thread whose
        // name starts with "Thread-" (the default name of an unnamed Thread) is joined for up to
        // 120 s. A thread with a custom name would not be waited for. Idling the main looper
        // afterwards applies the images the thread posted.
        Set<Thread> before = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
        action.run();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(thread) && thread.getName().startsWith("Thread-")) {
                try {
                    thread.join(120000);
                } catch (InterruptedException e) {
                    // An interruption fails the test rather than silently continuing with
                    // half-drawn previews.
                    throw new IllegalStateException(e);
                }
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Bitmap preview(int id) {
        // Assumes the view holds a BitmapDrawable; any other drawable fails with
        // ClassCastException.
        return ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap();
    }

    private static int centre(Bitmap bitmap) {
        // Integer division picks the middle pixel: a 540-wide preview gives x = 270.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private static int drawableColour(int id) {
        // Decodes the resource at the test's configured density and takes its centre as the
        // reference colour.
        return centre(BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), id));
    }

    private static Bitmap decode(File file) {
        try {
            // IOException becomes an unchecked exception so a helper without throws can still fail
            // the test.
            byte[] bytes = Files.readAllBytes(file.toPath());
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void assertColour(int expected, int actual) {
        // Red, green and blue may each differ by up to 12, so scaled or JPEG-encoded copies still
        // match. Alpha is not compared.
        assertEquals(Color.red(expected), Color.red(actual), 12);
        assertEquals(Color.green(expected), Color.green(actual), 12);
        assertEquals(Color.blue(expected), Color.blue(actual), 12);
    }

    private void click(final int id) {
        renderAndWait(new Runnable() {
            public void run() {
                activity.findViewById(id).performClick();
            }
        });
    }

    @Test
    public void previewsShowTheDaysMoonInEachSkinAndFollowTheDateButtons() {
        TextView textDate = (TextView) activity.findViewById(R.id.textDate);
        Calendar day = Calendar.getInstance();
        day.clear();
        day.set(2024, Calendar.JANUARY, 25);
        assertEquals(DateFormat.getDateInstance().format(day.getTime()), textDate.getText().toString());

        Bitmap[] skins = new Bitmap[SKINS.length];
        for (int i = 0; i < SKINS.length; i++) {
            skins[i] = preview(SKINS[i]);
            // Each skin is compared with every earlier one, which is 6 pairs for 4 skins, so no
            // two previews may be identical.
            assertEquals(540, skins[i].getWidth());
            for (int j = 0; j < i; j++) {
                assertFalse("skins " + (j + 1) + " and " + (i + 1), skins[i].sameAs(skins[j]));
            }
        }
        // Skins 1 and 2 draw the full-moon picture over the middle of the scene.
        int fullMoon = drawableColour(R.drawable.mb100);
        assertColour(fullMoon, centre(skins[0]));
        assertColour(fullMoon, centre(skins[1]));

        // One day back: a day and a half before full, the moon is a waxing gibbous.
        click(R.id.imageBtnLeft);
        // The expected date moves one day back along with the left arrow.
        day.add(Calendar.DATE, -1);
        assertEquals(DateFormat.getDateInstance().format(day.getTime()), textDate.getText().toString());
        // An exact mismatch is enough here, because the day before shows a different moon picture.
        assertNotEquals(fullMoon, centre(preview(R.id.insta_skin2)));
        assertFalse(preview(R.id.insta_skin1).sameAs(skins[0]));

        // Tapping the date returns to the handed-over day.
        click(R.id.textDate);
        assertColour(fullMoon, centre(preview(R.id.insta_skin2)));
        // sameAs shows the re-rendered preview is identical to the first one.
        assertTrue(preview(R.id.insta_skin1).sameAs(skins[0]));
    }

    /** A device set to Persian writes numbers in its own digits; the picture's name keeps Latin ones. */
    @Test
    @Config(qualifiers = "fa")
    public void previewsShowTheDaysMoonUnderALocaleWithItsOwnDigits() {
        // One day before full the moon is a waxing gibbous, which the "mbNN" pictures show.
        click(R.id.imageBtnLeft);
        // Under the "fa" qualifier, the day before full must still give a picture other than
        // mb100.
        assertNotEquals(drawableColour(R.drawable.mb100), centre(preview(R.id.insta_skin2)));
    }

    @Test
    public void shareWritesTheChosenSkinAndSendsItThroughTheFileProvider() {
        // Selecting a skin gives its layout a background and takes it from the others.
        click(R.id.layout_skin2);
        assertNotNull(activity.findViewById(R.id.layout_skin2).getBackground());
        assertNull(activity.findViewById(R.id.layout_skin1).getBackground());
        click(R.id.instagram_share);

        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("image/*", sent.getType());
        // The read grant lets the receiving app open the content URI.
        assertTrue((sent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals("com.fenrebex.dmoon.fileprovider", stream.getAuthority());
        // The file behind the URI: "deluxe.moon.jpg" in the "generated_files" folder under
        // getFilesDir().
        File file = new File(new File(activity.getFilesDir(), "generated_files"), "deluxe.moon.jpg");
        assertTrue(stream.getPath().endsWith("/deluxe.moon.jpg"));
        assertTrue(file.length() > 0);

        // The full-size picture of skin 2 shows the day's moon, not the renderer's default one.
        Bitmap shared = decode(file);
        // The shared picture is 1080 wide, twice the 540-pixel preview.
        assertEquals(1080, shared.getWidth());
        assertColour(drawableColour(R.drawable.mb100), centre(shared));

        // A long press on a skin selects it and shares it at once: skin 3 has its own scene.
        renderAndWait(new Runnable() {
            public void run() {
                activity.findViewById(R.id.layout_skin3).performLongClick();
            }
        });
        assertNotNull(shadowOf(activity).getNextStartedActivity());
        // x = 1040 is 40 pixels in from the right edge of the 1080-wide picture. The same file now
        // holds skin 3, so it must show that skin's own background there.
        assertColour(drawableColour(R.drawable.instamoon2_bg),
                decode(file).getPixel(1040, 540));
    }

    @Test
    public void aSecondQuickTapOnAnArrowWaitsForThePreviews() {
        // Both taps come before the first tap's previews are drawn: only the first one counts.
        renderAndWait(new Runnable() {
            public void run() {
                activity.findViewById(R.id.imageBtnLeft).performClick();
                activity.findViewById(R.id.imageBtnLeft).performClick();
            }
        });
        Calendar day = Calendar.getInstance();
        day.clear();
        day.set(2024, Calendar.JANUARY, 24);
        assertEquals(DateFormat.getDateInstance().format(day.getTime()),
                ((TextView) activity.findViewById(R.id.textDate)).getText().toString());
    }

    @Test
    public void themeRequestWithoutAMailAppLeavesTheScreenAsItIs() {
        // No app on the device handles mailto.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity.findViewById(R.id.instagram_email).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }
}
