/*
 * Handles the outcome of fetching A/B test assignments. On success it puts the "ab_test" section
 * into FPABTestRepository, reports each assignment to analytics and marks the repository ready. It
 * then refreshes the features that depend on variants: drawer items, the calendar product page,
 * the shipping note and ordered-photo sync. On failure it only re-tracks the price test and the
 * calendar setting, using whatever values the repository then holds.
 */
package com.alnoro.jallator.info;

import androidx.lifecycle.MutableLiveData;

import com.jallator.shippingaddress.ShippingAddressManager;
import com.alnoro.jallator.workflow.pages.home.drawer.DrawerItemHelper;
import com.alnoro.wrenda.commonlibrary.repository.OrderedPhotoRepository;
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper;
import com.alnoro.wrenda.commonlibrary.tools.LocalEventManager;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.calendar.info.CALDeveloperPreferences;
import com.zalrolix.config.PreferenceConfigHelper;
import com.zalrolix.repository.FPABTestRepository;
import com.zalrolix.repository.model.BaseABModel;
import com.zalrolix.utils.ClarityUtil;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class FPABTest {

	/**
	 * Starts false; setABTestJsonObject sets it to true with postValue, which can be called from
	 * any thread and delivers the change on the main thread.
	 */
	public static final MutableLiveData ready = new MutableLiveData(false);

	public static void onUpdateSuccess(JSONObject jsonObject) {
		Log.i("FPABTest", "AB onUpdateSuccess");

		if (jsonObject != null) {
			setABTestJsonObject(jsonObject.optJSONObject("ab_test"));
		} else {
			setABTestJsonObject(null);
		}

		// Marked ready before the events and refreshes below, so anything reacting to them finds
		// the repository ready.
		FPABTestRepository.setIsReady(true);

		LocalEventManager.INSTANCE.sendEventWithoutExtras("action_show_freeprint_your_world");

		LocalEventManager.INSTANCE.sendEventWithoutExtras("action_show_invite_earn");

		// Rebuild the drawer items now that the AB values are known
		Log.i("DrawerItemHelper", "abReady");
		// The drawer rebuild is skipped when no drawer JSON has been received yet.
		JSONArray drawerConfig = DrawerItemHelper.INSTANCE.getDrawerJson();
		if (drawerConfig != null) {
			DrawerItemHelper.INSTANCE.onDrawerListReceived(drawerConfig);
		}

		Price.trackPriceTestAbResult();

		CALDeveloperPreferences.setIsHidePDP(FPABTestRepository.hideCalendarPDP());

		ShippingAddressManager.getInstance().setInitialized(FPABTestRepository.isVariationB("260312_show_note"));

		// Ordered-photo data is touched only for logged-in users: any variant other than baseline
		// syncs from the server, and the baseline clears the local records.
		if (Account.hasLogin()) {
			if (!FPABTestRepository.isVariationBaseline("260203_select_photo_printed")) {
				OrderedPhotoRepository repository = OrderedPhotoRepository.getInstance();
				repository.updateOrderedPhotosFromServer();
			} else {
				OrderedPhotoRepository.getInstance().clearAllOrderedPhotosAsync();
			}
		}
	}

	public static void onUpdateFailed() {
		Price.trackPriceTestAbResult();
		CALDeveloperPreferences.setIsHidePDP(FPABTestRepository.hideCalendarPDP());
	}

	public static void setABTestJsonObject(JSONObject abTestJsonObject) {
		FPABTestRepository.initDefaultABValues();
		FPABTestRepository.setABTestJsonObject(abTestJsonObject);
		// Reporting reads models back from the repository, so it must run after the new JSON is
		// set.
		setExperimentsAFBUP(abTestJsonObject);
		ready.postValue(true);
	}

	public static void setExperimentsAFBUP(JSONObject json) {
		if (json != null) {
			Iterator<String> keys = json.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				// Only keys the repository can resolve to a model are reported. Each one becomes
				// both an Amplitude user property and a Clarity tag named "ABTest." plus the
				// model's Amplitude key, with the assigned variant as its value.
				BaseABModel abModel = FPABTestRepository.getABTestModel(key);
				if (abModel != null) {
					String amplitudeProp = abModel.getAmplitudeExperimentKey();
					String propName = "ABTest." + amplitudeProp;
					String propValue = abModel.getAbResult();
					AmplitudeEventHelper.setUserProperty(propName, propValue);
					ClarityUtil.setCustomTag(propName, propValue);
				}
			}
		}
	}

	/**
	 * True for every variant of "260514_home_tab_cta" except the baseline.
	 */
	public static boolean newHomeCTA() {
		return !FPABTestRepository.isVariationBaseline("260514_home_tab_cta");
	}
}
