/*
 * Shows a photo warped so the four corners of a source rectangle land on the view's corners, each
 * shifted by its own margin, and can overlay face and object boxes. setupFrameView installs the
 * edit helper, bitmap, edit matrix and color conversion, then sets frame mode, the source
 * rectangle and the margins. onSizeChanged and setDstMargins keep the shifted corners in
 * mappedPoints, which onDraw pairs with srcPoints. Each setImageMatrix call first rebuilds the
 * boxes, which onDraw draws only while the ShowFaceRectOption preference is on.
 */
package com.zalrolix.swbusiness.components.categories.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.alnoro.wrenda.commonlibrary.data.PersistData;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.fplib.mode.WDFace;
import com.zalrolix.fplib.mode.WDObject;
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase;
import com.zalrolix.swbusiness.utils.MDBasePhotoEditHelper;

import java.util.ArrayList;

public class CustomPhotoView extends AppCompatImageView {
    /**
     * Shared by all instances and created once, by the first instance whose initPaints runs, with
     * bitmap filtering enabled.
     */
    public static Paint filterPaint;
    public Mode mode;

    public MDBasePhotoEditHelper photoEditHelper;
    /**
     * Eight floats: x,y pairs for the top-left, top-right, bottom-right and bottom-left corners,
     * the order setSrcRect writes and viewPoints repeats so setPolyToPoly pairs them.
     */
    public float[] srcPoints;
    /**
     * Per-corner offsets added element by element to viewPoints; it must hold at least eight
     * values, and while it is null mappedPoints stays all zeros.
     */
    public float[] dstMargins;

    public final Matrix matrix;
    /**
     * Both sizes are -1 until the first onSizeChanged; setDstMargins takes a viewHeight of -1 to
     * mean the view is not laid out yet.
     */
    public int viewWidth;
    public int viewHeight;
    public float[] viewPoints;
    public float[] mappedPoints;

    public CustomPhotoView(Context context) {
        super(context, null);
        // All three constructors start with empty arrays and sizes of -1 until setSrcRect,
        // setDstMargins and layout fill them.
        this.srcPoints = new float[0];
        this.viewPoints = new float[0];
        this.mappedPoints = new float[0];
        this.matrix = new Matrix();
        this.viewWidth = -1;
        this.viewHeight = -1;
        this.initPaints();
    }

    public CustomPhotoView(final Context context, final AttributeSet set) {
        super(context, set);
        this.srcPoints = new float[0];
        this.viewPoints = new float[0];
        this.mappedPoints = new float[0];
        this.matrix = new Matrix();
        this.viewWidth = -1;
        this.viewHeight = -1;
        this.initPaints();
    }

    public CustomPhotoView(final Context context, final AttributeSet set, final int n) {
        super(context, set, n);
        this.srcPoints = new float[0];
        this.viewPoints = new float[0];
        this.mappedPoints = new float[0];
        this.matrix = new Matrix();
        this.viewWidth = -1;
        this.viewHeight = -1;
        this.initPaints();
    }

    public final void initPaints() {
        if (CustomPhotoView.filterPaint == null) {
            (CustomPhotoView.filterPaint = new Paint(Paint.ANTI_ALIAS_FLAG)).setFilterBitmap(true);
        }
        if (this.facePaint == null) {
            this.facePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        }
        // Style is reset to STROKE on every call because getFaceRect can switch the face paint to
        // FILL; the stroke is one dip wide.
        this.facePaint.setStyle(Paint.Style.STROKE);
        this.facePaint.setColor(-256);
        this.facePaint.setStrokeWidth((float) DeviceUtil.dipToPixels(this.getContext(), 1.0f));
        this.mode = Mode.NORMAL_MODE;
    }

