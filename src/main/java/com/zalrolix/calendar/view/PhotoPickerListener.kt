/*
 * Connects the photo picker's callbacks to one calendar page view and its photo book. Before a
 * pick, it gives the picker resolution limits sized to the tapped slot and refuses files over a
 * size limit. After a pick, it clears the tapped touch view and places a new CALPhoto into a slot.
 * It then registers the photo in the book, stores its face result, queues an upload, adjusts the
 * layout mode and initialises edit info before notifying the book. The preview lists give the
 * picker the book's existing photos without duplicates, and auto-selection is capped at one photo.
 */
package com.zalrolix.calendar.view

import android.app.Activity
import android.content.Context
import android.graphics.PointF
import android.text.TextUtils
import androidx.fragment.app.Fragment
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.zalrolix.calendar.facedetection.CALPBFaceDetectController
import com.zalrolix.calendar.helper.CALDimensionHelper
import com.zalrolix.calendar.info.CALDeveloperPreferences
import com.zalrolix.calendar.info.CALSelectPhotoMessages
import com.zalrolix.calendar.mode.CALPage
import com.zalrolix.calendar.mode.CALPhoto
import com.zalrolix.calendar.mode.CALPhotoBook
import com.zalrolix.calendar.workflow.pages.edit.CALImageTouchView
import com.zalrolix.fpie.R
import com.zalrolix.fplib.FPLibInterface
import com.zalrolix.fplib.FPLocalize
import com.zalrolix.fplib.facedetection.WDFaceResult
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase
import com.zalrolix.fplib.upload.imageupload.ImageUploadManager
import com.zalrolix.fplib.workflow.selectphoto.ResolutionParam
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker
import com.zalrolix.fplib.workflow.selectphoto.common.Album
import com.zalrolix.fplib.workflow.selectphoto.common.CustomParams
import com.zalrolix.fplib.workflow.selectphoto.common.Photo
import com.zalrolix.fplib.workflow.selectphoto.common.Source
import com.zalrolix.fplib.workflow.selectphoto.common.UniquePhotoId

/**
 * touchView is the slot being replaced; when it is null, the photo goes to the next free template
 * slot if one remains.
 */
