/*
 * Lets the user edit the single caption of a journal page, front or back, over a scaled preview of
 * that side. onCreateView posts the building of both JournalViews. For the visible side it binds
 * the caption EditText to an InvalidTextWatcher, which on each change works out how much text fits
 * the template's first caption slot, stores the split in a TAG_TEXT tag and paints the overflow in
 * the invalid colour. The Done button and the IME done action call validateCaption, then
 * saveCaption writes the fitted prefix into the item's JSON, refreshes both previews and asks the
 * activity to go back. Nothing here assigns side, templateId, editItem or originalItem, so they
 * must be set before the view is built or shown.
 */
package com.zalrolix.screens.mydeals.upsell.product.journal.page;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.FragmentActivity;

import com.alnoro.wrenda.commonlibrary.base.IBackPressable;
import com.alnoro.wrenda.commonlibrary.data.PersistData;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.android.ViewUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.alnoro.wrenda.commonlibrary.tools.graphics.EmojiUtil;
import com.zalrolix.common.MDFontCacheManager;
import com.zalrolix.common.MDResourceHelper;
import com.zalrolix.common.MyDealsExcludeFilter;
import com.zalrolix.fpie.R;
import com.zalrolix.imagelib.imageloader.FPImageSize;
import com.zalrolix.screens.MDBaseEditTextFragment;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.base.BaseSizeTypesHelper;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.CaptionSlot;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.DismissDialogListener;
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity;
import com.zalrolix.screens.mydeals.upsell.product.journal.WDJournalTextFontSizeCalculator;
import com.zalrolix.screens.mydeals.upsell.product.journal.model.JournalCaption;
import com.zalrolix.screens.mydeals.upsell.product.journal.model.JournalItem;
import com.zalrolix.screens.mydeals.upsell.product.journal.model.JournalItemManager;
import com.zalrolix.screens.mydeals.upsell.product.journal.template.JournalTemplate;
import com.zalrolix.screens.mydeals.upsell.product.journal.template.JournalTemplateManager;
import com.zalrolix.screens.mydeals.upsell.product.journal.view.JournalView;
import com.zalrolix.screens.mydeals.upsell.product.journal.view.JournalViewManager;
import com.zalrolix.screens.mydeals.upsell.template.PhotoFrameTemplate;
import com.zalrolix.views.SpecialEditText;

import java.util.ArrayList;

import org.json.JSONException;

import unnamed.ComposeHelpersKt;

public class JournalTextEditFragment extends MDBaseEditTextFragment
{
    private View rootView;

    FrameLayout frontLayout;
    FrameLayout backLayout;
    private LinearLayout captionLayout;
    SpecialEditText captionEditText;
    private InvalidTextWatcher textWatcher;
    /**
     * The item whose caption JSON is edited in place; setupEditText does nothing while it is null.
     */
    public JournalItem editItem;
    //原来的JournalItem,用于和编辑后的比较,判断是否修改过.
    public JournalItem originalItem;

    /**
     * 当前journal模板的id.
     */
    public String templateId;
    //0为正面,1为背面
    public int side;
    /**
     * Built by createJournalView from a posted runnable in onCreateView, so they stay null until
     * those runnables run; saveCaption and refreshViews check for null.
     */
    JournalView frontView;
    JournalView backView;
    private View textOptionsLayout;

    private ScrollView scrollView;
    /**
     * Kept so registerLayoutListener and release can remove the same instance; a second
     * registration would otherwise stack listeners.
     */
    ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
    /**
     * Keeps its last value when the template lookup fails, so the scroll then reuses the previous
     * offset.
     */
    private int scrollOffset = 0;


    /**
     * Stored as the caption EditText's tag by InvalidTextWatcher, then read by validateCaption and
     * saveCaption; prefix plus remainder rebuild the text that was measured.
     */
    public static class TAG_TEXT {
        //文字是否能全部放下
        public boolean complete;
        //放不下的部分
        public String remainder;
        //正好放下的部分
        public String prefix;
    }

