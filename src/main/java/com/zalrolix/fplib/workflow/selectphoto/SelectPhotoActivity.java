/*
 * Hosts SelectPhotoMainFragment in a full activity. onCreate copies launch extras (theme, picker
 * mode, single or multi select, PNG and square flags, recent mode, starting source) into the
 * fragment and adds it to the container, and onResume hands it the starting album or source. Back
 * presses and activity results go to the fragment or the Facebook provider. The promo overlay
 * receiver is registered only between onResume and onPause, and screen events go to CanvasTracker
 * when a home page is set. After release() drops the fragment, the null-guarded methods do
 * nothing.
 */
package com.zalrolix.fplib.workflow.selectphoto;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.z_2;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.b_2;

import com.alnoro.jallator.workflow.pages.home.HomePage;
import com.alnoro.jallator.workflow.pages.shoppingcart.ShoppingCartActivity;
import com.alnoro.wrenda.commonlibrary.tools.network.NetworkUtils;
import com.zalrolix.fpie.R;
import com.zalrolix.fplib.workflow.selectphoto.common.Album;
import com.zalrolix.fplib.workflow.selectphoto.common.BaseGalleryProvider;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.fplib.workflow.selectphoto.facebook.FacebookGalleryProvider;

import java.io.Serializable;

import analytics.GoogleAnalyticsHelper;
import toast.AppToast;
import launcher.AppLauncher;
import workflow.WorkflowManager;
import promo.PromoOverlayManager;
import config.AppInfo;
import config.LocaleUtils;
import apps.AppName;
import manager.PreMadeManager;
import manager.ResourceUtils;
import tracking.AppLogger;
import tracking.CanvasTracker;

@SuppressLint({ "NewApi", "ShowToast" })
public class SelectPhotoActivity extends FPSelectPhotoActivity {
	private static final String TAG = "SelectPhotoActivity";
	// Created lazily by startWaitResotre, reused on later calls and hidden by endWaitRestore.
	private ProgressDialog dlgProgress;
	private SelectPhotoMainFragment select_photo_main_fragment = null;
	// Starting location chosen in onCreate and applied to the fragment in onResume; onResume
	// clears it if it has no id.
	private Album previous_album = null;
	// Source last handed to the fragment in onResume.
	private Source previous_source = null;

	// -1 means neither style extra was given; getContextTheme then falls back to
	// Theme_VPI_SelectPhotos, and the same value is passed to the fragment.
	private int themeId = -1;

