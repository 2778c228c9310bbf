package com.zalrolix.calendar;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.view.menu.WDMenuViewAnimateController;
import com.zalrolix.calendar.info.CALDeveloperPreferences;
import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundBase;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundTheme;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALMenuManager;
import com.zalrolix.calendar.workflow.pages.designphotobook.editpage.CALEditPageFragment;

/**
 * Base for calendar design screens. It declares the page, menu, undo/redo and save operations each
 * design screen provides. setupActionBar in the drawer base checks for this type to take the
 * branding path.
 */
public abstract class CALDesignBaseActivity extends CALDrawerBaseActivity {
    /**
     * Starts true and is static, so one value is shared by all instances for the life of the
     * process.
     */
    public static boolean isFirstLaunch = true;

    /** Set while the add/remove page screen is open over a design screen. */
    public static boolean isAddRemovePageOpen;

    /** Whether the soft keyboard is up for this screen. */
    public boolean isSoftInputShown() {
        android.view.inputmethod.InputMethodManager imm =
                (android.view.inputmethod.InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        return imm != null && imm.isAcceptingText();
    }

    public void hideSoftInput() {
        com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil.hideSoftKeyboard(this);
    }

    /** Set while a page change is being applied; the screen then takes no touches. */
    public boolean isBusy;

    public void setBusy(boolean busy) {
        isBusy = busy;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return !isBusy && super.dispatchTouchEvent(event);
    }

    /** In full screen mode the arrange page shows without the action bar. */
    private boolean fullScreenMode;

    public boolean isFullScreenMode() {
        return fullScreenMode;
    }

    public void setFullScreenMode(boolean fullScreen) {
        fullScreenMode = fullScreen;
    }

    /** Shows or hides the action bar, then runs done when given. */
    public void showBars(boolean visible, Runnable done) {
        androidx.appcompat.app.ActionBar bar = getSupportActionBar();
        if (bar != null) {
            if (visible) bar.show(); else bar.hide();
        }
        if (done != null) done.run();
    }

    /** Set while the photo book page's layout is to be applied once more after it settles. */
    private boolean layoutPending;

    public boolean isLayoutPending() {
        return layoutPending;
    }

    public void clearLayoutPending() {
        layoutPending = false;
    }

    /** Called by the photo book page for an options item that neither it nor this screen takes. */
    public void onUnhandledOptionsItem() {
    }

    /** The rear cover shows its badge while the book itself, not an editor over it, is on screen. */
    public boolean isRearCoverBadgeEnabled() {
        return isPhotoBookFragmentVisible() && !isEditPageVisible();
    }

    public abstract boolean isBackgroundMenuShowing();

    public abstract boolean isEditPageVisible();

    public abstract void hideTutorialIcons();

    public abstract void refreshCurrentFragment();

    public abstract void handleBackFromMenu();

    public abstract boolean isInBackgroundThemeMode();

    public abstract boolean isPhotoBookFragmentVisible();

    public abstract boolean isTutorialShowing();

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The preferences for the rectangle calendar book type are accessed on every creation,
        // whatever book is being designed.
        CALDeveloperPreferences.getInstance(CALPhotoBook.CALBookType.RectangleCalendar).reloadPreferences();
    }

    @Override
    public void onNavigateBack() {
        onBackPressedV2();
    }

    public abstract void setBackgroundForFragments(CALBackgroundBase background);

    public abstract void discardAndGoBack();

    public abstract void updateEditMenuPage(CALPage page);

    public abstract void setupToolbar();

    public abstract void toggleCommonMenu(boolean show, WDMenuViewAnimateController.WDMenuViewAnimateListener listener);

    public abstract void showPageThemePatternMenu(CALPage page, CALPhotoBook.CALBookType bookType, CALBackgroundTheme theme);

    public abstract void onPickPhoto(View view, CALPage page);

    /** Opens the layout menu (menu type 4) for the page, its template selected. */
    public abstract void showLayoutMenu(View view, CALPage page);

    public abstract void refreshEditMenuForPage(CALPage page);

    public abstract void restoreHomeState();

    public abstract void showBackgroundThemeMenu(boolean show);

    public abstract void setPendingArrangeIndex(int index);

    public abstract void setPageIndex(int index);

    public abstract void updateEditPageMenu(CALPage page, boolean isContinueAvailable);

    public abstract void showEditMenu(CALPage page, boolean show);

    public abstract void setHasUnsavedEdits(boolean hasEdits);

    public abstract void setHasPendingLayoutChange(boolean hasPendingLayoutChange);

    public abstract void showEditPhotoMenu(boolean show);

    public abstract void setTutorialOverlayLater();

    public abstract void onCheckoutClick();

    public abstract void openEditPage(CALEditPageFragment.WDParamPageViewInfo pageViewInfo);

    public abstract void dismissEditPageFragment(int targetIndex);

    public abstract void updateEditMenu(CALPage page, boolean... itemStates);

    public abstract void showCoverColorMenu(boolean show, CALPage page, CALPhotoBook.CALBookType bookType);

    public abstract void showTutorialOverlay(ViewGroup viewGroup);

    public abstract CALMenuManager getMenuManager();

    /** Marks the common menu's items visited and lays its buttons out again. */
    public abstract void refreshCommonMenuButtons();

    public abstract int getMenuTotalHeight();

    public abstract SizeF getPhotoPageSize(CALPhotoBook photoBook);
}
