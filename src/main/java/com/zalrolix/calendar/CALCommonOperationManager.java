/*
 * Static helpers shared by calendar screens for options menus: one routes the Up button and the
 * invite item, the others add a single next-navigation item with an optional title and icon. An
 * exception while adding the item is reported to the logging helper instead of propagating.
 */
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
     * Item android.R.id.home is the action bar Up button. It goes back through
     * onBackPressedV2 when the activity supports that. Returns true when handled.
     */
    public static boolean CommangMenuOperation(Context context, Activity activity, int i, MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            if (activity instanceof IBackPressable) {
                ((IBackPressable) activity).onBackPressedV2();
            } else if (activity != null) {
                activity.onBackPressed();
            }
            return true;
        } else if (menuItem.getItemId() != com.zalrolix.fpie.R.id.Invite_Earn) {
            return false;
        } else {
            CALMyLog.log("invite & Earn from" + activity.toString());
            return true;
        }
    }

    public static MenuItem CommonMenuCreation(Menu menu, int titleRes, int iconRes) {
        // Defaults the last argument to 1.
        return CommonMenuCreation(menu, titleRes, iconRes, 1);
    }

    @SuppressLint({"InlinedApi", "NewApi"})
    public static MenuItem CommonMenuCreation(Menu menu, int titleRes, int iconRes, int i3) {
        MenuItem menuItem = null;
        try {
            // Both branches add the item under navigate_next, the id the drawer activity routes
            // on; a titleRes of 0 or less gives an empty title, and iconRes -1 means no icon.
            // Example: titleRes 0 with iconRes -1 adds an untitled, iconless item shown as an
            // action if room.
            if (titleRes > 0) {
                menuItem = menu.add(0, com.zalrolix.fpie.R.id.navigate_next, 0, titleRes);
                if (menuItem != null) {
                    if (iconRes != -1) {
                        menuItem.setIcon(iconRes);
                    }
                    menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                }
            } else {
                menuItem = menu.add(0, com.zalrolix.fpie.R.id.navigate_next, 0, "");
                if (menuItem != null) {
                    if (iconRes != -1) {
                        menuItem.setIcon(iconRes);
                    }
                    menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                }
            }
            return menuItem;
        } catch (Exception e) {
            // menuItem is still null if the failure came from add, so callers can receive null.
            CALMyLog.sendExceptionToGA(e);
            return menuItem;
        }
    }
}
