package com.alnoro.jallator.jobs;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alnoro.jallator.Cart;
import com.alnoro.jallator.info.Account;
import com.alnoro.jallator.start.DevicePhotos;
import com.alnoro.jallator.start.JobTest;
import com.alnoro.jallator.workflow.pages.account.MyOrderDetailActivity;
import com.alnoro.jallator.workflow.pages.account.MyOrdersFragment;
import com.alnoro.jallator.workflow.pages.account.OrderSummaryActivity;
import com.alnoro.jallator.workflow.pages.home.FeedbackCancelOrderDetailQuestionActivity;
import com.alnoro.jallator.workflow.pages.home.FeedbackCancelOrderQuestionActivity;
import com.alnoro.jallator.workflow.pages.home.StartActivity;
import com.alnoro.jallator.workflow.pages.orderconfirm.OrderConfirmActivity;
import com.alnoro.jallator.workflow.pages.orderconfirm.SelfServiceOrderConfirmActivity;
import com.alnoro.jallator.workflow.pages.orderconfirm.SelfServiceReprintOrderConfirmActivity;
import com.alnoro.jallator.workflow.pages.shoppingcart.ShoppingCartActivity;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.jallator.shippingaddress.view.ShippingAddressActivity;
import com.jallator.shippingaddress.view.addressview.AddressEditView;
import com.zalrolix.cancelorder.CancelOrderActivity;
import com.zalrolix.cancelorder.CancelOrderHelper;
import com.zalrolix.fpie.R;
import com.zalrolix.myorders.orderdetail.reprint.ReprintAddressActivity;
import com.zalrolix.myorders.orderdetail.reprint.ReprintAddressFragment;
import com.zalrolix.myorders.orderdetail.reprint.ShowAddressConfirmation;
import com.zalrolix.order.Order;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.product.mask.model.MaskItemManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.UUID;