    public final void setupFrameView(MDBasePhotoEditHelper photoEditHelper, Bitmap bitmap, RectF srcRect, float[] dstMargins) {
        this.setScaleType(ImageView.ScaleType.MATRIX);
        // Assigned before setImageMatrix below, since that call runs getFaceRect, which reads this
        // helper.
        this.photoEditHelper = photoEditHelper;
        final PhotoEditHelperBase.ImageMeta imageMeta = photoEditHelper.imageMeta;
        this.setImageBitmap(bitmap);
        final Matrix bitmapEditOperationsMatrix = photoEditHelper.buildMatrix(imageMeta);
        this.setImageMatrix(bitmapEditOperationsMatrix);
        final int colorMode = imageMeta.colorMode;
        // Mode 1 swaps in a gray copy and mode 2 a sepia copy; other values keep the colors. The
        // cast relies on the BitmapDrawable set just above.
        if (colorMode == 1) {
            this.setImageDrawable(PhotoEditHelperBase.grayBitmap(this.getResources(), (BitmapDrawable) this.getDrawable()));
        }
        else if (colorMode == 2) {
            this.setImageDrawable(PhotoEditHelperBase.sepiaBitmap(this.getResources(), (BitmapDrawable) this.getDrawable()));
        }
        this.setCustomPhotoViewMode(Mode.FRAME_MODE);
        this.setSrcRect(srcRect);
        // A view that is already laid out maps its corners by the new margins at once; otherwise
        // onSizeChanged maps them.
        this.setDstMargins(dstMargins);
    }

    @Override
    public void setImageBitmap(final Bitmap imageBitmap) {
        super.setImageBitmap(imageBitmap);
        final BitmapDrawable bitmapDrawable = (BitmapDrawable) this.getDrawable();
    }

    @Override
    public final void onSizeChanged(final int viewWidth, final int viewHeight, final int oldWidth, final int oldHeight) {
        super.onSizeChanged(viewWidth, viewHeight, oldWidth, oldHeight);
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        final float width = (float) viewWidth;
        final float height = (float) viewHeight;
        // Corners in the order srcPoints uses. Example: a 400 by 300 view with margins
        // {10,5,-10,5,-10,-5,10,-5} gives mapped corners (10,5), (390,5), (390,295) and (10,295).
        this.viewPoints = new float[] { 0.0f, 0.0f, width, 0.0f, width, height, 0.0f, height };
        this.mappedPoints = new float[8];
        for (int i = 0; i < this.viewPoints.length; ++i) {
            if (this.dstMargins != null) {
                this.mappedPoints[i] = this.viewPoints[i] + this.dstMargins[i];
            }
        }
    }

    public void setCustomPhotoViewMode(final Mode mode) {
        this.mode = mode;
        // The check uses ordinal numbers, so it follows the declaration order of Mode: 0 is
        // FRAME_MODE and 1 is EASEL_MODE, and reordering the enum changes which modes clear.
        final int n = this.mode.ordinal();
        // Only the frame and easel modes clear the background
        if (n != 0 && n != 1) {
            return;
        }
        this.setBackgroundColor(0);
    }

    public void setSrcRect(final RectF rectF) {
        this.srcPoints = new float[] { rectF.left, rectF.top, rectF.right, rectF.top, rectF.right, rectF.bottom, rectF.left, rectF.bottom };
    }

    public void setDstMargins(final float[] dstMargins) {
        this.dstMargins = dstMargins;
        // Calling onSizeChanged with unchanged sizes recomputes mappedPoints from the new margins
        // and also passes through super.onSizeChanged.
        if (this.viewHeight != -1) {
            this.onSizeChanged(this.viewWidth, this.viewHeight, this.viewWidth, this.viewHeight);
        }
    }

