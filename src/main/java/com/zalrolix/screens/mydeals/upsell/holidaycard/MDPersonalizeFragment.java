/*
 * Runs the card personalization step: the user picks a die cut, sees the card drawn by CardView,
 * picks a quantity from a price popup and moves on toward checkout. onCreateView builds the
 * die-cut thumbnail row and wires the buttons. A one-shot global-layout listener then creates the
 * CardView, restores photos and selects the die cut. onResume loads the price table for that die
 * cut's sku and fills the price texts. Every step reads and writes the MDHolidayCardCart singleton
 * by the templateId field. The purchase button and Next menu item go through validateAndProceed
 * and proceedToNextStep, which hand off to the host MDHolidayCardActivity.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.alnoro.wrenda.commonlibrary.base.IBackPressable;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.tools.AmplitudePlanEventHelper;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.alnoro.wrenda.commonlibrary.tools.lang.StringUtil;
import com.alnoro.wrenda.commonlibrary.tools.network.NetworkUtil;
import com.alnoro.wrenda.commonlibrary.view.SafeToast;
import com.alnoro.wrenda.commonlibrary.view.ViewUtils2;
import com.zalrolix.common.MDCommonOperationManager;
import com.zalrolix.fpie.R;
import com.zalrolix.fplib.FPLocalize;
import com.zalrolix.fplib.upload.imageupload.ImageUploadManager;
import com.zalrolix.imagelib.imageloader.FPImageLoader;
import com.zalrolix.screens.mydeals.upsell.COME_FROM;
import com.zalrolix.screens.mydeals.upsell.base.holiday.MDBaseHolidayItem;
import com.zalrolix.screens.mydeals.upsell.holidaycard.api.MDHolidayCardPriceTable;
import com.zalrolix.screens.mydeals.upsell.holidaycard.cardview.CardView;
import com.zalrolix.screens.mydeals.upsell.holidaycard.editor.MDHolidayCardTextEditActivity;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDCardCacheManager;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardCart;
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.MDHolidayCardDieCut;
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.MDHolidayCardTemplate;
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.MDHolidayCardTemplateManager;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The fragment casts getActivity() to MDHolidayCardActivity in several places, so it must be
 * hosted by that activity. The field cardView stays null until the first layout pass, and
 * containerView is set in onCreateView.
 */
public class MDPersonalizeFragment extends MDBaseHolidayCardFragment {
    /**
     * Frame holding the card canvas and loading bar; its height is forced to MATCH_PARENT when the
     * first layout completes.
     */
    public FrameLayout cardContainer;
    //m_layout_diecuts
    public LinearLayout diecutLayout;

    /**
     * Shows element 0 of a formatPrices result, the quantity label; price1Text and price2Text show
     * elements 1 and 2.
     */
    public TextView price0Text;
    public TextView price1Text;
    public TextView price2Text;
    /**
     * "Save" link; underlined and shown only under the conditions set in onCreateView.
     */
    public TextView saveText;
    /**
     * Enabled and disabled together with the Next menu item by setNextEnabled.
     */
    public Button purchaseButton;
    public LinearLayout priceTotalLayout;
    //m_cardView
    public CardView cardView;
    /**
     * Die cut currently chosen, set by selectDiecut; getSelectedDiecutSku reads it to find the
     * price table, and DiecutClickListener compares against it to ignore repeat clicks.
     */
    public String selectedDiecutId = "";

    /**
     * Appends "es" when the word ends in s, x, z, ch or sh, in all-lowercase or all-uppercase
     * form, and "s" otherwise: "box" gives "boxes", "card" gives "cards", while a mixed-case
     * ending such as "Ch" gets only "s". A null argument throws.
     */
    public static String pluralize(String singular) {
        if (singular.endsWith("s") || singular.endsWith("x") || singular.endsWith("z")
                || singular.endsWith("ch") || singular.endsWith("sh") || singular.endsWith("S")
                || singular.endsWith("X") || singular.endsWith("Z") || singular.endsWith("CH")
                || singular.endsWith("SH")) {
            return singular + "es";
        } else {
            return singular + "s";
        }
    }

