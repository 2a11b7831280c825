/*
 * Draws a brush-size sample as a circle centred in the view, filled or outlined as set by
 * fillCicle, and redraws on every change.
 */
package com.garvifen.faceediter.new2019.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class Preview extends View {

    private Paint paint;
    private int radius;

    public Preview(Context context) {
        super(context);
        init();
    }

    public Preview(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Preview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.parseColor("#4d98ef"));
        paint.setStrokeWidth(5);
    }

    public void setStroke(int radius) {
        // Keeps half the value; the filled circle uses that half and the outline twice it, so 41
        // fills at 20 and outlines at 40.
        this.radius = radius / 2;
        invalidate();
    }

    public void fillCicle(boolean b) {
        if (b) {
            this.paint.setStyle(Paint.Style.FILL);
        } else {
            this.paint.setStyle(Paint.Style.STROKE);
        }
        invalidate();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The paint style decides both the look and the radius, so switching fillCicle doubles or
        // halves the circle.
        if (paint.getStyle() == Paint.Style.FILL)
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, paint);
        else
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius * 2, paint);
    }
}
