/*
 * Entry activity for inbound links and push-notification taps. It first records a push click, then
 * picks one route: open an auto-launch app link, hand an external URL to GCMIntentService, or
 * restart StartActivity in a fresh task carrying the link data and extras. onCreate ends by
 * calling finish, so the activity does not stay on screen. The lifecycle overrides wrap the
 * superclass calls in start and stop trace calls.
 */
package com.alnoro.jallator;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.bolts.AppLinks;
import com.google.mlkit.vision.text.TwoArgDispatchingRunnable;
import com.alnoro.jallator.helper.ShareSheetHelper;
import com.alnoro.jallator.workflow.pages.home.StartActivity;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.zalrolix.DeeplinkUtil;
import com.zalrolix.MyDealsSDKManager;
import com.zalrolix.helper.BaseAppInstallHelper;
import com.zalrolix.screens.mydeals.upsell.AutoLaunchHelper;
import com.zalrolix.screens.mydeals.upsell.base.MDBasePCUActivity;

public class DeepLinkWatchDogActivity extends FBYActivity {
	public static final int defaultFlag = 0;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		startOnCreateTrace(savedInstanceState);
		super.onCreate(savedInstanceState);
		final Intent intent = getIntent();
		// Without an intent there is nothing to route.
		if (intent == null) {
			finish();
			return;
		}
		ShareSheetHelper.handleShareData(intent, this);
		Uri targetUrl = DeeplinkUtil.getTargetUrlFromInboundIntent(AppLinks.getAppLinkData(intent));
		String intentUri = intent.getDataString();
		boolean isPushMessage = intent.hasExtra("push_message") && intent.getBooleanExtra("push_message", false);
		if (isPushMessage) {
			String msgId = intent.getStringExtra("msg_id");
			MDBasePCUActivity.pushMessageIds.add(msgId);
			((AppInfo.getApplication())).postInMainQueryDelay(new TwoArgDispatchingRunnable(4, this, intentUri), 1200L);
			TrackRepository.getInstance().trackPushStatus(msgId, "Click");
		}

		// A push tap that has neither a data string nor an app-link target is still tracked above
		// before finishing here.
		if (TextUtils.isEmpty(intentUri) && targetUrl == null) {
			// no deep link data to handle
			finish();
			return;
		}
		try {
			// External Auto Launch
			if (intent.hasExtra("auto_launch") && intent.getBooleanExtra("auto_launch", false)) {
				// Auto-launch is checked first, so an intent with auto_launch true is never routed
				// as an external URL.
				BaseAppInstallHelper.openAppLink(intentUri);
				String schemeCode = AutoLaunchHelper.getSchemeCode(intentUri);
				AutoLaunchHelper.trackAutoLaunch(schemeCode, "click_auto_launch_notification");
				finish();
			} else if (GCMIntentService.isExternalUrl(intentUri)) {
				GCMIntentService.ProcessExternalUrlJump(intentUri, this, "DeepLinkWatchDogActivity");
			} else {
				MyDealsSDKManager.getInstance().resetMyDeals(true);
				// Uses the application context, which is why FLAG_ACTIVITY_NEW_TASK is set below.
				Intent migrationIntent = new Intent(CommonOperationManager.getCurrentContext(), StartActivity.class);
				if (intent.getData() != null) {
					migrationIntent.setData(intent.getData());
				}
				Bundle bundle = new Bundle();
				// These defaults are added before putAll, so inbound extras with the same keys
				// override them.
				bundle.putBoolean("isLaunchedByNotification", false);
				bundle.putBoolean("needExitMyDeals", false);
				if (intent.getExtras() != null) {
					bundle.putAll(intent.getExtras());
				}
				migrationIntent.putExtras(bundle);
				// NEW_TASK with CLEAR_TASK removes the task's existing activities, making
				// StartActivity the new root.
				migrationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(migrationIntent);
			}
		} catch (Exception e) {
			LoggerUtil.logException("Exception", e);
		}
		stopOnCreateTrace();
		// Runs after every branch of the try, including the caught-exception case; the auto-launch
		// branch therefore calls finish twice.
		finish();
	}

	@Override
	public final void onResume() {
		startOnResumeTrace();
		super.onResume();
		stopOnResumeTrace();
	}

	@Override
	public final void onStart() {
		startOnStartTrace();
		super.onStart();
		stopOnStartTrace();
	}
}
