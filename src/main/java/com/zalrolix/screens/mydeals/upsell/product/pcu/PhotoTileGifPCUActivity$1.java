/*
 * Handles the finished banner load for the tile screen. It shows the banner at full screen width
 * under its top margin. It then derives the grid's outer size, side margin, tile size and gap from
 * the screen size and the activity's ratios, and writes them back onto the activity. If the load
 * still belongs to the activity's current session, it assigns cart items to tile ids and starts
 * one photo load per frame entry. Each of those loads is handled by a PhotoTileGifPCUActivity$3
 * listener that reads the sizes written here. The personalize button is made visible at the end
 * whether or not the session matched.
 */
package com.zalrolix.screens.mydeals.upsell.product.pcu;

import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil;
import com.alnoro.wrenda.commonlibrary.tools.math.MathUtil;
import com.zalrolix.common.MDCart;
import com.zalrolix.imagelib.imageloader.FPImageLoader;
import com.zalrolix.imagelib.imageloader.FPImageSize;
import com.zalrolix.imagelib.imageloader.FPSimpleImageLoadingListener;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.base.MDBasePCUActivity;
import com.zalrolix.views.CustomPhotoView;

import java.util.ArrayList;
import java.util.List;

class PhotoTileGifPCUActivity$1 extends FPSimpleImageLoadingListener {

    public final PhotoTileGifPCUActivity activity;

    /**
     * Session stamp taken when the banner load started. It is compared with the activity's stamp,
     * which onConfigurationChanged replaces, so a load begun for an earlier layout places no
     * photos.
     */
    public final long sessionId;

    public PhotoTileGifPCUActivity$1(PhotoTileGifPCUActivity activity, long sessionId) {
        this.activity = activity;
        this.sessionId = sessionId;
    }

    /**
     * Every size computed here is stored on the activity, because the $3 listeners started below
     * read outerMargin, outerSize, photoTileSize, tileMargin and center when their photos arrive.
     */
    @Override
    public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        int[][] tileLayout = this.activity.tileLayout;
        float buttonContainerHeight = this.activity.buttonContainerHeight;
        this.activity.bannerImageView.setImageBitmap(loadedImage);
        // Scales the design-space top offset to the screen, e.g. 2340 * 164 / 1334 rounds to 288.
        // initLayoutConfig sets topOffset to 0 unless smart crop is on, and with smart crop the
        // next line bypasses this value.
        int baseNavigationTopMargin = MathUtil.mathRound2Int((float) (this.activity.screenHeight * this.activity.topOffset) / this.activity.designHeight);

        // With smart crop the product's top margin is used as a pixel value, without scaling.
        int navigationTopMargin = this.activity.productInfo != null && this.activity.productInfo.getSmartCrop() ?
                this.activity.productInfo.getTopMargin() : baseNavigationTopMargin;

        int navigationWidth = this.activity.screenWidth;
        // For example, a 750x300 banner on a 1080 px wide screen gets height 1080 * 300 / 750 =
        // 432.
        int navigationHeight = MathUtil.mathRound2Int((float)navigationWidth * (float)loadedImage.getHeight() / (float)loadedImage.getWidth()); //preserve aspect ratio

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.activity.bannerImageView.getLayoutParams();
        layoutParams.topMargin = navigationTopMargin;
        layoutParams.width = navigationWidth;
        layoutParams.height = navigationHeight;
        this.activity.bannerImageView.setLayoutParams(layoutParams);
        // FIT_XY stretches the bitmap to these exact params; the height already follows the
        // bitmap's aspect ratio, so the banner keeps its proportions.
        this.activity.bannerImageView.setScaleType(ImageView.ScaleType.FIT_XY);

        // Grid center in screen pixels; $3 centers the grid rows vertically on center.y.
        this.activity.center.x = this.activity.screenWidth * this.activity.centerXRatio;
        this.activity.center.y = this.activity.screenHeight * this.activity.centerYRatio;

        Log.d("size info", "onLoadingComplete: banner layout param  height = " + layoutParams.height);
        Log.d("size info", "onLoadingComplete: banner layout param  width = " + layoutParams.width);
        Log.d("size info", "onLoadingComplete: banner layout param  topMargin = " + layoutParams.topMargin);
        Log.d("size info", "onLoadingComplete: btn Container height = " + buttonContainerHeight);
        Log.d("size info", "onLoadingComplete: center pointer" + this.activity.center);

        // The smaller of two gaps: from the banner's bottom edge down to center.y, and from
        // center.y down to the top of the button area. Doubling it gives a height that fits above
        // and below the center.
        float verticalCanvasMargin = Math.min(this.activity.center.y - (float)(layoutParams.topMargin + layoutParams.height),((float) this.activity.screenHeight - buttonContainerHeight) - this.activity.center.y);
        float maxHeight = verticalCanvasMargin * (float)2;
        float outerMaxWidth = (float)this.activity.screenWidth * this.activity.outerRatio;
        // The grid takes the smaller of that height and the width share. On a 1080 px screen with
        // the default outerRatio 690/834, the width cap is about 893.5.
        this.activity.outerSize = Math.min(maxHeight, outerMaxWidth);
        this.activity.outerMargin = ((float)this.activity.screenWidth - this.activity.outerSize) / (float)2;

