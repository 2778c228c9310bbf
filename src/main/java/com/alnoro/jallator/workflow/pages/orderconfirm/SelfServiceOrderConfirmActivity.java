/*
 * Shows the result screen after a self-service change to an existing order. actionStart packs the
 * order JSON string, a serialized CartSummary, an optional address id and a mode string into an
 * Intent. onCreate reads them back, adjusts the heading for the "cancel" and "changeAddress"
 * modes, adds one row per summary item through addOrderItemRow, and takes the payment method,
 * customer data and order date from applyOrderInfo. refreshPriceViews then fills subtotal,
 * shipping, tax, discount, credit and total lines from cartSummary, shippingMethod, payMethod and
 * fromMode, which onCreate must set first; onResume and onConfigurationChanged call it again. The
 * Done menu item clears the cart and returns to the start of the flow.
 */
package com.alnoro.jallator.workflow.pages.orderconfirm;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.jallator.shippingaddress.entity.ShippingAddress;
import com.alnoro.jallator.Cart;
import com.alnoro.jallator.CommonOperationManager;
import com.alnoro.jallator.FBYActivity;
import com.alnoro.jallator.PurpleRainApp;
import com.alnoro.jallator.SizeTypesHelper;
import com.alnoro.jallator.info.Account;
import com.alnoro.jallator.info.AddressBookHelper;
import com.alnoro.jallator.info.Price;
import com.alnoro.jallator.tools.MarketCollectTracker;
import com.alnoro.jallator.tools.MyLog;
import com.alnoro.jallator.tools.SelfServiceUtil;
import com.alnoro.jallator.utilities.networking.MultiAPIRepository;
import com.alnoro.jallator.workflow.pages.shoppingcart.CartSummary;
import com.alnoro.jallator.workflow.pages.shoppingcart.CartSummaryItem;
import com.alnoro.jallator.workflow.pages.shoppingcart.ShoppingCartUtils;
import com.alnoro.jallator.workflow.pages.upsell.UpsellManager;
import com.alnoro.wrenda.commonlibrary.data.BaseApplication;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.model.LiveChatParams;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.alnoro.wrenda.commonlibrary.tools.lang.StringUtil;
import com.alnoro.wrenda.commonlibrary.view.address.AddressCellView;
import com.zalrolix.MyDealsSDKManager;
import com.zalrolix.exp.ActivityUtils;
import com.zalrolix.fpie.R;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.base.BaseSizeTypesHelper;
import com.zalrolix.utils.ChatUtils;

import java.util.ArrayList;
import java.util.Set;

import kotlin.collections.CollectionsKt;

import org.json.JSONObject;

/**
 * Keeps the cart summary and parsed order JSON for the life of the screen. The public fields are
 * filled in onCreate before onResume first calls refreshPriceViews.
 */
public class SelfServiceOrderConfirmActivity extends FBYActivity {
    /**
     * Deserialized from the "OrderSummary" extra. onCreate finishes the activity when it is
     * absent, so later methods read it without a null check.
     */
    public CartSummary cartSummary;
    /**
     * Mode from the "from" extra. "cancel" and "changeAddress" change the heading, the item list
     * and which price lines appear. The "edit" default is overwritten in onCreate with the extra's
     * value.
     */
    public String fromMode = "edit";

    public TextView shippingTitleView;
    public TextView shippingInfoView;
    /**
     * Set only in the "changeAddress" mode and null otherwise; refreshPriceViews checks for null
     * before resizing it.
     */
    public TextView updatedAddressView;
    public AddressCellView addressCell;

    public LinearLayout taxLayout;
    public TextView taxView;

    /**
     * Parsed from the "orderInfo" extra. It stays null if parsing fails, and onResume checks for
     * that before looking for a "warning" key.
     */
    public JSONObject orderJson;

    /**
     * Starts from the "PayMethod" extra and is then overwritten by applyOrderInfo with the last
     * payment key found. Only the value "elv" changes what refreshPriceViews shows.
     */
    public String payMethod = null;
    /**
     * Read from orderInfo.shippingMethod. optString gives an empty string when the key is missing,
     * and the value "expship" selects the expedited title and day range.
     */
    public String shippingMethod = null;
    /**
     * Captured once when the activity is constructed. onCreate uses it only to tell whether a
     * summary key names a size type or some other product.
     */
    public final ArrayList<BaseSizeTypesHelper.SizeTypeDescription> sizeTypeList = SizeTypesHelper.sharedController().getSizeTypes();
    /**
     * onCreate clears this when any item is not upsold and the upsell source is neither deep link
     * nor drawer. When it ends up false in the US region, the orderconfirm_PCU_info view is shown.
     */
    public boolean allUpsold = false;

    /**
     * Starts this screen with the order JSON string, the summary and the mode. newAddrId is read
     * only in the "changeAddress" mode, to look up the new address. The launch goes through
     * BaseApplication.startOrPendIntent rather than startActivity, and a slide-in-from-right
     * transition is set afterwards.
     */
    public static void actionStart(@NonNull Activity activity, String orderInfo, CartSummary cartSummary, @Nullable String newAddrId, String from) {
        Intent startIntent = new Intent(activity, SelfServiceOrderConfirmActivity.class);
        startIntent.putExtra("from", from);
        startIntent.putExtra("orderInfo", orderInfo);
        startIntent.putExtra("OrderSummary", cartSummary);
        startIntent.putExtra("addressId", newAddrId);
        startIntent.addCategory(Intent.CATEGORY_DEFAULT);
        BaseApplication.startOrPendIntent(activity, startIntent);
        ActivityUtils.overrideTransitionOpen(activity, R.anim.slide_in_right, R.anim.no_animation);
    }