import server.CartRequests;
import server.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShopOrdersJobTest extends JobTest {

    /** Order detail's cancel (CancelOrderHelper.requestCancel) opens the item choice for a partly cancellable order, all chosen. */
    @Test
    public void cancelOrderOpensWithAllItemsChosen() throws Exception {
        Activity orderDetail = Robolectric.buildActivity(Activity.class).setup().get();
        Order order = Order.convertObject(new JSONObject("{\"id\":\"o1\",\"allow_cancel_partial\":true,\"items\":[{\"id\":\"1\"},{\"id\":\"2\"}]}"));
        CancelOrderHelper.INSTANCE.requestCancel(orderDetail, order);
        Intent next = shadowOf(orderDetail).getNextStartedActivity();
        assertEquals(CancelOrderActivity.class.getName(), next.getComponent().getClassName());

        CancelOrderActivity activity = open(CancelOrderActivity.class, next);
        assertEquals(activity.getString(R.string.cancel_order), ((TextView) activity.findViewById(R.id.tv_cancel_order)).getText().toString());
        assertTrue(activity.findViewById(R.id.cancel_all_status).isSelected());
        activity.findViewById(R.id.cancel_all_status).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.recyclerview_mask).getVisibility());
    }

    /**
     * The stand-in set by the test to take the payment: a customer's cart paid on the payment page becomes an order, which
     * the order history (the signed-in home's drawer, "My orders") lists, and whose detail opens from the list's row.
     */
    private static MyOrderDetailActivity paidOrdersDetail() throws Exception {
        String order = paidOrder();

        StartActivity home = open(StartActivity.class, RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
        runWithTheServer(Duration.ofSeconds(1));
        home.getMyOrdersLayout().performClick();
        runWithTheServer(Duration.ofMillis(500));
        MyOrdersFragment orders = home.myOrdersFragment;
        ExpandableListView list = orders.requireView().findViewById(R.id.purchased_list);
        waitUntil(() -> list.getExpandableListAdapter().getGroupCount() > 0);
        // the order's row as the list's adapter makes it (the launcher's placeholder layout lays nothing out)
        View header = list.getExpandableListAdapter().getGroupView(0, true, null, list);
        assertTrue(texts(header).toString(), texts(header).toString().contains(order));

        list.expandGroup(0);
        int row = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0));
        list.performItemClick(null, row, list.getItemIdAtPosition(row));
        MyOrderDetailActivity detail = open(MyOrderDetailActivity.class, started(MyOrderDetailActivity.class));
        assertEquals(order, ((TextView) detail.findViewById(R.id.home_subtitle)).getText().toString());
        return detail;
    }

    /** A new customer's cart of one photo's 3 prints, paid on the payment page (the stand-in set to take it): the order's number. */
    static String paidOrder() throws Exception {
        CartRequests.takePayments(true);
        signUp("Dora", "dora." + UUID.randomUUID() + "@mail.example");
        ShopCartJobTest.pickedPhoto("4x6", 3);
        // the cart without an address sends for the address screen, which takes the customer's name and email
        open(ShoppingCartActivity.class, new Intent());
        started(ShippingAddressActivity.class);
        ShopPaymentJobTest.paidWithTheTestCard(ShopCartJobTest.cartToIreland());
        waitUntil(() -> !TextUtils.isEmpty(Account.getLastOrderNo()));
        return Account.getLastOrderNo();
    }

    /**
     * A new customer pays on the payment page (the stand-in set to take the payment): the program goes on from the checkout's
     * answer (PaymentActivity.proceedToOrder, BasePaymentActivity.handlePostUpsell) to the order confirmation, which shows the
     * order's number.
     */
    @Test
    public void aPaidOrderGoesOnToItsConfirmation() throws Exception {
        String order = paidOrder();
        OrderConfirmActivity confirm = open(OrderConfirmActivity.class, started(OrderConfirmActivity.class));
        assertEquals(confirm.getString(R.string.title_activity_orderconfirm), text(confirm, R.id.home_subtitle));
        assertEquals(confirm.getString(R.string.strOrderSummaryFmt_1, order), text(confirm, R.id.lblOrderID));
        // its "add another" button (shown for a McRib order with a link) is wired to add another
        assertTrue(confirm.findViewById(R.id.btn_add_other_canvas).hasOnClickListeners());
    }

    /** A paid order is listed in the order history, opened in its detail, reprinted and cancelled from its detail. */
    @Test
    public void aPaidOrderIsListedOpenedReprintedAndCancelled() throws Exception {
        MyOrderDetailActivity detail = paidOrdersDetail();

        // reprinted: "my order is late" offers the reprint to the order's address, which the customer keeps
        button(detail, R.string.TXT_MYORDER_LATE).performClick();
        ReprintAddressActivity reprint = open(ReprintAddressActivity.class, started(ReprintAddressActivity.class));
        ReprintAddressFragment page = (ReprintAddressFragment) reprint.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        new ShowAddressConfirmation(page).invoke();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // its summary: the prints' row arrives when the history's shipment does (both sent on today), and its line the days
        SelfServiceReprintOrderConfirmActivity summary = open(SelfServiceReprintOrderConfirmActivity.class, started(SelfServiceReprintOrderConfirmActivity.class));
        assertEquals(summary.getString(R.string.TXT_ARRIVE_BY, summary.order.ships.get(0).delivered), text(summary, R.id.purchased_info_arrive_date));
        assertTrue(text(summary, R.id.order_summary_shippinginfo), text(summary, R.id.order_summary_shippinginfo).contains(" 5 to 8 working days"));

        // cancelled: the detail's cancel, confirmed, a reason given
        cancelFor(detail, "202");
        started(SelfServiceOrderConfirmActivity.class);
    }

    /**
     * The reason that asks for words opens its page with the launch preferences' texts (cancel_txt, as
     * CancelOrderTranslateHelp reads them); the words written and submitted cancel the order.
     */
    @Test
    public void aPaidOrderIsCancelledWithAWrittenReason() throws Exception {
        cancelFor(paidOrdersDetail(), "205");
        waitForTheStartsPreferences();
        FeedbackCancelOrderDetailQuestionActivity page = open(FeedbackCancelOrderDetailQuestionActivity.class, started(FeedbackCancelOrderDetailQuestionActivity.class));
        assertEquals("Cancel order", text(page, R.id.home_subtitle)); // on its toolbar, with Submit
        assertEquals("Tell us why you want to cancel your order", text(page, R.id.contactUsQuestionTitle));
        EditText words = page.findViewById(R.id.cancel_order_detail_reason);
        assertEquals("Your reason, in your own words", words.getHint().toString());
        words.setText("The wrong photos");
        shadowOf(page).clickMenuItem(R.string.TXT_CANCEL_ORDER_DETAIL_SUBMIT);
        SelfServiceOrderConfirmActivity cancelled = open(SelfServiceOrderConfirmActivity.class, started(SelfServiceOrderConfirmActivity.class));
        assertEquals(cancelled.getString(R.string.TXT_SELF_SERVICE_ORDER_CANCELLED), text(cancelled, R.id.order_confirme_thankyou));
    }

    /** The order detail's cancel, confirmed, and the reasons' row of that id chosen. */
    private static void cancelFor(MyOrderDetailActivity detail, String reasonId) throws InterruptedException {
        button(detail, R.string.TXT_CANCEL_MY_ORDER).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        FeedbackCancelOrderQuestionActivity reasons = open(FeedbackCancelOrderQuestionActivity.class, started(FeedbackCancelOrderQuestionActivity.class));
        ViewGroup reasonRows = reasons.findViewById(R.id.contactUsQuestionContainer);
        for (int i = 0; i < reasonRows.getChildCount(); i++) {
            Object reason = reasonRows.getChildAt(i).getTag(); // the rows' reasons, with dividers between them
            if (reason instanceof JSONObject && reasonId.equals(((JSONObject) reason).optString("id"))) reasonRows.getChildAt(i).performClick();
        }
    }

    /**
     * The confirmation's "send a copy", answered Yes, reorders the order just placed (customer.reorder) into a send-to-friend
     * cart in place of the placed one's: the cart holds the order once.
     */
    @Test
    public void theConfirmationsCopyHoldsTheOrderOnce() throws Exception {
        paidOrder();
        OrderConfirmActivity confirm = open(OrderConfirmActivity.class, started(OrderConfirmActivity.class));
        confirm.findViewById(R.id.order_confirme_command_sendcopy).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        started(ShoppingCartActivity.class);
        assertTrue(Cart.getInstance().isSendToFriend);
        assertEquals(3, Cart.getInstance().getTotalPrintCount());
    }

    /** The detail's "view invoice" opens the order's summary, as the server answers it (customer.get_order): its number and total. */
    @Test
    public void theDetailsInvoiceShowsTheOrdersSummary() throws Exception {
        MyOrderDetailActivity detail = paidOrdersDetail();
        button(detail, R.string.TXT_VIEW_INVOICE).performClick();
        OrderSummaryActivity summary = open(OrderSummaryActivity.class, started(OrderSummaryActivity.class));
        waitUntil(() -> text(summary, R.id.lblOrderID).equals("#" + Account.getLastOrderNo()));
        assertEquals("#" + Account.getLastOrderNo(), text(summary, R.id.lblOrderID));
        assertEquals(Localize.getRegionPrice(3.74f), text(summary, R.id.lblGrandtotal)); // 3 prints of 0.25, 2.99 shipping
    }

    /**
     * The app started again after the order opens its summary (the launcher finds its cart ordered), whose Save invoice puts
     * the order's invoice, the stand-in's picture of it (customer.get_invoice), among the device's pictures as <order>.jpg.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // pictures decoded and encoded as drawn
    public void theSummarysSaveInvoicePutsItAmongTheDevicesPictures() throws Exception {
        DevicePhotos.takeCameraPhotos(0); // the device's media store, no photo on it
        String order = paidOrder();
        open(StartActivity.class, RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
        runWithTheServer(Duration.ofSeconds(1));
        OrderSummaryActivity summary = open(OrderSummaryActivity.class, started(OrderSummaryActivity.class));
        waitUntil(() -> text(summary, R.id.lblOrderID).equals("#" + order));
        summary.findViewById(R.id.save_invoice).performClick();
        String[] file = new String[1];
        waitUntil(() -> {
            try (Cursor saved = summary.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {"_data"},
                    "_display_name = ? and is_pending = 0", new String[] {order + ".jpg"}, null)) {
                if (saved.moveToFirst()) file[0] = saved.getString(0);
            }
            return file[0] != null;
        });
        assertNotNull("no " + order + ".jpg among the device's pictures", file[0]);
        Bitmap saved = BitmapFactory.decodeFile(file[0]), invoice;
        try (InputStream served = new URL(ShopServer.start() + "/invoice?order_id=" + order).openStream()) {
            invoice = BitmapFactory.decodeStream(served);
        }
        assertEquals(invoice.getWidth() + "x" + invoice.getHeight(), saved.getWidth() + "x" + saved.getHeight());
        long difference = 0; // the same picture, but for the JPEG's own loss
        for (int y = 0; y < saved.getHeight(); y++) {
            for (int x = 0; x < saved.getWidth(); x++) difference += Math.abs(Color.red(saved.getPixel(x, y)) - Color.red(invoice.getPixel(x, y)));
        }
        assertTrue("differs by " + difference, difference < 4L * saved.getWidth() * saved.getHeight());
    }

    /**
     * The detail's "edit shipping", for an order still being sent on, opens the address screen on the order's address
     * (SelfServiceUtil.changeOrderAddress); the customer saves it and ships to it, the server moves the order there
     * (selfservice.change_order_address), and the self-service confirmation opens.
     */
    @Test
    public void theOrdersAddressIsChangedFromItsDetail() throws Exception {
        MyOrderDetailActivity detail = paidOrdersDetail();
        ViewGroup rows = detail.findViewById(R.id.container_btns);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView label = rows.getChildAt(i).findViewById(R.id.contactUsQuestionText);
            if (label != null && detail.getString(R.string.TXT_EDIT_SHIPPING).contentEquals(label.getText())) rows.getChildAt(i).performClick();
        }
        ShippingAddressActivity screen = open(ShippingAddressActivity.class, started(ShippingAddressActivity.class));
        assertEquals(R.id.nav_edit_address, screen.navController.getCurrentDestination().getId());
        ((AddressEditView) screen.findViewById(R.id.edt_county)).setText("Dublin"); // which the order's address lacks
        screen.findViewById(R.id.btn_save).performClick();
        waitUntil(() -> screen.navController.getCurrentDestination().getId() == R.id.nav_review_address);
        assertEquals(R.id.nav_review_address, screen.navController.getCurrentDestination().getId());
        Thread.sleep(ViewConfiguration.getDoubleTapTimeout()); // a tap right after the save's is dropped (GestureUtil.isFastClick)
        screen.findViewById(R.id.btn_ship).performClick();
        started(SelfServiceOrderConfirmActivity.class);
    }

    /**
     * The detail's "reorder prints", for a prints order, asks for the order's cart again (customer.reorder), puts the
     * photos of the order's album (albums.album) on its prints, and opens the cart on them.
     */
    @Test
    public void aPaidOrderIsReorderedIntoTheCart() throws Exception {
        MyOrderDetailActivity detail = paidOrdersDetail();
        button(detail, R.string.TXT_REORDER_PRINTS).performClick();
        started(ShoppingCartActivity.class);
        assertTrue(Cart.getInstance().isReorder);
        assertEquals(3, Cart.getInstance().getTotalPrintCount());
        String photo = Cart.getInstance().getItems().get(0).uri;
        assertTrue(photo, photo.contains("/album_photo?guid="));
    }

    /**
     * A My Deals mask order reordered (Cart.restoreSelfServiceReorder, as ReorderCartRestoreCallback hands it over): its
     * photos, which carry no count of their own, each get the mask's quantity.
     */
    @Test
    public void aReorderedMaskKeepsItsQuantityOnItsPhotos() throws Exception {
        MDProductFactory.MDProductInfo mask = MDProductFactory.getInstance().createProductFromSkus(new JSONObject()
                .put("products", new JSONArray().put("mask_kids")).put("type", "mask").put("assets", new JSONObject().put("background", "")), false);
        MDUpsellManager.getInstance().startUpsell(mask.getUpsellType(), mask);
        JSONObject photo = new JSONObject().put("itemID", "p1").put("itemUploadTime", "20240101120000").put("guid", "g1")
                .put("itemSource", "jallator").put("slot_id", "slot1");
        JSONObject size = new JSONObject().put("count", 3).put("template_name", "mask_a.json")
                .put("photos", new JSONArray().put(photo)).put("text_slot", new JSONObject());
        Cart.restoreSelfServiceReorder(new JSONObject().put("items", new JSONArray()
                .put(new JSONObject().put("sizes", new JSONObject().put("mask_kids", size)))), null, false, null);
        assertEquals(3, MaskItemManager.getInstance().getCurrentMaskItem().cartItems.get(0).getQuantity("mask_kids"));
    }

    /**
     * The intent of the next screen of that class that the program starts, waiting for it (the screens started before it,
     * which the test doesn't follow, go by).
     */
    static Intent started(Class<?> screen) throws InterruptedException {
        Intent[] found = new Intent[1];
        waitUntil(() -> {
            for (Intent next; found[0] == null && (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) found[0] = next;
            }
            return found[0] != null;
        });
        assertNotNull(screen.getName(), found[0]);
        return found[0];
    }

    /** The row of the order detail's buttons (its cancel, its "my order is late") that reads the text given. */
    private static View button(MyOrderDetailActivity detail, int text) {
        ViewGroup rows = detail.findViewById(R.id.container_btns2);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView label = rows.getChildAt(i).findViewById(R.id.contactUsQuestionText);
            if (detail.getString(text).contentEquals(label.getText())) return rows.getChildAt(i);
        }
        throw new AssertionError(texts(rows).toString());
    }
}
