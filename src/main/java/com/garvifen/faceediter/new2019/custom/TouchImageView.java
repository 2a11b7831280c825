package com.garvifen.faceediter.new2019.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Shows the picture filling the view at scale 1. While touch is enabled, two fingers zoom it
 * (MIN_SCALE to MAX_SCALE, about the fingers' focus) and one finger pans it, always keeping the
 * view covered. Each change is reported as (scale, x, y): the picture's top-left corner sits at
 * view point (x, y) and is drawn scale times larger, so view point (xt, yt) shows picture point
 * ((xt - x) / scale, (yt - y) / scale). A new picture keeps the current zoom.
 */
public class TouchImageView extends ImageView {
    public static final float MIN_SCALE = 1f, MAX_SCALE = 5f;

    private final ScaleGestureDetector scaleDetector;
    private LocationCallBack locationCallBack;
    private boolean enableTouch;
    private float scale = MIN_SCALE, x, y, lastX, lastY;

    public TouchImageView(Context context) {
        super(context);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float newScale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                // The picture point under the focus stays under it.
                float ratio = newScale / scale;
                scale = newScale;
                moveTo(detector.getFocusX() - (detector.getFocusX() - x) * ratio, detector.getFocusY() - (detector.getFocusY() - y) * ratio);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enableTouch) {
            return false;
        }
        scaleDetector.onTouchEvent(event);
        // The pan follows the finger that stays down, so lifting one of two fingers makes no jump.
        int action = event.getActionMasked();
        int index = action == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
        if (action == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1) {
            moveTo(x + event.getX() - lastX, y + event.getY() - lastY);
        }
        lastX = event.getX(index);
        lastY = event.getY(index);
        return true;
    }

    /**
     * Clamps the corner so that the zoomed picture still covers the view, then reports.
     */
    private void moveTo(float newX, float newY) {
        x = Math.max(getWidth() * (1 - scale), Math.min(0, newX));
        y = Math.max(getHeight() * (1 - scale), Math.min(0, newY));
        if (locationCallBack != null) {
            locationCallBack.locationResult(scale, x, y);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.translate(x, y);
        canvas.scale(scale, scale);
        super.onDraw(canvas);
        canvas.restore();
    }

    public boolean isEnableTouch() {
        return enableTouch;
    }

    public void setEnableTouch(boolean enableTouch) {
        this.enableTouch = enableTouch;
    }

    public void setLocationCallBack(LocationCallBack locationCallBack) {
        this.locationCallBack = locationCallBack;
    }

    public interface LocationCallBack {
        void locationResult(float scale, float x, float y);
    }
}
