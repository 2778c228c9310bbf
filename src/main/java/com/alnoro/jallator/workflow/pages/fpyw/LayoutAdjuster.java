/*
 * Resizes views from a parent's measured size each time the observed view tree lays out. The mode
 * picks the target type: 0 casts it to an FPYWCellView and sizes its gif, badge and button, and
 * any other value casts it to FreePrintYourWorldActivity and sizes the three cells, the banner and
 * the bottom label. Each size is a fixed fraction of the parent's measured size, truncated to an
 * int.
 */
package com.alnoro.jallator.workflow.pages.fpyw;

import android.view.KeyEvent;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class LayoutAdjuster implements ViewTreeObserver.OnGlobalLayoutListener {

    // 0 lays out an FPYWCellView, any other value a FreePrintYourWorldActivity
    public final int mode;
    /**
     * Typed as KeyEvent.Callback so that both a View and an Activity fit; the mode must match the
     * real type, or the cast throws ClassCastException.
     */
    public final KeyEvent.Callback target;

    public LayoutAdjuster(KeyEvent.Callback target, int mode) {
        super();
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void onGlobalLayout() {
        switch (mode) {
        case 0: {
            // For example, a 400 by 200 px cell gives a 148 px button width, a 40 px square badge
            // and a 152 px gif height.
            FPYWCellView entity = (FPYWCellView) target;
            int parentHeight = entity.getMeasuredHeight();
            int parentWidth = entity.getMeasuredWidth();

            int buttonWidth = (int) (parentWidth * 0.37f);

            int iconWidth = (int) (parentHeight * 0.2f);

            // Layout parameter of the gif view
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) entity.gifView.getLayoutParams();
            // The ConstraintLayout cast requires the gif, badge and button to sit in a
            // ConstraintLayout inside the cell's layout.
            layoutParams.height = (int) (parentHeight * 0.76f);
            entity.gifView.setLayoutParams(layoutParams);

            // Layout parameter of the installed icon
            layoutParams = (ConstraintLayout.LayoutParams) entity.installedIcon.getLayoutParams();
            layoutParams.width = iconWidth;
            layoutParams.height = iconWidth;
            entity.installedIcon.setLayoutParams(layoutParams);

            // Layout parameter of the action button
            layoutParams = (ConstraintLayout.LayoutParams) entity.actionButton.getLayoutParams();
            layoutParams.width = buttonWidth;
            entity.actionButton.setLayoutParams(layoutParams);
        }
        break;
        default: {
            KeyEvent.Callback target = this.target;
            
            FreePrintYourWorldActivity entity = (FreePrintYourWorldActivity) target;
            // For example, content 1000 px tall and 600 px wide gives cells of 534 by 230 px, a
            // 150 px banner and a 40 px top margin on the label.
            int parentHeight = entity.contentView.getMeasuredHeight();
            int parentWidth = entity.contentView.getMeasuredWidth();

            int itemHeight = (int) (parentHeight * 0.23f);
            int itemWidth = (int) (parentWidth * 0.89f);
            int direBannerHeight = (int) (parentHeight * 0.15f);

            FPYWCellView[] cells = new FPYWCellView[] { entity.fpCell, entity.ptCell, entity.pbCell };
            for (int i = 0; i < 3; ++i) {
                FPYWCellView cell = cells[i];
                // A null cell is skipped.
                if (cell != null) {
                    // The cells, banner and label are cast to LinearLayout params, so their parent
                    // must be a LinearLayout.
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) cell.getLayoutParams();
                    layoutParams.width = itemWidth;
                    layoutParams.height = itemHeight;
                    cell.setLayoutParams(layoutParams);
                }
            }

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) entity.bannerView.getLayoutParams();
            layoutParams.height = direBannerHeight;
            entity.bannerView.setLayoutParams(layoutParams);

            // Set bottom label top margin
            layoutParams = (LinearLayout.LayoutParams) entity.bottomLabel.getLayoutParams();
            layoutParams.topMargin = (int) (parentHeight * 0.04f);
            entity.bottomLabel.setLayoutParams(layoutParams);
        }
        }
    }

}