	public static void showConfirmDialog(
			final SelectPhotoPicker.PhotoWillSelectReturnType returnType, final Activity context,
			final DialogInterface.OnClickListener yeslistener, final DialogInterface.OnClickListener nolistener) {
		// The dialog is built inside a runnable handed to PreMadeManager.post rather than on the
		// calling thread; the title is optional, and the yes and no buttons use the given
		// listeners.
		PreMadeManager.getInstance().post(new Runnable() {

			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				if (returnType.dialogTitle != null) {
					builder.setTitle(returnType.dialogTitle);
				}
				builder.setMessage(returnType.dialogMessage);
				builder.setPositiveButton(context.getString(R.string.TXT_YES), yeslistener);
				builder.setNegativeButton(context.getString(R.string.TXT_NO), nolistener);
				AlertDialog dialog = builder.create();
				dialog.show();
				// Buttons are recoloured only after show(), because AlertDialog creates its
				// buttons when shown and getButton returns null before that.
				dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(R.color.colorPrimary));
				dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(context.getResources().getColor(R.color.colorPrimary));
			}
		});
	}

	public void endWaitRestore() {
		// Does nothing if startWaitResotre never created the dialog.
		if (dlgProgress != null) {
			dlgProgress.dismiss();
		}
	}

	public Context getContextTheme() {
		return new ContextThemeWrapper(this, themeId==-1?R.style.Theme_VPI_SelectPhotos:themeId);
	}

	public Source getLastSource() {
		try {
			// Any exception from the fragment is logged and turned into null, the same result as
			// having no fragment.
			return select_photo_main_fragment == null ? null : select_photo_main_fragment.getLastSource();
		} catch (Exception e) {
			AppLogger.error(TAG, e.toString());
			return null;
		}
	}

	public void gotoLocalGallery() {
		if (select_photo_main_fragment != null) {
			select_photo_main_fragment.gotoLocalGallery();
		}
	}

	@Override
	public void onActivityResult(final int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes 101 and 3 belong to the fragment and stop here; every other result goes to
		// the Facebook provider's callback manager.
		if (requestCode == 101 || requestCode == 3) {
			select_photo_main_fragment.onActivityResult(requestCode, resultCode, data);
			return;
		}
		try {
			FacebookGalleryProvider fb = (FacebookGalleryProvider)select_photo_main_fragment.getProviders().get(Source.Facebook);
			fb.callbackManager.onActivityResult(requestCode, resultCode, data);
		} catch (Exception e) {
			// Reached when the Facebook provider is missing, has another type or has no callback
			// manager: on the UI thread an offline user gets a network error toast, and the screen
			// falls back to the local gallery.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(!NetworkUtils.isNetworkAvailable(PreMadeManager.getInstance().appContext)) {
						AppToast.makeText(SelectPhotoActivity.this, R.string.DLG_TEXT_NETWORK_ERROR, 0).show();
					}
					try {
						gotoLocalGallery();
					} catch (Exception e2) {
					}
				}
			});
			AppLogger.error(TAG, e.toString());
		}

	}

	@Override
	public void onBackPressed() {
		// Without a fragment the activity handles back on its own.
		if (select_photo_main_fragment == null) {
			super.onBackPressed();
			if (PreMadeManager.getInstance().homePage != null) {
                CanvasTracker.photoSelectionScreenHomeButtonTapped(WorkflowManager.getWorkflow());
			}
			return;
		}
		// The activity runs its own back handling only when goBackIfNeeded returns true; otherwise
		// the press stays with the fragment.
		if (select_photo_main_fragment.goBackIfNeeded()) {
			super.onBackPressed();
			if (PreMadeManager.getInstance().homePage != null) {
                CanvasTracker.photoSelectionScreenHomeButtonTapped(WorkflowManager.getWorkflow());
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// fix locale language;
		LocaleUtils.fixLocale(this, LocaleUtils.getCurrentLocale());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// fix locale language;
		LocaleUtils.fixLocale(this, LocaleUtils.getCurrentLocale());
		// The locale is fixed before super.onCreate so that creation already runs with it.
		super.onCreate(savedInstanceState);
		AppLogger.debug(TAG, "onCreate:  this = " + this);

		final Intent intent = getIntent();
        // setTheme has to come before setContentView to affect the inflated views; if both
        // isFGStyle and isPTStyle are true, PT wins because it is applied last.
        if (intent.getBooleanExtra("isFGStyle", false)) {
            themeId = R.style.Theme_FGStyle;
            setTheme(R.style.Theme_FGStyle);
        }
		if (intent.getBooleanExtra("isPTStyle", false)) {
			themeId = R.style.Theme_PTStyle;
			setTheme(R.style.Theme_PTStyle);
		}
		setContentView(R.layout.fplib_activity_selectphoto_new);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayShowHomeEnabled(true);
		}
		final FrameLayout container = findViewById(R.id.container);
		if (container != null) {
			select_photo_main_fragment = new SelectPhotoMainFragment();
			// The mode arrives as an int ordinal and PickerMode.valueOf(int) maps it back; without
			// the extra it is MODE_SELECTPHOTO. forceEnableSelectMode and isSupportSquarePhoto
			// default to true, the other flags to false.
			SelectPhotoPicker.PickerMode mode = SelectPhotoPicker.PickerMode.valueOf(intent.getIntExtra("mode",
					SelectPhotoPicker.PickerMode.MODE_SELECTPHOTO.ordinal()));
			boolean signle_mode = intent.getBooleanExtra("singlemode", false);
			boolean forceSelectMode = intent.getBooleanExtra("forceEnableSelectMode", true);
			boolean nopng = intent.getBooleanExtra("noPNG", false);
			boolean isSupportSquarePhoto = intent.getBooleanExtra("isSupportSquarePhoto", true);
			SelectPhotoParams selectPhotoParams = (SelectPhotoParams) intent.getSerializableExtra("selectPhotoParams");
			select_photo_main_fragment.setThemeId(themeId);
			select_photo_main_fragment.setNoPNG(nopng);
			select_photo_main_fragment.setSelectPhotoParams(selectPhotoParams);
			select_photo_main_fragment.setSupportSquarePhoto(isSupportSquarePhoto);
			select_photo_main_fragment.setPickerMode(mode);
			select_photo_main_fragment.setSingleSelectMode(signle_mode);
			select_photo_main_fragment.setForceEnableSelectMode(forceSelectMode);
			// An explicit isSupportRecent extra wins. Without it, PhotoBooks turns recent mode on
			// (signle_mode is true here) and other apps leave it unset. In this branch the
			// starting album is always the latest one.
			if (signle_mode && forceSelectMode) {
				// 如果 force enable select model 的话，需要给用户提供一个快捷方式来操作最近照片，只有单选的才有此模式
				if (intent.hasExtra("isSupportRecent")) {
					boolean isSupportRecent = intent.getBooleanExtra("isSupportRecent", false);
					select_photo_main_fragment.setRecentMode(isSupportRecent);
				} else {
					if (AppInfo.getAppName() == AppName.PhotoBooks) {
						select_photo_main_fragment.setRecentMode(signle_mode);

					}
				}
				previous_album = BaseGalleryProvider.getLatestAlbum();
			} else {
				// Otherwise a target_source extra becomes a fresh Album with only its from field
				// set, so onResume opens that source; with no extra the latest album is used.
				Serializable target_source = intent.getSerializableExtra("target_source");
				if (target_source != null) {
					previous_album = new Album();
					previous_album.from = (Source) target_source;
				} else {
					previous_album = BaseGalleryProvider.getLatestAlbum();
				}
			}
			String tips = intent.getStringExtra("tips");
			select_photo_main_fragment.setTips(tips);
			// PhotoBooks locks this screen to portrait when it is opened with fromMyDeals set.
			if (AppInfo.getAppName() == AppName.PhotoBooks && selectPhotoParams != null && selectPhotoParams.fromMyDeals) {
                SelectPhotoActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			final FragmentManager fragment_manager = getSupportFragmentManager();
			final b_2 transaction = z_2.i(fragment_manager, getSupportFragmentManager());
			if (select_photo_main_fragment.isAdded()) {
				transaction.r(select_photo_main_fragment);
			} else {
				transaction.f(R.id.container, select_photo_main_fragment, null);
			}
			// A commit IllegalStateException is printed and swallowed, and creation carries on.
			try {
				transaction.j();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		AppLogger.debug(TAG, "onPause: this = " + this);

		unRegisterPromoOverlayReceiver();
	}

	@Override
	public void onPromoOverlayReceive() {
		if(PreMadeManager.getInstance().promoOverlayHandler != null) {
			PromoOverlayManager.getInstance().showPromoOverlay(this);
			if ((Object) this instanceof ShoppingCartActivity) {
				ShoppingCartActivity activity = (ShoppingCartActivity) (Object) this;
				try {
					activity.cartController.refreshPromo();
				} catch (Exception e) {
					GoogleAnalyticsHelper.sendExceptionToGA(e);
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		AppLogger.debug(TAG, "onResume: this = " + this);
		// The album's source is always passed on. An album without an id is cleared first, so the
		// fragment gets only the source and later resumes skip this block; an album with an id is
		// kept and re-sent on every resume.
		if (previous_album != null) {
			Source source = previous_source = previous_album.from;
			if (previous_album.id == null) {
				previous_album = null;
			}
			select_photo_main_fragment.setPreviousSourceLocation(
					source, previous_album);
		}
		if (select_photo_main_fragment != null) {
			if (!select_photo_main_fragment.isSingleSelectMode()) {
				DisplayMetrics metrics = new DisplayMetrics();
				SelectPhotoActivity.this.getWindowManager()
						.getDefaultDisplay().getMetrics(metrics);
			}
		}
		// The save-order and first-book dialogs are offered on each resume, only in
		// MODE_SELECTPHOTO and only while the shared updater is set.
		if (select_photo_main_fragment != null && select_photo_main_fragment.getPickerMode() == SelectPhotoPicker.PickerMode.MODE_SELECTPHOTO) {
			if (SelectPhotoMainFragment.internalSelectPhotoUpdater != null) {
				SelectPhotoMainFragment.internalSelectPhotoUpdater.showSaveOrderDialog(this);
				SelectPhotoMainFragment.internalSelectPhotoUpdater.showFirstBookSelectDialog(this);
			}
		}

		if(PreMadeManager.getInstance().promoOverlayHandler != null) {
			PromoOverlayManager.getInstance().showPromoOverlay(this);
		}

		// Paired with the unregister in onPause, so overlay broadcasts reach this activity only
		// while it is resumed.
		registerPromoOverlayReceiver();
	}

	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		// Carries the selected index across a configuration change; 0 when there is no fragment.
		return select_photo_main_fragment == null ? 0
				: select_photo_main_fragment.getSelectedIndex();
	}

	@Override
	public void onStart() {
		// An IllegalStateException from starting or from the home page callback sends the user to
		// the main launcher and finishes this screen.
		try {
			super.onStart();
			if (PreMadeManager.getInstance().homePage != null) {
				((HomePage) PreMadeManager.getInstance().homePage).onSelectPhotoScreenStarted();
			}
		} catch (IllegalStateException e) {
			AppLauncher.launchMainLauncherActivity(SelectPhotoActivity.this);
			finish();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (PreMadeManager.getInstance().homePage != null) {
            CanvasTracker.photoSelectionScreenHidden(WorkflowManager.getWorkflow());
		}
		// Clears SelectPhotoPicker's shown flag whenever this screen stops while it is set.
		if (SelectPhotoPicker.isShown()) {
			SelectPhotoPicker.resetIsShown();
		}
	}

	@Override
	public void release() {
		// From here on, back handling, getLastSource, gotoLocalGallery and startOver behave as if
		// there were no fragment.
		select_photo_main_fragment = null;
	}

	public void startOver() {
		try {
			// Errors while clearing are printed and ignored.
			if (select_photo_main_fragment != null)
				select_photo_main_fragment.clearPhotoDataSource();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void startWaitResotre() {
		try {
			// One dialog is reused. If it is already showing, the call returns at once. It cannot
			// be cancelled, so only endWaitRestore hides it, and any exception here is swallowed.
			if (dlgProgress == null) {
				dlgProgress = new ProgressDialog(SelectPhotoActivity.this);
			}
			if (dlgProgress.isShowing()) {
				return;
			}
			dlgProgress.setTitle(R.string.TXT_LOADING);
			dlgProgress.setMessage(ResourceUtils.getString(R.string.TXT_GETTING_HISTORY_MSG));
			dlgProgress.setCancelable(false);
			dlgProgress.show();
		} catch (Exception e) {
		}
	}
}
