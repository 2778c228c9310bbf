/*
 * Builds and posts upsell checkout and pre-checkout requests for an exported cart. Each concrete
 * UpsellCartCheckOut supplies only its payment fields through buildParams. The two final run
 * methods then add the flag, cart and source fields and post the exported cart bytes to the upsell
 * checkout or pre-checkout URL. The server reply goes back to an IPayMethodObserver. The factory's
 * three overrides wrap their arguments in the matching subclass and pass it to checkout or
 * preCheckout. A cart that fails validation sends nothing and reopens the main launcher activity.
 */
package com.alnoro.jallator.workflow.pages.payment.sub;

import android.text.TextUtils;

import com.alnoro.jallator.Cart;
import com.alnoro.jallator.info.Preference;
import com.alnoro.jallator.tools.MyLog;
import com.alnoro.jallator.utilities.networking.JallaTorAPI;
import com.alnoro.jallator.workflow.pages.home.ResotreOrderManager;
import com.alnoro.jallator.workflow.pages.payment.BasePaymentActivity;
import com.alnoro.jallator.workflow.pages.payment.IPayMethodObserver;
import com.alnoro.jallator.workflow.pages.upsell.UpsellManager;
import com.alnoro.jallator.workflow.pages.upsell.mydeals.MyDealsHelper;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.android.AppUtil;
import com.zalrolix.MyDealsSDKManager;
import com.zalrolix.pay.PaymentMethod;
import com.zalrolix.pay.braintreepayments.BrainTreeDeviceDataUtil;
import com.zalrolix.pay.params.BtPayParams;
import com.zalrolix.pay.params.CardPayParams;
import com.zalrolix.pay.params.CheckoutParams;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * CheckoutFactory subclass whose overrides route card, Braintree and IDEAL upsell payments through
 * the nested operators below.
 */
class UpsellCheckoutFactory extends CheckoutFactory {

    /**
     * Holds the request steps shared by the upsell payment types: subclasses give only
     * buildParams, and both run methods are final, so every variant sends the same cart, flag and
     * source fields.
     */
    public abstract static class UpsellCartCheckOut implements IProductOperator {
        public final String originalOrderId;
        /**
         * Set from the payment params, or from UpsellManager's pendingFlag for IDEAL; only
         * ELVUpsellCartCheckout writes it into the request, as pay_again 1 or 0.
         */
        public final boolean payAgain;
        /**
         * Passed to Cart.exportCart to choose what is exported; ELVUpsellCartCheckout leaves it
         * null.
         */
        public final MD_UPSELL_TYPE upsellType;


        public UpsellCartCheckOut(String originalOrderId, boolean payAgain, MD_UPSELL_TYPE upsellType) {
            this.originalOrderId = originalOrderId;
            this.payAgain = payAgain;
            this.upsellType = upsellType;
        }

        /**
         * Returns the payment-specific fields; both run methods replace a null result with an
         * empty map, and values must be Strings since the raw map is used as HashMap<String,
         * String>.
         */
        public abstract HashMap buildParams();

