/*
 * Shows the current photo book's pages as a grid of thumbnails, which the user taps to change
 * layouts, edit photos or pick covers, and from which instant-book checkout starts.
 * refreshPageDataList rebuilds pageRefList, a list of soft references to CALPage objects taken
 * from CALPageViewProvider with the first and last pages entered twice, and InstantBookDragAdapter
 * draws the grid from it. Edits go out through startActivityForResult with request codes 1003 to
 * 1014. onActivityResult ties the returned page back to the book and to currentPageView, the view
 * remembered when the editor was opened. Page deletes and merges patch pageRefList by hand, while
 * rotation and size changes recompute the column count, the page size and the list.
 */
package com.zalrolix.instantbook

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.ContextMenu
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AbsListView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.collection.LruCache
import androidx.lifecycle.ViewModelProvider
import com.alnoro.wrenda.commonlibrary.base.BaseActivity
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.alnoro.wrenda.commonlibrary.model.APP_NAME
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import com.alnoro.wrenda.commonlibrary.tools.FBYMD5Utils
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.android.GestureUtil
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil
import com.alnoro.wrenda.commonlibrary.tools.graphics.ImageUtil
import com.alnoro.wrenda.commonlibrary.view.ViewUtils2
import com.zalrolix.calendar.helper.CALTrackerHelper
import com.zalrolix.calendar.info.CALDeveloperPreferences
import com.zalrolix.calendar.info.CALPreference
import com.zalrolix.calendar.mode.CALCaptionSlot
import com.zalrolix.calendar.mode.CALGraphicSlot
import com.zalrolix.calendar.mode.CALLayoutTemplate
import com.zalrolix.calendar.mode.CALLayoutTemplateManager
import com.zalrolix.calendar.mode.CALPage
import com.zalrolix.calendar.mode.CALPhoto
import com.zalrolix.calendar.mode.CALPhotoBook
import com.zalrolix.calendar.mode.CALPhotoBookManager
import com.zalrolix.calendar.mode.CALPhotoSlot
import com.zalrolix.calendar.mode.CALStartDate
import com.zalrolix.calendar.template.CALBookTemplateManager
import com.zalrolix.calendar.tools.CALPersistData
import com.zalrolix.calendar.tools.CALUtils
import com.zalrolix.calendar.utilities.networking.CALPhotoBookAPI
import com.zalrolix.calendar.view.CALPageView
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundBase
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundColor
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.CALBackgroundThemesView
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.LayoutMenu.CALLayoutMenuTabView
import com.zalrolix.calendar.workflow.pages.calendarsize.CALMyCalendarActivity
import com.zalrolix.calendar.workflow.pages.changelayout.CALChangeLayoutActivity
import com.zalrolix.calendar.workflow.pages.changelayout.CALPageViewSlotProvider
import com.zalrolix.calendar.workflow.pages.changelayout.CALSelectCoverActivity
import com.zalrolix.calendar.workflow.pages.changelayout.CALSelectThemeActivity
import com.zalrolix.calendar.workflow.pages.designphotobook.CALContextMenuHelper
import com.zalrolix.calendar.workflow.pages.designphotobook.CALDeskRootView
import com.zalrolix.calendar.CALDesignBaseActivity
import com.zalrolix.calendar.workflow.pages.designphotobook.CALPageBaseFragment
import com.zalrolix.calendar.workflow.pages.designphotobook.CALPageViewProvider
import com.zalrolix.calendar.workflow.pages.designphotobook.CALUndoRedoManager
import com.zalrolix.calendar.workflow.pages.designphotobook.ICALPhotoBookListener
import com.zalrolix.calendar.workflow.pages.designphotobook.addremovepage.CALAddRemovePageActivity
import com.zalrolix.calendar.workflow.pages.designphotobook.addremovepage.CALPageNumberDialog
import com.zalrolix.calendar.workflow.pages.designphotobook.arrangepage.PhotoUploadConsumer
import com.zalrolix.calendar.workflow.pages.designphotobook.arrangepage.CALArrangePageActivity
import com.zalrolix.calendar.workflow.pages.designphotobook.arrangepage.CALDragGridViewNew
import com.zalrolix.calendar.workflow.pages.designphotobook.arrangepage.CALSinglePageView
import com.zalrolix.calendar.workflow.pages.designphotobook.viewmodel.CALEditStatusViewModel
import com.zalrolix.calendar.workflow.pages.edit.CALImageTouchView
import com.zalrolix.exp.overrideTransitionOpen
import com.zalrolix.fpie.R
import com.zalrolix.fplib.FPLocalize
import com.zalrolix.fplib.facedetection.WDFaceResult
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase
import com.zalrolix.fplib.upload.imageupload.ImageUploadRepository
import com.zalrolix.fplib.upload.imageupload.UploadPhoto
import com.zalrolix.fplib.workflow.selectphoto.common.Photo
import com.zalrolix.fplib.workflow.selectphoto.common.Source
import com.zalrolix.tracklib.InstantbookPreviewCtaTappedEvent
import com.zalrolix.tracklib.TrackEventManager
import com.zalrolix.utils.LoadingHandler
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.internal.functions.Functions
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.File
import java.lang.ref.SoftReference
import org.json.JSONObject

/**
 * Behaviour depends on the host activity: InstantPhotoBookActivity, CALArrangePageActivity and
 * CALAddRemovePageActivity are tested by type throughout, and launchMode sets the adapter's
 * display mode.
 */
