/*
 * Shows a photo bound from an edit helper, applying the helper's image matrix and an optional gray
 * or sepia effect, and outlines detected faces and objects on top. In frame and easel modes it
 * warps the drawn image so that the four corners of a source rectangle land on the view's corners,
 * each shifted by a per-coordinate margin. bindPhoto stores the helper, drawable, matrix, mode,
 * srcQuad and dstMargins. onSizeChanged then turns the view size plus dstMargins into dstQuad, and
 * onDraw maps srcQuad onto dstQuad with setPolyToPoly. Every setImageMatrix call rebuilds the
 * overlay rectangles from the helper's detection results. onDraw strokes them only while the
 * "ShowFaceRectOption" preference, or its default, is true.
 */
package com.zalrolix.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.alnoro.wrenda.commonlibrary.data.PersistData;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.fplib.mode.WDFace;
import com.zalrolix.fplib.mode.WDObject;
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase;
import com.zalrolix.screens.mydeals.MDPhotoEditHelper;
import com.zalrolix.screens.mydeals.upsell.base.BaseSizeTypesHelper;

import java.util.ArrayList;

public class CustomPhotoView extends AppCompatImageView {

    /**
     * Mode determine how this view work
     */
    public enum Mode {
        FRAME_MODE,
        EASEL_MODE,
        NORMAL_MODE,
    };

    /**
     * Static, so one anti-aliased, bitmap-filtering paint is shared by every instance; the first
     * init call creates it.
     */
    public static Paint bitmapPaint;
    public boolean drawn = false; // set once onDraw has run

    /**
     * Raw list whose elements onDraw casts to RectF; entries are already mapped into view
     * coordinates by getFaceRect, and null means nothing to draw.
     */
    public ArrayList faceRects = null;
    /**
     * First detected face padded by about one dp, drawn in red; null or zero-sized means it is
     * skipped.
     */
    public RectF faceRect = null;
    public RectF objectRect = null;
    public Paint strokePaint;
    public BaseSizeTypesHelper.SizeTypeDescription sizeDescription;

    /**
     * Eight offsets added one-to-one to the view corner coordinates in onSizeChanged, so a
     * non-null array needs at least 8 entries.
     */
    public float[] dstMargins;
    /**
     * Four corners as x,y pairs in the order top-left, top-right, bottom-right, bottom-left; empty
     * until setSrcRect runs.
     */
    public float[] srcQuad = new float[0];
    /**
     * Same corner order as srcQuad so setPolyToPoly pairs matching corners; empty until the first
     * onSizeChanged.
     */
    public float[] dstQuad = new float[0];
    /**
     * Reset and reused on every frame or easel draw rather than allocated per frame.
     */
    public final Matrix drawMatrix = new Matrix();

    /**
     * Both stay -1 until the first onSizeChanged reports the real size.
     */
    public int viewWidth = -1;
    public int viewHeight = -1;

    public Mode mode;

    public MDPhotoEditHelper photoEditHelper;

    public interface CustomPhotoViewListener {
    };

    public CustomPhotoView(Context context) {
        super(context);
        init();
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
     * Init
     */
    public final void init() {
        if (null == bitmapPaint) {
            bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            bitmapPaint.setFilterBitmap(true);
        }
        // strokePaint belongs to each view; style and color set here are later changed by
        // getFaceRect and onDraw.
        if (null == strokePaint) {
            strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        }
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.YELLOW);
        strokePaint.setStrokeWidth(DeviceUtil.dipToPixels(getContext(), 1));

        // A new view starts in NORMAL_MODE and draws like a plain ImageView until bindPhoto
        // switches it to FRAME_MODE.
        mode = Mode.NORMAL_MODE;
    }

