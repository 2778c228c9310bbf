/*
 * Shows the details of one placed order. The order is fetched from the server by its id, and the
 * screen then lists its line items, totals, discounts, tax and VAT, payments and shipment-tracking
 * buttons. The static actionStart methods build the launching intent. onCreate reads the extras,
 * titles the screen from the cached list of last normal cart orders, binds views and calls
 * fetchOrder. Its success callback fills cartSummary and the activity fields, then builds rows
 * through addCartItemRow and fillItemRow and builds payment rows through createPaymentMethodView.
 * The options menu steps through that cached order list by orderIndex, and the list is cleared on
 * destroy, on "up" from the first order, or after the last order.
 */
package com.alnoro.jallator.workflow.pages.account;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatButton;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.ViewCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.alnoro.jallator.Cart;
import com.alnoro.jallator.CommonOperationManager;
import com.alnoro.jallator.FBYActivity;
import com.alnoro.jallator.SizeTypesHelper;
import com.alnoro.jallator.info.Preference;
import com.alnoro.jallator.utilities.networking.JallaTorAPI;
import com.alnoro.jallator.workflow.pages.home.StartActivity;
import com.alnoro.jallator.workflow.pages.home.WebViewActivity;
import com.alnoro.jallator.workflow.pages.shoppingcart.CartSummary;
import com.alnoro.jallator.workflow.pages.shoppingcart.CartSummaryItem;
import com.alnoro.jallator.workflow.pages.shoppingcart.ShoppingCartShippingListUtils;
import com.alnoro.jallator.workflow.pages.shoppingcart.ShoppingCartUtils;
import com.alnoro.wrenda.commonlibrary.data.BaseApplication;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.model.LiveChatParams;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.alnoro.wrenda.commonlibrary.tools.lang.StringUtil;
import com.alnoro.wrenda.commonlibrary.view.SafeToast;
import com.zalrolix.MyDealsSDKManager;
import com.zalrolix.exp.ActivityUtils;
import com.zalrolix.fpie.R;
import com.zalrolix.order.OrderSummaryViewModel;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.base.BaseSizeTypesHelper;
import com.zalrolix.utils.ChatUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;

import kotlin.collections.CollectionsKt;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fields are public and shared between onCreate, the asynchronous success callback and the menu
 * handlers. Most of them hold nothing useful until handleSuccess has run.
 */
public class OrderSummaryActivity extends FBYActivity {
   /**
    * Compared with orderIndex when "up" is pressed, so the cached cart orders are cleared only
    * when leaving from the first order in the sequence.
    */
   public static final int defaultIndex = 0;
   /**
    * Filled in place by CartSummary.setupOrderInfoViaResponse on each successful fetch and read by
    * nearly every rendering step afterwards.
    */
   public final CartSummary cartSummary = new CartSummary();
   /**
    * Filled from the response's deliveryNos array. Its size decides whether one track button or
    * several numbered buttons are shown.
    */
   public final ArrayList<String> deliveryNumbers = new ArrayList<>();
   /**
    * Cached orders from Cart.getLastNormalCartOrders. It is indexed by orderIndex for the title
    * and for "next" navigation, and it may be null.
    */
   public LinkedList<Cart.LastNormalCartOrderInfo> cartOrders;
   public String dateOrdered = "";
   /**
    * Set only from a payment whose ptype is "gw". A non-empty account swaps the payment list for
    * the wallet layout.
    */
   public float googleWalletAmount;
   public String googleWalletAccount;
   public String googleWalletDescription;
   /**
    * Raw success response, kept so the payments array can be read after the summary has been
    * parsed.
    */
   public JSONObject orderJson;
   public String orderState;
   public String deliveryNo;
   public String shipMethod = "";
   public Button trackShipmentButton;
   /**
    * Numbered track buttons already added. Its size stops a repeated success callback from adding
    * the same buttons twice.
    */
   public final ArrayList<Button> trackButtons = new ArrayList<>();
   public boolean canTrackShipment = false;
   /**
    * Item rows keyed by cart item key, kept in insertion order. A key seen again refills its
    * existing row instead of inflating a new one.
    */
   public final LinkedHashMap<String, LinearLayout> itemLayoutsByKey = new LinkedHashMap<>();
   public LinearLayout deliverButtonLayout;
   /**
    * Parsed from the response's "giftcard" string. The gift card row is shown only when this is
    * above 0.001.
    */
   public float giftcardAmount = 0.0F;
   /**
    * Stays -1 when the screen was opened without an index. Any value of 0 or more means the screen
    * is part of a multi-order confirmation sequence.
    */
   public int orderIndex = -1;
   public boolean hideTrackButton = false;
   public TextView orderIdView;
   public TextView orderDateView;
   public ProgressDialog pendingDialog;
   public ProgressDialog progressDialog;
   public RecyclerView additionalShippingList;
   public OrderSummaryViewModel viewModel;
   /**
    * Set by the item scan in handleSuccess. It selects the alternate row, payment and total
    * layouts and hides the struck-through original shipping price.
    */
   public boolean isMcrib = false;

   /**
    * Opens a single order with no orderIndex extra, so onCreate reads -1 and the next/done menu
    * items are not added. hideTrackButton suppresses every tracking button.
    */
   public static void actionStart(
           @NonNull Activity context, boolean hideTrackButton, @Nullable String id) {
      Intent intent = new Intent(context, OrderSummaryActivity.class);
      intent.putExtra("HIDE_TRACK_BTN", hideTrackButton);
      intent.putExtra("orderId", id);
      intent.addCategory(Intent.CATEGORY_DEFAULT);
      BaseApplication.startOrPendIntent(context, intent);
      ActivityUtils.overrideTransitionOpen(context, R.anim.slide_in_right, R.anim.no_animation);
   }

   /**
    * Opens one order within the cached sequence. The index is passed on so the next launch can use
    * orderIndex + 1 and the title can read "n of total".
    */
   public static void actionStart(
           @NonNull Activity context, @Nullable String id, int orderIndex) {
      Intent intent = new Intent(context, OrderSummaryActivity.class);
      intent.putExtra("orderId", id);
      intent.putExtra("orderIndex", orderIndex);
      intent.addCategory(Intent.CATEGORY_DEFAULT);
      BaseApplication.startOrPendIntent(context, intent);
      ActivityUtils.overrideTransitionOpen(context, R.anim.slide_in_right, R.anim.no_animation);
   }

