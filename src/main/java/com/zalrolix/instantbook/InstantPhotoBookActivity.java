/*
 * Runs the instant photo book design screen by swapping two fragments in root_layout: a book
 * fragment whose currentIndex doubles to a page index, and a single-page editor opened by
 * openEditPage and closed by dismissEditPageFragment. drawerMenu records which fragment is
 * current, and menuManager stacks edit menus by type number (1 edit, 5 photo, 6 cover color, 7
 * theme pattern). onCreate reads intent extras and saved state and starts the undo/redo session;
 * onResume rebuilds the saved fragment or calls restoreArrangeView. Checkout flows onCheckoutClick
 * → checkBlankPagesAndCheckout → showPhotoEditedWarning → checkoutInstantBook, and each dialog
 * along the way can stop it.
 */
package com.zalrolix.instantbook;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.database.FBYJsonParser;
import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.tools.LocalEventManager;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.alnoro.wrenda.commonlibrary.view.ViewUtils2;
import com.alnoro.wrenda.commonlibrary.view.menu.WDMenuViewAnimateController;
import com.zalrolix.calendar.facedetection.CALPBFaceDetectController;
import com.zalrolix.calendar.helper.CALDimensionHelper;
import com.zalrolix.calendar.helper.CALSensorManageHelper;
import com.zalrolix.calendar.helper.CALTrackerHelper;
import com.zalrolix.calendar.info.CALDeveloperPreferences;
import com.zalrolix.calendar.info.CALPreference;
import com.zalrolix.calendar.info.CALSKU;
import com.zalrolix.calendar.libcallback.CALStatusManager;
import com.zalrolix.calendar.mode.CALCaption;
import com.zalrolix.calendar.mode.CALCaptionSlot;
import com.zalrolix.calendar.mode.CALLayoutTemplate;
import com.zalrolix.calendar.mode.CALPBCart;
import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.mode.CALPhoto;
import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.mode.CALPhotoItem;
import com.zalrolix.calendar.mode.CALPhotoSlot;
import com.zalrolix.calendar.mode.CALSlot;
import com.zalrolix.calendar.tools.CALPersistData;
import com.zalrolix.calendar.tools.CALUtils;
import com.zalrolix.calendar.view.CALBaseDrawerMenuScrollView;
import com.zalrolix.calendar.view.CALPageView;
import com.zalrolix.calendar.view.CALUndoRedoView;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundBase;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundTheme;
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.CALCoverColorMenuView;
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.CALEditMenuView;
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.CALEditPhotoMenuView;
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.CALPageThemePatternMenuView;
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.LayoutMenu.CALLayoutMenuTabView;
import com.zalrolix.calendar.workflow.pages.changelayout.CALSelectCoverActivity;
import com.zalrolix.calendar.workflow.pages.changelayout.Util.CALLinkedThemesHelper;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALDesignPhotoBookActivity;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALMenuManager;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALPageViewProvider;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALPhotoBookFragment;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALUndoRedoManager;
import com.zalrolix.calendar.workflow.pages.designphotobook.editpage.CALEditPageFragment;
import com.zalrolix.calendar.workflow.pages.designphotobook.viewmodel.CALEditStatusViewModel;
import com.zalrolix.exp.ActivityUtils;
import com.zalrolix.fp.commonbusiness.livechat.LiveChatManager;
import com.zalrolix.fpie.R;
import com.zalrolix.fplib.FPLibInterface;
import com.zalrolix.fplib.FPLocalize;
import com.zalrolix.fplib.facedetection.WDFaceResult;
import com.zalrolix.fplib.upload.imageupload.ImageUploadDoneListener;
import com.zalrolix.fplib.upload.imageupload.ImageUploadManager;
import com.zalrolix.fplib.upload.imageupload.UploadPhoto;
import com.zalrolix.fplib.workflow.selectphoto.ResolutionParam;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker;
import com.zalrolix.fplib.workflow.selectphoto.common.Album;
import com.zalrolix.fplib.workflow.selectphoto.common.CustomParams;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.fplib.workflow.selectphoto.common.UniquePhotoId;
import com.zalrolix.tracklib.InstantbookPreviewDisplayedEvent;
import com.zalrolix.tracklib.TrackEventManager;

import org.json.JSONObject;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Design screen for an instant photo book. Every back route (home, handleBackFromMenu,
 * discardAndGoBack, onNavigateBack) ends in onBackPressedV2, which only logs, so the user cannot
 * leave this screen by going back.
 */
public class InstantPhotoBookActivity extends CALDesignPhotoBookActivity implements CALPhotoBook.PageChangedListener {
	/**
	 * Static, so every instance shares one value. A resume that finds it false returns before
	 * arranging fragments or reading the page index, and sets it back to true, so each false skips
	 * exactly one resume.
	 */
	public static boolean skipResumeOnce = true;
	/**
	 * Built in onCreate only when a current book exists, and stays null otherwise. onResume
	 * registers it and onPause unregisters it; a shake asks CALUndoRedoManager to report its state
	 * again.
	 */
	public CALSensorManageHelper sensorManageHelper;
	/**
	 * Created once in showEditMenu and then reused. It stays bound to whichever editPageFragment
	 * existed when it was created, and release() unbinds it.
	 */
	public CALEditMenuView editMenuView = null;
	/**
	 * A new instance replaces this on every showCoverColorMenu call; onConfigurationChanged clears
	 * its rows when it exists.
	 */
	public CALCoverColorMenuView coverColorMenuView = null;
	public CALPageThemePatternMenuView pageThemePatternMenuView = null;
	public CALLayoutMenuTabView layoutMenuTabView = null;
	public CALEditPhotoMenuView editPhotoMenuView = null;
	/**
	 * Only the first CALPhotoBookFragment that restoreArrangeView creates keeps its showAnimation;
	 * every later one has it turned off.
	 */
	public boolean firstFragmentCreation = true;
	/**
	 * Created in onCreate. Most menu methods here use it without a null check, so they must not
	 * run before onCreate.
	 */
	public CALMenuManager menuManager = null;
	/**
	 * Three states: -1 means the intent has not been read or had no page, -2 means the page jump
	 * is done and later resumes stop early, and any other value is the page read from
	 * INTENT_PARAM_PAGE_INDEX.
	 */
	public int intentPageIndex = -1;
	/**
	 * Page the editor has open. openEditPage sets it and dismissEditPageFragment resets it to -1;
	 * onSaveInstanceState writes it so a restored activity can reopen that page.
	 */
	public int restoreEditPageIndex = -1;
	/**
	 * Set in onCreate when saved state is present. The first onResume after that clears it and
	 * rebuilds the saved fragment instead of taking the normal resume path.
	 */
	public boolean isRestored = false;
	/**
	 * Read from the intent in onCreate. While it is true, results for the request codes routed to
	 * fragments get isJumpFromFoilAlert added and jumptoeditpage removed.
	 */
	public boolean isJumpFromFoilAlert = false;
	/**
	 * Read from the intent in onCreate. photoSelected passes it to the cover screen, and routed
	 * results are stamped with it the same way as isJumpFromFoilAlert.
	 */
	public boolean isOnlyShowFoilCover = false;
	/**
	 * Copied into CALEditStatusViewModel.modified in onCreate.
	 */
	public boolean fromEdit = false;
	/**
	 * onResume clears the book's onHold flag unless this is false, then sets it back to true. Only a
	 * successful request 1200 sets it to false, so the flag survives the one resume that follows.
	 */
	public boolean resetEditedOutsideFlag = true;
	public String previousScreen;
	/**
	 * Registered with CALUndoRedoManager in onCreate and again on every configuration change. When
	 * neither undo nor redo is available the view is hidden; otherwise only the enabled buttons
	 * are shown and the view schedules its own hide.
	 */
	public final CALUndoRedoManager.SaveCallBack saveCallBack = new CALUndoRedoManager.SaveCallBack() {
		@Override
		public final void onStateChanged(boolean undoEnable, boolean redoEnable) {
			Log.i("UndoRedoManager", "unDoEnable= " + undoEnable + "  reDoEnable=  " + redoEnable);
			if (!undoEnable && !redoEnable) {
				InstantPhotoBookActivity.this.undoRedoView.hide();
			} else {
				InstantPhotoBookActivity.this.undoRedoView.setButtonsVisible(undoEnable, redoEnable);
				InstantPhotoBookActivity.this.undoRedoView.showAndScheduleHide();
			}
		}
	};
	/**
	 * Starts from the intent extra. When AppInfo.isSAApp() is false, checkout passes it to
	 * CALStatusManager.checkout and then forces it to true, so only the first checkout can pass
	 * false.
	 */
	public boolean isUpdateRealCartData = false;
	public CALPhotoBookFragment photoBookFragment;
	public CALEditPageFragment editPageFragment;
	public CALUndoRedoView undoRedoView;
	public boolean isLandscape;
	/**
	 * 0 means the editor was showing, 2 the book fragment, and 1 none or anything else. Only
	 * onCreate sets it from saved state, and onResume acts only on 0, by reopening the editor.
	 */
	@CurrentFragment
	public int currentFragment = 1;
	/**
	 * Page index that restoreArrangeView flips the book fragment to. A negative value makes it
	 * fall back to currentIndex * 2, and portrait always overwrites it that way when the fragment
	 * is attached.
	 */
	public int restorePageIndex = -1;

	public InstantPhotoBookActivity() {
		AppInfo.isSAApp();
	}

