/*
 * Image view for the size-selection screen that draws an edited photo in one of three modes and
 * can overlay detection boxes. Normal mode draws the image on a colored background with an
 * optional measure border scaled from the chosen size; frame and easel modes warp the canvas so
 * the corners of a source rectangle land on the view corners shifted by margins. Each image-matrix
 * update rebuilds face, marker and object boxes from the attached PhotoEditHelper, and onDraw
 * paints them when a stored preference allows. The warp targets are only rebuilt in onSizeChanged,
 * which then tells the listener the size is ready, so margins given after the last size change
 * wait for the next one.
 */
package com.alnoro.jallator.workflow.pages.selectsize;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.alnoro.jallator.SizeTypesHelper;
import com.alnoro.jallator.info.Price;
import com.alnoro.jallator.tools.PersistData;
import com.alnoro.jallator.workflow.pages.edit.PhotoEditHelper;
import com.alnoro.jallator.workflow.pages.edit.UpsellPhotoEditHelper;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.fplib.mode.WDFace;
import com.zalrolix.fplib.mode.WDObject;
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase;
import com.zalrolix.screens.mydeals.upsell.base.BaseSizeTypesHelper;

import java.util.ArrayList;
import java.util.Iterator;

public class CustomPhotoView extends AppCompatImageView {

    /**
     * Shared by every instance and created once in init; each measure border resets its color,
     * style and width, so between draws it holds whatever the last draw left.
     */
    public static Paint filterPaint;
    /**
     * Per-view overlay paint; getFaceRect switches it between outlined boxes and a filled marker,
     * and onDraw reads that style to choose colors.
     */
    public Paint strokePaint;

    //whether show the measure.
    public boolean showMeasure = false;
    public BaseSizeTypesHelper.SizeTypeDescription sizeDescription;
    public PhotoEditHelper photoEditHelper;

    public CustomPhotoViewListener listener = null;
    public BitmapDrawable bitmapDrawable = null;
    /**
     * Boxes in view coordinates, either outlined face boxes or one filled marker; null until
     * getFaceRect runs with a helper attached, and possibly empty.
     */
    public ArrayList faceRects = null;
    /**
     * Padded box of the detected face, drawn red.
     */
    public RectF faceRect = null;
    /**
     * Padded box of the detected object, drawn green.
     */
    public RectF objectRect = null;
    /**
     * Four corners as x,y pairs in the order top-left, top-right, bottom-right, bottom-left;
     * srcPoints are filled by setSrcRect and dstPoints by onSizeChanged, and both start empty.
     */
    public float[] srcPoints = new float[]{};
    public float[] dstPoints = new float[]{};
    /**
     * Eight offsets added pairwise to the view corner coordinates in onSizeChanged; while null,
     * dstPoints is left as eight zeros.
     */
    public float[] dstMargins;
    public Mode mode;
    public final Matrix matrix = new Matrix();
    /**
     * Stays -1 until the first onSizeChanged; calculateScale treats non-positive values as
     * unknown.
     */
    public int viewWidth = -1;
    public int viewHeight = -1;


    /**
     * Corners use the same order as the view corners built in onSizeChanged, so setPolyToPoly
     * pairs each rect corner with its shifted view corner.
     */
    public void setSrcRect(RectF rect) {
        float[] src = new float[8];
        src[0] = rect.left;
        src[1] = rect.top;
        src[2] = rect.right;
        src[3] = rect.top;
        src[4] = rect.right;
        src[5] = rect.bottom;
        src[6] = rect.left;
        src[7] = rect.bottom;
        this.srcPoints = src;
    }

    public void setDstMargins(float[] margins) {
        this.dstMargins = margins;
    }

    /**
     * Ratio of the view's longer side to the size's longer side, e.g. a 1000x800 view and a 10x8
     * size give 100; returns -1 when the size or view dimensions are missing, which onDraw reads
     * as no measure border.
     */
    public float calculateScale(BaseSizeTypesHelper.SizeTypeDescription sizeDescription) {
        if (sizeDescription != null && viewWidth > 0 && viewHeight > 0) {
            float photoSide = Math.max(sizeDescription.width, sizeDescription.height);
            float viewSide = Math.max(viewWidth, viewHeight);
            if (viewSide > 0) {
                return viewSide / photoSide;
            }
        }
        return -1.0F;
    }

    public enum Mode {
        FRAME_MODE,
        EASEL_MODE,
        //normal mode.
        NORMAL_MODE,
    }

    /**
     * Runs from both inflating constructors, the one-argument one reaching it through the
     * two-argument one; it sets normal mode without touching the background.
     */
    public void init() {
        if (filterPaint == null) {
            filterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            filterPaint.setFilterBitmap(true);
        }

        if (strokePaint == null) {
            strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        }
        strokePaint.setStyle(Paint.Style.STROKE);//设置填充样式 Style.FILL/Style.FILL_AND_STROKE/Style.STROKE
        strokePaint.setColor(Color.YELLOW);
        strokePaint.setStrokeWidth(DeviceUtil.dp2px(1.f));
        mode = Mode.NORMAL_MODE;
    }