        // With the default tileToOuterRatio 195/690 and outerSize 893.5, a tile is about 252.5 px,
        // which leaves (893.5 - 757.5) / 2 = 68 px for each gap.
        this.activity.photoTileSize = this.activity.outerSize * this.activity.tileToOuterRatio;
        // three tiles and two gaps fill the outer size
        this.activity.tileMargin = (this.activity.outerSize - (float)3 * this.activity.photoTileSize) / (float)2;

        Log.d("size info", "onLoadingComplete: outer size = " +  this.activity.outerSize);
        Log.d("size info", "onLoadingComplete: outerMargin = " +  this.activity.outerMargin);
        Log.d("size info", "onLoadingComplete: ptViewWidth = " +  this.activity.photoTileSize);
        Log.d("size info", "onLoadingComplete: ptMargin = " +  this.activity.tileMargin);

        // A stale banner load has still run the sizing above; only photo placement is limited to
        // the current session.
        if (this.sessionId == this.activity.sessionId) {
            List<MDCart.MDCartItem> cartList = MDBasePCUActivity.getCartItemsForUpsell();
            // When the screen was opened from My Deals with no cart items, the code builds a
            // one-item list whose preview path is the upsell manager's photo URL.
            if (this.activity.fromMyDeals && (cartList == null || cartList.isEmpty())) {
                cartList = new ArrayList<>();
                MDCart.MDCartItem mdCartItem = new MDCart.MDCartItem();
                mdCartItem.previewPath = MDUpsellManager.getInstance().photoUrl;
                cartList.add(mdCartItem);
            }

            // Tile ids 0-5 take cart items in order. A shorter list is padded in place by cycling
            // from its start, so [A, B] becomes A, B, A, B, A, B.
            int itemSize = cartList.size();
            SparseArray<MDCart.MDCartItem> photoViewItemIds = new SparseArray<>();
            int baseCount;
            int n;
            if (itemSize > 0) {
                if (cartList.size() >= 6) {
                    for (n = 0; n <= 5; ++n) {
                        photoViewItemIds.put(n, cartList.get(n));
                    }
                } else {
                    baseCount = cartList.size();
                    n = 0;
                    while (cartList.size() < 6 && n < 9) {
                        cartList.add(cartList.get(n % baseCount));
                        ++n;
                    }

                    for (n = 0; n <= 5; ++n) {
                        photoViewItemIds.put(n, cartList.get(n));
                    }
                }

                // Ids 7 and 8 repeat the third and fourth items. Id 6 never appears in tileLayout,
                // so it gets no item.
                photoViewItemIds.put(7, cartList.get(2));
                photoViewItemIds.put(8, cartList.get(3));
                // tileItems is indexed by tile id. The skipped entries of frames 0 and 3 still
                // receive items, because their ids 0 and 2 also appear in frames 1 and 4.
                this.activity.tileItems = new MDCart.MDCartItem[this.activity.photoViews.length];
                for (n = 0; n < this.activity.frameCount; ++n) {
                    if (n != 0) {
                        for (int position = 0; position < tileLayout[n].length; ++position) {
                            if (n != 3 || position != 2) {
                                this.activity.tileItems[tileLayout[n][position]] = photoViewItemIds.get(tileLayout[n][position]);
                            }
                        }
                    }
                }

                MDCart.MDCartItem[] tileItems = this.activity.tileItems;
                tileItems[tileLayout[0][0]] = tileItems[tileLayout[1][0]];
                tileItems = this.activity.tileItems;
                tileItems[tileLayout[3][2]] = tileItems[tileLayout[4][2]];
            }

            // One load starts per frame entry rather than per tile, so a tile id that appears in
            // several frames is loaded and placed once for each. If no items were assigned,
            // tileItems is null and nothing is loaded.
            for (int i = 0; i < this.activity.frameCount; ++i) {
                int position = 0;
                while (position < tileLayout[i].length) {
                    MDCart.MDCartItem[] tileItems = this.activity.tileItems;
                    if (tileItems != null) {
                        MDCart.MDCartItem cartItem = tileItems[tileLayout[i][position]];
                        if (cartItem != null) {
                            final CustomPhotoView photoView = this.activity.photoViews[tileLayout[i][position]];
                            final int currentFrameIndex = i;
                            final int currentPosition = position;
                            PhotoTileGifPCUActivity$3 listener = new PhotoTileGifPCUActivity$3(this.activity,
                                    this.sessionId, currentFrameIndex, currentPosition, photoView, cartItem);
                            FPImageLoader imageLoader = FPImageLoader.getInstance();
                            String path = cartItem.previewPath;

                            // Requests a 512x512 target. Local paths use the options without disk
                            // caching, and remote paths cache on disk.
                            imageLoader.loadImage(path, null, new FPImageSize(512, 512),
                                    FileUtil.isLocalPath(path) ? this.activity.localImageOptions :
                                            this.activity.remoteImageOptions,
                                    null,
                                    listener, true, false);
                        }
                    }

                    position++;
                }
            }
        }

        this.activity.personalizeButton.setVisibility(View.VISIBLE);
    }
}
