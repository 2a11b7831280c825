/*
 * Renders a bitmap through a 20 by 30 cell mesh with drawBitmapMesh and lets the user bulge or
 * pinch a rectangular band of it. reDrawVerts fills two parallel vertex arrays with an even grid.
 * warp rewrites the moved array from the untouched original one, so each warp replaces the
 * previous displacement inside its band instead of adding to it. A dashed guide with move and
 * scale handles is drawn and dragged only while show is true, and its centre and size drive warp.
 * The grid spacing and the measured height both come from the aspect ratio set in
 * setImageBitmapToView, and getWarpedBitmap renders the mesh without the guide.
 */
package com.garvifen.faceediter.new2019.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.garvifen.faceediter.new2019.R;

/*
 * Class hiển thị và chỉnh sửa hàm wrap
 */
public class MeshView extends View {
    /**
     * Bounds of the guide as last drawn; onTouchEvent hit-tests against it, so it only follows
     * rectX/rectY after an onDraw with show set.
     */
    private Rect rectGuide = new Rect();
    /**
     * Guide height and width in pixels, 200 by 300 from initView; resizing never lets either reach
     * 50 or below.
     */
    private int rectH;
    private int recW;
    private Bitmap bitmapScale;
    private Bitmap bitmapMove;
    /**
     * The mesh has WIDTH columns and HEIGHT rows of cells, so COUNT is (20+1)*(30+1) = 651
     * vertices, each array holding 1302 floats as interleaved x,y pairs.
     */
    private final static int WIDTH = 20;
    private final static int HEIGHT = 30;
    private final static int COUNT = (WIDTH + 1) * (HEIGHT + 1);
    private Paint linePaint;

    private int moveBitmapWidth;
    private int scaleBitmapWidth;
    private int moveBitmapHeight;
    private int scaleBitmapHeight;

    private Bitmap mBitmap;
    private Matrix mMatrix = new Matrix();
    /**
     * Rest grid positions; warp reads only from here, so repeated warps do not compound.
     */
    private float[] matrixOriganal = new float[COUNT * 2];
    /**
     * Vertex positions handed to drawBitmapMesh; reDrawVerts resets it to the rest grid and warp
     * overwrites vertices inside the guide band.
     */
    private float[] matrixMoved = new float[COUNT * 2];
    private Paint mPaintRect;
    /**
     * Hit boxes for the move handle, centred on the guide's bottom-right corner, and the scale
     * handle, on its top-left corner; recomputed on every onDraw while show is true.
     */
    private Rect dst_move;
    private Rect dst_scale;
    private Paint movePaint;
    private Paint origPaint;
    private String TAG = "VAICALON";
    /**
     * Screen size in pixels; the mesh and the preferred measured width both span Swidth.
     */
    private int Swidth, Sheight;
    /**
     * 0 pushes vertices horizontally away from the guide centre, 1 vertically; any other value
     * makes warp and the guide drawing do nothing.
     */
    private int warpstyle = 0;
    private boolean show = false;
    private float clickX, clickY, lastX, lastY;
    private Paint mPaintPoint;
    /**
     * Guide centre in view pixels, also the warp pivot.
     */
    private int rectX = 700;
    private int rectY = 600;
    /**
     * Bitmap width over height; 1 until a bitmap is set.
     */
    private float ratioImage = 1;
    /**
     * Drag state picked on ACTION_DOWN: resizing from the scale handle, or moving from the move
     * handle or guide body.
     */
    private boolean isResize = false;
    private boolean isMove = false;
    /**
     * Optional listener; every call to it is null-checked.
     */
    private PointChanger mPointChanger;
    private boolean isLandau= true;
    private Canvas canvasView=new Canvas();
    public MeshView(Context context) {
        super(context);
        initView();
    }

