/*
 * Drives the small secondary screens through Robolectric the way a user reaches them: menu items
 * on MoonActivity or OptionsActivity, or taps on views. Each test checks the intent that was
 * started, then opens a screen from that intent and checks what it shows and how it closes. setUp
 * clears the shared singletons and writes a fixed custom date, a time and the 24-hour clock into
 * Options, so every screen opens on the same moment. Every activity created through build is kept
 * in started, and tearDown pauses each one. The helpers next, text, tap, clock and checkHelp hold
 * the steps the tests repeat.
 */
package com.fenrebex.dmoon;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrebex.dmoon.model.calc.MDate;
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
import org.robolectric.shadows.ShadowBuild;

import java.util.ArrayList;
import java.util.List;

/** Flashlight, help, references, about, support and the arc menu, reached as a user reaches them. */
@RunWith(RobolectricTestRunner.class)
public class SmallScreensTest {

    /**
     * Holds every controller that build creates, so tearDown can pause each one after the test.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void setUp() {
        // reset runs before Options is written. It pins the default time zone and drops the
        // MoonContext and LocatorManager singletons, so nothing set by an earlier test, such as
        // Mode720p, carries over.
        TestSupport.reset();
        Options options = new Options(RuntimeEnvironment.getApplication());
        options.setDateSelectionCustom();
        options.setCustomDate(new MDate(2024, 1, 25));
        options.setTimeSelectionCustom();
        options.setCustomTime(new MTime(21, 0, 0));
        options.setUse24h(true);
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : started) {
            controller.pause(); // stops the screens' clocks
        }
    }

    private <T extends Activity> ActivityController<T> build(Class<T> type, Intent intent) {
        // setup() runs create, start, postCreate, resume and visible, so the returned controller
        // already shows its screen. Adding it to started is what lets tearDown pause it later.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller;
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        return build(type, intent).get();
    }

    /** The intent the activity started, checked to name the given screen. */
    private static Intent next(Activity from, Class<?> screen) {
        // Takes the next intent recorded by the activity's shadow. If nothing was started it is
        // null, and getComponent throws, so a missing start fails here.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * The cast means the id must name a TextView or one of its subclasses.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Finger down and up on one spot. */
    private static void tap(View view) {
        // Down at time 0 and up at 50 ms on the same point (10, 10), with no move in between, so
        // the pair reads as a short tap rather than a drag or a long press.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /** Waits for the first tick of the screen's 1-s clock (a Timer thread posting to the UI thread). */
    private static String clock(Activity activity) throws InterruptedException {
        TextView time = activity.findViewById(R.id.AboutTime);
        // Polls up to 500 rounds of 10 ms, about 5 s, and idles the main looper each round so the
        // text posted by the Timer thread gets applied. It stops at the first non-empty text. If
        // no tick arrives, the empty string is returned and the caller's pattern check fails.
        for (int i = 0; i < 500 && time.length() == 0; i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        return time.getText().toString();
    }

    /** Picks an item of OptionsActivity's menu. */
    private static Intent fromOptionsMenu(int item, Class<?> screen) {
        // Builds a separate OptionsActivity that is not added to started, clicks its menu item and
        // checks the target class. Both callers ignore the returned intent and use only the check.
        OptionsActivity options = Robolectric.buildActivity(OptionsActivity.class).setup().get();
        shadowOf(options).clickMenuItem(item);
        return next(options, screen);
    }

    private void checkHelp(Intent intent, Class<? extends Activity> type, int textId) {
        Activity help = start(type, intent);
        // The help text must equal the given string resource exactly, and the close button must
        // finish the screen.
        assertEquals(help.getString(textId), text(help, R.id.help_text));
        help.findViewById(R.id.help_close).performClick();
        assertTrue(help.isFinishing());
    }

    @Test
    public void torchButtonSwitchesTheFlashAndLeavingReleasesIt() {
        // Reports a camera flash to the package manager before the torch opens. The next test
        // shows that without this feature no camera is opened.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        MoonActivity moon = start(MoonActivity.class, null);
        // The torch screen is opened from the intent the main menu recorded, so it receives
        // whatever the main screen put into that intent.
        shadowOf(moon).clickMenuItem(R.id.flashlight);
        ActivityController<FlashLightActivity> controller = build(FlashLightActivity.class, next(moon, FlashLightActivity.class));
        FlashLightActivity torch = controller.get();
        ImageView button = torch.findViewById(R.id.imgtorchbuton);

        // First press: torch.cam is set to torch flash mode and the button shows torch_on. The
        // shadow drawable's resource id tells which image was set.
        button.performClick();
        Camera camera = torch.cam;
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        assertEquals(R.drawable.torch_on, shadowOf(button.getDrawable()).getCreatedFromResId());
        // Second press: the flash is switched off and the camera released. The local reference is
        // kept because torch.cam is read afresh after each press.
        button.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
        assertTrue(shadowOf(camera).isReleased());
        assertEquals(R.drawable.torch_off, shadowOf(button.getDrawable()).getCreatedFromResId());

        // Third press opens a camera again, so cam is re-read. Pausing the controller must then
        // switch it off, release it and reset the image, just as a press would.
        button.performClick();
        camera = torch.cam;
        controller.pause();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
        assertTrue(shadowOf(camera).isReleased());
        assertEquals(R.drawable.torch_off, shadowOf(button.getDrawable()).getCreatedFromResId());
        // The next press after coming back turns the torch on again.
        controller.resume();
        button.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, torch.cam.getParameters().getFlashMode());

        torch.findViewById(R.id.flashlight_close).performClick();
        assertTrue(torch.isFinishing());
    }

    @Test
    public void torchOpensNoCameraWithoutAFlashAndPreviewsOnSamsung() {
        // With no flash feature reported, a press opens no camera and cam stays null. The second
        // press must get through that null without throwing.
        FlashLightActivity torch = start(FlashLightActivity.class, null);
        ImageView button = torch.findViewById(R.id.imgtorchbuton);
        button.performClick();
        assertNull(torch.cam);
        button.performClick();

        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        // With the flash reported and the manufacturer string changed through ShadowBuild, the
        // press also starts the camera preview. The next press must stop the preview and release
        // the camera.
        ShadowBuild.setManufacturer("samsung");
        button.performClick();
        Camera camera = torch.cam;
        assertTrue(shadowOf(camera).isPreviewing());
        button.performClick();
        assertFalse(shadowOf(camera).isPreviewing());
        assertTrue(shadowOf(camera).isReleased());
    }

    @Test
    public void mainHelpOpensFromTheMoonScreen() {
        MoonActivity moon = start(MoonActivity.class, null);
        moon.findViewById(R.id.help).performClick();
        checkHelp(next(moon, HelpActivity.class), HelpActivity.class, R.string.help_main);
    }

    @Test
    public void compassHelpOpensFromTheCompass() {
        MoonActivity moon = start(MoonActivity.class, null);
        // The compass is reached from the main menu, then its own help button opens
        // HelpMoonCompassActivity with R.string.help_data.
        shadowOf(moon).clickMenuItem(R.id.compass);
        CompassPlusActivity compass = start(CompassPlusActivity.class, next(moon, CompassPlusActivity.class));
        compass.findViewById(R.id.help).performClick();
        checkHelp(next(compass, HelpMoonCompassActivity.class), HelpMoonCompassActivity.class, R.string.help_data);
    }

    /** ZodiacActivity, the one caller, has its own test: the help is started directly. */
    @Test
    public void zodiacHelpShowsItsText() {
        // A null intent lets Robolectric start the help screen with no extras.
        checkHelp(null, HelpZodiacActivity.class, R.string.help_zodiac);
    }

    @Test
    public void referencesShowTheirTextAndAClock() throws Exception {
        MoonActivity moon = start(MoonActivity.class, null);
        shadowOf(moon).clickMenuItem(R.id.references);
        ReferencesActivity references = start(ReferencesActivity.class, next(moon, ReferencesActivity.class));
        assertEquals(references.getString(R.string.references_text), text(references, R.id.ReferencesText));
        // The pattern checks only the two-digit hours:minutes:seconds shape, because the value
        // depends on when the Timer ticks.
        assertTrue(clock(references).matches("\\d\\d:\\d\\d:\\d\\d"));
        references.findViewById(R.id.AboutLeftButton).performClick();
        assertTrue(references.isFinishing());
    }

    @Test
    public void aboutShowsTheVersionAndOpensTheAboutPage() throws Exception {
        MoonActivity moon = start(MoonActivity.class, null);
        shadowOf(moon).clickMenuItem(R.id.about);
        // The about screen must be reachable from both the main menu and OptionsActivity's menu.
        // Only the main menu's intent is used to open it.
        Intent intent = next(moon, AboutActivity.class);
        fromOptionsMenu(R.id.menuabout, AboutActivity.class);

        AboutActivity about = start(AboutActivity.class, intent);
        TextView text = about.findViewById(R.id.AboutText);
        assertTrue(text.getText().toString().contains("Version 1.0")); // the manifest's versionName
        // The about text must carry exactly one URLSpan. Clicking it must start an ACTION_VIEW
        // intent whose data is Constants.ABOUT_URL.
        URLSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class);
        assertEquals(1, links.length);
        links[0].onClick(text);
        Intent page = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(Constants.ABOUT_URL, page.getDataString());
        assertTrue(clock(about).matches("\\d\\d:\\d\\d:\\d\\d"));
        about.findViewById(R.id.AboutLeftButton).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void supportOpensTheSupportPageAndWritesToSupport() {
        MoonActivity moon = start(MoonActivity.class, null);
        shadowOf(moon).clickMenuItem(R.id.support);
        // As with the about screen, both menus must lead to SupportActivity. The web button then
        // opens Constants.SUPPORT_URL and the mail button a mailto: of Constants.SUPPORT_MAIL.
        Intent intent = next(moon, SupportActivity.class);
        fromOptionsMenu(R.id.menusupport, SupportActivity.class);

        SupportActivity support = start(SupportActivity.class, intent);
        support.findViewById(R.id.SupportWebButton).performClick();
        Intent page = shadowOf(support).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(Constants.SUPPORT_URL, page.getDataString());
        support.findViewById(R.id.SupportMailButton).performClick();
        Intent mail = shadowOf(support).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + Constants.SUPPORT_MAIL, mail.getDataString());
        // Without a mail app on the device the button starts nothing, and the screen stays.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        support.findViewById(R.id.SupportMailButton).performClick();
        assertNull(shadowOf(support).getNextStartedActivity());
        support.findViewById(R.id.help_close).performClick();
        assertTrue(support.isFinishing());
    }

    @Test
    public void arcMenuOpensOnATapOnTheBigMoonAndStartsEachItem() {
        MoonActivity moon = start(MoonActivity.class, null);
        // The arc menu is opened by a tap on the big moon image, not by a menu item.
        tap(moon.findViewById(R.id.BigMoonImage));
        Intent intent = next(moon, ArcMenuActivity.class);

        // items and screens are parallel arrays: tapping items[i] must start screens[i]. Every
        // pick finishes the menu, so each round opens a fresh menu from the same intent.
        int[] items = {R.id.ImageItem1, R.id.TextItem2, R.id.ImageItem3, R.id.TextItem4, R.id.ImageItem6};
        Class<?>[] screens = {BrightnessActivity.class, PhasesListActivity.class, RaiseSetActivity.class,
                ApogeePerigeeActivity.class, EquinoxSolsticeActivity.class};
        for (int i = 0; i < items.length; i++) {
            ArcMenuActivity menu = start(ArcMenuActivity.class, intent);
            tap(menu.findViewById(items[i]));
            next(menu, screens[i]);
            assertTrue(menu.isFinishing());
        }
        ArcMenuActivity menu = start(ArcMenuActivity.class, intent);
        // A click on the text_bg background closes the menu without starting anything.
        menu.findViewById(R.id.text_bg).performClick();
        assertNull(shadowOf(menu).getNextStartedActivity());
        assertTrue(menu.isFinishing());
    }

    /** Large screens: each screen opens in its _720 layout with the views its code needs. */
    @Test
    public void screensOpenInTheir720Layouts() {
        // Sets the flag directly on the MoonContext singleton. reset clears that singleton before
        // each test, so the flag stays within this test. Each screen is then checked for a view
        // its code looks up or for its shown help text.
        MoonContext.getInstance().Mode720p = true;
        assertNotNull(start(FlashLightActivity.class, null).findViewById(R.id.flashlight_close));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.help_main),
                text(start(HelpActivity.class, null), R.id.help_text));
        assertNotNull(start(ReferencesActivity.class, null).findViewById(R.id.AboutTime));
        assertNotNull(start(AboutActivity.class, null).findViewById(R.id.AboutLeftButton));
        assertNotNull(start(ArcMenuActivity.class, null).findViewById(R.id.scroll1));
    }
}
