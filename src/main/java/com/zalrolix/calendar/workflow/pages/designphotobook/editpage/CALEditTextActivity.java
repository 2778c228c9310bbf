/*
 * An Android activity for editing the text captions of one calendar page or cover. onCreate reads
 * the page and its index from the launching intent, keeps only the captions whose slot is Normal
 * or Comments (or that have no slot), and asks CALEditCaptionHelper to build one EditText per kept
 * caption. The caption menu's callbacks (setSize, setFonts, setAlign, setText2) act on the caption
 * at captionIndex, which onSlotChanged moves. A global layout listener and a Handler resize the
 * content area to the room the keyboard or the menu leaves. Exits through confirmExit,
 * setEditingEnabled or the helper's onClickDone save the page back into the book.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook.editpage;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.calendar.CALActivity;
import com.zalrolix.calendar.helper.CALTrackerHelper;
import com.zalrolix.calendar.mode.CALCaption;
import com.zalrolix.calendar.mode.CALCaptionSlot;
import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.mode.CALPhoto;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.CaptionMenu.CALCaptionMenuInfo;
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.CaptionMenu.CALCaptionMenuManager;
import com.zalrolix.calendar.workflow.pages.edit.text.CALCheckSlotResult;
import com.zalrolix.calendar.workflow.pages.edit.text.CALMyForegroundSpan;
import com.zalrolix.calendar.workflow.pages.edit.text.CALValidText;
import com.zalrolix.calendar.workflow.pages.edit.text.callback.CALChangeDefaultTitleCallback;
import com.zalrolix.calendar.workflow.pages.edit.text.callback.CALEditCaptionCallback;
import com.zalrolix.fpie.R;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.font.WDFont;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

/**
 * Acts as both the caption-update listener and the caption menu's callback target, so the menu
 * reads and writes caption style through the getters and setters below.
 */
public class CALEditTextActivity extends CALActivity implements ICALCaptionUpdated, CALEditCaptionCallback {
    /**
     * One editor per entry of captions: the code reads both lists with the same index, so their
     * order must match. It is filled by addEditText and set to null by release.
     */
    private ArrayList<EditText> editTexts = null;
    /**
     * Captions of the page that are kept for editing, in the page's sorted order; captionIndex
     * points into this list.
     */
    private ArrayList<CALCaption> captions = null;
    private LinearLayout rootLayout;
    private CALCaptionMenuManager captionMenuManager = null;
    private CALPage page = null;
    /**
     * -1 means the intent carried no page_index; onCreate then stops early.
     */
    private int pageIndex = -1;
    /**
     * Starts at 0 and is changed only by onSlotChanged; every menu setter and getter uses it on
     * both captions and editTexts.
     */
    private int captionIndex = 0;
    /**
     * Set by size, alignment, color and undo changes; confirmExit asks whether to save only when
     * it is true.
     */
    private boolean modified = false;

    /**
     * Value of the "from" extra; onBackPressedV2 compares it with activity names to decide whether
     * to leave without saving.
     */
    private String fromActivity = null;
    /**
     * Keyed by caption slot. It is passed to addEditText, and the "Do not save" branch of
     * confirmExit restores font, size, color and alignment from the entry for each slot.
     */
    private final HashMap<String, CALCaption> editedCaptions = new HashMap<String, CALCaption>();

    /**
     * Passed to addEditText and to changeTextColor together with captionIndex, which picks the
     * first index.
     */
    private final CALMyForegroundSpan[][] foregroundSpans = new CALMyForegroundSpan[4][2];

    /**
     * Last keyboard height in pixels measured by the layout listener; the keyboard resize message
     * subtracts it from availableHeight.
     */
    private int keyboardHeight;

    /**
     * Height in pixels the content may take with the keyboard counted in, as computed by the
     * layout listener.
     */
    private int availableHeight;

    /**
     * Last type reported by the caption menu's layout listener; 0 selects the keyboard-based
     * resize, any other value selects MESSAGE_RESIZE_CONTENT_BY_MENU_BIG.
     */
    private int layoutState;