    public MeshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MeshView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Builds the paints and handle icons; icons are drawn at 80% of their decoded size, and those
     * sizes set the handle hit boxes in onDraw.
     */
    public void initView() {
        rectH=200;
        recW=300;
        mMatrix.reset();
        mPaintRect = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintRect.setStyle(Paint.Style.STROKE);
        mPaintRect.setStrokeWidth(3.0f);
        mPaintRect.setColor(Color.WHITE);

        mPaintPoint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintPoint.setStyle(Paint.Style.STROKE);
        mPaintPoint.setColor(Color.WHITE);
        mPaintPoint.setShadowLayer(1.0f, 1.0f, 1.0f, Color.parseColor("#000000"));
        mPaintPoint.setStrokeWidth(6);
        mPaintPoint.setPathEffect(new DashPathEffect(new float[]{10, 20}, 0));
        mPaintPoint.setStrokeCap(Paint.Cap.ROUND);
        dst_move = new Rect();
        dst_scale = new Rect();
        Swidth = getResources().getDisplayMetrics().widthPixels;
        Sheight = getResources().getDisplayMetrics().heightPixels;
        setFocusable(true);

        origPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        origPaint.setColor(0x660000FF);

        movePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        movePaint.setColor(0x99FF0000);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(0xFFFFFB00);

        bitmapScale = BitmapFactory.decodeResource(getResources(), R.drawable.scaleicon);
        bitmapMove = BitmapFactory.decodeResource(getResources(), R.drawable.moveicon);
        //dat lai kich thuoc
        scaleBitmapWidth = (int) (bitmapScale.getWidth() * 0.8f);
        scaleBitmapHeight = (int) (bitmapScale.getHeight() * 0.8f);
        moveBitmapWidth = (int) (bitmapMove.getWidth() * 0.8f);
        moveBitmapHeight = (int) (bitmapMove.getHeight() * 0.8f);
    }

    /**
     * Stores vertex index as two consecutive floats, x at 2*index and y at 2*index+1, the layout
     * drawBitmapMesh reads.
     */
    private void setXY(float[] array, int index, float x, float y) {
        array[index * 2 + 0] = x;
        array[index * 2 + 1] = y;
    }

    /**
     * Stores the bitmap and its aspect ratio; with bool true the mesh is reset to a flat grid,
     * otherwise the current warp is applied to the new bitmap. requestLayout is needed because
     * onMeasure derives the height from the ratio.
     */
    public void setImageBitmapToView(Bitmap bitmap, boolean bool) {
        mBitmap = bitmap;
        ratioImage = (float) mBitmap.getWidth() / (float) mBitmap.getHeight();
        Log.v(TAG, "ratioImage trong setbitmap " + ratioImage);
        if (bool) {
            reDrawVerts();
        }
        requestLayout();
        invalidate();
    }

    public Bitmap getBitmap() {
        return this.mBitmap;
    }

