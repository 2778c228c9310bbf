/*
 * Shared base for the calendar page-design fragments: it keeps the host activity, action bar,
 * screen metrics and a paused flag in step with the fragment lifecycle, and forwards page actions
 * to the host. Page clicks and edit requests go to the design activity when one is attached;
 * otherwise a click goes to the arrange activity. Page-change callbacks close the navigation
 * drawer after selection or structural changes and leave the others empty. Enlarge/shrink requests
 * are filtered by page kind, may be confirmed in a dialog that applies the change to one page or
 * to every regular page, and record undo state.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.tools.LocalEventManager;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.zalrolix.calendar.CALBaseFragment;
import com.zalrolix.calendar.CALDesignBaseActivity;
import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.view.CALPageView;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundBase;
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.CALBackgroundColorMenuView;
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.CALCommonMenuView;
import com.zalrolix.calendar.workflow.pages.designphotobook.arrangepage.CALArrangePageActivity;
import com.zalrolix.calendar.workflow.pages.designphotobook.editpage.CALEditPageFragment;
import com.zalrolix.fpie.R;

import java.util.ArrayList;

/**
 * Base fragment for the pages workflow.
 */
public abstract class CALPageBaseFragment extends CALBaseFragment implements CALPhotoBook.PageChangedListener, CALBackgroundColorMenuView.BackgroundColorMenuListener {

	/**
	 * Set in onAttach and cleared in onDetach; invalidateOptionMenu checks it for null before use.
	 */
	public Activity activity;
	public DisplayMetrics displayMetrics;

	public ActionBar actionBar;
	public boolean inProgress = false;

	public CALCommonMenuView commonMenuView = null;

	/** Indicate this fragment is in pause status. */
	public boolean paused = false;
	/**
	 * Non-null only while attached to a CALDesignBaseActivity; the methods that forward to it
	 * check for null first.
	 */
	public CALDesignBaseActivity designActivity;

    public CALBackgroundBase backgroundBase = null;

	/** Saves the undo state and broadcasts the enlarge/shrink event for the page. */
	public final IEnlargeShrinkListener enlargeShrinkListener = new IEnlargeShrinkListener() {
		@Override
		public void onEnlargeShrink(CALPageView pageView) {
			Bundle bundle = new Bundle();
			bundle.putInt("page_index", pageView.getPageIndex());
			// The undo snapshot is taken for the same page index that the event carries in its
			// bundle.
			CALUndoRedoManager.pushUndoState(pageView.getPageIndex());
			LocalEventManager.INSTANCE.sendEvent("dialog_enlarge_shrink", bundle);
		}
	};

	public static void handleIntentExtras(Intent in) {
		if (in != null && in.getExtras() != null) {
			CALPhotoBook curBook = CALPhotoBookManager.getInstance().currentBook;
		}
	}