class PhotoPickerListener(
        private val pageView: CALPageView,
        private val touchView: CALImageTouchView?,
        private val photoBook: CALPhotoBook
) : SelectPhotoPicker.SelectPhotoPickerListener {
    override fun enterMultiTilesWorkflow(): Boolean {
        return false
    }

    override fun bindSelectPhoto(calspi: FPLibInterface.CALSelectPhotoInterface) {
        // The low-resolution message and both PPI values come from localized strings and developer
        // preferences on every call.
        val resolutionParam = ResolutionParam().apply {
            checkLowResolutionBeforeSelect = true
            message = FPLocalize.getString(R.string.cal_low_resolution_new_message)
            ppiLocal = CALDeveloperPreferences.narmailPhotoPPI()
            ppiOnline = CALDeveloperPreferences.onlinePhotoPPI()
        }

        // The touch view's tag holds its slot name; a null touch view gives a null name passed to
        // getPhotoSlot.
        val slotName = touchView?.tag as String?
        val slot = pageView.page!!.getPhotoSlot(slotName)
        // Without a matching slot, slotSize is left unset on the resolution params.
        if (slot != null) {
            // Slot size is scaled by the current dimensions; for example, a slot of 0.5 by 0.25
            // with a current size of 2000 by 1600 gives a slotSize of 1000 by 400.
            val width = slot.width * CALDimensionHelper.getCurrentWidth()
            val height = slot.height * CALDimensionHelper.getCurrentHeight()
            resolutionParam.slotSize = PointF(width.toFloat(), height.toFloat())
        }

        calspi.setResolutionParam(resolutionParam)
    }

    override fun pickerDismissed(context: Context?) {
        // Dismissing the picker makes the page view notify its page index.
        pageView.notifyPageIndex()
    }

    override fun showSaveOrderDialog(fragmentActivity: Activity?) {

    }

    override fun LaunchLoginViewWithinFlowEvent(activity: Activity, source: Source) {
    }

    override fun photoWillSelect(photo: Photo, param: CustomParams?): SelectPhotoPicker.PhotoWillSelectReturnType =
            if (!TextUtils.isEmpty(photo.size) && photo.size.toLong() > 52428800L) {
                val type = SelectPhotoPicker.PhotoWillSelectReturnType.CANNOT_SELECT_DIALOG
                val info = Localize.getString(R.string.cal_TXT_FILE_TOO_LARGE_INFO)
                type.setDialog(Localize.getString(R.string.cal_TXT_FILE_TOO_LARGE_TITLE), info)
                type
            } else {
                SelectPhotoPicker.PhotoWillSelectReturnType.CAN_SELECT
            }

    /**
     * Dismissal of the picker is never blocked.
     */
    override fun pickerWillDismissed(): SelectPhotoPicker.PhotoWillSelectReturnType =
            SelectPhotoPicker.PhotoWillSelectReturnType.CAN_SELECT

    override fun ProcessingNextOperation(fragmentArg: Fragment) {

    }

    /**
     * The picker may auto-select at most one photo for this page.
     */
    override fun getMaxAutoSelectPhotoCount(): Int {
        return 1
    }

    override fun photoSelected(uniquePhotoId: String?,
                               photo: Photo,
                               album: Album?,
                               result: WDFaceResult?,
                               isMovePreset: Boolean) {
        val imageViews = pageView.imageViewsBySlot
        val newPhoto = CALPhoto()

        // Clear original
        var slotName: String? = null
        // Resets the touch view's edit helper, photo, face rectangles and original drawable before
        // the new photo is added.
        touchView?.let {
            slotName = it.tag as String?
            it.photoEditHelper = null
            it.photo = null
            it.faceRects = null
            it.totalFaceRect = null
            it.selectedFaceRect = null
            it.originalDrawable = null

            // Clear the image views
            pageView.page?.let {
                // Remove slot image views
                if (it.isFrontCover && it.isMultiSlot) {
                    // On a multi-slot front cover, each slot's image view is removed from the map,
                    // keyed by slot label, and from the page view. The second active touch view
                    // and the gesture view are also cleared.
                    val slotList = it.photoSlotList
                    if (slotList != null && !slotList.isEmpty() && imageViews != null) {
                        for (photoSlot in slotList) {
                            val removedView = imageViews.remove(photoSlot.label)
                            if (removedView != null) {
                                pageView.removeView(removedView)
                            }
                        }
                    }
                    pageView.activeTouchView2 = null
                    pageView.gestureImageView = null
                }
            }
        }
        // A slot name from the tag takes priority. Otherwise a slot is chosen only while the
        // template still has room, using the slot at the index equal to the current photo count;
        // for example, 2 photos on a 4-photo template picks slot index 2.
        if (slotName != null && slotName!!.isNotEmpty()) {
            newPhoto.slotName = slotName
        } else if (pageView.page!!.template.photoCount > pageView.page!!.photos.size) {
            newPhoto.slotName = if (!TextUtils.isEmpty(slotName)) {
                slotName
            } else {
                pageView.page!!.photoSlotList[pageView.page!!.photos.size].label
            }
        }
        // The photo is added to the page and made its profile photo before it is added to the
        // book. The returned book item supplies the upload task and the bitmap id used below.
        pageView.page!!.addPhotoToPage(newPhoto)
        val currentPage = pageView.page!!
        currentPage.profilePhoto = newPhoto

        newPhoto.useFaceInfo = true

        val photoBookItem = currentPage.photoBook.addPhotoToBook(newPhoto, currentPage.photoBook.bookId, photo)

        // Add to DB
        CALPBFaceDetectController.getInstance().saveFacesToDb(result, photo)

        // Add to queue
        ImageUploadManager.addTask(pageView.context, photoBookItem.toUploadPhoto())

        // Only photos wider than tall change the layout mode: ModeDefault becomes ModeEnlarge and
        // any other mode becomes ModeEnlargeCP. For example, a 4000 by 3000 photo on a ModeDefault
        // page gives ModeEnlarge; square and portrait photos leave the mode unchanged.
        when {
            photo.width > photo.height -> when {
                currentPage.layoutMode == CALPage.LayoutMode.ModeDefault ->
                    currentPage.setLayoutMode(CALPage.LayoutMode.ModeEnlarge)
                else ->
                    currentPage.setLayoutMode(CALPage.LayoutMode.ModeEnlargeCP)
            }
        }

        // Init page
        pageView.page!!.initPhotoEditInfoSimple(
                newPhoto.slotName,
                newPhoto,
                PhotoEditHelperBase.BitmapObject(photoBookItem.itemId, photo.width, photo.height)
        )

        // The book is notified last, after the slot, layout mode and edit info are all set.
        pageView.page!!.notifyBookChanged()
    }

    override fun photoUnselected(photo: Photo?) {

    }

    override fun pickerCancelled() {

    }

    override fun getSelectPhotoTitle(mode: SelectPhotoPicker.PickerMode?, num: Int): String {
        return AppInfo.getResource().getString(R.string.cal_TXT_SELECT_A_PHOTO)
    }

    override fun getDialogMessages(): HashMap<String, String> {
        return CALSelectPhotoMessages.getDialogMessages()
    }

    /**
     * Collects the distinct, non-empty photo ids of every book item, in book order.
     */
    override fun getPreviewList(): ArrayList<String>? {
        val list = photoBook.getAllPhotoItems()
        val previewUniquePhotoIds = arrayListOf<String>()
        for (i in list.indices) {
            val bookItem = list[i]
            val source = bookItem.source
            val photoId = bookItem.photoId
            if (!TextUtils.isEmpty(photoId)
                    && !previewUniquePhotoIds.contains(photoId)) {
                previewUniquePhotoIds.add(photoId)
            }
        }
        return previewUniquePhotoIds
    }

    /**
     * The selected ids are a fresh copy of the preview id list.
     */
    override fun getSelectedPhotoIdList(): ArrayList<UniquePhotoId> = ArrayList(getPreviewPhotoIdList())
    override fun enterMydealsMultiSelectWorkflow(): Boolean = false

    /**
     * Builds the distinct, non-empty UniquePhotoId list in book order. Duplicates are detected
     * with contains, so UniquePhotoId equality decides them, and the check grows quadratically
     * with the item count.
     */
    override fun getPreviewPhotoIdList(): List<UniquePhotoId>? {
        val photoBookItemList = photoBook.getAllPhotoItems()
        val previewUniquePhotoIds = arrayListOf<UniquePhotoId>()

        for (i in photoBookItemList.indices) {
            val bookItem = photoBookItemList[i]
            val uniquePhotoId = bookItem.toUniquePhotoId()
            if (!uniquePhotoId.isEmpty && !previewUniquePhotoIds.contains(uniquePhotoId)) {
                previewUniquePhotoIds.add(uniquePhotoId)
            }
        }
        return previewUniquePhotoIds
    }
}
