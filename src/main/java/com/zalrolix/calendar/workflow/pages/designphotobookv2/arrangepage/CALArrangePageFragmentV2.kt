/*
 * Shows the current book's pages in a draggable grid and turns taps, deletions, inserts and merges
 * into book edits and child screens. refreshPageData fills dataList with soft references to
 * CALPageViewProvider's pages, adding the first and last page twice for the edge cells.
 * CALDragAdapterV2 draws from dataList and messages pageHandler, and page views report taps
 * through WDPhotoBookListener. selectedPageView is set before a child screen starts, and
 * onActivityResult applies the returned layout, cover or photo to it. cachedPhotoBook gets one
 * copy of the book before the first insert, delete or cover reset. Most methods need mContext and
 * the adapter, both set up in onCreateView.
 */
package com.zalrolix.calendar.workflow.pages.designphotobookv2.arrangepage

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.ContextMenu
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AbsListView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AlertDialog
import androidx.collection.LruCache
import androidx.lifecycle.ViewModelProvider
import com.alnoro.wrenda.commonlibrary.base.BaseActivity
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.alnoro.wrenda.commonlibrary.model.APP_NAME
import com.alnoro.wrenda.commonlibrary.model.LiveChatParams
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper
import com.alnoro.wrenda.commonlibrary.tools.AmplitudePlanEventHelper
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil
import com.alnoro.wrenda.commonlibrary.view.scaleByDimension
import com.alnoro.wrenda.commonlibrary.view.menu.WDMenuViewBase
import com.zalrolix.calendar.CALDesignBaseActivity
import com.zalrolix.calendar.helper.CALTrackerHelper
import com.zalrolix.calendar.helper.StartOfWeekManager
import com.zalrolix.calendar.info.CALDeveloperPreferences
import com.zalrolix.calendar.info.CALPreference
import com.zalrolix.calendar.mode.CALCaptionSlot
import com.zalrolix.calendar.mode.CALDesignerBookHelper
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
import com.zalrolix.calendar.workflow.pages.MenuBar.ICALBackgroundMenuView
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.CALBackgroundColorAndPatternMenuView
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.LayoutMenu.CALLayoutMenuTabView
import com.zalrolix.calendar.workflow.pages.calendarsize.CALMyCalendarActivity
import com.zalrolix.calendar.workflow.pages.changelayout.CALChangeLayoutActivity
import com.zalrolix.calendar.workflow.pages.changelayout.CALPageViewSlotProvider
import com.zalrolix.calendar.workflow.pages.changelayout.CALSelectCoverActivity
import com.zalrolix.calendar.workflow.pages.changelayout.CALSelectThemeActivity
import com.zalrolix.calendar.workflow.pages.designphotobook.CALContextMenuHelper
import com.zalrolix.calendar.workflow.pages.designphotobook.CALDeskRootView
import com.zalrolix.calendar.workflow.pages.designphotobook.CALPageBaseFragment
import com.zalrolix.calendar.workflow.pages.designphotobook.CALPageViewProvider
import com.zalrolix.calendar.workflow.pages.designphotobook.CALUndoRedoManager
import com.zalrolix.calendar.workflow.pages.designphotobook.ICALPhotoBookListener
import com.zalrolix.calendar.workflow.pages.designphotobook.addremovepage.CALAddRemovePageActivity
import com.zalrolix.calendar.workflow.pages.designphotobook.addremovepage.CALPageNumberDialog
import com.zalrolix.calendar.workflow.pages.designphotobook.arrangepage.CALArrangePageActivity
import com.zalrolix.calendar.workflow.pages.designphotobook.arrangepage.CALSinglePageView
import com.zalrolix.calendar.workflow.pages.designphotobook.viewmodel.CALEditStatusViewModel
import com.zalrolix.calendar.workflow.pages.designphotobookv2.viewmodel.CustomEventViewModel
import com.zalrolix.calendar.workflow.pages.edit.CALImageTouchView
import com.zalrolix.exp.overrideTransitionOpen
import com.zalrolix.fp.commonbusiness.livechat.LiveChatManager
import com.zalrolix.fpie.R
import com.zalrolix.fplib.FPLocalize
import com.zalrolix.fplib.facedetection.WDFaceResult
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase
import com.zalrolix.fplib.workflow.selectphoto.common.Photo
import com.zalrolix.utils.LoadingHandler
import java.lang.ref.SoftReference
import java.util.Collections
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONObject

/*
 * 页面排版编辑
 */
