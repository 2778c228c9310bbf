/*
 * Receives one value per call and routes it by kind: a pick-photo request flag, a photo to add, or
 * a default config to copy upsell selections into.
 */
package unnamed

import com.zalrolix.fpa.model.CommonUpsellItem
import com.zalrolix.fplib.FPLibConfig
import com.zalrolix.swbusiness.kt.PhotoItem
import com.zalrolix.swbusiness.kt.showPhotoSelectDialog
import com.zalrolix.ucd.model.CustomConfig

class AICardDialogCallback(val target: Any?, val kind: Int) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                val dialog = target as AICardDialog
                // Only a true flag on an attached dialog opens a chooser, and the flag is reset to
                // false before the chooser opens.
                if (p1 as Boolean && dialog.isAdded) {
                    dialog.uiModel.pickPhotoRequested.value = false
                    if (FPLibConfig.isPhotoPickerEnabled()) {
                        showPhotoSelectDialog(dialog)
                    } else {
                        dialog.showSelectPhotoView()
                    }
                }
            }
            1 -> {
                val dialog = target as AICardDialog
                val item = p1 as PhotoItem
                dialog.photoViewModel().addPhoto(item)
            }
            else -> {
                val selectedUpsellLogo = target as List<CommonUpsellItem>
                val defaultConfig = p1 as CustomConfig
                // Items with a null selected are skipped, and each remaining item copies its value
                // onto the first upselling whose upsellKey equals its upsellName; no match, or
                // null upsellings, leaves the config unchanged.
                selectedUpsellLogo.filter { it.selected != null }.forEach { logo ->
                    defaultConfig.upsellings?.find { it.upsellKey == logo.upsellName }?.selected =
                        logo.selected
                }

            }
        }
    }
}
