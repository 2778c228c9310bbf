package androidx.camera.core.featuregroup

import android.app.PendingIntent
import android.content.Context
import android.os.BaseBundle
import android.os.Bundle

import androidx.camera.video.internal.workaround.DefaultEncoderProfilesProvider
import androidx.compose.animation.core.SeekableTransitionState
import androidx.compose.animation.core.Transition
import androidx.compose.animation.core.durationScale
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.grid.LazyGridItemInfo
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.text.input.internal.selection.TextFieldMagnifierNodeImpl28
import androidx.compose.foundation.text.input.internal.selection.calculateSelectionMagnifierCenterAndroid
import androidx.compose.foundation.text.modifiers.TextAnnotatedStringNode
import androidx.compose.foundation.text.modifiers.TextStringSimpleNode
import androidx.compose.material.ripple.AndroidRippleIndicationInstance
import androidx.compose.material.ripple.AndroidRippleNode
import androidx.compose.material3.internal.FloatProducer
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.node.invalidateDraw
import androidx.compose.ui.node.invalidateMeasurement
import androidx.compose.ui.node.invalidateSemantics
import androidx.compose.ui.platform.CategoryListAdapter
import androidx.datastore.core.FileStorage
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelStore
import androidx.navigation.ComposableLambdaContent
import androidx.navigation.NavDeepLink
import androidx.navigation.NavHostController
import androidx.navigation.NavInflater
import androidx.navigation.NavigatorProvider
import androidx.navigation.fragment.DialogFragmentNavigator
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.internal.NavControllerImpl
import androidx.room.coroutines.PassthroughConnectionPool
import androidx.savedstate.Recreator
import androidx.savedstate.SavedStateRegistryOwner
import androidx.window.core.Version

import com.chuckerteam.chucker.api.Chucker
import com.chuckerteam.chucker.internal.support.NotificationHelper
import com.jallator.shippingaddress.data.database.ShippingAddressDao_Impl
import com.jallator.shippingaddress.data.database.ShippingAddressDatabase_Impl
import com.google.firebase.remoteconfig.internal.ConfigRealtimeHandler
import com.alnoro.jallator.utilities.networking.ImageUploadHelper
import com.alnoro.jallator.workflow.pages.upsell.mydeals.MyDealsHelper
import com.alnoro.jallator.workflow.pages.upsell.mydeals.`MyDealsHelper$11`
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil
import com.zalrolix.MyDealsSDKManager
import com.zalrolix.cancelorder.dialog.SnapshotDialogFragment
import com.zalrolix.fp.commonbusiness.floatwindow.ActivityLifecycle
import com.zalrolix.fp.commonbusiness.floatwindow.FloatWindowImpl
import com.zalrolix.gallerylib.adapter.album.AlbumsListItemProvider
import com.zalrolix.gallerylib.local.adapter.LocalMainAdapter
import com.zalrolix.imagelib.imageloader.FPImageSize
import com.zalrolix.screens.mydeals.featured.FeaturedMyDealSlotBinder

import java.io.File
import java.math.BigInteger

import kotlin.NoWhenBranchMatchedException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.DisposableHandle

/**
 * Runs one of several small actions on [target], selected by [index].
 */
