/*
 * A FrameLayout that either draws its own content warped onto four moved corners or draws its
 * children several times through a list of clip regions. onSizeChanged records the size that
 * onDraw uses as the unwarped target quad, and onDraw maps srcRect's corners onto that quad
 * shifted by dstMargins. When clipMatrices and clipRects are both non-empty, dispatchDraw repeats
 * the children's drawing once per matrix and rect pair, and onDraw skips the warp. Touch
 * interception is a plain flag that callers set.
 */
package com.zalrolix.views.pcuview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * dstMargins holds eight values, x then y for each corner in the order top-left, top-right,
 * bottom-right, bottom-left; clipRects and clipMatrices are paired by index.
 */
public class DistortFrameLayout extends FrameLayout {

    // 4个角的x、y边距（按照左上，右上，右下，左下顺序）
    public float[] dstMargins = new float[8];
    // 原始图片边界矩形，用作变形的原始参照数据
    public RectF srcRect = new RectF();
    // 用于控制是否拦截触摸事件的状态标志
    public boolean needInterceptTouchEvent = false;

    // 记录边框大小
    public int viewWidth = -1;
    /**
     * Both sizes stay -1 until the first onSizeChanged, and onDraw builds its target quad from
     * them.
     */
    public int viewHeight = -1;


    // 剪裁区域(Clip矩形)
    public RectF[] clipRects = new RectF[0];
    // 裁剪变换 矩阵
    public Matrix[] clipMatrices = new Matrix[0];

    // A path which is used for clipping canvas
    public Path clipPath;

    public DistortFrameLayout(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public DistortFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public DistortFrameLayout(@NonNull Context context,
                              @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 让onDraw得以执行
        setWillNotDraw(false);
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        if((clipMatrices == null || clipMatrices.length == 0 )||
           (clipRects == null || clipRects.length == 0)) {
            // 没有裁剪区域数据，直接交基类处理
            super.dispatchDraw(canvas);

        } else {
            // 按每个裁剪区域分别绘制子View
            RectF rtClip;
            // The loop runs over clipMatrices, so clipRects needs at least as many entries. Each
            // pass clips an area of the rect's size at the origin and shifts left by rect.left, so
            // a rect from x 100 to 300 shows the children's x 100 to 300 in a 200-wide area. Only
            // x is shifted; any vertical placement comes from the matrix alone.
            for (int i = 0; i < clipMatrices.length; i++) {
                rtClip = clipRects[i];
                // Saving and restoring around each pass stops one pair's matrix and clip from
                // carrying into the next pass.
                canvas.save();

                // Apply the transformation matrix
                canvas.concat(clipMatrices[i]);
                // 裁剪出大小为 (right - left, bottom - top) 的区域
                canvas.clipRect(0, 0, rtClip.right - rtClip.left, rtClip.bottom - rtClip.top);
                // 水平方向平移到裁剪区域的左边界
                canvas.translate(-rtClip.left, 0);

                // Draw a child
                super.dispatchDraw(canvas);

                canvas.translate(rtClip.left, 0);
                canvas.restore();
            }

        }

    }

    /*
    ** 获取各角的变形边距
     */
    public float[] getDstMargins() {
        return dstMargins;
    }


    /**
     * 返回true时此viewgroup拦截所有触摸事件，子View收不到事件。
     * @param ev 输入事件
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return needInterceptTouchEvent;
    }

    /**
     * 设置是否需要拦截点击事件, 默认false
     * @param bIntercepted true-代表需拦截点击事件，false-代表不拦截点击事件
     */
    public void setNeedInterceptTouchEvent(boolean bIntercepted){
        this.needInterceptTouchEvent = bIntercepted;
    }


    /**
     * 有边距时按边距对画布进行变形后再绘制
     */
    @Override
    public void onDraw(Canvas canvas) {
        // While clip regions are set, this method applies no warp and leaves drawing to
        // dispatchDraw's per-region passes.
        if((clipMatrices != null && clipMatrices.length > 0)
                && (clipRects != null && clipRects.length > 0)) {
            super.onDraw(canvas);
            return;
        }

        boolean bAllZero = true;
        if ((dstMargins != null)) {
            for (float margin : dstMargins) {
                if (margin != 0) {
                    bAllZero = false;
                    break;
                }
            }
        }

        // The warp needs a non-empty srcRect and at least one non-zero margin; otherwise the
        // content is drawn unchanged.
        if (dstMargins == null || bAllZero || srcRect.isEmpty()) {
            super.onDraw(canvas);
            return;
        }

        // 设置变形几何
        RectF baseRect = srcRect;
        float srcX = baseRect.left;
        float srcY = baseRect.top;
        float srcX1 = baseRect.right;
        float srcY1 = baseRect.bottom;

        // 按照左上，右上，右下，左下顺序
        float[] src = { srcX, srcY, srcX1, srcY, srcX1, srcY1, srcX, srcY1 };

        int viewWidth = this.viewWidth;
        int viewHeight = this.viewHeight;

        // 目标同样按照左上，右上，右下，左下顺序
        float[] dst = { 0F,        0F,
                        viewWidth, 0,
                        viewWidth, viewHeight,
                        0F,        viewHeight };

        // Each margin moves its corner of the view-sized quad. For a 400x300 view where only
        // dstMargins[2] is -20, the top-right target moves from (400,0) to (380,0).
        for (int i = 0; i < 8; i++) {
            dst[i] += dstMargins[i];
        }

        // 指定对象可视区域限制
        if (clipPath != null) {
            // clipPath is applied before the warp matrix, so it is given in the view's own
            // unwarped coordinates; null means no clip.
            canvas.clipPath(clipPath);
        }

        Matrix m = new Matrix();
        // Four point pairs give a perspective mapping that sends each corner of srcRect to its
        // shifted target corner.
        m.setPolyToPoly(src, 0, dst, 0, 4);

        canvas.getMatrix();

        canvas.concat(m);
        // Bitmap filtering and anti-aliasing are forced on for everything drawn afterwards, which
        // smooths the warped pixels.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));

        super.onDraw(canvas);
    }


    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 记录边框大小
        viewWidth = w;
        viewHeight = h;
    }
}
