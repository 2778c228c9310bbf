/*
 * Runs the holiday-card screen where the user edits the return address printed on an envelope,
 * with a live envelope preview under the form. onCreateView takes the template from the manager's
 * cache, fills each text slot from the cached shipping address and binds it to an EditText. Each
 * edit writes the slot text into the template and, after a 500 ms pause, posts a message that
 * messageHandler turns into a re-render of that slot on the EnvelopeFrameView held by
 * CustomEnvelopePage. filledSlots records which slots have been re-rendered since their last edit,
 * and submitAddress waits on it before saving the template JSON to the cart, writing the edits
 * back into the shipping address, persisting it and asking the host activity to go to checkout.
 * Binding runs before initPageView, so the preview is built from a template that already holds the
 * address text.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard;

import android.app.ProgressDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.alnoro.wrenda.commonlibrary.base.IBackPressable;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.data.PersistData;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceExtUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.alnoro.wrenda.commonlibrary.tools.graphics.EmojiUtil;
import com.zalrolix.account.DialogDismissListener;
import com.zalrolix.common.MDCommonOperationManager;
import com.zalrolix.fpie.R;
import com.zalrolix.fplib.FPLocalize;
import com.zalrolix.screens.mydeals.upsell.holidaycard.cardview.CardViewManager;
import com.zalrolix.screens.mydeals.upsell.holidaycard.cardview.EnvelopeFrameView;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardCart;
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.MDHolidayCardAddressDesignTemplate;
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.MDHolidayCardAddressDesignTextSlot;
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.MDHolidayCardTemplateManager;
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.MDTemplateAddressInfo;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.model.MDSelfInkStampCart;
import com.zalrolix.utils.ClarityUtil;
import com.zalrolix.utils.LoadingHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Fields are public and shared between the fragment, its inner watcher and page classes, and
 * messageHandler.
 */
public class MDEditReturningAddressFragment extends MDBaseHolidayCardFragment {
    /**
     * Both containers get their content width set in onCreateView and again on each configuration
     * change.
     */
    public ViewGroup layoutContainer;
    public ViewGroup addressContainer;
    /**
     * One EditText per slot type. messageHandler picks among these fields by type, so each must be
     * the field bound to that type's slot in onCreateView.
     */
    public EditText captionTheEdit;
    public EditText fullNameEdit;
    public EditText firstNameEdit;
    public EditText lastNameEdit;
    public EditText address1Edit;
    public EditText address2Edit;
    public EditText cityStateEdit;
    public EditText zipCodeEdit;
    public EditText monogramEdit;

    /**
     * Created in onCreateView and dismissed in onPause; the waiting state of submitAddress uses
     * LoadingHandler instead of this dialog.
     */
    public ProgressDialog progressDialog;
    public Button envelopeButton;
    public RelativeLayout pagerLayout;
    /**
     * Working template from getReturningAddressTemplateCache. The watchers write slot text into
     * it, and submitAddress serializes it with toCartJSON.
     */
    public MDHolidayCardAddressDesignTemplate template;
    /**
     * Read once when the fragment is constructed and may be null, so every use below checks it
     * first. submitAddress writes the edited fields back into this same object.
     */
    public final MDTemplateAddressInfo addressInfo = MDHolidayCardTemplateManager.getInstance().getCachedShippingAddress();

    /**
     * textSpan colours the allowed part of an over-long entry black and invalidSpan colours the
     * overflow. Each is a single instance reused by every watcher, so setting one again on the
     * same text moves it instead of adding a second span.
     */
    public ForegroundColorSpan textSpan;
    public ForegroundColorSpan invalidSpan;

    /**
     * Zero until updatePageWidth runs; initPageView computes it only while it is not positive.
     */
    public int pageWidth = 0;
    /**
     * Obtained from the system service in onCreateView; the watchers check it for null before
     * vibrating.
     */
    public Vibrator vibrator;
    /**
     * Shared by both watchers as a debounce. An edit in any field cancels the pending task and
     * schedules a new one, so within 500 ms only the most recent edit across all fields reaches
     * messageHandler.
     */
    public Timer timer;
    public TimerTask timerTask;
    /**
     * Raw map from slot type to its bound EditText, filled by the two bind methods and walked by
     * syncSlotsToTemplate.
     */
    public final HashMap slotEditTexts = new HashMap<MDHolidayCardAddressDesignTextSlot.TEXT_SLOT_TYPE, EditText>();
    /**
     * Bound fields in binding order. A field whose slot is absent is never added, so submitAddress
     * validates and saves only these.
     */
    public final ArrayList editTexts = new ArrayList<EditText>();
    /**
     * Keyed by slot type name. A null value means the slot's text changed and its preview is not
     * rendered yet. A non-null value means it was rendered, or is an optional slot left empty.
     * allSlotsFilled reads this map.
     */
    public final HashMap filledSlots = new HashMap<String, MDHolidayCardAddressDesignTextSlot>();
    /**
     * Set when submitAddress had to wait for rendering; onSlotRendered submits again and then
     * clears it.
     */
    public boolean pendingSubmit = false;

    /**
     * Does not set templateId; the String constructor is the one that supplies the template key.
     */
    public MDEditReturningAddressFragment() {}

    /*当页面配置改变时，将数据同步更新*/
    public final void syncSlotsToTemplate() {
        // For every bound type, copies the field's current text into the slot the template returns
        // now. It then re-tags the field with that slot object so later watcher writes reach it,
        // stores the slot back and posts a render message at once, with no 500 ms debounce.
        // Address2TextWatcher calls this when the address2 option mode flips.
        for (MDHolidayCardAddressDesignTextSlot.TEXT_SLOT_TYPE key : (Set<MDHolidayCardAddressDesignTextSlot.TEXT_SLOT_TYPE>) slotEditTexts.keySet()) {
            MDHolidayCardAddressDesignTextSlot slot = template.getTextSlotByType(key);
            // A type the template no longer returns a slot for is skipped, and its field keeps the
            // slot it was tagged with before.
            if (slot != null && slotEditTexts.get(key) != null) {
                slot.txt = ((EditText)slotEditTexts.get(key)).getText().toString();
                ((EditText)slotEditTexts.get(key)).setTag(slot);
                template.updateTextSlotByType(slot.type, slot);
                // 10000 is the only code messageHandler acts on; obj carries the slot type it uses
                // to pick the field.
                Message message = new Message();
                message.what = 10000;
                message.obj = slot.getType();
                messageHandler.sendMessage(message);
            }
        }
    }