        @Override
        public final void runCheckout(final IPayMethodObserver observer) {
            // An exception anywhere below is logged and reported to the observer as a failed
            // update; no request is sent if it is thrown before the post.
            try {
                // These two callbacks fire before any field is built, so the observer gets them
                // even when the cart later proves invalid and no request is sent.
                if (observer != null) {
                    observer.onPaymentError();
                    observer.onPayMethodReset();
                }
                HashMap<String, String> parameters = this.buildParams();
                if (parameters == null) {
                    parameters = new HashMap<String, String>();
                }
                // device_data is added only when the Kount check passes; runPreCheckout never
                // sends it.
                if (BrainTreeDeviceDataUtil.isKountAvailable()) {
                    parameters.put("device_data", BrainTreeDeviceDataUtil.getBrainTreeCorrelationId());
                }
                boolean shouldSkipUpsell = MyDealsSDKManager.getInstance().shouldSkipUpsell();
                // Becomes 1 when the deals SDK says to skip the upsell, else 0.
                parameters.put("real_finalize_order", shouldSkipUpsell ? "1" : "0");

                // The export result carries the cart id, the body bytes in data, and the isMydeals
                // and isMydealsBC flags later reported on error.
                final Cart.CartExportResult result = Cart.getInstance().exportCart(upsellType, null);
                // An invalid cart returns to the main launcher and the observer gets no payment
                // result.
                if (!result.isCartValid()) {
                    AppUtil.launchMainLauncherActivity(AppUtil.getApplication());
                    return;
                }

                String cartId = result.cartId;
                parameters.put("cartID", cartId);
                // cartID and fileName share the cart id; for an id abc the fileName is abc.json.
                parameters.put("fileName", cartId + ".json");

                // Set before the post, so it stays set even if the request later fails.
                ResotreOrderManager.setCheckoutClicked(true);

                String source = MyDealsHelper.getInstance().getMyDealsSource();
                if (!TextUtils.isEmpty(source))
                    parameters.put("source", source);

                // Sends the exported byte count as text; a 2048-byte body sends 2048.
                parameters.put("android_debug_cart_size", "" + result.data.length);

                // Posts the fields plus the cart bytes; the callbacks below run after runCheckout
                // has returned.
                JallaTorAPI.getsInstance().postWithDeviceInfo(Preference.urlCheckoutUpsell(), parameters, result.data, new JallaTorAPI.APICallBack() {
                    @Override
                    public void handleSuccess(JSONObject response) {
                        // A non-null reply resets upsell state: the template id is emptied and
                        // order data is cleared. deeplinkUrl takes the 3ds_nonce, or is emptied
                        // when the reply has none, so a nonce from an earlier order is not kept.
                        if (response != null) {
                            UpsellManager.getInstance().lastTemplateId = "";
                            UpsellManager.getInstance().orderData.clear();
                            String threeDNonce = response.optString("3ds_nonce");
                            if (TextUtils.isEmpty(threeDNonce)) {
                                UpsellManager.getInstance().deeplinkUrl = "";
                            } else {
                                UpsellManager.getInstance().deeplinkUrl = threeDNonce;
                            }
                        }
                        // The observer gets the result even when the response is null, with null
                        // as the payment method.
                        if (observer != null)
                            observer.onPaymentResult(response, null);
                    }

                    @Override
                    public void handleError(JSONObject response) {
                        // An error reports cancel first, then the update with the deal flags taken
                        // from the exported cart.
                        if (observer != null) {
                            observer.onPaymentCancel();
                            observer.onPaymentUpdate(response, result.isMydeals, result.isMydealsBC);
                        }
                    }
                });

            } catch (Exception e) {
                MyLog.error(e.toString());
                // An exception reports false deal flags, since the cart result may not exist yet.
                if (observer != null) {
                    observer.onPaymentUpdate(null, false, false);
                }
            }
        }

        @Override
        public final void runPreCheckout(final IPayMethodObserver observer, final PaymentMethod paymentMethod) {
            // Runs the same field and cart steps as runCheckout, but without device_data or the
            // opening error and reset callbacks. It adds addUpsellParams and posts to the
            // pre-checkout URL.
            try {
                HashMap<String, String> parameters = this.buildParams();
                if (parameters == null) {
                    parameters = new HashMap<String, String>();
                }

                boolean shouldSkipUpsell = MyDealsSDKManager.getInstance().shouldSkipUpsell();
                parameters.put("real_finalize_order", shouldSkipUpsell ? "1" : "0");

                final Cart.CartExportResult result = Cart.getInstance().exportCart(upsellType, null);
                if (!result.isCartValid()) {
                    AppUtil.launchMainLauncherActivity(AppUtil.getApplication());
                    return;
                }

                String cartId = result.cartId;

                parameters.put("cartID", cartId);
                parameters.put("fileName", cartId + ".json");

                // Extends the same map in place, after the cart fields and before source and size
                // are added.
                addUpsellParams(parameters);

                ResotreOrderManager.setCheckoutClicked(true);

                if (observer != null) {
                    // The observer learns the chosen method before the request goes out and before
                    // any reply.
                    observer.onPaymentMethodSelected(paymentMethod);
                }

                String source = MyDealsHelper.getInstance().getMyDealsSource();
                if (!TextUtils.isEmpty(source))
                    parameters.put("source", source);

                parameters.put("android_debug_cart_size", "" + result.data.length);

                JallaTorAPI api = JallaTorAPI.getsInstance();
                api.postWithDeviceInfo(Preference.urlPreCheckout(), parameters, result.data, new JallaTorAPI.APICallBack() {
                    @Override
                    public void handleSuccess(JSONObject response) {
                        // Success passes on the method given to runPreCheckout, where runCheckout
                        // passes null.
                        if (observer != null) observer.onPaymentResult(response, paymentMethod);
                    }

                    @Override
                    public void handleError(JSONObject response) {
                        if (observer != null) {
                            observer.onPaymentUpdate(response, result.isMydeals, result.isMydealsBC);
                        }
                    }
                });
            } catch (Exception e) {
                // Here an exception is only logged; the observer gets no callback.
                MyLog.error(e.toString());
            }
        }
    }

