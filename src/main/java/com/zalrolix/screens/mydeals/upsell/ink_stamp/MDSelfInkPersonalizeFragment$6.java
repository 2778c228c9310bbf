/*
 * Watches one caption field. After each edit it colours the characters beyond that caption's limit
 * as invalid. It copies the field's text into the cart item's caption that has the same id and
 * adjusts the text size, then restarts the shared preview timer so the preview refreshes 800 ms
 * after the last keystroke.
 */
package com.zalrolix.screens.mydeals.upsell.ink_stamp;

import android.text.Editable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;

import com.zalrolix.screens.mydeals.upsell.ink_stamp.model.MDFieldsCaptionItem;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.model.MDSelfInkStampCart;

import java.util.Timer;

class MDSelfInkPersonalizeFragment$6 implements TextWatcher {
    public final MDSelfInkPersonalizeFragment this$0;
    public final EditText val$editText;
    public final MDFieldsCaptionItem val$item;
    public final int val$maxCharCount;

    /**
     * The limit, the caption and the field are captured when the fields are built, so each watcher
     * serves exactly one caption.
     */
    public MDSelfInkPersonalizeFragment$6(MDSelfInkPersonalizeFragment this$0, int maxCharCount, MDFieldsCaptionItem mDFieldsCaptionItem, EditText editText) {
        this.this$0 = this$0;
        this.val$maxCharCount = maxCharCount;
        this.val$item = mDFieldsCaptionItem;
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
        // Example with a limit of 20 and 23 characters: characters 0 to 19 stay black and
        // characters 20 to 22 get the invalid colour. The text itself is not cut off.
        if (s.length() > this.val$maxCharCount) {
            s.setSpan(this.this$0.blackSpan, 0, this.val$maxCharCount,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            s.setSpan(this.this$0.invalidSpan, this.val$maxCharCount, s.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            // At or under the limit, all colour spans are removed so that an earlier invalid mark
            // disappears.
            ForegroundColorSpan[] spans =
                    s.getSpans(0, s.length(),
                            ForegroundColorSpan.class);
            for (ForegroundColorSpan span : spans)
                s.removeSpan(span);
        }

        MDSelfInkStampCart
                .CardItem item = MDSelfInkStampCart
                .getInstance().findItemByTemplateId(this.this$0.stampText);
        // The fragment's captions are rebound to the cart item's list, so the text written here is
        // what refreshPreview and validateAndSave later read.
        if (item != null) {
            this.this$0.captions = item.addressCaptions;
            for (int i = 0; i < this.this$0.captions.size(); i++) {
                MDFieldsCaptionItem fC = this.this$0.captions.get(i);
                if (fC.id == this.val$item.id) {
                    fC.content = this.val$editText.getText().toString();
                    // The size rule matches the one used when the fields are built: 12 for an
                    // empty field with a caption over 45 characters, 14 for other empty fields,
                    // and 16 with content.
                    if (TextUtils.isEmpty(fC.content)) {
                        String text = fC.caption;
                        if (text.length() > 45)
                            this.val$editText.setTextSize(12);
                        else
                            this.val$editText.setTextSize(14);
                    } else
                        this.val$editText.setTextSize(16);
                }
            }
        }

        // update preview
        if (this.this$0.previewTimer != null)
            this.this$0.previewTimer.cancel();
        this.this$0.previewTimer = new Timer();
        if (this.this$0.previewTask != null)
            this.this$0.previewTask.cancel();
        this.this$0.previewTask = new MDSelfInkPersonalizeFragment$6$1(this);
        this.this$0.previewTimer.schedule(this.this$0.previewTask,
                800);
    }
}