    public CustomPhotoView(Context context) {
        this(context, null);
    }

    public CustomPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomPhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Frame and easel modes clear the background so only the warped image shows; normal mode uses
     * the color string from Price, which Color.parseColor rejects with an IllegalArgumentException
     * if it is not a valid color.
     */
    public void setCustomPhotoViewMode(Mode customViewMode) {
        this.mode = customViewMode;
        switch (mode) {
            case FRAME_MODE:
            case EASEL_MODE:
                setBackgroundColor(Color.TRANSPARENT);
                break;
            case NORMAL_MODE:
                setBackgroundColor(android.graphics.Color.parseColor(Price.getSpaceColor()));
                break;
        }
    }

    public void setSizeDescription(BaseSizeTypesHelper.SizeTypeDescription description) {
        this.sizeDescription = description;
    }

    public BaseSizeTypesHelper.SizeTypeDescription getSizeDescription() {
        return sizeDescription;
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        // Caches the drawable ImageView builds for the bitmap; setImageDrawable is not overridden,
        // so after a gray or sepia swap in applyEditHelper this field still holds the unfiltered
        // drawable.
        this.bitmapDrawable = (BitmapDrawable) this.getDrawable();
    }

    /**
     * Rebuilds all overlay boxes from scratch: normalized coordinates are scaled by the bitmap
     * size, then mapped through the helper's own matrix rather than the one passed to
     * setImageMatrix. Without a helper or bitmap object the previous boxes are kept.
     */
    private void getFaceRect() {
        if (this.photoEditHelper != null && this.photoEditHelper.bitmapObject != null) {
            Matrix matrix = this.photoEditHelper.buildMatrix(photoEditHelper.imageMeta);
            this.faceRects = null;
            this.faceRect = null;
            this.objectRect = null;
            // With face info, every listed face gets an outlined box and the detected face a
            // padded one; otherwise at most one filled marker is set.
            if (this.photoEditHelper.getFaceAnchor() != null && this.photoEditHelper.hasFaceInfo()) {
                strokePaint.setStyle(Paint.Style.STROKE);
                if (this.photoEditHelper.getFaceList() != null && !this.photoEditHelper.getFaceList().isEmpty()) {
                    this.faceRects = new ArrayList();
                    Iterator faceIterator = this.photoEditHelper.getFaceList().iterator();

                    while (faceIterator.hasNext()) {
                        WDFace object = (WDFace) faceIterator.next();
                        int bw = this.photoEditHelper.bitmapObject.width;
                        int bh = this.photoEditHelper.bitmapObject.height;
                        // Example: faceX 0.25 and faceWidth 0.5 on an 800-pixel-wide bitmap give
                        // left 200 and right 600 before mapping.
                        RectF rect = new RectF((float) object.faceX * (float) bw,
                                (float) object.faceY * (float) bh,
                                (float) (object.faceX * (double) bw + object.faceWidth * (double) bw),
                                (float) (object.faceY * (double) bh + object.faceHeight * (double) bh));
                        matrix.mapRect(rect);
                        this.faceRects.add(rect);
                    }
                    strokePaint.setColor(Color.YELLOW);
                }
                if (this.photoEditHelper.getDetectedFace() != null) {
                    WDFace object = this.photoEditHelper.getDetectedFace();
                    int bw = this.photoEditHelper.bitmapObject.width;
                    int bh = this.photoEditHelper.bitmapObject.height;
                    // Padded outward by one dp plus one pixel and clamped to the bitmap, e.g. with
                    // one dp at 3 px a left edge of 200 becomes 196 and one at 2 becomes 0.
                    this.faceRect = new RectF(Math.max((float) object.faceX * (float) bw - DeviceUtil.dp2px(1.f) - 1.f, 0.f),
                            Math.max((float) object.faceY * (float) bh - DeviceUtil.dp2px(1.f) - 1.f, 0.f),
                            Math.min((float) (object.faceX * (double) bw + object.faceWidth * (double) bw + DeviceUtil.dp2px(1.f) + 1.0f), (float) bw),
                            Math.min((float) (object.faceY * (double) bh + object.faceHeight * (double) bh + DeviceUtil.dp2px(1.f) + 1.0f), (float) bh));
                    matrix.mapRect(faceRect);
                }
            } else {
                this.faceRects = new ArrayList();
                //build smart or auto center
                {
                    PointF object = this.photoEditHelper.getFaceAnchor();
                    int bw = this.photoEditHelper.bitmapObject.width;
                    int bh = this.photoEditHelper.bitmapObject.height;
                    // No anchor, or an anchor with x or y equal to -1, gives a yellow marker;
                    // otherwise a red marker appears only when x or y is -2, and any other anchor
                    // gives no marker.
                    if (object != null
                            && object.x != -1.0f && object.y != -1.0f) {
                        if ((object.x == -2.0f) || (object.y == -2.0f)) {
                            strokePaint.setColor(Color.RED);
                            strokePaint.setStyle(Paint.Style.FILL);//设置填充样式 Style.FILL/Style.FILL_AND_STROKE/Style.STROKE
                            // The marker covers the top-left tenth of the bitmap in each
                            // dimension, e.g. 80x60 on an 800x600 bitmap, before mapping.
                            RectF rect = new RectF(0.0f, 0.0f, bw * 0.1f, bh * 0.1f);
                            matrix.mapRect(rect);
                            this.faceRects.add(rect);
                        }
                    } else {
                        strokePaint.setColor(Color.YELLOW);
                        strokePaint.setStyle(Paint.Style.FILL);//设置填充样式 Style.FILL/Style.FILL_AND_STROKE/Style.STROKE
                        RectF rect = new RectF(0.0f, 0.0f, bw * 0.1f, bh * 0.1f);
                        matrix.mapRect(rect);
                        this.faceRects.add(rect);
                    }
                }

            }

            //build object rect
            {
                // The object box uses the same padding and clamping as the detected face and is
                // built in either branch.
                WDObject object = this.photoEditHelper.getObjectInfo();
                if (object != null) {
                    int bw = this.photoEditHelper.bitmapObject.width;
                    int bh = this.photoEditHelper.bitmapObject.height;
                    this.objectRect = new RectF(Math.max((float) object.getX() * (float) bw - DeviceUtil.dp2px(1.f) - 1.f, 0.f),
                            Math.max((float) object.getY() * (float) bh - DeviceUtil.dp2px(1.f) - 1.f, 0.f),
                            Math.min((float) (object.getX() * (double) bw + object.getWidth() * (double) bw + DeviceUtil.dp2px(1.f) + 1.0f), (float) bw),
                            Math.min((float) (object.getY() * (double) bh + object.getHeight() * (double) bh + DeviceUtil.dp2px(1.f) + 1.0f), (float) bh));
                    matrix.mapRect(this.objectRect);
                }
            }
        }
    }

