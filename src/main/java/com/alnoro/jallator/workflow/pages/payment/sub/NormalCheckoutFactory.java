/*
 * Runs checkout for ordinary cart orders: each factory method wraps its payment data in a
 * NormalCartCheckOut subclass, and that base class does the shared work while subclasses only
 * supply payment-specific fields through buildCheckoutParams. Both stages add cart flags, export
 * the cart, post the parameters with the cart data to the server, and report the response to the
 * IPayMethodObserver. The checkout-clicked flag in ResotreOrderManager is set just before each
 * post and cleared on a false result for NORMAL_PRINT orders. runCheckout alone falls back to a
 * saved cart file, adds device data and post-upsell support, and stores response fields in
 * UpsellManager.
 */
package com.alnoro.jallator.workflow.pages.payment.sub;

import android.text.TextUtils;


import com.alnoro.jallator.Cart;
import com.alnoro.jallator.PurpleRainApp;
import com.alnoro.jallator.info.Preference;
import com.alnoro.jallator.tools.MyLog;
import com.alnoro.jallator.utilities.networking.JallaTorAPI;
import com.alnoro.jallator.workflow.pages.home.ResotreOrderManager;
import com.alnoro.jallator.workflow.pages.payment.BasePaymentActivity;
import com.alnoro.jallator.workflow.pages.payment.IPayMethodObserver;
import com.alnoro.jallator.workflow.pages.upsell.UpsellManager;
import com.alnoro.jallator.workflow.pages.upsell.mydeals.MyDealsHelper;
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.android.AppUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil;
import com.alnoro.wrenda.commonlibrary.tools.network.GSONUtil;
import com.alnoro.wrenda.commonlibrary.tools.network.NetworkUtil;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.MyDealsSDKManager;
import com.zalrolix.exp.FinanceMath;
import com.zalrolix.pay.PaymentMethod;
import com.zalrolix.pay.braintreepayments.BrainTreeDeviceDataUtil;
import com.zalrolix.pay.params.BtPayParams;
import com.zalrolix.pay.params.CardPayParams;
import com.zalrolix.pay.params.CheckoutParams;
import com.zalrolix.screens.mydeals.upsell.MDUpsellOrderType;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;
import com.zalrolix.screens.mydeals.upsell.mc.McUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Checkout logic for normal print orders.
 */
class NormalCheckoutFactory extends CheckoutFactory {

    /**
     * Because the operator is a NormalCartCheckOut, CheckoutFactory.checkout defers it until
     * Braintree device data is ready.
     */
    @Override
    public void checkoutBraintree(IPayMethodObserver observer, MD_UPSELL_TYPE md_upsell_type,BtPayParams btPayParams) {
        checkout(observer, new BraintreeNormalCartCheckout(md_upsell_type,btPayParams));
    }

    /**
     * The activity itself serves as the observer that receives the reset, result and update
     * callbacks.
     */
    @Override
    public void checkoutCreditCard(BasePaymentActivity activity, MD_UPSELL_TYPE md_upsell_type, CardPayParams cardPayParams) {
        checkout(activity,new CreditCardNormalCartCheckout(md_upsell_type,cardPayParams));
    }

    /**
     * iDEAL only runs the pre-checkout stage here, with no device-data wait; paymentMethod goes
     * both into the operator and to runPreCheckout.
     */
    @Override
    public void preCheckoutIdeal(IPayMethodObserver observer, MD_UPSELL_TYPE md_upsell_type, String paymentID, PaymentMethod paymentMethod, String merchString) {
        preCheckout(observer, new IDEALPreCheckout(md_upsell_type,paymentID, paymentMethod),paymentMethod);
    }

    public NormalCheckoutFactory() {}

    //The normal print data class
    public abstract static class NormalCartCheckOut implements CheckoutFactory.IProductOperator{
        /**
         * May be null, as ELVNormalCartCheckout passes; null then counts as a non-NORMAL_PRINT
         * type in each comparison below, so a false result never clears the checkout flag for it.
         */
        public final MD_UPSELL_TYPE checkoutType;

        public NormalCartCheckOut(MD_UPSELL_TYPE md_upsell_type) {
            this.checkoutType = md_upsell_type;
        }

        /**
         * Supplies the payment-specific request fields; callers replace a null return with an
         * empty map before adding the shared fields.
         */
        public abstract HashMap buildCheckoutParams();


