/*
 * Handles the three buttons of the quantity layout's design choice (same design, different design
 * and cancel), picked by type. Each branch runs the same three steps on the layout's ViewConfig
 * callback: report the click, set the different-design flag, then push the current quantity
 * through setQty with the configured ViewType. Config is null-checked before each step, so with no
 * config those callbacks are skipped. The different-design branch also seeds the view model with
 * the quantity as page count and resets its current page to 1, whether or not config is present.
 */
package com.zalrolix.ucd.view;

import android.view.View;

import com.zalrolix.ucd.fragment.PCDifferentDesignViewModel;

public final class DifferentDesignClickListener implements View.OnClickListener {
    /**
     * 0 is same design, 1 is different design, and any other value is cancel.
     */
    public final int type;
    public final UucdQuantityLayout layout;
    /**
     * Used only by the different-design branch, to reach its view model.
     */
    public final DifferentDesignHelper helper;

    public DifferentDesignClickListener(UucdQuantityLayout layout, DifferentDesignHelper differentDesignHelper, int type) {
        this.type = type;
        this.layout = layout;
        this.helper = differentDesignHelper;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                UucdQuantityLayout uucdQuantityLayout = this.layout;
                // config is read fresh before every step rather than once. A callback that
                // replaces or clears it therefore changes what the later steps see.
                ViewConfig viewConfig = uucdQuantityLayout.config;
                if (viewConfig != null) {
                    viewConfig.callback.onSameDesignClicked();
                }
                ViewConfig viewConfig2 = uucdQuantityLayout.config;
                if (viewConfig2 != null) {
                    viewConfig2.callback.setDifferentDesignEnabled(false);
                }
                ViewConfig viewConfig3 = uucdQuantityLayout.config;
                if (viewConfig3 != null) {
                    UucdQuantityViewCallback uucdQuantityViewCallback = viewConfig3.callback;
                    ViewConfig viewConfig4 = uucdQuantityLayout.config;
                    ViewType viewType = viewConfig4 != null ? viewConfig4.viewType : null;
                    // Falls back to a new MinusPlusInputType when the config has no view type.
                    if (viewType == null) {
                        viewType = new MinusPlusInputType();
                    }
                    // The last flag matches setDifferentDesignEnabled above: false here, true in
                    // the different-design branch.
                    uucdQuantityViewCallback.setQty(viewType, uucdQuantityLayout.getCurrentQuantity(), false);
                }
                return;
            case 1:
                DifferentDesignHelper differentDesignHelper = this.helper;
                UucdQuantityLayout uucdQuantityLayout2 = this.layout;
                ViewConfig viewConfig5 = uucdQuantityLayout2.config;
                if (viewConfig5 != null) {
                    viewConfig5.callback.onDifferentDesignClicked();
                }
                ViewConfig viewConfig6 = uucdQuantityLayout2.config;
                if (viewConfig6 != null) {
                    viewConfig6.callback.setDifferentDesignEnabled(true);
                }
                ViewConfig viewConfig7 = uucdQuantityLayout2.config;
                if (viewConfig7 != null) {
                    UucdQuantityViewCallback uucdQuantityViewCallback2 = viewConfig7.callback;
                    ViewConfig viewConfig8 = uucdQuantityLayout2.config;
                    ViewType viewType2 = viewConfig8 != null ? viewConfig8.viewType : null;
                    if (viewType2 == null) {
                        viewType2 = new MinusPlusInputType();
                    }
                    uucdQuantityViewCallback2.setQty(viewType2, uucdQuantityLayout2.getCurrentQuantity(), true);
                }
                // Runs even when config is null, so the view model is updated regardless of the
                // callbacks. For example, a quantity of 3 gives a page count of 3.
                int currentQuantity = this.layout.getCurrentQuantity();
                PCDifferentDesignViewModel viewModel = differentDesignHelper.getDifferentDesignViewModel();
                viewModel.setPageCount(currentQuantity);
                viewModel.getPageCount();
                // Set after the count, so the current page starts at 1 under the new count.
                viewModel.getCurrentPage().setValue(1);
                return;
            default:
                UucdQuantityLayout uucdQuantityLayout3 = this.layout;
                // Cancel follows the same-design steps but reports onCancelClicked instead.
                ViewConfig viewConfig9 = uucdQuantityLayout3.config;
                if (viewConfig9 != null) {
                    viewConfig9.callback.onCancelClicked();
                }
                ViewConfig viewConfig10 = uucdQuantityLayout3.config;
                if (viewConfig10 != null) {
                    viewConfig10.callback.setDifferentDesignEnabled(false);
                }
                ViewConfig viewConfig11 = uucdQuantityLayout3.config;
                if (viewConfig11 != null) {
                    UucdQuantityViewCallback uucdQuantityViewCallback3 = viewConfig11.callback;
                    ViewConfig viewConfig12 = uucdQuantityLayout3.config;
                    ViewType viewType3 = viewConfig12 != null ? viewConfig12.viewType : null;
                    if (viewType3 == null) {
                        viewType3 = new MinusPlusInputType();
                    }
                    uucdQuantityViewCallback3.setQty(viewType3, uucdQuantityLayout3.getCurrentQuantity(), false);
                }
                return;
        }
    }
}
