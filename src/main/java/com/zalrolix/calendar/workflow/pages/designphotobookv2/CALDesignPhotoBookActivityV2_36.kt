/*
 * Connects the photo picker to one page of the current photo book, with auto-selection capped at
 * one photo. It reports the page's photos as the preview and selected lists, and it sets a
 * resolution check for front covers. It refuses files whose size exceeds 52428800. A picked photo
 * is added to the book and queued for upload. If a cover is already selected or locked, the photo
 * fills the template's first slot at once; otherwise the cover selection screen opens for a
 * result. Several picker callbacks are left empty.
 */
package com.zalrolix.calendar.workflow.pages.designphotobookv2

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.PointF
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.Fragment
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.zalrolix.calendar.facedetection.CALPBFaceDetectController
import com.zalrolix.calendar.helper.CALDimensionHelper
import com.zalrolix.calendar.info.CALDeveloperPreferences
import com.zalrolix.calendar.info.CALSelectPhotoMessages
import com.zalrolix.calendar.mode.CALBookHelper
import com.zalrolix.calendar.mode.CALPage
import com.zalrolix.calendar.mode.CALPhoto
import com.zalrolix.calendar.mode.CALPhotoBookManager
import com.zalrolix.calendar.mode.CALPhotoItem
import com.zalrolix.calendar.mode.CALPhotoSlot
import com.zalrolix.calendar.workflow.pages.changelayout.CALSelectCoverActivity
import com.zalrolix.exp.overrideTransitionOpen
import com.zalrolix.fpie.R
import com.zalrolix.fplib.FPLibInterface
import com.zalrolix.fplib.FPLocalize
import com.zalrolix.fplib.facedetection.WDFaceResult
import com.zalrolix.fplib.upload.imageupload.ImageUploadManager
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker
import com.zalrolix.fplib.workflow.selectphoto.common.Album
import com.zalrolix.fplib.workflow.selectphoto.common.CustomParams
import com.zalrolix.fplib.workflow.selectphoto.common.Photo
import com.zalrolix.fplib.workflow.selectphoto.common.Source
import com.zalrolix.fplib.workflow.selectphoto.common.UniquePhotoId
import com.zalrolix.fplib.workflow.selectphoto.ResolutionParam

internal class CALDesignPhotoBookActivityV2_36(private val activity: CALDesignPhotoBookActivityV2, private val page: CALPage, private val view: View?) : SelectPhotoPicker.SelectPhotoPickerListener {
    override fun LaunchLoginViewWithinFlowEvent(loginActivity: Activity, source: Source) {
    }

    override fun ProcessingNextOperation(fragment: Fragment) {
    }

    override fun bindSelectPhoto(pickerInterface: FPLibInterface.CALSelectPhotoInterface) {
        // Only front covers get a ResolutionParam. For other page types, setResolutionParam is
        // never called.
        if (page.pageType == CALPage.PageType.CoverFront) {
            val resolutionParam = ResolutionParam()
            resolutionParam.checkLowResolutionBeforeSelect = true
            resolutionParam.message = FPLocalize.getString(R.string.cal_low_resolution_new_message)
            resolutionParam.ppiLocal = CALDeveloperPreferences.narmailPhotoPPI()
            resolutionParam.ppiOnline = CALDeveloperPreferences.onlinePhotoPPI()
            // The view's tag names the photo slot. If no slot matches, slotSize stays unset.
            val tag = view?.tag as String?
            page.getPhotoSlot(tag)?.run {
                // The slot's width and height are scaled by the current dimensions; e.g. a width
                // of 0.5 with current width 2000 gives 1000.
                resolutionParam.slotSize = PointF(
                    CALDimensionHelper.getCurrentWidth() * width,
                    CALDimensionHelper.getCurrentHeight() * height
                )
            }
            pickerInterface.setResolutionParam(resolutionParam)
        }
    }

    /**
     * The multi-tile workflow is always declined, like the deals multi-select workflow below.
     */
    override fun enterMultiTilesWorkflow() = false

    override fun getDialogMessages(): HashMap<String, String> {
        return CALSelectPhotoMessages.getDialogMessages()
    }

    override fun getMaxAutoSelectPhotoCount(): Int {
        return 1
    }

    /**
     * Collects each non-empty photo id from a copy of the page once, in first-seen order; e.g.
     * items with ids a, a, empty, b give [a, b].
     */
    override fun getPreviewList(): ArrayList<String> {
        val result = ArrayList<String>()
        val p = page
        p.copyPage().photoItems.forEach {
            // Every item is cast to CALPhotoItem, so any other item type would throw
            // ClassCastException.
            with(it as CALPhotoItem) {
                val id = photoId
                if (!TextUtils.isEmpty(id)) {
                    if (!result.contains(id)) {
                        result.add(id!!)
                    }
                }
            }
        }
        return result
    }

