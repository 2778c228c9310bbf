/*
 * Exports the current cart and posts it with device info to the checkout-upsell URL, one inner
 * operator per payment kind. Each request carries pretend_post_upsell=1. The abstract
 * UpsellCartCheckOut runs the shared flow: a subclass supplies base fields through buildParams,
 * and runCheckout or runPreCheckout adds cart id, file name, debug size and my-deals source before
 * posting. The callbacks report to an IPayMethodObserver. Unlike an update-cart upload, this flow
 * sets no restore-order flag, adds no session key or device data, and leaves UpsellManager state
 * untouched.
 */
package com.alnoro.jallator.workflow.pages.payment.sub;

import android.text.TextUtils;

import com.alnoro.jallator.Cart;
import com.alnoro.jallator.info.Preference;
import com.alnoro.jallator.tools.MyLog;
import com.alnoro.jallator.utilities.networking.JallaTorAPI;
import com.alnoro.jallator.utilities.networking.JallaTorAPI.APICallBack;
import com.alnoro.jallator.workflow.pages.payment.BasePaymentActivity;
import com.alnoro.jallator.workflow.pages.payment.IPayMethodObserver;
import com.alnoro.jallator.workflow.pages.upsell.mydeals.MyDealsHelper;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.android.AppUtil;
import com.zalrolix.pay.PaymentMethod;
import com.zalrolix.pay.params.BtPayParams;
import com.zalrolix.pay.params.CardPayParams;
import com.zalrolix.pay.params.CheckoutParams;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;

import org.json.JSONObject;

import java.util.HashMap;

class UpsellAskPriceFactory extends CheckoutFactory {

	public UpsellAskPriceFactory() {
	}

	// 真正的处理逻辑：导出购物车并发送到 checkout upsell 接口
	public static abstract class UpsellCartCheckOut implements IProductOperator {

		public final String origOrder;
		public final boolean payAgain;
		public final MD_UPSELL_TYPE upsellType;

		public UpsellCartCheckOut(String origOrder, boolean payAgain, MD_UPSELL_TYPE upsellType) {
			this.origOrder = origOrder;
			this.payAgain = payAgain;
			this.upsellType = upsellType;
		}

		@Override
		final public void runCheckout(final IPayMethodObserver delegate) {

			try {

				if (null != delegate) {
					delegate.onPaymentError();
					delegate.onPayMethodReset();
				}

				// A null map from buildParams becomes an empty one, so the added fields still go
				// out.
				HashMap<String, String> parameters = this.buildParams();
				if (null == parameters) {
					parameters = new HashMap<>();
				}

				// Set before the cart check, so it is present in every request that gets sent.
				parameters.put("pretend_post_upsell", "1");

				// Cart
				Cart.CartExportResult cartResult = Cart.getInstance().exportCart(upsellType, null);
				// For an invalid cart the main launcher opens and the method returns without any
				// observer callback.
				if (false == cartResult.isCartValid()) {
					AppUtil.launchMainLauncherActivity(AppUtil.getApplication());
					return;
				}

				String cartId = cartResult.cartId;
				parameters.put("cartID", cartId);
				// The cart id names the posted part; an id "abc" gives "abc.json".
				parameters.put("fileName", cartId + ".json");

				// The exported byte count as text; a 512-byte cart sends "512".
				parameters.put("android_debug_cart_size", cartResult.data.length + "");

				MyDealsHelper upsellInfo = MyDealsHelper.getInstance();
				String source = upsellInfo.getMyDealsSource();
				if (!TextUtils.isEmpty(source)) {
					parameters.put("source", source);
				}

				JallaTorAPI api = JallaTorAPI.getsInstance();
				byte[] cartData = cartResult.data;
				APICallBack callBack = new APICallBack() {

					// On success the observer gets the raw result with no payment method,
					// including when the result is null.
					@Override
					public void handleSuccess(JSONObject result) {
						if (null != delegate) {
							delegate.onPaymentResult(result, null);
						}
					}

					@Override
					public void handleError(JSONObject result) {
						if (null != delegate) {
							// onPaymentCancel fires only for a null error result. A non-null error
							// goes straight to onPaymentUpdate with the cart's my-deals flags.
							if (null == result) {
								delegate.onPaymentCancel();
							}
							delegate.onPaymentUpdate(result, cartResult.isMydeals, cartResult.isMydealsBC);
						}
					}

				};
				String urlCheckoutUpsell = Preference.urlCheckoutUpsell();
				api.postWithDeviceInfo(urlCheckoutUpsell, parameters, cartData, callBack);
			} catch (Exception ex) {
				MyLog.error(ex.toString());
				// Any exception is logged and reported as an update with no result and both flags
				// false.
				if (null != delegate) {
					delegate.onPaymentUpdate(null, false, false);
				}
			}

		}