    /**
     * Recreated lazily in afterTextChanged if it is ever null; its inputs are overwritten on every
     * text change.
     */
    private WDJournalTextFontSizeCalculator fontSizeCalculator=new WDJournalTextFontSizeCalculator();
    /**
     * Pixel size of the preview area, recorded by createJournalView; the watcher uses it to size
     * the measuring rectangle and to scale the font.
     */
    private int baseWidth=0;
    private int baseHeight=0;
    /**
     * Set when the text differs from originalItem's caption or when the user confirms; saveCaption
     * writes only while it is true, and it is cleared after a save and each time the fragment is
     * shown.
     */
    private boolean captionEdited = false;

    /**
     * Returns true only when the caption overflows and the too-long dialog was shown, so callers
     * save and leave only on false. It casts the EditText tag, so the watcher must already have
     * run once on the current text.
     */
    public static boolean validateCaption(final JournalTextEditFragment fragment)
    {
        TAG_TEXT tag = (TAG_TEXT) fragment.captionEditText.getTag();
        boolean justBlankRemainder = false;
        if(!TextUtils.isEmpty(tag.remainder)) {
            //remainder中只有空白字符的情况
            String withoutBlank = tag.remainder.replace("\u00a0", " ").trim();
            if(TextUtils.isEmpty(withoutBlank)) {
                justBlankRemainder = true;
            }
        }
        if(!tag.complete) {
            //自动去掉超出的部分
            if(justBlankRemainder) {
                // Overflow made only of blanks is dropped silently. setText fires afterTextChanged
                // again, which rebuilds the tag as complete, and false lets the caller save.
                fragment.captionEditText.setText(tag.prefix);
                return false;
            }
            AlertDialog.Builder alertBuilder=new AlertDialog.Builder(fragment.getActivity());
            alertBuilder.setTitle(R.string.TITLE_CAPTION_TOO_LONG);
            alertBuilder.setMessage(R.string.TXT_MSG_CAPTION_TOO_LONG);
            alertBuilder.setPositiveButton(R.string.TXT_OK, new DismissDialogListener(23));
            AlertDialog dialog=alertBuilder.create();
            dialog.setOnShowListener(new JournalDialogShowListener(fragment, dialog, 1));
            dialog.show();

            // Real overflow blocks the save; the user has to shorten the text and confirm again.
            return true;
        }
        return false;

    }

    /**
     * Fits the template's origin size into itemLayout and places the photo view layout at the
     * template frame. It also applies the result to that layout as a side effect, and refreshViews
     * and createJournalView use its size.
     */
    private FrameLayout.LayoutParams computeLayoutParams(ViewGroup itemLayout, PhotoFrameTemplate template)
    {
        final RelativeLayout viewLayout = (RelativeLayout) itemLayout.findViewById(R.id.photo_view_layout);
        MDProductFactory.MDSKUInfo sku = MDUpsellManager.getInstance().getCurrentProduct().getSkus().get(0);
        JournalTemplate journalTemplate = JournalTemplateManager.getTemplate(templateId);
        RectF templateRect = new RectF(template.frame);
        float scale = ViewUtil.getScaleForFitCenter(itemLayout.getWidth(), itemLayout.getHeight(), template.originX, template.originY);

        // Margin that centres the scaled template; with a width of 1000, originX 500 and a scale
        // of 1.6 it is (1000 - 800) / 2 = 100 px on each side.
        float centerXDiff = (itemLayout.getWidth() - scale * template.originX) / 2.0F;
        float centerYDiff = (itemLayout.getHeight() - scale * template.originY) / 2.0F;

        int width = (int) ((templateRect.width() + 0) * scale);
        int height = (int) ((templateRect.height() + 0) * scale);
        int left = (int) ComposeHelpersKt.scaleOffsetDiff(templateRect.left, 0, scale, centerXDiff);
        int top = (int) ComposeHelpersKt.scaleOffsetDiff(templateRect.top, 0, scale, centerYDiff);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
        lp.leftMargin = left;
        lp.topMargin = top;
        lp.gravity = Gravity.TOP | Gravity.LEFT;
        // The returned params are the same object set on viewLayout, so callers read the size that
        // was actually applied.
        viewLayout.setLayoutParams(lp);

        return lp;
    }

