/*
 * Tests the start screen: what launching starts and shows, the gallery and camera requests and the
 * results that open the editor, and the rate dialog on Back. request catches each request from
 * ShadowActivity. answer feeds a result code and data back to the activity and returns the intent
 * it starts next, or null.
 */
package com.garvifen.faceediter.new2019;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.*;
import android.widget.ImageView;

import com.garvifen.faceediter.new2019.dialog.DialogRate;
import com.google.android.gms.ads.AdView;
import com.home.lib.service.ServiceLove;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static android.app.Activity.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainActivityTest {
    private static MainActivity start() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        // setup takes the activity through create, start, resume and visible, with the launcher
        // intent the home screen would send.
        return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    }

    /** The last request; ShadowActivity lists it twice, once with its code. */
    private static IntentForResult request(MainActivity a) {
        // Drops the plain entry, so the next started activity read in answer is whatever the
        // result starts, not this request again.
        shadowOf(a).getNextStartedActivity();
        return shadowOf(a).getNextStartedActivityForResult();
    }

    /** Hands back a result for the request; returns what the activity started then. */
    private static Intent answer(MainActivity a, IntentForResult request, int code, Intent result) {
        // Delivers the result as if for request.intent, so it comes back under the request code
        // the activity used.
        shadowOf(a).receiveResult(request.intent, code, result);
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void startShowsBlurBannerAndService() throws Exception {
        MainActivity a = start();
        assertEquals(ServiceLove.class.getName(), shadowOf(a).getNextStartedService().getComponent().getClassName());
        ViewGroup root = a.findViewById(R.id.activity_main);
        View ad = root.getChildAt(root.getChildCount() - 1);
        assertTrue(ad instanceof AdView);
        // The ad is the root's last child, below its top and ending at the root's bottom edge.
        assertTrue(ad.getTop() > 0 && ad.getBottom() == root.getHeight());
        ImageView bg = a.findViewById(R.id.im_bg);
        Editor.waitUntil(() -> bg.getDrawable() != null);
        Bitmap shown = ((BitmapDrawable) bg.getDrawable()).getBitmap();
        Bitmap raw = BitmapFactory.decodeStream(a.getResources().openRawResource(R.drawable.im1));
        // Just inside the circle's top edge the blur mixes the skin's red with the background's.
        int r = Color.red(shown.getPixel(135, 110));
        assertTrue(r > Color.red(raw.getPixel(135, 5)) + 20 && r < Color.red(raw.getPixel(135, 110)) - 20);
    }

    @Test
    public void galleryPickOpensEditorCancelDoesNot() {
        MainActivity a = start();
        a.findViewById(R.id.im_image).performClick();
        IntentForResult chooser = request(a);
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        assertEquals("image/*", ((Intent) chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        // The result must come back under request code 1.
        assertEquals(1, chooser.requestCode);
        assertNull(answer(a, chooser, RESULT_CANCELED, null));
        Uri uri = Uri.parse("content://picker/7");
        Intent face = new Intent(a, ActivityFace.class).setData(uri);
        // filterEquals compares action, data, type, class and categories but not extras, so the
        // editor must get the picked Uri as its data.
        assertTrue(face.filterEquals(answer(a, chooser, RESULT_OK, new Intent().setData(uri))));
    }

    @Test
    public void cameraUsesFreshFileAndOpensIt() throws Exception {
        // Registers Media under MediaStore's authority before the activity starts.
        Media.register();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = c.get();
        File dir = new File(Environment.getExternalStorageDirectory(), "Android/data/" + a.getPackageName());
        File old = new File(dir, "ghost1.jpg");
        // A leftover ghost1.jpg in the app's external folder checks that the camera gets a new
        // file and that the old one is deleted.
        assertTrue(dir.mkdirs() && old.createNewFile());
        a.findViewById(R.id.im_camera).performClick();
        IntentForResult capture = request(a);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri out = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(Uri.fromFile(new File(dir, out.getLastPathSegment())), out);
        assertTrue(out.getLastPathSegment().matches("ghost\\d+\\.jpg"));
        assertFalse(old.exists());
        a = c.recreate().get(); // the system may recreate the screen while the camera is in front
        // The result carries no data, so after recreation the new activity must still know the
        // output Uri to open the editor on it.
        assertTrue(new Intent(a, ActivityFace.class).setData(out).filterEquals(answer(a, capture, RESULT_OK, null)));
    }

    /** Presses back; returns the rate dialog shown, if any. */
    private static DialogRate back(MainActivity a) {
        a.onBackPressed();
        Dialog d = ShadowDialog.getLatestDialog();
        // Null unless the latest dialog is a showing DialogRate.
        return d instanceof DialogRate && d.isShowing() ? (DialogRate) d : null;
    }

    @Test
    public void backAsksToRateUntilRated() {
        MainActivity a = start();
        // Exit finishes the activity without starting anything.
        back(a).findViewById(R.id.bt_exit).performClick();
        assertTrue(a.isFinishing());
        assertNull(shadowOf(a).getNextStartedActivity());
        MainActivity b = start();
        back(b).findViewById(R.id.bt_rate).performClick();
        Intent market = shadowOf(b).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=" + b.getPackageName(), market.getDataString());
        assertTrue(b.isFinishing());
        MainActivity c = start();
        // After rating, a new activity's Back finishes at once with no dialog, so the choice
        // outlives the activity instance.
        assertNull(back(c));
        assertTrue(c.isFinishing());
    }
}
