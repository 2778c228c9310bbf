/*
 * A home-screen animator page with a standard and a deluxe variant, decided on each call by
 * AnimationConfig.isMcRibDeluxe(). Its HomeAnimatorFragment overrides choose the background,
 * banner, canvas and tracking strings from that variant, the device kind and
 * McDealsManager.isTmobile(). onCreateView registers the deluxe deep link and sends taps on the
 * shadow, canvas and animator views to openMcMenu, which logs the click and then calls
 * handleDeepLink. The shown, restored and started callbacks log a painted event and schedule a
 * HomeRefreshTask 500 ms later.
 */
package com.alnoro.jallator.workflow.pages.homeAnimator;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alnoro.jallator.PurpleRainApp;
import com.alnoro.jallator.workflow.pages.upsell.UpsellManager;
import com.alnoro.wrenda.commonlibrary.data.BaseApplication;
import com.zalrolix.fpie.R;
import com.zalrolix.screens.mydeals.upsell.mc.McActivityModel;

import device.DeviceTypes;

import homestate.HomeSession;

import product.UpsellTarget;

import java.util.HashMap;
import java.util.Map;

import deals.McTypeHelper;

import mcdeals.McDealsManager;
import mcdeals.McTracker;

import animation.AnimationConfig;
import animation.HomeRefreshTask;

import support.CanvasTracker;

public class HomeMcRibFragment extends HomeAnimatorFragment {

	@Override
	public final int getHomeBgResId() {
		// setupViews uses this same choice for the overlay background.
		if (McDealsManager.getInstance().isTmobile()) {
			return R.color.mcrib_bg_tmobile;
		} else {
			return R.color.mcrib_bg;
		}
	}
	
	@Override
	public final String getTrackingLocation() {
		if (AnimationConfig.isMcRibDeluxe()) {
			return "click_normal_print_of_deluxe";
		} else {
			return "click_normal_print_of_mcrib";
		}
	}
	
	public final String getTrackingActionName() {
		if (AnimationConfig.isMcRibDeluxe()) {
			return "click_deluxe";
		} else {
			return "click_mcrib";
		}
	}

	@Override
	public final String getTrackingScreenName() {
		if (AnimationConfig.isMcRibDeluxe()) {
			// The deluxe branch has a side effect: every call also reports a canvas-home display,
			// so asking for the name twice reports it twice.
			CanvasTracker.mcCanvasHomeDisplayed();
			return "home_deluxe";
		} else {
			return "home_mcrib";
		}
	}

	@Override
	public final void initDimensions() {
		// The static scale is set before delegating, so the superclass step sees 1.0 if it reads
		// it; the value stays set for any other reader of the static.
		AnimationConfig.scale = 1.0F;
		super.initDimensions();
	}
	@Override
	public final void setupViews() {
		// This reads rootView, which onCreateView assigns.
		mcribOverlayImage = rootView.findViewById(R.id.img_banner_bottom_shadow);
		mcribOverlayImage.setBackgroundResource(getHomeBgResId());
	}

	@Override
	public final void refreshMcHomeImage() {
		setMcHomeImageResource();
		
		// PHONE_1x2 gets the _s8 drawables, PAD_3x4 gets the _pad ones and every other kind gets
		// the plain ones. In each branch the carrier banner wins only for the standard variant.
		// For example, a pad with isTmobile true and deluxe true shows mcrib_deluxe_banner_pad.
		if (DeviceTypes.checkDeviceType(PurpleRainApp.getLastInstance()) == DeviceTypes.DeviceKind.PHONE_1x2) {
			if (McDealsManager.getInstance().isTmobile() && !AnimationConfig.isMcRibDeluxe()) {
				bannerView.setImageResource(R.drawable.mcrib_tmobile_banner_s8);
			} else {
				bannerView.setImageResource(AnimationConfig.isMcRibDeluxe()?R.drawable.mcrib_deluxe_banner_s8:R.drawable.mcrib_banner_s8);
			}
		} else if (DeviceTypes.checkDeviceType(PurpleRainApp.getLastInstance()) == DeviceTypes.DeviceKind.PAD_3x4) {
			if (McDealsManager.getInstance().isTmobile() && !AnimationConfig.isMcRibDeluxe()) {
				bannerView.setImageResource(R.drawable.mcrib_tmobile_banner_pad);
			} else {
				bannerView.setImageResource(AnimationConfig.isMcRibDeluxe()?R.drawable.mcrib_deluxe_banner_pad:R.drawable.mcrib_banner_pad);
			}
		} else {
			if (McDealsManager.getInstance().isTmobile() && !AnimationConfig.isMcRibDeluxe()) {
				bannerView.setImageResource(R.drawable.mcrib_tmobile_banner);
			} else {
				bannerView.setImageResource(AnimationConfig.isMcRibDeluxe()?R.drawable.mcrib_deluxe_banner:R.drawable.mcrib_banner);
			}
		}
		// The canvas changes only in the carrier case, whatever the variant; otherwise canvasView
		// is not touched here.
		if (McDealsManager.getInstance().isTmobile()) {
			canvasView.setImageResource(R.drawable.mcrib_tmobile_cavas);
		}
	}
	
