/*
 * Serves three listener roles for the fragment it wraps, and each callback casts that fragment to
 * a different concrete type. An instance therefore works only for the callback that matches the
 * fragment it was built with; any other callback throws ClassCastException. A caption colour
 * change goes to the text-edit fragment's caption menu as a hex string. A loaded banner is sized
 * to the screen width before the size fragment loads it, and a carousel click becomes a template
 * index that is snapped into place and then selected.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil;
import com.zalrolix.common.MDResourceHelper;
import androidx.fragment.app.Fragment;
import com.zalrolix.screens.mydeals.upsell.menu.captionmenu.WDCaptionMenuManager;
import com.zalrolix.views.ItemClickSupport;
import com.zalrolix.views.pcuview.PCUView;

public final class DynamicFragmentCallbacks implements MDResourceHelper.OnImageLoadedListener, PCUView.RefreshCaptionColorCallBack, ItemClickSupport.OnItemClickListener {
    public final Fragment fragment;
    public DynamicFragmentCallbacks(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCaptionColorChanged(int textColor, String captionID) {
        DynamicTextEditFragment textFragment = (DynamicTextEditFragment) this.fragment;
        // TextUtils.equals treats two nulls as equal, so a null caption ID matches when no caption
        // is current.
        if (TextUtils.equals(captionID, textFragment.currentCaptionId)) {
            WDCaptionMenuManager captionMenuManager = textFragment.captionMenuManager;
            if (captionMenuManager != null) {
                captionMenuManager.onTextChanged(ColorUtil.hexStringForColor(textColor));
            }
        }
    }

    @Override
    public void onImageLoaded(String layoutKey, View view, Bitmap loadedImage) {
        DynamicSizeFragment dynamicSizeFragment = (DynamicSizeFragment) this.fragment;

        // Calculate adapt height of image.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        // With a null bitmap the existing params are reapplied unchanged, yet the scale type and
        // loadBanner still run. Height keeps the image aspect ratio: on a 1080 px wide screen a
        // 600x400 image gets 1080*400/600 = 720. Multiplying before dividing loses less to integer
        // division.
        if (loadedImage != null) {
            layoutParams.width = DeviceUtil.getScreenWidth(dynamicSizeFragment.getActivity());
            int width = DeviceUtil.getScreenWidth(dynamicSizeFragment.getActivity());
            layoutParams.height = width * loadedImage.getHeight() / loadedImage.getWidth();
        }
        view.setLayoutParams(layoutParams);

        // Stretch the image to fill the computed bounds.
        ImageView ivAdaptBanner = (ImageView) view;
        ivAdaptBanner.setScaleType(ImageView.ScaleType.FIT_XY);

        dynamicSizeFragment.loadBanner();
    }

    @Override
    public void onItemClicked(RecyclerView recyclerView, int position, View v) {
        DynamicViewPagerFragment pageFragment = (DynamicViewPagerFragment) this.fragment;

        int actualItemPosition;
        if (pageFragment.templateIds != null && pageFragment.templateIds.size() != 0) {
            // Positions wrap over the template list, as in a looping carousel: with 3 templates,
            // position 7 maps to index 1. A null or empty list yields -1 and the click is ignored.
            actualItemPosition = position % pageFragment.templateIds.size();
        } else {
            actualItemPosition = -1;
        }
        if (actualItemPosition < 0) return;

        // Distance to scroll so the clicked item snaps into place.
        int[] dist = pageFragment.pagerSnapHelper.calculateDistanceToFinalSnap(pageFragment.layoutManager, pageFragment.layoutManager.findViewByPosition(position));
        int xDist = dist[0];
        int yDist = dist[1];

        // An item that is already snapped is selected at once. Otherwise selection waits a fixed
        // 200 ms after the scroll starts, not for the scroll to end.
        if (xDist == 0 && yDist == 0) {
            pageFragment.onTemplateSelected(actualItemPosition);
        } else {
            pageFragment.pager.smoothScrollBy(xDist, yDist);
            v.postDelayed(() -> {
                pageFragment.onTemplateSelected(actualItemPosition);
            }, 200);
        }
    }
}
