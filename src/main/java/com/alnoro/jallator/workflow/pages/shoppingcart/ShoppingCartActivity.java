/*
 * Shopping cart screen built on the payment base activity. onCreate leaves for the start screen
 * when the cart has no prints and deals are not showing. It then makes sure a valid shipping
 * address exists, or hands off to address selection, before mounting ShoppingCartFragment and
 * sending screen-tracking requests. Payment callbacks toggle paymentInProgress, which together
 * with onPause and onResume decides when the promo overlay receiver is registered. Back navigation
 * picks among the deal screens before finishing, and the fragment field is also refreshed by the
 * address callback class.
 */
package com.alnoro.jallator.workflow.pages.shoppingcart;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.jallator.shippingaddress.ShippingAddressStatusHelper;
import com.jallator.shippingaddress.entity.ShippingAddress;
import com.alnoro.jallator.Cart;
import com.alnoro.jallator.DeepLinkController;
import com.alnoro.jallator.FPLocaleManager;
import com.alnoro.jallator.helper.AmplitudeValueHelper;
import com.alnoro.jallator.info.Account;
import com.alnoro.jallator.info.Preference;
import com.alnoro.jallator.tools.MarketCollectTracker;
import com.alnoro.jallator.tools.SelfServiceUtil;
import com.alnoro.jallator.utilities.networking.Fake1stLaunchDeeplink;
import com.alnoro.jallator.utilities.networking.JallaTorAPI;
import com.alnoro.jallator.utilities.networking.PromoOverlayController;
import com.alnoro.jallator.utilities.networking.PromoOverlayLoggingInfo;
import com.alnoro.jallator.workflow.pages.payment.BasePaymentActivity;
import com.alnoro.jallator.workflow.pages.upsell.UpsellManager;
import com.alnoro.jallator.workflow.pages.upsell.mydeals.MyDealsHelper;
import com.alnoro.wrenda.commonlibrary.base.BaseActivity;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.model.LiveChatParams;
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.alnoro.wrenda.commonlibrary.view.SafeToast;
import com.zalrolix.MyDealsSDKManager;
import com.zalrolix.common.MDCart;
import com.zalrolix.common.MDProductJsonManager;
import com.zalrolix.common.MDRealCartExperiment;
import com.zalrolix.fpie.R;
import com.zalrolix.pay.PaymentMethod;
import com.zalrolix.repository.MyDealsRepository;
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.utils.ChatUtils;
import com.zalrolix.utils.MDAmplitudeEventHelper;

import java.util.HashMap;

import org.json.JSONObject;

@SuppressLint("DefaultLocale")
public class ShoppingCartActivity extends BasePaymentActivity {

    public ShoppingCartFragment fragment = null;
    // While a payment is being submitted the promo overlay receiver stays unregistered
    public boolean paymentInProgress = false;
    public static final int DEFAULT_VALUE;
    static {
        DEFAULT_VALUE = 0;
    }
    @Override
    public final void resetPaymentUi() {

    }
    @Override
    public final void onPaymentLogged() {

    }
    @Override
    public final void onPaymentError() {
        DeviceUtil.hideSoftKeyboard(this);
        // Hides the keyboard and shows the submitting progress dialog, then sets the flag and
        // drops the overlay receiver. onResume will not re-register the receiver until
        // onPaymentResult or onPaymentUpdate clears the flag.
        showProgressDialog4(Localize.getString(R.string.TXT_PAYPAL_SUBMITTING), Localize.getString(R.string.TXT_GETTING_HISTORY_MSG));
        paymentInProgress = true;
        unRegisterPromoOverlayReceiver();
    }
    @Override
    public final void onCartInvalid() {

    }
    @Override
    public final void onNetworkFailure() {

    }
    @Override
    public final void onDuplicateOrder() {
        // The cart is reset first, and the deals cart is then restored using cartGuid as read
        // after that reset.
        Cart.getInstance().resetCart();
        MDCart.getInstance().restoreCart(Cart.getInstance().cartGuid);
    }
    @Override
    public final void onPaymentResult(JSONObject result, PaymentMethod method) {
        // The payment has ended, so the flag is cleared and the overlay receiver is registered
        // again before the base class handles the result.
        this.paymentInProgress = false;
        registerPromoOverlayReceiver();
        // For a logged-in user, the current address, if there is one, goes to the upsell manager
        // and the split-cart UI is updated before super runs.
        if (Account.hasLogin()) {
            ShippingAddress address = Account.getAddressBook().getCurrentAddress();
            if (address != null) {
                MDUpsellManager.getInstance().setShippingAddress(address);
            }
            if (this.fragment != null) {
                this.fragment.updateSplitCartUi();
            }
        }
        super.onPaymentResult(result, method);
    }

    @Override
    public final void onNoUpsellOrder() {

    }