    /**
     * Lays an even grid across the screen width with rows spread over Swidth/ratioImage, matching
     * the image proportions. fx is computed in integers before becoming a float; with Swidth 1080
     * and ratio 1.5, columns fall every 54 pixels and rows every 24, down to 720.
     */
    public void reDrawVerts() {
        Log.v(TAG, "wrap2");
        int index = 0;
        for (int y = 0; y <= HEIGHT; y++) {
            float fy = Swidth / ratioImage * y / HEIGHT;
            for (int x = 0; x <= WIDTH; ++x) {
                float fx = (Swidth) * x / WIDTH;
                setXY(matrixMoved, index, fx, fy);
                setXY(matrixOriganal, index, fx, fy);
                index += 1;
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // An unwarped grid shows the bitmap stretched to the screen width.
        if (mBitmap != null)
            canvas.drawBitmapMesh(mBitmap, WIDTH, HEIGHT, matrixMoved, 0, null, 0, null);
        if (show) {
            // rectX/rectY are the centre, so the top-left corner sits half a size up and left.
            drawRecWrap(rectX - recW / 2, rectY - rectH / 2, canvas);
            dst_move.left = rectX + recW / 2 - moveBitmapWidth / 2;
            dst_move.right = rectX + recW / 2 + moveBitmapWidth / 2;
            dst_move.top = rectY + rectH / 2 - moveBitmapHeight / 2;
            dst_move.bottom = rectY + rectH / 2 + moveBitmapHeight / 2;
            dst_scale.left = rectX - recW / 2 - scaleBitmapWidth / 2;
            dst_scale.right = rectX - recW / 2 + scaleBitmapWidth / 2;
            dst_scale.top = rectY - rectH / 2 - scaleBitmapHeight / 2;
            dst_scale.bottom = rectY - rectH / 2 + scaleBitmapHeight / 2;
            canvas.drawBitmap(bitmapMove, null, dst_move, null);
            canvas.drawBitmap(bitmapScale, null, dst_scale, null);
            canvasView=canvas;
        }
    }

    private void drawRecWrap(float x, float y, Canvas canvas) {
        if (show)
            switch (warpstyle) {

                case 0:
                    rectGuide.left = (int) x;
                    rectGuide.top = (int) y;
                    rectGuide.right = rectGuide.left + recW;
                    rectGuide.bottom = rectGuide.top + rectH;
                    canvas.drawRect(rectGuide, mPaintPoint);
                    canvas.drawLine(x + recW / 2, rectH + y + rectH / 4, x + recW / 2, y - rectH / 4, mPaintRect);
                    canvas.drawLine(x + recW * 2 / 5, y + rectH / 2, x + recW * 3 / 5, y + rectH / 2, mPaintRect);
                    break;
                case 1:
                    rectGuide.left = (int) x;
                    rectGuide.top = (int) y;
                    rectGuide.right = rectGuide.left + recW;
                    rectGuide.bottom = rectGuide.top + rectH;
                    canvas.drawRect(x, y, x + recW, y + rectH, mPaintPoint);
                    canvas.drawLine(x - recW / 4, y + rectH / 2, x + recW + recW / 4, y + rectH / 2, mPaintRect);
                    canvas.drawLine(x + recW / 2, y + rectH * 2 / 5, x + recW / 2, y + rectH * 3 / 5, mPaintRect);
                    break;
            }

    }

    /**
     * Starts from the rest grid each time; vertices outside the band it selects keep whatever
     * matrixMoved already held until reloadWarp. Negative deg pulls vertices toward the centre
     * instead of pushing them out.
     */
    private void warp(int deg, int style) {
        float x;
        float y;
        x = rectX;
        y = rectY;
        switch (style) {
            case 0:
                for (int i = 0; i < (COUNT) * 2; i += 2) {
                    // Only vertices within half the guide height of the centre row qualify; the
                    // outer x test admits a full width either side, but only the half-width bands
                    // below change anything.
                    if ((y - rectH / 2 < matrixOriganal[i + 1] && matrixOriganal[i + 1] < y + rectH / 2)
                            && (x - recW < matrixOriganal[i + 0] && matrixOriganal[i + 0] < x + recW)) {
                        if (x - recW / 2 < matrixOriganal[i + 0] && matrixOriganal[i + 0] < x) {
                            // Left of centre moves left by deg scaled by x/rectX: with rectX 700
                            // and deg 10, x 650 goes to about 640.7 while x 750 on the right goes
                            // to about 760.7.
                            matrixMoved[i + 0] = matrixOriganal[i + 0] - (matrixOriganal[i + 0] / x) * deg;
                            matrixMoved[i + 1] = matrixOriganal[i + 1];
                        }

                        // Only x changes on the right side; y keeps its current moved value.
                        if (x + recW / 2 > matrixOriganal[i + 0] && matrixOriganal[i + 0] > x)
                            matrixMoved[i + 0] = matrixOriganal[i + 0] + (matrixOriganal[i + 0] / x) * deg;
                    }
                }
                break;
            case 1:
                // Same scheme turned 90 degrees: a column band of half the guide width, with y
                // pushed up or down by deg scaled by y/rectY.
                for (int i = 0; i < (COUNT) * 2; i += 2) {
                    if ((x - recW / 2 < matrixOriganal[i + 0] && matrixOriganal[i + 0] < x + recW / 2)
                            && (y - rectH < matrixOriganal[i + 1] && matrixOriganal[i + 1] < y + rectH)) {
                        if (y - rectH / 2 < matrixOriganal[i + 1] && matrixOriganal[i + 1] < y) {
                            matrixMoved[i + 0] = matrixOriganal[i + 0];
                            matrixMoved[i + 1] = matrixOriganal[i + 1] - (matrixOriganal[i + 1] / y) * deg;
                        }
                        if (y + rectH / 2 > matrixOriganal[i + 1] && matrixOriganal[i + 1] > y)
                            matrixMoved[i + 1] = matrixOriganal[i + 1] + (matrixOriganal[i + 1] / y) * deg;
                    }
                }
                break;
        }
        invalidate();
    }

    public void setShowing(boolean b) {
        show = b;
        invalidate();
    }

    public boolean getShowing() {
        return show;
    }

    /**
     * Warps with strength deg in the current style; the result is absolute with respect to the
     * rest grid, not relative to the previous call.
     */
    public void warpMui(int deg) {
        warp(deg, warpstyle);
    }

    /**
     * Changes only the guide shape and warp direction; existing displacement stays until
     * reloadWarp or another warp.
     */
    public void setWarp(int warpstyle) {
        this.warpstyle = warpstyle;
        invalidate();
    }

    /**
     * Discards all warping by copying the rest grid back into both arrays.
     */
    public void reloadWarp() {
        reDrawVerts();
        invalidate();
    }

    /**
     * Prefers the screen width and the height that keeps the image ratio, for example 1080 by 720
     * at ratio 1.5, capping each at an AT_MOST size and taking an EXACTLY size as given.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int desiredWidth = Swidth;
        int desiredHeight = (int) (Swidth / ratioImage);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int width;
        int height;

        //Measure Width
        if (widthMode == MeasureSpec.EXACTLY) {
            //Must be this size
            width = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            //Can't be bigger than...
            width = Math.min(desiredWidth, widthSize);
        } else {
            //Be whatever you want
            width = desiredWidth;
        }

        //Measure Height
        if (heightMode == MeasureSpec.EXACTLY) {
            //Must be this size
            height = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            //Can't be bigger than...
            height = Math.min(desiredHeight, heightSize);
        } else {
            //Be whatever you want
            height = desiredHeight;
        }

        //MUST CALL THIS
        setMeasuredDimension(width, height);

    }

    /**
     * The listener is told to stop parent scrolling while the guide is dragged and is notified on
     * every move step.
     */
    public void inpointChange(PointChanger mPointChanger) {
        this.mPointChanger = mPointChanger;
    }

    /**
     * Tests the first pointer against rect, edges included.
     */
    private boolean isInButton(MotionEvent event, Rect rect) {
        return event.getX(0) >= rect.left && event.getX(0) <= rect.right && event.getY(0) >= rect.top && event.getY(0) <= rect.bottom;
    }

    /**
     * Consumes events only while the guide is shown; otherwise returns false so the touch passes
     * on.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (show) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The scale handle is tested first, so where it overlaps the guide's top-left
                    // corner a press resizes rather than moves.
                    if (isInButton(event, dst_scale)) {
                        Log.v(TAG, "true");
                        isResize = true;
                        isMove = false;
                        lastX = event.getX();
                        lastY = event.getY();
                        if (mPointChanger != null)
                            mPointChanger.enableScroll(false);

                    } else if (isInButton(event, dst_move) || isInButton(event, rectGuide)) {
                        isMove = true;
                        isResize = false;
                        if (mPointChanger != null)
                            mPointChanger.enableScroll(false);
                    } else {
                        isMove = false;
                        isResize = false;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    float x = event.getX(0);
                    float y = event.getY(0);
                    invalidate();
                    if (isResize) {
                        int newRecWidth, newRecHeight;
                        // Dragging up or left grows the guide: 20 pixels left turns a width of 300
                        // into 320. A step that would bring either side to 50 or below is dropped
                        // and lastX/lastY are kept, so the next step is measured from the last
                        // accepted point.
                        newRecWidth = (int) (recW - (x - lastX));
                        newRecHeight = (int) (rectH - (y - lastY));
                        if (newRecWidth > 50 && newRecHeight > 50) {
                            recW = newRecWidth;
                            rectH = newRecHeight;
                            lastX = x;
                            lastY = y;
                        }
                    } else if (isMove) {

                        // Setting the centre half a size up and left of the finger keeps the
                        // guide's bottom-right corner, where the move handle sits, under the
                        // finger.
                        rectX = (int) (x - recW / 2);
                        rectY = (int) (y - rectH /2);
                        if (mPointChanger != null)
                            mPointChanger.onChange();
                        invalidate();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Scrolling is re-enabled on every release, whichever drag ran.
                    if (mPointChanger != null)
                        mPointChanger.enableScroll(true);
                    break;
            }
            return true;
        }
        return false;
    }

    /**
     * Hides the guide, then draws the view into a bitmap of its own size, so the result holds only
     * the warped mesh. The guide stays hidden afterwards. The view must be laid out, since
     * createBitmap rejects a zero width or height.
     */
    public Bitmap getWarpedBitmap(){
        this.setShowing(false);
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        draw(canvas);
        return bitmap;
    }
    /**
     * Lets the host block scrolling during a guide drag and react each time the guide moves.
     */
    public interface PointChanger {
        void enableScroll(boolean b);

        void onChange();
    }

}
