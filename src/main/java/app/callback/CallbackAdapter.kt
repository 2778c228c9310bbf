package app.callback

import android.content.Context
import android.net.Uri
import android.os.SystemClock
import android.view.View
import android.webkit.WebView

import androidx.activity.result.ActivityResultCallback
import androidx.browser.auth.AuthTabIntent
import androidx.camera.core.impl.CameraRepository
import androidx.camera.core.impl.LiveDataObservable
import androidx.camera.core.impl.utils.executor.CameraXExecutors
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.constraintlayout.compose.State
import androidx.constraintlayout.core.state.CorePixelDp
import androidx.core.view.accessibility.AccessibilityViewCommand
import androidx.lifecycle.viewmodel.compose.SavedStateHandleSaverKt
import androidx.media3.common.util.ParsableByteArray
import androidx.media3.common.util.Util
import androidx.media3.container.ReorderingBufferQueue
import androidx.media3.extractor.BinarySearchSeeker
import androidx.media3.extractor.CeaUtil
import androidx.media3.extractor.FlacStreamMetadata
import androidx.media3.extractor.mp4.FragmentedMp4Extractor
import androidx.webkit.WebMessageCompat
import androidx.webkit.WebViewCompat
import androidx.webkit.internal.JavaScriptReplyProxyImpl

import com.amplitude.android.storage.AndroidStorageContextV1
import com.amplitude.android.storage.AndroidStorageContextV2
import com.amplitude.core.diagnostics.DiagnosticsClient
import com.amplitude.core.diagnostics.DiagnosticsClientProvider
import com.jalnera.androidsdk.creatives.Creative
import com.jalnera.androidsdk.push.AttentivePush
import com.braintreepayments.api.BrowserSwitchClient
import com.braintreepayments.api.core.BraintreeClient
import com.braintreepayments.api.core.Configuration
import com.braintreepayments.api.core.ConfigurationCallback
import com.braintreepayments.api.core.TokenizeCallback
import com.braintreepayments.api.localpayment.LocalPaymentApi
import com.braintreepayments.api.localpayment.LocalPaymentInternalTokenizeCallback
import com.braintreepayments.api.paypal.PayPalInternalClient
import com.braintreepayments.api.paypal.PayPalInternalTokenizeCallback
import com.braintreepayments.api.sharedutils.HttpResponseCallback
import com.braintreepayments.api.threedsecure.ThreeDSecureAPI
import com.braintreepayments.api.threedsecure.ThreeDSecureActivity
import com.braintreepayments.api.threedsecure.ThreeDSecureLauncher
import com.braintreepayments.api.threedsecure.ThreeDSecurePaymentAuthResult
import com.braintreepayments.api.threedsecure.ThreeDSecureResultCallback
import com.solretix.cardinalmobilesdk.models.ValidateResponse
import com.solretix.cardinalmobilesdk.services.CardinalValidateReceiver
import com.facebook.GraphResponse
import com.facebook.gamingservices.ContextChooseDialog
import com.facebook.gamingservices.ContextCreateDialog
import com.facebook.gamingservices.ContextSwitchDialog
import com.facebook.gamingservices.cloudgaming.DaemonRequest
import com.facebook.internal.ImageRequest
import com.facebook.internal.ImageResponse
import com.facebook.login.LoginClient
import com.facebook.login.LoginFragment
import com.facebook.login.widget.ProfilePictureView
import com.jallator.shippingaddress.entity.ShippingAddress
import com.jallator.shippingaddress.view.ShippingAddressRepository
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer
import com.google.android.datatransport.runtime.scheduling.persistence.ClientHealthMetricsStore
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import com.google.android.material.bottomsheet.BottomSheetDragHandleView
import com.google.android.material.button.MaterialButton
import com.google.android.material.shape.MaterialShapeDrawable

import io.reactivex.rxjava3.functions.Function

import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

import org.json.JSONObject

/**
 * Shared callback implementation; [type] selects how each callback is forwarded to [target].
 */