    @Override
    public final void onPaymentUpdate(JSONObject data, boolean isFp2, boolean isPaymentSuccess) {
        this.paymentInProgress = false;
        registerPromoOverlayReceiver();
        super.onPaymentUpdate(data, isFp2, isPaymentSuccess);
    }

    @Override
    public final void proceedToOrder(String token, JSONObject shippingAddress) {
        // Forwards to handlePostUpsell with the method code "CC" and the activity's current
        // paymentMethod.
        handlePostUpsell(shippingAddress, "CC", this.paymentMethod);
    }

    @Override
    public final LiveChatParams getChatParams() {
        String title = getString(R.string.shopping_cart);
        return new LiveChatParams("ShoppingCart", title);
    }
    @Override
    public final void onBackPressedV2() {
        // Deal routing happens only when deals ask to go back; in every case the screen then
        // leaves the cart and finishes.
        if (MyDealsHelper.getInstance().shouldBackToMyDeals()) {
            if (!Cart.getInstance().isPrisonAddress()) {
                // With the real-cart experiment, opening deals from the cart is chosen when the
                // source is BC with no deal items, or when the address country does not show BC
                // deals; otherwise the deals list opens. Example: a BC source with items, in a
                // country that shows BC deals, opens the list.
                if (MDRealCartExperiment.isEnabled()) {
                    MDUpsellFrom from = MDUpsellManager.getInstance().getUpsellFromInternal();
                    if (MDUpsellFrom.isFromBC(from) && !MyDealsSDKManager.getInstance().hasMyDealsItems()) {
                        MyDealsSDKManager.getInstance().openMyDealsFromCart(this);
                    } else if (Cart.getInstance().shippingAddress != null
                            && !MyDealsRepository.getInstance().isShowMyDealsBC(Cart.getInstance().shippingAddress.country)) {
                        MyDealsSDKManager.getInstance().openMyDealsFromCart(this);
                    } else {
                        MyDealsSDKManager.getInstance().openMyDealsList(this, false);
                    }
                } else {
                    final MyDealsSDKManager manager = MyDealsSDKManager.getInstance();
                    // Without the experiment, the last cart item id decides: an empty id opens the
                    // deals list, otherwise that item's data is loaded and upsell navigation
                    // starts.
                    String lastCartItemId = MDProductJsonManager.getLastCartItemId();
                    if (TextUtils.isEmpty(lastCartItemId)) {
                        manager.openMyDealsList(this, false);
                    } else {
                        MDProductJsonManager.setDataId(lastCartItemId);
                        MDProductJsonManager.loadData(lastCartItemId);
                        MDUpsellManager.getInstance().navigateUpsell(this, true, false);
                    }
                }
            } else {
                // Prison addresses always go to deals opened from the cart.
                MyDealsSDKManager.getInstance().openMyDealsFromCart(this);
            }
        }
        MyDealsHelper.getInstance().onLeaveCart();
        // The personal note flag follows whether any deal product of type 5 exists.
        ShippingAddressStatusHelper.setPersonalNoteFlag(MDProductJsonManager.INSTANCE.hasProductType5());
        finish();
    }
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        startOnCreateTrace(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shoppingcart);
        FPLocaleManager.sharedManager().applyLocale();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.shopping_cart);
        MyDealsSDKManager.cachePreLoadList();

        boolean cartEmpty = false;
        try {
            // A print count of zero or less ends the screen unless deals are showing. An exception
            // during the check is logged and treated as not empty.
            if (Cart.getInstance().getTotalPrintCount() <= 0 && !MDUpsellManager.getInstance().showingMyDeals) {
                SafeToast.makeText(this, R.string.TXT_SHOPPING_CART_EMPTY, Toast.LENGTH_LONG).show();
                cartEmpty = true;
            }
        } catch (Exception e){
            LoggerUtil.logException("exception", e);
        }
        if (cartEmpty) {
            SelfServiceUtil.getInstance().returnToStart(this);
            return;
        }


        // A missing or invalid cart address is replaced with the address book's current one. If
        // there is none, address selection opens and this screen finishes before the fragment is
        // created.
        if (Cart.getInstance().shippingAddress == null || !Cart.getInstance().shippingAddress.isValid()) {
            ShippingAddress defaultAddress = Account.getAddressBook().getCurrentAddress();
            if (defaultAddress == null) {
                Account.getAddressBook().showAddressSelection(this, true);
                finish();
                return;
            } else {
                Cart.getInstance().updateShippingAddress(defaultAddress);
            }
        }
        Fake1stLaunchDeeplink.hackFake1stLaunchPromoCode();
        UpsellManager.removePCUDeeplinkFromNormalWorkflow();
        // The fragment is stored in the field before the commit, so the address callback and
        // onNewIntent can reach it.
        fragment = new ShoppingCartFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frag, fragment, null);
        transaction.commit();
        MarketCollectTracker.getInstance().trackScreen(MarketCollectTracker.MARKETCOLLECT_SCREEN_INDEX.INDEX_SHOPPINGCART);
        JallaTorAPI api = JallaTorAPI.getsInstance();
        Cart cart = Cart.getInstance();
        // photo_quantity counts cart items and is 0 when the list is null; for example, three
        // items send "3".
        int size = (cart.getItems() != null ? cart.getItems().size() : 0);
        HashMap<String, String> methodNameQueryMap = api.getMethodNameQueryMap(Preference.urlGetSelectPhotoNumbers());
        HashMap<String, String> map = new HashMap<>();
        // The session key is added only if one exists, and utm_link only when the valid UTM is
        // non-empty.
        JallaTorAPI.addSessionKeyIfHave(map);
        if (!TextUtils.isEmpty(DeepLinkController.sharedController().validUtm())) {
            map.put("utm_link", DeepLinkController.sharedController().validUtm());
        }
        map.put("photo_quantity", String.valueOf(size));
        map.put("screen_name", "shopping_cart");
        JallaTorAPI.postRequest2(methodNameQueryMap, map, null);
        JallaTorAPI.getsInstance().trackScreenEvent("enter_screen", "shoppingcart", null, null);
        if (MyDealsHelper.getInstance().isMyDealsEnabled()) {
            MDAmplitudeEventHelper.getInstance().sendEvent("MyDeals.ShoppingCart.Screen.Displayed", MDAmplitudeEventHelper.baseEventProperties());
        }
        stopOnCreateTrace();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        ChatUtils.INSTANCE.addLiveChatToMenu(menu);
        return true;
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        BaseActivity.setLastActivityName(ShoppingCartActivity.class.getName());
        setIntent(intent);
        if (this.fragment != null) {
            // When the activity is reused, the existing fragment is marked for a first load, shows
            // its loading state and rebuilds the prison split on its current view, then the gift
            // mailer is synced. Nothing happens if the fragment was never created.
            this.fragment.firstLoad = true;
            ShoppingCartFragment fragment = this.fragment;
            fragment.showCartLoading(fragment.getView());
            fragment = this.fragment;
            fragment.setupPrisonSplit(fragment.getView());
            CalendarGiftMailerUtil.syncGiftMailerInCart();
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        boolean start = false;
        switch (item.getItemId()) {
            // Up runs the same deal routing as back and consumes the event.
            case android.R.id.home:
                onBackPressedV2();
                finish();
                return true;
            default:
                int itemId = item.getItemId();
                // Menu item id of the live chat entry
                if (itemId == 10001) {
                    start = true;
                }
                if (start) {
                    // The live chat item starts chat with this screen's params, yet the method
                    // still returns false; other ids do nothing.
                    startLiveChatActivity(this, getChatParams());
                }
                return false;
        }
    }
    @Override
    public final void onPause() {
        // The receiver is dropped on every pause; onResume adds it back only when no payment is
        // pending.
        unRegisterPromoOverlayReceiver();
        super.onPause();
    }
    @Override
    public final void onResume() {
        startOnResumeTrace();
        String shoppingCartLog = null;
        try {
            JSONObject promoLogJson = PromoOverlayLoggingInfo.getInstance().loggingData;
            if (promoLogJson != null) {
                try {
                    // optString yields an empty string, never null, for a missing key. The tracked
                    // flag is therefore written whenever the value is null or empty.
                    shoppingCartLog = promoLogJson.optString("TrackedShoppingCart");
                } catch (Exception e) {
                    LoggerUtil.logException(e);
                }
            }
            if (TextUtils.isEmpty(shoppingCartLog)) {
                PromoOverlayLoggingInfo.getInstance().putLogValue("TrackedShoppingCart", "true");
            }
        } catch (Exception ex) {
            LoggerUtil.logException("exception", ex);
        }
        // The overlay decision is posted on every resume, whether or not a payment is in progress.
        PromoOverlayController.getInstance().postOverlayDecision(this);
        if (!this.paymentInProgress) {
            registerPromoOverlayReceiver();
        }
        super.onResume();
        stopOnResumeTrace();
    }

    @Override
    public final void onStart() {
        startOnStartTrace();
        super.onStart();
        // The displayed event sent here pairs with the hidden event in onStop, and records its
        // source from AmplitudeValueHelper.
        AmplitudeEventHelper.shoppingCartScreenDisplayed(AmplitudeValueHelper.getSource());
        stopOnStartTrace();
    }

    @Override
    public final void onStop() {
        super.onStop();
        AmplitudeEventHelper.shoppingCartScreenHidden();
    }

    @Override
    public final void refreshPaymentState() {
    }
}
