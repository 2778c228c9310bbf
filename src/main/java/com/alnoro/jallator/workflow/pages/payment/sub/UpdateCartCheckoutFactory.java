/*
 * Exports the current cart and uploads it as a multipart request to the update-cart URL, with one
 * inner operator per payment kind. The abstract UpsellCartCheckOut runs the shared flow: a
 * subclass supplies the base form fields through buildParams, then runCheckout or runPreCheckout
 * adds cart, source and debug fields, sets the restore-order checkout flag and uploads. The upload
 * callback reports back to an IPayMethodObserver. The three factory overrides wrap their
 * parameters in an operator and pass it to CheckoutFactory.checkout or preCheckout. The flow reads
 * and writes the Cart, MyDealsHelper, UpsellManager and ResotreOrderManager singletons.
 */
package com.alnoro.jallator.workflow.pages.payment.sub;

import android.text.TextUtils;

import com.alnoro.jallator.Cart;
import com.alnoro.jallator.info.Preference;
import com.alnoro.jallator.tools.MyLog;
import com.alnoro.jallator.utilities.networking.JallaTorAPI;
import com.alnoro.jallator.utilities.networking.JallaTorAPI.APICallBack;
import com.alnoro.jallator.workflow.pages.home.ResotreOrderManager;
import com.alnoro.jallator.workflow.pages.payment.BasePaymentActivity;
import com.alnoro.jallator.workflow.pages.payment.IPayMethodObserver;
import com.alnoro.jallator.workflow.pages.upsell.UpsellManager;
import com.alnoro.jallator.workflow.pages.upsell.mydeals.MyDealsHelper;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.android.AppUtil;
import com.zalrolix.pay.PaymentMethod;
import com.zalrolix.pay.braintreepayments.BrainTreeDeviceDataUtil;
import com.zalrolix.pay.params.BtPayParams;
import com.zalrolix.pay.params.CardPayParams;
import com.zalrolix.pay.params.CheckoutParams;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;

import org.json.JSONObject;

import java.util.HashMap;

class UpdateCartCheckoutFactory extends CheckoutFactory {

	public UpdateCartCheckoutFactory() {
	}

	// 真正的处理逻辑：导出购物车并上传到 updatecart 接口
	public static abstract class UpsellCartCheckOut implements IProductOperator {

		/**
		 * Original order id and pay-again flag come from the subclass constructor; among the shown
		 * subclasses, only the ELV and IDEAL buildParams copy them into the request.
		 */
		public final String origOrder;
		public final boolean payAgain;
		/**
		 * Passed to Cart.exportCart, so it decides which cart is exported and uploaded.
		 */
		public final MD_UPSELL_TYPE upsellType;
		
		public UpsellCartCheckOut(String origOrder, boolean payAgain, MD_UPSELL_TYPE upsellType) {
			this.origOrder = origOrder;
			this.payAgain = payAgain;
			this.upsellType = upsellType;
		}

		/**
		 * Full checkout: the observer gets onPaymentError and then onPayMethodReset before any
		 * request is built.
		 */
		@Override
		final public void runCheckout(final IPayMethodObserver caller) {

			try {

				if (null != caller) {
					caller.onPaymentError();
					caller.onPayMethodReset();
				}

				// A null map from buildParams is replaced with an empty one, so the puts below
				// cannot throw on it.
				HashMap<String, String> parameters = this.buildParams();
				if (null == parameters) {
					parameters = new HashMap<>();
				}

				// Braintree 设备数据
				if (BrainTreeDeviceDataUtil.isKountAvailable()) {
					// device_data is sent only when Kount is available; otherwise the key is left
					// out.
					String deviceData = BrainTreeDeviceDataUtil.getBrainTreeCorrelationId();
					parameters.put("device_data", deviceData);
				}

				// Cart
				Cart.CartExportResult cartResult = Cart.getInstance().exportCart(upsellType, null);
				// For an invalid cart the main launcher activity is opened and the method returns,
				// so the observer gets no further callback.
				if (false == cartResult.isCartValid()) {
					AppUtil.launchMainLauncherActivity(AppUtil.getApplication());
					return;
				}

				String cartId = cartResult.cartId;
				parameters.put("cartID", cartId);
				// The cart id also names the uploaded part; an id "abc" gives "abc.json".
				parameters.put("fileName", cartId + ".json");

				MyDealsHelper upsellInfo = MyDealsHelper.getInstance();
				String source = upsellInfo.getMyDealsSource();
				if (!TextUtils.isEmpty(source)) {
					parameters.put("source", source);
				}

				// 恢复订单：标记已点击 checkout
				ResotreOrderManager.setCheckoutClicked(true);

				// The exported byte count as text; a 2048-byte export sends "2048".
				parameters.put("android_debug_cart_size", cartResult.data.length + "");

				JallaTorAPI api = JallaTorAPI.getsInstance();
				byte[] cartData = cartResult.data;
				APICallBack callBack = new APICallBack() {

					@Override
					public void handleSuccess(JSONObject result) {
						// On a non-null result, the upsell template id and order data are cleared
						// and deeplinkUrl takes the 3ds_nonce, or "" when it is missing or empty.
						// onPaymentResult is still called when result is null.
						if (null != result) {
							UpsellManager.getInstance().lastTemplateId = "";
							UpsellManager.getInstance().orderData.clear();

							String nonce = result.optString("3ds_nonce");
							if (TextUtils.isEmpty(nonce)) {
								UpsellManager.getInstance().deeplinkUrl = "";
							} else {
								UpsellManager.getInstance().deeplinkUrl = nonce;
							}
						}
						if (null != caller) {
							caller.onPaymentResult(result, null);
						}
					}

					@Override
					public void handleError(JSONObject result) {
						// An error is reported as a cancel, followed by an update that carries the
						// cart's my-deals flags.
						if (null != caller) {
							caller.onPaymentCancel();
							caller.onPaymentUpdate(result, cartResult.isMydeals, cartResult.isMydealsBC);
						}
					}

				};
				String urlUpdateCartAddJson = Preference.urlUpdateCart();
				// Query parameters come from the update-cart URL, and the session key is added to
				// the body fields just before the upload.
				HashMap<String, String> urlParams = JallaTorAPI.getMethodNameQueryMap(urlUpdateCartAddJson);
				JallaTorAPI.addSessionKeyIfHave(parameters);
				api.uploadMultipart(true, parameters, cartData, callBack, urlParams);
			} catch (Exception ex) {
				MyLog.error(ex.toString());
				// Any exception thrown while building or sending is logged and reported as an
				// update with no result and both flags false.
				if (null != caller) {
					caller.onPaymentUpdate(null, false, false);
				}
			}

		}

