/*
 * Connects the photo picker's callbacks to the calendar design fragment, in one of two modes
 * chosen by fragment.finishAfterSelect. In multi-select mode, picks collect in
 * fragment.selectedPhotos and each one is queued for face detection. The pick count is capped by
 * calendarMaxPhotoCount, falling back to 12, and onDone hands the collected photos to the view
 * model and queues one upload per photo. In single-select mode, a pick either posts a
 * cover-selection event when a current sub-template is set, or is written to the view model and
 * uploaded at once. Both onDone and dismissed collapse the fragment's selectPhotoView and
 * unregister its bottom view listeners.
 */
package com.zalrolix.ucd.fragment

import android.app.Activity
import android.view.View
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import com.zalrolix.fpie.R
import com.zalrolix.fplib.facedetection.FaceDetectController
import com.zalrolix.fplib.facedetection.WDFaceResult
import com.zalrolix.fplib.helper.SimpleSelectPhotoListenerV2
import com.zalrolix.fplib.upload.imageupload.UploadPhoto
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoBottomView
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker
import com.zalrolix.fplib.workflow.selectphoto.common.Album
import com.zalrolix.fplib.workflow.selectphoto.common.CustomParams
import com.zalrolix.fplib.workflow.selectphoto.common.Photo
import com.zalrolix.fplib.workflow.selectphoto.common.UniquePhotoId
import com.zalrolix.ucd.event.RequestGotoUCDCalendarSelectCoverFragmentEvent
import com.zalrolix.ucd.event.SelectCoverFrom
import com.zalrolix.ucd.imageupload.ImageUploadManager
import org.greenrobot.eventbus.EventBus