    /**
     * When the template has no slot of this type, the field is hidden and never joins editTexts,
     * so it is never validated. Otherwise the field is shown, filled from slot.txt and given the
     * slot caption as hint. Its left and right focus go to nextFocusView, and it is tagged with
     * the slot and given its watcher and focus listener. Because visibility is set here,
     * onCreateView must bind a field before a later field reads that visibility to pick its focus
     * target.
     */
    public final void bindField(final MDHolidayCardAddressDesignTextSlot slot, final EditText editText, final View nextFocusView) {
        if (slot == null) {
            editText.setVisibility(View.GONE);
            return;
        }
        editTexts.add(editText);
        editText.setVisibility(View.VISIBLE);
        // Postal-address keyboard that capitalizes each word.
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS | InputType.TYPE_TEXT_FLAG_CAP_WORDS);

        String txt = "";
        String txtHint = "";
        // Remembers the prefilled text before any edit. onCreateView usually sets slot.txt from
        // the cached address just before this call.
        slot.originalHintTxt = slot.txt;
        if (!TextUtils.isEmpty(slot.txt)) {
            txt = slot.txt;
        }
        if (!TextUtils.isEmpty(slot.caption)) {
            txtHint = slot.caption;
        }
        // Empty text leaves the field as inflated, so the hint shows instead.
        if (!TextUtils.isEmpty(txt)) {
            editText.setText(txt);
        }
        if (nextFocusView != null) {
            editText.setNextFocusLeftId(nextFocusView.getId());
            editText.setNextFocusRightId(nextFocusView.getId());
        }
        if (!TextUtils.isEmpty(txtHint)) {
            editText.setHint(txtHint);
        }
        // The tag is how the watchers, messageHandler and submitAddress find the slot behind a
        // field.
        editText.setTag(slot);
        slotEditTexts.put(slot.getType(), editText);
        // A new watcher and focus listener are attached on each call. The views are inflated fresh
        // in each onCreateView, so each field gets one of each.
        editText.addTextChangedListener(new EditAddressTextWatcher(editText));
        editText.setOnFocusChangeListener(new EditTextFocusListener(this, editText, 0));
    }

    /**
     * Works like bindField for the second address line, but callers must check that slot is not
     * null. The prefilled text shows only when the cached shipping address has a non-empty
     * address2; otherwise the field starts empty. The hint is then the localized optional-address2
     * string, else the slot caption. It attaches Address2TextWatcher and passes 1 to the focus
     * listener where bindField passes 0.
     */
    public final void bindAddress2Field(final MDHolidayCardAddressDesignTextSlot slot, final EditText editText, final EditText nextFocusView) {
        String txtPre = "";
        String txt = "";
        String txtHint = "";
        // Trimmed, so slot text "  Apt 4 " starts the field as "Apt 4", and text of only spaces
        // starts it empty.
        if (slot.txt != null) {
            txtPre = slot.txt.trim();
        }
        if (TextUtils.isEmpty(txtPre)) {
            txtPre = "";
        }
        // Example: a cached address2 of "Apt 4" gives the slot text and the optional hint. An
        // empty cached address2 gives no text and the slot caption as hint.
        if (addressInfo != null && TextUtils.isEmpty(addressInfo.getAddress2()) == false) {
            txt = txtPre;
        }
        if (addressInfo != null && TextUtils.isEmpty(addressInfo.getAddress2()) == false) {
            txtHint = FPLocalize.getString(R.string.TXT_ADDRESS2_OPTIONAL);
        } else {
            txtHint = slot.caption;
        }
        editTexts.add(editText);
        editText.setVisibility(View.VISIBLE);
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        if (!TextUtils.isEmpty(txt)) {
            editText.setText(txt);
        }
        if (nextFocusView != null) {
            editText.setNextFocusLeftId(nextFocusView.getId());
            editText.setNextFocusRightId(nextFocusView.getId());
        }
        if (!TextUtils.isEmpty(txtHint)) {
            editText.setHint(txtHint);
        }
        editText.setTag(slot);
        slotEditTexts.put(slot.getType(), editText);
        editText.addTextChangedListener(new Address2TextWatcher(editText));
        editText.setOnFocusChangeListener(new EditTextFocusListener(this, editText, 1));
    }

    /**
     * Computes the preview width only if it is not known yet, then builds the envelope page and
     * adds it.
     */
    private void initPageView() {
        if (pageWidth <= 0) {
            updatePageWidth();
            com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.v(new StringBuilder("initPageView, page_width: "),
                    pageWidth, "returning_address_size");
        }
        addEnvelopePage();
    }

    /**
     * Set by addEnvelopePage. messageHandler and onConfigurationChanged leave the preview alone
     * while it is null.
     */
    public CustomEnvelopePage envelopePage;
    public View envelopeView;
    /**
     * Inflates the envelope page into pagerLayout at full width and content height, centered
     * horizontally. It has 15 dp side and bottom margins and a 30 dp top margin. At density 2 the
     * margins are 30, 30, 60 and 30 pixels. Any exception is logged and swallowed, so envelopePage
     * can be set even though its view was never added.
     */
    public final void addEnvelopePage() {
        try {
            envelopePage = new CustomEnvelopePage(templateId);
            envelopeView = envelopePage.createView(getLayoutInflater(), pagerLayout);
            // The cast holds because createView inflates with pagerLayout, a RelativeLayout, as
            // parent without attaching, and that gives the root view RelativeLayout params.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) envelopeView .getLayoutParams();
            layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            layoutParams.leftMargin = (int) (15.0f * getResources().getDisplayMetrics().density);
            layoutParams.rightMargin = (int) (15.0f * getResources().getDisplayMetrics().density);
            layoutParams.topMargin = (int)(30.0f * getResources().getDisplayMetrics().density);
            layoutParams.bottomMargin = (int)(15.0f * getResources().getDisplayMetrics().density);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 1);
            envelopeView.setLayoutParams(layoutParams);
            // Tagged with the template key it was built for.
            envelopeView.setTag(templateId);
            pagerLayout.addView(envelopeView);
        }catch (Exception e) {
            Log.d("MDEditReturningAddressFragment", e.toString());
        }

    }

    /**
     * Holds the inflated preview page: its template container, the EnvelopeFrameView that draws
     * the envelope, a loading bar and a caption. As an inner class it reads the fragment's
     * template, pageWidth, filledSlots and pendingSubmit directly.
     */
    public class CustomEnvelopePage {
        public final String templateKey;
        public View rootView;
        public ViewGroup templateContainer;
        public EnvelopeFrameView frameView;
        public ProgressBar loadingBar;
        public TextView captionView;

        public CustomEnvelopePage(String key) {
            templateKey = key;
        }

        /**
         * Inflates the page layout once and reuses it on later calls. Each call with a non-empty
         * key builds a new EnvelopeFrameView and inserts it at index 0 of the container. With a
         * null or empty key it returns the bare layout, and frameView stays null.
         */
        public final View createView(final LayoutInflater inflater, final ViewGroup rootContainer) {
            if (rootView == null) {
                rootView = inflater.inflate(R.layout.md_item_holidaycard_template, rootContainer, false);
            }
            rootView.setTag(("holidaycard_template_container" + 0));

            FrameLayout rootLayout = (FrameLayout) rootView.findViewById(R.id.template_root);

            templateContainer = (ViewGroup) rootView.findViewById(R.id.template_container);
            loadingBar = (ProgressBar) rootView.findViewById(R.id.loading);
            captionView = (TextView) rootView.findViewById(R.id.template_caption);

            try {
                if (templateKey != null && templateKey.length() > 0){
                    //caption
                    if (captionView != null && template != null && !TextUtils.isEmpty(template.getCaption())){
                        captionView.setText(template.getCaption());
                    }

                    //load card view
                    CardViewManager.getInstance();
                    // Square preview, with both sides set to pageWidth. The template, edit mode
                    // and returning-address flags are set before loadBackground starts loading.
                    EnvelopeFrameView view = new EnvelopeFrameView(getActivity(), null);
                    view.template = template;
                    view.viewWidth = pageWidth;
                    view.viewHeight = pageWidth;
                    view.editMode = true;
                    view.useReturningAddressList = true;
                    // While loading, the bar shows and the container and caption are hidden but
                    // keep their space. They are shown again on both success and failure.
                    view.pageLoadingListener = new EnvelopeFrameView.PageLoadingListener() {
                                @Override
                                public void onLoadStarted() {
                                    if (loadingBar != null) {
                                        loadingBar.setVisibility(View.VISIBLE);
                                    }
                                    if (templateContainer != null) {
                                        templateContainer.setVisibility(View.INVISIBLE);
                                    }
                                    if (captionView != null) {
                                        captionView.setVisibility(View.INVISIBLE);
                                    }
                                }

                                @Override
                                public void onLoadFailed() {
                                    if (loadingBar != null) {
                                        loadingBar.setVisibility(View.GONE);
                                    }
                                    if (templateContainer != null) {
                                        templateContainer.setVisibility(View.VISIBLE);
                                    }
                                    if (captionView != null) {
                                        captionView.setVisibility(View.VISIBLE);
                                    }
                                }

                                @Override
                                public void onLoadComplete() {
                                    if (loadingBar != null) {
                                        loadingBar.setVisibility(View.GONE);
                                    }
                                    if (templateContainer != null) {
                                        templateContainer.setVisibility(View.VISIBLE);
                                    }
                                    if (captionView != null) {
                                        captionView.setVisibility(View.VISIBLE);
                                    }
                                }

                                // Called for each slot the frame view renders. Storing the
                                // non-null slot marks it done in filledSlots. If a submit is
                                // waiting and this render completes the set, the submit runs now,
                                // and the flag is cleared after the call returns.
                                @Override
                                public void onSlotRendered(MDHolidayCardAddressDesignTextSlot renderedSlot) {
                                    if (filledSlots != null) {
                                        filledSlots.put(renderedSlot.getType().toString(), renderedSlot);
                                    }

                                    if (pendingSubmit && allSlotsFilled()) {
                                        submitAddress();
                                        pendingSubmit = false;
                                    }
                                }
                            };
                    view.loadBackground();
                    ClarityUtil.maskViewClarity(view);
                    frameView = view;

                    // Index 0 draws the frame view beneath the container's other children.
                    templateContainer.addView(frameView, 0);

                }
            }catch (Exception e) {
                // A failure is logged and the layout is still returned, possibly with no frame
                // view.
                LoggerUtil.logException("exception:", e);
            }
            return rootView;
        }

    }

    /**
     * The preview width is the screen width minus 40 dp and 60 dp. A 1080-pixel screen where those
     * conversions give 120 and 180 pixels yields 780. On devices that limit content width, it is
     * instead the smaller of the screen and 600 dp, minus 40 dp, or minus 80 dp on PAD_3x4. For
     * example, 1200 pixels minus 160 gives 1040.
     */
    public final void updatePageWidth() {
        pageWidth = (int)((float)DeviceUtil.getScreenWidth(getActivity()) - DeviceUtil.dipToPixels(AppInfo.getApplication(), 40.0f) - DeviceUtil.dipToPixels(AppInfo.getApplication(), 60.0f));

        if (DeviceExtUtil.needLimitContentWidth(getContext())){
            int containerWidth = Math.min(DeviceUtil.getScreenWidth(getActivity()), DeviceUtil.dp2px(600.0f));
            int addonPx = 40;
            if(DeviceUtil.checkDeviceType(AppInfo.getApplication()) == DeviceUtil.DeviceType.PAD_3x4){
                addonPx = 80;
            }
            pageWidth = containerWidth - DeviceUtil.dipToPixels(AppInfo.getApplication(), addonPx);
        }
    }

    /**
     * Runs four gates in order and stops at the first that fails: every required field is
     * non-empty, no field is over its slot's length, every slot is rendered in the preview, then
     * saving. Only fields in editTexts are checked. Called from the Next menu item and, after a
     * wait, again from onSlotRendered.
     */
    public final void submitAddress() {
        //validate return address is not empty
        for (int i = 0; i < editTexts.size(); i++){
            EditText editText = (EditText)editTexts.get(i);
            String txt = editText.getText().toString().trim();
            // An empty field is an error only when its slot type is in the template's returning
            // address list and is not ADDRESS2, CAPTION_THE or MONOGRAM. Those three may be left
            // blank.
            if (TextUtils.isEmpty(txt)){
                MDHolidayCardAddressDesignTextSlot slot = (MDHolidayCardAddressDesignTextSlot)editText.getTag();
                for (MDHolidayCardAddressDesignTextSlot slotDef : template.getReturningAddressTextSlotList()) {
                    if (slot != null && slotDef.getType() == slot.getType()
                            && slotDef.getType() != MDHolidayCardAddressDesignTextSlot.TEXT_SLOT_TYPE.ADDRESS2
                            && slotDef.getType() != MDHolidayCardAddressDesignTextSlot.TEXT_SLOT_TYPE.CAPTION_THE
                            && slotDef.getType() != MDHolidayCardAddressDesignTextSlot.TEXT_SLOT_TYPE.MONOGRAM) {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                        dialog.setTitle(R.string.TEXT_REQUIRED_FIELDS_DIALOG_TITLE);
                        String msg = Localize.getString(R.string.TEXT_REQUIRED_FIELDS_DIALOG_CONTENT);
                        String slotName = slotDef.getCaption();
                        // The slot caption fills the placeholder of the localized message, and
                        // only the first missing field found is reported.
                        msg = String.format(msg, slotName);
                        dialog.setMessage(msg);
                        dialog.setPositiveButton(R.string.TXT_OK, new DialogDismissListener(26)).create().show();
                        return;
                    }
                }
            }
        }

        for (int i = 0; i < editTexts.size(); i++) {
            EditText editText = (EditText)editTexts.get(i);
            // Every field in editTexts was tagged by a bind method, so the slot is not null here.
            MDHolidayCardAddressDesignTextSlot slot = (MDHolidayCardAddressDesignTextSlot)editText.getTag();
            if (isOverMaxLength(editText, slot.getMaxCharCount())) {
                showCaptionTooLongDialog();
                return;
            }
        }

        // If any edited slot has not been re-rendered yet, a loading dialog is shown and
        // pendingSubmit is set, and nothing is saved now. The submit resumes from onSlotRendered
        // once every slot is rendered.
        if (!allSlotsFilled()) {
            LoadingHandler.showLoadingDialog("", FPLocalize.getString(R.string.TXT_PAYMENT_PROCESSING), false, getActivity());
            pendingSubmit = true;
            return;
        }

        //保存addressList到cart中
        JSONObject jsonObject = template.toCartJSON();
        // A null JSON leaves the returning address in the cart as it was.
        if (jsonObject != null) {
            MDHolidayCardCart.getInstance().putReturningAddressJSON(jsonObject);
        }

        //update shipping address info
        if (addressInfo != null) {
            // Copies each bound field's untrimmed text into the matching shipping-address field.
            // Types with no bound field keep their old values.
            EditText editAddress = null;
            for(int i = 0; i < editTexts.size(); i++){
                editAddress = (EditText)editTexts.get(i);
                MDHolidayCardAddressDesignTextSlot slot = (MDHolidayCardAddressDesignTextSlot)editAddress.getTag();
                switch (slot.getType()) {
                    case FULL_NAME:
                        addressInfo.setFullName(editAddress.getEditableText().toString());
                        break;
                    case FAMILY_NAME:
                        addressInfo.setLastName(editAddress.getEditableText().toString());
                        break;
                    case FIRST_NAME:
                        addressInfo.setFirstName(editAddress.getEditableText().toString());
                        break;
                    case ADDRESS1:
                        addressInfo.setAddress1(editAddress.getEditableText().toString());
                        break;
                    case ADDRESS2:
                        addressInfo.setAddress2(editAddress.getEditableText().toString());
                        break;
                    case CITY_STATE:
                        addressInfo.setCityStateZip(editAddress.getEditableText().toString());
                        break;
                    case ZIP_CODE:
                        addressInfo.setZipCode(editAddress.getEditableText().toString());
                        break;
                    case MONOGRAM:
                        addressInfo.setMONOGRAM(editAddress.getEditableText().toString());
                        break;
                    case CAPTION_THE:
                        addressInfo.setTheCaption(editAddress.getEditableText().toString());
                        break;
                }
            }
            // Persists the updated address as JSON under the HCReturnAddressing key.
            PersistData.instance().putString("HCReturnAddressing", addressInfo.jsonExport().toString());
        }

        // Next, the host activity moves to checkout; it must be an MDHolidayCardActivity for the
        // cast below to succeed. The soft keyboard is hidden last.
        MDSelfInkStampCart.getInstance().updateDefaultItem();

        ((MDHolidayCardActivity)getActivity()).proceedToCheckout();

        DeviceUtil.hideSoftKeyboard(getActivity());
    }

    /**
     * Watches one ordinary field. It strips emoji and disallowed characters as the text changes
     * and colours any overflow past the slot's limit. It then writes the text into the template
     * and schedules a debounced preview render.
     */
    public class EditAddressTextWatcher implements TextWatcher {
        public final EditText editText;

        public EditAddressTextWatcher(final EditText editText) {
            this.editText = editText;
        }

        @Override
        public void afterTextChanged(final Editable s) {
            // Fields without a tag are ignored; the bind methods tag a field before attaching this
            // watcher.
            if (editText != null && editText.getTag() != null) {
                MDHolidayCardAddressDesignTextSlot slot = (MDHolidayCardAddressDesignTextSlot)editText.getTag();
                int maxLength = slot.getMaxCharCount();
                // Example: with a limit of 20 and 25 characters typed, characters 0 to 19 are
                // black and 20 to 24 take the invalid colour. Each such change also vibrates for
                // 100 ms.
                if (s.length() > maxLength) {
                    try {
                        if (vibrator != null) {
                            vibrator.vibrate(100L);
                        }
                    } catch (Exception e) {
                        LoggerUtil.logException("exception:", e);
                    }
                    s.setSpan(textSpan, 0, maxLength, Editable.SPAN_INCLUSIVE_EXCLUSIVE);
                    s.setSpan(invalidSpan, maxLength, s.length(), Editable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    // At or under the limit every foreground span is removed, including the two
                    // set above.
                    ForegroundColorSpan[] spans = s.getSpans(0, s.length(), ForegroundColorSpan.class);
                    for (ForegroundColorSpan span : spans) {
                        s.removeSpan(span);
                    }
                }

                // The template is updated on every change, even though the preview waits for the
                // debounce.
                slot.txt = editText.getText().toString();
                template.updateTextSlotByType(slot.type, slot);//data

                final Message message = new Message();
                message.what = 10000;
                message.obj = slot.getType();
                // UI
                if (timer != null){
                    timer.cancel();
                }
                timer = new Timer();
                if (timerTask != null) {
                    timerTask.cancel();
                }
                timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        // Runs on the Timer's thread. The message is handled on messageHandler's
                        // looper, so the views are touched on that thread instead.
                        messageHandler.sendMessage(message);
                    }
                };
                // Example: three keystrokes 100 ms apart send one message, 500 ms after the third.
                timer.schedule(timerTask, 500);
            }
        }

        @Override
        public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
        }

        @Override
        public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            // Removes emoji, then the characters EmojiUtil rejects. If anything changed, the text
            // is replaced with the cleaned string. The watcher is detached during the replace so
            // that edit does not re-enter this method, then attached again.
            String newStr = EmojiUtil.removeEmoji(s.toString());
            if (newStr != null) {
                newStr = EmojiUtil.removeIllegalCharactor(newStr);
            }
            if (!s.toString().equals(newStr)) {
                EditText et = editText;
                et.removeTextChangedListener(this);
                // Limits the replaced range to the shorter of the callback's text and the editor's
                // current text.
                int length = Math.min(s.length(), et.getText().length());
                et.getText().replace(0, length, newStr);
                et.addTextChangedListener(this);
            }
        }
    }

    /**
     * Watches the second address line and filters no characters. Like the other watcher, it
     * colours overflow, updates the template and schedules a debounced render. It also turns the
     * template's address2 option mode on when the field has non-blank text and off when it is
     * blank.
     */
    public class Address2TextWatcher implements TextWatcher {
        public final EditText editText;

        public Address2TextWatcher(final EditText editText) {
            this.editText = editText;
        }

        @Override
        public void afterTextChanged(final Editable s) {
            if (editText != null && editText.getTag() != null) {
                // The mode changes only on a transition. Typing the first character into an empty
                // field turns it on, and deleting the last one turns it off. Each flip syncs and
                // re-renders all bound fields at once, and the manager's cached template gets the
                // same mode.
                if (TextUtils.isEmpty(s.toString().trim())) {
                    if (template.isAddress2OptionMode()) {
                        template.setAddress2OptionMode(false);
                        syncSlotsToTemplate();
                    }
                } else {
                    if (template.isAddress2OptionMode() == false) {
                        template.setAddress2OptionMode(true);
                        syncSlotsToTemplate();
                    }
                }
                MDHolidayCardAddressDesignTemplate envelopeCacheTemplate = MDHolidayCardTemplateManager.getReturningAddressTemplate(templateId);
                if (envelopeCacheTemplate != null) {
                    envelopeCacheTemplate.setAddress2OptionMode(template.isAddress2OptionMode());
                }

                MDHolidayCardAddressDesignTextSlot slot = (MDHolidayCardAddressDesignTextSlot)editText.getTag();
                int maxLength = slot.getMaxCharCount();
                if (s.length() > maxLength) {
                    try {
                        if (vibrator != null) {
                            vibrator.vibrate(100L);
                        }
                    } catch (Exception e) {
                        LoggerUtil.logException("exception:", e);
                    }
                    s.setSpan(textSpan, 0, maxLength, Editable.SPAN_INCLUSIVE_EXCLUSIVE);
                    s.setSpan(invalidSpan, maxLength, s.length(), Editable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    // Unlike the other watcher, text within the limit gets textSpan over its whole
                    // length instead of losing its spans.
                    s.setSpan(textSpan, 0, s.length(), Editable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                slot.txt = editText.getText().toString();
                template.updateTextSlotByType(slot.type, slot);//data

                final Message message = new Message();
                message.what = 10000;
                message.obj = slot.getType();
                // UI
                if (timer != null){
                    timer.cancel();
                }
                timer = new Timer();
                if (timerTask != null) {
                    timerTask.cancel();
                }
                timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        messageHandler.sendMessage(message);
                    }
                };
                timer.schedule(timerTask, 500);
            }
        }

        @Override
        public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
        }

        @Override
        public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        }
    }

    /**
     * Returns the field's tagged slot after copying the field's current text into it in place.
     * Returns null for a field with no tag.
     */
    public static MDHolidayCardAddressDesignTextSlot readSlotFromEditText(MDEditReturningAddressFragment fragment, EditText editText) {
        MDHolidayCardAddressDesignTextSlot slot = null;
        if (editText.getTag() != null) {
            slot = (MDHolidayCardAddressDesignTextSlot)editText.getTag();
            if (editText.getText() != null) {
                slot.txt = editText.getText().toString();
            }
        }
        return slot;
    }

    /**
     * Measures trimmed text, so leading and trailing spaces are not counted: with a limit of 10, "
     * abcdefghij  " is not over.
     */
    static public boolean isOverMaxLength(final EditText editText, final int maxCharCount) {
        return editText.getText().toString().trim().length() > maxCharCount;
    }

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates the fragment. For code 10000 it reads the slot of the field that matches the type in
     * obj and updates filledSlots. It then copies the text into the frame view template's slot and
     * re-renders that slot.
     */
    public final Handler messageHandler = new Handler() {
        @Override
        public final void handleMessage(final Message message) {
            if (message.what == 10000) {

                MDHolidayCardAddressDesignTextSlot.TEXT_SLOT_TYPE textType = (MDHolidayCardAddressDesignTextSlot.TEXT_SLOT_TYPE)message.obj;
                MDHolidayCardAddressDesignTextSlot slot = null;
                // Each type maps to one fixed field. A field hidden because its slot was absent
                // has no tag, so reading it gives a null slot and nothing further happens.
                if (textType == MDHolidayCardAddressDesignTextSlot.TEXT_SLOT_TYPE.FULL_NAME) {
                    slot = readSlotFromEditText(MDEditReturningAddressFragment.this, fullNameEdit);
                } else if (textType == MDHolidayCardAddressDesignTextSlot.TEXT_SLOT_TYPE.FAMILY_NAME) {
                    slot = readSlotFromEditText(MDEditReturningAddressFragment.this, lastNameEdit);
                } else if (textType == MDHolidayCardAddressDesignTextSlot.TEXT_SLOT_TYPE.FIRST_NAME) {
                    slot = readSlotFromEditText(MDEditReturningAddressFragment.this, firstNameEdit);
                } else if (textType == MDHolidayCardAddressDesignTextSlot.TEXT_SLOT_TYPE.ADDRESS1) {
                    slot = readSlotFromEditText(MDEditReturningAddressFragment.this, address1Edit);
                } else if (textType == MDHolidayCardAddressDesignTextSlot.TEXT_SLOT_TYPE.ADDRESS2) {
                    slot = readSlotFromEditText(MDEditReturningAddressFragment.this, address2Edit);
                } else if (textType == MDHolidayCardAddressDesignTextSlot.TEXT_SLOT_TYPE.CITY_STATE) {
                    slot = readSlotFromEditText(MDEditReturningAddressFragment.this, cityStateEdit);
                } else if (textType == MDHolidayCardAddressDesignTextSlot.TEXT_SLOT_TYPE.ZIP_CODE) {
                    slot = readSlotFromEditText(MDEditReturningAddressFragment.this, zipCodeEdit);
                } else if (textType == MDHolidayCardAddressDesignTextSlot.TEXT_SLOT_TYPE.MONOGRAM) {
                    slot = readSlotFromEditText(MDEditReturningAddressFragment.this, monogramEdit);
                } else if (textType == MDHolidayCardAddressDesignTextSlot.TEXT_SLOT_TYPE.CAPTION_THE) {
                    slot = readSlotFromEditText(MDEditReturningAddressFragment.this, captionTheEdit);
                }
                if (slot != null && envelopePage != null) {
                    if (filledSlots != null) {
                        // Marks the edited slot in filledSlots. An empty CAPTION_THE or MONOGRAM
                        // gets a blank non-null slot, so it counts as rendered. An empty ADDRESS2
                        // entry is removed. Any other edit is set to null until onSlotRendered
                        // stores the rendered slot.
                        if ((slot.getType() == MDHolidayCardAddressDesignTextSlot.TEXT_SLOT_TYPE.CAPTION_THE
                                || slot.getType() == MDHolidayCardAddressDesignTextSlot.TEXT_SLOT_TYPE.MONOGRAM)
                                && TextUtils.isEmpty(slot.txt)) {
                            filledSlots.put(slot.getType().toString(), new MDHolidayCardAddressDesignTextSlot());
                        } else if (slot.getType() == MDHolidayCardAddressDesignTextSlot.TEXT_SLOT_TYPE.ADDRESS2 && TextUtils.isEmpty(slot.txt.trim())) {
                            filledSlots.remove(slot.getType().toString());
                        } else {
                            filledSlots.put(slot.getType().toString(), null);
                        }
                    }
                    EnvelopeFrameView singleFrameView = envelopePage.frameView;
                    if (singleFrameView != null) {
                        HashMap textViewMap = singleFrameView.textImageViews;
                        // The slot is looked up in the frame view's template, which createView set
                        // from the fragment's template.
                        MDHolidayCardAddressDesignTextSlot currentSlot = singleFrameView.template.getTextSlotByType(slot.getType());
                        if (currentSlot != null) {
                            currentSlot.txt = slot.txt;
                            // For ADDRESS2 the slot's image view is made visible before rendering.
                            // When the template returns no ADDRESS2 slot, that image view is
                            // hidden instead.
                            if (slot.getType() == MDHolidayCardAddressDesignTextSlot.TEXT_SLOT_TYPE.ADDRESS2) {
                                if (textViewMap.get(MDHolidayCardAddressDesignTextSlot.TEXT_SLOT_TYPE.ADDRESS2) != null) {
                                    ((ImageView)textViewMap.get(MDHolidayCardAddressDesignTextSlot.TEXT_SLOT_TYPE.ADDRESS2)).setVisibility(View.VISIBLE);
                                }
                            }
                            singleFrameView.renderTextSlot(currentSlot, false);
                        } else if (slot.getType() == MDHolidayCardAddressDesignTextSlot.TEXT_SLOT_TYPE.ADDRESS2) {
                            if (textViewMap.get(MDHolidayCardAddressDesignTextSlot.TEXT_SLOT_TYPE.ADDRESS2) != null) {
                                ((ImageView)textViewMap.get(MDHolidayCardAddressDesignTextSlot.TEXT_SLOT_TYPE.ADDRESS2)).setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
            // Every message, handled or not, also goes to the base Handler.
            super.handleMessage(message);
        }
    };

    /**
     * Stores the key in templateId; onCreateView uses it to fetch the template from the manager's
     * cache.
     */
    public MDEditReturningAddressFragment(String key){
        super();
        templateId = key;
    }

    /**
     * True only when filledSlots has exactly as many entries as the template's returning address
     * list and none of them is null. Example: a list of six slots with six entries, one of them
     * null after an edit, gives false. Once that slot renders, the result is true.
     */
    public final boolean allSlotsFilled() {
        if (filledSlots != null && filledSlots.size() == template.getReturningAddressTextSlotList().size()) {
            for (Object value : filledSlots.values()) {
                if (value == null) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * These lifecycle callbacks wrap the base call in the inherited start and stop trace methods.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        startOnCreateTrace();
        super.onCreate(savedInstanceState);
        stopOnCreateTrace();
    }

    /**
     * Sets up the action bar and menu, loads the template and inflates the phone or PAD_3x4
     * layout. It creates the spans and vibrator, then binds each slot from the cached shipping
     * address. Fields are bound in this order: monogram, caption, full name, first name, last
     * name, address1, address2, city/state, zip. The order matters because each focus target is
     * chosen from the visibility an earlier bind set.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        startOnCreateViewTrace(savedInstanceState);
        setHasOptionsMenu(true);

        ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayShowCustomEnabled(true);
        }

        // A null template leaves every field unbound and editTexts empty.
        template = MDHolidayCardTemplateManager.getInstance().getReturningAddressTemplateCache(templateId);

        //layout
        if(DeviceUtil.checkDeviceType(AppInfo.getApplication()) == DeviceUtil.DeviceType.PAD_3x4){
            containerView = inflater.inflate(R.layout.md_fragment_holidaycard_edit_returning_address_pad, container, false);
        }else {
            containerView = inflater.inflate(R.layout.md_fragment_holidaycard_edit_returning_address, container, false);
        }
        layoutContainer = (ViewGroup)containerView.findViewById(R.id.layout_container);
        addressContainer = (ViewGroup)containerView.findViewById(R.id.address_container);
        if (layoutContainer != null) {
            DeviceUtil.setContentWidth(layoutContainer, getActivity());
        }
        if (addressContainer != null) {
            DeviceUtil.setContentWidth(addressContainer, getActivity());
        }

        //init
        progressDialog = new ProgressDialog(getActivity());
        textSpan = new ForegroundColorSpan(Color.BLACK);
        invalidSpan = new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.invalid_caption_color));
        vibrator = (Vibrator)getActivity().getSystemService(Service.VIBRATOR_SERVICE);

        //bind views
        RelativeLayout pagerContainer = (RelativeLayout)containerView.findViewById(R.id.container_pager);
        pagerLayout = (RelativeLayout)containerView.findViewById(R.id.pager);

        captionTheEdit = (EditText) containerView.findViewById(R.id.returning_address_the);

        monogramEdit = (EditText) containerView.findViewById(R.id.returning_address_monogram);

        envelopeButton = (Button)containerView.findViewById(R.id.button_make_envelope);

        fullNameEdit = (EditText) containerView.findViewById(R.id.returning_address_fullname);
        firstNameEdit = (EditText) containerView.findViewById(R.id.returning_address_firstname);
        lastNameEdit = (EditText) containerView.findViewById(R.id.returning_address_lastname);

        address1Edit = (EditText) containerView.findViewById(R.id.returning_address_address1);
        address2Edit = (EditText) containerView.findViewById(R.id.returning_address_address2);

        cityStateEdit = (EditText) containerView.findViewById(R.id.returning_address_city);
        zipCodeEdit = (EditText) containerView.findViewById(R.id.returning_address_zipcode);

        //the captionTheEdit，monogram，address2Edit  may gone

        editTexts.clear();
        //bind default template for address
        if (template != null) {
            // Before any field is bound, the address2 option mode is set from whether the cached
            // address has a non-blank address2. It is set on both the working template and the
            // manager's cached one.
            MDHolidayCardAddressDesignTemplate cacheTemplate = MDHolidayCardTemplateManager.getReturningAddressTemplate(template.getTemplateID());
            if (addressInfo != null && addressInfo.getAddress2() != null && TextUtils.isEmpty(addressInfo.getAddress2().trim()) == false) {
                template.setAddress2OptionMode(true);
                if (cacheTemplate != null) {
                    cacheTemplate.setAddress2OptionMode(true);
                }
            } else {
                template.setAddress2OptionMode(false);
                if (cacheTemplate != null) {
                    cacheTemplate.setAddress2OptionMode(false);
                }
            }
            //Monogram
            MDHolidayCardAddressDesignTextSlot monogramSlot = template.getTextSlotByType(MDHolidayCardAddressDesignTextSlot.TEXT_SLOT_TYPE.MONOGRAM);
            // A stored monogram replaces the template's text; without one, the template's own text
            // stays.
            if (addressInfo != null && monogramSlot != null && TextUtils.isEmpty(addressInfo.getMONOGRAM()) == false) {
                monogramSlot.txt = addressInfo.getMONOGRAM();
                monogramSlot.originalHintTxt = monogramSlot.txt;
            }
            bindField(monogramSlot,
                    monogramEdit,
                    null);

            //Caption THE
            MDHolidayCardAddressDesignTextSlot captionTheSlot = template.getTextSlotByType(MDHolidayCardAddressDesignTextSlot.TEXT_SLOT_TYPE.CAPTION_THE);
            if (addressInfo != null && captionTheSlot != null) {
                // Uses the stored caption, or the localized default when none is stored; both the
                // text and originalHintTxt take it.
                String theCaption = TextUtils.isEmpty(addressInfo.getTheCaption()) ? FPLocalize.getString(R.string.TXT_CAPTION_THE) : addressInfo.getTheCaption();
                captionTheSlot.originalHintTxt = theCaption;
                captionTheSlot.txt = theCaption;
            }

            bindField(captionTheSlot,
                    captionTheEdit,
                    null);

            //full name
            MDHolidayCardAddressDesignTextSlot fullNameSlot = template.getTextSlotByType(MDHolidayCardAddressDesignTextSlot.TEXT_SLOT_TYPE.FULL_NAME);
            // The name and address slots take the stored values even when they are empty.
            if (addressInfo != null && fullNameSlot != null) {
                fullNameSlot.txt = addressInfo.getFullName();
                fullNameSlot.originalHintTxt = fullNameSlot.txt;
            }
            bindField(fullNameSlot,
                    fullNameEdit,
                    (monogramEdit.getVisibility() == View.VISIBLE ? monogramEdit : null));

            //first Name only
            MDHolidayCardAddressDesignTextSlot firstNameSlot = template.getTextSlotByType(MDHolidayCardAddressDesignTextSlot.TEXT_SLOT_TYPE.FIRST_NAME);
            if (addressInfo != null && firstNameSlot != null) {
                firstNameSlot.txt = addressInfo.getFirstName();
                firstNameSlot.originalHintTxt = firstNameSlot.txt;
            }
            bindField(firstNameSlot,
                    firstNameEdit,
                    (monogramEdit.getVisibility() == View.VISIBLE ? monogramEdit : null));

            //last name
            MDHolidayCardAddressDesignTextSlot lastNameSlot = template.getTextSlotByType(MDHolidayCardAddressDesignTextSlot.TEXT_SLOT_TYPE.FAMILY_NAME);
            if (addressInfo != null && lastNameSlot != null) {
                lastNameSlot.txt = addressInfo.getLastName();
                lastNameSlot.originalHintTxt = lastNameSlot.txt;
            }
            bindField(lastNameSlot,
                    lastNameEdit,
                    (firstNameEdit.getVisibility() == View.VISIBLE ? firstNameEdit : null));

            //address1
            MDHolidayCardAddressDesignTextSlot address1Slot = template.getTextSlotByType(MDHolidayCardAddressDesignTextSlot.TEXT_SLOT_TYPE.ADDRESS1);
            if (addressInfo != null && address1Slot != null) {
                address1Slot.txt = addressInfo.getAddress1();
                address1Slot.originalHintTxt = address1Slot.txt;
            }
            bindField(address1Slot,
                    address1Edit,
                    (fullNameEdit.getVisibility() == View.VISIBLE
                            ? (lastNameEdit.getVisibility() == View.VISIBLE ? lastNameEdit : null)
                            : fullNameEdit));

            //address2
            MDHolidayCardAddressDesignTextSlot address2Slot = template.getTextSlotByType(MDHolidayCardAddressDesignTextSlot.TEXT_SLOT_TYPE.ADDRESS2);
            if (addressInfo != null && address2Slot != null) {
                address2Slot.txt = addressInfo.getAddress2();
                address2Slot.originalHintTxt = address2Slot.txt;
            }
            // When the slot is found, its text becomes the stored address2. Otherwise the
            // template's dedicated address2 slot is tried. If that is absent too, the field is
            // left as inflated and unbound.
            if (address2Slot != null) {//取不到address2Slot，说明该模版没有address2
                if (addressInfo != null) {
                    address2Slot.originalHintTxt = addressInfo.getAddress2();
                }
                address2Slot.txt = address2Slot.originalHintTxt;
                bindAddress2Field(address2Slot, address2Edit, (address1Edit.getVisibility() == View.VISIBLE ? address1Edit : null));
            } else {
                address2Slot = template.getAddress2TextSlot();
                if (address2Slot != null) {
                    if (addressInfo != null) {
                        address2Slot.txt = addressInfo.getAddress2();
                        address2Slot.originalHintTxt = address2Slot.txt;
                    }
                    bindAddress2Field(address2Slot, address2Edit, (address1Edit.getVisibility() == View.VISIBLE ? address1Edit : null));
                }
            }

            //city,state
            MDHolidayCardAddressDesignTextSlot cityAndStateSlot = template.getTextSlotByType(MDHolidayCardAddressDesignTextSlot.TEXT_SLOT_TYPE.CITY_STATE);
            if (addressInfo != null && cityAndStateSlot != null) {
                String cityStateOrStateZip;
                // With a separate ZIP_CODE slot the city line omits the zip; without one it
                // carries city, state and zip together.
                if (template.getTextSlotByType(MDHolidayCardAddressDesignTextSlot.TEXT_SLOT_TYPE.ZIP_CODE) != null) {
                    cityStateOrStateZip = addressInfo.getCityState();
                } else {
                    cityStateOrStateZip = addressInfo.getCityStateZip();
                }
                cityAndStateSlot.txt = cityStateOrStateZip;
                cityAndStateSlot.originalHintTxt = cityStateOrStateZip;
            }

            bindField(cityAndStateSlot,
                    cityStateEdit,
                    (address2Edit.getVisibility() == View.VISIBLE ? address2Edit : null));

            //zipcode
            MDHolidayCardAddressDesignTextSlot zipCodeSlot = template.getTextSlotByType(MDHolidayCardAddressDesignTextSlot.TEXT_SLOT_TYPE.ZIP_CODE);
            if (addressInfo != null && zipCodeSlot != null) {
                zipCodeSlot.txt = addressInfo.getZipCode();
                zipCodeSlot.originalHintTxt = zipCodeSlot.txt;
            }

            // Zip always sets cityStateEdit as its focus target, whether that field is visible or
            // not.
            bindField(zipCodeSlot,
                    zipCodeEdit,
                    cityStateEdit);
        }

        if (envelopeButton != null) {
            envelopeButton.setOnClickListener(new ActionClickListener(this, 0));
        }

        //init page view
        initPageView();

        stopOnCreateViewTrace();

        return containerView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updatePageWidth();
        if (layoutContainer != null) {
            DeviceUtil.setContentWidth(layoutContainer, getActivity());
        }
        if (addressContainer != null) {
            DeviceUtil.setContentWidth(addressContainer, getActivity());
        }
        if (envelopePage != null) {
            EnvelopeFrameView frameView = envelopePage.frameView;
            frameView.viewWidth = pageWidth;
            frameView.viewHeight = pageWidth;
            frameView.loadBackground();
        }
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
        // Dismisses any LoadingHandler dialog still showing, such as the one a waiting submit
        // opens.
        if (LoadingHandler.isShowing()) {
            LoadingHandler.dismissProgress(getActivity());
        }
        stopOnResumeTrace();
    }

    @Override
    public void onPause() {
        super.onPause();
        try{
            // A failure to dismiss is logged and ignored.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        startOnViewCreatedTrace(savedInstanceState);
        super.onViewCreated(view, savedInstanceState);
        stopOnViewCreatedTrace();
    }

    @Override
    public final void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        // Adds the Next item, whose selection is sent to submitAddress.
        MDCommonOperationManager.CommonMenuCreation(menu, R.string.TXT_NEXT, -1);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            FragmentActivity activity = getActivity();
            if (activity instanceof IBackPressable) {
                ((IBackPressable)activity).onBackPressedV2();
            }
        } else if (id == R.id.navigate_next) {
            submitAddress();
        }
        return true;
    }

    /**
     * Shown when any bound field's trimmed text is longer than its slot's limit; the OK button
     * only dismisses it.
     */
    public final void showCaptionTooLongDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setTitle(R.string.TITLE_CAPTION_TOO_LONG);
        dialog.setMessage(R.string.TXT_MSG_CAPTION_TOO_LONG);
        dialog.setNegativeButton(R.string.TXT_OK, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface d, final int which) {
                d.dismiss();
            }
        }).create().show();
    }

    @Override
    public void release() {
        timer = null;
        timerTask = null;
    }

}
