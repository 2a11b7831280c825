/*
 * Handles touch for blur, smooth and reverse modes chosen through setMode. In blur and smooth mode
 * a finger stroke is gathered into a path drawn with a wide translucent paint; on release the view
 * is captured to a bitmap and passed with the mode to DrawCallback, then the path is cleared. In
 * reverse mode two circles of equal radius are dragged inside the view, an arrow joins them, and
 * each position or radius change is reported through DrawCallback. Touch handling and drawing both
 * dispatch on the same mode field.
 */
package com.garvifen.faceediter.new2019.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.garvifen.faceediter.new2019.until.BitmapController;

public class TouchView extends View {
    private int radius = 50;

    private Paint paint;
    private Paint paintReverse;

    private Path path;

    /**
     * Centres of the two reverse-mode circles; the Ori one is reported through
     * locationBitmapReverse, the R one through locationReverseResult.
     */
    private int xR, yR, xOri, yOri;

    /**
     * Finger and circle positions captured on ACTION_DOWN; each move adds the finger's travel
     * since then to the start position.
     */
    private int xTouchDown, yTouchDown, xStartDown, yStartDown;
    /**
     * True when the press landed nearer the Ori circle, fixing which circle the whole gesture
     * drags.
     */
    private boolean focusBitmapOri;

    /**
     * Also returned by onTouchEvent, so a disabled view does not consume touches.
     */
    private boolean enableTouch;
    /**
     * One of CustomGroup's mode constants; any other value draws nothing and ignores touches.
     */
    private int mode;
    private DrawCallback drawCallback;

    public TouchView(Context context) {
        super(context);
        init();
    }

    public TouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TouchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        paint.setColor(Color.parseColor("#9462abf0"));
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(40);
        paint.setStyle(Paint.Style.STROKE);
        path = new Path();

        paintReverse = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintReverse.setColor(Color.parseColor("#b0ffffff"));
        paintReverse.setStyle(Paint.Style.STROKE);
        paintReverse.setStrokeWidth(2);
        enableTouch = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (enableTouch) {
            // blur and smooth draw a stroke path, reverse moves the two circles
            switch (mode) {
                case CustomGroup.MODE_BLUR:
                case CustomGroup.MODE_SMOOTH:
                    onTouchInBlurMode(event);
                    break;
                case CustomGroup.MODE_REVERSE:
                    onTouchInReverseMode(event);
                    break;
                default:
                    break;
            }
        }