    /**
     * Builds the preview for one side inside itemLayout and returns null if the fragment has no
     * activity or the template is unknown. It reads itemLayout's width and height, which is why
     * onCreateView posts the call instead of making it directly.
     */
    public static JournalView createJournalView(final JournalTextEditFragment fragment, final ViewGroup itemLayout, int side)
    {
        FragmentActivity activity = fragment.getActivity();
        if (activity == null)
            return null;

        final ViewGroup frameLayout = (ViewGroup) itemLayout.findViewById(R.id.item_template_layout);
        PhotoFrameTemplate template = PhotoFrameTemplate.createUpsellTemplate(
                null,
                BaseSizeTypesHelper.createSizeDescription("1*1", 1, 1, 1, 1.0F, 1.0F, 105),
                MDUpsellManager.getInstance().getCurrentProduct().getUpsellType());

        final FrameLayout flayout = (FrameLayout) itemLayout.findViewById(R.id.template_container);
        final ProgressBar loading = (ProgressBar) itemLayout.findViewById(R.id.loading);
        final ImageView overlayView = (ImageView) itemLayout.findViewById(R.id.photo_overlay);
        final RelativeLayout viewLayout = (RelativeLayout) itemLayout.findViewById(R.id.photo_view_layout);
        // The container stays hidden behind the progress bar until the overlay bitmap arrives; a
        // null bitmap leaves it hidden.
        flayout.setVisibility(View.INVISIBLE);
        loading.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams lytParam = overlayView.getLayoutParams();
        lytParam.width = itemLayout.getWidth();
        lytParam.height = itemLayout.getHeight();
        overlayView.setImageBitmap(null);
        overlayView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Side 0 takes the front overlay; any other value takes the back overlay.
        int overlayResId = side == 0 ? R.drawable.pcu_overlay_journal_front : R.drawable.pcu_overlay_journal_back;
        final String overlayUrl = "drawable://" + overlayResId;
        MDResourceHelper.getInstance().loadImageDefault(
                overlayUrl,
                new FPImageSize(template.originX, template.originY),
                new MDResourceHelper.OnImageLoadedListener() {
                    @Override public void onImageLoaded(final String url, View view, final Bitmap bitmap) {
                        if (bitmap != null) {
                            flayout.setVisibility(View.VISIBLE);
                            loading.setVisibility(View.GONE);
                            overlayView.setImageBitmap(bitmap);
                        }
                    }
                }
        );

        // Runs before the template check, so viewLayout is resized even when null is returned.
        FrameLayout.LayoutParams lp = fragment.computeLayoutParams(itemLayout, template);

        JournalTemplate journalTemplate = JournalTemplateManager.getTemplate(fragment.templateId);
        if (journalTemplate == null)
            return null;
        JournalItem journalItem = JournalItemManager.getInstance().currentItem;
        JournalView journalView = JournalViewManager.getInstance().createView(fragment.getActivity(),
                journalItem,
                journalTemplate,
                lp.width,
                lp.height,
                new JournalView.JournalViewFlag(false, true, true, false, true, 0));
        if (journalView != null) {
            viewLayout.removeAllViews();
            viewLayout.addView(journalView);
            // These sizes feed the watcher's measuring rectangle; until a view is created they
            // stay 0.
            fragment.baseWidth = lp.width;
            fragment.baseHeight = lp.height;
        }
        return journalView;
    }

    /**
     * Keeps the caption's alignment, strips the template placeholder, flags local edits and, on
     * each change, splits the text into a part that fits the slot and an overflow part, recording
     * both in the tag and colouring them.
     */
    public class InvalidTextWatcher implements TextWatcher
    {
        private final EditText editText;
        private final JournalCaption caption;
        private final CaptionSlot slot;

