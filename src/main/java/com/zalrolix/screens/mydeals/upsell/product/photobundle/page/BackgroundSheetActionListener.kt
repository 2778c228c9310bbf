package com.zalrolix.screens.mydeals.upsell.product.photobundle.page

import android.view.View
import com.zalrolix.screens.mydeals.upsell.product.photobundle.BackgroundManager
import com.zalrolix.utils.MDAmplitudeEventHelper

class BackgroundSheetActionListener(val fragment: SelectBackgroundSheetFragment, val actionId: Int) :
        View.OnClickListener {
    override fun onClick(view: View?) {
        when (actionId) {
            0 -> {
                val previous = BackgroundManager.getInstance().previous
                // Cancel moves the selected flag back to the previous background, reselects it and
                // redraws the bundle; with no previous it only closes.
                if (previous != null) {
                    BackgroundManager.getInstance().selected.isSelected = false
                    BackgroundManager.getInstance().previous.isSelected = true
                    BackgroundManager.getInstance().select(BackgroundManager.getInstance().previous)
                    fragment.colorSelectedCallBack.refreshBackground()
                }
                fragment.dismiss()
            }
            else -> {
                // Select keeps the current choice and tracks its name after closing.
                fragment.dismiss()
                MDAmplitudeEventHelper.trackChooseBackground(BackgroundManager.getInstance().selected.backgroundName)

            }
        }
    }
}
