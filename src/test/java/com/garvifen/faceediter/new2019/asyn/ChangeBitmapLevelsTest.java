package com.garvifen.faceediter.new2019.asyn;

import android.graphics.Bitmap;

import com.amnix.skinsmoothness.AmniXSkinSmooth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;

/** Smoothing (mode 2) and whitening (mode 3) levels as ChangeBitmap runs them, on 2-px upright stripes. */
@RunWith(RobolectricTestRunner.class)
public class ChangeBitmapLevelsTest {
    final Bitmap photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
    final AmniXSkinSmooth skin = AmniXSkinSmooth.getInstance();

    {
        for (int i = 0; i < 1600; i++) photo.setPixel(i % 40, i / 40, i % 4 < 2 ? 0xff804020 : 0xff90a0e0);
    }

    Bitmap run(int mode, int smooth, int whiten) {
        return new ChangeBitmap(RuntimeEnvironment.getApplication(), skin, mode, smooth, whiten) {
        }.doInBackground(photo);
    }

    /** One smoothing or whitening step alone. */
    Bitmap once(int smooth, int whiten) {
        skin.storeBitmap(photo, false);
        skin.initSdk();
        if (smooth > 0) skin.startSkinSmoothness(smooth);
        else skin.startSkinWhiteness(whiten);
        return skin.getBitmapAndFree();
    }

    /** Sum of the channels, or with dx 1 of their jumps between neighbours. */
    static long sum(Bitmap b, int dx) {
        long s = 0;
        for (int i = dx; i < 1600; i++)
            for (int sh = 0; sh < 24; sh += 8)
                s += Math.abs((b.getPixel(i % 40, i / 40) >> sh & 0xff) - dx * (b.getPixel((i - dx) % 40, i / 40) >> sh & 0xff));
        return s;
    }

    @Test
    public void levelsGrowFromNothingAndActOnce() {
        assertTrue(run(2, 0, 0).sameAs(photo) && run(3, 0, 0).sameAs(photo));
        assertTrue(sum(run(2, 1000, 0), 1) < sum(run(2, 500, 0), 1) && sum(run(2, 500, 0), 1) < sum(photo, 1));
        assertTrue(sum(run(3, 0, 50), 0) > sum(run(3, 0, 10), 0) && sum(run(3, 0, 10), 0) > sum(photo, 0));
        // the steps ChangeBitmap calls in turn give what one step gives
        assertTrue(run(2, 500, 0).sameAs(once(500, 0)) && run(3, 0, 10).sameAs(once(0, 10)));
    }
}