class CalendarSelectPhotoListener(private val fragment: UCDCalendarDesignFragment) :
    SimpleSelectPhotoListenerV2() {

    /**
     * In multi mode the title shows the running count against the maximum, e.g. 3 picks with a max
     * of 12 gives format(selectedTitle, 3, 12). With no picks it gives format(selectTitle, 12).
     * Single mode always uses the fixed single-photo title.
     */
    override fun getSelectPhotoTitle(
        pickerModel: SelectPhotoPicker.PickerMode?,
        photoCount: Int
    ): String? {
        // Without a context each string falls back to empty, so format receives an empty pattern
        // and returns an empty title.
        val title =
            fragment.context?.resources?.getString(R.string.ucd_calendar_select_photo_title).orEmpty()
        if (!fragment.finishAfterSelect) {
            val count =
                fragment.viewModel.fullDataFlow.value?.ucdConfigurations?.calendarMaxPhotoCount ?: 12
            return if (photoCount > 0) {
                String.format(
                    fragment.context?.resources?.getString(R.string.ucd_calendar_photo_selected_title)
                        .orEmpty(),
                    photoCount,
                    count
                )
            } else {
                String.format(title, count)
            }
        }
        return fragment.context?.resources?.getString(R.string.ucd_calendar_select_photo_single_title).orEmpty()
    }

    /**
     * Single mode caps the picker at 5. Multi mode uses the configured calendar maximum, or 12
     * when the configuration is not loaded.
     */
    override fun getMaxPhotoCount(): Int {
        return if (fragment.finishAfterSelect) {
            5
        } else {
            fragment.viewModel.fullDataFlow.value?.ucdConfigurations?.calendarMaxPhotoCount ?: 12
        }
    }

    /**
     * Only multi mode is limited here. Once selectedPhotos already holds the maximum (e.g. 12 of
     * 12), the next pick is refused with a dialog instead of being added.
     */
    override fun internalPhotoWillSelect(
        group: String?,
        photo: Photo?,
        customParames: CustomParams?
    ): SelectPhotoPicker.PhotoWillSelectReturnType {
        if (!fragment.finishAfterSelect) {
            val maxPhotoCount = fragment.viewModel.fullDataFlow.value?.ucdConfigurations?.calendarMaxPhotoCount ?: 12
            if (fragment.selectedPhotos.size >= maxPhotoCount) {
                val type =
                    SelectPhotoPicker.PhotoWillSelectReturnType.CANNOT_SELECT_DIALOG
                type.dialogTitle =
                    this@CalendarSelectPhotoListener.fragment.context?.resources?.getString(R.string.ucd_alert)
                // The maximum fills both format arguments of the alert message.
                type.dialogMessage = String.format(
                    fragment.context?.resources?.getString(R.string.ucd_calendar_max_photo_alert)
                        .orEmpty(), maxPhotoCount, maxPhotoCount
                )
                return type
            }
        }
        return SelectPhotoPicker.PhotoWillSelectReturnType.CAN_SELECT
    }

    override fun willDismissed(): SelectPhotoPicker.PhotoWillSelectReturnType {
        return SelectPhotoPicker.PhotoWillSelectReturnType.CAN_SELECT
    }

    override fun internalPhotoSelected(
        activity: View?,
        group: String?,
        photo: Photo?,
        photoIndices: Album?,
        faceResult: WDFaceResult?,
        isSelected: Boolean
    ) {
        // Single mode acts on each pick immediately instead of collecting it. Multi mode only
        // collects.
        if (fragment.finishAfterSelect) {
            if (photo != null) {
                // While a sub-template is pending, the pick just triggers the cover-selection
                // screen. Clearing the field afterwards sends the next pick down the
                // update-and-upload path.
                if (fragment.currentSubTemplate != null) {
                    EventBus.getDefault().post(
                        RequestGotoUCDCalendarSelectCoverFragmentEvent(
                            fragment.itemId,
                            SelectCoverFrom.FromListPage
                        )
                    )
                    fragment.currentSubTemplate = null
                } else {
                    // The view model is updated first; the selected photo object used for the page
                    // number is read after this call.
                    fragment.viewModel.updateSelectPhoto(photo, faceResult)

                    val cartId =
                        fragment.viewModel.fullDataFlow.value?.ucdConfigurations?.cartId?.toString() ?: ""

                    val configurations = fragment.viewModel.fullDataFlow.value?.ucdConfigurations
                    val selectedPhoto = fragment.viewModel.getSelectedPhoto()

                    // Grouped photo objects use the id of the first object in their group
                    val pageNum = if ((selectedPhoto?.groupId ?: 0) > 0) {
                        // toString on a null id yields the text "null". For example, groupId 3
                        // with group members of ids 7 and 8 gives "7".
                        fragment.viewModel.getCurrentSubTemplate()?.photoObjects?.filter { it.groupId == selectedPhoto?.groupId }?.firstOrNull()?.id.toString()
                    } else {
                        selectedPhoto?.id.toString()
                    }

                    val itemId = configurations?.itemId.orEmpty()

                    // The page number is part of the upload id, so the same photo placed on two
                    // pages produces two distinct upload ids.
                    val uniquePhotoId =
                        ImageUploadManager.generateUploadPhotoId(
                            cartId,
                            itemId,
                            photo.id.orEmpty(),
                            pageNum
                        )

                    val uploadPhoto =
                        UploadPhoto(
                            "sti", cartId, itemId, uniquePhotoId, photo.path.orEmpty(),
                            photo.size.orEmpty(), photo.checkSum.orEmpty(), null, photo.from,
                            photo.lastmodified, ApiClient.SourceType.UCD,
                            0
                        )
                    // The file name, directory and source page are attached only for named photos,
                    // e.g. itemId "A1" and name "x.jpg" give "A1_x.jpg".
                    if (!photo.name.isNullOrEmpty()) {
                        uploadPhoto.fileName = itemId + "_" + photo.name.orEmpty()
                        uploadPhoto.itemDir = configurations?.itemDir
                        uploadPhoto.fromPage = fragment.from
                    }
                    ImageUploadManager.addTask(
                        fragment.requireContext(),
                        uploadPhoto
                    )
                }
            }
        } else {
            // Face detection is queued as the photo is collected, ahead of onDone.
            if (photo != null) {
                FaceDetectController.getInstance().queueDetection(photo)
                fragment.selectedPhotos.add(photo)
            }
        }
    }

    /**
     * Removal applies in both modes. In single mode, photos are never added here, so there is
     * normally nothing to remove.
     */
    override fun internalPhotoUnselected(
        activity: View?, group: String?, photo: Photo?,
        isKeepChoice: Boolean
    ) {
        if (photo != null) {
            fragment.selectedPhotos.remove(photo)
        }
    }

    /**
     * Dismissal resets the bottom view the same way onDone does, but it neither adds the collected
     * photos nor uploads them.
     */
    override fun dismissed(activity: Activity?) {
        fragment.selectPhotoView?.selectPhotoStatus = SelectPhotoBottomView.SELECTPHOTO_STATUS.COLLAPSE
        fragment.selectPhotoView?.bottomView?.unregisterAllListeners()
    }

    /**
     * Auto-selection is limited to one photo in single mode and to the calendar maximum otherwise.
     */
    override fun getMaxAutoSelectPhotoCount(): Int {
        return if (fragment.finishAfterSelect) {
            1
        } else {
            fragment.viewModel.fullDataFlow.value?.ucdConfigurations?.calendarMaxPhotoCount ?: 12
        }
    }

    /**
     * Backing out discards every collected pick, so a later onDone finds an empty list.
     */
    override fun onBack() {
        fragment.selectedPhotos.clear()
    }

    override fun onDone() {
        if (!fragment.finishAfterSelect) {
            if (fragment.selectedPhotos.isNotEmpty()) {
                // The view model receives the collected photos before the uploads are queued. With
                // an empty list it is skipped, the upload loop does nothing, and the tutorial is
                // still shown.
                fragment.viewModel.addCalendarPagePhotos(fragment.selectedPhotos)
            }

            val cartId =
                fragment.viewModel.fullDataFlow.value?.ucdConfigurations?.cartId?.toString() ?: ""
            val configurations = fragment.viewModel.fullDataFlow.value?.ucdConfigurations
            val itemId = configurations?.itemId.orEmpty()
            // The list index serves as the page number, so the third collected photo gets "2".
            // Reordering selectedPhotos therefore changes the upload ids.
            fragment.selectedPhotos.forEachIndexed { index, p ->

                val uniquePhotoId =
                    ImageUploadManager.generateUploadPhotoId(
                        cartId,
                        itemId,
                        p.id.orEmpty(),
                        index.toString()
                    )
                val uploadPhoto =
                    UploadPhoto(
                        "sti", cartId, itemId, uniquePhotoId, p.path.orEmpty(),
                        p.size.orEmpty(), p.checkSum.orEmpty(), null, p.from,
                        p.lastmodified, ApiClient.SourceType.UCD,
                        0
                    )
                if (!p.name.isNullOrEmpty()) {
                    uploadPhoto.fileName = itemId + "_" + p.name.orEmpty()
                    uploadPhoto.itemDir = configurations?.itemDir
                    uploadPhoto.fromPage = fragment.from
                }
                ImageUploadManager.addTask(
                    fragment.requireContext(),
                    uploadPhoto
                )
            }
            // The tutorial appears only after a multi-select confirmation.
            fragment.showTutorial()
        }

        // Runs in both modes, after any uploads have been queued.
        fragment.selectPhotoView?.selectPhotoStatus = SelectPhotoBottomView.SELECTPHOTO_STATUS.COLLAPSE
        fragment.selectPhotoView?.bottomView?.unregisterAllListeners()
    }

    override fun getSelectedPhotoIdList(): ArrayList<UniquePhotoId> {
        val list = arrayListOf<UniquePhotoId>()
        return list
    }

    /**
     * In single mode this returns the paths of every client photo across all sub-templates,
     * followed by the collected photos. Paths are kept in first-seen order, and a path that is
     * already present is skipped. In multi mode the list is empty.
     */
    override fun getPreviewList(): ArrayList<String> {
        val list = arrayListOf<String>()
        if (fragment.finishAfterSelect) {
            val photos =
                fragment.viewModel.fullDataFlow.value?.ucdTemplate?.subTemplates?.flatMap {
                    it.photoObjects.orEmpty()
                }?.mapNotNull { it.clientPhoto }
            photos?.forEach {
                val uniquePhotoId =
                    UniquePhotoId(
                        it.from,
                        it.id,
                        it.thumbPath,
                        it.path
                    )
                if (!list.contains(it.path)) {
                    list.add(it.path)
                }
            }

            fragment.selectedPhotos.forEach {
                val uniquePhotoId =
                    UniquePhotoId(
                        it.from,
                        it.id,
                        it.thumbPath,
                        it.path
                    )
                if (!list.contains(it.path)) {
                    list.add(it.path)
                }
            }
        }
        return list
    }

    /**
     * This mirrors getPreviewList, but duplicates are detected with UniquePhotoId's equals rather
     * than by comparing paths.
     */
    override fun getPreviewPhotoIdList(): ArrayList<UniquePhotoId> {
        val list = arrayListOf<UniquePhotoId>()
        if (fragment.finishAfterSelect) {
            val photos =
                fragment.viewModel.fullDataFlow.value?.ucdTemplate?.subTemplates?.flatMap {
                    it.photoObjects.orEmpty()
                }?.mapNotNull { it.clientPhoto }
            photos?.forEach {
                val uniquePhotoId =
                    UniquePhotoId(
                        it.from,
                        it.id,
                        it.thumbPath,
                        it.path
                    )
                if(!list.contains(uniquePhotoId)) {
                    list.add(uniquePhotoId)
                }
            }

            fragment.selectedPhotos.forEach {
                val uniquePhotoId =
                    UniquePhotoId(
                        it.from,
                        it.id,
                        it.thumbPath,
                        it.path
                    )
                if(!list.contains(uniquePhotoId)) {
                    list.add(uniquePhotoId)
                }
            }
        }
        return list
    }
}
