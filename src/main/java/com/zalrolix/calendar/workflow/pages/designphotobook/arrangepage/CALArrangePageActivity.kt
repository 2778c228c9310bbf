/*
 * Hosts the arrange-pages screen around a CALArrangePageFragment, wiring an undo/redo view to
 * CALUndoRedoManager and refreshing the fragment on shake and enlarge/shrink events. Turning the
 * device to portrait or pressing back finishes the screen with RESULT_OK and an "isOrderChanged"
 * extra, then clears orderChanged. Every onResume pushes an undo state from the fragment's restore
 * position, and onPause refreshes the current book's pages. selectPhotoForPage opens a one-photo
 * picker. A chosen photo is added to the book, queued for upload and handed to
 * CALSelectCoverActivity under request code 1006, whose result onActivityResult forwards to the
 * fragment.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook.arrangepage

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.alnoro.wrenda.commonlibrary.tools.LocalEventManager
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.calendar.CALActivity
import com.zalrolix.calendar.facedetection.CALPBFaceDetectController
import com.zalrolix.calendar.helper.CALSensorManageHelper
import com.zalrolix.calendar.helper.CALTrackerHelper
import com.zalrolix.calendar.mode.CALPage
import com.zalrolix.calendar.mode.CALPhoto
import com.zalrolix.calendar.mode.CALPhotoBook
import com.zalrolix.calendar.mode.CALPhotoBookManager
import com.zalrolix.calendar.mode.CALPhotoItem
import com.zalrolix.calendar.view.CALUndoRedoView
import com.zalrolix.calendar.workflow.pages.changelayout.CALSelectCoverActivity
import com.zalrolix.calendar.workflow.pages.designphotobook.CALUndoRedoManager
import com.zalrolix.exp.overrideTransitionOpen
import com.zalrolix.fpie.R
import com.zalrolix.fplib.facedetection.WDFaceResult
import com.zalrolix.fplib.upload.imageupload.ImageUploadManager
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker
import com.zalrolix.fplib.workflow.selectphoto.common.Album
import com.zalrolix.fplib.workflow.selectphoto.common.CustomParams
import com.zalrolix.fplib.workflow.selectphoto.common.Photo
import com.zalrolix.fplib.workflow.selectphoto.common.Source

class CALArrangePageActivity : CALActivity() {
    /**
     * Assigned in onCreate before the receiver is registered and before onResume reads it;
     * touching it earlier throws, being lateinit.
     */
    lateinit var fragment: CALArrangePageFragment;
    lateinit var undoRedoView: CALUndoRedoView
    var sensorManageHelper: CALSensorManageHelper? = null;
    /**
     * Written into the result Intent under "isOrderChanged" and reset to false right after, so
     * each result reports only changes since the previous one.
     */
    @JvmField var orderChanged: Boolean = false;
    /**
     * Reacts only to events whose bundle holds a non-negative "page_index"; a null bundle or
     * missing key yields -1 and is ignored. The isAdded check keeps a detached fragment from being
     * refreshed.
     */
    val eventReceiver: LocalEventManager.EventReceiver = object : LocalEventManager.EventReceiver("dialog_enlarge_shrink") {
        override fun onReceive(bundle: Bundle?) {
            val pageIndex = bundle?.getInt("page_index", -1) ?: -1
            if (pageIndex >= 0) {
                fragment?.let {
                    if (it.isAdded) {
                        // Marks the book edited first, then lets the fragment rebuild its pages
                        // and redraw from the updated book.
                        CALPhotoBookManager.getInstance().broadcastBookEdited()

                        it.onPageReady()
                        it.notifyPhotoBookUpdated()
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        startOnCreateTrace(savedInstanceState)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.cal_wd_activity_arrangepage)
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
        }
        this.setTitle(Localize.getString(R.string.cal_TXT_TITLE_ARRANGEPAGES))
        // The flag is set before the fragment is added to R.id.container, so it is in place from
        // the fragment's first lifecycle step.
        this.fragment = CALArrangePageFragment().also { fp ->
            fp.skipLandscapeLayout = true;
        };
        val n: FragmentTransaction = this.getSupportFragmentManager().beginTransaction();
        n.add(R.id.container, this.fragment);
        n.commit()
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)

        // Registered without lifecycle binding, so nothing removes it automatically; release() is
        // where it is unregistered.
        LocalEventManager.registerReceiverWithoutLifecycle(eventReceiver)


        // 撤销重做按钮
        undoRedoView = findViewById(R.id.btnUndo)
        (undoRedoView.layoutParams as FrameLayout.LayoutParams).bottomMargin = DeviceUtil.dipToPixels(this, 20f)
        // Message 1 means undo and any other value means redo. Both branches install the returned
        // snapshot as the current book, refresh its pages, reselect its current page and redraw. A
        // null result leaves everything unchanged.
        undoRedoView.redoUnoCallBack = object : CALUndoRedoView.RedoUnoCallBack {
            override fun onAction(message: Int) {
                if (message == 1) {
                    val book: CALPhotoBook? = CALUndoRedoManager.undo()
                    if (book != null) {
                        book.refreshPages()
                        CALPhotoBookManager.getInstance().setCurrentBook(book)
                        fragment?.setSelectionIndex(book.currentPageIndex)
                        fragment?.notifyPhotoBookUpdated()
                    }
                } else {
                    val book: CALPhotoBook? = CALUndoRedoManager.redo()
                    if (book != null) {
                        book.refreshPages()
                        CALPhotoBookManager.getInstance().setCurrentBook(book)
                        fragment?.setSelectionIndex(book.currentPageIndex)
                        fragment?.notifyPhotoBookUpdated()
                    }
                }
            }
        }

        // When neither undo nor redo is possible the view hides. Otherwise only the enabled
        // buttons show, with an automatic hide scheduled.
        CALUndoRedoManager.saveCallBack = object : CALUndoRedoManager.SaveCallBack {

            override fun onStateChanged(unDoEnable: Boolean, reDoEnable: Boolean) {
                Log.i("UndoRedoManager", "unDoEnable= $unDoEnable  reDoEnable=  $reDoEnable");
                if (!unDoEnable && !reDoEnable) {
                    undoRedoView.hide()
                } else {
                    undoRedoView.setButtonsVisible(unDoEnable, reDoEnable)
                    undoRedoView.showAndScheduleHide()
                }
            }

        }

        // A shake only calls notifyStateChanged on the undo manager; any visible change comes
        // through the saveCallBack set above.
        sensorManageHelper = CALSensorManageHelper(this)
        sensorManageHelper?.let {
            it.shakeListener = object : CALSensorManageHelper.OnShakeListener {
                override fun onShake() {
                    CALUndoRedoManager.notifyStateChanged()
                }

            }
        }
        stopOnCreateTrace()
    }

    /**
     * Landscape only logs, while portrait ends the screen with the same result as back, so the
     * screen stays open only in landscape.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if ((newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)) {
            Log.d("CALArrangePageActivity", "onConfigurationChanged--->Landscape!")


        } else {
            Log.d("CALArrangePageActivity", "onConfigurationChanged--->portrait!")
            val data = Intent()
            data.putExtra("isOrderChanged", orderChanged)
            setResult(Activity.RESULT_OK, data)
            orderChanged = false
            finish()

        }

    }

    override fun onStart() {
        startOnStartTrace()
        super.onStart()
        stopOnStartTrace()
    }

    override fun onResume() {
        startOnResumeTrace()
        super.onResume()
        CALTrackerHelper.sendTaplyticsView(this,"DesignPhotoBook-ArrangePage")
        sensorManageHelper?.registerSensor()

        // Runs on every resume, including returns from the picker and from CALSelectCoverActivity,
        // so each return adds an undo state at the fragment's restore position.
        CALUndoRedoManager.pushUndoState(fragment.getRestorePosition())
        stopOnResumeTrace()
    }

    override fun onPause() {
        // Refreshes the current book's pages before the activity loses focus; it does nothing when
        // there is no current book.
        CALPhotoBookManager.getInstance().currentBook?.refreshPages()
        super.onPause()
        sensorManageHelper?.let {
            // Unregisters the helper directly from the system SensorManager, pairing with
            // registerSensor in onResume.
            it.sensorManager.unregisterListener(it)
        }
    }

    override fun release() {
        // Pairs with registerReceiverWithoutLifecycle in onCreate.
        LocalEventManager.unregisterReceiver(eventReceiver)
    }


    override fun onBackPressedV2() {
        // Sets the result before super.onBackPressedV2 so it is in place when the activity
        // finishes.
        val date = Intent()
        date.putExtra("isOrderChanged", orderChanged)
        setResult(Activity.RESULT_OK, date)
        orderChanged = false

        super.onBackPressedV2()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only these request codes reach the fragment; 1006 is the code used for
        // CALSelectCoverActivity in photoSelected. Other results stop at super.
        if (requestCode == 1003 || requestCode == 1005 || requestCode == 1006) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Opens the photo picker to fill the given page; the listener below supplies the page's
     * current photos, limits and checks to the picker.
     */
    fun selectPhotoForPage(page: CALPage) {
        SelectPhotoPicker.show(this, true, null, null, object : SelectPhotoPicker.SelectPhotoPickerListener {
            override fun LaunchLoginViewWithinFlowEvent(activity: Activity, source: Source?) {
            }

            override fun ProcessingNextOperation(fragment: Fragment) {
            }
            override fun enterMultiTilesWorkflow(): Boolean {
                return false
            }

            override fun getDialogMessages(): HashMap<String, String>? {
                return null;
            }

            // Caps automatic selection at one photo.
            override fun getMaxAutoSelectPhotoCount(): Int {
                return 1;
            }

            override fun getPreviewList(): ArrayList<String> {
                // Reads ids from a copy of the page. Every item must be a CALPhotoItem or the cast
                // throws. Empty ids are skipped and duplicates kept once, so ids "a", "", "a", "b"
                // give ["a", "b"].
                val page = page.copyPage()
                val items = page.photoItems
                val list = ArrayList<String>()
                for (i in 0 until items.size) {
                    val item = items[i] as CALPhotoItem
                    val photo = item.source ;
                    val photoId = item.photoId ;
                    if (!TextUtils.isEmpty(photoId)) {
                        if (!list.contains(photoId)) {
                            list.add(photoId)
                        }
                    }
                }
                return list;
            }

            // Returns a new ArrayList holding the same ids as getPreviewPhotoIdList.
            override fun getSelectedPhotoIdList(): ArrayList<com.zalrolix.fplib.workflow.selectphoto.common.UniquePhotoId> = ArrayList(getPreviewPhotoIdList())
            override fun enterMydealsMultiSelectWorkflow(): Boolean = false

            // Same walk as getPreviewList, but it collects UniquePhotoId values; duplicates are
            // detected through their equals.
            override fun getPreviewPhotoIdList(): List<com.zalrolix.fplib.workflow.selectphoto.common.UniquePhotoId> {
                val page = page.copyPage()
                val items = page.photoItems
                val list = ArrayList<com.zalrolix.fplib.workflow.selectphoto.common.UniquePhotoId>()
                for (i in 0 until items.size) {
                    val item = items[i] as CALPhotoItem
                    val photoId = item.toUniquePhotoId()
                    if (!photoId.isEmpty()) {
                        if (!list.contains(photoId)) {
                            list.add(photoId)
                        }
                    }
                }
                return list;
            }

            override fun getSelectPhotoTitle(pickerMode: SelectPhotoPicker.PickerMode?, maxPhotoCount: Int): String? {

                return null;
            }

            override fun pickerCancelled() {
            }

            override fun pickerDismissed(context: Context?) {
            }

            override fun pickerWillDismissed(): SelectPhotoPicker.PhotoWillSelectReturnType {
                // Never blocks the picker from dismissing.
                return SelectPhotoPicker.PhotoWillSelectReturnType.CAN_SELECT;
            }

            override fun photoSelected(selectSlotName: String?, photo: Photo, album: Album?, wdFaceResult: WDFaceResult, isAutoExcuted: Boolean) {
                // A new CALPhoto is tied to the page, with face info enabled, and becomes the
                // payload passed to the cover screen.
                val modifiedPage = CALPhoto().apply {
                    this.page = page
                    useFaceInfo = true
                }
                // Adds the picked photo to the page's book and links the new item's id back into
                // the CALPhoto.
                val photoItem = page.photoBook.addPhotoToBook(modifiedPage, page.photoBook.bookId, photo)
                modifiedPage.photoId = photoItem.itemId
                // Stores the detected faces and queues the item's upload before leaving, so
                // neither waits on the cover screen.
                CALPBFaceDetectController.getInstance().saveFacesToDb(wdFaceResult, photo);
                val uploadPhoto = photoItem.toUploadPhoto();
                ImageUploadManager.addTask(this@CALArrangePageActivity, uploadPhoto);

                val intent = Intent(this@CALArrangePageActivity, CALSelectCoverActivity::class.java)
                intent.addCategory(Intent.CATEGORY_DEFAULT)
                // Looks the page up in the manager's current book, not page.photoBook; with no
                // current book the !! throws.
                val pageIndex = CALPhotoBookManager.getInstance().currentBook!!.pageIndexOf(page)

                intent.putExtra("page_index", pageIndex)
                intent.putExtra("layoutmode", page.layoutMode.label)

                intent.putExtra("photo", modifiedPage);
                intent.putExtra("jumptoeditpage", true)
                // Request code 1006 routes the result back through onActivityResult to the
                // fragment.
                this@CALArrangePageActivity.startActivityForResult(intent, 1006)
                (this@CALArrangePageActivity).overrideTransitionOpen(R.anim.slide_in_down, R.anim.no_animation)

            }

            override fun photoUnselected(photo: Photo?) {
            }

            override fun photoWillSelect(photo: Photo, params: CustomParams?): SelectPhotoPicker.PhotoWillSelectReturnType {
                val type = page.pageType;
                // Front and rear covers are accepted without the size check.
                if (type == CALPage.PageType.CoverFront || type == CALPage.PageType.CoverRear) {
                    return SelectPhotoPicker.PhotoWillSelectReturnType.COVER_CAN_SELECT;
                }
                // check file size
                val sizeStr = photo.size;
                // An empty size string counts as 0 and passes. A non-numeric string makes toLong
                // throw.
                val size = if (TextUtils.isEmpty(sizeStr)) 0L else sizeStr.toLong()
                // The limit is 1024 × 1024 × 50 = 52,428,800 bytes. A 60,000,000-byte photo is
                // refused with the too-large dialog, while 52,428,800 itself still passes.
                if (size > 1024 * 1024 * 50) {
                    val resType = SelectPhotoPicker.PhotoWillSelectReturnType.CANNOT_SELECT_DIALOG
                    val message = Localize.getString(R.string.cal_TXT_FILE_TOO_LARGE_INFO)
                    resType.setDialog(Localize.getString(R.string.cal_TXT_FILE_TOO_LARGE_TITLE), message);
                    return resType;
                }
                return SelectPhotoPicker.PhotoWillSelectReturnType.CAN_SELECT;
            }

            override fun showSaveOrderDialog(activity: Activity?) {
            }

        })
    }
}
