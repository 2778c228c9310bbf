/*
 * Lets one object stand in for three callback interfaces, carrying the values a later call needs
 * in five untyped fields. onResult with a Configuration picks its target by kind, while then and
 * the String onResult each go to one fixed static method whatever kind holds. Each handler casts
 * the fields to the types it expects, so an adapter must be built with the field layout of the
 * callback it is handed; a mismatch throws ClassCastException.
 */
package app.payment;

import android.content.Context;

import com.braintreepayments.api.core.BraintreeClient;
import com.braintreepayments.api.core.Configuration;
import com.braintreepayments.api.core.ConfigurationCallback;
import com.braintreepayments.api.paypal.PayPalInternalClient;
import com.braintreepayments.api.paypal.PayPalInternalClientCallback;
import com.braintreepayments.api.paypal.PayPalRequest;
import com.braintreepayments.api.sharedutils.HttpResponseCallback;
import com.braintreepayments.api.threedsecure.ThreeDSecureClient;
import com.braintreepayments.api.threedsecure.ThreeDSecurePrepareLookupCallback;
import com.braintreepayments.api.threedsecure.ThreeDSecureRequest;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;

import java.util.Date;
import java.util.Map;

import org.json.JSONObject;

/** Forwards a Braintree or Firebase callback to the handler selected by {@code kind}. */
public final class BraintreeCallbackAdapter
        implements HttpResponseCallback, ConfigurationCallback, Continuation {

    public final int kind;
    public final Object client;
    public final Object callback;
    public final Object request;
    public final Object payload;
    public final Object context;

    /**
     * Takes context before request, unlike the general constructor, and fixes kind at 2 so the
     * Configuration callback takes the ThreeDSecureClient path.
     */
    public BraintreeCallbackAdapter(ThreeDSecureClient client,
            ThreeDSecurePrepareLookupCallback callback, Context context,
            ThreeDSecureRequest request, JSONObject payload) {
        this.kind = 2;
        this.client = client;
        this.callback = callback;
        this.context = context;
        this.request = request;
        this.payload = payload;
    }

    /**
     * Arguments land in the fields in the order given; what each field holds depends on which
     * callback the adapter is used for.
     */
    public BraintreeCallbackAdapter(Object client, Object callback, Object request,
            Object payload, Object context, int kind) {
        this.kind = kind;
        this.client = client;
        this.callback = callback;
        this.request = request;
        this.payload = payload;
        this.context = context;
    }

    @Override
    public void onResult(Configuration config, Exception e) {
        // Only kind 1 reaches BraintreeClient.c, with callback and request read as Strings,
        // payload as a Map and context as the response callback; every other kind, including 2,
        // goes to ThreeDSecureClient.e.
        switch (kind) {
            case 1:
                BraintreeClient.c((BraintreeClient) client, (String) callback, (String) request,
                        (Map) payload, (HttpResponseCallback) context, config, e);
                return;
            default:
                ThreeDSecureClient.e((ThreeDSecureClient) client,
                        (ThreeDSecurePrepareLookupCallback) callback, (Context) context,
                        (ThreeDSecureRequest) request, (JSONObject) payload, config, e);
                return;
        }
    }

    @Override
    public Object then(Task task) throws Exception {
        return ConfigFetchHandler.a((ConfigFetchHandler) client, (Task) callback, (Task) request,
                (Date) payload, (Map) context, task);
    }

    @Override
    public void onResult(String response, Exception e) {
        PayPalInternalClient.a((PayPalInternalClientCallback) client, (PayPalInternalClient) callback,
                (PayPalRequest) request, (Configuration) payload, (Context) context, response, e);
    }
}
