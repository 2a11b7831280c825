package com.garvifen.faceediter.new2019;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.garvifen.faceediter.new2019.custom.CustomGroup;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: a striped photo, the editor opened on it as the start screen opens it, and waits for
 * the loads and background tasks that the app runs.
 */
final class Editor {
    static final int PHOTO_W = 300, PHOTO_H = 400;

    private Editor() {
    }

    /**
     * Upright stripes of 2 px in green and blue, so any blur changes every pixel it touches, over
     * red that grows downwards, so any upright shift changes them too.
     */
    static Bitmap photo() {
        Bitmap bitmap = Bitmap.createBitmap(PHOTO_W, PHOTO_H, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < PHOTO_W; x++) {
            for (int y = 0; y < PHOTO_H; y++) {
                bitmap.setPixel(x, y, 0xff000000 | (y * 255 / PHOTO_H) << 16 | ((x / 2) % 2 == 0 ? 0x4020 : 0xa0e0));
            }
        }
        return bitmap;
    }

    static Uri save(Bitmap bitmap) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /**
     * Creates ActivityFace with the Uri, not yet started, on a device that reports OpenGL ES 2,
     * as GPUImageView needs.
     */
    static ActivityController<ActivityFace> create(Uri uri) {
        ConfigurationInfo gl = new ConfigurationInfo();
        gl.reqGlEsVersion = 0x20000;
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
        return Robolectric.buildActivity(ActivityFace.class, new Intent(context, ActivityFace.class).setData(uri)).create();
    }

    static ActivityFace open() throws Exception {
        return open(photo());
    }

    /**
     * Opens ActivityFace with the photo's Uri and waits until the photo is in ct and its blur
     * cache is built.
     */
    static ActivityFace open(Bitmap photo) throws Exception {
        ActivityFace activity = create(save(photo)).start().postCreate(null).resume().visible().get();
        final CustomGroup ct = activity.findViewById(R.id.ct);
        waitUntil(() -> ct.getBmOrigin() != null);
        settle();
        return activity;
    }

    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * Waits until no loading dialog shows, that is until every background task has delivered.
     */
    static void settle() throws InterruptedException {
        waitUntil(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && dialog.getClass().getSimpleName().equals("DialogLoading")) return false;
            }
            return true;
        });
    }

    static void click(View root, int id) throws InterruptedException {
        root.findViewById(id).performClick();
        settle();
    }

    /**
     * One finger drags along the points (view coordinates, x then y).
     */
    static void drag(View view, float... points) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(t, t + i, action, points[i], points[i + 1], 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        shadowOf(getMainLooper()).idle();
    }
}
