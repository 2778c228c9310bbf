/*
 * Runnable that does one of two jobs on a SecretLabPopupWindow, chosen by mode, with target cast
 * to the type that job needs. Mode 0 shows the popup at the bottom of an anchor view. It then
 * fills the popup's groups from saved develop modes or from four default groups, rebuilds the
 * group views and requests the branch list, passing the previously checked server to the callback.
 * Any other mode closes a ProgressDialog, posts a follow-up task on a Handler and dismisses the
 * popup.
 */
package com.alnoro.wrenda.commonlibrary.view;

import android.app.ProgressDialog;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;

import com.appsflyer.internal.PostedTaskRunnable;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.ServerDevelopMode;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;
import com.alnoro.wrenda.commonlibrary.retrofit.FPApiStores;
import com.alnoro.wrenda.commonlibrary.tools.Log;

import java.util.ArrayList;
import java.util.regex.Pattern;

public final class DebugMenuTask implements Runnable {
   /**
    * Picks the branch in run: 0 shows the menu, and any other value closes it.
    */
   public final int mode;
   public final SecretLabPopupWindow popupWindow;
   /**
    * Must be a View when mode is 0 and a ProgressDialog otherwise; for any other type the cast in
    * run throws ClassCastException.
    */
   public final KeyEvent.Callback target;

   public DebugMenuTask(SecretLabPopupWindow popupWindow, KeyEvent.Callback target, int mode) {
      this.mode = mode;
      this.popupWindow = popupWindow;
      this.target = target;
   }

   public void run() {
      switch(this.mode) {
      case 0: {
         SecretLabPopupWindow popupWindow = this.popupWindow;
         View anchor = (View)this.target;
         Pattern urlPattern = SecretLabPopupWindow.URL_PATTERN;
         Log.i("showDebugMenu", "SecretLabPopupWindow showAtLocation");
         // Gravity 80 is Gravity.BOTTOM, so the popup sits at the bottom of the anchor's window
         // with no offset.
         popupWindow.showAtLocation(anchor, 80, 0, 0);
         ArrayList<ServerDevelopMode> savedModes = ServerDevelopMode.getServerDevelopModelInfoFromFile();
         // Saved groups are used only when the file yields a list and the app was not just
         // upgraded; in every other case the four default groups replace them.
         if (savedModes != null && !AppInfo.isAppUpgrade()) {
            popupWindow.modes = savedModes;
         } else {
            ArrayList defaultModes = new ArrayList();
            defaultModes.add(SecretLabPopupWindow.createMode(ServerDevelopMode.GROUP_TYPE.SERVER, popupWindow.presetServerNames));
            defaultModes.add(SecretLabPopupWindow.createMode(ServerDevelopMode.GROUP_TYPE.UNIVERSALLY_UNIQUE_IDENTIFIER, popupWindow.uuidResetNames));
            defaultModes.add(SecretLabPopupWindow.createMode(ServerDevelopMode.GROUP_TYPE.SHOW_HIDE_ACTION, popupWindow.optionNames));
            defaultModes.add(SecretLabPopupWindow.createMode(ServerDevelopMode.GROUP_TYPE.OTHER_ACTION, popupWindow.modeNames));
            popupWindow.modes = defaultModes;
         }

         // the checked item of the first saved SERVER group, if any
         ServerDevelopMode.DevelopItem checkedServer = null;
         if (savedModes != null) {
            // Scans savedModes rather than popupWindow.modes, so after an upgrade a server checked
            // earlier still reaches the callback even though the default groups are shown.
            for (ServerDevelopMode savedMode : savedModes) {
               if (savedMode.type == ServerDevelopMode.GROUP_TYPE.SERVER) {
                  for (ServerDevelopMode.DevelopItem item : savedMode.items) {
                     if (item.isChecked) {
                        checkedServer = item;
                        break;
                     }
                  }
                  // Stops at the first SERVER group even when none of its items is checked, which
                  // leaves checkedServer null.
                  break;
               }
            }
         }

         // Clearing first keeps a repeated show from stacking duplicate group views.
         popupWindow.container.removeAllViews();
         for (ServerDevelopMode modeItem : popupWindow.modes) {
            popupWindow.addModeView(modeItem);
         }

         ApiClient.request(ApiClient.getService(ApiClient.SourceType.DebugMenuBranchList, FPApiStores.class).getBranchUrl(), new ServerListCallback(popupWindow, checkedServer));
         return;
      }
      default: {
         SecretLabPopupWindow popupWindow = this.popupWindow;
         ProgressDialog progressDialog = (ProgressDialog)this.target;
         Pattern urlPattern = SecretLabPopupWindow.URL_PATTERN;
         progressDialog.dismiss();
         // getClass throws NullPointerException when helper is null, so this branch needs helper
         // to be set.
         popupWindow.helper.getClass();
         (new Handler()).post(new PostedTaskRunnable(15));
         popupWindow.dismiss();
         return;
      }
      }
   }
}
