/*
 * Abstract base activity for the app's screens. On creation it locks the screen to portrait and
 * registers a media-store image update receiver. On resume it shows any pending notification
 * dialog, and on a configuration change it reapplies the country locale and promo overlay sizing.
 * It also provides toolbar helpers: home-as-up arrow styling, and a branding reward image whose
 * size and visibility depend on locale and device type.
 */
package com.alnoro.jallator;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.FacebookSdk;
import com.alnoro.jallator.tools.PersistData;
import com.alnoro.jallator.utilities.networking.PromoOverlayController;
import com.alnoro.jallator.workflow.pages.home.StartActivity;
import com.alnoro.wrenda.commonlibrary.base.BaseActivity;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.model.LiveChatParams;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.fp.commonbusiness.livechat.LiveChatManager;
import com.zalrolix.fpie.R;

public abstract class FBYActivity extends BaseActivity {
	public static final int defaultFlag = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// A failure here is logged and creation continues in the current orientation.
			super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} catch (Exception e) {
			LoggerUtil.logException("exception", e);
		}
		// The returned flag is discarded.
		FacebookSdk.isInitialized();
		MediaStoreImageUpdateManager.LocalImageUpdateReceiver receiver = new MediaStoreImageUpdateManager.LocalImageUpdateReceiver();
		receiver.activity = this;
		// A new receiver, linked to this activity, is registered on every onCreate.
		MediaStoreImageUpdateManager.registerLocalImageUpdateReceiver(this, receiver);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pausing any subclass clears the static splash flag on StartActivity.
		StartActivity.isSplashEnabled = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Passes the saved notification_msgid, or null when none is stored.
		GCMNotificationManager.willShownNotificationDialog(this, PersistData.instance().prefs.getString("notification_msgid", null));
	}

	@Override
	public final void onPromoOverlayReceive() {
		Log.d("PromoOverlayController", "Activity onPromoOverlayReceive");
		PromoOverlayController promoOverlayController = PromoOverlayController.getInstance();
		promoOverlayController.postOverlayDecision(this);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The country locale is enforced before the superclass handles the new configuration.
		FPLocaleManager.sharedManager().enforceCountryLocale(this);
		super.onConfigurationChanged(newConfig);
		PromoOverlayController.adjustResizeDialog(this);
		try {
			View content = findViewById(android.R.id.content);
			if (content != null) {
				// Forces a fresh layout pass of the content after the dialog resize.
				content.requestLayout();
			}
		} catch (Exception e) {
			LoggerUtil.logException("exception", e);
		}
	}
	
	@Override
	public final void recoverHomeAsUp() {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// Mask 2 is ActionBar.DISPLAY_SHOW_HOME, and value 0 clears that option while leaving the
		// other display options unchanged.
		getSupportActionBar().setDisplayOptions(0, 2);
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_arrow_left);
		getSupportActionBar().getThemedContext().getTheme().applyStyle(R.style.MyToolbarStyle, true);
		try {
			// Throws if the layout has no welcome_drawer_layout view; that case is only logged.
			findViewById(R.id.welcome_drawer_layout).setVisibility(View.GONE);
		} catch (Exception e) {
			LoggerUtil.logException("exception", e);
		}
	}

	public final void updateBrandingRewardView() {
		ImageView rewardViewContainer = null;
		rewardViewContainer = getmToolbar().findViewById(R.id.welcome_action_bar_branding_reward);
		// The French locale swaps in the FR-specific view; a missing view makes getLayoutParams
		// below throw.
		if (Localize.isFR()) {
			rewardViewContainer = getmToolbar().findViewById(R.id.welcome_action_bar_branding_reward_fr);
		}
		ViewGroup.LayoutParams params = rewardViewContainer.getLayoutParams();
		int width = DeviceUtil.dp2px(16.0F); // height
		// rectangular size.
		params.width = width * 264 / 42;
		params.height = width;
		rewardViewContainer.setLayoutParams(params);
		// Hidden on PHONE_1x2 devices in the FR, ES, IT, DE or BE locales, and shown in every
		// other case.
		if (DeviceUtil.checkDeviceType(PurpleRainApp.getLastInstance()) == DeviceUtil.DeviceType.PHONE_1x2 && (Localize.isFR() || Localize.isES() || Localize.isIT() || Localize.isDE() || Localize.isBE())) {
			rewardViewContainer.setVisibility(View.GONE);
		} else {
			rewardViewContainer.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void release() {

	}

	public final void startLiveChatActivity(BaseActivity host,	LiveChatParams params) {
		// The fragment manager result is unused, and the bottom sheet is shown on host, which need
		// not be this activity.
		getSupportFragmentManager();
		LiveChatManager.showHelpBottomSheet(host,params);
	}
}
