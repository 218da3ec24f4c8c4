/*
 * Lays out a ZodiacCircleControl at 720 by 720 pixels, loads and scales its ring bitmaps, then
 * unloads, reloads and scales them again, checking both times that the third ring's bitmap is 720
 * pixels wide.
 */
package com.fenrebex.dmoon.view;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ZodiacCircleControlTest {

    /** Coming back to the zodiac screen (help, another app) reloads the rings; they must fit the view again. */
    @Test
    public void ringsAreScaledAgainAfterAReload() {
        // Robolectric's application object serves as the view's context, so no device is needed.
        ZodiacCircleControl circle = new ZodiacCircleControl(RuntimeEnvironment.getApplication());
        circle.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
        circle.layout(0, 0, 720, 720);
        circle.loadResources();
        circle.scaleBitmaps();
        assertEquals(720, circle._c3Bitmap.getWidth());

        // The second pass must give the same width as the first.
        circle.unloadResources();
        circle.loadResources();
        circle.scaleBitmaps();
        assertEquals(720, circle._c3Bitmap.getWidth());
    }
}
