package com.alnoro.jallator.jobs;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alnoro.jallator.Cart;
import com.alnoro.jallator.info.Account;
import com.alnoro.jallator.start.JobTest;
import com.alnoro.jallator.workflow.pages.account.MyOrderDetailActivity;
import com.alnoro.jallator.workflow.pages.home.StartActivity;
import com.alnoro.jallator.workflow.pages.shoppingcart.ShoppingCartActivity;
import com.jallator.shippingaddress.ShippingAddressManager;
import com.jallator.shippingaddress.data.CountryData;
import com.jallator.shippingaddress.data.InternationalCountryData;
import com.jallator.shippingaddress.data.SmartStreetData;
import com.jallator.shippingaddress.data.database.ShippingAddressDatabase;
import com.jallator.shippingaddress.entity.CountryEntry;
import com.jallator.shippingaddress.entity.ShippingAddress;
import com.jallator.shippingaddress.entity.SmartStreetResult;
import com.jallator.shippingaddress.view.ShippingAddressActivity;
import com.jallator.shippingaddress.view.ShippingAddressRepository;
import com.jallator.shippingaddress.view.addressview.AddressEditView;
import com.jallator.shippingaddress.view.addressview.CountrySpinner;
import com.jallator.shippingaddress.view.addressview.ZipCodeAutoCompleteTextView;
import com.jallator.shippingaddress.view.fragment.EditAddressFragment;
import com.zalrolix.common.MDProductJsonManager;
import com.zalrolix.fpie.R;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import io.reactivex.rxjava3.internal.observers.CallbackCompletableObserver;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shipping address screens. */
public class ShopAddressJobTest extends JobTest {

    @After
    public void emptyTheCartAndSignOut() {
        Cart.getInstance().clear();
        Account.logoutBySessionExpired();
        MDUpsellManager.getInstance().reset();
        MDUpsellManager.getInstance().setUpsellMode(false);
        MDProductJsonManager.productJsonMap.clear();
        InternationalCountryData.countries.clear();
        // the addresses that a test saved go with its process
        ShippingAddressDatabase.instance = null;
    }

    /**
     * A signed-in customer's cart with prints, in the My Deals upsell with a deal of another kind (which has the address
     * screen offer a new address or a start over when it refuses an address), and the countries the address screen ships
     * to, as the start's country list request (StartActivity) gets them: the cart opens the address screen.
     */
    private ShoppingCartActivity dealsCart() throws Exception {
        Account.updateAccountInfo(new JSONObject("{\"customerInfo\":{\"email\":\"anna@example.com\",\"firstName\":\"Anna\",\"lastName\":\"Muster\"}}"));
        Cart.CartItem prints = new Cart.CartItem();
        prints.setSizeCount(2, "4x6", false);
        Cart.getInstance().addCartItem(prints);
        MDUpsellManager.getInstance().reset(); // no deal that an earlier test of the JVM started
        MDUpsellManager.getInstance().setUpsellMode(true);
        MDProductJsonManager.productJsonMap.put("mug", new JSONObject("{\"params\":{\"product_type_id\":3}}"));
        ShippingAddressRepository.getInstance().fetchCountryList();
        ShippingAddressRepository.getInstance().getCountryListCallback().onSuccess(new JSONObject("{\"countries\":[{\"name\":\"Ireland\","
                + "\"id\":\"IE\",\"sort\":1,\"states\":[],\"timing\":\"\",\"support_mydeals\":true}]}"));
        return open(ShoppingCartActivity.class, new Intent());
    }