    @Override
    public void setImageMatrix(Matrix matrix) {
        // Boxes are recomputed before the matrix is handed to ImageView, so they follow every
        // matrix change.
        this.getFaceRect();
        super.setImageMatrix(matrix);
    }

    /**
     * MATRIX scale type lets the helper's matrix take effect, the mode switch clears the
     * background, and the pivot at the source rect's center makes the rotation turn about it.
     */
    public void setupFrameMode(UpsellPhotoEditHelper e, Bitmap bitmap, RectF srcRect, float currentObjectRotation,
                               float[] dstMargin) {
        setScaleType(ScaleType.MATRIX);
        applyEditHelper(e, bitmap);
        setCustomPhotoViewMode(Mode.FRAME_MODE);
        setSrcRect(srcRect);
        setDstMargins(dstMargin);
        setPivotX(srcRect.width() / 2.0f);
        setPivotY(srcRect.height() / 2.0f);
        setRotation(currentObjectRotation);
    }

    /**
     * e must be non-null, as its imageMeta is read at once; the matrix is set before any color
     * change, colorMode 1 or 2 replaces the drawable with a gray or sepia copy, and 0 or any other
     * value keeps it.
     */
    public void applyEditHelper(PhotoEditHelper e, Bitmap bitmap) {
        this.photoEditHelper = e;
        PhotoEditHelperBase.ImageMeta imageMeta = e.imageMeta;
        setImageBitmap(bitmap);
        setImageMatrix(e.buildMatrix(imageMeta));
        switch (imageMeta.colorMode) {
            case 0:    //Full Color
                break;
            case 1:    //Grayscale
                setImageDrawable(PhotoEditHelperBase.grayBitmap(getResources(), (BitmapDrawable) getDrawable()));
                break;
            case 2:    //Antique
                setImageDrawable(PhotoEditHelperBase.sepiaBitmap(getResources(), (BitmapDrawable) getDrawable()));
                break;
        }
    }


    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewWidth = w;
        this.viewHeight = h;
        float[] src = new float[8];
        src[0] = 0f;
        src[1] = 0f;
        src[2] = w;
        src[3] = 0f;
        src[4] = w;
        src[5] = h;
        src[6] = 0;
        src[7] = h;
        float[] dst = new float[8];
        dstPoints = dst;
        // Example: margin 10 at index 0 moves the top-left x from 0 to 10, and margin -5 at index
        // 2 on a 400-wide view puts the top-right x at 395.
        for (int i = 0; i < 8; i++) {
            if (dstMargins != null)
                dstPoints[i] = src[i] + dstMargins[i];
        }

