/*
 * Hosts the calendar design screen, switching among three fragments in R.id.root_layout: a book
 * view, an arrange grid and an edit page. It drives a stack of bottom menus through CALMenuManager
 * and relays events between those fragments, the menus and the book held as currentBook by the
 * CALPhotoBookManager singleton. onCreate reads intent flags, decides whether the tutorial overlay
 * may show and starts an undo/redo session. onResume either rebuilds the saved fragment or shows
 * the arrange fragment and may jump straight to an edit page. Back presses go through
 * onBackPressedV2, and checkout passes through cover checks, blank-page warnings, submitOrder and
 * proceedToCheckout.
 */
package com.zalrolix.calendar.workflow.pages.designphotobookv2

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.data.BaseApplication
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.alnoro.wrenda.commonlibrary.database.FBYJsonParser
import com.alnoro.wrenda.commonlibrary.model.APP_NAME
import com.alnoro.wrenda.commonlibrary.model.LiveChatParams
import com.alnoro.wrenda.commonlibrary.model.SizeF
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper
import com.alnoro.wrenda.commonlibrary.tools.LocalEventManager
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.alnoro.wrenda.commonlibrary.tools.graphics.ImageUtil
import com.alnoro.wrenda.commonlibrary.view.dipToPixelsOffset
import com.alnoro.wrenda.commonlibrary.view.scaleByDimension
import com.alnoro.wrenda.commonlibrary.view.menu.WDMenuViewAnimateController
import com.zalrolix.calendar.CALDesignBaseActivity
import com.zalrolix.calendar.helper.CALSensorManageHelper
import com.zalrolix.calendar.helper.CALTrackerHelper
import com.zalrolix.calendar.info.CALDeveloperPreferences
import com.zalrolix.calendar.info.CALPreference
import com.zalrolix.calendar.libcallback.CALCartHelper
import com.zalrolix.calendar.libcallback.CALStatusManager
import com.zalrolix.calendar.mode.CALCaption
import com.zalrolix.calendar.mode.CALCaptionSlot
import com.zalrolix.calendar.mode.CALPBCart
import com.zalrolix.calendar.mode.CALPage
import com.zalrolix.calendar.mode.CALPhotoBook
import com.zalrolix.calendar.mode.CALPhotoBookManager
import com.zalrolix.calendar.mode.CALPhotoItem
import com.zalrolix.calendar.tools.CALMyLog
import com.zalrolix.calendar.tools.CALPersistData
import com.zalrolix.calendar.tools.CALUtils
import com.zalrolix.calendar.view.CALPageView
import com.zalrolix.calendar.view.CALUndoRedoView
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundBase
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundTheme
import com.zalrolix.calendar.workflow.pages.MenuBar.ICALBackgroundMenuView
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.CALCommonMenuView
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.CALCoverColorMenuView
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.CALEditMenuView
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.CALEditPhotoMenuView
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.CALPageThemePatternMenuView
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.LayoutMenu.CALLayoutMenuTabView
import com.zalrolix.calendar.workflow.pages.calendarsize.CALCalendarSizeActivity
import com.zalrolix.calendar.workflow.pages.changelayout.Util.CALLinkedThemesHelper
import com.zalrolix.calendar.workflow.pages.designphotobook.CALMenuManager
import com.zalrolix.calendar.workflow.pages.designphotobook.CALPageViewProvider
import com.zalrolix.calendar.workflow.pages.designphotobook.CALPhotoBookFragment
import com.zalrolix.calendar.workflow.pages.designphotobook.CALUndoRedoManager
import com.zalrolix.calendar.workflow.pages.designphotobook.editpage.CALEditPageFragment
import com.zalrolix.calendar.workflow.pages.designphotobook.viewmodel.CALEditStatusViewModel
import com.zalrolix.calendar.workflow.pages.designphotobookv2.arrangepage.CALArrangePageFragmentV2
import com.zalrolix.calendar.workflow.pages.designphotobookv2.editpage.CALEditPageFragmentV2
import com.zalrolix.calendar.workflow.pages.designphotobookv2.viewmodel.CustomEventViewModel
import com.zalrolix.calendar.workflow.pages.home.CALHomeFragment
import com.zalrolix.calendar.workflow.pages.selectsize.CALBaseSelectBookSizeActivity
import com.zalrolix.calendar.workflow.pages.selectsize.CALSelectSizeFrom
import com.zalrolix.common.CommonListeners
import com.zalrolix.exp.overrideTransitionOpen
import com.zalrolix.fplib.upload.imageupload.ImageUploadManager
import com.zalrolix.fplib.upload.imageupload.UploadPhoto
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker
import com.zalrolix.tracklib.CalendarDesignerDisplayedEvent
import com.zalrolix.tracklib.TrackEventManager
import com.zalrolix.fpie.R
import java.io.Serializable

/**
 * Registered as the current book's pageChangedListener in onCreate, so onPagesChanged receives the
 * book's page changes and forwards them to whichever fragment the drawer reports as current.
 * menuManager is created in onCreate and most methods dereference it with !!, so they depend on
 * onCreate having run first.
 */
class CALDesignPhotoBookActivityV2 : CALDesignBaseActivity(), CALPhotoBook.PageChangedListener {

    /**
     * Read from the "designphotobook_previous_screen" extra in onCreate and compared
     * case-insensitively. "premade" turns the tutorial off, and "reorder" calls resetForReorder on
     * the current book when one exists.
     */
    var previousScreen: String? = null
    /**
     * Created in onCreate only when a current book exists, so it stays null without one. onResume
     * registers its sensor and onPause unregisters its listener again, and the safe calls make
     * both steps no-ops when it is null.
     */
    var sensorHelper: CALSensorManageHelper? = null
    /**
     * Obtained from ViewModelProvider in onCreate. updateTutorialState reads and writes its
     * showPromoBubbleEvent, so that method must not run before onCreate.
     */
    lateinit var customEventViewModel: CustomEventViewModel
    /**
     * Set from the "from_continue" extra. In proceedToCheckout it is one of the inputs that decide
     * whether CALStatusManager.checkout is called directly.
     */
    var fromContinue: Boolean = false
    /**
     * True between showBackgroundThemeMenu(true) and showBackgroundThemeMenu(false). While it is
     * set and the background menu reports changes, the toolbar home button applies the chosen
     * background to every page instead of going back.
     */
    var inBackgroundThemeMode: Boolean = false
    /**
     * The fragment fields below stay null until each fragment is first created, and release() sets
     * them back to null. Most readers check both null and isAdded before use.
     */
    var photoBookFragment: CALPhotoBookFragment? = null
    var arrangePageFragment: CALArrangePageFragmentV2? = null
    var editPageFragment: CALEditPageFragmentV2? = null
    /**
     * Assigned from R.id.btnUndo in onCreate. undoRedoSaveCallback and openEditPage dereference
     * it, so they must not run before onCreate.
     */
    lateinit var undoRedoView: CALUndoRedoView

    /**
     * Created lazily by showTutorialOverlay or setTutorialOverlayLater and reused afterwards. Its
     * child images are found again by their tags, so repeated layouts move the existing views
     * rather than adding duplicates.
     */
    var tutorialLayout: FrameLayout? = null
    var commonMenuView: CALCommonMenuView? = null
    var editMenuView: CALEditMenuView? = null
    /**
     * Replaced by a new instance on every showBackgroundThemeMenu call. bindBackgroundListener
     * connects it to the arrange fragment whenever both exist.
     */
    var backgroundMenuView: ICALBackgroundMenuView? = null
    var coverColorMenuView: CALCoverColorMenuView? = null
    var themePatternMenuView: CALPageThemePatternMenuView? = null
    var layoutMenuTabView: CALLayoutMenuTabView? = null
    var editPhotoMenuView: CALEditPhotoMenuView? = null
    /**
     * Set by discardAndGoBack so that the next checkUnsavedChanges skips the dialog and commits
     * and saves directly. It is reset at the end of checkUnsavedChanges and in
     * dismissEditPageFragment.
     */
    var discardChanges = false
    /**
     * Created in onCreate and then used with !! almost everywhere. Its top menu type selects the
     * branch taken by onBackPressedV2 and restoreFragments: 0 common, 1 edit, 2 background, 4
     * layout, 5 edit photo, 6 cover colour, 7 theme pattern.
     */
    @JvmField var menuManager: CALMenuManager? = null

    /**
     * Raised through setHasUnsavedEdits. Outside delete mode it is what makes checkUnsavedChanges
     * prompt, and onBackPressedV2 checks it together with isEditMenuShowing.
     */
    @JvmField
    var hasUnsavedChanges = false

    /**
     * Raised through setHasPendingLayoutChange. In delete mode this flag decides whether
     * checkUnsavedChanges prompts. After a direct save in delete mode it is moved into
     * hasUnsavedChanges and cleared.
     */
    @JvmField
    var pendingPhotoChanges = false

    /**
     * -1 means the "INTENT_PARAM_PAGE_INDEX" extra has not been read yet. onResume copies the
     * extra here, and after handling the jump it stores -2 so that later resumes skip it.
     */
    var initialPageIndex = -1
    /**
     * Set when an activity result is delivered while the book fragment is added. restoreFragments
     * copies it into the arrange fragment's pendingRecreate.
     */
    var hasFragmentResult = false
    /**
     * The page open in the edit fragment, saved under "current_edit_page_index". onResume reopens
     * this page after a restore when it is >= 0. dismissEditPageFragment sets it back to -1.
     */
    var currentEditPageIndex = -1
    /**
     * True when onCreate received a saved bundle. onResume consumes it once and clears it. While
     * it is set, onActivityResult ignores results that arrive before any fragment exists.
     */
    var restoredFromState = false
    /**
     * Both foil flags come from intent extras. Each posts a runnable from onCreate, and
     * onActivityResult marks result intents with them and removes "jumptoeditpage".
     */
    var jumpFromFoilAlert = false
    var onlyShowFoilCover = false
    var fromEdit: Boolean = false
    /**
     * Snapshot taken with copyBook(true) when the background theme menu opens.
     */
    var backgroundBook: CALPhotoBook? = null
    /**
     * Cleared only after request 1200 returns RESULT_OK, so the next onResume leaves the book's
     * onHold flag alone. onResume always sets it back to true.
     */
    var restoreOnResume = true

    init {
        AppInfo.isSAApp()
    }

    /**
     * Receives the Glossary type in onCreate when running as the SA app, and is otherwise left
     * empty.
     */
    val selectedPOTypes = ArrayList<CALBaseSelectBookSizeActivity.SelectCalendarPOType>()

    /**
     * Installed as CALUndoRedoManager.saveCallBack in onCreate and again in
     * onConfigurationChanged. When neither undo nor redo is possible the view is hidden. Otherwise
     * only the possible buttons are shown and the view schedules its own hide.
     */
    val undoRedoSaveCallback: CALUndoRedoManager.SaveCallBack = object : CALUndoRedoManager.SaveCallBack {
        override fun onStateChanged(undoEnabled: Boolean, redoEnabled: Boolean) {
            Log.i("UndoRedoManager", "unDoEnable= $undoEnabled  reDoEnable=  $redoEnabled")
            if (!undoEnabled && !redoEnabled) {
                undoRedoView.hide()
                return
            }
            undoRedoView.setButtonsVisible(undoEnabled, redoEnabled)
            undoRedoView.showAndScheduleHide()
        }
    }

    /**
     * Starts from the "INTENT_PARAM_IS_UPDATE_REAL_CART_DATA" extra and is passed to
     * CALStatusManager.checkout and to the book when leaving. proceedToCheckout sets it to true
     * after its first run, so later attempts pass true.
     */
    var updateRealCartData = false
    var fromRealCart: Boolean = false
    var fromReorder: Boolean = false
    /**
     * Fragment code saved in onSaveInstanceState: 0 edit, 1 arrange, 2 book. onCreate maps any
     * other stored value, including the -1 written when no design fragment was current, to 1.
     */
    var restoredFragmentId = 1

    /**
     * Grid position that the arrange fragment scrolls back to through RestorePositionRunnable.
     * restoreFragments fills it from the book fragment as currentIndex * 2, forces 0 while the
     * tutorial is on, and otherwise falls back to the arrange start index.
     */
    @JvmField
    var pendingArrangeIndex = -1

    /**
     * Decided in onCreate from preferences and the book's state, and cleared by dismissTutorial.
     * It gates every tutorial drawing path and the promo bubble in updateTutorialState.
     */
    var tutorialEnabled = false

    /**
     * Registered in onCreate for the CREATED lifecycle state. Events without extras or without
     * "page_index" read as -1 and are ignored. An added book fragment takes priority: it
     * broadcasts the edit and refreshes its page. The arrange fragment is refreshed only when the
     * book fragment is not added.
     */
    val dialogEventReceiver: LocalEventManager.EventReceiver =
        object : LocalEventManager.EventReceiver("dialog_enlarge_shrink") {
            override fun onReceive(extras: Bundle?) {
                if ((extras?.getInt("page_index", -1) ?: -1) >= 0) {
                    val photoBookFrag = photoBookFragment
                    if (photoBookFrag != null && photoBookFrag.isAdded) {
                        CALPhotoBookManager.getInstance().broadcastBookEdited()
                        photoBookFrag.refreshCurrentPageView()
                        return
                    }
                    val arrangeFrag = arrangePageFragment
                    if (arrangeFrag != null && arrangeFrag.isAdded) {
                        CALPhotoBookManager.getInstance().broadcastBookEdited()
                        arrangeFrag.onPageReady()
                        arrangeFrag.notifyPhotoBookUpdated()
                    }
                }
            }
        }

