/*
 * Implements an item-click listener and a color callback over two untyped slots, and the
 * constructor's pair decides which role works. For item clicks, first must be an
 * AiCartoonSelectAdapter and second the photo-select dialog binding. For color results, first must
 * be the base color string and second the universal design fragment. Either method throws
 * ClassCastException if the instance was built for the other role.
 */
package com.zalrolix.ucd.fragment

import android.app.Activity
import android.view.View
import com.chad.library.adapter4.BaseQuickAdapter
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil
import com.zalrolix.fpie.R
import com.zalrolix.mydeaslib.databinding.AiStickerPhotosSelectDialogBinding
import com.zalrolix.ucd.model.aisticker.AiPhoto
import com.zalrolix.ucd.utils.UcdDialogFactory
import com.zalrolix.ucd.view.adapter.AiCartoonSelectAdapter
import java.util.Locale

class AiColorPickerListener(
    val first: Any?,
    val second: Any?,
) : BaseQuickAdapter.OnItemClickListener<AiPhoto>, ColorUtil.ColorCallback {

    /**
     * The adapter, view and position arguments are ignored. The step button is styled and made
     * clickable only from the cartoon adapter's current selection, so a click that clears the
     * selection greys it out again.
     */
    override fun onClick(adapter: BaseQuickAdapter<AiPhoto, *>, view: View, position: Int) {
        val cartoonAdapter = first as AiCartoonSelectAdapter
        val binding = second as AiStickerPhotosSelectDialogBinding
        val btnStep = binding.stepBtn
        if (cartoonAdapter.getSelectedPhoto() != null) {
            btnStep.setBackgroundResource(R.drawable.ai_sticker_btn)
            btnStep.setClickable(true)
        } else {
            btnStep.setBackgroundResource(R.drawable.ai_sticker_btn_gray)
            btnStep.setClickable(false)
        }
    }

    override fun onColorReady(color: String) {
        val baseColor = first as String
        val fragment = second as UCDUniversalDesignFragment
        val distance = ColorUtil.colorDistance(baseColor, color)
        // Only a distance below 200 opens the warning; 200 or more does nothing. The dialog's yes
        // button runs UniversalDesignActionHandler with kind 10, and the other button only
        // dismisses.
        if (distance < 200) {
            val act = fragment.context as Activity

            val title = fragment.getString(R.string.logo_invisible_title)
            val msg = fragment.getString(R.string.logo_invisible_message)
            val keepStr = fragment.getString(R.string.ucd_proceed_anyway)
            val chooseStr = fragment.getString(R.string.choose_new_color).uppercase(Locale.ROOT)
            // 调用对话框
            UcdDialogFactory.showNormalDialog(
                act,
                title = title,
                message = msg,
                txtNoThanks = keepStr,
                txtYes = chooseStr,
                onYes = UniversalDesignActionHandler(fragment, 10)
            )
        }

    }
}
