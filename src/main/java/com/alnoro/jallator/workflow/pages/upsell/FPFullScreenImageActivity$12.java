/*
 * Once the product photo has loaded, sizes the photo view around the target rect plus the first
 * SKU's safe area, builds an upsell edit helper and puts the view in frame mode. When sourceScreen
 * is 15, it also fills pieceFrameLayout with one whole-image view and one cropped piece per
 * template anchor point. A null bitmap does nothing.
 */
package com.alnoro.jallator.workflow.pages.upsell;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.widget.FrameLayout;

import com.alnoro.jallator.Cart;
import com.alnoro.jallator.workflow.pages.edit.UpsellPhotoEditHelper;
import com.alnoro.jallator.workflow.pages.selectsize.CustomPhotoView;
import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase;
import com.zalrolix.imagelib.imageloader.FPSimpleImageLoadingListener;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;
import com.zalrolix.screens.mydeals.upsell.base.BaseSizeTypesHelper;
import com.zalrolix.screens.mydeals.upsell.template.PhotoFrameTemplate;

class FPFullScreenImageActivity$12 extends FPSimpleImageLoadingListener {
    public final FPFullScreenImageActivity activity;
    public final float angle;
    public final Cart.CartItem cartItem;
    public final CustomPhotoView customPhotoView;
    /**
     * Unscaled insets; each entry is multiplied by scale before it reaches setupFrameMode.
     */
    public final int[] margins;
    public final Rect rect;
    public final float scale;

    public FPFullScreenImageActivity$12(float scale, float angle, Rect rect, Cart.CartItem cartItem, CustomPhotoView customPhotoView, FPFullScreenImageActivity activity, int[] margins) {
        this.activity = activity;
        this.rect = rect;
        this.customPhotoView = customPhotoView;
        this.scale = scale;
        this.cartItem = cartItem;
        this.margins = margins;
        this.angle = angle;
    }