    @Override
    public final void onDraw(final Canvas canvas) {
        final Matrix matrix = this.matrix;
        try {
            switch (this.mode) {
                case FRAME_MODE:
                case EASEL_MODE: {
                    if (this.viewWidth == 1 || this.viewHeight == -1 || this.getDrawable() == null) {
                        break;
                    }
                    matrix.reset();
                    // Maps the four source corners onto the four mapped corners as a perspective
                    // warp. Example: source corners (0,0) to (100,100) onto a 200 by 200 view with
                    // zero margins give a uniform scale of 2.
                    matrix.setPolyToPoly(this.srcPoints, 0, this.mappedPoints, 0, 4);
                    if (canvas.getMatrix() == null) {
                        canvas.setMatrix(matrix);
                    }
                    else {
                        // Concatenating keeps whatever transform the canvas already has; nothing
                        // saves or restores the canvas, so the overlay drawn below passes through
                        // the same warp and clip.
                        canvas.concat(matrix);
                    }
                    if (this.viewWidth > 1 && this.viewHeight > 1) {
                        // The clip is set after the warp, so this rectangle is in source
                        // coordinates rather than view pixels.
                        canvas.clipRect(0, 0, this.viewWidth, this.viewHeight);
                    }
                    // ImageView.onDraw then applies the image matrix inside this warp, so each
                    // drawable pixel goes through the edit matrix first and the warp second.
                    super.onDraw(canvas);
                    break;
                }
                default: {
                    super.onDraw(canvas);
                    break;
                }
            }
        }
        catch (Exception ex) {
            // Drawing failures are logged, not thrown, and the overlay step below still runs.
            LoggerUtil.logException("exception:", ex);
        }
        final PersistData instance = PersistData.instance();
        final boolean defaultShowFaceRectOption = PhotoEditHelperBase.getDefaultShowFaceRectOption();
        final String s = "ShowFaceRectOption";
        if (!instance.prefs.getBoolean(s, defaultShowFaceRectOption)) {
            return;
        }
        if (this.faceRects != null && this.faceRects.size() > 0) {
            // A FILL style means getFaceRect already chose the marker color, so only stroke boxes
            // get their color reset here.
            if (this.facePaint.getStyle() != Paint.Style.FILL) {
                this.facePaint.setColor(-256);
            }
            for (final RectF rectF : (ArrayList<RectF>) this.faceRects) {
                canvas.drawRect(rectF, this.facePaint);
            }
        }
        if (this.faceRect != null && this.faceRect.width() > 0.0f && this.faceRect.height() > 0.0f) {
            this.facePaint.setColor(-65536);
            canvas.drawRect(this.faceRect, this.facePaint);
        }
        if (this.objectRect != null && this.objectRect.width() > 0.0f && this.objectRect.height() > 0.0f) {
            this.facePaint.setColor(-16711936);
            canvas.drawRect(this.objectRect, this.facePaint);
        }
    }

