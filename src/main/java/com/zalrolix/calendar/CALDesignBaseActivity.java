package com.zalrolix.calendar;

import android.os.Bundle;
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

    public abstract boolean canRedo();

    public abstract boolean canUndo();

    public abstract void clearPageViews();

    public abstract void hidePageMenu();

    public abstract void hidePreview();

    public abstract boolean isEditMode();

    public abstract boolean isMenuVisible();

    public abstract boolean isPageEditing();

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The preferences for the rectangle calendar book type are accessed on every creation,
        // whatever book is being designed.
        CALDeveloperPreferences.getInstance(CALPhotoBook.CALBookType.RectangleCalendar).U();
    }

    @Override
    public void onNavigateBack() {
        onBackPressedV2();
    }

    public abstract void setBackground(CALBackgroundBase cALBackgroundBase);

    public abstract void showLoading();

    public abstract void showPage(CALPage cALPage);

    public abstract void showPageMenu();

    public abstract void animateMenu(boolean z, WDMenuViewAnimateController.WDMenuViewAnimateListener wDMenuViewAnimateListener);

    public abstract void applyBackgroundTheme(CALPage cALPage, CALPhotoBook.CALBookType cALBookType, CALBackgroundTheme cALBackgroundTheme);

    public abstract void onPageClicked(View view, CALPage cALPage);

    public abstract void refreshPage(CALPage cALPage);

    public abstract void saveBook();

    public abstract void setBottomBarVisible(boolean z);

    public abstract void setCurrentPage(int i);

    public abstract void setPageIndex(int i);

    public abstract void setPageLocked(CALPage cALPage, boolean z);

    public abstract void setPageSelected(CALPage cALPage, boolean z);

    public abstract void setRedoEnabled(boolean z);

    public abstract void setSaveEnabled(boolean z);

    public abstract void setUndoEnabled(boolean z);

    public abstract void setupBranding();

    public abstract void showEditBar();

    public abstract void showPageInfo(CALEditPageFragment.WDParamPageViewInfo wDParamPageViewInfo);

    public abstract void showPageAt(int i);

    public abstract void updatePageFlags(CALPage cALPage, boolean[] zArr);

    public abstract void updateBookState(boolean z, CALPage cALPage, CALPhotoBook.CALBookType cALBookType);

    public abstract void addPageView(ViewGroup viewGroup);

    public abstract CALMenuManager getMenuManager();

    public abstract int getPageCount();

    public abstract SizeF getPageSize(CALPhotoBook cALPhotoBook);
}
