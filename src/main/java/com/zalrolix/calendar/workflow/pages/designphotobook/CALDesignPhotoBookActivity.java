/*
 * Runs the calendar design screen. It swaps three fragments inside root_layout: an arrange grid, a
 * book (spread) view and an edit-page view. Above them it keeps a stack of bottom menus in
 * CALMenuManager, where each menu type has its own code. The current book lives in
 * CALPhotoBookManager and is shared; the activity saves it on pause, back, rotation and confirmed
 * menu edits, and broadcasts edits so other views refresh. onCreate reads the intent flags and
 * starts an undo/redo session. onResume either rebuilds the fragment recorded in
 * onSaveInstanceState or re-shows the arrange grid, and back navigation unwinds edit modes one
 * level at a time before saving and finishing. Checkout passes through cover checks, blank-page
 * and blank-slot warnings and an optional add-another dialog before CALStatusManager.checkout
 * runs.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Size;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;

import app.clicks.MultiActionClickListener;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.BaseApplication;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.database.FBYJsonParser;
import com.alnoro.wrenda.commonlibrary.model.APP_NAME;
import com.alnoro.wrenda.commonlibrary.model.LiveChatParams;
import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper;
import com.alnoro.wrenda.commonlibrary.tools.LocalEventManager;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.alnoro.wrenda.commonlibrary.tools.graphics.ImageUtil;
import com.alnoro.wrenda.commonlibrary.view.ViewUtils2;
import com.alnoro.wrenda.commonlibrary.view.menu.WDMenuViewAnimateController;
import com.zalrolix.calendar.CALDesignBaseActivity;
import com.zalrolix.calendar.helper.CALSensorManageHelper;
import com.zalrolix.calendar.helper.CALTrackerHelper;
import com.zalrolix.calendar.info.CALDeveloperPreferences;
import com.zalrolix.calendar.info.CALPreference;
import com.zalrolix.calendar.libcallback.CALStatusManager;
import com.zalrolix.calendar.mode.CALCaption;
import com.zalrolix.calendar.mode.CALCaptionSlot;
import com.zalrolix.calendar.mode.CALConstants;
import com.zalrolix.calendar.mode.CALLayoutTemplate;
import com.zalrolix.calendar.mode.CALPBCart;
import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.mode.CALPhotoItem;
import com.zalrolix.calendar.tools.CALMyLog;
import com.zalrolix.calendar.tools.CALPersistData;
import com.zalrolix.calendar.tools.CALUtils;
import com.zalrolix.calendar.view.CALBaseDrawerMenuScrollView;
import com.zalrolix.calendar.view.CALPageView;
import com.zalrolix.calendar.view.CALUndoRedoView;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundBase;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundTheme;
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.CALBackgroundThemesView;
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.CALCommonMenuView;
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.CALCoverColorMenuView;
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.CALEditMenuView;
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.CALEditPhotoMenuView;
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.CALPageThemePatternMenuView;
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.LayoutMenu.CALLayoutMenuTabView;
import com.zalrolix.calendar.workflow.pages.calendarsize.CALCalendarSizeActivity;
import com.zalrolix.calendar.workflow.pages.changelayout.Util.CALLinkedThemesHelper;
import com.zalrolix.calendar.workflow.pages.designphotobook.arrangepage.CALArrangePageFragment;
import com.zalrolix.calendar.workflow.pages.designphotobook.arrangepage.CALDragGridViewNew;
import com.zalrolix.calendar.workflow.pages.designphotobook.arrangepage.CALSinglePageView;
import com.zalrolix.calendar.workflow.pages.designphotobook.editpage.CALEditPageFragment;
import com.zalrolix.calendar.workflow.pages.designphotobook.viewmodel.CALEditStatusViewModel;
import com.zalrolix.calendar.workflow.pages.designphotobookv2.CALDesignPhotoBookActivityV2;
import com.zalrolix.calendar.workflow.pages.home.CALHomeFragment;
import com.zalrolix.calendar.workflow.pages.home.CALSelectPhotoInterface;
import com.zalrolix.common.CommonListeners;
import com.zalrolix.common.PromoShowListener;
import com.zalrolix.exp.ActivityUtils;
import com.zalrolix.fp.commonbusiness.livechat.LiveChatManager;
import com.zalrolix.fpie.R;
import com.zalrolix.fplib.FPLib;
import com.zalrolix.fplib.upload.imageupload.ImageUploadManager;
import com.zalrolix.fplib.upload.imageupload.UploadPhoto;
import com.zalrolix.fplib.upload.imageupload.UploadPhotosCallback;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker;
import com.zalrolix.instantbook.InstantPhotoBookActivity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements CALPhotoBook.PageChangedListener only to relay page-list changes to whichever
 * fragment the drawer reports as current, and only when that fragment implements the same
 * listener.
 */
