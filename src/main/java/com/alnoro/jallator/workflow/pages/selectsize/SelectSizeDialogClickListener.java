/*
 * Handles dialog button clicks on the select-size screen, and the type picks the action. Type 0
 * and the default type each post a background task built from the activity, using a different code
 * for each. Type 1 moves the pager to the first cart item that has a size passing hasMinimumCount
 * with 1 and failing isSizeConfigured, then reports that size's quantity. Type 2 calls
 * showNoQuantityOrContinue. Types 1 and 2 do nothing while the activity is finishing.
 */
package com.alnoro.jallator.workflow.pages.selectsize;

import android.content.DialogInterface;

import com.alnoro.jallator.Cart;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;

import java.util.Iterator;
import java.util.List;

public final class SelectSizeDialogClickListener implements DialogInterface.OnClickListener {
    public final SelectSizeActivity activity;
    public final int type;

    public SelectSizeDialogClickListener(SelectSizeActivity act, int type) {
        this.type = type;
        this.activity = act;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.type) {
            case 0:
                SelectSizeActivity selfOnMainDialogShow = this.activity;
                // The code 19 here and 20 in the default branch are the only difference between
                // the two posted tasks.
                AppInfo.getApplication().postInBackground(new com.appsflyer.internal.PostedTaskRunnable(selfOnMainDialogShow, 19));
                return;
            case 1:
                SelectSizeActivity selfShowDialog = this.activity;
                if (!selfShowDialog.isFinishing()) {
                    List<Cart.CartItem> items = SelectSizeActivity.getCartItems();
                    // Jump to the first item that has a size matching both checks
                    for (int i = 0; i < items.size(); i++) {
                        Cart.CartItem item = items.get(i);
                        // Sizes within one item are visited in the order of the sizeCounts key
                        // set, so which of an item's sizes is picked first depends on that map's
                        // iteration order.
                        Iterator it = item.sizeCounts.keySet().iterator();
                        while (it.hasNext()) {
                            String finish = (String) it.next();
                            if (SelectSizeActivity.hasMinimumCount(1, item, finish) && !SelectSizeActivity.isSizeConfigured(item, finish)) {
                                // The pager is moved before the quantity update runs; the method
                                // returns on the first match, so at most one item and size are
                                // handled, and if nothing matches the click has no effect.
                                selfShowDialog.pager.setCurrentItem(i);
                                // The finish value passed on is derived from the size key with a
                                // null first argument.
                                String select = item.getFinish(null, finish);
                                selfShowDialog.onQuantityUpdated(item.getSizeCount(finish), finish, select);
                                return;
                            }
                        }
                    }
                }
                return;
            case 2:
                SelectSizeActivity selfShowDialog2 = this.activity;
                if (!selfShowDialog2.isFinishing()) {
                    selfShowDialog2.showNoQuantityOrContinue();
                    return;
                }
                return;
            default:
                SelectSizeActivity selfShowDialog3 = this.activity;
                AppInfo.getApplication().postInBackground(new com.appsflyer.internal.PostedTaskRunnable(selfShowDialog3, 20));
                return;
        }
    }
}