    /**
     * Braintree variant: the order id and pay-again flag come from btParams' referenceOrderId and
     * payAgain, read in the constructor.
     */
    public static class BraintreeNormalCartCheckout extends UpsellCartCheckOut {
        public final BtPayParams btParams;


        public BraintreeNormalCartCheckout(MD_UPSELL_TYPE upsellType, BtPayParams btParams) {
            super(btParams.referenceOrderId, btParams.payAgain, upsellType);
            this.btParams = btParams;
        }


        @Override
        public final HashMap buildParams() {
            return CheckoutParams.getBtPayMethodFields(btParams);
        }
    }

    /**
     * Card variant: the pay-again flag is taken from the card params' isZeroBalance.
     */
    public static class CreditCardUpsellCartCheckout extends UpsellCartCheckOut {
        public final CardPayParams cardParams;

        public CreditCardUpsellCartCheckout(MD_UPSELL_TYPE upsellType, CardPayParams cardParams) {
            super(cardParams.getReferenceOrderId(), cardParams.isZeroBalance(), upsellType);
            this.cardParams = cardParams;
        }

        @Override
        public final HashMap buildParams() {
            return CheckoutParams.getBaseCCParameters(cardParams);
        }
    }

    /**
     * IDEAL variant: the pay-again flag is read from UpsellManager's pendingFlag when the object
     * is built.
     */
    public static class IDEALPreCheckout extends UpsellCartCheckOut {
        public final String paymentId;
        public final PaymentMethod paymentMethod;


        public IDEALPreCheckout(MD_UPSELL_TYPE upsellType, String paymentId, String originalOrderId, PaymentMethod paymentMethod) {
            super(originalOrderId, UpsellManager.getInstance().pendingFlag, upsellType);
            this.paymentId = paymentId;
            this.paymentMethod = paymentMethod;
        }

        @Override
        public final HashMap buildParams() {
            // Always puts paymentID; orig_order and payment_type are added only when non-empty. If
            // paymentMethod is null, the exception is logged and the map keeps only the fields put
            // before it.
            String orderOldId = this.originalOrderId;
            HashMap<String, String> parameters = new HashMap<String, String>();
            try {
                parameters.put("paymentID", paymentId);
                if (!TextUtils.isEmpty(orderOldId))
                    parameters.put("orig_order", orderOldId);
                String payment_type = paymentMethod.paymentType;
                if (!TextUtils.isEmpty(payment_type))
                    parameters.put("payment_type", payment_type);
            } catch (Exception e) {
                LoggerUtil.logException("exception", e);
            }
            return parameters;
        }
    }

    public static class ELVUpsellCartCheckout extends UpsellCartCheckOut {

        @Override
        public final HashMap buildParams() {
            HashMap<String, String> parameters = new HashMap<String, String>();
            try {
                // Base fields come from getBaseELVParamters with every argument null or false. The
                // only constructor makes payAgain false and the order id null, so pay_again is 0
                // and orig_order is put as null.
                parameters = getBaseELVParamters(null, null, null, null, null, null, null, false);
                parameters.put("pay_again", payAgain ? "1" : "0");
                parameters.put("orig_order", this.originalOrderId);
            } catch (Exception e) {
                LoggerUtil.logException("exception", e);
            }
            return parameters;
        }

        /**
         * The only constructor: no order id, no pay-again flag and no upsell type, so exportCart
         * is called with a null type.
         */
        protected ELVUpsellCartCheckout() {
            super(null, false, null);
        }

    }

    public UpsellCheckoutFactory() {
    }

    @Override
    public final void checkoutCreditCard(BasePaymentActivity observer, MD_UPSELL_TYPE upsellType, CardPayParams cardPayParams) {
        checkout(observer, new CreditCardUpsellCartCheckout(upsellType, cardPayParams));
    }


    @Override
    public final void checkoutBraintree(IPayMethodObserver observer, MD_UPSELL_TYPE upsellType, BtPayParams btPayParams) {
        checkout(observer, new BraintreeNormalCartCheckout(upsellType, btPayParams));
    }

    @Override
    public final void preCheckoutIdeal(IPayMethodObserver observer, MD_UPSELL_TYPE upsellType, String paymentId, PaymentMethod paymentMethod, String originalOrderId) {
        // IDEAL goes through preCheckout, and paymentMethod is passed both inside the operator and
        // on its own.
        IDEALPreCheckout preCheckout = new IDEALPreCheckout(upsellType, paymentId, originalOrderId, paymentMethod);
        preCheckout(observer, preCheckout, paymentMethod);
    }


}
