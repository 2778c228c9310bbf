/*
 * Defines the checkout contract for each payment type and the static helpers that subclasses
 * share. Subclasses implement the three abstract entry points by wrapping payment data in an
 * IProductOperator and passing it to checkout or preCheckout, which call the operator's
 * runCheckout or runPreCheckout. checkout adds one ordering rule: for the three cart operator
 * families it waits for Braintree device data before running. getBaseELVParamters and
 * addUpsellParams build or extend the request parameter maps.
 */
package com.alnoro.jallator.workflow.pages.payment.sub;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alnoro.jallator.info.Account;
import com.alnoro.jallator.workflow.pages.payment.BasePaymentActivity;
import com.alnoro.jallator.workflow.pages.payment.IPayMethodObserver;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.zalrolix.pay.PaymentMethod;
import com.zalrolix.pay.braintreepayments.BrainTreeDeviceDataUtil;
import com.zalrolix.pay.params.BtPayParams;
import com.zalrolix.pay.params.CardPayParams;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.MDUpsellSourceKt;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;

import java.util.HashMap;
import java.util.Map;

/**
 * This class responses for generating related checkout params when user do pay.
 */
public abstract class CheckoutFactory {
    /**
     * Returns a new map with fixed keys; null arguments are stored as null values and
     * remembered_for_user is always "1". If the email lookup or a put throws, the exception is
     * logged and the partly filled map is still returned.
     */
    @NonNull
    public static HashMap<String, String> getBaseELVParamters(String paymentOption, String accountHolderName, String cc_num, String bankLocation,
                                                             String bankLocationId, String bankName, String rechargeId, boolean isMerchToTaplet) {
        HashMap<String, String> postParams = new HashMap<String, String>();
        try {
            postParams.put("rdoPaymentOption", paymentOption);
            postParams.put("email", Account.getEmail());
            postParams.put("elv_accountHolderName", accountHolderName);
            postParams.put("cc_num", cc_num);
            postParams.put("elv_bankLocation", bankLocation);
            postParams.put("elv_bankLocationId", bankLocationId);
            postParams.put("elv_bankName", bankName);
            postParams.put("remembered_for_user", "1");
            postParams.put("recharge_agreement_id", rechargeId);
        } catch (Exception e) {
            LoggerUtil.logException("exception", e);
        }
        return postParams;
    }

    /**
     * An operator carries one payment's data and knows how to run both request stages for it;
     * checkout and preCheckout below invoke it.
     */
    public interface IProductOperator{
        void runPreCheckout(IPayMethodObserver observer, PaymentMethod payMethod);
        void runCheckout(IPayMethodObserver observer);
    }

    public abstract void checkoutBraintree(IPayMethodObserver observer, MD_UPSELL_TYPE md_upsell_type, BtPayParams btPayParams);

    public abstract void checkoutCreditCard(BasePaymentActivity activity,MD_UPSELL_TYPE md_upsell_type, CardPayParams cardPayParams);

    public abstract void preCheckoutIdeal(IPayMethodObserver observer, MD_UPSELL_TYPE md_upsell_type, String paymentID, PaymentMethod paymentMethod, String merchString);
    
    /**
     * Operators of the NormalCheckoutFactory, UpsellCheckoutFactory or UpdateCartCheckoutFactory
     * cart types run only after BrainTreeDeviceDataUtil reports completion, so for
     * NormalCartCheckOut the device_data lookup in runCheckout happens after that wait; any other
     * operator runs at once on the calling thread.
     */
    public static void checkout(final IPayMethodObserver observer, final IProductOperator operator){
        if(operator instanceof NormalCheckoutFactory.NormalCartCheckOut
                || operator instanceof UpsellCheckoutFactory.UpsellCartCheckOut
                || operator instanceof UpdateCartCheckoutFactory.UpsellCartCheckOut) {
            BrainTreeDeviceDataUtil.waitDeviceData(new BrainTreeDeviceDataUtil.DeviceDataCallBack() {
                @Override
                public void onComplete() {
                    operator.runCheckout(observer);
                }
            });
        }else{
            operator.runCheckout(observer);
        }
    }

    /**
     * Pre-checkout has no device-data wait; it hands straight to the operator.
     */
    public static void preCheckout(final IPayMethodObserver observer, IProductOperator operator, PaymentMethod payMethod){
        operator.runPreCheckout(observer, payMethod);
    }

    /**
     * Add upsell source and workflow to the given map.
     */
    public static void addUpsellParams(Map<String, String> params) {
        // Only non-empty values are added, so an existing key is never overwritten with an empty
        // one; for example a source of "deal" with an empty workflow adds only upsell_source.
        HashMap<String, String> upsellSource = MDUpsellSourceKt.getUpsellSource(MDUpsellManager.getInstance().getUpsellFromInternal());
        String upsell_source = upsellSource.get("upsell_source");
        String upsell_workflow = upsellSource.get("upsell_workflow");
        Log.i("PreCheckout", "upsellSource: " + upsell_source + "  upsellWorkflow: " + upsell_workflow);
        if (!TextUtils.isEmpty(upsell_source)) {
            params.put("upsell_source", upsell_source);
        }
        if (!TextUtils.isEmpty(upsell_workflow)) {
            params.put("upsell_workflow", upsell_workflow);
        }
    }
}
