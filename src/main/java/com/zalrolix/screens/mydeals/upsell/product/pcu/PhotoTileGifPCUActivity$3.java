/*
 * Places one tile once its photo has loaded. The tile id from tileLayout gives a grid row and
 * column, which set the photo view's margins inside the grid sized by PhotoTileGifPCUActivity$1;
 * the tile back image is then stretched around it. An edit helper for a square frame is built from
 * the cart item and bound with the bitmap to each view that shows this entry. Loads from an
 * earlier session are dropped, and cancelled or failed loads are only logged.
 */
package com.zalrolix.screens.mydeals.upsell.product.pcu;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.math.MathUtil;
import com.zalrolix.common.MDCart;
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase;
import com.zalrolix.imagelib.imageloader.FPFailReason;
import com.zalrolix.imagelib.imageloader.FPSimpleImageLoadingListener;
import com.zalrolix.screens.mydeals.MDPhotoEditHelper;
import com.zalrolix.utils.ClarityUtil;
import com.zalrolix.views.CustomPhotoView;

/**
 * Photo listener for one frame entry. It places the grid photo and its tile back. For frame 0's
 * first entry and frame 3's right-column entry, it also places the first or special view and the
 * matching hand.
 */
class PhotoTileGifPCUActivity$3 extends FPSimpleImageLoadingListener {
    public final PhotoTileGifPCUActivity activity;
    public final long sessionId;
    /**
     * Row of tileLayout this entry belongs to.
     */
    public final int currentFrameIndex;
    /**
     * Position within that row; together with the frame index it selects the tile id.
     */
    public final int currentI;
    public final CustomPhotoView photoView;
    public final MDCart.MDCartItem item;

    public PhotoTileGifPCUActivity$3(PhotoTileGifPCUActivity photoTileGifPCUActivity, long sessionId, int currentFrameIndex, int currentI, CustomPhotoView photoView, MDCart.MDCartItem item) {
        this.activity = photoTileGifPCUActivity;
        this.sessionId = sessionId;
        this.currentFrameIndex = currentFrameIndex;
        this.currentI = currentI;
        this.photoView = photoView;
        this.item = item;
    }

    @Override
    public final void onLoadingCancelled(String imageUri, View view) {
        // Beyond the base class handling, only logs; the tile stays unplaced.
        super.onLoadingCancelled(imageUri, view);
        Log.d("setupImageViews", "onLoadingCancelled: " + imageUri);
    }

