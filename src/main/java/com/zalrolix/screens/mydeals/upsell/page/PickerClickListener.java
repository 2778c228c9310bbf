/*
 * Click handler for the full-screen product screen, with its branch fixed by a type code. Code 0
 * opens a count picker seeded with the current quantity, and its result goes to a
 * SwitchingCallback bound to the activity. Code 1 builds a cart item and a matching dynamic item
 * for the selected SKU and quantity, registers both, then starts upsell checkout. Any other code
 * unlinks the current product, runs the activity's back handling and finishes the screen.
 */
package com.zalrolix.screens.mydeals.upsell.page;

import android.os.Bundle;
import android.view.View;

import com.zalrolix.common.MDCart;
import com.zalrolix.common.MDItemDataConverter;
import com.zalrolix.common.MDProductJsonManager;
import com.zalrolix.fp.commonbusiness.blockstore.SwitchingCallback;
import com.zalrolix.fpie.R;
import com.zalrolix.fplib.FPLocalize;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItem;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager;
import com.zalrolix.views.SizeAndCountPickerDialog;

public final class PickerClickListener implements View.OnClickListener {
    public final int type;
    public final MDFullScreenPoActivity activity;

    public PickerClickListener(MDFullScreenPoActivity mDFullScreenPoActivity, int i) {
        this.type = i;
        activity = mDFullScreenPoActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                MDFullScreenPoActivity activity = this.activity;
                SizeAndCountPickerDialog dialog = new SizeAndCountPickerDialog();
                // The result listener is set before show, so the picker already has a receiver
                // when the user confirms.
                dialog.resultListener = new SwitchingCallback(activity, 14);
                Bundle bundle = new Bundle();
                bundle.putInt("count", activity.getQuantity());
                // The starting quantity goes under the key "count", and the string "count" goes
                // under "type".
                bundle.putString("type", "count");
                dialog.setArguments(bundle);
                dialog.title = FPLocalize.getString(R.string.TXT_UPSELL_QUANTITY);
                dialog.show(activity.getSupportFragmentManager(), "SizeAndCountPickerDialog");
                return;
            case 1:
                MDFullScreenPoActivity activity2 = this.activity;
                MDCart.MDCartItem item = MDItemDataConverter.INSTANCE.createPlaceholderCartItem();
                item.isRendered = false;
                String sku = activity2.getSelectedSku();
                item.setCount(activity2.getQuantity(), sku);
                // The item gets its id from the upsell manager before it is offered to the cart,
                // so the cart sees the final id.
                MDUpsellManager.getInstance().setCartItemId(item);
                MDCart.getInstance().addItemIfAbsent(item);
                DynamicItem dynamicItem = new DynamicItem();
                dynamicItem.setSkuKey(activity2.getSelectedSku());
                dynamicItem.setQuantity(activity2.getQuantity());
                // The dynamic item repeats the SKU and quantity and holds the same cart item
                // object, linking the two managers' entries before checkout starts.
                dynamicItem.cartItems.add(item);
                DynamicItemManager.getInstance().addItem(dynamicItem);
                MDUpsellManager.checkoutUpsellItems(activity2);
                return;
            default:
                MDFullScreenPoActivity activity3 = this.activity;
                MDProductJsonManager.unlinkCurrentProduct();
                activity3.handleBack();
                activity3.finish();
                return;
        }
    }
}
