/*
 * Detects the soft keyboard on every layout pass from the window's visible frame and toggles the
 * subtotal bar. While the keyboard is up, it hides the subtotal, stores the keyboard height in
 * bottomBarHeight and lays out the caption menu again. Otherwise it shows the subtotal and, when
 * captionScrollState is 0, resets the current page's box margins to 3dp.
 */
package com.alnoro.jallator.workflow.pages.selectsize;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.fpie.R;

public final class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final SelectSizeActivity activity;

    public KeyboardLayoutListener(SelectSizeActivity act) {
        this.activity = act;
    }

    @Override
    public final void onGlobalLayout() {
        SelectSizeActivity self = this.activity;
        Rect r = new Rect();
        self.rootView.getWindowVisibleDisplayFrame(r);
        // For example, with a root height of 2000, a frame top of 60 and a frame bottom of 1200,
        // the frame height is 1140, so heightDiff is 860; subtracting the top of 60 gives 800,
        // which is then compared with 100dp.
        int heightDiff = self.rootView.getRootView().getHeight() - (r.bottom - r.top);
        // A large gap below the visible frame means the soft keyboard is shown
        if (heightDiff - r.top > DeviceUtil.dp2px(100.0f)) {
            self.subtotalLayout.setVisibility(View.GONE);
            // The same value that passed the threshold test is stored, so later caption layout
            // uses the measured keyboard height.
            self.bottomBarHeight = heightDiff - r.top;
            self.layoutCaptionMenuMargins(self.captionScrollState);
            return;
        }
        self.subtotalLayout.setVisibility(View.VISIBLE);
        View view = self.pagerAdapter.currentView;
        if (view != null) {
            // The page holder is taken from the adapter's current view and is used without a null
            // check.
            SelectSizeActivity.CustomPage tag = (SelectSizeActivity.CustomPage) view.getTag(R.id.size_view_item);
            if (self.captionScrollState == 0) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tag.layoutBoxParent.getLayoutParams();
                int margin = DeviceUtil.dp2px(3.0f);
                // The params are only written back when a margin differs, because setLayoutParams
                // requests a new layout, and that layout pass would call this listener again.
                if (params.topMargin != margin || params.bottomMargin != margin) {
                    params.topMargin = margin;
                    params.bottomMargin = margin;
                    tag.layoutBoxParent.setLayoutParams(params);
                }
            }
        }
    }
}