public class CALDesignPhotoBookActivity
        extends CALDesignBaseActivity
        implements CALPhotoBook.PageChangedListener
{
    public static final int DEFAULT_ZERO = 0;
    public static final String TAG = "CALDesignPhotoBookActivity";
    /**
     * Fragment codes saved under PARAM_CUR_FRAGMENT and read back in onCreate; any other saved
     * code, including the -1 written for an unsupported fragment, is mapped back to
     * FRAGMENT_TYPE_ARRANGE.
     */
    private static final int FRAGMENT_TYPE_EDIT_PAGE = 0;
    private static final int FRAGMENT_TYPE_ARRANGE = 1;
    private static final int FRAGMENT_TYPE_REAL_BOOK = 2;
    /**
     * Bundle keys shared by onSaveInstanceState and onCreate; a missing edit index reads back as
     * -1, meaning no page was open.
     */
    private static final String PARAM_CUR_EDIT_PAGE_INDEX = "current_edit_page_index";
    private static final String PARAM_CUR_FRAGMENT = "current_fragment";

    /**
     * Taken from the designphotobook_previous_screen extra and compared ignoring case: "premade"
     * turns the tutorial off, and "reorder" resets the current book for reorder when one exists.
     */
    public String previousScreen;
    public CALSensorManageHelper sensorHelper;
    /**
     * From the from_continue extra; in showPhotoEditedWarning it stops an SA-app edit from
     * skipping the add-another dialog.
     */
    public boolean fromContinue;
    /**
     * Set and cleared only by showBackgroundThemeMenu; the toolbar home button checks it to close
     * the background menu instead of going back.
     */
    public boolean isBackgroundMenuMode;
    // set by the first onResume after creation, which does nothing else
    public boolean resumeInitialized;
    /**
     * These three fragment fields are null until first needed, and release() clears them all. Most
     * methods decide which one is on screen through isAdded() rather than a null check, because a
     * created fragment can be detached.
     */
    public CALPhotoBookFragment photoBookFragment;
    public CALArrangePageFragment arrangePageFragment;
    public CALEditPageFragment editPageFragment;
    /**
     * Looked up from R.id.btnUndo in onCreate, so it is non-null for the rest of the lifecycle;
     * openEditPage and the undo callback hide it.
     */
    public CALUndoRedoView undoRedoView;
    /**
     * Full-screen tutorial overlay created lazily; its child images are tagged with their drawable
     * ids so a rebuild finds and moves them instead of adding copies, and any touch on it
     * dismisses the tutorial.
     */
    public FrameLayout tutorialLayout = null;
    public CALCommonMenuView commonMenuView = null;
    public CALEditMenuView editMenuView = null;
    public CALBackgroundThemesView backgroundThemesView = null;
    public CALCoverColorMenuView coverColorMenuView = null;
    public CALPageThemePatternMenuView pageThemePatternMenuView = null;
    public CALLayoutMenuTabView layoutMenuTabView = null;
    public CALEditPhotoMenuView editPhotoMenuView = null;
    /**
     * When true, handleUnsavedChanges commits and saves without asking. discardAndGoBack and the
     * dialog's Save button set it; the end of every handleUnsavedChanges call and
     * dismissEditPageFragment set it back to false.
     */
    public boolean skipUnsavedCheck = false;
    public CALMenuManager menuManager = null;
    /**
     * Drives the unsaved-changes prompt outside delete mode and in the cover-color and pattern
     * menus; onBackPressedV2 also checks it before treating the edit page as backable.
     */
    public boolean hasUnsavedEdits = false;
    /**
     * Used instead of hasUnsavedEdits while the edit page is in delete mode; when delete-mode
     * edits are committed, this flag is cleared and hasUnsavedEdits is set in its place.
     */
    public boolean hasPendingLayoutChange = false;
    /**
     * Page from the INTENT_PARAM_PAGE_INDEX extra that onResume should open; -1 means the extra
     * has not been read yet, and any value of zero or more is a page to open.
     */
    public int pendingPageIndex = -1;
    /**
     * Set when an activity result arrives while the book fragment is attached; restoreArrangeView
     * copies it into the arrange fragment's bookCountPending.
     */
    public boolean hasFragmentResult = false;
    /**
     * -1 means no page is open in the editor; dismissEditPageFragment resets it.
     */
    public int editPageIndex = -1;
    /**
     * True from an onCreate with saved state until the next onResume rebuilds the saved fragment;
     * while it is set and no fragment exists, onActivityResult drops the result.
     */
    public boolean isRestoring = false;
    /**
     * Both foil flags come from the launch intent. onActivityResult copies them into result
     * intents for the editing requests and removes jumptoeditpage from those intents.
     */
    public boolean isJumpFromFoilAlert = false;
    public boolean isOnlyShowFoilCover = false;
    /**
     * From the from_edit extra. It seeds the edit-status view model, picks whether back closes the
     * book, sends new books without a sku to the size screen, and steers checkout.
     */
    public boolean fromEdit = false;
    /**
     * Deep copy of the book taken when the background theme menu opens.
     */
    public CALPhotoBook photoBookBackup = null;
    /**
     * While true, which is the default, onResume clears the book's edited flag. A successful 1200
     * result sets it to false for one resume so that flag is left alone during checkout; onResume
     * then sets it back to true.
     */
    public boolean skipResume = true;
    /**
     * Read once when the activity object is built; showAddAnotherDialog uses it, while other
     * methods query AppInfo.isSAApp() directly.
     */
    public final boolean isSAApp = AppInfo.isSAApp();
    /**
     * Receives undo/redo availability from CALUndoRedoManager. With neither action available the
     * view hides; otherwise only the usable buttons show and the view schedules its own hide.
     * onCreate registers it, and onConfigurationChanged registers it again.
     */
    public final CALUndoRedoManager.SaveCallBack undoRedoCallback = (unDoEnable, reDoEnable) -> {
        Log.i("UndoRedoManager", "unDoEnable= " + unDoEnable + "  reDoEnable=  " + reDoEnable);
        if (!(unDoEnable || reDoEnable))
        {
            undoRedoView.hide();
        }
        else
        {
            undoRedoView.setButtonsVisible(unDoEnable, reDoEnable);
            undoRedoView.showAndScheduleHide();
        }
    };
    /**
     * Passed to every CALStatusManager.checkout call. After a checkout made with false it becomes
     * true, so later checkouts in this activity pass true; back navigation also copies it onto the
     * book before saving.
     */
    public boolean updateRealCartData = false;
    /**
     * From the from_real_cart extra. It forces a direct checkout in showPhotoEditedWarning, and
     * outside the SA app back restores the undo session's initial book.
     */
    public boolean fromRealCart = false;
    @CurrentFragment
    public int fragmentType = FRAGMENT_TYPE_ARRANGE;
    /**
     * Grid position restoreArrangeView scrolls to; -1 means ask the arrange fragment for its
     * restore position. The tutorial forces 0, and an attached book fragment turns spread n into
     * position 2n, e.g. spread 3 becomes position 6.
     */
    public int arrangeScrollIndex = -1;
    /**
     * Starts from the persisted is_show_tutorial preference, defaulting to true, and is turned off
     * for premade, designer and social books; dismissTutorial clears it once the overlay is
     * removed.
     */
    public boolean showTutorial = false;

    /**
     * Listens for the dialog_enlarge_shrink local event; onCreate registers it tied to the CREATED
     * lifecycle state. A missing bundle or page_index yields -1, and negative indexes are ignored.
     */
    public final LocalEventManager.EventReceiver dialogEnlargeShrinkReceiver = new LocalEventManager.EventReceiver("dialog_enlarge_shrink")
    {
        @Override
        public final void onReceive(Bundle param)
        {
            int index = -1;
            if (param != null)
            {
                index = param.getInt("page_index", -1);
            }
            if (index >= 0)
            {
                CALDesignPhotoBookActivity.this.refreshPageAt(index);
            }
        }
    };

    /**
     * True only when the arrange fragment is attached and its grid exists. The first and last
     * visible positions count as visible.
     */
    public static boolean isPageVisibleInArrangeGrid(CALDesignPhotoBookActivity activity, int index)
    {
        // Static and null-safe, so callers can ask before the grid exists; a detached fragment or
        // missing grid counts as not visible.
        if (activity.arrangePageFragment != null && activity.arrangePageFragment.isAdded())
        {
            CALDragGridViewNew dragGridView = activity.arrangePageFragment.dragGridView;
            if (dragGridView != null)
            {
                return index >= dragGridView.getFirstVisiblePosition() && index <= dragGridView.getLastVisiblePosition();
            }
        }
        return false;
    }

    /**
     * Launches whichever design activity getTargetActivityClass picks, sliding in from the right.
     * This overload also passes the real-cart update flag that checkout later forwards.
     */
    public static void start(final Activity context, final boolean isFromEdit,
                             final boolean isUpdateRealCartData, final boolean fromContinue)
    {
        final Intent intent = new Intent(context, getTargetActivityClass());
        intent.putExtra("from_edit", isFromEdit);
        intent.putExtra("from_continue", fromContinue);
        intent.putExtra("INTENT_PARAM_IS_UPDATE_REAL_CART_DATA", isUpdateRealCartData);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        context.startActivity(intent);
        ActivityUtils.overrideTransitionOpen(context, R.anim.slide_in_right, R.anim.no_animation);
    }

    /**
     * Same as the overload above but leaves INTENT_PARAM_IS_UPDATE_REAL_CART_DATA out, so onCreate
     * reads it as false and the first checkout passes false.
     */
    public static void start(final Activity context, final boolean isFromEdit,
                             final boolean fromContinue)
    {
        final Intent intent = new Intent(context, getTargetActivityClass());
        intent.putExtra("from_edit", isFromEdit);
        intent.putExtra("from_continue", fromContinue);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        context.startActivity(intent);
        ActivityUtils.overrideTransitionOpen(context, R.anim.slide_in_right, R.anim.no_animation);
    }

    /**
     * Entry from reorder or the real cart, with no animation. The stored update flag is the
     * inverse of skipRealCartUpdate. from_edit is forced true only for a real-cart entry that is
     * not a reorder: isReorder=false and isFromRealCart=true give from_edit=true,
     * from_reorder=false and from_real_cart=true. CLEAR_TOP is set only when requested and the app
     * name is not CalendarApp.
     */
    public static void start(final Activity context, final boolean skipRealCartUpdate, final boolean reorderComplete,
                             final boolean isReorder, final boolean isFromRealCart, final boolean clearTop)
    {
        final Intent intent = new Intent(context, getTargetActivityClass());
        if (!isReorder && isFromRealCart)
        {
            intent.putExtra("from_edit", true);
        }
        intent.putExtra("from_reorder", isReorder);
        intent.putExtra("INTENT_PARAM_IS_UPDATE_REAL_CART_DATA", !skipRealCartUpdate);
        intent.putExtra("from_real_cart", isFromRealCart);
        if (clearTop && AppInfo.getAppName() != APP_NAME.CalendarApp)
        {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        context.startActivity(intent);
        ActivityUtils.overrideTransitionOpen(context, R.anim.no_animation, R.anim.no_animation);
    }

    /**
     * The gift calendar UI check wins over the book type, so an instant book under the gift UI
     * still opens the V2 activity; every other case opens this class.
     */
    public static Class<?> getTargetActivityClass()
    {
        if (CALConstants.useGiftCalendarUI())
        {
            return CALDesignPhotoBookActivityV2.class;
        }
        else if (CALConstants.getCurrentBookType() == CALPhotoBook.CALBookType.InstantBook)
        {
            return InstantPhotoBookActivity.class;
        }
        return CALDesignPhotoBookActivity.class;
    }

    /**
     * Prefers the live measured size of the edit fragment's page view and falls back to the book's
     * stored page size; returns null when neither exists.
     */
    @Override
    public SizeF getPhotoPageSize(CALPhotoBook photoBook)
    {
        if (editPageFragment != null)
        {
            CALPageView pageView = editPageFragment.pageView;
            if (pageView != null)
            {
                return new SizeF(pageView.getPageWidth(), pageView.getPageHeight());
            }
            else if (photoBook != null)
            {
                return photoBook.getPageSize();
            }
            else
            {
                return null;
            }
        }
        else if (photoBook != null)
        {
            return photoBook.getPageSize();
        }
        else
        {
            return null;
        }
    }

    /**
     * Hides only the three menu-icon copies that addTutorialIcon can add, found by drawable tag;
     * the tutorial's other images stay as they are.
     */
    @Override
    public final void hideTutorialIcons()
    {
        if (tutorialLayout != null)
        {
            ImageView imageView = (ImageView) tutorialLayout.findViewWithTag(R.drawable.cal_menu_icon_addimage);
            if (imageView != null)
            {
                imageView.setVisibility(View.INVISIBLE);
            }
            imageView = (ImageView) tutorialLayout.findViewWithTag(R.drawable.cal_menu_icon_my_calendar);
            if (imageView != null)
            {
                imageView.setVisibility(View.INVISIBLE);
            }
            imageView = (ImageView) tutorialLayout.findViewWithTag(R.drawable.cal_menu_icon_clock);
            if (imageView != null)
            {
                imageView.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public boolean isBackgroundMenuShowing()
    {
        return backgroundThemesView != null && backgroundThemesView.isMenuShown();
    }

    @Override
    public boolean isEditPageVisible()
    {
        // Needs both checks: an added fragment can still be hidden behind another.
        return editPageFragment != null && editPageFragment.isAdded() && editPageFragment.isVisible();
    }

    @Override
    public boolean isInBackgroundThemeMode()
    {
        return isBackgroundMenuMode;
    }

    @Override
    public boolean isPhotoBookFragmentVisible()
    {
        return photoBookFragment != null && photoBookFragment.isAdded() && photoBookFragment.isVisible();
    }

    @Override
    public final boolean isTutorialShowing()
    {
        return showTutorial;
    }

    /**
     * When both are attached the book fragment wins and the arrange grid is not notified.
     */
    @Override
    public void refreshCurrentFragment()
    {
        if (photoBookFragment != null && photoBookFragment.isAdded())
        {
            photoBookFragment.refreshCurrentPageView();
        }
        else if (arrangePageFragment != null && arrangePageFragment.isAdded())
        {
            arrangePageFragment.notifyPhotoBookUpdated();
        }
    }

    @Override
    public void handleBackFromMenu()
    {
        onBackPressedV2();
    }

    /**
     * Setting the flag first makes any handleUnsavedChanges call reached from back take the
     * commit-and-save branch instead of showing the dialog.
     */
    @Override
    public void discardAndGoBack()
    {
        skipUnsavedCheck = true;
        onBackPressedV2();
    }

    @Override
    public void setPendingArrangeIndex(int index)
    {
        arrangeScrollIndex = index;
    }

    @Override
    public void updateEditMenuPage(CALPage page)
    {
        if (editMenuView != null)
        {
            editMenuView.refreshIfFragmentAttached(page);
        }
    }

    /**
     * Negative indexes never reach the arrange fragment's firstVisibleIndex, but the book fragment
     * receives any value, including -1.
     */
    @Override
    public void setPageIndex(int index)
    {
        if (arrangePageFragment != null)
        {
            if (index >= 0)
            {
                arrangePageFragment.firstVisibleIndex = index;
            }
        }
        if (photoBookFragment != null)
        {
            photoBookFragment.setPortraitPageIndex(index);
        }
    }

    @Override
    public void setHasUnsavedEdits(boolean hasEdits)
    {
        hasUnsavedEdits = hasEdits;
    }

    @Override
    public void setHasPendingLayoutChange(boolean hasPendingLayoutChange)
    {
        this.hasPendingLayoutChange = hasPendingLayoutChange;
    }

    /**
     * Does nothing until the common menu exists. A new themes view is built on every call, even
     * when hiding, using RectangleCalendar when there is no book. Showing snapshots the book into
     * photoBookBackup, disables the drawer and pushes the view as menu type 2; hiding re-enables
     * the drawer and pops whatever menu is on top.
     */
    @Override
    public void showBackgroundThemeMenu(boolean visible)
    {
        if (this.commonMenuView != null)
        {
            CALPhotoBook currentBook = CALPhotoBookManager.getInstance().currentBook;
            backgroundThemesView = CALBackgroundThemesView.createInstance(this, (currentBook != null) ? currentBook.bookType : CALPhotoBook.CALBookType.RectangleCalendar);
            syncColorSelectionListener();
            if (visible)
            {
                if (CALPhotoBookManager.getInstance().currentBook != null)
                {
                    this.photoBookBackup = CALPhotoBookManager.getInstance().currentBook.copyBook(true);
                }
                isBackgroundMenuMode = true;
                setupActionBar(false);
                setDrawerEnabled(false);
                setTitle(R.string.cal_TXT_MENU_BACKGROUND_THEME);
                CALMenuManager.WDMenuInfo curMenuInfo = new CALMenuManager.WDMenuInfo();
                curMenuInfo.menuType = 2;
                curMenuInfo.menuView = this.backgroundThemesView;
                menuManager.pushMenuView(this, curMenuInfo, null);
            }
            else
            {
                isBackgroundMenuMode = false;
                setupActionBar(false);
                setDrawerEnabled(true);
                setTitle(R.string.cal_TXT_TITLE_DESIGN_CALENDAR);
                menuManager.popMenuView();
            }
        }
    }

    /**
     * Creates the common menu once a book exists, in variant 1 for social books and 0 otherwise,
     * then gives the same instance to both fragments before showing or hiding it. With no book and
     * no menu yet, nothing happens apart from clearing the fragments' references.
     */
    @Override
    public void toggleCommonMenu(boolean visible, WDMenuViewAnimateController.WDMenuViewAnimateListener listener)
    {
        if (this.commonMenuView == null && CALPhotoBookManager.getInstance().currentBook != null)
        {
            this.commonMenuView = CALCommonMenuView.createInstance(this, CALPhotoBookManager.getInstance().currentBook.isSocial ? 1 : 0);
        }

        if (this.photoBookFragment != null)
        {
            this.photoBookFragment.commonMenuView = this.commonMenuView;
        }

        if (this.arrangePageFragment != null)
        {
            this.arrangePageFragment.commonMenuView = this.commonMenuView;
        }

        if (this.commonMenuView != null)
        {
            if (visible)
            {
                this.commonMenuView.showMenu(this, null, true, listener);
                refreshCommonMenuButtons();
            }
            else
            {
                this.commonMenuView.hideMenu(true, listener);
            }
        }
    }

    /**
     * A fresh view is built on every call, even when hiding. The edit fragment becomes its color
     * listener only while it is visible. Showing pushes menu type 6, and hiding pops the top menu
     * whatever its type.
     */
    @Override
    public void showCoverColorMenu(boolean visible, CALPage page, CALPhotoBook.CALBookType bookType)
    {
        coverColorMenuView = CALCoverColorMenuView.createInstance(this, page, bookType);
        if (editPageFragment != null && editPageFragment.isVisible())
        {
            coverColorMenuView.setOnColorSelectedListener(editPageFragment);
        }
        if (visible)
        {
            CALMenuManager.WDMenuInfo curMenuInfo = new CALMenuManager.WDMenuInfo();
            curMenuInfo.menuType = 6;
            curMenuInfo.menuView = coverColorMenuView;
            menuManager.pushMenuView(this, curMenuInfo, null);
        }
        else
        {
            menuManager.popMenuView();
        }
    }

    /**
     * The edit menu is built once, from the page given on that first call, and later calls reuse
     * it; after that the page argument has no effect here. Showing pushes type 1.
     */
    @Override
    public void showEditMenu(CALPage page, boolean visible)
    {
        if (this.commonMenuView != null)
        {
            if (this.editMenuView == null)
            {
                this.editMenuView = CALEditMenuView.createInstance(this, page);
                this.editMenuView.setPhotoBookFragmentObj(this.editPageFragment);
            }

            if (visible)
            {
                CALMenuManager.WDMenuInfo curMenuInfo = new CALMenuManager.WDMenuInfo();
                curMenuInfo.menuType = 1;
                curMenuInfo.menuView = this.editMenuView;
                menuManager.pushMenuView(this, curMenuInfo, null);
            }
            else
            {
                menuManager.popMenuView();
            }
        }
    }

    /**
     * Sets editPageIndex and the arguments before committing so the fragment starts with them.
     * executePendingTransactions attaches the fragment at once, before the drawer, common menu and
     * edit menu are switched over. A fragment that is already added is only shown again, with no
     * new back-stack entry.
     */
    @Override
    public void openEditPage(CALEditPageFragment.WDParamPageViewInfo pageViewInfo)
    {
        undoRedoView.hide();
        if (editPageFragment == null)
        {
            editPageFragment = new CALEditPageFragment();
        }
        editPageIndex = pageViewInfo.pageIndex;

        Bundle data = new Bundle();
        data.putInt("page_index", pageViewInfo.pageIndex);
        data.putBoolean("auto_show_edit_caption", pageViewInfo.isSelected);
        // The slot name is passed only for non-empty tag text, so a null or empty tag leaves the
        // key absent.
        if (!TextUtils.isEmpty(pageViewInfo.tagText))
        {
            data.putString("auto_show_slot_name", pageViewInfo.tagText);
        }
        editPageFragment.setArguments(data);

        final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (editPageFragment.isAdded())
        {
            ft.show(editPageFragment);
        }
        else
        {
            ft.setCustomAnimations(R.anim.fade_in_short, R.anim.fade_out_short, R.anim.fade_in_short, R.anim.fade_out_short);
            ft.replace(R.id.root_layout, editPageFragment, "CALEditPageFragment");
            ft.addToBackStack(null);
        }

        try
        {
            // commitAllowingStateLoss lets this run after state is saved; an IllegalStateException
            // while executing is logged and the menu switch below still runs.
            ft.commitAllowingStateLoss();
            getSupportFragmentManager().executePendingTransactions();
        }
        catch (IllegalStateException e1)
        {
            LoggerUtil.logException("exception:", e1);
        }

        drawerMenu.setCurFragment(editPageFragment);

        toggleCommonMenu(false, null);
        // The edit menu is shown only when the index maps to a page of the current book; the
        // drawer is disabled in either case.
        if (CALPhotoBookManager.getInstance().currentBook != null &&
                CALPhotoBookManager.getInstance().currentBook.pageAt(pageViewInfo.pageIndex) != null)
        {
            showEditMenu(CALPhotoBookManager.getInstance().currentBook.pageAt(pageViewInfo.pageIndex), true);
        }
        setDrawerEnabled(false);
    }

    /**
     * Built once with the edit fragment current at that moment; the listener is set again on each
     * show in case the fragment was replaced. Showing pushes type 5.
     */
    @Override
    public void showEditPhotoMenu(boolean visible)
    {
        if (editPhotoMenuView == null)
        {
            editPhotoMenuView = CALEditPhotoMenuView.createInstance(this, editPageFragment);
        }
        if (visible)
        {
            editPhotoMenuView.setmListener(editPageFragment);
            CALMenuManager.WDMenuInfo curMenuInfo = new CALMenuManager.WDMenuInfo();
            curMenuInfo.menuType = 5;
            curMenuInfo.menuView = editPhotoMenuView;
            menuManager.pushMenuView(this, curMenuInfo, null);
        }
        else
        {
            menuManager.popMenuView();
        }
    }

    /**
     * Resolves colorPrimary from the activity theme to paint the toolbar. A missing
     * welcome_drawer_layout makes setVisibility throw on null; that exception is logged and the
     * options menu is still rebuilt.
     */
    @Override
    public void setupToolbar()
    {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayOptions(0, ActionBar.DISPLAY_SHOW_HOME);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);
        getSupportActionBar().getThemedContext().getTheme().applyStyle(R.style.MyToolbarStyle, true);
        final TypedValue value = new TypedValue();
        getTheme().resolveAttribute(com.facebook.R.attr.colorPrimary, value, true);
        int color = value.data;
        getmToolbar().setBackgroundColor(color);

        try
        {
            findViewById(R.id.welcome_drawer_layout).setVisibility(View.GONE);
        }
        catch (final Exception e)
        {
            LoggerUtil.logException("exception:", e);
        }
        invalidateOptionsMenu();
    }

    @Override
    public void restoreHomeState()
    {
        recoverHomeAsUp();
        this.refreshCommonMenuButtons();
        invalidateOptionsMenu();
    }

    /**
     * Always pushes, as type 7, a newly built view; hiding goes through handleUnsavedChanges and
     * back navigation, not through this method.
     */
    @Override
    public void showPageThemePatternMenu(CALPage page, CALPhotoBook.CALBookType bookType, CALBackgroundTheme backgroundTheme)
    {
        pageThemePatternMenuView = CALPageThemePatternMenuView.createInstance(this, page, bookType, backgroundTheme);
        if (editPageFragment != null && editPageFragment.isVisible())
        {
            pageThemePatternMenuView.setOnColorSelectedListener(editPageFragment);
        }
        CALMenuManager.WDMenuInfo curMenuInfo = new CALMenuManager.WDMenuInfo();
        curMenuInfo.menuType = 7;
        curMenuInfo.menuView = pageThemePatternMenuView;
        menuManager.pushMenuView(this, curMenuInfo, null);
    }

    /**
     * Runs only while showTutorial is set and at least one menu is stacked. It stores
     * is_show_tutorial=false before building anything, so the next onCreate reads false even if
     * nothing could be measured. Positions come from live views, so it must run after layout;
     * restoreArrangeView calls it when the menu animation ends or after a delay.
     */
    @Override
    public final void showTutorialOverlay(ViewGroup preLayout)
    {
        if (!showTutorial)
        {
            return;
        }
        ArrayList menuStack = menuManager.menuStack;
        if (menuStack == null || menuStack.isEmpty())
        {
            return;
        }

        AmplitudeEventHelper.tutorialView("");
        CALPersistData.instance().putBoolean("is_show_tutorial", false);

        if (tutorialLayout == null)
        {
            tutorialLayout = new FrameLayout(this)
            {
                @Override
                public boolean onTouchEvent(MotionEvent event)
                {
                    CALDesignPhotoBookActivity.this.dismissTutorial();
                    return true;
                }
            };
            tutorialLayout.setId(R.id.gc_design_tutorial);
        }
        // Menu icons 2 and 0 are copied onto the overlay at the on-screen size and position of the
        // real buttons, measured by getMenuIconLayoutParams.
        FrameLayout.LayoutParams centerMenuIconParams = getMenuIconLayoutParams(2);
        addTutorialIcon(2, centerMenuIconParams);

        FrameLayout.LayoutParams leftMenuIconParams = getMenuIconLayoutParams(0);
        addTutorialIcon(0, leftMenuIconParams);

        CALPhotoBook currentBook = CALPhotoBookManager.getInstance().currentBook;
        if (currentBook != null)
        {
            currentBook.prepareForTutorial();
        }

        int titleResId, pageViewTitleResId, pageViewArrowResId, pageViewResId, doubleTapResId, changeBgTitleResId, changeBgArrowResId, deleteTitleResId, deleteAndArrowResId;
        DeviceUtil.DeviceType v = DeviceUtil.checkDeviceType(AppInfo.getApplication());

        // Only PAD_3x4 devices get the _pad artwork; every other device type, tablets included,
        // uses the phone set.
        if (v == DeviceUtil.DeviceType.PAD_3x4)
        {
            titleResId = R.drawable.cal_tutorial_title_pad;
            pageViewTitleResId = R.drawable.cal_tutorial_pageview_title_pad;
            pageViewArrowResId = R.drawable.cal_tutorial_pageview_arrow_pad;
            pageViewResId = R.drawable.cal_tutorial_pageview_pad;
            doubleTapResId = R.drawable.cal_tutorial_double_tap_title_pad;
            changeBgTitleResId = R.drawable.cal_tutorial_change_background_title_pad;
            changeBgArrowResId = R.drawable.cal_tutorial_change_background_arrow_pad;
            deleteTitleResId = R.drawable.cal_tutorial_add_and_delete_title_pad;
            deleteAndArrowResId = R.drawable.cal_tutorial_add_and_delete_arrow_pad;
        }
        else
        {
            titleResId = R.drawable.cal_tutorial_title;
            pageViewTitleResId = R.drawable.cal_tutorial_pageview_title;
            pageViewArrowResId = R.drawable.cal_tutorial_pageview_arrow;
            pageViewResId = R.drawable.cal_tutorial_pageview;
            doubleTapResId = R.drawable.cal_tutorial_double_tap_title;
            changeBgTitleResId = R.drawable.cal_tutorial_change_background_title;
            changeBgArrowResId = R.drawable.cal_tutorial_change_background_arrow;
            deleteTitleResId = R.drawable.cal_tutorial_add_and_delete_title;
            deleteAndArrowResId = R.drawable.cal_tutorial_arrow_add_and_delete_right_land;
        }

        ViewGroup root = (ViewGroup) findViewById(android.R.id.content);

        Size screenSize = DeviceUtil.getScreenSize(this);

        // The page view is found as child 3 of the passed layout, then its item_pageview, then
        // that view's first child. Any missing step, or a width of 0 before layout, skips the
        // positioned images and leaves only the dimmed overlay and the two icons.
        View drawerView = preLayout.getChildAt(3);
        ViewGroup contentView = drawerView != null ? (ViewGroup) drawerView.findViewById(R.id.item_pageview) : null;
        CALPageView pageView = contentView != null ? (CALPageView) contentView.getChildAt(0) : null;

        if (pageView == null || pageView.getWidth() == 0)
        {
            // Do not run into displaying tutorial is we could not get pageview's
            // width
        }
        else
        {
            final int AA_HEIGHT = 15;

            int[] pageViewRectVals = new int[2];
            Rect pageRect = new Rect();
            // Converts the page view's drawing rect into coordinates of the content root. The
            // overlay is added to that same root, so plain left and top margins line the images up
            // with the page.
            pageView.getDrawingRect(pageRect);
            root.offsetDescendantRectToMyCoords(pageView, pageRect);
            pageViewRectVals[0] = pageRect.left;
            pageViewRectVals[1] = pageRect.top;

            FrameLayout.LayoutParams pageViewParams = createMarginLayoutParams(pageView.getWidth(),
                    pageView.getPageHeight(), Gravity.LEFT | Gravity.TOP, pageViewRectVals[0], pageViewRectVals[1], 0);

            addTutorialImage(pageViewResId, pageViewParams);

            // Scale from tutorial artwork to screen is the page view width over the pageview
            // drawable's width, e.g. a 540 px view and a 720 px image give 0.75. Screens up to 800
            // px wide take 0.8 of that (0.6), and wider PAD_3x4 screens take 0.75 of it.
            float scaleRadio = pageView.getWidth() / (float) ImageUtil.getImageSize(this, pageViewResId)[0];
            if (screenSize.getWidth() <= 800)
            {
                scaleRadio *= 0.8f;
            }
            else if (v == DeviceUtil.DeviceType.PAD_3x4)
            {
                scaleRadio *= 0.75f;
            }

            int[] titleSize = ImageUtil.getImageSize(this, titleResId);
            int topMargin = getmToolbarHeight();
            // Top offset is the toolbar height plus 15 dp, or 20 dp on possible tablets; the next
            // step adds the status bar height because the overlay is measured from the top of the
            // screen.
            int marginTop = CALUtils.dipToPixels(DeviceUtil.isPossibleTabletDevice(AppInfo.getApplication()) ? (AA_HEIGHT + 5) : AA_HEIGHT) + topMargin;

            // Add status bar offset
            marginTop = DeviceUtil.getStatusHeight(this) + marginTop;
            FrameLayout.LayoutParams titleParams = createMarginLayoutParams(titleSize[0] * scaleRadio,
                    titleSize[1] * scaleRadio, Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, marginTop, 0);
            addTutorialImage(titleResId, titleParams);

            int[] arrowSize = ImageUtil.getImageSize(this, pageViewArrowResId);
            float pageViewArrowScreenWidth = arrowSize[0] * scaleRadio;
            float pageViewArrowScreenHeight = (int) (arrowSize[1] * scaleRadio);
            // The arrow's right edge sits 40 dp left of the page view's left edge, since its width
            // is subtracted too, and its top is a third of the way down the page view, e.g. page
            // top 300 and height 900 give 600.
            int pvArrowleftMargin = (int) (pageViewRectVals[0] - pageViewArrowScreenWidth
                    - DeviceUtil.dipToPixels(AppInfo.getApplication(), 40.0F));
            int pvArrowtopMargin = (int) (pageView.getHeight() * 0.33333334f + pageViewRectVals[1]);
            FrameLayout.LayoutParams pageViewMenuItemParams = createMarginLayoutParams(
                    (int) pageViewArrowScreenWidth, pageViewArrowScreenHeight, Gravity.LEFT
                            | Gravity.TOP, pvArrowleftMargin, pvArrowtopMargin, 0);
            addTutorialImage(pageViewArrowResId, pageViewMenuItemParams);

            int[] pageViewTitleSize = ImageUtil.getImageSize(this, pageViewTitleResId);

            // The title sits left of the arrow by 80% of its scaled width, passed through
            // dipToPixelsOffset with 30 dp, and its bottom is 5 dp above the arrow's top.
            int pvTitleLeftMargin = ViewUtils2.dipToPixelsOffset(30.0F, (int) (pageViewMenuItemParams.leftMargin
                    - pageViewTitleSize[0] * 0.8f * scaleRadio));
            int pvTitleTopMargin = (int) (pageViewMenuItemParams.topMargin - pageViewTitleSize[1]
                    * scaleRadio - DeviceUtil.dipToPixels(AppInfo.getApplication(), 5.0F));
            // DE and AT locales place the title off the page view instead: 1.2 scaled widths to
            // its left and 23% of the title's scaled height below the page view's top.
            if (Localize.isDE() || Localize.isAT())
            {
                pvTitleLeftMargin = (int) (pageViewParams.leftMargin
                        - pageViewTitleSize[0] * 1.2f * scaleRadio);
                pvTitleTopMargin = (int) (pageViewParams.topMargin + pageViewTitleSize[1]
                        * 0.23f * scaleRadio);
            }

            FrameLayout.LayoutParams pageViewTitleParams = createMarginLayoutParams(
                    (int) (pageViewTitleSize[0] * scaleRadio),
                    (int) (pageViewTitleSize[1] * scaleRadio), Gravity.LEFT | Gravity.TOP,
                    pvTitleLeftMargin, pvTitleTopMargin, 0);
            addTutorialImage(pageViewTitleResId, pageViewTitleParams);

            // The double-tap caption is centered on the page view, e.g. page left 100 and width
            // 600 with a 200 px caption give left 300. NL and BE locales on non-pad devices shrink
            // it to 80% first.
            int doubleTapSize[] = ImageUtil.getImageSize(this, doubleTapResId);
            float doubleTapWidth = doubleTapSize[0] * scaleRadio;
            float doubleTapHeight = doubleTapSize[1] * scaleRadio;
            if ((Localize.isNL() || Localize.isBE()) && (v != DeviceUtil.DeviceType.PAD_3x4))
            {
                doubleTapWidth *= 0.8f;
                doubleTapHeight *= 0.8f;
            }

            FrameLayout.LayoutParams doubleTapTitleParams = createMarginLayoutParams(
                    (int) doubleTapWidth, (int) doubleTapHeight, Gravity.LEFT | Gravity.TOP,
                    (int) (pageViewParams.leftMargin + pageViewParams.width / 2.0f - doubleTapWidth / 2.0f),
                    (int) (pageViewParams.topMargin + pageViewParams.height / 2.0f - doubleTapHeight / 2.0f),
                    0);
            addTutorialImage(doubleTapResId, doubleTapTitleParams);

            // Gap above the bottom menu: 10 dp normally, 5 dp on screens up to 800 px wide, none
            // on PAD_3x4 devices.
            float offsetY = (float) DeviceUtil.dipToPixels(AppInfo.getApplication(), 10.0F);
            if (screenSize.getWidth() <= 800)
            {
                offsetY = (float) DeviceUtil.dipToPixels(AppInfo.getApplication(), 5.0F);
            }
            else if (v == DeviceUtil.DeviceType.PAD_3x4)
            {
                offsetY = 0;
            }

            int[] changebgArrowSize = ImageUtil.getImageSize(this, changeBgArrowResId);
            // Anchored to the bottom, this arrow lines up with menu icon 0's left edge and rises
            // above the current menu's full height plus the gap, so the current menu view must
            // exist here.
            FrameLayout.LayoutParams changeBgArrowParams = createMarginLayoutParams((int) (changebgArrowSize[0] * scaleRadio),
                    (int) (changebgArrowSize[1] * scaleRadio), Gravity.LEFT | Gravity.BOTTOM, leftMenuIconParams.leftMargin,
                    0, (int) (menuManager.getCurMenuInfo().menuView.getMenuTotalHeightInPixels() + offsetY)
            );
            addTutorialImage(changeBgArrowResId, changeBgArrowParams);

            int[] changebgTitleSize = ImageUtil.getImageSize(this, changeBgTitleResId);
            // The title's left is 60% of the arrow's left margin, and its bottom offset is the
            // arrow's bottom margin plus its height passed through dipToPixelsOffset with 18 dp,
            // which puts it above the arrow.
            FrameLayout.LayoutParams changeBgTitleParams = createMarginLayoutParams((int) (changebgTitleSize[0] * scaleRadio),
                    (int) (changebgTitleSize[1] * scaleRadio), Gravity.LEFT | Gravity.BOTTOM,
                    (int) (changeBgArrowParams.leftMargin * 0.6f),
                    0,
                    ViewUtils2.dipToPixelsOffset(18.0F, changeBgArrowParams.bottomMargin + changeBgArrowParams.height)
            );
            addTutorialImage(changeBgTitleResId, changeBgTitleParams);

            int[] addAndDeleteSize = ImageUtil.getImageSize(this, deleteAndArrowResId);

            int iconLeftMargin = centerMenuIconParams.leftMargin;
            // US and UK locales size the add-and-delete arrow to three quarters of the center
            // icon's width; other locales use 70% of the scaled artwork width.
            float deleteWidth = centerMenuIconParams.width * 0.75f + iconLeftMargin - iconLeftMargin;
            if (!Localize.isUS() && !Localize.isUK())
            {
                deleteWidth = addAndDeleteSize[0] * scaleRadio * 0.7f;
            }

            FrameLayout.LayoutParams addAndDeleteArrowParams = createMarginLayoutParams(deleteWidth,
                    (int) (addAndDeleteSize[1] * scaleRadio), Gravity.LEFT | Gravity.BOTTOM, iconLeftMargin, 0,
                    (int) (menuManager.getCurMenuInfo().menuView.getMenuTotalHeightInPixels() + offsetY));
            addTutorialImage(deleteAndArrowResId, addAndDeleteArrowParams);

            int[] deleteTitleSize = ImageUtil.getImageSize(this, deleteTitleResId);

            float deleteTitleWidth = deleteTitleSize[0] * scaleRadio;
            float deleteTitleHeight = deleteTitleSize[1] * scaleRadio;
            // The label is centered on the arrow for US and UK. Other locales shift it so three
            // quarters of it lies left of the arrow's center, e.g. arrow left 200 and width 100
            // with an 80 px label give 210 or 190.
            int deleteTitleXMargin = (int) (addAndDeleteArrowParams.width / 2.0f + addAndDeleteArrowParams.leftMargin - deleteTitleWidth / 2.0f);
            if (!Localize.isUS() && !Localize.isUK())
            {
                deleteTitleXMargin = (int) (addAndDeleteArrowParams.width / 2.0f + addAndDeleteArrowParams.leftMargin - 3.0f * deleteTitleWidth / 4.0f);
            }

            FrameLayout.LayoutParams addAndDeleteLabelParams = createMarginLayoutParams((int) deleteTitleWidth,
                    (int) deleteTitleHeight, Gravity.LEFT | Gravity.BOTTOM, deleteTitleXMargin, 0,
                    ViewUtils2.dipToPixelsOffset(10.0F, addAndDeleteArrowParams.bottomMargin
                            + addAndDeleteArrowParams.height));
            addTutorialImage(deleteTitleResId, addAndDeleteLabelParams);
        }

        // Reached even when the page view could not be measured, so the dimmed overlay and the two
        // copied icons still appear.
        tutorialLayout.setBackgroundResource(R.color.background_tutorial);
        tutorialLayout.setVisibility(View.VISIBLE);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        // The first call attaches the overlay with addContentView; later calls keep the same
        // parent and only bring it to the front over views added since.
        if (tutorialLayout.getParent() == null)
        {
            addContentView(tutorialLayout, params);
        }
        else
        {
            tutorialLayout.setLayoutParams(params);
            tutorialLayout.bringToFront();
        }
    }

    /** A tutorial image's params: its size truncated to whole pixels, and left, top and bottom margins. */
    static FrameLayout.LayoutParams createMarginLayoutParams(float width, float height, int gravity, int left, int top, int bottom)
    {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) width, (int) height);
        params.gravity = gravity;
        params.setMargins(left, top, 0, bottom);
        return params;
    }

    /**
     * Covers the screen at once with the empty dimmed overlay; restoreArrangeView fills it in
     * through showTutorialOverlay half a second later. A layout created here gets no id, unlike
     * the one created in showTutorialOverlay.
     */
    @Override
    public final void setTutorialOverlayLater()
    {
        if (!showTutorial)
        {
            return;
        }
        if (tutorialLayout == null)
        {
            tutorialLayout = new FrameLayout(this)
            {
                @Override
                public boolean onTouchEvent(MotionEvent event)
                {
                    CALDesignPhotoBookActivity.this.dismissTutorial();
                    return true;
                }
            };
        }
        tutorialLayout.setBackgroundResource(R.color.background_tutorial);
        tutorialLayout.setVisibility(View.VISIBLE);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        if (tutorialLayout.getParent() == null)
        {
            addContentView(tutorialLayout, params);
            return;
        }
        tutorialLayout.setLayoutParams(params);
    }

    /**
     * Only stores the background on whichever fragments exist; nothing is redrawn here, and a null
     * argument clears their stored background.
     */
    @Override
    public void setBackgroundForFragments(CALBackgroundBase bgBase)
    {
        if (photoBookFragment != null)
        {
            photoBookFragment.backgroundBase = bgBase;
        }
        if (arrangePageFragment != null)
        {
            arrangePageFragment.backgroundBase = bgBase;
        }
    }

    /**
     * itemStates is indexed by CALEditMenuView's index constants, so callers must pass an array
     * reaching the highest index used. Social books: the rear cover toggles only the rear and
     * social items, front covers and normal pages toggle six shared items, and other page types
     * change nothing. Non-social books toggle those six on every page, plus replace on normal
     * pages. The refresh is posted to run after the current UI work.
     */
    @Override
    public void updateEditMenu(CALPage page, boolean... itemStates)
    {
        if (page == null)
        {
            Log.e(TAG, "updateEditMenu--->page==null!");
            return;
        }
        if (editMenuView != null)
        {
            editMenuView.buildMenuItems(page);
        }
        if (editMenuView == null)
        {
            Log.e(TAG, "m_editMenuView is null");
            return;
        }
        // Requires a current book once the edit menu exists.
        boolean isSocialBook = CALPhotoBookManager.getInstance().currentBook.isSocial;
        if (isSocialBook)
        {
            CALPage.PageType pageType = page.pageType;
            if (pageType == CALPage.PageType.CoverRear)
            {
                editMenuView.setItemEnabled(CALEditMenuView.coverRearIndex, itemStates[CALEditMenuView.coverRearIndex]);
                editMenuView.setItemEnabled(CALEditMenuView.coverSocialIndex, itemStates[CALEditMenuView.coverSocialIndex]);
            }
            else if (pageType == CALPage.PageType.CoverFront || pageType == CALPage.PageType.Page)
            {
                editMenuView.setItemEnabled(0, itemStates[0]);
                editMenuView.setItemEnabled(CALEditMenuView.cropIndex, itemStates[CALEditMenuView.cropIndex]);
                editMenuView.setItemEnabled(CALEditMenuView.captionIndex, itemStates[CALEditMenuView.captionIndex]);
                editMenuView.setItemEnabled(CALEditMenuView.layoutIndex, itemStates[CALEditMenuView.layoutIndex]);
                editMenuView.setItemEnabled(CALEditMenuView.shrinkIndex, itemStates[CALEditMenuView.shrinkIndex]);
                editMenuView.setItemEnabled(CALEditMenuView.deleteIndex, itemStates[CALEditMenuView.deleteIndex]);
            }
        }
        else
        {
            if (page.pageType == CALPage.PageType.Page)
            {
                editMenuView.setItemEnabled(CALEditMenuView.replaceIndex, itemStates[CALEditMenuView.replaceIndex]);
            }
            editMenuView.setItemEnabled(0, itemStates[0]);
            editMenuView.setItemEnabled(CALEditMenuView.cropIndex, itemStates[CALEditMenuView.cropIndex]);
            editMenuView.setItemEnabled(CALEditMenuView.captionIndex, itemStates[CALEditMenuView.captionIndex]);
            editMenuView.setItemEnabled(CALEditMenuView.layoutIndex, itemStates[CALEditMenuView.layoutIndex]);
            editMenuView.setItemEnabled(CALEditMenuView.shrinkIndex, itemStates[CALEditMenuView.shrinkIndex]);
            editMenuView.setItemEnabled(CALEditMenuView.deleteIndex, itemStates[CALEditMenuView.deleteIndex]);
        }
        editMenuView.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (CALDesignPhotoBookActivity.this.editMenuView != null)
                {
                    CALDesignPhotoBookActivity.this.editMenuView.refreshIfFragmentAttached(page);
                }
            }
        });
    }

    @Override
    public void onPagesChanged(ArrayList list)
    {
        if (drawerMenu.getCurFragment() != null && drawerMenu.getCurFragment() instanceof CALPhotoBook.PageChangedListener)
        {
            ((CALPhotoBook.PageChangedListener) drawerMenu.getCurFragment()).onPagesChanged(list);
        }
    }

    @Override
    public void refreshEditMenuForPage(CALPage page)
    {
        if (this.editMenuView != null)
        {
            this.editMenuView.buildMenuItems(page);
        }
    }

    /**
     * Button ids 0, 2 and 3 map to the add-image, my-calendar and clock icons; other ids add
     * nothing. An icon already found by its tag is made visible again and moved, so repeated calls
     * never stack copies.
     */
    public final void addTutorialIcon(int buttonId, FrameLayout.LayoutParams params)
    {
        int resId = -1;
        switch (buttonId)
        {
            case 0:
            {
                resId = R.drawable.cal_menu_icon_addimage;
            }
            break;
            case 2:
            {
                resId = R.drawable.cal_menu_icon_my_calendar;
            }
            break;
            case 3:
            {
                resId = R.drawable.cal_menu_icon_clock;
            }
            break;
            default:
                break;
        }
        if (resId != -1)
        {
            ImageView imageView = (ImageView) tutorialLayout.findViewWithTag(resId);
            if (imageView == null)
            {
                imageView = new ImageView(this);
                imageView.setImageResource(resId);
                imageView.setTag(resId);

                tutorialLayout.addView(imageView, params);
            }
            else
            {
                imageView.setVisibility(View.VISIBLE);
                tutorialLayout.updateViewLayout(imageView, params);
            }
        }
    }

    /**
     * FIT_XY stretches the artwork to the computed size. A reused image only gets new params; its
     * visibility is left as it was, unlike the icons above.
     */
    public final void addTutorialImage(int drawableId, FrameLayout.LayoutParams params)
    {
        ImageView imageView = (ImageView) tutorialLayout.findViewWithTag(drawableId);
        if (imageView == null)
        {
            imageView = new ImageView(this);
            imageView.setImageResource(drawableId);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setTag(drawableId);

            tutorialLayout.addView(imageView, params);
        }
        else
        {
            tutorialLayout.updateViewLayout(imageView, params);
        }
    }

    /**
     * Asks whether to keep unsaved edits before leaving the given menu, or applies them directly.
     */
    public final void handleUnsavedChanges(final int menuType)
    {
        // The prompt condition: in delete mode, a pending layout change; outside it, unsaved
        // edits; and for cover color (6) or page pattern (7), unsaved edits in either mode. E.g.
        // delete mode with only hasUnsavedEdits set and type 1 goes to the else branch and just
        // restores the edit page.
        if (isInDeleteMode() && hasPendingLayoutChange || !isInDeleteMode() && hasUnsavedEdits
                || (menuType == 6 || menuType == 7) && hasUnsavedEdits)
        {
            if (!skipUnsavedCheck)
            {
                // The dialog does not block. Every line after show() runs before the user answers,
                // including the skipUnsavedCheck reset at the end of this method.
                AlertDialog dialog = new AlertDialog.Builder(this).create();
                dialog.setTitle(Localize.getString(R.string.cal_DLG_TITLE_UNSAVED_CHANGES));
                dialog.setMessage(Localize.getString(R.string.cal_TXT_UNDO_EDITPAGE_MESSAGE));
                dialog.setButton(-1, Localize.getString(R.string.cal_BTN_SAVE), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which)
                    {
                        // Save re-enters this method with the skip flag set, so the same menu type
                        // takes the commit branch.
                        skipUnsavedCheck = true;
                        handleUnsavedChanges(menuType);
                    }
                });
                dialog.setButton(-2, Localize.getString(R.string.cal_BTN_DONOT_SAVE), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which)
                    {
                        // Don't Save clears the flag and returns the edit page to default mode
                        // without committing the page.
                        setHasUnsavedEdits(false);
                        restoreEditPageState();
                    }
                });
                dialog.show();
                if (editPageFragment != null)
                {
                    // While the dialog is up the image container is hidden and the fragment's
                    // touch listener is put back on its root view.
                    editPageFragment.hideImageViewContainer();
                    editPageFragment.contentRootView.setOnTouchListener(editPageFragment.touchListener);
                }
            }
            else
            {
                // Commit branch. Edit photo (5) and edit menu (1) both commit the page; 5 then
                // restores default mode, while 1 finishes editing through
                // finishPageEditing(false). Cover color and pattern only redraw the page and back
                // up the result as the new original. A pending delete-mode layout change is moved
                // into hasUnsavedEdits.
                if (editPageFragment != null)
                {
                    if (menuType == 5)
                    {
                        CALPhotoBookManager.getInstance().broadcastBookEdited();
                        editPageFragment.commitPageEdits();
                        restoreEditPageState();
                    }
                    else if (menuType == 1)
                    {
                        CALPhotoBookManager.getInstance().broadcastBookEdited();
                        editPageFragment.commitPageEdits();
                        finishPageEditing(false);
                    }
                    else if (menuType == 6 || menuType == 7)
                    {
                        CALPhotoBookManager.getInstance().broadcastBookEdited();
                        CALPageView pageView = editPageFragment.pageView;
                        if (pageView != null)
                        {
                            pageView.refreshPage();
                            editPageFragment.backupOriginalPage();
                        }
                    }
                    if (isInDeleteMode() && hasPendingLayoutChange)
                    {
                        setHasUnsavedEdits(true);
                        setHasPendingLayoutChange(false);
                    }
                }
                // Saves even when there is no edit fragment, so a current book is required on this
                // branch.
                CALPhotoBookManager.getInstance().currentBook.saveBook();
            }
            // Outside delete mode a confirmed save clears the unsaved flag; in delete mode it
            // stays set, carrying the layout change moved into it.
            if (skipUnsavedCheck && !isInDeleteMode())
            {
                setHasUnsavedEdits(false);
            }
        }
        else
        {
            // Nothing needs saving: leaving the background menu (type 2) also clears the flag, and
            // every type returns the edit page to default mode.
            if (menuType == 2)
            {
                setHasUnsavedEdits(false);
            }
            restoreEditPageState();
        }
        if (editPageFragment != null)
        {
            editPageFragment.contentRootView.setOnTouchListener(editPageFragment.touchListener);
        }
        skipUnsavedCheck = false;
    }

    @Override
    public final LiveChatParams getChatParams()
    {
        // The edit fragment is used only when the drawer reports it as current; every other case
        // uses the arrange fragment, which must exist.
        Fragment curFragment = drawerMenu.getCurFragment();
        if (curFragment == editPageFragment)
        {
            return editPageFragment.getChatParams();
        }
        return arrangePageFragment.getChatParams();
    }

    /**
     * Stops when the fragment's commitChanges refuses. Otherwise it resets the action mode,
     * restores the action bar and title, and refreshes the current fragment; runOnUiThread runs
     * that refresh immediately when called on the UI thread.
     */
    public final void finishPageEditing(boolean save)
    {
        if (!editPageFragment.commitChanges(save))
        {
            return;
        }
        editPageFragment.setActionMode(0);
        setupActionBar(true);
        setTitle(Localize.getString(R.string.cal_TXT_TITLE_DESIGN_CALENDAR));
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                refreshCurrentFragment();
            }
        });
    }

    /**
     * Precedence makes the condition "no drawer, or a current fragment that is none of the three
     * design fragments". Then the top menu is popped and any menus left are cleared, so a foreign
     * fragment never keeps design menus.
     */
    @Override
    public void onDrawerViewClosed(View drawerView)
    {
        invalidateOptionsMenu();
        if (drawerMenu == null || drawerMenu.getCurFragment() != arrangePageFragment
                && drawerMenu.getCurFragment() != editPageFragment && drawerMenu.getCurFragment() != photoBookFragment)
        {
            menuManager.popMenuView();
            if (menuManager.menuStack.size() > 0)
            {
                menuManager.clearAllMenus();
            }
        }
    }

    /**
     * Returns the edit page to default mode. Cover-color mode is left first. Outside delete mode
     * it swaps the photo menu back for the edit menu, puts the touch listener back and resets the
     * page view so it redraws without reloading. Action mode 0 is applied at the end in every
     * case.
     */
    public final void restoreEditPageState()
    {
        // Restore editpageview state
        if (editPageFragment != null)
        {
            // Restore cover color mode
            if (editPageFragment.isCoverColorMode)
            {
                editPageFragment.setCoverColorMode(false);
            }

            if (!editPageFragment.isDeleteMode)
            {
                // Default mode
                editPageFragment.setActionMode(0);

                if (editPageFragment.designActivity != null)
                {
                    editPageFragment.designActivity.showEditPhotoMenu(false);

                    if (editPageFragment.pageView != null)
                    {
                        editPageFragment.designActivity.showEditMenu(editPageFragment.pageView.getWDPage(), true);
                    }
                }

                editPageFragment.contentRootView.setOnTouchListener(editPageFragment.touchListener);

                CALPageView pageView = editPageFragment.pageView;
                if (pageView != null)
                {
                    pageView.setIsChangeLayoutEditMode(false);
                    pageView.setIsDrawFocusBorder(false);
                    pageView.hideSelectionView();
                    // Touch and editing are turned back on, a refresh is requested and reloads are
                    // cancelled; invalidate then redraws with those flags.
                    pageView.touchEnabled = true;
                    pageView.editing = true;
                    pageView.needsRefresh = true;
                    pageView.needsReload = false;
                    pageView.hasPendingLoad = false;
                    pageView.invalidate();
                }

                if (editPageFragment.getSelectedImageTouchView() != null)
                {
                    editPageFragment.getSelectedImageTouchView().setImageChangeListener(editPageFragment);
                }

                editPageFragment.updateNavigationVisibility();
            }
            editPageFragment.setActionMode(0);
        }
    }

    /**
     * Reads the gift mailer config for the book's template. With items present, two placeholder
     * views become the first two entries, clicking choice 0 or 1 through MailerChoiceListener with
     * the config's upsell_toggle_key, so at least two items are required. With no config, or in
     * the SA app with the gift mailer enabled, it checks out directly.
     */
    public final void showAddAnotherDialog()
    {
        CalAddAnotherDialog dialog = new CalAddAnotherDialog(this);

        CalAddAnotherDialog.LayoutData layoutData = null;
        CALPhotoBook currentBook = CALPhotoBookManager.getInstance().currentBook;
        if (currentBook != null)
        {
            CalAddAnotherDialog.LayoutData mailerInfo = CALDeveloperPreferences.getCalendarGiftMailerInfo(String.valueOf(currentBook.templateId));
            if (mailerInfo != null)
            {
                ArrayList layoutItems = mailerInfo.items;
                if (layoutItems != null)
                {
                    String choiceToggle = mailerInfo.rawJson.optString("upsell_toggle_key");
                    View fbView = new TextView(this);
                    View googleView = new TextView(this);
                    fbView.setOnClickListener(new MailerChoiceListener(this, choiceToggle, dialog, 0));
                    googleView.setOnClickListener(new MailerChoiceListener(this, choiceToggle, dialog, 1));
                    ((CalAddAnotherDialog.LayoutDataItem) layoutItems.get(0)).view = fbView;
                    ((CalAddAnotherDialog.LayoutDataItem) layoutItems.get(1)).view = googleView;
                    layoutData = mailerInfo;
                }
            }
        }

        if (layoutData == null)
        {
            checkoutBook();
            return;
        }
        if (isSAApp && CALPhotoBookManager.getInstance().giftMailerEnabled)
        {
            checkoutBook();
            return;
        }
        dialog.layoutData = layoutData;
        Log.i("CALMailerPOEventManager", "onPOViewed");
        dialog.show();
    }

    /**
     * Requires a current book. In the SA app every photo item is converted and uploaded behind a
     * progress screen, and checkout runs in onUploadFinished; elsewhere it runs at once. Both
     * paths mark the book in cart only once developer preferences are initialized, then set
     * updateRealCartData to true.
     */
    public final void checkoutBook()
    {
        final CALPhotoBook book = CALPhotoBookManager.getInstance().currentBook;
        if (AppInfo.isSAApp())
        {
            ArrayList<UploadPhoto> photos = new ArrayList<>();
            for (CALPhotoItem photo : book.getAllPhotoItems())
            {
                photos.add(photo.toUploadPhoto());
            }

            ImageUploadManager.showUploadProgress(this, photos, new UploadPhotosCallback()
            {
                @Override
                public void onUploadFinished()
                {
                    if (CALDeveloperPreferences.initialized)
                    {
                        CALPhotoBookManager.getInstance().markBookInCart(book.bookId);
                    }
                    CALStatusManager.checkout(CALDesignPhotoBookActivity.this, updateRealCartData);
                    if (!updateRealCartData)
                    {
                        updateRealCartData = true;
                    }
                }

                @Override
                public void onMaxPageReached()
                {
                }
            });
            return;
        }
        if (CALDeveloperPreferences.initialized)
        {
            CALPhotoBookManager.getInstance().markBookInCart(book.bookId);
        }
        CALStatusManager.checkout(this, updateRealCartData);
        if (!updateRealCartData)
        {
            updateRealCartData = true;
        }
    }

    /**
     * Logs the tap, calls haveDeletedLayout while the tutorial flag is still set, then detaches
     * the overlay. showTutorial is cleared only when the overlay had a parent, so dismissing an
     * unattached overlay leaves the flag on.
     */
    public final void dismissTutorial()
    {
        AmplitudeEventHelper.calendarsTutorialClick();

        if (showTutorial)
        {
            CALPhotoBookManager.haveDeletedLayout(this, true);
        }

        if (tutorialLayout != null && tutorialLayout.getParent() != null)
        {
            ((ViewGroup) tutorialLayout.getParent()).removeView(tutorialLayout);
            showTutorial = false;
        }
    }

    /**
     * The attached book fragment wins and only its current page view is redrawn; otherwise the
     * arrange fragment prepares its pages again and then reloads from the book. Both paths
     * broadcast an edit first.
     */
    public void refreshPageAt(int index)
    {
        if (this.photoBookFragment != null && this.photoBookFragment.isAdded())
        {
            CALPhotoBookManager.getInstance().broadcastBookEdited();
            this.photoBookFragment.refreshCurrentPageView();
            return;
        }
        if (this.arrangePageFragment != null && this.arrangePageFragment.isAdded())
        {
            CALPhotoBookManager.getInstance().broadcastBookEdited();
            this.arrangePageFragment.onPageReady();
            this.arrangePageFragment.notifyPhotoBookUpdated();
        }
    }

    /**
     * The book fragment counts two-page spreads, so its index is doubled into a page index, e.g.
     * spread 4 gives page 8. Otherwise the arrange fragment's restore position is used, and -1
     * when neither is attached.
     */
    public int getCurrentPageIndex()
    {
        if (this.photoBookFragment != null && this.photoBookFragment.isAdded())
        {
            return photoBookFragment.currentIndex * 2;
        }
        else if (this.arrangePageFragment != null && this.arrangePageFragment.isAdded())
        {
            return arrangePageFragment.getRestorePosition();
        }
        return -1;
    }

    /**
     * Reads the bottom entry of the menu stack, expected to be the common menu, and maps button
     * buttonId's mainButton into content-root coordinates. It returns params of the same size at
     * that spot; the stack must be non-empty, and before layout the width and height are 0.
     */
    public final FrameLayout.LayoutParams getMenuIconLayoutParams(int buttonId)
    {
        CALMenuManager.WDMenuInfo menuInfo = (CALMenuManager.WDMenuInfo) this.menuManager.menuStack.get(0);
        CALCommonMenuView menuView = (CALCommonMenuView) menuInfo.menuView;
        View item = menuView.getViewItemButtons().get(buttonId);

        View customButton = item.findViewById(R.id.mainButton);
        Rect itemRect = new Rect();
        customButton.getDrawingRect(itemRect);
        ViewGroup rootView = (ViewGroup) findViewById(android.R.id.content);
        rootView.offsetDescendantRectToMyCoords(customButton, itemRect);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(customButton.getWidth(),
                customButton.getHeight());
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.leftMargin = itemRect.left;
        params.topMargin = itemRect.top;
        return params;
    }

    /**
     * With all fragments null the event is tracked, and during a restore the result is dropped.
     * 1001 with the book fragment attached broadcasts an edit and finishes on the next loop.
     * Editing requests go to the first attached fragment in edit, book, arrange order. 1200 with
     * RESULT_OK checks out and keeps the edited flag over the next resume.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode,
                                 final Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
        if (this.arrangePageFragment == null
                && this.photoBookFragment == null
                && this.editPageFragment == null)
        {
            CALTrackerHelper.sendEvent(CALDesignPhotoBookActivity.this,
                    "Design Book Activity",
                    "onActivityResult",
                    "All Fragment is null: " + CALPreference.getInstallID(),
                    1L);
            if (isRestoring)
            {
                return;
            }
        }
        if (requestCode == 1001)
        {
            if (this.photoBookFragment != null && this.photoBookFragment.isAdded())
            {
                CALPhotoBookManager.getInstance().broadcastBookEdited();
                final Handler handler = new Handler();
                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        finish();
                    }
                });
            }
        }
        else if (requestCode == 1002 || requestCode == 1003 || requestCode == 1005
                || requestCode == 1006 || requestCode == 1007 || requestCode == 1009
                || requestCode == 1010 || requestCode == 1012)
        {
            CALPhotoBookManager.getInstance().broadcastBookEdited();
            // When either foil flag is on, the flag is copied into the result intent and
            // jumptoeditpage is removed before the fragment sees it.
            if (intent != null && isOnlyShowFoilCover)
            {
                intent.putExtra("isOnlyShowFoilCover", true);
                intent.removeExtra("jumptoeditpage");
            }
            if (intent != null && isJumpFromFoilAlert)
            {
                intent.putExtra("isJumpFromFoilAlert", true);
                intent.removeExtra("jumptoeditpage");
            }
            if (this.editPageFragment != null && this.editPageFragment.isAdded())
            {
                // The flag is set whenever the book fragment is attached, even when the edit
                // fragment handles the result.
                if (this.photoBookFragment != null && this.photoBookFragment.isAdded())
                {
                    hasFragmentResult = true;
                }
                this.editPageFragment.onActivityResult(requestCode, resultCode, intent);
            }
            else if (this.photoBookFragment != null && this.photoBookFragment.isAdded())
            {
                hasFragmentResult = true;
                this.photoBookFragment.onActivityResult(requestCode, resultCode, intent);
            }
            else if (this.arrangePageFragment != null && this.arrangePageFragment.isAdded())
            {
                this.arrangePageFragment.onActivityResult(requestCode, resultCode, intent);
            }
        }
        else if (requestCode == 1100)
        {
            if (intent != null && intent.getExtras().containsKey("UploadFinished"))
            {
                boolean uploadFinished = (Boolean) intent.getExtras().get("UploadFinished");
            }
        }
        else if (requestCode == 1200 && resultCode == Activity.RESULT_OK)
        {
            skipResume = false;
            checkoutBook();
        }
    }

    /**
     * One level of back per call. With the edit page attached: the layout menu (4) handles changes
     * and closes, the photo menu (5) handles changes, an unsaved backable edit page prompts as
     * type 1, cover color (6) or pattern (7) handle changes and leave color mode, delete mode
     * exits; otherwise the fragment's own back or a commit returns to the design title. Without
     * it, an open background menu closes. Only then does the activity save and finish.
     */
    @Override
    public void onBackPressedV2()
    {
        if (showTutorial)
        {
            dismissTutorial();
        }
        if (editPageFragment != null)
        {
            editPageFragment.hideImageViewContainer();
            editPageFragment.updateDirectionTextVisibility();
        }
        if (editPageFragment != null && editPageFragment.isAdded())
        {
            if (menuManager.getCurMenuType() == 4)
            {
                handleUnsavedChanges(4);
                closeLayoutMenu();
                editPageFragment.setActionMode(0);
                return;
            }
            if (menuManager.getCurMenuType() == 5)
            {
                handleUnsavedChanges(5);
                return;
            }
            if (isEditPageBackable() && hasUnsavedEdits)
            {
                handleUnsavedChanges(1);
                return;
            }
            if (menuManager.getCurMenuType() == 6)
            {
                handleUnsavedChanges(6);
                editPageFragment.setCoverColorMode(false);
                editPageFragment.setActionMode(0);
                // If closing the color menu left the edit menu (1) on top, the common buttons and
                // options menu refresh; either way this call ends at the return below.
                if (menuManager.getCurMenuType() == 1)
                {
                    refreshCommonMenuButtons();
                    invalidateOptionsMenu();
                    return;
                }
            }
            else if (menuManager.getCurMenuType() == 7)
            {
                handleUnsavedChanges(7);
                editPageFragment.setCoverColorMode(false);
                editPageFragment.setActionMode(0);
                if (menuManager.getCurMenuType() == 1)
                {
                    refreshCommonMenuButtons();
                    invalidateOptionsMenu();
                    return;
                }
            }
            else
            {
                if (editPageFragment.isDeleteMode)
                {
                    editPageFragment.enterDeleteMode(false);
                    editPageFragment.setActionMode(0);
                    return;
                }
                // The fragment gets first chance at back. Only if it does not consume it and
                // commitChanges succeeds does the screen go back to the design title, with the
                // refresh posted at zero delay.
                if (!editPageFragment.onBackPressed() && editPageFragment.commitChanges(false))
                {
                    editPageFragment.setActionMode(0);
                    setupActionBar(true);
                    setTitle(Localize.getString(R.string.cal_TXT_TITLE_DESIGN_CALENDAR));
                    AppInfo.getApplication().postInMainQueryDelay(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            refreshCurrentFragment();
                        }
                    }, 0L);
                    return;
                }
            }
            return;
        }
        if (backgroundThemesView != null && backgroundThemesView.isMenuShown())
        {
            handleUnsavedChanges(2);
            showBackgroundThemeMenu(false);
            toggleCommonMenu(true, null);
            setupActionBar(false);
            return;
        }
        // Only when the app has not just come back from the background is the book saved with the
        // current real-cart flag and the menu stack cleared.
        if (!BaseApplication.wasInBackground)
        {
            if (CALPhotoBookManager.getInstance().currentBook != null)
            {
                CALPhotoBookManager.getInstance().currentBook.updateRealCartData = updateRealCartData;
                CALPhotoBookManager.getInstance().currentBook.saveBook();
            }
            menuManager.clearAllMenus();
        }
        try
        {
            CALPhotoBook currentBook = CALPhotoBookManager.getInstance().currentBook;
            if (currentBook != null)
            {
                // Registers one select-photo interface built from the book's sku in both the
                // photo-book and image interface maps of the shared library, keyed by the real app
                // name.
                CALSelectPhotoInterface selectPhotoInterface = new CALSelectPhotoInterface(currentBook.sku);
                FPLib.getInstance().selectPhotoPhotoBookInterfaces.put(AppInfo.getRealAppName(), selectPhotoInterface);
                FPLib.getInstance().imageInterfaces.put(AppInfo.getRealAppName(), selectPhotoInterface);
            }
            // Precedence reads as (fromEdit and SA app) or (not fromEdit and PDP hidden); either
            // case closes the photo book.
            if (fromEdit && AppInfo.isSAApp() || !fromEdit && CALDeveloperPreferences.isHidePDP())
            {
                CALPhotoBookManager.getInstance().onPhotoBookClosed();
            }
            // A book not opened for editing that still has no sku goes to the calendar size
            // screen, and this activity stays open.
            if (!fromEdit && CALPhotoBookManager.getInstance().currentBook != null
                    && CALPhotoBookManager.getInstance().currentBook.sku == null)
            {
                CALCalendarSizeActivity.start(this, true, true, false);
                return;
            }
            SelectPhotoPicker.SelectPhotoPickerListener listener = CALHomeFragment.selectPhotoPickerListener;
            if (listener != null)
            {
                SelectPhotoPicker.setPhotoPickerListener(listener);
            }
            // Outside the SA app a real-cart edit puts back the book saved when the undo session
            // started: it replaces the cached entry, is unloaded and saved, and becomes current
            // before CALStatusManager handles back. Otherwise the current book is just unloaded.
            if (!AppInfo.isSAApp() && fromRealCart)
            {
                CALPhotoBook book = CALUndoRedoManager.getInitialBook();
                if (book != null)
                {
                    CALPhotoBookManager manager = CALPhotoBookManager.getInstance();
                    String bookId = book.bookId;
                    HashMap books = manager.getBookCache();
                    if (books != null)
                    {
                        books.put(bookId, book);
                    }
                    book.unload();
                    book.saveBook();
                    CALPhotoBookManager.getInstance().setCurrentBook(book);
                }
                CALStatusManager.onBack();
            }
            else if (currentBook != null)
            {
                currentBook.unload();
            }
            finish();
        }
        catch (Exception e)
        {
            // Any exception in this exit path is reported and finish() is not reached, so the
            // activity stays open.
            CALMyLog.sendExceptionToGA(e);
        }
    }

    /**
     * Re-registers the undo callback, clears the tutorial images so they can be rebuilt at new
     * positions, and rebuilds the background theme rows from scratch. With the edit page attached
     * it stops there. Otherwise it saves the book and, if a design fragment is current, posts
     * restoreArrangeView(true) to run after the current message.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        CALUndoRedoManager.setSaveCallBack(undoRedoCallback);

        if (tutorialLayout != null)
        {
            tutorialLayout.removeAllViews();
        }
        if (backgroundThemesView != null)
        {
            // Rebuild order: empty the rows, titles and button list, scroll to the start, then
            // load the items and lay the buttons out twice.
            backgroundThemesView.themeRow.removeAllViews();
            backgroundThemesView.titleLayout.removeAllViews();
            backgroundThemesView.viewItemButtons.clear();
            backgroundThemesView.scrollView.scrollTo(0, 0);
            backgroundThemesView.loadItems();
            backgroundThemesView.layoutButtons();
            backgroundThemesView.relayoutButtons();
        }
        if (coverColorMenuView != null)
        {
            coverColorMenuView.clearRows();
        }
        if (editPageFragment != null && editPageFragment.isAdded())
        {
            return;
        }
        if (CALPhotoBookManager.getInstance().currentBook != null)
        {
            CALPhotoBookManager.getInstance().currentBook.saveBook();
        }
        final Fragment fragment = drawerMenu.getCurFragment();
        if (fragment == arrangePageFragment || fragment == photoBookFragment || fragment == editPageFragment)
        {
            new Handler().post(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        CALDesignPhotoBookActivity.this.restoreArrangeView(true);
                    }
                    catch (final Exception e)
                    {
                        Log.e(TAG, "orientation change exception: " + String.valueOf(e));
                    }
                }
            });
        }
        syncColorSelectionListener();
    }

    /**
     * Reads restore and intent state, decides whether the tutorial shows, and starts the undo/redo
     * session and shake sensor helper for the current book. The undo view is raised 65 dp from the
     * bottom. Without a current book neither the session nor the sensor helper is created, so
     * sensorHelper stays null for onResume and onPause.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        startOnCreateTrace(savedInstanceState);
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate: ");
        if (savedInstanceState != null)
        {
            isRestoring = true;
            editPageIndex = savedInstanceState.getInt(PARAM_CUR_EDIT_PAGE_INDEX, -1);
            int savedFragmentType = savedInstanceState.getInt(PARAM_CUR_FRAGMENT, FRAGMENT_TYPE_ARRANGE);
            switch (savedFragmentType)
            {
                case FRAGMENT_TYPE_EDIT_PAGE:
                {
                    fragmentType = FRAGMENT_TYPE_EDIT_PAGE;
                }
                break;
                case FRAGMENT_TYPE_REAL_BOOK:
                {
                    fragmentType = FRAGMENT_TYPE_REAL_BOOK;
                }
                break;
                default:
                {
                    fragmentType = FRAGMENT_TYPE_ARRANGE;
                }
                break;
            }
        }
        Intent intent = getIntent();
        if (intent != null)
        {
            previousScreen = intent.getStringExtra("designphotobook_previous_screen");
            String actionfrom = intent.getStringExtra("action_from");
            if (!TextUtils.isEmpty(actionfrom))
            {
                if (actionfrom.equals("send_to_friends"))
                {

                }
            }
            isJumpFromFoilAlert = intent.getBooleanExtra("isJumpFromFoilAlert", false);
            if (isJumpFromFoilAlert)
            {
                new Handler().post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                    }
                });
            }
            isOnlyShowFoilCover = intent.getBooleanExtra("isOnlyShowFoilCover", false);
            fromEdit = intent.getBooleanExtra("from_edit", false);
            fromContinue = intent.getBooleanExtra("from_continue", false);
            updateRealCartData = getIntent().getBooleanExtra("INTENT_PARAM_IS_UPDATE_REAL_CART_DATA", false);
            fromRealCart = getIntent().getBooleanExtra("from_real_cart", false);
            if (isOnlyShowFoilCover)
            {
                new Handler().post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                    }
                });
            }
        }

        // Tied to the CREATED state, so the receiver goes away with the activity and needs no
        // manual unregister here.
        LocalEventManager.INSTANCE.registerReceiver(this, Lifecycle.State.CREATED, dialogEnlargeShrinkReceiver);
        CALHomeFragment.showCart = false;
        this.menuManager = new CALMenuManager();
        // Defaults to true until showTutorialOverlay stores false; the checks below can still turn
        // it off for this session only.
        showTutorial = CALPersistData.instance().preferences.getBoolean("is_show_tutorial", true);

        if (previousScreen != null)
        {
            if (previousScreen.equalsIgnoreCase("premade"))
            {
                showTutorial = false;
            }
            else if (previousScreen.equalsIgnoreCase("reorder") && CALPhotoBookManager.getInstance().currentBook != null)
            {
                CALPhotoBookManager.getInstance().currentBook.resetForReorder();
            }
        }
        // Premade, designer and social books never show the tutorial, whatever the stored
        // preference says.
        if (CALPhotoBookManager.getInstance().currentBook != null && (CALPhotoBookManager.getInstance().currentBook.isPremade()
                || CALPhotoBookManager.getInstance().currentBook.isDesignerCalendar || CALPhotoBookManager.getInstance().currentBook.isSocial))
        {
            showTutorial = false;
        }

        // Without the tutorial, haveDeletedLayout runs here; with it, dismissTutorial runs the
        // same call when the overlay goes away.
        if (!showTutorial)
        {
            CALPhotoBookManager.haveDeletedLayout(this, true);
        }

        CALPhotoBook currentBook = CALPhotoBookManager.getInstance().currentBook;

        CALPhotoBookManager.getInstance().reportCurrentBookStatus("UPDATED");
        undoRedoView = (CALUndoRedoView) findViewById(R.id.btnUndo);
        ((FrameLayout.LayoutParams) undoRedoView.getLayoutParams()).bottomMargin = DeviceUtil.dipToPixels(this, 65.0F);
        undoRedoView.setRedoUnoCallBack(new CALDesignPhotoBookActivity$4(this));
        if (currentBook != null)
        {
            CALUndoRedoManager.startSession(currentBook);
            CALUndoRedoManager.setSaveCallBack(undoRedoCallback);
            sensorHelper = new CALSensorManageHelper(this);
            sensorHelper.shakeListener = () -> {
            };
            currentBook.refreshPages();
            currentBook.openedInDesigner = true;
        }

        Log.d("localNotification", "registerLocalNotificaiton--->WDDesignPhotoBookActivity onCreate!");

        ViewModelProvider provider = new ViewModelProvider(this);
        CALEditStatusViewModel editStatusViewModel = provider.get(CALEditStatusViewModel.class);
        // The shared edit-status view model starts as modified only when the screen was opened
        // from an edit.
        editStatusViewModel.modified = fromEdit;

        // With no current book, removeFromGroups receives null.
        String bookId = currentBook != null ? currentBook.bookId : null;
        CALPBCart.getInstance().removeFromGroups(bookId);
        stopOnCreateTrace();
    }

    /**
     * Called whenever we call invalidateOptionsMenu()
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu)
    {
        // Clearing first keeps the live chat item from being added again each time
        // invalidateOptionsMenu rebuilds the menu.
        menu.clear();
        LiveChatManager.addLiveChatToOptionMenu(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Deletes the undo/redo backup JSON stored under the undo manager's backup directory once
        // the activity is destroyed.
        FBYJsonParser.removeBackupJSONFromInternalStorage(CALUndoRedoManager.backupRootDir);
    }

    @Override
    public void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // getIntent() in onResume then returns this intent, but its page index is read only while
        // pendingPageIndex is still -1.
        setIntent(intent);
    }

    /**
     * Home in background mode closes that menu, drops the unsaved flag and, if the arrange
     * fragment holds a chosen background, applies it to the book, refreshes pages, prepares the
     * grid again and pushes an undo state at the current page. A backable edit page returns false
     * without handling; any other home press runs back navigation. Item 10001 opens live chat
     * help.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item)
    {
        if (item.getItemId() == android.R.id.home)
        {
            if (isBackgroundMenuMode)
            {
                if (backgroundThemesView != null && backgroundThemesView.isMenuShown())
                {
                    showBackgroundThemeMenu(false);
                    setHasUnsavedEdits(false);
                    toggleCommonMenu(true, null);
                    // The arrange fragment must exist here; background mode is entered from the
                    // arrange screen.
                    if (arrangePageFragment.backgroundBase != null)
                    {
                        CALPhotoBookManager.getInstance().broadcastBookEdited();
                        CALPhotoBookManager.getInstance().currentBook.setBackgroundAndRefresh(arrangePageFragment.backgroundBase);
                        CALPhotoBookManager.getInstance().currentBook.refreshPages();
                        arrangePageFragment.onPageReady();
                        CALUndoRedoManager.pushUndoState(getCurrentPageIndex());
                    }

                    return true;
                }
            }

            if (isEditPageBackable())
            {
                return false;
            }
            else
            {
                onBackPressedV2();
                return true;
            }
        }
        else if (item.getItemId() == 10001)
        {
            LiveChatManager.showHelpBottomSheet(this, getChatParams());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause()
    {
        // Saves before the sensor listener is removed and before the superclass pause, so the book
        // is on disk whatever happens after.
        if (CALPhotoBookManager.getInstance().currentBook != null)
        {
            CALPhotoBookManager.getInstance().currentBook.saveBook();
        }
        CALSensorManageHelper helper = this.sensorHelper;
        if (helper != null)
        {
            helper.sensorManager.unregisterListener(helper);
        }
        super.onPause();
        unRegisterPromoOverlayReceiver();
    }

    @Override
    public final void onPromoOverlayReceive()
    {
        if (AppInfo.getAppName() == APP_NAME.CalendarApp)
        {
            PromoShowListener promoShowListener = CommonListeners.promoShowListener;
            if (promoShowListener != null)
            {
                promoShowListener.showPromoInActivity(this);
            }
        }
    }

    /**
     * Order: the sensor is registered, the edited flag is reset, the screen is tracked, and a
     * pending linked-theme background is applied once and cleared. After a restore it reopens the
     * saved edit page or the arrange view. Otherwise it returns early for a non-normal arrange
     * launch mode, skips the first resume, re-shows the arrange view and opens the intent's page
     * once. Promo handling runs only when no early return happened.
     */
    @Override
    public void onResume()
    {
        startOnResumeTrace();
        super.onResume();

        if (this.sensorHelper != null)
        {
            this.sensorHelper.registerSensor();
        }

        if (CALPhotoBookManager.getInstance().currentBook != null && skipResume)
        {
            CALPhotoBookManager.getInstance().currentBook.edited = false;
        }
        skipResume = true;

        this.trackEnterScreen("design_book");
        CALTrackerHelper.sendTaplyticsView(this, "DesignPhotoBook");
        CALTrackerHelper.sendView(this, "sc_design_photobook");
        CALTrackerHelper.sendView(this, "and_design_photobook");
        CALTrackerHelper.sendView(this, "com_design_photobook");

        CALBackgroundBase currentBackground = CALLinkedThemesHelper.currentBackground;
        if (currentBackground != null)
        {
            setBackgroundForFragments(currentBackground);
            CALLinkedThemesHelper.currentBackground = null;
        }

        if (this.isRestoring)
        {
            // The edit page is reopened only for a saved edit code with a valid index; the common
            // menu is shown first so openEditPage has a menu to hide before pushing the edit menu.
            if (fragmentType == FRAGMENT_TYPE_EDIT_PAGE && editPageIndex >= 0)
            {
                toggleCommonMenu(true, null);

                if (CALPhotoBookManager.getInstance().currentBook != null)
                {
                    CALUtils.getPageViewByWDPage(CALDesignPhotoBookActivity.this,
                            CALPhotoBookManager.getInstance().currentBook.pageAt(editPageIndex), null);
                }

                CALEditPageFragment.WDParamPageViewInfo curPageViewInfo = new CALEditPageFragment.WDParamPageViewInfo();
                curPageViewInfo.pageIndex = editPageIndex;

                this.openEditPage(curPageViewInfo);
            }
            else
            {
                this.restoreArrangeView(false);
            }

            isRestoring = false;
        }
        else
        {
            // This early return also skips the promo registration at the end of onResume.
            if (this.arrangePageFragment != null && this.arrangePageFragment.launchMode != 0)
            {
                Log.e(TAG, "onResume--->Mode!=DragAdapter.MODE_NORMAL");
                return;
            }

            // Skip the first resume after creation
            if (!resumeInitialized)
            {
                resumeInitialized = true;
                return;
            }

            Fragment curFragment = drawerMenu.getCurFragment();
            if (curFragment == this.arrangePageFragment || curFragment == this.photoBookFragment || curFragment == this.editPageFragment)
            {
                this.restoreArrangeView(false);
            }

            Intent intent = getIntent();
            // -2 marks the page index from the intent as already handled
            if (intent != null && pendingPageIndex != -2)
            {
                if (pendingPageIndex == -1)
                {
                    pendingPageIndex = intent.getIntExtra("INTENT_PARAM_PAGE_INDEX", -1);
                }

                if (pendingPageIndex != -1)
                {
                    final int pageIndex = pendingPageIndex;
                    // Opens the page only with the arrange fragment attached and a non-negative
                    // index. A page view about 200 scaled units in size is built for it, and
                    // INTENT_PARAM_JUMP_EDIT, true by default, decides whether the editor opens.
                    // The grid selection is posted to run after the current message.
                    if (arrangePageFragment != null && arrangePageFragment.isAdded() && pageIndex >= 0)
                    {
                        int size = (int) ViewUtils2.scaleByDimension(200.0F);
                        CALPageView cv = CALPageViewProvider.instance().createPageViewForActivity(this, pageIndex, size);
                        boolean jumpToEdit = intent.getBooleanExtra("INTENT_PARAM_JUMP_EDIT", true);
                        if (cv != null && jumpToEdit)
                        {
                            arrangePageFragment.openEditPage(cv, false);
                        }

                        new Handler().post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                if (arrangePageFragment != null)
                                {
                                    arrangePageFragment.setSelectionIndex(pageIndex);
                                }
                            }
                        });
                    }
                    // Marked as handled even when the fragment was not attached or the index was
                    // negative, so the intent's page is never tried again.
                    pendingPageIndex = -2;
                }
            }
        }

        if (AppInfo.getAppName() == APP_NAME.CalendarApp)
        {
            PromoShowListener promoShowListener = CommonListeners.promoShowListener;
            if (promoShowListener != null)
            {
                promoShowListener.showPromoInActivity(this);
            }
            registerPromoOverlayReceiver();
        }
        stopOnResumeTrace();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // Written first and then overwritten with the fragment's own index when the edit page is
        // current and reports a non-negative one. With no drawer no fragment code is written, and
        // onCreate then defaults to arrange.
        outState.putInt(PARAM_CUR_EDIT_PAGE_INDEX, editPageIndex);
        if (drawerMenu != null)
        {
            final Fragment fragment = drawerMenu.getCurFragment();
            if (fragment == editPageFragment)
            {
                // Save current edit page index for restoring
                if (this.editPageFragment != null && this.editPageFragment.getCurrentPageIndex() >= 0)
                {
                    outState.putInt(PARAM_CUR_EDIT_PAGE_INDEX, this.editPageFragment.getCurrentPageIndex());
                }
                outState.putInt(PARAM_CUR_FRAGMENT, FRAGMENT_TYPE_EDIT_PAGE);
            }
            else if (fragment == arrangePageFragment)
            {
                outState.putInt(PARAM_CUR_FRAGMENT, FRAGMENT_TYPE_ARRANGE);
            }
            else if (fragment == photoBookFragment)
            {
                outState.putInt(PARAM_CUR_FRAGMENT, FRAGMENT_TYPE_REAL_BOOK);
            }
            else
            {
                // Unsupported fragment
                outState.putInt(PARAM_CUR_FRAGMENT, -1);
            }
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart()
    {
        // An IllegalStateException from the superclass start is logged and the start trace is
        // still stopped.
        try
        {
            startOnStartTrace();
            super.onStart();
        }
        catch (final IllegalStateException e)
        {
            LoggerUtil.logException("exception:", e);
        }
        stopOnStartTrace();
    }

    /**
     * Only while the arrange grid is current: a drag in progress is cancelled, and dragging is
     * allowed only when the drawer offset is exactly 0, so any partly open drawer blocks it.
     */
    @Override
    public void onDrawerSlideUpdate(float slideOffset, View drawerView)
    {
        if (this.arrangePageFragment != null
                && drawerMenu.getCurFragment() == this.arrangePageFragment)
        {
            // Clear drag mode
            CALDragGridViewNew dragGridView = this.arrangePageFragment.dragGridView;
            if (dragGridView != null && dragGridView.isDragging)
            {
                dragGridView.stopDrag();
                dragGridView.isDragging = false;
            }

            CALDragGridViewNew currentGridView = this.arrangePageFragment.dragGridView;
            if (currentGridView != null)
            {
                currentGridView.setIsDragable(slideOffset == 0.0F);
            }
        }
    }

    public void goToIndex(int index)
    {
        // Negative indexes are ignored. The book fragment flips to the page; otherwise the arrange
        // grid selects it.
        if (index >= 0)
        {
            Log.i("UndoRedoManager", "goToIndex  index = " + index);
            if (this.photoBookFragment != null && this.photoBookFragment.isAdded())
            {
                photoBookFragment.notifyFlipToPage(index);
            }
            else if (this.arrangePageFragment != null && this.arrangePageFragment.isAdded())
            {
                arrangePageFragment.setSelectionIndex(index);
            }
        }
    }

    public final boolean isInDeleteMode()
    {
        return editPageFragment != null && editPageFragment.isAdded() && editPageFragment.isDeleteMode;
    }

    /**
     * Unhooks fragment references from the menus, clears the menu stack, then drops all three
     * fragment fields; editMenuView itself is kept.
     */
    @Override
    public void release()
    {
        super.release();
        if (commonMenuView != null)
        {
            commonMenuView.setPhotoBookFragmentObj(null);
        }
        if (editMenuView != null)
        {
            editMenuView.setPhotoBookFragmentObj(null);
        }

        commonMenuView = null;

        if (menuManager != null)
        {
            menuManager.clearAllMenus();
        }

        photoBookFragment = null;
        arrangePageFragment = null;
        editPageFragment = null;
    }

    @Override
    public void setContentLayout()
    {
        this.setContentView(R.layout.cal_designphotobook_activity);
    }

    /**
     * True when the edit page is attached, not in delete mode, and either the edit menu (1) is on
     * top or the caption editor is open.
     */
    public final boolean isEditPageBackable()
    {
        return editPageFragment != null && editPageFragment.isAdded() && !editPageFragment.isDeleteMode
                && (menuManager.getCurMenuType() == 1 || editPageFragment.isCaptionEditorShown());
    }

    /**
     * Re-shows the arrange fragment with the common menu. With the edit page attached it first
     * retitles by menu type and relayouts, and returns while that page is visible to the user. A
     * common menu created here is pushed as type 0 and draws the tutorial when its animation ends;
     * an existing one re-shows the fragment and draws the tutorial after 500 ms. Finally the grid
     * is laid out again and scrolled.
     */
    public void restoreArrangeView(boolean fromRotate)
    {
        if (editPageFragment != null && editPageFragment.isAdded())
        {
            // Menu type to title action: edit menu 1 gives 0, photo menu 5 gives 4, cover color 6
            // gives 5, pattern 7 gives 6; other types leave the title alone.
            if (menuManager.getCurMenuType() == 1)
            {
                editPageFragment.setTitleByActionType(0);
            }
            else if (menuManager.getCurMenuType() == 5)
            {
                editPageFragment.setTitleByActionType(4);
            }
            else if (menuManager.getCurMenuType() == 6)
            {
                editPageFragment.setTitleByActionType(5);
            }
            else if (menuManager.getCurMenuType() == 7)
            {
                editPageFragment.setTitleByActionType(6);
            }
            editPageFragment.updateLayoutValues();
            if (editPageFragment.isVisible() && editPageFragment.getUserVisibleHint())
            {
                return;
            }
        }
        else
        {
            // Outside the edit page only the background theme menu (2) keeps its own title.
            if (menuManager.getCurMenuType() == 2)
            {
                setTitle(R.string.cal_TXT_MENU_BACKGROUND_THEME);
            }
            else
            {
                setTitle(Localize.getString(R.string.cal_TXT_TITLE_DESIGN_CALENDAR));
            }
        }

        // restore scroll position of the GridView
        if (this.photoBookFragment != null && this.photoBookFragment.isAdded())
        {
            arrangeScrollIndex = photoBookFragment.currentIndex * 2;
            com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.v(new StringBuilder("portrait--->activity index = "),
                    arrangeScrollIndex, "rotate_restore");
        }

        // The tutorial points at the first page, so it overrides any restored position.
        if (showTutorial)
        {
            arrangeScrollIndex = 0;
        }

        if (arrangePageFragment == null)
        {
            arrangePageFragment = new CALArrangePageFragment();
        }

        if (arrangePageFragment != null)
        {
            syncColorSelectionListener();
            // Passes whether a result reached the book fragment on to the arrange fragment before
            // it is shown.
            arrangePageFragment.bookCountPending = hasFragmentResult;
        }

        if (this.commonMenuView == null)
        {
            this.commonMenuView = CALCommonMenuView.createInstance(this,
                    CALPhotoBookManager.getInstance().currentBook == null || !CALPhotoBookManager.getInstance().currentBook.isSocial ? 0 : 1);
            this.commonMenuView.setPhotoBookFragmentObj(this.arrangePageFragment);
            this.arrangePageFragment.commonMenuView = this.commonMenuView;
            this.showFragment(this.arrangePageFragment);
            CALMenuManager.WDMenuInfo menuInfo = new CALMenuManager.WDMenuInfo();
            menuInfo.menuType = 0;
            menuInfo.menuView = this.commonMenuView;
            menuManager.pushMenuView(this, menuInfo, new WDMenuViewAnimateController.WDMenuViewAnimateListener()
            {
                @Override
                public void onAnimationFinished()
                {
                    if (arrangePageFragment != null)
                    {
                        showTutorialOverlay(arrangePageFragment.dragGridView);
                    }
                }
            });
            if (CALPhotoBookManager.getInstance().currentBook != null)
            {
                refreshCommonMenuButtons();
            }
            try
            {
                getSupportFragmentManager().executePendingTransactions();
            }
            catch (Exception e)
            {
                LoggerUtil.logException("exception:", e);
                CALTrackerHelper.sendEvent(CALDesignPhotoBookActivity.this,
                        "Design Book Activity",
                        "executePendingTransactions",
                        e.getMessage() + ":" + CALPreference.getInstallID(),
                        1L);
            }
        }
        else
        {
            this.commonMenuView.setPhotoBookFragmentObj(this.arrangePageFragment);
            this.arrangePageFragment.commonMenuView = this.commonMenuView;
            this.showFragment(this.arrangePageFragment);
            try
            {
                getSupportFragmentManager().executePendingTransactions();
            }
            catch (Exception e)
            {
                LoggerUtil.logException("exception:", e);
                CALTrackerHelper.sendEvent(CALDesignPhotoBookActivity.this,
                        "Design Book Activity",
                        "executePendingTransactions",
                        e.getMessage() + ":" + CALPreference.getInstallID(),
                        1L);
            }

            setTutorialOverlayLater();

            new Handler().postDelayed(new Runnable()
            {
                public void run()
                {
                    if (CALDesignPhotoBookActivity.this.arrangePageFragment != null)
                    {
                        CALDesignPhotoBookActivity.this.showTutorialOverlay(CALDesignPhotoBookActivity.this.arrangePageFragment.dragGridView);
                    }
                }
            }, 500);

            if (CALPhotoBookManager.getInstance().currentBook != null)
            {
                refreshCommonMenuButtons();
            }
        }

        // Heights are measured only when both the new common menu and the fragment's old menu
        // exist; otherwise both stay 0 and the common menu simply takes over. E.g. old 120 px and
        // new 180 px go to setPreviousMenuHeight and setCurrentMenuHeight before updateLayout.
        if (this.arrangePageFragment != null && this.arrangePageFragment.isAdded())
        {
            // Menu heights are needed before the layout is updated
            int newMenuHeight = 0;
            int curMenuHeight = 0;
            if (this.arrangePageFragment.menuView == null)
            {
                Log.e("CALArrangePageFragment", "updateLayoutByMenuSwitch--->currentMenuContainerView==null!");
            }
            if (this.commonMenuView == null)
            {
                Log.e("CALArrangePageFragment", "updateLayoutByMenuSwitch--->newMenu==null!");
                this.arrangePageFragment.menuView = null;
            }
            else if (this.arrangePageFragment.menuView == null)
            {
                this.arrangePageFragment.menuView = this.commonMenuView;
            }
            else
            {
                try
                {
                    newMenuHeight = this.commonMenuView.getMenuTotalHeightInPixels();
                    curMenuHeight = arrangePageFragment.menuView.getMenuTotalHeightInPixels();
                    arrangePageFragment.menuView = this.commonMenuView;
                }
                catch (final Exception e)
                {
                    LoggerUtil.logException("exception:", e);
                    arrangePageFragment.menuView = this.commonMenuView;
                }
            }

            CALSinglePageView singlePageView = arrangePageFragment.singlePageView;
            if (singlePageView != null)
            {
                singlePageView.setCurrentMenuHeight(newMenuHeight);
                arrangePageFragment.singlePageView.setPreviousMenuHeight(curMenuHeight);
            }
            arrangePageFragment.updateLayout();

            // -1 asks the fragment for its restore position; if that is still negative, no scroll
            // is posted.
            if (arrangeScrollIndex < 0)
            {
                arrangeScrollIndex = arrangePageFragment.getRestorePosition();
            }
            if (arrangeScrollIndex >= 0)
            {
                new Handler().post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (CALDesignPhotoBookActivity.this.arrangePageFragment != null)
                        {
                            CALDesignPhotoBookActivity.this.arrangePageFragment
                                    .setSelectionIndex(arrangeScrollIndex);
                        }
                    }
                });
            }
        }
    }

    /**
     * Stops when haveDeletedLayout reports true, there is no book, or the current page has no
     * template. A page with no photos on a template that needs them gets a fill-the-cover dialog;
     * a cover still showing default captions gets an edit-or-proceed dialog; otherwise the blank
     * warnings run. The yes, no and edit buttons stay on the design screen; only proceed
     * continues.
     */
    @Override
    public void onCheckoutClick()
    {
        AmplitudeEventHelper.designCalendarCheckoutClick();
        boolean deletedFromCloud = CALPhotoBookManager.haveDeletedLayout(this, true);
        if (deletedFromCloud || CALPhotoBookManager.getInstance().currentBook == null)
        {
            return;
        }

        final CALPage currentPage = CALPhotoBookManager.getInstance().currentBook.currentPage;
        final CALLayoutTemplate layoutTemplate = currentPage.getTemplate();

        if (layoutTemplate == null)
        {
            return;
        }

        ArrayList<CALCaptionSlot> captionSlots = layoutTemplate.getCaptionSlots(currentPage.layoutMode);
        ArrayList<CALCaptionSlot> slots = layoutTemplate.getCaptionSlots(currentPage.layoutMode);
        boolean checkCaptions = false;
        // checkCaptions turns true as soon as one slot passes without breaking, so it depends on
        // the first slot: first caption edited gives false, while first caption still default or
        // missing gives true even if a later one was edited.
        if (slots != null && layoutTemplate.getCaptionSlots(currentPage.layoutMode).size() > 0)
        {
            ArrayList<CALCaption> currentCaptions = currentPage.getCaptionsSorted();
            // Stops at the first caption that no longer shows its slot's default text
            for (int i = 0; captionSlots != null && i < captionSlots.size(); i++)
            {
                String slotTag = captionSlots.get(i).tag;
                // Defaults are read for the template's first layout mode, while the slots come
                // from the page's current mode.
                String defaultCaptionText = layoutTemplate.getDefaultCaptionText(slotTag,
                        layoutTemplate.layoutModes.get(0));
                if (currentCaptions.size() > i && !currentCaptions.get(i).getText()
                        .equals(defaultCaptionText))
                {
                    break;
                }
                checkCaptions = true;
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        String needToSay = "";
        if ((currentPage.getPhotoItems().size() < 1) && !layoutTemplate.hasNoPhotos())
        {
            // The cover page has no photos yet
            needToSay += getResources().getString(R.string.cal_TXT_CUSTOMIZE_PHOTO_COVER);
            builder.setTitle(R.string.cal_TITLE_CUSTOMIZE_FRONT_COVER);
            builder.setPositiveButton(R.string.cal_TXT_YES, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface arg0, int arg1)
                {
                    // Yes fills automatically where the template supports it; otherwise it resets
                    // the layout only when the page is still empty or its first photo is an empty
                    // image.
                    if (layoutTemplate.supportAutomaticFill())
                    {
                        currentPage.doAutoFill();
                    }
                    else
                    {
                        if (currentPage.getPhotoItems().size() < 1 || currentPage.getPhotoItemAt(0).isEmptyImage())
                        {
                            currentPage.resetPageLayout();
                        }
                    }
                }
            });
            builder.setNegativeButton(R.string.cal_TXT_NO, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface arg0, int arg1)
                {
                    hideTutorialIcons();
                }
            });
        }
        else if (checkCaptions)
        {
            needToSay += getResources().getString(R.string.cal_TXT_CUSTOMIZE_FRONT_COVER);
            builder.setPositiveButton(R.string.cal_TXT_EDIT, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    hideTutorialIcons();
                }
            });
            builder.setNegativeButton(R.string.cal_BTN_PROCEED,
                    new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            hideTutorialIcons();
                            showBlankWarnings();
                        }
                    });
        }

        if (!needToSay.isEmpty())
        {
            // add customize cover message
            builder.setMessage(needToSay);
            AlertDialog alert = builder.create();
            // Touching outside closes the dialog, which counts as neither answer, so checkout does
            // not continue.
            alert.setCanceledOnTouchOutside(true);
            alert.show();
        }
        else
        {
            showBlankWarnings();
        }
    }

    /**
     * check the blank pages and slots in the photo book
     */
    public final void showBlankWarnings()
    {
        CALPhotoBook.TYPE_BLANKPAGE bpType = null;
        if (CALPhotoBookManager.getInstance().currentBook != null)
        {
            bpType = CALPhotoBookManager.getInstance().currentBook.getBlankPageType();
        }
        int okText = R.string.cal_TXT_SUBMIT;

        // The two 20-page blank types offer review or checkout, labelled submit for premade books;
        // the over-20 type asks whether to remove the extra paid blank page. Every answer except
        // review continues to showPhotoEditedWarning, and other types go on to the blank-slot
        // check.
        if (bpType != null)
        {
            try
            {
                CALTrackerHelper.sendEvent(AppInfo.getApplication(),
                        "Cover Losing",
                        "showBlankPagesWarning!",
                        "book="
                                + CALPhotoBookManager.getInstance().currentBook.bookId + ", "
                                + CALPreference
                                .getInstallID(), 1L);
            }
            catch (Exception e)
            {
                LoggerUtil.logException("exception:", e);
            }
            // bpType is non-null only when a current book exists, so reading the book here is
            // covered by the check above.
            boolean isPremadeBook = CALPhotoBookManager.getInstance().currentBook.isPremade();
            int checkoutText = isPremadeBook ? R.string.cal_TXT_SUBMIT : R.string.CAL_TXT_CHECKOUT;
            if (CALPhotoBook.TYPE_BLANKPAGE.TYPE_IS20PAGE_4MOREBLANK == bpType
                    || CALPhotoBook.TYPE_BLANKPAGE.TYPE_IS20PAGE_3LESSBLANK == bpType)
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.cal_TXT_BLANK_PAGES);
                builder.setMessage(R.string.CAL_TXT_BLANK_PAGES_WARN_MSG_NOT_OVER_20PAGES);
                builder.setPositiveButton(R.string.cal_TXT_REVIEW,
                        (dialog, which) -> dialog.dismiss())
                        .setNegativeButton(checkoutText, new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                hideTutorialIcons();
                                showPhotoEditedWarning();
                            }
                        }).create().show();
                return;
            }
            if (CALPhotoBook.TYPE_BLANKPAGE.TYPE_OVER20PAGE_1MOREBLANK == bpType)
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.cal_TXT_BLANK_PAGES_REMOVE);
                builder.setMessage(R.string.CAL_TXT_BLANK_PAGES_WARN_MSG);
                builder.setPositiveButton(R.string.cal_TXT_YES,
                        new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                hideTutorialIcons();
                                CALPhotoBookManager.getInstance().currentBook.removeAdditionalPaidBlankPage();
                                refreshCurrentFragment();
                                showPhotoEditedWarning();
                            }
                        })
                        .setNegativeButton(R.string.cal_TXT_NO, new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                hideTutorialIcons();
                                showPhotoEditedWarning();
                            }
                        }).create().show();
                return;
            }
        }

        CALPhotoBook currentBook = CALPhotoBookManager.getInstance().currentBook;
        // Review stops here; the checkout button hides the tutorial icons and goes on to
        // showPhotoEditedWarning. Without blank slots that step runs at once.
        if (currentBook != null && currentBook.isHaveBlankPhotoSlots())
        {
            try
            {
                CALTrackerHelper.sendEvent(AppInfo.getApplication(),
                        "Cover Losing",
                        "showBlankPhotoSlotsWarning!",
                        "book="
                                + CALPhotoBookManager.getInstance().currentBook.bookId + ", "
                                + CALPreference
                                .getInstallID(), 1L);
            }
            catch (Exception e)
            {
                LoggerUtil.logException("exception:", e);
            }
            // The button reads checkout for custom books and submit for premade ones.
            int checkoutText = !CALPhotoBookManager.getInstance().currentBook.isPremade() ? R.string.cal_TXT_CHECKOUT : okText;

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.cal_DLG_TITLE_BLANK_PHOTO_SLOTS);
            builder.setMessage(R.string.cal_DLG_TXT_BLANK_PHOTO_SLOTS_WARN_MSG);
            builder.setPositiveButton(R.string.cal_TXT_REVIEW,
                    new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            hideTutorialIcons();
                        }
                    })
                    .setNegativeButton(checkoutText, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            hideTutorialIcons();
                            showPhotoEditedWarning();
                        }
                    }).create().show();
        }
        else
        {
            showPhotoEditedWarning();
        }
    }

    /**
     * Detaches the page container tags and drops the page view before popping the edit fragment's
     * back-stack entry, then runs pending work at once. The common menu returns, the edit menu is
     * popped, the drawer is re-enabled and the current fragment refreshes. Position -1 stops
     * before the arrange fragment restores; otherwise it receives position + 1, e.g. 5 gives 6.
     */
    @Override
    public void dismissEditPageFragment(int position)
    {
        setTitle(Localize.getString(R.string.cal_TXT_TITLE_DESIGN_CALENDAR));
        skipUnsavedCheck = false;
        editPageIndex = -1;
        if (editPageFragment == null)
        {
            Log.e(TAG, "dismissEditPageFragment--->m_WDEditPageFragment==null");
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        if (editPageFragment.isAdded())
        {
            CALEditPageFragment fragment = editPageFragment;
            fragment.centerPageContainer.setTag(null);
            fragment.leftPageContainer.setTag(null);
            fragment.rightPageContainer.setTag(null);
            fragment.pageView = null;
            getSupportFragmentManager().popBackStack();
        }

        try
        {
            ft.commitAllowingStateLoss();
            getSupportFragmentManager().executePendingTransactions();
        }
        catch (IllegalStateException e1)
        {
            LoggerUtil.logException("exception:", e1);
        }

        toggleCommonMenu(true, null);
        showEditMenu(null, false);
        setDrawerEnabled(true);

        refreshCurrentFragment();

        arrangeScrollIndex = position;
        if (arrangePageFragment == null || position == -1)
        {
            return;
        }
        arrangePageFragment.rotateRestore(position + 1);
    }

    /**
     * An added fragment is re-attached. A new one is added over root_layout with a back-stack
     * entry; when the back stack is not empty, its top entry is popped first and a hidden home
     * fragment is shown again. commit() throws after state is saved; that is logged, and the
     * drawer still records the fragment as current.
     */
    public final void showFragment(Fragment frag)
    {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (frag.isAdded())
        {
            ft.attach(frag);
        }
        else
        {
            if (getSupportFragmentManager().getBackStackEntryCount() != 0)
            {
                try
                {
                    getSupportFragmentManager().popBackStack();
                }
                catch (Exception e)
                {
                    LoggerUtil.logException("exception:", e);
                }
                if (this.drawerMenu == null)
                {
                    this.drawerMenu = (CALBaseDrawerMenuScrollView) findViewById(R.id.drawer_menu);
                }
                if (this.drawerMenu != null && this.drawerMenu.getHomeFragment() != null && this.drawerMenu.getHomeFragment().isHidden())
                {
                    ft.show(this.drawerMenu.getHomeFragment());
                }
            }
            ft.add(R.id.root_layout, frag, null);
            ft.addToBackStack(null);
        }

        try
        {
            ft.commit();
            getSupportFragmentManager().executePendingTransactions();
        }
        catch (IllegalStateException e)
        {
            LoggerUtil.logException("exception:", e);
        }
        if (this.drawerMenu != null)
        {
            this.drawerMenu.setCurFragment(frag);
        }
    }

    /**
     * Opens the single picker for the page; its listener adds the picked photo to the book and
     * opens the cover screen.
     */
    @Override
    public void onPickPhoto(final View source, final CALPage page)
    {
        SelectPhotoPicker.show(this, true, null, null, new CALDesignPhotoBookActivity$36(this, page, source));
    }

    /**
     * Built once and bound to the edit fragment current at that time. The page's template is
     * preselected when it has one, and the menu is pushed as type 4.
     */
    @Override
    public void showLayoutMenu(View view, CALPage page)
    {
        if (layoutMenuTabView == null)
        {
            layoutMenuTabView = CALLayoutMenuTabView.createInstance(this, editPageFragment);
            layoutMenuTabView.setPhotoBookFragmentObj(editPageFragment);
        }
        if (page != null && page.getTemplate() != null)
        {
            layoutMenuTabView.selectTemplate(page.getTemplate().getTemplateKey());
        }
        CALMenuManager.WDMenuInfo curMenuInfo = new CALMenuManager.WDMenuInfo();
        curMenuInfo.menuType = 4;
        curMenuInfo.menuView = layoutMenuTabView;
        menuManager.pushMenuView(this, curMenuInfo, null);
    }

    /**
     * Builds the view if it is absent, then pops whatever menu is on top, not necessarily the
     * layout menu.
     */
    public void closeLayoutMenu()
    {
        if (layoutMenuTabView == null)
        {
            layoutMenuTabView = CALLayoutMenuTabView.createInstance(this, editPageFragment);
            layoutMenuTabView.setPhotoBookFragmentObj(editPageFragment);
        }
        menuManager.popMenuView();
    }

    @Override
    public void updateEditPageMenu(CALPage page, boolean isSocialBook)
    {
        editMenuView.setAllItemsEnabled(isSocialBook);
        editMenuView.refreshForPage(page);
    }

    /**
     * The SA app checks out directly for an edit that is not a continuation, and every real-cart
     * edit does too. Otherwise the add-another dialog is shown only when its config has at least
     * three items; if not, it checks out directly.
     */
    public void showPhotoEditedWarning()
    {
        // Tracking failures, including a missing book, are logged and do not stop the flow.
        try
        {
            CALTrackerHelper.sendEvent(AppInfo.getApplication(), "Cover Losing",
                    "showPhotoEditedOutsideWarning!",
                    "book="
                            + CALPhotoBookManager.getInstance().currentBook.bookId + ", "
                            + CALPreference.getInstallID(), 1L);
        }
        catch (Exception e)
        {
            LoggerUtil.logException("exception:", e);
        }

        if (fromEdit && AppInfo.isSAApp() && !fromContinue || fromRealCart)
        {
            checkoutBook();
        }
        else
        {
            CalAddAnotherDialog dialog = new CalAddAnotherDialog(this);

            CalAddAnotherDialog.LayoutData layoutData = CALDeveloperPreferences.getCalendarAddCopyPoInfo(
                    String.valueOf(CALPhotoBookManager.getInstance().currentBook.templateId));
            ArrayList layoutItems;
            // Items are filled in order: a quantity picker from 1 to 99 starting at 1, an
            // add-to-order view running action 7 with that picker, and an add-another view running
            // action 1.
            if (layoutData != null && (layoutItems = layoutData.items) != null && layoutItems.size() >= 3)
            {
                View addToOrderView = new TextView(this);
                View addAnotherView = new TextView(this);

                CalQuantityPickerView quantityPickerView = new CalQuantityPickerView(this);
                quantityPickerView.setMinValue(1);
                quantityPickerView.setMaxValue(99);
                quantityPickerView.setValue(1);
                addToOrderView.setOnClickListener(new MultiActionClickListener(this, 7, quantityPickerView, dialog));
                addAnotherView.setOnClickListener(new PhotoBookActionClickListener(1, this, dialog));
                ((CalAddAnotherDialog.LayoutDataItem) layoutItems.get(0)).view = quantityPickerView;
                ((CalAddAnotherDialog.LayoutDataItem) layoutItems.get(1)).view = addToOrderView;
                ((CalAddAnotherDialog.LayoutDataItem) layoutItems.get(2)).view = addAnotherView;
                dialog.useAbpoUrl = true;
                dialog.layoutData = layoutData;
                dialog.show();
            }
            else
            {
                checkoutBook();
            }
        }
    }

    /**
     * Zero until the edit menu exists; the common menu's height is not used here.
     */
    @Override
    public int getMenuTotalHeight()
    {
        if (editMenuView != null)
        {
            return editMenuView.getMenuTotalHeightInPixels();
        }
        return 0;
    }

    /**
     * Both the themes view and the arrange fragment must exist, since the arrange fragment
     * receives the chosen colors.
     */
    public final void syncColorSelectionListener()
    {
        if (this.backgroundThemesView != null && this.arrangePageFragment != null)
        {
            this.backgroundThemesView.setOnColorSelectedListener(this.arrangePageFragment);
        }
    }

    @Override
    public CALMenuManager getMenuManager()
    {
        return menuManager;
    }

    /**
     * Marks the common menu items as visited, then posts a button layout. The posted task reads
     * the field again when it runs, so a menu released in between is skipped.
     */
    public final void refreshCommonMenuButtons()
    {
        if (commonMenuView == null)
        {
            return;
        }
        this.commonMenuView.markItemVisited(0, true);
        this.commonMenuView.markItemVisited(CALCommonMenuView.firstItemIndex, true);
        this.commonMenuView.markItemVisited(CALCommonMenuView.firstItemIndex, true);
        this.commonMenuView.markItemVisited(CALCommonMenuView.secondItemIndex, true);
        this.commonMenuView.post(new Runnable()
        {
            @Override
            public void run()
            {
                CALCommonMenuView menuView = CALDesignPhotoBookActivity.this.commonMenuView;
                if (menuView != null)
                {
                    menuView.layoutButtons();
                }
            }
        });
    }

    /**
     * Restricts fragmentType to the three codes at compile time only; SOURCE retention leaves
     * nothing at runtime.
     */
    @IntDef({FRAGMENT_TYPE_EDIT_PAGE, FRAGMENT_TYPE_ARRANGE, FRAGMENT_TYPE_REAL_BOOK})
    @Retention(RetentionPolicy.SOURCE)
    public @interface CurrentFragment
    {

    }

    public static class MenuBackgroundListener implements WDMenuViewAnimateController.WDMenuViewBackgroundListener
    {
    }
}
