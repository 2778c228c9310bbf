package androidx.camera.core.featuregroup

import androidx.compose.ui.geometry.Rect
import androidx.fragment.app.FragmentActivity

import com.jallator.shippingaddress.data.database.ShippingAddressDao_Impl
import com.jallator.shippingaddress.data.database.ShippingAddressDatabase_Impl
import com.alnoro.jallator.utilities.networking.ImageUploadHelper
import com.alnoro.jallator.workflow.pages.upsell.mydeals.MyDealsHelper
import com.alnoro.jallator.workflow.pages.upsell.mydeals.MyDealsHelperListener11
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil
import com.zalrolix.MyDealsSDKManager
import com.zalrolix.cancelorder.dialog.SnapshotDialogFragment
import com.zalrolix.fp.commonbusiness.floatwindow.ActivityLifecycle
import com.zalrolix.fp.commonbusiness.floatwindow.FloatWindowImpl

/**
 * Runs one of several small actions on [target], selected by [index]. Kinds that no caller builds and
 * that stand in the libraries (Compose, navigation, Room, Chucker) or name another version's members are
 * left out.
 */
class ActionInvoker(
    @JvmField val target: Any, // The object the selected action works on
    @JvmField val index: Int   // Selects which action to perform
) : () -> Any? {

    /**
     * This constructor ignores owner and always selects action 24 on the given activity.
     */
    constructor(owner: MyDealsHelperListener11, activity: FragmentActivity) : this(activity, 24)

    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    override fun invoke(): Any? {
        // Any index not listed falls to the last branch, which requires target to be a
        // FloatWindowImpl and otherwise throws ClassCastException.
        return when (index) {
            5 -> target as Rect
            22 -> {
                val impl = target as ShippingAddressDatabase_Impl
                ShippingAddressDao_Impl(impl)
            }
            24 -> {
                val activity = target as FragmentActivity
                // Both branches finish the activity. Only the second branch first marks the SDK
                // inactive and shows upload progress.
                if (MyDealsHelper.showMyDealsIfNeeded(activity)) {
                    activity.finish()
                } else {
                    MyDealsSDKManager.getInstance().enabled = false
                    ImageUploadHelper.showUploadProgress(activity, true, true, false)
                    activity.finish()
                }
                Unit
            }
            25 -> FileUtil.getCacheDir((target as SnapshotDialogFragment).requireContext()).path
            // Kind 26, and any kind not listed above.
            else -> {
                val impl = target as FloatWindowImpl
                ActivityLifecycle(impl)
            }
        }
    }

}