    @Override
    public LiveChatParams getChatParams() {
        // Identifies this screen to live chat with a fixed tag and the localized page title.
        // onOptionsItemSelected passes these params when the chat item is tapped.
        return new LiveChatParams("SelfServiceConfirm", Localize.getString(R.string.title_activity_orderconfirm));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The trace opened here is closed by stopOnCreateTrace on the last line of onCreate.
        this.startOnCreateTrace(savedInstanceState);
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_selfservice_orderconfirm);

        this.getmToolbar().setContentInsetsRelative(DeviceUtil.dp2px(16), 0);
        // Asks the multi-API repository for these named data groups, with a null final argument.
        // Nothing in this class reads the outcome.
        ArrayList<String> requestList = new ArrayList<>();
        requestList.add("register");
        requestList.add("ab");
        requestList.add("activity");
        requestList.add("preferences");
        requestList.add("customer");

        MultiAPIRepository.getInstance().fetchMultiData(true, false, requestList, null);

        // Leaves upsell mode and empties the upsell cart product list. The list may be null, which
        // is why it is checked before clear.
        UpsellManager.getInstance().leaveUpsellMode();
        ArrayList cartProducts = UpsellManager.getInstance().cartProducts;
        if (cartProducts != null) {
            cartProducts.clear();
        }

        // Without an intent or a serialized summary there is nothing to show, so the screen closes
        // at once.
        Intent preIntent = this.getIntent();
        if (preIntent == null) {
            this.finish();
            return;
        }

        this.cartSummary = (CartSummary) preIntent.getSerializableExtra("OrderSummary");
        if (this.cartSummary == null) {
            this.finish();
            return;
        }

        this.setTitle(Localize.getString(R.string.title_activity_orderconfirm));
        this.shippingTitleView = findViewById(R.id.orderconfirm_shipping_title);
        this.shippingInfoView = findViewById(R.id.order_summary_shippinginfo);

        // The medium font is applied only where both the view and the font resolve. A missing font
        // leaves each view with its layout default.
        Typeface type;
        type = ResourcesCompat.getFont(this, R.font.roboto_medium);
        TextView textView = findViewById(R.id.lblOrderID);
        if (textView != null && type != null) {
            textView.setTypeface(type);
        }

        textView = findViewById(R.id.lblOrderDate);
        if (textView != null && type != null) {
            textView.setTypeface(type);
        }

        TextView thankYouView = findViewById(R.id.order_confirme_thankyou);
        if (thankYouView != null && type != null) {
            thankYouView.setTypeface(type);
        }

        textView = findViewById(R.id.orderconfirm_grandtotal_title);
        if (textView != null && type != null) {
            textView.setTypeface(type);
        }

        textView = findViewById(R.id.orderconfirm_lblGrandtotal);
        if (textView != null && type != null) {
            textView.setTypeface(type);
        }

        this.taxLayout = findViewById(R.id.lblTaxLinearLayout);
        // refreshPriceViews shows this row only in the US region with non-zero tax.
        this.taxLayout.setVisibility(View.GONE);  //By default, don't show the line
        this.taxView = findViewById(R.id.orderconfirm_lblTax);

        String orderInfo = this.getIntent().getStringExtra("orderInfo");
        // actionStart puts no "PayMethod" extra, so this is null unless the intent was built
        // elsewhere with one. applyOrderInfo may replace it later.
        payMethod = this.getIntent().getStringExtra("PayMethod");