    /**
     * Returns the same ids as getPreviewPhotoIdList, in a new ArrayList.
     */
    override fun getSelectedPhotoIdList(): ArrayList<UniquePhotoId> = ArrayList(getPreviewPhotoIdList())
    override fun enterMydealsMultiSelectWorkflow(): Boolean = false

    /**
     * Uses the same de-duplication as getPreviewList, but over UniquePhotoId values, with contains
     * relying on their equality.
     */
    override fun getPreviewPhotoIdList(): MutableList<UniquePhotoId> {
        val p = page.copyPage()
        val result = ArrayList<UniquePhotoId>()

        p.photoItems.forEach{
            with(it as CALPhotoItem) {
                val photoId = toUniquePhotoId()
                if (!photoId.isEmpty()) {
                    if (!result.contains(photoId)) {
                        result.add(photoId)
                    }
                }
            }
        }
        return result
    }

    override fun getSelectPhotoTitle(mode: SelectPhotoPicker.PickerMode?, count: Int): String? {
        return null
    }

    override fun photoSelected(photoPath: String?, photo: Photo, album: Album?, faceResult: WDFaceResult?, autoSelected: Boolean) {
        val page2 = page
        val book = page.photoBook
        // Nothing happens when the page has no photo book, and then no upload is queued.
        if (book != null) {
            val calPhoto = CALPhoto().apply {
                this.page = page2
            }
            val item = book.addPhotoToBook(calPhoto, book.bookId, photo)
            val id = item.itemId
            // The new book item's itemId becomes the CALPhoto's photo id.
            calPhoto.setPhotoId(id)
            val task = item.toUploadPhoto()
            val param = activity
            // Queued with the activity as host. The upload-done listener passes that same activity
            // to getSuccessfulTask and pruneUploadTask.
            ImageUploadManager.addTask(param, task)
            CALPBFaceDetectController.getInstance().saveFacesToDb(faceResult, photo)
            // The photo is placed in the first template slot for the page's layout mode. If the
            // template has no slots, the photo stays in the book but is not placed.
            if (book.isCoverSelected || book.isCoverLocked) {
                val templateSlots = page2.getTemplate().getPhotoSlots(page2.layoutMode)
                if (templateSlots != null && templateSlots.isNotEmpty()) {
                    CALBookHelper.fillPhoto(page2, templateSlots[0] as CALPhotoSlot, item)
                }
            } else {
                val intent = Intent(param, CALSelectCoverActivity::class.java).apply {
                    addCategory("android.intent.category.DEFAULT")
                    // The index is looked up in the manager's current book, not in page.photoBook,
                    // and the !! requires a current book to exist.
                    putExtra("page_index", CALPhotoBookManager.getInstance().currentBook!!.pageIndexOf(page2))
                    putExtra("layoutmode", page2.layoutMode.label)
                    putExtra("photo", calPhoto)
                    putExtra("isOnlyShowFoilCover", param.onlyShowFoilCover)
                    putExtra("jumptoeditpage", true)
                }
                // The cover chooser's result comes back to the activity with request code 1006.
                param.startActivityForResult(intent, 1006)
                param.overrideTransitionOpen(R.anim.slide_in_down, R.anim.no_animation)
            }
        }
    }

    override fun photoUnselected(photo: Photo?) {

    }

    override fun photoWillSelect(photo: Photo, params: CustomParams?): SelectPhotoPicker.PhotoWillSelectReturnType? {
        // An empty size skips the check. A non-numeric size makes Long.valueOf throw
        // NumberFormatException.
        if (!TextUtils.isEmpty(photo.size)) {
            val fileSize = java.lang.Long.valueOf(photo.size)
            // The limit is 50 × 1024 × 1024, so 52428801 is refused with the too-large dialog
            // while 52428800 passes.
            if (fileSize > 52428800L) {
                val willSelect = SelectPhotoPicker.PhotoWillSelectReturnType.CANNOT_SELECT_DIALOG
                val message = Localize.getString(R.string.cal_TXT_FILE_TOO_LARGE_INFO)
                willSelect.setDialog(Localize.getString(R.string.cal_TXT_FILE_TOO_LARGE_TITLE), message)
                return willSelect
            }
        }
        val willSelect = SelectPhotoPicker.PhotoWillSelectReturnType.CAN_SELECT
        willSelect.reset()
        return willSelect
    }

    override fun pickerCancelled() {

    }

    override fun pickerDismissed(context: Context?) {

    }

    /**
     * Dismissal is never blocked.
     */
    override fun pickerWillDismissed(): SelectPhotoPicker.PhotoWillSelectReturnType? {
        return SelectPhotoPicker.PhotoWillSelectReturnType.CAN_SELECT
    }

    override fun showSaveOrderDialog(orderActivity: Activity?) {

    }
}
