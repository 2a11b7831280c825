package com.garvifen.faceediter.new2019.until;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Static bitmap helpers for blurring, masking and stacking the editor's pictures.
 */
public class BitmapController {

    /**
     * Returns a blurred copy. radius runs from 1 to 25; each pixel becomes the mean of the square
     * of side 2 * radius + 1 around it, taken as a horizontal and then a vertical pass.
     */
    public static Bitmap blurImage(Context context, Bitmap bitmap, int radius) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        int[] pass = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        boxPass(pixels, pass, w, h, 1, w, radius);
        boxPass(pass, pixels, h, w, w, 1, radius);
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }

    /**
     * Averages count lines of n pixels (lines start stride apart, pixels lie step apart) over a
     * window of 2 * radius + 1 with a running sum, repeating the edge pixels past the ends.
     */
    private static void boxPass(int[] in, int[] out, int n, int count, int step, int stride, int radius) {
        int size = 2 * radius + 1;
        for (int line = 0; line < count; line++) {
            int start = line * stride;
            int[] sum = new int[4];
            for (int i = -radius; i <= radius; i++) add(sum, in[start + clamp(i, n) * step], 1);
            for (int i = 0; i < n; i++) {
                out[start + i * step] = (sum[0] / size) << 24 | (sum[1] / size) << 16 | (sum[2] / size) << 8 | sum[3] / size;
                add(sum, in[start + clamp(i + radius + 1, n) * step], 1);
                add(sum, in[start + clamp(i - radius, n) * step], -1);
            }
        }
    }

    private static int clamp(int i, int n) {
        return Math.max(0, Math.min(n - 1, i));
    }

    private static void add(int[] sum, int color, int sign) {
        sum[0] += sign * (color >>> 24);
        sum[1] += sign * ((color >> 16) & 0xff);
        sum[2] += sign * ((color >> 8) & 0xff);
        sum[3] += sign * (color & 0xff);
    }

    /**
     * Returns src, at its own size, kept only where mask is not transparent and clear elsewhere.
     * The mask is read from its top-left corner; outside it nothing is kept.
     */
    public static Bitmap combineImages(Bitmap src, Bitmap mask) {
        int w = src.getWidth(), h = src.getHeight();
        int mw = Math.min(w, mask.getWidth()), mh = Math.min(h, mask.getHeight());
        int[] pixels = new int[w * h];
        int[] maskPixels = new int[w * h];
        src.getPixels(pixels, 0, w, 0, 0, w, h);
        mask.getPixels(maskPixels, 0, w, 0, 0, mw, mh);
        for (int i = 0; i < pixels.length; i++) {
            if (maskPixels[i] >>> 24 == 0) pixels[i] = 0;
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }

    /**
     * Returns a new bitmap: base with top drawn over it at (left, top). base is left untouched.
     */
    public static Bitmap overlay(Bitmap base, Bitmap top, float left, float topY) {
        Bitmap result = base.copy(Bitmap.Config.ARGB_8888, true);
        new Canvas(result).drawBitmap(top, left, topY, null);
        return result;
    }

    /**
     * Draws the view, at its laid-out size, into a new bitmap.
     */
    public static Bitmap loadBitmapFromView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
