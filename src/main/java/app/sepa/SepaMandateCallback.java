/*
 * Bridges two Braintree SEPA Direct Debit callbacks back into the client: the mandate-creation
 * result is handed to SEPADirectDebitClient.c and the tokenized nonce to SEPADirectDebitClient.b.
 * Both calls pass the same stored client and auth-request callback along with the result and error
 * unchanged, so one instance can be registered for either callback.
 */
package app.sepa;

import com.braintreepayments.api.sepadirectdebit.CreateMandateCallback;
import com.braintreepayments.api.sepadirectdebit.CreateMandateResult;
import com.braintreepayments.api.sepadirectdebit.SEPADirectDebitClient;
import com.braintreepayments.api.sepadirectdebit.SEPADirectDebitInternalTokenizeCallback;
import com.braintreepayments.api.sepadirectdebit.SEPADirectDebitNonce;
import com.braintreepayments.api.sepadirectdebit.SEPADirectDebitPaymentAuthRequestCallback;

public final class SepaMandateCallback implements CreateMandateCallback, SEPADirectDebitInternalTokenizeCallback {

    public final SEPADirectDebitClient client;
    public final SEPADirectDebitPaymentAuthRequestCallback callback;

    public SepaMandateCallback(SEPADirectDebitClient client, SEPADirectDebitPaymentAuthRequestCallback callback) {
        this.client = client;
        this.callback = callback;
    }

    @Override
    public void onResult(CreateMandateResult result, Exception error) {
        SEPADirectDebitClient.c(client, callback, result, error);
    }

    @Override
    public void onResult(SEPADirectDebitNonce nonce, Exception exception) {
        SEPADirectDebitClient.b(client, callback, nonce, exception);
    }
}
