/*
 * Holds one lazily created shared instance with a restoring flag and a cart-restore helper, plus
 * static helpers for deleting a file tree and for the checkout flag and last cart id kept in
 * PersistData.
 */
package com.alnoro.jallator.workflow.pages.home;

import com.alnoro.jallator.Cart;
import com.alnoro.jallator.tools.PersistData;
import com.alnoro.jallator.workflow.pages.restoreorder.RestoreCartItemsImpNew;

import java.io.File;

/**
 *	恢复订单管理类
 */
public class ResotreOrderManager {
    public static ResotreOrderManager instance;
    public boolean restoring = false;
    public final RestoreCartItemsImpNew restoreCartItems = new RestoreCartItemsImpNew();

    public static ResotreOrderManager getInstance() {
        if (instance == null) {
            instance = new ResotreOrderManager();
        }
        return instance;
    }

    /**
     * Depth-first: each file is deleted, and each directory is emptied by recursion and then
     * deleted; a path that is neither, such as one that does not exist, is left alone.
     */
    public static void recursionDeleteFile(File file) {
        if (file.isFile()) {
            file.delete();
            return;
        }
        if (file.isDirectory()) {
            File[] fileArr = file.listFiles();
            if (fileArr == null || fileArr.length == 0) {
                file.delete();
                return;
            }
            for (File f : fileArr) {
                recursionDeleteFile(f);
            }
            file.delete();
        }
    }


    public static void setCheckoutClicked(boolean isClick) {
        PersistData.instance().putBoolean("order_checkout_clicked", isClick);
        if (isClick) {
            // Only a true flag records the current cart GUID; false leaves any earlier id stored
            // until removeLastCartId.
            PersistData.instance().putString("last_cart_id", Cart.getInstance().cartGuid);
        }
    }

    public static boolean getCheckoutClicked() {
        return PersistData.instance().prefs.getBoolean("order_checkout_clicked", false);
    }

    public static String getLastCartId() {
        // Returns an empty string when no id was saved.
        return PersistData.instance().prefs.getString("last_cart_id", "");
    }

    public static void removeLastCartId() {
        PersistData.instance().remove("last_cart_id");
    }
}