	/**
	 * Two paths chosen by AppInfo.isSAApp(). When it is true, cart marking and checkout wait for
	 * the upload progress callback. Otherwise they run at once, and the cart marking also needs
	 * CALDeveloperPreferences to be initialized.
	 */
	public void checkoutInstantBook() {
		// The book is fetched once here, so the upload callback acts on the book that was current
		// when checkout began, even if currentBook changes in the meantime.
		CALPhotoBook book = CALPhotoBookManager.getInstance().currentBook;
		if (AppInfo.isSAApp()) {
			ArrayList<UploadPhoto> uploadTasks = new ArrayList<>();
			for (CALPhotoItem item : book.getAllPhotoItems()) {
				uploadTasks.add(item.toUploadPhoto());
			}

			// Each photo item of the book becomes one upload task. The progress screen reports
			// back through the listener below, and only onUploadFailed goes on to checkout.
			ImageUploadManager.showUploadProgress(
					InstantPhotoBookActivity.this,
					uploadTasks,
					new ImageUploadDoneListener() {
						@Override
						public final void onUploadFailed() {
							// The manager reports nothing left to upload as onUploadFailed.
							// Uploads the manager reports as successful mark the book's items as
							// uploaded. This is skipped when the book has no items.
							List<CALPhotoItem> tasks = book.getCartItemList();
							if (null != tasks && !tasks.isEmpty()) {
								CALPhotoBook.markUploadedItems(ImageUploadManager.getSuccessfulTask(InstantPhotoBookActivity.this,
												tasks.stream().map(CALPhotoItem::toUploadPhoto).collect(Collectors.toList())), tasks);
							}
							// Pruning comes after the marking so that the marking still sees the
							// finished tasks.
							ImageUploadManager.pruneUploadTask(InstantPhotoBookActivity.this);
							CALPhotoBookManager.getInstance().markBookInCart(book.bookId);
							// Unlike the other path, this always passes false to checkout and
							// leaves isUpdateRealCartData unchanged.
							CALStatusManager.checkout(InstantPhotoBookActivity.this, false);
						}

						@Override
						public void onUploadDone() {

						}
					}
			);

		} else {
			// Checkout below runs whether or not the book was marked in the cart.
			if (CALDeveloperPreferences.initialized) {
				CALPhotoBookManager.getInstance().markBookInCart(book.bookId);
			}
			// Example: opened with the extra false, the first checkout passes false and flips the
			// field, so the second and later checkouts pass true.
			CALStatusManager.checkout(InstantPhotoBookActivity.this, isUpdateRealCartData);
			if (!isUpdateRealCartData) {
				isUpdateRealCartData = true;
			}
		}
	}

	/**
	 * Shows no dialog. It sends a Cover Losing tracking event and then checks out; an exception
	 * while building or sending the event is logged and checkout still proceeds.
	 */
	public void showPhotoEditedWarning() {
		try {
			CALTrackerHelper.sendEvent(AppInfo.getApplication(), "Cover Losing", "showPhotoEditedOutsideWarning!", "book=" + CALPhotoBookManager.getInstance().currentBook.bookId + ", " + CALPreference.getInstallID(), 1L);
		} catch (Exception ex) {
			LoggerUtil.logException("exception:", ex);
		}
		CALPhotoBookManager.getInstance();
		checkoutInstantBook();
	}