class CallbackAdapter(
    val target: Any?,
    val type: Int,
) : HttpResponseCallback, CallbackToFutureAdapter.Resolver<Any?>, CorePixelDp,
    ReadOnlyProperty<Any?, Any?>, BinarySearchSeeker.SeekTimestampConverter,
    ReorderingBufferQueue.OutputConsumer<ParsableByteArray>, TokenizeCallback,
    DiagnosticsClientProvider, WebViewCompat.WebMessageListener, ActivityResultCallback<Any?>, ConfigurationCallback,
    CardinalValidateReceiver, DaemonRequest.Callback, LoginClient.OnCompletedListener,
    ImageRequest.Callback, Function<Any?, Any?>, SynchronizationGuard.CriticalSection<Any?>, AccessibilityViewCommand,
    MaterialShapeDrawable.OnCornerSizeChangeListener {

    /**
     * Converts microseconds to a position scaled by e per second, then clamps it to 0..j - 1.
     * Multiplying before dividing keeps the fraction of a second: timeUs 500000 with e 44100 gives
     * 22050, and if j is 10000 the result is clamped to 9999. Negative times clamp to 0.
     */
    override fun a(timeUs: Long): Long =
        Util.constrainValue(
            timeUs * (target as FlacStreamMetadata).e / 1000000L,
            0L,
            target.j - 1L,
        )

    /**
     * The argument t is ignored, so the result depends only on the target address's zip code.
     */
    override fun apply(t: Any?): Any? {
        val address = target as ShippingAddress
        // The instance returned here is discarded, so the call is made only for its side effects
        // before the static lookup runs.
        ShippingAddressRepository.getInstance()
        return ShippingAddressRepository.lookupZipCode(address.zipCode)
    }

    /**
     * The value returned here only labels the future when it is printed. The future itself is
     * resolved through the completer.
     */
    @Suppress("UNCHECKED_CAST")
    override fun e(completer: CallbackToFutureAdapter.Completer<Any?>?): Any? =
        when (type) {
            // Every type other than 1 is treated as a LiveDataObservable. A target of a different
            // class fails with ClassCastException at that cast.
            1 -> {
                val repository = target as CameraRepository
                // Keep the completer so the repository can finish its deinit later
                synchronized(repository.a) {
                    // This unchecked narrowing to Completer<Void> is why UNCHECKED_CAST is
                    // suppressed above. It is stored while holding the monitor of repository.a.
                    repository.e = completer as CallbackToFutureAdapter.Completer<Void>?
                    "CameraRepository-deinit"
                }
            }
            else -> {
                val observable = target as LiveDataObservable<*>

                // The completer is resolved later on the main thread, not before this method
                // returns.
                CameraXExecutors.mainThreadExecutor().execute(
                    androidx.camera.core.impl.e(5, observable, completer)
                )

                // uptimeMillis is monotonic, so the fetch tag is not affected by wall-clock
                // changes. The result looks like "LiveDataObservable@1a2b [fetch@123456]".
                val debugString: String =
                    "$observable [fetch@${SystemClock.uptimeMillis()}]"
                debugString
            }
        }

    override fun b(timeUs: Long, sampleData: ParsableByteArray) {
        CeaUtil.consume(timeUs, sampleData, (target as FragmentedMp4Extractor).J)
    }

    override fun perform(view: View, arguments: AccessibilityViewCommand.CommandArguments?): Boolean =
        BottomSheetDragHandleView.c(target as BottomSheetDragHandleView)

    /**
     * Type 3 converts through the Density target. Any other type multiplies by the stored density,
     * so with a density of 2.0, 16 dp gives 32 px.
     */
    override fun c(dp: Float): Float {
        return when (type) {
            3 -> with(target as Density) { Dp(dp).T1() }
            else -> (target as State).k.density * dp
        }
    }

    /**
     * Types 24 and 25 return the store's result. Type 26 and all other types run only for their
     * effect and return null.
     */
    override fun execute(): Any? =
        when (type) {
            24 -> (target as EventStore).cleanUp()
            25 -> (target as ClientHealthMetricsStore).loadClientMetrics()
            26 -> {
                Uploader.c(target as Uploader)
                null
            }
            else -> {
                WorkInitializer.a(target as WorkInitializer)
                null
            }
        }

    /**
     * Type 9 reads from the V1 storage context. Every other type reads from V2.
     */
    override fun get(): DiagnosticsClient = when (type) {
        9 -> (target as AndroidStorageContextV1).a.g()
        else -> (target as AndroidStorageContextV2).a.g()
    }

    override fun getValue(thisRef: Any?, property: KProperty<*>): Any? =
        SavedStateHandleSaverKt.b(target, thisRef, property)

    /**
     * How result is cast depends on type. It is Boolean? for 12, AuthResult? for 13, and
     * ThreeDSecurePaymentAuthResult? otherwise. A null result is passed on unchanged.
     */
    override fun onActivityResult(result: Any?) {
        when (type) {
            12 -> AttentivePush.PermissionRequestActivity.o0(
                target as AttentivePush.PermissionRequestActivity,
                result as Boolean?
            )
            13 -> BrowserSwitchClient.a(target as BrowserSwitchClient, result as AuthTabIntent.AuthResult?)
            else -> ThreeDSecureLauncher.a(target as ThreeDSecureLauncher, result as ThreeDSecurePaymentAuthResult?)
        }
    }

    override fun onPostMessage(
        view: WebView,
        message: WebMessageCompat,
        sourceOrigin: Uri,
        isMainFrame: Boolean,
        replyProxy: JavaScriptReplyProxyImpl
    ) {
        Creative.b(target as Creative, view, message, sourceOrigin, isMainFrame, replyProxy)
    }

    /**
     * Type 18 completes the choose dialog and 19 the create dialog. Any other type goes to the
     * switch dialog.
     */
    override fun onCompleted(response: GraphResponse?) {
        when (type) {
            18 -> ContextChooseDialog.a(target as ContextChooseDialog, response)
            19 -> ContextCreateDialog.a(target as ContextCreateDialog, response)
            else -> ContextSwitchDialog.a(target as ContextSwitchDialog, response)
        }
    }

    override fun onCompleted(result: LoginClient.Result) {
        LoginFragment.y0(target as LoginFragment, result)
    }

    override fun onCompleted(response: ImageResponse?) {
        ProfilePictureView.a(target as ProfilePictureView, response)
    }

    override fun onCornerSizeChange(cornerSize: Float) {
        MaterialButton.b(target as MaterialButton, cornerSize)
    }

    override fun onResult(configuration: Configuration?, error: Exception?) {
        BraintreeClient.b(target as BraintreeClient, configuration, error)
    }

    /**
     * Type 0 routes the response to the local payment handler. Every other type routes it to the
     * 3DS handler.
     */
    override fun onResult(responseBody: String?, error: Exception?) {
        when (type) {
            0 -> LocalPaymentApi.b(target as LocalPaymentInternalTokenizeCallback, responseBody, error)
            else -> ThreeDSecureAPI.b(target as ThreeDSecureResultCallback, responseBody, error)
        }
    }

    override fun onResult(tokenizationResponse: JSONObject?, error: Exception?) {
        PayPalInternalClient.b(target as PayPalInternalTokenizeCallback, tokenizationResponse, error)
    }

    override fun onValidated(
        context: Context?,
        result: ValidateResponse?,
        jwtString: String?
    ) {
        ThreeDSecureActivity.q0(target as ThreeDSecureActivity, context, result, jwtString)
    }

}
