/*
 * Tests the editor's filter panel. Its category buttons swap the RecyclerView's items, tapping an
 * item sets a GPUImage filter and highlights it, and Back starts a capture of the filtered photo.
 * The tests read the chosen filter and the GPUImageView's fields by reflection and find the
 * capture in the thread stacks. item scrolls an entry into view before it is clicked or read, and
 * captureThread finds the waiting capture so it can be interrupted.
 */
package com.garvifen.faceediter.new2019;

import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.garvifen.faceediter.new2019.custom.CustomGroup;
import com.garvifen.faceediter.new2019.filters.GPUImageFilterTools;
import com.garvifen.faceediter.new2019.filters.GPUImageFilterTools.FilterType;
import com.garvifen.faceediter.new2019.until.OtherUntil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import jp.co.cyberagent.android.gpuimage.GPUImageColorDodgeBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The filter panel. GL does not render here, so these check what the panel sets on the
 * GPUImageView, not the filtered pixels.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FilterTest {

    @Test
    public void categoriesFillTheListAndATapSetsItsFilter() throws Exception {
        ActivityFace activity = Editor.open();
        View root = activity.getWindow().getDecorView();
        RecyclerView rv = activity.findViewById(R.id.rv);
        GPUImageView gpuImage = activity.findViewById(R.id.gpuimage);
        Editor.click(root, R.id.lm_filter);
        // Opening the panel shows the list and hides ct, and each category's item count must match
        // its OtherUntil list.
        assertEquals(View.VISIBLE, rv.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ct).getVisibility());
        assertEquals(OtherUntil.listPaper().size(), rv.getAdapter().getItemCount());
        Editor.click(root, R.id.lm_texture);
        assertEquals(OtherUntil.listTextTureFilter().size(), rv.getAdapter().getItemCount());
        Editor.click(root, R.id.lm_light);
        assertEquals(OtherUntil.listLightingFilter().size(), rv.getAdapter().getItemCount());

        ImageView first = item(rv, 0);
        // Waits for the first thumbnail so the clicks run on a loaded list.
        Editor.waitUntil(() -> first.getDrawable() != null);
        item(rv, 2).performClick();
        assertTrue(gpuImage.getFilter() instanceof GPUImageColorDodgeBlendFilter);
        // The picked item gets a solid background in this colour.
        assertEquals(0xff4d98ef, ((ColorDrawable) item(rv, 2).getBackground()).getColor());
        // Sunset, a saturation filter whose list value 86 goes through the adjuster.
        item(rv, 7).performClick();
        // 1.72 is 86 hundredths of 2.
        assertEquals(1.72f, (Float) field(gpuImage.getFilter(), "mSaturation"), 0.001f);
        item(rv, 0).performClick();
        // The check is on the exact class: the first item gives the plain GPUImageFilter, not a
        // subclass.
        assertSame(GPUImageFilter.class, gpuImage.getFilter().getClass());
    }

    @Test
    public void backCapturesTheFilteredPhotoAtItsOwnSize() throws Exception {
        ActivityFace activity = Editor.open();
        CustomGroup ct = activity.findViewById(R.id.ct);
        Editor.click(activity.getWindow().getDecorView(), R.id.lm_filter);
        item(activity.findViewById(R.id.rv), 3).performClick();
        activity.onBackPressed();
        assertEquals(View.VISIBLE, ct.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rv).getVisibility());
        // The capture waits for a GL frame that never comes here; interrupting it is the
        // capture's own failure path, which leaves the photo as it was.
        Thread capture = null;
        // Polls every 10 ms, for up to 200 tries or about 2 s, for the capture's thread to appear.
        for (int i = 0; i < 200 && capture == null; i++) {
            Thread.sleep(10);
            capture = captureThread();
        }
        assertNotNull(capture);
        // mForceSize must hold the origin bitmap's size, so the capture renders at the photo's own
        // pixels, not the view's.
        Object size = field(activity.findViewById(R.id.gpuimage), "mForceSize");
        assertEquals(ct.getBmOrigin().getWidth(), field(size, "width"));
        assertEquals(ct.getBmOrigin().getHeight(), field(size, "height"));
        capture.interrupt();
        // Waiting until no capture thread is left keeps it from outliving the test.
        Editor.waitUntil(() -> captureThread() == null);
        // Opened again, the panel starts from the applied photo, unfiltered.
        Editor.click(activity.getWindow().getDecorView(), R.id.lm_filter);
        assertSame(GPUImageFilter.class, ((GPUImageView) activity.findViewById(R.id.gpuimage)).getFilter().getClass());
    }

    @Test
    public void everyTypeYieldsItsOwnFilter() throws Exception {
        Set<String> curves = new HashSet<>();
        Set<Class<?>> textures = new HashSet<>();
        int curveTypes = 0, textureTypes = 0;
        for (FilterType type : FilterType.values()) {
            // Builds every type, and a null filter fails with the type's name as the message.
            GPUImageFilter filter = GPUImageFilterTools.createFilterForType(RuntimeEnvironment.getApplication(), type);
            assertNotNull(type.name(), filter);
            if (filter instanceof GPUImageToneCurveFilter) {
                curveTypes++;
                // Each curve is fingerprinted by its four control-point arrays printed with
                // deepToString, so two types sharing a curve give one entry.
                curves.add(Arrays.deepToString(new Object[]{field(filter, "mRgbCompositeControlPoints"),
                        field(filter, "mRedControlPoints"), field(filter, "mGreenControlPoints"), field(filter, "mBlueControlPoints")}));
            } else if (type.name().startsWith("I_") || type.name().startsWith("TextTure")) {
                textureTypes++;
                textures.add(filter.getClass());
            }
        }
        // Each curve type reads a curve of its own, and each texture type blends its own way.
        assertEquals(curveTypes, curves.size());
        assertEquals(textureTypes, textures.size());
    }

    private static ImageView item(RecyclerView rv, int position) {
        // Scrolls to the position and runs 100 ms of the main looper so the list lays it out.
        // findViewHolderForAdapterPosition returns null for a row that is not yet bound.
        rv.scrollToPosition(position);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        return rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.item_filter);
    }

    private static Thread captureThread() {
        // Scans every live thread's stack for a method named capture in a class whose name ends in
        // GPUImageView, returning the first such thread or null.
        for (java.util.Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement frame : thread.getValue()) {
                if (frame.getMethodName().equals("capture") && frame.getClassName().endsWith("GPUImageView")) return thread.getKey();
            }
        }
        return null;
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the object's own runtime class, not its superclasses, so
        // the field must be declared there.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
