package com.fenrebex.dmoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.WallpaperManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The live wallpaper's engine, started as the system's picker starts it. The host gives the
 * engine no surface, so its frame is drawn the way drawFrame draws it, onto a bitmap.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = LiveWallpaperTest.HostWallpaperSizes.class)
public class LiveWallpaperTest {

    /** Stands in for Robolectric's wallpaper shadow, which fails to load on SDK 35. */
    @Implements(WallpaperManager.class)
    public static class HostWallpaperSizes {
        @Implementation
        protected int getDesiredMinimumWidth() {
            return 720;
        }

        @Implementation
        protected int getDesiredMinimumHeight() {
            return 1280;
        }
    }

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @Test
    public void engineDrawsTheMoonForNow() {
        long now = System.currentTimeMillis();
        DeluxeMoonLWPService service = Robolectric.setupService(DeluxeMoonLWPService.class);
        service.onCreateEngine();

        Options options = new Options(service);
        service.renderer.setBigMoon(options.getWallpapersBigMoon());
        service.renderer.setMoonOffset(options.getWallpapersMoonOffsetX(), options.getWallpapersMoonOffsetY());
        service.renderer.setScaleFactor(options.getWallpapersMoonScale());
        Bitmap frame = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        service.renderer.render(new Canvas(frame), new Rect(0, 0, 480, 800));

        Resources resources = service.getResources();
        // The sky is drawn behind everything; the moon sits in the middle.
        int sky = BitmapFactory.decodeResource(resources, R.drawable.bg).getPixel(0, 0);
        assertEquals(sky, frame.getPixel(2, 2));
        boolean moonOfNow = false;
        for (String name : MoonSky.moonImages(now)) {
            Bitmap moon = BitmapFactory.decodeResource(resources,
                    resources.getIdentifier(name, "drawable", service.getPackageName()));
            moonOfNow |= moon.getPixel(moon.getWidth() / 2, moon.getHeight() / 2) == frame.getPixel(240, 400);
        }
        assertTrue(moonOfNow);
    }

    /** A device set to Persian writes numbers in its own digits; the picture's name keeps Latin ones. */
    @Test
    @Config(qualifiers = "fa")
    public void engineDrawsTheMoonUnderALocaleWithItsOwnDigits() {
        engineDrawsTheMoonForNow();
    }
}