    /**
     * Bind Photo to this view
     * photoEditHelper must not null otherwise will cause NullPointException
     *
     * @param photoEditHelper
     * @param bitmap
     * @param srcRect
     * @param dstMargins
     */
    public final void bindPhoto(MDPhotoEditHelper photoEditHelper, Bitmap bitmap, RectF srcRect, float[] dstMargins) {
        // ImageView only honours setImageMatrix in MATRIX scale type, so this comes before the
        // matrix is set.
        setScaleType(ScaleType.MATRIX);
        // Assigned before setImageMatrix so the overriding setImageMatrix, through getFaceRect,
        // reads this helper's detection data.
        this.photoEditHelper = photoEditHelper;
        PhotoEditHelperBase.ImageMeta imageMeta = photoEditHelper.getImageMeta();

        setImageBitmap(bitmap);
        setImageMatrix(photoEditHelper.buildMatrix(imageMeta));
        // colorEffect 1 swaps in a gray copy and 2 a sepia copy; any other value keeps the bitmap
        // as is. The casts rely on setImageBitmap having installed a BitmapDrawable.
        if (imageMeta.colorEffect == 1) {
            setImageDrawable(PhotoEditHelperBase.grayBitmap(getResources(), (BitmapDrawable) getDrawable()));
        } else if (imageMeta.colorEffect == 2) {
            setImageDrawable(PhotoEditHelperBase.sepiaBitmap(getResources(), (BitmapDrawable) getDrawable()));
        }

        setCustomPhotoViewMode(Mode.FRAME_MODE);

        // srcQuad is built at once, while dstMargins only take effect in the next onSizeChanged,
        // which builds dstQuad.
        setSrcRect(srcRect);
        setDstMargins(dstMargins);
    }

    public BaseSizeTypesHelper.SizeTypeDescription getSizeDescription() {
        return sizeDescription;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        Matrix canvasMatrix = drawMatrix;
        try {
            switch (mode) {
                case NORMAL_MODE: {
                    super.onDraw(canvas);

                    if (sizeDescription != null && viewWidth > 0 && viewHeight > 0) {
                        float bottomRatio;
                        float dpi = Math.max(sizeDescription.width, sizeDescription.height) / Math.max(viewWidth, viewHeight);
                        if (dpi > 0) {
                            bottomRatio = 1 / dpi;
                        } else {
                            bottomRatio = 1.0f;
                        }
                    }
                    break;
                }
                case FRAME_MODE:
                case EASEL_MODE: {
                    if (viewWidth != 1 && viewHeight != -1 && getDrawable() != null) {
                        // Cleared so the warp from a previous frame does not carry over.
                        canvasMatrix.reset();

                        // map the source quad onto the destination quad
                        canvasMatrix.setPolyToPoly(srcQuad, 0, dstQuad, 0, 4);
                        if (canvas.getMatrix() == null) {
                            canvas.setMatrix(canvasMatrix);
                        } else {
                            // concat keeps the transform the canvas already has and applies the
                            // warp on top of it.
                            canvas.concat(canvasMatrix);
                        }

                        // The clip is set after the warp, so its rectangle is in the same
                        // coordinates the image is drawn in.
                        if (viewWidth > 1 && viewHeight > 1) {
                            canvas.clipRect(0, 0, viewWidth, viewHeight);
                        }

                        // The drawable is drawn through the image matrix first and then through
                        // the canvas warp.
                        super.onDraw(canvas);
                    }
                    break;
                }
                default: {
                    super.onDraw(canvas);
                    break;
                }
            }

        } catch (Exception e) {
            // Any drawing exception is logged and swallowed, so the overlay below still runs and
            // drawn is still set.
            LoggerUtil.logException("exception:", e);

        }

        // The preference is read on every draw, so toggling it takes effect on the next
        // invalidate.
        PersistData data = PersistData.instance();
        boolean defaultShowFaceRectOption = PhotoEditHelperBase.getDefaultShowFaceRectOption();
        boolean isShowFaceRect = data.prefs.getBoolean("ShowFaceRectOption", defaultShowFaceRectOption);
        if (isShowFaceRect) {
            if (faceRects != null && faceRects.size() > 0) {
                // A FILL style means getFaceRect placed a corner marker and chose its color; only
                // stroked face lists are forced to yellow.
                if (strokePaint.getStyle() != Paint.Style.FILL) { // when strokePaint.getStyle doesn't fill, set color to yellow
                    strokePaint.setColor(Color.YELLOW);
                }
                // In frame and easel modes the canvas still carries the warp from above, so these
                // rectangles are warped like the image.
                for (Object obj : faceRects) {
                    RectF faceRect = (RectF) obj;
                    canvas.drawRect(faceRect, strokePaint);
                }
            }
            // faceRect and objectRect reuse the same paint, changing its color to red and then
            // green; that color persists into later draws.
            if (faceRect != null && faceRect.width() > 0 && faceRect.height() > 0) {
                strokePaint.setColor(Color.RED);
                canvas.drawRect(faceRect, strokePaint);
            }
            if (objectRect != null && objectRect.width() > 0 && objectRect.height() > 0) {
                strokePaint.setColor(Color.GREEN);
                canvas.drawRect(objectRect, strokePaint);
            }
        }
        // Set even when drawing threw.
        drawn = true;
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        viewWidth = w;
        viewHeight = h;

        float width = w;
        float height = h;

        // View corners clockwise from top-left: (0,0), (w,0), (w,h), (0,h).
        float[] dst = new float[8];

        dst[0] = 0.0f;
        dst[1] = 0.0f;

        dst[2] = width;
        dst[3] = 0.0f;

        dst[4] = width;
        dst[5] = height;

        dst[6] = 0.0f;
        dst[7] = height;

        // A fresh array of zeros; with dstMargins null it stays all zeros, so setDstMargins must
        // run before the size change. Example: w=400, h=300 and all margins 10 give (10,10),
        // (410,10), (410,310), (10,310).
        dstQuad = new float[8];
        for (int i = 0; i < 8; i++) {
            if (dstMargins != null) {
                dstQuad[i] = dst[i] + dstMargins[i];
            }
        }

    }

