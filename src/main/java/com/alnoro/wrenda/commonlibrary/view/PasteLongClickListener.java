/*
 * Long-click listener that replaces an EditText's content with the text of the clipboard's first
 * item and moves the cursor to the end.
 */
package com.alnoro.wrenda.commonlibrary.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

public final class PasteLongClickListener implements View.OnLongClickListener {
   public final EditText editText;
   public final SecretLabPopupWindow popupWindow;

   public PasteLongClickListener(SecretLabPopupWindow popupWindow, EditText editText) {
      this.popupWindow = popupWindow;
      this.editText = editText;
   }

   public boolean onLongClick(View view) {
      ClipboardManager clipboard = (ClipboardManager)this.popupWindow.activity.getSystemService(Context.CLIPBOARD_SERVICE);
      // A missing clipboard service, no clip, an empty clip or an item without text all leave the
      // field untouched.
      if (clipboard != null && clipboard.hasPrimaryClip()) {
         ClipData primaryClip = clipboard.getPrimaryClip();
         if (primaryClip != null && primaryClip.getItemCount() > 0) {
            CharSequence text = primaryClip.getItemAt(0).getText();
            if (text != null) {
               EditText editText = this.editText;
               editText.setText(text);
               // Places the cursor after the pasted text, for example at 5 for "hello".
               editText.setSelection(editText.getText().length());
            }
         }
      }

      // Returning true consumes the long click even when nothing was pasted, so no other
      // long-click handling runs.
      return true;
   }
}