		/**
		 * Differs from runCheckout: no observer reset and no device_data. onPaymentMethodSelected
		 * fires only after the cart is valid. CheckoutFactory.addUpsellParams is merged in.
		 * Success carries the payment method, errors skip onPaymentCancel, and exceptions are only
		 * logged.
		 */
		@Override
		final public void runPreCheckout(final IPayMethodObserver delegate, final PaymentMethod paymentMethod) {
			// Pre Checkout
			try {

				HashMap<String, String> parameters = this.buildParams();
				if (null == parameters) {
					parameters = new HashMap<>();
				}

				Cart.CartExportResult cartResult = Cart.getInstance().exportCart(upsellType, null);
				if (false == cartResult.isCartValid()) {
					AppUtil.launchMainLauncherActivity(AppUtil.getApplication());
					return;
				}
				String cartId = cartResult.cartId;
				parameters.put("cartID", cartId);
				parameters.put("fileName", cartId + ".json");

				MyDealsHelper upsellInfo = MyDealsHelper.getInstance();
				String source = upsellInfo.getMyDealsSource();
				if (!TextUtils.isEmpty(source)) {
					parameters.put("source", source);
				}

				if (null != delegate) {
					delegate.onPaymentMethodSelected(paymentMethod);
				}

				// 恢复订单：标记已点击 checkout
				ResotreOrderManager.setCheckoutClicked(true);

				CheckoutFactory.addUpsellParams(parameters);

				parameters.put("android_debug_cart_size", cartResult.data.length + "");

				JallaTorAPI fp = JallaTorAPI.getsInstance();
				byte[] cartData = cartResult.data;
				APICallBack callBack = new APICallBack() {

					@Override
					public void handleSuccess(JSONObject result) {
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
				String urlUpdateCartAddJson = Preference.urlUpdateCart();
				HashMap<String, String> urlParams = JallaTorAPI.getMethodNameQueryMap(urlUpdateCartAddJson);
				JallaTorAPI.addSessionKeyIfHave(parameters);
				fp.uploadMultipart(true, parameters, cartData, callBack, urlParams);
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
				// If the base ELV call throws, the empty map from the line above is returned. The
				// flags become "1" or "0", e.g. payAgain true sends pay_again "1".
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

		public final PaymentMethod paymentMethod;
		public final String paymentId;

		public IDEALPreCheckout(MD_UPSELL_TYPE upsellType, String paymentId, String origOrder, PaymentMethod paymentMethod) {
			// payAgain is read from UpsellManager.pendingFlag when the operator is constructed,
			// not when the request runs.
			super(origOrder, UpsellManager.getInstance().pendingFlag, upsellType);
			this.paymentId = paymentId;
			this.paymentMethod = paymentMethod;
		}

		@Override
		public final HashMap<String, String> buildParams() {

			String origOrder = this.origOrder;

			HashMap<String, String> parameters = new HashMap<>();

			try {
				parameters.put("paymentID", this.paymentId);

				// paymentID is put unconditionally, while orig_order and payment_type are put only
				// when non-empty. A null paymentMethod throws here, and the exception is caught,
				// leaving the fields already added.
				if (!TextUtils.isEmpty(origOrder)) {
					parameters.put("orig_order", origOrder);
				}

				String paymentType = this.paymentMethod.paymentType;
				if (!TextUtils.isEmpty(paymentType)) {
					parameters.put("payment_type", paymentType);
				}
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
		// The caller's origOrder reaches the IDEAL operator, which sends it as orig_order.
		CheckoutFactory.preCheckout(delegate, new IDEALPreCheckout(upsellType, paymentId, origOrder, paymentMethod), paymentMethod);
	}

	@Override
	public final void checkoutBraintree(IPayMethodObserver delegate, MD_UPSELL_TYPE upsellType, BtPayParams params) {
		CheckoutFactory.checkout(delegate, new BraintreeNormalCartCheckout(upsellType, params));
	}

}
