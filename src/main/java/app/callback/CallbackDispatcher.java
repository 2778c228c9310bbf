/*
 * Routes callbacks from many unrelated libraries (media playback analytics, payment SDK clients,
 * remote-config tasks, an RxJava consumer, a transport critical section, a shake trigger) through
 * one object that stores a kind code, a target and an argument when it is built. Each interface
 * method casts target and argument to the types it expects and passes them, together with the
 * callback's own parameters, to a static helper or a listener method. Several methods switch on
 * kind to pick one of a few forwards, while others ignore it. The creator must choose a kind and
 * objects whose runtime types match the callback that will fire, or the cast throws
 * ClassCastException only when the callback runs.
 */
package app.callback;

import androidx.camera.core.impl.Config;
import androidx.media3.common.FlagSet;
import androidx.media3.common.Metadata;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Player;
import androidx.media3.common.Tracks;
import androidx.media3.common.VideoSize;
import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.DecoderCounters;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;

import com.braintreepayments.api.core.AnalyticsClient;
import com.braintreepayments.api.core.AnalyticsEvent;
import com.braintreepayments.api.core.BraintreeClient;
import com.braintreepayments.api.core.ConfigurationCallback;
import com.braintreepayments.api.core.ConfigurationLoaderCallback;
import com.braintreepayments.api.core.ConfigurationLoaderResult;
import com.braintreepayments.api.localpayment.LocalPaymentApi;
import com.braintreepayments.api.localpayment.LocalPaymentClient;
import com.braintreepayments.api.localpayment.LocalPaymentInternalAuthRequestCallback;
import com.braintreepayments.api.localpayment.LocalPaymentInternalTokenizeCallback;
import com.braintreepayments.api.localpayment.LocalPaymentNonce;
import com.braintreepayments.api.localpayment.LocalPaymentRequest;
import com.braintreepayments.api.localpayment.LocalPaymentTokenizeCallback;
import com.braintreepayments.api.paypal.PayPalClient;
import com.braintreepayments.api.paypal.PayPalInternalClientCallback;
import com.braintreepayments.api.paypal.PayPalPaymentAuthCallback;
import com.braintreepayments.api.paypal.PayPalPaymentAuthRequestParams;
import com.braintreepayments.api.sepadirectdebit.CreateMandateCallback;
import com.braintreepayments.api.sepadirectdebit.SEPADirectDebitApi;
import com.braintreepayments.api.sepadirectdebit.SEPADirectDebitClient;
import com.braintreepayments.api.sepadirectdebit.SEPADirectDebitInternalTokenizeCallback;
import com.braintreepayments.api.sepadirectdebit.SEPADirectDebitNonce;
import com.braintreepayments.api.sepadirectdebit.SEPADirectDebitTokenizeCallback;
import com.braintreepayments.api.sharedutils.HttpResponseCallback;
import com.braintreepayments.api.threedsecure.ThreeDSecureAPI;
import com.braintreepayments.api.threedsecure.ThreeDSecureClient;
import com.braintreepayments.api.threedsecure.ThreeDSecureNonce;
import com.braintreepayments.api.threedsecure.ThreeDSecureParams;
import com.braintreepayments.api.threedsecure.ThreeDSecurePaymentAuthRequestCallback;
import com.braintreepayments.api.threedsecure.ThreeDSecureResultCallback;
import com.braintreepayments.api.threedsecure.ThreeDSecureTokenizeCallback;
import com.braintreepayments.api.venmo.VenmoApi;
import com.braintreepayments.api.venmo.VenmoApiCallback;
import com.facebook.appevents.codeless.CodelessManager;
import com.facebook.appevents.codeless.ViewIndexingTrigger;
import com.facebook.internal.FetchedAppSettings;
import com.jallator.shippingaddress.view.ShippingAddressRepository;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;
import com.google.firebase.remoteconfig.internal.ConfigRealtimeHttpClient;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.Date;
import java.util.HashMap;

import kotlin.properties.PropertyDelegateProvider;

import org.json.JSONObject;

// Shared callback object; "kind" selects which target/argument pair a callback is forwarded to.
public final class CallbackDispatcher implements HttpResponseCallback, LocalPaymentInternalTokenizeCallback, PropertyDelegateProvider, ListenerSet.Event, ListenerSet.IterationFinishedEvent, Config.OptionMatcher, PayPalInternalClientCallback, SEPADirectDebitInternalTokenizeCallback, ConfigurationLoaderCallback, ThreeDSecureResultCallback, ViewIndexingTrigger.OnShakeListener, Consumer, SynchronizationGuard.CriticalSection, Continuation {
    /**
     * Values tested in the switches are 0, 3 to 6, 8 to 10, 14, 15, 17, 19, 20, 25, 27 and 28.
     * Only the switch of the method actually called reads it, and any value that method does not
     * list falls to its default branch.
     */
    public final int kind;
    /**
     * Held as Object and cast at call time, so its expected type depends on which callback fires
     * and, for switching methods, on kind.
     */
    public final Object target;
    public final Object argument;