class CALArrangePageFragmentV2 : CALPageBaseFragment(),
        CALBackgroundColorAndPatternMenuView.BackgroundColorMenuListener, ICALBackgroundMenuView.BackgroundColorMenuListener,
        CALLayoutMenuTabView.OnLayoutChangedListener, CALPageNumberDialog.IQuantityUpdate, CALDragAdapterV2.IDragAdapterListner {
    /**
     * Fetched from the activity-scoped ViewModelProvider in onCreate, so other fragments of the
     * same host share it.
     */
    var customEventViewModel: CustomEventViewModel? = null
    // the host activity while attached
    var mContext: Context? = null
    /**
     * Holds the last orientation seen by onConfigurationChanged. Both size observers reset it to
     * false before calling updateLayout, which then lays out two columns.
     */
    var isLandscape = false
    /**
     * Read from the from_real_cart intent extra. When true, the add-mode menu item takes
     * cal_strSave as its title whatever the edit state.
     */
    var m_fromRealCart = false
    /**
     * The page view that a child screen or context menu acts on. It is set before the layout,
     * cover or photo screens start, and onActivityResult and onLayoutChanged read it back. The
     * 1003 result and a cancelled layout change clear it.
     */
    var selectedPageView: CALPageView? = null
    var rootView: CALDeskRootView? = null
    var dragGridView: CALDragGridViewNewV2? = null
    /**
     * Brought in front of the grid when pageHandler gets what 1001 with arg1 1. onLayoutChanged
     * also applies templates to its page view.
     */
    var singlePageView: CALSinglePageView? = null
    var animationView: ImageView? = null
    var adapter: CALDragAdapterV2? = null
    /**
     * Its modified flag chooses the add-mode menu title in onCreateOptionsMenu.
     */
    var editStatusViewModel: CALEditStatusViewModel? = null
    /**
     * True only around the first refreshPageData call in onCreateView, which then compares a
     * retained dataList with the book's page count.
     */
    var isInitialLoad = false
    var needRelayout = true
    var pageWidth = 0
    var pageHeight = 0
    /**
     * Grid cells in order. Index 0 and 1 both hold the provider's first page and the last two
     * indices hold its last page, so positions in between show provider page position - 1. Entries
     * are soft references; when one is cleared, createPageView reloads the page.
     */
    val dataList: ArrayList<SoftReference<CALPage>> = ArrayList()
    /**
     * Grid position to scroll back to. updateLayout posts a scroll to it, and onCreateView selects
     * it directly for a CALAddRemovePageActivity host.
     */
    var restorePosition = 0
    var menuView: WDMenuViewBase? = null
    /**
     * Last value given to setBarsVisible. When it is false, onConfigurationChanged shows the bars
     * again in landscape.
     */
    private var barsVisible = true
    /**
     * Set by pageHandler and onPageIndexChanged, and mirrored into a CALArrangePageActivity host.
     * It goes back as the isOrderChanged extra when that activity is left through home.
     */
    var isOrderChanged = false
    /**
     * Every writer checks it for null first, so the first copy is kept through later inserts and
     * deletions.
     */
    var cachedPhotoBook: CALPhotoBook? = null
    /**
     * Comes from the host intent's mode extra. Modes 1 and 2 turn off long-press dragging and the
     * adapter's cache and forced loading. In mode 0, onConfigurationChanged skips its relayout in
     * landscape inside a design activity.
     */
    var mode = 0
    /**
     * Passed as the startindex extra when onPageMoved opens CALAddRemovePageActivity, and logged
     * by scrollToRestorePosition.
     */
    var startIndex = -1
    var scrollListener: AbsListView.OnScrollListener? = null

    // Handles the messages sent by the drag adapter
    val pageHandler: Handler = object : Handler() {
        override fun handleMessage(message: Message) {
            val what = message.what
            // what 2001 carries a CALPageView in obj. That view gets a new WDPhotoBookListener so
            // its taps reach this fragment; every other code goes through the when below.
            if (what != 2001) {
                when (what) {
                    // arg1 1 stops the grid's animation, hides the animation view and brings the
                    // single page view to the front. Any other arg1 shows the grid again and
                    // re-enables it.
                    1001 -> if (message.arg1 == 1) {
                        dragGridView!!.clearAnimation()
                        animationView!!.visibility = View.GONE
                        singlePageView!!.visibility = View.VISIBLE
                        singlePageView!!.bringToFront()
                    } else {
                        dragGridView!!.visibility = View.VISIBLE
                        dragGridView!!.isEnabled = true
                    }
                    // Only a CALArrangePageActivity host is told the order changed; with other
                    // hosts isOrderChanged stays as it was.
                    1002 -> if (activity != null && activity is CALArrangePageActivity) {
                        isOrderChanged = true
                        (activity as CALArrangePageActivity).orderChanged = isOrderChanged
                    }
                    1003 -> {
                        val position = message.arg1
                        // arg1 is a grid position. The book is copied before the first insert
                        // only.
                        if (cachedPhotoBook == null) {
                            cachedPhotoBook = CALPhotoBookManager.getInstance().currentBook!!.copyBook(true)
                        }
                        // The grid position maps to a book index through getPreviousIndex, so
                        // position 3 inserts at index 2 and the edge positions pass -1 to
                        // addPageAt.
                        val pageIndex = getPreviousIndex(position)
                        CALPhotoBookManager.getInstance().currentBook!!.addPageAt(pageIndex)
                        // dataList is rebuilt from the provider before the adapter redraws, so the
                        // new page gets its own cell.
                        refreshPageData()
                        onPageReady()
                    }
                    // Deletion requests from the adapter share onPageDeleted with the grid's drag
                    // listener.
                    1004 -> onPageDeleted(message.arg1)
                }
            } else {
                val pageView = message.obj as CALPageView?
                if (pageView != null) {
                    pageView.setPhotoBookListener(WDPhotoBookListener())
                }
            }
            // super.handleMessage runs for every code, 2001 included.
            super.handleMessage(message)
        }
    }
    val contextMenuItems = ArrayList<com.zalrolix.calendar.mode.CALConstants.MenuType>()
    var pendingRecreate = false

    companion object {
        // Leaves the full screen mode of the design activity and shows its bars again
        @JvmStatic
        fun resetDesignToolbar(fragment: CALArrangePageFragmentV2) {
            // Does nothing unless the host is a CALDesignBaseActivity in full screen mode. The tap
            // callbacks of WDPhotoBookListener call it first, so tapping a page brings the bars
            // back.
            if (fragment.activity != null && fragment.activity is CALDesignBaseActivity && (fragment.activity as CALDesignBaseActivity).isFullScreenMode()) {
                (fragment.activity as CALDesignBaseActivity).setFullScreenMode(false)
                (fragment.activity as CALDesignBaseActivity).showBars(true, null)
            }
        }
    }

    /**
     * Only asks the adapter to redraw; callers change dataList or the book first. Before
     * onCreateView creates the adapter it does nothing.
     */
    override fun onPageReady() {
        adapter?.notifyDataSetChanged()
    }

    /**
     * Applies the template to selectedPageView and to the single page view's page, and notifies
     * each page's book of the change. template must be non-null whenever either view exists, or
     * the !! throws.
     */
    override fun onLayoutChanged(template: CALLayoutTemplate?) {
        if (selectedPageView != null) {
            selectedPageView!!.applyLayoutTemplate(template!!)
            if (selectedPageView!!.getWDPage() != null) {
                selectedPageView!!.getWDPage()!!.notifyBookChanged()
            }
        }
        if (singlePageView != null && singlePageView!!.getPageView() != null) {
            singlePageView!!.getPageView().applyLayoutTemplate(template!!)
            if (singlePageView!!.getPageView().getWDPage() != null) {
                singlePageView!!.getPageView().getWDPage()!!.notifyBookChanged()
            }
        }
    }

    /**
     * Closes the drawer, logs the arrange icon click and shows the arrange-pages tip dialog. An
     * exception while building or showing it, including one from a null mContext, is only logged.
     */
    override fun onPageSelected() {
        closeDrawer()
        try {
            AmplitudeEventHelper.designCalendarArrangeIconClick()
            val arrangeTipDialog = AlertDialog.Builder(mContext!!)
            arrangeTipDialog.setTitle(R.string.cal_TXT_TITLE_ARRANGEPAGES)
            arrangeTipDialog.setMessage(R.string.CAL_TEXT_ARRANGEPAGES_TIPS_INPORTRAIT)
            arrangeTipDialog.setPositiveButton(R.string.cal_TXT_OK, DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })
            val tipDialog = arrangeTipDialog.create()
            tipDialog.show()
        } catch (e: Exception) {
            LoggerUtil.logException("exception:", e)
        }
    }

    /**
     * Closes the drawer and, while attached, opens the theme selection screen with this fragment
     * as the starter.
     */
    override fun onPageDeselected() {
        closeDrawer()
        if (activity != null) {
            AmplitudeEventHelper.designCalendarThemeIconClick()
            CALSelectThemeActivity.start(this)
        }
    }

    /**
     * Opens CALAddRemovePageActivity in mode 2 under request 1008. onActivityResult then clears
     * CALDesignBaseActivity.isAddRemovePageOpen and, on RESULT_OK, resaves the undo state.
     */
    override fun onPageMoved() {
        if (activity == null) {
            Log.e("CALArrangePageFragmentV2", "onClickDeletePage--->getActivity()==null!")
            return
        }
        closeDrawer()
        val addRemovePageIntent = Intent(activity, CALAddRemovePageActivity::class.java)
        addRemovePageIntent.putExtra("mode", 2)
        addRemovePageIntent.putExtra("startindex", startIndex)
        startActivityForResult(addRemovePageIntent, 1008)
    }

    /**
     * Only closes the drawer, and only when attached with a current book; otherwise it logs.
     */
    override fun onPageDeleted() {
        if (activity != null && CALPhotoBookManager.getInstance().currentBook != null) {
            closeDrawer()
            return
        }
        Log.e("CALArrangePageFragmentV2", "onClickMetadata--->getActivity()==null || CurrentPhotoBook==null!")
    }

    /**
     * Opens CALMyCalendarActivity with the book's start date; the !! throws if the book has none.
     */
    override fun onPageAdded() {
        val photoBook = CALPhotoBookManager.getInstance().currentBook
        if (activity == null) {
            Log.e("CALArrangePageFragmentV2", "onClickMyCalendar--->getActivity()==null!")
            return
        }
        if (photoBook == null) {
            Log.e("CALArrangePageFragmentV2", "onClickMyCalendar--->currentBook==null!")
            return
        }
        AmplitudeEventHelper.designCalendarOptionsIconClick()
        CALMyCalendarActivity.start(this, photoBook.startDate!!)
    }

    /**
     * Maps a grid position to a book page index. With 7 items, positions 1 to 5 give 0 to 4, while
     * positions 0, 6 and anything outside give -1, since those are the duplicated edge cells.
     */
    fun getPreviousIndex(index: Int): Int {
        var pageIndex = -1
        if (index > 0 && index < adapter!!.items.size - 1) {
            pageIndex = index - 1
        }
        return pageIndex
    }

    /**
     * Builds a preview view of the page at a grid position, sized pageWidth by pageHeight, with
     * gestures off and needsRefresh set. It returns null when mContext is null.
     */
    fun createPageView(position: Int): CALPageView? {
        var wdPage: CALPage? = null
        if (dataList.size > 0) {
            try {
                // The soft reference may have been cleared, and an out-of-range position throws
                // here. Both cases leave wdPage null for the fallback below.
                wdPage = dataList[position].get()
            } catch (e: Exception) {
                LoggerUtil.logException("exception:", e)
                wdPage = null
            }
        }
        if (mContext == null) {
            Log.e("CALArrangePageFragmentV2", "getPageViewByIndex--->m_context == null")
            return null
        }
        if (wdPage == null) {
            Log.e("CALArrangePageFragmentV2", "getPageViewByIndex--->page == null")
            CALPageViewProvider.instance()
            // Falls back to provider page position - 1, clamped to the provider's range, and
            // stores it back in dataList. Positions 0 and 1 both give page 0, and a position past
            // the end gives the last page.
            wdPage = CALPageViewProvider.getPageAt(maxOf(0, minOf(position - 1, CALPageViewProvider.getPageCount() - 1)))
            dataList[position] = SoftReference(wdPage)
        }
        val pageView = wdPage!!.createPreviewView(mContext,
                pageWidth, pageHeight, PageLoadingHandler())
        pageView.needsRefresh = true
        pageView.enableGestures(false)
        return pageView
    }

    /**
     * Starts CALChangeLayoutActivity from the host activity, so the result reaches the activity's
     * onActivityResult. Covers use request 1006 and content pages 1003. The view stays in
     * selectedPageView for that result, and the book's changeLayoutPending is set first.
     */
    fun gotoChangeLayout(view: CALPageView) {
        if (activity == null) {
            Log.e("CALArrangePageFragmentV2", "gotoChangeLayout: activity = null")
            return
        }
        selectedPageView = view
        val currentBook = CALPhotoBookManager.getInstance().currentBook
        if (currentBook != null) {
            currentBook.changeLayoutPending = true
        }
        val selectLayouIntent = Intent(activity, CALChangeLayoutActivity::class.java)
        if (view.m_gesture_imageView != null) {
            selectLayouIntent.putExtra("slot", view.m_gesture_imageView!!.photoSlot)
        }
        selectLayouIntent.putExtra("halfscreenmode", true)
        selectLayouIntent.putExtra("page_index", view.pageIndex)
        // Covers load their templates in CaptionOnly list mode, open in single mode and ask to
        // jump to the edit page after the choice. Content pages load just the page and open with
        // singlemode false.
        if (view.pageType == CALPage.PageType.CoverFront || view.pageType == CALPage.PageType.CoverRear) {
            val provider = CALPageViewSlotProvider.instance()
            val pageIndex = view.pageIndex
            val coverListMode: CALPageViewSlotProvider.eCoverTemplateListMode = CALPageViewSlotProvider.eCoverTemplateListMode.CaptionOnly
            provider.loadPageWithTemplates(view.getWDPage(), pageIndex, false, coverListMode)
            selectLayouIntent.putExtra("singlemode", true)
            selectLayouIntent.putExtra("jumptoeditpage", true)
            selectLayouIntent.putExtra("title", Localize.getString(R.string.cal_TXT_SELECT_LAYOUT))
            selectLayouIntent.putExtra("coverTemplateListMode", coverListMode)
            activity!!.startActivityForResult(selectLayouIntent, 1006)
        } else {
            CALPageViewSlotProvider.instance().loadPage(view.getWDPage(), view.pageIndex)
            selectLayouIntent.putExtra("singlemode", false)
            activity!!.startActivityForResult(selectLayouIntent, 1003)
        }
        activity?.overrideTransitionOpen(R.anim.slide_in_down, R.anim.slide_out_up)
    }

    /**
     * Stores index as restorePosition even when the grid is gone, so a later updateLayout can
     * still scroll there.
     */
    fun scrollToRestorePosition(index: Int) {
        Log.d("rotate_restore", "index = $index, mRestorePosition = $startIndex")
        restorePosition = index
        val gridView = dragGridView
        if (gridView != null) {
            CALUtils.smoothScrollToPositionFromTop(gridView, index, scrollListener)
        }
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        mContext = activity
    }

    /**
     * In any adapter mode other than 0, back finishes the host with RESULT_OK and is consumed. In
     * mode 0, returning false leaves it to the caller.
     */
    override fun onBackPressed(): Boolean {
        if (adapter!!.mode != 0) {
            requireActivity().setResult(Activity.RESULT_OK)
            requireActivity().finish()
            return true
        }
        return false
    }

    /**
     * needRelayout is set only when the orientation actually flips, and the adapter's
     * compactLayout follows landscape.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        val landscape: Boolean
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.d("CALArrangePageFragmentV2", "onConfigurationChanged--->Landscape!")
            landscape = true
        } else {
            Log.d("CALArrangePageFragmentV2", "onConfigurationChanged--->portrait!")
            landscape = false
        }
        if (landscape != isLandscape) {
            needRelayout = true
        }
        isLandscape = landscape
        if (adapter != null) {
            adapter!!.compactLayout = landscape
        }
        // In mode 0 inside a design activity, landscape only shows hidden bars and returns. It
        // skips the column change, relayout and data rebuild below.
        if (mode == 0 && activity is CALDesignBaseActivity && isLandscape) {
            Log.d("CALArrangePageFragmentV2", "onConfigurationChanged--->Landscape! return-----------------------")
            if (!barsVisible) {
                setBarsVisible(true)
            }
            super.onConfigurationChanged(newConfig)
            return
        }
        // Landscape uses 4 columns and portrait 2, the same split refreshPageData uses for the
        // thumbnail size.
        if (isLandscape) {
            dragGridView!!.setNumColumns(4)
            if (!barsVisible) {
                setBarsVisible(true)
            }
        } else {
            dragGridView!!.setNumColumns(2)
        }
        // The order is layout, dataList rebuild, adapter redraw, then a page index notice through
        // a new preview view.
        updateLayout()
        refreshPageData()
        onPageReady()
        notifyPhotoBookUpdated()
        super.onConfigurationChanged(newConfig)
    }

    /**
     * Only group 1 is handled: item 9 shows and item 10 hides the logo on selectedPageView, which
     * must be set by then. Anything else returns false for normal processing.
     */
    override fun onContextItemSelected(item: MenuItem): Boolean {
        if (item.groupId == 1) {
            if (9 == item.itemId) {
                Log.d("CALArrangePageFragmentV2", "onContextItemSelected--->MENU_REAR_LOGO_SHOW")
                selectedPageView!!.setLogoVisible(true)
                return true
            } else if (10 == item.itemId) {
                Log.d("CALArrangePageFragmentV2", "onContextItemSelected--->MENU_REAR_LOGO_HIDE")
                selectedPageView!!.setLogoVisible(false)
                return true
            }
        }
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        startOnCreateTrace()
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // Both view models are scoped to the host activity, so fragments of the same activity
        // share their state.
        editStatusViewModel = ViewModelProvider(requireActivity()).get(
                CALEditStatusViewModel::class.java)
        customEventViewModel = ViewModelProvider(requireActivity()).get(
                CustomEventViewModel::class.java)
        stopOnCreateTrace()
    }

    /**
     * Entries come from contextMenuItems through CALContextMenuHelper.
     */
    override fun onCreateContextMenu(menu: ContextMenu, v: View, menuInfo: ContextMenu.ContextMenuInfo?) {
        CALContextMenuHelper.instance()
        CALContextMenuHelper.populateMenu(menu, contextMenuItems, true)
        super.onCreateContextMenu(menu, v, menuInfo)
    }

    /**
     * Several cases return before super, and the menu then holds only the live chat entry added
     * after the clear.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        if (!isAdded) {
            Log.e("CALArrangePageFragmentV2", "onCreateOptionsMenu: not attached to activity")
            return
        }
        menu.clear()
        LiveChatManager.addLiveChatToOptionMenu(menu)

        // Outside add mode, a CALArrangePageActivity host gets only live chat, and any other host
        // falls through to super with no extra item.
        if (!adapter!!.isAddMode()) {
            if (activity != null && activity is CALArrangePageActivity) {
                return
            }
        } else {
            if (activity != null && activity is CALArrangePageActivity) {
                return
            }
            // Full screen mode in a design activity also suppresses the action item.
            if (designActivity != null && designActivity!!.isFullScreenMode()) {
                return
            }
            val photoBook = CALPhotoBookManager.getInstance().currentBook
            // Self-service books get a submit item. Every other book gets one item whose id is
            // always cal_TXT_CHECKOUT whatever its title, and onOptionsItemSelected saves and
            // submits on that id.
            if (photoBook != null && photoBook.isSelfService) {
                menu.add(0, R.string.cal_SS_SELF_SERVICE_SUBMIT, 0,
                        resources.getString(R.string.cal_SS_SELF_SERVICE_SUBMIT)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            } else {
                val currentBook = CALPhotoBookManager.getInstance().currentBook
                val cartBook = CALPhotoBookManager.getInstance().getFirstCartBook()
                val itemTitle: String
                // Title order: from a real cart it is save. With unsaved edits outside the
                // CalendarApp, it is save unless the current book is the first cart book by
                // identity, where SA apps show add-to-cart and others checkout. Otherwise SA apps
                // show next and others checkout.
                if (m_fromRealCart) {
                    itemTitle = resources.getString(R.string.cal_strSave)
                } else if (editStatusViewModel!!.modified && AppInfo.getAppName() != APP_NAME.CalendarApp) {
                    itemTitle = if (currentBook !== cartBook) {
                        resources.getString(R.string.cal_strSave)
                    } else {
                        if (AppInfo.isSAApp()) {
                            resources.getString(R.string.cal_ADD_TO_CART_SAVED_ITEM)
                        } else {
                            resources.getString(R.string.cal_TXT_CHECKOUT)
                        }
                    }
                } else {
                    if (AppInfo.isSAApp()) {
                        itemTitle = resources.getString(R.string.cal_navigate_next)
                    } else {
                        itemTitle = resources.getString(R.string.cal_TXT_CHECKOUT)
                    }
                }
                val done = menu.add(Menu.NONE, R.string.cal_TXT_CHECKOUT, Menu.NONE, itemTitle)
                done.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            }
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * Steps run in a fixed order: mContext first, then dataList through refreshPageData, then an
     * adapter wired to dataList and pageHandler, then the grid listeners and host toolbar. Last
     * comes a book data refetch when the week start or migration state calls for it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        startOnCreateViewTrace(savedInstanceState)
        mContext = activity
        val rootView = inflater.inflate(R.layout.cal_wd_arrangepage_v2,
                container, false) as CALDeskRootView
        this.rootView = rootView
        rootView.setSizeChangedObserver(RootViewSizeChangedObserver())
        // Long presses on the root view open the context menu built in onCreateContextMenu;
        // onDestroy unregisters it.
        registerForContextMenu(rootView)
        isOrderChanged = false
        dragGridView = rootView.findViewById<View>(R.id.dragGridViewNew) as CALDragGridViewNewV2
        dragGridView!!.visibility = View.VISIBLE
        dragGridView!!.setSizeChangedObserver(GridViewSizeChangedObserver())
        dragGridView!!.setGridViewListener(object : CALDragGridViewNewV2.IWDGridViewListener {})
        singlePageView = rootView.findViewById<View>(R.id.singlepageview) as CALSinglePageView
        singlePageView!!.visibility = View.GONE
        singlePageView!!.setFragment(this)
        animationView = rootView.findViewById<View>(R.id.animationview) as ImageView
        animationView!!.visibility = View.GONE
        // This first refreshPageData runs with isInitialLoad true, so a retained dataList is
        // compared with the book before it is rebuilt.
        isInitialLoad = true
        refreshPageData()
        isInitialLoad = false

        // mode comes from the host activity's intent and defaults to 0.
        mode = requireActivity().intent.getIntExtra("mode", 0)
        requireActivity().intent.getBooleanExtra("INTENT_PARAM_IS_UPDATE_REAL_CART_DATA", false)
        m_fromRealCart = requireActivity().intent.getBooleanExtra("from_real_cart", false)
        val context: Context = mContext!!
        // The adapter is set up field by field. items starts as an empty list and is then replaced
        // by dataList, and fragment is set to null and later to this.
        val dragAdapter = CALDragAdapterV2()
        dragAdapter.mode = 0
        dragAdapter.compactLayout = false
        // A plain LruCache of 30 entries. applyBookData evicts from it by each page's toString,
        // and several methods empty it.
        dragAdapter.pageViewCache = LruCache<Any, Any>(30)
        val cache = dragAdapter.pageViewCache
        dragAdapter.items = ArrayList<Any>()
        dragAdapter.fragment = null
        dragAdapter.useCache = true
        dragAdapter.forceLoad = true
        dragAdapter.loadedPages = HashMap<Any, Any>()
        dragAdapter.cellWidth = 0f
        dragAdapter.sideGap = 0
        DeviceUtil.dp2px(3.0f)
        dragAdapter.firstLoadedIndex = -1
        dragAdapter.lastLoadedIndex = -1
        dragAdapter.context = context
        dragAdapter.items = dataList
        dragAdapter.handler = pageHandler
        dragAdapter.inflater = LayoutInflater.from(context)
        dragAdapter.fragment = this
        // Only 3x4 tablets get a 37 dp side gap; others keep 0.
        if (DeviceUtil.checkDeviceType(AppInfo.getApplication()) == DeviceUtil.DeviceType.PAD_3x4) {
            dragAdapter.sideGap = DeviceUtil.dipToPixels(AppInfo.getApplication(), 37.0f)
            DeviceUtil.dp2px(5.0f)
        }
        val dm = DisplayMetrics()
        (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getMetrics(dm)
        CALPhotoBookManager.getInstance()
        // cellWidth is still 0 here. updateLayout later passes the column width to setCellWidth.
        dragAdapter.computeSizes()
        // mode was set to 0 above, so this block sets both flags true. The same choice is made
        // again below once the intent's mode is applied.
        val initialMode = dragAdapter.mode
        if (initialMode == 1 || initialMode == 2) {
            dragAdapter.useCache = false
            dragAdapter.forceLoad = false
        } else if (initialMode == 3) {
            dragAdapter.useCache = true
            dragAdapter.forceLoad = true
        } else {
            dragAdapter.useCache = true
            dragAdapter.forceLoad = true
        }
        adapter = dragAdapter
        dragAdapter.mode = mode
        // trimToSize(-1) evicts every cached page view.
        cache.trimToSize(-1)
        val adapterMode = dragAdapter.mode
        // Modes 1 and 2 load pages without the view cache and without forced loading; mode 3 and
        // all others use both.
        if (adapterMode == 1 || adapterMode == 2) {
            dragAdapter.useCache = false
            dragAdapter.forceLoad = false
        } else if (adapterMode == 3) {
            dragAdapter.useCache = true
            dragAdapter.forceLoad = true
        } else {
            dragAdapter.useCache = true
            dragAdapter.forceLoad = true
        }

        adapter!!.compactLayout = false
        dragGridView!!.setAdapter(adapter)
        // Modes 1 and 2 also turn off long-press dragging in the grid.
        if (mode == 1 || mode == 2) {
            dragGridView!!.longPressEnabled = false
        }
        dragGridView!!.setOnItemClickListener { _, _, _, _ -> }
        // Drag start and end are ignored. A delete request from the grid goes to onPageDeleted
        // with the grid position.
        dragGridView!!.setDragListener(object : CALDragGridViewNewV2.IWDDragListener {
            override fun onDragStart() {}
            override fun onDragEnd() {}
            override fun onDeleteRequested(index: Int) = onPageDeleted(index)
        })
        // The listener does nothing itself; it is only handed to
        // CALUtils.smoothScrollToPositionFromTop.
        scrollListener = object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {}
            override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {}
        }
        // Outside add mode, a CALAddRemovePageActivity host with an action bar gets a back-arrow
        // home button, and its welcome drawer layout is hidden.
        if (!adapter!!.isAddMode() && activity is CALAddRemovePageActivity) {
            val actionbar = (activity as CALAddRemovePageActivity).getSupportActionBar()
            if (actionbar != null) {
                val welcome_drawer_layout = requireActivity().findViewById<View>(R.id.welcome_drawer_layout) as RelativeLayout
                actionbar.setDisplayHomeAsUpEnabled(true)
                actionbar.setDisplayOptions(0, ActionBar.DISPLAY_SHOW_HOME)
                (requireActivity() as BaseActivity).setHomeAsUp(
                        R.drawable.cal_wd_ic_title_back_b, true)
                welcome_drawer_layout.visibility = View.GONE
            }
        }
        if (activity is CALDesignBaseActivity) {
            (activity as CALDesignBaseActivity).setupToolbar()
        }

        // Only CALAddRemovePageActivity jumps straight to restorePosition here; other hosts scroll
        // to it from updateLayout.
        if (activity != null && activity is CALAddRemovePageActivity) {
            dragGridView!!.setSelection(restorePosition)
        }
        val currentBook = CALPhotoBookManager.getInstance().currentBook
        if (currentBook != null) {
            // Designer calendars can't be reordered by dragging.
            dragGridView!!.setIsDragable(!currentBook.isDesignerCalendar)
        }
        // Refetches book data when a migrating book has no spiData yet, or when the book's Sunday
        // start flag differs from the app preference. The tracking event records both flags before
        // the book's flag is overwritten with the preference.
        if (currentBook != null && currentBook.needsMigration && currentBook.spiData == null
                || currentBook != null && currentBook.sundayStart != StartOfWeekManager.isSundayStart()) {
            try {
                val paramMap = HashMap<String, Any?>()
                paramMap["flag_book"] = currentBook!!.sundayStart
                paramMap["flag_preference"] = StartOfWeekManager.isSundayStart()
                TrackRepository.getInstance()
                TrackRepository.trackClientEventWithParams("fix_sundaystart_flag", paramMap, null)
            } catch (e: Exception) {
                LoggerUtil.logException("exception:", e)
            }
            currentBook!!.sundayStart = StartOfWeekManager.isSundayStart()
            // -1 opens no page once the data arrives, because applyBookData only opens indices of
            // 0 or more.
            requestCalendarData(currentBook, -1)
        }
        stopOnCreateViewTrace()
        return rootView
    }

    /**
     * Undoes the registerForContextMenu call from onCreateView.
     */
    override fun onDestroy() {
        if (rootView != null) {
            unregisterForContextMenu(rootView!!)
        }
        super.onDestroy()
    }

    /**
     * With mContext cleared, refreshPageData does nothing and createPageView returns null.
     */
    override fun onDetach() {
        super.onDetach()
        mContext = null
    }

    /**
     * Returns true only when it finishes the host itself. The design-activity paths return false
     * after navigating or submitting.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            if (activity != null
                    && activity is CALDesignBaseActivity
            ) {
                // In a design activity, home navigates back only when the edit page isn't showing;
                // with it visible, the method falls through to false.
                if (!(activity as CALDesignBaseActivity).isEditPageVisible()) {
                    (activity as CALDesignBaseActivity).onNavigateBack()
                    return false
                }
            } else if (activity != null
                    && activity is CALArrangePageActivity
            ) {
                // The arrange activity reports isOrderChanged back to its caller with RESULT_OK.
                val backIntent = Intent()
                backIntent.putExtra("isOrderChanged", isOrderChanged)
                requireActivity().setResult(Activity.RESULT_OK, backIntent)
                requireActivity().finish()
                return true
            } else if (activity != null
                    && activity is CALAddRemovePageActivity
            ) {
                requireActivity().setResult(Activity.RESULT_OK)
                requireActivity().finish()
                return true
            }
        } else if (item.itemId == R.string.cal_TXT_CHECKOUT) {
            // The checkout item saves the book, then calls submitOrder on the host cast to
            // CALDesignPhotoBookActivityV2.
            if (activity != null && activity is CALDesignBaseActivity) {
                try {
                    val currentBook = CALPhotoBookManager.getInstance().currentBook
                    if (currentBook != null) {
                        // submitOrder runs even when saving throws, because the exception is
                        // only logged.
                        currentBook.saveBook()
                    }
                } catch (e: Exception) {
                    LoggerUtil.logException("exception:", e)
                }
                (activity as com.zalrolix.calendar.workflow.pages.designphotobookv2.CALDesignPhotoBookActivityV2).submitOrder()
                return false
            }
        } else if (item.itemId == R.string.cal_SS_SELF_SERVICE_SUBMIT) {
            // Self-service submit calls submitOrder without saving first.
            if (activity != null && activity is CALDesignBaseActivity) {
                (activity as com.zalrolix.calendar.workflow.pages.designphotobookv2.CALDesignPhotoBookActivityV2).submitOrder()
                return false
            }
        } else if (item.itemId == R.string.cal_orderconfirm_done) {
            // The done item finishes the host with RESULT_OK unless a design activity is showing
            // its edit page, where it does nothing.
            if (activity != null && activity is CALDesignBaseActivity
                    && (activity as CALDesignBaseActivity).isEditPageVisible()) {
            } else {
                requireActivity().setResult(Activity.RESULT_OK)
                requireActivity().finish()
                return true
            }
        } else {
            val id = item.itemId
            // Item 10001 in a design activity stores CALEditPageFragment as the live chat track
            // parameter when the edit page is visible, then passes the item to super.
            if (id == 10001) {
                if (activity != null && activity is CALDesignBaseActivity) {
                    if ((activity as CALDesignBaseActivity).isEditPageVisible()) {
                        val staticsTrack = "CALEditPageFragment"
                        CALPersistData.instance().putString("livechat_track_param",
                                staticsTrack)
                    }
                    super.onOptionsItemSelected(item)
                }
            }
        }
        return false
    }

    override fun onResume() {
        startOnResumeTrace()
        super.onResume()
        invalidateOptionMenu()
        stopOnResumeTrace()
    }

    override fun onStart() {
        startOnStartTrace()
        super.onStart()
        stopOnStartTrace()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        startOnViewCreatedTrace(savedInstanceState)
        super.onViewCreated(view, savedInstanceState)
        initObserver()
        stopOnViewCreatedTrace()
    }

    /**
     * Handles a delete request for a grid position. Positions 1 and items.size - 2 reset the front
     * and rear covers instead of removing them. Any other position removes a content page,
     * following pairing rules for designer and precurated calendars, with 20 displayed pages as
     * the floor checked here.
     */
    fun onPageDeleted(index: Int) {
        // Cover positions skip straight to the cover reset at the end of the method.
        if (index != 1 && index != adapter!!.items.size - 2) {
            // At 20 or fewer displayed pages, an empty content page is kept and a warning shown
            // instead. A page with photos goes on below.
            if (CALPhotoBookManager.getInstance().currentBook!!.pageCountForDisplay() <= 20 && getPreviousIndex(index) != -1) {
                val pageView = createPageView(index)
                if (pageView != null && !pageView.page!!.hasPhotos()) {
                    val dialog: AlertDialog = AlertDialog.Builder(requireActivity()).create()
                    dialog.setMessage(Localize.getString(R.string.cal_TXT_DELETEPAGE_WARNING))
                    dialog.setButton(AlertDialog.BUTTON_POSITIVE, Localize.getString(R.string.cal_TXT_OK),
                            DialogInterface.OnClickListener { warningDialog, _ -> warningDialog.dismiss() })
                    dialog.show()
                    return
                }
            }
            // The host is marked changed and the book copied before any page list change.
            markPageChanged()
            if (cachedPhotoBook == null) {
                cachedPhotoBook = CALPhotoBookManager.getInstance().currentBook!!.copyBook(true)
            }
            val done: Boolean
            // done means exactly 20 displayed pages. The plain path below then drops only the cell
            // and rebuilds, instead of rebalancing dataList.
            if (CALPhotoBookManager.getInstance().currentBook!!.pageCountForDisplay() == 20) {
                Log.e("CALArrangePageFragmentV2", "onPageDeleted--->count is minimum!")
                done = true
            } else {
                done = false
            }
            val srcIndex = getPreviousIndex(index)
            // Designer and precurated calendars edit the book's page list directly, keeping paired
            // spreads together, save it and rebuild dataList from the book. With srcIndex -1, only
            // the rebuild runs.
            if (CALPhotoBookManager.getInstance().currentBook!!.let { it.isDesignerCalendar || it.isPrecuratedCalendar }) {
                if (srcIndex >= 0) {
                    val photoBook = CALPhotoBookManager.getInstance().currentBook!!
                    val wdPage = photoBook.pageAt(srcIndex)!!
                    val pages = photoBook.pages
                    // A paired page goes with its partner: an odd index pairs with the next page
                    // and an even one with the previous, so 3 pairs with 4 and 4 with 3.
                    if (CALDesignerBookHelper.isPagePaired(wdPage, pages)) {
                        // Handle removing paired case spreads
                        var pairIndex = -1
                        if (srcIndex >= 0) {
                            if (srcIndex % 2 == 1) {
                                pairIndex = srcIndex + 1
                            } else {
                                pairIndex = srcIndex - 1
                            }
                        }
                        val pairWdPage = photoBook.pageAt(pairIndex)!!
                        photoBook.removePage(wdPage)
                        photoBook.removePage(pairWdPage)
                        CALDesignerBookHelper.addPagesToMinimum(photoBook)
                    } else {
                        // Handle removing a page from a chunk of unpaired spreads
                        val pageIndexRange = CALDesignerBookHelper.getPagePair(srcIndex)
                        // pageIndexRange.second is the last index of srcIndex's pair range; only
                        // paired pages after it decide how the chunk is closed up.
                        val maxPageIndex = pageIndexRange.second
                        val pairedPagesAfterRange = pages.filterIndexed { pageIndex, page ->
                            pageIndex > maxPageIndex && CALDesignerBookHelper.isPagePaired(page, pages)
                        }

                        if (pairedPagesAfterRange.isNotEmpty()) {
                            // The chunk end is the last page in the whole book for which
                            // isPageType() holds.
                            val chunkEndPage = pages.last { it.isPageType() }
                            val chunkEndPageIndex = photoBook.pageIndexOf(chunkEndPage)
                            // With an unpaired chunk end, the deleted page is moved to the last
                            // unpaired index from srcIndex through the chunk end by swapping
                            // neighbours in the collected list, then removed by identity. With
                            // unpaired indices 5, 6 and 8, swaps 5-6 and 6-8 carry it to 8, and
                            // the pages from 6 and 8 move to 5 and 6.
                            if (!CALDesignerBookHelper.isPagePaired(chunkEndPage, pages)) {
                                val pageIndices = ArrayList<Int>()
                                if (srcIndex <= chunkEndPageIndex) {
                                    for (pi in srcIndex..chunkEndPageIndex) {
                                        val adapterPageIndex = photoBook.pageAt(pi)
                                        if (!CALDesignerBookHelper.isPagePaired(adapterPageIndex, pages)) {
                                            pageIndices.add(pi)
                                        }
                                    }
                                }
                                pageIndices
                                        .zipWithNext()
                                        .map { Collections.swap(pages, it.first, it.second) }

                                photoBook.removePage(wdPage)
                            } else {
                                // With a paired chunk end, the page and its neighbour by the
                                // odd/even rule are removed. The neighbour goes only if
                                // isPageType() holds for it.
                                var pairIndex = -1
                                if (srcIndex >= 0) {
                                    if (srcIndex % 2 == 1) {
                                        pairIndex = srcIndex + 1
                                    } else {
                                        pairIndex = srcIndex - 1
                                    }
                                }
                                val pairWdPage = photoBook.pageAt(pairIndex)!!
                                photoBook.removePage(wdPage)
                                if (pairWdPage != null && pairWdPage.isPageType()) {
                                    photoBook.removePage(pairWdPage)
                                }
                            }
                            CALDesignerBookHelper.addPagesToMinimum(photoBook)
                        } else {
                            // No paired spreads after the range: only this page is removed
                            photoBook.removePage(wdPage)
                            CALDesignerBookHelper.addPagesToMinimum(photoBook)
                        }
                    }
                    // Each designer-calendar deletion with a valid srcIndex saves the book here.
                    photoBook.saveBook()
                }
                refreshPageData()
                onPageReady()
                notifyPhotoBookUpdated()
                return
            }
            // The plain path needs a real content position; edge positions stop here.
            if (srcIndex != -1) {
                val pageView = createPageView(index)
                if (pageView != null) {
                    // The preview view loses this fragment's listener before clearPhotoBookState
                    // runs on it.
                    pageView.photoBookListener = null
                    pageView.clearPhotoBookState()
                    // At exactly 20 pages, the cell is dropped, the book's pages are refreshed and
                    // dataList is rebuilt before saving.
                    if (done) {
                        dataList.removeAt(index)
                        CALPhotoBookManager.getInstance().currentBook!!.refreshPages()
                        refreshPageData()
                        CALPhotoBookManager.getInstance().currentBook!!.saveBook()
                        onPageReady()
                        notifyPhotoBookUpdated()
                        return
                    }
                    // An even display count drops the cell at size - 4 before the deleted cell.
                    // Removing the later index first keeps index valid when it lies before size -
                    // 4; with 26 entries and index 5, entry 22 goes, then entry 5.
                    if (CALPhotoBookManager.getInstance().currentBook!!.pageCountForDisplay() % 2 == 0) {
                        dataList.removeAt(dataList.size - 4)
                        dataList.removeAt(index)
                    } else {
                        // An odd count drops the cell, then inserts the page of a new preview view
                        // for display index count - 3 at size - 3 of the shortened list.
                        dataList.removeAt(index)
                        CALPageViewProvider.instance()
                        val count = CALPhotoBookManager.getInstance().currentBook!!.pageCountForDisplay()
                        val endPageView = CALPageViewProvider.createPageView(mContext,
                                count - 3, pageWidth, pageHeight)!!
                        endPageView.needsRefresh = true
                        endPageView.enableGestures(false)
                        dataList.add(dataList.size - 3, SoftReference(
                                endPageView.getWDPage()))
                    }
                    CALPhotoBookManager.getInstance().currentBook!!.saveBook()
                    onPageReady()
                    notifyPhotoBookUpdated()
                }
            }
            return
        }
        val wdPage: CALPage
        // Cover reset: position 1 is the front cover, and the other cover position is the rear
        // cover.
        if (index == 1) {
            wdPage = CALPhotoBookManager.getInstance().currentBook!!.frontCover()
        } else {
            wdPage = CALPhotoBookManager.getInstance().currentBook!!.rearCover()
        }

        // Cache this photobook for an undo operation
        if (wdPage.hasPhotos() || wdPage.hasCaptions()) {
            markPageChanged()
            if (cachedPhotoBook == null) {
                cachedPhotoBook = CALPhotoBookManager.getInstance().currentBook!!.copyBook(true)
            }
        }
        // Captions and photos are cleared and the book type's default page template is applied.
        // The rear cover then uses ModeDefault and the front cover ModeEnlarge.
        wdPage.clearCaptions()
        wdPage.clearPhotoList()
        val layoutMode: CALPage.LayoutMode = if (wdPage.pageType == CALPage.PageType.CoverRear) {
            CALPage.LayoutMode.ModeDefault
        } else {
            CALPage.LayoutMode.ModeEnlarge
        }
        // The old template is read before the default is applied, so the rear-cover check further
        // down still sees the cover's previous template.
        val wdLayoutTemplate = wdPage.getTemplate()
        wdPage.applyTemplate(CALLayoutTemplateManager.getInstance()
                .getDefaultPageTemplate(CALPhotoBookManager.getInstance().currentBook!!.bookType!!))
        wdPage.setLayoutMode(layoutMode)
        val currentBook = CALPhotoBookManager.getInstance().currentBook
        // Designer and precurated calendars reload the cover's own template and skip the
        // background and rear-cover handling.
        if (currentBook!!.isDesignerCalendar || currentBook.isPrecuratedCalendar) {
            wdPage.reloadTemplate()
        } else {
            // If the front cover carried its own background, the book background is reset and
            // coverColorManuallySet records that it happened.
            if (wdPage.isFrontCover()) {
                val wdBackground = wdPage.background
                val wdBookBackground = currentBook.background
                if (wdBackground != null && wdBackground != wdBookBackground) {
                    currentBook.setBackgroundAndRefresh(CALBackgroundColor(
                            ColorUtil.hexStringForColor(-1)))
                    currentBook.coverColorManuallySet = true
                } else {
                    currentBook.coverColorManuallySet = false
                }
            }
            // If the front cover's previous template had a rear cover, the rear cover's template
            // is reloaded too.
            if (wdPage.isFrontCover() && wdLayoutTemplate != null && wdLayoutTemplate.hasRearCover()) {
                val lastPage = currentBook!!.rearCover()
                lastPage.reloadTemplate()
            }
        }
        // The book change notice, adapter redraw and page index notice run for both cover kinds.
        wdPage.notifyBookChanged()
        onPageReady()
        notifyPhotoBookUpdated()
    }

    /**
     * Runs only with a design activity and a current book. It marks unsaved edits, broadcasts the
     * edit and applies the background to the book and its pages. It then stores the background and
     * hands it to the host's setBackgroundForFragments.
     */
    override fun onColorSelected(background: CALBackgroundBase?) {
        val wdPhotoBook = CALPhotoBookManager.getInstance().currentBook
        val m_activity: CALDesignBaseActivity? = designActivity
        if (m_activity != null && wdPhotoBook != null) {
            m_activity.setHasUnsavedEdits(true)
            CALPhotoBookManager.getInstance().broadcastBookEdited()
            CALPhotoBookManager.getInstance().currentBook!!.setBackgroundAndRefresh(background)
            CALPhotoBookManager.getInstance().currentBook!!.syncPageBackgrounds()
            backgroundBase = background
            AmplitudePlanEventHelper.designCalendarBackgroundColorClicked(background!!.name)
            if (activity is CALDesignBaseActivity) {
                (activity as CALDesignBaseActivity).setBackgroundForFragments(backgroundBase)
            }
            onPageReady()
        }
    }

    /**
     * Merges two grid cells: it rebalances dataList like the plain delete path and saves. For a
     * cover merge, it then opens CALSelectCoverActivity under request 1006 to pick the cover
     * layout.
     */
    fun onPageMerged(firstIndex: Int, secondIndex: Int, type: CALPage.PageType) {
        // The host is marked changed even when there is no current book and the method returns.
        markPageChanged()
        val photoBook = CALPhotoBookManager.getInstance().currentBook
        if (photoBook == null) {
            Log.e("CALArrangePageFragmentV2", "mergeItems--->photoBook==null!")
            return
        }
        val done: Boolean
        // Here done means fewer than 20 displayed pages, unlike the exactly-20 test in
        // onPageDeleted. dataList is then rebuilt from the book.
        if (CALPhotoBookManager.getInstance().currentBook!!.pageCountForDisplay() < 20) {
            Log.e("CALArrangePageFragmentV2", "onPageMerged--->count is less than minimum!")
            done = true
        } else {
            done = false
        }
        if (done) {
            CALPhotoBookManager.getInstance().currentBook!!.refreshPages()
            refreshPageData()
            CALPhotoBookManager.getInstance().currentBook!!.saveBook()
            onPageReady()
            notifyPhotoBookUpdated()
        } else {
            // Above the floor, the even/odd rebalancing matches onPageDeleted. Even counts drop
            // size - 4 before firstIndex; odd counts drop firstIndex and insert a new page at size
            // - 3.
            if (CALPhotoBookManager.getInstance().currentBook!!.pageCountForDisplay() % 2 == 0) {
                dataList.removeAt(dataList.size - 4)
                dataList.removeAt(firstIndex)
            } else {
                dataList.removeAt(firstIndex)
                CALPageViewProvider.instance()
                val count = CALPhotoBookManager.getInstance().currentBook!!.pageCountForDisplay()
                val endPageView = CALPageViewProvider.createPageView(mContext, count - 3, pageWidth, pageHeight)!!
                endPageView.needsRefresh = true
                endPageView.enableGestures(false)
                dataList.add(dataList.size - 3, SoftReference(endPageView.getWDPage()))
            }
            CALPhotoBookManager.getInstance().currentBook!!.saveBook()
            onPageReady()
            notifyPhotoBookUpdated()
        }
        // A front cover merge selects the view at secondIndex + 1. A rear cover merge uses
        // secondIndex + 1 after a rebuild and secondIndex otherwise.
        if (type == CALPage.PageType.CoverFront || type == CALPage.PageType.CoverRear) {
            val wdPage: CALPage
            if (type == CALPage.PageType.CoverFront) {
                selectedPageView = createPageView(secondIndex + 1)
                wdPage = photoBook.frontCover()
            } else {
                if (done) {
                    selectedPageView = createPageView(secondIndex + 1)
                } else {
                    selectedPageView = createPageView(secondIndex)
                }
                wdPage = photoBook.rearCover()
            }
            // The cover screen gets the cover's book index and layout mode label, and flags to
            // jump to editing, run in cover merge mode and restore a backup.
            val selectLayoutIntent = Intent(activity, CALSelectCoverActivity::class.java)
            selectLayoutIntent.addCategory(Intent.CATEGORY_DEFAULT)
            selectLayoutIntent.putExtra("page_index", photoBook.pageIndexOf(wdPage))
            selectLayoutIntent.putExtra("layoutmode", wdPage.layoutMode.label)
            selectLayoutIntent.putExtra("jumptoeditpage", true)
            selectLayoutIntent.putExtra("iscovermergemode", true)
            selectLayoutIntent.putExtra("NEED_RESTORE_BACKUP", true)
            // Started from the host activity, so the result reaches the activity's
            // onActivityResult.
            activity!!.startActivityForResult(selectLayoutIntent, 1006)
            activity?.overrideTransitionOpen(R.anim.slide_in_down, R.anim.no_animation)
        }
    }

    /**
     * Applies fetched calendar data. With a data object, it stores spiData and holiday_slot,
     * forces the covers to redraw and saves in the background. In every case it pushes an undo
     * state and opens the edit page at currentPage when that is 0 or more.
     */
    fun applyBookData(wdPhotoBook: CALPhotoBook, currentPage: Int, bookDataJSONObject: JSONObject?) {
        if (bookDataJSONObject != null) {
            val bookData = bookDataJSONObject.optJSONObject("data")
            if (bookData != null) {
                wdPhotoBook.spiData = bookData
                wdPhotoBook.holidaySlot = bookDataJSONObject.optJSONObject("holiday_slot")
                val dragAdapter = adapter!!
                val firstPage = CALPhotoBookManager.getInstance().currentBook!!.frontCover()
                val lastPage = CALPhotoBookManager.getInstance().currentBook!!.rearCover()
                val cache = dragAdapter.pageViewCache
                if (cache != null) {
                    // Cached cover views are evicted by their pages' toString keys, so the covers
                    // are drawn again with the new data.
                    cache.remove(firstPage.toString())
                    cache.remove(lastPage.toString())
                }
                // The adapter's loaded callback sets pagesLoaded. The check 5 seconds later
                // redraws once more only if that never happened.
                val pagesLoaded = AtomicBoolean(false)
                val firstVisiblePosition = dragGridView!!.firstVisiblePosition
                val lastVisiblePosition = dragGridView!!.lastVisiblePosition
                val onPagesLoaded = Runnable { pagesLoaded.set(true) }
                dragAdapter.loadedPages.clear()
                dragAdapter.onPagesLoadedListener = onPagesLoaded
                // the pages' cells among them: the tip's (the first) and the trash bin's (the last) hold no page to load
                dragAdapter.firstLoadedIndex = maxOf(firstVisiblePosition, 1)
                // With visible cells 0 to 7 and a count of 24, pages 1 to 7 are reloaded; with
                // cells 18 to 23, pages 18 to 22.
                dragAdapter.lastLoadedIndex = minOf(lastVisiblePosition, dragAdapter.count - 2)
                onPageReady()
                AppInfo.getApplication().postInMainQueryDelay(Runnable {
                    if (!pagesLoaded.get()) {
                        onPageReady()
                    }
                }, 5000L)
                // saveBookAsync runs right after the redraw is requested, not after the pages
                // finish loading.
                wdPhotoBook.saveBookAsync()
            }
        }
        CALUndoRedoManager.pushUndoState(wdPhotoBook.currentPageIndex)
        if (currentPage >= 0) {
            openEditPageAt(currentPage)
        }
    }

    /**
     * Scrolls to the book index of the first affected page, empties the page view cache and
     * redraws. Null or empty lists are ignored.
     */
    override fun onPagesChanged(affectedPages: ArrayList<CALPage>?) {
        if (affectedPages != null && affectedPages.size > 0) {
            val pageIdx = CALPhotoBookManager.getInstance().currentBook!!.pageIndexOf(affectedPages[0])
            if (dragGridView != null) {
                dragGridView!!.smoothScrollToPosition(pageIdx)
            }
            val cache = adapter!!.pageViewCache
            if (cache != null) {
                cache.trimToSize(-1)
            }
            onPageReady()
        }
    }

    /**
     * Only a CALAddRemovePageActivity host tracks unsaved changes; other hosts are left alone.
     */
    fun markPageChanged() {
        if (activity != null && activity is CALAddRemovePageActivity) {
            (activity as CALAddRemovePageActivity).hasUnsavedChanges = true
        }
    }

    /**
     * Scrolls so mPos sits near the middle of the visible cells. pos is half the visible count,
     * doubled in landscape. With 8 visible cells in portrait, mPos 10 selects 6 and mPos 3 selects
     * 0; in landscape pos is 8.
     */
    internal inner class SelectionIndexRunnable(private val mPos: Int) : Runnable {
        override fun run() {
            if (dragGridView != null) {
                val listView = dragGridView
                val listheight = listView!!.getLastVisiblePosition() -
                        listView.getFirstVisiblePosition() + 1
                val pos = listheight / 2 * (if (isLandscape) 2 else 1)
                if (mPos > pos) {
                    listView.setSelection(mPos - pos)
                } else {
                    listView.setSelection(0)
                }
            }
        }
    }

    /**
     * Negative indices are ignored. Others become restorePosition and are applied by a runnable
     * posted to the grid, so the selection runs on a later pass of the UI thread.
     */
    fun setSelectionIndex(index: Int) {
        Log.i("UndoRedoManager", "setSelection  index = $index")
        if (index < 0) {
            return
        }
        restorePosition = index
        if (dragGridView != null) {
            val selIdx = SelectionIndexRunnable(index)
            dragGridView?.post(selIdx)
        }
    }

    /**
     * Drops the activity and context references; after this, refreshPageData does nothing and
     * createPageView returns null.
     */
    override fun release() {
        designActivity = null
        mContext = null
    }

    /**
     * Passed to each preview view that createPageView builds; it adds no handling of its own.
     */
    inner class PageLoadingHandler : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
        }
    }

    /**
     * Builds a preview view for grid position 0, or position 1 if that returns null. It attaches a
     * WDPhotoBookListener and asks the view to notify its page index. An empty dataList only logs.
     */
    fun notifyPhotoBookUpdated() {
        if (dataList.size > 0) {
            var view = createPageView(0)
            if (view == null) {
                view = createPageView(1)
            }
            if (view != null) {
                view.photoBookListener = WDPhotoBookListener()
                view.notifyPageIndex()
            }
        } else {
            Log.e("CALArrangePageFragmentV2", "notifyPhotoBookUpdated---m_dataList==null")
        }
    }

    /**
     * Records the state even when no design activity is attached. Showing the bars relays out the
     * grid in the completion callback; hiding them does nothing more.
     */
    fun setBarsVisible(visible: Boolean) {
        barsVisible = visible
        if (visible) {
            if (designActivity != null) {
                (activity as CALDesignBaseActivity).showBars(true) { updateLayout() }
            }
        } else {
            if (designActivity != null) {
                (activity as CALDesignBaseActivity).showBars(false) { }
            }
        }
    }

    /**
     * Rebuilds dataList from CALPageViewProvider, recomputes the thumbnail size and empties the
     * adapter's view cache. Without mContext it only logs.
     */
    fun refreshPageData() {
        if (mContext == null) {
            Log.e("CALArrangePageFragmentV2", "updateDatas--->m_context == null")
            return
        }
        // On the first call from onCreateView with a retained dataList, the content pages still
        // held in it are counted and compared with the book's display count.
        if (isInitialLoad && dataList.size > 0) {
            var curCount = 0
            if (CALPhotoBookManager.getInstance().currentBook != null) {
                curCount = CALPhotoBookManager.getInstance().currentBook!!.pageCountForDisplay()
            }
            var preCount = 0
            val it = dataList.iterator()
            while (it.hasNext()) {
                val wdPage = it.next().get()
                if (wdPage != null && wdPage.pageType == CALPage.PageType.Page) {
                    preCount++
                }
            }
            // The counts count as changed only when both are positive and differ; a zero on either
            // side counts as unchanged.
            val isBookCountChanged = curCount > 0 && preCount > 0 && curCount != preCount
            Log.d("CALArrangePageFragmentV2", "isBookCountChanged--->cur = " + curCount
                    + ", pre = " + preCount + ", ret = " + isBookCountChanged)
            // Unchanged counts with no pending recreate send a Cover Losing tracking event with
            // the book id and install id, and end the initial load.
            if (!isBookCountChanged && !pendingRecreate) {
                Log.d("CALArrangePageFragmentV2", "updateDatas--->filter! just recreate")
                try {
                    val bookID = if (CALPhotoBookManager.getInstance().currentBook != null) {
                        CALPhotoBookManager.getInstance().currentBook!!.bookId
                    } else {
                        ""
                    }
                    CALTrackerHelper.sendEvent(AppInfo.getApplication(),
                            "Cover Losing", "WDArragePageFragment-updateDatas!",
                            "book=" + bookID + ", " + CALPreference.getInstallID(), 1L)
                } catch (e: Exception) {
                    LoggerUtil.logException("exception:", e)
                }
                isInitialLoad = false
            }
        }
        if (pendingRecreate) {
            pendingRecreate = false
        }
        Log.e("WREN-3644", "updateDatas!")
        val size = DeviceUtil.getRootViewSize(mContext)
        val width = size.width
        // A root view wider than tall fits 4 thumbnails per row, otherwise 2. Each thumbnail loses
        // two edge margins, and its height is scaled from the width. With a 1080 px portrait width
        // and a 12 px margin, pageWidth is 540 - 24 = 516.
        if (width > size.height) {
            pageWidth = (width / 4 - CALDragAdapterV2.edgeMarginPx * 2.0f).toInt()
            pageHeight = scaleByDimension(pageWidth.toFloat()).toInt()
        } else {
            pageWidth = (width / 2 - CALDragAdapterV2.edgeMarginPx * 2.0f).toInt()
            pageHeight = scaleByDimension(pageWidth.toFloat()).toInt()
        }
        dataList.clear()
        CALPageViewProvider.instance()
        val pageCount = CALPageViewProvider.getPageCount()
        // The first and last provider pages are added twice, giving pageCount + 2 entries: 5 pages
        // give p0, p0, p1, p2, p3, p4, p4.
        for (i in 0 until pageCount) {
            if (i == 0) {
                val cp = CALPageViewProvider.getPageAt(0)
                dataList.add(SoftReference(cp))
            } else if (i == pageCount - 1) {
                val cp = CALPageViewProvider.getPageAt(pageCount - 1)
                dataList.add(SoftReference(cp))
            }
            val cp = CALPageViewProvider.getPageAt(i)
            dataList.add(SoftReference(cp))
        }
        if (adapter != null) {
            val cache = adapter!!.pageViewCache
            if (cache != null) {
                // trimToSize(-1) empties the cache, so no view built for the old page list is
                // reused.
                cache.trimToSize(-1)
            }
        }
    }

    /**
     * Sets the column count and width from the root view's width and passes the width to the
     * adapter as the cell width. It then posts a scroll to restorePosition, clears the grid's top
     * margin and refreshes the selected page. Landscape add mode returns first.
     */
    fun updateLayout() {
        if (isLandscape && adapter!!.isAddMode()) {
            Log.e("CALArrangePageFragmentV2", "updateLayout--->isLandscape!")
            return
        }
        if (dragGridView == null) {
            Log.e("CALArrangePageFragmentV2", "updateLayout--->mDragGridView==null!")
            return
        }
        Log.e("CALArrangePageFragmentV2", "updateLayout--->heightActionBar = 0")
        val width = DeviceUtil.getRootViewSize(mContext).width
        if (isLandscape) {
            Log.i("CALArrangePageFragmentV2",
                    "-------------------------updateLayout---Landscape-----------------------------")
            dragGridView!!.setNumColumns(4)
            // Integer division: a 1080 px wide view gives 270 px columns in landscape and 540 px
            // in portrait.
            val columnWidth = width / 4
            dragGridView!!.setColumnWidth(columnWidth)
            adapter!!.setCellWidth(columnWidth.toFloat())
        } else {
            Log.i("CALArrangePageFragmentV2",
                    "-------------------------updateLayout---Portrait-----------------------------")
            dragGridView!!.setNumColumns(2)
            val columnWidth = width / 2
            dragGridView!!.setColumnWidth(columnWidth)
            adapter!!.setCellWidth(columnWidth.toFloat())
        }
        if (activity != null && activity is CALAddRemovePageActivity) {
            Log.d("CALArrangePageFragmentV2", "updateLayout--->is WDAddRemovePageActivity")
        } else {
            // The scroll is posted, so it runs after this method returns. CALAddRemovePageActivity
            // is left out because onCreateView selects restorePosition for it.
            Handler().post { scrollToRestorePosition(restorePosition) }
        }
        val layoutParams = dragGridView!!.layoutParams as FrameLayout.LayoutParams
        layoutParams.topMargin = 0
        dragGridView!!.setLayoutParams(layoutParams)
        if (selectedPageView != null) {
            selectedPageView!!.refreshPage()
        }
        singlePageView!!.setStatusBarHeight(DeviceUtil.getStatusHeight(context))
    }

    /**
     * Both parameters get the same text: the preview calendar string for designer calendars, the
     * design calendar string otherwise.
     */
    override fun getChatParams(): LiveChatParams {
        val parm: String
        val currentBook = CALPhotoBookManager.getInstance().currentBook
        parm = if (currentBook != null && currentBook.isDesignerCalendar) {
            Localize.getString(R.string.cal_txt_preview_calendar)
        } else {
            Localize.getString(R.string.cal_txt_design_calendar)
        }
        val wdPhotoBook = CALPhotoBookManager.getInstance().currentBook
        val isPreviewPage =
            if (wdPhotoBook != null && wdPhotoBook.isDesignerCalendar) Localize.getString(
                R.string.cal_txt_preview_calendar
            ) else Localize.getString(R.string.cal_txt_design_calendar)
        return LiveChatParams(parm, isPreviewPage)
    }

    /**
     * Shows a loading dialog while attached, then calls getSpiInstruction with the book's template
     * id, start date, size and holiday data. Success goes to applyBookData with
     * customHolidayPageIndex as the page to open; onError does nothing here.
     */
    fun requestCalendarData(book: CALPhotoBook, customHolidayPageIndex: Int) {
        if (activity != null) {
            LoadingHandler.showLoadingDialog("",
                FPLocalize.getString(R.string.cal_TXT_GETTING_HISTORY_MSG), false,
                requireActivity())
        }
        CALPhotoBookAPI.getsInstance()
        CALPhotoBookAPI.getSpiInstruction(book.templateId,
            book.startDate.toString(), book.bookSize, book.holidayData, book, object : CALPhotoBookAPI.APICallBack() {
            override fun onError(jsonObject: JSONObject?) {}

            override fun onSuccess(bookData: JSONObject?) {
                applyBookData(book, customHolidayPageIndex, bookData)
            }
        })
    }

    /**
     * Dispatches on request code. 1003 and 1006 apply a chosen layout or cover to
     * selectedPageView, and 1005 places a picked photo. 1008 and 1012 send a page index notice and
     * 1010 forwards the extras. 1013 applies calendar settings and 1014 a theme, both refetching
     * book data.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val trackValue = 1L
        super.onActivityResult(requestCode, resultCode, data)
        var slotname: String? = null
        // Intent.getExtras returns a copy, so removing jumptoeditpage below only changes what the
        // later checks in this method see.
        val m_extras = if (data != null) data.extras else null
        // When the isCancelSelectLayout preference is set and the result is cancelled or asks to
        // jump to editing, jumptoeditpage is dropped from the local extras and the preference is
        // removed.
        if (((m_extras != null && m_extras.containsKey(
                "jumptoeditpage")) || resultCode == Activity.RESULT_CANCELED)
            && CALPersistData.instance().preferences.getBoolean("isCancelSelectLayout", false)
        ) {
            if (m_extras != null) {
                m_extras.remove("jumptoeditpage")
            }
            CALPersistData.instance()
                .remove("isCancelSelectLayout")
        }
        if (requestCode == 1003) {
            // A cancelled or failed layout change clears the selection and stops.
            if (resultCode != Activity.RESULT_OK) {
                selectedPageView = null
                return
            }
            if (m_extras != null) {
                // The returned page_index is looked up in the book, relinked to it and shown in
                // selectedPageView. The method returns here only when both page and view exist.
                val pageIndex = data!!.getIntExtra("page_index", 0)
                val wdPage = CALPhotoBookManager.getInstance().currentBook!!.pageForIndex(pageIndex)
                if (wdPage != null) {
                    wdPage.setPhotoBook(CALPhotoBookManager.getInstance().currentBook)
                    wdPage.linkPhotosToPage()
                    if (selectedPageView != null) {
                        selectedPageView!!.getWDPage()
                        selectedPageView!!.page = wdPage
                        selectedPageView!!.notifyPageIndex()
                        selectedPageView!!.refreshPage()
                        if (m_extras.containsKey("jumptoeditpage")) {
                            openEditPage(selectedPageView,
                                m_extras.getBoolean("auto_show_edit_caption", false))
                        }
                        // The selection is cleared once applied, then the grid is laid out again.
                        selectedPageView = null
                        updateLayout()
                        return
                    }
                }
            }
        } else if (requestCode == 1006 && resultCode == Activity.RESULT_OK) {
            // trackBookId is used only in the Cover Losing events below; without a current book it
            // falls back to an empty string.
            var trackBookId: String
            try {
                trackBookId = CALPhotoBookManager.getInstance().currentBook!!
                    .bookId + ", " + CALPreference.getInstallID()
            } catch (e: Exception) {
                LoggerUtil.logException("exception:", e)
                trackBookId = ""
            }
            if (data != null) {
                // Missing extras or undo_from_merge_page skip applying the page and send the
                // bundle error event.
                if (m_extras != null && !m_extras.getBoolean("undo_from_merge_page",
                        false)
                ) {
                    val pageIndex = data.getIntExtra("page_index", 0)
                    val newPage = CALPhotoBookManager.getInstance().currentBook!!.pageForIndex(
                        pageIndex)
                    if (newPage != null) {
                        newPage.setPhotoBook(CALPhotoBookManager.getInstance().currentBook)
                        newPage.linkPhotosToPage()
                        // The foil flags rebuild selectedPageView from position 1 when pageIndex
                        // is 0 and from position 0 otherwise. After refreshPageData, both
                        // positions hold the first page.
                        if (m_extras.containsKey("isJumpFromFoilAlert")
                            && data.getBooleanExtra("isJumpFromFoilAlert", false)) {
                            selectedPageView = createPageView(if (pageIndex == 0) 1 else 0)
                        }
                        if (m_extras.containsKey("isOnlyShowFoilCover")
                            && data.getBooleanExtra("isOnlyShowFoilCover", false)) {
                            selectedPageView = createPageView(if (pageIndex == 0) 1 else 0)
                        }
                        if (selectedPageView != null) {
                            selectedPageView!!.page = newPage
                        } else {
                            CALTrackerHelper.sendEvent(AppInfo.getApplication(),
                                "Cover Losing",
                                "WDArragePageFragment-menu_PageView error!",
                                "bookID=$trackBookId",
                                trackValue)
                        }
                    } else {
                        CALTrackerHelper.sendEvent(AppInfo.getApplication(),
                            "Cover Losing",
                            "WDArragePageFragment-newPage error!",
                            "bookID=$trackBookId",
                            trackValue)
                    }
                    if (newPage != null) {
                        // The template is looked up by the new page's template id. When the
                        // selected view is a rear cover replaced by a content page, the book
                        // type's default page template is used instead, and a failure there keeps
                        // the lookup result.
                        var template = CALBookTemplateManager.findTemplate(newPage.getTemplate().templateId,
                            CALPhotoBookManager.getInstance().currentBook!!.isDesignerCalendar,
                            CALPhotoBookManager.getInstance().currentBook!!.isPrecuratedCalendar)
                        if (selectedPageView != null && selectedPageView!!.pageType == CALPage.PageType.CoverRear
                            && newPage.pageType == CALPage.PageType.Page) {
                            try {
                                template = CALLayoutTemplateManager.getInstance()
                                    .getDefaultPageTemplate(CALPhotoBookManager.getInstance().currentBook!!.bookType!!)
                            } catch (e: Exception) {
                                LoggerUtil.logException("exception:", e)
                            }
                        }
                        // onLayoutChanged applies the template to selectedPageView and to the
                        // single page view, where present.
                        onLayoutChanged(template)
                    }
                    // A jump to editing marks unsaved edits and opens the edit page;
                    // auto_show_edit_caption reads as false when absent.
                    if (m_extras.containsKey("jumptoeditpage")) {
                        if (designActivity != null) {
                            designActivity!!.setHasUnsavedEdits(true)
                        }
                        openEditPage(selectedPageView, m_extras.getBoolean("auto_show_edit_caption"))
                    }
                } else {
                    CALTrackerHelper.sendEvent(AppInfo.getApplication(),
                        "Cover Losing",
                        "WDArragePageFragment-bundle error!",
                        "bookID=$trackBookId",
                        trackValue)
                }
            } else {
                CALTrackerHelper.sendEvent(AppInfo.getApplication(),
                    "Cover Losing",
                    "WDArragePageFragment-data error!",
                    "bookID=$trackBookId",
                    trackValue)
            }
            // Whatever happened above, a remaining selected view gets a listener if it lacks one
            // and is refreshed; the selection is kept.
            if (selectedPageView != null) {
                val bookListener = selectedPageView!!.photoBookListener
                if (bookListener == null) {
                    selectedPageView!!.setPhotoBookListener(WDPhotoBookListener())
                }
                selectedPageView!!.notifyPageIndex()
                selectedPageView!!.refreshPage()
            }
        } else if (requestCode == 1005 && resultCode == Activity.RESULT_OK) {
            // Photo pick: the photo and an optional faceResult come from the result. Without a
            // selectedPageView nothing is changed.
            val photo = data!!.getSerializableExtra("photo") as Photo
            val albumname = data.getStringExtra("albumName")
            if (selectedPageView != null) {
                val albumNamePhoto = CALPhoto()
                albumNamePhoto.useFaceInfo = true
                val gestureImageView: CALImageTouchView? = selectedPageView!!.m_gesture_imageView
                if (gestureImageView != null) {
                    // The slot name comes from the touched image view's tag. Otherwise it is the
                    // next free photo slot of the page's layout mode: with 3 photo slots and 1
                    // photo, the slot at index 1 is used.
                    slotname = gestureImageView.tag as String?
                    gestureImageView.photoEditHelper = null
                }
                val wdpage = selectedPageView!!.getWDPage()!!
                if (slotname != null && slotname.length != 0) {
                    albumNamePhoto.slotName = slotname
                } else if (selectedPageView!!.getWDPage()!!.getTemplate().photoCount > wdpage.photos.size) {
                    slotname = (wdpage.getTemplate().getPhotoSlots(wdpage.layoutMode)[wdpage.photos.size] as CALPhotoSlot).label
                    albumNamePhoto.slotName = slotname
                }
                val item = wdpage.photoBook.addPhotoToBook(albumNamePhoto, wdpage.photoBook.bookId,
                    photo)
                albumNamePhoto.setPhotoId(item.itemId)
                val faceResult = data.getParcelableExtra<WDFaceResult>("faceResult")
                if (faceResult != null) {
                    item.faceResult = faceResult
                }
                if (faceResult != null) {
                    albumNamePhoto.faceResult = faceResult
                }
                // Any photo already in that slot is removed before the new one is added and made
                // the page's profile photo.
                wdpage.removePhoto(wdpage.findPhotoBySlot(slotname))
                wdpage.addPhotoToPage(albumNamePhoto)
                wdpage.profilePhoto = albumNamePhoto
                wdpage.initPhotoEditInfoSimple(albumNamePhoto.slotName,
                    albumNamePhoto, PhotoEditHelperBase.BitmapObject(
                        albumNamePhoto.photoId, photo.width, photo.height
                    ))
                wdpage.notifyBookChanged()
                // The slot's edit helper is cleared, which needs a slot name by this point.
                selectedPageView!!.clearSlotEditHelper(slotname!!)
                selectedPageView!!.refreshPage()
                return
            }
        } else if (requestCode == 1008) {
            // The add/remove page flag is cleared for any result. Only RESULT_OK resaves the undo
            // state and sends a page index notice.
            CALDesignBaseActivity.isAddRemovePageOpen = false
            if (resultCode == Activity.RESULT_OK) {
                CALUndoRedoManager.resaveCurrent()
                notifyPhotoBookUpdated()
                return
            }
        } else if (requestCode == 1010 && resultCode == Activity.RESULT_OK) {
            CALPageBaseFragment.handleIntentExtras(data)
            return
        } else if (requestCode == 1012 && resultCode == Activity.RESULT_OK) {
            notifyPhotoBookUpdated()
            return
        } else if (requestCode == 1013 && resultCode == Activity.RESULT_OK) {
            val photoBook = CALPhotoBookManager.getInstance().currentBook
            if (activity == null) {
                Log.e("CALArrangePageFragmentV2", "onClickMyCalendar--->getActivity()==null!")
                return
            }
            if (photoBook == null) {
                Log.e("CALArrangePageFragmentV2", "onClickMyCalendar--->currentBook==null!")
                return
            }
            // A new start date is applied, and a size change rebuilds dataList. The data is then
            // refetched with custom_holiday_page_index, -1 when absent, as the page to open
            // afterwards.
            photoBook.setStartDate(data!!.getParcelableExtra<CALStartDate>("startDate"))
            val isSizeChanged = data.getBooleanExtra("calendarSizeChanged", false)
            if (isSizeChanged) {
                refreshPageData()
            }
            requestCalendarData(photoBook,
                data.getIntExtra("custom_holiday_page_index", -1))
            return
        } else if (requestCode == 1014 && resultCode == Activity.RESULT_OK) {
            // themeClickPosition, 0 when absent, indexes the developer theme list for rectangle
            // calendars.
            val themeClickPosition = data!!.getIntExtra("themeClickPosition", 0)
            val themeTypeList = CALDeveloperPreferences.getThemeList(
                CALPhotoBook.CALBookType.RectangleCalendar)
            if (themeTypeList != null) {
                val bookTheme = themeTypeList[themeClickPosition]
                val currentBook = CALPhotoBookManager.getInstance().currentBook
                if (currentBook != null) {
                    val curTheme = currentBook.templateId
                    // Only a different theme triggers a refetch, and the template id is set from the
                    // theme's icon name.
                    if (!TextUtils.equals(bookTheme.getIconName(), curTheme)) {
                        currentBook.setTemplateId(bookTheme.getIconName())
                        requestCalendarData(currentBook, -1)
                    }
                }
            }
        }
    }

    /**
     * Reacts to root view size changes unless paused. When the grid isn't visible, it lays out as
     * portrait and rebuilds; in add mode with a menu, it pads the grid's bottom by the menu's
     * height. In every case it posts a redraw and hides a shown soft keyboard.
     */
    inner class RootViewSizeChangedObserver : CALDeskRootView.RootSizeChangedObserver {
        /** The fragment this observer lays out again; the posted size actions reach it here. */
        @JvmField val fragment: CALArrangePageFragmentV2 = this@CALArrangePageFragmentV2

        override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
            val handler = pageHandler
            if (!paused) {
                if (dragGridView!!.visibility != View.VISIBLE) {
                    isLandscape = false
                    updateLayout()
                    refreshPageData()
                    onPageReady()
                } else if (commonMenuView != null && adapter!!.isAddMode()) {
                    val menuTotalHeightInPixels = commonMenuView.menuTotalHeightInPixels
                    dragGridView!!.setPadding(0, 0, 0, menuTotalHeightInPixels)
                }
                handler.post { onPageReady() }
                // After hiding the keyboard, the layout is redone 50 ms later.
                if (designActivity != null && designActivity!!.isSoftInputShown()) {
                    designActivity!!.hideSoftInput()
                    handler.postDelayed({ updateLayout() }, 50L)
                }
            }
        }
    }

    /**
     * Unless paused, a grid size change lays out as portrait, because isLandscape is set to false
     * first.
     */
    inner class GridViewSizeChangedObserver : CALDragGridViewNewV2.DragGridViewSizeChangedObserver {
        override fun onSizeChanged3() {
            if (paused) {
                return
            }
            isLandscape = false
            updateLayout()
        }
    }

    /**
     * Receives page view events for this fragment's thumbnails. pageHandler attaches it to adapter
     * views, and notifyPhotoBookUpdated and onActivityResult attach it to others.
     */
    inner class WDPhotoBookListener : ICALPhotoBookListener {
        /**
         * The tapped image view's tag names the slot. A design activity host is told the tapped
         * page index before any branch runs.
         */
        override fun onPageSelected(view: CALPageView, clickedView: View?, hasPhoto: Boolean, isSlotClick: Boolean) {
            resetDesignToolbar(this@CALArrangePageFragmentV2)
            val touchView = clickedView as CALImageTouchView?
            val tag: String? = if (touchView != null) {
                touchView.tag as String?
            } else {
                null
            }
            if (activity != null && activity is CALDesignBaseActivity) {
                (activity as CALDesignBaseActivity).setPageIndex(view.pageIndex)
            }
            // On content pages, an empty slot or a selected single slot opens the layout chooser,
            // except on online and print books, which pick a photo for the slot. Locked templates
            // skip both checks. A page with photos opens the edit page.
            if (view.pageType == CALPage.PageType.Page) {
                // The tapped page is kept so a layout or photo result can be applied to it.
                selectedPageView = view
                val template = view.getWDPage()!!.getTemplate()
                if (!view.containsPhoto(tag) && isSlotClick && !template.isTemplateLocked) {
                    if (!view.getWDPage()!!.isOnlineBook() && !view.getWDPage()!!.isPrintBook()) {
                        gotoChangeLayout(view)
                        return
                    }
                    view.pickPhotoForView(clickedView)
                    return
                }
                if (view.selectedSlotName != null && !view.getWDPage()!!.isMultiSlot() && isSlotClick && !template.isTemplateLocked) {
                    if (!view.getWDPage()!!.isOnlineBook() && !view.getWDPage()!!.isPrintBook()) {
                        gotoChangeLayout(view)
                        return
                    }
                    view.pickPhotoForView(clickedView)
                    return
                }
                if (view.getWDPage()!!.hasPhotos()) {
                    openEditPage(view, false)
                    return
                }
                if (!view.getWDPage()!!.isOnlineBook() && !view.getWDPage()!!.isPrintBook()) {
                    gotoChangeLayout(view)
                    return
                }
                view.pickPhotoForView(clickedView)
                return
            }
            if (view.pageType == CALPage.PageType.CoverFront) {
                AmplitudeEventHelper.designCalendarFrontCoverClick()
                selectedPageView = view
                // In CALArrangePageActivity, an empty slot of a multi-slot cover picks a photo.
                // Otherwise a cover with photos opens the edit page, and an empty cover goes to
                // dispatchPageClick.
                if (activity != null && activity is CALArrangePageActivity && view.getWDPage()!!.isMultiSlot()
                        && view.getWDPage()!!.findPhotoBySlot(tag) == null && !hasPhoto && isSlotClick) {
                    view.pickPhotoForView(clickedView)
                    return
                }
                if (view.getWDPage()!!.hasPhotos()) {
                    openEditPage(view, false)
                    return
                }
                dispatchPageClick(clickedView, view.getWDPage())
                return
            }
            // The rear cover only shows the back cover alert.
            if (view.pageType == CALPage.PageType.CoverRear) {
                val builder = AlertDialog.Builder(requireActivity())
                builder.setMessage(R.string.cal_BACK_COVER_EDIT_ALERT_MESSAGE)
                builder.setPositiveButton(R.string.cal_BACK_COVER_EDIT_ALERT_OK,
                        DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() }).create().show()
                return
            }
            // Inside cover pages show an alert; any other page type is ignored.
            if (view.pageType != CALPage.PageType.CoverFrontBack
                    && view.pageType != CALPage.PageType.CoverRearBack) {
                return
            }
            try {
                val builder = AlertDialog.Builder(requireActivity())
                builder.setTitle(R.string.cal_TXT_TITLE_ALERTINSIDECOVER)
                builder.setMessage(R.string.cal_DLG_TXT_ALERTINSIDECOVER)
                builder.setPositiveButton(R.string.cal_TXT_OK, DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })
                        .create().show()
            } catch (e: Exception) {
                LoggerUtil.logException("exception:", e)
            }
        }

        /**
         * Only a long click on the rear cover selects it and clears contextMenuItems; other pages
         * only reset the toolbar.
         */
        override fun onPageViewLongClicked(view: CALPageView, clickedView: View?) {
            resetDesignToolbar(this@CALArrangePageFragmentV2)
            if (view.pageType == CALPage.PageType.CoverRear) {
                selectedPageView = view
                contextMenuItems.clear()
            }
        }

        /**
         * Caption slot taps only reset the toolbar and are reported as unhandled.
         */
        override fun onCaptionSlotClicked(view: CALPageView, slot: CALCaptionSlot?): Boolean {
            resetDesignToolbar(this@CALArrangePageFragmentV2)
            return false
        }

        /**
         * Opens the edit page for content pages and single-slot covers. A multi-slot front or rear
         * cover is ignored and logged.
         */
        override fun onPageItemClicked(view: CALPageView, clickedView: View?) {
            resetDesignToolbar(this@CALArrangePageFragmentV2)
            if (view.pageType != CALPage.PageType.CoverFront && view.pageType != CALPage.PageType.CoverRear
                    || !view.getWDPage()!!.isMultiSlot()) {
                openEditPage(view, false)
                return
            }
            Log.e("CALArrangePageFragmentV2", "onPageDoubleClicked--->return by multislot cover!")
        }

        /**
         * Stores the ready page at grid position pageIndex + 1, because position 0 is the extra
         * first edge cell, then redraws. A negative index is skipped.
         */
        override fun onPageReady(view: CALPageView) {
            if (adapter != null) {
                var pageIndex = view.pageIndex
                if (pageIndex >= 0) {
                    pageIndex++
                    dataList[pageIndex] = SoftReference(view.getWDPage())
                    adapter!!.notifyDataSetChanged()
                }
                return
            }
            Log.e("CALArrangePageFragmentV2", "onPageChanged--->m_dataList==null || mAdapter==null!")
        }

        /**
         * Marks the order changed for a CALArrangePageActivity host, then rebuilds dataList and
         * redraws.
         */
        override fun onPageIndexChanged(index: Int) {
            Log.d("CALArrangePageFragmentV2", "onPhotoBookChanged--->index = $index")
            if (activity != null && activity is CALArrangePageActivity) {
                isOrderChanged = true
                (activity as CALArrangePageActivity).orderChanged = isOrderChanged
            }
            refreshPageData()
            onPageReady()
        }

        /**
         * Touch state, graphic slot and photo slot events are ignored, and graphic slot taps are
         * reported as unhandled.
         */
        override fun onTouchEnabledChanged(editing: Boolean) {}

        override fun onGraphicSlotClicked(slot: CALGraphicSlot?): Boolean {
            return false
        }

        override fun onPhotoSlotClicked(slot: CALPhotoSlot?) {}
    }
}