class InstantBookArrangePageFragment : CALPageBaseFragment(),
    CALBackgroundThemesView.BackgroundColorMenuListener, CALLayoutMenuTabView.OnLayoutChangedListener,
    CALPageNumberDialog.IQuantityUpdate, InstantBookDragAdapter.IDragAdapterListner {
    /**
     * Inflated root view, registered for the context menu in onCreateView and unregistered in
     * onDestroy.
     */
    var mRootView: CALDeskRootView? = null
    /** The host activity while attached; null after detach or release. */
    var mContext: Context? = null
    /** Whether the grid is laid out for landscape (4 columns) rather than portrait (2). */
    var isLandscape = false
    /**
     * Set only around the first refreshPageDataList call in onCreateView; while it is true and
     * pageRefList already holds pages, that call compares page counts.
     */
    var checkBookCount = false
    var mDragGridView: CALDragGridViewNew? = null
    var mSinglePageView: CALSinglePageView? = null
    var mAnimationView: ImageView? = null

    var mDragAdapter: InstantBookDragAdapter? = null
    var mPurchaseButton: AppCompatButton? = null

    /**
     * Set when the orientation flips; the runnable posted by updateLayout scrolls to
     * selectedPosition once and then clears it.
     */
    var needScrollToSelection = true

    /**
     * Page view that the next activity result applies to: set before the layout, cover or photo
     * editors open, read back in onActivityResult, and the target of the rear-logo context items.
     */
    var currentPageView: CALPageView? = null

    /**
     * Thumbnail size in pixels, computed by refreshPageDataList from the screen width and used for
     * every page view created here.
     */
    var pageWidth = 0
    var pageHeight = 0

    /**
     * Soft references to CALPage, one per grid entry: entries 0 and 1 both hold page 0, entry k+1
     * holds page k, and the last page appears twice at the end, so 22 pages give 24 entries. Reads
     * cast elements back to SoftReference<*>.
     */
    val pageRefList = ArrayList<Any>()

    /**
     * Grid position scrolled to after layout changes; with an add/remove host it is also set as
     * the grid selection when the view is created.
     */
    var selectedPosition = 0

    /**
     * Turned off by drag start and on by drag end; onConfigurationChanged turns it back on when
     * entering landscape.
     */
    private var dragEnabled = true

    /**
     * Set by handler message 1002 and by onPageIndexChanged; returned as isOrderChanged to a
     * CALArrangePageActivity host on the home button.
     */
    var mIsOrderChanged = false

    /**
     * Copy of the book taken once, before the first page delete, cover clear or page add. Later
     * changes keep that first copy, because every caller checks for null before copying.
     */
    var mCachedPhotoBook: CALPhotoBook? = null

    /**
     * The host intent's mode extra, copied into the adapter's displayMode in onCreateView.
     */
    var launchMode = 0

    /**
     * First visible grid position, updated each time scrolling stops; it is -1 until then.
     * onPageMoved passes it on as startindex.
     */
    var restorePosition = -1

    /**
     * Built in onCreateView and handed to the smooth scroll in updateLayout, so the position where
     * scrolling comes to rest is recorded.
     */
    var scrollListener: AbsListView.OnScrollListener? = null

    /**
     * Items handed to CALContextMenuHelper when the context menu is built; onPageItemClicked
     * clears the list when a rear cover is tapped.
     */
    val mContextMenuList = ArrayList<com.zalrolix.calendar.mode.CALConstants.MenuType>()

    /**
     * Recomputes the grid for the new orientation. For an InstantPhotoBookActivity in mode 0 and
     * landscape, only drag is re-enabled and there is no relayout. Otherwise the columns become 4
     * or 2, and then layout, page list, adapter and listener are refreshed in that order.
     * notifyPhotoBookUpdated builds a page view at the pageWidth and pageHeight that
     * refreshPageDataList has just recomputed.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        val landscape = if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.d(TAG, "onConfigurationChanged--->Landscape!")
            true
        } else {
            Log.d(TAG, "onConfigurationChanged--->portrait!")
            false
        }
        // A flip in orientation asks the runnable posted by updateLayout to scroll back to the
        // selected page.
        if (landscape != isLandscape) {
            needScrollToSelection = true
        }
        isLandscape = landscape
        if (mDragAdapter != null) {
            mDragAdapter!!.isLandscape = landscape
        }
        // Returns before any column change or relayout; the superclass still receives the
        // configuration.
        if (launchMode == 0 && activity is InstantPhotoBookActivity && isLandscape) {
            Log.d(TAG, "onConfigurationChanged--->Landscape! return-----------------------")
            if (!dragEnabled) {
                setDragEnabled(true)
            }
            super.onConfigurationChanged(newConfig)
            return
        }
        if (isLandscape) {
            mDragGridView!!.setNumColumns(4)
            if (!dragEnabled) {
                setDragEnabled(true)
            }
        } else {
            mDragGridView!!.setNumColumns(2)
        }
        updateLayout()
        refreshPageDataList()
        onPageReady()
        notifyPhotoBookUpdated()
        super.onConfigurationChanged(newConfig)
    }

    /**
     * Only redraws the grid; before onCreateView creates the adapter it does nothing.
     */
    override fun onPageReady() {
        if (mDragAdapter != null) {
            mDragAdapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Builds a fresh, gesture-free CALPageView for grid entry index, sized pageWidth by
     * pageHeight. The page comes from the stored soft reference. When that reference was cleared
     * or the read throws, the page comes from CALPageViewProvider.getPageAt(index) and a new
     * reference is stored at the same entry. Returns null only when the fragment has no context.
     */
    fun getPageViewByIndex(index: Int): CALPageView? {
        var page: CALPage? = null
        if (pageRefList.size > 0) {
            // An index out of range, or an element that is not a SoftReference, is logged and
            // treated like a cleared page.
            try {
                page = (pageRefList[index] as SoftReference<*>).get() as CALPage?
            } catch (e: Exception) {
                LoggerUtil.logException("exception:", e)
                page = null
            }
        }
        if (mContext == null) {
            Log.e(TAG, "getPageViewByIndex--->m_context == null")
            return null
        }
        if (page == null) {
            Log.e(TAG, "getPageViewByIndex--->page == null")
            page = CALPageViewProvider.getPageAt(index)
            // Caches the reloaded page again so the next call finds it.
            pageRefList[index] = SoftReference(page)
        }
        // Loading callbacks are ignored; the caller gets the view as soon as it is created.
        val view = page!!.createPageView(mContext!!, pageWidth, pageHeight, object : CALPageView.PageLoadingListener {
            override fun onPageLoadStarted(pageView: CALPageView) {}
            override fun onPageLoadFinished(pageView: CALPageView) {}
        })
        // Every view built here, like the ones onPageDeleted and mergePages create, is marked for
        // refresh and has gestures switched off.
        view.needsRefresh = true
        view.enableGestures(false)
        return view
    }

    /**
     * Opens CALChangeLayoutActivity for pageView and remembers it in currentPageView for the
     * result. Front and rear covers first load caption-only cover templates and use request 1006
     * with jumptoeditpage set, so onActivityResult goes on to the edit page. Other pages load
     * their own templates and use request 1003.
     */
    fun gotoChangeLayout(pageView: CALPageView) {
        if (activity == null) {
            Log.e(TAG, "gotoChangeLayout: activity = null")
            return
        }
        currentPageView = pageView
        val intent = Intent(activity, CALChangeLayoutActivity::class.java)
        // Only a page that has a gesture image view passes its photo slot.
        if (pageView.m_gesture_imageView != null) {
            intent.putExtra("slot", pageView.m_gesture_imageView!!.photoSlot)
        }
        intent.putExtra("halfscreenmode", true)
        intent.putExtra("page_index", pageView.pageIndex)
        if (pageView.pageType == CALPage.PageType.CoverFront || pageView.pageType == CALPage.PageType.CoverRear) {
            CALPageViewSlotProvider.instance()
                .loadPageWithTemplates(pageView.getWDPage(), pageView.pageIndex, false, CALPageViewSlotProvider.eCoverTemplateListMode.CaptionOnly)
            intent.putExtra("singlemode", true)
            intent.putExtra("jumptoeditpage", true)
            intent.putExtra("title", Localize.getString(R.string.cal_TXT_SELECT_LAYOUT))
            intent.putExtra("coverTemplateListMode", CALPageViewSlotProvider.eCoverTemplateListMode.CaptionOnly)
            activity!!.startActivityForResult(intent, 1006)
        } else {
            CALPageViewSlotProvider.instance().loadPage(pageView.getWDPage(), pageView.pageIndex)
            intent.putExtra("singlemode", false)
            activity!!.startActivityForResult(intent, 1003)
        }
        activity.overrideTransitionOpen(
            R.anim.slide_in_down,
            R.anim.slide_out_up
        )
    }

    /**
     * Attaches a new WDPhotoBookListener and refreshes the page through a newly built view of
     * entry 0, falling back to entry 1 when that build returns null; nothing happens while
     * pageRefList is empty.
     */
    fun notifyPhotoBookUpdated() {
        if (pageRefList.size > 0) {
            var itemView = getPageViewByIndex(0)
            if (itemView == null) {
                itemView = getPageViewByIndex(1)
            }
            if (itemView != null) {
                itemView.setPhotoBookListener(WDPhotoBookListener())
                itemView.refreshPage()
            }
        } else {
            Log.e(TAG, "notifyPhotoBookUpdated---m_dataList==null")
        }
    }

    /**
     * get the pageView which will be created before current page
     * @param index int, current page index
     * @return int, the index of previous page, -1: there are no pages before
     */
    fun getPreviousPageIndex(index: Int): Int {
        // With 24 entries, index 5 gives 4, while 0 and 23, the duplicated end entries, give -1.
        return if (index > 0 && index < mDragAdapter!!.pages.size - 1) {
            index - 1
        } else {
            -1
        }
    }

    /**
     * Handles a delete request for grid entry deletedIndex. Entry 1 and the next-to-last entry are
     * the front and rear cover positions; those pages are cleared and reset to the default
     * template rather than removed. Other pages are dropped from pageRefList and the book is
     * refreshed. The list is patched by hand, except at exactly 20 pages, where pages are added
     * back and the list is rebuilt.
     */
    fun onPageDeleted(deletedIndex: Int) {
        if (deletedIndex == 1 || deletedIndex == mDragAdapter!!.pages.size - 2) {
            val page: CALPage = if (deletedIndex == 1) {
                CALPhotoBookManager.getInstance().currentBook!!.frontCover()
            } else {
                CALPhotoBookManager.getInstance().currentBook!!.rearCover()
            }
            // Only a cover that held photos or captions counts as an unsaved change and triggers
            // the backup copy.
            if (page.hasPhotos() || page.hasCaptions()) {
                setAddRemovePageChanged()
                if (mCachedPhotoBook == null) {
                    mCachedPhotoBook = CALPhotoBookManager.getInstance().currentBook!!.copyBook(true)
                }
            }
            page.clearPhotoList()
            page.clearCaptions()
            // Rear covers go back to the default layout mode and front covers to the enlarged
            // mode; the mode is applied after the default page template.
            val originalLayoutMode =
                if (page.pageType == CALPage.PageType.CoverRear) CALPage.LayoutMode.ModeDefault else CALPage.LayoutMode.ModeEnlarge
            // The old template is read before applyTemplate replaces it, so the rear-cover check
            // below still sees it.
            val pageSlot = page.getLayoutTemplate()
            val layoutTemplate =
                CALLayoutTemplateManager.getInstance().getDefaultPageTemplate(CALPhotoBookManager.getInstance().currentBook!!.bookType!!)
            page.applyTemplate(layoutTemplate)
            page.setLayoutMode(originalLayoutMode)
            if (page.isCoverPage()) {
                val pageColor = page.background
                val defaultColor = CALPhotoBookManager.getInstance().currentBook!!.background
                // A non-default cover background resets the whole book's background to white.
                // coverBackgroundChanged records whether that happened.
                if (pageColor != null && pageColor != defaultColor) {
                    CALPhotoBookManager.getInstance().currentBook!!.setBackgroundAndRefresh(CALBackgroundColor(ColorUtil.hexStringForColor(Color.WHITE)))
                    CALPhotoBookManager.getInstance().currentBook!!.coverBackgroundChanged = true
                } else {
                    CALPhotoBookManager.getInstance().currentBook!!.coverBackgroundChanged = false
                }
            }
            // When the cleared cover's old template had a rear-cover part, the rear cover reloads
            // its own template.
            if (page.isCoverPage() && pageSlot != null && pageSlot.hasRearCover()) {
                CALPhotoBookManager.getInstance().currentBook!!.rearCover().reloadTemplate()
            }
            page.notifyBookChanged()
            onPageReady()
            notifyPhotoBookUpdated()
        } else {
            // At 20 pages or fewer, a request to delete an interior page that has no photos only
            // shows a warning and leaves the book unchanged.
            if (CALPhotoBookManager.getInstance().currentBook!!.pageCount <= 20) {
                if (getPreviousPageIndex(deletedIndex) != -1) {
                    val itemView = getPageViewByIndex(deletedIndex)
                    if (itemView != null) {
                        if (itemView.page!!.hasPhotos() == false) {
                            val dialog = AlertDialog.Builder(activity!!).create()
                            dialog.setMessage(Localize.getString(R.string.cal_TXT_DELETEPAGE_WARNING))
                            dialog.setButton(
                                DialogInterface.BUTTON_POSITIVE,
                                Localize.getString(R.string.cal_TXT_OK)
                            ) { dialog1, _ -> dialog1.dismiss() }
                            dialog.show()
                            return
                        }
                    }
                }
            }
            setAddRemovePageChanged()
            if (mCachedPhotoBook == null) {
                mCachedPhotoBook = CALPhotoBookManager.getInstance().currentBook!!.copyBook(true)
            }
            var minimumPages = false
            if (CALPhotoBookManager.getInstance().currentBook!!.pageCount == 20) {
                Log.e(TAG, "onPageDeleted--->count is minimum!")
                minimumPages = true
            }
            // The end entries, for which getPreviousPageIndex gives -1, are ignored.
            if (getPreviousPageIndex(deletedIndex) != -1) {
                val pageView = getPageViewByIndex(deletedIndex)
                if (pageView != null) {
                    pageView.setPhotoBookListener(null)
                    pageView.clearPhotoBookState()
                    // At exactly 20 pages, the deleted entry is dropped, addPages tops the book
                    // up, and the whole list is rebuilt from the provider.
                    if (minimumPages) {
                        pageRefList.removeAt(deletedIndex)
                        CALPhotoBookManager.getInstance().currentBook!!.addPages()
                        refreshPageDataList()
                        CALPhotoBookManager.getInstance().currentBook!!.refreshPages()
                        onPageReady()
                        notifyPhotoBookUpdated()
                        return
                    }
                    // With an even page count, two entries go. The entry at size - 4 goes first,
                    // which keeps deletedIndex valid when it lies before that entry; then
                    // deletedIndex goes. With 24 entries and deletedIndex 5, entries 20 and then 5
                    // are removed, leaving 22.
                    if (CALPhotoBookManager.getInstance().currentBook!!.pageCount % 2 == 0) {
                        pageRefList.removeAt(pageRefList.size - 4)
                        pageRefList.removeAt(deletedIndex)
                    } else {
                        // With an odd count, one entry goes and a newly built page
                        // pageCountForDisplay() - 3 is inserted three entries from the end, so the
                        // entry count stays the same.
                        pageRefList.removeAt(deletedIndex)
                        val pageNumber = CALPhotoBookManager.getInstance().currentBook!!.pageCountForDisplay() - 3
                        val page =
                            CALPageViewProvider.createPageView(mContext!!, pageNumber, pageWidth, pageHeight)!!
                        page.needsRefresh = true
                        page.enableGestures(false)
                        pageRefList.add(
                            pageRefList.size - 3,
                            SoftReference(page.getWDPage())
                        )
                    }
                    CALPhotoBookManager.getInstance().currentBook!!.refreshPages()
                    onPageReady()
                    notifyPhotoBookUpdated()
                }
            }
        }
    }

    /**
     * Handles a merge as a change in page count. Below 20 pages the book is topped up and the list
     * rebuilt; otherwise pageRefList is patched as in onPageDeleted, using pageIndex1. When the
     * merge involved a cover, the matching cover view becomes currentPageView and
     * CALSelectCoverActivity opens in merge mode with request 1006.
     */
    fun mergePages(pageIndex1: Int, pageIndex2: Int, pageType: CALPage.PageType) {
        // Marks the host as changed even when there is no book and the method returns just below.
        setAddRemovePageChanged()
        val photoBook = CALPhotoBookManager.getInstance().currentBook
        if (photoBook == null) {
            Log.e(TAG, "mergeItems--->photoBook==null!")
            return
        }
        var minimumPages = false
        if (CALPhotoBookManager.getInstance().currentBook!!.pageCount < 20) {
            Log.e(TAG, "onPageMerged--->count is less than minimum!")
            minimumPages = true
        }
        if (minimumPages) {
            CALPhotoBookManager.getInstance().currentBook!!.addPages()
            refreshPageDataList()
            CALPhotoBookManager.getInstance().currentBook!!.refreshPages()
            onPageReady()
            notifyPhotoBookUpdated()
        } else {
            if (CALPhotoBookManager.getInstance().currentBook!!.pageCount % 2 == 0) {
                pageRefList.removeAt(pageRefList.size - 4)
                pageRefList.removeAt(pageIndex1)
            } else {
                pageRefList.removeAt(pageIndex1)
                val pageNumber = CALPhotoBookManager.getInstance().currentBook!!.pageCountForDisplay() - 3
                val page2 = CALPageViewProvider.createPageView(mContext!!, pageNumber, pageWidth, pageHeight)!!
                page2.needsRefresh = true
                page2.enableGestures(false)
                pageRefList.add(pageRefList.size - 3, SoftReference(page2.getWDPage()))
            }
            CALPhotoBookManager.getInstance().currentBook!!.refreshPages()
            onPageReady()
            notifyPhotoBookUpdated()
        }
        if (pageType == CALPage.PageType.CoverFront || pageType == CALPage.PageType.CoverRear) {
            val page: CALPage
            if (pageType == CALPage.PageType.CoverFront) {
                // The front cover view is built from entry pageIndex2 + 1. The rear cover uses
                // pageIndex2 + 1 after a rebuild and pageIndex2 after a hand patch.
                currentPageView = getPageViewByIndex(pageIndex2 + 1)
                page = photoBook.frontCover()
            } else {
                currentPageView = if (minimumPages) {
                    getPageViewByIndex(pageIndex2 + 1)
                } else {
                    getPageViewByIndex(pageIndex2)
                }
                page = photoBook.rearCover()
            }
            val intent = Intent(activity, CALSelectCoverActivity::class.java)
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            // The cover activity gets the cover's index within the book, its layout mode label,
            // and flags for the edit-page jump, merge mode and backup restore.
            intent.putExtra("page_index", photoBook.pageIndexOf(page))
            intent.putExtra("layoutmode", page.layoutMode.label)
            intent.putExtra("jumptoeditpage", true)
            intent.putExtra("iscovermergemode", true)
            intent.putExtra("NEED_RESTORE_BACKUP", true)
            activity!!.startActivityForResult(intent, 1006)
            activity.overrideTransitionOpen(
                R.anim.slide_in_down,
                R.anim.no_animation
            )
        }
    }

    /**
     * Keeps the activity as context. onCreateView sets it again, and onDetach and release clear
     * it; getPageViewByIndex and refreshPageDataList do nothing while it is null.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        mContext = activity
    }

    /**
     * Returns true after finishing the host with RESULT_OK unless the adapter's displayMode is 0;
     * in that case it returns false and the caller handles back.
     */
    override fun onBackPressed(): Boolean {
        return if (mDragAdapter!!.displayMode != 0) {
            activity!!.setResult(Activity.RESULT_OK)
            activity!!.finish()
            true
        } else {
            false
        }
    }

    /**
     * Wrapped in trace start and stop calls; it enables the options menu so that
     * onOptionsItemSelected receives toolbar items.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        startOnCreateTrace()
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        val statusModel =
            ViewModelProvider(requireActivity()).get(CALEditStatusViewModel::class.java)
        stopOnCreateTrace()
    }

    /**
     * Builds the grid screen: finds the grid, single-page and animation views, fills pageRefList,
     * configures the adapter, wires the drag and scroll listeners, adapts the toolbar to the host
     * type, and sets up the purchase and no-thanks buttons.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        startOnCreateViewTrace(savedInstanceState)
        mContext = activity
        mRootView = inflater.inflate(
            R.layout.cal_instant_book_arrangepage,
            container,
            false
        )
                as CALDeskRootView
        mRootView!!.setSizeChangedObserver(RootViewSizeChangedObserver())
        registerForContextMenu(mRootView!!)
        mIsOrderChanged = false
        mDragGridView = mRootView!!.findViewById(R.id.dragGridViewNew)
        mDragGridView!!.visibility = View.VISIBLE
        mDragGridView!!.setSizeChangedObserver(GridViewSizeChangedObserver())
        mDragGridView!!.setGridViewListener(object : CALDragGridViewNew.IWDGridViewListener {})
        mSinglePageView = mRootView!!.findViewById(R.id.singlepageview)
        mSinglePageView!!.visibility = View.GONE
        mSinglePageView!!.setFragment(this)
        mAnimationView = mRootView!!.findViewById(R.id.animationview)
        mAnimationView!!.visibility = View.GONE
        // On a fresh fragment pageRefList is still empty, so the count check in
        // refreshPageDataList runs only when the view is rebuilt while the old list remains.
        checkBookCount = true
        refreshPageDataList()
        checkBookCount = false
        //add banner
        val bannerParent = mRootView!!.findViewById<FrameLayout>(R.id.fl_banner)
        bannerParent.setPadding(0, 0, 0, DeviceUtil.dp2px(10f))
        bannerParent.layoutParams.width = DeviceUtil.getScreenWidth(requireActivity())
        // the banner sits above the grid, full width
        // Launch "mode" from the host intent: 0 is the instant-book arrange view, and non-zero
        // modes finish the host on back.
        launchMode = activity!!.intent.getIntExtra("mode", 0)
        val context: Context = mContext!!
        // The adapter's fields are set one by one before computeLayout; the sizes start at 0 and
        // at most 30 page views are cached.
        val dragAdapter = InstantBookDragAdapter()
        dragAdapter.displayMode = 0
        dragAdapter.selectedPosition = -1
        dragAdapter.reordering = false
        dragAdapter.isLandscape = false
        dragAdapter.hasSpine = true
        dragAdapter.pageViewCache = LruCache(30)
        val cache = dragAdapter.pageViewCache
        dragAdapter.pages = ArrayList()
        dragAdapter.pageWidth = 0
        dragAdapter.pageHeight = 0
        dragAdapter.coverWidth = 0
        dragAdapter.coverHeight = 0
        DeviceUtil.dp2px(3.0f)
        dragAdapter.context = context
        // The adapter receives pageRefList as its page list; getPreviousPageIndex and
        // onPageDeleted read its size back through mDragAdapter.pages.
        dragAdapter.pages = pageRefList as ArrayList<SoftReference<CALPage>>
        // Hands the adapter the fragment's handler, whose message codes are handled at its
        // declaration below.
        dragAdapter.handler = handler
        dragAdapter.inflater = LayoutInflater.from(context)
        dragAdapter.fragment = this
        if (DeviceUtil.checkDeviceType(AppInfo.getApplication()) == DeviceUtil.DeviceType.PAD_3x4) {
            dragAdapter.tabletInset = DeviceUtil.dipToPixels(AppInfo.getApplication(), 37.0f)
            DeviceUtil.dp2px(5.0f)
        }
        val metrics = DisplayMetrics()
        (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getMetrics(metrics)
        dragAdapter.hasSpine = true
        dragAdapter.computeLayout()
        dragAdapter.updateDragFlags()
        mDragAdapter = dragAdapter
        // displayMode switches to launchMode only after computeLayout has run in mode 0, and the
        // drag flags are then recomputed for the real mode.
        dragAdapter.displayMode = launchMode
        // trimToSize(-1) evicts every cached page view, because no cache size can fall to -1 or
        // below.
        cache.trimToSize(-1)
        dragAdapter.updateDragFlags()
        mDragAdapter!!.isLandscape = false
        mDragGridView!!.adapter = mDragAdapter
        // show banner
        InstantBookBannerUtil.init(requireActivity(), mDragAdapter!!, bannerParent)
        // Grid item clicks do nothing here; taps on pages reach the WDPhotoBookListener that is
        // set on each page view.
        mDragGridView!!.setIsDragable(false)
        mDragGridView!!.setOnItemClickListener { _, _, _, _ -> }
        mDragGridView!!.setDragListener(object : CALDragGridViewNew.IWDDragListener {
            override fun onDragStart() {
                setDragEnabled(false)
            }

            override fun onDragEnd() {
                setDragEnabled(true)
            }

            override fun onDeleteItem(position: Int) {
                onPageDeleted(position)
            }
        })
        scrollListener = object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
                // Only the idle state records the position, so restorePosition is where scrolling
                // came to rest.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    Log.d(
                        "rotate_restore",
                        "onScrollStateChanged--->1 mRestorePosition = $restorePosition"
                    )
                    restorePosition = view.firstVisiblePosition
                }
            }

            override fun onScroll(
                view: AbsListView,
                firstVisibleItem: Int,
                visibleItemCount: Int,
                totalItemCount: Int
            ) {
            }
        }
        // An add/remove host in a non-zero mode gets an up button and hides its drawer layout.
        if (mDragAdapter!!.displayMode != 0 && activity is CALAddRemovePageActivity) {
            val mActionBar = (activity as CALAddRemovePageActivity).supportActionBar
            if (mActionBar != null) {
                val welcomeDrawerLayout =
                    activity!!.findViewById<RelativeLayout>(R.id.welcome_drawer_layout)
                mActionBar.setDisplayHomeAsUpEnabled(true)
                mActionBar.setDisplayOptions(0, ActionBar.DISPLAY_SHOW_HOME)
                (activity as BaseActivity).setHomeAsUp(2131231149, true)
                welcomeDrawerLayout.visibility = View.GONE
            }
        }
        // An instant-book host gets its toolbar set up with no navigation icon and a 30 dp start
        // inset.
        if (activity is InstantPhotoBookActivity) {
            (activity as InstantPhotoBookActivity).setupToolbar()
            (activity as InstantPhotoBookActivity).getmToolbar()!!.setNavigationIcon(null)
            (activity as InstantPhotoBookActivity).getmToolbar()!!.setContentInsetsAbsolute(
                DeviceUtil.dipToPixels(30f),
                0
            )
        }
        if (activity != null && activity is CALAddRemovePageActivity) {
            mDragGridView!!.setSelection(selectedPosition)
        }
        mPurchaseButton = mRootView!!.findViewById(R.id.button_purchase)
        val photoBook = CALPhotoBookManager.getInstance().currentBook
        if (photoBook != null) {
            // Variant B shows a plain continue label; any other value shows the add-to-order text
            // with the currency symbol and the price.
            if ("B" == InstantBookHelper.defaultValue) {
                mPurchaseButton!!.setText(R.string.cal_commmon_continue)
            } else {
                mPurchaseButton!!.text =
                    String.format(
                        Localize.getString(R.string.cal_TXT_ADD_ORDER),
                        Localize.getCurrencySymbol() + photoBook.sku?.price
                    )
            }
        }
        // Each tap exports the cover preview before the fast-click guard runs, so only the
        // checkout step is debounced. The click requires an InstantPhotoBookActivity host.
        mPurchaseButton!!.setOnClickListener { // Tracker
            if (photoBook != null) {
                photoBook.sku?.let { TrackEventManager.dispatch(InstantbookPreviewCtaTappedEvent(it.key)) }
            }
            exportCoverPreview()
            val instantActivity = activity as InstantPhotoBookActivity
            if (GestureUtil.isFastClick()) {
                Log.e("InstantPhotoBookActivity", "onClickAddToOrder, to avoid fast click, return ")
                return@setOnClickListener
            }
            instantActivity.onCheckoutClick()
        }

        val tv: TextView = mRootView!!.findViewById(R.id.txt_nothanks)
        tv.paint.flags = Paint.UNDERLINE_TEXT_FLAG //下划线
        tv.paint.isAntiAlias = true //抗锯齿
        tv.setOnClickListener(NoThanksClickListener(this))

        stopOnCreateViewTrace()
        return mRootView!!
    }

    fun setDragEnabled(enabled: Boolean) {
        dragEnabled = enabled
    }

    /**
     * Sizes the grid columns from the screen width: portrait uses 2 columns, so a 1080 px wide
     * screen gives 540 px columns, and landscape uses 4. It returns early in landscape mode 0 or
     * before the grid exists. Unless the host is an add/remove activity, it posts a one-time
     * scroll to selectedPosition. It then resets the grid's top margin and passes the status bar
     * height to the single-page view.
     */
    fun updateLayout() {
        if (isLandscape && mDragAdapter!!.displayMode == 0) {
            Log.e(TAG, "updateLayout--->isLandscape!")
            return
        }
        if (mDragGridView == null) {
            Log.e(TAG, "updateLayout--->mDragGridView==null!")
            return
        }

        Log.e(TAG, "updateLayout--->heightActionBar = 0")
        val windowManager =
            AppInfo.getApplication()!!.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val screenWidth = windowManager.defaultDisplay.width
        if (isLandscape) {
            Log.i(TAG, "-------------------------updateLayout---Landscape-----------------------------")
            mDragGridView!!.setNumColumns(4)
            val itemWidth = screenWidth / 4
            mDragGridView!!.setColumnWidth(itemWidth)
            mDragAdapter!!.setCellWidth(itemWidth.toFloat())
        } else {
            Log.i(TAG, "-------------------------updateLayout---Portrait-----------------------------")
            mDragGridView!!.setNumColumns(2)
            val itemWidth = screenWidth / 2
            mDragGridView!!.setColumnWidth(itemWidth)
            mDragAdapter!!.setCellWidth(itemWidth.toFloat())
        }

        if (activity != null && activity is CALAddRemovePageActivity) {
            Log.d(TAG, "updateLayout--->is WDAddRemovePageActivity")
        } else {
            // Posting delays the scroll until after the current message, when the new column width
            // can take effect.
            Handler().post(Runnable {
                if (needScrollToSelection) {
                    CALUtils.smoothScrollToPositionFromTop(
                        mDragGridView,
                        selectedPosition,
                        scrollListener
                    )
                    if (mSinglePageView!!.visibility != View.VISIBLE) { // toggle visibility to refresh the single page view
                        mSinglePageView!!.visibility = View.VISIBLE
                        mSinglePageView!!.visibility = View.GONE
                    }
                    needScrollToSelection = false
                }
            })
        }
        val lp = mDragGridView!!.getLayoutParams() as LinearLayout.LayoutParams
        lp.topMargin = 0
        mDragGridView!!.setLayoutParams(lp)
        currentPageView?.invalidate()
        mSinglePageView!!.setStatusBarHeight(DeviceUtil.getStatusHeight(context))
    }

    /**
     * Fetches calendar instructions for the book's template, start date, size and holidays behind
     * a loading dialog. Either outcome dismisses the dialog and starts an undo session for book. A
     * success with a data object stores the data and the holiday slot, drops both cover views from
     * the adapter cache so they are rebuilt, and redraws. Any success then opens the edit page
     * when pageIndexToShowEditPage is 0 or more.
     */
    fun requestBookUpdate(book: CALPhotoBook, pageIndexToShowEditPage: Int) {
        if (activity != null) {
            LoadingHandler.showLoadingDialog(
                "",
                FPLocalize.getString(R.string.cal_TXT_GETTING_HISTORY_MSG),
                false,
                requireActivity()
            )
        }
        CALPhotoBookAPI.getSpiInstruction(
            book.templateId,
            book.startDate.toString(),
            book.bookSize,
            book.holidayData,
            book, object : CALPhotoBookAPI.APICallBack() {
                override fun onError(response: JSONObject?) {
                    if (activity != null) {
                        LoadingHandler.dismissProgress(requireActivity())
                    }
                    CALUndoRedoManager.startSession(book)
                }

                override fun onSuccess(response: JSONObject?) {
                    if (activity != null) {
                        LoadingHandler.dismissProgress(requireActivity())
                    }
                    if (response != null) {
                        val res = response.optJSONObject("data")
                        if (res != null) {
                            book.spiData = res
                            book.holidaySlot = response.optJSONObject("holiday_slot")
                            val dragAdapter = mDragAdapter!!
                            val frontCover = CALPhotoBookManager.getInstance().currentBook!!.frontCover()
                            val rearCover = CALPhotoBookManager.getInstance().currentBook!!.rearCover()
                            val cache = dragAdapter.pageViewCache
                            if (cache != null) {
                                // The cover views are removed from the cache under the cover
                                // pages' toString keys.
                                cache.remove(frontCover.toString())
                                cache.remove(rearCover.toString())
                            }
                            onPageReady()
                        }
                    }
                    CALUndoRedoManager.startSession(book)
                    if (pageIndexToShowEditPage >= 0) {
                        openEditPageAt(pageIndexToShowEditPage)
                    }
                }
            }
        )
    }

    /**
     * Dispatches editor results by request code: 1003 layout change, 1006 cover or cover layout,
     * 1005 photo pick, 1008 add or remove pages, 1010 intent extras, 1012 plain refresh, 1013
     * calendar start date, and 1014 theme.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        var bundle: Bundle? = null
        if (data != null) {
            bundle = data.extras
        }
        // Intent.getExtras returns a separate Bundle, so removing jumptoeditpage here only stops
        // the edit-page jumps below and leaves the intent itself unchanged. The one-shot
        // isCancelSelectLayout flag is cleared along with it.
        if ((bundle != null && bundle.containsKey("jumptoeditpage") || resultCode == Activity.RESULT_CANCELED)
            && CALPersistData.instance().preferences.getBoolean("isCancelSelectLayout", false)
        ) {
            if (bundle != null) {
                bundle.remove("jumptoeditpage")
            }
            CALPersistData.instance().remove("isCancelSelectLayout")
        }
        if (requestCode == 1003) {
            // A cancelled layout change forgets the remembered view.
            if (resultCode != Activity.RESULT_OK) {
                currentPageView = null
                return
            }
            if (bundle != null) {
                // page_index is a book page index and defaults to 0 when missing.
                val pageIndex = data!!.getIntExtra("page_index", 0)
                val page = CALPhotoBookManager.getInstance().currentBook!!
                    .pageAt(pageIndex)
                if (page != null) {
                    // The returned page is tied back to the current book and its photos are
                    // relinked before currentPageView takes it.
                    page.setPhotoBook(CALPhotoBookManager.getInstance().currentBook!!)
                    page.linkPhotosToPage()
                    if (currentPageView != null) {
                        currentPageView!!.page = page
                        currentPageView!!.refreshPage()
                        currentPageView!!.invalidate()
                        if (bundle.containsKey("jumptoeditpage")) {
                            openEditPage(
                                currentPageView,
                                bundle.getBoolean("auto_show_edit_caption", false)
                            )
                        }
                        currentPageView = null
                        updateLayout()
                    }
                }
            }
        } else if (requestCode == 1006) {
            if (resultCode == Activity.RESULT_OK) {
                // bookID, joined with the install ID, only labels the Cover Losing tracking events
                // below.
                var bookID: String? = ""
                try {
                    bookID =
                        CALPhotoBookManager.getInstance().currentBook!!.bookId + ", " + CALPreference.getInstallID()
                } catch (e: Exception) {
                    LoggerUtil.logException("exception:", e)
                    bookID = ""
                }
                if (data != null) {
                    // A result marked undo_from_merge_page, or one without extras, skips page
                    // handling and is reported as a bundle error event.
                    if (bundle != null && !bundle.getBoolean(
                            "undo_from_merge_page",
                            false
                        )
                    ) {
                        val pageIndex = data.getIntExtra("page_index", 0)
                        val page = CALPhotoBookManager.getInstance().currentBook!!
                            .pageAt(pageIndex)
                        if (page != null) {
                            page.setPhotoBook(CALPhotoBookManager.getInstance().currentBook!!)
                            page.linkPhotosToPage()
                            // After a foil alert or a foil-only cover result, the remembered view
                            // is rebuilt: page index 0 uses grid entry 1, and any other index uses
                            // entry 0.
                            if (bundle.containsKey("isJumpFromFoilAlert") && data.getBooleanExtra(
                                    "isJumpFromFoilAlert",
                                    false
                                )
                            ) {
                                currentPageView =
                                    getPageViewByIndex(if (pageIndex == 0) 1 else 0)
                            }
                            if (bundle.containsKey("isOnlyShowFoilCover") && data.getBooleanExtra(
                                    "isOnlyShowFoilCover",
                                    false
                                )
                            ) {
                                currentPageView =
                                    getPageViewByIndex(if (pageIndex == 0) 1 else 0)
                            }
                            if (currentPageView != null) {
                                currentPageView!!.page = page
                            } else {
                                CALTrackerHelper.sendEvent(
                                    AppInfo.getApplication(), "Cover Losing",
                                    "WDArragePageFragment-menu_PageView error!", "bookID=$bookID", 1L
                                )
                            }
                        } else {
                            CALTrackerHelper.sendEvent(
                                AppInfo.getApplication(), "Cover Losing",
                                "WDArragePageFragment-newPage error!", "bookID=$bookID", 1L
                            )
                        }
                        var template = CALBookTemplateManager.findTemplate(
                            page!!.getLayoutTemplate().getTemplateKey(),
                            page.isOnlineBook(), page.isPrintBook()
                        )
                        // A rear cover view that receives a regular page uses the book type's
                        // default page template instead of the page's own; if that lookup fails,
                        // the template found above is kept.
                        if (currentPageView != null
                            && currentPageView!!.pageType == CALPage.PageType.CoverRear
                            && page.pageType == CALPage.PageType.Page
                        ) {
                            try {
                                template = CALLayoutTemplateManager.getInstance().getDefaultPageTemplate(
                                    CALPhotoBookManager.getInstance().currentBook!!.bookType!!
                                )
                            } catch (e: Exception) {
                                LoggerUtil.logException("exception:", e)
                            }
                        }
                        // The chosen template goes to both currentPageView and the single-page
                        // view.
                        onLayoutChanged(template)
                        if (bundle.containsKey("jumptoeditpage")) {
                            designActivity?.setHasUnsavedEdits(true)
                            openEditPage(
                                currentPageView,
                                bundle.getBoolean("auto_show_edit_caption")
                            )
                        }
                    } else {
                        CALTrackerHelper.sendEvent(
                            AppInfo.getApplication(), "Cover Losing",
                            "WDArragePageFragment-bundle error!", "bookID=$bookID", 1L
                        )
                    }
                } else {
                    CALTrackerHelper.sendEvent(
                        AppInfo.getApplication(), "Cover Losing",
                        "WDArragePageFragment-data error!", "bookID=$bookID", 1L
                    )
                }
                // Whatever happened above, a remembered view gets a listener if it has none and is
                // redrawn.
                if (currentPageView != null) {
                    if (currentPageView!!.photoBookListener == null) {
                        currentPageView!!.setPhotoBookListener(WDPhotoBookListener())
                    }
                    currentPageView!!.refreshPage()
                    currentPageView!!.invalidate()
                }
            }
        } else if (requestCode == 1005) {
            if (resultCode == Activity.RESULT_OK) {
                // Puts the picked photo into a slot of the remembered view. The slot name comes
                // from the touched image view's tag; otherwise it is the next empty slot by
                // position, so a page with 3 photo slots and 1 photo takes slot index 1.
                val photo = data!!.getSerializableExtra("photo") as Photo?
                val albumName = data.getStringExtra("albumName")
                if (currentPageView != null) {
                    val wdPhoto = CALPhoto()
                    wdPhoto.useFaceInfo = true
                    var objectTag: String? = null
                    val gestureImageView = currentPageView!!.m_gesture_imageView
                    if (gestureImageView != null) {
                        objectTag = gestureImageView.tag as String?
                        gestureImageView.photoEditHelper = null
                    }
                    val wdPage = currentPageView!!.getWDPage()!!
                    if (objectTag != null && objectTag.length != 0) {
                        wdPhoto.slotName = objectTag
                    } else if (currentPageView!!.getWDPage()!!.getLayoutTemplate().photoCount > wdPage.photos.size) {
                        val cSlot = wdPage.getLayoutTemplate().getPhotoSlots(
                            wdPage.layoutMode
                        )[wdPage.photos.size]
                        objectTag = (cSlot as CALPhotoSlot).slotName
                        wdPhoto.slotName = objectTag
                    }
                    // addJallaTorPhoto registers the picked photo with the book, and its item ID
                    // becomes the page photo's ID.
                    val photoItem = wdPage.photoBook.addJallaTorPhoto(wdPhoto, photo!!)
                    wdPhoto.setPhotoId(photoItem.itemId)
                    val wdPhotoResult = data.getParcelableExtra<WDFaceResult>("faceResult")
                    if (wdPhotoResult != null) {
                        photoItem.faceResult = wdPhotoResult
                    }
                    if (wdPhotoResult != null) {
                        wdPhoto.faceResult = wdPhotoResult
                    }
                    // Any photo already in that slot is removed before the new one is added and
                    // made the profile photo.
                    wdPage.removePhoto(wdPage.findPhotoBySlot(objectTag))
                    wdPage.addPhoto(wdPhoto)
                    wdPage.profilePhoto = wdPhoto
                    // Photo edit info starts from the picked photo's pixel width and height.
                    wdPage.initPhotoEditInfoSimple(
                        wdPhoto.slotName, wdPhoto,
                        PhotoEditHelperBase.BitmapObject(
                            wdPhoto.photoId,
                            photo!!.width, photo.height
                        )
                    )
                    wdPage.notifyBookChanged()
                    currentPageView!!.refreshSlot(objectTag!!)
                    currentPageView!!.invalidate()
                }
            }
        } else if (requestCode == 1008) {
            // isFirstLaunch is cleared for every 1008 result, including a cancelled one.
            CALDesignBaseActivity.isFirstLaunch = false
            if (resultCode == Activity.RESULT_OK) {
                CALUndoRedoManager.resaveCurrent()
                notifyPhotoBookUpdated()
            }
        } else if (requestCode == 1010) {
            if (resultCode == Activity.RESULT_OK) {
                CALPageBaseFragment.handleIntentExtras(data)
            }
        } else if (requestCode == 1012) {
            if (resultCode == Activity.RESULT_OK) {
                notifyPhotoBookUpdated()
            }
        } else if (requestCode == 1013) {
            if (resultCode == Activity.RESULT_OK) {
                val photoBook = CALPhotoBookManager.getInstance().currentBook
                if (activity == null) {
                    Log.e(TAG, "onClickMyCalendar--->getActivity()==null!")
                    return
                }
                if (photoBook == null) {
                    Log.e(TAG, "onClickMyCalendar--->currentBook==null!")
                    return
                }
                // The new start date is stored first; when the calendar size also changed, the
                // grid list is rebuilt before the instruction request.
                photoBook.setStartDate(data!!.getParcelableExtra<CALStartDate>("startDate"))
                val calendarSizeChanged = data.getBooleanExtra("calendarSizeChanged", false)
                if (calendarSizeChanged) {
                    refreshPageDataList()
                }
                // custom_holiday_page_index defaults to -1, in which case no edit page opens after
                // the update.
                val pageIndexToShowEditPage =
                    data.getIntExtra("custom_holiday_page_index", -1)
                requestBookUpdate(photoBook, pageIndexToShowEditPage)
            }
        } else if (requestCode == 1014) {
            if (resultCode == Activity.RESULT_OK) {
                // The theme list is indexed by themeClickPosition, 0 when missing; the book is
                // refetched only when the chosen theme's icon name differs from its template ID.
                val position = data!!.getIntExtra("themeClickPosition", 0)
                val themeList = CALDeveloperPreferences.getThemeList(
                    CALPhotoBookManager.getInstance().currentBook!!.bookType
                )
                if (themeList != null) {
                    val selectedBackgroundBase = themeList[position]
                    val currentBook = CALPhotoBookManager.getInstance().currentBook
                    if (currentBook != null) {
                        val currentThemeID = currentBook.templateId
                        if (!TextUtils.equals(selectedBackgroundBase.getIconName(), currentThemeID)) {
                            currentBook.setTemplateId(selectedBackgroundBase.getIconName())
                            requestBookUpdate(currentBook, -1)
                        }
                    }
                }
            }
        }
    }

    override fun onDetach() {
        super.onDetach()
        mContext = null
    }

    override fun onDestroy() {
        val rootView = mRootView
        if (rootView != null) {
            unregisterForContextMenu(rootView)
        }
        super.onDestroy()
    }

    /**
     * Clears the design activity link and the context; getPageViewByIndex and refreshPageDataList
     * then do nothing until onAttach or onCreateView sets a context again.
     */
    override fun release() {
        designActivity = null
        mContext = null
    }

    /**
     * Only an add/remove host records unsaved changes.
     */
    fun setAddRemovePageChanged() {
        if (activity != null && activity is CALAddRemovePageActivity) {
            (activity as CALAddRemovePageActivity).hasUnsavedChanges = true
        }
    }

    /**
     * Group 1 items 9 and 10 show or hide the logo on currentPageView, which onPageItemClicked
     * sets to the tapped rear cover. All other items return false.
     */
    override fun onContextItemSelected(item: MenuItem): Boolean {
        if (item.groupId == 1) {
            if (9 == item.itemId) {
                Log.d(TAG, "onContextItemSelected--->MENU_REAR_LOGO_SHOW")
                currentPageView!!.setLogoVisible(true)
                return true
            } else if (10 == item.itemId) {
                Log.d(TAG, "onContextItemSelected--->MENU_REAR_LOGO_HIDE")
                currentPageView!!.setLogoVisible(false)
                return true
            }
        }
        return false
    }

    override fun onCreateContextMenu(menu: ContextMenu, view: View, menuInfo: ContextMenu.ContextMenuInfo?) {
        CALContextMenuHelper.populateMenu(menu, mContextMenuList, true)
        super.onCreateContextMenu(menu, view, menuInfo)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        startOnViewCreatedTrace(savedInstanceState)
        super.onViewCreated(view, savedInstanceState)
        stopOnViewCreatedTrace()
    }

    override fun onStart() {
        startOnStartTrace()
        super.onStart()
        stopOnStartTrace()
    }

    /**
     * The options menu is rebuilt on every resume.
     */
    override fun onResume() {
        startOnResumeTrace()
        super.onResume()
        invalidateOptionMenu()
        stopOnResumeTrace()
    }

    /**
     * Closes the drawer only when there is both an activity and a current book.
     */
    fun onClickMetadata() {
        if (activity == null || CALPhotoBookManager.getInstance().currentBook == null) {
            Log.e(TAG, "onClickMetadata--->getActivity()==null || CurrentPhotoBook==null!")
            return
        }

        closeDrawer()
    }

    /**
     * Opens CALMyCalendarActivity with the book's start date; it needs an activity and a current
     * book.
     */
    override fun onPageAdded() {
        val photoBook = CALPhotoBookManager.getInstance().currentBook
        if (activity == null) {
            Log.e(TAG, "onClickMyCalendar--->getActivity()==null!")
            return
        }
        if (photoBook == null) {
            Log.e(TAG, "onClickMyCalendar--->currentBook==null!")
            return
        }
        CALMyCalendarActivity.start(
            this@InstantBookArrangePageFragment,
            photoBook.startDate!!
        )
    }

    /**
     * Opens CALAddRemovePageActivity in mode 2, starting at restorePosition; its result comes back
     * as request 1008.
     */
    override fun onPageMoved() {
        if (activity == null) {
            Log.e(TAG, "onClickDeletePage--->getActivity()==null!")
            return
        }
        closeDrawer()
        val intent = Intent(activity, CALAddRemovePageActivity::class.java)
        intent.putExtra("mode", 2)
        intent.putExtra("startindex", restorePosition)
        startActivityForResult(intent, 1008)
    }

    /**
     * Closes the drawer and, when attached, opens the theme picker, whose result comes back as
     * request 1014 in onActivityResult.
     */
    override fun onPageDeselected() {
        closeDrawer()
        if (activity != null) {
            CALSelectThemeActivity.start(this)
        }
    }

    /**
     * Closes the drawer and shows the arrange-pages tip; if building or showing the dialog throws,
     * the failure is only logged.
     */
    override fun onPageSelected() {
        closeDrawer()
        try {
            val dialog = AlertDialog.Builder(mContext!!)
            dialog.setTitle(R.string.cal_TXT_TITLE_ARRANGEPAGES)
            dialog.setMessage(R.string.CAL_TEXT_ARRANGEPAGES_TIPS_INPORTRAIT)
            dialog.setPositiveButton(
                R.string.cal_TXT_OK
            ) { _, _ -> }.create().show()
        } catch (e: Exception) {
            LoggerUtil.logException("exception:", e)
        }
    }

    /**
     * Message codes: 2001 attaches a book listener to the page view in msg.obj; 1001 with arg1 1
     * brings the single-page view to the front and otherwise shows and enables the grid; 1002
     * records an order change; 1003 adds a page at arg1; 1004 deletes the entry at arg1.
     */
    val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                2001 -> {
                    val cachedPageView = msg.obj as CALPageView?
                    if (cachedPageView != null) {
                        cachedPageView.setPhotoBookListener(WDPhotoBookListener())
                    }
                }
                1001 -> if (msg.arg1 == 1) { //set page in center
                    mDragGridView!!.clearAnimation()
                    mAnimationView!!.visibility = View.GONE
                    mSinglePageView!!.visibility = View.VISIBLE
                    mSinglePageView!!.bringToFront()
                } else { //show grid view
                    mDragGridView!!.visibility = View.VISIBLE
                    mDragGridView!!.isEnabled = true
                }
                1002 -> {
                    if (activity != null && activity is CALArrangePageActivity) {
                        mIsOrderChanged = true
                        (activity as CALArrangePageActivity).orderChanged = mIsOrderChanged
                    }
                }
                1003 -> {
                    // The new page goes after the entry before arg1. arg1 5 gives addPageAt(5),
                    // and arg1 0 or the last entry gives -1 + 1, so addPageAt(0).
                    val addPageIndex = msg.arg1
                    if (mCachedPhotoBook == null) {
                        mCachedPhotoBook = CALPhotoBookManager.getInstance().currentBook!!.copyBook(true)
                    }
                    val previousPageIndex = getPreviousPageIndex(addPageIndex)
                    CALPhotoBookManager.getInstance().currentBook!!.addPageAt(previousPageIndex + 1)
                    refreshPageDataList()
                    this@InstantBookArrangePageFragment.onPageReady()
                }
                1004 -> {
                    val position = msg.arg1
                    onPageDeleted(position)
                }
            }
            super.handleMessage(msg)
        }
    }

    /**
     * Scrolls to the first changed page's book index, empties the page view cache and redraws; a
     * null or empty list does nothing.
     */
    override fun onPagesChanged(indexChanged: ArrayList<CALPage>?) {
        if (indexChanged != null && indexChanged.size > 0) {
            val index = CALPhotoBookManager.getInstance().currentBook!!
                    .pageIndexOf(indexChanged[0])
            mDragGridView?.smoothScrollToPosition(index)
            val v = mDragAdapter!!.pageViewCache
            v?.trimToSize(-1)
            onPageReady()
        }
    }

    /**
     * Ignored when there is no design activity, no book or no icon name; otherwise the icon name
     * becomes the book's template ID and the book is fetched again.
     */
    override fun onColorSelected(backgroundBase: CALBackgroundBase) {
        val currentBook = CALPhotoBookManager.getInstance().currentBook
        if (designActivity == null || currentBook == null) {
            return
        }
        if (TextUtils.isEmpty(backgroundBase.getIconName())) {
            return
        }
        syncActivityState()
        currentBook.setTemplateId(backgroundBase.getIconName()) //set background from menu bar
        requestBookUpdate(currentBook, -1)
    }

    /**
     * Applies st to currentPageView and to the single-page view's page, marking each page as
     * changed; st must be non-null whenever either view exists.
     */
    override fun onLayoutChanged(st: CALLayoutTemplate?) { //to support themes change
        if (currentPageView != null) {
            currentPageView!!.applyLayoutTemplate(st!!)
            if (currentPageView!!.getWDPage() != null) {
                currentPageView!!.getWDPage()!!.notifyBookChanged()
            }
        }
        if (mSinglePageView != null && mSinglePageView!!.pageView != null) {
            mSinglePageView!!.pageView.applyLayoutTemplate(st!!)
            if (mSinglePageView!!.pageView.getWDPage() != null) {
                mSinglePageView!!.pageView.getWDPage()!!.notifyBookChanged()
            }
        }
    }

    fun syncActivityState() {
        if (activity != null && activity is InstantPhotoBookActivity) {
            // nothing to sync for InstantPhotoBookActivity
        }
    }

    /**
     * Home acts by host type: an InstantPhotoBookActivity goes back unless its edit page is
     * visible, an arrange host finishes with isOrderChanged, and an add/remove host finishes with
     * RESULT_OK. The checkout and submit items, whose IDs are string resource IDs, call the
     * instant host's checkout. Checkout exports the cover preview first; a failed export is logged
     * and checkout still runs.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            if (activity != null && activity is InstantPhotoBookActivity) {
                if (!(activity as InstantPhotoBookActivity).isEditPageVisible()) {
                    (activity as InstantPhotoBookActivity).onBackPressedV2()
                }
                return false
            } else if (activity != null && activity is CALArrangePageActivity) {
                val intent = Intent()
                intent.putExtra("isOrderChanged", mIsOrderChanged)
                activity!!.setResult(Activity.RESULT_OK, intent)
                activity!!.finish()
                return true
            } else if (activity != null && activity is CALAddRemovePageActivity) {
                activity!!.setResult(Activity.RESULT_OK)
                activity!!.finish()
                return true
            }
        } else if (item.itemId == R.string.cal_TXT_CHECKOUT) {
            if (activity != null && activity is InstantPhotoBookActivity) {
                try {
                    exportCoverPreview()
                } catch (e: Exception) {
                    LoggerUtil.logException("exception:", e)
                }
                (activity as InstantPhotoBookActivity).onCheckoutClick()
                return false
            }
        } else if (item.itemId == R.string.cal_SS_SELF_SERVICE_SUBMIT) {
            if (activity != null && activity is InstantPhotoBookActivity) {
                (activity as InstantPhotoBookActivity).onCheckoutClick()
                return false
            }
        } else if (item.itemId == R.string.cal_orderconfirm_done) {
            // Done finishes the host unless it is an InstantPhotoBookActivity that is showing its
            // edit page.
            if (activity == null || activity !is InstantPhotoBookActivity || !(activity as InstantPhotoBookActivity).isEditPageVisible()) {
                activity!!.setResult(Activity.RESULT_OK)
                activity!!.finish()
                return true
            }
        } else if (item.itemId == 10001) {
            // 10001 reaches the superclass only for an instant host, which first tags live chat
            // with the edit page when that page is visible.
            if (activity != null && activity is InstantPhotoBookActivity) {
                if ((activity as InstantPhotoBookActivity).isEditPageVisible()) {
                    CALPersistData.instance().putString("livechat_track_param", "CALEditPageFragment")
                }
                super.onOptionsItemSelected(item)
            }
        }
        return false
    }

    /**
     * Renders the adapter's page at position 1, merges it with the instant-book foreground, saves
     * it as a JPEG under the app file path and makes it the book's thumbnail.
     */
    fun exportCoverPreview() {
        val backCoverView = mDragAdapter!!.getPageView(
            1,
            false,
            false,
            false
        )
        val backCoverBitmap = backCoverView.cachedBmpOfView
        val coverPreviewBmp = CALPhotoBook.mergeBitmapWithInstantBookForeground(backCoverBitmap, mContext!!)
        val folder = FileUtil.getFilePath(AppInfo.getApplication())
        val photoBook = CALPhotoBookManager.getInstance().currentBook
        val path = folder + File.separator + CALPhotoBook.getCoverPreviewPath(photoBook!!.bookId)
        val filePath = ImageUtil.convertBitmapToJpgFile(coverPreviewBmp, path)!!
        photoBook.thumbnailUrl = filePath
        // Only these four app names upload the preview. The upload runs on the IO scheduler;
        // PhotoUploadConsumer receives the response, or an empty JSONObject when startUpload
        // returns null, and errors go to RxJava's global error handler.
        if (AppInfo.getAppName() == APP_NAME.PhotoBooks ||
            AppInfo.getAppName() == APP_NAME.EasyTitle ||
            AppInfo.getAppName() == APP_NAME.PhotoTitles ||
            AppInfo.getAppName() == APP_NAME.CalendarApp) {
            val uploadPhoto = UploadPhoto(
                "calendar", photoBook.bookId!!,
                FBYMD5Utils.getStringHash(filePath),
                FileUtil.convertLocalPathToUri(FileUtil.addFileHeadForPath(filePath)), filePath,
                "", "", "", Source.Local, System.currentTimeMillis(),
                ApiClient.SourceType.OldAPI_Normal
            )
            uploadPhoto.isJustForPreview = true
            uploadPhoto.filePath = filePath

            Observable.just(uploadPhoto)
                .observeOn(Schedulers.io())
                .map { photo -> ImageUploadRepository.startUpload(photo) ?: JSONObject() }
                .subscribe(
                    PhotoUploadConsumer(uploadPhoto, photoBook, 2),
                    Functions.ON_ERROR_MISSING,
                    Functions.EMPTY_ACTION
                )
        }
    }

    /**
     * Does nothing while paused. A hidden grid forces portrait layout and rebuilds the list at
     * once. Every call also posts a full relayout, list rebuild and redraw to run later on the
     * handler's thread.
     */
    inner class RootViewSizeChangedObserver : CALDeskRootView.RootSizeChangedObserver {
        override fun onSizeChanged(
            w: Int,
            h: Int,
            oldw: Int,
            oldh: Int
        ) { // if we are doing animating,don't do anything
            if (paused) {
                return
            }
            if (mDragGridView!!.visibility != View.VISIBLE) {
                isLandscape = false
                updateLayout()
                refreshPageDataList()
                onPageReady()
            } else {
                val menuView = commonMenuView
                if (menuView != null && mDragAdapter!!.displayMode == 0) {
                    menuView.getMenuTotalHeightInPixels()
                }
            }
            handler.post { updateLayout(); refreshPageDataList(); onPageReady(); notifyPhotoBookUpdated() }
        }
    }

    /**
     * Recomputes the thumbnail size and rebuilds pageRefList from CALPageViewProvider, then
     * empties the adapter's view cache; without a context nothing changes. In landscape a cell is
     * a quarter of the screen width minus edgePadding on both sides, in portrait a half. With a
     * 1080 px portrait width and edgePadding 10 that is 540 - 20 = 520 px, and
     * ViewUtils2.scaleByDimension derives the height.
     */
    fun refreshPageDataList() {
        if (mContext == null) {
            Log.e(TAG, "updateDatas--->m_context == null")
            return
        }

        // Counts the regular pages among the old entries. When that count matches the book's page
        // count, or either count is 0, a Cover Losing event is sent and checkBookCount is cleared.
        // For example, 20 book pages and 20 listed pages give ret false, so the event is sent.
        if (checkBookCount && pageRefList.size > 0) {
            var bookCount = 0
            val photoBook = CALPhotoBookManager.getInstance().currentBook
            if (photoBook != null) {
                bookCount = CALPhotoBookManager.getInstance().currentBook!!.pageCount
            }
            var pageNum = 0
            val it: Iterator<*> = pageRefList.iterator()
            while (it.hasNext()) {
                val pageView = it.next()
                val next = (pageView as SoftReference<*>).get() as CALPage?
                if (next != null) {
                    if (next.pageType == CALPage.PageType.Page) {
                        pageNum++
                    }
                }
            }
            val ret = bookCount > 0 && pageNum > 0 && bookCount != pageNum
            Log.d(
                TAG,
                "isBookCountChanged--->cur = " + bookCount + ", " + "pre = " + pageNum + ", ret = " + ret
            )
            if (!ret) {
                Log.d(TAG, "updateDatas--->filter! just recreate")
                try {
                    var bookID: String? = ""
                    if (CALPhotoBookManager.getInstance().currentBook != null) {
                        bookID = CALPhotoBookManager.getInstance().currentBook!!.bookId
                    }
                    CALTrackerHelper.sendEvent(
                        AppInfo.getApplication(), "Cover Losing",
                        "WDArragePageFragment-updateDatas!", "book=" + bookID + ", "
                                + CALPreference.getInstallID(), 1L
                    )
                } catch (e: Exception) {
                    LoggerUtil.logException("exception:", e)
                }
                checkBookCount = false
            }
        }
        Log.e("WREN-3644", "updateDatas!")
        val windowManager =
            mContext!!.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val screenWidth = windowManager.defaultDisplay.width
        // A screen wider than it is tall counts as landscape here, whatever isLandscape says.
        if (screenWidth > windowManager.defaultDisplay.height) { //Landscape
            pageWidth = (screenWidth / 4 - InstantBookDragAdapter.edgePadding * 2.0f).toInt()
            pageHeight = ViewUtils2.scaleByDimension(pageWidth.toFloat()).toInt()
        } else {
            pageWidth = (screenWidth / 2 - InstantBookDragAdapter.edgePadding * 2.0f).toInt()
            pageHeight = ViewUtils2.scaleByDimension(pageWidth.toFloat()).toInt()
        }

        // Entry layout: index 0 adds page 0 twice and the last index adds the last page twice, so
        // 3 provider pages give 0, 0, 1, 2, 2, and a single page gives two entries.
        pageRefList.clear()
        val pageCount = CALPageViewProvider.getPageCount()
        for (i in 0 until pageCount) {
            if (i == 0) { //start frame
                val emptyPage = CALPageViewProvider.getPageAt(0)
                pageRefList.add(SoftReference(emptyPage))
            } else if (i == pageCount - 1) { //end frame
                val emptyPage = CALPageViewProvider.getPageAt(pageCount - 1)
                pageRefList.add(SoftReference(emptyPage))
            }

            //normal frame
            val realPage = CALPageViewProvider.getPageAt(i)
            pageRefList.add(SoftReference(realPage))
        }

        if (mDragAdapter != null) {
            val v = mDragAdapter!!.pageViewCache
            v?.trimToSize(-1)
        }
    }

    /**
     * Does nothing while paused; otherwise it forces portrait columns and lays the grid out again.
     */
    inner class GridViewSizeChangedObserver : CALDragGridViewNew.DragGridViewSizeChangedObserver {
        override fun onSizeChanged2() {
            if (paused) {
                return
            }
            isLandscape = false
            updateLayout()
        }
    }

    /**
     * Book listener attached to page views by this fragment; it sends taps, long presses and page
     * readiness back into the fragment's grid state.
     */
    inner class WDPhotoBookListener : ICALPhotoBookListener {
        /**
         * A regular page opens the layout picker when a tap lands on an empty slot of a template
         * that has photo slots, or on a page with photo slots for which hasPageWithWdFlag is
         * false. Otherwise it opens the edit page if the page has photos, or the layout picker if
         * not. A front cover picks a photo directly for a single tap on an empty slot of a flagged
         * cover in an arrange host, and otherwise edits or dispatches the click. A rear cover does
         * nothing, and an inside cover shows an alert.
         */
        override fun onPageSelected(
            view: CALPageView,
            touchView: View?,
            isMultiSlot: Boolean,
            isTap: Boolean
        ) {
            syncActivityState()
            val imageView = touchView as CALImageTouchView?
            val objectTag = if (imageView != null) imageView.tag as String? else null
            if (activity != null && activity is InstantPhotoBookActivity) {
                (activity as InstantPhotoBookActivity).setPageIndex(view.pageIndex)
            }
            if (view.pageType == CALPage.PageType.Page) {
                currentPageView = view
                val template = view.getWDPage()!!.getLayoutTemplate()
                if (!view.containsPhoto(objectTag) && isTap && !template.hasNoPhotos()) {
                    gotoChangeLayout(view)
                } else if (view.hasPhotoSlots &&
                    !view.hasPageWithWdFlag() && isTap && !template.hasNoPhotos()) {
                    gotoChangeLayout(view)
                } else {
                    if (view.getWDPage()!!.hasPhotos()) {
                        openEditPage(view, false)
                    } else {
                        gotoChangeLayout(view)
                    }
                }
            } else if (view.pageType == CALPage.PageType.CoverFront) {
                currentPageView = view
                if (activity != null && activity is CALArrangePageActivity &&
                    view.hasPageWithWdFlag() && (view.getWDPage()!!.findPhotoBySlot(objectTag) == null) &&
                    !isMultiSlot && isTap
                ) { //multi-selection
                    view.pickPhotoForView(touchView)
                } else {
                    if (view.getWDPage()!!.hasPhotos()) {
                        openEditPage(view, false)
                    } else {
                        dispatchPageClick(touchView, view.getWDPage()!!)
                    }
                }
            } else if (view.pageType == CALPage.PageType.CoverRear) {
                return
            } else if (view.pageType == CALPage.PageType.CoverFrontBack ||
                view.pageType == CALPage.PageType.CoverRearBack
            ) {
                try {
                    val builder = AlertDialog.Builder(activity!!)
                    builder.setTitle(R.string.cal_TXT_TITLE_ALERTINSIDECOVER)
                    builder.setMessage(R.string.cal_DLG_TXT_ALERTINSIDECOVER)
                    builder.setPositiveButton(R.string.cal_TXT_OK) { _, _ -> }.create().show()
                } catch (e: Exception) {
                    LoggerUtil.logException("exception:", e)
                }
            }
        }

        /**
         * Tapping a rear cover makes it the target of the logo context items and clears the menu
         * list.
         */
        override fun onPageItemClicked(view: CALPageView, touchView: View?) {
            syncActivityState()
            if (view.pageType == CALPage.PageType.CoverRear) {
                currentPageView = view
                mContextMenuList.clear()
            }
        }

        /**
         * Every index change counts as an order change for an arrange host, and then the grid list
         * is rebuilt.
         */
        override fun onPageIndexChanged(nType: Int) {
            Log.e(TAG, "onPhotoBookChanged--->index = $nType")
            if (activity != null && activity is CALArrangePageActivity) {
                mIsOrderChanged = true
                (activity as CALArrangePageActivity).orderChanged = mIsOrderChanged
            }
            refreshPageDataList()
            onPageReady()
        }

        /**
         * A long press toggles enlarge or shrink, except on covers that carry the multi-slot flag.
         */
        override fun onPageViewLongClicked(view: CALPageView, imageView: View?) {
            syncActivityState()

            // Cover view
            if (view.pageType == CALPage.PageType.CoverFront || view.pageType == CALPage.PageType.CoverRear) {
                if (view.hasPageWithWdFlag()) { //multi-slot
                    Log.e(
                        TAG, "onPageDoubleClicked--->return by multislot cover!"
                    )
                    return
                }
            }
            enlargeOrShrinkPage(view, enlargeShrinkListener)
        }

        /**
         * Stores the ready view's page at pageIndex + 1 because entry 0 repeats page 0, so page 0
         * lands in entry 1; negative indexes are ignored.
         */
        override fun onPageReady(view: CALPageView) {
            val dataList = pageRefList
            if (mDragAdapter == null) {
                Log.e(
                    TAG,
                    "onPageChanged--->m_dataList==null || mAdapter==null!"
                )
                return
            }
            if (view.pageIndex >= 0) {
                dataList[view.pageIndex + 1] =
                    SoftReference(view.getWDPage())
                mDragAdapter!!.notifyDataSetChanged()
            }
        }

        override fun onCaptionSlotClicked(
            view: CALPageView,
            captionSllots: CALCaptionSlot?
        ): Boolean {
            syncActivityState()
            return false
        }

        override fun onTouchEnabledChanged(isSwipe: Boolean) {
        }

        override fun onGraphicSlotClicked(
            graphicSlot: CALGraphicSlot?
        ): Boolean {
            return false
        }

        override fun onPhotoSlotClicked(photoSlot: CALPhotoSlot?) {
        }
    }

    companion object {
        private const val TAG = "InstantBookArrangePageFragment"
    }

}