        // Only "cancel" and "changeAddress" alter the heading. Any other value, such as "edit",
        // keeps the layout's text.
        fromMode = getIntent().getStringExtra("from");
        if (fromMode != null) {
            if ("cancel".equals(fromMode)) {
                thankYouView.setText(R.string.TXT_SELF_SERVICE_ORDER_CANCELLED);
            } else if ("changeAddress".equals(fromMode)) {
                // For an address change, the shipping info and updated-address views are shown,
                // the new address is bound to a non-touchable cell, and the item list is hidden.
                shippingInfoView.setVisibility(View.VISIBLE);
                updatedAddressView = (TextView) findViewById(R.id.tv_updated_address);
                updatedAddressView.setVisibility(View.VISIBLE);

                String addressId = this.getIntent().getStringExtra("addressId");
                addressCell = (AddressCellView) this.findViewById(R.id.address_cell);
                // Any failure in the address lookup or binding is logged, and the cell keeps its
                // layout visibility. The heading and item list below are still updated.
                try {
                    AddressBookHelper aBook = Account.getAddressBook();
                    aBook.getClass();
                    ShippingAddress address = AddressBookHelper.getAddressById(addressId);
                    if (addressCell != null && address != null) {
                        addressCell.setCellMode(AddressCellView.CELLMODE.CELL_NOTOUCH);
                        // When bindAddress returns false, the cell is hidden rather than shown
                        // empty.
                        if (!addressCell.bindAddress(address)) {
                            addressCell.setVisibility(View.GONE);
                        } else {
                            addressCell.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e) {
                    LoggerUtil.logException("exception", e);
                }

                // This heading is set even when the address lookup above failed.
                thankYouView.setText(R.string.TXT_SELF_SERVICE_ORDER_CHANEG_ADDRESS);
                findViewById(R.id.order_confirm_item_layout).setVisibility(View.GONE);
            }
        }

        try {
            // A malformed or missing orderInfo string throws here. The catch then leaves orderJson
            // null and shippingMethod at its initial null, not an empty string.
            this.orderJson = new JSONObject(orderInfo);
            JSONObject orderInfoJson = this.orderJson.getJSONObject("orderInfo");

            // In cancel mode, the server's refund message and title, when present, replace the
            // shipping info text and the thank-you heading.
            if ("cancel".equals(fromMode) && !TextUtils.isEmpty(this.orderJson.optString("msg_cancel_refund_issue"))) {
                shippingInfoView.setText(this.orderJson.optString("msg_cancel_refund_issue"));
            }
            String cancelTitle = this.orderJson.optString("msg_cancel_refund_issue_title");
            if ("cancel".equals(fromMode) && !TextUtils.isEmpty(cancelTitle)) {
                thankYouView.setText(cancelTitle);
            }

            shippingMethod = orderInfoJson.optString("shippingMethod");
        } catch (Exception e) {
            LoggerUtil.logException("exception", e);
        }

        // The flag starts true and the loop clears it. With no items it stays true, so the PCU
        // info line is not shown.
        allUpsold = true;
        if (cartSummary.items_map != null && !cartSummary.items_map.isEmpty()) {
            Set<String> keySet = this.cartSummary.items_map.keySet();

            // Each summary key is one of two kinds. A size type name is shown with that size
            // type's multiline label. Any other product id is shown with its caption or a name
            // from MDProductFactory. The keySet iteration order decides the row order.
            for (String id : keySet) {
                CartSummaryItem item = cartSummary.items_map.get(id);
                // Matches by exact name; firstOrNull returns null when no size type has this key.
                boolean contains = CollectionsKt.firstOrNull(sizeTypeList, sizeType -> TextUtils.equals(sizeType.name, id)) != null;
                if (contains) {
                    // A size-type item with a zero count, or whose main key has no size type
                    // description, adds no row.
                    if (item != null && item.item_count > 0) {
                        BaseSizeTypesHelper.SizeTypeDescription description = SizeTypesHelper.sharedController().findSizeType(item.item_size_mainkey);
                        if (description != null) {
                            String title = description.multilineLabel;
                            String orgUnitPriceStr;
                            String orgAmoutStr;

                            // When the key equals the size type's promo code, both price and
                            // amount show FREE whatever the stored values. Otherwise a value at or
                            // below 0.001 shows FREE. Example: item_price_org 0.0005 shows FREE,
                            // while 4.99 shows the region-formatted price.
                            if (TextUtils.equals(id, description.promoCode)) {
                                orgUnitPriceStr = this.getResources().getString(R.string.strFREE);
                                orgAmoutStr = orgUnitPriceStr;
                            } else {
                                orgUnitPriceStr = item.item_price_org <= 0.001F ?
                                        this.getResources().getString(R.string.strFREE) : Localize.getRegionPrice(item.item_price_org);
                                orgAmoutStr = item.item_amout_org <= 0.001F ?
                                        this.getResources().getString(R.string.strFREE) : Localize.getRegionPrice(item.item_amout_org);
                            }

                            // If both flags are set, return pending takes precedence over
                            // cancelled. Either one replaces only the amount text, not the unit
                            // price.
                            if (item.isReturnPending) {
                                orgAmoutStr = this.getString(R.string.Return_Pending);
                            } else if (item.is_cancelled) {
                                orgAmoutStr = this.getString(R.string.TXT_CANCELLED);
                            }

                            this.addOrderItemRow(item.item_count, title, orgUnitPriceStr, orgAmoutStr, item);
                        }
                    }
                } else {
                    // For a key that is not a size type, the row name depends on the key. Keys
                    // starting with "backprinting" always use item_caption. Other keys use
                    // item_caption, then the MDProductFactory size name, then the raw key.
                    String productId = item.item_size_mainkey;
                    String productAmtStr = item.item_amout_org <= 0.001F ?
                            this.getString(R.string.strFREE) : Localize.getRegionPrice(item.item_amout_org);

                    if (item.isReturnPending) {
                        productAmtStr = this.getString(R.string.Return_Pending);
                    } else if (item.is_cancelled) {
                        productAmtStr = this.getString(R.string.TXT_CANCELLED);
                    }

                    if (productId.startsWith("backprinting")) {
                        this.addOrderItemRow(item.item_count, item.item_caption, item.item_price_org <= 0.001F ? this.getResources().getString(R.string.strFREE) : Localize.getRegionPrice(item.item_price_org), productAmtStr, item);
                    } else {
                        String name;
                        if (TextUtils.isEmpty(item.item_caption)) {
                            MyDealsSDKManager.getInstance().getClass();
                            MDProductFactory.getInstance().getClass();
                            name = MDProductFactory.getSizeName(productId);

                            if (TextUtils.isEmpty(name)) {
                                name = item.item_size_mainkey;
                            }
                        } else {
                            name = item.item_caption;
                        }

                        this.addOrderItemRow(item.item_count, name, item.item_price_org <= 0.001F ? this.getResources().getString(R.string.strFREE) : Localize.getRegionPrice(item.item_price_org), productAmtStr, item);
                    }
                }

                // An item counts as not upsold only when the upsell source is neither deep link
                // nor drawer. From those two sources, every item is treated as upsold.
                if (!item.item_upsold &&
                        !MDUpsellFrom.isFromDeeplink(MDUpsellManager.getInstance().getUpsellFromInternal()) &&
                        !MDUpsellFrom.isFromDrawer(MDUpsellManager.getInstance().getUpsellFromInternal())) {
                    this.allUpsold = false;
                }
            }

        }

        try {
            // applyOrderInfo catches its own errors, so a malformed orderInfo object still lets
            // the order number lookup below run.
            this.applyOrderInfo(this.orderJson);
            try {
                TextView label = findViewById(R.id.lblOrderID);
                JSONObject orderInfoJson = this.orderJson.getJSONObject("orderInfo");
                String orderId = orderInfoJson.getString("orderID");
                // Fills the localized format with orderInfo.orderID. A missing id is logged and
                // leaves the label with its layout text.
                String generalId = String.format(Localize.getString(R.string.TXT_ORDER_NUMBER_FORMAT), orderId);
                label.setText(generalId);
            } catch (Exception e) {
                LoggerUtil.logException("exception", e);
            }

            // PCU info appears only in the US region when some item was not upsold, and never in
            // cancel mode.
            if (!this.allUpsold && Localize.isUS()) {
                //Set for PCU_INFO
                if (this.fromMode.equalsIgnoreCase("cancel")) {
                    return;
                }

                Typeface type2 = ResourcesCompat.getFont(this, R.font.roboto_regular);
                TextView pcuInfoview = findViewById(R.id.orderconfirm_PCU_info);
                if (pcuInfoview != null && type2 != null) {
                    pcuInfoview.setTypeface(type2);
                }
                pcuInfoview.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            LoggerUtil.logException("exception", e);
        }

        this.stopOnCreateTrace();
    }

    /**
     * Pins the screen to portrait after any configuration change and redraws the prices.
     * Exceptions, including those from super, are only logged.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        try {
            super.onConfigurationChanged(configuration);
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            this.refreshPriceViews();
        } catch (Exception e) {
            MyLog.error(e.toString());
        }
    }

    /**
     * Inflates one item row into orderconfirm_datail_list and fills its count, title, unit price
     * and amount; each call appends one row. The amount turns red for a FREE unit price, a
     * cancelled or return-pending amount, or any non-empty state_display. state_display also
     * replaces the amount text.
     */
    public void addOrderItemRow(int quantity, String name, String priceStr, String orgAmtStr, CartSummaryItem item) {
        LinearLayout mainLayout = this.findViewById(R.id.orderconfirm_datail_list);

        //Get layout XML
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The row is inflated with attachToRoot false and then added with addView. It therefore
        // takes layout params from the parent and is added exactly once.
        LinearLayout customLayout = (LinearLayout) inflater.inflate(R.layout.common_cart_item_linearlayout, mainLayout, false);
        //Set into the parent view
        mainLayout.addView(customLayout);
        TextView titleView;

        titleView = (TextView) customLayout.findViewById(R.id.lbCommonCount);
        if (titleView != null) {
            titleView.setText(String.valueOf(quantity));
        }

        titleView = (TextView) customLayout.findViewById(R.id.lblCommonSizeTitle);
        if (titleView != null && !TextUtils.isEmpty(name)) {
            // A null or empty name skips the title view, leaving its layout text.
            StringUtil.adjustMaxLine(titleView, name, true);
        }

        titleView = (TextView) customLayout.findViewById(R.id.lblCommonPrice);
        if (titleView != null) {
            titleView.setText(priceStr);

            // Compares against the localized FREE string, so it matches the values onCreate
            // produces for prices at or below 0.001.
            if (priceStr.compareToIgnoreCase(this.getResources().getString(R.string.strFREE)) == 0) {
                titleView.setTextColor(this.getResources().getColor(R.color.clrRed));
            }
        }

        titleView = (TextView) customLayout.findViewById(R.id.lblCommonAmount);
        if (titleView != null) {
            titleView.setText(orgAmtStr);

            if (this.getString(R.string.strFREE).equalsIgnoreCase(priceStr) || this.getString(R.string.TXT_CANCELLED).equalsIgnoreCase(orgAmtStr) || this.getString(R.string.Return_Pending).equalsIgnoreCase(orgAmtStr)) {
                titleView.setTextColor(this.getColor(R.color.clrRed));
            }
        }

        // Runs after the colour checks above and writes to the amount view, which titleView still
        // holds from the previous step.
        if (!TextUtils.isEmpty(item.state_display)) {
            titleView.setText(item.state_display);
            titleView.setTextColor(this.getColor(R.color.clrRed));
        }
    }

    /**
     * Overrides the base back handling with no action. The Done menu item is the exit path defined
     * in this class.
     */
    @Override
    public void onBackPressedV2() {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the live chat item, then a Done item titled TXT_DONE. The -1 argument is passed to
        // CommonMenuCreation as is.
        ChatUtils.INSTANCE.addLiveChatToMenu(menu);
        CommonOperationManager.CommonMenuCreation(menu, R.string.TXT_DONE, -1);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Done saves the self-service completion reason against the current cart guid before the
        // cart is cleared with the BacktoHome_ResetUpsell type. SelfServiceUtil then returns to
        // the start of the flow.
        if (id == R.id.navigate_next) {
            //Clear the cart
            MarketCollectTracker.getInstance().saveCartChangeReason(Cart.getInstance().cartGuid, MarketCollectTracker.MARKETCOLLECT_CARTCAHNGE_REASON.REASON_FP_SELFSERVICE_DONE);
            PurpleRainApp.getLastInstance().clearCart(PurpleRainApp.CLEARCARTTYPE.BacktoHome_ResetUpsell);
            SelfServiceUtil.getInstance().returnToStart(this);
            return true;
        }

        // live chat menu item
        if (item.getItemId() == 10001) {
            startLiveChatActivity(this, getChatParams());
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        // Prices are redrawn on every resume. A "warning" key in the order JSON raises the dialog
        // on every resume, before super.onResume runs.
        this.startOnResumeTrace();
        this.refreshPriceViews();

        if (this.orderJson != null && this.orderJson.has("warning")) {
            String warning = this.orderJson.optString("warning", "");
            try {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                alertDialogBuilder.setTitle(R.string.DLG_TITLE_WARNING);
                alertDialogBuilder.setMessage(warning);
                // The only button just dismisses the dialog. A failure while building or showing
                // the dialog is logged, and resume carries on.
                DialogInterface.OnClickListener listener = (dialog, which) -> dialog.dismiss();
                alertDialogBuilder.setPositiveButton(R.string.TXT_OK, listener);
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            } catch (Exception e) {
                LoggerUtil.logException("exception", e);
            }

        }

        super.onResume();
        this.stopOnResumeTrace();
    }

    /**
     * Reads orderInfo.payments, customerInfo and orderInfo.date_ordered from the top-level JSON.
     * getJSONObject throws when orderInfo is missing; the catch then skips everything else,
     * including the customer data.
     */
    public void applyOrderInfo(JSONObject orderJsonInfo) {
        try {
            JSONObject orderInfoJson = orderJsonInfo.getJSONObject("orderInfo");
            if (orderInfoJson != null) {
                JSONObject payJsonInfo = orderInfoJson.optJSONObject("payments");
                // Keys are tested in a fixed order, and each present non-null key overwrites
                // payMethod, so the last match wins. Example: a payments object holding both cc
                // and paypal sets "paypal". With no known key, payMethod keeps its previous value.
                if (payJsonInfo != null) {
                    if (!payJsonInfo.isNull("cc")) {
                        this.payMethod = "cc";
                    }

                    if (!payJsonInfo.isNull("paypal")) {
                        this.payMethod = "paypal";
                    }

                    if (!payJsonInfo.isNull("KlarnaAuth")) {
                        this.payMethod = "KlarnaAuth";
                    }

                    if (!payJsonInfo.isNull("elv")) {
                        this.payMethod = "elv";
                    }

                    if (!payJsonInfo.isNull("cab")) {
                        this.payMethod = "cab";
                    }

                    if (!payJsonInfo.isNull("gw")) {
                        this.payMethod = "gw";
                    }

                    if (!payJsonInfo.isNull("GPAY")) {
                        this.payMethod = "GPAY";
                    }

                    if (!payJsonInfo.isNull("BNCT")) {
                        this.payMethod = "BNCT";
                    }

                    if (!payJsonInfo.isNull("IDEL")) {
                        this.payMethod = "IDEL";
                    }

                    if (!payJsonInfo.isNull("SAMS")) {
                        this.payMethod = "SAMS";
                    }
                    if (!payJsonInfo.isNull("P24")) {
                        this.payMethod = "P24";
                    }
                    if (!payJsonInfo.isNull("GIRO")) {
                        this.payMethod = "GIRO";
                    }
                    if (!payJsonInfo.isNull("KPNS")) {
                        this.payMethod = "KPNS";
                    }
                    if (!payJsonInfo.isNull("BLIK")) {
                        this.payMethod = "BLIK";
                    }
                    if (!payJsonInfo.isNull("MyBank")) {
                        this.payMethod = "MyBank";
                    }

                }
            }

            // customerInfo is optional, but when present it needs defaultValues and an integer
            // freeNum. If either is missing, the exception skips the free count and the order date
            // below.
            JSONObject custJson = orderJsonInfo.optJSONObject("customerInfo");
            if (custJson != null) {
                Account.updateShippingAddress(custJson.getJSONObject("defaultValues"));
                int freeCnt = custJson.getInt("freeNum");
                Account.updateFreeCount(freeCnt);
            }

            // The date string is shown as received, without reformatting.
            if (orderInfoJson != null && !orderInfoJson.isNull("date_ordered")) {
                String orderDate = orderInfoJson.getString("date_ordered");
                TextView date = (TextView) this.findViewById(R.id.lblOrderDate);
                date.setText(orderDate);
            }

        } catch (Exception e) {
            LoggerUtil.logException("exception", e);
        }
    }

    /**
     * Compares the shipping text already on screen with the given string, both trimmed. Equal
     * values hide the second label; different values show it struck through. It must run after
     * orderconfirm_lblShipping is set. Example: 4.99 shown and 7.99 given displays 7.99 struck
     * through.
     */
    public void showOriginalShipping(String originalShipping) {
        TextView textView;
        String standShipping = ((TextView) this.findViewById(R.id.orderconfirm_lblShipping)).getText().toString();
        standShipping = standShipping.trim();
        if (standShipping.equals(originalShipping.trim())) {
            this.findViewById(R.id.orderconfirm_lblShippingOrg).setVisibility(View.INVISIBLE);
        } else {
            ((TextView) this.findViewById(R.id.orderconfirm_lblShippingOrg)).setText(originalShipping);
            textView = this.findViewById(R.id.orderconfirm_lblShippingOrg);
            textView.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }

    /**
     * Redraws all price lines from cartSummary. The first try block covers subtotal, shipping and
     * delivery text; if it fails, the method returns without touching tax and totals. The second
     * try block handles tax, discounts, credits and totals. It only sets text, colour, visibility
     * and flags, so repeated calls from onResume and onConfigurationChanged give the same screen.
     */
    public void refreshPriceViews() {
        TextView textView;
        try {
            // Outside cancel mode, a subtotal at or below 0.0001 shows the "free" string in red.
            // In cancel mode the formatted amount is always shown, even for zero.
            if (!this.fromMode.equalsIgnoreCase("cancel")) {
                if (this.cartSummary.subtotalOrg <= 0.0001f) {
                    textView = (TextView) this.findViewById(R.id.orderconfirm_lblSubtotal);
                    textView.setText(R.string.free);
                    textView = this.findViewById(R.id.orderconfirm_lblSubtotal);
                    textView.setTextColor(ContextCompat.getColor(this, R.color.clrRed));
                } else {
                    ((TextView) this.findViewById(R.id.orderconfirm_lblSubtotal)).setText(Localize.getRegionPrice(this.cartSummary.subtotalOrg));
                    textView = this.findViewById(R.id.orderconfirm_lblSubtotal);
                    textView.setTextColor(ContextCompat.getColor(this, R.color.text_colors_primary_black));
                }
            } else {
                ((TextView) this.findViewById(R.id.orderconfirm_lblSubtotal)).setText(Localize.getRegionPrice(this.cartSummary.subtotalOrg));
                textView = this.findViewById(R.id.orderconfirm_lblSubtotal);
                textView.setTextColor(ContextCompat.getColor(this, R.color.text_colors_primary_black));
            }

            if (this.updatedAddressView != null) {
                // Scales the updated address text to 10/12 of the shipping info size. Example: 24
                // px shipping info gives 20 px.
                this.updatedAddressView.setTextSize(TypedValue.COMPLEX_UNIT_PX, shippingInfoView.getTextSize() * 10F / 12F);
            }

            TextView shippingView;
            // When shippingOrg minus shipping is under 0.001, only one shipping price shows.
            // Example: 5.00 and 5.00 gives 0, so the second label is hidden. 7.99 and 4.99 gives
            // 3.00, so outside cancel mode 7.99 appears struck through beside 4.99.
            if (this.cartSummary.shippingOrg - this.cartSummary.shipping < 0.001f) {
                findViewById(R.id.orderconfirm_lblShippingOrg).setVisibility(View.INVISIBLE);
                if (this.cartSummary.shipping <= 0.0001f && !"cancel".equalsIgnoreCase(this.fromMode)) {
                    shippingView = this.findViewById(R.id.orderconfirm_lblShipping);
                    shippingView.setText(this.getResources().getString(R.string.free));
                    shippingView = this.findViewById(R.id.orderconfirm_lblShipping);
                    shippingView.setTextColor(ContextCompat.getColor(this, R.color.clrRed));
                } else {
                    ((TextView) this.findViewById(R.id.orderconfirm_lblShipping)).setText(Localize.getRegionPrice(this.cartSummary.shipping));
                    shippingView = this.findViewById(R.id.orderconfirm_lblShipping);
                    shippingView.setTextColor(ContextCompat.getColor(this, R.color.text_colors_primary_black));
                }
            } else {
                TextView textView2 = (TextView) this.findViewById(R.id.orderconfirm_lblShipping);
                textView2.setText(Localize.getRegionPrice(this.cartSummary.shipping));
                if (!this.fromMode.equalsIgnoreCase("cancel")) {
                    shippingView = this.findViewById(R.id.orderconfirm_lblShippingOrg);
                    shippingView.setVisibility(View.VISIBLE);
                    showOriginalShipping(Localize.getRegionPrice(this.cartSummary.shippingOrg));
                }
            }

            // Title precedence: the cart's shipping name first, then "expship" as expedited,
            // otherwise standard.
            if (!TextUtils.isEmpty(this.cartSummary.shoppingCartShipping.shippingName)) {
                this.shippingTitleView.setText(this.cartSummary.shoppingCartShipping.shippingName);
            } else if (this.shippingMethod.compareToIgnoreCase("expship") == 0) {
                this.shippingTitleView.setText(this.getResources().getString(R.string.strExpeditedShipping));
            } else {
                this.shippingTitleView.setText(this.getResources().getString(R.string.strStandardShipping));
            }

            // arriveDays is written first, and the view is then hidden in cancel mode.
            String arriveDays = this.cartSummary.arriveDays;
            ((TextView) this.findViewById(R.id.orderconfirm_txtUpgrade)).setText(arriveDays);
            if (this.fromMode.equalsIgnoreCase("cancel")) {
                TextView textView1 = (TextView) this.findViewById(R.id.orderconfirm_txtUpgrade);
                if (textView1 != null) {
                    textView1.setVisibility(View.GONE);
                }
            } else {
                String shippingInfo;
                // Without both min and max dates from the cart, the day range comes from Price
                // defaults. "expship" uses the expedited range; anything else, including a null
                // shippingMethod, uses the standard range. In every branch, a non-empty
                // orderCompleteMessage replaces the formatted text.
                if (this.cartSummary.shoppingCartShipping == null || this.cartSummary.shoppingCartShipping.minDate == 0 || this.cartSummary.shoppingCartShipping.maxDate == 0) {
                    if (this.shippingMethod == null) {
                        shippingInfo = String.format(this.getResources().getString(R.string.order_summary_stand_ship_info), Price.getShippingDay(Price.FBYShippingDayType.FBYShippingDayStdMin), Price.getShippingDay(Price.FBYShippingDayType.FBYShippingDayStdMax));
                        if (!TextUtils.isEmpty(this.cartSummary.orderCompleteMessage)) {
                            shippingInfo = this.cartSummary.orderCompleteMessage;
                        }

                        this.shippingInfoView.setText(shippingInfo);
                    } else if (this.shippingMethod.compareToIgnoreCase("expship") == 0) {
                        shippingInfo = String.format(this.getResources().getString(R.string.order_summary_stand_ship_info), Price.getShippingDay(Price.FBYShippingDayType.FBYShippingDayExpMin), Price.getShippingDay(Price.FBYShippingDayType.FBYShippingDayExpMax));
                        if (!TextUtils.isEmpty(this.cartSummary.orderCompleteMessage)) {
                            shippingInfo = this.cartSummary.orderCompleteMessage;
                        }

                        this.shippingInfoView.setText(shippingInfo);
                    } else {
                        shippingInfo = String.format(this.getResources().getString(R.string.order_summary_stand_ship_info), Price.getShippingDay(Price.FBYShippingDayType.FBYShippingDayStdMin), Price.getShippingDay(Price.FBYShippingDayType.FBYShippingDayStdMax));
                        if (!TextUtils.isEmpty(this.cartSummary.orderCompleteMessage)) {
                            shippingInfo = this.cartSummary.orderCompleteMessage;
                        }

                        this.shippingInfoView.setText(shippingInfo);
                    }
                } else {
                    // Both cart dates are passed to the format string as they are.
                    shippingInfo = String.format(this.getResources().getString(R.string.order_summary_stand_ship_info), this.cartSummary.shoppingCartShipping.minDate, this.cartSummary.shoppingCartShipping.maxDate);
                    if (!TextUtils.isEmpty(this.cartSummary.orderCompleteMessage)) {
                        shippingInfo = this.cartSummary.orderCompleteMessage;
                    }

                    this.shippingInfoView.setText(shippingInfo);
                }

                // For "elv" payment the text is rebuilt with the elv format. Every no-date branch,
                // including "expship", uses the elv standard day range. An extra-days sentence is
                // added when that count is positive, and orderCompleteMessage still wins. Example:
                // an extra-day count of 2 appends the extra-info text formatted with 2.
                if ("elv".equalsIgnoreCase(this.payMethod)) {
                    if (this.cartSummary.shoppingCartShipping == null || this.cartSummary.shoppingCartShipping.minDate == 0 || this.cartSummary.shoppingCartShipping.maxDate == 0) {
                        if (this.shippingMethod == null) {
                            shippingInfo = String.format(this.getResources().getString(R.string.order_summary_elv_info), Price.getShippingDay(Price.FBYShippingDayType.FBYShippingDayElvStdMin), Price.getShippingDay(Price.FBYShippingDayType.FBYShippingDayElvStdMax));
                            int extraDay = Price.getShippingDay(Price.FBYShippingDayType.FBYShippingDayElvExtraDay);
                            if (extraDay > 0) {
                                shippingInfo = shippingInfo + String.format(this.getResources().getString(R.string.order_summary_elv_extra_info), extraDay);
                            }

                            if (!TextUtils.isEmpty(this.cartSummary.orderCompleteMessage)) {
                                shippingInfo = this.cartSummary.orderCompleteMessage;
                            }

                            this.shippingInfoView.setText(shippingInfo);
                        } else if (this.shippingMethod.compareToIgnoreCase("expship") == 0) {
                            shippingInfo = String.format(this.getResources().getString(R.string.order_summary_elv_info), Price.getShippingDay(Price.FBYShippingDayType.FBYShippingDayElvStdMin), Price.getShippingDay(Price.FBYShippingDayType.FBYShippingDayElvStdMax));
                            int extraDay = Price.getShippingDay(Price.FBYShippingDayType.FBYShippingDayElvExtraDay);
                            if (extraDay > 0) {
                                shippingInfo = shippingInfo + String.format(this.getResources().getString(R.string.order_summary_elv_extra_info), extraDay);
                            }

                            if (!TextUtils.isEmpty(this.cartSummary.orderCompleteMessage)) {
                                shippingInfo = this.cartSummary.orderCompleteMessage;
                            }

                            this.shippingInfoView.setText(shippingInfo);
                        } else {
                            shippingInfo = String.format(this.getResources().getString(R.string.order_summary_elv_info), Price.getShippingDay(Price.FBYShippingDayType.FBYShippingDayElvStdMin), Price.getShippingDay(Price.FBYShippingDayType.FBYShippingDayElvStdMax));
                            int extraDay = Price.getShippingDay(Price.FBYShippingDayType.FBYShippingDayElvExtraDay);
                            if (extraDay > 0) {
                                shippingInfo = shippingInfo + String.format(this.getResources().getString(R.string.order_summary_elv_extra_info), extraDay);
                            }

                            if (!TextUtils.isEmpty(this.cartSummary.orderCompleteMessage)) {
                                shippingInfo = this.cartSummary.orderCompleteMessage;
                            }
                            this.shippingInfoView.setText(shippingInfo);
                        }
                    } else {
                        shippingInfo = String.format(this.getResources().getString(R.string.order_summary_elv_info), this.cartSummary.shoppingCartShipping.minDate, this.cartSummary.shoppingCartShipping.maxDate);
                        int extraDay = Price.getShippingDay(Price.FBYShippingDayType.FBYShippingDayElvExtraDay);
                        if (extraDay > 0) {
                            shippingInfo = shippingInfo + String.format(this.getResources().getString(R.string.order_summary_elv_extra_info), extraDay);
                        }
                        if (!TextUtils.isEmpty(this.cartSummary.orderCompleteMessage)) {
                            shippingInfo = this.cartSummary.orderCompleteMessage;
                        }
                        this.shippingInfoView.setText(shippingInfo);
                    }
                }
            }
        } catch (Exception e) {
            LoggerUtil.logException("exception", e);
            // Returning here leaves the tax, discount and total lines as they were.
            return;
        }

        try {
            // The tax line is managed only in the US region; elsewhere it keeps the GONE set in
            // onCreate. Float.compare hides it only when the tax is exactly zero.
            if (Localize.isUS()) {
                if (Float.compare(this.cartSummary.tax, 0) == 0) {
                    this.taxLayout.setVisibility(View.GONE);
                } else {
                    this.taxLayout.setVisibility(View.VISIBLE);
                    this.taxView.setText(Localize.getRegionPrice(this.cartSummary.tax));
                }
            }

            ViewGroup addTaxGroup = findViewById(R.id.lbl_add_tax);
            // The additional tax name and value are handed to ShoppingCartUtils to fill the
            // lbl_add_tax group.
            ShoppingCartUtils.updateAddTax(addTaxGroup, cartSummary.additionalTaxName, cartSummary.additionalTax);

            View discountView = this.findViewById(R.id.layout_discount);
            View creditView = this.findViewById(R.id.layout_credits);
            // When grandtotolOrg minus grandtotal is under 0.001, both the discount and credit
            // lines are hidden. Otherwise each line shows only if its own value reaches 0.001,
            // with a minus sign in front. Example: 50 and 40, stored credits 10 and a discount of
            // 0 show only a -10 credit line.
            if (this.cartSummary.grandtotolOrg - this.cartSummary.grandtotal < 0.001F) {
                discountView.setVisibility(View.GONE);
                creditView.setVisibility(View.GONE);
            } else {
                float discountValue = CartSummary.getDiscount(this.cartSummary);
                TextView textView3;
                if (discountValue < 0.001F) {
                    discountView.setVisibility(View.GONE);
                } else {
                    discountView.setVisibility(View.VISIBLE);
                    textView3 = this.findViewById(R.id.orderconfirm_lblDiscounttotal);
                    textView3.setText("-" + Localize.getRegionPrice(discountValue));
                }

                float gifcardValue = this.cartSummary.stored_credits_discount;
                if (gifcardValue < 0.001F) {
                    creditView.setVisibility(View.GONE);
                } else {
                    creditView.setVisibility(View.VISIBLE);
                    textView3 = this.findViewById(R.id.orderconfirm_lblCreditstotal);
                    textView3.setText("-" + Localize.getRegionPrice(gifcardValue));
                }
            }

            TextView priceView;
            // A non-zero pss_customer_paid switches to the paid layout: the grand total shows
            // new_total, the paid line shows pss_customer_paid and the extra line shows
            // grandtotal. Outside cancel mode, a grandtotal of zero or more is titled as
            // additional payment. A negative grandtotal, or cancel mode, is titled as refund.
            if (this.cartSummary.pss_customer_paid != 0) {
                this.findViewById(R.id.llPaidAmount).setVisibility(View.VISIBLE);
                this.findViewById(R.id.llAdditionalPayment).setVisibility(View.VISIBLE);
                priceView = this.findViewById(R.id.orderconfirm_lblGrandtotal);
                priceView.setText(Localize.getRegionPrice(this.cartSummary.new_total));

                priceView = this.findViewById(R.id.tvPaidAmount);
                priceView.setText(Localize.getRegionPrice(this.cartSummary.pss_customer_paid));

                priceView = this.findViewById(R.id.tvAdditionalPayment);
                priceView.setText(Localize.getRegionPrice(this.cartSummary.grandtotal));

                if (this.cartSummary.grandtotal >= 0.0F && !"cancel".equals(this.fromMode)) {
                    priceView = this.findViewById(R.id.tvAdditionalPaymentTitle);
                    priceView.setText(Localize.getString(R.string.strAdditionalPayment));
                } else {
                    priceView = this.findViewById(R.id.tvAdditionalPaymentTitle);
                    priceView.setText(Localize.getString(R.string.trRefundAmount));
                }
            } else {
                priceView = this.findViewById(R.id.orderconfirm_lblGrandtotal);
                priceView.setText(Localize.getRegionPrice(this.cartSummary.grandtotal));
            }

            // Compares formatted grandtotolOrg with whatever the grand total line now shows, which
            // in the paid layout is new_total. Equal text hides the second label; otherwise it is
            // shown struck through.
            String totalPriceStr = Localize.getRegionPrice(this.cartSummary.grandtotolOrg);
            TextView totalPriceView = findViewById(R.id.orderconfirm_lblGrandtotal);
            String grandTotalText = totalPriceView.getText().toString();
            if (grandTotalText.trim().equals(totalPriceStr.trim())) {
                this.findViewById(R.id.orderconfirm_lblGrandtotalOrg).setVisibility(View.INVISIBLE);
            } else {
                TextView view = this.findViewById(R.id.orderconfirm_lblGrandtotalOrg);
                if (view != null) {
                    view.setText(totalPriceStr);
                    view.setPaintFlags(view.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                }
            }

            totalPriceView = this.findViewById(R.id.orderconfirm_promocode_info);
            // A non-empty promo fills the promo info line through a localized format; otherwise
            // the line is hidden.
            if (!this.cartSummary.promo.isEmpty() && totalPriceView != null) {
                String shippingInfo = String.format(this.getResources().getString(R.string.payment_promocode_info),
                        this.cartSummary.promo);
                totalPriceView.setText(shippingInfo);
            } else if (totalPriceView != null) {
                totalPriceView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            LoggerUtil.logException("exception", e);
        }

    }

    @Override
    public void onStart() {
        // Wraps super.onStart between the start trace calls.
        this.startOnStartTrace();
        super.onStart();
        this.stopOnStartTrace();
    }
}