    public void setCustomPhotoViewMode(Mode mode) {
        this.mode = mode;
        // Frame and easel modes clear the background to transparent; NORMAL_MODE leaves the
        // background untouched.
        switch (this.mode) {
            case FRAME_MODE:
            case EASEL_MODE: {
                setBackgroundColor(Color.TRANSPARENT);
                break;
            }
            default: {
                break;
            }
        }
    }

    public void setDstMargins(float[] dstMargins) {
        this.dstMargins = dstMargins;
    }

    @Override
    public void setImageMatrix(Matrix matrix) {
        // getFaceRect maps rectangles with the helper's own buildMatrix, not with the argument, so
        // the overlays follow the helper's current image meta.
        getFaceRect();
        super.setImageMatrix(matrix);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        BitmapDrawable bmpd = (BitmapDrawable) getDrawable();
    }

    private void getFaceRect() {
        // Without a helper or bitmap object, the previous rectangles are left as they were.
        if (photoEditHelper == null || photoEditHelper.bitmapObject == null) {
            return;
        }
        final Matrix matrix = photoEditHelper.buildMatrix(photoEditHelper.getImageMeta());
        // All three are cleared before rebuilding, so results from an earlier image do not linger.
        faceRects = null;
        faceRect = null;
        objectRect = null;
        // Real face boxes are used only when the helper has both an anchor and face detection;
        // otherwise the else branch draws a corner marker.
        if (photoEditHelper.getFaceAnchor() != null && photoEditHelper.hasFaceDetection()) {
            strokePaint.setStyle(Paint.Style.STROKE);

            if (photoEditHelper.getFaceList() != null && photoEditHelper.getFaceList().size() > 0) {
                faceRects = new ArrayList<RectF>();
                // Face coordinates are fractions of the image size. Example: faceX 0.25 and
                // faceWidth 0.5 on an 800 px wide image give left 200 and right 600, before
                // mapping into view space.
                for (WDFace fc : photoEditHelper.getFaceList()) {
                    int imgWidth = photoEditHelper.bitmapObject.width;
                    int imgHeight = photoEditHelper.bitmapObject.height;

                    float left = (float) fc.faceX * imgWidth;
                    float top = (float) fc.faceY * imgHeight;
                    float right = (float) (fc.faceX * imgWidth + fc.faceWidth * imgWidth);
                    float bottom = (float) (fc.faceY * imgHeight + fc.faceHeight * imgHeight);

                    RectF m_faceRect = new RectF(left, top, right, bottom);
                    matrix.mapRect(m_faceRect);
                    faceRects.add(m_faceRect);
                }

                strokePaint.setColor(Color.YELLOW);
            }

            if (photoEditHelper.getFirstFace() != null) {
                WDFace fc = photoEditHelper.getFirstFace();
                int imgWidth = photoEditHelper.bitmapObject.width;
                int imgHeight = photoEditHelper.bitmapObject.height;
                float left = com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.a((float) fc.faceX * imgWidth,
                        DeviceUtil.dipToPixels(getContext(), 1f), 1.0f, 0.0f);
                float top = com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.a((float) fc.faceY * imgHeight,
                        DeviceUtil.dipToPixels(getContext(), 1f), 1.0f, 0.0f);
                // Right and bottom are padded by one dp plus 1 px. Example: faceX 0.25, faceWidth
                // 0.5, imgWidth 800 and a dp of 3 px give 200+400+3+1 = 604, then capped at 800.
                float right = (float) (fc.faceX * imgWidth + fc.faceWidth * imgWidth + DeviceUtil.dipToPixels(getContext(), 1f) + 1.0);
                float bottom = (float) (fc.faceY * imgHeight + fc.faceHeight * imgHeight + DeviceUtil.dipToPixels(getContext(), 1f) + 1.0);

                // keep the right and bottom edges inside the image
                right = Math.min(right, imgWidth);
                bottom = Math.min(bottom, imgHeight);

                faceRect = new RectF(left, top, right, bottom);
                matrix.mapRect(faceRect);
            }
        } else {
            // In this branch faceRects is always a non-null list, even when it stays empty.
            faceRects = new ArrayList<RectF>();
            PointF naturalCenter = photoEditHelper.getFaceAnchor();
            int imgWidth = photoEditHelper.bitmapObject.width;
            int imgHeight = photoEditHelper.bitmapObject.height;
            // With an anchor whose x and y are both not -1, a marker is added only when a
            // coordinate is -2, and it is red. A null anchor, or one with a -1 coordinate, gets a
            // yellow marker instead.
            if (naturalCenter != null && naturalCenter.x != -1 && naturalCenter.y != -1) {
                if (naturalCenter.x == -2 || naturalCenter.y == -2) {
                    strokePaint.setColor(Color.RED);
                    strokePaint.setStyle(Paint.Style.FILL);
                    // The marker covers the top-left tenth of each dimension; an 800x600 image
                    // gives (0,0,80,60), then mapped by the matrix.
                    RectF m_faceRect = new RectF(0, 0, imgWidth * 0.1f, imgHeight * 0.1f);
                    matrix.mapRect(m_faceRect);
                    faceRects.add(m_faceRect);
                }
            } else {
                strokePaint.setColor(Color.YELLOW);
                strokePaint.setStyle(Paint.Style.FILL);
                RectF m_faceRect = new RectF(0, 0, imgWidth * 0.1f, imgHeight * 0.1f);
                matrix.mapRect(m_faceRect);
                faceRects.add(m_faceRect);
            }
        }


        // The object box is computed in every branch from faceResult's total object, padded and
        // capped like the first face.
        WDObject wdObject = photoEditHelper.faceResult != null ? photoEditHelper.faceResult.getTotalObject() : null;

        if (wdObject != null) {
            int imgWidth = photoEditHelper.bitmapObject.width;
            int imgHeight = photoEditHelper.bitmapObject.height;
            float left = com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.a((float) wdObject.getX() * imgWidth,
                    DeviceUtil.dp2px(1.0f), 1.0f, 0.0f);
            float top = com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.a((float) wdObject.getY() * imgHeight,
                    DeviceUtil.dp2px(1.0f), 1.0f, 0.0f);
            float right = (float) (wdObject.getX() * imgWidth + wdObject.getWidth() * imgWidth + DeviceUtil.dp2px(1.0f) + 1.0);
            float bottom = (float) (wdObject.getY() * imgHeight + wdObject.getHeight() * imgHeight + DeviceUtil.dp2px(1.0f) + 1.0);

            // keep the right and bottom edges inside the image
            right = Math.min(right, imgWidth);
            bottom = Math.min(bottom, imgHeight);

            objectRect = new RectF(left, top, right, bottom);
            matrix.mapRect(objectRect);
        }
    }

    public void setSizeDescription(BaseSizeTypesHelper.SizeTypeDescription sizeDescription) {
        this.sizeDescription = sizeDescription;
    }

    public void setSrcRect(RectF srcRect) {
        // srcRect must not be null.
        float left = srcRect.left;
        float top = srcRect.top;
        float right = srcRect.right;
        float bottom = srcRect.bottom;

        float[] src = new float[8];

        src[0] = left;
        src[1] = top;

        src[2] = right;
        src[3] = top;

        src[4] = right;
        src[5] = bottom;

        src[6] = left;
        src[7] = bottom;

        // Example: srcRect (0,0,100,50) gives [0,0, 100,0, 100,50, 0,50], matching dstQuad's
        // corner order.
        srcQuad = src;
    }

}
