/*
 * Hosts the holiday-card caption editor, where the user edits the text, picks a font size and,
 * outside the stationery upsell type, a white or black colour, with these controls triggering
 * applyEdits. applyEdits writes the caption into the cart item for templateId2 and refreshes the
 * card view's caption. It reuses a rendered text image from MDCardCacheManager when one matches
 * and otherwise requests one through getTextImage. The leaving flag is set by Done, by back
 * handling or by the save dialog, and makes finishIfLeaving close the activity once an apply
 * completes. A connectivity receiver, registered in onResume and removed in onPause, drives
 * update, which enables or disables the controls.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard.editor;

import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil;
import com.alnoro.wrenda.commonlibrary.tools.graphics.EmojiUtil;
import com.alnoro.wrenda.commonlibrary.tools.network.NetworkUtil;
import com.alnoro.wrenda.commonlibrary.view.SafeToast;
import com.zalrolix.account.LayoutChangeListener;
import com.zalrolix.fpie.R;
import com.zalrolix.fplib.tools.NetConnectionChangedReceiver;
import com.zalrolix.retrofit.MDJallaTorHolidayAPI;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;
import com.zalrolix.screens.mydeals.upsell.holidaycard.MDBaseHolidayCardFragment;
import com.zalrolix.screens.mydeals.upsell.holidaycard.cardview.CardView;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDCardCacheManager;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardCart;
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.MDHolidayCardTemplate;
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.MDHolidayCardTemplateManager;
import com.zalrolix.screens.mydeals.upsell.holidaycard.view.CircleButton;

import org.json.JSONObject;

import java.util.Observable;
import java.util.Observer;

public class MDTextEditActivityFragment extends MDBaseHolidayCardFragment implements Observer {
    public static final int[] CARD_COLORS = new int[] {
            ColorUtil.colorWithHexString("#BC9C42"),
            ColorUtil.colorWithHexString("#7B4E39"),
            ColorUtil.colorWithHexString("#FEFEFE"),
            ColorUtil.colorWithHexString("#FCFAF6"),
    };
    public static final int[] STATIONERY_COLORS = new int[] {
            ColorUtil.colorWithHexString("#E2E2E2"),
            ColorUtil.colorWithHexString("#EBD5A3"),
            ColorUtil.colorWithHexString("#4E4F51"),
    };

    /**
     * When true, the text watcher also pads the caption to five newlines after stripping emoji.
     */
    public boolean multiLine = false;
    /**
     * Marks that the screen should close after the current apply. onResume resets it.
     */
    public boolean leaving = false;
    /**
     * Compared, after filterText, with the new caption in applyEdits to decide whether the item's
     * default-text flag is set to false.
     */
    public String savedText;
    /**
     * Read by onBackPressed: an empty value, or a caption equal to it, lets the screen close
     * without the unsaved-changes dialog.
     */
    public String originalText;
    /**
     * Colour sent with each apply. The colour buttons set it, and in the stationery type
     * applyEdits overwrites it with the template's caption slot colour.
     */
    public int captionColor;
    /**
     * Values the two colour buttons assign to captionColor.
     */
    public int whiteColor = Color.WHITE;
    public int blackColor = Color.BLACK;
    public View optionsLayout;
    public FrameLayout cardContainer;
    public ProgressBar loadingBar;
    public Spinner fontSizeSpinner;
    public EditText captionEditText;
    public Button doneButton;
    public CircleButton whiteColorButton;
    public CircleButton blackColorButton;
    public ScrollView cardScrollView;
    /**
     * Key for both the template lookup and the cart item. The layout listener, applyEdits and the
     * lifecycle methods all read it.
     */
    public String templateId2;
    /**
     * Current font size. The spinner listener applies edits only when the picked entry of
     * fontSizes differs from it.
     */
    public int fontSize;
    /**
     * Built on the first back press that has unsaved edits, then reused. onDestroy dismisses it if
     * it is still showing.
     */
    public AlertDialog unsavedDialog;
    /**
     * Indexed by spinner position, so it needs an entry for every spinner item.
     */
    public int[] fontSizes;

    /**
     * Single receiver instance, registered with the activity in onResume and unregistered in
     * onPause.
     */
    public final NetConnectionChangedReceiver netReceiver = new NetConnectionChangedReceiver();
    public CardView cardView;
    /**
     * Set by the text watcher on every edit and cleared by the keyboard commit action. A false
     * value lets back navigation skip the dialog.
     */
    public boolean textChanged = false;

    /**
     * Pad string with trailing new lines until it holds five new lines
     *
     * @param text The string to test for new lines
     */
    public static String padWithNewlines(String text) {
        // Starting at -1 makes the first search begin at index 0. Each hit restarts one past the
        // last newline, so no newline is counted twice.
        int cursorIndex = -1;
        int numNewLines = 0;
        while ((cursorIndex = text.indexOf("\n", cursorIndex + 1)) != -1) numNewLines++;
        StringBuilder stringBuilder = new StringBuilder(text);
        // Appends only the missing count. For example, "a\nb" has 1 newline, so 4 are appended,
        // making 5. A string that already has 5 or more comes back unchanged. A null text throws.
        for (int i = 5 - numNewLines; i > 0; i--) stringBuilder.append("\n");
        return stringBuilder.toString();
    }

    /**
     * Done is disabled while a text-image request is pending, so it cannot start a second apply.
     */
    public final void setDoneEnabled(boolean enabled) {
        doneButton.setEnabled(enabled);
    }

    /**
     * Closes the activity only when leaving is set. Any failure, such as getActivity returning
     * null after detachment, is logged instead of thrown.
     */
    public final void finishIfLeaving() {
        if (leaving) {
            try {
                getActivity().finish();
            } catch (Throwable th) {
                LoggerUtil.logException("exception:", th);
            }
        }
    }

    /**
     * Pushes the editor state into the cart and the preview by one of three routes. Empty filtered
     * text updates the cart at once, a cached text image is applied synchronously, and otherwise a
     * rendered image is requested asynchronously. Each route ends in finishIfLeaving except the
     * no-network return, a missing cart item and the error callback.
     */
    public final void applyEdits() {
        // Without a connection nothing is applied and leaving keeps its value, so a later
        // successful apply may still close the screen.
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            SafeToast.makeText(getActivity(), R.string.DLG_TEXT_NETWORK_ERROR, Toast.LENGTH_LONG).show();
            return;
        }

        final MDHolidayCardCart.CardItem cardItem = MDHolidayCardCart.getInstance().getItemByTemplateID(templateId2);
        MD_UPSELL_TYPE upsellType = com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.B();
        // In the stationery type the colour buttons are hidden, so the template's caption colour
        // replaces captionColor before it is captured below.
        if (upsellType == MD_UPSELL_TYPE.STATIONERY) {
            this.captionColor = MDHolidayCardTemplateManager.getHolidayCardTemplate(templateId2).getHolidayCardTemplateCaptionSlot().color;
            if (cardItem != null) {
                cardItem.setFontColor(this.captionColor);
            }
        }
        // Captured into finals because the asynchronous callback reads them later, after the
        // fields may have changed.
        final String newText = this.captionEditText.getText().toString();
        final int newFontSize = this.fontSize;
        final int newColor = this.captionColor;

        // With no cart item for this template nothing is applied and the screen stays open.
        if (cardItem != null) {
            MDHolidayCardCart.getInstance().clearTextImage(templateId2);

            final String filteredText = MDHolidayCardCart.filterText(newText);
            final String filteredSavedText = MDHolidayCardCart.filterText(this.savedText);
            // textSame is false when the filtered text is null. In every route the default-text
            // flag is touched only when the texts differ, and then it is set to false.
            final boolean textSame = filteredText != null && filteredText.equals(filteredSavedText);

            // Empty text needs no rendered image. The caption view, if present, is refreshed and
            // result 2 is set, and then the cart receives the text, size and colour directly.
            if (TextUtils.isEmpty(filteredText)) {
                if (this.cardView != null && this.cardView.getCaptionView() != null) {
                    this.cardView.refreshCaption();
                    getActivity().setResult(2);
                }
                MDHolidayCardCart.getInstance().updateText(templateId2, newText, newFontSize, newColor);
                if (!textSame) {
                    cardItem.setDefaultTextForServer(textSame);
                }
                finishIfLeaving();
                return;
            }

            // Fallback pixel size of 337 by 50 dp, used when there is no caption view to measure.
            int captionViewWidth = DeviceUtil.dipToPixels(AppInfo.getApplication(), 337.f);
            int captionViewHeight = DeviceUtil.dipToPixels(AppInfo.getApplication(), 50.f);
            if (this.cardView != null && this.cardView.getCaptionView() != null) {
                captionViewWidth = this.cardView.getCaptionView().getWidth();
                captionViewHeight = this.cardView.getCaptionView().getHeight();
            }
            final MDHolidayCardTemplate holidayCardTemplate = MDHolidayCardTemplateManager.getHolidayCardTemplate(templateId2);
            // The lookup passes the same eight values that addCachedTextImage stores with a
            // rendered png further down.
            String cachedImage = MDCardCacheManager.getCachedTextImage(
                    newText,
                    holidayCardTemplate.getHolidayCardTemplateCaptionSlot().fontName, newFontSize, newColor,
                    holidayCardTemplate.getHolidayCardTemplateCaptionSlot().kerning,
                    holidayCardTemplate.getHolidayCardTemplateCaptionSlot().leading,
                    holidayCardTemplate.getHolidayCardTemplateCaptionSlot().align,
                    holidayCardTemplate.getHolidayCardTemplateCaptionSlot().rotate);
            // On a cache hit the cart is updated only when a caption view exists, but
            // finishIfLeaving runs either way.
            if (!TextUtils.isEmpty(cachedImage)) {
                if (this.cardView != null && this.cardView.getCaptionView() != null) {
                    MDHolidayCardCart.getInstance().updateTextImage(templateId2, cachedImage);
                    this.cardView.refreshCaption();
                    MDHolidayCardCart.getInstance().updateText(templateId2, newText, newFontSize, newColor);
                    if (!textSame) {
                        cardItem.setDefaultTextForServer(textSame);
                    }

                    getActivity().setResult(2);
                }
                finishIfLeaving();
                return;
            }
            // On their normal paths, both callbacks hide the bar and re-enable Done.
            loadingBar.setVisibility(View.VISIBLE);
            setDoneEnabled(false);
            getTextImage(newText, newFontSize, newColor, captionViewWidth, captionViewHeight, holidayCardTemplate, new MDJallaTorHolidayAPI.MDAPICallBack() {
                @Override
                public void onSuccess(JSONObject result) {
                    // A null result ends without an image. The bar is hidden and any pending exit
                    // still happens.
                    if (result == null) {
                        try {
                            loadingBar.setVisibility(View.GONE);
                            setDoneEnabled(true);
                            finishIfLeaving();
                        } catch (Throwable throwable) {
                            LoggerUtil.logException("exception:", throwable);
                        }
                        return;
                    }

                    try {
                        JSONObject dataJson = result.optJSONObject("data");
                        // This early return still passes through the finally block, so the UI is
                        // reset and finishIfLeaving runs.
                        if (dataJson == null) {
                            return;
                        }

                        String png = dataJson.optString("png");
                        // An empty png leaves the caption untouched and caches nothing.
                        if (!TextUtils.isEmpty(png)) {
                            if (cardView != null && cardView.getCaptionView() != null) {
                                MDHolidayCardCart.getInstance().updateTextImage(templateId2, png);
                                cardView.refreshCaption();
                                MDHolidayCardCart.getInstance().updateText(templateId2, newText, newFontSize, newColor);
                                if (!textSame) {
                                    cardItem.setDefaultTextForServer(textSame);
                                }

                                getActivity().setResult(2);
                            }
                            // The png is stored under the eight values getCachedTextImage looks
                            // up, whether or not a caption view was present to show it.
                            MDCardCacheManager.addCachedTextImage(newText, holidayCardTemplate.getHolidayCardTemplateCaptionSlot().fontName, newFontSize, newColor,
                                    holidayCardTemplate.getHolidayCardTemplateCaptionSlot().kerning,
                                    holidayCardTemplate.getHolidayCardTemplateCaptionSlot().leading,
                                    holidayCardTemplate.getHolidayCardTemplateCaptionSlot().align,
                                    holidayCardTemplate.getHolidayCardTemplateCaptionSlot().rotate,
                                    png);
                        }
                    } catch (Throwable throwable) {
                        LoggerUtil.logException("exception:", throwable);
                    } finally {
                        // Runs after every path of the try above, including the no-data return and
                        // a logged exception.
                        try {
                            loadingBar.setVisibility(View.GONE);
                            setDoneEnabled(true);
                            finishIfLeaving();
                        } catch (Throwable throwable) {
                            LoggerUtil.logException("exception:", throwable);
                        }
                    }
                }

                @Override
                public void onError(JSONObject error) {
                    try {
                        String errorMessage = null;
                        try {
                            errorMessage = error.optString("message");
                        } catch (Throwable throwable) {
                            LoggerUtil.logException("exception:", throwable);
                            return;
                        }
                        if (!TextUtils.isEmpty(errorMessage)) {
                            SafeToast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG).show();
                        } else {
                            SafeToast.makeText(getActivity(), R.string.DLG_TEXT_PAYPAL_NETWORK_ERROR, Toast.LENGTH_LONG).show();
                        }

                        loadingBar.setVisibility(View.GONE);
                        setDoneEnabled(true);
                    } catch (Throwable th) {
                        LoggerUtil.logException("exception:", th);
                    }
                }
            });
        }
    }

    /**
     * InputFilter that rejects a whole insertion if removeEmoji or removeIllegalCharactor changes
     * it, and otherwise strips right-to-left characters from it. Returning null accepts the source
     * unchanged, as InputFilter defines.
     */
    public class EmojiExcludeFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            String text = source.subSequence(start, end).toString();
            String filteredStr = "";
            String result = text;
            String emojiResult = EmojiUtil.removeEmoji(text);
            if (!TextUtils.isEmpty(emojiResult)) {
                emojiResult = EmojiUtil.removeIllegalCharactor(emojiResult);
            }
            // Any change made by either removal discards the entire inserted text by returning an
            // empty string.
            if (!text.equals(emojiResult)) {
                return filteredStr;
            }
            if (!TextUtils.isEmpty(emojiResult)) {
                StringBuilder buffer = new StringBuilder();
                for (int i = 0; i < emojiResult.length(); i++) {
                    char codePoint = emojiResult.charAt(i);
                    // Characters in the four right-to-left directionality classes are dropped. For
                    // example, "ab" followed by two Hebrew letters becomes "ab".
                    if (Character.getDirectionality(codePoint) != Character.DIRECTIONALITY_RIGHT_TO_LEFT
                            && Character.getDirectionality(codePoint) != Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC
                            && Character.getDirectionality(codePoint) != Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING
                            && Character.getDirectionality(codePoint) != Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE) {
                        buffer.append(codePoint);
                    }
                }
                if (buffer.length() > 0) {
                    result = buffer.toString();
                } else {
                    result = "";
                }
            }
            // A replacement is returned only when right-to-left removal changed something.
            // Otherwise null keeps the source, spans included.
            if (!emojiResult.equals(result)) {
                return result;
            }
            return null;
        }
    }

    @Override
    public boolean onBackPressed() {
        MDHolidayCardTemplate holidayCardTemplate = MDHolidayCardTemplateManager.getHolidayCardTemplate(this.templateId2);
        if (holidayCardTemplate == null || !holidayCardTemplate.getHolidayCardTemplateCaptionSlot().mustEdit) {
            MDHolidayCardCart.CardItem cardItem = MDHolidayCardCart.getInstance().getItemByTemplateID(this.templateId2);
            if (cardItem != null) {
                cardItem.setIsTextChanged(!TextUtils.equals(cardItem.getText(), captionEditText.getText().toString()));
            }
        }
        // The dialog appears only when there was original text, the caption now differs from it,
        // and the watcher saw an edit since the last keyboard commit. For example: originalText
        // "Joy", caption "Joy!", textChanged true.
        if (TextUtils.isEmpty(originalText) || originalText.equals(captionEditText.getText().toString()) || !textChanged) {
            leaving = true;
            finishIfLeaving();
        } else {
            if (unsavedDialog == null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(R.string.DLG_TXT_HC_NOT_SAVE);
                builder.setTitle(R.string.DLG_TITLE_UNSAVED_CHANGES);
                builder.setNegativeButton(R.string.strDonotSave, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Don't Save discards the edit and closes straight away, without applying.
                        unsavedDialog.dismiss();
                        leaving = true;
                        finishIfLeaving();
                    }
                }).setPositiveButton(R.string.TXT_SAVE, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Save sets leaving before applyEdits, so the screen closes once the apply
                        // completes. Without a connection the screen stays open.
                        leaving = true;
                        applyEdits();
                    }
                });
                unsavedDialog = builder.create();
            }
            // A second back press while the dialog is showing does not show it again.
            if (!unsavedDialog.isShowing()) {
                unsavedDialog.show();
            }
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        startOnCreateTrace();
        super.onCreate(savedInstanceState);
        stopOnCreateTrace();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle bundle) {
        startOnCreateViewTrace(bundle);
        // Inflated without attaching; the framework adds the returned view to the container.
        View v = inflater.inflate(R.layout.md_fragment_text_edit, container, false);
        containerView = v;
        optionsLayout = v.findViewById(R.id.layout_text_options);
        cardContainer = (FrameLayout) v.findViewById(R.id.layout_container);
        fontSizeSpinner = (Spinner) v.findViewById(R.id.spinner_font_size);
        captionEditText = (EditText) v.findViewById(R.id.text_caption);
        doneButton = (Button) v.findViewById(R.id.button_done);
        loadingBar = (ProgressBar) v.findViewById(R.id.loading);
        whiteColorButton = (CircleButton) v.findViewById(R.id.image_color_white);
        blackColorButton = (CircleButton) v.findViewById(R.id.image_color_black);
        cardScrollView = (ScrollView) v.findViewById(R.id.scroll_card);
        // In the stationery type the colour row is hidden but keeps its space, because an
        // INVISIBLE view still takes part in layout.
        if (com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.B() == MD_UPSELL_TYPE.STATIONERY) {
            v.findViewById(R.id.color_container).setVisibility(View.INVISIBLE);
        }

        // make the root view intercept touches
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // A touch reaching the root view hides the keyboard and applies the current edits.
                // Returning true consumes the touch.
                InputMethodManager imm = (InputMethodManager) AppInfo.getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromInputMethod(captionEditText.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(captionEditText.getWindowToken(), 0);
                applyEdits();
                return true;
            }
        });

        fontSizeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // If the selected size equals fontSize, for instance a selection matching the
                // stored size, no apply runs.
                int newFontSize = fontSizes[i];
                if (newFontSize != fontSize) {
                    fontSize = newFontSize;
                    applyEdits();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        this.doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting leaving first makes the activity close once applyEdits finishes
                // whichever route it takes.
                leaving = true;
                applyEdits();
            }
        });

        this.whiteColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each colour button selects itself, deselects the other and applies at once, even
                // if that colour is already chosen.
                captionColor = whiteColor;
                whiteColorButton.setSelected(true);
                blackColorButton.setSelected(false);
                applyEdits();
            }
        });

        this.blackColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                captionColor = blackColor;
                whiteColorButton.setSelected(false);
                blackColorButton.setSelected(true);
                applyEdits();
            }
        });

        v.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutChangeListener(this, 2));
        // The editor task runs 100 ms later through a Handler on the thread that created the view.
        new Handler().postDelayed(new EditorScrollOrKeyboardTask(this, 0), 100);

        stopOnCreateViewTrace();
        return v;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Unregister for connection changes
        if (this.netReceiver != null) {
            if (NetConnectionChangedReceiver.observable == null)
                NetConnectionChangedReceiver.observable = this.netReceiver.new NetConnectionObservable();

            // The observable is created if missing so that deleteObserver has a target. Then the
            // receiver is unregistered from the activity.
            NetConnectionChangedReceiver.observable.deleteObserver(this);
            if (getActivity() != null) {
                getActivity().unregisterReceiver(this.netReceiver);
            }
        }
    }

    @Override
    public void onResume() {
        startOnResumeTrace();
        super.onResume();
        // Cleared so that a flag left from before the pause cannot close the screen on the next
        // apply.
        leaving = false;

        // Register for connection changes
        if (this.netReceiver != null) {
            if (NetConnectionChangedReceiver.observable == null)
                NetConnectionChangedReceiver.observable = this.netReceiver.new NetConnectionObservable();

            // update is the Observer callback this registration makes the shared observable call.
            NetConnectionChangedReceiver.observable.addObserver(this);
            if (getActivity() != null) {
                getActivity().registerReceiver(this.netReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
            }
        }

        final MDHolidayCardTemplate holidayCardTemplate = MDHolidayCardTemplateManager.getHolidayCardTemplate(this.templateId2);
        MDHolidayCardCart.CardItem cardItem = MDHolidayCardCart.getInstance().getItemByTemplateID(this.templateId2);
        // For a template not marked mustEdit, the cart item is flagged as text changed on every
        // resume.
        if (holidayCardTemplate != null && !holidayCardTemplate.getHolidayCardTemplateCaptionSlot().mustEdit) {
            if (cardItem != null) {
                cardItem.setIsTextChanged(true);
            }
        }

        stopOnResumeTrace();
    }

    @Override
    public void onStart() {
        startOnStartTrace();
        super.onStart();
        stopOnStartTrace();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        startOnViewCreatedTrace(bundle);
        super.onViewCreated(view, bundle);
        stopOnViewCreatedTrace();
    }

    @Override
    public void onDestroy() {
        // Dismissing here stops a showing dialog from outliving the fragment's activity.
        if (unsavedDialog != null && unsavedDialog.isShowing()) {
            unsavedDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void update(Observable observable, Object o) {
        try {
            if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                this.fontSizeSpinner.setEnabled(false);
                this.captionEditText.setEnabled(false);
                this.whiteColorButton.setEnabled(false);
                this.blackColorButton.setEnabled(false);
                SafeToast.makeText(getActivity(), R.string.DLG_TEXT_NETWORK_ERROR, Toast.LENGTH_LONG).show();
            } else {
                this.fontSizeSpinner.setEnabled(true);
                this.captionEditText.setEnabled(true);
                this.whiteColorButton.setEnabled(true);
                this.blackColorButton.setEnabled(true);
            }
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        }
    }
}
