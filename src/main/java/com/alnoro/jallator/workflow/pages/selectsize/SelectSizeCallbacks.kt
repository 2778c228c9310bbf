/*
 * Gathers the callbacks SelectSizeActivity registers: root size (keyboard) changes, caption menu
 * layout changes, square-upgrade completion, and results from a launched activity. Each callback
 * reads or drives state held by the activity, such as its handler, refresh runnable, sizes bar and
 * current index. On result code 104, onActivityResult syncs the current cart item's size to the
 * frame product. It then shows a success dialog that it stores in
 * SelectSizePersonalizedFrameHelper.dialog and dismisses after 4 seconds.
 */
package com.alnoro.jallator.workflow.pages.selectsize

import android.app.Dialog
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback

import com.alnoro.jallator.Cart
import com.alnoro.jallator.SizeTypesHelper
import com.alnoro.jallator.helper.SelectSizeHelper
import com.alnoro.jallator.main.databinding.DialogAddFrameSuccessBinding
import com.alnoro.jallator.tools.PersistData
import com.alnoro.jallator.workflow.pages.selectsize.frame.DismissDialogRunnable
import com.alnoro.jallator.workflow.pages.selectsize.frame.PersonalizedFrameDismissListener
import com.alnoro.jallator.workflow.pages.selectsize.frame.SelectSizePersonalizedFrameHelper
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.zalrolix.fpie.R
import com.zalrolix.screens.mydeals.upsell.base.BaseSizeTypesHelper
import com.zalrolix.screens.mydeals.upsell.menu.captionmenu.WDCaptionMenuManager

class SelectSizeCallbacks(
    private val activity: SelectSizeActivity,
    private val mode: Int
) : DeskRootView.RootSizeChangedObserver, SelectSizeHelper.SquareUpgradeCallBack,
    WDCaptionMenuManager.OnLayoutChangedListener, androidx.activity.result.ActivityResultCallback<Any> {

    override fun onRootSizeChanged(oldKeyboardHeight: Int, keyboardHeight: Int) {
        SelectSizeActivity.overlayShown
        // Acts only while a keyboard is visible and its height changed. Removing the pending
        // refresh before reposting it 32 ms later folds rapid height changes into one refresh;
        // rootView falls back to contentLayout.
        if (keyboardHeight > 0 && oldKeyboardHeight != keyboardHeight) {
            val runnable: Runnable = activity.refreshRunnable
            val handler: Handler = activity.mainHandler
            val view = activity.rootView ?: activity.contentLayout
            handler.removeCallbacks(runnable)
            view?.requestLayout()
            handler.postDelayed(runnable, 32)
        }
    }

    override fun onLayoutChanged(height: Int) {
        SelectSizeActivity.overlayShown
        activity.layoutCaptionMenuMargins(height)
    }

    /**
     * Mode 1 and every other mode run the same steps. They act only while the activity is not
     * finishing and the "squre_need_upgrade" preference is true, then update square sizes, rebuild
     * the sizes bar, refocus the current size and refresh that cart item's quantities.
     */
    override fun onComplete() {
        when (mode) {
            1 -> {
                SelectSizeActivity.overlayShown
                if (activity.isFinishing ) return
                if (PersistData.instance().prefs.getBoolean(
                        "squre_need_upgrade",
                        false
                    )
                ) {
                    SelectSizeHelper.updateSquareSizeForShareData()
                    activity.refreshSizesBar()
                    activity.focusCurrentSize()
                    activity.sizesBarManager.getVisibleBar().updateItemQuantities(
                        SelectSizeActivity.getCartItemAt(activity.currentIndex),
                        true
                    )
                }
            }

            else -> {
                SelectSizeActivity.overlayShown
                if (activity.isFinishing) return
                if (PersistData.instance().prefs.getBoolean(
                        "squre_need_upgrade",
                        false
                    )
                ) {
                    SelectSizeHelper.updateSquareSizeForShareData()
                    activity.refreshSizesBar()
                    activity.focusCurrentSize()
                    activity.sizesBarManager.getVisibleBar()
                        .updateItemQuantities(SelectSizeActivity.getCartItemAt(activity.currentIndex), true)
                }
            }
        }
    }

    override fun onActivityResult(result: Any) {
        // The cast throws if anything other than an ActivityResult arrives; cart and pager are
        // refreshed for every result code.
        result as ActivityResult
        SelectSizeActivity.overlayShown
        activity.refreshCart()
        activity.refreshPagerAndSizes()
        if (result.resultCode == 104) {
            val cartItem: Cart.CartItem? =
                SelectSizeActivity.getCartItemAt(activity.currentIndex)
            val sizeType: BaseSizeTypesHelper.SizeTypeDescription? =
                SizeTypesHelper.sharedController().findSizeType(
                    SelectSizePersonalizedFrameHelper.getProductKey()
                )
            // Copies the frame product's size name into the current cart item only when it differs
            // ignoring case, so the sizes bar is updated only on a real change.
            if ((cartItem != null) && (sizeType != null)
                && !cartItem!!.lastSelectSize.equals(
                    sizeType.name, ignoreCase = true
                )
            ) {
                cartItem!!.lastSelectSize = sizeType.name
                activity.sizesBarManager.getVisibleBar().updateItemQuantities(cartItem, true)
            }
            // The cart update above still runs for a finishing activity; only the dialog is
            // skipped.
            if (activity.isFinishing || activity.isDestroyed) return
            // Any earlier success dialog is dismissed and cleared first, so at most one is held by
            // the helper.
            val currentDialog = SelectSizePersonalizedFrameHelper.dialog
            currentDialog?.dismiss()
            SelectSizePersonalizedFrameHelper.dialog = null
            val selectedFrame = SelectSizePersonalizedFrameHelper.frameOptions
            // Uses the frame's size display text when present and not blank, otherwise the product
            // key.
            val frameSizeText =
                (if (selectedFrame != null)
                    selectedFrame.productInfo?.sizeDisplayText?.takeIf { it.isNotBlank() }
                else null) ?: SelectSizePersonalizedFrameHelper.getProductKey()
            try {
                val dialog =
                    Dialog(activity, R.style.CustomTransparentProcessingDialogTheme)
                val binding = DialogAddFrameSuccessBinding.inflate(LayoutInflater.from(activity))
                val contentView: FrameLayout = binding.rootView
                val text_effect_frame_applied_success: TextView = binding.frameAppliedText
                dialog.setContentView(contentView)
                dialog.window?.setLayout(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT
                )
                text_effect_frame_applied_success.setTypeface(Typeface.DEFAULT_BOLD)
                text_effect_frame_applied_success.setText(
                    activity.getString(
                        R.string.TXT_FRAME_APPLIED_TO_SIZE,
                        frameSizeText
                    )
                )
                // The dialog is kept in the helper and closed by DismissDialogRunnable after 4000
                // ms on the main looper; a failure while building it is logged and no dialog is
                // shown.
                dialog.setOnDismissListener(PersonalizedFrameDismissListener(dialog))
                SelectSizePersonalizedFrameHelper.dialog = dialog
                dialog.show()
                Handler(Looper.getMainLooper())
                    .postDelayed(DismissDialogRunnable(activity, dialog), 4000)
            } catch (e: Exception) {
                LoggerUtil.logException("SelectSizePersonalizedFrameHelper", e)
            }
        }
    }
}