    /**
     * Stores all three values as given, with no check that they fit together; every field is
     * final, so the pairing cannot change afterwards.
     */
    public CallbackDispatcher(int i, Object obj, Object obj2) {
        this.kind = i;
        this.target = obj;
        this.argument = obj2;
    }

    @Override
    public void invoke(Object listener, FlagSet flagSet) {
        // Ignores kind. It wraps the flag set together with a value taken from the collector into
        // an Events object and hands it to the listener along with the stored player.
        DefaultAnalyticsCollector defaultAnalyticsCollector = (DefaultAnalyticsCollector) this.target;
        Player player = (Player) this.argument;
        ((AnalyticsListener) listener).onEvents(player, new AnalyticsListener.Events(flagSet, defaultAnalyticsCollector.e));
    }

    @Override
    public void accept(Object obj) {
        // Ignores kind. The emitted item must be a JSONObject, and each emission overwrites the
        // repository's parsedResponse with the newly parsed result rather than merging into it.
        ShippingAddressRepository repository = (ShippingAddressRepository) this.target;
        String value = (String) this.argument;
        repository.parsedResponse = repository.parseResponse((JSONObject) obj, value, false);
    }

    @Override
    public Object execute() {
        // Kind 25 forwards the argument as an Iterable, and every other kind forwards it as a
        // HashMap. The critical section always yields null.
        switch (this.kind) {
            case 25:
                Uploader.e((Uploader) this.target, (Iterable) this.argument);
                break;
            default:
                Uploader.h((Uploader) this.target, (HashMap) this.argument);
                break;
        }
        return null;
    }

    @Override
    public void invoke(Object obj) {
        // Every branch casts target to EventTime and the incoming listener to AnalyticsListener,
        // and only the argument's type changes. For example, kind 7 is not listed, so it lands in
        // the default branch just as kind 11 does.
        switch (this.kind) {
            case 3: {
                AnalyticsListener.EventTime eventTime = (AnalyticsListener.EventTime) this.target;
                Exception exc = (Exception) this.argument;
                ((AnalyticsListener) obj).f(eventTime, exc);
                return;
            }
            case 4: {
                AnalyticsListener.EventTime eventTime = (AnalyticsListener.EventTime) this.target;
                PlaybackParameters playbackParameters = (PlaybackParameters) this.argument;
                ((AnalyticsListener) obj).onPlaybackParametersChanged(eventTime, playbackParameters);
                return;
            }
            case 5: {
                AnalyticsListener.EventTime eventTime = (AnalyticsListener.EventTime) this.target;
                Tracks tracks = (Tracks) this.argument;
                ((AnalyticsListener) obj).onTracksChanged(eventTime, tracks);
                return;
            }
            case 6: {
                AnalyticsListener.EventTime eventTime = (AnalyticsListener.EventTime) this.target;
                DecoderCounters decoderCounters = (DecoderCounters) this.argument;
                ((AnalyticsListener) obj).F(eventTime, decoderCounters);
                return;
            }
            case 8: {
                AnalyticsListener.EventTime eventTime = (AnalyticsListener.EventTime) this.target;
                Metadata metadata = (Metadata) this.argument;
                ((AnalyticsListener) obj).onMetadata(eventTime, metadata);
                return;
            }
            case 9: {
                AnalyticsListener.EventTime eventTime = (AnalyticsListener.EventTime) this.target;
                PlaybackException playbackException = (PlaybackException) this.argument;
                ((AnalyticsListener) obj).E(eventTime, playbackException);
                return;
            }
            case 10: {
                AnalyticsListener.EventTime eventTime = (AnalyticsListener.EventTime) this.target;
                VideoSize videoSize = (VideoSize) this.argument;
                ((AnalyticsListener) obj).onVideoSizeChanged(eventTime, videoSize);
                int value = videoSize.a;
                return;
            }
            // Reached by kind 11 from the second constructor and by any unlisted kind; the
            // argument is passed on uncast, so any type is accepted here.
            default: {
                AnalyticsListener.EventTime eventTime = (AnalyticsListener.EventTime) this.target;
                Object output = this.argument;
                ((AnalyticsListener) obj).A(eventTime, output);
                return;
            }
        }
    }