        try {
            // An exception in this easel lookup, such as from a null size description, is logged
            // and also skips the listener call below.
            if (this.mode == Mode.EASEL_MODE && this.getDrawable() != null) {
                BitmapDrawable drawable = (BitmapDrawable) this.getDrawable();
                EaselTemplate.PHOTO_SIZE ps = EaselTemplate.checkPhotoSize(
                        this.sizeDescription,
                        drawable.getBitmap());
                Rect rect = EaselResourceManager.getEaselMaskImageCommon(ps, this.sizeDescription.name);
                float rectWidth = rect.width();
                float rectHeight = rect.height();
                float frontWidth = EaselTemplate.pageRects[ps.ordinal()].width();
                float frontHeight = EaselTemplate.pageRects[ps.ordinal()].height();
            }

            // The listener hears only once both sizes are positive.
            if (this.viewWidth > 0 && this.viewHeight > 0 && this.listener != null) {
                this.listener.onSizeReady();
            }
        } catch (Exception e) {
            LoggerUtil.logException("exception", e);
        }

    }

    @Override
    public void onDraw(Canvas canvas) {
        // The one matrix field is reset before each use instead of allocating a new one per draw.
        Matrix matrix = this.matrix;
        try {
            switch (this.mode) {
                case FRAME_MODE:
                case EASEL_MODE: {
                    if (viewWidth != 1 && viewHeight != -1 && this.getDrawable() != null) {
                        matrix.reset();

                        // Maps the four source corners onto the four destination corners,
                        // stretching or skewing the image into the margin-shifted quad, on top of
                        // the canvas's current transform.
                        matrix.setPolyToPoly(srcPoints, 0, dstPoints, 0, 4);
                        if (canvas.getMatrix() == null) {
                            canvas.setMatrix(matrix);
                        } else {
                            canvas.concat(matrix);
                        }
                        super.onDraw(canvas);
                    }
                }
                break;
                case NORMAL_MODE: {
                    super.onDraw(canvas);
                    float scale = this.calculateScale(this.sizeDescription);
                    if (scale > 0 && this.showMeasure) {
                        filterPaint.setColor(Color.WHITE);
                        filterPaint.setStyle(Paint.Style.STROKE);
                        // Width is the size's scale from SizeTypesHelper times the view-to-size
                        // ratio plus 0.3; the rect is inset by half of it so the stroke stays
                        // inside the view, e.g. width 4 draws from 2 to viewWidth minus 2.
                        float strokeWidth = SizeTypesHelper.sharedController().getScaleBySize(this.sizeDescription.name) * scale + 0.3f;
                        if (strokeWidth > 0) {
                            filterPaint.setStrokeWidth(strokeWidth);
                            canvas.drawRect(new RectF(strokeWidth / 2, strokeWidth / 2, this.viewWidth - strokeWidth / 2, this.viewHeight - strokeWidth / 2), filterPaint);
                        }
                    }
                    break;
                }
                default:
                    super.onDraw(canvas);
                    break;
            }
        } catch (Exception e) {
            LoggerUtil.logException("exception", e);
        }
        // Reached even after a logged draw failure, so the overlays are still painted.
        PersistData persistData = PersistData.instance();
        // Overlays appear only when the stored ShowFaceRectOption preference, or the helper's
        // default when it is unset, is true.
        if (persistData.prefs.getBoolean("ShowFaceRectOption", PhotoEditHelperBase.getDefaultShowFaceRectOption())) {
            int markerColor = strokePaint.getColor();
            if (this.faceRects != null && !this.faceRects.isEmpty()) {
                // FILL style marks the marker from getFaceRect and keeps its red or yellow.
                // Outlined face rects are always drawn yellow. The red and green set below are
                // undone at the end, so the marker's color survives to the next draw.
                if (strokePaint.getStyle() != Paint.Style.FILL) {
                    strokePaint.setColor(Color.YELLOW);
                }
                for (Object faceRect : this.faceRects) {
                    canvas.drawRect((RectF) faceRect, strokePaint);
                }
            }

            if (this.faceRect != null && this.faceRect.width() > 0.0F && this.faceRect.height() > 0.0F) {
                strokePaint.setColor(Color.RED);
                canvas.drawRect(this.faceRect, strokePaint);
            }

            if (this.objectRect != null && this.objectRect.width() > 0.0F && this.objectRect.height() > 0.0F) {
                strokePaint.setColor(Color.GREEN);
                canvas.drawRect(this.objectRect, strokePaint);
            }
            strokePaint.setColor(markerColor);
        }
    }

    /**
     * Notified from onSizeChanged once the view has a positive width and height.
     */
    public interface CustomPhotoViewListener {
        public void onSizeReady();
    }

}
