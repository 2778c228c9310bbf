/*
 * Watches the initials field, which holds one letter. After each edit it colours any characters
 * past the first as invalid and maps the first letter to the template's raster item of the same
 * name. It stores that raster item's id on the cart item, or -10 when the field is emptied. It
 * then restarts the shared preview timer so that the preview refreshes 800 ms after the last
 * keystroke.
 */
package com.zalrolix.screens.mydeals.upsell.ink_stamp;

import android.text.Editable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;

import com.zalrolix.screens.mydeals.upsell.ink_stamp.model.MDFieldsRasterItem;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.model.MDSelfInkStampCart;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.template.MDSelfInkTemplate;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.template.MDSelfInkTemplateManager;

import java.util.Timer;

class MDSelfInkPersonalizeFragment$5 implements TextWatcher {
    public final MDSelfInkPersonalizeFragment this$0;
    public final EditText val$editText;

    public MDSelfInkPersonalizeFragment$5(MDSelfInkPersonalizeFragment this$0, EditText editText) {
        this.this$0 = this$0;
        this.val$editText = editText;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void afterTextChanged(
            Editable s) {
        if (s == null)
            return;
        MDSelfInkStampCart.CardItem item = MDSelfInkStampCart
                .getInstance().findItemByTemplateId(this.this$0.stampText);
        // With more than one character, the first is kept black and the rest get the invalid
        // colour; for example, "AB" marks only "B".
        if (s.length() > 1) {
            // invalid
            s.setSpan(this.this$0.blackSpan, 0, 1,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            s.setSpan(this.this$0.invalidSpan, 1, s.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            // With zero or one character, all colour spans are removed so that nothing is left
            // marked invalid.
            ForegroundColorSpan[] spans =
                    s.getSpans(0, s.length(),
                            ForegroundColorSpan.class);
            for (ForegroundColorSpan span : spans)
                s.removeSpan(span);
        }

        if (s.length() > 0) {
            MDSelfInkTemplate template = MDSelfInkTemplateManager.getInkStampTemplate(this.this$0.stampText);
            MDFieldsRasterItem rasterItem = null;
            String text = s.toString();
            // Only the first character is compared, ignoring case, so typing "b" selects a raster
            // item named "B".
            text = text.charAt(0) + "";
            for (MDFieldsRasterItem raster : template.rasterItems) {
                if (text.equalsIgnoreCase(
                        raster.name)) {
                    rasterItem = raster;
                    break;
                }
            }
            // When no raster name matches, the previous rasterId is left unchanged.
            if (rasterItem != null && item != null)
                item.rasterId = rasterItem.id;
        } else if (item != null)
            item.rasterId = -10;
        if (TextUtils.isEmpty(
                s.toString()))
            this.val$editText.setTextSize(
                    14);
        else
            this.val$editText.setTextSize(
                    16);
        // update preview
        if (this.this$0.previewTimer != null)
            this.this$0.previewTimer.cancel();
        this.this$0.previewTimer = new Timer();
        if (this.this$0.previewTask != null)
            this.this$0.previewTask.cancel();
        this.this$0.previewTask = new MDSelfInkPersonalizeFragment$5$1(this);
        this.this$0.previewTimer.schedule(this.this$0.previewTask,
                800);
    }
}