    /**
     * Message codes handled by handler; each ends in setContentHeight with a different height.
     */
    private static final int MESSAGE_RESIZE_CONTENT_BY_KEYBOARD = 0;

    private static final int MESSAGE_RESIZE_CONTENT_BY_MENU = 1;

    private static final int MESSAGE_RESIZE_CONTENT_BY_MENU_BIG = 2;

    private static final int MESSAGE_UPDATE_LAYOUT = 3;

    private LinearLayout contentLayout;

    /**
     * Its orientation picks the height offsets in both the layout listener and the handler;
     * onConfigurationChanged replaces it.
     */
    private Configuration configuration;

    private Handler handler;

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    /**
     * Passed to addEditText and to alertToChangeDefaultTitle, which call back into it when the
     * cover title still holds its default text.
     */
    private final CALChangeDefaultTitleCallback defaultTitleCallback = new CALChangeDefaultTitleCallback() {

        @Override
        public boolean isTitleChangeAllowed() {
            // Runs the same save-and-finish path as the Done item, with the current modified flag,
            // and returns its result.
            return CALEditCaptionHelper.onClickDone(page, captions, editTexts, CALEditTextActivity.this, 0, 0, modified, CALEditTextActivity.this, false, null);
        }

        @Override
        public void onDefaultTitleChanged() {
            if (editTexts != null && editTexts.size() > 0) {
                EditText selectedText = null;
                for (int i = 0; i < captions.size(); i++) {
                    String defaultContent = CALEditCaptionHelper.getPlaceHolderText(page, captions.get(i).getSlot());
                    if (defaultContent.equals((editTexts.get(i).getText() + "").replace("\u00a0", " ")) && !captions.get(i).isLocalEdited()) {
                        selectedText = editTexts.get(i);
                        break;
                    }
                }
                if (selectedText != null) {
                    selectedText.requestFocus();
                    selectedText.selectAll();
                    ((View) selectedText.getParent()).setBackgroundResource(R.color.button_light_color);
                }
            }
        }
    };

