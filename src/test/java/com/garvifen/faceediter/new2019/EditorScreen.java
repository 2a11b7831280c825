package com.garvifen.faceediter.new2019;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EditorScreen {
    static void shot(android.app.Activity a, String name) throws Exception {
        View screen = a.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
    @Test
    public void start() throws Exception {
        ActivityFace a = Editor.open();
        shot(a, "editor");
        Editor.click(a.getWindow().getDecorView(), R.id.lm_blur);
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        View ct = a.findViewById(R.id.ct);
        Editor.drag(ct, 50, 100, 150, 100, 250, 200, 260, 200);
        Editor.settle();
        shot(a, "editor-blur");
        Editor.click(a.getWindow().getDecorView(), R.id.lm_mode_touch);
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        View dv = d.getWindow().getDecorView();
        Bitmap bm = Bitmap.createBitmap(dv.getWidth(), dv.getHeight(), Bitmap.Config.ARGB_8888);
        dv.draw(new Canvas(bm));
        try (FileOutputStream out = new FileOutputStream("target/dialog.png")) { bm.compress(Bitmap.CompressFormat.PNG, 100, out); }
        d.dismiss();
        MainActivity m = org.robolectric.Robolectric.buildActivity(MainActivity.class).setup().get();
        m.onBackPressed();
        d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        dv = d.getWindow().getDecorView();
        bm = Bitmap.createBitmap(dv.getWidth(), dv.getHeight(), Bitmap.Config.ARGB_8888);
        dv.draw(new Canvas(bm));
        try (FileOutputStream out = new FileOutputStream("target/rate.png")) { bm.compress(Bitmap.CompressFormat.PNG, 100, out); }
        Editor.click(a.getWindow().getDecorView(), R.id.ic_back);
    }
}
