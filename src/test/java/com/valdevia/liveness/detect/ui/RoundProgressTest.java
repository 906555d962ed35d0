/*
 * Renders the liveness progress ring into a 100x100 bitmap with Robolectric's native graphics and
 * checks single pixel colours. The ring is built from an attribute set that gives green progress,
 * a grey background and a 6px stroke. It is then measured and laid out at exactly 100x100, given
 * max 100 and progress 25, and drawn onto a bitmap-backed canvas so individual pixels can be read
 * back.
 */
package com.valdevia.liveness.detect.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.fenranex.driver.ManifestStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The liveness progress ring draws its progress clockwise from 12 o'clock over the grey ring.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RoundProgressTest {

    @Test
    public void aQuarterOfProgressColoursTheRingFromTwelveToThree() throws Exception {
        Activity activity = ManifestStart.launch().get();
        RoundProgress ring = new RoundProgress(activity, Robolectric.buildAttributeSet()
                .addAttribute(com.valdevia.liveness.detect.R.attr.roundProgressColor, "#FF00C000")
                .addAttribute(com.valdevia.liveness.detect.R.attr.roundBgColor, "#FF808080")
                .addAttribute(com.valdevia.liveness.detect.R.attr.roundWidth, "6px").build());
        // Exact 100px measure specs and the matching layout fix the centre at (50,50), which the
        // pixel coordinates below depend on.
        ring.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        ring.layout(0, 0, 100, 100);
        ring.setMax(100);
        ring.setProgress(25);

        Bitmap drawn = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        ring.draw(new Canvas(drawn));

        // The ring's radius is 50 - 6 = 44: 45 degrees past 12 o'clock is done, 225 is not.
        assertEquals(Color.rgb(0, 0xC0, 0), drawn.getPixel(81, 19) | 0xFF000000);
        // Relative to the centre, (19,81) lies at dx -31 and dy +31, which is 225 degrees
        // clockwise from 12 o'clock and outside the coloured quarter, so it must be grey. ORing in
        // 0xFF000000 forces full alpha, so only the colour channels are compared.
        assertEquals(Color.rgb(0x80, 0x80, 0x80), drawn.getPixel(19, 81) | 0xFF000000);
        // The centre is inside the ring and nothing fills it, so it stays fully transparent.
        assertEquals(Color.TRANSPARENT, drawn.getPixel(50, 50));
    }
}
