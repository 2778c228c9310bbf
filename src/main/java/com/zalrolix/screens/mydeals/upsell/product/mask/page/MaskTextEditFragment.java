/*
 * Edits the one caption of a mask item. It shows a square preview of the template in frontLayout
 * and sets up an EditText from the template's first caption slot. After every edit, an
 * InvalidTextWatcher works out the accepted text, colours any overflow and refits the preview's
 * caption rectangle. The watcher's TAG_TEXT is stored as the EditText tag. commitCaption reads
 * that tag and either shows a too-long dialog or writes the text, colour and font into the caption
 * before leaving. Creation, configuration changes and unhiding all rerun the same sequence: bind
 * the preview, set up the editor, then (posted) focus, keyboard listener and caption menu.
 */
package com.zalrolix.screens.mydeals.upsell.product.mask.page;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import app.dialogs.DialogShowListener;

import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceExtUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil;
import com.alnoro.wrenda.commonlibrary.tools.graphics.EmojiUtil;
import com.zalrolix.common.MDFontCacheManager;
import com.zalrolix.common.MyDealsExcludeFilter;
import com.zalrolix.fpie.R;
import com.zalrolix.screens.MDBaseEditTextFragment;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.MDBaseCaption;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.font.WDFont;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.DismissDialogListener;
import com.zalrolix.screens.mydeals.upsell.menu.ICaptionUpdated;
import com.zalrolix.screens.mydeals.upsell.menu.captionmenu.WDCaptionMenuManager;
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity;
import com.zalrolix.screens.mydeals.upsell.product.mask.MDTextFontSizeCalculator;
import com.zalrolix.screens.mydeals.upsell.product.mask.model.MaskCaption;
import com.zalrolix.screens.mydeals.upsell.product.mask.model.MaskItem;
import com.zalrolix.screens.mydeals.upsell.product.mask.model.MaskItemManager;
import com.zalrolix.screens.mydeals.upsell.product.mask.template.MaskColorBg;
import com.zalrolix.screens.mydeals.upsell.product.mask.template.MaskTemplate;
import com.zalrolix.screens.mydeals.upsell.product.mask.template.MaskTemplateManager;
import com.zalrolix.screens.mydeals.upsell.product.mask.template.RichCaptionSlot;
import com.zalrolix.screens.mydeals.upsell.product.mask.view.McMaskView;
import com.zalrolix.views.MDTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONException;

public class MaskTextEditFragment extends MDBaseEditTextFragment {
    public FrameLayout frontLayout;
    public EditText captionEditText;

    public WDCaptionMenuManager captionMenuManager;
    public ScrollView scrollView;
    public LinearLayout captionLayout;
    /**
     * Pixel offset of the first caption slot's top inside frontLayout. Zero means not computed
     * yet; both scroll paths call updateCaptionHeight lazily before using it.
     */
    public int captionHeight=0;
    public Button doneButton;
    public View rootView;
    public ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    /**
     * Written by the global layout listener on each layout pass; CaptionLayoutScrollTask reads it
     * to avoid a second scroll while the keyboard is open.
     */
    public boolean keyboardVisible = false;
    public int captionOffset = 0;
    /**
     * Result kept by InvalidTextWatcher: the accepted (possibly cut) text, the colour and font
     * picked in the menu, and whether the typed text fit. It is stored as the EditText tag for
     * commitCaption.
     */
    public static class TAG_TEXT{
        public String text;
        public String color;
        public WDFont font;
        public boolean valid;
    }
    public MaskItem maskItem;
    public String templateId;
    public McMaskView maskView;