		@Override
		final public void runPreCheckout(final IPayMethodObserver delegate, final PaymentMethod paymentMethod) {
			// Pre Checkout
			try {

				HashMap<String, String> parameters = this.buildParams();
				if (null == parameters) {
					parameters = new HashMap<>();
				}

				parameters.put("pretend_post_upsell", "1");

				Cart.CartExportResult cartResult = Cart.getInstance().exportCart(upsellType, null);
				if (false == cartResult.isCartValid()) {
					AppUtil.launchMainLauncherActivity(AppUtil.getApplication());
					return;
				}
				String cartId = cartResult.cartId;
				parameters.put("cartID", cartId);
				parameters.put("fileName", cartId + ".json");

				if (null != delegate) {
					delegate.onPaymentMethodSelected(paymentMethod);
				}

				MyDealsHelper upsellInfo = MyDealsHelper.getInstance();
				String source = upsellInfo.getMyDealsSource();
				if (!TextUtils.isEmpty(source)) {
					parameters.put("source", source);
				}

				parameters.put("android_debug_cart_size", cartResult.data.length + "");

				JallaTorAPI fp = JallaTorAPI.getsInstance();
				byte[] cartData = cartResult.data;
				APICallBack callBack = new APICallBack() {

					@Override
					public void handleSuccess(JSONObject result) { // IDEAL
						if (null != delegate) {
							delegate.onPaymentResult(result, paymentMethod);
						}
					}

					@Override
					public void handleError(JSONObject result) {
						if (null != delegate) {
							delegate.onPaymentUpdate(result, cartResult.isMydeals, cartResult.isMydealsBC);
						}
					}
				};
				String urlCheckoutUpsell = Preference.urlCheckoutUpsell();
				fp.postWithDeviceInfo(urlCheckoutUpsell, parameters, cartData, callBack);
			} catch (Exception ex) {
				MyLog.error(ex.toString());
			}
		}

		public abstract HashMap<String, String> buildParams();

	}

	// 信用卡方式的网络请求
	public static class CreditCardUpsellCartCheckout extends UpsellCartCheckOut {

		public final CardPayParams cardParams;

		public CreditCardUpsellCartCheckout(MD_UPSELL_TYPE upsellType, CardPayParams params) {
			// The card's reference order id becomes origOrder and its zero-balance flag becomes
			// payAgain.
			super(params.getReferenceOrderId(), params.isZeroBalance(), upsellType);
			this.cardParams = params;
		}

		@Override
		public final HashMap<String, String> buildParams() {
			return CheckoutParams.getBaseCCParameters(this.cardParams);
		}
	}

	// 转账方式的
	public static class ELVUpsellCartCheckout extends UpsellCartCheckOut {

		@Override
		public final HashMap<String, String> buildParams() {
			HashMap<String, String> parameters = new HashMap<>();

			try {
				// If the base ELV call throws, the empty map above is returned. payAgain true
				// sends pay_again "1", and false sends "0".
				parameters = CheckoutFactory.getBaseELVParamters(null, null, null, null, null, null, null, false);
				parameters.put("pay_again", this.payAgain ? "1" : "0");
				parameters.put("orig_order", this.origOrder);
			} catch (Exception e) {
				LoggerUtil.logException("exception", e);
			}

			return parameters;
		}

		/**
		 * Builds with a null order, payAgain false and a null upsell type, so orig_order is put as
		 * null and the cart is exported with a null type.
		 */
		protected ELVUpsellCartCheckout() {
			super(null, false, null);
		}

	}

	// Braintree 方式的网络请求
	public static class BraintreeNormalCartCheckout extends UpsellCartCheckOut {

		public final BtPayParams btParams;

		public BraintreeNormalCartCheckout(MD_UPSELL_TYPE upsellType, BtPayParams params) {
			super(params.referenceOrderId, params.payAgain, upsellType);
			this.btParams = params;
		}

		@Override
		public final HashMap<String, String> buildParams() {
			return CheckoutParams.getBtPayMethodFields(this.btParams);
		}

	}

	// IDEAL 方式的预请求
	public static class IDEALPreCheckout extends UpsellCartCheckOut {

		public final String paymentId;

		public IDEALPreCheckout(MD_UPSELL_TYPE upsellType, String paymentId) {
			// Constructed with a null order and payAgain false, so the request carries paymentID
			// but no orig_order.
			super(null, false, upsellType);
			this.paymentId = paymentId;
		}

		@Override
		public final HashMap<String, String> buildParams() {

			HashMap<String, String> parameters = new HashMap<>();

			try {
				parameters.put("paymentID", this.paymentId);
			} catch (Exception e) {
				LoggerUtil.logException("exception", e);
			}

			return parameters;
		}

	}

	@Override
	public final void checkoutCreditCard(final BasePaymentActivity activity, MD_UPSELL_TYPE upsellType, CardPayParams cardParams) {
		CheckoutFactory.checkout(activity, new CreditCardUpsellCartCheckout(upsellType, cardParams));
	}

	@Override
	public final void preCheckoutIdeal(IPayMethodObserver delegate, MD_UPSELL_TYPE upsellType, String paymentId, PaymentMethod paymentMethod, String origOrder) {
		// The caller's origOrder is not passed on, because this IDEAL operator takes only the
		// upsell type and payment id.
		CheckoutFactory.preCheckout(delegate, new IDEALPreCheckout(upsellType, paymentId), paymentMethod);
	}

	@Override
	public final void checkoutBraintree(IPayMethodObserver delegate, MD_UPSELL_TYPE upsellType, BtPayParams params) {
		CheckoutFactory.checkout(delegate, new BraintreeNormalCartCheckout(upsellType, params));
	}

}