	@Override
	public void onAttach(Activity activity){
		super.onAttach(activity);
		this.activity = activity;
		if (getActivity() instanceof CALDesignBaseActivity) {
			designActivity = (CALDesignBaseActivity) getActivity();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Assumes the host is an AppCompatActivity; any other host makes this cast throw.
		actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();

		// Metrics come from the application's default display rather than from the host window.
		displayMetrics = new DisplayMetrics();
		((WindowManager)AppInfo.getApplication().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Clearing both references makes the forwarding methods do nothing until the next attach.
		this.activity = null;
		designActivity = null;
	}

	@Override
	public void onPause() {
		super.onPause();
		this.paused = true;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rebuild the options menu each time the fragment comes back to the foreground.
		invalidateOptionMenu();
		this.paused = false;
	}

	public final void invalidateOptionMenu() {
		if (activity != null) {
			activity.invalidateOptionsMenu();
		} else {
			// When detached this only logs, so callers need no null check of their own.
			Log.e("CALPageBaseFragment", "invalidateOptionMenu: m_context == null");
		}
	}
	
	public final void openEditPageAt(int pageIndex) {
		if (designActivity != null) {
			CALEditPageFragment.WDParamPageViewInfo info = new CALEditPageFragment.WDParamPageViewInfo();
			info.pageIndex = pageIndex;
			// Opening by index always hides the page indicator; openEditPage lets the caller
			// choose.
			info.showPageIndicator = false;
			designActivity.openEditPage(info);
		}
	}
	
	public final void openEditPage(CALPageView pg, boolean showPageIndicator) {
		if (designActivity != null) {
			CALEditPageFragment.WDParamPageViewInfo info = new CALEditPageFragment.WDParamPageViewInfo();
			info.pageIndex = pg.getPageIndex();
			info.showPageIndicator = showPageIndicator;
			designActivity.openEditPage(info);
		}
	}


	public interface IEnlargeShrinkListener {
		public void onEnlargeShrink(CALPageView pageView);
	}

	/**
	 * Static, so it is shared by every instance; once the user picks the this-page button it stays
	 * false and later requests toggle directly without asking.
	 */
	public static boolean showResizeDialog = true;
	

	// ###### Start of PageChangedListener implementation #####

	public void onPageReady(){
	}

	/**
	 * Selection, deselection, moves, deletions and additions close an open drawer; the other
	 * callbacks are left empty for subclasses to override.
	 */
	@Override
	public void onPageSelected(){
		closeDrawer();
	}

	@Override
	public void onPageDeselected() {
		closeDrawer();
	}

	@Override
	public void onPageEnlarged() {
	}

	@Override
	public void onPageShrunk() {
	}

	@Override
	public void onPageLoaded() {
	}

	@Override
	public void onPageMoved() {
		closeDrawer();
	}

	@Override
	public void onPageRotated() {
	}

	@Override
	public void onPageBackgroundChanged() {
	}

	@Override
	public void onPageCleared() {
	}

	@Override
	public void onPageSwapped() {
	}

	@Override
	public void onPageDeleted() {
		closeDrawer();
	}

	@Override
	public void onPageAdded() {
		closeDrawer();
	}

	@Override
	public void onPageDuplicated() {
	}

	@Override
	public void onPageResized() {
	}
	// ###### End of PageChangedListener implementation #####

	public final void dispatchPageClick(View v, CALPage page){
		// The design activity takes precedence; the arrange activity is tried only when no design
		// activity is attached.
		if(designActivity!=null){
			designActivity.onPickPhoto(v, page);
		}else if (getActivity() != null && getActivity() instanceof CALArrangePageActivity) {
			((CALArrangePageActivity)getActivity()).selectPhotoForPage(page);
		}
	}

	public final void closeDrawer() {
		// Returns quietly if the host or either of its drawer views is absent.
		if(designActivity==null
				|| designActivity.drawerLayout==null
				|| designActivity.navView==null){
			return;
		}
		if(designActivity.drawerLayout.isDrawerOpen(designActivity.navView)){
			designActivity.drawerLayout.closeDrawers();
		}
	}

	/**
	 * Guards run in order: mask-mode pages, online pages that are not theme templates, and print
	 * books all return unchanged; a null page skips these guards.
	 */
	public final void enlargeOrShrinkPage(final CALPageView pageView, final IEnlargeShrinkListener listener) {
		if (pageView.getWDPage() != null && pageView.getWDPage().isMaskMode()) {
			return;
		}
		if (pageView.getWDPage() != null 
				&& pageView.getWDPage().isOnlineBook()
				&& !pageView.getWDPage().isThemeTemplate())
		{
			Log.w("CALPageBaseFragment",  "designer book preset page and cover don't support enlarge" );
			return;
		}

		if (pageView.getWDPage() != null && pageView.getWDPage().isPrintBook()) {
			Log.w("CALPageBaseFragment",  "precurated calendar don't support enlarge and shrink");
			return;
		}

        // Only regular pages can get the confirmation dialog; other page types toggle at once and
        // push no undo state.
        if (pageView.getPageType() == CALPage.PageType.Page) {
            if (showResizeDialog) {
                // show confirm dialog
                try {
                    final CALPage wdPage = pageView.getWDPage();
                    int curPageIndex = pageView.getPageIndex();
                    // Title and message are both chosen from the page's current shrink style.
                    String title = Localize
                            .getString(wdPage.isInShrinkStyle() ? R.string.cal_DLG_TITLE_SHRINK
                                    : R.string.cal_DLG_TITLE_ENLARGE);
                    String content = Localize.getString(
                            wdPage.isInShrinkStyle() ? R.string.cal_DLG_TXT_SHRINK
                                    : R.string.cal_DLG_TXT_ENLARGE);

                    new AlertDialog.Builder(getActivity(), R.style.CalendarAlertDialogTheme)
                            .setTitle(title)
                            .setMessage(content)
                            .setNegativeButton(
                                    R.string.cal_DLG_BTN_ENLARGEORSHRINK_THISPAGE,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int whichButton) {
                                            // Only this button turns the dialog off for later
                                            // requests; the all-pages button leaves it shown.
                                            showResizeDialog = false;
                                            // Flips the model flag directly instead of calling
                                            // toggleEnlargeShrink; undo state and the event are
                                            // left to the listener.
                                            wdPage.setShrinkStyle(!wdPage.isInShrinkStyle());
                                            if (listener != null) {
                                                listener.onEnlargeShrink(pageView);
                                            }
                                        }
                                    })
                            .setPositiveButton(
                                    R.string.cal_DLG_BTN_ENLARGEORSHRINK_ALLPAGES,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int whichButton) {
                                            CALPhotoBook book = CALPhotoBookManager
                                                    .getInstance().currentBook;
                                            if (book != null) {
                                                // Worked case: if the clicked page is in shrink
                                                // style, book.shrinkStyle becomes false and every
                                                // Page-type page is set to false, even pages that
                                                // were already false; other page types keep their
                                                // style.
                                                book.shrinkStyle = !wdPage.isInShrinkStyle();
                                                for (CALPage p : book.pages) {
                                                    if (p.pageType == CALPage.PageType.Page) {
                                                        p.setShrinkStyle(book
                                                                .shrinkStyle);
                                                    }
                                                }

                                                // With a null current book nothing changes and the
                                                // listener is not called.
                                                if (listener != null) {
                                                    listener.onEnlargeShrink(pageView);
                                                }
                                            }
                                        }
                                    })
                            .setNeutralButton(
                                    R.string.cal_TXT_CANCEL,
                                    new DialogInterface.OnClickListener() {
                                        // Cancel leaves the page, the book and the dialog flag
                                        // unchanged.
                                        public void onClick(DialogInterface dialog,
                                                            int whichButton) {

                                        }
                                    }).create().show();
                } catch (Exception ex) {
                    // A failure while building or showing the dialog is logged and the page is
                    // left as it was.
                    LoggerUtil.logException("exception:",
                            ex);
                }
            } else {
                // Without the dialog the view toggles itself, and the undo snapshot is pushed here
                // instead of by a listener.
                pageView.toggleEnlargeShrink();

                // Save the undo state after Enlarge or Shrink Page.
                CALUndoRedoManager.pushUndoState(pageView.getPageIndex());
            }
        } else {
            // Non-regular pages toggle without a dialog and without an undo push.
            pageView.toggleEnlargeShrink();
        }
	}
}
