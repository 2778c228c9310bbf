/*
 * Polling task that shows the tutorial overlay once the photo book UI reaches its final layout. It
 * needs three checks to pass: the real-view layer has the expected size and is visible, the menu
 * has full height and view width at the bottom of the content area, and the right page's default
 * image has a nonzero margin. If all three pass, the design activity shows the overlay. Otherwise
 * the task reposts itself every 50 ms while a tutorial is still wanted.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook;

import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.calendar.tools.CALUtils;

class CALPhotoBookFragment$23 implements Runnable {
    public final CALPhotoBookFragment fragment;
    public final FrameLayout.LayoutParams layoutParams;
    
    @Override
    public final void run() {
        // Without an activity there is nothing to show the overlay on, so polling stops here.
        if (this.fragment.designActivity == null) {
            final float pageScale = CALPhotoBookFragment.PAGE_SCALE;
            Log.e("CALPhotoBookFragment", "m_activity == null");
            return;
        }
        boolean realViewShow = false;
        if (this.fragment.realViewLayer != null) {
            // A visibility of 0 is View.VISIBLE, so a matching size does not count while the layer
            // is hidden.
            realViewShow = (this.fragment.realViewLayer.getWidth() == this.layoutParams.width && this.fragment.realViewLayer.getHeight() == this.layoutParams.height && this.fragment.realViewLayer.getVisibility() == 0);
        }
        boolean menuViewShow = false;
        if (this.fragment.commonMenuView != null && this.fragment.commonMenuView.getHeight() == this.fragment.commonMenuView.getMenuTotalHeightInPixels() && this.fragment.commonMenuView.getWidth() == this.fragment.viewWidth) {
            final View decorView = this.fragment.designActivity.getWindow().getDecorView();
            if (decorView != null) {
                final Point location = CALUtils.getLocationInAncestor((ViewGroup)decorView.findViewById(android.R.id.content), (View)this.fragment.commonMenuView);
                // The menu must sit flush left, with its top at viewHeight plus toolbar height
                // minus menu height. For example, 1600 + 150 - 400 gives y = 1350.
                menuViewShow = location.x == 0 && location.y == this.fragment.viewHeight + this.fragment.designActivity.getmToolbarHeight() - this.fragment.commonMenuView.getMenuTotalHeightInPixels();
            }
        }
        // A default image at margins 0,0 counts as not yet positioned.
        final boolean rightPageViewShow = this.fragment.rightPageView != null && this.fragment.rightPageView.getDefaultImageLayoutParam() != null && (this.fragment.rightPageView.getDefaultImageLayoutParam().leftMargin != 0 || this.fragment.rightPageView.getDefaultImageLayoutParam().topMargin != 0);
        final float pageScale = CALPhotoBookFragment.PAGE_SCALE;
        Log.d("CALPhotoBookFragment", "tutorial ui status : " + realViewShow + " " + menuViewShow + " " + rightPageViewShow);
        if (realViewShow && menuViewShow && rightPageViewShow && this.fragment.designActivity != null) {
            this.fragment.designActivity.showTutorialOverlay(null);
            return;
        }
        // Keep polling until the tutorial views are laid out
        if (this.fragment.designActivity != null && this.fragment.designActivity.shouldShowTutorial()) {
            // Reposting the same instance keeps the captured layout params for every retry.
            this.fragment.animationHandler.postDelayed((Runnable)this, 50L);
        }
    }
    
    public CALPhotoBookFragment$23(final CALPhotoBookFragment fragment, final FrameLayout.LayoutParams layoutParams) {
        this.fragment = fragment;
        this.layoutParams = layoutParams;
    }
}