        /**
         * Starts as incomplete with empty parts; the same instance is reused and overwritten on
         * each change, so every holder of the tag sees the latest split.
         */
        private final TAG_TEXT tag=new TAG_TEXT();{
            tag.complete=false;
            tag.remainder = "";
            tag.prefix = "";
        }
        public InvalidTextWatcher(EditText editText, JournalCaption caption, CaptionSlot slot) {
            this.editText = editText;
            this.caption = caption;
            this.slot = slot;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        /**
         * Steps run in order: gravity, placeholder removal with an early return, edit flag, fit
         * measurement, tag update and span colouring. Empty text gets START gravity so the cursor
         * sits at the leading edge.
         */
        @Override
        public void afterTextChanged(Editable s) {
            if(s != null && s.toString().length() > 0)
            {
                int gravity;
                JournalCaption.Algin algin = JournalCaption.Algin.fromString(this.caption.json.optString("align"));
                switch (algin)
                {
                    case LEFT:
                        gravity = Gravity.LEFT;
                        break;
                    case RIGHT:
                        gravity = Gravity.RIGHT;
                        break;
                    case CENTER:
                        gravity = Gravity.CENTER_HORIZONTAL;
                        break;
                    default:
                        gravity = Gravity.CENTER;
                        break;
                }
                editText.setGravity(gravity | Gravity.CENTER_VERTICAL);
            }
            else
            {
                editText.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            }

            // 去掉文字中模板默认的占位文字.
            String placeholder = this.slot.slotName;
            // While the caption still carries template text, typing next to the placeholder
            // removes it; for example "Your TextA" becomes "A". Text equal to the placeholder is
            // left alone so it can still be shown.
            if(!this.caption.isLocalEdited()
                    && s.toString().contains(placeholder)
                    && !s.toString().equals(placeholder)){
                // setText re-enters this method with the cleaned text, so the return stops this
                // pass from working on the stale Editable.
                editText.setText(s.toString().replace(placeholder, ""));
                editText.setSelection(s.toString().replace(placeholder, "").length());
                return;
            }
            String color = this.caption.json.optString("color");
            String caption = s.toString();
            // Only a difference from originalItem counts as an edit, so re-entering the original
            // text leaves the flag as it was.
            if(!s.toString().equals(originalItem.getCaption().getText()))
            {
                try
                {
                    this.caption.json.put("is_local_edited", true);
                    captionEdited = true;
                }
                catch (JSONException e)
                {
                    LoggerUtil.logException("exception:",e);
                }
            }

            // Each pass starts from incomplete with empty parts; if the calculator returns null or
            // empty text, the tag stays that way and the whole caption is later painted as
            // overflow.
            if(!TextUtils.isEmpty(s.toString())) {
                tag.complete = false;
                tag.remainder = "";
                tag.prefix = "";
                WDJournalTextFontSizeCalculator.TextFontParam textFontParam;
                //计算在caption区域内能放下的文字
                if (slot == null || caption == null || this.editText == null)
                {
                    Log.e("JournalTextEditFragment","refreshCaptionFontSize--->slot==null || caption==null || editText==null!");
                    textFontParam=null;
                }
                else
                {
                    if(fontSizeCalculator==null)
                    {
                        fontSizeCalculator=new WDJournalTextFontSizeCalculator();
                    }

                    // Stored base sizes, when non-zero, replace this preview's size for measuring,
                    // and the ratio rescales the font. For example, stored width 600 and baseWidth
                    // 900 give org 1.5 and a rectangle 600 times slot.width wide.
                    int calculatedBaseWidth = PersistData.instance().prefs.getInt("journal_base_width", 0);
                    int calculatedBaseHeight = PersistData.instance().prefs.getInt("journal_base_height", 0);
                    float org = calculatedBaseWidth == 0 ? 1 : (float)(baseWidth)/calculatedBaseWidth;
                    int textWidth = calculatedBaseWidth == 0 ? baseWidth : calculatedBaseWidth;
                    int textHeight = calculatedBaseHeight == 0 ? baseHeight : calculatedBaseHeight;

                    fontSizeCalculator.slotKey= slot.text;
                    fontSizeCalculator.textContent= caption;
                    // Slot width and height are multiplied by the base size, so they act as
                    // fractions of the page.
                    fontSizeCalculator.rect=new RectF(0, 0, textWidth*slot.width, textHeight*slot.height);
                    fontSizeCalculator.captionSlot= slot;
                    textFontParam = fontSizeCalculator.fitFontSize();

                    // With no stored width, org is 1 and the font size is left as measured.
                    if(Float.compare(org, 1)!=0)
                    {
                        textFontParam.fontSize *= org;
                    }
                }
                String textFont=textFontParam!=null?textFontParam.text:null;
                // The fitted text is taken to be a leading part of s; whatever follows it is the
                // overflow.
                if(!TextUtils.isEmpty(textFont))
                {
                    // Joins the last fitted char with the first overflow char. When EmojiUtil
                    // accepts the pair as an emoji, the second char moves into the prefix so the
                    // character is not split across the boundary.
                    char[] vt=new char[2];
                    vt[0]=textFont.charAt(textFont.length() - 1);
                    if(!s.toString().equals(textFont))
                    {
                        String rem = s.toString().substring(textFont.length());
                        vt[1]=rem.charAt(0);
                        boolean isEmoji=EmojiUtil.isEmojiString(String.valueOf(vt));
                        if(isEmoji)
                        {
                            textFont = textFont + vt[1];
                            rem = rem.substring(1);
                        }
                        // The tag is complete only if nothing is left after moving the emoji char,
                        // for example when the overflow was just that one char.
                        tag.complete = !(rem.length()>0);

                        tag.prefix = textFont;
                        tag.remainder = rem;
                    }
                    else
                    {
                        // The whole text fits, so the remainder stays the empty string set above.
                        tag.complete = true;
                        tag.prefix = s.toString();
                    }

                }

                editText.setTag(tag);
            }
            else
            {
                // Empty text always counts as complete, so validateCaption lets an empty caption
                // through.
                tag.complete = true;
                tag.remainder = tag.prefix = "";
                editText.setTag(tag);
            }
            // Every ForegroundColorSpan is removed before re-applying, so colour ranges from an
            // earlier, longer text do not linger.
            if(spans[0][0]!=null)
            {
                ForegroundColorSpan[] colorSpans=s.getSpans(0, s.length(), ForegroundColorSpan.class);
                for (ForegroundColorSpan span:colorSpans)
                {
                    s.removeSpan(span);
                }
            }
            if(spans[0][1]!=null)
            {
                ForegroundColorSpan[] colorSpans=s.getSpans(0, s.length(), ForegroundColorSpan.class);
                for (ForegroundColorSpan span:colorSpans)
                {
                    s.removeSpan(span);
                }
            }
            // The black span is created once and reused; it is replaced only if it ever holds
            // another colour.
            if(spans[0][0]==null)
            {
                spans[0][0]=new ForegroundColorSpan(Color.BLACK);
            }
            else if(spans[0][0].getForegroundColor()!= Color.BLACK)
            {
                ForegroundColorSpan[] colorSpans=s.getSpans(0, s.length(), ForegroundColorSpan.class);
                for (ForegroundColorSpan span:colorSpans)
                {
                    s.removeSpan(span);
                }
                spans[0][0]=new ForegroundColorSpan(Color.BLACK);
            }

            // Paints the fitted part black; the range ends at prefix length, which is 0 when
            // nothing fits.
            s.setSpan(spans[0][0], 0, tag.prefix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Only incomplete text gets the invalid-colour span, from the end of the prefix to the
            // end of the text.
            if(!tag.complete)
            {
                if(spans[0][1]==null)
                {
                    spans[0][1]=new ForegroundColorSpan(getResources().getColor(R.color.invalid_caption_color));
                }
                s.setSpan(spans[0][1], tag.prefix.length(), s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /**
     * Only row 0 is used here: column 0 holds the black span for the fitted part and column 1 the
     * invalid-colour span for the overflow.
     */
    private final ForegroundColorSpan[][] spans=new ForegroundColorSpan[4][2];

    /**
     * Writes the caption only when captionEdited is set. It stores the trimmed prefix, so overflow
     * is dropped and padding stripped, then makes originalItem a copy of editItem so later edit
     * checks compare against the saved text. Exceptions are logged and swallowed.
     */
    private void saveCaption(){
        try {
            if(captionEdited) {
                TAG_TEXT tag = (TAG_TEXT) this.captionEditText.getTag();
                JournalCaption caption = editItem.getCaption();
                String text = tag.prefix.trim();
                caption.json.put("str", text);
                originalItem.copyFrom(editItem);

                if (frontView != null) {
                    frontView.refreshCaption();
                }
                if (backView != null) {
                    backView.refreshCaption();
                }
                // Reset only after a successful write; if anything above throws, the flag stays
                // set and a later save tries again.
                captionEdited = false;
            }
        } catch (Exception e) {
            LoggerUtil.logException("exception:",e);

        }
    }

    /**
     * Binds the EditText to the current item's first caption slot, setting font, size, alignment,
     * filter, watcher and the done action, then loads the caption text and places the selection.
     * It returns early if the item or its caption is null.
     */
    void setupEditText()
    {
        if(editItem == null)
            return;

        // Runs while any earlier watcher is still attached, so that watcher sees an empty text
        // before being replaced below.
        captionEditText.setText("");

        String slotText = editItem.getTemplate().getFirstCaptionSlot().fontId;
        boolean isMalisiaScriptFont = "Malisia-Script".equalsIgnoreCase(slotText);
        // setTextSize(float) is in sp, so the "Malisia-Script" font gets 12 sp and every other
        // font 24 sp.
        captionEditText.setTextSize(isMalisiaScriptFont ? 12:24);

        captionEditText.setSingleLine(true);
        captionEditText.setHorizontallyScrolling(true);
        captionEditText.setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI);

        JournalCaption caption = editItem.getCaption();
        if (caption == null) {
            Log.e("JournalTextEditFragment", "journalCaption == null");
            return;
        }

        int gravity = 0;
        JournalCaption.Algin  algin = JournalCaption.Algin.fromString(caption.json.optString("align"));
        switch (algin)
        {
            case LEFT:
                gravity = Gravity.LEFT;
                break;
            case RIGHT:
                gravity = Gravity.RIGHT;
                break;
            case CENTER:
                gravity = Gravity.CENTER_HORIZONTAL;
                break;
            default:
                gravity = Gravity.CENTER;
                break;
        }

        captionLayout.setGravity(gravity | Gravity.CENTER_VERTICAL);

        // The old watcher is removed first, so exactly one watcher is attached after each call.
        if (textWatcher != null) {
            captionEditText.removeTextChangedListener(textWatcher);
            textWatcher = null;
        }
        textWatcher = new InvalidTextWatcher(captionEditText, caption, editItem.getTemplate().getFirstCaptionSlot());
        captionEditText.addTextChangedListener(textWatcher);
        // The input filter is keyed on the slot's font id.
        captionEditText.setFilters(new InputFilter[]{new MyDealsExcludeFilter(editItem.getTemplate().getFirstCaptionSlot().fontId)});
        String fontFacePath = editItem.getTemplate().getFirstCaptionSlot().faceUrl;
        captionEditText.setTypeface(MDFontCacheManager.getInstance().loadTypefaceFromUrl(fontFacePath));

        captionEditText.setTextColor(Color.BLACK);

        // Set after the watcher is attached, so the tag is computed for the loaded caption before
        // validateCaption can read it.
        captionEditText.setText(caption.getText());
        captionEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // Accepts either the IME done action or a hardware Enter key-down, and runs the
                // same steps as the Done button.
                if(actionId==EditorInfo.IME_ACTION_DONE || (event != null && event.getAction()==KeyEvent.ACTION_DOWN && event.getKeyCode()==KeyEvent.KEYCODE_ENTER))
                {
                    // Only a caption that passed validation is marked as locally edited, saved and
                    // closed.
                    if(!validateCaption(JournalTextEditFragment.this))
                    {
                        // 标记caption是用户本地修改的，不要用模板里默认的caption
                        try
                        {
                            editItem.getCaption().json.put("is_local_edited", true);
                            captionEdited = true;
                        }
                        catch (JSONException e)
                        {
                            LoggerUtil.logException("exception:",e);
                        }
                        saveCaption();
                        FragmentActivity activity = getActivity();
                        if(activity instanceof IBackPressable) {
                            ((IBackPressable) activity).onBackPressedV2();
                        }
                    }
                }
                // Returning false lets the default editor-action handling run as well.
                return false;
            }
        });

        // 未编辑过且仍是模板默认文字时全选，否则光标移到末尾
        String startTimeStr = editItem.getTemplate().getFirstCaptionSlot().slotName;
        // The cursor goes to the end when the caption was edited before or no longer matches the
        // placeholder; otherwise the whole placeholder is selected so the first keystroke replaces
        // it.
        if(caption.isLocalEdited() ||
                !((caption.getText() != null && caption.getText().equals(startTimeStr)) ||
                 (captionEditText.getText() != null && startTimeStr.equals(captionEditText.getText() + "") ))){
            captionEditText.setSelection(captionEditText.getText().length());
        } else {
            captionEditText.selectAll();
        }
    }

    /**
     * Requests focus before showing the soft keyboard so the keyboard attaches to this field.
     */
    void showKeyboard(EditText editText)
    {
        editText.setFocusable(true);
        editText.requestFocus();
        DeviceUtil.showSoftKeyboard(getActivity(), editText);
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        try {
            JournalItemManager itemManager = JournalItemManager.getInstance();
            // On show, the edit flag is cleared and the page rebuilt; on hide, the watcher is
            // detached, and the next refreshViews attaches a fresh one through setupEditText.
            if (!hidden) {
                captionEdited = false;
                refreshViews();
            } else {
                if (textWatcher != null) {
                    captionEditText.removeTextChangedListener(textWatcher);
                    textWatcher = null;
                }
            }
        } catch (Exception e) {
            LoggerUtil.logException("exception:",e);

        }
    }

    /**
     * Rebinds the visible side's preview to the current item and template, rebuilds the editor,
     * then posts keyboard and layout-listener setup to run after the current pass.
     */
    void refreshViews()
    {
        JournalItem item = JournalItemManager.getInstance().currentItem;
        PhotoFrameTemplate template = PhotoFrameTemplate.createUpsellTemplate(
                null,
                BaseSizeTypesHelper.createSizeDescription("1*1", 1, 1, 1, 1.0F, 1.0F, 105),
                MDUpsellManager.getInstance().getCurrentProduct().getUpsellType());
        // Sizes are always taken from frontLayout, for either side.
        FrameLayout.LayoutParams lp = computeLayoutParams(frontLayout, template);

        switch (side) {
            case 0:
                frontLayout.setVisibility(View.VISIBLE);
                backLayout.setVisibility(View.INVISIBLE);
                if (frontView != null) {
                    frontView.bindPage(
                            lp.width,
                            lp.height,
                            templateId,
                            item);
                }
                break;
            case 1:
                backLayout.setVisibility(View.VISIBLE);
                frontLayout.setVisibility(View.INVISIBLE);
                if (backView != null) {
                    backView.bindPage(
                            lp.width,
                            lp.height,
                            templateId,
                            item);
                }
                break;
        }


        // setupEditText runs before the posted runnable, so the field is configured before it
        // takes focus.
        setupEditText();
        new Handler().post(
                new Runnable() {
                    @Override
                    public void run() {
                        showKeyboard(captionEditText);
                        registerLayoutListener();
                    }
                }
        );

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Watches the layout of whichever side is visible; side 1 is the back, any other value the
        // front.
        FrameLayout layout = side == 1 ? backLayout : frontLayout;
        layout.addOnLayoutChangeListener(new JournalTextLayoutChangeListener(this, layout));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        startOnCreateTrace();
        super.onCreate(savedInstanceState);
        stopOnCreateTrace();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        startOnCreateViewTrace(savedInstanceState);
        rootView = inflater.inflate(R.layout.md_fragment_upsell_journal_text, container, false);
        rootView.setBackgroundColor(Color.WHITE);

        frontLayout = rootView.findViewById(R.id.front_layout);
        backLayout = rootView.findViewById(R.id.back_layout);
        captionLayout = rootView.findViewById(R.id.text_caption_layout);
        captionEditText = rootView.findViewById(R.id.text_caption);
        textOptionsLayout = rootView.findViewById(R.id.layout_text_options);
        scrollView = rootView.findViewById(R.id.scroll_card);

        // Each side's preview is built after its layout has been measured; only the runnable
        // matching side also sets up the editor, keyboard and layout listener.
        frontLayout.post(new Runnable() {
            @Override
            public void run() {
                frontView = createJournalView(JournalTextEditFragment.this,
                        frontLayout, 0);
                if(side == 0) {
                    setupEditText();
                    showKeyboard(captionEditText);
                    registerLayoutListener();
                }
            }
        });
        backLayout.post(new Runnable() {
            @Override
            public void run() {
                backView = createJournalView(JournalTextEditFragment.this,
                        backLayout, 1);
                if(side == 1) {
                    setupEditText();
                    showKeyboard(captionEditText);
                    registerLayoutListener();
                }
            }
        });
        // Sets visibility right away, before the posted runnables run; a side other than 0 or 1
        // leaves both layouts as inflated.
        switch (side) {
            case 0:
                frontLayout.setVisibility(View.VISIBLE);
                backLayout.setVisibility(View.INVISIBLE);
                break;
            case 1:
                backLayout.setVisibility(View.VISIBLE);
                frontLayout.setVisibility(View.INVISIBLE);
                break;
        }

        AppCompatButton doneButton = rootView.findViewById(R.id.button_done);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same sequence as the IME done action: validate, flag the edit, save, then
                // let the activity go back.
                if(!JournalTextEditFragment.validateCaption(JournalTextEditFragment.this)) {
                    try {
                        editItem.getCaption().json.put("is_local_edited", true);
                        captionEdited = true;
                    } catch (Exception e) {
                        LoggerUtil.logException("exception:",e);
                    }

                    saveCaption();

                    FragmentActivity activity = getActivity();
                    if(activity instanceof IBackPressable) {
                        ((IBackPressable) activity).onBackPressedV2();
                    }
                }
            }
        });