    /**
     * Format the price for price picker.
     * @param entry entry to be formatted
     * @return Formatted price strings: quantity, struck-through retail price and sale price.
     */
    public static SpannableString[] formatPrices(MDHolidayCardPriceTable.PriceEntry entry) {
        // A null entry is logged and yields null instead of an array.
        if(entry == null) {
            Log.e("MDPersonalizeFragment", "formatPrice--->entry==null");
            return null;
        }
        // The decimal separator is forced to '.', so the formatted text uses a dot in any locale,
        // including locales whose default separator is a comma.
        DecimalFormatSymbols dfs = null;
        try {
            Locale locale = Locale.getDefault();
            dfs = new DecimalFormatSymbols(locale);
            dfs.setDecimalSeparator('.');
        }catch(Exception e) {
            LoggerUtil.logException("exception:", e);
        }
        // The pattern ".00" always gives two fraction digits and no minimum integer digit, so 12.5
        // formats as "12.50" and 0.5 as ".50".
        DecimalFormat df;
        if(dfs != null)
            df = new DecimalFormat(".00", dfs);
        else
            df = new DecimalFormat(".00");
        double salePrice = entry.sale_price;
        // The int cast truncates toward zero, so a sale price of 12.99 is shown as "12.00" when
        // rounding down is on; the retail price is never truncated.
        if(MDHolidayCardPriceTable.isRoundTotalDown())
            salePrice = (int)salePrice;

        String retailPriceText = df.format(entry.retailPrice);
        String salePriceText = df.format(salePrice);
        String retailPriceLabel;
        String salePriceLabel;

        // Split region and price. Parsing may fail.
        try {
            // Parsing the two-decimal text back to a float rounds the value to cents before region
            // formatting. If parsing throws, the raw double is cast to float instead.
            retailPriceLabel = Localize.getRegionPrice(StringUtil.stringToFloat(retailPriceText));
        }catch(Exception e) {
            retailPriceLabel = Localize.getRegionPrice((float) entry.retailPrice);
        }
        try{
            salePriceLabel = MDBaseHolidayCardFragment.formatPrice(StringUtil.stringToFloat(salePriceText));
        }catch(Exception e) {
            salePriceLabel = MDBaseHolidayCardFragment.formatPrice((float) salePrice);
        }
        String quantityLabel = String.format(FPLocalize.getString(R.string.TXT_HC_PRICEFORMAT), entry.qty);
        String saleLabel = String.format(FPLocalize.getString(R.string.TXT_HC_PRICEFORMAT_SALE), salePriceLabel);
        // The array order matches price0Text, price1Text and price2Text and the three text views
        // of each picker row.
        SpannableString ss[] = new SpannableString[3];

        int color;
        ss[0] = new SpannableString(quantityLabel);
        ss[1] = new SpannableString(retailPriceLabel);
        color = 0xFF565555;
        ForegroundColorSpan fg = new ForegroundColorSpan(color);
        // A string's indexOf of itself is 0, so the color and strikethrough spans cover the whole
        // retail label.
        int start = retailPriceLabel.indexOf(retailPriceLabel);
        int end = start + retailPriceLabel.length();
        ss[1].setSpan(fg, retailPriceLabel.indexOf(retailPriceLabel), end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        StrikethroughSpan sps = new StrikethroughSpan();
        ss[1].setSpan(sps, retailPriceLabel.indexOf(retailPriceLabel), end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        // The sale label is colored and bolded over its full length.
        ss[2] = new SpannableString(saleLabel);
        color = 0xFFF31111;
        fg = new ForegroundColorSpan(color);
        ss[2].setSpan(fg, 0, saleLabel.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        StyleSpan bold = new StyleSpan(Typeface.BOLD);
        ss[2].setSpan(bold, 0, saleLabel.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    // Step forward
    public final void proceedToNextStep(boolean bSkipRealCheck) {

        // The cart's selected card is set before any check, so it changes even when one of the
        // checks below stops the step. The checks run in order: the default-text warning,
        // quantity, then network. Only after all pass are other uploads cancelled, the preview
        // bitmap cached, the low-res flags updated and control handed to the activity.
        MDHolidayCardCart.getInstance().setSelectedCardItem(templateId);
        // Warn if the default text was not edited
        MDHolidayCardCart.CardItem item = MDHolidayCardCart.getInstance().getItemByTemplateID(templateId);
        // The warning appears only when the card still holds the unedited default text.
        // ProceedListener calls back with bSkipRealCheck true to get past it, while ReviewListener
        // just closes the dialog.
        if(item != null && !item.isTextChanged() && item.isDefaultTextForServer() && !bSkipRealCheck) {
            String defaultTxt = item.getText();
            try{
                String msg = FPLocalize.getString(R.string.TXT_HC_WARNING_TXT_EDIT)
                        + "\n\n" + defaultTxt;
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(msg);
                builder.setPositiveButton(R.string.TXT_PROCEED, new ProceedListener())
                        .setNeutralButton(R.string.TXT_LOWRESOLUTION_WARNDLG_REVIEW, new ReviewListener());
                builder.show();
            } catch (Exception e) {
                LoggerUtil.logException("exception:", e);
            }
            return;
        }
        // Check quantity
        if(item != null && item.getQuantity() <= 0) {
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(R.string.TXT_HC_WARNING_NO_QUANTITY);
                builder.setPositiveButton(R.string.TXT_OK, (dialog, which) -> dialog.dismiss());
                builder.show();
            } catch (Exception e) {
                LoggerUtil.logException("exception:", e);
            }
            return;
        }
		if(!NetworkUtil.isNetworkAvailable(getActivity())) {
            SafeToast.makeText(getActivity(), R.string.DLG_TEXT_NETWORK_ERROR, Toast.LENGTH_LONG).show();
            return;
        }
		// Cancel upload tasks of the other cards.
        List<MDHolidayCardCart.CardItem> cardList = MDHolidayCardCart.getInstance().getItems();
        // Template IDs are compared ignoring case, and uploads are cancelled for every other card
        // that has a photo; the current card's upload keeps running.
        for(MDHolidayCardCart.CardItem cardItem : cardList) {
            if(cardItem.getTemplateId().equalsIgnoreCase(templateId))
                continue;
            MDHolidayCardCart.PhotoItem photoItem = cardItem.getPhotoItem();
            if(photoItem == null)
                continue;
            ImageUploadManager.INSTANCE.cancelTask(requireContext(), photoItem.toUploadPhoto().getPhotoID());
        }
        //
        //PREPARE BITMAP to preview

        cardView.refreshViews();
        Bitmap bmp = cardView.getCachedBmpOfView();
        MDHolidayCardCart.getInstance().setPreviewBitmap(bmp);
        // Check and update InvalidPhoto/InvalidCaption status
        updateLowResState();
        MDHolidayCardActivity activity = (MDHolidayCardActivity)getActivity();
        //Don't show envelop selection in case it's not available
        if(!MDHolidayCardTemplateManager.getInstance().isEnvelopeOptionAvailable()) {
            activity.handleCheckout();
            return;
        }
        if(activity.isPaymentComplete)
            activity.proceedToCheckout();
        else
            activity.showEnvelopeOptions();
    }

    /**
     * A missing cart item returns silently. A card with empty text gets a confirm dialog. Any
     * other card goes to proceedToNextStep with the full checks. Exceptions are logged and
     * swallowed.
     */
    public final void validateAndProceed() {
        try {
            MDHolidayCardCart.CardItem item = MDHolidayCardCart.getInstance().getItemByTemplateID(templateId);
            if (item == null)
                return;
            // Warn when the card has no text
            if(TextUtils.isEmpty(item.getText())) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                // ES, DE and AT locales get the dialog without a title.
                if(Localize.isES() || Localize.isDE() || Localize.isAT())
                    ;//AlertDialog with no title
                else
                    builder.setTitle(R.string.TXT_HC_WARNING_NO_TEXT_TITLE);
                builder.setMessage(R.string.TXT_HC_WARNING_NO_TEXT);
                // "Add text" only closes the dialog. The checkout button calls
                // proceedToNextStep(false), so the default-text warning can still follow.
                builder.setPositiveButton(R.string.TXT_HC_ADD_TEXT, new AddTextListener())
                        .setNegativeButton(R.string.common_checkout, new CheckoutListener());
                builder.show();
            } else {
                proceedToNextStep(false);
            }
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        }
    }

    //return The skuKey of current selected card template
    public final String getSelectedDiecutSku() {
        // Returns an empty string when the template or the selected die cut is not found;
        // loadPriceTable and showPricePicker pass that result to getPriceTable.
        MDHolidayCardTemplate template = MDHolidayCardTemplateManager.getHolidayCardTemplate(templateId);
        if(template != null) {
            MDHolidayCardDieCut diecut = template.getDiecut(selectedDiecutId);
            if(diecut != null) {
                return diecut.skuKey;
            }
        }
        return "";
    }

    /**
     * Read by onCreateOptionsMenu to decide whether the Next item is added; in this class only
     * setNextEnabled changes it.
     */
    public boolean nextEnabled = false;

    /**
     * Keeps the purchase button, the price-total layout and the Next menu item in step.
     * invalidateOptionsMenu makes onCreateOptionsMenu run again with the new nextEnabled. If the
     * fragment is detached, the resulting exception is logged.
     */
    public final void setNextEnabled(boolean enabled) {
        purchaseButton.setEnabled(enabled);
        if(priceTotalLayout != null)
            priceTotalLayout.setEnabled(enabled);
        nextEnabled = enabled;
        try {
            getActivity().invalidateOptionsMenu();
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        }
    }

    //@initCtrlPricePicker
    public final void loadPriceTable() {
        // A missing template returns without changing the price hint.
        MDHolidayCardTemplate template = MDHolidayCardTemplateManager.getHolidayCardTemplate(templateId);
        if (template == null) {
            Log.e("MDPersonalizeFragment", "initDefaultDiecut--->template==null");
            return;
        }
        MDHolidayCardPriceTable.PriceEntry[] entries = MDHolidayCardPriceTable.getPriceTable(getSelectedDiecutSku());
        // new Handler() binds to the calling thread's Looper, so when called from onResume the
        // texts are filled in a later main-thread message rather than inline. An empty or missing
        // table shows the hint instead.
        if (entries != null && entries.length > 0) {
            (new Handler()).post(new PriceTableRunnable(entries));
        } else {
            Log.e("MDPersonalizeFragment", "initCtrlPricePicker--->entries==null!");
            setPriceHintVisible(true);
            return;
        }
    }

    //You can use Android.widget.PopupWindow to popup the selection menu.
    public final void showPricePicker(View view) {
        // The card's quantity, or 0 without a cart item, is reported to the analytics event before
        // the popup opens.
        MDHolidayCardCart.CardItem item = MDHolidayCardCart.getInstance().getItemByTemplateID(templateId);
        if (item == null)
            item = MDHolidayCardCart.getInstance().getItemByTemplateID(templateId);
        int quantity = (item == null) ? 0 : item.getQuantity();
        AmplitudePlanEventHelper.myDealsQuantityClicked("HolidayCards",quantity);
        //
        MDHolidayCardTemplate template = MDHolidayCardTemplateManager.getHolidayCardTemplate(templateId);
        if(template == null) {
            Log.e("MDPersonalizeFragment", "initDefaultDiecut--->template==null");
            return;
        }
        MDHolidayCardPriceTable.PriceEntry[] entries = MDHolidayCardPriceTable.getPriceTable(getSelectedDiecutSku());
        if(entries != null && entries.length > 0) {
            // When the price texts are still empty, for example because the posted
            // PriceTableRunnable has not run yet, they are filled from the first entry and the
            // cart quantity is set to that entry's quantity.
            if(TextUtils.isEmpty(price0Text.getText()) && TextUtils.isEmpty(price1Text.getText()) && TextUtils.isEmpty(price1Text.getText())) {
                SpannableString ss[] = formatPrices(entries[0]);
                price0Text.setText(ss[0]);
                price1Text.setText(ss[1]);
                price2Text.setText(ss[2]);
                item = MDHolidayCardCart.getInstance().getItemByTemplateID(templateId);
                if(item != null) {
                    item.setQuantity(entries[0].qty);
                }
                setPriceHintVisible(false);
            }
        } else {
            Log.e("MDPersonalizeFragment", "initPopWindow--->entries==null!");
            return;
        }
        // Each popup row is drawn by PriceAdapter from the same entries array that the click
        // listener indexes.
        View contentView = LayoutInflater.from(getActivity())
                .inflate(R.layout.md_popupwindow_holidaycard_pricepicker,
                        null);
        ListView listView = (ListView) contentView.findViewById(R.id.list);
        listView.setAdapter(new PriceAdapter(getActivity(), entries));
        // set width

        int width = ViewUtils2.dipToPixelsOffset(20, view.getWidth());
        //Cal the proper height of the popup window
        int height = DeviceUtil.dipToPixels(AppInfo.getApplication(), 46) * entries.length;
        height = ViewUtils2.dipToPixelsOffset(20, height);
        int maxHeight = (int)(DeviceUtil.getScreenHeight(requireActivity()) * 0.6f);
        if(height > maxHeight)
            height = maxHeight;

        PopupWindow popupWindow = new PopupWindow(
                contentView, width, height);
        popupWindow.setContentView(contentView);

        listView.setOnItemClickListener(new PriceItemClickListener(entries, popupWindow));
        popupWindow.setBackgroundDrawable(getResources().getDrawable(2131232440));
        // Outside-touchable plus focusable lets a tap outside dismiss the popup and lets the popup
        // receive key events.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // The popup opens below the tapped price view, shifted 10dp to the left.
        popupWindow.showAsDropDown(view, -DeviceUtil.dipToPixels(AppInfo.getApplication(), 10), 0);
    }

    /**
     * Highlights the chosen die cut in the thumbnail row, records it in selectedDiecutId and the
     * cart, and redraws the card. A null or empty ID, or a missing template, leaves everything
     * unchanged. The price table is not reloaded here; loadPriceTable runs from onResume.
     */
    public final void selectDiecut(String diecutID) {
        if(diecutLayout == null) {
            Log.e("MDPersonalizeFragment", "selectDiecutByDiecutID--->m_layout_diecuts = null!");
            return;
        }
        if(diecutID != null && diecutID.length() > 0) {
            MDHolidayCardTemplate template = MDHolidayCardTemplateManager.getHolidayCardTemplate(templateId);
            if(template == null)
                return;
            Log.d("MDPersonalizeFragment", "selectDiecutByDiecutID--->diecutID = " + diecutID);
            // the die cut whose sku the price table and picker read
            selectedDiecutId = diecutID;
            // Each child is a FrameLayout whose child 0 is the thumbnail, tagged with its die cut
            // ID, and whose child 1 is the highlight frame, as onCreateView adds them. IDs match
            // ignoring case, and only a match updates the cart.
            for(int i = 0; i < diecutLayout.getChildCount(); ++i) {
                FrameLayout lyFrame = (FrameLayout)diecutLayout.getChildAt(i);
                if(lyFrame == null) continue;
                ImageView ctrlFrame = (ImageView)lyFrame.getChildAt(1);
                ImageView ctrlImage = (ImageView)lyFrame.getChildAt(0);
                if(ctrlImage != null) {
                    String diecutIDForImageView = (String)ctrlImage.getTag();
                    if(diecutID.equalsIgnoreCase(diecutIDForImageView)) {
                        ctrlFrame.setBackgroundResource(R.drawable.rect_holidaycard_blue);
                        ctrlFrame.setVisibility(View.VISIBLE);
                        // Update diecutID for editing
                        MDHolidayCardCart.getInstance().updateDieCutId(templateId, diecutIDForImageView);
                    }
                    else {
                        ctrlFrame.setBackgroundResource(android.R.color.transparent);
                        ctrlFrame.setVisibility(View.GONE);
                    }
                }
                else {
                    Log.e("MDPersonalizeFragment", "selectDiecutByDiecutID--->obj = null!");
                }
            }
            // onCreateView adds no children when the template has at most one die cut, so the cart
            // then gets the template's default die cut ID instead of the requested one.
            if(diecutLayout.getChildCount() == 0) { //Invalid layout
                // Update diecutID for editing
                MDHolidayCardCart.getInstance().updateDieCutId(templateId, template.getDefaultDiecutID());
            }
            //
            //REFRESH CARDVIEW WITH NEW DIECUT ID
            cardView.refreshDiecut(diecutID, null);
        }
        else {
            Log.e("MDPersonalizeFragment", "selectDiecutByDiecutID--->diecutID = null!");
        }
    }

    /**
     * The hint and the real price layout are mutually exclusive; containerView must already be
     * inflated by onCreateView.
     */
    public final void setPriceHintVisible(boolean visible) {
        View hintView = containerView.findViewById(R.id.layout_price_hint);
        View realPriceView = containerView.findViewById(R.id.layout_price_realview);
        if(hintView != null) hintView.setVisibility(visible ? View.VISIBLE : View.GONE);
        if(realPriceView != null) realPriceView.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    //Called after Invalid Status changed, like photo-replaced or
    //text-changed etc
    public final void updateNextButton() {
        // Next stays disabled until the layout listener has created cardView and the card reports
        // itself complete.
        boolean nextEnable = false;
        //Enable next or not?
        if(cardView == null) {
            Log.e("MDPersonalizeFragment", "updateButtonStatus--->m_cardView==null!");
        }
        else {
            nextEnable = cardView.isComplete();
        }
        setNextEnabled(nextEnable);
    }

    /**
     * Returns early when the card view or cart item is missing, leaving the stored flags as they
     * were.
     */
    public final void updateLowResState() {
        if(cardView == null)
            return;
        MDHolidayCardCart.CardItem card = MDHolidayCardCart.getInstance().getItemByTemplateID(templateId);
        if(card == null)
            return;
        // The low-res flags are computed before refreshViews and then stored on the cart
        // item. proceedToNextStep reads them through this method.
        boolean isLowRes = CardView.isLowRes(card, null, 1);
        boolean needsWarning = CardView.needsLowResWarning(card, null);
        cardView.refreshViews();
        card.setIsLowRes(isLowRes, needsWarning);
    }

    /**
     * The button state is refreshed before the low-res flags are recomputed.
     */
    @Override
    public final void onPickerFinished() {
        updateNextButton();
        updateLowResState();
    }

    @Override
    public final void onActivityResult(
            int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The switch tests resultCode, not requestCode; codes other than 1, 2 and 3 are ignored.
        switch(resultCode) {
            case 1:
                if (cardView != null) {
                    if(data != null && getActivity() != null) {
                        ((MDHolidayCardActivity)getActivity()).setEnvelopeEditMode(true);
                        boolean bPhotoReplaced = data.getBooleanExtra(
                                "isPhotoReplaced", true);
                        cardView.refreshPhoto(bPhotoReplaced, null);
                        //Check LowResolution status if some photos replaced
                        updateLowResState();
                    } else {
                        Log.e("MDPersonalizeFragment", "onActivityResult--->data==null!");
                    }
                }
                break;
            case 2:
                //Update the stage in case the position of photo changed.
                if (cardView != null && getActivity() != null) {
                    ((MDHolidayCardActivity)getActivity()).setEnvelopeEditMode(true);
                    cardView.refreshPhoto(false, null);
                    // and the caption, which the text editor (its result 2) has just drawn anew
                    cardView.refreshCaption();
                }
                break;
            // Refreshes the photo as replaced and rechecks resolution, but unlike cases 1 and 2 it
            // does not set envelope edit mode.
            case 3:
                if (cardView != null) {
                    cardView.refreshPhoto(true, null);
                    updateLowResState();
                }
                break;
        }
    }

    /**
     * Only wraps the superclass call with the trace start and stop hooks.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        startOnCreateTrace();
        super.onCreate(savedInstanceState);

        stopOnCreateTrace();
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The Next item exists only while nextEnabled is true; setNextEnabled rebuilds the menu
        // when that changes.
        if(nextEnabled) {
            MDCommonOperationManager.CommonMenuCreation(menu, R.string.TXT_NEXT, -1);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Builds the die-cut row, wires the preview, price, purchase and save controls, and registers
     * the layout listener that later creates cardView. Because cardView is still null here, the
     * final updateNextButton call leaves Next disabled.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        startOnCreateViewTrace(savedInstanceState);

        //Enable option menu
        setHasOptionsMenu(true);

        containerView = inflater.inflate(R.layout.md_fragment_holidaycard_personalize, container, false);

        diecutLayout = (LinearLayout) containerView.findViewById(R.id.layout_diecuts);
        // Clears any children the layout already holds, so thumbnails are not added twice.
        diecutLayout.removeAllViews();
        //Check if this template exists.
        MDHolidayCardTemplate template = MDHolidayCardTemplateManager.getHolidayCardTemplate(templateId);
        if (template != null) {
            ArrayList<MDHolidayCardDieCut> diecuts = MDHolidayCardTemplateManager.getHolidayCardTemplate(templateId).getDiecuts();

            // With zero or one die cut the row becomes INVISIBLE, keeping its space, and gets no
            // children, a case selectDiecut handles.
            if (diecuts.size() <= 1)
                diecutLayout.setVisibility(View.INVISIBLE);
            else {
                for (int i = 0; i < diecuts.size(); ++i) {
                    MDHolidayCardDieCut diecut = diecuts.get(i);
                    // Each die cut gets a 35x50dp frame. The thumbnail must be added before the
                    // highlight frame because selectDiecut reads them as child 0 and child 1.
                    FrameLayout lyFrame = new FrameLayout(getActivity());
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                            DeviceUtil.dipToPixels(AppInfo.getApplication(), 35),
                            DeviceUtil.dipToPixels(AppInfo.getApplication(), 50));
                    lp.gravity = Gravity.CENTER_VERTICAL;
                    diecutLayout.addView(lyFrame, lp);

                    ImageView ctrl = new ImageView(getActivity());
                    ctrl.setContentDescription("image_content_template_" + i);
                    ctrl.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    ctrl.setTag(diecut.diecutID);
                    // Die cuts with orientation "S" get a square thumbnail, 28x28dp; others get
                    // 28x38dp. The highlight below follows the same rule with 25x25dp or 25x32dp.
                    if (diecut.orientation.equalsIgnoreCase("S"))
                        lp = new FrameLayout.LayoutParams(DeviceUtil.dipToPixels(AppInfo.getApplication(), 28), DeviceUtil.dipToPixels(AppInfo.getApplication(), 28));
                    else
                        lp = new FrameLayout.LayoutParams(DeviceUtil.dipToPixels(AppInfo.getApplication(), 28), DeviceUtil.dipToPixels(AppInfo.getApplication(), 38));
                    lp.gravity = Gravity.CENTER;
                    lyFrame.addView(ctrl, lp);
                    String webIconLink = diecut.webicon;
                    // WebIcon won't contain Http prefix and will start with //
                    if(webIconLink.startsWith("//")) {
                        webIconLink = "https:" + webIconLink;
                    }
                    FPImageLoader.getInstance().displayImageWithListener(imageOptions, webIconLink, ctrl, new MDPersonalizeFragment.ImageLoadingListener());
                    FrameLayout.OnClickListener listen = new DiecutClickListener(ctrl);

                    lyFrame.setOnClickListener(listen);

                    ImageView ctrlFrame = new ImageView(getActivity());
                    if (diecut.orientation.equalsIgnoreCase("S"))
                        lp = new FrameLayout.LayoutParams(DeviceUtil.dipToPixels(AppInfo.getApplication(), 25), DeviceUtil.dipToPixels(AppInfo.getApplication(), 25));
                    else
                        lp = new FrameLayout.LayoutParams(DeviceUtil.dipToPixels(AppInfo.getApplication(), 25), DeviceUtil.dipToPixels(AppInfo.getApplication(), 32));
                    lp.gravity = Gravity.CENTER;
                    lyFrame.addView(ctrlFrame, lp);
                    ctrlFrame.setImageResource(R.drawable.rect_holidaycard_blue);

                    // Hide all the tick at the beginning
                    ctrlFrame.setVisibility(View.GONE);
                    // Set tag to control frame
                    ctrlFrame.setTag(diecut.diecutID);
                    // The first highlight follows the die cut stored on the cart item, matched
                    // ignoring case, so a card reopened from the cart shows its saved choice.
                    MDBaseHolidayItem card = MDHolidayCardCart.getInstance().getItemByTemplateID(templateId);
                    if (card != null && diecut.diecutID.equalsIgnoreCase(card.getDieCutId())) {
                        ctrlFrame.setBackgroundResource(R.drawable.rect_holidaycard_blue);
                        ctrlFrame.setVisibility(View.VISIBLE);
                    } else {
                        ctrlFrame.setBackgroundResource(android.R.color.transparent);
                        ctrlFrame.setVisibility(View.GONE);
                    }
                }
            }
        }

        //Preview, Price and Price picker.
        containerView.findViewById(R.id.layout_preview).setOnClickListener(
                new PersonalizeButtonClickListener(this, PersonalizeButtonClickListener.ACTION_PLAY));

        cardContainer = (FrameLayout) containerView.findViewById(R.id.layout_container);
        final ViewGroup cardCanvas = (ViewGroup) cardContainer.findViewById(R.id.container_cardview);
        final ProgressBar progressBar = (ProgressBar) cardContainer.findViewById(R.id.loading);

        // CardView is built in the layout callback because the canvas has to be laid out first;
        // until then cardView is null.
        ViewTreeObserver observer = cardContainer.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new GlobalLayoutListener(progressBar, cardCanvas));

        // The tapped view becomes the popup's anchor and the base for its width.
        View.OnClickListener priceTxtClickListener = v -> showPricePicker(v);
        containerView.findViewById(R.id.layout_price_textview).setOnClickListener(priceTxtClickListener);

        price0Text = (TextView) containerView.findViewById(R.id.txt_price_0);
        price1Text = (TextView) containerView.findViewById(R.id.txt_price_1);
        price2Text = (TextView) containerView.findViewById(R.id.txt_price_2);
        final Spinner priceSpinner = (Spinner) containerView.findViewById(R.id.spinner_price);
        //Purchase
        purchaseButton = (Button) containerView.findViewById(R.id.button_purchase);
        purchaseButton.setOnClickListener(v -> validateAndProceed());
        priceTotalLayout = (LinearLayout) containerView.findViewById(R.id.layout_pricetotal);
        TextView priceTotalText = (TextView) containerView.findViewById(R.id.txt_pricetotal);
        // Both origins hide the total and label the button "continue". The design button name then
        // overrides that when it is not empty, and "Save" overrides both when payment is complete;
        // the last assignment wins.
        if(((MDHolidayCardActivity)getActivity()).getMComeFrom() == COME_FROM.LEFT_DRAWER) {
            priceTotalLayout.setVisibility(View.GONE);
            purchaseButton.setText(FPLocalize.getString(R.string.commmon_continue));
        }
        else {
            priceTotalLayout.setVisibility(View.GONE);
            purchaseButton.setText(FPLocalize.getString(R.string.commmon_continue));
        }
        String btnText = getDesignButtonName();
        if(!TextUtils.isEmpty(btnText))
            purchaseButton.setText(btnText);
        if(((MDHolidayCardActivity)getActivity()).isPaymentComplete)
            purchaseButton.setText(R.string.TXT_SAVE);
        saveText = (TextView) containerView.findViewById(R.id.txt_save);
        // The save link is shown only when the card cache is enabled and the activity is neither
        // editing a paid card nor preview-only.
        saveText.setVisibility(!MDCardCacheManager.getInstance().enableCache()
                || ((MDHolidayCardActivity)getActivity()).isPaymentComplete || ((MDHolidayCardActivity)getActivity()).isPreviewOnly
                ? View.GONE : View.VISIBLE);
        //Drawing underline for this text - save.
        saveText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // setFlags replaces all paint flags, which clears anti-aliasing, so it is turned back on
        // here.
        saveText.getPaint().setAntiAlias(true);
        // The save link uses PersonalizeButtonClickListener with action -1, where the preview area
        // uses ACTION_PLAY.
        saveText.setOnClickListener(new PersonalizeButtonClickListener(this, -1));
        updateNextButton();
        stopOnCreateViewTrace();
        return containerView;
    }

    /**
     * Next runs the same validation as the purchase button; Home is passed to the activity only if
     * it implements IBackPressable. Returning true consumes every menu item, including ones not
     * handled here.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.navigate_next) {
            validateAndProceed();
        } else if (item.getItemId() == android.R.id.home) {
            FragmentActivity activity = getActivity();
            if (activity instanceof IBackPressable) {
                ((IBackPressable) activity).onBackPressedV2();
            }
        }
        return true;
    }

    /**
     * Only wraps the superclass call with trace hooks.
     */
    @Override
    public final void onStart() {
        startOnStartTrace();
        super.onStart();

        stopOnStartTrace();
    }

    /**
     * Only wraps the superclass call with trace hooks.
     */
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        startOnViewCreatedTrace(savedInstanceState);
        super.onViewCreated(view, savedInstanceState);

        stopOnViewCreatedTrace();
    }

    /**
     * Shows the action bar if hidden and sets the status bar color. Because the price table is
     * reloaded on every resume, the prices follow the die cut selected before the fragment was
     * paused.
     */
    @Override
    public final void onResume() {
        startOnResumeTrace();

        super.onResume();
        ActionBar actionbar = ((AppCompatActivity)getActivity()).getSupportActionBar();

        if(!actionbar.isShowing())
            actionbar.show();
        //Set status bar color
        DeviceUtil.setWindowStatusBarColor(getActivity(), R.color.colorPrimary);

        //To initilize price picker. 
        //The picker is based on the diecutID selected. 
        loadPriceTable();

        stopOnResumeTrace();
    }

    /**
     * Adds nothing to its superclass; it is the listener passed when loading die-cut thumbnails.
     */
    private static class ImageLoadingListener extends com.zalrolix.imagelib.imageloader.FPSimpleImageLoadingListener {
    }

    /**
     * Re-enters with the default-text check skipped; the quantity and network checks still apply.
     */
    private class ProceedListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            proceedToNextStep(true);
        }
    }

    /**
     * Only closes the dialog so the user can review the card's text.
     */
    private class ReviewListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    /**
     * Only closes the dialog; no editor is opened from here.
     */
    private class AddTextListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    /**
     * Proceeds with all checks enabled, so the default-text warning can still appear after this
     * dialog.
     */
    private class CheckoutListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            proceedToNextStep(false);
        }
    }

    /**
     * One-shot layout callback: it creates the card view, restores the cart state, selects the die
     * cut, then unregisters itself.
     */
    private class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private ProgressBar progressBar;
        private ViewGroup cardCanvas;

        public GlobalLayoutListener(ProgressBar mProgressBar, ViewGroup mCardCanvas) {
            progressBar = mProgressBar;
            cardCanvas = mCardCanvas;
        }

        @Override
        public void onGlobalLayout() {
            // Returning while detached leaves the listener registered, so setup is retried on the
            // next layout pass.
            if (getActivity() == null)
                return;
            //Let layout adjust to full size.
            ViewGroup.LayoutParams lp = cardContainer.getLayoutParams();
            if (lp.height != ViewGroup.LayoutParams.MATCH_PARENT)
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            cardContainer.setLayoutParams(lp);

            ViewGroup deviceViewGroup = cardCanvas;
            // A new CardView replaces the field each time this runs; unregistering at the end
            // keeps that to one successful pass.
            cardView = new CardView(
                    getActivity(),
                    deviceViewGroup,
                    progressBar,
                    new MDPersonalizeFragment.InternalCardViewCallback());
            cardView.showCard(templateId,
                    CardView.VALUE_TRUE, CardView.VALUE_FALSE, CardView.VALUE_FALSE, CardView.VALUE_TRUE);
            MDHolidayCardCart.CardItem card = MDHolidayCardCart.getInstance().getItemByTemplateID(templateId);
            //If card item exists in the cart cache, restore the card states,
            //specially, restore the candidate photo id array, and then refresh the card to
            //apply the changes.
            if(card != null)
                cardView.restorePhotos(card);
            //Get the current diecut
            String diecutID = card != null ? card.getDieCutId() : null;
            // Without a stored die cut the template default is used; if that is also missing,
            // selectDiecut logs and does nothing.
            if(diecutID == null || diecutID.length() == 0) {
                MDHolidayCardTemplate holidayCardCartItem = MDHolidayCardTemplateManager.getHolidayCardTemplate(templateId);
                if(holidayCardCartItem != null)
                    diecutID = holidayCardCartItem.getDefaultDiecutID();
            }
            selectDiecut(diecutID);
            // For DE locale, the image mask is hidden on cards that are not caption-only.
            if (card != null && !card.isPureCaption()) {
                View vi = deviceViewGroup.findViewById(R.id.image_mask);
                if(vi != null && Localize.isDE())
                    vi.setVisibility(View.GONE);
            }
            //Update button status
            updateNextButton();
            // Before Jelly Bean only the older method name exists; any failure falls back to it.
            try {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    cardContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    cardContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            } catch (Throwable tx) {
                cardContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        }
    }

    /** A card's text slot opens the text editor for this card's template. */
    private void doOnEdit(String cat, String key) {
        Intent intent = new Intent(getActivity(), MDHolidayCardTextEditActivity.class);
        intent.putExtra("templateId", templateId);
        getActivity().startActivityForResult(intent, 0);
    }

    /**
     * onViewFinished saves the rendered bitmap as the template's preview thumbnail. doEdit sends
     * photo slots to the activity's photo dialog and text slots to the text editor.
     */
    private class InternalCardViewCallback implements CardView.ViewCallback {
        @Override
        public void onViewFinished() {
            //Refresh card's thumb view.
            MDHolidayCardHelper.savePreviewBitmap(
                    cardView.getCachedBmpOfView(),
                    templateId,
                    getActivity());
        }

        @Override
        public void doEdit(String cat, String key, boolean pickPhoto) {
            if(pickPhoto)
                ((MDHolidayCardActivity)getActivity()).showPhotoOperationDialog(cat,key);
            else
                doOnEdit(cat, key);
        }
    }

    /**
     * The handler of Diecut items clicked. 
     */
    private class DiecutClickListener implements View.OnClickListener {
        private ImageView ctrlImage;

        public DiecutClickListener(ImageView image) {
            ctrlImage = image;
        }

        @Override
        public void onClick(View v) {

            String diecutIDForImageView = (String) ctrlImage.getTag();
            if (!TextUtils.isEmpty(selectedDiecutId) && diecutIDForImageView.equalsIgnoreCase(selectedDiecutId)) {
                return;
            }
            MDHolidayCardTemplate template = MDHolidayCardTemplateManager.getHolidayCardTemplate(templateId);
            if (template == null) {
                Log.e("MDPersonalizeFragment", "DiecutClick--->obj = null!");
                return;
            }
            selectDiecut(diecutIDForImageView);
        }
    }

    /**
     * Builds the popup rows from the price entries, formatting each row with formatPrices on every
     * bind.
     */
    class PriceAdapter extends BaseAdapter {

        MDHolidayCardPriceTable.PriceEntry[] entries;
        Context context;
        LayoutInflater inflater;

        public PriceAdapter(Context context, MDHolidayCardPriceTable.PriceEntry[] entries) {
            this.context = context;
            this.entries = entries;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return entries.length;
        }

        @Override
        public Object getItem(int position) {
            return entries[position];
        }

        @Override
        public long getItemId(int position) {
            // The row ID is simply its position in the entries array.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;

            // New rows are inflated and their three text views cached in a ViewHolder on the tag;
            // recycled rows reuse that holder.
            if (convertView == null) {
                holder = new ViewHolder();
                // Inflating with a null parent means the row root's XML layout params are not
                // applied.
                convertView = inflater.inflate(
                        R.layout.md_spinner_textview_holidaycard_list, null);

                holder.textView0 = (TextView) convertView
                        .findViewById(R.id.textview_0);
                holder.textView1 = (TextView) convertView
                        .findViewById(R.id.textview_1);
                holder.textView2 = (TextView) convertView
                        .findViewById(R.id.textview_2);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            SpannableString ss[] = formatPrices(entries[position]);
            holder.textView0.setText(ss[0]);
            holder.textView1.setText(ss[1]);
            holder.textView2.setText(ss[2]);

            return convertView;
        }

        class ViewHolder {
            TextView textView0;
            TextView textView1;
            TextView textView2;
        }

    }

    /**
     * Applies the tapped price entry to the cart and price texts, then closes the popup.
     */
    class PriceItemClickListener implements AdapterView.OnItemClickListener {

        private PopupWindow popupWindow;
        private MDHolidayCardPriceTable.PriceEntry[] entries;

        public PriceItemClickListener(MDHolidayCardPriceTable.PriceEntry[] entries, PopupWindow popupWindow) {
            this.entries = entries;
            this.popupWindow = popupWindow;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            int cntPrices = entries.length;
            // Out-of-range positions are ignored and leave the popup open.
            if (position < 0 || position >= cntPrices) {
                return;
            }
            processCheckedItem(entries[position]);
            // Dismissal runs even when processCheckedItem returns early for a missing template or
            // cart item.
            popupWindow.dismiss();
        }

        /**
         * The cart quantity is written before the texts, and without a cart item the texts are
         * left unchanged. updateNextButton then rechecks whether the card can proceed.
         */
        private void processCheckedItem(MDHolidayCardPriceTable.PriceEntry entry) {
            MDHolidayCardTemplate template = MDHolidayCardTemplateManager.getHolidayCardTemplate(templateId);
            if (template == null) {
                Log.e("MDPersonalizeFragment", "DiecutClick--->obj = null!");
                return;
            }
            // Set quantity
            MDHolidayCardCart.CardItem item = MDHolidayCardCart.getInstance().getItemByTemplateID(templateId);
            if(item != null) {
                item.setQuantity(entry.qty);
            }
            else {
                Log.e("MDPersonalizeFragment", "DiecutClick--->item is null!");
                return;
            }
            SpannableString ss[] = formatPrices(entry);
            price0Text.setText(ss[0]);
            price1Text.setText(ss[1]);
            price2Text.setText(ss[2]);
            //Now,check if we should enable Checkout button or not.
            updateNextButton();
        }
    }

    /**
     * Posted by loadPriceTable; it shows the real price view, matches the cart quantity against
     * the entries and displays the chosen entry.
     */
    private class PriceTableRunnable implements Runnable {

        private MDHolidayCardPriceTable.PriceEntry[] entries;

        public PriceTableRunnable(MDHolidayCardPriceTable.PriceEntry[] entries) {
            this.entries = entries;
        }

        @Override
        public void run() {
            setPriceHintVisible(false);

            MDHolidayCardCart.CardItem item = MDHolidayCardCart.getInstance().getItemByTemplateID(templateId);
            // Selects the entry whose quantity matches the cart item, else the first entry. For
            // example, with quantities 25, 50 and 100, a cart quantity of 50 selects index 1. The
            // cart quantity is set to the selected entry's quantity.
            int selectedIndex = 0;
            if (item != null) {
                // Quantity will change with DieCutID
                int selectedQuantity = item.getQuantity();
                int cntPrices = entries.length;
                for (int i = 0; i < cntPrices; i++) {
                    if (selectedQuantity == entries[i].qty) {
                        selectedIndex = i;
                        break;
                    }
                }
                // When no entry matches, selectedIndex stays 0, so the cart quantity is reset to
                // the first entry's quantity.
                item.setQuantity(entries[selectedIndex].qty);
            }
            // Without a cart item the first entry is shown but no quantity is stored.
            SpannableString ss[] = formatPrices(entries[selectedIndex]);
            price0Text.setText(ss[0]);
            price1Text.setText(ss[1]);
            price2Text.setText(ss[2]);

            // The low-res flags are recomputed after the prices are shown.
            updateLowResState();
        }
    }
}