        @Override
        public void runPreCheckout(final IPayMethodObserver observer, final PaymentMethod payMethod) {
            Log.d("payment log","preCheckout: before execute 1");
            try {
                HashMap postParams = buildCheckoutParams();

                if (postParams == null) {
                    postParams = new HashMap<String, String>();
                }

                MD_UPSELL_TYPE md_upsell_type = this.checkoutType;

                if (MD_UPSELL_TYPE.NORMAL_PRINT != md_upsell_type) {
                    UpsellManager.getInstance().getOrderType();
                }

                McUtils.getInstance().isFromDeeplinkWithParam(MDUpsellManager.getInstance().getUpsellFrom());
                // Pre-checkout always sends pretend_post_upsell as 0 and, unlike runCheckout,
                // sends no support_post_upsell or device_data.
                postParams.put("pretend_post_upsell", "0");

                //to check whether all photos used in the cart are square photos or not.
                postParams.put("is_all_square_photos", Cart.getInstance().isAllSquare() ? "1" :  "0");


                // If the export is invalid the user is sent home and the method returns, leaving
                // both the checkout flag and the observer untouched.
                Cart.CartExportResult cartExportResult = Cart.getInstance().exportCart(md_upsell_type,null);
                if (!cartExportResult.isCartValid()) {
                    // Once the cart is invalid, the user should be moved to the main launcher home.
                    AppUtil.launchMainLauncherActivity(AppUtil.getApplication());
                    return;
                }

                // The file name is derived from the cart id, so cart id c1 gives c1.json.
                String cartID = cartExportResult.cartId;
                postParams.put("cartID", cartID);
                postParams.put("fileName", cartID + ".json");
                // once the cart is exported, the checkout is triggered.
                ResotreOrderManager.setCheckoutClicked(true);

                // The observer hears of the chosen method only once the cart is valid, and before
                // the request is sent.
                if(observer!=null) {
                    observer.onPaymentMethodSelected(payMethod);
                }

                //add page source if any
                MyDealsHelper md = MyDealsHelper.getInstance();
                String mydealsSource = md.getMyDealsSource();
                // The MyDeals source is sent only when non-empty.
                if (!TextUtils.isEmpty(mydealsSource)) {
                    postParams.put("source", mydealsSource);
                }
                Log.d("payment log","preCheckout: before execute 2");
                // Reports the length of the exported cart data alongside the upload.
                postParams.put("android_debug_cart_size", "" + cartExportResult.data.length);
                // Sends the parameters with the exported cart data to the pre-checkout URL; the
                // callbacks below run when the server answers.
                JallaTorAPI.getsInstance().postWithDeviceInfo(Preference.urlPreCheckout(), postParams, cartExportResult.data,
                        new JallaTorAPI.APICallBack() {
                            @Override
                            public void handleSuccess(JSONObject jsonObject) {
                                Log.d("payment log","preCheckout: success " +jsonObject);
                                if(observer!=null) {
                                    // Success hands the full response and the selected method to
                                    // onPaymentResult.
                                    observer.onPaymentResult(jsonObject,payMethod);
                                }
                            }

                            @Override
                            public void handleError(JSONObject jsonObject) {
                                Log.d("payment log","preCheckout: failed "+ jsonObject);

                                // optBoolean yields false for false or any value that is not true,
                                // so only an absent result key or a true value keeps the flag set;
                                // for example {"result":false} on a NORMAL_PRINT order re-enables
                                // checkout.
                                if (jsonObject != null && jsonObject.has("result")
                                        && !jsonObject.optBoolean("result")) {
                                    //once get the result and it's false, we need to re-enable
                                    if (checkoutType == MD_UPSELL_TYPE.NORMAL_PRINT) {
                                        ResotreOrderManager.setCheckoutClicked(false);
                                    }
                                }

                                // notify the observer even if the checkout failed
                                if (observer != null) {
                                    // The observer is notified on every error, with a possibly
                                    // null response and the MyDeals flags of the exported cart.
                                    observer.onPaymentUpdate(jsonObject, cartExportResult.isMydeals, cartExportResult.isMydealsBC);
                                }
                            }
                        });

            } catch (Exception e) {
                // An exception here is only logged; unlike runCheckout, the observer gets no
                // update.
                LoggerUtil.logException("exception", e);
                MyLog.error(e.toString());
            }

        }