    public ArrayList faceRects = null;
    public WDFace face = null;
    public RectF faceRect = null;
    public RectF objectRect = null;
    public Paint facePaint;
    /**
     * Converts detection results, given as fractions of the bitmap size, into bitmap pixels and
     * maps them through the helper's edit matrix. Example: faceX 0.25 and faceWidth 0.5 on an
     * 800-pixel-wide bitmap give left 200 and right 600 before mapping. Without a helper or bitmap
     * object nothing is reset, so earlier boxes stay.
     */
    private void getFaceRect() {
        if (this.photoEditHelper != null && this.photoEditHelper.bitmapObject != null) {

            final Matrix buildMatrix = this.photoEditHelper.buildMatrix(this.photoEditHelper.imageMeta);

            this.faceRects = null;
            this.faceRect = null;
            this.objectRect = null;
            if (this.photoEditHelper.getFaceAnchor() != null && this.photoEditHelper.faceDetected) {
                this.facePaint.setStyle(Paint.Style.STROKE);
                if (this.photoEditHelper.getFaceList() != null && this.photoEditHelper.getFaceList().size() > 0) {
                    this.faceRects = new ArrayList();
                    for (final WDFace face : this.photoEditHelper.getFaceList()) {
                        final int bitmapWidth = this.photoEditHelper.bitmapObject.width;
                        final int bitmapHeight = this.photoEditHelper.bitmapObject.height;
                        final RectF rectF = new RectF((float) face.faceX * bitmapWidth, (float) face.faceY * bitmapHeight, (float)(face.faceWidth * bitmapWidth + face.faceX * bitmapWidth), (float)(face.faceHeight * bitmapHeight + face.faceY * bitmapHeight));
                        buildMatrix.mapRect(rectF);
                        this.faceRects.add(rectF);
                    }
                    this.facePaint.setColor(-256);
                }
                if (this.photoEditHelper.getFirstFace() != null) {
                    this.face = this.photoEditHelper.getFirstFace();
                    final int bitmapWidth = this.photoEditHelper.bitmapObject.width;
                    final int bitmapHeight = this.photoEditHelper.bitmapObject.height;
                    final float left = com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.a((float) this.face.faceX * (float) bitmapWidth, DeviceUtil.dipToPixels(this.getContext(), 1.0f), 1.0f, 0.0f);
                    final float top = com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.a((float) this.face.faceY * (float) bitmapHeight, DeviceUtil.dipToPixels(this.getContext(), 1.0f), 1.0f, 0.0f);
                    // Right and bottom grow by one dip plus one pixel and are capped at the bitmap
                    // size: faceX 0.9 with faceWidth 0.2 on a 1000-pixel-wide bitmap caps right at
                    // 1000.
                    final float right = Math.min((float)(this.face.faceX * bitmapWidth + this.face.faceWidth * bitmapWidth + DeviceUtil.dipToPixels(this.getContext(), 1.0f) + 1.0), (float) bitmapWidth);
                    final float bottom = Math.min((float)(this.face.faceHeight * bitmapHeight + this.face.faceY * bitmapHeight + DeviceUtil.dipToPixels(this.getContext(), 1.0f) + 1.0), (float) bitmapHeight);
                    this.faceRect = new RectF(left, top, right, bottom);
                    buildMatrix.mapRect(this.faceRect);
                }
            }
            else {
                this.faceRects = new ArrayList();
                final PointF focusPoint = this.photoEditHelper.getFaceAnchor();
                final int bitmapWidth = this.photoEditHelper.bitmapObject.width;
                final int bitmapHeight = this.photoEditHelper.bitmapObject.height;
                if (focusPoint != null && focusPoint.x != -1.0f && focusPoint.y != -1.0f) {
                    // Among anchors with no -1 coordinate, only an x or y of -2 gets a marker,
                    // filled and in the first-face box color; any other anchor leaves faceRects
                    // empty.
                    if (focusPoint.x == -2.0f || focusPoint.y == -2.0f) {
                        this.facePaint.setColor(-65536);
                        this.facePaint.setStyle(Paint.Style.FILL);
                        final RectF rectF2 = new RectF(0.0f, 0.0f, 0.1f * bitmapWidth, 0.1f * bitmapHeight);
                        buildMatrix.mapRect(rectF2);
                        this.faceRects.add(rectF2);
                    }
                }
                else {
                    // A null anchor, or one with an x or y of -1, gets a filled marker in the
                    // face-list color.
                    this.facePaint.setColor(-256);
                    this.facePaint.setStyle(Paint.Style.FILL);
                    // The marker covers a tenth of each side from the top-left corner: on a 1000
                    // by 800 bitmap it spans 0,0 to 100,80 before mapping.
                    final RectF rectF3 = new RectF(0.0f, 0.0f, 0.1f * bitmapWidth, 0.1f * bitmapHeight);
                    buildMatrix.mapRect(rectF3);
                    this.faceRects.add(rectF3);
                }
            }
            final WDObject object = this.photoEditHelper.faceResult != null ? this.photoEditHelper.faceResult.getTotalObject() : null;
            if (object != null) {
                final int bitmapWidth = this.photoEditHelper.bitmapObject.width;
                final int bitmapHeight = this.photoEditHelper.bitmapObject.height;
                final float left = com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.a((float) object.getX() * (float) bitmapWidth, DeviceUtil.dp2px(1.0f), 1.0f, 0.0f);
                final float top = com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.a((float) object.getY() * (float) bitmapHeight, DeviceUtil.dp2px(1.0f), 1.0f, 0.0f);
                final float right = Math.min((float)(object.getWidth() * bitmapWidth + object.getX() * bitmapWidth + DeviceUtil.dp2px(1.0f) + 1.0), (float) bitmapWidth);
                final float bottom = Math.min((float)(object.getHeight() * bitmapHeight + object.getY() * bitmapHeight + DeviceUtil.dp2px(1.0f) + 1.0), (float) bitmapHeight);
                this.objectRect = new RectF(left, top, right, bottom);
                buildMatrix.mapRect(this.objectRect);
            }

        }
    }

    @Override
    public void setImageMatrix(final Matrix matrix) {
        // Boxes are rebuilt from the helper's own matrix, not from the argument, before the view
        // applies it; while the helper or its bitmap object is null this does nothing.
        this.getFaceRect();
        super.setImageMatrix(matrix);
    }

    public enum Mode
    {
        FRAME_MODE,
        EASEL_MODE,
        NORMAL_MODE;
    }

    public interface CustomPhotoViewListener
    {
    }
}
