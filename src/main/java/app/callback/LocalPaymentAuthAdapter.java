/*
 * Bridges two callback interfaces to static LocalPaymentClient helpers while carrying the client,
 * the caller's auth callback and the request between them. Both callback methods forward all three
 * stored values plus their own result and error. The helpers expect a different order, request
 * before callback for the auth result and callback before request for the configuration result.
 * The two constructors set the same three fields and differ only in parameter order.
 */
package app.callback;

import com.braintreepayments.api.core.Configuration;
import com.braintreepayments.api.core.ConfigurationCallback;
import com.braintreepayments.api.localpayment.LocalPaymentAuthCallback;
import com.braintreepayments.api.localpayment.LocalPaymentAuthRequestParams;
import com.braintreepayments.api.localpayment.LocalPaymentClient;
import com.braintreepayments.api.localpayment.LocalPaymentInternalAuthRequestCallback;
import com.braintreepayments.api.localpayment.LocalPaymentRequest;

public final class LocalPaymentAuthAdapter implements LocalPaymentInternalAuthRequestCallback, ConfigurationCallback {

    public final LocalPaymentClient client;
    public final LocalPaymentAuthCallback callback;
    public final LocalPaymentRequest request;

    public LocalPaymentAuthAdapter(
            final LocalPaymentClient client,
            final LocalPaymentAuthCallback callback,
            final LocalPaymentRequest request
    ) {
        this.client = client;
        this.callback = callback;
        this.request = request;
    }

    @Override
    public void onLocalPaymentInternalAuthResult(LocalPaymentAuthRequestParams params, Exception error) {
        LocalPaymentClient.c(client, request, callback, params, error);
    }

    @Override
    public void onResult(Configuration configuration, Exception error) {
        LocalPaymentClient.d(client, callback, request, configuration, error);
    }

    /**
     * Java picks between the two constructors by the order of the argument types at the call site;
     * the resulting object is the same either way.
     */
    public LocalPaymentAuthAdapter(
            final LocalPaymentClient client,
            final LocalPaymentRequest request,
            final LocalPaymentAuthCallback callback
    ) {
        this.client = client;
        this.request = request;
        this.callback = callback;
    }
}
