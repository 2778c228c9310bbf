/*
 * Handles clicks on one page of the size-selection pager, with the action code fixed at
 * construction choosing the behaviour. Code 0 detects a double tap and opens the editor, and code
 * 1 opens the editor directly. Code 2 removes the current cart item and repositions or closes the
 * pager. Code 3 shows a low-resolution warning dialog, and any other code shows the enhance popup.
 * Every branch works through the page's owning SelectSizeActivity, reading and writing its shared
 * tap timestamp, refresh flag and current index.
 */
package com.alnoro.jallator.workflow.pages.selectsize;

import android.content.DialogInterface;
import android.os.Message;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.alnoro.jallator.Cart;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.fpie.R;
import com.zalrolix.views.dialog.LowResEnhancePO;

import java.util.List;

public final class CustomPageClickListener implements View.OnClickListener {
    /**
     * 0 tap or double tap, 1 edit, 2 remove item, 3 low-res warning, any other value shows the
     * enhance popup.
     */
    public final int action;
    public final SelectSizeActivity.CustomPage page;

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                final SelectSizeActivity.CustomPage custompage = this.page;
                // Example: taps at 1000 ms and 1200 ms differ by 200, which is 250 or less, so the
                // second tap sets refreshPending and opens the editor. A tap at 1300 ms after one
                // at 1000 ms instead clears the flag and schedules the delayed handler.
                final long currentTimeMillis = System.currentTimeMillis();
                // Two taps within 250 ms count as a double click
                if (currentTimeMillis - custompage.activity.cachedTimestamp <= 250) {
                    custompage.activity.refreshPending = true;
                } else {
                    custompage.activity.refreshPending = false;
                    new CustomPageToggleHandler(custompage).sendMessageDelayed(new Message(), 250);
                }
                // The timestamp updates on every tap, so a third tap is compared with the second,
                // not the first.
                custompage.activity.cachedTimestamp = currentTimeMillis;
                if (custompage.activity.refreshPending) {
                    Log.d("SelectSizeActivity", "-----onDoubleClick");
                    custompage.activity.openEditor();
                    return;
                }
                return;
            case 1:
                this.page.activity.openEditor();
                return;
            case 2:
                SelectSizeActivity selectSizeActivity = this.page.activity;
                int currentIndex = selectSizeActivity.currentIndex;
                List<Cart.CartItem> cartItems = SelectSizeActivity.getCartItems();
                int size = cartItems.size();
                // An index outside the list does nothing.
                if (currentIndex < size && currentIndex >= 0) {
                    Cart.CartItem cartItem = cartItems.get(currentIndex);
                    if (cartItem != null) {
                        Cart.getInstance().removeItem(cartItem);
                        // The list is re-read after removal; if it is now empty, the whole cart is
                        // cleared and the screen closes.
                        if (SelectSizeActivity.getCartItems().isEmpty()) {
                            Cart.getInstance().clear();
                            selectSizeActivity.finish();
                        } else {
                            // Example: with 3 items and index 2 (the last), the index moves to 1.
                            // With index 0, it stays 0 and now points at the item that followed
                            // the removed one.
                            if (size - 1 == currentIndex) {
                                selectSizeActivity.setCurrentIndex(currentIndex - 1);
                            } else {
                                selectSizeActivity.setCurrentIndex(currentIndex);
                            }
                            selectSizeActivity.setupPagerAdapter();
                        }
                        selectSizeActivity.updateSubtotal();
                        selectSizeActivity.updateNavButtons();
                        // Subtotal, navigation buttons and the visible size bar's quantities are
                        // refreshed on both branches, using the index just set.
                        selectSizeActivity.sizesBarManager.getVisibleBar().updateItemQuantities(SelectSizeActivity.getCartItemAt(selectSizeActivity.currentIndex), true);
                        return;
                    }
                    return;
                }
                return;
            case 3:
                SelectSizeActivity selectSizeActivity2 = this.page.activity;
                AlertDialog.Builder builder = new AlertDialog.Builder(selectSizeActivity2);
                String warningTitle = selectSizeActivity2.getResources().getString(R.string.DLG_TITLE_WARNING_SMALL_PHOTO);
                String warningMessage = selectSizeActivity2.getResources().getString(R.string.low_resolution_message);
                // The OK listener is empty; pressing the button only dismisses the dialog.
                builder.setTitle(warningTitle).setMessage(warningMessage).setPositiveButton(R.string.TXT_OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                    }
                });
                builder.show();
                return;
            default:
                LowResEnhancePO.Companion.show(this.page.activity);
                return;
        }
    }

    public CustomPageClickListener(SelectSizeActivity.CustomPage custompage, int action) {
        this.action = action;
        this.page = custompage;
    }
}
