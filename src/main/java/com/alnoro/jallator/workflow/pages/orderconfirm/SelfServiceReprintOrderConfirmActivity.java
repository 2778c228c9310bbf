/*
 * Builds the confirmation screen shown after a self-service reprint order. onCreate reads the
 * order, address, option ids, delivery dates and shipping details from the launching intent. It
 * then renders a header, one row per matched reprint and a shipping summary, and sets the title.
 * Back presses are ignored, and the Done menu item records a cart change reason, clears the cart
 * and calls SelfServiceUtil.returnToStart. Each overridden lifecycle callback is wrapped in start
 * and stop trace calls.
 */
package com.alnoro.jallator.workflow.pages.orderconfirm;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.jallator.shippingaddress.entity.ShippingAddress;
import com.alnoro.jallator.Cart;
import com.alnoro.jallator.CommonOperationManager;
import com.alnoro.jallator.FBYActivity;
import com.alnoro.jallator.PurpleRainApp;
import com.alnoro.jallator.info.Account;
import com.alnoro.jallator.info.Price;
import com.alnoro.jallator.tools.MarketCollectTracker;
import com.alnoro.jallator.tools.SelfServiceUtil;
import com.alnoro.jallator.utilities.networking.MultiAPIRepository;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.alnoro.wrenda.commonlibrary.view.address.AddressCellView;
import com.zalrolix.fpie.R;
import com.zalrolix.order.Order;
import com.zalrolix.order.Reprint;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SelfServiceReprintOrderConfirmActivity extends FBYActivity {
    /**
     * Set only when the "selected_order" extra parses as JSON; otherwise it stays null.
     */
    public Order order;
    public AddressCellView addressCell;
    /**
     * Medium Roboto font, loaded in onCreate after the intent check and reused for each row's size
     * label and for the summary text; it stays null if onCreate returns early.
     */
    public Typeface typeface = null;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Starts the creation trace before super.onCreate so the whole setup is measured;
        // stopOnCreateTrace at the end of the method closes it.
        startOnCreateTrace(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selfservice_reprint_orderconfirm);
        this.getmToolbar().setContentInsetsRelative(DeviceUtil.dp2px(16), 0);

        // Preload some API
        ArrayList<String> iniKeys = new ArrayList<String>();
        iniKeys.add("register");
        iniKeys.add("ab");
        iniKeys.add("activity");
        iniKeys.add("preferences");
        iniKeys.add("customer");
        // Requests the five listed API keys in one batch before any intent data is read, so the
        // fetch starts even when the intent is missing.
        MultiAPIRepository.getInstance().fetchMultiData(true, false, iniKeys, null);

        // set up UI...
        Intent intent = getIntent();
        if (null == intent) {
            return;
        }

        typeface = ResourcesCompat.getFont(this, R.font.roboto_medium);

        // -1 marks a missing extra. The intent's day range is used in the summary, instead of the
        // Price shipping days, only when both minDate and maxDate differ from -1.
        int minDate = -1 ;
        int maxDate = -1;
        minDate = intent.getIntExtra("minDate", -1);
        maxDate = intent.getIntExtra("maxDate", -1);
        String orderId = intent.getStringExtra("orderid");
        String adressId = intent.getStringExtra("addressId");
        ArrayList<String> optionIds = intent.getStringArrayListExtra("optionIds");
        ArrayList<String> deliverDates = null;
        // The delivery date list comes from "deliverdates" on a 3x4 pad and from "deliverdates_s"
        // on any other device type; either list is indexed in parallel with optionIds below.
        if (DeviceUtil.checkDeviceType(PurpleRainApp.getLastInstance()) == DeviceUtil.DeviceType.PAD_3x4) {
            deliverDates = intent.getStringArrayListExtra("deliverdates");
        } else {
            deliverDates = intent.getStringArrayListExtra("deliverdates_s");
        }

        String shipMethod = intent.getStringExtra("shippingMethod");

        addressCell = (AddressCellView) findViewById(R.id.address_cell);

        // The address row is set up only when an id is given and the address book has a matching
        // address. A failed bind hides the row, and a missing address leaves its layout visibility
        // unchanged. Lookup errors are logged, not rethrown.
        if (!TextUtils.isEmpty(adressId) && addressCell != null) {
            try {
                ShippingAddress sa = Account.getAddressBook().getAddressById(adressId);
                if (addressCell != null && sa != null) {
                    addressCell.setCellMode(AddressCellView.CELLMODE.CELL_REPRINT_ORDER_CONFIRM);
                    if (!addressCell.bindAddress(sa)) {
                        addressCell.setVisibility(View.GONE);
                    } else {
                        addressCell.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                LoggerUtil.logException("exception", e);
            }
        }

        String order_string = intent.getStringExtra("selected_order");
        Order selected_order = null;
        // A malformed JSON string is logged and leaves both selected_order and the order field
        // null, which skips the reprint rows and the order date.
        if (!TextUtils.isEmpty(order_string)) {
            try {
                JSONObject order_json = new JSONObject(order_string);
                selected_order = Order.convertObject(order_json);
                order = selected_order;
            } catch (JSONException e) {
                LoggerUtil.logException("exception", e);
            }
        }

        // Keeps each reprint whose preview URL equals an option id, ignoring case, and copies in
        // the delivery date at that id's index. For example, reprints with preview URLs A and B,
        // optionIds [b] and deliverDates [d0] yield one row for B named d0. Whenever the order has
        // reprints, optionIds must be non-null and deliverDates must be at least as long. An id
        // listed twice produces two rows.
        ArrayList<Reprint> reprints_show = new ArrayList<Reprint>();
        if (selected_order != null && selected_order.reprints != null) {
            for (int i = 0; i < selected_order.reprints.size(); i++) {
                String orginalUrl = selected_order.reprints.get(i).getPreviewUrl();
                for (int j = 0; j < optionIds.size(); j++) {
                    if (orginalUrl.equalsIgnoreCase(optionIds.get(j))) {
                        Reprint one = new Reprint();
                        one.setPreviewUrl(orginalUrl);
                        one.setSizeLabel(selected_order.reprints.get(i).getSizeLabel());
                        one.setName(deliverDates.get(j));
                        one.setCopies(selected_order.reprints.get(i).getCopies());
                        reprints_show.add(one);
                    }
                }
            }
        }

        RelativeLayout purchased_header = (RelativeLayout) findViewById(R.id.purchased_header);
        if (purchased_header != null) {
            TextView textView = (TextView)purchased_header.findViewById(R.id.order_id);
            if (textView != null) {
                // Shows the localized order label in upper case, then a space, then the order id
                // from the intent.
                textView.setText(Localize.getString(R.string.strOrder).toUpperCase() + " " + orderId);
            }

            TextView textViewDate = (TextView)purchased_header.findViewById(R.id.order_date);
            if (textViewDate != null && selected_order != null) {
                textViewDate.setText(selected_order.dateOrdered);
            }
        }

        // Inflates one list item per matched reprint and appends it to purchased_list in match
        // order. Because it inflates with a null parent, the layout parameters of the item's XML
        // root are not applied.
        for (int i = 0; i < reprints_show.size(); i++) {
            Reprint reprint = reprints_show.get(i);
            LinearLayout purchased_list = (LinearLayout) findViewById(R.id.purchased_list);
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            RelativeLayout list_item_content = (RelativeLayout) inflater.inflate(R.layout.reprint_myorders_list_item, null);
            if (list_item_content != null) {
                purchased_list.addView(list_item_content);
                ProgressBar spinner = (ProgressBar) list_item_content.findViewById(R.id.loading);
                TextView mItemGene = (TextView) list_item_content.findViewById(R.id.purchased_info_gene);
                TextView mItemShippingdate = (TextView) list_item_content.findViewById(R.id.purchased_info_shipping_date);
                TextView mItemShippingWhen = (TextView) list_item_content.findViewById(R.id.purchased_info_arrive_date);
                View mSlidingMenuDivLine = list_item_content.findViewById(R.id.slidming_menu_div);

                // widen the first gap in the size label
                mItemGene.setText(reprint.getSizeLabel().replaceFirst(" ", "  "));
                mItemGene.setTypeface(typeface);
                // A copy count of 18 switches the status text from reprinting to manufacturing;
                // the same value drives isGiftOnly below.
                if (reprint.getCopies() == 18) {
                    mItemShippingdate.setText(Localize.getString(R.string.TXT_MANUFACTURING));
                }
                else {
                    mItemShippingdate.setText(Localize.getString(R.string.TXT_REPRINTING));
                }
                // reprint.getName() holds the delivery date copied in while matching option ids.
                mItemShippingWhen.setText(String.format(Localize.getString(R.string.TXT_ARRIVE_BY), reprint.getName()));
                View btnRight = list_item_content.findViewById(R.id.image_arrow);
                // INVISIBLE keeps the arrow's space so the row layout does not shift, while GONE
                // removes the divider entirely.
                btnRight.setVisibility(View.INVISIBLE);
                mSlidingMenuDivLine.setVisibility(View.GONE);
            }
        }
        TextView order_summary_shippinginfo = (TextView) findViewById(R.id.order_summary_shippinginfo);
        boolean isGiftOnly = false;
        if (order_summary_shippinginfo != null && typeface != null) {
            order_summary_shippinginfo.setTypeface(typeface);
        }
        // isGiftOnly holds only when exactly one row was matched and it has 18 copies. It replaces
        // the thank-you text and selects the gift box variants of the summary strings.
        if (reprints_show.size() == 1 && reprints_show.get(0).getCopies() == 18) {
            isGiftOnly = true;
            TextView contactTxt = (TextView) findViewById(R.id.order_confirme_thankyou);
            String giftLabel = getString(R.string.TXT_MISSING_PHOTO_BOX_INFO);
            contactTxt.setText(giftLabel);
        }
        // Summary precedence: a non-empty completion message from the intent wins, then the
        // intent's day range, then the shipping days from Price. In the last two cases, "expship"
        // compared ignoring case selects the express strings, and any other or empty method
        // selects the standard ones. For example, minDate 3, maxDate 5 and method "EXPSHIP" with
        // two rows format TXT_REPRINT_CONFIRM_INFO with 3 and 5.
        String orderCompleteMessage = intent.getStringExtra("orderComplateMessage");
        String summarySpace = "";
        if (!TextUtils.isEmpty(orderCompleteMessage)) {
            summarySpace = orderCompleteMessage;
        } else if (minDate != -1 && maxDate != -1) {
            if (!TextUtils.isEmpty(shipMethod) && shipMethod.compareToIgnoreCase("expship") == 0) {
                if (isGiftOnly) {
                    summarySpace = String.format(Localize.getString(R.string.TXT_REPRINT_GIFT_BOX_ONLY_CONFIRM_INFO), minDate, maxDate);
                } else {
                    summarySpace = String.format(Localize.getString(R.string.TXT_REPRINT_CONFIRM_INFO), minDate, maxDate);
                }
            } else {
                if (isGiftOnly) {
                    summarySpace = String.format(Localize.getString(R.string.TXT_REPRINT_GIFT_BOX_ONLY_STD_CONFIRM_INFO), minDate, maxDate);
                } else {
                    summarySpace = String.format(Localize.getString(R.string.TXT_REPRINT_STD_CONFIRM_INFO), minDate, maxDate);
                }
            }
        } else {
            // The min and max day types are paired by method, so the format string gets the lower
            // bound first and the upper bound second.
            Price.FBYShippingDayType dayType_min;
            Price.FBYShippingDayType dayType_max;
            if (!TextUtils.isEmpty(shipMethod) && shipMethod.compareToIgnoreCase("expship") == 0) {
                dayType_max = Price.FBYShippingDayType.FBYShippingDayExpMax;
                dayType_min = Price.FBYShippingDayType.FBYShippingDayExpMin;
                if (isGiftOnly) {
                    summarySpace = String.format(getResources().getString(R.string.TXT_REPRINT_GIFT_BOX_ONLY_CONFIRM_INFO), Price.getShippingDay(dayType_min), Price.getShippingDay(dayType_max));
                } else {
                    summarySpace = String.format(getResources().getString(R.string.TXT_REPRINT_CONFIRM_INFO), Price.getShippingDay(dayType_min), Price.getShippingDay(dayType_max));
                }
            } else {
                dayType_max = Price.FBYShippingDayType.FBYShippingDayStdMax;
                dayType_min = Price.FBYShippingDayType.FBYShippingDayStdMin;
                if (isGiftOnly) {
                    summarySpace = String.format(getResources().getString(R.string.TXT_REPRINT_GIFT_BOX_ONLY_STD_CONFIRM_INFO), Price.getShippingDay(dayType_min), Price.getShippingDay(dayType_max));
                } else {
                    summarySpace = String.format(getResources().getString(R.string.TXT_REPRINT_STD_CONFIRM_INFO), Price.getShippingDay(dayType_min), Price.getShippingDay(dayType_max));
                }
            }
        }
        order_summary_shippinginfo.setText(summarySpace);
        // The title is set only after every view has been filled.
        this.setTitle(Localize.getString(R.string.TXT_REPRINT_SUMMARY));
        stopOnCreateTrace();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Builds the menu with the Done label, then lets the superclass handle the menu as well.
        CommonOperationManager.CommonMenuCreation(menu, R.string.TXT_DONE, -1);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * With back ignored, the action handled in onOptionsItemSelected is the way forward from this
     * screen.
     */
    @Override
    public final void onBackPressedV2() {
        // back navigation is disabled on this screen
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.navigate_next) {
            MarketCollectTracker marketCollectTracker = MarketCollectTracker.getInstance();
            // The change reason is saved under the current cart GUID before clearCart runs, so it
            // is tied to the cart being cleared.
            marketCollectTracker.saveCartChangeReason(Cart.getInstance().cartGuid, MarketCollectTracker.MARKETCOLLECT_CARTCAHNGE_REASON.REASON_FP_SELFSERVICE_REPRINT);
            PurpleRainApp.getLastInstance().clearCart(PurpleRainApp.CLEARCARTTYPE.BacktoHome_ResetUpsell);
            // Navigation happens after the cart reset. Returning true marks the item as handled,
            // while other items fall through to the superclass.
            SelfServiceUtil.getInstance().returnToStart(SelfServiceReprintOrderConfirmActivity.this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        // The start and stop traces bracket only the superclass call.
        startOnResumeTrace();
        super.onResume();
        stopOnResumeTrace();
    }

    @Override
    public final void onStart() {
        startOnStartTrace();
        super.onStart();
        stopOnStartTrace();
    }
}
