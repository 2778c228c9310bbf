/*
 * Connects the shared photo picker to the AI filter view model. A photo whose reported size is
 * over 50 MiB is refused with a dialog before selection. An accepted photo resets the view model's
 * pager and style state and then starts processing. The picker's preview ids come from the view
 * model's selected photo, and the listener is removed through SelectPhotoPicker when the picker is
 * dismissed.
 */
package com.zalrolix.screens.mydeals.upsell.product.aifilter

import android.app.Activity
import android.content.Context
import androidx.fragment.app.Fragment
import com.alnoro.wrenda.commonlibrary.tools.lang.StringUtil
import com.zalrolix.fpie.R
import com.zalrolix.fplib.facedetection.WDFaceResult
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker
import com.zalrolix.fplib.workflow.selectphoto.common.Album
import com.zalrolix.fplib.workflow.selectphoto.common.CustomParams
import com.zalrolix.fplib.workflow.selectphoto.common.Photo
import com.zalrolix.fplib.workflow.selectphoto.common.Source
import com.zalrolix.fplib.workflow.selectphoto.common.UniquePhotoId
import com.zalrolix.fplib.workflow.selectphoto.v2.BaseGallerysFragment

class AIFilterPhotoPickerListener(private val activity: AIFilterActivity) :
    SelectPhotoPicker.SelectPhotoPickerListener {
    override fun pickerWillDismissed(): SelectPhotoPicker.PhotoWillSelectReturnType {
        return SelectPhotoPicker.PhotoWillSelectReturnType.CAN_SELECT
    }

    override fun pickerDismissed(activity: Context?) {
        // Removal goes through SelectPhotoPicker itself rather than through this instance, and it
        // happens on every dismissal.
        SelectPhotoPicker.removeSelectPhotoPickerListener()
    }

    override fun pickerCancelled() {

    }

    override fun photoSelected(
        msg: String?,
        photo: Photo,
        album: Album?,
        faceResult: WDFaceResult?,
        staticCamera: Boolean,
    ) {
        with(activity.viewModel) {
            // Cancelled first, so that a style job started for the previous photo cannot write
            // into the state being reset here.
            styleJob?.cancel()
            uploadResult = null
            selectedPhoto = photo
            // -1 leaves no pager entry selected. The pager is then replaced by a single item for
            // the new photo's path, and lastIndex 0 points at that item.
            mutableSelectedIndex.value = -1
            mutablePagerItems.value =
                listOf(
                    AIFilterPagerItem(
                        photo.path, null, true, null
                    )
                )
            mutableLastIndex.value = 0
            // Runs last, after the old upload result and pager state are cleared, so processing
            // starts from fresh state for this photo.
            processPhoto(photo)
        }
    }

    override fun photoUnselected(photo: Photo?) {

    }

    override fun photoWillSelect(
        selectedPhoto: Photo,
        customParams: CustomParams?,
    ): SelectPhotoPicker.PhotoWillSelectReturnType {
        // The size is parsed from a string, and a null or empty size passes. The limit is 50 *
        // 1024 * 1024 = 52,428,800 and the test is strictly greater than, so "60000000" is refused
        // while "52428800" is accepted.
        return if (!selectedPhoto.size.isNullOrEmpty() && StringUtil.stringToDouble(selectedPhoto.size) > (50 * 1024 * 1024)) {
            // The too-large title and info texts are attached to the returned value so the picker
            // can show them.
            SelectPhotoPicker.PhotoWillSelectReturnType.CANNOT_SELECT_DIALOG.apply {
                setDialog(
                    activity.getString(R.string.TXT_FILE_TOO_LARGE_TITLE),
                    activity.getString(R.string.TXT_FILE_TOO_LARGE_INFO)
                )
            }
        } else {
            SelectPhotoPicker.PhotoWillSelectReturnType.CAN_SELECT
        }
    }

    override fun showSaveOrderDialog(activity: Activity?) {

    }

    override fun getSelectPhotoTitle(
        type: SelectPhotoPicker.PickerMode?,
        uploadPhotoCount: Int,
    ): String {
        return ""
    }

    /**
     * Returning false here and below keeps the picker out of the multi-tile and multi-select
     * flows, which matches the single-item pager set in photoSelected.
     */
    override fun enterMultiTilesWorkflow(): Boolean {
        return false
    }

    override fun enterMydealsMultiSelectWorkflow(): Boolean {
        return false
    }

    override fun getSelectedPhotoIdList(): ArrayList<UniquePhotoId> {
        return ArrayList()
    }

    override fun getPreviewPhotoIdList(): List<UniquePhotoId?>? {
        // Null is returned when the view model yields no photo or no id; otherwise the result is a
        // list holding that one id.
        val uniquePhotoId = activity.viewModel.buildSelectedPhoto()?.uniquePhotoId
        return if (uniquePhotoId == null) {
            null
        } else {
            java.util.ArrayList(listOf(uniquePhotoId))
        }
    }

    override fun getDialogMessages(): HashMap<String, String>? {
        return null
    }

    override fun getPreviewList(): ArrayList<String>? {
        return null
    }

    /**
     * Only BaseGallerysFragment instances get the default next action; any other fragment is
     * ignored.
     */
    override fun ProcessingNextOperation(fragment: Fragment?) {
        if (fragment is BaseGallerysFragment) {
            fragment.onNextPressedDefault()
        }
    }

    override fun LaunchLoginViewWithinFlowEvent(activity: Activity?, fromSource: Source?) {

    }
}