    /** The customer's address book, as the address list's answer fills it (ShippingAddressRepository.fetchAddressList). */
    private static void savedAddress(String id) throws Exception {
        CallbackCompletableObserver saved = ShippingAddressRepository.getInstance().saveAddresses(new JSONObject("{\"addresses\":[{\"id\":\"" + id
                + "\",\"first_name\":\"Anna\",\"last_name\":\"Muster\",\"addr1\":\"1 Main St\",\"city\":\"Dublin\",\"zip\":\"D01\",\"country\":\"IE\"}]}"),
                "anna@example.com", true);
        while (!saved.isDisposed()) shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The address screen's notice that it can't ship to an address (ShippingAddressViewModel.showAddressDialog; what raises
     * it here can't: the refusing checks need a My Deals cart type, which the app's AppInfoListener never gives, or the
     * contacts app's answer), and the customer taps "new address".
     */
    private static void tapNewAddressOnTheNotice(ShippingAddressActivity activity) {
        activity.viewModel.showAddressDialog();
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        notice.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A signed-in customer's cart with prints and no address yet: the cart sends for an address, and the address screen opens on the add page. */
    @Test
    public void aCartWithoutAddressOpensTheAddPage() throws Exception {
        Account.updateAccountInfo(new JSONObject("{\"customerInfo\":{\"email\":\"anna@example.com\",\"firstName\":\"Anna\",\"lastName\":\"Muster\"}}"));
        Cart.CartItem prints = new Cart.CartItem();
        prints.setSizeCount(2, "4x6", false);
        Cart.getInstance().addCartItem(prints);
        ShoppingCartActivity cart = open(ShoppingCartActivity.class, new Intent()); // ShoppingCartActivity.onCreate: showAddressSelection
        Intent next = shadowOf(cart).getNextStartedActivity();
        assertEquals(ShippingAddressActivity.class.getName(), next.getComponent().getClassName());

        ShippingAddressActivity activity = open(ShippingAddressActivity.class, next);
        assertFalse(activity.isFinishing());
        assertEquals(R.id.nav_add_address, activity.navController.getCurrentDestination().getId());
        assertTrue(activity.getCurrentAddressFragment() instanceof EditAddressFragment);
        assertTrue(texts(activity).containsAll(Arrays.asList("Anna", "Muster"))); // the customer's name, filled in
    }

    /**
     * The caller that opened the address screen ends the address flow (its AddressCallback, ShoppingCartActivity$1 for the
     * cart: ShippingAddressManager.finishActivity): the screen, tagged with that caller, closes on the finish event.
     */
    @Test
    public void theCallerEndingTheFlowClosesTheScreen() throws Exception {
        Account.updateAccountInfo(new JSONObject("{\"customerInfo\":{\"email\":\"anna@example.com\",\"firstName\":\"Anna\",\"lastName\":\"Muster\"}}"));
        Cart.CartItem prints = new Cart.CartItem();
        prints.setSizeCount(2, "4x6", false);
        Cart.getInstance().addCartItem(prints);
        ShoppingCartActivity cart = open(ShoppingCartActivity.class, new Intent());
        ShippingAddressActivity activity = open(ShippingAddressActivity.class, shadowOf(cart).getNextStartedActivity());
        assertFalse(activity.isFinishing());
        ShippingAddressManager.finishActivity(cart);
        assertTrue(activity.isFinishing());
    }

    /**
     * The address entered on the add page (its checks passed, it hands it on: EditAddressFragment.resetLoading) is kept by
     * the server (customer.update_address), which gives it its id, and shown on the review page.
     */
    @Test
    public void theAddressEnteredIsKeptAndReviewed() throws Exception {
        signUp("Anna", "anna." + UUID.randomUUID() + "@mail.example");
        Cart.CartItem prints = new Cart.CartItem();
        prints.setSizeCount(2, "4x6", false);
        Cart.getInstance().addCartItem(prints);
        ShoppingCartActivity cart = open(ShoppingCartActivity.class, new Intent());
        ShippingAddressActivity activity = open(ShippingAddressActivity.class, shadowOf(cart).getNextStartedActivity());
        EditAddressFragment addPage = (EditAddressFragment) activity.getCurrentAddressFragment();
        addPage.currentAddress = ShippingAddress.obtain(Account.getEmail(), new JSONObject("{\"first_name\":\"Anna\",\"last_name\":\"Muster\","
                + "\"addr1\":\"1 Main St\",\"city\":\"Dublin\",\"zip\":\"D01\",\"country\":\"IE\"}"));
        addPage.resetLoading();
        waitUntil(() -> activity.navController.getCurrentDestination().getId() == R.id.nav_review_address);
        assertEquals(R.id.nav_review_address, activity.navController.getCurrentDestination().getId());
        assertFalse(activity.viewModel.getAddress().id.isEmpty());
        assertTrue(texts(activity).contains("Anna Muster"));
    }

    /**
     * The add page sent to check what is on it (screen event 11, ShippingAddressViewModel.showEditAddress) checks and hands
     * on the address as the customer typed it, not the one the page was filled with.
     */
    @Test
    public void theAddPagesCheckTakesTheAddressAsTyped() throws Exception {
        signUp("Anna", "anna." + UUID.randomUUID() + "@mail.example");
        Cart.CartItem prints = new Cart.CartItem();
        prints.setSizeCount(2, "4x6", false);
        Cart.getInstance().addCartItem(prints);
        ShoppingCartActivity cart = open(ShoppingCartActivity.class, new Intent());
        ShippingAddressActivity activity = open(ShippingAddressActivity.class, shadowOf(cart).getNextStartedActivity());
        EditAddressFragment addPage = (EditAddressFragment) activity.getCurrentAddressFragment();
        addPage.setAddress(ShippingAddress.obtain(Account.getEmail(), new JSONObject("{\"first_name\":\"Anna\",\"last_name\":\"Muster\","
                + "\"addr1\":\"1 Main St\",\"city\":\"Dublin\",\"county\":\"Dublin\",\"zip\":\"D02 X285\",\"country\":\"IE\"}")));
        ((AddressEditView) activity.findViewById(R.id.edt_city)).setText("Cork");
        activity.viewModel.screenEvent.setValue(11);
        waitUntil(() -> activity.navController.getCurrentDestination().getId() == R.id.nav_review_address);
        assertEquals("Cork", activity.viewModel.getAddress().city);
    }

    /**
     * The address entered, kept and shipped to (the review page's Ship) is in the customer's address book: the cart's "Edit
     * address" opens the address screen on its list (ManageAddressFragment, the saved addresses of the customer's email),
     * which shows it with its Ship button.
     */
    @Test
    public void theAddressEnteredIsListedInTheAddressBook() throws Exception {
        signUp("Anna", "anna." + UUID.randomUUID() + "@mail.example");
        ShopCartJobTest.pickedPhoto("4x6", 2);
        ShoppingCartActivity cart = open(ShoppingCartActivity.class, new Intent());
        ShippingAddressActivity activity = open(ShippingAddressActivity.class, shadowOf(cart).getNextStartedActivity());
        EditAddressFragment addPage = (EditAddressFragment) activity.getCurrentAddressFragment();
        addPage.currentAddress = ShippingAddress.obtain(Account.getEmail(), new JSONObject("{\"first_name\":\"Anna\",\"last_name\":\"Muster\","
                + "\"addr1\":\"1 Main St\",\"city\":\"Dublin\",\"zip\":\"D01\",\"country\":\"IE\"}"));
        addPage.resetLoading();
        waitUntil(() -> activity.navController.getCurrentDestination().getId() == R.id.nav_review_address);
        activity.findViewById(R.id.btn_ship).performClick();
        ShoppingCartActivity shipped = open(ShoppingCartActivity.class, ShopOrdersJobTest.started(ShoppingCartActivity.class));
        assertTrue(activity.isFinishing());

        shipped.findViewById(R.id.image_edit).performClick();
        ShippingAddressActivity book = open(ShippingAddressActivity.class, ShopOrdersJobTest.started(ShippingAddressActivity.class));
        assertEquals(R.id.nav_manage_address, book.navController.getCurrentDestination().getId());
        // the list comes from the addresses' database query, on Room's background thread
        waitUntil(() -> texts(book).contains("Anna Muster"));
        List<String> shown = texts(book);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Anna Muster", book.getString(R.string.TXT_SHIP_HERE))));
    }

    /**
     * "New address" on the notice, for a customer without saved addresses, while an address is being entered on the add
     * page: the cart's callback (PrisonVerifyAddressCallback.onNewAddress, AddressBookHelper.gotoAddressPage) starts a new
     * address while the address screen is on top, so ShippingAddressManager.startNewAddress sends goto_new_address instead
     * of opening a second screen, and the screen starts over with an empty address on its add page.
     */
    @Test
    public void newAddressWhileTheScreenIsOnTopStartsItOverOnTheAddPage() throws Exception {
        ShoppingCartActivity cart = dealsCart();
        ShippingAddressActivity activity = open(ShippingAddressActivity.class, shadowOf(cart).getNextStartedActivity());
        activity.viewModel.setAddress(ShippingAddress.obtain("anna@example.com", new JSONObject("{\"first_name\":\"Anna\",\"last_name\":\"Muster\"}")));
        assertFalse(activity.viewModel.isAddressEmpty());
        tapNewAddressOnTheNotice(activity);
        assertNull(shadowOf(cart).getNextStartedActivity());
        assertEquals(R.id.nav_add_address, activity.navController.getCurrentDestination().getId());
        assertTrue(activity.viewModel.isAddressEmpty());
    }

    /**
     * "New address" on the notice, for a customer with a saved address, shown on the review page: the cart's callback
     * selects an address while the address screen is on top (ShippingAddressManager.startSelectAddress), which sends
     * goto_manage_address with the cart's tag, and the screen switches to its address list.
     */
    @Test
    public void selectingAnAddressWhileTheScreenIsOnTopOpensTheList() throws Exception {
        ShoppingCartActivity cart = dealsCart();
        Intent addressScreen = shadowOf(cart).getNextStartedActivity();
        savedAddress("a9");
        ShippingAddressActivity activity = open(ShippingAddressActivity.class, addressScreen);
        assertEquals(R.id.nav_review_address, activity.navController.getCurrentDestination().getId());
        tapNewAddressOnTheNotice(activity);
        assertNull(shadowOf(cart).getNextStartedActivity());
        assertEquals(R.id.nav_manage_address, activity.navController.getCurrentDestination().getId());
    }

    /**
     * Selecting an address from the default one, for a customer with a saved address and no address picked yet (the
     * extras of ShippingAddressManager.startSelectAddress with isDefaultStart and no id, as ShoppingCartFragmentAction
     * sends them): the screen opens on its address list with the default address, not on the add page.
     */
    @Test
    public void selectingFromTheDefaultAddressOpensTheList() throws Exception {
        ShoppingCartActivity cart = dealsCart();
        Intent addressScreen = shadowOf(cart).getNextStartedActivity().putExtra("selectAddress", true).putExtra("defaultAddress", true);
        savedAddress("a9");
        ShippingAddressActivity activity = open(ShippingAddressActivity.class, addressScreen);
        assertEquals(R.id.nav_manage_address, activity.navController.getCurrentDestination().getId());
        assertEquals("a9", activity.viewModel.getAddress().id);
    }

    /**
     * A second address screen, tagged with another caller: the order detail's "edit shipping" for a changeable order
     * (SelfServiceUtil.changeOrderAddress, ShippingAddressManager.editAddress) opens one on the order's address while the
     * cart's is open. Leaving it (onBackPressedV2) sends update_address with its address, and the cart's screen takes that
     * address up.
     */
    @Test
    public void leavingAnotherCallersAddressScreenUpdatesThisOne() throws Exception {
        Account.updateAccountInfo(new JSONObject("{\"customerInfo\":{\"email\":\"anna@example.com\",\"firstName\":\"Anna\",\"lastName\":\"Muster\"}}"));
        Cart.CartItem prints = new Cart.CartItem();
        prints.setSizeCount(2, "4x6", false);
        Cart.getInstance().addCartItem(prints);
        ShoppingCartActivity cart = open(ShoppingCartActivity.class, new Intent());
        ShippingAddressActivity cartsScreen = open(ShippingAddressActivity.class, shadowOf(cart).getNextStartedActivity());
        assertNull(cartsScreen.viewModel.getAddress());

        savedAddress("a9");
        // MyOrdersFragment's item click: an order still being sent, whose address may change
        String order = "{\"id\":\"o42\",\"address_id\":\"a9\",\"state\":16,\"can_change_address\":true,\"show_change_address_button\":true,"
                + "\"is_designated_product\":true,\"date_ordered\":\"May 1, 2026\",\"ship\":[{\"attempt\":1,\"state\":\"Not Late\"}],"
                + "\"items\":[{\"id\":\"i1\",\"attempt\":1,\"title\":\"4x6 Prints\",\"product_type_id\":1,\"quantity\":10,\"state_display\":\"Printing\"}]}";
        Bundle extras = new Bundle();
        extras.putInt("selected_product_type_id", 1);
        extras.putInt("selected_attempt", 1);
        extras.putIntegerArrayList("attempts", new ArrayList<>(Arrays.asList(1)));
        extras.putInt("selected_index", 0);
        extras.putString("selected_item_id", "i1");
        extras.putString("cancel_type", "");
        extras.putString("orderStatus", "Printing");
        extras.putString("selected_order", order);
        MyOrderDetailActivity detail = open(MyOrderDetailActivity.class, new Intent().putExtras(extras).addCategory(Intent.CATEGORY_DEFAULT));
        LinearLayout rows = detail.findViewById(R.id.container_btns);
        View editShipping = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView label = rows.getChildAt(i).findViewById(R.id.contactUsQuestionText);
            if (label != null && detail.getString(R.string.TXT_EDIT_SHIPPING).contentEquals(label.getText())) editShipping = rows.getChildAt(i);
        }
        editShipping.performClick();
        ShippingAddressActivity ordersScreen = open(ShippingAddressActivity.class, shadowOf(detail).getNextStartedActivity());
        assertEquals(R.id.nav_edit_address, ordersScreen.navController.getCurrentDestination().getId());

        ordersScreen.onBackPressedV2();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("a9", cartsScreen.viewModel.getAddress().id);
    }

    /**
     * The UK postcode lookup on the add page: the customer picks the UK in its country list (app.launch's country_list) and
     * types a postcode; the addresses at it (customer.get_crafty_clicks) are offered, and the one picked fills the
     * address's lines and town.
     */
    @Test
    public void aUKPostcodeOffersTheAddressesAtIt() throws Exception {
        // the launcher's home, which asks for the preferences 4 s after it starts
        open(StartActivity.class, RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
        runWithTheServer(Duration.ofSeconds(5));
        waitUntil(() -> !CountryData.getCountryEntryList().isEmpty());
        Account.updateAccountInfo(new JSONObject("{\"customerInfo\":{\"email\":\"anna@example.com\",\"firstName\":\"Anna\",\"lastName\":\"Muster\"}}"));
        Cart.CartItem prints = new Cart.CartItem();
        prints.setSizeCount(2, "4x6", false);
        Cart.getInstance().addCartItem(prints);
        ShoppingCartActivity cart = open(ShoppingCartActivity.class, new Intent());
        Intent next; // past the screens that the home started
        do next = shadowOf(cart).getNextStartedActivity(); while (!ShippingAddressActivity.class.getName().equals(next.getComponent().getClassName()));
        ShippingAddressActivity activity = open(ShippingAddressActivity.class, next);
        CountrySpinner countries = activity.findViewById(R.id.spinner_country);
        for (int i = 0; i < countries.getAdapter().getCount(); i++) {
            if ("uk".equals(((CountryEntry) countries.getAdapter().getItem(i)).code)) countries.setSelection(i);
        }
        shadowOf(Looper.getMainLooper()).idle();
        AutoCompleteTextView postcode = ((ZipCodeAutoCompleteTextView) activity.findViewById(R.id.autoEdt_zipCode)).editText;
        postcode.requestFocus();
        postcode.setText("EC1A 1BB");
        waitUntil(() -> postcode.getAdapter() != null && postcode.getAdapter().getCount() == 3);
        assertEquals(3, postcode.getAdapter().getCount());
        // the third row of the drop-down, tapped
        View row = postcode.getAdapter().getView(2, null, (ViewGroup) postcode.getParent());
        postcode.getOnItemClickListener().onItemClick(null, row, 2, 2);
        List<String> shown = texts(activity);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Example Prints Ltd", "3 Example Street", "London")));
    }

    /** A US address as the customer enters it, with the ZIP code given. */
    static ShippingAddress usAddress(String zip) {
        ShippingAddress address = new ShippingAddress();
        address.firstName = "Bo";
        address.lastName = "Lind";
        address.address1 = "1 Elm St";
        address.city = "Springfield";
        address.state = "IL";
        address.zipCode = zip;
        address.country = "US";
        return address;
    }

    /** The US address check as the US workflow's submit and the address book's verify call it, and what it makes of the answer. */
    private static SmartStreetResult checked(ShippingAddress address) throws InterruptedException {
        SmartStreetResult[] result = new SmartStreetResult[1];
        ShippingAddressRepository.getInstance().validateAddress(new SmartStreetData.SmartStreetListener() {
            @Override
            public void onAddressCorrected(ShippingAddress originAddress, SmartStreetResult checked) {
                result[0] = checked;
            }

            @Override
            public void onAddressError(String error) {
                throw new AssertionError(error);
            }
        }, addresses -> { }, address, false);
        waitUntil(() -> result[0] != null);
        return result[0];
    }

    /**
     * The US address check (this build's one country is Ireland, so its US workflow never runs: the check is reached by the
     * call that the workflow makes): a complete address is its own candidate, valid and deliverable; one whose ZIP code
     * hasn't five digits is refused, and the program finds it not valid.
     */
    @Test
    public void aUSAddressIsValidatedAndOneWithoutAFiveDigitZipIsRefused() throws Exception {
        SmartStreetResult valid = checked(usAddress("62701"));
        assertTrue(valid.isValid() && valid.isDeliverable());
        assertEquals("62701", SmartStreetData.getSmartAddress().zipCode);

        SmartStreetResult refused = checked(usAddress("627"));
        assertFalse(refused.isValid() || refused.isDeliverable());
    }
}