    @Override
    public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        if (loadedImage != null) {
            // Only the first SKU is read, and Float.parseFloat throws on a width or height that is
            // not a number, which nothing here catches.
            MDProductFactory.MDSKUInfo skuInfo = UpsellManager.getInstance().productInfo.getSkus().get(0);
            float width = Float.parseFloat(skuInfo.getWidth());
            float height = Float.parseFloat(skuInfo.getHeight());
            float puzzleSafeAreaW = (float) skuInfo.getSafeAreaWidth();
            float puzzleSafeAreaH = (float) skuInfo.getSafeAreaHeight();
            // The offsets are doubled, and later half of each goes on either side of the rect, so
            // the view grows by this full amount.
            float puzzleSafeAreaX = (float) (2.0d * skuInfo.getSafeAreaX());
            float puzzleSafeAreaY = (float) (2.0d * skuInfo.getSafeAreaY());
            // If the rect and the safe area differ in orientation, the safe-area size, offsets and
            // SKU size are all swapped. For example, a 300x200 rect with a 100x150 safe area makes
            // it 150x100. A square rect never swaps.
            if ((this.rect.width() > this.rect.height() && puzzleSafeAreaW < puzzleSafeAreaH) || (this.rect.width() < this.rect.height() && puzzleSafeAreaW > puzzleSafeAreaH)) {
                float temp = puzzleSafeAreaW;
                puzzleSafeAreaW = puzzleSafeAreaH;
                puzzleSafeAreaH = temp;
                temp = puzzleSafeAreaX;
                puzzleSafeAreaX = puzzleSafeAreaY;
                puzzleSafeAreaY = temp;
                float tempd = height;
                height = width;
                width = tempd;
            }
            // Converts the doubled offset into rect units, and a zero safe-area side gives 0
            // instead of dividing by zero. Example: rect width 300, safe width 150 and doubled X
            // 10 give 300/150*10 = 20.
            float safeAreaX = puzzleSafeAreaW == 0.0f ? 0.0f : (((float) this.rect.width()) / puzzleSafeAreaW) * puzzleSafeAreaX;
            float safeAreaY = puzzleSafeAreaH == 0.0f ? 0.0f : (((float) this.rect.height()) / puzzleSafeAreaH) * puzzleSafeAreaY;
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.customPhotoView.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            }
            // The view is widened by the offset and moved left and up by half of it, so it stays
            // centred on the rect. With width 300, left 50, safeAreaX 20 and scale 2, this gives
            // width 640 and leftMargin (50-10)*2 = 80.
            layoutParams.width = (int) ((((float) this.rect.width()) + safeAreaX) * this.scale);
            layoutParams.height = (int) ((((float) this.rect.height()) + safeAreaY) * this.scale);
            layoutParams.leftMargin = (int) ((((float) this.rect.left) - safeAreaX / 2.0f) * this.scale);
            layoutParams.topMargin = (int) ((((float) this.rect.top) - safeAreaY / 2.0f) * this.scale);
            this.customPhotoView.setLayoutParams(layoutParams);
            BaseSizeTypesHelper.SizeTypeDescription sizeDescription = BaseSizeTypesHelper.createSizeDescription(skuInfo.getSizeLabel(), (int) (height * width), Math.round(width), Math.round(height), width, height, 105);
            float descriptionWidth = sizeDescription.width;
            float sizeHeight = sizeDescription.height;
            // For journal, ornament and wooden-heart products the helper's first size is the
            // laid-out view size; for others it is the size description's width and height.
            UpsellPhotoEditHelper editHelper = (UpsellManager.getInstance().productInfo.getUpsellType() == MD_UPSELL_TYPE.JOURNAL || UpsellManager.getInstance().productInfo.getUpsellType() == MD_UPSELL_TYPE.ORNAMENT || UpsellManager.getInstance().productInfo.getUpsellType() == MD_UPSELL_TYPE.WOODENHEART) ? this.cartItem.createUpsellEditHelper(sizeDescription.name, new SizeF((float) layoutParams.width, (float) layoutParams.height), new SizeF((float) layoutParams.width, (float) layoutParams.height), new PhotoEditHelperBase.BitmapObject(loadedImage.getWidth(), loadedImage.getHeight(), 4)) : this.cartItem.createUpsellEditHelper(sizeDescription.name, new SizeF(descriptionWidth, sizeHeight), new SizeF((float) layoutParams.width, (float) layoutParams.height), new PhotoEditHelperBase.BitmapObject(loadedImage.getWidth(), loadedImage.getHeight(), 4));
            float[] scaledMargins = new float[this.margins.length];
            for (int i = 0; i < this.margins.length; i++) {
                scaledMargins[i] = ((float) this.margins[i]) * this.scale;
            }
            this.customPhotoView.setupFrameMode(editHelper, loadedImage, new RectF(0.0f, 0.0f, (float) layoutParams.width, (float) layoutParams.height), this.angle, scaledMargins);
            if (this.activity.sourceScreen == 15) {
                PointF offset = new PointF(safeAreaX, safeAreaY);
                this.activity.pieceFrameLayout.setVisibility(View.VISIBLE);
                // This first piece view, placed in cellRects[0], shows the whole loaded image with
                // the safe-area offset and zero insets.
                CustomPhotoView photoView = new CustomPhotoView(this.activity);
                this.activity.pieceFrameLayout.addView(photoView);
                FPFullScreenImageActivity.layoutPhotoView(this.cartItem, photoView, this.scale, this.activity.cellRects[0], new int[]{0, 0, 0, 0, 0, 0, 0, 0}, FPFullScreenImageActivity.sideOffsets[0], offset, loadedImage, false);
                PhotoEditHelperBase.ImageMeta meta = editHelper.imageMeta;
                Matrix matrix = new Matrix(editHelper.buildMatrix(meta));
                // Subtracting the scaled safe area and dividing by meta.scale turns view pixels
                // into image pixels. For example, width 640, offset 20, scale 2 and meta.scale 2
                // give 300. The width and height are read from activity.photoView.
                int dstWidth = (int) ((this.activity.photoView.getLayoutParams().width - offset.x * this.scale) / meta.scale);
                int dstHeight = (int) ((this.activity.photoView.getLayoutParams().height - offset.y * this.scale) / meta.scale);
                // The crop origin is the edit offset minus half the scaled safe area, in image
                // pixels, and Math.abs keeps it non-negative.
                int x = (int) Math.abs((meta.offsetX - offset.x * this.scale / 2.0f) / meta.scale);
                int y = (int) Math.abs((meta.offsetY - offset.y * this.scale / 2.0f) / meta.scale);
                // size is clamped against the reset origin
                if (x >= loadedImage.getWidth()) {
                    x = 0;
                }
                if (y >= loadedImage.getHeight()) {
                    y = 0;
                }
                if (x + dstWidth > loadedImage.getWidth()) {
                    dstWidth = loadedImage.getWidth() - x;
                }
                if (y + dstHeight > loadedImage.getHeight()) {
                    dstHeight = loadedImage.getHeight() - y;
                }
                // The helper's matrix is applied with filtering, and this bitmap is the source for
                // every piece below.
                Bitmap bitmap = Bitmap.createBitmap(loadedImage, x, y, dstWidth, dstHeight, matrix, true);
                // Template rect 2 is the reference: its size minus the matching puzzle width and
                // height is the leftover space used to centre each piece.
                float biggestItemWidth = PhotoFrameTemplate.puzzleRects[2].width() - PhotoFrameTemplate.puzzleWidths[2];
                float biggestItemHeight = PhotoFrameTemplate.puzzleRects[2].height() - PhotoFrameTemplate.puzzleHeights[2];
                float safeWidth = PhotoFrameTemplate.anchorPoint.x;
                float safeHeight = PhotoFrameTemplate.anchorPoint.y;
                // This local scale hides the field and maps template units to pixels of the
                // cropped bitmap.
                float scale = ((float) bitmap.getWidth()) / PhotoFrameTemplate.puzzleRects[2].width();
                // The loop starts at 1 because slot 0 holds the whole-image view, so cellRects and
                // sideOffsets need at least anchorPoints.length + 1 entries.
                for (int i = 1; i <= PhotoFrameTemplate.anchorPoints.length; i++) {
                    float morePWidth = PhotoFrameTemplate.anchorPoints[i - 1].x;
                    float morePHeight = PhotoFrameTemplate.anchorPoints[i - 1].y;
                    int cWidth = (int) (safeWidth * scale);
                    int cHeight = (int) (safeHeight * scale);
                    // Each piece starts at its anchor plus half the leftover space. Example:
                    // anchor 10, leftover 40, safe width 20 and scale 2 give (10+10)*2 = 40.
                    int cLeft = (int) Math.abs(((morePWidth + ((biggestItemWidth - safeWidth) / 2.0f)) * scale) + 0.0f);
                    int cTop = (int) Math.abs(((morePHeight + ((biggestItemHeight - safeHeight) / 2.0f)) * scale) + 0.0f);
                    // Origins at or past the edge are reset to 0 first. The crop is then
                    // trimmed to the bitmap, in the same order as the outer crop.
                    if (cLeft >= bitmap.getWidth()) {
                        cLeft = 0;
                    }
                    if (cTop >= bitmap.getHeight()) {
                        cTop = 0;
                    }
                    if (cLeft + cWidth > bitmap.getWidth()) {
                        cWidth = bitmap.getWidth() - cLeft;
                    }
                    if (cTop + cHeight > bitmap.getHeight()) {
                        cHeight = bitmap.getHeight() - cTop;
                    }
                    Bitmap pieceBitmap = Bitmap.createBitmap(bitmap, cLeft, cTop, cWidth, cHeight);
                    photoView = new CustomPhotoView(this.activity);
                    this.activity.pieceFrameLayout.addView(photoView);
                    // Pieces get a zero offset and true as the last argument, unlike the
                    // whole-image view.
                    FPFullScreenImageActivity.layoutPhotoView(this.cartItem, photoView, this.scale, this.activity.cellRects[i], new int[]{0, 0, 0, 0, 0, 0, 0, 0}, FPFullScreenImageActivity.sideOffsets[i], new PointF(0.0f, 0.0f), pieceBitmap, true);
                }
            }
        }
    }
}