    @Override
    public void refresh() {
        // Also called from onPause, so the soft keyboard is hidden whenever the activity leaves
        // the foreground.
        DeviceUtil.hideSoftKeyboard(this, getCurrentFocus());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        startOnCreateTrace(savedInstanceState);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cal_wd_activity_editpage);
        IntentFilter filter = new IntentFilter(Intent.ACTION_INPUT_METHOD_CHANGED);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); // Clear the full screen flag..
        Configuration config = getResources().getConfiguration();
        this.configuration = config;
        setHomeAsUp(2131231149, true);
        rootLayout = findViewById(R.id.root_layout);
        contentLayout = findViewById(R.id.content_layout);
        Intent intent = getIntent();
        try {
            // The page may come as a parcelable extra; if it is missing, the page at page_index in
            // the current book is used.
            page = intent.getParcelableExtra("page");
            pageIndex = intent.getIntExtra("page_index", -1);
            // Without an index the method returns right here. No listener, handler, editor or menu
            // is created, and the activity is not finished.
            if (pageIndex == -1) {
                setResult(RESULT_CANCELED);
                return;
            }
            if (page == null) {
                page = CALPhotoBookManager.getInstance().currentBook.pageAt(pageIndex);
            }
            // A page without its book gets the current book attached, and each of its photos is
            // pointed back at the page.
            if (page.photoBook == null) {
                page.setPhotoBook(CALPhotoBookManager.getInstance().currentBook);
                for (CALPhoto aPage : page.photos) {
                    aPage.page = page;
                }
            }
            fromActivity = intent.getStringExtra("from");
            captions = new ArrayList<CALCaption>();

            // Captions whose slot is found but is of another type are left out; captions with no
            // matching slot are kept.
            for (CALCaption currentCaption : page.getCaptionsSorted()) {
                CALCaptionSlot aslot = page.findCaptionSlot(currentCaption.getSlot());
                if (aslot != null) {
                    if (aslot.captionType == CALCaptionSlot.CaptionType.Normal || aslot.captionType == CALCaptionSlot.CaptionType.Comments) {
                        captions.add(currentCaption);
                    }
                } else {
                    captions.add(currentCaption);
                }
            }

            for (int i = 0; i < captions.size(); i++) {
                CALCaption caption = captions.get(i);
                // Fills multiLineValues for each kept caption. The map is created by its field
                // initializer, so it already exists here even though it is declared at the end of
                // the class.
                CALEditCaptionHelper.refreshMultiLineValues(page, caption, multiLineValues, 0, 0);
            }
        } catch (Exception e) {
            Log.e("CALEditTextActivity", "There is a exception happened on getting page parameters.");
            LoggerUtil.logException("exception:", e);
        }
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                // r will be populated with the coordinates of your view that area still visible.
                contentLayout.getWindowVisibleDisplayFrame(r);
                int screenHeight = contentLayout.getRootView().getHeight();
                // Keyboard height is the part of the root view below the visible frame. For
                // example, with a root height of 2000, r.top of 80 and r.bottom of 1200, the
                // visible height is 1120 and the keyboard height is 2000 - 1120 - 80 = 800.
                int keyboardHeight = screenHeight - (r.bottom - r.top) - r.top;

                int actTabViewHeight;
                if (CALEditTextActivity.this.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    actTabViewHeight = DeviceUtil.dipToPixels(AppInfo.getApplication(), 28);
                } else {
                    actTabViewHeight = DeviceUtil.dipToPixels(AppInfo.getApplication(), 38);
                }
                // Subtracts a 28 dp (landscape) or 38 dp (portrait) band and adds the keyboard
                // back in. Continuing the example, at 2 px per dp in portrait this is 1200 - 76 -
                // 80 + 800 = 1844; the handler subtracts the keyboard later.
                int maxHeight = r.bottom - actTabViewHeight - r.top + keyboardHeight;

                // Posts a resize only when a non-zero keyboard height changes or the maximum
                // changes. Because setContentHeight causes another layout pass, this check keeps
                // unchanged values from being posted again on every pass.
                if ((keyboardHeight > 0 && CALEditTextActivity.this.keyboardHeight != keyboardHeight) || CALEditTextActivity.this.availableHeight != maxHeight) {
                    CALEditTextActivity.this.keyboardHeight = keyboardHeight;

                    CALEditTextActivity.this.availableHeight = maxHeight;

                    if (CALEditTextActivity.this.layoutState == 0) {
                        handler.sendEmptyMessageDelayed(MESSAGE_RESIZE_CONTENT_BY_KEYBOARD, 100);
                    } else {
                        handler.sendEmptyMessageDelayed(MESSAGE_RESIZE_CONTENT_BY_MENU_BIG, 100);
                    }
                }
                // With the menu in state 0 and no keyboard, the content takes the whole
                // availableHeight at once, without the 100 ms delay.
                if (CALEditTextActivity.this.layoutState == 0 && keyboardHeight == 0) {
                    handler.sendEmptyMessage(MESSAGE_RESIZE_CONTENT_BY_MENU);
                }
            }
        };
        contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                int height;
                switch (msg.what) {
                    case MESSAGE_RESIZE_CONTENT_BY_KEYBOARD:
                        // With the example values this gives 1844 - 800 = 1044 px for the content.
                        height = availableHeight - keyboardHeight;
                        setContentHeight(height);
                        break;
                    case MESSAGE_RESIZE_CONTENT_BY_MENU:
                        height = availableHeight;
                        setContentHeight(height);
                        break;
                    case MESSAGE_RESIZE_CONTENT_BY_MENU_BIG:
                        int actTabViewHeight;
                        if (CALEditTextActivity.this.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            // Heights in dp to leave for the large menu: 145 in landscape and 220
                            // in portrait. In portrait at 2 px per dp, 1844 - 440 = 1404 px.
                            actTabViewHeight = 145;
                        } else {
                            actTabViewHeight = 220;
                        }

                        height = availableHeight - DeviceUtil.dipToPixels(AppInfo.getApplication(), actTabViewHeight);
                        setContentHeight(height);
                        break;
                    case MESSAGE_UPDATE_LAYOUT:
                        height = availableHeight;
                        setContentHeight(height);
                        break;
                }
            }
        };
        // Created only if still null, so addEditText always receives a list, even after the early
        // failures above.
        if (editTexts == null)
            editTexts = new ArrayList<EditText>();
        if (page != null) {
            // Only normal pages and covers get editors. A cover without captions is saved and
            // finished at once with RESULT_OK; any other page type is left with no editors.
            if (page.pageType == CALPage.PageType.Page) {
                setupEditors();
            } else if (page.pageType == CALPage.PageType.CoverFront || page.pageType == CALPage.PageType.CoverRear) {
                if (page.getCaptionsSorted() == null || page.getCaptionsSorted().size() == 0) {
                    Intent i = new Intent();
                    i.putExtra("page_index", pageIndex);
                    CALEditCaptionHelper.saveEditInfoToBook(page, pageIndex);
                    setResult(RESULT_OK, i);
                    finish();
                } else {
                    setupEditors();
                }
            }
        }

        if (page != null) {
            // The front cover uses the "add caption" title; every other page type uses the edit
            // title.
            setTitle(page.pageType == CALPage.PageType.CoverFront ? R.string.cal_TXT_CAPTION_COVER_ADD : R.string.cal_TXT_CAPTION_EDIT);
        }
        // Runs even when the activity has already called finish above.
        showCaptionMenu();
        stopOnCreateTrace();
    }

    /**
     * Adds the caption editors and, on the front cover, the description labels.
     */
    private void setupEditors() {
        // Cleared first so the map holds only the entries that addEditText adds for this page.
        editedCaptions.clear();
        CALEditCaptionHelper.addEditText(editedCaptions, captions, page, rootLayout, editTexts, this, foregroundSpans, CALEditTextActivity.this, defaultTitleCallback, multiLineValues, 0, 0, false);
        // On the front cover, italic 12 sp hints are appended below the editors; the second hint
        // appears only when there are at least two captions.
        if (page.pageType == CALPage.PageType.CoverFront) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.topMargin = DeviceUtil.dipToPixels(AppInfo.getApplication(), 15);

            TextView title_tv = new TextView(this);
            SpannableString text = new SpannableString(getResources().getString(R.string.cal_edit_caption_description_title));
            text.setSpan(new StyleSpan(Typeface.ITALIC), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            title_tv.setText(text);
            title_tv.setGravity(Gravity.CENTER);
            title_tv.setTextSize(12);
            rootLayout.addView(title_tv, lp);

            if (captions.size() >= 2) {
                TextView content_tv = new TextView(this);
                text = new SpannableString(getResources().getString(R.string.cal_edit_caption_description_content_new));
                text.setSpan(new StyleSpan(Typeface.ITALIC), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                content_tv.setText(text);
                content_tv.setGravity(Gravity.CENTER);
                content_tv.setTextSize(12);
                rootLayout.addView(content_tv, lp);
            }
        }
    }

    // Check if need to stop user from exit.
    public void confirmExit() {
        // Unsaved changes open a dialog; the code after the dialog runs only when nothing was
        // modified.
        if (modified) {
            AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setTitle(Localize.getString(R.string.cal_DLG_TITLE_UNSAVED_CHANGES));
            alertDialog.setMessage(Localize.getString(R.string.cal_DLG_TXT_ALERTTOSAVE));

            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, Localize.getString(R.string.cal_BTN_SAVE),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // If the cover title still needs the default-title warning, that alert
                            // is shown and this dialog stays open; otherwise the normal done path
                            // saves and finishes.
                            CALCheckSlotResult checkResult = CALEditCaptionHelper.isNeedCoverTitleUneditWarning(captions, editTexts, page);
                            if (checkResult.valid) {
                                CALEditCaptionHelper.alertToChangeDefaultTitle(CALEditTextActivity.this, false, checkResult.message, CALEditTextActivity.this,
                                        defaultTitleCallback);
                                return;
                            }
                            CALEditCaptionHelper.onClickDone(page, captions, editTexts, CALEditTextActivity.this, 0, 0, modified, CALEditTextActivity.this, false, null);
                            dialog.cancel();
                        }
                    });

            alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, Localize.getString(R.string.cal_BTN_DONOT_SAVE),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // "Do not save" flags noCaption when any caption's text equals its
                            // template default, ignoring case, or when that lookup throws a
                            // NullPointerException. It then puts back the font, size, color and
                            // alignment saved for each slot, but not the text, before saving and
                            // finishing.
                            Intent i = new Intent();
                            for (int m = 0; m < page.getCaptionsSorted().size(); m++) {
                                CALCaption cap = page.getCaptionsSorted().get(m);
                                try {
                                    if (cap.getText().equalsIgnoreCase(page.getTemplate().getDefaultCaptionText(cap.getSlot(), page.layoutMode))) {
                                        i.putExtra("noCaption", true);
                                    }
                                } catch (NullPointerException e) {
                                    i.putExtra("noCaption", true);
                                }
                                CALCaption origin = editedCaptions.get(cap.getSlot());
                                if (origin != null) {
                                    try {
                                        cap.setFont(origin.getFont());
                                        cap.setSize(origin.getSize());
                                        cap.setColor(origin.getColor());
                                        cap.setAlign(origin.getAlign());
                                    } catch (JSONException e) {
                                        LoggerUtil.logException("exception:", e);
                                    }
                                }
                            }
                            i.putExtra("page_index", pageIndex);
                            CALEditCaptionHelper.saveEditInfoToBook(page, pageIndex);
                            setResult(RESULT_OK, i);
                            finish();
                            dialog.cancel();
                        }
                    });

            alertDialog.show();
            return;
        }
        // With no changes, a normal page reports noCaption when its Comments caption, or else its
        // first caption on a page that is not a background template, still holds the default
        // caption text, ignoring case.
        Intent i = new Intent();
        if (page.pageType == CALPage.PageType.Page) {
            boolean defaulttext = false;

            if (page.hasCommentsSlot())
                defaulttext = page.findCaptionOfType(CALCaptionSlot.CaptionType.Comments).getText()
                                  .equalsIgnoreCase(
                                          AppInfo.getApplication().getResources().getString(R.string.cal_TXT_DEFAULT_CAPTION));
            else
                defaulttext = page.getCaptionsSorted().size() > 0 && !page.isBackgroundTemplate() ?
                                 page.getCaptionsSorted().get(0).getText().equalsIgnoreCase(
                                         AppInfo.getApplication().getResources()
                                                        .getString(R.string.cal_TXT_DEFAULT_CAPTION)) : false;

            // For multi-line layouts, captions that were never edited locally and still equal the
            // template default are set to empty text before saving, so the default text is not
            // stored as content.
            if (CALEditCaptionHelper.isMultiLine(page, captions)) {
                List<CALCaption> caplist = page.getCaptionsSorted();
                if (caplist != null && !caplist.isEmpty()) {
                    for (final CALCaption cal : caplist) {
                        try {
                            if (!cal.isLocalEdited() && page.getTemplate().getDefaultCaptionText(cal.getSlot(), page.layoutMode)
                                                            .equals(cal.getText())) {
								try {
									cal.setText("");
								} catch (RuntimeException e) {
									LoggerUtil.logException("exception:", e);
								}
                            }
                        } catch (NullPointerException exception) {
                            LoggerUtil.logException("exception:", exception);
                        }
                    }
                }
            }
            if (defaulttext) {
                i.putExtra("noCaption", true);
            }
        }
        // Every exit from this method saves the page into the book under pageIndex and returns
        // that index to the caller.
        i.putExtra("page_index", pageIndex);
        // update page data into photoBook.
        CALEditCaptionHelper.saveEditInfoToBook(page, pageIndex);
        setResult(RESULT_OK, i);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The map is shared with the helper calls; clearing it here drops every value collected
        // for this screen.
        if (multiLineValues != null) {
            multiLineValues.clear();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Done item (its id is a string resource) and the home arrow first check for the
        // cover-title warning, then return the result of onClickDone. Any other item goes through
        // confirmExit before the default handling.
        switch (item.getItemId()) {
        case R.string.cal_done_legal:
        case android.R.id.home:
            CALCheckSlotResult checkResult = CALEditCaptionHelper.isNeedCoverTitleUneditWarning(captions, editTexts, page);
            if (checkResult.valid) {
                CALEditCaptionHelper.alertToChangeDefaultTitle(this, false, checkResult.message, this, defaultTitleCallback);
                return true;
            }
            return CALEditCaptionHelper.onClickDone(page, captions, editTexts, this, 0, 0, modified, this, false, null);
        default:
            confirmExit();
            break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        refresh();
    }

    @Override
    public void onResume() {
        startOnResumeTrace();
        super.onResume();

        // Reports a screen view under "DesignBook-EditText" on every resume.
        CALTrackerHelper.sendTaplyticsView(this, "DesignBook-EditText");

        // Toggles the soft keyboard on each resume, while onPause hides it.
        DeviceUtil.toggleSoftKeyboard(this);
        stopOnResumeTrace();
    }

    @Override
    public void onStart() {
        startOnStartTrace();
        super.onStart();
        stopOnStartTrace();
    }

    @Override
    public void onBackPressedV2() {
        // A cover opened from cover selection or layout change, or a normal page opened from
        // layout change (compared ignoring case), just finishes. No data is saved and no result is
        // set; every other back press goes through confirmExit.
        if (page != null) {
            if ((page.pageType == CALPage.PageType.CoverFront || page.pageType == CALPage.PageType.CoverRear) && fromActivity != null
                    && (fromActivity.equals("CALSelectCoverActivity") || fromActivity.equals("CALChangeLayoutActivity"))) {
                finish();
                return;
            }
            if (page.pageType == CALPage.PageType.Page && fromActivity != null && fromActivity.equalsIgnoreCase("CALChangeLayoutActivity")) {
                finish();
                return;
            }
        }
        confirmExit();
    }

    @Override
    public void onConfigurationChanged(Configuration newconfig) { // call this function while change the layout.
        super.onConfigurationChanged(newconfig);
        Rect r = new Rect();
        // r will be populated with the coordinates of your view that area still visible.
        contentLayout.getWindowVisibleDisplayFrame(r);
        // With the large menu open, the content is shrunk again 100 ms after the new configuration
        // is applied.
        if (this.layoutState != 0) {
            handler.sendEmptyMessageDelayed(MESSAGE_RESIZE_CONTENT_BY_MENU_BIG, 100);
        }
        // Stored before any posted message runs, so the handler picks the offsets for the new
        // orientation.
        this.configuration = newconfig;
        if (editTexts != null && !editTexts.isEmpty()) {
            for (final EditText text : editTexts) {
                // Each editor with a bitmap background gets a copy scaled to the screen width
                // minus 3 dp and 40 dp. For example, a 1080 px screen at 2 px per dp gives 1080 -
                // 6 - 80 = 994 px, so a 500×100 bitmap is scaled by 1.988 to 994×198.
                if (text.getBackground() != null && text.getBackground() instanceof BitmapDrawable) {
                    BitmapDrawable bd = (BitmapDrawable) text.getBackground();
                    if (null != bd && null != bd.getBitmap()) {
                        final Bitmap bmp = bd.getBitmap();
                        final float scaleWidth = (float) (DeviceUtil.getScreenWidth(CALEditTextActivity.this) - DeviceUtil
                                                                                                                .dipToPixels(AppInfo.getApplication(),
                                                                                                                             3) - DeviceUtil
                                                                                                                                         .dipToPixels(
                                                                                                                                                 AppInfo
                                                                                                                                                         .getApplication(),
                                                                                                                                                 40)) /
                                                  (float) bmp.getWidth();
                        final float scale = scaleWidth;
                        int width = (int) (scale * bmp.getWidth());
                        int height = (int) (scale * bmp.getHeight());
                        // Minimum sizes of 0 keep the background from forcing a size on the
                        // editor, and mirror tiling fills any area left over.
                        final BitmapDrawable drawable = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(bmp, width, height, false)) {
                            @Override
                            public int getMinimumHeight() {
                                return 0;
                            }

                            @Override
                            public int getMinimumWidth() {
                                return 0;
                            }
                        };
                        drawable.setTileModeXY(Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);
                        text.setBackground(drawable);
                    }
                }
            }
        }
        // The full-screen flag is cleared again after the configuration change, as in onCreate.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); // Clear the full screen flag..

    }

    public void showCaptionMenu() {
        // Any menu already shown is hidden before a new manager is built for the current caption.
        if (captionMenuManager != null) {
            captionMenuManager.hideMenu(false, null);
        }
        // The flag is true when the current caption's slot has a non-empty tag, and in that case
        // the color option is disabled.
        boolean isCaptionEmpty = false;
        if (captions != null && captions.size() > captionIndex) {
            CALCaptionSlot captionSlot = page.findCaptionSlot(captions.get(captionIndex).getSlot());
            if (captionSlot != null)
                isCaptionEmpty = !TextUtils.isEmpty(captionSlot.tag);
        }
        int rgbs[] = null;
        if (page != null) {
            String currentSlot = null;
            if (captions != null && captions.size() > captionIndex)
                currentSlot = captions.get(captionIndex).getSlot();
            // Colors are fetched for the current caption's slot, or with a null slot when
            // captionIndex is past the end of captions.
            rgbs = page.getCaptionColors(currentSlot);
            boolean isCover = page.pageType == CALPage.PageType.CoverFront;
            Log.d("CALEditTextActivity", "showCaptionMenu--->isCover = " + isCover);

            final CALCaptionMenuInfo info = new CALCaptionMenuInfo();
            info.colorStatus.enabled = !isCaptionEmpty;
            // Size changes are turned off on the front cover.
            info.sizeStatus.enabled = !isCover;
            captionMenuManager = new CALCaptionMenuManager(this, rgbs, CALEditTextActivity.this, info);
        }
        if (captionMenuManager != null) {
            // The menu reports its state here. State 0 resizes for the keyboard after 300 ms if a
            // keyboard height is known, and after 800 ms if not. Any other state shrinks the
            // content for the large menu after 100 ms.
            captionMenuManager.setLayoutChangedListener(new CALCaptionMenuManager.OnLayoutChangedListener() {
                @Override
                public void onLayoutChanged(int type) {
                    CALEditTextActivity.this.layoutState = type;
                    if (type == 0) {
                        if (CALEditTextActivity.this.keyboardHeight != 0)
                            handler.sendEmptyMessageDelayed(MESSAGE_RESIZE_CONTENT_BY_KEYBOARD, 300);
                        else
                            handler.sendEmptyMessageDelayed(MESSAGE_RESIZE_CONTENT_BY_KEYBOARD, 800);
                    } else
                        handler.sendEmptyMessageDelayed(MESSAGE_RESIZE_CONTENT_BY_MENU_BIG, 100);
                }
            });
            captionMenuManager.showMenu(this, null, true, null);
        }
    }

    /**
     * Sets only the height of contentLayout's existing layout params; a negative value is passed
     * on unchanged.
     */
    private void setContentHeight(int maxHeight){
        ViewGroup.LayoutParams params = contentLayout.getLayoutParams();
        params.height = maxHeight;
        contentLayout.setLayoutParams(params);
    }

    @Override
    public void onCaptionUpdated(CALCaption currentCaption, CALValidText validText) {
    }

    @Override
    public void onTextChanged(String text) {
    }

    @Override
    public void onSlotChanged(int index, CALCaptionSlot slot) {
        // Selects which entry of captions and editTexts the later menu calls change.
        captionIndex = index;
    }

    @Override
    public void setSize(CALCaption.Size size) {
        // Throws if captionIndex is outside editTexts or captions, for example when the page has
        // no editable captions.
        EditText et = editTexts.get(captionIndex);
        CALCaption cap = captions.get(captionIndex);
        CALEditCaptionHelper.changeTextSize(et, size, page, cap, multiLineValues, 0, 0);
        modified = true;
    }

    @Override
    public void setFonts(WDFont font, WDFont fallbackFont) {
        EditText et = editTexts.get(captionIndex);
        CALCaption cal = captions.get(captionIndex);
        // Gets the menu manager as well as the editor, so the helper can work with the menu when
        // it applies a font.
        CALEditCaptionHelper.changeTextFont(CALEditTextActivity.this, et, fallbackFont, font, page, cal, captionMenuManager, multiLineValues, 0, 0, CALEditTextActivity.this);
    }

    @Override
    public void setAlign(CALCaption.Algin align) {
        CALCaption cal = captions.get(captionIndex);
        EditText et = editTexts.get(captionIndex);
        CALEditCaptionHelper.changeTextAlign(page, cal, et, align);
        modified = true;
    }

    @Override
    public void setText2(String color) {
        EditText et = editTexts.get(captionIndex);
        CALCaption cal = captions.get(captionIndex);
        // Passes captionIndex so the helper can work with this caption's row in foregroundSpans.
        CALEditCaptionHelper.changeTextColor(page, et, cal, color, foregroundSpans, captionIndex);
        modified = true;
    }

    @Override
    public void setEditingEnabled(boolean status) {
        // Saves the page and finishes, reporting noCaption with the value passed by the menu.
        Intent i = new Intent();
        i.putExtra("page_index", pageIndex);
        i.putExtra("noCaption", status);
        CALEditCaptionHelper.saveEditInfoToBook(page, pageIndex);
        setResult(RESULT_OK, i);
        finish();
    }

    @Override
    public void onCaptionMenuRequested() {
        showCaptionMenu();
    }

    @Override
    public void dismissEditor() {
        // Called by the menu when it closes; it brings back the keyboard for the focused view.
        DeviceUtil.showSoftKeyboard(this, getCurrentFocus());
    }

    @Override
    public WDFont getFont() {
        // Like getSize, getAlign and getText2, this reads the caption selected in the filtered
        // captions list, the one the menu edits.
        return captions.get(captionIndex).getFont();
    }

    @Override
    public CALCaption.Size getSize() {
        // Any failure, including captions being null after release, falls back to SMALL.
        try {
            return captions.get(captionIndex).getSize();
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
            return CALCaption.Size.SMALL;
        }
    }

    @Override
    public CALCaption.Algin getAlign() {
        try {
            return captions.get(captionIndex).getAlign();
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
            // Any failure falls back to CERTER, the center value as the enum names it.
            return CALCaption.Algin.CERTER;
        }
    }

    @Override
    public String getText2() {
        try {
            // Returns the caption's color string; on any failure it returns "#000000".
            return captions.get(captionIndex).getColor();
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
            return "#000000";
        }
    }

    @Override
    public void onEditDone(){
    }

    @Override
    public void onCaptionUndo(){
        // An undo counts as a change, so leaving afterwards asks whether to save.
        modified = true;
    }

    /**
     * Raw map shared with the helper calls for multi-line captions; onDestroy clears it.
     */
    private final HashMap multiLineValues = new HashMap();

    @Override
    public void release() {
        // After captions, editTexts and handler are nulled, the layout listener is removed,
        // because it would otherwise keep posting messages to a handler that is now null.
        captions = null;
        editTexts = null;
        handler = null;
        contentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
    }
}