    @Override
    public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // Stops here when onConfigurationChanged has started a new session since this load began.
        if (this.sessionId != this.activity.sessionId) {
            return;
        }
        RectF mask = this.activity.maskInset;
        SizeF scale = this.activity.tileBackScale;
        int[][] tileLayout = this.activity.tileLayout;
        int i = this.currentFrameIndex;
        // The tile id is 0-8. id / 3 is the grid row, held in physicalX, and id % 3 is the column,
        // held in physicalY; for example, id 5 is row 1, column 2.
        int lastIndex = tileLayout[i][this.currentI];
        int physicalX = lastIndex / 3;
        int physicalY = lastIndex % 3;
        CustomPhotoView customPhotoView = this.photoView;
        FrameLayout.LayoutParams customPhotoViewLayoutParams = (FrameLayout.LayoutParams) customPhotoView.getLayoutParams();
        // left = outerMargin + column * (tile + gap), and the top starts at center.y - outerSize /
        // 2 so the three rows center on center.y. With outerMargin 93.25, tile 252.5 and gap 68,
        // column 2 starts at 93.25 + 2 * 320.5, which rounds to 734.
        customPhotoViewLayoutParams.leftMargin = MathUtil.mathRound2Int(this.activity.outerMargin + ((float) physicalY * (this.activity.photoTileSize + this.activity.tileMargin)));
        customPhotoViewLayoutParams.topMargin = MathUtil.mathRound2Int((this.activity.center.y - this.activity.outerSize / 2.0f) + ((float) physicalX * (this.activity.photoTileSize + this.activity.tileMargin)));
        customPhotoViewLayoutParams.width = MathUtil.mathRound2Int(this.activity.photoTileSize);
        customPhotoViewLayoutParams.height = MathUtil.mathRound2Int(this.activity.photoTileSize);
        customPhotoView.setLayoutParams(customPhotoViewLayoutParams);
        ClarityUtil.maskViewClarity(customPhotoView);
        Log.d("PhotoBookGifPCUActivity", "setupImageItem: frame index = " + i);
        if (i == 0 && this.currentI == 0) {
            // The first view gets its own params object copied from the grid view's, so later
            // changes to either do not move the other.
            FrameLayout.LayoutParams firstLayoutParams = new FrameLayout.LayoutParams(customPhotoViewLayoutParams.width, customPhotoViewLayoutParams.height);
            firstLayoutParams.width = customPhotoViewLayoutParams.width;
            firstLayoutParams.height = customPhotoViewLayoutParams.height;
            firstLayoutParams.leftMargin = customPhotoViewLayoutParams.leftMargin;
            firstLayoutParams.topMargin = customPhotoViewLayoutParams.topMargin;
            this.activity.firstPhotoView.setLayoutParams(firstLayoutParams);
            Log.d("PhotoBookGifPCUActivity", "setupImageItem: frame index = 0");
            FrameLayout.LayoutParams handParams = (FrameLayout.LayoutParams) this.activity.leftHandView.getLayoutParams();
            // The hand sits offset.width tiles left of and offset.height tiles above the photo's
            // corner. With a 195 px tile and the default left-hand values, it starts about 71 px
            // left and 28 px up and measures about 356 x 628.
            handParams.leftMargin = MathUtil.mathRound2Int((float) customPhotoViewLayoutParams.leftMargin - this.activity.photoTileSize * this.activity.leftHandOffset.width);
            handParams.topMargin = MathUtil.mathRound2Int((float) customPhotoViewLayoutParams.topMargin - this.activity.photoTileSize * this.activity.leftHandOffset.height);
            handParams.width = MathUtil.mathRound2Int(this.activity.photoTileSize * this.activity.leftHandSize.width);
            handParams.height = MathUtil.mathRound2Int(this.activity.photoTileSize * this.activity.leftHandSize.height);
            this.activity.leftHandView.setLayoutParams(handParams);
            this.activity.leftHandView.setImageResource(this.activity.leftHandRes);
        } else if (i == 3 && physicalY == 2) {
            // The special view is given the grid view's own params object, not a copy, and is
            // tilted one degree counterclockwise.
            this.activity.specialPhotoView.setLayoutParams(customPhotoViewLayoutParams);
            this.activity.specialPhotoView.setRotation(-1);
            FrameLayout.LayoutParams handParams = (FrameLayout.LayoutParams) this.activity.rightHandView.getLayoutParams();
            handParams.leftMargin = MathUtil.mathRound2Int((float) customPhotoViewLayoutParams.leftMargin - this.activity.photoTileSize * this.activity.rightHandOffset.width);
            handParams.topMargin = MathUtil.mathRound2Int((float) customPhotoViewLayoutParams.topMargin - this.activity.photoTileSize * this.activity.rightHandOffset.height);
            handParams.width = MathUtil.mathRound2Int(this.activity.photoTileSize * this.activity.rightHandSize.width);
            handParams.height = MathUtil.mathRound2Int(this.activity.photoTileSize * this.activity.rightHandSize.height);
            // With LEFT | TOP gravity, the margins are measured from the frame's top-left corner.
            handParams.gravity = Gravity.LEFT | Gravity.TOP;
            this.activity.rightHandView.setLayoutParams(handParams);
            this.activity.rightHandView.setImageResource(this.activity.rightHandRes);
        }
        // The tile back is tileBackScale times the tile size and is shifted up and left by
        // maskInset fractions of its own size. For a 195 px tile it is 222 x 216 px and starts
        // about 6 px left of and 8 px above the photo.
        FrameLayout.LayoutParams tileParams = (FrameLayout.LayoutParams) this.activity.tileBackViews[tileLayout[i][this.currentI]].getLayoutParams();
        tileParams.width = MathUtil.mathRound2Int(this.activity.photoTileSize * scale.width);
        tileParams.height = MathUtil.mathRound2Int(this.activity.photoTileSize * scale.height);
        tileParams.leftMargin = MathUtil.mathRound2Int((float) customPhotoViewLayoutParams.leftMargin - mask.left * (float) tileParams.width);
        tileParams.topMargin = MathUtil.mathRound2Int((float) customPhotoViewLayoutParams.topMargin - mask.top * (float) tileParams.height);
        this.activity.tileBackViews[tileLayout[i][this.currentI]].setLayoutParams(tileParams);
        this.activity.tileBackViews[tileLayout[i][this.currentI]].setScaleType(ImageView.ScaleType.FIT_XY);
        this.activity.tileBackViews[tileLayout[i][this.currentI]].setImageResource(this.activity.tileBackRes);
        float[] customTransformData = new float[8];
        // Square "1x1" helper whose view and frame sizes are both the tile size, described with
        // the loaded bitmap's width and height.
        MDPhotoEditHelper editHelper = this.item.createEditHelperWithFrame("1x1", new SizeF(customPhotoViewLayoutParams.width, customPhotoViewLayoutParams.height), new SizeF(customPhotoViewLayoutParams.width, customPhotoViewLayoutParams.height), new PhotoEditHelperBase.BitmapObject(loadedImage.getWidth(), loadedImage.getHeight(), 4));
        this.item.getCountKeys();
        // When the item has count keys, the orientation from the first key's meta replaces the
        // helper's; a null meta leaves the helper's orientation unchanged.
        if (this.item.getCountKeys().size() > 0) {
            PhotoEditHelperBase.ImageMeta meta = this.item.getMeta(this.item.getCountKeys().get(0));
            if (meta != null) {
                editHelper.getImageMeta().orientation = meta.orientation;
            }
        }

        // The same helper, bitmap and zero-filled eight-value transform are bound to the grid view
        // and, for the two special entries, to the first or special view, so both show the same
        // content.
        customPhotoView.bindPhoto(editHelper, loadedImage, new RectF(0, 0, customPhotoViewLayoutParams.width, customPhotoViewLayoutParams.height), customTransformData);
        if (i == 0 && this.currentI == 0) {
            this.activity.firstPhotoView.bindPhoto(editHelper, loadedImage, new RectF(0, 0, customPhotoViewLayoutParams.width, customPhotoViewLayoutParams.height), customTransformData);
        } else if (i == 3 && physicalY == 2) {
            this.activity.specialPhotoView.bindPhoto(editHelper, loadedImage, new RectF(0, 0, customPhotoViewLayoutParams.width, customPhotoViewLayoutParams.height), customTransformData);
        }
    }

    @Override
    public final void onLoadingFailed(String imageUri, View view, FPFailReason failReason) {
        // Only adds a log entry; no fallback image is bound here.
        super.onLoadingFailed(imageUri, view, failReason);
        Log.d("setupImageViews", "onLoadingFailed: " + failReason);
    }
}
