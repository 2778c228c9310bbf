/*
 * Dispatches the quantity layout's three buttons by type. 0 and 1 step the quantity, passing false
 * and true to stepQuantity, and any other value opens the price list dialog.
 */
package com.zalrolix.ucd.view;

import android.view.View;

public final class QuantityClickListener implements View.OnClickListener {
    public final int type;
    public final UucdQuantityLayout layout;

    public QuantityClickListener(UucdQuantityLayout uucdQuantityLayout, int type) {
        this.type = type;
        this.layout = uucdQuantityLayout;
    }

    @Override
    public final void onClick(View view) {
        UucdQuantityLayout uucdQuantityLayout = this.layout;
        switch (this.type) {
            case 0: {
                // Both step buttons call the same layout method; only the flag differs.
                int defaultValue = UucdQuantityLayout.DEFAULT_VALUE;
                uucdQuantityLayout.stepQuantity(false);
                return;
            }
            case 1: {
                int defaultValue = UucdQuantityLayout.DEFAULT_VALUE;
                uucdQuantityLayout.stepQuantity(true);
                return;
            }
            default:
                uucdQuantityLayout.showPriceListDialog();
                return;
        }
    }
}
