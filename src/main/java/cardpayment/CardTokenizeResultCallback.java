/*
 * Adapts a tokenize result into a call on CardClient: onResult passes the captured client and
 * listener, plus the JSON result and exception it receives, to one of two static CardClient
 * methods.
 */
package cardpayment;

import com.braintreepayments.api.card.CardClient;
import com.braintreepayments.api.card.CardTokenizeCallback;
import com.braintreepayments.api.core.TokenizeCallback;

import org.json.JSONObject;

public final class CardTokenizeResultCallback implements TokenizeCallback {
    public final int classId;
    public final CardTokenizeCallback listener;
    public final CardClient client;

    public CardTokenizeResultCallback(CardClient cardClient, CardTokenizeCallback cardTokenizeCallback, int i) {
        this.classId = i;
        this.client = cardClient;
        this.listener = cardTokenizeCallback;
    }

    @Override
    public final void onResult(JSONObject jSONObject, Exception exc) {
        int i = this.classId;
        CardClient cardClient = this.client;
        CardTokenizeCallback cardTokenizeCallback = this.listener;
        // classId 0 routes to CardClient.c and any other value to CardClient.b; both receive the
        // same four arguments unchanged.
        switch (i) {
            case 0:
                CardClient.c(cardClient, cardTokenizeCallback, jSONObject, exc);
                return;
            default:
                CardClient.b(cardClient, cardTokenizeCallback, jSONObject, exc);
                return;
        }
    }
}
