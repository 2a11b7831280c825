/*
 * Drives the editor's photo view ct through Robolectric. Each test opens the activity with
 * Editor's helpers, taps panel buttons by id, and feeds in synthetic pinches and drags. It then
 * compares what ct shows against its original bitmap pixel by pixel. shown reads the displayed
 * bitmap, changed boxes where two bitmaps differ, and got reads ct's private scale and offsets, so
 * a zoom can be checked against where a stroke lands. The fields a and ct must be set, by edit or
 * directly, before tap or got is called.
 */
package com.garvifen.faceediter.new2019;

import android.app.*;
import android.content.*;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.*;
import android.widget.*;

import com.garvifen.faceediter.new2019.custom.*;
import com.garvifen.faceediter.new2019.dialog.DialogLoading;
import com.garvifen.faceediter.new2019.until.OtherUntil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import static com.garvifen.faceediter.new2019.Editor.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The editor's open, zoom, blur, smooth, whiten and revert jobs and the zoom rules they rest on,
 * on Editor's striped photo in ct at 720x960.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EditorJobsTest {
    /**
     * Reads the bitmap shown by the image view at index 0 in ct; the cast fails if that child
     * holds any other kind of drawable.
     */
    Bitmap shown() {
        return ((BitmapDrawable) ((ImageView) ct.getChildAt(0)).getDrawable()).getBitmap();
    }

    /** Bounding box of the pixels that differ, or null. */
    static Rect changed(Bitmap a, Bitmap b) {
        // r stays null until a difference is found, so identical bitmaps give null. Rect.union(x,
        // y) only widens the box to the point, so right and bottom end up as the last differing
        // column and row, not one past them. A single changed pixel therefore gives an empty Rect,
        // and contains excludes the right and bottom edge.
        Rect r = null;
        // Loops over a's size and reads b at the same points, so b must be at least as large as a.
        for (int x = 0; x < a.getWidth(); x++)
            for (int y = 0; y < a.getHeight(); y++)
                if (a.getPixel(x, y) != b.getPixel(x, y)) {
                    if (r == null) r = new Rect(x, y, x, y);
                    else r.union(x, y);
                }
        return r;
    }

    ActivityFace a;
    CustomGroup ct;

    /**
     * Opens the editor on Editor's default photo and keeps the activity and its ct view for the
     * helpers below.
     */
    void edit() throws Exception {
        a = open();
        ct = a.findViewById(R.id.ct);
    }

    /**
     * Clicks the view with this id, looked up from a's decor view.
     */
    void tap(int id) throws InterruptedException {
        click(a.getWindow().getDecorView(), id);
    }

    /** What ct was last told by its TouchImageView: scale, x or y. */
    float got(String name) throws Exception {
        // getDeclaredField finds only fields declared on CustomGroup itself, and getFloat throws
        // if the field is not a float.
        Field f = CustomGroup.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.getFloat(ct);
    }

    /** Two fingers above and below (cx, cy) move from d0 to d1 away from it. */
    static void pinch(View v, float cx, float cy, float d0, float d1) {
        MotionEvent.PointerProperties[] pp = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] pc = new MotionEvent.PointerCoords[2];
        // Thirteen events 10 ms apart: at i 0 the first finger goes down, at i 1 the second joins,
        // from i 2 to 10 both move, at i 11 the second lifts and at i 12 the first.
        for (int i = 0; i <= 12; i++) {
            for (int p = 0; p < 2; p++) {
                pp[p] = new MotionEvent.PointerProperties();
                pp[p].id = p;
                pp[p].toolType = MotionEvent.TOOL_TYPE_FINGER;
                pc[p] = new MotionEvent.PointerCoords();
                pc[p].x = cx;
                // Finger 0 sits that distance above cy and finger 1 below it, so their spread is
                // twice it. The distance holds d0 for i 0 and 1, then steps by a ninth of d1 - d0
                // per move, reaching d1 at i 10. With d0 200 and d1 400, i 4 gives 200 + 200 * 3 /
                // 9, about 266.7.
                pc[p].y = cy + (2 * p - 1) * (i < 2 ? d0 : i > 10 ? d1 : d0 + (d1 - d0) * (i - 1) / 9);
            }
            // 0x105 and 0x106 are ACTION_POINTER_DOWN and ACTION_POINTER_UP with pointer index 1
            // in the index bits, so the second finger joins and leaves while the first stays down.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 12 ? MotionEvent.ACTION_UP : i == 1 ? 0x105 : i == 11 ? 0x106 : MotionEvent.ACTION_MOVE;
            // Events 0 and 12 carry one pointer, so only finger 0's entries are read there; the
            // rest carry both, all with down time 0 so they form one gesture.
            MotionEvent e = MotionEvent.obtain(0, i * 10, action, i % 12 == 0 ? 1 : 2, pp, pc, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
            v.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    @Test
    public void openShowsLoadingThenFitsPhoto() throws Exception {
        // create builds the activity without starting it, so the loading dialog can be caught
        // before any photo is loaded.
        ActivityController<ActivityFace> c = create(save(photo()));
        Dialog loading = ShadowDialog.getLatestDialog();
        ct = c.get().findViewById(R.id.ct);
        // Glide starts with the activity: until then the photo is loading
        assertTrue(loading instanceof DialogLoading && loading.isShowing() && ct.getBmOrigin() == null);
        c.start().postCreate(null).resume().visible();
        waitUntil(() -> ct.getBmOrigin() != null);
        settle();
        // The dialog is expected gone only once the photo has reached ct.
        assertFalse(loading.isShowing());
        // These qualifiers give a 720 by 1280 px screen, and the photo is fitted within it at 720
        // by 960.
        ViewGroup.LayoutParams p = OtherUntil.getParams(photo(), c.get());
        assertEquals(720, p.width);
        assertEquals(960, p.height);
        // The photo view, the deform view and the GL view must all take the fitted size, not just
        // ct.
        for (int id : new int[]{R.id.ct, R.id.view_deform, R.id.gpuimage}) {
            assertEquals(p.width, c.get().findViewById(id).getLayoutParams().width);
            assertEquals(p.height, c.get().findViewById(id).getLayoutParams().height);
        }
        assertEquals(960, ct.getHeight());
        // createScaledBitmap with filter false scales without smoothing, which the stored origin
        // must match exactly.
        assertTrue(ct.getBmOrigin().sameAs(Bitmap.createScaledBitmap(photo(), 720, 960, false)));
        assertTrue(shown().sameAs(ct.getBmOrigin()));
        TextView label = (TextView) ((ViewGroup) c.get().findViewById(R.id.lm_move)).getChildAt(1);
        assertEquals(c.get().getResources().getDimension(R.dimen.text_size), label.getTextSize(), 0);
    }

    @Test
    public void pinchAndDragZoomThenStrokeLandsUnderFinger() throws Exception {
        edit();
        pinch(ct, 360, 480, 200, 400);
        // x and y are read 50 and 60 px short of ct's current offsets, as the drag below must
        // shift them by (-50, -60). A scale above 1.5 with offsets below zero shows the picture
        // grew about the pinch centre.
        float s = got("scale"), x = got("x") - 50, y = got("y") - 60;
        assertTrue(s > 1.5f && x < -50 && y < -60);
        // Before any panel is picked, a one-finger drag from (300, 300) to (250, 240) pans by
        // exactly that amount and leaves the scale alone.
        drag(ct, 300, 300, 250, 240, 250, 240);
        assertArrayEquals(new float[]{s, x, y}, new float[]{got("scale"), got("x"), got("y")}, 0.01f);
        tap(R.id.lm_blur);
        Bitmap before = shown();
        drag(ct, 590, 800, 610, 800, 610, 800);
        Rect r = changed(before, shown());
        // Maps the screen point back into the bitmap by undoing the offset and the scale: with s
        // 2, x -410 and y -540 it lands at (505, 670).
        int ex = Math.round((600 - x) / s), ey = Math.round((800 - y) / s);
        assertTrue(r.contains(ex, ey) && new Rect(ex - 25, ey - 20, ex + 25, ey + 20).contains(r));
        // The changed box must not cover the unmapped screen point, so a stroke drawn at raw view
        // coordinates fails.
        assertFalse(r.contains(600, 800));
    }

    @Test
    public void zoomStaysWithinLimitsAndPictureCoversView() {
        // A TouchImageView on its own at the fitted 720 by 960, with the callback copying each
        // reported scale and offsets into r.
        TouchImageView v = new TouchImageView(RuntimeEnvironment.getApplication());
        v.layout(0, 0, 720, 960);
        v.setEnableTouch(true);
        float[] r = new float[3];
        v.setLocationCallBack((s, x, y) -> System.arraycopy(new float[]{s, x, y}, 0, r, 0, 3));
        // Pinching in at zoom 1 still reports scale 1 and offsets 0, so the picture never shrinks
        // below the view.
        pinch(v, 360, 480, 400, 200);
        assertArrayEquals(new float[]{1, 0, 0}, r, 0);
        // Three pinches of 2.25 times each would pass 11, so 5 is the upper limit on scale.
        for (int i = 0; i < 3; i++) pinch(v, 300, 400, 200, 450);
        assertEquals(5, r[0], 0);
        // Dragging right and down stops at offset 0, so the picture's top-left corner cannot move
        // into the view.
        drag(v, 0, 0, 3000, 4000, 3000, 4000);
        assertArrayEquals(new float[]{5, 0, 0}, r, 0);
        drag(v, 600, 900, -3000, -4000, -3000, -4000);
        // At scale 5 the picture is 3600 by 4800 px. The lowest offsets that still cover the view
        // are 720 - 3600 and 960 - 4800, that is -4 times each side.
        assertArrayEquals(new float[]{5, -4 * 720, -4 * 960}, r, 0);
    }

    @Test
    public void revertPanelWhileZoomedTurnsInPlaceAndMoveZooms() throws Exception {
        edit();
        Bitmap orig = ct.getBmOrigin();
        pinch(ct, 360, 480, 200, 400);
        float s = got("scale");
        // Opening the revert panel already shows a copied patch, so comparing with orig boxes
        // where it lies.
        tap(R.id.lm_revert);
        Rect copied = changed(orig, shown());
        tap(R.id.lm_mode_90);
        Rect turned = changed(orig, shown());
        tap(R.id.lm_move); // Move, as in the blur panel, hands the fingers to the zoom
        pinch(ct, 360, 480, 200, 400);
        // The turned patch's box centre must lie within 3 px of the copied one's, summed over both
        // axes.
        boolean inPlace = Math.abs(turned.centerX() - copied.centerX()) + Math.abs(turned.centerY() - copied.centerY()) < 3;
        // Both checks go into one string so a failure reports both at once.
        assertEquals("turned patch in place, Move zooms", "true true", inPlace + " " + (got("scale") > s));
    }

    @Test
    public void revertOnAPanoramaTakesNoPatchPastTheEdge() throws Exception {
        // Scaled by 0.6 to the 720 px width, the panorama shows at 720 by 120.
        a = open(Bitmap.createScaledBitmap(photo(), 1200, 200, false));
        ct = a.findViewById(R.id.ct);
        Bitmap orig = ct.getBmOrigin();
        tap(R.id.lm_revert); // in 720x120 the source circle starts above the photo
        tap(R.id.lm_mode_90);
        // With the source outside the photo, nothing is copied, so turning changes no pixel.
        assertTrue(shown().sameAs(orig));
        drag(ct, 285, 0, 485, 60, 485, 60); // the source circle into the photo
        assertFalse(shown().sameAs(orig));
        // Since the reopened panel still matches orig, Back drops the change the drag made instead
        // of applying it.
        a.onBackPressed();
        tap(R.id.lm_revert);
        assertTrue(shown().sameAs(orig)); // no patch kept from the last visit
    }

    @Test
    public void blurStrokeEraserAndBackApplies() throws Exception {
        edit();
        Bitmap orig = ct.getBmOrigin();
        tap(R.id.lm_blur);
        drag(ct, 200, 300, 500, 300, 500, 300);
        Bitmap blurred = shown();
        // Changes stay within 24 px of the stroke on every side, which bounds the brush's reach.
        assertTrue(new Rect(176, 276, 524, 324).contains(changed(orig, blurred)));
        // Every 10th pixel along the line differs, so the stroke leaves no gaps.
        for (int x = 200; x <= 500; x += 10) assertNotEquals(orig.getPixel(x, 300), blurred.getPixel(x, 300));
        tap(R.id.lm_mode_eraser);
        // Erasing x 200 to 300 restores orig there. What differs from orig now starts at x 300,
        // and what differs from the blurred picture stays within 24 px of the erased stretch.
        drag(ct, 200, 300, 300, 300, 300, 300);
        Bitmap erased = shown();
        assertTrue(new Rect(300, 276, 524, 324).contains(changed(orig, erased)));
        assertTrue(new Rect(176, 276, 324, 324).contains(changed(blurred, erased)));
        // Back applies the edit, so the stored origin becomes the erased picture.
        a.onBackPressed();
        settle();
        assertTrue(ct.getBmOrigin().sameAs(erased));
    }

    @Test
    public void smoothStrokeEvensStripesUnderIt() throws Exception {
        edit();
        Bitmap orig = ct.getBmOrigin();
        tap(R.id.lm_smooth);
        drag(ct, 200, 300, 500, 300, 500, 300);
        Bitmap smooth = shown();
        assertTrue(new Rect(176, 276, 524, 324).contains(changed(orig, smooth)));
        // Sums how much each blue step between neighbours shrank or grew along the stroke. & 0xff
        // keeps the blue byte of an ARGB pixel, and a negative total means the stripes' edges got
        // softer.
        int jumps = 0;
        for (int x = 200; x < 500; x++)
            jumps += Math.abs((smooth.getPixel(x, 300) & 0xff) - (smooth.getPixel(x + 1, 300) & 0xff))
                    - Math.abs((orig.getPixel(x, 300) & 0xff) - (orig.getPixel(x + 1, 300) & 0xff));
        assertTrue(jumps < 0);
    }

    @Test
    public void whitenBrightensAllAndBackApplies() throws Exception {
        edit();
        Bitmap before = shown();
        tap(R.id.lm_whiten);
        SeekBar sb = a.findViewById(R.id.sb_whiten);
        sb.setProgress(60);
        // The level is applied through the activity's onStopTrackingTouch, called here as a finger
        // leaving the bar would.
        a.onStopTrackingTouch(sb);
        settle();
        Bitmap after = shown();
        int same = 0;
        // Samples every 7th pixel: 103 columns by 138 rows, 14214 points.
        for (int x = 0; x < 720; x += 7)
            for (int y = 0; y < 960; y += 7) {
                int b = before.getPixel(x, y), w = after.getPixel(x, y);
                // Shifts 0, 8 and 16 read blue, green and red, and none of them may get darker.
                for (int sh = 0; sh < 24; sh += 8) assertTrue((w >> sh & 0xff) >= (b >> sh & 0xff));
                if (w == b) same++;
            }
        // Fewer than 100 of the 14214 samples may stay unchanged, so whitening covers the whole
        // photo, not one region.
        assertTrue(same < 100);
        a.onBackPressed();
        settle();
        assertTrue(ct.getBmOrigin().sameAs(after));
    }

    @Test
    public void revertCopiesRoundPatchTurnsAppliesAndBackDrops() throws Exception {
        edit();
        Bitmap orig = ct.getBmOrigin();
        tap(R.id.lm_revert);
        // circle (xR, yR) at (260, 380) is the source, the one at the centre (360, 480) the target: drag the target
        drag(ct, 360, 480, 500, 700, 500, 700);
        Bitmap copied = shown();
        // The box spans about 100 px around (500, 700), a round patch about 50 px in radius.
        assertTrue(new Rect(450, 650, 549, 749).contains(changed(orig, copied)));
        for (int d = -30; d <= 30; d += 10) {
            // Along a diagonal, each target pixel equals the source pixel at the same offset and
            // differs from what was there. d / 2 is integer division, so d -30 reads offset (-30,
            // -15).
            assertEquals(orig.getPixel(260 + d, 380 + d / 2), copied.getPixel(500 + d, 700 + d / 2));
            assertNotEquals(orig.getPixel(500 + d, 700 + d / 2), copied.getPixel(500 + d, 700 + d / 2));
        }
        // Offsets -47 and 46 on the diagonal lie inside the box but 65 px or more from the centre,
        // and stay untouched, so the patch is round, not square.
        for (int c : new int[]{-47, 46}) assertEquals(orig.getPixel(500 + c, 700 + c), copied.getPixel(500 + c, 700 + c));
        tap(R.id.lm_mode_90);
        Bitmap turned = shown();
        assertTrue(new Rect(450, 650, 549, 749).contains(changed(orig, turned)));
        int turns = 0;
        // More than 40 of the 80 px on row 700 from x 460 must change, so the patch turned rather
        // than stayed.
        for (int x = 460; x < 540; x++) if (copied.getPixel(x, 700) != turned.getPixel(x, 700)) turns++;
        assertTrue(turns > 40);
        // Done applies the turned patch to the origin at once, without Back.
        tap(R.id.lm_mode_done);
        assertTrue(ct.getBmOrigin().sameAs(turned));
        // A new drag changes what is shown; Back then drops it, leaving both the origin and the
        // view at the turned picture.
        drag(ct, 500, 700, 300, 500, 300, 500);
        assertFalse(shown().sameAs(turned));
        a.onBackPressed();
        settle();
        assertTrue(ct.getBmOrigin().sameAs(turned) && shown().sameAs(turned));
    }
}
