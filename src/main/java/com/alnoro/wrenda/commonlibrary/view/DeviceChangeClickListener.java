/*
 * Click listener with two behaviours chosen by mode. Mode 0 opens a dialog that lists device
 * market names and passes the target TextView and the name array to SecretLabPopupWindow$1, which
 * handles the pick. Any other mode takes a DevelopItem, turns on the popup's custom switch, copies
 * the item's tag into the domain field and enables that field.
 */
package com.alnoro.wrenda.commonlibrary.view;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.alnoro.jallator.tools.SecretLabHelper;
import com.alnoro.wrenda.commonlibrary.data.ServerDevelopMode;
import com.zalrolix.utils.DeviceMarketNameUtil;

import java.util.ArrayList;
import java.util.regex.Pattern;

public final class DeviceChangeClickListener implements View.OnClickListener {
   public final int mode;
   public final SecretLabPopupWindow popupWindow;
   /**
    * A TextView when mode is 0 and a ServerDevelopMode.DevelopItem otherwise, matching the casts
    * in onClick.
    */
   public final Object target;

   public DeviceChangeClickListener(SecretLabPopupWindow popupWindow, Object target, int mode) {
      this.mode = mode;
      this.popupWindow = popupWindow;
      this.target = target;
   }

   public void onClick(View view) {
      switch(this.mode) {
      case 0: {
         SecretLabPopupWindow popupWindow = this.popupWindow;
         TextView deviceView = (TextView)this.target;
         Pattern urlPattern = SecretLabPopupWindow.URL_PATTERN;
         // The names follow the map's key iteration order. The same array goes to the item
         // handler, so a clicked index maps back to its name.
         String[] deviceNames = new ArrayList<>(DeviceMarketNameUtil.Companion.getMarketNameToModels().keySet()).toArray(new String[0]);
         AlertDialog.Builder builder = new AlertDialog.Builder(popupWindow.activity);
         builder.setTitle("Change the Device");
         builder.setItems(deviceNames, new SecretLabPopupWindow$1(deviceView, deviceNames));
         AlertDialog dialog = builder.create();
         SecretLabHelper helper = popupWindow.helper;
         // helper may be null, and then the keyboard is left as it is.
         if (helper != null) {
            helper.hideKeyboard();
         }

         dialog.show();
         return;
      }
      default: {
         SecretLabPopupWindow popupWindow = this.popupWindow;
         ServerDevelopMode.DevelopItem item = (ServerDevelopMode.DevelopItem)this.target;
         SwitchCompat customSwitch = popupWindow.customSwitch;
         // Each null check skips only its own step, so with a switch but no domain field the
         // switch is still turned on.
         if (customSwitch != null) {
            customSwitch.setChecked(true);
         }
         TextView domainEditText = popupWindow.domainEditText;
         if (domainEditText != null) {
            domainEditText.setText(item.tag);
            popupWindow.domainEditText.setEnabled(true);
         }
         return;
      }
      }
   }
}
