package com.zalrolix.calendar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;

import com.alnoro.wrenda.commonlibrary.base.IBackPressable;
import com.zalrolix.calendar.tools.CALMyLog;

public class CALCommonOperationManager {
    /**
     * Item 16908332 is android.R.id.home, the action bar Up button. It goes back through
     * onBackPressedV2 when the activity supports that. Returns true when handled.
     */
    public static boolean CommangMenuOperation(Context context, Activity activity, int i, MenuItem menuItem) {
        if (menuItem.getItemId() == 16908332) {
            if (activity instanceof IBackPressable) {
                ((IBackPressable) activity).onBackPressedV2();
            } else if (activity != null) {
                activity.onBackPressed();
            }
            return true;
        } else if (menuItem.getItemId() != com.zalrolix.fpie.R.id.Invite_Earn) {
            return false;
        } else {
            // activity must be non-null for the Invite_Earn item, because toString is called on
            // it.
            CALMyLog.log("invite & Earn from" + activity.toString());
            return true;
        }
    }

    public static MenuItem CommonMenuCreation(Menu menu, int i, int i2) {
        // The two-argument form passes 1 as the fourth argument.
        return CommonMenuCreation(menu, i, i2, 1);
    }

    @SuppressLint({"InlinedApi", "NewApi"})
    public static MenuItem CommonMenuCreation(Menu menu, int i, int i2, int i3) {
        MenuItem menuItem = null;
        try {
            if (i > 0) {
                menuItem = menu.add(0, com.zalrolix.fpie.R.id.navigate_next, 0, i);
                if (menuItem != null) {
                    if (i2 != -1) {
                        menuItem.setIcon(i2);
                    }
                    menuItem.setShowAsAction(1);
                }
            } else {
                menuItem = menu.add(0, com.zalrolix.fpie.R.id.navigate_next, 0, "");
                if (menuItem != null) {
                    if (i2 != -1) {
                        menuItem.setIcon(i2);
                    }
                    menuItem.setShowAsAction(1);
                }
            }
            return menuItem;
        } catch (Exception e) {
            CALMyLog.sendExceptionToGA(e);
            return menuItem;
        }
    }
}