        @Override
        public void runCheckout(final IPayMethodObserver observer) {
            try {
                // reset the observer state before checking out
                if (observer != null) {
                    observer.onPaymentError();
                    observer.onPayMethodReset();
                }

                HashMap postParams = buildCheckoutParams();

                if (postParams == null) {
                    postParams = new HashMap<String, String>();
                }

                // The correlation id is added only when Kount is available;
                // CheckoutFactory.checkout has already waited for device data before this runs.
                if(BrainTreeDeviceDataUtil.isKountAvailable()){
                    //Append deviceDataParam
                    postParams.put("device_data", BrainTreeDeviceDataUtil.getBrainTreeCorrelationId());
                }
                MD_UPSELL_TYPE md_upsell_type = this.checkoutType;
                // The post-upsell value works out as 4 for NORMAL_PRINT, 4 for other types when
                // the order type is NEW_ORDER, and 0 otherwise, with a deeplink carrying a
                // parameter forcing 4; for example a null checkoutType with an order type other
                // than NEW_ORDER and no such deeplink sends 0.
                String supportPostUpsell = "0";
                if (MD_UPSELL_TYPE.NORMAL_PRINT != md_upsell_type) {
                    MDUpsellOrderType orderType = UpsellManager.getInstance().getOrderType();
                    if (orderType != MDUpsellOrderType.NEW_ORDER) {
                        supportPostUpsell = "0";
                    } else {
                        supportPostUpsell = "4";
                    }
                } else {
                    supportPostUpsell = "4";
                }

                boolean isOnlyMc = false;
                if (McUtils.getInstance().isFromDeeplinkWithParam(MDUpsellManager.getInstance().getUpsellFrom())) {
                    supportPostUpsell = "4";
                }
                postParams.put("support_post_upsell", supportPostUpsell);
                postParams.put("pretend_post_upsell", "0");

                //to check whether all photos used in the cart are square photos or not.
                postParams.put("is_all_square_photos", Cart.getInstance().isAllSquare() ? "1" : "0");

                MyDealsSDKManager instance = MyDealsSDKManager.getInstance();
                // onlyMc decides which checkout URL the request goes to.
                isOnlyMc = instance.onlyMc();

                MyDealsHelper mrh = MyDealsHelper.getInstance();

                String mydealsSource = mrh.getMyDealsSource();
                Cart.CartExportResult cartResult = Cart.getInstance().exportCart(md_upsell_type,null);
                boolean useSaveCart = false;
                // The saved cart replaces the live export when the export is invalid or priceTotal
                // safely equals -0.001.
                if (!cartResult.isCartValid() || FinanceMath.safeEqual(Cart.getInstance().priceTotal, -0.001) ) {
                    // fall back to the saved cart file
                    String savedCart = FileUtil.getFromInternalStorage(PurpleRainApp.getLastInstance(), "payment_saved_cart_file.json");
                    FileUtil.deleteInternalStorageFile(PurpleRainApp.getLastInstance(), "payment_saved_cart_file.json");
                    cartResult = GSONUtil.getGsonInstance().fromJson(savedCart, Cart.CartExportResult.class);

                    if (cartResult != null) {
                        // Values stored with the saved cart override the live MyDeals-only flag
                        // and source.
                        isOnlyMc = cartResult.isOnlyMc;
                        mydealsSource = cartResult.source;
                    }
                    // Set even when the saved cart is unusable; it only matters in the callbacks,
                    // which run only for a valid cart.
                    useSaveCart = true;
                }
                if (cartResult != null && cartResult.isCartValid()) {

                    final String source = mydealsSource;

                    final String cartID = cartResult.cartId;
                    postParams.put("cartID", cartID);
                    postParams.put("fileName", cartID + ".json");
                    postParams.put("android_debug_cart_size", "" + cartResult.data.length);

                    //add source
                    if (!TextUtils.isEmpty(source)) {
                        postParams.put("source", source);
                    }

                    // once the cart is exported, the checkout is triggered.
                    ResotreOrderManager.setCheckoutClicked(true);
                    // Final copies let the anonymous callback see the values chosen above,
                    // including the saved cart when the fallback was used.
                    final boolean finalUseSaveCart = useSaveCart;
                    final Cart.CartExportResult finalCartResult = cartResult;
                    JallaTorAPI.getsInstance().postWithDeviceInfo(Preference.urlCheckout(isOnlyMc), postParams, cartResult.data,
                            new JallaTorAPI.APICallBack() {
                                @Override
                                public void handleSuccess(JSONObject jsonObject) {
                                    // On a non-null response, UpsellManager's template id and
                                    // order data are cleared and three response fields are stored
                                    // in it; optString gives an empty string and optBoolean false
                                    // when a key is missing.
                                    if (null != jsonObject) {

                                        UpsellManager.getInstance().lastTemplateId = "";
                                        UpsellManager.getInstance().orderData.clear();
                                        UpsellManager.getInstance().deeplinkUrl = jsonObject.optString("3ds_nonce");
                                        UpsellManager.getInstance().orderPending = jsonObject.optBoolean("liability_shifted");
                                        UpsellManager.getInstance().promoCode = jsonObject.optString("last_agreement_id");
                                    }

                                    // The observer receives the response after CDN URL keys are
                                    // replaced, with no payment method.
                                    jsonObject = NetworkUtil.replaceKeyOfCDNUrl(jsonObject);
                                    if (observer != null) {
                                        observer.onPaymentResult(jsonObject, null);
                                    }

                                    // Saved-cart usage is tracked as success or failed, so a
                                    // live-cart checkout sends no such event.
                                    if (finalUseSaveCart) {
                                        HashMap<String, String> trackParams = new HashMap<>(); trackParams.put("use_saved_cart_json", "success");
                                        TrackRepository.getInstance().postClientEvents(trackParams);
                                    }
                                }

                                @Override
                                public void handleError(JSONObject jsonObject) {

                                    // Same reset rule as pre-checkout: only a false result on a
                                    // NORMAL_PRINT order re-enables checkout.
                                    if (jsonObject != null && jsonObject.has("result")
                                            && !jsonObject.optBoolean("result")) {
                                        //once get the result and it's false, we need to re-enable
                                        if (checkoutType == MD_UPSELL_TYPE.NORMAL_PRINT) {
                                            ResotreOrderManager.setCheckoutClicked(false);
                                        }
                                    }

                                    // notify the observer even if the checkout failed
                                    if (observer != null) {
                                        // The MyDeals flags come from whichever cart was sent,
                                        // live or saved.
                                        observer.onPaymentUpdate(jsonObject, finalCartResult.isMydeals, finalCartResult.isMydealsBC);
                                    }

                                    if (finalUseSaveCart) {
                                        HashMap<String, String> trackParams = new HashMap<>(); trackParams.put("use_saved_cart_json", "failed");
                                        TrackRepository.getInstance().postClientEvents(trackParams);
                                    }
                                }
                            });

                } else {
                    // Once the cart is invalid, the user should be moved to the main launcher home.

                    AppUtil.launchMainLauncherActivity(AppUtil.getApplication());
                }

            } catch (Exception e) {
                // Exceptions are logged and reported to the observer as a failed update.
                MyLog.error(e.toString());
                // The failure update carries no response and both MyDeals flags false.
                if (observer != null) {
                    observer.onPaymentUpdate(null, false, false);
                }
            }
        }
    }

