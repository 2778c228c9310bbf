/*
 * Holiday-card shopping cart screen that shows a priced order summary and lets the user switch
 * between standard, expedited and overnight shipping. onCreateView binds the views and listeners.
 * onStart restores the shipping level saved in the shared MDHolidayCardCart instance, clears the
 * item rows and calls loadPrices, which shows spinners and posts the cart parameters to the price
 * service. updateSummary turns the response held in orderInfo into item rows, shipping options and
 * totals, and ends the loading state. The chosen level is kept both in the cart instance and in
 * shippingServiceLevel, and each shipping listener updates both before reloading prices.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard.finallize;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import com.alnoro.wrenda.commonlibrary.base.BaseShippingAddress;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.data.PersistData;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.network.NetworkUtil;
import com.alnoro.wrenda.commonlibrary.view.SafeToast;
import com.zalrolix.common.MDCommonOperationManager;
import com.zalrolix.fpie.R;
import com.zalrolix.fplib.FPLocalize;
import com.zalrolix.mydeaslib.databinding.MdHolidaycardFragmentShoppingcartBinding;
import com.zalrolix.retrofit.MDJallaTorHolidayAPI;
import com.zalrolix.screens.MDActivity;
import com.zalrolix.screens.mydeals.upsell.base.BaseSizeTypesHelper;
import com.zalrolix.screens.mydeals.upsell.base.holiday.MDBaseHolidayItem;
import com.zalrolix.screens.mydeals.upsell.base.holiday.MDBaseHolidayOrderItem;
import com.zalrolix.screens.mydeals.upsell.base.holiday.MDBaseHolidayPriceEntry;
import com.zalrolix.screens.mydeals.upsell.base.holiday.MDBaseHolidayTemplate;
import com.zalrolix.screens.mydeals.upsell.base.holiday.RAHolidayOrderItem;
import com.zalrolix.screens.mydeals.upsell.holidaycard.api.MDHolidayCardAPIPreference;
import com.zalrolix.screens.mydeals.upsell.holidaycard.api.MDHolidayCardPriceTable;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardCart;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardOrderInfo;
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.MDHolidayCardAddressDesignTemplate;
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.MDHolidayCardTemplateManager;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.model.MDSelfInkStampCart;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.template.MDSelfInkTemplateManager;
import com.zalrolix.views.OverlayDialog;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class MDHolidayCardShoppingCartFragment extends MDHolidayCardWalletFragment {

    /**
     * Runs the toolbar hold timer posted by the subtitle touch listener; onDestroyView clears
     * every pending callback on it.
     */
    public final Handler handler = new Handler();

    /**
     * Data binding
     */
    public MdHolidaycardFragmentShoppingcartBinding binding = null;

    /**
     * Upsell views by key; updateSummary removes all of them from upsellLayout whenever
     * pendingItems is non-null.
     */
    public final HashMap upsellViewsByKey = new HashMap();

    /**
     * Cart section shown when the cart has items; onCreateView and onStart swap it with the
     * empty-cart message.
     */
    public LinearLayout cartTopLayout = null;

    /**
     * Maps a row key, the order item's index as a string, to its inflated row. onStart clears it
     * together with the row views, so a key never points at a removed row.
     */
    public final HashMap cartItemLayoutsByKey = new HashMap();

    public ViewGroup upgradeShippingLayout = null;

    public SwitchCompat upgradeShippingSwitch = null;
    /**
     * 1 is standard, 2 expedited and 3 overnight, the same numbers updateSummary reads from
     * getShipping_service_level. Any other value is handled as standard by the switch statements
     * in updateSummary and onStart.
     */
    public int shippingServiceLevel = 1;

    public TextView noProductsSubtotal;
    public TextView shippingMethodText;
    public Button continueButton;
    public LinearLayout upsellLayout;
    public LinearLayout taxLayout;
    public TextView taxText;
    public TextView nameView, addressView;
    public ImageView editImage;
    public static final int DEFAULT_INT = 0;

    /**
     * Shipping methods from the latest price response, filled in updateSummary. On each pass with
     * items, expedited and overnight are reset to null first, while standard keeps its previous
     * value if the response has none.
     */
    public MDHolidayCardOrderInfo.ShippingMethodEntity standardShippingEntity = null;
    public MDHolidayCardOrderInfo.ShippingMethodEntity expeditedShippingEntity = null;
    public MDHolidayCardOrderInfo.ShippingMethodEntity overnightShippingEntity = null;
    public ViewGroup overnightLayout;
    public SwitchCompat overnightSwitch;
    /**
     * Dividers whose visibility updateSummary sets to match which upgrade rows are shown.
     */
    public View upgradeShippingDivider, matteDivider,upgradeDividerTop;


    /**
     * True as soon as one cart item is a pure caption or has a photo item; an empty cart gives
     * false. onCreateView, onStart and onCreateOptionsMenu use it to choose between the cart and
     * the empty-cart state.
     */
    public static boolean hasCartItems() {
        List<MDHolidayCardCart.CardItem> items = MDHolidayCardCart.getInstance().getItems();
        for (int i = 0; i < items.size(); i++) {
            MDHolidayCardCart.CardItem item = items.get(i);
            if (item.isPureCaption() || item.getPhotoItem() != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Renders a price response held in orderInfo. It ends the loading state, builds a row per
     * order item, fills in shipping, tax, discount, gift card and total, and shows the shipping
     * options; a non-empty errorMessage appears as a long toast. With hasItemInCart false, only
     * the toast and the disabling of the continue controls happen.
     */
    public final void updateSummary(String errorMessage, boolean hasItemInCart) {
        // Loading ends first, so the switches and rows disabled by the click listeners are usable
        // again even if a later step throws.
        setLoading(false);
        if (hasItemInCart) {
            if (continueButton!=null){
                continueButton.setEnabled(true);
            }
            if (navigateNextItem!=null){
                navigateNextItem.setEnabled(true);
            }

            List<MDHolidayCardOrderInfo.ShippingMethodEntity> shippingMethodEntities = orderInfo.getShippingMethodEntities();
            expeditedShippingEntity = null;
            overnightShippingEntity = null;
            // The null check sits in the loop condition, so a response without shipping methods
            // leaves the entities as they were just set.
            for (int i = 0; shippingMethodEntities != null && i < shippingMethodEntities.size(); i++) {
                // For the UK and Ireland, every method's caption is replaced with one localized
                // string before the method is sorted by level.
                if (Localize.isUK() || Localize.isIE()) {
                    shippingMethodEntities.get(i).setCaption(getActivity().getResources().getString(R.string.strUKShingping));
                }

                if (shippingMethodEntities.get(i).getShipping_service_level() == 1) {
                    standardShippingEntity = shippingMethodEntities.get(i);
                } else if (shippingMethodEntities.get(i).getShipping_service_level() == 2) {
                    expeditedShippingEntity = shippingMethodEntities.get(i);
                } else if (shippingMethodEntities.get(i).getShipping_service_level() == 3) {
                    overnightShippingEntity = shippingMethodEntities.get(i);
                }
            }
            // Declared outside the item loop. An item whose pricing throws resets them to "", so
            // its row falls back to the server amount.
            String returningAddressOrderItemPriceString ="";
            String returningAddressOrderItemPriceValue="";
            // Rows are built only when the response has order items; otherwise the totals below
            // still use the response prices.
            if(this.orderInfo!=null && this.orderInfo.getItems()!=null && !this.orderInfo.getItems().isEmpty() ){
                MDBaseHolidayItem selectedCardItem=(MDBaseHolidayItem)MDHolidayCardCart.getInstance().getSelectedCardItem();
                MDBaseHolidayItem inkStampCardItem =(MDBaseHolidayItem)MDSelfInkStampCart.getInstance().defaultItem;
                List<MDBaseHolidayOrderItem> orderItems = this.orderInfo.getItems();
                MDBaseHolidayOrderItem orderItem=null;
                // The matched cart item carries over to following order items
                MDBaseHolidayItem item=null;
                for (int i = 0; i < orderItems.size(); i++) {
                    // priceEntry and the template are reset for each order item, unlike the
                    // matched cart item.
                    MDBaseHolidayPriceEntry priceEntry[]=null;
                    MDBaseHolidayTemplate holidayCardTemplate=null;
                    orderItem=orderItems.get(i);
                    // An order item matches the selected card when its design id equals the card's
                    // template id; a match with a known template also loads the price table for
                    // the template's option and the card's die cut.
                    if(selectedCardItem!=null && TextUtils.equals(selectedCardItem.getTemplateId(), orderItem.getDesign_id())){
                        holidayCardTemplate =MDHolidayCardTemplateManager.getHolidayCardTemplate(orderItem.getDesign_id()) ;
                        if(holidayCardTemplate!=null){
                            priceEntry = MDHolidayCardPriceTable.getPriceList(holidayCardTemplate.getOptionID(),selectedCardItem.getDieCutId());
                            item=selectedCardItem;
                        }
                    }
                    // A match against the default ink-stamp item replaces the item and the
                    // template but not priceEntry.
                    if(inkStampCardItem!=null && TextUtils.equals(inkStampCardItem.getTemplateId(), orderItem.getDesign_id())){
                        MDBaseHolidayTemplate inkStamptemplate =MDSelfInkTemplateManager.getInkStampTemplate(orderItem.getDesign_id()) ;
                        if(inkStamptemplate!=null){
                            item=inkStampCardItem;
                            holidayCardTemplate=inkStamptemplate;
                        }
                    }

                    // Quantity comes from the matched cart item and falls back to the server count
                    // when nothing has matched yet.
                    int quantity = item != null ? item.getQuantity() : orderItem.getCount();
                    String productName = null;
                    String returningAddressOrderItemName = null;
                    // Everything for a regular item is inside one try. Any exception here clears
                    // the price strings and still adds the row below.
                    if(!orderItem.isReturningAddressOrderItem()) {
                        try {
                            // When no template matched, this line throws on null; the catch below
                            // then leaves productName null and both price strings empty.
                            productName = holidayCardTemplate.getProductName();
                            returningAddressOrderItemName = holidayCardTemplate.getCaption();
                            // A server product name, when given, takes precedence over the
                            // template's.
                            if(!TextUtils.isEmpty(orderItem.getProduct_name())){
                                productName = orderItem.getProduct_name();
                            }

                            double price = 0.00;
                            if(item instanceof MDHolidayCardCart.CardItem){
                                // The retail price is taken from the entry whose qty equals the
                                // item quantity, the last one if several match. With entries for
                                // 10, 25 and 50 and a quantity of 25, the 25 entry is used; a
                                // quantity with no entry keeps 0.00.
                                for(MDBaseHolidayPriceEntry entry:priceEntry){
                                    if(entry.qty == item.getQuantity()){
                                        price = entry.retailPrice;
                                    }
                                }
                            }else if(item instanceof MDSelfInkStampCart.CardItem){
                                // Ink stamps take the first entry's retail price, or 0 for an
                                // empty table.
                                price = priceEntry.length > 0 ? priceEntry[0].retailPrice : 0d;
                            }
                            DecimalFormatSymbols symbols = null;
                            try {
                                Locale locale = Locale.getDefault();
                                symbols = new DecimalFormatSymbols(locale);
                                // The decimal separator is forced to a dot so that Float.valueOf
                                // can parse the formatted text back; with a comma separator, as in
                                // many European locales, the parse would fail.
                                symbols.setDecimalSeparator('.');
                            } catch (Exception ex) {
                                LoggerUtil.logException("exception:", ex);
                            }

                            NumberFormat formatter = null;
                            if (symbols != null) {
                                // The pattern keeps at most two fraction digits and requires no
                                // integer digit, so 12.5 formats as 12.5 and 0.5 as .5, which
                                // Float.valueOf still reads.
                                formatter = new DecimalFormat(".##", symbols);
                            } else {
                                formatter = new DecimalFormat(".##");
                            }
                            String formatString = formatter.format(price);
                            try {
                                // If the rounded text cannot be parsed, the unrounded price is
                                // formatted instead.
                                returningAddressOrderItemPriceString = Localize.getRegionPrice(Float.valueOf(formatString));
                            } catch (Exception ex) {
                                LoggerUtil.logException("exception:", ex);
                                returningAddressOrderItemPriceString = Localize.getRegionPrice((float) price);
                            }
                            // Writes the computed unit price back onto the matched cart item.
                            item.setRetailPrice(price);


                            // The line amount is the server's amount, rounded and formatted the
                            // same way as the unit price.
                            String amountFormatString = formatter.format(orderItem.getAmount());
                            try {
                                returningAddressOrderItemPriceValue = Localize.getRegionPrice(Float.valueOf(amountFormatString));
                            } catch (Exception ex) {
                                LoggerUtil.logException("exception:", ex);
                                returningAddressOrderItemPriceValue = Localize.getRegionPrice(orderItem.getAmount());
                            }

                        }catch (Exception e) {
                            LoggerUtil.logException("exception:", e);
                            returningAddressOrderItemPriceString = "";
                            returningAddressOrderItemPriceValue = "";
                        }
                    }else {
                        // Returning-address items take their name from the server first, then from
                        // the template caption, then fall back to an empty string.
                        MDHolidayCardAddressDesignTemplate returningAddressTemplate =MDHolidayCardTemplateManager.getReturningAddressTemplate(orderItem.getDesign_id()) ;
                        if(!TextUtils.isEmpty(orderItem.getProduct_name())){
                            productName = orderItem.getProduct_name();
                        }else {
                            if (returningAddressTemplate != null && !TextUtils.isEmpty(returningAddressTemplate.getCaption())) {
                                productName = returningAddressTemplate.getCaption();
                            }else {
                                productName ="";
                            }
                        }

                        DecimalFormatSymbols symbols = null;
                        try {
                            Locale locale = Locale.getDefault();
                            symbols = new DecimalFormatSymbols(locale);
                            symbols.setDecimalSeparator('.');
                        } catch (Exception ex) {
                            LoggerUtil.logException("exception:", ex);
                        }

                        NumberFormat formatter = null;
                        if (symbols != null) {
                            formatter = new DecimalFormat(".##", symbols);
                        } else {
                            formatter = new DecimalFormat(".##");
                        }
                        // A returning-address order item must be an RAHolidayOrderItem; this cast
                        // is outside any try, so another type would end updateSummary with a
                        // ClassCastException.
                        double price= ((RAHolidayOrderItem)orderItem).getPrice();


                        // The price is also written as priceOrg into the returning-address JSON
                        // the cart returns; a JSON error is only logged.
                        JSONObject json = MDHolidayCardCart.getInstance().getReturningAddressJSON();
                        if(json != null){
                            try {
                                json.put("priceOrg",price);
                            } catch (JSONException e) {
                                LoggerUtil.logException("exception:", e);
                            }
                        }

                        String formatString = formatter.format(price);
                        try {
                            returningAddressOrderItemPriceString = Localize.getRegionPrice(Float.valueOf(formatString));
                        } catch (Exception ex) {
                            LoggerUtil.logException("exception:", ex);
                            returningAddressOrderItemPriceString = Localize.getRegionPrice((float) price);
                        }
                        String amountFormatString = formatter.format(orderItem.getAmount());
                        try {
                            returningAddressOrderItemPriceValue = Localize.getRegionPrice(Float.valueOf(amountFormatString));
                        } catch (Exception ex) {
                            LoggerUtil.logException("exception:", ex);
                            returningAddressOrderItemPriceValue = Localize.getRegionPrice(orderItem.getAmount());
                        }
                        // The server count always takes precedence here, even when a cart item
                        // matched an earlier order item.
                        quantity = orderItem.getCount();
                    }

                    // The row key is the order item's position, so every order item gets its own
                    // row.
                    if (!returningAddressOrderItemPriceString.isEmpty() && !returningAddressOrderItemPriceValue.isEmpty()) {
                        //到这里为止都是calc后的数值
                        addCartItemRow(orderItem, quantity, productName, String.valueOf(i), returningAddressOrderItemPriceString, returningAddressOrderItemPriceValue);
                    } else {
                        String priceString = Localize.getRegionPrice(orderItem.getAmount());
                        String amount = Localize.getRegionPrice(orderItem.getAmount());
                        String strDiscount = Localize.getRegionPrice(orderItem.getAmount());
                        String totalPrice = Localize.getRegionPrice(orderItem.getAmount());
                        // Fallback row: the server amount is shown both as the unit price and in
                        // the amount column.
                        addCartItemRow(orderItem, quantity, productName, String.valueOf(i), priceString, amount);
                    }
                }
            }

            final HashMap upsellViews = upsellViewsByKey;
            try {
                if (pendingItems != null) {
                    // Keys are copied to a list first because entries are removed from the map
                    // inside the loop, which would break iteration over the live key set.
                    ArrayList<String> keys = new ArrayList(upsellViews.keySet());

                    for (String key : keys) {
                        try {
                            if (upsellViews.containsKey(key)) {
                                upsellLayout.removeView((View) upsellViews.get(key));
                                upsellViews.remove(key);
                            }
                        } catch (Exception e) {
                            LoggerUtil.logException("exception:", e);
                        }
                    }
                }
            } catch (Exception e) {
                LoggerUtil.logException("exception:", e);
            }


            // Update subtotal
            if(!returningAddressOrderItemPriceValue.isEmpty()){
                // The subtotal label shows the server subtotal, not a sum of the rows.
                String formatLeft = Localize.getRegionPrice((float) orderInfo.getPrices().getSubtotal());
                ((TextView) getView().findViewById(R.id.lblSubtotal)).setText(formatLeft);
            }else {
                String formatLeft = Localize.getRegionPrice((float) orderInfo.getPrices().getSubtotal());
                ((TextView) getView().findViewById(R.id.lblSubtotal)).setText(formatLeft);
            }
            // Update shipping
            ((TextView) (getView().findViewById(R.id.lblShipping))).setTextColor(((TextView) getView().findViewById(R.id.lblSubtotal)).getTextColors());
            // FREE in red is shown only when there is no shipping discount and the shipping amount
            // is zero, with 0.0001 as the zero threshold; otherwise the amount itself is shown.
            if (orderInfo.getPrices().getShipping_discount() <= 0.0001f) {
                if (orderInfo.getPrices().getShipping_amt() <= 0.0001f) {
                    setTextById(R.id.lblShipping, getResources().getString(R.string.strFREE));
                    ((TextView) (getView().findViewById(R.id.lblShipping))).setText(getResources().getString(R.string.strFREE));
                    ((TextView) (getView().findViewById(R.id.lblShipping))).setTextColor(getResources().getColor(R.color.clrRed));
                } else {
                    setTextById(R.id.lblShipping, Localize.getRegionPrice((float) orderInfo.getPrices().getShipping_amt()));
                }
            } else {
                setTextById(R.id.lblShipping, Localize.getRegionPrice((float) orderInfo.getPrices().getShipping_amt()));
            }
            // Update tax
            if (Localize.isUS()) {
                // Tax appears only for the US, and only when the tax is not exactly zero; other
                // regions keep the row hidden since onCreateView.
                if (Float.compare((float) orderInfo.getPrices().getSales_tax(), 0) == 0) {
                    // no tax, hide
                    taxLayout.setVisibility(View.GONE);
                } else {
                    taxLayout.setVisibility(View.VISIBLE);
                    taxText.setText(Localize.getRegionPrice((float) orderInfo.getPrices().getSales_tax()));
                }
            }
            // Update discount
            if (orderInfo.getPrices().getDiscount() <= 0.001f) {
                // hide it
                getView().findViewById(R.id.layout_discount).setVisibility(View.GONE);
            } else {
                // The discount shown is whatever the total does not explain: subtotal + shipping +
                // tax − total − shipping discount, taken as an absolute value. With 30, 5 and 2, a
                // total of 31 and a shipping discount of 1, it is 5, shown as a minus amount.
                double discountResult = orderInfo.getPrices().getSubtotal() + orderInfo.getPrices().getShipping_amt() + orderInfo.getPrices().getSales_tax() - orderInfo.getPrices().getTotal() - orderInfo.getPrices().getShipping_discount();
                discountResult = Math.abs(discountResult);
                float discountInt = (float) discountResult;
                if (discountInt < 0.001f) {
                    getView().findViewById(R.id.layout_discount).setVisibility(View.GONE);
                } else {
                    getView().findViewById(R.id.layout_discount).setVisibility(View.VISIBLE);
                    ((TextView) getView().findViewById(R.id.lblDiscounttotal)).setText("-" + Localize.getRegionPrice(discountInt));
                }
            }
            // Update total
            ((TextView) getView().findViewById(R.id.lblGrandtotal)).setText(Localize.getRegionPrice((float) orderInfo.getPrices().getTotal()));

            // update promo code information
            setVisibleById(R.id.text_promo_code_info, false);
            // The net shipping cost goes through the int overload when it has no cents: 5.00 gives
            // iCost 500 and the int branch, while 5.50 gives 550 and the float branch.
            float cost = (float)(orderInfo.getPrices().getShipping_amt() - orderInfo.getPrices().getShipping_discount());
            String sCost = "";
            int iCost = (int) (cost*100);
            if(iCost %100 ==0) {
                sCost = Localize.getRegionPrice((int)cost);
            }else {
                sCost = Localize.getRegionPrice(cost);
            }
            // The method amounts are strings parsed with Float.valueOf, so a non-numeric amount
            // throws out of updateSummary.
            if(expeditedShippingEntity!=null && standardShippingEntity!=null) {
                // The difference between expedited and standard keeps its fraction, so 5.50 is
                // shown as 5.50.
                setTextById(R.id.txtshipdiff, String.format(getString(R.string.price_add), Localize.getRegionPrice(Float.valueOf(expeditedShippingEntity.getAmount()) - Float.valueOf(standardShippingEntity.getAmount()))));
            }
            if( expeditedShippingEntity!=null) {
                setTextById(R.id.txtArrives,expeditedShippingEntity.getCaption_est_business_days());
                getView().findViewById(R.id.txtArrives).setVisibility(View.VISIBLE);
            }

            if(overnightShippingEntity!=null && standardShippingEntity!=null) {
                setTextById(R.id.txtshipovernightdiff, String.format(getString(R.string.price_add), Localize.getRegionPrice(Float.valueOf(overnightShippingEntity.getAmount()) - Float.valueOf(standardShippingEntity.getAmount()))));
            }
            if( overnightShippingEntity!=null) {
                setTextById(R.id.txtshipovernight_info,overnightShippingEntity.getCaption_est_business_days());
                getView().findViewById(R.id.txtshipovernight_info).setVisibility(View.VISIBLE);
            }
            // A total below 0.001 relabels the button as Continue.
            if (orderInfo.getPrices().getTotal() < 0.001f) {
                continueButton.setText(FPLocalize.getString(R.string.strContinue));
            }

            // With no shipping methods at all, every upgrade row and divider is hidden. Otherwise
            // each row appears only if its method exists, and the divider between them shows when
            // at least one upgrade row does.
            if(orderInfo.getShippingMethodEntities() ==null) {
                upgradeShippingLayout.setVisibility(View.GONE);
                upgradeDividerTop.setVisibility(View.GONE);
                overnightLayout.setVisibility(View.GONE);
                upgradeShippingDivider.setVisibility(View.GONE);
                matteDivider.setVisibility(View.GONE);
            }else {
                if(expeditedShippingEntity ==null) {
                    upgradeShippingLayout.setVisibility(View.GONE);
                    upgradeDividerTop .setVisibility(View.GONE);
                }else {
                    upgradeShippingLayout.setVisibility(View.VISIBLE);
                    upgradeDividerTop .setVisibility(View.VISIBLE);
                    setTextById(R.id.txtUpgrade, getResources().getString(R.string.TXT_UPGRADE_TO) + " " + expeditedShippingEntity.getCaption());
                    setVisibleById(R.id.txtUpgrade, true);
                }

                if(overnightShippingEntity ==null) {
                    overnightLayout.setVisibility(View.GONE);
                    if(expeditedShippingEntity ==null){
                        upgradeShippingDivider.setVisibility(View.GONE);
                    }else {
                        upgradeShippingDivider.setVisibility(View.VISIBLE);
                    }

                    matteDivider.setVisibility(View.GONE);
                }else {
                    overnightLayout.setVisibility(View.VISIBLE);
                    upgradeShippingDivider.setVisibility(View.VISIBLE);
                    matteDivider.setVisibility(View.VISIBLE);
                    setTextById(R.id.txtshipovernight, getResources().getString(R.string.TXT_UPGRADE_TO) + " " + overnightShippingEntity.getCaption());
                    setVisibleById(R.id.txtshipovernight, true);
                }

                // Re-applies the current level to the cart and the caption; levels other than 2
                // and 3 fall to default and are saved as standard.
                switch (shippingServiceLevel){

                    default:
                        MDHolidayCardCart.getInstance().setShippingServiceLevel(MDHolidayCardCart.kStandardShipping);
                        if (null != shippingMethodEntities && standardShippingEntity!=null) {
                            shippingMethodText.setText(withColon(standardShippingEntity.getCaption()));
                            if (standardShippingEntity != null) {
                                setTextById(R.id.payment_txtUpgrade, standardShippingEntity.getCaption_est_business_days());
                                setVisibleById(R.id.payment_txtUpgrade, true);
                            }
                        }
                        break;
                    case 2:
                        MDHolidayCardCart.getInstance().setShippingServiceLevel(MDHolidayCardCart.kExpeditedShipping);
                        if (null != shippingMethodEntities && expeditedShippingEntity!=null) {
                            shippingMethodText.setText(withColon(expeditedShippingEntity.getCaption()));
                            if (expeditedShippingEntity != null) {
                                setTextById(R.id.payment_txtUpgrade, expeditedShippingEntity.getCaption_est_business_days());
                                setVisibleById(R.id.payment_txtUpgrade, true);
                            }
                        }
                        break;
                    case 3:
                        MDHolidayCardCart.getInstance().setShippingServiceLevel(MDHolidayCardCart.kOvernightShipping);
                        if (null != shippingMethodEntities && overnightShippingEntity!=null) {
                            shippingMethodText.setText(withColon(overnightShippingEntity.getCaption()));
                            if (overnightShippingEntity != null) {
                                setTextById(R.id.payment_txtUpgrade, overnightShippingEntity.getCaption_est_business_days());
                                setVisibleById(R.id.payment_txtUpgrade, true);
                            }
                        }
                        break;
                }
            }

            //get GC Applied price
            MDHolidayCardOrderInfo.PromoInfoEntity GCPromoInfo = null;
            MDHolidayCardOrderInfo.PricesEntity pricesEntity = orderInfo.getPrices();
            List<MDHolidayCardOrderInfo.PromoInfoEntity>  promoInfoEntityList= pricesEntity.getPromo_info();
            if(promoInfoEntityList != null && promoInfoEntityList.size()>0) {
                // The first promo entry of type GC is taken as the gift-card credit.
                for(int i=0; i<promoInfoEntityList.size();i++) {
                    if(promoInfoEntityList.get(i).getType() !=null && promoInfoEntityList.get(i).getType().equals("GC")) {
                        GCPromoInfo = promoInfoEntityList.get(i);
                        break;
                    }
                }
            }

            if(GCPromoInfo != null) {
                float gciCreditPrice = (float) GCPromoInfo.getDiscount();
                // The credit row shows only for a non-zero credit while the cart's gift-card flag
                // is set, and its remove icon is hidden in that case.
                if (Math.abs(gciCreditPrice) < 0.001f) {
                    getView().findViewById(R.id.lblGCLinearLayout).setVisibility(View.GONE);
                } else if (MDHolidayCardCart.getInstance().isApplyGiftCard()) {
                    getView().findViewById(R.id.lblGCLinearLayout).setVisibility(View.VISIBLE);
                    ((TextView) getView().findViewById(R.id.lblGC)).setText("-" + Localize.getRegionPrice(gciCreditPrice));
                    // Hide remove image
                    getView().findViewById(R.id.image_remove).setVisibility(View.GONE);
                } else {
                    getView().findViewById(R.id.lblGCLinearLayout).setVisibility(View.GONE);
                }
            }else {
                getView().findViewById(R.id.lblGCLinearLayout).setVisibility(View.GONE);
            }



            // The overlay dialog appears at most once per preference store: the flag is written
            // right after the first show, so later responses with an overlay URL skip it.
            if(!TextUtils.isEmpty(pricesEntity.getOverlay_url())) {
                PersistData persistData = PersistData.instance();
                if (!persistData.prefs.getBoolean(MDHolidayCardCart.kOverlayDialogPrompted, false)) {
                    OverlayDialog dialog = new MDHolidayCardShoppingCartFragment$9(this, getActivity());
                    dialog.setCancelable(true);
                    dialog.show();
                    // only prompt once
                    PersistData.instance().putBoolean(MDHolidayCardCart.kOverlayDialogPrompted, true);
                }
            }

            // Clearing isLoading lets the next continue tap submit the order instead of reloading
            // prices.
            if (isLoading) {
                isLoading = false;
            }
            if (errorMessage != null && !errorMessage.isEmpty()) {
                SafeToast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG).show();
            }
        } else {
            // Without cart items, the summary views are left as they are and both continue
            // controls are disabled.
            if (errorMessage != null && !errorMessage.isEmpty()) {
                SafeToast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG).show();
            }
            if (continueButton!=null){
                continueButton.setEnabled(false);
            }
            if (navigateNextItem!=null){
                navigateNextItem.setEnabled(false);
            }
        }
    }

    /**
     * Continue has three paths. Offline, it shows a network error and sets isLoading, so the next
     * tap with a connection reloads prices first. Online with isLoading set, it reloads prices;
     * otherwise it calls submitOrder.
     */
    public final void onContinueClicked() {
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            isLoading = true;
            SafeToast.makeText(getActivity(), R.string.DLG_TEXT_NETWORK_ERROR, Toast.LENGTH_LONG).show();
        } else {
            if (isLoading) {
                loadPrices();
            } else {
                submitOrder();
            }
        }
    }


    /**
     * Adds a cart row keyed by title, or updates the row already added for it.
     */
    public final void addCartItemRow(MDBaseHolidayOrderItem orderItem, int quantity,String size, String title, String price, String amount) {
        // Rebinding an existing row keeps it in place in the list, so a second response updates
        // rows rather than appending copies.
        if(cartItemLayoutsByKey.containsKey(title)){
            LinearLayout childListLayout=(LinearLayout)cartItemLayoutsByKey.get(title);
            if(childListLayout!=null){
                bindCartItemLayout(orderItem, childListLayout, quantity, size, price, amount);
            }
            return;
        }
        // The row container must be a LinearLayout: both this cast and the
        // LinearLayout.LayoutParams cast below depend on the parent's default params after
        // addView.
        ViewGroup tableLayout = (LinearLayout) getView().findViewById(R.id.cart_items_datail);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The row is inflated without a root, so the layout's own width and height are dropped;
        // they are set below after the row is added.
        LinearLayout childListLayout = (LinearLayout) inflater.inflate(R.layout.md_holidaycard_cart_item_linearlayout, null);
        tableLayout.addView(childListLayout);
        LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) childListLayout.getLayoutParams();
        layout.width = LinearLayout.LayoutParams.MATCH_PARENT;
        layout.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        // Margins of 15 dp are turned into pixels using the screen density, so a density of 2.0
        // gives 30 px on each side.
        layout.leftMargin = (int) (15 * getResources().getDisplayMetrics().density);
        layout.rightMargin = (int) (15 * getResources().getDisplayMetrics().density);
        childListLayout.setLayoutParams(layout);
        bindCartItemLayout(orderItem,childListLayout,quantity,size,price,amount);
        // Add to hash map
        cartItemLayoutsByKey.put(title, childListLayout);
    }

    /**
     * Switches spinners, value labels and inputs together. While loading, each spinner is shown
     * and its label hidden with INVISIBLE so the layout keeps its size. Continue, both switches,
     * the upgrade rows, the menu item and the edit icon are disabled during loading.
     */
    public final void setLoading(boolean loading) {
        // Everything is in one try, so a missing view, or no view at all, stops the remaining
        // steps and is only logged.
        try {
            getView().findViewById(R.id.wheelShipping).setVisibility(loading ? View.VISIBLE : View.INVISIBLE);
            getView().findViewById(R.id.wheelTax).setVisibility(loading ? View.VISIBLE : View.INVISIBLE);
            getView().findViewById(R.id.wheelDiscounttotal).setVisibility(loading ? View.VISIBLE : View.INVISIBLE);
            getView().findViewById(R.id.wheelDiscounttotal).setVisibility(loading ? View.VISIBLE : View.INVISIBLE);
            getView().findViewById(R.id.wheelGrandtotal).setVisibility(loading ? View.VISIBLE : View.INVISIBLE);
            getView().findViewById(R.id.wheelGC).setVisibility(loading ? View.VISIBLE : View.INVISIBLE);
            getView().findViewById(R.id.btnContinue).setEnabled(!loading);
            getView().findViewById(R.id.lblShipping).setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
            getView().findViewById(R.id.lblTax).setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
            getView().findViewById(R.id.lblDiscounttotal).setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
            getView().findViewById(R.id.lblDiscounttotal).setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
            getView().findViewById(R.id.lblGrandtotal).setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
            getView().findViewById(R.id.lblSubtotal).setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
            getView().findViewById(R.id.lblGC).setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
            if (null != upgradeShippingSwitch) {
                upgradeShippingSwitch.setEnabled(!loading);
            }
            if (null != overnightSwitch){
                overnightSwitch.setEnabled(!loading);
            }
            if (navigateNextItem!=null){
                navigateNextItem.setEnabled(!loading);
            }
            continueButton.setEnabled(!loading);
            upgradeShippingSwitch.setEnabled(!loading);
            upgradeShippingLayout.setEnabled(!loading);
            overnightLayout.setEnabled(!loading);
            overnightSwitch.setEnabled(!loading);
            editImage.setEnabled(!loading);
        } catch (Exception ex) {
            LoggerUtil.logException("exception:", ex);
        }
    }

    /**
     * Uses GONE rather than INVISIBLE, so hidden views give up their space; the id must exist in
     * the current view.
     */
    public final void setVisibleById(int id, boolean visible) {
        getView().findViewById(id).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The id must refer to a TextView in the current view.
     */
    public final void setTextById(int id, String text) {
        TextView textView = (TextView) getView().findViewById(id);
        textView.setText(text);
    }

    /**
     * Fills in one cart row. As called from addCartItemRow, size holds the product name, title the
     * unit price text and price the line amount.
     */
    public final void bindCartItemLayout(MDBaseHolidayOrderItem orderItem, LinearLayout childListLayout, int quantity, String size, String title, String price) {
        // set quantity
        TextView quantityView = (TextView) childListLayout.findViewById(R.id.lbCommonCount);
        if (null != quantityView) {
            quantityView.setText(String.valueOf(quantity));
        }
        // set Product Title
        TextView sumTV = (TextView) childListLayout.findViewById(R.id.lblCommonSizeTitle);
        if (null != sumTV) {
            sumTV.setText(size);
            // Easel products get a 10 dip title in the German, Austrian, French, Italian, Spanish
            // and Belgian regions; elsewhere the layout's text size is kept.
            boolean isEaselType = BaseSizeTypesHelper.isEaselType(size);
            if (isEaselType) {
                if(Localize.isDE()||Localize.isAT()) {
                    sumTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                }else if(Localize.isFR()||Localize.isIT()||Localize.isES()||Localize.isBE()) {
                    sumTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                }
            }
        }
        // set Item Price
        TextView priceTXT = (TextView) childListLayout.findViewById(R.id.lblCommonPrice);
        if (null != priceTXT) {
            priceTXT.setText(title);
            // The strike-through flag is added for discounted items and cleared otherwise, so a
            // rebound row follows the current discount state.
            if(orderItem.isIs_discount()){
                priceTXT.setPaintFlags(priceTXT.getPaintFlags() |  Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                priceTXT.setPaintFlags(priceTXT.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            }
            // A unit price equal to the localized FREE string, ignoring case, turns the price red.
            int freeResult = title.compareToIgnoreCase(getActivity().getResources().getString(R.string.strFREE));
            if (0 == freeResult){
                priceTXT.setTextColor(getResources().getColor(R.color.clrRed));
            }
        }
        // set Amount
        TextView amountTV = (TextView) childListLayout.findViewById(R.id.lblCommonAmount);
        if (null != amountTV) {
            amountTV.setText(price);
            // The amount color is reset to gray on each bind before the FREE check, so a rebound
            // row loses any earlier red.
            amountTV.setTextColor(getResources().getColor(R.color.shopping_cart_gray_text));
            int freeResult = title.compareToIgnoreCase(getActivity().getResources().getString(R.string.strFREE));
            if (0 == freeResult){
                amountTV.setTextColor(getResources().getColor(R.color.clrRed));
            }
        }
        childListLayout.setVisibility(View.VISIBLE);
    }


    /**
     * Next action in the menu, created only when the cart has items, so every use checks it for
     * null.
     */
    public MenuItem navigateNextItem;

    /**
     * Address to show in the header; null leaves the name and address views unchanged.
     */
    public abstract BaseShippingAddress getShippingAddress();

    /**
     * Called by onContinueClicked when the network is available and no price reload is pending.
     */
    public abstract void submitOrder();

    /**
     * Called after the toolbar subtitle has been held for five seconds.
     */
    public abstract void onLongPressDebug();

    /**
     * Called when the address edit icon is clicked.
     */
    public abstract void onEditAddress();

    /**
     * Appends a colon unless the text is null, empty or already ends with one: Standard becomes
     * Standard:, while Standard: stays as it is.
     */
    public static String withColon(String text) {
        if (TextUtils.isEmpty(text) == false && text.endsWith(":") == false) {
            return TextUtils.concat(text, ":").toString();
        }
        return text;
    }


    /**
     * Builds the name from the first and last name, and the address from address1, address2, city,
     * county, then a comma with the state, then the zip code, joined by spaces. Null parts are
     * skipped, the county is also skipped when empty, and the result is trimmed, so a missing
     * first name leaves no leading space.
     */
    public final void showShippingAddress() {
        BaseShippingAddress address = getShippingAddress();
        if (null != address) {
            String fullName = "";
            if (null != address.getFirstName()) {
                fullName += address.getFirstName();
            }
            if (null != address.getLastName()) {
                fullName += " " + address.getLastName();
            }
            fullName = fullName.trim();
            nameView.setText(fullName);

            String fullAddress = "";
            if (null != address.getAddress1()) {
                fullAddress += address.getAddress1();
            }
            if (null != address.getAddress2()) {
                fullAddress += " " + address.getAddress2();
            }
            if (null != address.getCity()) {
                fullAddress += " " + address.getCity();
            }
            if (!TextUtils.isEmpty(address.getCounty())) {
                fullAddress += " " + address.getCounty();
            }
            if (null != address.getState()) {
                fullAddress += ", " + address.getState();
            }
            if (null != address.getZipCode()) {
                fullAddress += " " + address.getZipCode();
            }
            fullAddress = fullAddress.trim();
            addressView.setText(fullAddress);
        }
    }

    /**
     * Attaches the five-second hold detector to the toolbar subtitle, but only when the activity
     * is an MDActivity with a toolbar holding that view.
     */
    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() != null && getActivity() instanceof MDActivity) {
            View toolbar = ((MDActivity) getActivity()).getmToolbar();
            if (null != toolbar) {
                TextView toolbarTitleTV = (TextView) toolbar.findViewById(R.id.home_subtitle);
                if (null != toolbarTitleTV) {
                    View.OnLongClickListener longClickListener = new MDHolidayCardShoppingCartFragment$7(this);
                    toolbarTitleTV.setOnTouchListener(new MDHolidayCardShoppingCartFragment$8(handler, longClickListener, toolbarTitleTV));
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Pending hold runnables are removed and the touch listener is detached, so no hold can
        // call onLongPressDebug after the view is gone.
        handler.removeCallbacksAndMessages(null);
        if (getActivity() instanceof MDActivity) {
            View toolbar = ((MDActivity) getActivity()).getmToolbar();
            if (toolbar != null) {
                View toolbarTitleTV = toolbar.findViewById(R.id.home_subtitle);
                if (toolbarTitleTV != null) {
                    toolbarTitleTV.setOnTouchListener(null);
                }
            }
        }
        super.onDestroyView();
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The next item is added only for a non-empty cart and takes the continue button's enabled
        // state, so both start in step.
        if (hasCartItems()) {
            navigateNextItem = MDCommonOperationManager.CommonMenuCreation(menu, R.string.navigate_next, -1);
            if (continueButton!= null && navigateNextItem !=null ) {
                navigateNextItem.setEnabled(continueButton.isEnabled());
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        // Any exception while binding is logged, and null is returned as the view.
        try {
            binding = MdHolidaycardFragmentShoppingcartBinding.inflate(inflater, container, false /* attachToRoot */);
            final View view = binding.getRoot();
            // isLoading starts false, so continue goes straight to submitOrder until an offline
            // tap sets it.
            isLoading = false;
            setHasOptionsMenu(true);
            //Layout
            continueButton = (Button) view.findViewById(R.id.btnContinue);
            continueButton.setOnClickListener(v -> onContinueClicked());

            ViewGroup promoCodeContainer = (ViewGroup) view.findViewById(R.id.container_promo_code);
            TextView promoCodeView = (TextView) view.findViewById(R.id.text_promo_code);
            if(null!=promoCodeView){
                promoCodeView.setVisibility(View.GONE);
            }

            binding.logoLayout.setVisibility(View.VISIBLE);
            final ImageView logoImageView = (ImageView) view.findViewById(R.id.shoppingCartTitleImage);
            // The logo and the top divider depend on the region: one logo for the UK and Ireland,
            // one for the US with the divider hidden, and a common logo for all others.
            if (Localize.isUK() || Localize.isIE()) {
                logoImageView.setImageResource(R.drawable.pa_logo_account_holidaycard_uk_ie);
            }else if (Localize.isUS()) {
                view.findViewById(R.id.View_line).setVisibility(View.GONE);
                logoImageView.setImageResource(R.drawable.pa_logo_account_holidaycard_us);
            } else {
                logoImageView.setImageResource(R.drawable.pa_logo_account_holidaycard_common);
            }
            shippingMethodText = (TextView) view.findViewById(R.id.lblshippinghandle);

            upgradeShippingSwitch = (SwitchCompat) view.findViewById(R.id.chkUpgradeShipping);
            // Listeners are attached before any data arrives; they rely on updateSummary having
            // filled in the shipping entities and skip the captions while those are null.
            upgradeShippingSwitch.setOnClickListener(new MDHolidayCardShoppingCartFragment$1(this));
            upsellLayout = (LinearLayout) view.findViewById(R.id.upsellLayout);
            upgradeDividerTop = view.findViewById(R.id.divier_upgreadingshipping_top);
            upgradeShippingLayout = (ViewGroup) view.findViewById(R.id.upgrade_shipping_relative);
            upgradeShippingDivider = view.findViewById(R.id.divier_upgreadingshipping);
            matteDivider = view.findViewById(R.id.divier_select_matte_relative);
            if(upgradeShippingLayout!=null) {
                upgradeShippingLayout.setOnClickListener(new MDHolidayCardShoppingCartFragment$2(this));
            }
            overnightLayout = (ViewGroup) view.findViewById(R.id.select_shipovernight_linear);
            overnightSwitch = (SwitchCompat) view.findViewById(R.id.chkselectShipOvernightChk);
            // The overnight switch gets its listener only when the overnight row exists.
            if(overnightLayout!=null) {
                overnightLayout.setOnClickListener(new MDHolidayCardShoppingCartFragment$3(this));
                overnightSwitch.setOnClickListener(new MDHolidayCardShoppingCartFragment$4(this));
            }
            noProductsSubtotal = (TextView) view.findViewById(R.id.no_products_subtotal);
            cartTopLayout = (LinearLayout) view.findViewById(R.id.shopping_cart_top_layout);
            // An empty cart shows the empty-cart message in place of the cart section; onStart
            // repeats this check.
            if (!hasCartItems()) {
                noProductsSubtotal.setVisibility(View.VISIBLE);
                cartTopLayout.setVisibility(View.GONE);
                noProductsSubtotal.setText(getResources().getText(R.string.empty_shopping_cart));
            } else {
                noProductsSubtotal.setVisibility(View.GONE);
                cartTopLayout.setVisibility(View.VISIBLE);
            }

            taxLayout = (LinearLayout) view.findViewById(R.id.lblTaxLinearLayout);
            // Tax stays hidden until updateSummary shows it for a US response with non-zero tax.
            taxLayout.setVisibility(View.GONE);
            taxText = (TextView) view.findViewById(R.id.lblTax);
            nameView = (TextView) view.findViewById(R.id.text_name);
            addressView = (TextView) view.findViewById(R.id.text_address);
            editImage = (ImageView) view.findViewById(R.id.image_edit);
            editImage.setOnClickListener(new MDHolidayCardShoppingCartFragment$5(this));
            editImage.setOnTouchListener(new MDHolidayCardShoppingCartFragment$6(this));

            // Set the width of the prompt text.
            TextView textExceed = (TextView) view.findViewById(R.id.lblexceed);
            if (null != textExceed) {
                LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) textExceed.getLayoutParams();
                if (null != llp) {
                    llp.width = LinearLayout.LayoutParams.MATCH_PARENT;
                    llp.gravity = Gravity.CENTER;
                    textExceed.setLayoutParams(llp);
                }
                textExceed.setBackgroundResource(R.color.clrWhite);
                textExceed.setTextColor(getResources().getColor(R.color.clrBlack));
                textExceed.setText(R.string.TXT_CHANGE_ORDER_PROMPT);
                textExceed.setVisibility(View.GONE);
            }

            // set up the title
            final TextView titleTXT = (TextView) view.findViewById(R.id.cart_item_title);
            if (null != titleTXT) {
                titleTXT.setText(R.string.TXT_PRODUCT);
            }
            return view;
        } catch (Exception ex) {
            LoggerUtil.logException("exception:", ex);
            return null;
        }
    }

    /**
     * Runnable posted by the toolbar touch listener; when it runs, it passes the text view to the
     * stored long-click listener, and does nothing if that listener is null.
     */
    public static class LongClickTextRunnable implements Runnable {
        private View.OnLongClickListener mLongClickListener = null;
        private TextView mTextView = null;

        public LongClickTextRunnable(View.OnLongClickListener listener, TextView tv) {
            mLongClickListener = listener;
            mTextView = tv;
        }

        @Override
        public void run() {
            if (null != mLongClickListener) {
                mLongClickListener.onLongClick(mTextView);
            }
        }
    }

    @Override
    public final void release() {
    }

    /**
     * Restores the shipping choice saved in the cart and refreshes the screen. The switches are
     * set to match level 1, 2 or 3, the caption is rewritten, the address shown, the item rows
     * removed and prices reloaded. Exceptions are logged, and super.onStart still runs.
     */
    @Override
    public final void onStart() {
        try {
            if (hasCartItems()) {
                shippingServiceLevel = MDHolidayCardCart.getInstance().getShippingServiceLevel();
                // setChecked does not run the switches' click listeners, so restoring the state
                // here neither changes the cart nor requests prices.
                if (shippingServiceLevel == 2) {
                    if (null != upgradeShippingSwitch) {
                        upgradeShippingSwitch.setChecked(true);
                    }
                    if (null != overnightSwitch){
                        overnightSwitch.setChecked(false);
                    }
                }else if (shippingServiceLevel == 3){
                    if (null != overnightSwitch){
                        overnightSwitch.setChecked(true);
                    }
                    if (null != upgradeShippingSwitch) {
                        upgradeShippingSwitch.setChecked(false);
                    }

                }else if (shippingServiceLevel == 1) {
                    if (null != overnightSwitch){
                        overnightSwitch.setChecked(false);
                    }
                    if (null != upgradeShippingSwitch) {
                        upgradeShippingSwitch.setChecked(false);
                    }
                }
                List<MDHolidayCardOrderInfo.ShippingMethodEntity> shippingMethodEntities = orderInfo.getShippingMethodEntities();
                // Update Shipping Method Text
                switch (shippingServiceLevel) {
                    // Unknown levels fall to default and are saved to the cart as standard, while
                    // shippingServiceLevel keeps the unknown value.
                    default:
                        MDHolidayCardCart.getInstance().setShippingServiceLevel(MDHolidayCardCart.kStandardShipping);
                        if (null != shippingMethodEntities &&standardShippingEntity != null) {
                            shippingMethodText.setText(withColon(standardShippingEntity.getCaption()));
                            if (standardShippingEntity != null) {
                                setTextById(R.id.payment_txtUpgrade, standardShippingEntity.getCaption_est_business_days());
                                setVisibleById(R.id.payment_txtUpgrade, true);
                            }
                        }
                        break;
                    case 2:
                        MDHolidayCardCart.getInstance().setShippingServiceLevel(MDHolidayCardCart.kExpeditedShipping);
                        if (null != shippingMethodEntities &&expeditedShippingEntity != null) {
                            shippingMethodText.setText(withColon(expeditedShippingEntity.getCaption()));
                            if (expeditedShippingEntity != null) {
                                setTextById(R.id.payment_txtUpgrade, expeditedShippingEntity.getCaption_est_business_days());
                                setVisibleById(R.id.payment_txtUpgrade, true);
                            }
                        }
                        break;
                    case 3:
                        MDHolidayCardCart.getInstance().setShippingServiceLevel(MDHolidayCardCart.kOvernightShipping);
                        if (null != shippingMethodEntities &&overnightShippingEntity != null) {
                            shippingMethodText.setText(withColon(overnightShippingEntity.getCaption()));
                            if (overnightShippingEntity != null) {
                                setTextById(R.id.payment_txtUpgrade, overnightShippingEntity.getCaption_est_business_days());
                                setVisibleById(R.id.payment_txtUpgrade, true);
                            }
                        }
                        break;
                }

                // show address
                showShippingAddress();
                // Clear hash map
                try {
                    ViewGroup tableLayout = (LinearLayout) getView().findViewById(R.id.cart_items_datail);
                    if(null!=tableLayout){
                        // Rows and their map are cleared together so that the reload rebuilds
                        // every row from the new response.
                        tableLayout.removeAllViews();
                    }
                } catch (Exception ex) {
                    LoggerUtil.logException("exception:", ex);
                }

                cartItemLayoutsByKey.clear();
                loadPrices();
            } else {
                noProductsSubtotal.setVisibility(View.VISIBLE);
                cartTopLayout.setVisibility(View.GONE);
                noProductsSubtotal.setText(getResources().getText(R.string.empty_shopping_cart));
            }
        } catch (Exception ex){
            LoggerUtil.logException("exception:", ex);
        }
        super.onStart();
    }

    /**
     * Home returns false so the activity handles it; the next item does the same as the continue
     * button.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                return false;
            case R.id.navigate_next:
                onContinueClicked();
                return true;
        }
        return false;
    }

    /**
     * Starts a price request. The loading state is set first; then the cart's post parameters,
     * passed through addSessionKeyIfHave, are sent to the get-price URL with a response listener
     * bound to this fragment. A failure while building the request is only logged, and the loading
     * state set at the start stays on.
     */
    public final void loadPrices() {
        setLoading(true);
        // Prepare for getPrice stage, hide txtArrives
        if(expeditedShippingEntity !=null && overnightShippingEntity!=null && standardShippingEntity!=null) {
            getView().findViewById(R.id.txtArrives).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.txtshipovernight_info).setVisibility(View.VISIBLE);
        } else{
            // INVISIBLE keeps the arrival texts' space; they are visible here only when all three
            // shipping methods are known.
            getView().findViewById(R.id.txtArrives).setVisibility(View.INVISIBLE);
            getView().findViewById(R.id.txtshipovernight_info).setVisibility(View.INVISIBLE);
        }
        // Load prices
        try {
            HashMap<String, String> params = MDHolidayCardCart.getInstance().toPostParams();
            Log.d("MockCheckout",params.toString());
            MDJallaTorHolidayAPI.getInstance();
            MDHolidayCardWalletFragment$1 listener = new MDHolidayCardWalletFragment$1(this);
            HashMap<String, String> methodNameQueryMap = MDJallaTorHolidayAPI.getMethodNameQueryMap(MDHolidayCardAPIPreference.urlGetPrice());
            MDJallaTorHolidayAPI.addSessionKeyIfHave(params);
            MDJallaTorHolidayAPI.postRequest3(methodNameQueryMap, params, listener);
        } catch (Exception ex) {
            LoggerUtil.logException("exception:", ex);
        }
    }


    @Override
    public final void trackPageView() {
    }
}
