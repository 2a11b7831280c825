/*
 * Runs the deform panel end to end through a real ActivityFace on the striped test photo. Each
 * pass opens the panel, taps im_h, sets sb_deform and taps im_done, and the test then compares
 * ct's committed bitmap with the photo pixel by pixel. The first pass taps im_rep before done and
 * expects the photo back inside the guide. The second pass expects a change inside the guide and
 * none well outside it.
 */
package com.garvifen.faceediter.new2019;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.SeekBar;

import com.garvifen.faceediter.new2019.custom.CustomGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The deform panel. The guide starts centred at (700, 600) of the 720 x 960 picture, 300 x 200 big.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DeformTest {

    @Test
    public void doneAppliesTheWarpAndResetBringsTheEvenMeshBack() throws Exception {
        ActivityFace activity = Editor.open();
        View root = activity.getWindow().getDecorView();
        CustomGroup ct = activity.findViewById(R.id.ct);
        SeekBar sbDeform = activity.findViewById(R.id.sb_deform);
        Bitmap photo = ct.getBmOrigin();

        Editor.click(root, R.id.lm_deform);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_deform).getVisibility());
        // idleFor runs any main-thread tasks posted with delays up to 100 ms, so whatever the
        // panel schedules when it opens has run before the next tap.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        Editor.click(root, R.id.im_h);
        sbDeform.setProgress(500);
        Editor.click(root, R.id.im_rep);
        Editor.click(root, R.id.im_done);
        assertEquals(View.GONE, activity.findViewById(R.id.view_deform).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_mode).getVisibility());
        // The guide spans x 550 to 850 and y 500 to 700. The box is the part of it inside the
        // 720-wide picture, widened by 100 px above and below.
        assertFalse(differs(photo, ct.getBmOrigin(), 550, 720, 400, 800));

        Editor.click(root, R.id.lm_deform);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        Editor.click(root, R.id.im_h);
        sbDeform.setProgress(100);
        Editor.click(root, R.id.im_done);
        Bitmap warped = ct.getBmOrigin();
        assertEquals(photo.getWidth(), warped.getWidth());
        // The same box must now differ, while x 0 to 500 over the full height lies left of the
        // guide and x 500 to 720 above y 350 lies above it, so both of those areas must stay as
        // they were.
        assertTrue(differs(photo, warped, 550, 720, 400, 800));
        assertFalse(differs(photo, warped, 0, 500, 0, 960));
        assertFalse(differs(photo, warped, 500, 720, 0, 350));
    }

    /**
     * Whether any pixel of the area [x0, x1) x [y0, y1) differs by more than a rounding step.
     */
    private static boolean differs(Bitmap a, Bitmap b, int x0, int x1, int y0, int y1) {
        for (int x = x0; x < x1; x++) {
            for (int y = y0; y < y1; y++) {
                int p = a.getPixel(x, y), q = b.getPixel(x, y);
                for (int shift = 0; shift < 24; shift += 8) {
                    // Shifts 0, 8 and 16 pick blue, green and red, so alpha is never compared, and
                    // a gap of up to 2 in a channel counts as equal.
                    if (Math.abs((p >> shift & 0xff) - (q >> shift & 0xff)) > 2) return true;
                }
            }
        }
        return false;
    }
}