        stopOnCreateViewTrace();
        return rootView;
    }

    /**
     * Listens for global layout to guess whether the soft keyboard is open. When it is, the text
     * options are hidden and the scroll view moves to the caption slot; otherwise the options are
     * shown.
     */
    void registerLayoutListener()
    {
        // Removes the previous listener before adding a new one, because refreshViews and both
        // posted runnables can call this more than once.
        if (globalLayoutListener != null) {
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        }
        globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                //r will be populated with the coordinates of your view that area still visible.
                rootView.getWindowVisibleDisplayFrame(r);
                // Height of the root view that is not inside the visible window frame, which is
                // taken to be the keyboard.
                int heightDiff = rootView.getRootView().getHeight() - (r.bottom - r.top);
                if (heightDiff > DeviceUtil.dipToPixels(getActivity(), 100)) { // if more than 100 dp, its probably a keyboard...
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JournalTemplate template = JournalTemplateManager.getTemplate(templateId);
                                ArrayList<CaptionSlot> slotList = template.captionSlots;
                                if(slotList != null && slotList.size() > 0) {
                                    // The slot's top is a fraction of the front layout's height;
                                    // top 0.6 on a 1000 px layout gives a scroll offset of 600 px.
                                    scrollOffset = (int) (slotList.get(0).top * frontLayout.getHeight()) ;
                                }
                            } catch (Exception e) {
                                LoggerUtil.logException("exception:", e);
                            }
                            // Runs even when the lookup threw, scrolling to the last stored
                            // offset.
                            scrollView.smoothScrollTo(0, scrollOffset);
                        }
                    });
                    // The options are hidden while the keyboard is up and shown again once the
                    // height difference is 100 dp or less.
                    textOptionsLayout.setVisibility(View.GONE);
                } else {
                    textOptionsLayout.setVisibility(View.VISIBLE);
                }
            }
        };
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }


    @Override
    public void onStart() {
        startOnStartTrace();
        super.onStart();
        stopOnStartTrace();
    }

    @Override
    public void onResume() {
        startOnResumeTrace();
        super.onResume();
        stopOnResumeTrace();
    }

    /**
     * Returns false, so back handling continues after the activity has set up the template again;
     * the cast expects an MDUpsellTemplateActivity host.
     */
    @Override
    public boolean onBackPressed() {
        MDUpsellTemplateActivity activity = (MDUpsellTemplateActivity)getActivity();
        activity.setupTemplate(templateId);
        return false;
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        startOnViewCreatedTrace(savedInstanceState);
        super.onViewCreated(view, savedInstanceState);
        stopOnViewCreatedTrace();
    }

    /**
     * 释放资源
     */
    @Override
    public void release()
    {
        // Detaches the layout listener and the text watcher so neither fires after release.
        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        if (textWatcher != null && captionEditText != null) {
            captionEditText.removeTextChangedListener(textWatcher);
            textWatcher = null;
        }
    }

}