class ActionInvoker(
    @JvmField val target: Any, // The object the selected action works on
    @JvmField val index: Int   // Selects which action to perform
) : () -> Any? {

    /**
     * This constructor ignores owner and always selects action 24 on the given activity.
     */
    constructor(owner: `MyDealsHelper$11`, activity: FragmentActivity) : this(activity, 24)

    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    override fun invoke(): Any? {
        // Any index outside 0..28 falls to the last branch, which requires target to be a
        // LocalMainAdapter and otherwise throws ClassCastException.
        return when (index) {
            0 -> {
                val feature = target as GroupableFeature
                // Only ordinals 0 to 3 are mapped, each to the same Int; any other ordinal throws
                // NoWhenBranchMatchedException.
                when (feature.a().ordinal) {
                    0 -> 0
                    1 -> 1
                    2 -> 2
                    3 -> 3
                    else -> throw NoWhenBranchMatchedException()
                }
            }
            1 -> (target as DefaultEncoderProfilesProvider).c.r(34)
            2 -> (target as CoroutineScope).coroutineContext.durationScale
            3 -> {
                val state = target as SeekableTransitionState<*>
                val transition: Transition<*>? = state.e
                // With no transition, f is reset to 0 rather than left at its old value.
                state.f = if (transition != null) (transition.l.value as Number).toLong() else 0L
                Unit
            }
            4 -> (target as LazyListState).i().d()
            5 -> target as Rect
            6 -> {
                val impl = target as TextFieldMagnifierNodeImpl28
                if (!impl.w) {
                    impl.t.javaClass
                    throw NullPointerException()
                }
                calculateSelectionMagnifierCenterAndroid(impl.r, impl.t, impl.v, impl.magnifierSize)
            }
            7 -> {
                val node = target as TextAnnotatedStringNode
                // Clearing N alone is not enough: semantics, measurement and draw are all
                // invalidated so each picks up the change. The branch always returns true.
                node.N = null
                node.invalidateSemantics()
                node.invalidateMeasurement()
                node.invalidateDraw()
                true
            }
            8 -> {
                val node = target as TextStringSimpleNode
                node.H = null
                node.invalidateSemantics()
                node.invalidateMeasurement()
                node.invalidateDraw()
                true
            }
            9 -> {
                val state = (target as AndroidRippleIndicationInstance).j
                // The cast throws if the state holds anything other than a Boolean.
                state.value = !(state.value as Boolean)
                Unit
            }
            10 -> {
                (target as AndroidRippleNode).invalidateDraw()
                Unit
            }
            11 -> {
                val producer = target as FloatProducer
                // Written as a negated comparison so NaN, which fails every comparison, yields
                // 0.3f. Only values of 1.0f or more give 1.0f.
                if (!(producer.invoke() >= 1.0f)) 0.3f else 1.0f
            }
            12 -> {
                val file = target as File
                // The path is removed while holding the FileStorage.e monitor. The key is the
                // absolute path, so a relative File and its absolute form remove the same entry.
                synchronized(FileStorage.e) {
                    FileStorage.d.remove(file.absolutePath)
                }
                Unit
            }
            13 -> {
                (target as DisposableHandle).dispose()
                Unit
            }
            14 -> {
                val fragment = target as NavHostFragment
                // Throws when the fragment is not attached, before any controller is built.
                val context = fragment.context
                    ?: throw IllegalStateException("NavController cannot be created before the fragment is attached")
                val controller = NavHostController(context)
                val inflater: Lazy<*> = controller.h
                val navImpl: NavControllerImpl = controller.b
                // The controller is bound to the fragment and its ViewModelStore before any
                // navigator is registered or saved state is restored.
                controller.j(fragment)
                val viewModelStore: ViewModelStore = fragment.viewModelStore
                controller.k(viewModelStore)
                val dialogProvider: NavigatorProvider = navImpl.t
                val dialogContext = fragment.requireContext()
                val dialogFragmentManager: FragmentManager = fragment.childFragmentManager
                dialogProvider.a(DialogFragmentNavigator(dialogContext, dialogFragmentManager))
                val fragmentProvider: NavigatorProvider = navImpl.t
                val fragmentContext = fragment.requireContext()
                val fragmentManager: FragmentManager = fragment.childFragmentManager
                val id = fragment.id
                // Fall back to the default container when the fragment has no usable id
                val containerId = if (id == 0 || id == -1) com.zalrolix.fpie.R.id.nav_host_fragment_container else id
                fragmentProvider.a(FragmentNavigator(fragmentContext, fragmentManager, containerId))
                // Saved controller state is consumed first, and only then is the provider that
                // saves it again registered under the same key.
                val navState: Bundle? = fragment.savedStateRegistry
                    .a("android-support-nav:fragment:navControllerState")
                if (navState != null) {
                    controller.g(navState)
                }
                fragment.savedStateRegistry
                    .c("android-support-nav:fragment:navControllerState", CategoryListAdapter(controller, 1))
                val graphState: BaseBundle? = fragment.savedStateRegistry.a("android-support-nav:fragment:graphId")
                if (graphState != null) {
                    fragment.c = graphState.getInt("android-support-nav:fragment:graphId")
                }
                fragment.savedStateRegistry.c("android-support-nav:fragment:graphId", CategoryListAdapter(fragment, 2))
                // A saved graph id takes precedence over the one in the arguments. On that path
                // the start arguments are not passed.
                val graphId = fragment.c
                if (graphId != 0) {
                    navImpl.s((inflater.value as NavInflater).b(graphId), null)
                } else {
                    val arguments = fragment.arguments
                    val argumentGraphId = arguments?.getInt("android-support-nav:fragment:graphId") ?: 0
                    val startArgs: Bundle? = arguments?.getBundle("android-support-nav:fragment:startDestinationArgs")
                    // When neither source gives a non-zero id, no graph is set and the controller
                    // is returned without one.
                    if (argumentGraphId != 0) {
                        navImpl.s((inflater.value as NavInflater).b(argumentGraphId), startArgs)
                    }
                }
                controller
            }
            15 -> {
                (target as ComposableLambdaContent).invoke()
                Unit
            }
            16 -> {
                val uriPattern = target as String
                val builder = NavDeepLink.Builder()
                // Only the URI pattern is set. The remaining builder fields are passed as the
                // builder holds them.
                builder.a = uriPattern
                NavDeepLink(builder.a, builder.b, builder.c)
            }
            17 -> {
                val pool = target as PassthroughConnectionPool
                pool.a.a(pool.b)
            }
            18 -> {
                val owner = target as SavedStateRegistryOwner
                owner.lifecycle.addObserver(Recreator(owner))
                Unit
            }
            19 -> {
                val version = target as Version
                // Packs the three fields into one number: a sits above bit 64, b in bits 32 to 63,
                // c in the low 32 bits. For a=1, b=2, c=3 the result is 2^64 + 2·2^32 + 3.
                // Comparing results orders by a, then b, then c, as long as each field is
                // non-negative.
                BigInteger.valueOf(version.a.toLong()).shiftLeft(32).or(BigInteger.valueOf(version.b.toLong())).shiftLeft(32)
                    .or(BigInteger.valueOf(version.c.toLong()))
            }
            20 -> {
                // The square side is 36% of the screen width, truncated. For example, a width of
                // 1080 px gives 388.
                val size = (DeviceUtil.getScreenWidth((target as FeaturedMyDealSlotBinder).view.context) * 0.36f).toInt()
                FPImageSize(size, size)
            }
            21 -> {
                val context: Context = (target as NotificationHelper).a
                PendingIntent.getActivity(context, 1138, Chucker.getLaunchIntent(context), 201326592)
            }
            22 -> {
                val impl = target as ShippingAddressDatabase_Impl
                ShippingAddressDao_Impl(impl)
            }
            23 -> {
                (target as ConfigRealtimeHandler.ConfigUpdateListenerRegistrationInternal).remove()
                Unit
            }
            24 -> {
                val activity = target as FragmentActivity
                // Both branches finish the activity. Only the second branch first marks the SDK
                // inactive and shows upload progress.
                if (MyDealsHelper.shouldSkipUploadProgress(activity)) {
                    activity.finish()
                } else {
                    MyDealsSDKManager.getInstance().enabled = false
                    ImageUploadHelper.showUploadProgress(activity, true, true, false)
                    activity.finish()
                }
                Unit
            }
            25 -> FileUtil.getCacheDir((target as SnapshotDialogFragment).requireContext()).path
            26 -> {
                val impl = target as FloatWindowImpl
                ActivityLifecycle(impl)
            }
            27 -> {
                // Returns -1 when no items are visible.
                val info = (target as LazyGridState).i().f().lastOrNull() as LazyGridItemInfo?
                info?.index ?: -1
            }
            // The Number cast accepts any numeric type from the provider; toInt truncates
            // fractions.
            28 -> ((target as AlbumsListItemProvider).countProvider.invoke() as Number).toInt()
            else -> {
                val adapter = target as LocalMainAdapter
                var side = adapter.cachedMinSide
                // Compute and cache the smaller side of the host view on first use
                if (side <= 0) {
                    side = Math.min(adapter.getHostView().width, adapter.getHostView().height)
                    adapter.cachedMinSide = side
                }
                side
            }
        }
    }

}
