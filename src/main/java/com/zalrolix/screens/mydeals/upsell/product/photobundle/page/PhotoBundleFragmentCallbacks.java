/*
 * Handles three UI results for the photo bundle fragment and writes each outcome back into the
 * fragment's fields and views: a background choice, a loaded banner image and a quantity pick. A
 * background choice is compared with the key the fragment already holds. Moving between no
 * background and a background takes the full path, which cuts out the first photo through the
 * Slazzer workflow when no cut-out exists yet. Swapping one background for another only reapplies
 * it. An image load resizes the view and then schedules a rebuild through PhotoBundleStepRunnable.
 */
package com.zalrolix.screens.mydeals.upsell.product.photobundle.page;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Size;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnoro.wrenda.commonlibrary.tools.device.DeviceExtUtil;
import com.zalrolix.common.MDResourceHelper;
import com.zalrolix.fpie.R;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.slazzer.SlazzerApiHelper;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.product.photobundle.BackgroundManager;
import com.zalrolix.screens.mydeals.upsell.product.photobundle.model.PhotoSelectResult;
import com.zalrolix.views.SizeAndCountPickerDialog;

import java.util.Locale;

import org.json.JSONObject;

public final class PhotoBundleFragmentCallbacks
implements SelectBackgroundSheetFragment.ColorSelectedCallBack,
MDResourceHelper.OnImageLoadedListener,
SizeAndCountPickerDialog.ResultListener {
    public final PhotoBundleFragment fragment;

    public PhotoBundleFragmentCallbacks(PhotoBundleFragment photoBundleFragment) {
        this.fragment = photoBundleFragment;
    }

    public final void refreshBackground() {
        PhotoSelectResult photoSelectResult = this.fragment.photoSelectResult;
        MDProductFactory.MDSKUInfo.BackgroundInfo backgroundInfo = BackgroundManager.getInstance().selected;
        String backgroundId = backgroundInfo != null ? backgroundInfo.backgroundId : null;
        // An unchanged key, including null on both sides, returns here so a repeated selection
        // restarts no work.
        if (TextUtils.equals(backgroundId, this.fragment.backgroundKey)) {
            return;
        }
        this.fragment.updateBackgroundNameVisibility();
        PhotoBundleFragment photoBundleFragment = this.fragment;
        // This is true when moving between no background and a background, e.g. from null to "b".
        // Moving from "a" to "b" gives false and ends in applyBackgroundToPhotoViews below.
        boolean backgroundToggled = TextUtils.isEmpty(backgroundId) || TextUtils.isEmpty(photoBundleFragment.backgroundKey);
        photoBundleFragment.hasLoaded = backgroundToggled;
        this.fragment.backgroundKey = backgroundId;
        // The flag is true exactly when a background id is present.
        photoSelectResult.selected = TextUtils.isEmpty(backgroundId) ^ true;
        if (this.fragment.hasLoaded) {
            // A background needs a cut-out photo; request one if it is missing.
            if (photoSelectResult.secondPhoto == null && !TextUtils.isEmpty(this.fragment.backgroundKey)) {
                Photo photo = photoSelectResult.firstPhoto;
                this.fragment.showLoadingDialog();
                new Size(2400, 2400);
                // Later assignments override earlier ones, so the workflow runs with quality 90,
                // crop ratio 0.8 and the border kept.
                SlazzerApiHelper.SlazzerParams params = new SlazzerApiHelper.SlazzerParams();
                params.jpegQuality = 100;
                params.cropRatio = -1.0f;
                params.rotationHint = 0;
                params.borderWidth = 0.0f;
                params.keepBorder = false;
                params.useNewApi = false;
                params.partnerKey = "";
                params.partnerSecret = "";
                params.useCacheSuffix = false;
                params.renderRect = null;
                params.analyticsParams = new JSONObject();
                params.photo = photo;
                params.jpegQuality = 90;
                params.cropRatio = 0.8f;
                params.keepBorder = true;
                // This path returns right after starting the workflow. The loading dialog shown
                // above stays up, and refreshBackgroundSelection is not called here.
                SlazzerApiHelper.startSlazzerWorkFlow(params, new SlazzerResultListener(this.fragment, params, photo));
                return;
            }
            // Either a cut-out already exists or the background was cleared, so the selection
            // refreshes at once.
            this.fragment.refreshBackgroundSelection();
            return;
        }
        this.fragment.applyBackgroundToPhotoViews();
    }

    @Override
    public final void onImageLoaded(String url, View view, Bitmap bitmap) {
        int defaultSlotIndex = PhotoBundleFragment.DEFAULT_SLOT_INDEX;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)view.getLayoutParams();
        if (bitmap != null) {
            layoutParams.width = DeviceExtUtil.getMaxContentWidth(this.fragment.getActivity());
            // Height keeps the bitmap's aspect ratio in integer math: width 1080 with a 1000x500
            // bitmap gives 1080*500/1000 = 540. A null bitmap leaves the old size in place.
            layoutParams.height = layoutParams.width * bitmap.getHeight() / bitmap.getWidth();
        }
        view.setLayoutParams(layoutParams);
        ((ImageView)view).setScaleType(ImageView.ScaleType.FIT_XY);
        // Step 1 posts step 2 on the content layout, which then rebuilds with the layout's size.
        this.fragment.mainHandler.post(new PhotoBundleStepRunnable(this.fragment, 1));
    }

    @Override
    public final void onResultSelected(int quantity, String label) {
        PhotoBundleFragment photoBundleFragment = this.fragment;
        photoBundleFragment.quantity = quantity;
        TextView textView = photoBundleFragment.qtyText;
        Locale locale = Locale.getDefault();
        int prefixRes = R.string.TXT_QTY_POP;
        int currentQuantity = this.fragment.quantity;
        PhotoBundleFragment owner = this.fragment;
        Integer boxedQuantity = currentQuantity;
        String prefix = owner.getString(prefixRes);
        Object[] formatArgs = new Object[]{prefix, boxedQuantity};
        // Prefix and number are joined with no separator in the default locale, so a prefix P and
        // quantity 3 show as P3.
        textView.setText(String.format(locale, "%s%d", formatArgs));
    }
}