	@Override
	public final void setMenuClickListener() {
		super.setMenuClickListener();
		// Setting this after super replaces any click listener the superclass put on animatorView,
		// because a view holds one click listener.
		animatorView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				openMcMenu(false);
			}
		});
	}

	public final void openMcMenu(boolean isFromNotification) {
		CanvasTracker.homeScreenButtonTapped("McProduct");
		// These two canvas events fire before the shouldIgnoreClick check, so an ignored tap still
		// logs them. The notification path skips that check and always goes on to the deep link.
		CanvasTracker.mcCanvasHomeClick(isFromNotification?"push_open":"mc_banner");
		if (isFromNotification) {
			McTracker.trackMcMenuBannerClick(McTypeHelper.getMcType(), "push_open_deluxe", null);
		} else {
			if (shouldIgnoreClick()) {
				return;
			}
			Map<String, Object> parameters = new HashMap<String, Object>();
			// The begin_dlg parameter is sent only for taps; the notification path passes null
			// parameters.
			parameters.put("begin_dlg", 0);
			McTracker.trackMcMenuBannerClick(McTypeHelper.getMcType(), getTrackingActionName(), parameters);
		}
		// The home session is marked inactive before control passes to handleDeepLink.
		HomeSession.getInstance().setActive(false);
		handleDeepLink();
	}
	
	@Override
	public final void onPageStarted() {
		// Here the refresh is scheduled only under the experiment flag, whereas onHomeShown and
		// onHomeRestored always schedule it.
		if (HomeAnimatorFragment.isMcExperiment()) {
			// Refresh the home view after a short delay
			PurpleRainApp.getLastInstance().postDelayed(new HomeRefreshTask(this), 500);
		}
	}
	
	@Override
	public final void onHomeShown() {
		super.onHomeShown();
		String source = "foreground";
		// Background takes precedence over hidden, so an app that is both in the background and
		// hidden reports "background".
		if (BaseApplication.isInBackground) { // Application is in background mode
			source = "background";
		} else if (isHidden()) {
			source = "under_page";
		}
		// The event name is "home_deluxe_painted" for both variants.
		McTracker.trackMcMenuHomePainted(McTypeHelper.getMcType(), "home_deluxe_painted", source);
		// Refresh the home view after a short delay
		PurpleRainApp.getLastInstance().postDelayed(new HomeRefreshTask(this), 500);
	}

	@Override
	public final void onHomeRestored() {
		// This is the same logging and refresh as onHomeShown, except that the superclass is not
		// called.
		String source = "foreground";
		if (BaseApplication.isInBackground) { // Application is in background mode
			source = "background";
		} else if (isHidden()) {
			source = "under_page";
		}
		McTracker.trackMcMenuHomePainted(McTypeHelper.getMcType(), "home_deluxe_painted", source);
		// Refresh the home view after a short delay
		PurpleRainApp.getLastInstance().postDelayed(new HomeRefreshTask(this), 500);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The superclass-inflated view is kept in rootView, which setupViews later reads.
		rootView = super.onCreateView(inflater, container, savedInstanceState);
		if (AnimationConfig.isMcRibDeluxe()) {
			McActivityModel model = McDealsManager.getMcRibDeluxeModel();
			if (model != null) {
				String url = model.getDeepLinkUrl();
				// The link is registered only for the deluxe variant, and only when there is a
				// model and a non-empty URL.
				if (!TextUtils.isEmpty(url)) {
					// Register the McRib deluxe deep link url
					UpsellManager.getInstance().registerDeepLink(UpsellTarget.CANVAS_SHIP, url);
				}
			}
		}
		
		// The shadow and canvas views are null-checked; their taps take the same openMcMenu(false)
		// path as the animator view.
		if (shadowView != null) {
			shadowView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					openMcMenu(false);
				}
			});
		}
		if (canvasView != null) {
			canvasView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					openMcMenu(false);
				}
			});
		}
		return rootView;
	}

	@Override
	public final int getLayoutResId() {
		return R.layout.fragment_homemcrib;
	}
	
}
