/*
 * Hosts the photo-editing canvas: a TouchImageView shows the picture and a TouchView on top
 * receives strokes. bmOrigin is the committed image and bmShow is what is displayed. bmCache is a
 * fully blurred or smoothed copy of bmOrigin, rebuilt off the UI thread by ChangeBitmap whenever
 * the mode or a strength changes. A stroke copies the matching region of bmCache, or of bmOrigin
 * when erasing, into bmShow. Revert mode stamps a masked patch of bmOrigin, and whitening replaces
 * bmShow outright. setBitmap must run first, since every other path reads these bitmaps.
 */
package com.garvifen.faceediter.new2019.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.amnix.skinsmoothness.AmniXSkinSmooth;
import com.garvifen.faceediter.new2019.R;
import com.garvifen.faceediter.new2019.asyn.ChangeBitmap;
import com.garvifen.faceediter.new2019.until.BitmapController;
import com.garvifen.faceediter.new2019.until.OtherUntil;

public class CustomGroup extends RelativeLayout implements TouchView.DrawCallback, TouchImageView.LocationCallBack {
    /**
     * The same mode numbers are passed to TouchView and ChangeBitmap, and come back as the type in
     * bitmapBlurResult.
     */
    public static final int MODE_BLUR = 0, MODE_REVERSE = 1, MODE_SMOOTH = 2, MODE_WHITE = 3;
    public static final int TOUCH_SIZE = 4;

    private final AmniXSkinSmooth amniXSkinSmooth;
    private TouchImageView touchImageView;
    private TouchView touchView;
    private Bitmap bmShow, bmOrigin, bmReverse, bmCache;
    private Bitmap bmMask;
    private int mode;
    /**
     * Zoom and offset reported by TouchImageView. A view point maps to bitmap coordinate (viewX −
     * x) / scale. For example, scale 2 and x = −200 turn view x 300 into bitmap x 250.
     */
    private float scale, x, y;
    /**
     * Default strengths used for the cache until a setter changes them.
     */
    private int blurValue = 25;
    private int smoothValue = 500;
    private int whitenValue = 10;
    /**
     * When true, strokes copy from bmOrigin instead of bmCache, so painting restores unprocessed
     * pixels.
     */
    private boolean eraser;

    public CustomGroup(Context context) {
        super(context);
        amniXSkinSmooth = AmniXSkinSmooth.getInstance();
        init();
    }

