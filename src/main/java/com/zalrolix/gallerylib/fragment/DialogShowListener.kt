/*
 * When a dialog is shown, this listener opens its Material bottom sheet fully expanded. Type 0
 * finds the sheet through the BottomSheetDialog given as target. Any other type finds the sheet in
 * the shown dialog itself, sets its height to the screen height taken from the target
 * UploadProgressDialog's context, and then expands it.
 */
package com.zalrolix.gallerylib.fragment

import android.content.DialogInterface
import android.widget.FrameLayout
import com.google.android.material.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.ucd.imageupload.UploadProgressDialog

/*
* dialog show监听
* */
class DialogShowListener(val target: Any, val type: Int) : DialogInterface.OnShowListener {
    override fun onShow(dialog: DialogInterface?) {
        when (type) {
            0 -> {
                // The cast throws ClassCastException unless target is a BottomSheetDialog.
                val bottomSheetBehavior: BottomSheetBehavior<FrameLayout> = BottomSheetBehavior.from((target as BottomSheetDialog).findViewById(R.id.design_bottom_sheet))
                bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
            else -> {
                target as UploadProgressDialog
                val sheetDialog = dialog as BottomSheetDialog
                // The !! throws if the shown dialog has no design_bottom_sheet view.
                val bottomSheet = sheetDialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)!!
                val behavior = BottomSheetBehavior.from(bottomSheet)
                val layoutParams = bottomSheet.layoutParams
                val maxH = DeviceUtil.getScreenHeight(target.context)
                // The height is set before the state changes, so the expanded sheet fills the
                // whole screen height.
                layoutParams?.height = maxH
                bottomSheet.layoutParams = layoutParams
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
        
    }
}
