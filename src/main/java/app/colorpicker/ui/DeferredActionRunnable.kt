/*
 * Runs a single deferred action against the stored target, with the action picked by caseId, so
 * one Runnable type can be posted for many unrelated callbacks. The target is kept as Any and cast
 * inside each branch, so a target whose type does not match its case throws ClassCastException
 * only when run executes. Any caseId outside 0 to 28 falls to the last branch. Most branches
 * forward to a single call, but several carry multiple steps whose order matters.
 */
package app.colorpicker.ui

import android.os.Bundle
import android.os.Trace

import androidx.camera.core.impl.CameraStateRegistry
import androidx.camera.core.processing.concurrent.DualSurfaceProcessor
import androidx.camera.core.processing.concurrent.DualSurfaceProcessorNode
import androidx.compose.material.ripple.RippleHostView
import androidx.compose.ui.platform.AndroidComposeViewAccessibilityDelegateCompat
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.media3.datasource.c
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.common.util.concurrent.ListenableFuture
import com.zalrolix.views.colorwheel.CustomBrightnessSlideBar

import java.io.File

// Runs one of several posted actions on the target, chosen by caseId.
class DeferredActionRunnable(
    private val target: Any,
    private val caseId: Int
) : Runnable {
    override fun run() {
        when (caseId) {
            0 -> CustomBrightnessSlideBar.syncSelectorX(target as CustomBrightnessSlideBar)
            1 -> (target as CameraStateRegistry.OnOpenAvailableListener).a()
            2 -> (target as CameraStateRegistry.OnConfigureAvailableListener).a()
            // With cancel(true), the future's task may be interrupted if it is already running.
            3 -> (target as ListenableFuture<*>).cancel(true)
            4 -> (target as CallbackToFutureAdapter.Completer<Any?>).b(null)
            5 -> {
                val processor = target as DualSurfaceProcessor
                // f is set before d() is called, so d() sees the updated flag.
                processor.f = true
                processor.d()
            }
            6 -> {
                (target as DualSurfaceProcessorNode).d?.values?.forEach { edge ->
                    edge.c()
                }
            }
            7 -> RippleHostView.a(target as RippleHostView)
            8 -> {
                val compat = target as AndroidComposeViewAccessibilityDelegateCompat
                // Each step has its own trace section, and the finally blocks end that section
                // even when the call throws, which keeps begin and end calls paired.
                Trace.beginSection("measureAndLayout")
                try {
                    compat.a.measureAndLayout()
                } finally {
                    Trace.endSection()
                }
                // This section opens only after the first one has closed, so the two are never
                // nested.
                Trace.beginSection("checkForSemanticsChanges")
                try {
                    compat.d()
                } finally {
                    Trace.endSection()
                }
                // O is cleared only after both steps succeed; if either call throws, O keeps its
                // previous value.
                compat.O = false
            }
            9 -> {
                val carousel = target as androidx.constraintlayout.helper.widget.Carousel
                carousel.t.setTransitionDuration(carousel.M)
                // When L is below r, the target is E; otherwise it is F. For example, L = 2 and r
                // = 5 picks E, while L = 5 and r = 5 picks F. Both paths pass the same duration M
                // that was set just above.
                if (carousel.L < carousel.r) {
                    carousel.t.y(carousel.E, carousel.M)
                } else {
                    carousel.t.y(carousel.F, carousel.M)
                }
            }
            10 -> {
                val collector = target as androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector
                // The time is read once and passed to both t0 and c, so both see the same value.
                val time = collector.o0()
                collector.t0(time, 1028, c(time, 10))
                collector.f.d()
            }
            11 -> (target as SwipeRefreshLayout).f()
            // Delivers a WindowLayoutInfo built from an empty list.
            12 -> (target as androidx.core.util.Consumer<androidx.window.layout.WindowLayoutInfo>)
                .accept(androidx.window.layout.WindowLayoutInfo(kotlin.collections.emptyList()))
            13 -> {
                val worker = target as androidx.work.CoroutineWorker
                // cancel on b runs only when c reports cancellation; otherwise this action does
                // nothing.
                if (worker.c.isCancelled) worker.b.cancel()
            }
            14 -> {
                val control = target as androidx.camera.camera2.interop.Camera2CameraControl
                // The completer is used only when g is non-null, and g is then cleared, so running
                // this action a second time does nothing.
                control.g?.let { completer ->
                    completer.b(null)
                    control.g = null
                }
            }
            15 -> com.appsflyer.AFLogger.a(target as kotlin.jvm.functions.Function1<*, *>)
            16 -> com.braintreepayments.api.threedsecure.ThreeDSecureActivity.o0(target as com.braintreepayments.api.threedsecure.ThreeDSecureActivity)
            17 -> com.facebook.appevents.AppEventQueue.b(target as com.facebook.appevents.FlushReason)
            18 -> com.facebook.appevents.UserDataStore.a(target as Bundle)
            19 -> com.facebook.appevents.cloudbridge.AppEventsConversionsAPITransformerWebRequests.a(target as com.facebook.GraphRequest)
            20 -> com.facebook.appevents.codeless.CodelessMatcher.a(target as com.facebook.appevents.codeless.CodelessMatcher)
            21 -> com.facebook.bolts.CancellationTokenSource.a(target as com.facebook.bolts.CancellationTokenSource)
            22 -> com.facebook.bolts.Task.f(target as com.facebook.bolts.TaskCompletionSource<*>)
            23 -> com.facebook.internal.FacebookWebFallbackDialog.d(target as com.facebook.internal.FacebookWebFallbackDialog)
            24 -> com.facebook.internal.FetchedAppGateKeepersManager.b(target as com.facebook.internal.FetchedAppGateKeepersManager.Callback)
            25 -> com.facebook.internal.FetchedAppSettingsManager.b(target as com.facebook.internal.FetchedAppSettingsManager.FetchedAppSettingsCallback)
            26 -> com.facebook.internal.FileLruCache.a(target as Array<File>)
            27 -> com.facebook.internal.FileLruCache.b(target as com.facebook.internal.FileLruCache)
            28 -> com.facebook.login.DeviceAuthDialog.C0(target as com.facebook.login.DeviceAuthDialog)
            else -> com.facebook.login.widget.ToolTipPopup.a(target as com.facebook.login.widget.ToolTipPopup)
        }
    }
}
