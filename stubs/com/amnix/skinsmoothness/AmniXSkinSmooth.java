package com.amnix.skinsmoothness;

import android.graphics.Bitmap;

/**
 * Replacement for the skin beauty library, which is not served here: the members the app calls,
 * done in plain Java. Smoothing (level 0 to 1000) is an edge-keeping blur that grows with its
 * level, and 0 leaves the photo as it is. Whitening (level 0 to 50) brightens every channel
 * toward white. The start calls only set the levels; getBitmapAndFree renders the stored bitmap
 * once with the levels set last, so calling them in turn does not stack the effect.
 */
public class AmniXSkinSmooth {
    private static AmniXSkinSmooth instance;
    private Bitmap stored;
    private int smoothLevel, whiteLevel;

    public static synchronized AmniXSkinSmooth getInstance() {
        if (instance == null) instance = new AmniXSkinSmooth();
        return instance;
    }

    /**
     * The flag is not used by this replacement.
     */
    public void storeBitmap(Bitmap bitmap, boolean recycle) {
        stored = bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    public void initSdk() {
        smoothLevel = whiteLevel = 0;
    }

    public void startFullBeauty(int smooth, int white) {
        smoothLevel = smooth;
        whiteLevel = white;
    }

    public void startSkinSmoothness(int level) {
        smoothLevel = level;
    }

    public void startSkinWhiteness(int level) {
        whiteLevel = level;
    }

    public Bitmap getBitmapAndFree() {
        Bitmap bitmap = render();
        stored = null;
        return bitmap;
    }

    public void unInitSdk() {
    }

    private Bitmap render() {
        int w = stored.getWidth(), h = stored.getHeight();
        int[] px = new int[w * h];
        stored.getPixels(px, 0, w, 0, 0, w, h);
        if (smoothLevel > 0) smooth(px, w, h, Math.min(smoothLevel, 1000) / 1000f);
        if (whiteLevel > 0) {
            float k = Math.min(whiteLevel, 50) / 100f;
            for (int i = 0; i < px.length; i++) {
                int c = px[i];
                px[i] = (c & 0xff000000) | lift(c >> 16, k) << 16 | lift(c >> 8, k) << 8 | lift(c, k);
            }
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(px, 0, w, 0, 0, w, h);
        return result;
    }

    private static int lift(int channel, float k) {
        channel &= 0xff;
        return channel + Math.round((255 - channel) * k);
    }

    /**
     * Mixes each pixel with the mean of the square around it. The mix weight falls as the pixel
     * differs from that mean, so edges keep their sharpness while flat skin evens out. The square
     * and the weight both grow with k (0 to 1).
     */
    private static void smooth(int[] px, int w, int h, float k) {
        int r = 1 + Math.round(8 * k);
        float t = 8 + 32 * k;
        // One summed-area table per channel gives the mean of any square in constant time.
        long[][] sum = new long[3][(w + 1) * (h + 1)];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = px[y * w + x], i = (y + 1) * (w + 1) + x + 1;
                for (int ch = 0; ch < 3; ch++) {
                    sum[ch][i] = ((c >> (16 - 8 * ch)) & 0xff) + sum[ch][i - 1] + sum[ch][i - w - 1] - sum[ch][i - w - 2];
                }
            }
        }
        int[] mean = new int[3];
        for (int y = 0; y < h; y++) {
            int y0 = Math.max(0, y - r), y1 = Math.min(h, y + r + 1);
            for (int x = 0; x < w; x++) {
                int x0 = Math.max(0, x - r), x1 = Math.min(w, x + r + 1);
                int n = (x1 - x0) * (y1 - y0), c = px[y * w + x];
                int diff = 0;
                for (int ch = 0; ch < 3; ch++) {
                    long[] s = sum[ch];
                    mean[ch] = (int) ((s[y1 * (w + 1) + x1] - s[y0 * (w + 1) + x1] - s[y1 * (w + 1) + x0] + s[y0 * (w + 1) + x0]) / n);
                    diff = Math.max(diff, Math.abs(mean[ch] - ((c >> (16 - 8 * ch)) & 0xff)));
                }
                float weight = k * t * t / (t * t + diff * diff);
                int out = c & 0xff000000;
                for (int ch = 0; ch < 3; ch++) {
                    int v = (c >> (16 - 8 * ch)) & 0xff;
                    out |= Math.round(v + (mean[ch] - v) * weight) << (16 - 8 * ch);
                }
                px[y * w + x] = out;
            }
        }
    }
}