	/**
	 * Last gate before checkout. A matched paid blank page type gets its own dialog and returns.
	 * Any other outcome, including a type that matches neither dialog, falls through to the blank
	 * photo slot check, and with no warning at all checkout starts at once. Every proceed button
	 * leads to showPhotoEditedWarning.
	 */
	public void checkBlankPagesAndCheckout() {
		CALPhotoBook currentBook = CALPhotoBookManager.getInstance().currentBook;
		CALPhotoBook.TYPE_BLANKPAGE blankPageType = null;
		if (currentBook != null) {
			blankPageType = currentBook.isHaveAdditionalPaidBlankPage();
		}
		// Used as the proceed label only for self-service books; other books get the checkout
		// label.
		int submitTextRID = R.string.cal_TXT_SUBMIT;
		if (blankPageType != null) {
			try {
				CALTrackerHelper.sendEvent(
						AppInfo.getApplication(),
						"Cover Losing",
						"showBlankPagesWarning!",
						"book="
								+ CALPhotoBookManager.getInstance().currentBook.bookId
								+ ", "
								+ CALPreference.getInstallID(), 1L);
			} catch (Exception ex) {
				LoggerUtil.logException("exception:", ex);
			}
			int negativeButton = !CALPhotoBookManager.getInstance().currentBook.isSelfService ? R.string.CAL_TXT_CHECKOUT : submitTextRID;
			// Both 20-page cases share one dialog whose review button only closes it, leaving the
			// user where they were.
			if (CALPhotoBook.TYPE_BLANKPAGE.TYPE_IS20PAGE_4MOREBLANK == blankPageType
					|| CALPhotoBook.TYPE_BLANKPAGE.TYPE_IS20PAGE_3LESSBLANK == blankPageType) {
				AlertDialog.Builder builder = new AlertDialog.Builder(InstantPhotoBookActivity.this);
				builder.setTitle(R.string.cal_TXT_BLANK_PAGES);
				builder.setMessage(R.string.CAL_TXT_BLANK_PAGES_WARN_MSG_NOT_OVER_20PAGES);
				builder.setPositiveButton(R.string.cal_TXT_REVIEW,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Do nothing
							}
						}).setNegativeButton(negativeButton,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {

								showPhotoEditedWarning();
							}
						}).create().show();
				// Returns so the blank photo slot dialog is not stacked on this one; checkout then
				// depends only on the button pressed.
				return;
			} else if (CALPhotoBook.TYPE_BLANKPAGE.TYPE_OVER20PAGE_1MOREBLANK == blankPageType) {
				AlertDialog.Builder builder = new AlertDialog.Builder(InstantPhotoBookActivity.this);
				builder.setTitle(R.string.cal_TXT_BLANK_PAGES_REMOVE);
				builder.setMessage(R.string.CAL_TXT_BLANK_PAGES_WARN_MSG);
				builder.setPositiveButton(R.string.cal_TXT_YES,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								Log.d("InstantPhotoBookActivity", "onClick: remove pages");
								CALPhotoBookManager.getInstance().currentBook
										.removeAdditionalPaidBlankPage();
								if (!isLandscape) {
									// Portrait only refreshes the current page view
									refreshCurrentFragment();
									return;
								}

								// Landscape redraws the spread and flips to one past
								// lastPageIndex(0); for example, a result of 21 flips to 22.
								photoBookFragment
										.refreshCurrentPageView();
								photoBookFragment
										.notifyFlipToPage(CALPhotoBookManager
												.getInstance().currentBook
												.lastPageIndex(0) + 1);

							}
						}).setNegativeButton(R.string.cal_TXT_NO,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {

								showPhotoEditedWarning();
							}
						}).create().show();

				return;
			}
		}

		CALPhotoBook book = CALPhotoBookManager.getInstance().currentBook;

		// Reached only when the blank page check above showed no dialog.
		if (book != null && book.isHaveBlankPhotoSlots()) {
			try {
				CALTrackerHelper.sendEvent(
						AppInfo.getApplication(),
						"Cover Losing",
						"showBlankPhotoSlotsWarning!",
						"book="
								+ CALPhotoBookManager.getInstance().currentBook.bookId
								+ ", "
								+ CALPreference.getInstallID(), 1L);
			} catch (Exception ex) {
				LoggerUtil.logException("exception:", ex);
			}
			int negativeButton = !CALPhotoBookManager.getInstance().currentBook.isSelfService ? R.string.cal_TXT_CHECKOUT : submitTextRID;
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(InstantPhotoBookActivity.this);
			alertDialog.setTitle(R.string.cal_DLG_TITLE_BLANK_PHOTO_SLOTS);
			alertDialog.setMessage(R.string.cal_DLG_TXT_BLANK_PHOTO_SLOTS_WARN_MSG);
			alertDialog.setPositiveButton(R.string.cal_TXT_REVIEW, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Reads the page index stored under pageindex_blankslot. The default -1 means
					// nothing is stored, and review then just closes the dialog.
					int index = CALPersistData.instance().preferences.getInt("pageindex_blankslot", -1);
					if (index >= 0) {
						if (isLandscape) {
							photoBookFragment.notifyFlipToPage(index);
						} else {
							// Portrait posts goToIndex so it runs on a later message-loop turn,
							// outside the click callback; goToIndex itself only flips the book
							// fragment.
							new Handler().post(new Runnable() {
								@Override
								public void run() {
									goToIndex(index);
								}
							});
						}
					}
				}
			}).setNegativeButton(negativeButton,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							showPhotoEditedWarning();
						}
					}).create().show();
		} else {
			showPhotoEditedWarning();
		}
	}

    /**
     * Prefers the editor's live page view size. Without a view it falls back to the book's page
     * size, and it returns null when neither the view nor the book is available.
     */
    @Override
    public SizeF getPhotoPageSize(CALPhotoBook book) {
        if (editPageFragment != null) {
            CALPageView fragPageView = this.editPageFragment.pageView;
            if (fragPageView != null) {
                return new SizeF(fragPageView.getPageWidth(), editPageFragment.pageView.getPageHeight());
            } else if(book != null){
                return book.getPageSize();
            }
            return null;
        }else if( book != null ) {
            return book.getPageSize();
        }
        return null;
    }

    @Override
	public void handleBackFromMenu() {
		onBackPressedV2();
	}

	@Retention(RetentionPolicy.SOURCE)
	public @interface CurrentFragment {
	}

	/**
	 * Routes results by request code. 1001 goes only to an attached book fragment, and the editing
	 * codes go to the editor if it is attached or else to the book fragment. A successful 1200
	 * starts checkout.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// With neither fragment present the event is tracked. A restored activity then drops the
		// result; a fresh one goes on, and each branch checks its own fragment.
		if (photoBookFragment == null && editPageFragment == null) {
			CALTrackerHelper.sendEvent(
					this,
					"Design Book Activity",
					"onActivityResult",
					"All Fragment is null: " + CALPreference.getInstallID(), 1L);
			if (isRestored) {
				return;
			}
		}

		// Landscape forwards the result to the book fragment; portrait only broadcasts the edit.
		if (requestCode == 1001) {
			if (photoBookFragment != null
					&& photoBookFragment.isAdded()) {
				CALPhotoBookManager.getInstance().broadcastBookEdited();
				if (isLandscape) {
					photoBookFragment.onActivityResult(requestCode, resultCode, data);
				} else {
					new Handler().post(new Runnable() {
						@Override public void run() {
						}
					});
				}

			}
		} else if (requestCode == 1002 ||
				requestCode == 1003 ||
				requestCode == 1005 ||
				requestCode == 1006 ||
				requestCode == 1007 ||
				requestCode == 1009 ||
				requestCode == 1010 ||
				requestCode == 1012) {
			// The book is broadcast as edited before the result reaches any fragment, whatever the
			// result code.
			CALPhotoBookManager.getInstance().broadcastBookEdited();
			// In foil-only mode the result carries the foil flag in place of jumptoeditpage; the
			// foil-alert flag is handled the same way below.
			if (data != null && this.isOnlyShowFoilCover) {
				data.putExtra("isOnlyShowFoilCover", true);
				data.removeExtra("jumptoeditpage");
			}
			if (data != null && this.isJumpFromFoilAlert) {
				data.putExtra("isJumpFromFoilAlert", true);
				data.removeExtra("jumptoeditpage");
			}
			// The editor comes first; the book fragment gets the result only when no editor is
			// attached.
			if (editPageFragment != null && editPageFragment.isAdded()) {
				editPageFragment.onActivityResult(requestCode, resultCode, data);
			} else if (photoBookFragment != null
					&& photoBookFragment.isAdded()) {
				photoBookFragment.onActivityResult(requestCode, resultCode, data);
			}
		} else if (requestCode == 1100) {
			if (data != null
					&& data.getExtras().containsKey("UploadFinished")) {
				boolean uploadFinished = (boolean) data.getExtras()
						.get("UploadFinished");
			}
		} else if (requestCode == 1200) {
			// onActivityResult runs before onResume. Clearing the flag here keeps
			// onHold set through the resume that follows this checkout.
			if (resultCode == RESULT_OK) {
				resetEditedOutsideFlag = false;
				checkoutInstantBook();
			}
		}

	}

    /**
     * Re-registers saveCallBack and records the new orientation first, so both apply even when the
     * editor is attached and the method returns early. With no editor, the book is saved. If the
     * drawer shows no fragment or a design fragment, restoreArrangeView is then posted to run
     * after the configuration change is handled.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        int orientation = newConfig.orientation;

        CALUndoRedoManager.setSaveCallBack(saveCallBack);

        boolean islandscape = (orientation == Configuration.ORIENTATION_LANDSCAPE);
        this.isLandscape = islandscape;

        if (coverColorMenuView != null) {
            coverColorMenuView.clearRows();
        }

        if (editPageFragment != null
                && editPageFragment.isAdded()) {
            return;
        }

        CALPhotoBook currentBook = CALPhotoBookManager.getInstance().currentBook;
        if (currentBook != null) {
            currentBook.saveBook();
        }

        final Fragment curFragment = drawerMenu.getCurFragment();

        if (curFragment == null
                || curFragment == this.photoBookFragment
                || curFragment == this.editPageFragment) {

            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    restoreArrangeView(isLandscape);
                }
            });
        }
    }

	/**
	 * An IllegalStateException from the base onStart is logged instead of thrown, and the start
	 * trace is stopped either way.
	 */
	@Override
	public void onStart() {
		try {
            startOnStartTrace();
			super.onStart();
		} catch (IllegalStateException ex) {
			LoggerUtil.logException("exception:", ex);
		}
        stopOnStartTrace();
	}

	/**
	 * Order: register the sensor, settle the book's onHold flag, hide the status bar and track the
	 * view, apply any pending linked background, then either rebuild after a restore or arrange
	 * the fragments and handle the intent page.
	 */
	@Override
	public void onResume() {
        startOnResumeTrace();

		super.onResume();
		if (sensorManageHelper != null) {
			sensorManageHelper.registerSensor();
		}

		if (CALPhotoBookManager.getInstance().currentBook != null) {
			if (resetEditedOutsideFlag) {
				CALPhotoBookManager.getInstance().currentBook.onHold = false;
			}
		}
		resetEditedOutsideFlag = true;

		DeviceUtil.hideStatusBar(this);

		trackEnterScreen("design_book");

		CALTrackerHelper.sendTaplyticsView(this, "DesignPhotoBook");

		CALTrackerHelper.sendView(this, "sc_design_photobook");
		CALTrackerHelper.sendView(this, "and_design_photobook");
		CALTrackerHelper.sendView(this, "com_design_photobook");

        // The linked background reaches only an existing book fragment, since
        // setBackgroundForFragments skips a null one; the field is cleared in both cases.
        CALBackgroundBase backgroundBase = (CALLinkedThemesHelper.currentBackground);
        if (null != backgroundBase) {
            setBackgroundForFragments(backgroundBase);
            // Apply the linked background once, then clear it.
            CALLinkedThemesHelper.currentBackground = null;
        }

        // Restore path, run once. An editor saved with a valid page is reopened on that page, and
        // anything else is arranged as the book view. isRestored is cleared so later resumes take
        // the normal path.
        if (isRestored) {
			if (currentFragment == 0
					&& restoreEditPageIndex >= 0) {
				CALPhotoBook book = CALPhotoBookManager.getInstance().currentBook;
				if (book != null) {
					CALUtils.getPageViewByWDPage(this, book.pageAt(restoreEditPageIndex), null);
				}

                CALEditPageFragment.WDParamPageViewInfo info =
                        new CALEditPageFragment.WDParamPageViewInfo();
				info.pageIndex = restoreEditPageIndex;
				openEditPage(info);
			} else {
				restoreArrangeView(isLandscape);
			}
			isRestored = false;
		} else {
			if (!skipResumeOnce) {
				skipResumeOnce = true;
				return;
			}

            Fragment curFragment = drawerMenu.getCurFragment();
			if (curFragment == null
					|| curFragment == this.photoBookFragment
					|| curFragment == this.editPageFragment) {
				restoreArrangeView(isLandscape);
			}

			// Example: with INTENT_PARAM_PAGE_INDEX = 4 in landscape and the book fragment
			// attached, this opens the editor on page 4, sets the index, posts a flip to 4 and
			// stores -2; every later resume returns at the -2 check. In portrait nothing opens,
			// but the value still becomes -2. A missing extra leaves -1, so the intent is read
			// again on the next resume.
			Intent intent = getIntent();
			if (intent != null) {
				if (this.intentPageIndex == -1) {
					this.intentPageIndex = intent.getIntExtra(
							"INTENT_PARAM_PAGE_INDEX", -1);
				} else if (this.intentPageIndex == -2) {
                    stopOnResumeTrace();
                    return;
                }
                if (this.intentPageIndex != -1) {
                    if (isLandscape) {
                        final int page = this.intentPageIndex;
                        if (photoBookFragment != null
                                && photoBookFragment.isAdded() && page >= 0) {
                            CALPageViewProvider provider = CALPageViewProvider.instance();
                            // Builds a page view sized from 200 scaled by
                            // ViewUtils2.scaleByDimension. A null view skips opening the editor,
                            // but the index and the flip still apply.
                            CALPageView pageView = provider.createPageViewForActivity(this, page, (int) ViewUtils2.scaleByDimension(200.0F));
                            if (pageView != null) {
                                photoBookFragment.openEditPage(pageView, false);
                            }
                            photoBookFragment.setCurrentPageIndex(page);
                            // Posted so the flip runs on a later message-loop turn, after
                            // openEditPage and setCurrentPageIndex have returned.
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {
                                    photoBookFragment.notifyFlipToPage(page);
                                }
                            });
                        }
                    }
                    this.intentPageIndex = -2;
                }
            }
		}
        stopOnResumeTrace();
	}

    /**
     * Saves the current book before the base onPause, and unregisters the sensor listener that
     * onResume registered.
     */
    @Override
    public void onPause() {
        if (CALPhotoBookManager.getInstance().currentBook != null) {
            CALPhotoBookManager.getInstance().currentBook.saveBook();
        }
        if (sensorManageHelper != null) {
            sensorManageHelper.sensorManager.unregisterListener(sensorManageHelper);
        }
        super.onPause();
    }

	/**
	 * current_fragment codes: 0 editor, 1 no fragment, 2 book fragment, and -1 anything else,
	 * which onCreate reads back as 1. With no drawerMenu only the edit index is written, and
	 * onCreate defaults the fragment to 1.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Written first as a fallback, then overwritten with the editor's own index when the
		// editor is current and reports a non-negative page.
		outState.putInt("current_edit_page_index", restoreEditPageIndex);
        if (drawerMenu != null) {
            Fragment curFragment = drawerMenu.getCurFragment();
            if (curFragment == this.editPageFragment) {
				if (editPageFragment != null
						&& editPageFragment.getCurrentPageIndex() >= 0) {
					outState.putInt("current_edit_page_index", editPageFragment.getCurrentPageIndex());

				}
                outState.putInt("current_fragment", 0);
            } else if (curFragment == null) {
                outState.putInt("current_fragment", 1);
            } else if (curFragment == photoBookFragment) {
                outState.putInt("current_fragment", 2);
            } else {
                outState.putInt("current_fragment", -1);
            }
        }
		super.onSaveInstanceState(outState);
	}

	// -- Menu section
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Removes any existing items before the base class fills the menu.
		menu.clear();
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Home returns false, leaving the event unhandled, while the editor is attached, not in delete
	 * mode, and has either the edit menu (type 1) on top or its caption editor open. Otherwise
	 * home goes to onBackPressedV2. Item 10001 opens the live chat help sheet.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			if ((editPageFragment != null && editPageFragment.isAdded()
					&& !editPageFragment.isDeleteMode && (menuManager.getCurMenuType() == 1 || editPageFragment
					.isCaptionEditorShown()))) {
				return false;
			} else {
				onBackPressedV2();
				return true;
			}
		} else if (item.getItemId() == 10001) {
			LiveChatManager.showHelpBottomSheet(this, getChatParams());
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Forwards page changes only to the drawer's current fragment, and only when it implements
	 * PageChangedListener; other fragments get nothing.
	 */
	@Override
	public void onPagesChanged(ArrayList changedPages) {
        Fragment currentFragment = drawerMenu.getCurFragment();
		if (currentFragment != null && drawerMenu.getCurFragment() instanceof CALPhotoBook.PageChangedListener) {
			((CALPhotoBook.PageChangedListener) drawerMenu.getCurFragment())
					.onPagesChanged(changedPages);
		}
	}

	/**
	 * Does nothing unless the book fragment is attached. Then it broadcasts a book edit and
	 * redraws that fragment's current page view.
	 */
	@Override
	public void refreshPageAt(int pageIndex) {
		if (photoBookFragment != null
				&& photoBookFragment.isAdded()) {
			CALPhotoBookManager.getInstance().broadcastBookEdited();
			photoBookFragment.refreshCurrentPageView();
		}
	}

	@Override
	public void refreshCurrentFragment() {
		if (photoBookFragment != null
				&& photoBookFragment.isAdded()) {
			photoBookFragment.refreshCurrentPageView();
		}
	}

	@Override
	public void discardAndGoBack() {
		onBackPressedV2();
	}

	@Override
	public void onNavigateBack() {
		onBackPressedV2();
	}

	@Override
	public void onBackPressedV2() {
		Log.d("InstantPhotoBookActivity", "don't allow back if jump to Instant design page directly from payment");
	}

	/**
	 * Negative indexes are ignored. Only the book fragment flips; an open editor is left as it is.
	 */
	@Override
	public void goToIndex(int index) {
		if (index < 0) {
			return;
		}
		Log.i("UndoRedoManager", "goToIndex  index = " + index);
		if (photoBookFragment != null
				&& photoBookFragment.isAdded()) {
			photoBookFragment.notifyFlipToPage(index);
		}
	}

	@Override
	public boolean isEditPageVisible() {
		return editPageFragment != null && editPageFragment.isAdded() && editPageFragment.isVisible();
	}

	@Override
	public boolean isPhotoBookFragmentVisible() {
		return photoBookFragment != null && photoBookFragment.isAdded() && photoBookFragment.isVisible();
	}

	@Override
	public boolean isInBackgroundThemeMode() {
		return false;
	}

	@Override
	public boolean isBackgroundMenuShowing() {
		return false;
	}

	/**
	 * The book fragment's currentIndex counts two pages, so it is doubled: currentIndex 3 gives
	 * page 6. Returns -1 when the fragment is not attached.
	 */
	@Override
	public int getCurrentPageIndex() {

		if (photoBookFragment != null
				&& photoBookFragment.isAdded()) {
			return photoBookFragment.currentIndex * 2;
		}
		return -1;
	}

	/**
	 * Only stores the index for the next restoreArrangeView to flip to.
	 */
	@Override
	public void setPendingArrangeIndex(int index) {

		restorePageIndex = index;

	}

	/**
	 * Passes the index on whenever the book fragment exists, attached or not.
	 */
	@Override
	public void setPageIndex(int index) {
		if (photoBookFragment != null) {
			photoBookFragment.setCurrentPageIndex(index);
		}
	}

	/**
	 * Runs the base release first, then unbinds the edit menu, clears every menu and drops both
	 * fragments, so the next restoreArrangeView builds a new book fragment.
	 */
	@Override
	public void release() {
		super.release();

		if (editMenuView != null) {
			editMenuView.setPhotoBookFragmentObj(null);
		}

		if (menuManager != null) {
			menuManager.clearAllMenus();
		}
        photoBookFragment = null;
        editPageFragment = null;
	}

    public static class MenuBackgroundListener implements WDMenuViewAnimateController.WDMenuViewBackgroundListener {

    }

    // menu section
    @Override
	public void updateEditMenu(CALPage page, boolean... disabledIndexes) {

		// Expects a current book and a disabledIndexes array long enough for every menu index
		// used; each flag is passed straight to setItemEnabled. The menu items are rebuilt first,
		// the flags are applied next, and refreshForPage is posted to run after both.
		if (page == null) {
			Log.e("InstantPhotoBookActivity",
					"updateEditMenu--->page==null!");
			return;
		}

		// Building runs before the null check below. With no menu view, the method logs and
		// returns before any flag is applied.
		if (editMenuView != null) {
			editMenuView.buildMenuItems(page);
		}

		if (editMenuView == null) {
			Log.e("InstantPhotoBookActivity", "m_editMenuView is null");
			return;
		}

        CALPage page2 = page;

        // In a cover-only book, CoverRear sets only the rear and social items and other page types
        // set none. Without it, replace is set only for plain pages.
        if( CALPhotoBookManager.getInstance().currentBook.getCoverOnly() ) {
            CALPage.PageType pageType = page2.pageType;
            if( pageType == CALPage.PageType.CoverRear ) {
                editMenuView.setItemEnabled(CALEditMenuView.coverRearIndex, disabledIndexes[CALEditMenuView.coverRearIndex]);
                editMenuView.setItemEnabled(CALEditMenuView.coverSocialIndex, disabledIndexes[CALEditMenuView.coverSocialIndex]);
            } else if (pageType == CALPage.PageType.CoverFront || pageType == CALPage.PageType.Page) {
                editMenuView.setItemEnabled(0, disabledIndexes[0]);
                editMenuView.setItemEnabled(CALEditMenuView.cropIndex, disabledIndexes[CALEditMenuView.cropIndex]);
                editMenuView.setItemEnabled(CALEditMenuView.captionIndex, disabledIndexes[CALEditMenuView.captionIndex]);
                editMenuView.setItemEnabled(CALEditMenuView.layoutIndex, disabledIndexes[CALEditMenuView.layoutIndex]);
                editMenuView.setItemEnabled(CALEditMenuView.shrinkIndex, disabledIndexes[CALEditMenuView.shrinkIndex]);
                editMenuView.setItemEnabled(CALEditMenuView.deleteIndex, disabledIndexes[CALEditMenuView.deleteIndex]);
            }
        } else {
            if (page2.pageType == CALPage.PageType.Page) {
                editMenuView.setItemEnabled(CALEditMenuView.replaceIndex, disabledIndexes[CALEditMenuView.replaceIndex]);
            }
            editMenuView.setItemEnabled(0, disabledIndexes[0]);
            editMenuView.setItemEnabled(CALEditMenuView.cropIndex, disabledIndexes[CALEditMenuView.cropIndex]);
            editMenuView.setItemEnabled(CALEditMenuView.captionIndex, disabledIndexes[CALEditMenuView.captionIndex]);
            editMenuView.setItemEnabled(CALEditMenuView.layoutIndex, disabledIndexes[CALEditMenuView.layoutIndex]);
            editMenuView.setItemEnabled(CALEditMenuView.shrinkIndex, disabledIndexes[CALEditMenuView.shrinkIndex]);
            editMenuView.setItemEnabled(CALEditMenuView.deleteIndex, disabledIndexes[CALEditMenuView.deleteIndex]);
        }

        // Posted to the menu view's queue so the page refresh runs after the flag changes above.
        editMenuView.post(new Runnable() {
            @Override
            public void run() {
                editMenuView.refreshForPage(page);
            }
        });
	}

	/**
	 * Creates the edit menu on first use with the given page and the current editor. Show pushes
	 * it as menu type 1; hide pops whatever menu is on top, not necessarily this one.
	 */
	@Override
	public void showEditMenu(CALPage page, boolean show) {
		if (editMenuView == null) {
			editMenuView = CALEditMenuView.createInstance(this, page);
			editMenuView.setPhotoBookFragmentObj(editPageFragment);
		}
		if (show) {
			CALMenuManager.WDMenuInfo menuInfo = new CALMenuManager.WDMenuInfo();
			menuInfo.menuType = 1;
			menuInfo.menuView = editMenuView;
			menuManager.pushMenuView(this, menuInfo,null);
		} else {
			menuManager.popMenuView();
		}
	}

	public void showLayoutMenu() {
		if (layoutMenuTabView == null) {
			layoutMenuTabView = CALLayoutMenuTabView.createInstance(this, editPageFragment);
			layoutMenuTabView.setPhotoBookFragmentObj(editPageFragment);
		}
		menuManager.popMenuView();
	}

	/**
	 * The photo menu view is reused, so its listener is reset to the current editor on every show,
	 * before it is pushed as type 5. Hide pops the top menu.
	 */
	@Override
	public void showEditPhotoMenu(boolean show) {
		if (editPhotoMenuView == null) {
			editPhotoMenuView = CALEditPhotoMenuView.createInstance(this, editPageFragment);
		}
		if (show) {
			editPhotoMenuView.setmListener(editPageFragment);
			CALMenuManager.WDMenuInfo menuInfo = new CALMenuManager.WDMenuInfo();
			menuInfo.menuType = 5;
			menuInfo.menuView = editPhotoMenuView;
			menuManager.pushMenuView(this, menuInfo, null);
		} else {
			menuManager.popMenuView();
		}
	}

	/**
	 * A new cover color menu replaces the old one on every call, including hide. It listens to the
	 * editor only when the editor is visible, and is pushed as type 6.
	 */
	@Override
	public void showCoverColorMenu(boolean show, CALPage page, CALPhotoBook.CALBookType bookType) {
		coverColorMenuView = CALCoverColorMenuView.createInstance(this, page, bookType);
		if (editPageFragment != null && editPageFragment.isVisible()) {
			coverColorMenuView.setOnColorSelectedListener(editPageFragment);
		}
		if (show) {
			CALMenuManager.WDMenuInfo menuInfo = new CALMenuManager.WDMenuInfo();
			menuInfo.menuType = 6;
			menuInfo.menuView = coverColorMenuView;
			menuManager.pushMenuView(this, menuInfo, null);
		} else {
			menuManager.popMenuView();
		}
	}

	/**
	 * Always pushes a fresh theme pattern menu as type 7; there is no hide branch here.
	 */
	@Override
	public void showPageThemePatternMenu(CALPage page, CALPhotoBook.CALBookType bookType, CALBackgroundTheme theme) {
		pageThemePatternMenuView = CALPageThemePatternMenuView.createInstance(this, page, bookType, theme);
		if (editPageFragment != null && editPageFragment.isVisible()) {
			pageThemePatternMenuView.setOnColorSelectedListener(editPageFragment);
		}
		CALMenuManager.WDMenuInfo menuInfo = new CALMenuManager.WDMenuInfo();
		menuInfo.menuType = 7;
		menuInfo.menuView = pageThemePatternMenuView;
		menuManager.pushMenuView(this, menuInfo, null);
	}

	@Override
	public void showBackgroundThemeMenu(boolean show) {
	}

	public void showBackgroundColorMenu(boolean show) {
	}

	public void showBackgroundPatternMenu(boolean show) {
	}

	public void showBackgroundMenu(boolean show, WDMenuViewAnimateController.WDMenuViewAnimateListener listener) {
	}

	/**
	 * Leaves the menu untouched when the view does not exist; otherwise refreshIfFragmentAttached
	 * decides whether to redraw.
	 */
	@Override
	public void updateEditMenuPage(CALPage page) {
		if (editMenuView != null) {
			editMenuView.refreshIfFragmentAttached(page);
		}
	}

	@Override
	public void refreshEditMenuForPage(CALPage page) {
		if (editMenuView != null) {
			editMenuView.buildMenuItems(page);
		}
	}

	/**
	 * Uses editMenuView without a null check, so showEditMenu must have created it first.
	 */
	@Override
	public void updateEditPageMenu(CALPage page, boolean enabled) {
		editMenuView.setAllItemsEnabled(enabled);
		editMenuView.refreshForPage(page);
	}

	/**
	 * Returns 0 when the edit menu was never created.
	 */
	@Override
	public int getMenuTotalHeight() {
		if (editMenuView != null) {
			return editMenuView.getMenuTotalHeightInPixels();
		}
		return 0;
	}

	@Override
	public CALMenuManager getMenuManager() {
		return menuManager;
	}

	/**
	 * Only the book fragment takes the background; the editor is not updated here.
	 */
	@Override
	public void setBackgroundForFragments(CALBackgroundBase background) {
		if (photoBookFragment != null) {
			photoBookFragment.backgroundBase = background;
		}
	}

	/**
	 * After the top menu is popped, any menus left below it are cleared too, so the stack ends
	 * empty.
	 */
	@Override
	public void onDrawerViewClosed(View view) {
		super.onDrawerViewClosed(view);
		// && binds tighter than ||. Menus are popped when drawerMenu is null, or when it shows
		// some fragment other than the two design fragments.
		if (drawerMenu == null || drawerMenu.getCurFragment() != null
				&& drawerMenu.getCurFragment() != editPageFragment
				&& drawerMenu.getCurFragment() != photoBookFragment) {
			menuManager.popMenuView();
			if (menuManager.menuStack.size() > 0) {
				menuManager.clearAllMenus();
			}
		}
	}

	@Override
	public void setContentLayout() {
		setContentView(R.layout.cal_designphotobook_activity);
	}

	/**
	 * Turns on the up arrow, restyles the toolbar with MyToolbarStyle and the theme's
	 * colorPrimary, hides the welcome drawer and rebuilds the options menu. A missing welcome
	 * drawer view throws inside the try and is only logged.
	 */
	public void showHomeAsUp() {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayOptions(0, 2);
		getSupportActionBar().setHomeAsUpIndicator(2131231149);
		getSupportActionBar().getThemedContext().getTheme().applyStyle(R.style.MyToolbarStyle, true);
		TypedValue value = new TypedValue();
		getTheme().resolveAttribute(com.facebook.R.attr.colorPrimary, value, true);
		int color = value.data;
		getmToolbar().setBackgroundColor(color);
		try {
			findViewById(R.id.welcome_drawer_layout).setVisibility(View.GONE);
		} catch (Exception ex) {
			LoggerUtil.logException("exception:", ex);
		}
		invalidateOptionsMenu();
	}

	@Override
	public void restoreHomeState() {
		recoverHomeAsUp();
		invalidateOptionsMenu();
	}

	/**
	 * A fragment that is already added is just shown. Otherwise one back stack entry, if there is
	 * one, is popped, a hidden home fragment is shown again, and the fragment is added to
	 * root_layout on the back stack. The commit allows state loss so it works after state is
	 * saved, and pending transactions run at once so callers can test isAdded right after. The
	 * drawer records the fragment even if the commit threw.
	 */
	public void showInstantFragment(Fragment fragment) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (fragment.isAdded()) {
			transaction.show(fragment);
		} else {
			if (getSupportFragmentManager().getBackStackEntryCount() != 0) {
				try {
					getSupportFragmentManager().popBackStackImmediate();
				} catch (Exception ex) {
					LoggerUtil.logException("exception:", ex);
				}
				if (drawerMenu == null) {
					drawerMenu = (CALBaseDrawerMenuScrollView) findViewById(R.id.drawer_menu);
				}
				if (drawerMenu != null && drawerMenu.getHomeFragment() != null
						&& drawerMenu.getHomeFragment().isHidden()) {
					transaction.show(drawerMenu.getHomeFragment());
				}
			}
			transaction.add(R.id.root_layout, fragment, null);
			transaction.addToBackStack(null);
		}
		try {
			transaction.commitAllowingStateLoss();
			getSupportFragmentManager().executePendingTransactions();
		} catch (IllegalStateException ex) {
			LoggerUtil.logException("exception:", ex);
		}
		if (drawerMenu != null) {
			drawerMenu.setCurFragment(fragment);
		}
	}

	/**
	 * Reuses one editor instance and gives it fresh arguments each time: page_index,
	 * auto_show_edit_caption from isSelected, and auto_show_slot_name only for non-empty tag text.
	 * An added editor is shown; otherwise it replaces root_layout's content with a fade and goes
	 * on the back stack. The edit menu is pushed only when the page exists, and the drawer stays
	 * disabled until dismissEditPageFragment.
	 */
	@Override
	public void openEditPage(CALEditPageFragment.WDParamPageViewInfo info) {
		undoRedoView.hide();
		if (this.editPageFragment == null) {
			this.editPageFragment = new CALEditPageFragment();
		}
		// Recorded so onSaveInstanceState and a later restore reopen this page.
		restoreEditPageIndex = info.pageIndex;
		Bundle bundle = new Bundle();
		bundle.putInt("page_index", info.pageIndex);
		bundle.putBoolean("auto_show_edit_caption", info.isSelected);
		if (!TextUtils.isEmpty(info.tagText)) {
			bundle.putString("auto_show_slot_name", info.tagText);
		}
		this.editPageFragment.setArguments(bundle);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (this.editPageFragment.isAdded()) {
			transaction.show(this.editPageFragment);
		} else {
			transaction.setCustomAnimations(R.anim.fade_in_short, R.anim.fade_out_short,
					R.anim.fade_in_short, R.anim.fade_out_short);
			transaction.replace(R.id.root_layout, this.editPageFragment, "CALEditPageFragment");
			transaction.addToBackStack(null);
		}
		try {
			// Plain commit, unlike showInstantFragment. An IllegalStateException, such as after
			// state is saved, is logged and the method carries on.
			transaction.commit();
			getSupportFragmentManager().executePendingTransactions();
		} catch (IllegalStateException ex) {
			LoggerUtil.logException("exception:", ex);
		}
		drawerMenu.setCurFragment(this.editPageFragment);
		if (CALPhotoBookManager.getInstance().currentBook != null
				&& CALPhotoBookManager.getInstance().currentBook.pageAt(info.pageIndex) != null) {
			showEditMenu(CALPhotoBookManager.getInstance().currentBook.pageAt(info.pageIndex), true);
		}
		setDrawerEnabled(false);
	}

	/**
	 * Clears restoreEditPageIndex before anything else, so the saved state forgets the page even
	 * when there is no editor. An attached editor drops its page view, selection and container
	 * tags and is popped off the back stack; the instance is kept for openEditPage to reuse. Then
	 * the top menu is popped, the drawer re-enabled, the book refreshed and pageIndex stored for
	 * the next arrange. Landscape flips at once when pageIndex is not -1.
	 */
	@Override
	public void dismissEditPageFragment(int pageIndex) {
		setTitle(Localize.getString(R.string.cal_TXT_TITLE_DESIGN_CALENDAR));
		restoreEditPageIndex = -1;
		if (this.editPageFragment == null) {
			Log.e("InstantPhotoBookActivity", "dismissEditPageFragment--->m_WDEditPageFragment==null");
			return;
		}
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (this.editPageFragment.isAdded()) {
			CALEditPageFragment fragment = this.editPageFragment;
			fragment.centerPageContainer.setTag(null);
			fragment.imageViewContainer.setTag(null);
			fragment.captionContainer.setTag(null);
			fragment.pageView = null;
			fragment.pageInfo = null;
			fragment.selectedSlot = null;
			fragment.selectedPhotoView = null;
			fragment.selectedCaptionView = null;
			getSupportFragmentManager().popBackStackImmediate();
		}
		try {
			transaction.commit();
			getSupportFragmentManager().executePendingTransactions();
		} catch (IllegalStateException ex) {
			LoggerUtil.logException("exception:", ex);
		}
		showEditMenu(null, false);
		setDrawerEnabled(true);
		refreshCurrentFragment();
		restorePageIndex = pageIndex;
		if (isLandscape) {
			if (photoBookFragment != null && pageIndex != -1) {
				photoBookFragment.notifyFlipToPage(pageIndex);
			}
		}
	}

	/**
	 * Both orientations follow the same plan. First the edit fragment's action mode is matched to
	 * the top menu (1→0, 5→4, 6→5, 7→6). If the edit page is visible, it returns without touching the
	 * photo book. Otherwise the photo book fragment is shown and flipped to restorePageIndex.
	 */
	@Override
	public void restoreArrangeView(boolean landscape) {
		// Titles are set only when no editor is attached. Menu type 2 gives the background theme
		// title; otherwise landscape uses the design calendar title and portrait the preview
		// title.
		if (landscape) {
			if (editPageFragment != null && editPageFragment.isAdded()) {
				if (menuManager.getCurMenuType() == 1) {
					editPageFragment.setActionMode(0);
				} else if (menuManager.getCurMenuType() == 5) {
					editPageFragment.setActionMode(4);
				} else if (menuManager.getCurMenuType() == 6) {
					editPageFragment.setActionMode(5);
				} else if (menuManager.getCurMenuType() == 7) {
					editPageFragment.setActionMode(6);
				}
				editPageFragment.updateLayoutValues();
				if (editPageFragment.isVisible() && editPageFragment.getUserVisibleHint()) {
					return;
				}
			} else if (menuManager.getCurMenuType() == 2) {
				setTitle(R.string.cal_TXT_MENU_BACKGROUND_THEME);
			} else {
				setTitle(Localize.getString(R.string.cal_TXT_TITLE_DESIGN_CALENDAR));
			}
			if (photoBookFragment == null) {
				CALPhotoBookFragment fragment = photoBookFragment = new CALPhotoBookFragment();
				if (!firstFragmentCreation) {
					fragment.showAnimation = false;
				} else {
					firstFragmentCreation = false;
				}
			}
			showInstantFragment(photoBookFragment);
			try {
				getSupportFragmentManager().executePendingTransactions();
			} catch (Exception ex) {
				LoggerUtil.logException("exception:", ex);
			}
		} else {
			if (editPageFragment != null && editPageFragment.isAdded()) {
				if (menuManager.getCurMenuType() == 1) {
					editPageFragment.setActionMode(0);
				} else if (menuManager.getCurMenuType() == 5) {
					editPageFragment.setActionMode(4);
				} else if (menuManager.getCurMenuType() == 6) {
					editPageFragment.setActionMode(5);
				} else if (menuManager.getCurMenuType() == 7) {
					editPageFragment.setActionMode(6);
				}
				editPageFragment.updateLayoutValues();
				if (editPageFragment.isVisible() && editPageFragment.getUserVisibleHint()) {
					return;
				}
			} else if (menuManager.getCurMenuType() == 2) {
				setTitle(R.string.cal_TXT_MENU_BACKGROUND_THEME);
			} else {
				setTitle(Localize.getString(R.string.cal_TXT_TITLE_PREVIEW));
			}
			// Portrait always takes the page from the attached fragment before showing it,
			// overwriting any pending restorePageIndex: currentIndex 5 becomes 10.
			if (photoBookFragment != null && photoBookFragment.isAdded()) {
				restorePageIndex = photoBookFragment.currentIndex * 2;
				com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.v(new StringBuilder("portrait--->activity index = "),
						restorePageIndex, "rotate_restore");
			}
			if (photoBookFragment == null) {
				CALPhotoBookFragment fragment = photoBookFragment = new CALPhotoBookFragment();
				if (!firstFragmentCreation) {
					fragment.showAnimation = false;
				} else {
					firstFragmentCreation = false;
				}
			}
			// The second call finds the fragment already added, so it only shows it again.
			showInstantFragment(photoBookFragment);
			if (photoBookFragment != null) {
				showInstantFragment(photoBookFragment);
			}
			try {
				getSupportFragmentManager().executePendingTransactions();
			} catch (Exception ex) {
				LoggerUtil.logException("exception:", ex);
			}
			CALPhotoBookManager.getInstance();
		}
		if (landscape) {
			if (photoBookFragment != null && photoBookFragment.isAdded()) {
				// Landscape keeps a pending index and falls back to currentIndex * 2 only when
				// that index is negative.
				if (restorePageIndex < 0) {
					restorePageIndex = photoBookFragment.currentIndex * 2;
				}
				if (restorePageIndex >= 0) {
					photoBookFragment.setCurrentPageIndex(restorePageIndex);
					new Handler().post(new Runnable() {
						@Override
						public void run() {
							// Checked again because release() can null the field before the posted
							// flip runs.
							if (photoBookFragment == null) {
								Log.e("InstantPhotoBookActivity", "run: WDPhotoBookFragment = null");
								return;
							}
							photoBookFragment.notifyFlipToPage(restorePageIndex);
						}
					});
				}
			}
		} else {
			if (photoBookFragment != null && photoBookFragment.isAdded()) {
				if (restorePageIndex < 0) {
					restorePageIndex = photoBookFragment.currentIndex * 2;
				}
				if (restorePageIndex >= 0) {
					photoBookFragment.setCurrentPageIndex(restorePageIndex);
					// Portrait posts InstantBookRunnable with 1 in place of the landscape flip.
					new Handler().post(new InstantBookRunnable(this, 1));
				}
			}
		}
	}

	/**
	 * Runs only when haveDeletedLayout reports false, a book exists and the front cover has a
	 * layout template; without a template nothing happens. A cover with no photos that is not
	 * text-only asks for a photo. Otherwise unchanged captions ask for an edit, and otherwise
	 * checkout goes straight to checkBlankPagesAndCheckout.
	 */
	@Override
	public void onCheckoutClick() {
		if (!CALPhotoBookManager.haveDeletedLayout(this, true) && CALPhotoBookManager.getInstance().currentBook != null) {
			CALPage page = CALPhotoBookManager.getInstance().currentBook.frontCover();
			CALLayoutTemplate template = page.getLayoutTemplate();
			if (template != null) {
				ArrayList captionSlots = template.getCaptionSlots(page.layoutMode);
				ArrayList checkedSlots = template.getCaptionSlots(page.layoutMode);
				// Becomes true once the first caption slot's caption is found missing or equal to
				// its default text; a later differing caption breaks the loop without resetting
				// it. Example: captions [default, changed] give true, while [changed, default]
				// give false. Defaults are looked up with layoutModes.get(0), not the page's own
				// mode.
				boolean captionsUnchanged = false;
				if (checkedSlots != null && template.getCaptionSlots(page.layoutMode).size() > 0) {
					ArrayList captions = page.getCaptions();
					int index = 0;
					while (captionSlots != null && index < captionSlots.size()) {
						String defaultText = template.getDefaultCaptionText(((CALCaptionSlot) captionSlots.get(index)).label,
								template.layoutModes.get(0));
						if (captions.size() > index && !((CALCaption) captions.get(index)).getText().equals(defaultText)) {
							break;
						}
						index++;
						captionsUnchanged = true;
					}
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				page.getPhotoItems();
				int imageCount = page.getPhotoItems().size();
				String message = "";
				if (imageCount < 1 && !page.isTextOnly()) {
					message = getResources().getString(R.string.cal_TXT_CUSTOMIZE_PHOTO_COVER);
					builder.setTitle(R.string.cal_TITLE_CUSTOMIZE_FRONT_COVER);
					builder.setPositiveButton(R.string.cal_TXT_YES, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Delay before the picker opens: 300 ms by default, 1500 when the book
							// fragment is off the first spread, and 2000 when it is on the last
							// spread, which wins even when that spread is 0.
							int delay = 300;
							if (photoBookFragment != null && photoBookFragment.isVisible()) {
								int currentIndex = photoBookFragment.currentIndex;
								if (currentIndex != 0) {
									delay = 1500;
								}
								if (currentIndex == photoBookFragment.lastIndex) {
									delay = 2000;
								}
								photoBookFragment.flipToPrevious();
							}
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									if (CALPhotoBookManager.getInstance().currentBook != null) {
										ArrayList photoSlots = template.getPhotoSlots(page.layoutMode);
										CALPhotoSlot slot;
										View dummyView;
										if (photoSlots != null && photoSlots.size() > 0
												&& (slot = (CALPhotoSlot) photoSlots.get(0)) != null && slot.label != null) {
											// The throwaway view carries the first photo slot's
											// label as its tag, and onPickPhoto uses that tag to
											// find the slot for its resolution check.
											dummyView = new View(InstantPhotoBookActivity.this);
											dummyView.setTag(slot.label);
										} else {
											dummyView = null;
										}
										onPickPhoto(dummyView, CALPhotoBookManager.getInstance().currentBook.frontCover());
									}
								}
							}, delay);
							dialog.cancel();
						}
					});
					builder.setNegativeButton(R.string.cal_TXT_NO, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							checkBlankPagesAndCheckout();
							dialog.cancel();
						}
					});
				} else if (captionsUnchanged) {
					message = getResources().getString(R.string.cal_TXT_CUSTOMIZE_FRONT_COVER);
					builder.setPositiveButton(R.string.cal_TXT_EDIT, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (photoBookFragment != null && photoBookFragment.isVisible()) {
								photoBookFragment.flipToPrevious();
							}
							CALEditPageFragment.WDParamPageViewInfo info = new CALEditPageFragment.WDParamPageViewInfo();
							// Opens the editor on the front cover with isSelected set, so
							// auto_show_edit_caption is true in its arguments.
							info.pageIndex = 0;
							info.isSelected = true;
							openEditPage(info);
							dialog.cancel();
						}
					});
					builder.setNegativeButton(R.string.cal_BTN_PROCEED, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							checkBlankPagesAndCheckout();
							dialog.cancel();
						}
					});
				}
				if (!message.isEmpty()) {
					builder.setMessage(message);
					Dialog dialog = builder.create();
					// Touching outside closes the dialog without checking out.
					dialog.setCanceledOnTouchOutside(true);
					dialog.show();
					return;
				}
				checkBlankPagesAndCheckout();
			}
		}
	}

	/**
	 * Opens the photo picker for one photo on the given page. Photos already on the page are
	 * offered as previews and preselected. A chosen photo is added to the book, queued for upload
	 * and sent to the cover selection screen with request 1006, and onActivityResult passes that
	 * result on to the attached fragment.
	 */
	@Override
	public void onPickPhoto(View view, CALPage page) {
		SelectPhotoPicker.show(this, true, null, null, new SelectPhotoPicker.SelectPhotoPickerListener() {
			@Override
			public void LaunchLoginViewWithinFlowEvent(Activity activity, Source source) {
			}

			@Override
			public void ProcessingNextOperation(Fragment fragment) {
			}

			@Override
			public void bindSelectPhoto(FPLibInterface.CALSelectPhotoInterface selectPhotoInterface) {
				// Only front covers get a low-resolution check. The slot size is the current
				// dimension times the slot's width and height: for example, getCurrentWidth 1000
				// with slot width 0.5 gives 500. With no matching slot the size is left unset.
				if (page.pageType == CALPage.PageType.CoverFront) {
					ResolutionParam param = new ResolutionParam();
					param.checkLowResolutionBeforeSelect = true;
					param.message = FPLocalize.getString(R.string.cal_low_resolution_new_message);
					param.ppiLocal = CALDeveloperPreferences.narmailPhotoPPI();
					param.ppiOnline = CALDeveloperPreferences.onlinePhotoPPI();
					CALSlot slot = page.findSlot(view != null ? (String) view.getTag() : null);
					if (slot != null) {
						float slotWidth = slot.width;
						float width = CALDimensionHelper.getCurrentWidth() * slotWidth;
						float slotHeight = slot.height;
						float height = CALDimensionHelper.getCurrentHeight() * slotHeight;
						param.slotSize = new PointF(width, height);
					}
					selectPhotoInterface.setResolutionParam(param);
				}
			}

			@Override
			public boolean enterMultiTilesWorkflow() {
				return false;
			}

			@Override
			public HashMap getDialogMessages() {
				return null;
			}

			@Override
			public int getMaxAutoSelectPhotoCount() {
				return 1;
			}

			@Override
			public ArrayList getPreviewList() {
				// Page order is kept; empty and repeated preview URLs are skipped.
				ArrayList photoItems = page.getPhotoItems();
				ArrayList previewList = new ArrayList<>();
				for (int i = 0; i < photoItems.size(); i++) {
					CALPhotoItem item = (CALPhotoItem) photoItems.get(i);
					String previewUrl = item.preview;
					if (!TextUtils.isEmpty(previewUrl) && !previewList.contains(previewUrl)) {
						previewList.add(previewUrl);
					}
				}
				return previewList;
			}

			@Override
			public List getPreviewPhotoIdList() {
				ArrayList photoItems = page.getPhotoItems();
				ArrayList idList = new ArrayList<>();
				for (int i = 0; i < photoItems.size(); i++) {
					UniquePhotoId id = ((CALPhotoItem) photoItems.get(i)).toUniquePhotoId();
					if (!id.isEmpty() && !idList.contains(id)) {
						idList.add(id);
					}
				}
				return idList;
			}

			@Override
			public String getSelectPhotoTitle(SelectPhotoPicker.PickerMode mode, int count) {
				return null;
			}

			@Override
			public boolean enterMydealsMultiSelectWorkflow() {
				return false;
			}

			// Returns a copy of the preview IDs, so every photo already on the page starts out
			// selected.
			@Override
			public ArrayList getSelectedPhotoIdList() {
				return new ArrayList<>(getPreviewPhotoIdList());
			}

			// The photo is added to page.photoBook, while the page index sent on is looked up in
			// the current book.
			@Override
			public void photoSelected(String photoKey, Photo photo, Album album, WDFaceResult faceResult, boolean selected) {
				CALPhoto calPhoto = new CALPhoto();
				calPhoto.page = page;
				CALPhotoItem item = page.photoBook.addPhotoToBook(calPhoto, page.photoBook.bookId, photo);
				calPhoto.setPhotoId(item.photoId);
				UploadPhoto uploadPhoto = item.toUploadPhoto();
				ImageUploadManager.addTask(InstantPhotoBookActivity.this, uploadPhoto);
				CALPBFaceDetectController.getInstance().saveFacesToDb(faceResult, photo);
				Intent intent = new Intent(InstantPhotoBookActivity.this, CALSelectCoverActivity.class);
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				intent.putExtra("page_index", CALPhotoBookManager.getInstance().currentBook.pageIndexOf(page));
				intent.putExtra("layoutmode", page.layoutMode.label);
				intent.putExtra("photo", calPhoto);
				intent.putExtra("isOnlyShowFoilCover", isOnlyShowFoilCover);
				intent.putExtra("jumptoeditpage", true);
				startActivityForResult(intent, 1006);
				ActivityUtils.overrideTransitionOpen(InstantPhotoBookActivity.this, R.anim.slide_in_down, R.anim.no_animation);
			}

			@Override
			public void photoUnselected(Photo photo) {
			}

			@Override
			public SelectPhotoPicker.PhotoWillSelectReturnType photoWillSelect(Photo photo, CustomParams params) {
				// Covers skip the size check and get COVER_CAN_SELECT. Other pages reject a photo
				// whose numeric size exceeds 52428800 with the too-large dialog. An empty size
				// passes, and a non-numeric one makes Long.valueOf throw NumberFormatException.
				CALPage.PageType pageType = page.pageType;
				if (pageType != CALPage.PageType.CoverFront && pageType != CALPage.PageType.CoverRear) {
					if (!TextUtils.isEmpty(photo.size) && Long.valueOf(photo.size) > 52428800L) {
						SelectPhotoPicker.PhotoWillSelectReturnType type = SelectPhotoPicker.PhotoWillSelectReturnType.CANNOT_SELECT_DIALOG;
						String message = Localize.getString(R.string.cal_TXT_FILE_TOO_LARGE_INFO);
						type.setDialog(Localize.getString(R.string.cal_TXT_FILE_TOO_LARGE_TITLE), message);
						return type;
					}
					return SelectPhotoPicker.PhotoWillSelectReturnType.CAN_SELECT;
				}
				return SelectPhotoPicker.PhotoWillSelectReturnType.COVER_CAN_SELECT;
			}

			@Override
			public void pickerCancelled() {
			}

			@Override
			public void pickerDismissed(Context context) {
			}

			@Override
			public SelectPhotoPicker.PhotoWillSelectReturnType pickerWillDismissed() {
				return SelectPhotoPicker.PhotoWillSelectReturnType.CAN_SELECT;
			}

			@Override
			public void showSaveOrderDialog(Activity activity) {
			}
		});
	}

    /**
     * Deletes the undo/redo backup JSON under CALUndoRedoManager.backupRootDir after the base
     * onDestroy.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        FBYJsonParser.removeBackupJSONFromInternalStorage(CALUndoRedoManager.backupRootDir);
    }

    /**
     * Stores the new intent so getIntent returns it. onResume reads the page extra only while
     * intentPageIndex is -1, so once the first jump has set it to -2, a new page index is not
     * applied.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    /**
     * Listens for dialog_enlarge_shrink and is registered in onCreate with
     * Lifecycle.State.CREATED. A missing bundle or page_index gives -1 and is ignored; otherwise
     * the book fragment's current page is redrawn.
     */
    public final LocalEventManager.EventReceiver localEventReceiver = new LocalEventManager.EventReceiver("dialog_enlarge_shrink") {

		@Override
		public void onReceive(Bundle bundle) {
			int index = -1;
			if (bundle != null) {
				index = bundle.getInt("page_index", -1);
			}
			if (index >= 0) {
                refreshPageAt(index);
            }

		}
	};

    /**
     * Order: saved state is read before the intent, and the foil jumps are posted so they run
     * after onCreate returns. The undo/redo session, sensor and page listener are set up only when
     * a current book exists.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        startOnCreateTrace(savedInstanceState);

        super.onCreate(savedInstanceState);

        // FLAG_LAYOUT_NO_LIMITS lets the window extend outside the screen area.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        Intent intent = null;

        Log.d("InstantPhotoBookActivity", "onCreate: ");

        if (savedInstanceState != null) {
            isRestored = true;
            restoreEditPageIndex = savedInstanceState
                    .getInt("current_edit_page_index", -1);
            @CurrentFragment int currentFragment = savedInstanceState
                    .getInt("current_fragment", 1);
            // Saved codes 0 and 2 are kept; -1, 1 and any other value become 1.
            switch (currentFragment) {
                case 0:
                    this.currentFragment = 0;
                    break;
                case 2:
                    this.currentFragment = 2;
                    break;
                default:
                    this.currentFragment = 1;
                    break;
            }
        }

        intent = getIntent();

        if (intent != null) {
            this.previousScreen = intent.getStringExtra("designphotobook_previous_screen");

            String actionFrom = intent.getStringExtra("action_from");
            if (!TextUtils.isEmpty(actionFrom)) {
                actionFrom.equals("send_to_friends");
            }

            // The extra is assigned to the field and tested in one step. When it is true, the
            // cover screen opens on page 0 with jumptoeditpage, posted to run after onCreate.
            if (isJumpFromFoilAlert = intent.getBooleanExtra(
                    "isJumpFromFoilAlert", false)) {

                new Handler().post(new Runnable() {
                    @Override
                    public void run() {

                        Intent coverIntent = new Intent(InstantPhotoBookActivity.this,
								CALSelectCoverActivity.class);
                        coverIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        coverIntent.putExtra("page_index", 0);
                        coverIntent.putExtra(
                                "isJumpFromFoilAlert", true);
                        coverIntent.putExtra(
                                "jumptoeditpage", true);

                        startActivityForResult(coverIntent, 1006);
                        ActivityUtils.overrideTransitionOpen(InstantPhotoBookActivity.this, R.anim.slide_in_down, R.anim.no_animation);
                    }
                });
            }

            // When set, a posted task opens the picker if the front cover has no photos and is not
            // text-only. Otherwise it opens the cover screen in foil-only mode without
            // jumptoeditpage; both routes use request 1006.
            isOnlyShowFoilCover = intent.getBooleanExtra(
                    "isOnlyShowFoilCover", false);

            fromEdit = intent.getBooleanExtra("from_edit", false);

            intent.getBooleanExtra("from_continue", false);

            isUpdateRealCartData = getIntent().getBooleanExtra("INTENT_PARAM_IS_UPDATE_REAL_CART_DATA", false);

            getIntent().getBooleanExtra("from_real_cart", false);

            if(isOnlyShowFoilCover) {

                new Handler().post(new Runnable() {
                    @Override
                    public void run() {

                        CALPage page = CALPhotoBookManager.getInstance().currentBook
                                .frontCover();

                        CALLayoutTemplate template = page.getLayoutTemplate();

                        page.getPhotoItems();
                        int imageCount = page.getPhotoItems().size();
                        if (imageCount < 1 && !page.isTextOnly()) {
                            ArrayList elements = template.getPhotoSlots(page.layoutMode);
                            CALPhotoSlot theSingleSlot;
                            View dummyview;
                            if (elements != null && elements.size() > 0
                                    && (theSingleSlot = (CALPhotoSlot) elements.get(0)) != null && theSingleSlot.label != null) {
                                dummyview = new View(InstantPhotoBookActivity.this);
                                dummyview.setTag(theSingleSlot.label);
                            } else {
                                dummyview = null;
                            }
                            onPickPhoto(dummyview, CALPhotoBookManager.getInstance().currentBook.frontCover());
                        } else {


							Intent coverIntent = new Intent(InstantPhotoBookActivity.this,
									CALSelectCoverActivity.class);
							coverIntent.addCategory(Intent.CATEGORY_DEFAULT);
							coverIntent.putExtra("page_index", 0);
							coverIntent.putExtra(
									"isOnlyShowFoilCover", true);
							coverIntent.putExtra(
									"jumptoeditpage", false);

							startActivityForResult(coverIntent, 1006);
							ActivityUtils.overrideTransitionOpen(InstantPhotoBookActivity.this, R.anim.slide_in_down, R.anim.no_animation);
						}



                    }
                });
            }

        }

		LocalEventManager.INSTANCE.registerReceiver(this, Lifecycle.State.CREATED,localEventReceiver);

        menuManager = new CALMenuManager();
        this.isLandscape = DeviceUtil.isScreenLandscape(this);
        if (isLandscape) {
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
            );
        }

        // Only a reorder previous screen with a current book resets the book; premade and other
        // values leave it unchanged.
        if (previousScreen != null) {
            if( !previousScreen.equalsIgnoreCase(
                    "premade") ) {
                if (previousScreen.equalsIgnoreCase("reorder")
                        && CALPhotoBookManager.getInstance().currentBook != null) {
                    CALPhotoBookManager.getInstance().currentBook.resetForReorder();
                }
            }
        }

		CALPhotoBook curBook = CALPhotoBookManager.getInstance().currentBook;

        // Lifts the undo/redo view 65 dp above the bottom of its frame.
        undoRedoView = (CALUndoRedoView) findViewById(R.id.btnUndo);
        {
            ((FrameLayout.LayoutParams)undoRedoView.getLayoutParams()).bottomMargin =
                    DeviceUtil.dipToPixels(this, 65.0F);
        }

		// Undo (type 1) makes the restored book current and saves it, then goes to the page the
		// previous book had open; redo goes to the restored book's own page. A null result from
		// the manager changes nothing.
		undoRedoView.setRedoUnoCallBack(new CALUndoRedoView.RedoUnoCallBack() {
			@Override
			public void onAction(int type) {
				// type 1: undo, anything else: redo
				if (type == 1) {
					CALPhotoBook currentBook = CALUndoRedoManager.undo();

					CALPhotoBook originBook = CALPhotoBookManager.getInstance().currentBook;
					if (currentBook != null) {
						currentBook.saveBook();
						CALPhotoBookManager.getInstance().setCurrentBook(currentBook);
						if (originBook != null) {
							goToIndex(originBook.currentPageIndex);
						}

						refreshCurrentFragment();
					}
				} else {
					CALPhotoBook currentBook = CALUndoRedoManager.redo();
					if (currentBook != null) {
						currentBook.saveBook();
						CALPhotoBookManager.getInstance().setCurrentBook(currentBook);
						goToIndex(currentBook.currentPageIndex);
						refreshCurrentFragment();
					}
				}
			}
		});

		// Without a current book there is no undo session, sensor or page listener, and onResume
		// and onPause skip the sensor calls.
		if (curBook != null) {
			CALUndoRedoManager.startSession(curBook);
			CALUndoRedoManager.setSaveCallBack(saveCallBack);
			sensorManageHelper = new CALSensorManageHelper(this);
			sensorManageHelper.shakeListener = new CALSensorManageHelper.OnShakeListener() {
				@Override
				public void onShake() {
					CALUndoRedoManager.notifyStateChanged();
				}
			};
			curBook.pageChangedListener = this;
		}

		Log.d("localNotification", "registerLocalNotificaiton--->WDDesignPhotoBookActivity onCreate!");

		ViewModelProvider provider = new ViewModelProvider(this);
		CALEditStatusViewModel editStatusViewModel = provider.get(CALEditStatusViewModel.class);
		editStatusViewModel.modified = this.fromEdit;

		String bookId = curBook != null ? curBook.bookId: null;

		// Called even when bookId is null.
		CALPBCart.getInstance().removeFromGroups(bookId);

        // Sends a preview event with the SKU subtitle only when both the book and its SKU exist.
        if (null != curBook) {
            CALSKU sku  = curBook.sku;

            if (null != sku) {
                String previewId = sku.getSubtitle();
                InstantbookPreviewDisplayedEvent track = new InstantbookPreviewDisplayedEvent();
                track.previewId = previewId;
                TrackEventManager.INSTANCE.dispatch(track);
            }
        }

        // Both results are only logged.
        ApiCallback<JSONObject> trackCallback = new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                Log.d("InstantPhotoBookActivity", "track view_instant_book success = " + data);
            }

            @Override
            public void onFailure(String errorMessage) {
                com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.D("track view_instant_book failed", errorMessage,
                        "InstantPhotoBookActivity");
            }

            @Override
            public void onFinish() {

            }
        };

        TrackRepository.getInstance().trackEventWithCallback("view_instant_book", trackCallback);
        stopOnCreateTrace();
    }
}