    /**
     * The watcher currently attached to captionEditText. Each re-setup removes the old one first,
     * so only one watcher ever writes the tag and the preview.
     */
    public InvalidTextWatcher invalidWatcher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        startOnCreateTrace();
        super.onCreate(savedInstanceState);
        stopOnCreateTrace();
    }

    /**
     * init UI
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        startOnCreateViewTrace(savedInstanceState);
        rootView = inflater.inflate(R.layout.md_fragment_upsell_mask_text, container, false);
        rootView.setBackgroundColor(Color.WHITE);
        frontLayout = (FrameLayout) rootView.findViewById(R.id.front_layout);
        captionLayout = (LinearLayout) rootView.findViewById(R.id.text_caption_layout);
        captionEditText = (EditText) rootView.findViewById(R.id.text_caption);

        /**
         * 按比例缩放卡片
         */
        scrollView = (ScrollView) rootView.findViewById(R.id.scroll_card);
        // Created here but only added to the layout once frontLayout has a measured size, inside
        // the posted runnable below.
        maskView = new McMaskView(getActivity(), null);

        DeviceExtUtil.limitContentWidth(scrollView, getActivity(), true);
        DeviceExtUtil.limitContentWidth(captionLayout, getActivity(), true);

        // Posted so frontLayout has been measured; read synchronously in onCreateView, its width
        // and height would still be 0.
        frontLayout.post(new Runnable() {
            @Override
            public void run() {
                View frontView = frontLayout;
                maskView.useEditCaption = true;
                RelativeLayout maskViewLayout = frontView.findViewById(R.id.photo_view_layout);
                int fullWidth = frontView.getWidth();
                int fullHeight = frontView.getHeight();
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) maskViewLayout.getLayoutParams();
                params.gravity = Gravity.CENTER;

                // The preview is a square sized to the shorter side. For example, a 1080x1400
                // frame gives a 1080x1080 mask view, centred by the gravity above.
                params.width = params.height = Math.min(fullHeight, fullWidth);

                MaskTemplate maskTemplate = MaskTemplateManager.getMaskTemplate(templateId);
                // With no template, the previous children stay and no preview is bound.
                // setupCaptionEditor then returns early if the view holds no caption.
                if (maskTemplate != null) {
                    maskViewLayout.removeAllViews();
                    maskView.viewWidth = params.width;
                    maskView.viewHeight = params.height;
                    maskViewLayout.addView(maskView);
                    refreshMaskView();
                }
                // Order matters: the editor reads the caption that refreshMaskView just bound. The
                // keyboard is requested only after the field's input type and text are final.
                setupCaptionEditor();
                focusAndShowKeyboard(MaskTextEditFragment.this, captionEditText);
                registerLayoutListener(MaskTextEditFragment.this);
                setupCaptionMenu();

                // The Done button belongs to the host activity, so this requires an
                // MDUpsellTemplateActivity host. The button's label and click handler are rebound
                // to commitCaption.
                doneButton = ((MDUpsellTemplateActivity) getActivity()).saveButton;
                doneButton.setText(R.string.TXT_DONE);
                doneButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        commitCaption();
                    }
                });
                ((MDUpsellTemplateActivity) getActivity()).onRemoved(true);
                doneButton.setVisibility(View.VISIBLE);
            }
        });
        // The posted setup runs after this method returns, so it falls outside this start/stop
        // trace pair.
        stopOnCreateViewTrace();
        return rootView;
    }

    /**
     * Focus is taken before the soft keyboard is requested, because the keyboard attaches to the
     * focused field.
     */
    public static void focusAndShowKeyboard(MaskTextEditFragment fragment, EditText captionEditText) {
        captionEditText.setFocusable(true);
        captionEditText.requestFocus();
        DeviceUtil.showSoftKeyboard(fragment.getActivity(), captionEditText);
    }

    /**
     * Any earlier listener is removed first, so the repeated calls from onConfigurationChanged and
     * onHiddenChanged leave just one listener on the root view.
     */
    public static void registerLayoutListener(MaskTextEditFragment fragment) {
        if (fragment.layoutListener != null) {
            fragment.rootView.getViewTreeObserver().removeOnGlobalLayoutListener(fragment.layoutListener);
        }
        fragment.layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                //r will be populated with the coordinates of your view that area still visible.
                fragment.rootView.getWindowVisibleDisplayFrame(r);
                // The part of the root view hidden from the visible frame approximates the
                // keyboard height. For example, a 2000 px root with a 1200 px visible frame gives
                // 800 px, well above the 100 dp threshold.
                int heightDiff = fragment.rootView.getRootView().getHeight() - (r.bottom - r.top);
                if (heightDiff > DeviceUtil.dipToPixels(100)) { // if more than 100 dp, its probably a keyboard...
                    // This fires on every global layout while the keyboard is up, so the scroll to
                    // 45% of the caption offset is requested again each time. Posting runs it
                    // after the current layout pass.
                    fragment.scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (fragment.captionHeight <= 0) {
                                updateCaptionHeight(fragment);
                            }
                            fragment.scrollView.smoothScrollTo(0, (int) (fragment.captionHeight * 0.45f));
                        }
                    });
                    fragment.keyboardVisible = true;
                } else {
                    fragment.keyboardVisible = false;
                }
            }
        };
        fragment.rootView.getViewTreeObserver().addOnGlobalLayoutListener(fragment.layoutListener);
    }

    /**
     * Takes the first slot's top as a fraction of frontLayout's height. For example, a top of 0.6
     * on a 1000 px frame gives 600. A null template or any other exception is logged and leaves
     * captionHeight as it was.
     */
    public static void updateCaptionHeight(MaskTextEditFragment fragment) {
        try {
            MaskTemplate maskTemplate = MaskTemplateManager.getMaskTemplate(fragment.templateId);
            if (maskTemplate.captionSlots != null && maskTemplate.captionSlots.size() > 0) {
                fragment.captionHeight = (int) (maskTemplate.captionSlots.get(0).top * fragment.frontLayout.getHeight());
            }
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        }
    }

    @SuppressLint({"ClickableViewAccessibility", "RestrictedApi"})
    public void setupCaptionEditor() {
        // Resets text and size first, so a preview without a caption leaves an empty field at the
        // default 20 sp.
        captionEditText.setText("");
        captionEditText.setTextSize(20);

        MaskCaption maskCaption = maskView.getMaskCaption();

        if (maskCaption == null) {
            return;
        }
        int textGrav = MDBaseCaption.getGravity(maskCaption.getAlign(), maskCaption.getVerticalAlign());
        captionEditText.setGravity(textGrav);
        // Detached before the setText calls below; otherwise the old watcher would rewrite its tag
        // and the preview while the field is being reinitialised.
        if (invalidWatcher != null) {
            captionEditText.removeTextChangedListener(invalidWatcher);
            invalidWatcher = null;
        }
        // The slot comes from maskItem.templateId, while the preview was bound through templateId.
        RichCaptionSlot slot = MaskTemplateManager.getMaskTemplate(maskItem.templateId).getFirstCaptionSlot();
        // Multi-line slots get a fixed 100 dp box, wrapping text and a Next action. Single-line
        // slots wrap their content, scroll sideways and end with Done. Both turn off the
        // full-screen extract editor.
        if (slot.isMultiLine()) {
            captionEditText.setSingleLine(false);
            captionEditText.setHorizontallyScrolling(false);
            captionEditText.getLayoutParams().height = DeviceUtil.dipToPixels(100);
            captionEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_NEXT);
            captionEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        } else {
            captionEditText.setSingleLine();
            captionEditText.setHorizontallyScrolling(true);
            captionEditText.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
            captionEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
            captionEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        }
        // If the template manager does not know the caption's font, the slot's face URL is loaded
        // and the size stays at 20. A known font uses its alignment value as the size, falling
        // back to 20 when that is not positive.
        WDFont font = MaskTemplateManager.getFont(maskCaption.getFont());
        if (font == null) {
            String faceUrl = slot.faceUrl;
            captionEditText.setTypeface(MDFontCacheManager.getInstance().loadTypefaceFromUrl(faceUrl));
        } else {
            int fontSize = font.alignment;
            if (fontSize <= 0) {
                fontSize = 20;
            }
            captionEditText.setTextSize(fontSize);
            captionEditText.setTypeface(font.getTypeface());
        }

        // A caption the user never edited and that has no text shows the slot name as a
        // placeholder.
        if (!maskCaption.isLocalEdited() && TextUtils.isEmpty(maskCaption.getStr())) {
            captionEditText.setText(slot.slotName);
        } else {
            captionEditText.setText(maskCaption.getStr());
        }
        captionEditText.setTextColor(Color.BLACK);
        // On release, a tap within twice the right drawable's width of the field's right edge
        // clears the text; any other tap opens the menu's first tab. This requires the field to
        // have a right compound drawable.
        captionEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    // tap on the right-hand drawable clears the text
                    if (motionEvent.getRawX() >= (captionEditText.getRight() - captionEditText.getCompoundDrawables()[2].getBounds().width() * 2)) {
                        captionEditText.setText("");
                        return true;
                    }

                    if (captionMenuManager != null) captionMenuManager.onTabSelected(0);
                }
                return false;
            }
        });
        captionEditText.setOnEditorActionListener(new MaskTextEditActionListener(this));
        // select the placeholder text, otherwise move cursor to end
        String slotName = slot.slotName;
        // Placeholder check: the caption is unedited and either its stored text or the field's
        // text equals the slot name. Selecting everything lets the first keystroke replace the
        // placeholder; otherwise the cursor goes to the end.
        if (!maskCaption.isLocalEdited() && ((maskCaption.getStr() != null && maskCaption.getStr().equals(slotName)) ||
                (captionEditText.getText() != null && slotName.equals("" + captionEditText.getText())))) {
            captionEditText.selectAll();
        } else {
            captionEditText.setSelection(captionEditText.getText().length());
        }
        // Attached only after every setText above, so the constructor copies the final field text
        // into tag.text and the setup itself does not trigger a refit.
        invalidWatcher = new InvalidTextWatcher(captionEditText, maskCaption, slot);
        captionEditText.addTextChangedListener(invalidWatcher);
        captionEditText.setFilters(new InputFilter[]{new MyDealsExcludeFilter(
                font != null ? font.fontFamily : null
        )});
        // The tag is the watcher's own TAG_TEXT object. Later updates by the watcher and by the
        // menu listener are therefore seen by commitCaption without tagging again.
        captionEditText.setTag(invalidWatcher.tag);
    }

    /**
     * With a null tag the length check is skipped and nothing is written below; the item is still
     * marked dirty before leaving.
     */
    public void commitCaption() {
        TAG_TEXT val = (TAG_TEXT) captionEditText.getTag();
        if (val != null && !val.valid) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.TITLE_CAPTION_TOO_LONG);
            builder.setMessage(R.string.TXT_MSG_CAPTION_TOO_LONG);
            builder.setPositiveButton(R.string.TXT_OK, new DismissDialogListener(25));
            AlertDialog alert = builder.create();
            alert.setOnShowListener(new DialogShowListener(MaskTextEditFragment.this, alert, 4));
            alert.show();
            return;
        }
        DeviceUtil.hideSoftKeyboard(getContext(), getView());

        maskItem.dirty = true;
        try {
            TAG_TEXT textItem = (TAG_TEXT) captionEditText.getTag();
            MDBaseCaption defaultCaption = maskView.getMaskCaption();

            if (defaultCaption != null && textItem != null) {
                defaultCaption.setLocalEdited();
                defaultCaption.setStr(textItem.text);
                if (!TextUtils.isEmpty(null)) {
                    defaultCaption.json.put("align", null);
                }
                // Colour and font are written only when the menu set them on the tag; otherwise
                // the caption keeps its existing values.
                if (!TextUtils.isEmpty(textItem.color)) {
                    defaultCaption.setColor(textItem.color);
                }
                if (textItem.font != null) {
                    defaultCaption.setFont(textItem.font.fontFamily);
                    defaultCaption.setFaceUrl(textItem.font.fontPath);
                }
                // The item ends up holding just the caption object read from maskView, now
                // carrying the edited text.
                ArrayList captions = maskItem.captions;
                captions.clear();   // remove other captions
                captions.add(defaultCaption);
            }
        } catch (JSONException e) {
            LoggerUtil.logException("exception:", e);
        }

        // onBackPressed hides the menu and has the activity rebuild the template screen.
        onBackPressed();
    }

    /**
     * refresh mask view with the current template and mask item.
     */
    public void refreshMaskView() {
        // Binds the preview to the manager's current mask item, not the maskItem field. This
        // requires a template for templateId.
        if (maskView == null)
            return;
        MaskTemplate maskTemplate = MaskTemplateManager.getMaskTemplate(templateId);
        maskView.bindTemplate(maskTemplate.maskType, MaskItemManager.getInstance().getCurrentMaskItem(), maskTemplate);
    }

    /**
     * Receives caption-menu callbacks. Colour and font picks go to the preview and into the
     * watcher's tag so commitCaption saves them. The getters report the current choices so the
     * menu can show them.
     */
    public class CaptionMenuListener implements ICaptionUpdated {

        @Override
        public void setCaption(String color) {
            maskView.setCaptionColor(color);
            if (invalidWatcher != null)
                invalidWatcher.tag.color = color;
        }

        @Override
        public void setFont(WDFont font) {
            maskView.setCaptionFont(font);
            // Uses the same size rule as setupCaptionEditor, so a font picked from the menu sizes
            // the field the same way as one loaded from the caption.
            captionEditText.setTypeface(font.getTypeface());
            int fontSize = font.alignment;
            if (fontSize <= 0) {
                fontSize = 20;
            }
            captionEditText.setTextSize(fontSize);
            if (invalidWatcher != null)
                invalidWatcher.tag.font = font;
            // Setting the same text again fires afterTextChanged. The watcher then refits the
            // caption with the tag.font set just above, and the cursor is moved to the end.
            CharSequence text = captionEditText.getText();
            if (!TextUtils.isEmpty(text)) {
                // make font changing take effect immediately.
                captionEditText.setText(captionEditText.getText());
                captionEditText.setSelection(text.length());
            }
        }

        @Override
        public void clearCaption() {
            // Clearing only hides the keyboard here; the field's text is left as it is.
            DeviceUtil.hideSoftKeyboard(getContext(), getView());
        }

        @Override
        public void refreshCaption() {
            if (getActivity() != null) {
                DeviceUtil.showSoftKeyboard(getActivity(), getActivity().getCurrentFocus());
            }
        }

        @Override
        public WDFont getFont() {
            // Reports the font saved on the item's first caption; a font picked in this session
            // that is not yet committed is not reflected.
            return MaskTemplateManager.getFont(maskItem.getFirstCaption().getFont());
        }

        /**
         * Fallback order: the caption's own colour, then the colour background's default text
         * colour, then the template slot's colour converted to a hex string.
         */
        @Override
        public String getCaption() {
            String color = maskItem.getFirstCaption().getColor();
            if (!TextUtils.isEmpty(color))
                return color;
            if (maskItem.colorBg != null && !TextUtils.isEmpty(maskItem.colorBg.defaultTextColor)) {
                return maskItem.colorBg.defaultTextColor;
            }
            return ColorUtil.hexStringForColor(MaskTemplateManager.getMaskTemplate(maskItem.templateId).getFirstCaptionSlot().textColor);
        }
    }

    /**
     * Refits the caption after every edit. It strips a leftover placeholder once, then decides the
     * accepted text from the slot's character limit or the measured fit. It colours any overflow
     * and resizes the preview's caption rectangle to the text.
     */
    public class InvalidTextWatcher implements TextWatcher {
        public final TAG_TEXT tag = new TAG_TEXT();
        public final EditText editText;
        public final MaskCaption caption;
        public ForegroundColorSpan invalidSpan;
        public ForegroundColorSpan textSpan;
        public final RichCaptionSlot slot;
        /**
         * Makes sure the placeholder is stripped at most once during this watcher's life.
         */
        public boolean trimmed = false;

        public InvalidTextWatcher(EditText editText, MaskCaption caption, RichCaptionSlot initText) {
            tag.valid = true;
            tag.text = "";
            this.editText = editText;
            this.caption = caption;
            this.slot = initText;
            tag.text =  editText.getText().toString();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String text = s.toString();
            // Handles typing next to a placeholder that was not replaced. For example, slot name
            // "Name" and text "NameA" become "A"; text equal to the slot name alone is kept.
            if (!caption.isLocalEdited() && !TextUtils.isEmpty(slot.slotName) && s.toString().contains(slot.slotName)
                    && !s.toString().equals(slot.slotName) && !trimmed) {
                text = s.toString().replace(slot.slotName, "");
                // The watcher is detached around setText so it is not re-entered. s is then swapped
                // for the edit box's text, and the rest of the method works on that.
                editText.removeTextChangedListener(this);
                editText.setText(text);
                s = editText.getText();
                editText.setSelection(text.length());
                editText.addTextChangedListener(this);
                trimmed = true;
            }
            String captionColor = caption.getColor();
            MDTextFontSizeCalculator.TextFontParam param = null;
            if (!TextUtils.isEmpty(s.toString())) {
                tag.valid = true;
                tag.text = "";
                String realTextStr = null;
                // A maxCount of -1 means no character limit. In that case the caption view's
                // measured fit decides the accepted text.
                int maxcount = MaskTemplateManager.getMaskTemplate(maskItem.templateId).getFirstCaptionSlot().maxCount;
                if (maskView.getCaptionView() != null) {
                    // Font order: the one picked in the menu, then the caption's font, then the
                    // slot's font id.
                    WDFont font = tag.font;
                    if (font == null) {
                        font = MaskTemplateManager.getFont(caption.getFont());
                        if (font == null)
                            font = MaskTemplateManager.getFont(slot.fontId);
                    }
                    // The returned param carries the font size, line breaks, total width, line
                    // count, truncation flag and the text that fits.
                    param = maskView.getCaptionView().calculateFontParam(caption, text, font, true);
                }
                // For example, a maxCount of 10 with 14 typed characters keeps the first 10 as
                // realTextStr.
                if (maxcount != -1) {
                    if (text.length() > maxcount) {
                        realTextStr = text.substring(0, maxcount);
                    } else {
                        realTextStr = text;
                    }
                } else {
                    if (param != null) {
                        realTextStr = param.text;
                    }
                }
                // An empty realTextStr, as when there is no limit and no caption view, leaves the
                // tag valid with empty text.
                if (!TextUtils.isEmpty(realTextStr)) {
                    if (!text.equals(realTextStr)) {
                        // stringLimit is the cut-off tail. If the last kept character and the
                        // first cut one form an emoji together, the cut character is kept too, so
                        // the emoji is not split. For example, a limit of 10 with 11 characters
                        // where the 10th and 11th form an emoji keeps all 11 and stays valid.
                        String stringLimit = text.substring(realTextStr.length());
                        char textChar = stringLimit.charAt(0);
                        char posChar = realTextStr.charAt(realTextStr.length() - 1);
                        char [] charList = {posChar, textChar};
                        boolean hasEmoji = EmojiUtil.isEmojiString(String.valueOf(charList));
                        if (hasEmoji) {
                            realTextStr = realTextStr + textChar;
                            stringLimit = stringLimit.substring(1);
                        }
                        //invalid if more than max count
                        tag.valid = stringLimit.length() <= 0;
                        tag.text = realTextStr;
                    } else {
                        // Text within the count can still be invalid in a multi-line slot when the
                        // measured fit reports truncation.
                        if (slot.isMultiLine() && param != null && param.truncated) {
                            tag.valid = false;
                        }else {
                            tag.valid = true;
                        }
                        tag.text = text;
                    }
                }
            } else {
                tag.valid = true;
                tag.text = "";
            }

            // Every foreground span is removed once either span has been created, so after the
            // setSpan calls below only this watcher's spans remain.
            if (textSpan != null) {
                ForegroundColorSpan[] foregroundSpans = s.getSpans(0, s.length(), ForegroundColorSpan.class);
                // Remove foreground color spans
                for (ForegroundColorSpan span : foregroundSpans) {
                    s.removeSpan(span);
                }
            }
            if(invalidSpan != null) {
                ForegroundColorSpan[] foregroundSpans = s.getSpans(0, s.length(), ForegroundColorSpan.class);
                // Remove foreground color spans
                for (ForegroundColorSpan span : foregroundSpans) {
                    s.removeSpan(span);
                }
            }

            if (textSpan == null) {
                textSpan = new ForegroundColorSpan(Color.BLACK);
            } else if(textSpan.getForegroundColor() != Color.BLACK){
                // remove all span
                ForegroundColorSpan[] foregroundSpans = s.getSpans(0, s.length(), ForegroundColorSpan.class);
                // Remove foreground color spans
                for (ForegroundColorSpan span : foregroundSpans) {
                    s.removeSpan(span);
                }
                textSpan = new ForegroundColorSpan(Color.BLACK);
            }

            // Black covers the accepted prefix; when the text is invalid, the invalid colour
            // covers the rest. For example, 10 kept of 14 gives black over 0–10 and the invalid
            // colour over 10–14. The parent's background also switches to match.
            s.setSpan(textSpan, 0, tag.text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if(!tag.valid){
                if (invalidSpan == null)
                    invalidSpan = new ForegroundColorSpan(getResources().getColor(R.color.invalid_caption_color));
                s.setSpan(invalidSpan, tag.text.length(), s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ((View) editText.getParent()).setBackgroundResource(R.color.invalid_caption_color);
            } else {
                ((View) editText.getParent()).setBackgroundResource(R.color.button_light_color);
            }

            // The preview shows only the accepted text. The fit's font size and line breaks are
            // copied to both the view and the caption model.
            String captionText = tag.text;
            MDTextView captionTextView = maskView.captionView;
            if (captionTextView != null) {
                if (param != null && param.fontSize > 0.0f) {
                    captionTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, param.fontSize);
                }
                if (param != null) {
                    captionTextView.setLineBreaks(param.lineEndIndices);
                    maskView.maskCaption.setLineBreaks(param.lineEndIndices);
                }
                captionTextView.setText(captionText);
                MaskCaption maskCaption = maskView.maskCaption;
                if (maskCaption != null && maskCaption.originRect != null) {
                    // fit the caption rect horizontally to the measured text width
                    float padding = maskCaption.getHorizonPadding();
                    float textWidth = param != null ? param.textTotalWidth : 0.0f;
                    boolean exceedsWidth = param != null && param.truncated;
                    // The slot's original bounds, inset by the horizontal padding, are the limits
                    // the branches below clamp to.
                    float minLeft = maskCaption.originRect.left + padding;
                    float maxRight = maskCaption.originRect.right - padding;
                    RectF captionRect = maskCaption.slotRect;
                    // Multi-line slots count as full width when the text reaches the inner width;
                    // single-line slots use the calculator's truncated flag.
                    boolean fillWidth = maskView.richCaptionSlot.isMultiLine()
                            ? textWidth >= maskCaption.originRect.width() - padding * 2.0f
                            : exceedsWidth;
                    boolean rectChanged = true;
                    // Full-width text is centred. For example, an original width of 300, padding
                    // 10 and text width 290 give an inset of (300-290)/2-10 = -5, clamped to 0.
                    // The rect then runs from minLeft and is clamped at maxRight.
                    if (fillWidth) {
                        float inset = (maskCaption.originRect.width() - textWidth) / 2.0f - padding;
                        if (inset < 0.0f) {
                            inset = 0.0f;
                        }
                        float limitRight = maxRight - inset;
                        captionRect.left = minLeft + inset;
                        captionRect.right = Math.min(captionRect.left + textWidth, limitRight);
                    } else {
                        // Otherwise the text starts at the caption's absolute x, and overflow is
                        // how far it would pass maxRight.
                        float textRight = maskCaption.getAbsolutePosition().x + textWidth;
                        float overflow = textRight - maxRight;
                        float centerX = captionRect.centerX();
                        // When the room to the left is smaller than the overflow, the rect takes
                        // the whole padded width. Otherwise it is re-centred on its current centre
                        // and pulled back so it ends by maxRight.
                        if (overflow > 0.0f) {
                            if (maskCaption.getAbsolutePosition().x - minLeft < overflow) {
                                captionRect.left = minLeft;
                                captionRect.right = maxRight;
                            } else {
                                captionRect.right = Math.min(textWidth / 2.0f + centerX, maxRight);
                                captionRect.left = captionRect.right - textWidth;
                            }
                        } else if (captionRect.left == textRight) {
                            rectChanged = false;
                        } else {
                            // Empty text gets a width of 40 so the rect does not collapse. The
                            // rect is centred on its old centre but never starts left of minLeft.
                            if (textWidth == 0.0f) {
                                textWidth = 40.0f;
                            }
                            captionRect.left = Math.max(centerX - textWidth / 2.0f, minLeft);
                            captionRect.right = captionRect.left + textWidth;
                        }
                    }
                    // After the rect update, the caption view's width and left margin are taken
                    // from the caption's padded size and position.
                    if (rectChanged) {
                        maskCaption.setSlotRect(captionRect, true);
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) maskView.captionView.getLayoutParams();
                        layoutParams.width = maskCaption.getPaddedSize().x;
                        layoutParams.leftMargin = maskCaption.getPaddedPosition().x;
                        maskView.captionView.setLayoutParams(layoutParams);
                    }

                    // fit the caption rect vertically to the measured lines
                    if (maskView.captionView.multiLine && param != null) {
                        int lineCount = param.lineCount;
                        boolean truncated = param.truncated;
                        float lineHeight = maskCaption.getLineHeight();
                        // Height = lines × line height, plus top and bottom padding scaled by the
                        // slot scale, plus the gaps between lines. For example, 3 lines of 40 with
                        // padding 5 at scale 1 and a spacing factor of 0.2 give 120 + 10 +
                        // 0.2×40×2 = 146.
                        float lineSpace = (maskView.captionView.getFontLineSpace() + maskView.richCaptionSlot.lineSpacing) * lineHeight * (lineCount - 1);
                        float textHeight = lineCount * lineHeight + maskCaption.getSlotScale() * maskView.richCaptionSlot.verticalPadding * 2.0f + lineSpace;
                        float overflowY = maskCaption.getAbsolutePosition().y + textHeight - maskCaption.originRect.bottom;
                        RectF slotRect = maskCaption.slotRect;
                        // The rect is left alone only when it is already tall enough and the text
                        // was truncated. Otherwise it is refitted by the same rules as the
                        // horizontal pass, using top and bottom.
                        if (!(slotRect.height() >= textHeight) || !truncated) {
                            float centerY = slotRect.centerY();
                            if (overflowY > 0.0f) {
                                float y = maskCaption.getAbsolutePosition().y;
                                RectF boundRect = maskCaption.originRect;
                                if (y - boundRect.top < overflowY) {
                                    slotRect.top = boundRect.top;
                                    slotRect.bottom = boundRect.bottom;
                                } else {
                                    slotRect.bottom = Math.min(textHeight / 2.0f + centerY, boundRect.bottom);
                                    slotRect.top = slotRect.bottom - textHeight;
                                }
                            } else {
                                slotRect.top = Math.max(centerY - textHeight / 2.0f, maskCaption.originRect.top);
                                slotRect.bottom = slotRect.top + textHeight;
                            }
                            maskCaption.setSlotRect(slotRect, true);
                            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) maskView.captionView.getLayoutParams();
                            layoutParams.height = maskCaption.getPaddedSize().y;
                            layoutParams.topMargin = maskCaption.getPaddedPosition().y;
                            maskView.captionView.setLayoutParams(layoutParams);
                        }
                    }
                    try {
                        // Marks the caption JSON as recalculated once the rect fitting has run for
                        // this edit.
                        maskCaption.json.put("is_text_slot_recalculated", true);
                    } catch (JSONException e) {
                        LoggerUtil.logException("exception:", e);
                    }
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // While shown, the watcher is dropped and the preview and editor are rebuilt for the new
        // width.
        if (!isHidden()) {
            if (invalidWatcher != null) {
                captionEditText.removeTextChangedListener(invalidWatcher);
                invalidWatcher = null;
            }
            DeviceExtUtil.limitContentWidth(scrollView, getActivity(), true);
            DeviceExtUtil.limitContentWidth(captionLayout, getActivity(), true);
            refreshMaskView();
            setupCaptionEditor();

            // Focus, keyboard listener and menu are posted to run after the rebuild. isHidden is
            // checked again because the fragment may have been hidden in between.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    if (!isHidden()) {
                        focusAndShowKeyboard(MaskTextEditFragment.this, captionEditText);
                        registerLayoutListener(MaskTextEditFragment.this);
                        setupCaptionMenu();

                        doneButton.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * An existing menu is hidden and reused. A new menu takes its colours from the current item's
     * colour background when it lists text colours, otherwise from the template colours, otherwise
     * an empty array.
     */
    public void setupCaptionMenu() {
        if (captionMenuManager != null) {
            captionMenuManager.hideMenu(false, null);
        }
        if (captionMenuManager == null) {
            int[] colors = MaskTemplateManager.getTemplateColors();
            MaskColorBg colorBg = MaskItemManager.getInstance().getCurrentMaskItem().colorBg;
            if (colorBg != null && colorBg.textColors != null && colorBg.textColors.size() > 0) {
                colors = new int[colorBg.textColors.size()];
                for (int i = 0; i < colorBg.textColors.size(); i++) {
                    String color = colorBg.textColors.get(i);
                    colors[i] = ColorUtil.colorWithHexString(color);
                }
            }
            if (colors == null)
                colors = new int[0];
            captionMenuManager = new WDCaptionMenuManager(getActivity(), colors, new CaptionMenuListener(), true, false);
        }
        captionMenuManager.setTabAnimDelayMillis(50);
        List<WDFont> fontList = MaskTemplateManager.getFonts();
        captionMenuManager.primaryMenuView.setFontMenuFontList(MaskTemplateManager.getFonts());
        captionMenuManager.setLayoutChangedListener(new MaskTextEditLayoutListener(this));
        captionMenuManager.showMenu(getActivity(), null, false, null);
        // If some menu fonts are still loading, the font cache's listener refreshes the menu's
        // font list once they load, but only while the menu is shown. That listener is a single
        // shared field, cleared in onDestroyView.
        if (!MDFontCacheManager.getInstance().areAllLoaded(fontList.stream()
                .map(font -> font.fontFamily)
                .collect(Collectors.toList()))) {
            MDFontCacheManager.getInstance().listener = () -> {
                if (null != captionMenuManager && captionMenuManager.isMenuShown())
                    captionMenuManager.primaryMenuView.setFontMenuFontList(fontList);
            };
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        startOnViewCreatedTrace(savedInstanceState);
        super.onViewCreated(view, savedInstanceState);
        stopOnViewCreatedTrace();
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
     * activity handles on back pressed.
     */
    @Override
    public boolean onBackPressed() {
        // This requires a menu manager, so it must run while the fragment is shown. Returning
        // false leaves further back handling to the caller.
        captionMenuManager.hideMenu(false, null);
        ((MDUpsellTemplateActivity) getActivity()).setupTemplate(templateId);
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the shared cache listener stops it from calling into this fragment's menu once
        // the view is gone.
        MDFontCacheManager.getInstance().listener = null;
        if (captionMenuManager != null) {
            captionMenuManager.hideMenu(false, null);
            captionMenuManager = null;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        try {
            // Showing repeats the onCreateView setup, with the focus-dependent steps posted.
            // Hiding drops the menu and watcher so the next show creates fresh ones. Any exception
            // is logged and not passed on.
            if (!hidden) {
                refreshMaskView();
                setupCaptionEditor();
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        focusAndShowKeyboard(MaskTextEditFragment.this, captionEditText);
                        registerLayoutListener(MaskTextEditFragment.this);
                        setupCaptionMenu();
                        doneButton.setVisibility(View.VISIBLE);
                    }
                });
            } else {
                if (captionMenuManager != null) {
                    captionMenuManager.hideMenu(false, null);
                    captionMenuManager = null;
                }
                if (invalidWatcher != null) {
                    captionEditText.removeTextChangedListener(invalidWatcher);
                    invalidWatcher = null;
                }
            }
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        }
    }

    @Override
    public void release() {
        // Detaches the keyboard layout listener and the watcher so neither runs after release.
        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        if (invalidWatcher != null && captionEditText != null) {
            captionEditText.removeTextChangedListener(invalidWatcher);
            invalidWatcher = null;
        }
    }
}
