/*
 * Tests the editor's toolbar actions through a real ActivityFace that open() creates fresh for
 * each test. The tests cover the value dialogs that set brush values in ct, saving a PNG, sharing
 * through the media store, and back navigation. Each test taps views through Editor.click, which
 * waits until loading dialogs close. It then checks the resulting state: values in ct, the shown
 * dialogs, started activities, broadcasts or toasts.
 */
package com.garvifen.faceediter.new2019;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.*;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.*;

import com.garvifen.faceediter.new2019.custom.CustomGroup;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

import java.io.File;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EditorActionsTest {
    private ActivityFace f;
    private View root;
    private CustomGroup ct;

    /**
     * Runs before each test, so every test starts from a freshly opened editor with nothing
     * committed.
     */
    @Before
    public void open() throws Exception {
        f = Editor.open();
        root = f.getWindow().getDecorView();
        ct = f.findViewById(R.id.ct);
    }

    /** Taps id; in the DialogValue shown checks the Preview, sets p, taps OK; returns its first progress. */
    private int pick(int id, boolean preview, int p) throws Exception {
        Editor.click(root, id);
        // The tap has already settled, so the latest dialog is the DialogValue that this tap
        // opened.
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(preview, d.findViewById(R.id.preview).getVisibility() == View.VISIBLE);
        SeekBar bar = d.findViewById(R.id.sb_value);
        // Progress holds the value minus the dialog's min, so it is one less than the stored value
        // for every type except smoothing.
        int old = bar.getProgress();
        bar.setProgress(p);
        Editor.click(d.getWindow().getDecorView(), R.id.bt_ok);
        return old;
    }

    @Test
    public void valueDialogsSetBrushValues() throws Exception {
        Editor.click(root, R.id.lm_blur);
        // 24 is the blur strength 25 minus the min of 1, and progress 9 turns into blur value 10
        // on OK.
        assertEquals(24, pick(R.id.lm_mode_size, false, 9));
        assertEquals(10, ct.getBlurValue());
        // Back closes the open panel and shows ll_mode again, as backClosesPanelThenAsksBeforeExit
        // checks.
        f.onBackPressed();
        Editor.click(root, R.id.lm_smooth);
        // Smoothing's min is 0, so progress equals the value: 500 before the change and 300 after
        // it.
        assertEquals(500, pick(R.id.lm_mode_size, false, 300));
        assertEquals(300, ct.getSmoothValue());
        // The stroke dialog's min is 1, so progress 39 means stroke 40, and 59 gives 60.
        assertEquals(39, pick(R.id.lm_mode_touch, true, 59));
        assertEquals(60, ct.getStroke());
        f.onBackPressed();
        Editor.click(root, R.id.lm_revert);
        Editor.drag(ct, 285, 405, 0, 0, 0, 0); // the source circle to the corner: a larger one crosses the edges
        // Radius also counts from 1, so progress 49 means 50, and 79 gives 80.
        assertEquals(49, pick(R.id.lm_mode_stroke, true, 79));
        assertEquals(80, ct.getStrokeRevert());
    }

    @Test
    public void saveWritesPngScansAndToasts() throws Exception {
        Editor.click(root, R.id.ic_save);
        // Save must have written exactly one file into the folder named after the app in external
        // storage.
        File[] saved = new File(Environment.getExternalStorageDirectory(), f.getString(R.string.app_name)).listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("tattoo\\d+\\.png"));
        // sameAs compares every pixel, so the PNG must hold ct's committed bitmap exactly.
        assertTrue(BitmapFactory.decodeFile(saved[0].getPath()).sameAs(ct.getBmOrigin()));
        // The test expects the scan request to be the first broadcast sent after open().
        Intent scan = shadowOf(f.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(saved[0]), scan.getData());
        assertEquals("Complete", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsInsertedImage() throws Exception {
        Media media = Media.register();
        media.refuse = true;
        Editor.click(root, R.id.ic_share); // the store takes no photo: nothing to share
        assertNull(shadowOf(f).getNextStartedActivity());
        media.refuse = false;
        Editor.click(root, R.id.ic_share);
        Intent chooser = shadowOf(f).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The refused attempt added no row, and the accepted one added exactly the Uri that was
        // shared.
        assertEquals(List.of(stream), media.rows);
        Bitmap shared = BitmapFactory.decodeFile(media.file(stream).getPath());
        assertTrue(shared.getWidth() == ct.getBmOrigin().getWidth() && shared.getHeight() == ct.getBmOrigin().getHeight());
    }

    private int vis(int id) {
        return root.findViewById(id).getVisibility();
    }

    @Test
    public void backClosesPanelThenAsksBeforeExit() throws Exception {
        Editor.click(root, R.id.lm_whiten);
        assertEquals(View.GONE, vis(R.id.ic_save));
        f.onBackPressed();
        // The first back only closes the panel, so no exit AlertDialog may appear yet.
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals(View.VISIBLE, vis(R.id.ll_mode));
        assertEquals(View.GONE, vis(R.id.ll_whiten));
        assertEquals(View.VISIBLE, vis(R.id.ic_save));
        // A back that is cancelled keeps the activity running, and the next back shows a new exit
        // dialog whose positive button finishes the activity.
        for (int button : new int[]{AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE}) {
            f.onBackPressed();
            AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("Exit", ((TextView) exit.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
            assertFalse(f.isFinishing());
            exit.getButton(button).performClick();
            // Idling lets the dismissal posted by the button click run before isShowing is
            // checked.
            ShadowLooper.idleMainLooper();
            assertFalse(exit.isShowing());
        }
        assertTrue(f.isFinishing());
    }
}