    @Override
    public void onResult(ConfigurationLoaderResult configurationLoaderResult) {
        // Kind 17 forwards an analytics event to the analytics client. Any other kind reverses the
        // roles: target must be the ConfigurationCallback and argument the BraintreeClient.
        switch (this.kind) {
            case 17:
                AnalyticsClient.a((AnalyticsClient) this.target, (AnalyticsEvent) this.argument, configurationLoaderResult);
                return;
            default:
                BraintreeClient.d((ConfigurationCallback) this.target, (BraintreeClient) this.argument, configurationLoaderResult);
                return;
        }
    }

    @Override
    public void onShake() {
        // Ignores kind and passes the stored settings and string on each shake, so repeated shakes
        // repeat the call with the same values.
        CodelessManager.b((FetchedAppSettings) this.target, (String) this.argument);
    }

    @Override
    public void onThreeDSecureResult(ThreeDSecureParams threeDSecureParams, Exception exc) {
        // Both branches share the same client target, and kind 20 alone expects a tokenize
        // callback as the argument, while every other kind expects a payment-auth-request
        // callback.
        switch (this.kind) {
            case 20:
                ThreeDSecureClient.b((ThreeDSecureClient) this.target, (ThreeDSecureTokenizeCallback) this.argument, threeDSecureParams, exc);
                return;
            default:
                ThreeDSecureClient.g((ThreeDSecureClient) this.target, (ThreeDSecurePaymentAuthRequestCallback) this.argument, threeDSecureParams, exc);
                return;
        }
    }

    @Override
    public Object then(Task task) {
        // Kind 27 hands the task off and then returns the incoming task itself, so the
        // continuation's result mirrors the earlier task; kind 28 returns whatever the helper
        // returns. Every other kind treats the argument as a second Task passed alongside the
        // incoming one.
        switch (this.kind) {
            case 27:
                ConfigFetchHandler.b((ConfigFetchHandler) this.target, (Date) this.argument, task);
                return task;
            case 28:
                return ConfigFetchHandler.c((ConfigFetchHandler) this.target, (HashMap) this.argument, task);
            default:
                return ConfigRealtimeHttpClient.a((ConfigRealtimeHttpClient) this.target, (Task) this.argument, task);
        }
    }

    /**
     * Fixes kind to 11, which no case in invoke(Object) lists, so objects built here always take
     * that method's default branch with eventTime as target.
     */
    public CallbackDispatcher(AnalyticsListener.EventTime eventTime, Object obj, long j) {
        this.kind = 11;
        this.target = eventTime;
        this.argument = obj;
    }

    /**
     * This overload and the next two are chosen by the static type of the first parameter, ignore
     * kind and forward to one fixed client helper each.
     */
    @Override
    public void onResult(LocalPaymentNonce localPaymentNonce, Exception exc) {
        LocalPaymentClient.a((LocalPaymentClient) this.target, (LocalPaymentTokenizeCallback) this.argument, localPaymentNonce, exc);
    }

    @Override
    public void onResult(PayPalPaymentAuthRequestParams payPalPaymentAuthRequestParams, Exception exc) {
        PayPalClient.a((PayPalClient) this.target, (PayPalPaymentAuthCallback) this.argument, payPalPaymentAuthRequestParams, exc);
    }

    @Override
    public void onResult(SEPADirectDebitNonce sEPADirectDebitNonce, Exception exc) {
        SEPADirectDebitClient.a((SEPADirectDebitClient) this.target, (SEPADirectDebitTokenizeCallback) this.argument, sEPADirectDebitNonce, exc);
    }

    @Override
    public void onResult(String str, Exception exc) {
        // Kinds 14, 15, 19 and 0 are matched explicitly, and every other kind goes to the Venmo
        // helper. For kind 19 the target must be a ThreeDSecureNonce and for kind 0 a
        // LocalPaymentRequest, not a client object.
        switch (this.kind) {
            case 14:
                SEPADirectDebitApi.a((SEPADirectDebitApi) this.target, (SEPADirectDebitInternalTokenizeCallback) this.argument, str, exc);
                return;
            case 15:
                SEPADirectDebitApi.b((SEPADirectDebitApi) this.target, (CreateMandateCallback) this.argument, str, exc);
                return;
            case 19:
                ThreeDSecureAPI.a((ThreeDSecureNonce) this.target, (ThreeDSecureResultCallback) this.argument, str, exc);
                return;
            case 0:
                LocalPaymentApi.a((LocalPaymentRequest) this.target, (LocalPaymentInternalAuthRequestCallback) this.argument, str, exc);
                return;
            default:
                VenmoApi.a((VenmoApi) this.target, (VenmoApiCallback) this.argument, str, exc);
                return;
        }
    }
}
