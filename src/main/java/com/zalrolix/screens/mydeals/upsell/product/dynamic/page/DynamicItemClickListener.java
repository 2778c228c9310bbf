/*
 * A click listener with two behaviours. Kind 0, used with a gift blanket fragment, resets the item
 * quantity and each of its cart item counts to 1. It then queues uploads for the dynamic upsell
 * cart items whose ids are in the added-order set, and shows upload progress that ends in
 * DynamicUploadDoneListener. Any other kind, used with a DynamicFragment, opens a count picker.
 * The picker starts from the view model's quantity, respects the fragment's min and max, and sends
 * its result to DynamicPageListener.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page;

import android.os.Bundle;
import android.view.View;

import com.zalrolix.common.MDCart;
import com.zalrolix.fpie.R;
import com.zalrolix.fplib.upload.imageupload.ImageUploadManager;
import com.zalrolix.fplib.upload.imageupload.UploadPhoto;
import com.zalrolix.screens.MDBaseFragment;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItem;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemUtil;
import com.zalrolix.views.SizeAndCountPickerDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

public final class DynamicItemClickListener implements View.OnClickListener {
    public final int kind;
    public final MDBaseFragment fragment;
    public final DynamicItem item;

    public DynamicItemClickListener(MDBaseFragment fragment, DynamicItem item, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public final void onClick(View it) {
        int kind = this.kind;
        DynamicItem item = this.item;
        MDBaseFragment fragment = this.fragment;
        switch (kind) {
            case 0:
                DynamicGiftBlanketPOFragment this$0 = (DynamicGiftBlanketPOFragment) fragment;
                item.setQuantity(1);
                Iterator iterator = item.cartItems.iterator();
                while (iterator.hasNext()) {
                    MDCart.MDCartItem cartItem = (MDCart.MDCartItem) iterator.next();
                    // Each cart item count is set under the item's skuKey.
                    cartItem.setCount(1, item.skuKey);
                }
                // The loop runs over a copy of the cart's dynamic upsell list taken at this point.
                ArrayList cartItems = new ArrayList(MDCart.getInstance().getItemsForUpsell(MD_UPSELL_TYPE.DYNAMIC));
                Set addedOrderItemIds = DynamicItemUtil.getAddedOrderItemIds();
                ArrayList uploadPhotos = new ArrayList();
                iterator = cartItems.iterator();

                while (iterator.hasNext()) {
                    MDCart.MDCartItem item2 = (MDCart.MDCartItem) iterator.next();
                    // Only items whose id is in the added-order set are uploaded. If none match,
                    // progress is still shown, for an empty list.
                    if (addedOrderItemIds.contains(item2.itemId)) {
                        UploadPhoto photo = item2.toUploadPhoto();
                        uploadPhotos.add(photo);
                        // Each matching photo is both collected for the progress display and
                        // queued as an upload task.
                        ImageUploadManager.addTask(this$0.requireActivity(), photo);
                    }
                }
                ImageUploadManager.showUploadProgress(this$0.requireActivity(), uploadPhotos, new DynamicUploadDoneListener(this$0));
                break;
            default:
                DynamicFragment this$02 = (DynamicFragment) fragment;
                final int DEFAULT_INDEX = DynamicFragment.DEFAULT_INDEX;
                SizeAndCountPickerDialog dialog = new SizeAndCountPickerDialog();
                dialog.resultListener = new DynamicPageListener(this$02, item);
                Bundle args = new Bundle();
                // The quantity LiveData value goes through toString and then parseInt, so a null
                // value or a non-numeric string throws here.
                int count = Integer.parseInt(this$02.viewModel.getQuantity().getValue().toString());
                args.putInt("count", count);
                args.putString("type", "count");
                // A bound of zero or less counts as unset. The minimum is passed as a bundle
                // argument, while the maximum is set directly on the dialog's maxCount field.
                if (this$02.minQty > 0) {
                    args.putInt("minValue", this$02.minQty);
                }
                if (this$02.maxQty > 0) {
                    dialog.maxCount = this$02.maxQty;
                }
                dialog.setArguments(args);
                dialog.title = this$02.getString(R.string.TXT_UPSELL_QUANTITY);
                dialog.show(this$02.getParentFragmentManager(), "SizeAndCountPickerDialog");
                break;
        }
    }
}
