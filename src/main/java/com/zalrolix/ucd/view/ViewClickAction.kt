/*
 * Runs one click or confirm action on a target whose type is fixed by mode, casting target to that
 * type. Modes 0 to 5 return Unit, and any other mode returns a Handler bound to the target view's
 * main looper.
 */
package com.zalrolix.ucd.view

import android.os.Handler
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.zalrolix.ucd.model.ObjectEditMode
import kotlinx.coroutines.launch

// Actions run for several views, chosen by mode
class ViewClickAction(
    private val target: Any,
    private val mode: Int
) : () -> Any {
    override fun invoke(): Any {
        when (mode) {
            0 -> { // UCDPageTitleView back click
                val view = target as UCDPageTitleView
                // Without a lifecycle owner the back action is skipped, but the index below is
                // still moved to backPanelIndex.
                view.findViewTreeLifecycleOwner()?.lifecycleScope?.launch { view.clickBackAction() }
                view.setCurrentIndex(view.backPanelIndex)
                view.selectIndex(view.currentIndex)
            }
            1 -> { // UCDTextBorderView callback
                val view = target as UCDTextBorderView
                // Nothing is deleted when the view has no text object.
                view.textObject?.let { view.delClick.invoke(it) }
            }
            2 -> { // UCDAssetsBorderView delete click
                val view = target as UCDAssetsBorderView
                view.assetUpdated?.invoke(view.getAssetsObject(), ObjectEditMode.Delete)
            }
            3 -> { // UCDEditDesignCallback with true
                val cb = target as UCDEditDesignCallback
                cb.invoke(true)
            }
            4 -> { // UCDEditTextCallback with true
                val cb = target as UCDEditTextCallback
                cb.invoke(true)
            }
            5 -> { // UCDRasterBorderView delete click
                val view = target as UCDRasterBorderView
                Log.d("UCDRasterBorderView", "delete_raster, yes clicked")
                // The log line is written either way, but the delete callback is skipped when
                // getRasterObject gives null.
                view.getRasterObject()?.let { view.onRasterDelete?.invoke(it) }
            }
            else -> { // UcdFoldedView get handler
                val view = target as UcdFoldedView
                return Handler(view.context.mainLooper)
            }
        }
        return Unit
    }
}