    public CustomGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        amniXSkinSmooth = AmniXSkinSmooth.getInstance();
        init();
    }

    public CustomGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        amniXSkinSmooth = AmniXSkinSmooth.getInstance();
        init();
    }
    /**
     * scale starts at 1, so coordinates map one to one before any zoom is reported. The image view
     * starts disabled and touchView is added last, so touchView sits on top and takes strokes.
     */
    private void init() {
        bmMask = BitmapFactory.decodeResource(getResources(), R.drawable.mask_reverse);
        scale = 1f;
        touchView = new TouchView(getContext());
        touchView.setDrawCallback(this);
        touchImageView = new TouchImageView(getContext());
        touchImageView.setEnabled(false);
        touchImageView.setLocationCallBack(this);
        addView(touchImageView);
        addView(touchView);
    }

    public void setBitmap(Bitmap bitmap) {
        RelativeLayout.LayoutParams pBitmap = OtherUntil.getParams(bitmap, getContext());
        setLayoutParams(pBitmap);
        int w = getResources().getDisplayMetrics().widthPixels;
        // Height left for the picture: screen height minus the size_tab and layout_mode
        // dimensions.
        int h = (int) (getResources().getDisplayMetrics().heightPixels - getResources().getDimension(R.dimen.size_tab) - getResources().getDimension(R.dimen.layout_mode));
        float precent1 = (float) bitmap.getWidth() / bitmap.getHeight();
        float precent2 = (float) w / h;
        Bitmap bitmap1;
        // The picture is fitted to whichever side limits it. For example, in a 1080×1600 area
        // (ratio 0.675), a 4000×3000 photo (ratio 1.33) is wider, so it becomes 1080×810.
        if (precent1 > precent2) {
            bitmap1 = Bitmap.createScaledBitmap(bitmap, w, w * bitmap.getHeight() / bitmap.getWidth(), false);
        } else {
            bitmap1 = Bitmap.createScaledBitmap(bitmap, h * bitmap.getWidth() / bitmap.getHeight(), h, false);
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // bmOrigin and bmShow start as separate mutable copies of the fitted image.
        bmOrigin = bitmap1.copy(Bitmap.Config.ARGB_8888, true);
        bmShow = bitmap1.copy(Bitmap.Config.ARGB_8888, true);
        touchImageView.setLayoutParams(params);
        touchImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        touchView.setLayoutParams(params);
        touchImageView.setImageBitmap(bmShow);
        // The blur cache is built at once, so the default mode has a source for its first strokes.
        changeBmCache(MODE_BLUR, blurValue, 0);
    }

    @Override
    public void locationResult(float scale, float x, float y) {
        this.scale = scale;
        this.x = x;
        this.y = y;
    }

    /**
     * Toggles which child handles touches: zooming on the image view, or drawing on touchView,
     * never both.
     */
    public void enableZoom() {
        boolean b = touchImageView.isEnableTouch();
        touchImageView.setEnableTouch(!b);
        if (b) {
            touchImageView.setEnabled(false);
        } else {
            touchImageView.setEnabled(true);
        }
        touchView.setEnableTouch(b);
    }

    public void setEnableZoom(boolean b) {
        touchImageView.setEnabled(b);
        touchImageView.setEnableTouch(b);
        touchView.setEnableTouch(!b);
    }

    /**
     * Each processing mode rebuilds the cache from the current bmOrigin with its stored strength.
     */
    public void setMode(int mode) {
        this.mode = mode;
        if (mode == MODE_REVERSE) {
            // The revert patch starts at the view centre, and no patch is kept from an earlier visit.
            bmReverse = null;
            xReverse = getWidth() / 2;
            yReverse = getHeight() / 2;
        } else if (mode == MODE_BLUR) {
            changeBmCache(MODE_BLUR, blurValue, 0);
        } else if (mode == MODE_SMOOTH) {
            changeBmCache(MODE_SMOOTH, smoothValue, 0);
        } else if (mode == MODE_WHITE) {
            changeBmCache(MODE_WHITE, 0, whitenValue);
        }
        touchView.setMode(mode);
    }

    /**
     * Commits the displayed image as the new base. bmCache is not rebuilt here, so it stays built
     * from the old base until setMode or a setter runs.
     */
    public void apply() {
        bmOrigin = bmShow;
    }


    public void setBlurValue(int blurValue) {
        this.blurValue = blurValue;
        changeBmCache(MODE_BLUR, this.blurValue, 0);
    }

    public int getBlurValue() {
        return blurValue;
    }

    public int getSmoothValue() {
        return smoothValue;
    }

    public void setSmoothValue(int smoothValue) {
        this.smoothValue = smoothValue;
        changeBmCache(MODE_SMOOTH, this.smoothValue, 0);
    }

    public void setWhitenValue(int whitenValue) {
        this.whitenValue = whitenValue;
        changeBmCache(MODE_WHITE, 0, whitenValue);
    }

    /**
     * The mode parameter, not the field, decides where the result goes. Whitening replaces the
     * displayed image directly, while blur and smooth results become the stroke source.
     */
    private void changeBmCache(final int mode, int value, int whiten) {
        new ChangeBitmap(getContext(), amniXSkinSmooth, mode, value, whiten) {
            @Override
            protected void onPostExecute(Bitmap bitmap) {
                super.onPostExecute(bitmap);
                if (mode != MODE_WHITE) {
                    bmCache = bitmap;
                } else {
                    bmShow = bitmap;
                    touchImageView.setImageBitmap(bmShow);
                }
            }
        }.execute(bmOrigin);
    }

    /**
     * In white mode the value is ignored. In revert mode it sets the patch radius rather than the
     * stroke width.
     */
    public void setStroke(int stroke) {
        switch (mode) {
            case MODE_BLUR:
            case MODE_SMOOTH:
                touchView.setStroke(stroke);
                break;
            case MODE_REVERSE:
                touchView.setRadius(stroke);
                break;
        }
    }

    public int getStroke() {
        return touchView.getStroke();
    }

    @Override
    public void bitmapBlurResult(Bitmap bitmap, int type) {
        if (type == MODE_BLUR || type == MODE_SMOOTH) {
            if (scale > 1) {
                Bitmap bitmap1 = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() / scale), (int) (bitmap.getHeight() / scale), false);
                Bitmap bm;
                if (eraser) {
                    bm = Bitmap.createBitmap(bmOrigin, (int) (-x / scale), (int) (-y / scale), bitmap1.getWidth(), bitmap1.getHeight());
                } else {
                    bm = Bitmap.createBitmap(bmCache, (int) (-x / scale), (int) (-y / scale), bitmap1.getWidth(), bitmap1.getHeight());
                }
                bitmap1 = BitmapController.combineImages(bm, bitmap1);
                bmShow = BitmapController.overlay(bmShow, bitmap1, -x / scale, -y / scale);
            } else {
                Bitmap bitmap1;
                if (eraser) {
                    bitmap1 = BitmapController.combineImages(bmOrigin, bitmap);
                } else {
                    bitmap1 = BitmapController.combineImages(bmCache, bitmap);
                }
                bmShow = BitmapController.overlay(bmShow, bitmap1, -x, -y);
            }
            touchImageView.setImageBitmap(bmShow);
        }
    }

    /**
     * View position where the revert patch is drawn, and the radius last reported with it. set90
     * uses that radius.
     */
    private int xReverse, yReverse, radiusReverse;

    @Override
    public void locationBitmapReverse(int x, int y, int radius) {
        this.xReverse = x;
        this.yReverse = y;
        this.radiusReverse = radius;
        revert(x, y, radius);
    }

    @Override
    public void locationReverseResult(int xt, int yt, int radiust) {
        // The radius is converted to bitmap pixels. The patch is a square, 2 * radius wide,
        // centred on the touch, and the mask is rescaled from the full-size mask to the patch
        // height. A patch that would reach past the bitmap's edge is not taken.
        int radius = (int) (radiust / scale);
        // For example, scale 2, x = −200, y = −100, a touch at (300, 200) and radiust 80 give
        // radius 40 and a source square at left 210, top 110, 80 pixels wide.
        int left = (int) (-x / scale + xt / scale - radius), top = (int) (-y / scale + yt / scale - radius);
        if (left < 0 || top < 0 || left + radius * 2 > bmOrigin.getWidth() || top + radius * 2 > bmOrigin.getHeight()) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(bmOrigin, left, top, radius * 2, radius * 2);
        if (bitmap.getHeight() != bmMask.getHeight()) {
            bmMask = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.mask_reverse), bitmap.getHeight(), bitmap.getHeight(), false);
        }
        bmReverse = BitmapController.combineImages(bitmap, bmMask);
        // The new patch is drawn at the stored target xReverse/yReverse, not at the touch point.
        revert(xt, yt, radiust);
    }

    /**
     * Overlays on bmOrigin, not bmShow, so each redraw replaces the previous placement instead of
     * stacking. It draws only when a patch exists and the point plus or minus the bitmap-pixel
     * radius lies inside bmShow.
     */
    private void revert(int xt, int yt, int radiust) {
        int radius = (int) (radiust / scale);
        if (xt + radius < bmShow.getWidth() && xt - radius >= 0 && yt - radius >= 0 && yt + radius < bmShow.getHeight()) {
            if (bmReverse != null) {
                bmShow = BitmapController.overlay(bmOrigin, bmReverse, (int) (-x / scale + xReverse / scale - radius), (int) (-y / scale + yReverse / scale - radius));
                touchImageView.setImageBitmap(bmShow);
            }
        }
    }

    public int getStrokeRevert() {
        return touchView.getRadius();
    }

    /**
     * Drops uncommitted edits and puts touchView back into blur mode with drawing off. The group's
     * own mode field is left as it is.
     */
    public void clear() {
        bmShow = bmOrigin;
        touchImageView.setImageBitmap(bmShow);
        touchView.setMode(MODE_BLUR);
        touchView.setEnableTouch(false);
    }

    /**
     * Rotates the patch 90 degrees clockwise. Does nothing before a patch has been taken.
     */
    public void set90() {
        if (bmReverse == null) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(90);
        // The patch is square (2·radius on each side), so the rotation keeps its size and it is
        // redrawn at the same target.
        bmReverse = Bitmap.createBitmap(bmReverse, 0, 0, bmReverse.getWidth(), bmReverse.getHeight(), matrix, true);
        int radius = (int) (radiusReverse / scale);
        bmShow = BitmapController.overlay(bmOrigin, bmReverse, (int) (-x / scale + xReverse / scale - radius), (int) (-y / scale + yReverse / scale - radius));
        touchImageView.setImageBitmap(bmShow);
    }

    public boolean isEraser() {
        return eraser;
    }

    public void setEraser(boolean eraser) {
        this.eraser = eraser;
    }
    public int getMode() {
        return mode;
    }

    public Bitmap getBmOrigin() {
        return bmOrigin;
    }
    /**
     * Replaces both the base and the display. bmCache still holds the previous image until it is
     * rebuilt.
     */
    public void apply(Bitmap bitmap){
        bmShow = bmOrigin = bitmap;
        touchImageView.setImageBitmap(bmShow);
    }
}
