/*
 * Builds the screen where a self-inking stamp design's text captions and optional initial are
 * filled in, keeps the entries in the shared stamp cart, and starts checkout. onCreateView finds
 * or creates the cart item for stampText and takes its captions from the saved item or from copies
 * of the template's. It then registers a layout listener ($3) that creates the input fields. Each
 * field's watcher writes its text into the cart item and reschedules refreshPreview through
 * previewTimer. refreshPreview either hands the template to a runnable on the UI thread or posts
 * the edited design_data to the server and loads the returned image. validateAndSave checks the
 * entries in a fixed order, stopping at the first dialog, before building a square preview bitmap
 * and calling doCheckOut.
 */
package com.zalrolix.screens.mydeals.upsell.ink_stamp;

import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.util.CollectionUtils;
import com.alnoro.wrenda.commonlibrary.base.IBackPressable;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.data.PersistData;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;
import com.alnoro.wrenda.commonlibrary.retrofit.FPApiStores;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceExtUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.alnoro.wrenda.commonlibrary.tools.graphics.EmojiUtil;
import com.zalrolix.account.DialogDismissListener;
import com.zalrolix.common.MDCart;
import com.zalrolix.fpie.R;
import com.zalrolix.retrofit.MDJallaTorHolidayAPI;
import com.zalrolix.screens.MDActivity;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellActivity;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.model.MDFieldsCaptionItem;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.model.MDFieldsRasterItem;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.model.MDSelfInkStampCart;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.template.MDSelfInkTemplate;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.template.MDSelfInkTemplateManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class MDSelfInkPersonalizeFragment extends MDSelfInkBaseFragment {
    /**
     * Caption fields keyed by caption id, filled by $3 and read by validateAndSave; the map is
     * cleared before each rebuild.
     */
    public final SparseArray<EditText> captionFields = new SparseArray<>();
    // initials
    public ArrayList<MDFieldsRasterItem> rasterItems = new ArrayList<>();
    /**
     * Stays null when the template has no raster items, and every initials check in
     * validateAndSave is skipped in that case.
     */
    public EditText initialsEdit;


    public LinearLayout captionContainer, controlsLayout;
    public TextView quantityText, saveText, guideText;
    public ImageView demoImage;
    /**
     * After onCreateView this normally refers to the cart item's addressCaptions list, so edits
     * made through it land in the cart.
     */
    public List<MDFieldsCaptionItem> captions;
    public ProgressDialog progressDialog;
    public ScrollView scrollView;

    /**
     * The timer and task are shared by both watchers and by refreshPreview, so there is at most
     * one pending refresh, and release cancels it.
     */
    public Timer previewTimer;
    public TimerTask previewTask;

    /**
     * Both spans are created in onCreateView only when there are captions, before any watcher can
     * use them.
     */
    public ForegroundColorSpan blackSpan;
    public ForegroundColorSpan invalidSpan;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        startOnCreateTrace();
        super.onCreate(savedInstanceState);
        stopOnCreateTrace();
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

        // The action bar is shown again on resume in case another screen hid it.
        ActionBar ab = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (ab != null && !ab.isShowing())
            ab.show();
        stopOnResumeTrace();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        startOnCreateViewTrace(savedInstanceState);
        setHasOptionsMenu(true);
        ActionBar ab = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (ab != null)
            ab.setDisplayHomeAsUpEnabled(true);
        if (getActivity() instanceof MDActivity)
            getActivity().setTitle(R.string.TEXT_ADD_MY_DETAILS);
        // The inflated view is also stored in contentView, which the base fragment holds.
        View view = inflater.inflate(R.layout.md_fragment_ink_stamp_design_layout,
                container, false);
        contentView = view;

        final MDSelfInkStampCart.CardItem item = MDSelfInkStampCart.getInstance()
                .findItemByTemplateId(stampText);

        // The design-data request is sent only for an existing item that still lacks a ucdId; the
        // reply handler ($1) fills in ucdId and designData and refreshes the preview.
        if (item != null && TextUtils.isEmpty(item.ucdId)) {
            HashMap<String, String> params = new HashMap<>();
            params.put("pcu_type", com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.B().value);
            params.put("ucdid", "0");
            params.put("design_id", stampText);
            MDJallaTorHolidayAPI.addSessionKeyIfHave(params);
            try {
                ApiClient.getService(FPApiStores.class).getUcdData(params)
                        .enqueue(new MDSelfInkPersonalizeFragment$1(this));
            } catch (Exception exception) {
                LoggerUtil.logException("exception:", exception);
            }
        }


        quantityText = (TextView) view.findViewById(R.id.choose_quantity);
        scrollView = (ScrollView) view.findViewById(R.id.scrollView);
        captionContainer = (LinearLayout) view
                .findViewById(R.id.EditText_container);
        demoImage = (ImageView) view.findViewById(R.id.ImageView_demo);
        guideText = (TextView) view.findViewById(R.id.TextView_guide);

        DeviceUtil.DeviceType deviceType = DeviceUtil.checkDeviceType(AppInfo.getApplication());
        if (deviceType == DeviceUtil.DeviceType.PAD_3x4) {
            guideText.setTextSize(36);
        }
        // Clearing the container prevents duplicate fields when the view is created again.
        captionContainer.removeAllViews();

        MDSelfInkTemplate template = MDSelfInkTemplateManager.getInkStampTemplate(stampText);

        if (template != null) {
            MDSelfInkStampCart.CardItem temp = MDSelfInkStampCart.getInstance()
                    .findItemByTemplateId(stampText);
            // Captions saved on the cart item are reused so earlier entries come back; otherwise
            // clones of the template's items are used rather than the template's own list.
            if (temp != null && temp.addressCaptions != null
                    && !temp.addressCaptions.isEmpty())
                captions = temp.addressCaptions;
            else {
                List<MDFieldsCaptionItem> list = template.captionItems;
                captions = new ArrayList<>(template.captionItems.size());
                for (int i = 0, n = list.size(); i < n; i++)
                    captions.add(list.get(i).clone());
            }

            MDSelfInkStampCart inkStampCart = MDSelfInkStampCart.getInstance();
            MDSelfInkStampCart.CardItem designItem = inkStampCart.findItemByTemplateId(stampText);
            // The cart item is created if absent and added under the items lock, and only when not
            // already present, so repeated visits do not add duplicates; it is saved to file each
            // time.
            if (designItem == null)
                designItem = new MDSelfInkStampCart.CardItem();
            designItem.setTemplateId(stampText);
            designItem.addressCaptions = captions;
            synchronized (inkStampCart.items) {
                if (!inkStampCart.items.contains(designItem))
                    inkStampCart.items.add(designItem);
                inkStampCart.saveItemToFile(designItem);
            }
            // The last template id is kept both in the cart and in persisted storage under the
            // same key name.
            inkStampCart.lastTemplateId = stampText;
            PersistData.instance().putString("key_last_stamp_template_id", stampText);
            rasterItems = new ArrayList<>(template.rasterItems);

            List<MDFieldsCaptionItem> items = captions;
            // Fields are built only when there is at least one caption; with none, the layout
            // listener is never registered and initialsEdit remains from before.
            if (!CollectionUtils.isEmpty(items)) {
                blackSpan = new ForegroundColorSpan(Color.BLACK);
                invalidSpan = new ForegroundColorSpan(
                        ContextCompat.getColor(getContext(), R.color.invalid_caption_color));
                // The old field references are dropped before $3 rebuilds them, so validateAndSave
                // never sees fields from a previous view.
                captionFields.clear();
                initialsEdit = null;
                scrollView.getViewTreeObserver().addOnGlobalLayoutListener(
                        new MDSelfInkPersonalizeFragment$3(this, items));
            }
        }
        // The preview is refreshed once even without a template, and refreshPreview returns early
        // if it has nothing to show.
        refreshPreview();

        MDSelfInkStampCart.CardItem quantityItem = MDSelfInkStampCart.getInstance()
                .findItemByTemplateId(stampText);

        ViewGroup chooseQuantity = (ViewGroup) view.findViewById(R.id.choose_quantity_layout);

        // A stored quantity below 1 is raised to 1; for example, 0 becomes 1 and the text shows
        // the singular form.
        int quantityCount = 1;
        if (quantityItem != null) {
            if (quantityItem.getQuantity() < 1)
                quantityItem.setQuantity(1);
            quantityCount = quantityItem.getQuantity();
        }
        quantityText.setText(String.format(Localize.getString(R.string.TXT_STAMP),
                quantityCount));
        // The plural string replaces the text set just above when the count is greater than 1.
        quantityText.setText(String.format(
                Localize.getString(quantityCount > 1 ? R.string.TXT_STAMP_S : R.string.TXT_STAMP),
                quantityCount));
        chooseQuantity.setOnClickListener(new PersonalizeClickListener(this, 2));

        Button purchaseBtn = (Button) view.findViewById(R.id.button_purchase);
        purchaseBtn.setOnClickListener(new PersonalizeClickListener(this, 1));

        controlsLayout = (LinearLayout) view.findViewById(R.id.layout_ctrls);
        controlsLayout.setVisibility(View.VISIBLE);

        // The button label is the save string once payment is complete. Otherwise it is the
        // design_button_name from the pcu info section chosen by the entry point's ordinal. The
        // first SKU's global pcu info wins over the product's. Ordinals without a key, such as 5,
        // leave the label empty.
        String paymentCheckout = "";
        MDSelfInkStampActivity inkStampActivity = (MDSelfInkStampActivity) getActivity();
        if (null != inkStampActivity && inkStampActivity.isPaymentComplete) {
            paymentCheckout = getString(R.string.strSave);
        } else {
            MDUpsellManager mdUpsellManager = MDUpsellManager.getInstance();
            MDProductFactory.MDProductInfo product = mdUpsellManager.getCurrentProduct();
            if (null != product) {
                JSONObject pcuInfo = product.getPcuInfo();
                MDProductFactory.MDSKUInfo firstSku = product.getFirstSku();
                if (null != firstSku && null != firstSku.getGlobalPcuInfo()) {
                    pcuInfo = firstSku.getGlobalPcuInfo();
                }
                if (null != pcuInfo) {
                    String key = null;
                    switch (mdUpsellManager.getUpsellFromInternal().ordinal()) {
                        case 0:
                        case 4:
                            key = "md_drawer";
                            break;
                        case 1:
                        case 2:
                        case 3:
                            key = "pcu_md_mc";
                            break;
                        case 6:
                            key = "md_ac";
                            break;
                        case 7:
                            key = "pcu_ac";
                            break;
                        case 8:
                        case 9:
                            key = "md_bc";
                            break;
                        default:
                            break;
                    }
                    if (null != key && pcuInfo.optJSONObject(key) != null) {
                        paymentCheckout = pcuInfo.optJSONObject(key).optString(
                                "design_button_name");
                    }
                }
            }
        }
        purchaseBtn.setText(paymentCheckout);

        saveText = (TextView) view.findViewById(R.id.txt_save);
        // underline the text
        saveText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        saveText.getPaint().setAntiAlias(true);

        saveText.setOnClickListener(new PersonalizeClickListener(this, 0));

        progressDialog = new ProgressDialog(getActivity());

        saveText.setEnabled(true);

        // The same width limit is applied again in onConfigurationChanged so the layout keeps it
        // after rotation.
        DeviceExtUtil.limitContentWidth(scrollView, getActivity(), true);
        stopOnCreateViewTrace();
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // true is returned for every menu item, including ones not handled here.
        if (item.getItemId() == R.id.navigate_next) {
            validateAndSave();
        } else if (item.getItemId() == android.R.id.home) {
            FragmentActivity activity = getActivity();
            if (activity instanceof IBackPressable) {
                ((IBackPressable) activity).onBackPressedV2();
            }
        }
        return true;
    }

    /**
     * Checks the entries in a fixed order and stops at the first failure with a dialog: all empty
     * or all cleared, initials required, a caption never touched, initials too long, a caption too
     * long, then missing ucdId. Only when every check passes does it copy the trimmed texts into
     * the captions, store the default item and preview image, and start checkout.
     */
    public final void validateAndSave() {
        DeviceUtil.hideSoftKeyboard(getActivity());
        MDSelfInkStampCart.CardItem card = MDSelfInkStampCart.getInstance()
                .findItemByTemplateId(stampText);
        boolean isAllEmpty = true;
        // false once a caption is left untouched (null) or filled in
        boolean isAllCleared = true;
        // null content means the field was never edited, which clears only isAllCleared; content
        // that trims to empty counts as cleared and changes neither flag.
        for (MDFieldsCaptionItem captionItem : card.addressCaptions) {
            String content = captionItem.content;
            if (content == null)
                isAllCleared = false;
            else {
                content = content.trim();
                if (TextUtils.isEmpty(content))
                    continue;
                isAllEmpty = false;
                isAllCleared = false;
            }
        }
        // rasterId -1 (never entered) clears isAllEmpty, -10 (emptied) clears isAllCleared, and a
        // chosen id clears both. For example, all captions null with rasterId -10 leaves
        // isAllEmpty true and shows the dialog.
        if (initialsEdit != null) {
            int rasterId = card.rasterId;
            if (rasterId == -1) {
                isAllEmpty = false;
            } else if (rasterId == -10) {
                isAllCleared = false;
            } else {
                isAllEmpty = false;
                isAllCleared = false;
            }
        }

        if (isAllEmpty || isAllCleared) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.TEXT_REQUIRED_FIELDS_DIALOG_TITLE);
            builder.setMessage(R.string.TEXT_ALL_EMPTY_DIALOG_CONTENT);
            builder.setPositiveButton(R.string.TXT_OK, new DismissDialogListener(2)).create().show();
            return;
        }

        MDSelfInkStampCart.CardItem item = MDSelfInkStampCart.getInstance().findItemByTemplateId(stampText);
        // An initials field whose value was never set (-1) stops the save with a required-field
        // dialog naming the initials.
        if (initialsEdit != null && item.rasterId == -1) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.TEXT_REQUIRED_FIELDS_DIALOG_TITLE);
            builder.setMessage(String.format(Localize.getString(R.string.TEXT_REQUIRED_FIELDS_DIALOG_CONTENT),
                    Localize.getString(R.string.TXT_INITIALS)));
            builder.setPositiveButton(R.string.TXT_OK, new DialogDismissListener(29)).create().show();
            return;
        }

        List<MDFieldsCaptionItem> cardCaptions = item.addressCaptions;
        SparseArray<EditText> fields = captionFields;
        // check if empty first
        for (int i = 0, n = fields.size(); i < n; i++) {
            int id = fields.keyAt(i);
            for (int j = 0, m = cardCaptions.size(); j < m; j++) {
                MDFieldsCaptionItem captionItem = cardCaptions.get(j);
                if (captionItem.id == id && captionItem.content == null) {
                    String info = String.format(
                            Localize.getString(R.string.TEXT_REQUIRED_FIELDS_DIALOG_CONTENT),
                            captionItem.caption);
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(R.string.TEXT_REQUIRED_FIELDS_DIALOG_TITLE);
                    builder.setMessage(info);
                    builder.setPositiveButton(R.string.TXT_OK,
                            new DismissDialogListener(0))
                            .create().show();
                    return;
                }
            }
        }
        // initial edit
        if (initialsEdit != null && initialsEdit.getText().toString().trim().length() > 1) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.TITLE_CAPTION_TOO_LONG);
            builder.setMessage(R.string.TXT_MSG_CAPTION_TOO_LONG);
            builder.setPositiveButton(R.string.TXT_OK, new DismissDialogListener(1)).create().show();
            return;
        }
        // check if too long
        for (int i = 0, n = fields.size(); i < n; i++) {
            EditText editText = fields.valueAt(i);
            Object data = editText.getTag();
            int maxCharCount = (Integer) data;
            String content = editText.getText().toString().trim();
            if (content.length() > maxCharCount) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(R.string.TITLE_CAPTION_TOO_LONG);
                builder.setMessage(R.string.TXT_MSG_CAPTION_TOO_LONG);
                builder.setPositiveButton(R.string.TXT_OK, new DismissDialogListener(1)).create().show();
                return;

            }
        }

        // valid
        MDSelfInkStampCart.CardItem defItem = MDSelfInkStampCart.getInstance()
                .findItemByTemplateId(stampText);

        // Without a ucdId the design data never arrived from the server, so a dialog is shown
        // instead of checking out.
        if (defItem != null && TextUtils.isEmpty(defItem.ucdId)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(R.string.TEXT_NETWORK_WEAK_DIALOG);
            builder.setPositiveButton(R.string.TXT_OK, new StampDialogClickListener(this, 0)).create().show();
            return;
        }

        // The trimmed field text becomes the caption content, replacing any surrounding spaces
        // kept while typing.
        for (int i = 0, n = captions.size(); i < n; i++) {
            MDFieldsCaptionItem item1 = captions.get(i);
            EditText editText = fields.get(item1.id);
            String pText = editText.getText().toString().trim();

            item1.content = pText;
        }

        MDSelfInkStampCart.getInstance().defaultItem = defItem;

        // if there is no quantity data set it in the advance.
        if (defItem != null && defItem.getQuantity() <= 0) {
            defItem.setQuantity(Integer.parseInt(quantityText.getText().toString()));
        }

        // create preview image!
        if (demoImage != null && demoImage.getDrawable() != null && ((BitmapDrawable) demoImage.getDrawable()).getBitmap() != null) {
            Bitmap image = Bitmap.createBitmap(((BitmapDrawable) demoImage.getDrawable())
                    .getBitmap());
            Paint p = new Paint();
            p.setColor(Color.WHITE);
            Bitmap paddingImage = Bitmap.createBitmap(Math.max(image.getWidth(), image.getHeight()),
                    Math.max(image.getWidth(), image.getHeight()), image.getConfig());
            Canvas c = new Canvas(paddingImage);
            c.drawRect(0, 0, Math.max(image.getWidth(), image.getHeight()),
                    Math.max(image.getWidth(), image.getHeight()), p);
            c.drawBitmap(image,
                    (Math.max(image.getWidth(), image.getHeight()) - image.getWidth()) / 2F,
                    (Math.max(image.getWidth(), image.getHeight()) - image.getHeight()) / 2F,
                    null);
            MDCart.getInstance().setPreviewImage(paddingImage);

            // Only in the SA app is the photo upload prepared right after the preview image is
            // set.
            if (AppInfo.isSAApp())
                MDUpsellManager.getInstance().prepareCurrentPhotoUpload();
        }

        // For an upsell activity, checkout runs only while isResumed is false and then sets it, so
        // a second tap does not start checkout again. Other activities check out every time.
        if (getActivity() != null && !((getActivity() instanceof MDBaseUpsellActivity) && ((MDBaseUpsellActivity) getActivity()).isResumed)) {
            ((MDSelfInkStampActivity) getActivity()).doCheckOut();
            if (getActivity() instanceof MDBaseUpsellActivity)
                ((MDBaseUpsellActivity) getActivity()).isResumed = true;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DeviceExtUtil.limitContentWidth(scrollView, getActivity(), true);
    }

    /**
     * Writes the current captions and the chosen initial into the cart item's design_data. It then
     * either hands the template to a runnable on the UI thread, when there is no design data or
     * nothing has been entered, or posts the design_data to the server and loads the returned
     * image ($2). It is also called from Timer threads by the watchers' tasks.
     */
    public final void refreshPreview() {
        MDSelfInkStampCart.CardItem inkStampCardItem = MDSelfInkStampCart.getInstance().findItemByTemplateId(stampText);
        JSONObject json = inkStampCardItem != null ? inkStampCardItem.designData : null;
        // The flag starts true and turns false once any caption holds a non-null content or an
        // initial affects the design; it can only turn false while design data exists, so the
        // server branch always has a cart item.
        boolean noNetwork = true;
        if (json != null) {
            JSONObject tObj = json.optJSONObject("workspace_set").optJSONObject("workspace");
            JSONArray tArr = tObj.optJSONArray("template");
            JSONObject textObj = tArr.optJSONObject(0).optJSONObject("text_objects");
            JSONArray textArr = textObj.optJSONArray("text_object");


            captions = inkStampCardItem.addressCaptions;
            for (MDFieldsCaptionItem item : captions) {
                try {
                    String caption = item.content;
                    if (!TextUtils.isEmpty(caption)) {
                        // Text is trimmed and cut to the caption's limit; with a limit of 10, "
                        // Hello World " becomes "Hello Worl".
                        if ((caption = caption.trim()).length() > item.maxCharCount)
                            caption = caption.substring(0, item.maxCharCount);
                        // The caption id is used as the index into the design's text_object array.
                        textArr.optJSONObject(item.id).put("txt", caption);
                    }
                    // if not enter any info show hint text
                    else {
                        // A never-edited caption shows its hint text in the preview, while an
                        // emptied caption writes an empty string and still selects the server
                        // path.
                        if (caption == null) {
                            // show hint text
                            textArr.optJSONObject(item.id).put("txt", item.hintText);
                        } else {
                            noNetwork = false;
                            textArr.optJSONObject(item.id).put("txt", item.content);
                        }
                        continue;
                    }
                    // update on Preview image
                    noNetwork = false;
                } catch (Exception e) {
                    LoggerUtil.logException("exception:", e);
                }
            }

            if (rasterItems != null && !rasterItems.isEmpty()) {
                JSONArray targetArr = json.optJSONObject("workspace_set").optJSONObject(
                        "workspace").optJSONArray("template")
                        .optJSONObject(0)
                        .optJSONObject("raster_objects")
                        .optJSONArray("raster_object");
                // With a chosen initial, every raster object is reset to is_default 0 and only the
                // one whose id matches is set to 1. With -10, all are set to 0, and any other
                // negative value leaves them unchanged.
                for (int i = 0; i < targetArr.length(); i++) {
                    try {
                        if (inkStampCardItem.rasterId >= 0) {
                            targetArr.optJSONObject(i).put("is_default", 0);

                            if (targetArr.optJSONObject(i).optInt("id") == inkStampCardItem.rasterId)
                                targetArr.optJSONObject(i).put("is_default", 1);
                            else
                                continue;
                            noNetwork = false;
                        } else if (inkStampCardItem.rasterId == -10)
                            targetArr.optJSONObject(i).put("is_default", 0);
                    } catch (Exception e) {
                        LoggerUtil.logException("exception:", e);
                    }
                }
                // When the template has raster items, a negative rasterId also selects the server
                // path, so with design data present the server is used whether or not an initial
                // is chosen.
                if (noNetwork && inkStampCardItem.rasterId < 0)
                    noNetwork = false;
            }
        }
        if (noNetwork) {
            MDSelfInkTemplate template = MDSelfInkTemplateManager.getInkStampTemplate(stampText);
            if (template == null || getActivity() == null) {
                return;
            }

            // Cancelling the shared timer and task drops any refresh still pending from a watcher
            // before the UI-thread runnable is posted.
            if (previewTimer != null)
                previewTimer.cancel();
            previewTimer = new Timer();
            if (previewTask != null)
                previewTask.cancel();

            getActivity().runOnUiThread(new com.google.mlkit.vision.text.TwoArgDispatchingRunnable(25, this, template));

        } else {
            // The whole edited design_data is sent together with the item's ucdId, and the reply
            // is handled by $2.
            HashMap<String, String> params = new HashMap<>();
            params.put("pcu_type", com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.B().value);
            params.put("ucdid", inkStampCardItem.ucdId);
            params.put("design_data", inkStampCardItem.designData.toString());
            MDJallaTorHolidayAPI.addSessionKeyIfHave(params);
            try {
                ApiClient.getService(FPApiStores.class).getPreviewData(params)
                        .enqueue(new MDSelfInkPersonalizeFragment$2(this));
            } catch (Exception e) {
                LoggerUtil.logException("exception:", e);
            }
        }
    }

    /**
     * Cancelling and clearing the timer and task ensures no refresh fires after the fragment is
     * released.
     */
    @Override
    public void release() {
        if (previewTimer != null)
            previewTimer.cancel();
        previewTimer = null;
        if (previewTask != null)
            previewTask.cancel();
        previewTask = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismissing can throw if the dialog's window is already gone, so the exception is only
        // logged.
        try {
            if (progressDialog != null)
                progressDialog.dismiss();
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        }
    }

    /**
     * Filters each insertion into a caption field. If removing emoji or illegal characters changes
     * the text and it holds no bullet (U+2022), the whole insertion is dropped. Otherwise
     * right-to-left characters are stripped, and the original text is kept when none were removed.
     */
    public class EmojiExcludeFilter implements InputFilter {

        @Override
        public CharSequence filter(
                @NonNull CharSequence source
                , int start,
                int end, @NonNull Spanned dest, int dstart, int dend) {
            // Only the inserted slice is checked, so text already in the field is never changed by
            // this filter.
            String filted = source.subSequence(start, end).toString();
            String result = EmojiUtil.removeEmoji(filted);
            if (!TextUtils.isEmpty(result))
                result = EmojiUtil.removeIllegalCharactor(result);
            // Example: "abc" survives both cleanups and contains no right-to-left characters, so
            // null is returned and the input is kept as typed.
            if (filted.contains("\u2022") || filted.equals(result)) {
                String bidi = "";
                if (!TextUtils.isEmpty(result)) {
                    StringBuilder b = new StringBuilder();
                    for (int i = 0; i < result.length(); i++) {
                        char c = result.charAt(i);
                        if (Character.getDirectionality(c) != Character.DIRECTIONALITY_RIGHT_TO_LEFT
                                && Character.getDirectionality(c)
                                != Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC
                                && Character.getDirectionality(c)
                                != Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING
                                && Character.getDirectionality(c)
                                != Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE) {
                            b.append(c);
                        }
                    }
                    if (b.length() > 0)
                        bidi = b.toString();
                }

                // An insertion made only of right-to-left letters leaves bidi empty, so an empty
                // string is returned and nothing is inserted.
                return result.equals(bidi) ? null : bidi;
            }
            // Reached when a cleanup step changed the text and it holds no bullet; returning an
            // empty string discards the insertion.
            return "";

        }
    }
}