        return enableTouch;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        switch (mode) {
            case CustomGroup.MODE_BLUR:
            case CustomGroup.MODE_SMOOTH:
                onDrawInBlurMode(canvas);
                break;
            case CustomGroup.MODE_REVERSE:
                onDrawInReverseMode(canvas);
                break;
            default:
                break;
        }
    }

    /**
     * The path holds the whole stroke from down to up, and every event invalidates so the line is
     * drawn as it grows.
     */
    private void onTouchInBlurMode(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                path.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                path.lineTo(x, y);
                break;
            case MotionEvent.ACTION_UP:
                // The snapshot is taken before clear(), so it still holds the finished stroke. The
                // mode is passed on so the callback can tell blur from smooth.
                if(null != drawCallback) {
                    drawCallback.bitmapBlurResult(BitmapController.loadBitmapFromView(this), mode);
                }

                clear();
                break;
        }

        invalidate();
    }

    private void onDrawInBlurMode(Canvas canvas) {
        canvas.drawPath(path, paint);

    }

    /**
     * Both coordinates are shifted by radius/2. Drags use the offset from the down point, so the
     * shift cancels there and only affects which circle is picked: the nearer by x plus y
     * distance, with ties going to the R circle.
     */
    private void onTouchInReverseMode(MotionEvent event) {
        int x = (int) (event.getX() - radius / 2);
        int y = (int) (event.getY() - radius / 2);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                xTouchDown = x;
                yTouchDown = y;

                int xDis = Math.abs(x - xOri);
                int yDis = Math.abs(y - yOri);

                int xDis2 = Math.abs(x - xR);
                int yDis2 = Math.abs(y - yR);

                if ((xDis + yDis) < (xDis2 + yDis2)) {
                    focusBitmapOri = true;
                } else {
                    focusBitmapOri = false;
                }

                if(focusBitmapOri) {
                    xStartDown = xOri;
                    yStartDown = yOri;
                } else {
                    xStartDown = xR;
                    yStartDown = yR;
                }

                break;
            case MotionEvent.ACTION_MOVE:
                if(focusBitmapOri) {
                    // Clamped so the circle stays inside: centres stay within radius to size -
                    // radius - 1, e.g. 50 to 1029 across a 1080-wide view with radius 50.
                    xOri = xStartDown + x - xTouchDown;
                    yOri = yStartDown + y - yTouchDown;
                                       /*压边控制*/

                    if (xOri < radius) {
                        xOri = radius;
                    } else if (xOri >= getWidth() - radius) {
                        xOri = getWidth() - radius - 1;
                    }
                    if (yOri < radius) {
                        yOri = radius;
                    } else if (yOri >= getHeight() - radius) {
                        yOri = getHeight() - radius - 1;
                    }
                    // Reported on every move step, not only on release.
                    if(null != drawCallback) {
                        drawCallback.locationBitmapReverse(xOri, yOri, radius);
                    }

                } else {
                    // Same drag and clamp for the R circle, reported through locationReverseResult
                    // instead.
                    xR = xStartDown + x - xTouchDown;
                    yR = yStartDown + y - yTouchDown;
                                        /*压边控制*/
                    if (xR < radius) {
                        xR = radius;
                    } else if (xR >= getWidth() - radius) {
                        xR = getWidth() - radius - 1;
                    }
                    if (yR < radius) {
                        yR = radius;
                    } else if (yR >= getHeight() - radius) {
                        yR = getHeight() - radius - 1;
                    }
                    if(null != drawCallback) {
                        drawCallback.locationReverseResult(xR, yR, radius);
                    }
                }

                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                break;
        }
    }

    private void onDrawInReverseMode(Canvas canvas) {
        // A circle is skipped while its x is not positive, which hides the R circle placed left of
        // a zero-width view; the arrow is drawn regardless.
        if (xOri > 0) {
            canvas.drawCircle(xOri, yOri, radius, paintReverse);
        }

        if (xR > 0) {
            canvas.drawCircle(xR, yR, radius, paintReverse);
        }

        fillArrow(canvas, xR, yR, xOri, yOri);
    }

    /**
     * Strokes a line from (x1, y1) to (x2, y2) with two barbs at the far end. Each barb ends 95%
     * of the way along, pushed sideways by 5% of the line length, so the head grows with the
     * distance: from (0, 0) to (100, 0) the barbs end at (95, -5) and (95, 5). The path returns to
     * the tip between segments so all three lines meet there.
     */
    private void fillArrow(Canvas canvas, float x1, float y1, float x2, float y2) {
        float _x = x2 - x1;//x方向差值
        float _y = y2 - y1;//y方向差值

        float X = 0.95f * _x; //计算
        float Y = 0.05f * _y; // 计算
        float X1 = 0.95f * _y; //计算
        float Y1 = 0.05f * _x;// 计算

        float x3 = X + Y + x1;//（x3,y3）是第一端点
        float y3 = X1 - Y1 + y1;
        float x4 = X - Y + x1;//（x4,y4）是第二端点
        float y4 = X1 + Y1 + y1;

        Path path = new Path();
        path.setFillType(Path.FillType.EVEN_ODD);
        path.moveTo(x3, y3);
        path.lineTo(x2, y2);
        path.lineTo(x4, y4);
        path.lineTo(x2, y2);
        path.lineTo(x1, y1);
        path.lineTo(x2, y2);
        path.close();

        canvas.drawPath(path, paintReverse);

    }

    /**
     * Reports both circles with the new radius at once, so drawCallback must already be set; the
     * centres are not re-clamped until the next drag.
     */
    public void setRadius(int r) {
        this.radius = r;
        drawCallback.locationReverseResult(xR, yR, radius);
        drawCallback.locationBitmapReverse(xOri, yOri, radius);
        invalidate();
    }

    /**
     * Width of the blur and smooth stroke; there is no invalidate, so it shows on the next draw.
     */
    public void setStroke(int stroke) {
        paint.setStrokeWidth(stroke);
    }

    public int getStroke() {
        return (int) paint.getStrokeWidth();
    }

    /**
     * Drops the gathered stroke and redraws.
     */
    private void clear() {
        path.reset();
        invalidate();
    }

    public void setEnableTouch(boolean bool) {
        enableTouch = bool;
    }

    /**
     * Reverse mode needs setDrawCallback first. It puts one circle at the centre and the other
     * 2*radius up and left of it. Before layout the width is 0, so xR is negative and that circle is
     * hidden until dragged.
     */
    public void setMode(int mode) {
        setEnableTouch(true);
        if (mode == CustomGroup.MODE_REVERSE) {
            xOri = this.getWidth() / 2;
            yOri = this.getHeight() / 2;
            xR = this.getWidth() / 2 - 2 * radius;
            yR = this.getHeight() / 2 - 2 * radius;
            drawCallback.locationReverseResult(xR, yR, radius);
            drawCallback.locationBitmapReverse(xOri, yOri, radius);
        }

        // The mode is stored only after the positions are reported; clear then discards any stroke
        // left from the previous mode.
        this.mode = mode;
        clear();
    }

    public int getRadius() {
        return radius;
    }

    public void setDrawCallback(DrawCallback drawCallback) {
        this.drawCallback = drawCallback;
    }

    /**
     * Receives the captured stroke bitmap with its mode on release, and the Ori and R circle
     * centres with the radius whenever they move or resize.
     */
    public interface DrawCallback {
        void bitmapBlurResult(Bitmap bitmap, int drawMode);

        void locationBitmapReverse(int xOri, int yOri, int radius);

        void locationReverseResult(int xR, int yR, int radius);
    }
}
