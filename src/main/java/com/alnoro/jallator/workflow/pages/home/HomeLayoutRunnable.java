/*
 * Positions home-screen views against the scaled background image, with id choosing the task. Id 0
 * places the free-collections text at the click point from HomeImageHelper. Id 1 sets the root
 * layout's accessibility label and attaches HomeClickListener types 0 and 3 to the root and CTA
 * views. Any other id sizes the CTA from the background scale. Both sizing tasks store their last
 * measurements on the fragment, so they redo layout only when those change or the bottom margin is
 * still unset, and they wait for a positive background width or scale.
 */
package com.alnoro.jallator.workflow.pages.home;

import android.view.View;
import android.widget.RelativeLayout;

import com.alnoro.jallator.ada.ADAManager;
import com.alnoro.jallator.workflow.pages.home.view.CTALayoutParams;
import com.alnoro.jallator.workflow.pages.home.view.ClickLayoutParams;
import com.alnoro.jallator.workflow.pages.home.view.HomeImageHelper;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.fpie.R;

public final class HomeLayoutRunnable implements Runnable {
    public final int id;
    public final HomeFragment packed;

    public HomeLayoutRunnable(HomeFragment homeFragment, int id) {
        this.id = id;
        this.packed = homeFragment;
    }

    @Override
    public final void run() {
        int i = this.id;
        HomeFragment fragment = this.packed;
        if (i == 0) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) fragment.freeCollectionsText.getLayoutParams();
            // Recomputes only when the margin is unset or the background size has changed since
            // the last run, and only once the background is measured and has a vertical scale.
            // Otherwise the earlier margins stay in place.
            if ((layoutParams.bottomMargin <= 0 || fragment.backgroundView.getWidth() != fragment.lastBackgroundWidth || fragment.backgroundView.getHeight() != fragment.lastBackgroundHeight)
                    && fragment.backgroundView.getWidth() > 0 && !(fragment.backgroundView.getScaleH() <= 0.0F)) {
                ClickLayoutParams params = HomeImageHelper.INSTANCE.getClickLayoutParams(false);
                // The click point's left is a fraction of the background width, shifted 20 dp to
                // the left. With a width of 1000 px, left 0.3 and 20 dp at 50 px, the margin is
                // 250 px.
                int leftMargin = (int) (fragment.backgroundView.getWidth() * params.getLeft() - DeviceUtil.dp2px(20.0F));
                float scaleH = fragment.backgroundView.getScaleH();
                // Measures from the bottom edge as (1 − bottom) times the vertical scale, less 20
                // dp. With bottom 0.8, scaleH 1000 and 20 dp at 50 px, the result is 150 px.
                int bottomMargin = (int) ((1.0F - params.getBottom()) * scaleH - DeviceUtil.dp2px(20.0F));
                layoutParams.leftMargin = leftMargin;
                layoutParams.bottomMargin = bottomMargin;
                fragment.lastBackgroundWidth = fragment.backgroundView.getWidth();
                fragment.lastBackgroundHeight = fragment.backgroundView.getHeight();
                Log.i("HomeABTest", "leftMargin: " + leftMargin + ", bottomMargin: " + bottomMargin);
                fragment.freeCollectionsText.setLayoutParams(layoutParams);
            }
        } else if (i != 1) {
            if (!(fragment.backgroundView.getScaleW() <= 0.0F) && !(fragment.backgroundView.getScaleH() <= 0.0F)) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) fragment.ctaView.getLayoutParams();
                CTALayoutParams params = HomeImageHelper.INSTANCE.getCtaLayoutParams(false);
                int width = (int) (fragment.backgroundView.getScaleW() * params.getWidth());
                int height = (int) (fragment.backgroundView.getScaleH() * params.getHeight());
                // Resize only when the margin is unset or the computed CTA size differs from the stored one.
                // The last size is recorded after setLayoutParams.
                if (layoutParams.bottomMargin <= 0 || width != fragment.lastCtaWidth || height != fragment.lastCtaHeight) {
                    int bottomMargin = (int) (fragment.backgroundView.getScaleH() * params.getBottom());
                    layoutParams.width = width;
                    layoutParams.height = height;
                    layoutParams.bottomMargin = bottomMargin;
                    fragment.ctaView.setLayoutParams(layoutParams);
                    fragment.lastCtaWidth = width;
                    fragment.lastCtaHeight = height;
                }
            }
        } else {
            View rootLayout = fragment.rootLayout;
            if (rootLayout != null) {
                ADAManager.getInstance();
                Integer viewId = R.id.root_layout;
                rootLayout.setContentDescription(ADAManager.getLabel(viewId));
                fragment.rootLayout.setOnClickListener(new HomeClickListener(fragment, 0));
            }
            View ctaView = fragment.ctaView;
            if (ctaView != null) {
                ctaView.setOnClickListener(new HomeClickListener(fragment, 3));
            }
        }
    }
}