   /**
    * Context name and localized title passed to the live chat screen from the chat menu item.
    */
   @Override
   public final LiveChatParams getChatParams() {
      return new LiveChatParams(
              "ViewInvoice", Localize.getString(R.string.TXT_VIEW_INVOICE));
   }

   /**
    * Order matters here. The layout must be set before bindViews, and bindViews must run before
    * any success callback touches orderIdView or orderDateView. Any exception is logged and not
    * rethrown, so stopOnCreateTrace still runs and the screen may be left partly set up.
    */
   @Override
   public final void onCreate(Bundle savedInstanceState) {
      startOnCreateTrace(savedInstanceState);
      super.onCreate(savedInstanceState);

      try {

         viewModel = new ViewModelProvider(this).get(OrderSummaryViewModel.class);
         setContentView(R.layout.activity_ordersummary);

         ActionBar actionBar = getSupportActionBar();
         if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
         }

         orderIndex = getIntent().getIntExtra("orderIndex", -1);
         String orderId = getIntent().getStringExtra("orderId");
         hideTrackButton = getIntent().getBooleanExtra("HIDE_TRACK_BTN", false);

         Cart.loadLastNormalCartOrders();
         cartOrders = Cart.getLastNormalCartOrders();
         // The title format gets the 1-based position and the count. For example, orderIndex 1
         // with three cached orders passes 2 and 3. A single cached order uses the plain
         // confirmation title, and no index keeps the title until the response supplies the order
         // date.
         if (orderIndex >= 0 && cartOrders != null && cartOrders.size() > 1) {
            String title = String.format(Localize.getString(R.string.TXT_HC_CONFIRM_TITLE), orderIndex + 1, cartOrders.size());
            setTitle(title);
         } else if (orderIndex >= 0 && cartOrders != null && cartOrders.size() == 1) {
            setTitle(Localize.getString(R.string.title_activity_orderconfirm));
         }

         bindViews();
         fetchOrder(orderId);

         // The font is applied after fetchOrder starts, so the views are styled before the
         // asynchronous response fills them.
         Typeface tf = ResourcesCompat.getFont(this, R.font.roboto_medium);
         if (tf != null) {
            orderIdView.setTypeface(tf);
            orderDateView.setTypeface(tf);
         }
      } catch (Exception e) {
         LoggerUtil.logException("exception", e);
      }
      stopOnCreateTrace();
   }

   /**
    * With an index, "next" is added while later orders remain, and "done" is added on the last
    * order of several. For example, with three orders, indices 0 and 1 get TXT_NEXT, index 2 gets
    * TXT_DONE, and a single order gets neither. cartOrders is dereferenced whenever orderIndex is
    * 0 or more.
    */
   @Override
   public final boolean onCreateOptionsMenu(Menu menu) {
      ChatUtils.INSTANCE.addLiveChatToMenu(menu);
      if (orderIndex >= 0) {
         if (orderIndex < cartOrders.size() - 1) {
            CommonOperationManager.CommonMenuCreation(
                    menu, R.string.TXT_NEXT, -1);
         } else if (cartOrders.size() > 1) {
            CommonOperationManager.CommonMenuCreation(
                    menu, R.string.TXT_DONE, -1);
         }
      }
      return super.onCreateOptionsMenu(menu);
   }

   /**
    * Clears the shared cached order list whenever this screen is destroyed, including when it is
    * replaced by the next order's screen.
    */
   @Override
   public final void onDestroy() {
      super.onDestroy();
      Cart.clearLastNormalCartOrders();
   }

   /**
    * The live chat item is matched by the literal id 10001. The navigate_next id serves both
    * moving on and finishing the sequence.
    */
   @Override
   public final boolean onOptionsItemSelected(MenuItem item) {
      if (item.getItemId() == android.R.id.home) {
         if (orderIndex == defaultIndex) {
            Cart.clearLastNormalCartOrders();
         }
         onBackPressedV2();
      } else if (item.getItemId() == 10001) {
         startLiveChatActivity(this, getChatParams());
      } else if (item.getItemId() == R.id.navigate_next) {
         // If a later order exists, a new instance is started for it. After the last order, the
         // cache is cleared and StartActivity is brought forward with FLAG_ACTIVITY_CLEAR_TOP,
         // which removes the activities above it when it is already on the back stack.
         if (orderIndex < cartOrders.size() - 1) {
            Cart.LastNormalCartOrderInfo info = cartOrders.get(orderIndex + 1);
            actionStart(this, info.summary.orderId, orderIndex + 1);
         } else {
            Cart.clearLastNormalCartOrders();

            Intent intent = new Intent(this, StartActivity.class);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            ActivityUtils.overrideTransitionOpen(this, R.anim.fade_in, R.anim.no_animation);
         }
      }
      return super.onOptionsItemSelected(item);
   }

   /**
    * Spinners are hidden again on every resume, and any failure finding them is only logged.
    */
   @Override
   public final void onResume() {
      startOnResumeTrace();
      super.onResume();

      try {
         hideWheelSpinners();
      } catch (Exception e) {
         LoggerUtil.logException("exception", e);
      }
      stopOnResumeTrace();
   }

   @Override
   public final void onStart() {
      startOnStartTrace();
      super.onStart();
      stopOnStartTrace();
   }

   /**
    * Builds one payment row. A negative amount is shown as its absolute value in red. A positive
    * or zero amount starts with a leading "-". The state checks below may then strip or re-add the
    * sign. If "amount" is missing, optDouble gives NaN and both comparisons with zero are false,
    * so the "-" branch is taken.
    */
   public final LinearLayout createPaymentMethodView(final JSONObject payment) {
      LayoutInflater vi = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      LinearLayout creditCardInfo;
      if (isMcrib) {
         creditCardInfo = (LinearLayout) vi.inflate(R.layout.layout_ordersummary_mcrib_payment_method, null);
      } else {
         creditCardInfo = (LinearLayout) vi.inflate(R.layout.layout_ordersummary_payment_method, null);
      }
      TextView tvCreditCardLast4 = creditCardInfo.findViewById(R.id.cc_number_last4);
      TextView tvCreditCardTotal = creditCardInfo.findViewById(R.id.cc_grand_total);
      float chargeAmount = (float)payment.optDouble("amount");
      String grand_total;

      if (chargeAmount < 0.0) {
         grand_total = Localize.getRegionPrice(Math.abs(chargeAmount));
         tvCreditCardLast4.setTextColor(ContextCompat.getColor(this, R.color.clrRed));
         tvCreditCardTotal.setTextColor(ContextCompat.getColor(this, R.color.clrRed));
      } else {
         grand_total = "-" + Localize.getRegionPrice(chargeAmount);
      }

      String payment_state = payment.optString("payment_state");
      String ptype = payment.optString("ptype");
      String ptypeTitle;
      // ptype is matched case-insensitively. "paypal" and "OTCH" share one title, and "cc" appends
      // "*" plus the last four digits. Any type not listed is shown as its raw value followed by a
      // colon.
      if (ptype.equalsIgnoreCase("cc")) {
         String creditCardNumber = payment.optString("cc_last4");
         ptypeTitle = Localize.getString(R.string.TXT_CREDIT_CARD) + "*" + creditCardNumber;
      } else if (ptype.equalsIgnoreCase("paypal") || ptype.equalsIgnoreCase("OTCH")) {
         ptypeTitle = Localize.getString(R.string.TXT_PAYPAL);
      } else if (ptype.equalsIgnoreCase("KlarnaAuth")) {
         ptypeTitle = Localize.getString(R.string.TXT_KLARNA_TITLE)+":";
      } else if (ptype.equalsIgnoreCase("elv")) {
         ptypeTitle = Localize.getString(R.string.title_activity_elv)+":";
      } else if (ptype.equalsIgnoreCase("cab")) {
         ptypeTitle = Localize.getString(R.string.TXT_CLICKANDBUY)+":";
      } else if (ptype.equalsIgnoreCase("applePay")) {
         ptypeTitle = Localize.getString(R.string.TXT_APPLY_PAY)+":";
      } else if (ptype.equalsIgnoreCase("androidPay")) {
         ptypeTitle = Localize.getString(R.string.Android_Pay)+":";
      } else if (ptype.equalsIgnoreCase("GPAY")) {
         ptypeTitle = Localize.getString(R.string.Google_Pay)+":";
      } else if (ptype.equalsIgnoreCase("IDEL")) {
         ptypeTitle = Localize.getString(R.string.TXT_IDEAL)+":";
      } else if (ptype.equalsIgnoreCase("BNCT")) {
         ptypeTitle = Localize.getString(R.string.TXT_BANCONTACT)+":";
      } else if (ptype.equalsIgnoreCase("P24")) {
         ptypeTitle = Localize.getString(R.string.TXT_P24);
      } else if (ptype.equalsIgnoreCase("KPNS")) {
         ptypeTitle = Localize.getString(R.string.TXT_SOFORT);
      } else if (ptype.equalsIgnoreCase("MyBank")) {
         ptypeTitle = Localize.getString(R.string.TXT_MY_BANK);
      } else if (ptype.equalsIgnoreCase("BLIK")) {
         ptypeTitle = Localize.getString(R.string.TXT_BLIK);
      }
      else {
         ptypeTitle = ptype+":";
      }

      // The status line is appended on a new line. States "2", "7" and positive "1" remove every
      // "-" from the total. Negative "1" prepends "-". For example, amount 12.5 with state "1"
      // becomes "-12.5" and then shows without the sign and with PAYMENT_SUCCESSFUL. Amount -5
      // with state "1" shows 5 in red, gets "-" prepended, and shows REFUND_SUCCESSFUL. Amount 0
      // with state "1" matches no branch and keeps its "-".
      if (payment_state.equals("2")) {
         ptypeTitle = ptypeTitle + "\n" + this.getResources().getString(R.string.PENDING_SETTLEMENT);
         grand_total = grand_total.replace("-","");
      } else if (payment_state.equals("7")) {
         ptypeTitle = ptypeTitle + "\n" + this.getResources().getString(R.string.TRANSACTION_VOIDED);
         grand_total = grand_total.replace("-","");
         tvCreditCardLast4.setTextColor(ContextCompat.getColor(this, R.color.gray_colors_light_border));
         tvCreditCardTotal.setTextColor(ContextCompat.getColor(this, R.color.gray_colors_light_border));
      } else if (payment_state.equals("1") && chargeAmount > 0) {
         ptypeTitle = ptypeTitle + "\n" + this.getResources().getString(R.string.PAYMENT_SUCCESSFUL);
         grand_total = grand_total.replace("-","");
      } else if (payment_state.equals("1") && chargeAmount < 0) {
         ptypeTitle = ptypeTitle + "\n" + this.getResources().getString(R.string.REFUND_SUCCESSFUL);
         grand_total = "-" + grand_total;
      }

      // A state "7" total gets both a strikethrough and a gray span over its full length, so the
      // amount reads as void.
      if (payment_state.equals("7")) {
         SpannableString spannableStringTotal = new SpannableString(grand_total);
         spannableStringTotal.setSpan(new StrikethroughSpan(),
                 0, grand_total.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
         spannableStringTotal.setSpan(
                 new ForegroundColorSpan(ContextCompat.getColor(this, R.color.gray_colors_light_border)),
                 0, grand_total.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
         tvCreditCardTotal.setText(spannableStringTotal);
      } else {
         tvCreditCardTotal.setText(grand_total);
      }

      tvCreditCardLast4.setText(ptypeTitle);

      return creditCardInfo;
   }

   /**
    * Status text replaces the amount, and a pending return takes precedence over cancellation. The
    * inflated row is given the items area as parent only for layout params, with attachToRoot
    * false, and is added explicitly so it can be stored in itemLayoutsByKey. size is shown only in
    * the isMcrib layout.
    */
   public final void addCartItemRow(int count, String keyString, String title, String size, String price, String amont, CartSummaryItem cartItem) {
      String finalAmout = amont;
      if (cartItem.isReturnPending) {
         finalAmout = getString(R.string.Return_Pending);
      } else if (cartItem.is_cancelled) {
         finalAmout = getString(R.string.TXT_CANCELLED);
      }

      if (itemLayoutsByKey.containsKey(keyString)) {
         LinearLayout item = itemLayoutsByKey.get(keyString);
         if (item != null) {
            fillItemRow(item, count, title, price, finalAmout, cartItem);
         }

      } else {
         LinearLayout cartItemsArea = findViewById(R.id.cart_items_detail);
         LayoutInflater vi = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         LinearLayout item;
         if (isMcrib) {
            item = (LinearLayout) vi.inflate(R.layout.layout_order_confirm_mcrib_product_item, cartItemsArea, false);
            ((TextView) item.findViewById(R.id.lblCommonSize)).setText(size);
         } else {
            item = (LinearLayout) vi.inflate(R.layout.common_cart_item_linearlayout, cartItemsArea, false);
         }
         cartItemsArea.addView(item);
         fillItemRow(item, count, title, price, finalAmout, cartItem);
         itemLayoutsByKey.put(keyString, item);
      }
   }

   /**
    * The track and save-invoice buttons share one click handler class, told apart by 0 and 1. For
    * Spanish text, the order id and date are shrunk to 14sp.
    */
   public final void bindViews() {
      orderIdView = findViewById(R.id.lblOrderID);
      orderDateView = findViewById(R.id.lblOrderDate);
      deliverButtonLayout = findViewById(R.id.deliver_bt_linearlayout);
      trackShipmentButton = findViewById(R.id.track_shipment_btn);
      additionalShippingList = findViewById(R.id.rv_additional_shipping);

      trackShipmentButton.setOnClickListener(new OrderSummaryClickHandler(OrderSummaryActivity.this, 0));
      findViewById(R.id.save_invoice).setOnClickListener(new OrderSummaryClickHandler(OrderSummaryActivity.this, 1));

      if (Localize.isLaunguageES()) {
         orderIdView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
         orderDateView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
      }

   }

   /**
    * INVISIBLE rather than GONE keeps the space the spinners occupied, so the total rows do not
    * shift. Called both on resume and at the end of a successful fetch.
    */
   public final void hideWheelSpinners() {
      findViewById(R.id.wheelShipping).setVisibility(View.INVISIBLE);
      findViewById(R.id.wheelTax).setVisibility(View.INVISIBLE);
      findViewById(R.id.wheelDiscounttotal).setVisibility(View.INVISIBLE);
      findViewById(R.id.wheelCreditstotal).setVisibility(View.INVISIBLE);
      findViewById(R.id.wheelGrandtotal).setVisibility(View.INVISIBLE);
   }

   /**
    * One progress dialog is reused if present. Both callbacks dismiss it and set it to null, so
    * the next call creates a fresh one. The request sends the order id plus the session key when
    * one exists, to the method named by the order URL's query map.
    */
   public final void fetchOrder(String orderID) {
      if (this.progressDialog == null) {
         this.progressDialog = new ProgressDialog(this);
      }

      this.progressDialog.setTitle(R.string.TXT_PAYMENT_PROCESSING);
      this.progressDialog.setMessage(Localize.getString(R.string.TXT_GETTING_HISTORY_MSG));
      this.progressDialog.show();
      JallaTorAPI.APICallBack callback = new JallaTorAPI.APICallBack() {
         @Override
         public void handleError(JSONObject err) {
            // The dialog is touched only while the activity is not finishing. The error message is
            // shown in a toast even when it is.
            if (!isFinishing()) {
               try {
                  progressDialog.dismiss();
                  progressDialog = null;
               } catch (Exception exp) {
                  LoggerUtil.logException("exception", exp);
               }
            }
            SafeToast.makeText(OrderSummaryActivity.this, err.optString("message"), Toast.LENGTH_SHORT).show();
         }

         @Override
         public void handleSuccess(JSONObject extraInfo) {
            // Local aliases of the shared fields used throughout this callback.
            ArrayList deliveryNumbers = OrderSummaryActivity.this.deliveryNumbers;
            CartSummary cartSummary = OrderSummaryActivity.this.cartSummary;
            if (!isFinishing()) {
               try {
                  progressDialog.dismiss();
                  progressDialog = null;
               } catch (Exception exp) {
                  LoggerUtil.logException("exception", exp);
               }
            }

            // Becomes false once deliveryNos holds any entry. It lets an order with several
            // deliveries count as trackable even without a single deliveryNo.
            boolean allFree = true;
            orderJson = extraInfo;
            CartSummary.setupOrderInfoViaResponse(extraInfo, cartSummary);

            // Everything in this block shares one catch. For example, a non-numeric "giftcard" or
            // a missing "orderState" makes the code skip the rest of the block, leaving fields
            // such as dateOrdered at their previous values.
            try {
               String giftcardstring;

               if (extraInfo.has("giftcard")) {
                  giftcardstring = extraInfo.getString("giftcard");
                  if (giftcardstring != null && !giftcardstring.isEmpty()) {
                     OrderSummaryActivity.this.giftcardAmount = Float.valueOf(giftcardstring);
                  }
               }

               OrderSummaryActivity.this.orderState = extraInfo.getString("orderState");
               // A single deliveryNo takes priority, and the array is read only when deliveryNo is
               // null or absent. A one-element array also sets deliveryNo, which is what the
               // single track button relies on.
               if (!extraInfo.isNull("deliveryNo")) {
                  OrderSummaryActivity.this.deliveryNo = extraInfo.getString("deliveryNo");
               } else if (!extraInfo.isNull("deliveryNos")) {
                  JSONArray delNos = extraInfo.getJSONArray("deliveryNos");
                  for(int i = 0; i < delNos.length(); ++i) {
                     deliveryNumbers.add(delNos.getString(i));
                  }

                  if (delNos.length() == 1) {
                     OrderSummaryActivity.this.deliveryNo = delNos.getString(0);
                  }

                  if (delNos.length() > 0) {
                     allFree = false;
                  }
               }

               // Requires "Shipped" in the state and either a non-empty deliveryNo or a non-empty
               // deliveryNos. For example, "Shipped" with deliveryNos ["A","B"] and no deliveryNo
               // gives true, and any state without "Shipped" gives false.
               OrderSummaryActivity.this.canTrackShipment = OrderSummaryActivity.this.orderState.contains("Shipped") && (OrderSummaryActivity.this.deliveryNo != null && !OrderSummaryActivity.this.deliveryNo.isEmpty() || !allFree);
               if (!extraInfo.isNull("shipMethod")) {
                  OrderSummaryActivity.this.shipMethod = extraInfo.getString("shipMethod") + ":";
               }

               OrderSummaryActivity.this.dateOrdered = extraInfo.getString("date_ordered");
            } catch (Exception exp) {
               LoggerUtil.logException("exception", exp);
            }

            ArrayList trackButtons = OrderSummaryActivity.this.trackButtons;
            // Outside the multi-order sequence, the order date becomes the screen title.
            if (orderIndex < 0 || cartOrders == null || cartOrders.isEmpty()) {
               setTitle(dateOrdered);
            }
            orderIdView.setText("#" + cartSummary.orderId);
            orderDateView.setText(dateOrdered);

            if (cartSummary.items_map != null && !cartSummary.items_map.isEmpty()) {
               Collection<CartSummaryItem> items = cartSummary.items_map.values();

               // The scan stops at the first item that matches one of three rules. Note that the
               // productTypeId rule breaks the loop even when item_size is empty, leaving isMcrib
               // false for the remaining items.
               for (CartSummaryItem testItem : items) {
                  if ("mc".equals(testItem.upsellWorkflow) && "pcu".equals(testItem.upsellSource) && !TextUtils.isEmpty(testItem.item_size)) {
                     isMcrib = true;
                     break;
                  }

                  if (!TextUtils.isEmpty(cartSummary.from) && (!TextUtils.isEmpty(testItem.item_size) || !TextUtils.isEmpty(testItem.item_depth))) {
                     String from = cartSummary.from;
                     if ("mccanvas".equals(from) || TextUtils.equals("mcmagnet", from)) {
                        isMcrib = true;
                        break;
                     }
                  }

                  if ((52 == testItem.productTypeId || 2 == testItem.productTypeId)) {
                     isMcrib = !TextUtils.isEmpty(testItem.item_size);
                     break;
                  }
               }
            }

            ViewGroup totalContainer = findViewById(R.id.container_total);
            // For isMcrib, the title swaps and the total area is replaced by the alternate layout.
            // The subtotal and shipping views are looked up through totalContainer afterwards so
            // that they resolve inside whichever layout is present.
            if (isMcrib) {
               findViewById(R.id.common_order_title).setVisibility(View.GONE);
               findViewById(R.id.mcrib_order_title).setVisibility(View.VISIBLE);
               totalContainer.removeAllViews();
               LayoutInflater inflater = LayoutInflater.from(OrderSummaryActivity.this);
               totalContainer.addView(inflater.inflate(R.layout.mcrib_order_summary_total, null, false));
            }

            // Tax is hidden by default and shown later only for the US with a non-zero tax.
            LinearLayout taxInfo = findViewById(R.id.lblTaxLinearLayout);
            taxInfo.setVisibility(View.GONE);
            TextView taxAmount = findViewById(R.id.lblTax);
            ArrayList sizeTypeList = SizeTypesHelper.sharedController().getSizeTypes();

            if (cartSummary.items_map != null && !cartSummary.items_map.isEmpty()) {
               Iterator itemIterator = cartSummary.items_map.keySet().iterator();

               while(itemIterator.hasNext()) {
                  String keyString = (String)itemIterator.next();
                  CartSummaryItem cartItem = cartSummary.items_map.get(keyString);
                  // Keys matched by a size type, through PaymentOrSizeFunction built with the key
                  // and 1, are shown only if the item exists with a positive count and its main
                  // key resolves to a size type. Other keys always get a row.
                  if (sizeTypeList.stream().anyMatch(type -> Boolean.TRUE.equals(new PaymentOrSizeFunction(keyString, 1).invoke(type)))) {
                     if (cartItem != null && cartItem.item_count > 0) {
                        String title = "";
                        String size = "";
                        String finalPrice = "";
                        String finalAmout = "";
                        size = cartItem.item_size;
                        BaseSizeTypesHelper.SizeTypeDescription sizeType = SizeTypesHelper.sharedController().findSizeType(cartItem.item_size_mainkey);
                        if (sizeType != null) {
                           title = sizeType.multilineLabel;
                           // A key equal to the size type's promo code, or "Free3.5x4", is shown
                           // as FREE for both price and amount. Otherwise any value at or below
                           // 0.001 is shown as FREE, so 0.0005 shows FREE and 1.99 is formatted.
                           if (!TextUtils.equals(keyString, sizeType.promoCode) && !TextUtils.equals(keyString, "Free3.5x4")) {
                              if (cartItem.item_price_org <= 0.001F) {
                                 finalPrice = getResources().getString(R.string.strFREE);
                              } else {
                                 finalPrice = Localize.getRegionPrice_EffectiveInteger(cartItem.item_price_org);
                              }

                              if (cartItem.item_amout_org <= 0.001F) {
                                 finalAmout = getResources().getString(R.string.strFREE);
                              } else {
                                 finalAmout = Localize.getRegionPrice_EffectiveInteger(cartItem.item_amout_org);
                              }
                           } else {
                              finalPrice = getResources().getString(R.string.strFREE);
                              finalAmout = getResources().getString(R.string.strFREE);
                           }

                           addCartItemRow(cartItem.item_count, keyString, title, size, finalPrice, finalAmout, cartItem);
                        }
                     }
                  } else {
                     String title = "";
                     String size = "";
                     // Title lookup for other items. Non-backprinting items use the caption, or
                     // failing that the product factory's size name, or failing that the raw main
                     // key. "PrQuantity" keys then prefer a size type's label. Backprinting items
                     // always use the caption.
                     if (!cartItem.item_size_mainkey.startsWith("backprinting")) {
                        if (TextUtils.isEmpty(cartItem.item_caption)) {
                           MyDealsSDKManager.getInstance();
                           title = MDProductFactory.getInstance().getSizeName(cartItem.item_size_mainkey);
                           if (TextUtils.isEmpty(title)) {
                              title = cartItem.item_size_mainkey;
                           }
                        } else {
                           title = cartItem.item_caption;
                        }
                        if (keyString.startsWith("PrQuantity")) {
                           BaseSizeTypesHelper.SizeTypeDescription sizeType = SizeTypesHelper.sharedController().findSizeType(cartItem.item_size_mainkey);
                           if (sizeType != null) {
                              title = sizeType.multilineLabel;
                           }
                        }
                     } else {
                        title = cartItem.item_caption;
                     }
                     String finalPrice = "";
                     String finalAmout = "";
                     size = cartItem.item_size;
                     if (cartItem.item_price_org <= 0.001F) {
                        finalPrice = getResources().getString(R.string.strFREE);
                     } else {
                        finalPrice = Localize.getRegionPrice_EffectiveInteger(cartItem.item_price_org);
                     }

                     if (cartItem.item_amout_org <= 0.001F) {
                        finalAmout = getResources().getString(R.string.strFREE);
                     } else {
                        finalAmout = Localize.getRegionPrice_EffectiveInteger(cartItem.item_amout_org);
                     }

                     addCartItemRow(cartItem.item_count, keyString, title, size, finalPrice, finalAmout, cartItem);
                  }
               }
            }

            TextView subtotal = totalContainer.findViewById(R.id.lblSubtotal);
            TextView shipping = totalContainer.findViewById(R.id.lblShipping);
            TextView shipping_org = totalContainer.findViewById(R.id.lblShippingOrg);
            TextView tvManuFactureTitle = findViewById(R.id.tv_manufacture_title);
            TextView tvManuFacturePrice = findViewById(R.id.tv_manufacture_price);

            // An all-cancelled order shows the real subtotal even when it is zero. Otherwise
            // anything at or below 0.0001 shows as red FREE. Shipping follows the same rule.
            if (cartSummary.subtotalOrg > 0.0001F || cartSummary.is_all_cancelled) {
               subtotal.setText(Localize.getRegionPrice(cartSummary.subtotalOrg));
               subtotal.setTextColor(ContextCompat.getColor(OrderSummaryActivity.this, android.R.color.tertiary_text_light));
            } else {
               subtotal.setText(R.string.free);
               subtotal.setTextColor(ContextCompat.getColor(OrderSummaryActivity.this, R.color.clrRed));
            }

            if (cartSummary.shipping > 0.0001F || cartSummary.is_all_cancelled) {
               shipping.setText(Localize.getRegionPrice(cartSummary.shipping));
               shipping.setTextColor(ContextCompat.getColor(OrderSummaryActivity.this, android.R.color.tertiary_text_light));
            } else {
               shipping.setText(R.string.free);
               shipping.setTextColor(ContextCompat.getColor(OrderSummaryActivity.this, R.color.clrRed));
            }

            if (isMcrib) {
               shipping_org.setVisibility(View.GONE);
            } else {
               // The struck-through original shipping appears only when shipping was reduced by at
               // least 0.001 and the two formatted prices differ. For example, shipping 0 with
               // shippingOrg 4.99 shows FREE next to a struck-through 4.99. Equal formatted text
               // hides the view and keeps its space.
               if (!cartSummary.is_all_cancelled && cartSummary.shippingOrg - cartSummary.shipping >= 0.001F) {
                  shipping_org.setVisibility(View.VISIBLE);
                  if (shipping.getText().toString().compareTo(Localize.getRegionPrice(cartSummary.shippingOrg)) == 0) {
                     shipping_org.setVisibility(View.INVISIBLE);
                  } else {
                     shipping_org.setText(Localize.getRegionPrice(cartSummary.shippingOrg));
                     shipping_org.setPaintFlags(shipping_org.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                  }
               } else {
                  shipping_org.setVisibility(View.INVISIBLE);
               }
            }

            // The manufacture row exists only in some layouts. It is hidden when there is no name,
            // and a trailing colon is added when the name lacks one.
            if (tvManuFactureTitle != null) {
               if (TextUtils.isEmpty(cartSummary.manufactureName)) {
                  ((View)tvManuFactureTitle.getParent()).setVisibility(View.GONE);
               } else {
                  ((View)tvManuFactureTitle.getParent()).setVisibility(View.VISIBLE);
                  if (cartSummary.manufactureName != null && !cartSummary.manufactureName.endsWith(":")) {
                     tvManuFactureTitle.setText(cartSummary.manufactureName + ":");
                  } else {
                     tvManuFactureTitle.setText(cartSummary.manufactureName);
                  }

                  // A price that parses above 0.001 is formatted. A non-"0" string that parses at
                  // or below that is shown raw. The exact string "0" is formatted as a zero price.
                  if (!TextUtils.isEmpty(cartSummary.manufacturePrice)) {
                     float price = StringUtil.stringToFloat(cartSummary.manufacturePrice);
                     if ((double)price > 0.001) {
                        tvManuFacturePrice.setText(Localize.getRegionPrice(price));
                     } else if (!cartSummary.manufacturePrice.equals("0")) {
                        tvManuFacturePrice.setText(cartSummary.manufacturePrice);
                     } else {
                        tvManuFacturePrice.setText(Localize.getRegionPrice(price));
                     }
                  } else {
                     tvManuFacturePrice.setText(cartSummary.manufacturePrice);
                  }
               }
            }

            if (Localize.isUS()) {
               if (0 == Float.compare(cartSummary.tax, 0.0F)) {
                  taxInfo.setVisibility(View.GONE);
               } else {
                  taxInfo.setVisibility(View.VISIBLE);
                  taxAmount.setText(Localize.getRegionPrice(cartSummary.tax));
               }
            }

            ViewGroup additionalTax = findViewById(R.id.lbl_add_tax);
            ShoppingCartUtils.updateAddTax(additionalTax, cartSummary.additionalTaxName, cartSummary.additionalTax);

            // The discount and credit rows appear only when the original grand total exceeds the
            // final one by at least 0.001. Even then, each row is hidden when its own value is
            // below 0.001.
            if (cartSummary.grandtotolOrg - cartSummary.grandtotal < 0.001F) {
               findViewById(R.id.layout_discount).setVisibility(View.GONE);
               findViewById(R.id.layout_credits).setVisibility(View.GONE);
            } else {
               float discount = CartSummary.getDiscount(cartSummary);
               if (discount < 0.001F) {
                  findViewById(R.id.layout_discount).setVisibility(View.GONE);
               } else {
                  findViewById(R.id.layout_discount).setVisibility(View.VISIBLE);
                  ((TextView)findViewById(R.id.lblDiscounttotal)).setText("-" + Localize.getRegionPrice(discount));
               }

               float stored_credits_discount = cartSummary.stored_credits_discount;
               if (stored_credits_discount < 0.001F) {
                  findViewById(R.id.layout_credits).setVisibility(View.GONE);
               } else {
                  findViewById(R.id.layout_credits).setVisibility(View.VISIBLE);
                  ((TextView)findViewById(R.id.lblCreditstotal)).setText("-" + Localize.getRegionPrice(stored_credits_discount));
               }
            }

            ((TextView)findViewById(R.id.lblGrandtotal)).setText(Localize.getRegionPrice(cartSummary.grandtotal));
            ConstraintLayout clVat = findViewById(R.id.cl_vat);
            // VAT is shown only for a positive fee. A non-empty description replaces the label and
            // hides the rate, and otherwise the rate is shown in parentheses.
            if (cartSummary.vatFee > 0.0f) {
               clVat.setVisibility(View.VISIBLE);
               TextView tvVatRate = clVat.findViewById(R.id.tv_vat_rate);
               if (!TextUtils.isEmpty(cartSummary.vatDesc)) {
                  TextView tvVatLabel = clVat.findViewById(R.id.tv_vat_label);
                  tvVatLabel.setText(cartSummary.vatDesc);
                  tvVatRate.setVisibility(View.INVISIBLE);
               } else {
                  tvVatRate.setVisibility(View.VISIBLE);
                  tvVatRate.setText("(" + cartSummary.vatRate + ")");
               }
               TextView tvVatNumber = clVat.findViewById(R.id.tv_vat_number);
               tvVatNumber.setText(cartSummary.vatNumber);
               TextView tvVateFee = clVat.findViewById(R.id.tv_vat_fee);
               tvVateFee.setText(Localize.getRegionPrice(cartSummary.vatFee));
            } else {
               clVat.setVisibility(View.GONE);
            }

            if ((double)OrderSummaryActivity.this.giftcardAmount > 0.001D) {
               findViewById(R.id.order_summary_giftcard).setVisibility(View.VISIBLE);
               String grandTotal = "- " + Localize.getRegionPrice_EffectiveInteger(OrderSummaryActivity.this.giftcardAmount);
               TextView tvgiftcard = findViewById(R.id.cc_giftcard);
               tvgiftcard.setText(grandTotal);
            } else {
               findViewById(R.id.order_summary_giftcard).setVisibility(View.GONE);
            }

            // Old payment rows are removed first. "gw" payments only fill the wallet fields and
            // "voucher" payments are skipped. Each entry has its own try, so one malformed payment
            // does not stop the others from being added.
            LinearLayout layoutPaymentMethod = findViewById(R.id.payment_method_layout);
            layoutPaymentMethod.removeAllViews();
            if (OrderSummaryActivity.this.orderJson != null) {
               JSONArray payments = OrderSummaryActivity.this.orderJson.optJSONArray("payments");
               if (payments != null) {
                  for (int index = 0; index < payments.length(); index++) {
                     try {
                        JSONObject paymentJson = payments.getJSONObject(index);
                        String ptype = paymentJson.optString("ptype");
                        if (ptype.equalsIgnoreCase("gw") || ptype.equalsIgnoreCase("voucher")) {
                           if (ptype.equalsIgnoreCase("gw")) {
                              googleWalletAccount = paymentJson.optString("google_wallet_account");
                              googleWalletDescription = paymentJson.optString("google_wallet_description");
                              googleWalletAmount = (float)paymentJson.optDouble("amount");
                           }

                        } else {
                           LinearLayout paymentView = createPaymentMethodView(paymentJson);
                           layoutPaymentMethod.addView(paymentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                   ViewGroup.LayoutParams.WRAP_CONTENT));
                        }
                     } catch (Exception e) {
                        LoggerUtil.logException("exception", e);
                     }
                  }
               }
            }

            View walletLayout = findViewById(R.id.google_wallet_layout);
            // A non-empty wallet account hides the whole payment list in favor of the wallet
            // layout, which shows the lowercased account, the description and the amount with a "-
            // " prefix.
            if (googleWalletAccount != null && !googleWalletAccount.isEmpty()) {
               layoutPaymentMethod.setVisibility(View.GONE);
               walletLayout.setVisibility(View.VISIBLE);
               String username = googleWalletAccount.toLowerCase();
               ((TextView) findViewById(R.id.text_username)).setText(username);
               String description = googleWalletDescription;

               ((TextView) findViewById(R.id.text_payment_descriptions)).setText(description);
               String grandTotalWallet = "- " + Localize.getRegionPrice(googleWalletAmount);
               ((TextView) findViewById(R.id.cc_grand_total_wallet)).setText(grandTotalWallet);
            } else {
               layoutPaymentMethod.setVisibility(View.VISIBLE);
               walletLayout.setVisibility(View.GONE);
            }

            // The summary's shipping name wins. The response's shipMethod, which already ends in
            // ":", is the fallback.
            String shippingName = TextUtils.isEmpty(cartSummary.shoppingCartShipping.shippingName) ? shipMethod : cartSummary.shoppingCartShipping.shippingName;
            ((TextView) findViewById(R.id.shipping_method_title)).setText(shippingName);

            TextView promoCodeInfo = findViewById(R.id.ordersummary_promocode_info);
            if (!TextUtils.isEmpty(cartSummary.promo) && promoCodeInfo != null) {
               promoCodeInfo.setVisibility(View.VISIBLE);
               String text = String.format(OrderSummaryActivity.this.getResources().getString(R.string.payment_promocode_info), cartSummary.promo);
               promoCodeInfo.setText(text);
            } else if (promoCodeInfo != null) {
               promoCodeInfo.setVisibility(View.INVISIBLE);
            }

            // With more than one delivery, the single button is hidden and numbered buttons are
            // added with 10dp side margins and a top margin of one and a half times that. For
            // example, 30px padding gives a 45px top margin. Each button stores its delivery
            // number as a tag, and the click listener reads it back to build the tracking URL. A
            // single delivery shows the bound track button instead.
            if (canTrackShipment && trackShipmentButton != null && !hideTrackButton) {
               int deliveryCount = deliveryNumbers.size();
               deliverButtonLayout.setVisibility(View.VISIBLE);
               if (deliveryCount > 1) {
                  trackShipmentButton.setVisibility(View.GONE);
                  int padding = DeviceUtil.dp2px(10.0F);
                  LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                  param.leftMargin = param.rightMargin = padding;
                  param.topMargin = padding + padding / 2;
                  param.gravity = Gravity.CENTER_HORIZONTAL;

                  for (int index = 0; index < deliveryCount; ++index) {
                     int n = index + 1;
                     // Only indices beyond the buttons already created get a new button, so a
                     // repeated success callback does not duplicate them.
                     if (n > trackButtons.size()) {
                        Button newDeliverBt = new AppCompatButton(OrderSummaryActivity.this, null);
                        newDeliverBt.setLayoutParams(param);
                        newDeliverBt.setTextColor(Color.WHITE);
                        newDeliverBt.setPadding(padding, 0, padding, 0);
                        newDeliverBt.setText(Localize.getString(R.string.TXT_TRACK_PACKAGE) + " " + n);
                        ViewCompat.setBackgroundTintList(newDeliverBt, ContextCompat.getColorStateList(OrderSummaryActivity.this, R.color.btn_default_holo_light_color));
                        deliverButtonLayout.addView(newDeliverBt);
                        newDeliverBt.setTag(deliveryNumbers.get(index));
                        newDeliverBt.setOnClickListener(v -> {
                           String deliveryNo = (String) v.getTag();
                           WebViewActivity.actionStart(OrderSummaryActivity.this, Preference.getTrackShipmentUrl(deliveryNo, OrderSummaryActivity.this.cartSummary.orderId),
                                   Localize.getString(R.string.TXT_TRACK_SHIPMENT), false);
                        });
                        trackButtons.add(newDeliverBt);
                     }
                  }
               } else {
                  trackShipmentButton.setVisibility(View.VISIBLE);
               }
            }

            // The discount title is replaced only when both a positive sale value and a title are
            // present.
            if (cartSummary.sale_8x10_discount_value > 0.0F && !TextUtils.isEmpty(cartSummary.sale_8x10_discount_title)) {
               TextView checkOutTitleText = findViewById(R.id.titleDiscount);
               if (checkOutTitleText != null) {
                  checkOutTitleText.setText(cartSummary.sale_8x10_discount_title);
               }
            }

            // The additional shipping list is bound last, and the spinners are hidden once all
            // values are in place.
            ShoppingCartShippingListUtils.bindData(additionalShippingList, cartSummary.shippingList, findViewById(R.id.ll_shipping_container), null, 1);
            OrderSummaryActivity.this.hideWheelSpinners();
         }
      };
      JallaTorAPI.getsInstance();
      HashMap<String, String> methodNameQueryMap = JallaTorAPI.getMethodNameQueryMap(Preference.urlOrder());
      HashMap<String, String> params = new HashMap<>();
      JallaTorAPI.addSessionKeyIfHave(params);
      params.put("orderID", orderID);
      JallaTorAPI.postRequest2(methodNameQueryMap, params, callback);
   }

   /**
    * Fills one row's views, each only if present in that layout. A free-type item always shows
    * FREE as its price. A title with newlines becomes one line, and one longer than 15 characters
    * may wrap to two lines.
    */
   public final void fillItemRow(LinearLayout item, int count, String title, String price, String amount, CartSummaryItem cartItem) {
      if (item != null) {
         if (cartItem.item_free_type) {
            price = this.getResources().getString(R.string.strFREE);
         }

         TextView commonCount = item.findViewById(R.id.lbCommonCount);
         if (commonCount != null) {
            commonCount.setText(String.valueOf(count));
         }

         TextView lblCommonSizeTitle = item.findViewById(R.id.lblCommonSizeTitle);
         if (lblCommonSizeTitle != null) {
            title = title.replace("\n", " ");
            if (title.length() > 15) {
               lblCommonSizeTitle.setMaxLines(2);
            }

            lblCommonSizeTitle.setText(title);
         }

         TextView lblCommonPrice = item.findViewById(R.id.lblCommonPrice);
         if (lblCommonPrice != null) {
            lblCommonPrice.setText(price);
            if (price.compareToIgnoreCase(this.getResources().getString(R.string.strFREE)) == 0) {
               lblCommonPrice.setTextColor(this.getResources().getColor(R.color.clrRed));
            }
         }

         TextView lblCommonAmount = item.findViewById(R.id.lblCommonAmount);
         if (lblCommonAmount != null) {
            lblCommonAmount.setText(amount);
            // FREE, Return_Pending and TXT_CANCELLED amounts are colored red, compared without
            // regard to case.
            if (this.getString(R.string.strFREE).equalsIgnoreCase(amount) || this.getString(R.string.Return_Pending).equalsIgnoreCase(amount) || this.getString(R.string.TXT_CANCELLED).equalsIgnoreCase(amount)) {
               lblCommonAmount.setTextColor(this.getResources().getColor(R.color.clrRed));
            }

            // The item status can override the amount set above. NON_FREE_PART shows
            // amount_origin, as red FREE at or below 0.001 and otherwise as a gray price.
            // NON_FREE_REFUND shows Returned if shipped, else Cancelled, in red. Any status other
            // than FREE_PART with a non-empty state_display shows that text in red.
            if (cartItem.getStatus() == CartSummaryItem.ItemStatus.NON_FREE_PART) {
               boolean item_free_type = cartItem.amount_origin <= 0.001F;
               int adjustedLayoutHeight = item_free_type ? this.getResources().getColor(R.color.clrRed) : this.getResources().getColor(R.color.shopping_cart_gray_text);
               String text_price = item_free_type ? this.getResources().getString(R.string.strFREE) : Localize.getRegionPrice_EffectiveInteger(cartItem.amount_origin);
               lblCommonAmount.setText(text_price);
               lblCommonAmount.setTextColor(adjustedLayoutHeight);
            } else if (cartItem.getStatus() == CartSummaryItem.ItemStatus.NON_FREE_REFUND) {
               if (cartItem.is_shipped) {
                  lblCommonAmount.setText(this.getResources().getString(R.string.TXT_RETURNED));
               } else {
                  lblCommonAmount.setText(this.getString(R.string.TXT_CANCELLED));
               }

               lblCommonAmount.setTextColor(this.getResources().getColor(R.color.clrRed));
            } else if (cartItem.getStatus() != CartSummaryItem.ItemStatus.FREE_PART && !TextUtils.isEmpty(cartItem.state_display)) {
               lblCommonAmount.setText(cartItem.state_display);
               lblCommonAmount.setTextColor(this.getResources().getColor(R.color.clrRed));
            }
         }

      }
   }
}
