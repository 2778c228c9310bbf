/*
 * Builds the input fields once the scroll view has been laid out, so that the real heights of the
 * scroll view, guide text and controls can be measured. It first adds an initials field when the
 * template has raster items, then one EditText per caption in list order. Each field gets a
 * watcher ($5 or $6) that writes edits into the cart item and schedules a preview refresh.
 * Finally, when there are fewer than four fields, it sets the preview image's height to the space
 * left below them.
 */
package com.zalrolix.screens.mydeals.upsell.ink_stamp;

import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.fpie.R;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.model.MDFieldsCaptionItem;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.model.MDFieldsRasterItem;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.model.MDSelfInkStampCart;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.template.MDSelfInkTemplate;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.template.MDSelfInkTemplateManager;

import java.util.List;
import java.util.Locale;

class MDSelfInkPersonalizeFragment$3 implements ViewTreeObserver.OnGlobalLayoutListener {
    public final MDSelfInkPersonalizeFragment this$0;
    public final List val$items;

    public MDSelfInkPersonalizeFragment$3(MDSelfInkPersonalizeFragment this$0, List list) {
        this.this$0 = this$0;
        this.val$items = list;
    }

    @Override
    public void onGlobalLayout() {
        SparseArray<EditText> captionFields = this.this$0.captionFields;
        // The listener removes itself on its first call because global layout fires again after
        // every layout pass, and each call would add another full set of fields.
        this.this$0.scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        // A 12 dp gap is used as the bottom margin between fields and in the height calculation
        // below.
        int margin = DeviceUtil.dipToPixels(AppInfo.getApplication(), 12);

        // initials
        if (this.this$0.rasterItems != null && !this.this$0.rasterItems.isEmpty()) {
            EditText editText = new EditText(this.this$0.getContext());
            editText.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, DeviceUtil.dipToPixels(45));
            params.bottomMargin = margin;
            // The cart item's saved rasterId is matched against the template's raster items so
            // that a previously chosen initial can be shown again.
            MDSelfInkStampCart.CardItem item = MDSelfInkStampCart
                    .getInstance().findItemByTemplateId(this.this$0.stampText);
            MDFieldsRasterItem targetItem = null;
            if (item != null) {
                MDSelfInkTemplate template = MDSelfInkTemplateManager.getInkStampTemplate(this.this$0.stampText);
                int rasterId = item.rasterId;
                for (MDFieldsRasterItem rasterItem : template.rasterItems) {
                    if (rasterItem.id == rasterId) {
                        targetItem = rasterItem;
                        break;
                    }
                }
            }
            editText.setHint(R.string.TXT_INITIALS);
            // Text size 16 is used when an initial is already chosen (rasterId 0 or above), and 14
            // when the field shows only its hint.
            if (item != null && item.rasterId >= 0) {
                editText.setTextSize(16);
                if (targetItem != null)
                    editText.setText(targetItem.name);
            } else
                editText.setTextSize(14);
            editText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            // accept letters only
            editText.setKeyListener(new MDSelfInkPersonalizeFragment$4(Locale.ENGLISH));
            editText.setBackgroundColor(ContextCompat.getColor(this.this$0.getContext(), R.color.md_clr_bg_edt));
            editText.setSingleLine(true);
            editText.setHorizontallyScrolling(true);
            editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_NEXT);
            editText.addTextChangedListener(new MDSelfInkPersonalizeFragment$5(this.this$0, editText));
            editText.setLayoutParams(params);
            this.this$0.captionContainer.addView(editText);
            // The field is kept so that validateAndSave can check its length and whether initials
            // are required.
            this.this$0.initialsEdit = editText;
        }

        int bottom = margin;
        int size = this.val$items.size();
        for (int i = 0; i < size; i++) {
            MDFieldsCaptionItem item = (MDFieldsCaptionItem) this.val$items
                    .get(i);
            // Null entries are skipped, but they are still counted in the list size used for the
            // last-field test and the height calculation.
            if (item == null)
                continue;
            EditText editText = new EditText(this.this$0.getContext());
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
            // The tag carries the caption's character limit, which validateAndSave reads back as
            // an Integer for its too-long check.
            editText.setTag(Integer.valueOf(item.maxCharCount));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DeviceUtil.dipToPixels(45));
            // Every field except the last gets the bottom gap, so no space is added below the
            // final caption.
            if (i < size - 1)
                params.bottomMargin = bottom;
            boolean isLast = (i == size - 1);
            final int maxCharCount = item.maxCharCount;
            editText.setHint(item.caption);
            editText.setText(item.content);

            // An empty field uses a smaller size so its hint fits: 12 when the caption is longer
            // than 45 characters, 14 otherwise, and 16 once there is content.
            if (TextUtils.isEmpty(item.content)) {
                String text = item.caption;
                if (text.length() > 45)
                    editText.setTextSize(12);
                else
                    editText.setTextSize(14);
            } else
                editText.setTextSize(16);

            editText.setGravity(Gravity.CENTER_VERTICAL
                    | Gravity.LEFT);
            editText.setFilters(new InputFilter[]{this.this$0.new EmojiExcludeFilter()});
            editText.setBackgroundColor(ContextCompat.getColor(this.this$0.getContext(), R.color.md_clr_bg_edt));
            editText.setSingleLine(true);
            editText.setHorizontallyScrolling(true);
            // The last caption shows a Done action on the keyboard, and the others show Next to
            // move on to the following field.
            if (isLast)
                editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
            else
                editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_NEXT);
            editText.addTextChangedListener(
                    new MDSelfInkPersonalizeFragment$6(this.this$0, maxCharCount, item, editText));
            editText.setLayoutParams(params);
            this.this$0.captionContainer.addView(editText);
            // Fields are keyed by caption id, the same id used to match cart captions and to index
            // the design's text objects.
            captionFields.put(item.id, editText);
        }
        // adjust height if show preview image
        int editTextCount = captionFields.size() + (null == this.this$0.initialsEdit ? 0 : 1);
        // Example at density 2 with two captions: a 1200 px scroll view, a 60 px guide and 200 px
        // of controls give 1200 - 180 - 24 - 60 - 200 - 120 = 616 px, and a present initials field
        // takes away 90 + 24 more, leaving 502 px.
        if (editTextCount < 4) {
            int remainHeight = this.this$0.scrollView.getHeight();
            int editTextHeight = DeviceUtil.dipToPixels(45);
            remainHeight -= this.val$items.size() * editTextHeight; // caption
            remainHeight -= (this.val$items.size() - 1) * bottom; // caption margin
            remainHeight -= this.this$0.guideText.getHeight();
            remainHeight -= this.this$0.controlsLayout.getHeight();
            remainHeight -= DeviceUtil.dipToPixels(60);
            if (this.this$0.rasterItems != null && !this.this$0.rasterItems.isEmpty()) {
                remainHeight -= DeviceUtil.dipToPixels(45) + bottom;
            }

            this.this$0.demoImage.getLayoutParams().height = remainHeight;

        }
    }
}
