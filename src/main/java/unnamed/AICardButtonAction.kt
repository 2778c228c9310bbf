/*
 * Handles the dialog's button presses, with kind choosing the action: collapsing the open
 * photo-selection panel, opening a photo chooser, confirming, or closing. Confirm and the close
 * kinds dispatch a ClickedCmPo tracking event before acting.
 */
package unnamed

import androidx.appcompat.app.AlertDialog
import com.zalrolix.fpie.R
import com.zalrolix.fplib.FPLibConfig
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoBottomView
import com.zalrolix.gallerylib.manager.GalleryDisplayManager
import com.zalrolix.swbusiness.kt.showPhotoSelectDialog
import com.zalrolix.tracklib.ClickedCmPo
import com.zalrolix.tracklib.TrackEventManager

class AICardButtonAction(val dialog: AICardDialog, val kind: Int) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> {
                val selectPhotoView = dialog.selectPhotoView
                if (selectPhotoView != null) {
                    val currentStatus = selectPhotoView.currentStatus
                    val collapse = SelectPhotoBottomView.SELECTPHOTO_STATUS.COLLAPSE
                    // Nothing happens when the panel is missing, has no status, is already
                    // collapsed, or when goBackIfNeeded returns false.
                    if (currentStatus != null && currentStatus != collapse) {
                        if (selectPhotoView.contentView.goBackIfNeeded()) {
                            val contentView = selectPhotoView.contentView
                            // The page state is saved before collapsing and before the listeners
                            // are dropped.
                            contentView.savePageState()
                            selectPhotoView.setSelectPhotoStatus(collapse)
                            contentView.unregisterAllListeners()
                            // stop receiving gallery updates
                            val listeners = GalleryDisplayManager.listeners
                            // The removal holds the list's own monitor, so it can't interleave
                            // with other code that synchronizes on the same list.
                            synchronized(listeners) {
                                listeners.remove(selectPhotoView)
                            }
                        }
                    }
                }
            }
            1 -> {
                // The platform photo picker is used when the config enables it; otherwise the
                // dialog's own selection panel opens.
                if (FPLibConfig.isPhotoPickerEnabled()) {
                    showPhotoSelectDialog(dialog)
                } else {
                    dialog.showSelectPhotoView()
                }
            }
            2 -> {
                TrackEventManager.dispatch(ClickedCmPo())
                // Confirming needs at least one photo: an empty list shows an alert instead of
                // calling onConfirm, and a null value makes the cast throw.
                if ((dialog.photoViewModel().photos.value as List<*>).isEmpty()) {
                    val context = dialog.context
                    // With no context the alert is skipped and nothing else happens.
                    if (context != null) {
                        val builder = AlertDialog.Builder(context)
                        builder.setTitle(R.string.swb_alert)
                        builder.setMessage(R.string.swb_please_upload_your_photo)
                        // DialogClickListener(0) takes no action of its own on the OK press.
                        builder.setPositiveButton(R.string.ok, DialogClickListener(0)).show()
                    }
                } else {
                    dialog.onConfirm?.invoke()
                }
            }
            // Kind 3 and every kind without a branch behave the same: track, then dismiss.
            3 -> {
                TrackEventManager.dispatch(ClickedCmPo())
                dialog.dismiss()
            }
            else -> {
                TrackEventManager.dispatch(ClickedCmPo())
                dialog.dismiss()
            }
        }
    }
}