    /**
     * Prefers the pixel size of the page view currently shown in the edit fragment. Without an
     * edit fragment or a page view it falls back to the book's page size, and it returns null when
     * the book is also null.
     */
    override fun getPhotoPageSize(book: CALPhotoBook?): SizeF? {
        val editPageFrag = editPageFragment
        if (editPageFrag != null) {
            val pageView = editPageFrag.currentPageView
            if (pageView != null) {
                return SizeF(pageView.pageWidth.toFloat(), editPageFrag.currentPageView.pageHeight.toFloat())
            }
            return book?.getPageSize()
        }
        return book?.getPageSize()
    }

    /**
     * Hides up to three overlay icons, looked up by the drawable ids that addTutorialIcon stores
     * as tags. Icons not found are skipped, and the views are only made invisible, not removed.
     */
    override fun hideTutorialIcons() {
        val tutorial = tutorialLayout
        if (tutorial != null) {
            tutorial.findViewWithTag<ImageView?>(2131231197)?.let {
                it.visibility = View.INVISIBLE
            }
            tutorial.findViewWithTag<ImageView?>(R.drawable.cal_menu_icon_my_calendar)?.let {
                it.visibility = View.INVISIBLE
            }
            tutorial.findViewWithTag<ImageView?>(2131231208)?.let {
                it.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Reports whether the background menu has changes (isChanged), not whether the menu is on
     * screen.
     */
    override fun isBackgroundMenuShowing(): Boolean {
        return backgroundMenuView != null && backgroundMenuView!!.isChanged()
    }

    override fun isEditPageVisible(): Boolean {
        val editPageFrag = editPageFragment
        return editPageFrag != null && editPageFrag.isAdded && editPageFrag.isVisible
    }

    override fun isInBackgroundThemeMode(): Boolean {
        return inBackgroundThemeMode
    }

    override fun isPhotoBookFragmentVisible(): Boolean {
        val photoBookFrag = photoBookFragment
        return photoBookFrag != null && photoBookFrag.isAdded && photoBookFrag.isVisible
    }

    override fun isTutorialShowing(): Boolean {
        return tutorialEnabled
    }

    /**
     * Only one fragment is refreshed: the book fragment when it is added, otherwise the arrange
     * fragment.
     */
    override fun refreshCurrentFragment() {
        val photoBookFrag = photoBookFragment
        if (photoBookFrag != null && photoBookFrag.isAdded) {
            photoBookFrag.refreshCurrentPageView()
        } else {
            val arrangeFrag = arrangePageFragment
            if (arrangeFrag != null && arrangeFrag.isAdded) {
                arrangeFrag.notifyPhotoBookUpdated()
            }
        }
    }

    override fun handleBackFromMenu() {
        onBackPressedV2()
    }

    /**
     * Sets discardChanges before going back so that checkUnsavedChanges, reached from
     * onBackPressedV2, skips the save dialog.
     */
    override fun discardAndGoBack() {
        discardChanges = true
        onBackPressedV2()
    }

    override fun setPendingArrangeIndex(index: Int) {
        pendingArrangeIndex = index
    }

    override fun updateEditMenuPage(page: CALPage?) {
        if (editMenuView != null) {
            editMenuView!!.refreshIfFragmentAttached(page)
        }
    }

    /**
     * A negative index leaves the arrange start index unchanged but is still passed on to the book
     * fragment.
     */
    override fun setPageIndex(index: Int) {
        val arrangeFrag = arrangePageFragment
        if (arrangeFrag != null) {
            if (index >= 0) {
                arrangeFrag.startIndex = index
            }
        }
        val bookFrag = photoBookFragment
        bookFrag?.setPortraitPageIndex(index)
    }

    override fun setHasUnsavedEdits(hasChanges: Boolean) {
        hasUnsavedChanges = hasChanges
    }

    override fun setHasPendingLayoutChange(hasChanges: Boolean) {
        pendingPhotoChanges = hasChanges
    }

    /**
     * Returns early until the common menu exists. A new background menu is built and bound on
     * every call, including hide calls. Showing snapshots the book, disables the drawer and pushes
     * a type-2 menu. Hiding pops whatever menu is on top of the stack.
     */
    override fun showBackgroundThemeMenu(show: Boolean) {
        if (commonMenuView == null) return
        val currentBook = CALPhotoBookManager.getInstance().currentBook
        val isSquare =
            currentBook != null && currentBook.bookType == CALPhotoBook.CALBookType.SquareCalendar
        backgroundMenuView = ICALBackgroundMenuView.createInstance(this, isSquare, false, null)
        bindBackgroundListener()
        if (show) {
            if (CALPhotoBookManager.getInstance().currentBook != null) {
                backgroundBook =
                    CALPhotoBookManager.getInstance().currentBook!!.copyBook(true)
            }
            inBackgroundThemeMode = true
            setupActionBar(false)
            setDrawerEnabled(false)
            setTitle(R.string.cal_TXT_MENU_BACKGROUND_THEME)
            val menuInfo = CALMenuManager.WDMenuInfo()
            menuInfo.menuType = 2
            menuInfo.menuView = backgroundMenuView!!.getMenuView()
            menuManager!!.pushMenuView(this, menuInfo, null)
            return
        }
        inBackgroundThemeMode = false
        setupActionBar(false)
        setDrawerEnabled(true)
        setTitle(getDesignTitle())
        menuManager!!.popMenuView()
    }

    /**
     * Builds the common menu lazily, and only when a book exists. The same instance is handed to
     * both the book and arrange fragments before it is shown or hidden, and the buttons are
     * refreshed after each show.
     */
    override fun toggleCommonMenu(
        show: Boolean,
        animateListener: WDMenuViewAnimateController.WDMenuViewAnimateListener?
    ) {
        if (commonMenuView == null && CALPhotoBookManager.getInstance().currentBook != null) {
            commonMenuView = CALCommonMenuView.createInstance(
                this,
                CALPhotoBookManager.getInstance().currentBook
            )
        }
        if (photoBookFragment != null) {
            photoBookFragment!!.commonMenuView = commonMenuView
        }
        if (arrangePageFragment != null) {
            arrangePageFragment!!.commonMenuView = commonMenuView
        }
        val commonMenu = commonMenuView
        if (commonMenu != null) {
            if (show) {
                commonMenu.showMenu(this, null, true, animateListener)
                refreshCommonMenuButtons()
                return
            }
            commonMenu.hideMenu(true, animateListener)
        }
    }

    /**
     * Builds a fresh colour menu on every call. The edit fragment receives colour selections only
     * when it is visible at that moment. show=true pushes a type-6 menu, and false pops the top
     * menu.
     */
    override fun showCoverColorMenu(show: Boolean, page: CALPage?, pageSizeType: CALPhotoBook.CALBookType?) {
        coverColorMenuView = CALCoverColorMenuView.createInstance(this, page, pageSizeType)
        if (editPageFragment != null && editPageFragment!!.isVisible) {
            coverColorMenuView!!.setOnColorSelectedListener(editPageFragment)
        }
        if (show) {
            val menuInfo = CALMenuManager.WDMenuInfo()
            menuInfo.menuType = 6
            menuInfo.menuView = coverColorMenuView
            menuManager!!.pushMenuView(this, menuInfo, null)
            return
        }
        menuManager!!.popMenuView()
    }

    /**
     * Does nothing for designer calendars or before the common menu exists. The edit menu is built
     * once, with the page from the first call. Later calls reuse it, and updateEditMenu rebuilds
     * its items.
     */
    override fun showEditMenu(page: CALPage?, show: Boolean) {
        val currentBook = CALPhotoBookManager.getInstance().currentBook
        if ((currentBook == null || !currentBook.isDesignerCalendar) && commonMenuView != null) {
            if (editMenuView == null) {
                editMenuView = CALEditMenuView.createInstance(this, page)
                editMenuView!!.setPhotoBookFragmentObj(editPageFragment)
            }
            if (show) {
                val menuInfo = CALMenuManager.WDMenuInfo()
                menuInfo.menuType = 1
                menuInfo.menuView = editMenuView
                menuManager!!.pushMenuView(this, menuInfo, null)
                return
            }
            menuManager!!.popMenuView()
        }
    }

    /**
     * Reuses one edit fragment and replaces its arguments on each call with the page index, the
     * caption flag and an optional slot name. The first time it replaces root_layout's content
     * with a fade and a back-stack entry, which dismissEditPageFragment later pops. Later calls
     * only show the fragment.
     */
    override fun openEditPage(paramInfo: CALEditPageFragment.WDParamPageViewInfo) {
        undoRedoView.hide()
        if (editPageFragment == null) {
            editPageFragment = CALEditPageFragmentV2()
        }
        currentEditPageIndex = paramInfo.pageIndex
        val bundle = Bundle()
        bundle.putInt("page_index", paramInfo.pageIndex)
        bundle.putBoolean("auto_show_edit_caption", paramInfo.isSelected)
        if (!TextUtils.isEmpty(paramInfo.tagText)) {
            bundle.putString("auto_show_slot_name", paramInfo.tagText)
        }
        editPageFragment!!.arguments = bundle
        val transaction = supportFragmentManager.beginTransaction()
        if (editPageFragment!!.isAdded) {
            transaction.show(editPageFragment!!)
        } else {
            transaction.setCustomAnimations(
                R.anim.fade_in_short,
                R.anim.fade_out_short,
                R.anim.fade_in_short,
                R.anim.fade_out_short
            )
            transaction.replace(
                R.id.root_layout,
                editPageFragment!!,
                "CALEditPageFragmentV2"
            )
            transaction.addToBackStack(null)
        }
        // commitAllowingStateLoss followed by executePendingTransactions makes the fragment added
        // synchronously, before the drawer and menu calls below. An IllegalStateException is
        // logged and execution continues.
        try {
            transaction.commitAllowingStateLoss()
            supportFragmentManager.executePendingTransactions()
        } catch (exception: IllegalStateException) {
            LoggerUtil.logException("exception:", exception)
        }
        // Marks the edit fragment as current so that onSaveInstanceState records code 0, and so
        // that onPagesChanged and getChatParams route to it.
        drawerMenu.setCurFragment(editPageFragment)
        toggleCommonMenu(false, null)
        // The edit menu is pushed only when the book resolves the page index to a page. The drawer
        // is disabled in every case.
        if (CALPhotoBookManager.getInstance().currentBook != null &&
            CALPhotoBookManager.getInstance().currentBook!!.pageForIndex(paramInfo.pageIndex) != null
        ) {
            showEditMenu(CALPhotoBookManager.getInstance().currentBook!!.pageForIndex(paramInfo.pageIndex), true)
        }
        setDrawerEnabled(false)
    }

    /**
     * Builds the edit-photo menu once, bound to the edit fragment that exists at that time. On
     * show the listener is reset to the current edit fragment before a type-5 menu is pushed.
     * Hiding pops the top menu.
     */
    override fun showEditPhotoMenu(show: Boolean) {
        if (editPhotoMenuView == null) {
            editPhotoMenuView = CALEditPhotoMenuView.createInstance(this, editPageFragment)
        }
        if (show) {
            editPhotoMenuView!!.setmListener(editPageFragment)
            val menuInfo = CALMenuManager.WDMenuInfo()
            menuInfo.menuType = 5
            menuInfo.menuView = editPhotoMenuView
            menuManager!!.pushMenuView(this, menuInfo, null)
            return
        }
        menuManager!!.popMenuView()
    }

    /**
     * Uses the theme's colorPrimary as the toolbar background. Hiding the welcome drawer layout is
     * wrapped in a catch, so a failure there is only logged and the options menu is still
     * invalidated.
     */
    override fun setupToolbar() {
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayOptions(0, ActionBar.DISPLAY_SHOW_HOME)
        supportActionBar!!.setHomeAsUpIndicator(2131231149)
        supportActionBar!!.themedContext.theme.applyStyle(R.style.MyToolbarStyle, true)
        val typedValue = TypedValue()
        theme.resolveAttribute(com.facebook.R.attr.colorPrimary, typedValue, true)
        val primaryColor = typedValue.data
        getmToolbar()!!.setBackgroundColor(primaryColor)
        try {
            findViewById<View>(R.id.welcome_drawer_layout).visibility = View.GONE
        } catch (exception: Exception) {
            LoggerUtil.logException("exception:", exception)
        }
        invalidateOptionsMenu()
    }

    override fun restoreHomeState() {
        recoverHomeAsUp()
        refreshCommonMenuButtons()
        invalidateOptionsMenu()
    }

    /**
     * Builds a new theme pattern menu each call and always pushes it as type 7. The edit fragment
     * receives colour selections only when it is visible.
     */
    override fun showPageThemePatternMenu(
        page: CALPage?,
        pageSizeType: CALPhotoBook.CALBookType?,
        backgroundTheme: CALBackgroundTheme?
    ) {
        themePatternMenuView = CALPageThemePatternMenuView.createInstance(
            this,
            page,
            pageSizeType,
            backgroundTheme
        )
        if (editPageFragment != null && editPageFragment!!.isVisible) {
            themePatternMenuView!!.setOnColorSelectedListener(editPageFragment)
        }

        val menuInfo = CALMenuManager.WDMenuInfo()
        menuInfo.menuType = 7
        menuInfo.menuView = themePatternMenuView
        menuManager!!.pushMenuView(this, menuInfo, null)
    }

    /**
     * Draws the tutorial only when it is enabled and the menu stack is not empty, and it marks the
     * tutorial as seen as soon as drawing starts. When the tutorial is enabled but no menu is on
     * the stack, updateTutorialState changes nothing, because it acts only when the tutorial is
     * off.
     */
    override fun showTutorialOverlay(rootLayout: ViewGroup?) {
        if (!tutorialEnabled) {
            updateTutorialState()
            return
        }
        val curMenuStack = menuManager!!.menuStack
        if (curMenuStack != null && !curMenuStack.isEmpty()) {
            AmplitudeEventHelper.tutorialView("Calendar")
            val currentBook = CALPhotoBookManager.getInstance().currentBook
            // Designer calendars and regular calendars keep separate "seen" keys, matching the
            // keys onCreate reads.
            if (currentBook != null && currentBook.isDesignerCalendar) {
                CALPersistData.instance().putBoolean("is_show_tutorial_designer", false)
            } else {
                CALPersistData.instance().putBoolean("is_show_tutorial", false)
            }
            // Created only once. Images already added keep their tags, so a later call moves them
            // to newly computed positions.
            if (tutorialLayout == null) {
                tutorialLayout = OverlayFrameLayout(this, this)
                tutorialLayout!!.id = R.id.gc_design_tutorial
            }
            // Icon positions copy the real button rectangles from the bottom menu on the stack:
            // index 1 for the option button and 0 for the my-calendar button.
            val optionButtonParams = getMenuButtonLayoutParams(1)
            addTutorialIcon(1, optionButtonParams)
            val myCalendarButtonParams = getMenuButtonLayoutParams(0)
            addTutorialIcon(0, myCalendarButtonParams)

            val currentBook2 = CALPhotoBookManager.getInstance().currentBook
            val isCalendarDesigner = currentBook2 != null && currentBook2.isDesignerCalendar
            val titleResId: Int
            val viewTitleId: Int
            if (isCalendarDesigner) {
                titleResId = R.drawable.cal_tutorial_title_gc_designer
                viewTitleId = R.drawable.cal_tutorial_pageview_title_gc_designer
            } else {
                titleResId = R.drawable.cal_tutorial_title_gc
                viewTitleId = R.drawable.cal_tutorial_pageview_title_gc
            }
            val containerLayout = findViewById<ViewGroup>(android.R.id.content)
            val screenSize = DeviceUtil.getScreenSize(this)

            // The page view is taken as the first child of R.id.item_pageview inside rootLayout's
            // fourth child. rootLayout must be non-null. A missing link, or a page view that has
            // not been laid out (width 0), skips every page-relative image below.
            val pageItem = rootLayout!!.getChildAt(3)
            val pageViewLayout = pageItem?.findViewById<ViewGroup>(R.id.item_pageview)
            val pageView = if (pageViewLayout != null) pageViewLayout.getChildAt(0) as CALPageView? else null
            if (pageView != null && pageView.width != 0) {
                // The page view's drawing rect is converted into android.R.id.content coordinates.
                // That is the space the overlay lives in after addContentView, so its left and top
                // can be used directly as margins.
                val pageViewLocation = IntArray(2)
                val relativeRect = Rect()
                pageView.getDrawingRect(relativeRect)
                containerLayout.offsetDescendantRectToMyCoords(pageView, relativeRect)
                pageViewLocation[0] = relativeRect.left
                pageViewLocation[1] = relativeRect.top

                // The page image spans the view's width but uses the page's pageHeight rather than
                // the view height.
                val pageParams = createLayoutParams(
                    pageView.width.toFloat(),
                    pageView.pageHeight.toFloat(),
                    Gravity.TOP or Gravity.LEFT,
                    pageViewLocation[0],
                    0,
                    pageViewLocation[1],
                    0
                )
                addTutorialImage(R.drawable.cal_tutorial_pageview_gc, pageParams)

                val deviceType = DeviceUtil.checkDeviceType(AppInfo.getApplication())
                // Every later tutorial image is sized by this factor. Example: a 900 px page view
                // over a 600 px wide image gives 1.5. That becomes 1.2 when the screen width is <=
                // 800 px, or 1.125 on a PAD_3x4 device.
                var scale = pageView.width.toFloat() /
                        ImageUtil.getImageSize(this, R.drawable.cal_tutorial_pageview_gc)[0]
                if (screenSize.width <= 800) {
                    scale *= 0.8f
                } else if (deviceType == DeviceUtil.DeviceType.PAD_3x4) {
                    scale *= 0.75f
                }
                val titleImageSize = ImageUtil.getImageSize(this, titleResId)
                // The margin is 20 dp on likely tablets and 15 dp otherwise. The title sits that
                // far below the status bar, centred horizontally.
                val screenMargin =
                    CALUtils.dipToPixels(if (DeviceUtil.isPossibleTabletDevice(AppInfo.getApplication())) 20 else 15)
                val titleTopMargin = DeviceUtil.getStatusHeight(this) + screenMargin
                addTutorialImage(
                    titleResId,
                    createLayoutParams(
                        titleImageSize[0] * scale,
                        titleImageSize[1] * scale,
                        Gravity.TOP or Gravity.CENTER_HORIZONTAL,
                        0,
                        0,
                        titleTopMargin,
                        0
                    )
                )

                val arrowImageSize = ImageUtil.getImageSize(this, R.drawable.cal_tutorial_pageview_arrow_gc)
                // The arrow sits to the left of the page view, its width plus 10 dp away, and
                // drops 33% (PHONE_1x2) or 20% of the page view height below the page top.
                // Example: top 300, height 1000 on PHONE_1x2 gives a top margin of 630.
                val arrowHeightRatio = if (deviceType == DeviceUtil.DeviceType.PHONE_1x2) 0.33f else 0.2f
                val arrowWidth = arrowImageSize[0] * scale
                val arrowHeight = (arrowImageSize[1] * scale).toInt().toFloat()
                val arrowLeft = (pageViewLocation[0] - arrowWidth - DeviceUtil.dipToPixels(
                    AppInfo.getApplication(),
                    10f
                )).toInt()
                val arrowParams = createLayoutParams(
                    arrowWidth.toInt().toFloat(),
                    arrowHeight,
                    Gravity.TOP or Gravity.LEFT,
                    arrowLeft,
                    0,
                    (arrowHeightRatio * pageView.height + pageViewLocation[1].toFloat()).toInt(),
                    0
                )
                addTutorialImage(R.drawable.cal_tutorial_pageview_arrow_gc, arrowParams)

                val viewTitleImageSize = ImageUtil.getImageSize(this, viewTitleId)
                // The page-view title starts half an arrow width plus 20 dp left of the arrow. Its
                // top is derived from the arrow's bottom edge through dipToPixelsOffset with 5.
                val viewTitleLeft = arrowParams.leftMargin - arrowParams.width / 2 - DeviceUtil.dipToPixels(20f)
                val viewTitleTop = dipToPixelsOffset(5f, arrowParams.topMargin + arrowParams.height)
                val viewTitleParams = createLayoutParams(
                    (viewTitleImageSize[0] * scale).toInt().toFloat(),
                    (viewTitleImageSize[1] * scale).toInt().toFloat(),
                    Gravity.TOP or Gravity.LEFT,
                    viewTitleLeft,
                    0,
                    viewTitleTop,
                    0
                )
                // Except on PHONE_1x2, a title whose right edge would pass the screen's middle is
                // moved to a 10 dp left margin.
                if (deviceType != DeviceUtil.DeviceType.PHONE_1x2
                    && viewTitleLeft + viewTitleParams.width > DeviceUtil.getScreenWidth(this) / 2
                ) {
                    viewTitleParams.leftMargin = DeviceUtil.dipToPixels(10f)
                }
                addTutorialImage(viewTitleId, viewTitleParams)

                val doubleTapImageSize = ImageUtil.getImageSize(this, R.drawable.cal_tutorial_double_tap_title_gc)
                var doubleTapWidth = doubleTapImageSize[0] * scale
                var doubleTapHeight = doubleTapImageSize[1] * scale
                // For the NL, BE, FR and ES locales the double-tap hint is shrunk to 80%, except
                // on PAD_3x4 devices.
                if ((Localize.isNL() || Localize.isBE() || Localize.isFR() || Localize.isES())
                    && deviceType != DeviceUtil.DeviceType.PAD_3x4
                ) {
                    doubleTapWidth *= 0.8f
                    doubleTapHeight *= 0.8f
                }
                // keep the double tap hint inside the page view
                val pageWidth = pageParams.width
                // A hint at least as wide as the page is fitted to the page width minus 20 dp, and
                // its height is scaled by the same ratio. Example: hint 800x200, page 700 and 20
                // dp = 60 px give 640x160.
                if (doubleTapWidth >= pageWidth) {
                    val fittedWidth = (pageWidth - DeviceUtil.dp2px(20f)).toFloat()
                    doubleTapHeight = (doubleTapHeight * fittedWidth / doubleTapWidth).toInt().toFloat()
                    doubleTapWidth = fittedWidth
                }
                // Centres the hint inside the page rectangle: left = page left + page width / 2 -
                // hint width / 2, and the same for top.
                val doubleTapLeft =
                    (pageParams.width / 2.0f + pageParams.leftMargin.toFloat() - doubleTapWidth / 2.0f).toInt()
                val doubleTapTop =
                    (pageParams.height / 2.0f + pageParams.topMargin.toFloat() - doubleTapHeight / 2.0f).toInt()
                val doubleTapParams = createLayoutParams(
                    doubleTapWidth.toInt().toFloat(),
                    doubleTapHeight.toInt().toFloat(),
                    Gravity.TOP or Gravity.LEFT,
                    doubleTapLeft,
                    0,
                    doubleTapTop,
                    0
                )
                // Designer calendars skip the double-tap hint, although its layout values are
                // still computed.
                if (!isCalendarDesigner) {
                    addTutorialImage(R.drawable.cal_tutorial_double_tap_title_gc, doubleTapParams)
                }
                // The gap above the menu is 5 dp. It drops to 0 only on PAD_3x4 screens wider than
                // 800 px.
                var menuBottomMargin = DeviceUtil.dipToPixels(AppInfo.getApplication(), 5f).toFloat()
                if (screenSize.width <= 800) {
                    menuBottomMargin = DeviceUtil.dipToPixels(AppInfo.getApplication(), 5f).toFloat()
                } else if (deviceType == DeviceUtil.DeviceType.PAD_3x4) {
                    menuBottomMargin = 0f
                }
                val backArrowImageSize =
                    ImageUtil.getImageSize(this, R.drawable.cal_tutorial_change_background_arrow_gc)
                // Anchored from the bottom and aligned with the my-calendar button. It clears the
                // current top menu's total height plus the gap.
                val backArrowParams = createLayoutParams(
                    (backArrowImageSize[0] * scale).toInt().toFloat(),
                    (backArrowImageSize[1] * scale).toInt().toFloat(),
                    Gravity.BOTTOM or Gravity.LEFT,
                    myCalendarButtonParams.leftMargin,
                    0,
                    0,
                    (menuManager!!.getCurMenuInfo().menuView.menuTotalHeightInPixels + menuBottomMargin).toInt()
                )
                addTutorialImage(R.drawable.cal_tutorial_change_background_arrow_gc, backArrowParams)

                val themeTitleImageSize = ImageUtil.getImageSize(this, R.drawable.cal_tutorial_theme_title)
                // The theme title starts at 30% of the back arrow's left margin and is stacked
                // above that arrow.
                addTutorialImage(
                    R.drawable.cal_tutorial_theme_title,
                    createLayoutParams(
                        (themeTitleImageSize[0] * scale).toInt().toFloat(),
                        (themeTitleImageSize[1] * scale).toInt().toFloat(),
                        Gravity.BOTTOM or Gravity.LEFT,
                        (backArrowParams.leftMargin * 0.3f).toInt(),
                        0,
                        0,
                        dipToPixelsOffset(10f, backArrowParams.bottomMargin + backArrowParams.height)
                    )
                )

                // This arrow is aligned with the option button and shares the back arrow's bottom
                // offset. On folded devices its height is cut to 60%.
                val themeArrowImageSize = ImageUtil.getImageSize(this, R.drawable.cal_tutorial_theme_arrow_gc)
                val themeArrowWidth = themeArrowImageSize[0] * scale
                val themeArrowHeight = themeArrowImageSize[1] * scale
                val adjustedArrowHeight =
                    if (DeviceUtil.isFoldedDevice(this)) themeArrowHeight * 0.6f else themeArrowHeight
                val optionLeftMargin = optionButtonParams.leftMargin
                val themeArrowParams = createLayoutParams(
                    themeArrowWidth,
                    adjustedArrowHeight.toInt().toFloat(),
                    Gravity.BOTTOM or Gravity.LEFT,
                    optionLeftMargin,
                    0,
                    0,
                    (menuManager!!.getCurMenuInfo().menuView.menuTotalHeightInPixels + menuBottomMargin).toInt()
                )
                addTutorialImage(R.drawable.cal_tutorial_theme_arrow_gc, themeArrowParams)

                // The left edge is clamped so the title fits on screen. Example: screen 1080 px,
                // title 500 px and option button at 700 px give 580.
                val addDeleteImageSize =
                    ImageUtil.getImageSize(this, R.drawable.cal_tutorial_add_and_delete_title_gc)
                val addDeleteWidth = addDeleteImageSize[0] * scale
                addTutorialImage(
                    R.drawable.cal_tutorial_add_and_delete_title_gc,
                    createLayoutParams(
                        addDeleteWidth,
                        (addDeleteImageSize[1] * scale).toInt().toFloat(),
                        Gravity.BOTTOM or Gravity.LEFT,
                        Math.min(
                            optionLeftMargin.toFloat(),
                            DeviceUtil.getScreenWidth(this) - addDeleteWidth
                        ).toInt(),
                        DeviceUtil.dp2px(10f),
                        0,
                        dipToPixelsOffset(10f, themeArrowParams.bottomMargin + themeArrowParams.height)
                    )
                )
            }
            // The dimmed background and visibility are applied on every path through the enabled
            // branch, including when the page view was not found.
            tutorialLayout!!.setBackgroundResource(R.color.background_tutorial)
            tutorialLayout!!.visibility = View.VISIBLE

            val layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            // The first call adds the overlay to the content view at full size. Later calls only
            // reset its params and bring it in front of views added since.
            if (tutorialLayout!!.parent == null) {
                addContentView(tutorialLayout, layoutParams)
                return
            }
            tutorialLayout!!.layoutParams = layoutParams
            tutorialLayout!!.bringToFront()
            return
        }
        updateTutorialState()
    }

    /**
     * Puts up a dimmed, empty overlay before the delayed tutorial runnable fills it. It creates an
     * OverlayFrameLayout2 only when no overlay exists yet, so an existing overlay is reused.
     */
    override fun setTutorialOverlayLater() {
        if (!tutorialEnabled) return
        if (tutorialLayout == null) tutorialLayout = OverlayFrameLayout2(this, this)
        tutorialLayout!!.setBackgroundResource(R.color.background_tutorial)
        tutorialLayout!!.visibility = View.VISIBLE
        val params = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        if (tutorialLayout!!.parent == null) {
            addContentView(tutorialLayout, params)
        } else {
            tutorialLayout!!.layoutParams = params
        }
    }

    /**
     * Passes the same background object to both fragments. A null argument clears it in both.
     */
    override fun setBackgroundForFragments(backgroundBase: CALBackgroundBase?) {
        if (photoBookFragment != null) {
            photoBookFragment!!.backgroundBase = backgroundBase
        }
        if (arrangePageFragment != null) {
            arrangePageFragment!!.backgroundBase = backgroundBase
        }
    }

    /**
     * Rebuilds the edit menu for the page, then enables items using canEdit entries at
     * CALEditMenuView's index constants. Callers must pass enough flags to cover every index that
     * is read. When a book exists and is cover-only, a rear cover gets only its rear and social
     * items, and a front cover or page gets the standard set. Otherwise the standard set is
     * applied, and the replace item is used only for pages of type Page.
     */
    override fun updateEditMenu(page: CALPage?, vararg canEdit: Boolean) {
        if (page == null) { // if page == null, not update menu
            Log.e("CALDesignPhotoBookActivityV2", "updateEditMenu--->page==null!")
            return
        }
        val view = editMenuView
        view?.buildMenuItems(page)
        if (view == null) {
            Log.e("CALDesignPhotoBookActivityV2", "m_editMenuView is null")
            return
        }
        val currentBook = CALPhotoBookManager.getInstance().currentBook
        if (
            currentBook == null || !currentBook.coverOnly
        ) {
            if (page.pageType == CALPage.PageType.Page) {
                view.setItemEnabled(
                    CALEditMenuView.replaceIndex,
                    canEdit[CALEditMenuView.replaceIndex]
                )
            }
            view.setItemEnabled(0, canEdit[0])
            view.setItemEnabled(
                CALEditMenuView.cropIndex,
                canEdit[CALEditMenuView.cropIndex]
            )
            view.setItemEnabled(
                CALEditMenuView.captionIndex,
                canEdit[CALEditMenuView.captionIndex]
            )
            view.setItemEnabled(
                CALEditMenuView.layoutIndex,
                canEdit[CALEditMenuView.layoutIndex]
            )
            view.setItemEnabled(
                CALEditMenuView.shrinkIndex,
                canEdit[CALEditMenuView.shrinkIndex]
            )
            view.setItemEnabled(
                CALEditMenuView.deleteIndex,
                canEdit[CALEditMenuView.deleteIndex]
            )
            view.setItemEnabled(
                CALEditMenuView.giftReplaceIndex,
                canEdit[CALEditMenuView.giftReplaceIndex]
            )
        } else {
            if (page.pageType == CALPage.PageType.CoverRear) {
                view.setItemEnabled(
                    CALEditMenuView.coverRearIndex,
                    canEdit[CALEditMenuView.coverRearIndex]
                )
                view.setItemEnabled(
                    CALEditMenuView.coverSocialIndex,
                    canEdit[CALEditMenuView.coverSocialIndex]
                )
            } else if (page.pageType == CALPage.PageType.CoverFront ||
                page.pageType == CALPage.PageType.Page
            ) {
                view.setItemEnabled(0, canEdit[0])
                view.setItemEnabled(
                    CALEditMenuView.cropIndex,
                    canEdit[CALEditMenuView.cropIndex]
                )
                view.setItemEnabled(
                    CALEditMenuView.captionIndex,
                    canEdit[CALEditMenuView.captionIndex]
                )
                view.setItemEnabled(
                    CALEditMenuView.layoutIndex,
                    canEdit[CALEditMenuView.layoutIndex]
                )
                view.setItemEnabled(
                    CALEditMenuView.shrinkIndex,
                    canEdit[CALEditMenuView.shrinkIndex]
                )
                view.setItemEnabled(
                    CALEditMenuView.deleteIndex,
                    canEdit[CALEditMenuView.deleteIndex]
                )
            }
        }

        // Posted to the menu view so the page-dependent update runs after the rebuilt items have
        // been laid out.
        view.post(EditMenuPageRunnable(this, page))
    }

    /**
     * Forwards the book's change list only when the drawer's current fragment also implements
     * PageChangedListener.
     */
    override fun onPagesChanged(changedPages: ArrayList<CALPage>?) {
        val frag = drawerMenu.getCurFragment()
        if (frag != null && frag is CALPhotoBook.PageChangedListener) {
            frag.onPagesChanged(changedPages)
        }
    }

    override fun refreshEditMenuForPage(page: CALPage?) {
        editMenuView?.buildMenuItems(page)
    }

    /**
     * Maps the icon index to a drawable: 0 my calendar, 1 calendar option, 2 another icon. Any
     * other index returns without effect. The drawable id doubles as the view tag, so an existing
     * icon is made visible again (hideTutorialIcons may have hidden it) and moved rather than
     * added twice.
     */
    fun addTutorialIcon(iconIndex: Int, layoutParams: FrameLayout.LayoutParams) {
        var drawableResId = -1
        when (iconIndex) {
            0 -> drawableResId = R.drawable.cal_menu_icon_my_calendar
            1 -> drawableResId = R.drawable.cal_menu_icon_calendar_option
            2 -> drawableResId = 2131231195
        }
        if (drawableResId == -1) return

        val tutorial = tutorialLayout!!
        var icon = tutorial.findViewWithTag<ImageView?>(drawableResId)
        if (icon == null) {
            icon = ImageView(this)
            icon.setImageResource(drawableResId)
            icon.tag = drawableResId
            tutorial.addView(icon, layoutParams)
        } else {
            icon.visibility = View.VISIBLE
            tutorial.updateViewLayout(icon, layoutParams)
        }
    }

    /**
     * Like addTutorialIcon, but FIT_XY stretches the drawable to the computed size. An existing
     * image's visibility is not changed.
     */
    fun addTutorialImage(drawableResId: Int, layoutParams: FrameLayout.LayoutParams) {
        val tutorial = tutorialLayout!!
        var icon = tutorial.findViewWithTag<ImageView?>(drawableResId)
        if (icon == null) {
            icon = ImageView(this)
            icon.setImageResource(drawableResId)
            icon.scaleType = ImageView.ScaleType.FIT_XY
            icon.tag = drawableResId
            tutorial.addView(icon, layoutParams)
        } else {
            tutorial.updateViewLayout(icon, layoutParams)
        }
    }

    /**
     * Prompts when delete mode has pending photo changes, when non-delete mode has unsaved edits,
     * or when a cover colour (6) or theme pattern (7) action has unsaved edits. The dialog's save
     * and don't-save listeners receive actionType and act on the user's choice.
     */
    fun checkUnsavedChanges(actionType: Int) {
        if (isInDeleteMode() && pendingPhotoChanges
            || !isInDeleteMode() && hasUnsavedChanges
            || (actionType == 6 || actionType == 7) && hasUnsavedChanges
        ) {
            // With discardChanges set the dialog is skipped. Action 5 commits and closes the
            // sub-edit, action 1 commits and finishes the edit page, and actions 6 and 7 refresh
            // the page and store it as the new original. The book is saved afterwards in every
            // case.
            if (!discardChanges) {
                val dialog = AlertDialog.Builder(this).create()
                dialog.setTitle(Localize.getString(R.string.cal_DLG_TITLE_UNSAVED_CHANGES))
                dialog.setMessage(Localize.getString(R.string.cal_TXT_UNDO_EDITPAGE_MESSAGE))
                dialog.setButton(DialogInterface.BUTTON_POSITIVE,
                    Localize.getString(R.string.cal_BTN_SAVE),
                    CALDesignPhotoBookActivityV2_33(this, actionType))
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                    Localize.getString(R.string.cal_BTN_DONOT_SAVE),
                    CALDesignPhotoBookActivityV2_34(this, actionType))
                dialog.show()
                if (editPageFragment != null) {
                    editPageFragment!!.hideImageContainer()
                    editPageFragment!!.contentRootView.setOnTouchListener(
                        editPageFragment!!.touchListener
                    )
                }
            } else {
                if (editPageFragment != null) {
                    if (actionType == 5) {
                        CALPhotoBookManager.getInstance().broadcastBookEdited()
                        editPageFragment!!.commitPageEdit()
                        closeEditPage()
                    } else if (actionType == 1) {
                        CALPhotoBookManager.getInstance().broadcastBookEdited()
                        editPageFragment!!.commitPageEdit()
                        finishEditPage(false)
                    } else if (actionType == 6 || actionType == 7) {
                        CALPhotoBookManager.getInstance().broadcastBookEdited()
                        val editPageFrag = editPageFragment!!
                        val currentPageView = editPageFrag.currentPageView
                        if (currentPageView != null) {
                            currentPageView.refreshPage()
                            editPageFrag.saveOriginalPage()
                        }
                    }
                    // Example: delete mode, pendingPhotoChanges true and action 5 commit and
                    // close, then move the flag into hasUnsavedChanges. The reset below skips it
                    // because delete mode is still on.
                    if (isInDeleteMode() && pendingPhotoChanges) {
                        hasUnsavedChanges = true
                        pendingPhotoChanges = false
                    }
                }
                CALPhotoBookManager.getInstance().currentBook!!.saveBook()
            }
            // Outside delete mode the flag is cleared here in both the dialog path and the
            // direct-save path.
            if (!isInDeleteMode()) hasUnsavedChanges = false
        } else {
            // With nothing to save, only the background action (2) clears the flag, and the edit
            // fragment's sub-state is closed.
            if (actionType == 2) hasUnsavedChanges = false
            closeEditPage()
        }
        // Reattaches the edit fragment's touch listener on every path.
        if (editPageFragment != null) {
            editPageFragment!!.contentRootView.setOnTouchListener(
                editPageFragment!!.touchListener
            )
        }
        discardChanges = false
    }

    /**
     * Returns the edit fragment's params when it is the drawer's current fragment. Otherwise the
     * arrange fragment must exist.
     */
    override fun getChatParams(): LiveChatParams? {
        val curFragment = drawerMenu.getCurFragment()
        val editPageFrag = editPageFragment
        if (curFragment === editPageFrag) {
            return editPageFrag!!.getChatParams()
        }
        return arrangePageFragment!!.getChatParams()
    }

    /**
     * When commitChanges fails the edit page stays open and nothing is reset.
     */
    fun finishEditPage(removeCaptionEditor: Boolean) {
        // After a successful commit the action type is reset, the action bar and title are
        // restored, and the follow-up runnable is queued. runOnUiThread runs it at once when
        // already on the main thread.
        if (!editPageFragment!!.commitChanges(removeCaptionEditor)) return
        editPageFragment!!.setActionType(0)
        setupActionBar(true)
        setTitle(getDesignTitle())
        runOnUiThread(CALDesignPhotoBookActivityV2_8(this))
    }

    /**
     * When one of the three design fragments is current, the menus are kept. Otherwise the top
     * menu is popped and any menus left are cleared.
     */
    override fun onDrawerViewClosed(drawerView: View?) {
        invalidateOptionsMenu()

        val drawer = drawerMenu
        if (drawer != null &&
            (drawer.getCurFragment() === arrangePageFragment
                    || drawer.getCurFragment() === editPageFragment
                    || drawer.getCurFragment() === photoBookFragment)
        ) return

        menuManager!!.popMenuView()
        if (menuManager!!.menuStack.size > 0) menuManager!!.clearAllMenus()
    }

    /**
     * Returns the edit fragment to its main edit menu without removing the fragment. Cover colour
     * mode is turned off first. In delete mode only the action type is reset.
     */
    fun closeEditPage() {
        val editPageFrag = editPageFragment
        if (editPageFrag != null) {
            if (editPageFrag.coverColorMode) {
                editPageFrag.setCoverColorMode(false)
            }
            if (!editPageFrag.deleteMode) {
                editPageFrag.setActionType(0)
                val activity = editPageFrag.designActivity
                if (activity != null) {
                    activity.showEditPhotoMenu(false)
                    val pageView = editPageFrag.currentPageView
                    if (pageView != null) {
                        editPageFrag.designActivity.showEditMenu(pageView.getWDPage(), true)
                    }
                }
                editPageFrag.contentRootView.setOnTouchListener(editPageFrag.touchListener)
                val currentPageView = editPageFrag.currentPageView
                // Leaves layout edit mode and clears focus and selection, then re-enables touch
                // and editing and requests a redraw rather than a reload of the page view.
                if (currentPageView != null) {
                    currentPageView.setIsChangeLayoutEditMode(false)
                    currentPageView.setIsDrawFocusBorder(false)
                    currentPageView.hideSelectionView()
                    val refreshedPageView = editPageFrag.currentPageView
                    refreshedPageView.touchEnabled = true
                    refreshedPageView.editing = true
                    refreshedPageView.needsRefresh = true
                    refreshedPageView.needsReload = false
                    refreshedPageView.hasPendingLoad = false
                    refreshedPageView.invalidate()
                }
                if (editPageFrag.getSelectedImageView() != null) {
                    editPageFrag.getSelectedImageView().setImageChangeListener(editPageFrag)
                }
                editPageFrag.updateNavigationViews()
            }
            editPageFragment!!.setActionType(0)
        }
    }

    /**
     * In the SA app every photo item of the book is uploaded with progress, and the callback,
     * which holds the book, continues the order. The method then returns. Otherwise the book is
     * marked as in the cart when the developer preferences are initialized or the McWorkFlow check
     * passes, and one of three routes follows.
     */
    fun proceedToCheckout() {
        val currentBook = CALPhotoBookManager.getInstance().currentBook
        if (AppInfo.isSAApp()) {
            // upload the book's photos before ordering
            val photosToUpload = ArrayList<UploadPhoto>()
            for (item in currentBook!!.getAllPhotoItems() as ArrayList<CALPhotoItem>) {
                photosToUpload.add(item.toUploadPhoto())
            }

            ImageUploadManager.showUploadProgress(this, photosToUpload,
                CALDesignPhotoBookActivityV2_30(currentBook, this)
            )
            return
        }
        if (CALDeveloperPreferences.initialized ||
            CALDeveloperPreferences.isMcWorkFlow()
        ) {
            CALPhotoBookManager.getInstance().markBookInCart(currentBook!!.bookId)
        }

        // Goes straight to checkout from the edit flow or a non-reorder real-cart entry. Otherwise
        // it opens the size selection when a session key exists, or the sign-in screen when it
        // does not.
        if (fromEdit && AppInfo.isSAApp() && !fromContinue || fromRealCart && !fromReorder) {
            CALStatusManager.checkout(this, updateRealCartData)
        } else if (!TextUtils.isEmpty(AppInfo.getSessionKey())) {
            val bookId = currentBook!!.bookId
            CALBaseSelectBookSizeActivity.show(
                this,
                CALSelectSizeFrom.NORMAL,
                bookId,
                false
            )
        } else {
            CALStatusManager.jumpToSignIn(this, "CALSelectSizeActivity")
        }
        // After the first attempt the flag stays true, so a later checkout or back press passes
        // true onward.
        if (!updateRealCartData) {
            updateRealCartData = true
        }
    }

    /**
     * While the tutorial is still enabled, haveDeletedLayout is called first. The overlay is
     * removed and the tutorial disabled only when the overlay has a parent. updateTutorialState
     * then raises the promo bubble if the tutorial is off.
     */
    fun dismissTutorial() {
        AmplitudeEventHelper.calendarsTutorialClick()
        if (tutorialEnabled) CALPhotoBookManager.haveDeletedLayout(this, true)
        if (tutorialLayout != null && tutorialLayout!!.parent != null) {
            (tutorialLayout!!.parent as ViewGroup).removeView(tutorialLayout)
            tutorialEnabled = false
        }
        updateTutorialState()
    }

    /**
     * The book fragment's index is doubled, so index 3 gives 6. For the arrange grid a missing
     * start index is filled from the first visible position. Returns -1 when neither fragment is
     * added.
     */
    fun getCurrentPageIndex(): Int {
        if (photoBookFragment != null && photoBookFragment!!.isAdded) {
            return photoBookFragment!!.currentIndex * 2
        }
        if (arrangePageFragment != null && arrangePageFragment!!.isAdded) {
            val arrangeFrag = arrangePageFragment!!
            if (arrangeFrag.startIndex < 0) arrangeFrag.startIndex =
                arrangeFrag.dragGridView!!.firstVisiblePosition
            return arrangeFrag.startIndex
        }
        return -1
    }

    /**
     * Assumes the bottom entry of the menu stack is the common menu. Returns params sized to the
     * requested button and placed at its rectangle in content coordinates, for overlay icons and
     * arrows.
     */
    fun getMenuButtonLayoutParams(index: Int): FrameLayout.LayoutParams {
        val mainMenuInfo = menuManager!!.menuStack[0] as CALMenuManager.WDMenuInfo
        val menuView = mainMenuInfo.menuView as CALCommonMenuView
        val itemView = menuView.getViewItemButtons()[index] as View
        val buttonView = itemView.findViewById<View>(R.id.mainButton)
        val rect = Rect()
        buttonView.getDrawingRect(rect)
        val containerLayout = findViewById<ViewGroup>(android.R.id.content)
        containerLayout.offsetDescendantRectToMyCoords(buttonView, rect)

        val tutorialPosition = rect.left
        val topViewHeight = rect.top
        val layoutParams = FrameLayout.LayoutParams(buttonView.width, buttonView.height)
        layoutParams.gravity = Gravity.TOP or Gravity.LEFT
        layoutParams.leftMargin = tutorialPosition
        layoutParams.topMargin = topViewHeight
        return layoutParams
    }

    /**
     * Routes results by request code. 1001 refreshes the book fragment in a posted runnable. The
     * listed codes are marked with the foil flags and forwarded to the first added fragment: edit,
     * then book, then arrange. A 1200 result with RESULT_OK continues checkout.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (arrangePageFragment == null && photoBookFragment == null && editPageFragment == null) {
            CALTrackerHelper.sendEvent(this,
                "Design Book Activity",
                "onActivityResult",
                "All Fragment is null: " + CALPreference.getInstallID(),
                1L
            )
            // When no fragment exists and the activity was restored from state, the result is
            // dropped.
            if (restoredFromState) return
        }
        if (requestCode == 1001) {
            if (photoBookFragment != null && photoBookFragment!!.isAdded) {
                CALPhotoBookManager.getInstance().broadcastBookEdited()
                Handler().post(NotifyPhotoBookRunnable(this))
                return
            }
        } else if (requestCode == 1002
            || requestCode == 1003
            || requestCode == 1005
            || requestCode == 1006
            || requestCode == 1007
            || requestCode == 1009
            || requestCode == 1010
            || requestCode == 1012
        ) {
            CALPhotoBookManager.getInstance().broadcastBookEdited()
            if (data != null && onlyShowFoilCover) {
                data.putExtra("isOnlyShowFoilCover", true)
                data.removeExtra("jumptoeditpage")
            }
            if (data != null && jumpFromFoilAlert) {
                data.putExtra("isJumpFromFoilAlert", true)
                data.removeExtra("jumptoeditpage")
            }
            // The edit fragment gets the result first. hasFragmentResult is still raised when the
            // book fragment lies beneath it, so restoreFragments can mark the arrange fragment for
            // recreation.
            if (editPageFragment != null && editPageFragment!!.isAdded) {
                if (photoBookFragment != null && photoBookFragment!!.isAdded) {
                    hasFragmentResult = true
                }
                editPageFragment!!.onActivityResult(requestCode, resultCode, data)
                return
            }
            if (photoBookFragment != null && photoBookFragment!!.isAdded) {
                hasFragmentResult = true
                photoBookFragment!!.onActivityResult(requestCode, resultCode, data)
                return
            }
            if (arrangePageFragment != null && arrangePageFragment!!.isAdded) {
                arrangePageFragment!!.onActivityResult(requestCode, resultCode, data)
            }
        } else if (requestCode == 1100) {
            // When data is non-null its extras must exist for this check, and a finished upload
            // returns without further handling.
            if (data != null && data.extras!!.containsKey("UploadFinished")) {
                return
            }
        } else if (requestCode == 1200 && resultCode == Activity.RESULT_OK) {
            // Keeps the next onResume from clearing the book's onHold before checkout continues.
            restoreOnResume = false
            proceedToCheckout()
        }
    }

    /**
     * Built once with the edit fragment of its first use. The page's template, when present, is
     * preselected before the type-4 menu is pushed.
     */
    override fun showLayoutMenu(view: View?, page: CALPage?) {
        if (layoutMenuTabView == null) {
            layoutMenuTabView = CALLayoutMenuTabView.createInstance(this, editPageFragment)
            layoutMenuTabView!!.setPhotoBookFragmentObj(editPageFragment)
        }
        page?.template?.let { layoutMenuTabView!!.selectTemplate(it.templateKey) }
        val menuInfo = CALMenuManager.WDMenuInfo()
        menuInfo.menuType = 4
        menuInfo.menuView = layoutMenuTabView
        menuManager!!.pushMenuView(this, menuInfo, null)
    }

    /**
     * Handles back for the whole screen: the tutorial is dismissed first, and the edit fragment's
     * image container and direction text are reset.
     */
    override fun onBackPressedV2() {
        if (tutorialEnabled) dismissTutorial()
        if (editPageFragment != null) {
            editPageFragment!!.hideImageContainer()
            editPageFragment!!.showDirectionText()
        }

        // While the edit fragment is added, back is resolved by the top menu type and this branch
        // always returns.
        if (editPageFragment != null && editPageFragment!!.isAdded) {
            // Layout menu: unsaved changes are checked, then the menu is popped and the action
            // type reset. The layout menu is created first if it is missing.
            if (menuManager!!.getCurMenuType() == 4) {
                checkUnsavedChanges(4)
                if (layoutMenuTabView == null) {
                    layoutMenuTabView = CALLayoutMenuTabView
                        .createInstance(this, editPageFragment)
                    layoutMenuTabView!!.setPhotoBookFragmentObj(editPageFragment)
                }
                menuManager!!.popMenuView()
                editPageFragment!!.setActionType(0)
                return
            }
            if (menuManager!!.getCurMenuType() == 5) {
                checkUnsavedChanges(5)
                return
            }
            // On the edit menu with unsaved edits, checkUnsavedChanges(1) either prompts or
            // commits and finishes the edit page.
            if (isEditMenuShowing() && hasUnsavedChanges) {
                checkUnsavedChanges(1)
                return
            }
            // Cover colour and theme pattern share this path. After the check, and only if the
            // edit menu is back on top, the buttons and options menu are refreshed.
            if (menuManager!!.getCurMenuType() == 6) {
                checkUnsavedChanges(6)
                editPageFragment!!.setCoverColorMode(false)
                editPageFragment!!.setActionType(0)
                if (menuManager!!.getCurMenuType() == 1) {
                    refreshCommonMenuButtons()
                    invalidateOptionsMenu()
                    return
                }
            } else if (menuManager!!.getCurMenuType() == 7) {
                checkUnsavedChanges(7)
                editPageFragment!!.setCoverColorMode(false)
                editPageFragment!!.setActionType(0)
                if (menuManager!!.getCurMenuType() == 1) {
                    refreshCommonMenuButtons()
                    invalidateOptionsMenu()
                    return
                }
            } else {
                val editPageFrag = editPageFragment!!
                // In delete mode a back press only leaves delete mode.
                if (editPageFrag.deleteMode) {
                    editPageFrag.enterDeleteMode(false)
                    editPageFragment!!.setActionType(0)
                    return
                }
                // The fragment's own back handling takes priority. The edit page closes only when
                // that returns false and commitChanges succeeds. A failed apply leaves
                // everything as it is.
                if (!editPageFrag.onBackPressed() && editPageFragment!!.commitChanges(false)) {
                    editPageFragment!!.setActionType(0)
                    setupActionBar(true)
                    setTitle(getDesignTitle())
                    AppInfo.getApplication()
                        .postInMainQueryDelay(CALDesignPhotoBookActivityV2_32(this), 0L)
                    return
                }
            }
            // Any other state inside the edit fragment consumes the back press without leaving.
            return
        }

        // A changed background menu is resolved and hidden, and the common menu is shown again.
        val bgMenuView = backgroundMenuView
        if (bgMenuView != null && bgMenuView.isChanged()) {
            checkUnsavedChanges(2)
            showBackgroundThemeMenu(false)
            toggleCommonMenu(true, null)
            setupActionBar(false)
            return
        }

        // Saving the book and clearing the menus are skipped when BaseApplication reports that the
        // app was in the background.
        if (!BaseApplication.wasInBackground) {
            if (CALPhotoBookManager.getInstance().currentBook != null) {
                CALPhotoBookManager.getInstance().currentBook!!.updateRealCartData = updateRealCartData
                CALPhotoBookManager.getInstance().currentBook!!.saveBook()
            }
            menuManager!!.clearAllMenus()
        }
        try {
            val currentBook = CALPhotoBookManager.getInstance().currentBook
            // The book is marked as normal for SA edit flows, and for designer calendars outside
            // edit flows when the PDP is hidden. The !! is reached only in the latter case.
            if (fromEdit && AppInfo.isSAApp() || !fromEdit && CALDeveloperPreferences.isHidePDP() && currentBook!!.isDesignerCalendar) {
                CALPhotoBookManager.getInstance().markBookAsNormal(currentBook)
            }
            // Outside edit and reorder flows, with the PDP not hidden, an edited book or one with
            // changed photos goes to the calendar size screen instead, and the activity is not
            // finished.
            if (!fromEdit && !CALDeveloperPreferences.isHidePDP()
                && (CALPhotoBookManager.getInstance().currentBook != null
                        && CALPhotoBookManager.getInstance().currentBook!!.isEdited()
                        || currentBook != null && currentBook.photoChanged)
                && !fromReorder
            ) {
                CALCalendarSizeActivity.start(this, true, true, false)
                return
            }

            // Reinstalls the home screen's photo picker listener, when one is set, before leaving.
            val listener = CALHomeFragment.selectPhotoPickerListener
            if (listener != null) {
                SelectPhotoPicker.setPhotoPickerListener(listener)
            }

            // Outside the SA app, leaving an unpaid real-cart book replaces it with the book from
            // getInitialBook. That book is put in the cache, its cart synced, saved and made current
            // before CALStatusManager.onBack runs.
            if (!AppInfo.isSAApp() && fromRealCart) {
                // start with the initial book and renew
                if (currentBook != null && !currentBook.isPaid) {
                    val initBook = CALUndoRedoManager.getInitialBook()
                    if (initBook != null) {
                        val manager = CALPhotoBookManager.getInstance()
                        val bookId = initBook.bookId
                        val bookCache = manager.bookCache
                        if (bookCache != null) {
                            bookCache.put(bookId, initBook)
                        }
                        initBook.syncCartItems()
                        initBook.saveBook()
                        CALPhotoBookManager.getInstance().setCurrentBook(initBook)
                    }
                }
                // Runs for every real-cart exit outside the SA app, whether or not the book was
                // replaced.
                CALStatusManager.onBack()
            } else {
                currentBook?.syncCartItems()
            }
            // Reached only when no earlier step threw. An exception is reported and the activity
            // stays open.
            finish()
        } catch (exception: Exception) {
            CALMyLog.sendExceptionToGA(exception)
        }
    }

    /**
     * Runs when the configuration changes while the activity stays alive. The undo callback is
     * reinstalled, the tutorial images are dropped so they can be rebuilt for the new layout, and
     * the menus are refreshed.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        CALUndoRedoManager.saveCallBack = undoRedoSaveCallback

        if (tutorialLayout != null) tutorialLayout!!.removeAllViews()
        if (backgroundMenuView != null) backgroundMenuView!!.refresh()
        if (coverColorMenuView != null) coverColorMenuView!!.clearRows()

        // While the edit fragment is added, the rest is skipped: the book is not saved and no
        // runnable is posted.
        if (editPageFragment != null && editPageFragment!!.isAdded) {
            return
        }
        if (CALPhotoBookManager.getInstance().currentBook != null) {
            CALPhotoBookManager.getInstance().currentBook!!.saveBook()
        }
        val curFragment = drawerMenu.getCurFragment()
        if (curFragment === arrangePageFragment ||
            curFragment === photoBookFragment ||
            curFragment === editPageFragment
        ) {
            // Posted so it runs after the new configuration has been applied, and only when a
            // design fragment is current.
            Handler().post(CALDesignPhotoBookActivityV2_35(this))
        }
        bindBackgroundListener()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        startOnCreateTrace(savedInstanceState)
        super.onCreate(savedInstanceState)
        Log.d("CALDesignPhotoBookActivityV2", "onCreate: ")
        // Only the edit page index and the fragment code are restored. Fragment code 0 or 2 is
        // kept, and anything else becomes 1.
        if (savedInstanceState != null) {
            restoredFromState = true
            currentEditPageIndex = savedInstanceState.getInt("current_edit_page_index", -1)
            val savedFragment = savedInstanceState.getInt("current_fragment", 1)
            restoredFragmentId = when (savedFragment) {
                0 -> 0
                2 -> 2
                else -> 1
            }
        }

        val intent = getIntent()
        if (intent != null) {
            previousScreen = intent.getStringExtra("designphotobook_previous_screen")
            val actionFrom = intent.getStringExtra("action_from")
            if (!TextUtils.isEmpty(actionFrom)) {
                actionFrom!!.equals("send_to_friends")
            }
            jumpFromFoilAlert = intent.getBooleanExtra("isJumpFromFoilAlert", false)
            // Foil actions are posted so they run after onCreate and the first resume have set up
            // the screen.
            if (jumpFromFoilAlert) {
                Handler().post(JumpFromFoilAlertRunnable(this))
            }
            onlyShowFoilCover = intent.getBooleanExtra("isOnlyShowFoilCover", false)
            fromEdit = intent.getBooleanExtra("from_edit", false)
            fromContinue = intent.getBooleanExtra("from_continue", false)
            updateRealCartData = getIntent().getBooleanExtra("INTENT_PARAM_IS_UPDATE_REAL_CART_DATA", false)
            fromRealCart = getIntent().getBooleanExtra("from_real_cart", false)
            fromReorder = getIntent().getBooleanExtra("from_reorder", false)
            if (onlyShowFoilCover) {
                Handler().post(ShowFoilCoverRunnable(this))
            }
        }

        // Tied to the CREATED lifecycle state.
        LocalEventManager.registerReceiver(this, Lifecycle.State.CREATED, dialogEventReceiver)
        CALHomeFragment.isResumeForEditBook = false
        menuManager = CALMenuManager()

        val currentBook = CALPhotoBookManager.getInstance().currentBook
        // Defaults to showing the tutorial when the key has never been written.
        // showTutorialOverlay writes false once it draws.
        tutorialEnabled = if (currentBook != null && currentBook.isDesignerCalendar) {
            CALPersistData.instance().preferences.getBoolean("is_show_tutorial_designer", true)
        } else {
            CALPersistData.instance().preferences.getBoolean("is_show_tutorial", true)
        }
        val screen = previousScreen
        if (screen != null) {
            if (screen.equals("premade", ignoreCase = true)) {
                tutorialEnabled = false
            } else if (screen.equals("reorder", ignoreCase = true)
                && CALPhotoBookManager.getInstance().currentBook != null
            ) {
                CALPhotoBookManager.getInstance().currentBook!!.resetForReorder()
            }
        }
        // Books in submit mode, paid or cover-only never show the tutorial, whatever the
        // preference says.
        if (CALPhotoBookManager.getInstance().currentBook != null &&
            (CALPhotoBookManager.getInstance().currentBook!!.isPremade
                    || CALPhotoBookManager.getInstance().currentBook!!.isPaid
                    || CALPhotoBookManager.getInstance().currentBook!!.coverOnly)
        ) {
            tutorialEnabled = false
        }
        // haveDeletedLayout is called here when the tutorial is off. dismissTutorial calls it when
        // the tutorial is closed.
        if (!tutorialEnabled) {
            CALPhotoBookManager.haveDeletedLayout(this, true)
        }

        val book = CALPhotoBookManager.getInstance().currentBook
        CALPhotoBookManager.getInstance().reportCurrentBookStatus("UPDATED")

        // Placed 65 dp above the bottom of its frame.
        undoRedoView = findViewById(R.id.btnUndo)
        (undoRedoView.layoutParams as FrameLayout.LayoutParams).bottomMargin =
            DeviceUtil.dipToPixels(this, 65f)
        undoRedoView.redoUnoCallBack = CALDesignPhotoBookActivityV2_4(this)
        var bookId: String? = null
        if (book != null) {
            // An undo/redo session, shake listener and page listener exist only when a book is
            // open, and the book's pages are refreshed before editing starts.
            CALUndoRedoManager.startSession(book)
            CALUndoRedoManager.saveCallBack = undoRedoSaveCallback
            sensorHelper = CALSensorManageHelper(this)
            sensorHelper!!.shakeListener = CALDesignPhotoBookActivityV2_5()
            book.refreshPages()
            book.pageChangedListener = this
            book.openedInDesigner = true
        }
        Log.d("localNotification", "registerLocalNotificaiton--->WDDesignPhotoBookActivity onCreate!")
        // The edit-status view model records whether this screen was opened from an edit flow.
        ViewModelProvider(this).get(CALEditStatusViewModel::class.java).modified = fromEdit
        customEventViewModel = ViewModelProvider(this).get(CustomEventViewModel::class.java)

        if (book != null) {
            bookId = book.bookId
        }
        // The book is taken out of cart groups and removed through the cart callback. When no book
        // is open, the id passed is null.
        CALPBCart.getInstance().removeFromGroups(bookId)
        val callback = CALCartHelper.cartCallback
        if (callback != null) {
            callback.removeItem(bookId)
        }
        if (AppInfo.isSAApp()) {
            selectedPOTypes.add(CALBaseSelectBookSizeActivity.SelectCalendarPOType.Glossary)
        }
        stopOnCreateTrace()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Deletes the undo/redo backup files kept under CALUndoRedoManager.backupRootDir.
        FBYJsonParser.removeBackupJSONFromInternalStorage(CALUndoRedoManager.backupRootDir)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent so later getIntent calls see the new extras. initialPageIndex
        // keeps its value, so a page jump already handled (-2) is not repeated.
        setIntent(intent)
    }

    /**
     * Home in background theme mode with changes applies the chosen background to every page,
     * syncs the page backgrounds, refreshes the grid and records an undo state. While the edit
     * menu is showing it returns false and leaves the event unconsumed. Otherwise it behaves like
     * back.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            if (inBackgroundThemeMode && backgroundMenuView != null && backgroundMenuView!!.isChanged()) {
                showBackgroundThemeMenu(false)
                hasUnsavedChanges = false
                toggleCommonMenu(true, null)

                // This path requires the arrange fragment to exist.
                val arrangeFrag = arrangePageFragment!!
                if (arrangeFrag.backgroundBase != null) {
                    // update all pages to the new style
                    CALPhotoBookManager.getInstance().broadcastBookEdited()
                    CALPhotoBookManager.getInstance().currentBook!!
                        .setBackgroundAndRefresh(arrangeFrag.backgroundBase)
                    CALPhotoBookManager.getInstance().currentBook!!.syncPageBackgrounds()
                    arrangeFrag.onPageReady()
                    CALUndoRedoManager.pushUndoState(getCurrentPageIndex())
                }
                return true
            }

            if (isEditMenuShowing()) {
                return false
            }
            onBackPressedV2()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        // Saves the book on every pause so edits persist when the app is left.
        if (CALPhotoBookManager.getInstance().currentBook != null) {
            CALPhotoBookManager.getInstance().currentBook!!.saveBook()
        }
        val helper = sensorHelper
        if (helper != null) {
            helper.sensorManager.unregisterListener(helper)
        }
        super.onPause()
        unRegisterPromoOverlayReceiver()
    }

    override fun onPromoOverlayReceive() {
        if (AppInfo.getAppName() === APP_NAME.CalendarApp) {
            val listener = CommonListeners.promoShowListener
            listener?.showPromoInActivity(this)
        }
    }

    /**
     * Clears the book's onHold unless a checkout result asked to keep it. Any background chosen
     * from linked themes is applied once and then cleared, before fragments are restored.
     */
    override fun onResume() {
        startOnResumeTrace()
        super.onResume()
        sensorHelper?.registerSensor()
        if (CALPhotoBookManager.getInstance().currentBook != null && restoreOnResume) {
            CALPhotoBookManager.getInstance().currentBook!!.onHold = false
        }
        restoreOnResume = true
        trackEnterScreen("design_book")
        CALTrackerHelper.sendTaplyticsView(this, "DesignPhotoBook")
        CALTrackerHelper.sendView(this, "sc_design_photobook")
        CALTrackerHelper.sendView(this, "and_design_photobook")
        CALTrackerHelper.sendView(this, "com_design_photobook")

        val backgroundBase = CALLinkedThemesHelper.currentBackground
        if (backgroundBase != null) {
            setBackgroundForFragments(backgroundBase)
            CALLinkedThemesHelper.currentBackground = null
        }

        // The labelled block lets the early returns below skip only the restore, so the promo
        // setup and trace still run.
        run restore@{
            if (restoredFromState) {
                // A saved edit page is reopened with the common menu shown under it. Other
                // restored states rebuild the arrange fragment.
                if (restoredFragmentId == 0 && currentEditPageIndex >= 0) {
                    toggleCommonMenu(true, null)
                    if (CALPhotoBookManager.getInstance().currentBook != null) {
                        CALUtils.getPageViewByWDPage(
                            this,
                            CALPhotoBookManager.getInstance().currentBook!!.pageForIndex(currentEditPageIndex),
                            null
                        )
                    }
                    val paramInfo = CALEditPageFragment.WDParamPageViewInfo()
                    paramInfo.pageIndex = currentEditPageIndex
                    openEditPage(paramInfo)
                } else {
                    restoreFragments(false)
                }
                restoredFromState = false
            } else {
                val arrangeFrag = arrangePageFragment
                // The arrange grid in a mode other than 0 leaves the screen untouched.
                if (arrangeFrag != null && arrangeFrag.mode != 0) {
                    Log.e("CALDesignPhotoBookActivityV2", "onResume--->Mode!=DragAdapter.MODE_NORMAL")
                    return@restore
                }

                val curFragment = drawerMenu.getCurFragment()
                if (curFragment === arrangePageFragment ||
                    curFragment === photoBookFragment ||
                    curFragment === editPageFragment
                ) {
                    restoreFragments(false)
                }

                val intent = getIntent()
                if (intent != null) {
                    if (initialPageIndex == -1) {
                        initialPageIndex = intent.getIntExtra("INTENT_PARAM_PAGE_INDEX", -1)
                    } else if (initialPageIndex == -2) {
                        return@restore
                    }
                    val pageIndex = initialPageIndex
                    // The intent's page is opened in the edit page only while the arrange fragment
                    // is added. The index is set to -2 whether or not that happened, so the jump
                    // is never retried.
                    if (pageIndex != -1) {
                        if (arrangePageFragment != null && arrangePageFragment!!.isAdded && pageIndex >= 0) {
                            CALPageViewProvider.instance()
                            val targetDimension = scaleByDimension(200f).toInt()
                            val initialPageView = CALPageViewProvider.createPageViewForActivity(
                                this,
                                pageIndex,
                                targetDimension
                            )
                            // Defaults to true. The posted runnable receives the page index and
                            // runs after the edit page was opened.
                            val jumpToEdit = intent.getBooleanExtra("INTENT_PARAM_JUMP_EDIT", true)
                            if (initialPageView != null && jumpToEdit) {
                                arrangePageFragment!!.openEditPage(initialPageView, false)
                            }
                            Handler().post(CALDesignPhotoBookActivityV2_7(this, pageIndex))
                        }
                        initialPageIndex = -2
                    }
                }
            }
        }

        if (AppInfo.getAppName() === APP_NAME.CalendarApp) {
            val listener = CommonListeners.promoShowListener
            listener?.showPromoInActivity(this)
            registerPromoOverlayReceiver()
        }

        stopOnResumeTrace()
    }

    /**
     * Records the edit page index, plus a fragment code: 0 edit, 1 arrange, 2 book, -1 other. The
     * code is written only when the drawer exists.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt("current_edit_page_index", currentEditPageIndex)
        val drawer = drawerMenu
        if (drawer != null) {
            val curFragment = drawer.getCurFragment()
            val editPageFrag = editPageFragment
            if (curFragment === editPageFrag) {
                if (editPageFrag != null) {
                    editPageFrag.currentPageView?.pageIndex
                    // A valid index from the edit fragment replaces the value written above.
                    if (editPageFrag.currentPageIndex >= 0) {
                        val editFrag = editPageFragment!!
                        editFrag.currentPageView?.pageIndex
                        outState.putInt("current_edit_page_index", editFrag.currentPageIndex)
                    }
                }
                outState.putInt("current_fragment", 0)
            } else if (curFragment === arrangePageFragment) {
                outState.putInt("current_fragment", 1)
            } else if (curFragment === photoBookFragment) {
                outState.putInt("current_fragment", 2)
            } else {
                outState.putInt("current_fragment", -1)
            }
        }
        super.onSaveInstanceState(outState)
    }

    override fun onStart() {
        TrackEventManager.dispatch(CalendarDesignerDisplayedEvent())

        // An IllegalStateException from the base onStart is logged so that the screen still
        // starts.
        try {
            startOnStartTrace()
            super.onStart()
        } catch (exception: IllegalStateException) {
            LoggerUtil.logException("exception:", exception)
        }
        stopOnStartTrace()
    }

    /**
     * Negative indexes are ignored. The book fragment flips to the page; otherwise the arrange
     * grid selects it.
     */
    fun goToPage(index: Int) {
        if (index >= 0) {
            Log.i("UndoRedoManager", "goToIndex  index = $index")
            if (photoBookFragment != null && photoBookFragment!!.isAdded) {
                photoBookFragment!!.notifyFlipToPage(index)
                return
            }
            if (arrangePageFragment != null && arrangePageFragment!!.isAdded) {
                arrangePageFragment!!.setSelectionIndex(index)
            }
        }
    }

    /**
     * Any drag in the arrange grid is stopped as soon as the drawer moves. The grid is draggable
     * again only when the offset is exactly 0, that is, when the drawer is fully closed.
     */
    override fun onDrawerSlideUpdate(slideOffset: Float, drawerView: View?) {
        if (arrangePageFragment == null) return

        val arrangeFrag = arrangePageFragment!!
        if (drawerMenu.getCurFragment() === arrangeFrag) {
            val gridView = arrangeFrag.dragGridView
            var isFragmentDragable = false
            if (gridView != null && gridView.dragging) {
                gridView.onStopDrag()
                gridView.dragging = false
            }
            if (slideOffset == 0f) isFragmentDragable = true

            val currentGridView = arrangePageFragment!!.dragGridView
            if (currentGridView != null) currentGridView.setIsDragable(isFragmentDragable)
        }
    }

    fun isInDeleteMode(): Boolean {
        return editPageFragment != null && editPageFragment!!.isAdded
                && editPageFragment!!.deleteMode
    }

    /**
     * True when the edit fragment is added and not in delete mode, and either the edit menu is on
     * top or the caption editor is shown.
     */
    fun isEditMenuShowing(): Boolean {
        return editPageFragment != null && editPageFragment!!.isAdded && !editPageFragment!!.deleteMode
                && (menuManager!!.getCurMenuType() == 1 || editPageFragment!!.isCaptionEditorShown())
    }

    /**
     * Detaches the fragments from the menus and clears all menus, then drops the activity's
     * fragment references.
     */
    override fun release() {
        super.release()

        if (commonMenuView != null) commonMenuView!!.setPhotoBookFragmentObj(null)
        if (editMenuView != null) editMenuView!!.setPhotoBookFragmentObj(null)
        commonMenuView = null
        val manager = menuManager
        if (manager != null) {
            manager.clearAllMenus()
        }
        photoBookFragment = null
        arrangePageFragment = null
        editPageFragment = null
    }

    override fun setContentLayout() {
        setContentView(R.layout.cal_designphotobook_activity)
    }

    /**
     * Sets the title from the top menu type (edit menu types 1, 5, 6 and 7 map to edit action
     * types 0, 4, 5 and 6). A visible edit fragment stops here. Otherwise the arrange fragment is
     * created if needed, shown, given the common menu and scrolled back to pendingArrangeIndex.
     */
    fun restoreFragments(redrawMenu: Boolean) {
        if (editPageFragment != null && editPageFragment!!.isAdded) {
            if (menuManager!!.getCurMenuType() == 1) {
                editPageFragment!!.setTitleByActionType(0)
            } else if (menuManager!!.getCurMenuType() == 5) {
                editPageFragment!!.setTitleByActionType(4)
            } else if (menuManager!!.getCurMenuType() == 6) {
                editPageFragment!!.setTitleByActionType(5)
            } else if (menuManager!!.getCurMenuType() == 7) {
                editPageFragment!!.setTitleByActionType(6)
            }
            editPageFragment!!.updateLayoutValues()
            if (editPageFragment!!.isVisible && editPageFragment!!.userVisibleHint) {
                return
            }
        } else if (menuManager!!.getCurMenuType() == 2) {
            setTitle(R.string.cal_TXT_MENU_BACKGROUND_THEME)
        } else {
            setTitle(getDesignTitle())
        }

        if (photoBookFragment != null && photoBookFragment!!.isAdded) {
            pendingArrangeIndex = photoBookFragment!!.currentIndex * 2
            UpsellInlineHelper.v(StringBuilder("portrait--->activity index = "), pendingArrangeIndex, "rotate_restore")
        }
        // The tutorial always starts from the first grid position.
        if (tutorialEnabled) pendingArrangeIndex = 0

        if (arrangePageFragment == null) {
            arrangePageFragment = CALArrangePageFragmentV2()
        }
        if (arrangePageFragment != null) {
            bindBackgroundListener()
            arrangePageFragment!!.pendingRecreate = hasFragmentResult
        }

        val commonMenu = commonMenuView
        // The first time, the common menu is built, the arrange fragment shown and a type-0 menu
        // pushed with the screen's animate listener.
        if (commonMenu == null) {
            commonMenuView = CALCommonMenuView.createInstance(
                this, CALPhotoBookManager.getInstance().currentBook
            )
            commonMenuView!!.setPhotoBookFragmentObj(arrangePageFragment)
            val arrangeFrag = arrangePageFragment!!
            arrangeFrag.commonMenuView = commonMenuView
            showFragment(arrangeFrag)
            val menuInfo = CALMenuManager.WDMenuInfo()
            menuInfo.menuType = 0
            menuInfo.menuView = commonMenuView
            menuManager!!.pushMenuView(this, menuInfo, DesignPhotoBookMenuAnimateListener(this))
            if (CALPhotoBookManager.getInstance().currentBook != null) {
                refreshCommonMenuButtons()
            }
            try {
                supportFragmentManager.executePendingTransactions()
            } catch (exception: Exception) {
                LoggerUtil.logException("exception:", exception)
                CALTrackerHelper.sendEvent(this,
                    "Design Book Activity",
                    "executePendingTransactions",
                    exception.message + ":" + CALPreference.getInstallID(),
                    1L)
            }
        } else {
            commonMenu.setPhotoBookFragmentObj(arrangePageFragment)
            val arrangeFrag = arrangePageFragment!!
            arrangeFrag.commonMenuView = commonMenuView
            showFragment(arrangeFrag)
            try {
                supportFragmentManager.executePendingTransactions()
            } catch (exception: Exception) {
                LoggerUtil.logException("exception:", exception)
                CALTrackerHelper.sendEvent(this,
                    "Design Book Activity",
                    "executePendingTransactions",
                    exception.message + ":" + CALPreference.getInstallID(),
                    1L)
            }
            // When the menu already exists, the dimmed overlay goes up at once and the tutorial
            // images follow 500 ms later, once the grid has laid out.
            setTutorialOverlayLater()
            Handler().postDelayed(ArrangeTutorialRunnable(this), 500L)
            if (CALPhotoBookManager.getInstance().currentBook != null) {
                refreshCommonMenuButtons()
            }
        }

        // Passes the old and new menu heights to the single page view so it can shift its offset.
        // Both heights stay 0 when the fragment had no menu before or when reading them fails.
        if (arrangePageFragment != null && arrangePageFragment!!.isAdded) {
            val f = arrangePageFragment!!
            val newMenu = commonMenuView
            if (f.menuView == null) {
                Log.e("CALArrangePageFragmentV2", "updateLayoutByMenuSwitch--->currentMenuContainerView==null!")
            }
            var currentMenuHeight = 0
            var previousMenuHeightInPixels = 0
            if (newMenu == null) {
                Log.e("CALArrangePageFragmentV2", "updateLayoutByMenuSwitch--->newMenu==null!")
                f.menuView = null
            } else if (f.menuView != null) {
                try {
                    currentMenuHeight = newMenu.menuTotalHeightInPixels
                    previousMenuHeightInPixels = f.menuView!!.menuTotalHeightInPixels
                } catch (e: Exception) {
                    LoggerUtil.logException("exception:", e)
                }
                f.menuView = newMenu
            } else {
                f.menuView = newMenu
            }

            val singlePageView = f.singlePageView
            if (singlePageView != null) {
                // use the previous and current menu height info to adjust the offset
                singlePageView.setCurrentMenuHeight(currentMenuHeight)
                f.singlePageView!!.setPreviousMenuHeight(previousMenuHeightInPixels)
            }
            f.updateLayout()

            // Without a pending position the grid keeps its start index, which is filled from the
            // first visible row when unset.
            if (pendingArrangeIndex < 0) {
                val arrangeFrag = arrangePageFragment!!
                if (arrangeFrag.startIndex < 0) arrangeFrag.startIndex =
                    arrangeFrag.dragGridView!!.firstVisiblePosition
                pendingArrangeIndex = arrangeFrag.startIndex
            }
            if (pendingArrangeIndex >= 0) {
                Handler().post(RestorePositionRunnable(this))
            }
        }
    }

    /**
     * Raises the promo bubble (value 1) only when the tutorial is off and the bubble has not
     * already been raised.
     */
    fun updateTutorialState() {
        val bubbleEvent = customEventViewModel.showPromoBubbleEvent
        val isSupportShowPromoBubble =
            bubbleEvent.value != null && (bubbleEvent.value as Int) == 1
        if (!tutorialEnabled && !isSupportShowPromoBubble) {
            customEventViewModel.showPromoBubbleEvent.setValue(1)
        }
    }

    /**
     * Continues only when haveDeletedLayout returns false and a book is open, and then inspects
     * the front cover. A cover with a null layout template ends the method without any dialog or
     * checkout.
     */
    override fun onCheckoutClick() {
        AmplitudeEventHelper.designCalendarCheckoutClick()
        if (!CALPhotoBookManager.haveDeletedLayout(this, true) &&
            CALPhotoBookManager.getInstance().currentBook != null
        ) {
            val page = CALPhotoBookManager.getInstance().currentBook!!.frontCover()
            val layoutTemplate = page.getLayoutTemplate()
            if (layoutTemplate != null) {
                val captionSlots = layoutTemplate.getCaptionSlots(page.layoutMode)
                val bookCaptions = layoutTemplate.getCaptionSlots(page.layoutMode)
                // set once a caption slot has been checked before any caption differing from its default text
                var isUsedDefaultCaption = false
                if (bookCaptions != null && layoutTemplate.getCaptionSlots(page.layoutMode).size > 0) {
                    val captions = page.getCaptionsSorted()
                    var index = 0
                    while (captionSlots != null && index < captionSlots.size) {
                        // Default texts are looked up in the template's first layout mode, while
                        // the slots come from the page's current mode.
                        val defaultText = layoutTemplate.getDefaultCaptionText(
                            (captionSlots[index] as CALCaptionSlot).slotName,
                            layoutTemplate.layoutModes[0] as CALPage.LayoutMode
                        )
                        if (captions.size > index && !(captions[index] as CALCaption).getText().equals(defaultText)) {
                            break
                        }
                        index++
                        isUsedDefaultCaption = true
                    }
                }
                val builder = AlertDialog.Builder(this)
                page.getPhotoList()
                val photoCount = page.getPhotoList().size
                var message = ""
                // A cover without photos whose template expects some asks to customize the photo.
                // Otherwise, default caption text asks to edit or proceed. With neither,
                // blank-page checks follow directly.
                if (photoCount < 1 && !layoutTemplate.hasNoPhotos()) {
                    message = resources.getString(R.string.cal_TXT_CUSTOMIZE_PHOTO_COVER)
                    builder.setTitle(R.string.cal_TITLE_CUSTOMIZE_FRONT_COVER)
                    builder.setPositiveButton(R.string.cal_TXT_YES,
                        TemplateDialogClickListener(this, layoutTemplate, page))
                    builder.setNegativeButton(R.string.cal_TXT_NO,
                        BlankWarningsDialogListener(this))
                } else if (isUsedDefaultCaption) {
                    message = resources.getString(R.string.cal_TXT_CUSTOMIZE_FRONT_COVER)
                    builder.setPositiveButton(R.string.cal_TXT_EDIT, OpenFirstPageEditListener(this))
                    builder.setNegativeButton(R.string.cal_BTN_PROCEED,
                        BlankWarningsDialogListener2(this))
                }
                if (!message.isEmpty()) {
                    // ask the user to customize the cover first
                    builder.setMessage(message)

                    val dialog = builder.create()
                    dialog.setCanceledOnTouchOutside(true)
                    dialog.show()
                    return
                }
                checkBlankWarnings()
            }
        }
    }

    /**
     * Runs the blank-page warnings, then the blank-slot warning. Each dialog's submit button
     * continues through a listener, and only the case with no warning calls submitOrder directly.
     */
    fun checkBlankWarnings() {
        val currentBook = CALPhotoBookManager.getInstance().currentBook
        var warningType: CALPhotoBook.TYPE_BLANKPAGE? = null
        if (currentBook != null) {
            warningType = currentBook.getBlankPageType()
        }
        val submitRes = R.string.cal_TXT_SUBMIT
        if (warningType != null) {
            try {
                CALTrackerHelper.sendEvent(AppInfo.getApplication(),
                    "Cover Losing",
                    "showBlankPagesWarning!",
                    "book=" + CALPhotoBookManager.getInstance().currentBook!!.bookId + ", " + CALPreference.getInstallID(),
                    1L)
            } catch (exception: Exception) {
                LoggerUtil.logException("exception:", exception)
            }
            // Premade books label the submit button Submit, others Checkout.
            val titleRes = if (CALPhotoBookManager.getInstance().currentBook!!.isPremade) {
                R.string.cal_TXT_SUBMIT
            } else {
                R.string.CAL_TXT_CHECKOUT
            }
            // The two 20-page types offer review or submit. The over-20 type asks whether to
            // remove pages. Any other type falls through to the photo slot check.
            if (CALPhotoBook.TYPE_BLANKPAGE.TYPE_IS20PAGE_4MOREBLANK == warningType ||
                CALPhotoBook.TYPE_BLANKPAGE.TYPE_IS20PAGE_3LESSBLANK == warningType
            ) {
                val builder = AlertDialog.Builder(this)
                builder.setTitle(R.string.cal_TXT_BLANK_PAGES)
                builder.setMessage(R.string.CAL_TXT_BLANK_PAGES_WARN_MSG_NOT_OVER_20PAGES)
                builder.setPositiveButton(R.string.cal_TXT_REVIEW, EmptyClickListener())
                    .setNegativeButton(titleRes, SubmitOrderListener(this)).create().show()
                return
            }
            if (CALPhotoBook.TYPE_BLANKPAGE.TYPE_OVER20PAGE_1MOREBLANK == warningType) {
                val builder = AlertDialog.Builder(this)
                builder.setTitle(R.string.cal_TXT_BLANK_PAGES_REMOVE)
                builder.setMessage(R.string.CAL_TXT_BLANK_PAGES_WARN_MSG)
                builder.setPositiveButton(R.string.cal_TXT_YES,
                    RemovePagesClickListener(this))
                    .setNegativeButton(R.string.cal_TXT_NO, SubmitOrderListener2(this))
                    .create().show()
                return
            }
        }
        val book = CALPhotoBookManager.getInstance().currentBook
        if (book != null && book.isHaveBlankPhotoSlots()) {
            try {
                CALTrackerHelper.sendEvent(AppInfo.getApplication(),
                    "Cover Losing",
                    "showBlankPhotoSlotsWarning!",
                    "book=" + CALPhotoBookManager.getInstance().currentBook!!.bookId + ", " + CALPreference.getInstallID(),
                    1L)
            } catch (exception: Exception) {
                LoggerUtil.logException("exception:", exception)
            }
            val titleRes = if (!CALPhotoBookManager.getInstance().currentBook!!.isPremade) {
                R.string.cal_TXT_CHECKOUT
            } else {
                submitRes
            }
            val builder = AlertDialog.Builder(this)
            builder.setTitle(R.string.cal_DLG_TITLE_BLANK_PHOTO_SLOTS)
            builder.setMessage(R.string.cal_DLG_TXT_BLANK_PHOTO_SLOTS_WARN_MSG)
            builder.setPositiveButton(R.string.cal_TXT_REVIEW, BlankSlotClickListener(this))
                .setNegativeButton(titleRes,
                    SubmitOrderListener3(this))
                .create().show()
        } else {
            submitOrder()
        }
    }

    /**
     * Sends the tracker event, where a failure is only logged, then continues to
     * proceedToCheckout.
     */
    fun submitOrder() {
        try {
            CALTrackerHelper.sendEvent(AppInfo.getApplication(),
                "Cover Losing",
                "showPhotoEditedOutsideWarning!",
                "book=" + CALPhotoBookManager.getInstance().currentBook!!.bookId + ", " + CALPreference.getInstallID(),
                1L)
        } catch (exception: Exception) {
            LoggerUtil.logException("exception:", exception)
        }
        proceedToCheckout()
    }

    /**
     * Connects colour selections from the background menu to the arrange fragment. It is called
     * again whenever either object is replaced.
     */
    fun bindBackgroundListener() {
        if (backgroundMenuView != null && arrangePageFragment != null) backgroundMenuView!!.setOnColorSelectedListener(
            arrangePageFragment
        )
    }

    /**
     * Clears the edit fragment's view references and pops the back-stack entry that openEditPage
     * added. Then it restores the common menu, re-enables the drawer, refreshes the current
     * fragment and scrolls the grid to targetIndex + 1 unless targetIndex is -1.
     */
    override fun dismissEditPageFragment(targetIndex: Int) {
        setTitle(getDesignTitle())
        discardChanges = false
        currentEditPageIndex = -1
        if (editPageFragment == null) {
            Log.e(
                "CALDesignPhotoBookActivityV2",
                "dismissEditPageFragment--->m_WDEditPageFragment==null"
            )
            return
        }
        val ft = supportFragmentManager.beginTransaction()

        if (editPageFragment!!.isAdded) {
            val editPageFrag = editPageFragment!!
            editPageFrag.rootView.tag = null
            editPageFrag.bgRightContainer.tag = null
            editPageFrag.bgLeftContainer.tag = null
            editPageFrag.currentPageView = null
            editPageFrag.adjacentPageView = null
            editPageFrag.leftBackgroundView = null
            editPageFrag.centerBackgroundView = null
            editPageFrag.rightBackgroundView = null
            supportFragmentManager.popBackStack()
        }

        // The transaction begun above is empty, and committing it with executePendingTransactions
        // flushes the pop synchronously.
        try {
            ft.commitAllowingStateLoss()
            supportFragmentManager.executePendingTransactions()
        } catch (exception: IllegalStateException) {
            LoggerUtil.logException("exception:", exception)
        }

        showEditMenu(null, false)
        toggleCommonMenu(true, null)
        setDrawerEnabled(true)
        refreshCurrentFragment()
        pendingArrangeIndex = targetIndex
        if (arrangePageFragment != null && targetIndex != -1) {
            arrangePageFragment!!.scrollToRestorePosition(targetIndex + 1)
        }
    }

    /**
     * An added fragment is only attached. Otherwise the top back-stack entry is popped, a hidden
     * home fragment is shown again, and the fragment is added with its own back-stack entry. In
     * both cases it becomes the drawer's current fragment.
     */
    fun showFragment(fragment: Fragment) {
        val ft = supportFragmentManager.beginTransaction()
        if (fragment.isAdded) {
            ft.attach(fragment)
        } else {
            if (supportFragmentManager.backStackEntryCount != 0) {
                try {
                    supportFragmentManager.popBackStack()
                } catch (exception: Exception) {
                    LoggerUtil.logException("exception:", exception)
                }
                if (drawerMenu == null) drawerMenu = findViewById(R.id.drawer_menu)
                val drawer = drawerMenu
                if (drawer != null && drawer.getHomeFragment() != null && drawerMenu.getHomeFragment()
                        .isHidden
                ) ft.show(drawerMenu.getHomeFragment())
            }
            ft.add(R.id.root_layout, fragment, null)
            ft.addToBackStack(null)
        }
        try {
            ft.commit()
            supportFragmentManager.executePendingTransactions()
        } catch (exception: IllegalStateException) {
            LoggerUtil.logException("exception:", exception)
        }

        val drawer = drawerMenu
        if (drawer != null) drawer.setCurFragment(fragment)
    }

    /**
     * Marks the book as having changed photos, which onBackPressedV2 uses to send the user to the
     * size screen. Opens a single-choice picker that allows no duplicates, with wdPage required to
     * be non-null.
     */
    override fun onPickPhoto(currentPageView: View?, wdPage: CALPage?) {
        val currentBook = CALPhotoBookManager.getInstance().currentBook
        if (currentBook != null) {
            currentBook.photoChanged = true
        }
        SelectPhotoPicker.show(
            this,
            SelectPhotoPicker.PickerMode.MODE_SINGLECHOICE_NODUPLICATE,
            false, null,
            null,
            false, CALDesignPhotoBookActivityV2_36(this, wdPage!!, currentPageView)
        )
    }

    /**
     * Requires the edit menu to exist.
     */
    override fun updateEditPageMenu(wdPage: CALPage?, isContinueAvailable: Boolean) {
        editMenuView!!.setAllItemsEnabled(isContinueAvailable)
        editMenuView!!.refreshForPage(wdPage)
    }

    /**
     * 0 when no edit menu has been built.
     */
    override fun getMenuTotalHeight(): Int {
        return if (editMenuView != null) editMenuView!!.menuTotalHeightInPixels else 0
    }

    /**
     * Marks the menu items visited, then posts the refresh so it runs after the menu's layout
     * pass.
     */
    override fun refreshCommonMenuButtons() {
        if (commonMenuView == null) return
        commonMenuView!!.markItemVisited(0, true)
        commonMenuView!!.markItemVisited(CALCommonMenuView.firstItemIndex, true)
        commonMenuView!!.markItemVisited(CALCommonMenuView.firstItemIndex, true)
        commonMenuView!!.markItemVisited(CALCommonMenuView.secondItemIndex, true)

        commonMenuView!!.post(MenuRefreshRunnable(this))
    }

    override fun getMenuManager(): CALMenuManager? {
        return menuManager
    }

    class IntentParams : Serializable

    @Retention(AnnotationRetention.SOURCE)
    annotation class CurrentFragment

    class MenuBackgroundListener : WDMenuViewAnimateController.WDMenuViewBackgroundListener

    companion object {
        @JvmField
        val INITIAL_TAB = 0

        /**
         * Uses the arrange grid's visible range. It returns false when the arrange fragment is not
         * added or has no grid.
         */
        @JvmStatic
        fun isPageVisibleInArrange(designPhotoBookActivity: CALDesignPhotoBookActivityV2, pageIndex: Int): Boolean {
            val arrangeFrag = designPhotoBookActivity.arrangePageFragment
            if (arrangeFrag != null && arrangeFrag.isAdded) {
                val gridView = arrangeFrag.dragGridView
                if (gridView != null) {
                    // Both ends are inclusive, so positions 4 to 9 contain 9; an empty grid (last
                    // before first) contains none.
                    return pageIndex in gridView.firstVisiblePosition..gridView.lastVisiblePosition
                }
            }
            return false
        }

        /**
         * Designer calendars get the preview title, all other books and no book the design title.
         */
        @JvmStatic
        fun getDesignTitle(): String {
            val photoBookData = CALPhotoBookManager.getInstance().currentBook
            if (photoBookData != null && photoBookData.isDesignerCalendar) {
                return Localize.getString(R.string.cal_txt_preview_calendar)
            }

            return Localize.getString(R.string.cal_txt_design_calendar)
        }

        /**
         * Truncates the float sizes, and the argument order left, right, top, bottom is mapped to
         * setMargins(left, top, right, bottom). Example: (10.9f, 5.2f, g, 3, 0, 7, 0) gives a 10x5
         * view with left margin 3 and top margin 7.
         */
        @JvmStatic
        fun createLayoutParams(
            width: Float,
            height: Float,
            gravity: Int,
            left: Int,
            right: Int,
            top: Int,
            bottom: Int
        ): FrameLayout.LayoutParams {
            val params = FrameLayout.LayoutParams(width.toInt(), height.toInt())
            params.gravity = gravity
            params.setMargins(left, top, right, bottom)
            return params
        }

        /**
         * Always puts an IntentParams extra, an empty one when none is given.
         * FLAG_ACTIVITY_CLEAR_TOP is set when finishActivity is true. The screen slides in from
         * the right.
         */
        @JvmStatic
        fun show(
            activity: Activity,
            paramObject: IntentParams?,
            finishActivity: Boolean
        ) {
            val intent = Intent(activity, CALDesignPhotoBookActivityV2::class.java)
            intent.putExtra("design_book_intent_params", paramObject ?: IntentParams())
            if (finishActivity) {
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
            activity.startActivity(intent)
            activity?.overrideTransitionOpen(R.anim.slide_in_right,
                R.anim.no_animation)
        }
    }
}
