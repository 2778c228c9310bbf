/*
 * Robolectric tests for the account and order screens: each test opens an activity through the
 * base class's open helper, using an intent built the way the test's comments say the program
 * builds it, then checks views, dialogs or the next intent that the screen starts. Some tests
 * first fill shared singletons, such as the address repository or Cart's list of last orders, and
 * this must happen before open, because the screens read that state while starting. The signOut
 * method runs after every test so that a login made by one test does not reach the next.
 */
package com.alnoro.jallator.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.alnoro.jallator.Cart;
import com.alnoro.jallator.info.Account;
import com.alnoro.jallator.start.JobTest;
import com.alnoro.jallator.workflow.pages.account.FBYForgetPasswordViewController;
import com.alnoro.jallator.workflow.pages.account.ItemPickerActivity;
import com.alnoro.jallator.workflow.pages.account.MyOrderDetailActivity;
import com.alnoro.jallator.workflow.pages.account.OrderHistoryActivity;
import com.alnoro.jallator.workflow.pages.account.OrderSummaryActivity;
import com.alnoro.jallator.workflow.pages.home.FeedbackMailActivity;
import com.alnoro.jallator.workflow.pages.shippingaddress.SelfServiceReviewAddressActivity;
import com.alnoro.jallator.workflow.pages.shoppingcart.CartSummary;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.jallator.shippingaddress.view.ShippingAddressRepository;
import com.zalrolix.fpie.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import io.reactivex.rxjava3.internal.observers.CallbackCompletableObserver;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrdersJobTest extends JobTest {

    /**
     * JUnit runs this after every test, even one that failed, so Account's signed-in user is
     * cleared each time.
     */
    @After
    public void signOut() {
        Account.logoutByDeleteUser();
    }

    /**
     * The email text has no '@'; tapping reset must raise an alert that carries the
     * unable-sign-in-email message.
     */
    @Test
    public void forgetPasswordRefusesAMalformedEmail() {
        // Nothing in the program opens this P3 copy of the reset page; it reads no extras.
        FBYForgetPasswordViewController activity = open(FBYForgetPasswordViewController.class, new Intent());
        assertEquals(activity.getString(R.string.forget_password), ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        ((EditText) activity.findViewById(R.id.forgetpassword_email)).setText("ann.mail.example");
        activity.findViewById(R.id.forgetpassword_reset).performClick();
        // Robolectric returns the most recently created dialog, so this relies on the click
        // building the alert synchronously.
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        // android.R.id.message is the message view of a standard AlertDialog layout.
        assertEquals(activity.getString(R.string.DLG_TEXT_UNABLE_SIGN_IN_EMAIL), ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void itemPickerListsTheOrdersPrints() {
        // Nothing in the program opens it; it reads the order's JSON under "selected_order", as ReprintItemsActivity does.
        String order = "{\"id\":\"o42\",\"order_type\":\"FP\",\"ship\":[{\"attempt\":1,\"state\":\"Very Late\",\"delivered_s\":\"Arrived May 2\"}],"
                + "\"reprints\":[{\"attempt\":1,\"option_id\":\"p1\",\"title\":\"4x6 Prints\",\"product_type_id\":1}]}";
        // The whole order is passed as a JSON string extra, which the activity parses itself.
        ItemPickerActivity activity = open(ItemPickerActivity.class, new Intent().putExtra("selected_order", order));
        assertEquals(activity.getString(R.string.TITLE_ITEM_PICKER), ((TextView) activity.findViewById(R.id.home_subtitle)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.recycleview);
        assertEquals(2, list.getAdapter().getItemCount()); // the header and the one print
        // Position 1 is the first print because position 0 is the header; the call returns null
        // for a row that has not been laid out.
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(1);
        // The row shows the print's title as the row formats it, and the ship entry's delivered_s
        // text.
        assertEquals("4x6  Prints", ((TextView) row.itemView.findViewById(R.id.purchased_info_gene)).getText().toString());
        assertEquals("Arrived May 2", ((TextView) row.itemView.findViewById(R.id.purchased_info_arrive_date)).getText().toString());

        row.itemView.performClick(); // a very late print can be picked
        // selectedItems holds option_id values, so picking the row adds "p1".
        assertEquals(1, activity.adapter.selectedItems.size());
        assertEquals("p1", activity.adapter.selectedItems.get(0));
    }

    /**
     * The address book is filled and its save is drained on the main looper before the picker
     * opens, so the review screen can find the address.
     */
    @Test
    public void itemPickerNextOpensTheReprintAddressWithTheOrdersAddress() throws Exception {
        // the address book as the address list's answer fills it (ShippingAddressRepository.fetchAddressList)
        CallbackCompletableObserver saved = ShippingAddressRepository.getInstance().saveAddresses(new JSONObject("{\"addresses\":[{\"id\":\"a8\","
                + "\"first_name\":\"Bo\",\"last_name\":\"Lind\",\"addr1\":\"1 Elm St\",\"city\":\"Springfield\",\"state\":\"IL\",\"zip\":\"62701\",\"country\":\"US\"}]}"),
                "bo@mail.example", true);
        while (!saved.isDisposed()) shadowOf(Looper.getMainLooper()).idle();
        // The address_id "a8" matches the saved address's id, which is how the review screen comes
        // to show that address's name.
        String order = "{\"id\":\"o43\",\"address_id\":\"a8\",\"order_type\":\"FP\",\"ship\":[{\"attempt\":1,\"state\":\"Very Late\"}],"
                + "\"reprints\":[{\"attempt\":1,\"option_id\":\"p1\",\"title\":\"4x6 Prints\",\"product_type_id\":1}]}";
        ItemPickerActivity picker = open(ItemPickerActivity.class, new Intent().putExtra("selected_order", order));
        ((RecyclerView) picker.findViewById(R.id.recycleview)).findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(shadowOf(picker).clickMenuItem(R.string.TXT_NEXT));

        // The review screen is opened from the very intent the picker started, so the order id and
        // option ids come from the picker's extras.
        SelfServiceReviewAddressActivity review = open(SelfServiceReviewAddressActivity.class, shadowOf(picker).getNextStartedActivity());
        assertEquals("o43", review.orderId);
        assertArrayEquals(new String[]{"p1"}, review.optionIds);
        assertTrue(texts(review).contains("Bo Lind"));
    }

    /**
     * A customer whose order is still printing taps "I haven't received my order" on contact us (FeedbackQuestionTempFragment
     * in FeedbackMailActivity): the order history lists the order, and its row says that it is being printed, not reprinted.
     */
    @Test
    public void contactUsOrderLateListsTheOrderBeingPrinted() throws Exception {
        // The id of a paid order, which the history header must show after the order label.
        String order = ShopOrdersJobTest.paidOrder();
        FeedbackMailActivity contactUs = open(FeedbackMailActivity.class, new Intent());
        ((ViewGroup) contactUs.findViewById(R.id.contactUsQuestionContainer)).getChildAt(2).performClick(); // rows and dividers
        OrderHistoryActivity activity = open(OrderHistoryActivity.class, shadowOf(contactUs).getNextStartedActivity());
        assertEquals(activity.getString(R.string.TITLE_MY_ORDERS), ((TextView) activity.findViewById(R.id.home_subtitle)).getText().toString());
        ExpandableListView list = activity.findViewById(R.id.purchased_list);
        // The history fills asynchronously, so reading the group count at once could see zero.
        waitUntil(() -> list.getExpandableListAdapter().getGroupCount() > 0);
        // A null convertView makes the adapter build a fresh header view for group 0, whether or
        // not it is on screen.
        View header = list.getExpandableListAdapter().getGroupView(0, true, null, list);
        // The message argument prints the header's texts if the check fails.
        assertTrue(texts(header).toString(), texts(header).contains(activity.getString(R.string.strOrder) + " " + order));

        // performItemClick takes a flat list position that counts group rows, so the packed
        // position of group 0's first child is converted first.
        int row = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0));
        list.performItemClick(null, row, list.getItemIdAtPosition(row));
        // The dialog's whole decor view is searched, because the printing title may sit in any of
        // its text views.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(activity.getString(R.string.DLG_TITLE_PRINTING)));
    }

    /**
     * The extras copy an item click on the orders list: the order JSON plus the chosen item's
     * product type, attempt and id.
     */
    @Test
    public void orderDetailShowsTheChosenOrderAndItsTracking() {
        // MyOrdersFragment's item click: the order's JSON and the chosen item's place in it.
        String order = "{\"id\":\"o42\",\"address_id\":\"a7\",\"date_ordered\":\"May 1, 2026\","
                + "\"ship\":[{\"attempt\":1,\"state\":\"Not Late\",\"is_shipped\":true,\"shipped\":\"May 2\",\"tracking_no_list\":[\"1Z999\"]}],"
                + "\"items\":[{\"id\":\"i1\",\"attempt\":1,\"title\":\"4x6 Prints\",\"product_type_id\":1,\"quantity\":10,\"state_display\":\"Shipped\"}]}";
        Bundle extras = new Bundle();
        extras.putInt("selected_product_type_id", 1);
        extras.putInt("selected_attempt", 1);
        // The order has a single shipment attempt, 1, which matches selected_attempt.
        extras.putIntegerArrayList("attempts", new ArrayList<>(Arrays.asList(1)));
        extras.putInt("selected_index", 0);
        extras.putString("selected_item_id", "i1");
        extras.putString("cancel_type", "");
        extras.putString("orderStatus", "Shipped");
        extras.putString("selected_order", order);
        MyOrderDetailActivity activity = open(MyOrderDetailActivity.class, new Intent().putExtras(extras).addCategory(Intent.CATEGORY_DEFAULT));
        // The subtitle shows the id read from the order JSON.
        assertEquals("o42", ((TextView) activity.findViewById(R.id.home_subtitle)).getText().toString());
        // Both the orderStatus extra and the item's state_display are "Shipped", so this holds
        // whichever of the two the label reads.
        assertEquals("Shipped", ((TextView) activity.findViewById(R.id.tv_shipping_time_lbl)).getText().toString());
        LinearLayout rows = activity.findViewById(R.id.container_btns);
        assertEquals(2, rows.getChildCount()); // the shipping address, then tracking
        // The second row is tracking; the ship entry is marked shipped and has one tracking
        // number.
        assertEquals(activity.getString(R.string.TXT_TRACK_MY_ORDER), ((TextView) rows.getChildAt(1).findViewById(R.id.contactUsQuestionText)).getText().toString());
    }

    @Test
    public void orderSummaryCountsThePaidOrdersAndStepsToTheNext() {
        // A payment of two carts keeps both orders (BasePaymentActivity: Cart.addLastNormalCartOrder); the start screen then
        // opens the first one's summary (NoUpsellResponseListener: OrderSummaryActivity.actionStart(owner, firstOrderId, 0)).
        for (String orderId : new String[]{"o51", "o52"}) {
            // Each order gets its own info with only a summary order id; orders are added in turn,
            // so o51 is index 0 and o52 is index 1.
            Cart.LastNormalCartOrderInfo info = new Cart.LastNormalCartOrderInfo();
            info.summary = new CartSummary();
            info.summary.orderId = orderId;
            Cart.addLastNormalCartOrder(info);
        }
        // A bare host activity, so its shadow records the intent that actionStart builds.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        OrderSummaryActivity.actionStart(host, "o51", 0);
        OrderSummaryActivity activity = open(OrderSummaryActivity.class, shadowOf(host).getNextStartedActivity());
        // The title format takes a one-based position and a total: index 0 of two kept orders
        // gives 1 and 2.
        assertEquals(String.format(activity.getString(R.string.TXT_HC_CONFIRM_TITLE), 1, 2),
                ((TextView) activity.findViewById(R.id.home_subtitle)).getText().toString());
        // the order's request is under way (here it stops at the hidden signing key)
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(activity.getString(R.string.TXT_GETTING_HISTORY_MSG)));

        Toolbar toolbar = activity.findViewById(R.id.actionbar);
        assertEquals(activity.getString(R.string.TXT_NEXT), toolbar.getMenu().findItem(R.id.navigate_next).getTitle().toString());
        // Next starts the same screen for the following kept order: index 0 + 1 = 1, which is o52.
        shadowOf(activity).clickMenuItem(R.id.navigate_next);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderSummaryActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("o52", next.getStringExtra("orderId"));
        assertEquals(1, next.getIntExtra("orderIndex", -1));
    }

    @Test
    public void orderSummaryShowsARefundInRedWithItsSign() throws Exception {
        // A payment row of the order's answer ("payments"): a negative amount is a refund.
        OrderSummaryActivity activity = open(OrderSummaryActivity.class, new Intent().putExtra("orderId", "o53").putExtra("orderIndex", -1)
                .addCategory(Intent.CATEGORY_DEFAULT));
        // The payment row is built directly from one parsed entry of the payments answer, without
        // waiting for the order's request.
        LinearLayout row = activity.createPaymentMethodView(new JSONObject("{\"ptype\":\"cc\",\"cc_last4\":\"4242\",\"amount\":-3,\"payment_state\":\"1\"}"));
        TextView method = row.findViewById(R.id.cc_number_last4);
        TextView total = row.findViewById(R.id.cc_grand_total);
        // The label is the card text, '*' and the last four digits; because the amount is
        // negative, a line break and the refund text follow.
        assertEquals(activity.getString(R.string.TXT_CREDIT_CARD) + "*4242\n" + activity.getString(R.string.REFUND_SUCCESSFUL), method.getText().toString());
        // The sign is put in front of the regional price of the magnitude: an amount of -3 shows
        // as "-" followed by the price of 3.
        assertEquals("-" + Localize.getRegionPrice(3f), total.getText().toString());
        // The refund total's text colour is the app's red.
        assertEquals(activity.getColor(R.color.clrRed), total.getCurrentTextColor());
    }
}