    //ELV (bank transfer)
    public static class ELVNormalCartCheckout extends NormalCartCheckOut {

        /**
         * ELV has no upsell type, so checkoutType is null and runCheckout picks post-upsell
         * support from UpsellManager's order type.
         */
        protected ELVNormalCartCheckout() {
            super(null);
        }

        @Override
        public HashMap buildCheckoutParams() {
            // Every ELV argument is null, so the map carries the account email,
            // remembered_for_user and null values for the other keys.
            HashMap<String, String> ccPayParas = getBaseELVParamters(null,null,null,null,null,null, null, false);
            return ccPayParas;
        }
    }

    //credit card
    public static class CreditCardNormalCartCheckout extends NormalCartCheckOut {
        public final CardPayParams cardPayParams;
        public CreditCardNormalCartCheckout(MD_UPSELL_TYPE md_upsell_type, CardPayParams cardPayParams) {
            super(md_upsell_type);
            this.cardPayParams = cardPayParams;
        }

        @Override
        public HashMap buildCheckoutParams() {
            // Card fields are built entirely by CheckoutParams from the given CardPayParams.
            return CheckoutParams.getBaseCCParameters(cardPayParams);
        }
    }
    /**
     * Carries only what iDEAL pre-checkout needs: the payment id and the method whose type is
     * sent.
     */
    public static class IDEALPreCheckout extends NormalCartCheckOut{
        public final String paymentId;
        public final PaymentMethod paymentMethod;
        public IDEALPreCheckout(MD_UPSELL_TYPE type,String paymentId,PaymentMethod paymentMethod){
            super(type);
            this.paymentId=paymentId;
            this.paymentMethod=paymentMethod;
        }

        @Override
        public HashMap buildCheckoutParams() {
            // payment_type is added only when non-empty; a null paymentMethod throws here, is
            // logged, and leaves only paymentID in the map.
            HashMap postParams = new HashMap<String, String>();
            try {
                postParams.put("paymentID", paymentId);
                String option = paymentMethod.paymentType;
                if (!TextUtils.isEmpty(option)) {
                    postParams.put("payment_type", option);
                }
            } catch (Exception e) {
                LoggerUtil.logException("exception", e);
            }

            return postParams;
        }
    }

    //braintree
    public static class BraintreeNormalCartCheckout extends NormalCartCheckOut {
        public final BtPayParams btPayParams;
        public BraintreeNormalCartCheckout(MD_UPSELL_TYPE md_upsell_type,BtPayParams btPayParams) {
            super(md_upsell_type);
            this.btPayParams = btPayParams;
        }

        @Override
        public HashMap buildCheckoutParams() {
            // Braintree fields are built by CheckoutParams from the given BtPayParams.
            return CheckoutParams.getBtPayMethodFields(btPayParams);
        }
    }
}
