/*
 * Decides whether and when to show a promotional overlay dialog, from promo data the server
 * returns and state kept in shared preferences. On a successful reply, handlePromoResponse stores
 * the reply's promo_overlay_info through applyPromoInfo, records A/B test results and handles any
 * last push, then either broadcasts that promo data is ready or schedules a fresh decision.
 * checkPromoOverlay and postOverlayDecision lead to decideOverlay. It weighs deep-link overlays
 * and promos against the stored promo, then shows a deep-link, standard or alternate overlay, or
 * falls back to an SMS opt-in creative. All three overlays share the static currentOverlay, and
 * each show dismisses the one before it. Their show and dismiss listeners publish visibility
 * through poStateLiveData.
 */
package com.alnoro.jallator.utilities.networking;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.jalnera.androidsdk.UserIdentifiers;
import com.jallator.shippingaddress.view.ShippingAddressActivity;
import com.alnoro.jallator.DeepLinkController;
import com.alnoro.jallator.FPLocaleManager;
import com.alnoro.jallator.GCMIntentService;
import com.alnoro.jallator.GCMNotificationItem;
import com.alnoro.jallator.GCMNotificationManager;
import com.alnoro.jallator.PurpleRainApp;
import com.alnoro.jallator.helper.AmplitudeValueHelper;
import com.alnoro.jallator.helper.POStatusManager;
import com.alnoro.jallator.helper.SMSNativeSDKHelper;
import com.alnoro.jallator.info.Account;
import com.alnoro.jallator.info.Preference;
import com.alnoro.jallator.tools.OverlayDialog;
import com.alnoro.jallator.tools.PersistData;
import com.alnoro.jallator.workflow.pages.home.StartActivity;
import com.alnoro.jallator.workflow.pages.selectphoto.FPSelectPhotoActivity;
import com.alnoro.jallator.workflow.pages.selectsize.SelectSizeActivity;
import com.alnoro.jallator.workflow.pages.shoppingcart.ShoppingCartActivity;
import com.alnoro.jallator.workflow.pages.upsell.UpsellManager;
import com.alnoro.wrenda.commonlibrary.base.BaseActivity;
import com.alnoro.wrenda.commonlibrary.data.BaseApplication;
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository;
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper;
import com.alnoro.wrenda.commonlibrary.tools.FBYMD5Utils;
import com.alnoro.wrenda.commonlibrary.tools.LocalEventManager;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.network.JSONUtil;
import com.alnoro.wrenda.commonlibrary.tools.network.NetworkUtil;
import com.zalrolix.common.MDResourceHelper;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;
import com.zalrolix.screens.mydeals.upsell.mc.McTrackingUtils;
import com.zalrolix.smsoptin.SMSTextOptInHelper;
import com.zalrolix.smsoptin.SMSTextOptInPOSwitch;

import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class PromoOverlayController {
  /**
   * Starts as not visible with FIRST_LAUNCH. postPoState replaces it on each show and dismiss
   * using setValue, so those updates must come from the main thread.
   */
  public final MutableLiveData<PoState> poStateLiveData = new MutableLiveData<>(new PoState(false, PromoOverlayLoggingInfo.PROMO_OVERLAY_TYPE.FIRST_LAUNCH));
  /**
   * Holds the single event that completeLaunchDecision publishes; it stays empty until a
   * StartActivity completes the launch decision.
   */
  public final MutableLiveData<LaunchPromoOverlayDecisionCompletedEvent> launchDecisionEvent = new MutableLiveData<>();
  /**
   * Set once by completeLaunchDecision and never cleared in this class, so the launch event fires
   * at most once per controller.
   */
  public boolean launchDecisionCompleted = false;
  /**
   * Only isSweepstakes uses this enum, as an intermediate value in its po_type check.
   */
  public enum TYPE{
    SWEEPSTAKES,
    UNDEFINED
  }
  /**
   * Immutable snapshot of overlay visibility plus the customer category taken from promoInfo at
   * the moment it was built.
   */
  public static class PoState {
    public final boolean visible;
    public final PromoOverlayLoggingInfo.PROMO_OVERLAY_TYPE type;
    public PoState(boolean visible, PromoOverlayLoggingInfo.PROMO_OVERLAY_TYPE type) {
      this.visible = visible;
      this.type = type;
    }
    /**
     * Value equality over both fields, so two states built from the same visibility and category
     * compare equal even as separate objects.
     */
    @Override
    public boolean equals(Object o) {
      if (this == o) return true;

      if (o == null || getClass() != o.getClass()) return false;

      PoState poState = (PoState) o;
      return visible == poState.visible && type == poState.type;
    }

    @Override
    public int hashCode() {
      return Objects.hash(visible, type);
    }
  }
  /**
   * Wraps the launching activity in a weak reference so the LiveData holding this event does not
   * keep a finished activity alive.
   */
  public static class LaunchPromoOverlayDecisionCompletedEvent {
    public final WeakReference<Activity> activityRef;
    /**
     * Starts false. LiveData replays its latest value to every new observer, so an observer can
     * compareAndSet this flag to act on the event only once.
     */
    public final AtomicBoolean handled = new AtomicBoolean(false);

    public LaunchPromoOverlayDecisionCompletedEvent(Activity activity) {
      this.activityRef = new WeakReference<>(activity);
    }
  }
  public final PurpleRainApp app;
  /**
   * Static and kept only in memory, so it resets with the process. decideOverlay, isSweepstakes,
   * isEligibleForOverlay and trackBlockedByDeeplink all treat true as a block, and applyPromoInfo
   * clears it when a new promo carries force_show.
   */
  public static boolean hasAppliedOnCurrentLaunch = false;
  /**
   * Millisecond time that trackPromoDisplayed subtracts from the current time to report
   * time_from_request; its initial value is 0.
   */
  public static long lastRequestTime = 0;
  /**
   * Created eagerly when the class loads, so the constructor's reads of PurpleRainApp and
   * PersistData happen the first time this class is touched; getInstance returns this same object.
   */
  public static final PromoOverlayController instance = new PromoOverlayController();
  /**
   * Counts handlePromoResponse calls; the count goes into the logging data and into each
   * logFailedReason call.
   */
  public int requestCount = 0;
  /**
   * Current promo overlay info. Every eligibility getter below reads it, and applyPromoInfo
   * replaces or clears it together with its persisted copy.
   */
  public JSONObject promoInfo;
  /**
   * Cleared after the first overlay shown by decideOverlay's standard branch.
   */
  public boolean firstCheck = true;
  /**
   * True while a promo or alternate overlay is up; shouldShowOnLaunch refuses while it is set.
   */
  public boolean overlayShowing = false;
  /**
   * Set by either overlay branch of decideOverlay; it keeps the alternate overlay from showing
   * more than once per session.
   */
  public boolean hasShownThisSession = false;
  /**
   * Read only in decideOverlay: when true, a first-launch new customer gets no standard overlay.
   */
  public boolean hasShownHomeOverlay = false;
  public boolean deepLinkOverlayShowing = false;
  /**
   * The one overlay dialog in use across the deep-link, promo and alternate flows; each show path
   * dismisses the previous dialog before assigning a new one.
   */
  public static OverlayDialog currentOverlay;
  /**
   * Main-looper handler used to delay the repeat decision after a jump push.
   */
  public static final Handler mainHandler = new Handler(Looper.getMainLooper());

  /**
   * Restores promoInfo from its persisted JSON string. A malformed string is logged and leaves
   * promoInfo null, which every getter treats as no promo.
   */
  public PromoOverlayController() {
    app = PurpleRainApp.getLastInstance();
    try {
      String promoOverlayInfo = PersistData.instance().prefs.getString("promo_overlay_info", null);
      if (promoOverlayInfo != null) this.promoInfo = new JSONObject(promoOverlayInfo);
    } catch (Exception e) {
      LoggerUtil.logException("exception", e);
    }
  }
  /**
   * The category uses this order: first launch wins over new customer, and anything else counts as
   * returning. For example, first_launch 0 with new_customer 1 gives NEW_CUSTOMER.
   */
  public void postPoState(boolean poShown) {
    PoState currentState = new PoState(
        poShown,
        isFirstLaunch() ?
            PromoOverlayLoggingInfo.PROMO_OVERLAY_TYPE.FIRST_LAUNCH :
            isNewCustomer() ?
                PromoOverlayLoggingInfo.PROMO_OVERLAY_TYPE.NEW_CUSTOMER :
                PromoOverlayLoggingInfo.PROMO_OVERLAY_TYPE.RETURN_CUSTOMER
    );
    poStateLiveData.setValue(currentState);
  }
  public static PromoOverlayController getInstance() {
    return instance;
  }
  /**
   * Marking the promo as applied also resets the full-screen flag; passing false leaves that flag
   * alone.
   */
  public static void setHasAppliedPromoOverlay(boolean value) {
    PersistData.instance().putBoolean("hasApplicaedPromoOverlay", value);
    if (value) {
      PersistData.instance().putBoolean("hasShownFullScreenPO", false);
    }
  }

  public static boolean hasAppliedPromoOverlay() {
    return PersistData.instance().prefs.getBoolean("hasApplicaedPromoOverlay", false);
  }

  /**
   * True records the current time in milliseconds as the popup timestamp; false removes it, after
   * which getPopupTimestamp returns -1.
   */
  public static void setHasShownPromoOverlay(boolean value) {
    PersistData.instance().putBoolean("hasShowPromoOverlay", value);
    Date date = value ? new Date() : null;
    if (date != null) {
      PersistData.instance().putLong(date.getTime(), "timestampOfPromoOverlayPopup");
    } else {
      PersistData.instance().remove("timestampOfPromoOverlayPopup");
    }
  }

  public static boolean hasShownPromoOverlay() {
    return PersistData.instance().prefs.getBoolean("hasShowPromoOverlay", false);
  }

  /**
   * Converts the stored millisecond time to whole seconds and keeps -1 for a missing value; for
   * example 5,250 ms yields 5.
   */
  public static long getPopupTimestamp() {
    long promoRequestTime = PersistData.instance().prefs.getLong(
        -1,
        "timestampOfPromoOverlayPopup");
    if (promoRequestTime == -1) {
      return -1;
    }
    return promoRequestTime / 1000;
  }

  /**
   * Reads the stored ab_test JSON that processAbTests writes. Returns true only when its mcpo_2001
   * entry has ab_result B, in either case; a missing or malformed string, or a missing entry,
   * yields false.
   */
  public static boolean isAbTestVariantB() {
    JSONObject abTest = null;
    try {
      String abTestString = PersistData.instance().prefs.getString("ab_test", null);
      if (abTestString != null) abTest = new JSONObject(abTestString);
    } catch (JSONException e) {
      LoggerUtil.logException("exception", e);
    }
    if (abTest != null) {
      JSONObject mcpo = abTest.optJSONObject("mcpo_2001");
      if (mcpo != null) {
        String abResult = mcpo.optString("ab_result", "");
        return abResult.equalsIgnoreCase("B");
      }
    }
    return false;
  }

  /**
   * Fires a local event with no extras; handlePromoResponse sends it after a successful reply that
   * does not trigger the delayed decision.
   */
  public static void sendShowPOBroadcast() {
    Log.d("PromoOverlayController", "sendShowPOBroadcast");
    LocalEventManager.INSTANCE.sendEventWithoutExtras("action.get.promooverlay.success");
  }

  /**
   * Appends the user-agent fragment and install id as query parameters, choosing ? or & by whether
   * the base already has a query; for example a?x=1 becomes a?x=1&<agent>&po_device=<id>. The
   * session key is added only when non-empty, and values are appended without URL encoding. A null
   * base returns null.
   */
  public static String buildPromoUrl(String baseUrl) {
    if (baseUrl == null) return null;
    String request_url = baseUrl;
    if (request_url.contains("?")) {
      request_url += "&" + Preference.userAgent() + "&po_device=" + Preference.getInstallID();
    } else {
      request_url += "?" + Preference.userAgent() + "&po_device=" + Preference.getInstallID();
    }
    if (!TextUtils.isEmpty(Account.getSessionKey())) {
      request_url += "&po_session_key=" + Account.getSessionKey();
    }

    return request_url;
  }

  /**
   * Resizes the current overlay only when an activity is given and the dialog is showing; failures
   * are logged instead of thrown.
   */
  public static void adjustResizeDialog(Activity currentActivity) {
    if (currentActivity != null
        && currentOverlay != null
        && currentOverlay.isShowing()) {
      if (currentOverlay != null) {
        try {
          currentOverlay.adjustDialogSize();
        } catch (Exception e) {
          Log.e("PromoOverlayController", "adjustResizeDialog: " + e.getMessage());
        }
      }
    }
  }

  /**
   * Shows the deep-link overlay for DeepLinkController's overlayUrl, then reports
   * deeplink_url_displayed to the market-collect endpoint. The report is sent even if showing the
   * dialog throws.
   */
  public void showDeepLinkOverlay(final Activity currentActivity) {
    Log.d("test po", "deep link show");
    // Errors from dismissing a stale dialog are ignored; currentOverlay is replaced just below
    // either way.
    if (currentOverlay != null) {
      try {
        currentOverlay.dismiss();
        currentOverlay = null;
      } catch (Exception e) {
        //ignore.
      }
    }
    currentOverlay = new OverlayDialog(currentActivity) {
      @Override
      public String getServerUrl() {
        // Built on each call from the controller's current overlayUrl plus the device and session
        // parameters.
        return buildPromoUrl(DeepLinkController.sharedController().overlayUrl);
      }

      // Reports each tapped link with the screen id push_po, the overlay's own URL and the target
      // URL.
      @Override
      public void onUrlTapped(String url) {
        // Tracking PO Tap Event
        HashMap<String, Object> params = new HashMap<>();
        params.put("screen_id", "push_po");
        params.put("event", "click");
        params.put("url", getServerUrl());
        params.put("redirect_url", url);
        McTrackingUtils.trackEvents(params);
      }
    };
    currentOverlay.setOnShowListener(new DialogInterface.OnShowListener() {
      @Override
      public void onShow(DialogInterface dialog) {
        postPoState(true);
      }
    });
    currentOverlay.setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface dialog) {
        deepLinkOverlayShowing = false;
        postPoState(false);
      }
    });
    // Non-cancelable, so the Back key cannot close the overlay.
    currentOverlay.setCancelable(false);
    try {
      currentOverlay.show();
      deepLinkOverlayShowing = true;
      // Both flags are set only after show returns; if show throws they keep their earlier values.
      POStatusManager.isDeepLinkOverlayShown = true;
    } catch (Exception e) {
      LoggerUtil.logException("exception", e);
    }

    // Tracking parameters are added only when non-empty; the server callbacks just log the
    // response.
    String deepLinkUrl = DeepLinkController.sharedController().getDeepLinkUrl();
    String finalUrl = DeepLinkController.sharedController().overlayUrl;
    HashMap<String, String> methodNameQueryMap = JallaTorAPI.getMethodNameQueryMap(Preference.urlMarketCollect());
    HashMap<String, String> params = new HashMap<>();
    JallaTorAPI.addSessionKeyIfHave(params);
    params.put("event", "deeplink_url_displayed");
    if (!TextUtils.isEmpty(deepLinkUrl)) {
      params.put("deeplink", deepLinkUrl);
    }
    if (!TextUtils.isEmpty(finalUrl)) {
      params.put("parsed_deeplink_url", finalUrl);
    }
    JallaTorAPI.postRequest2(methodNameQueryMap, params, new JallaTorAPI.APICallBack() {
      @Override
      public void handleSuccess(JSONObject response) {
        Log.d("trackDeeplinkUrlDisplayed", response == null ? "" : response.toString());
      }
      @Override
      public void handleError(JSONObject errorJsonObject) {
        Log.d("trackDeeplinkUrlDisplayed", errorJsonObject == null ? "" : errorJsonObject.toString());
      }
    });
  }

  /**
   * Shows the standard promo overlay for promoInfo's url and records the display with the server,
   * a custom event and Amplitude.
   */
  public void showPromoOverlay(final Activity currentActivity) {
    final String promoCode = getInstance().getPromoCode();
    final String promoUrl = getInstance().getPromoUrl();
    // Without a URL no dialog appears, but the display is still reported with an empty url.
    if (TextUtils.isEmpty(promoUrl)) {
      trackPromoDisplayed(promoCode, "");
      Log.d("PromoOverlayController", "showPromoOverlay PromoUrl isEmpty return");
      return;
    }
    if (currentOverlay != null) {
      try {
        currentOverlay.dismiss();
        currentOverlay = null;
      } catch (Exception e) {
        //ignore.
      }
    }
    // The server URL is rebuilt from promoInfo each time it is requested, so it follows later
    // changes to promoInfo.
    currentOverlay = new OverlayDialog(currentActivity) {
      @Override
      public String getServerUrl() {
        return buildPromoUrl(getInstance().getPromoUrl());
      }

      // Treated here as the overlay closing: it clears overlayShowing, tracks close and fires the
      // X-button event for the user's category.
      @Override
      public void onPrepared() {
        overlayShowing = false;
        trackOverLayInfo("close", null);
        // The Amplitude categories differ from postPoState: first launch counts only together with
        // new customer, and a first launch without it falls through to returning.
        if(isFirstLaunch() && isNewCustomer()){
          AmplitudeValueHelper.firstLaunchOverlayXButtonTapped(getDescription());
        } else if(isNewCustomer()) {
          AmplitudeValueHelper.newUserOverlayXButtonTapped(getDescription());
        } else {
          AmplitudeValueHelper.returningUserOverlayXButtonTapped(getDescription());
        }
      }
    };
    currentOverlay.setOnShowListener(dialog -> postPoState(true));
    currentOverlay.setOnDismissListener(dialog -> {
      overlayShowing = false;
      postPoState(false);
    });
    currentOverlay.setCancelable(false);
    currentOverlay.setOwnerActivity(currentActivity);
    // Unlike the deep-link path, show is not wrapped here. A failure propagates to decideOverlay,
    // which logs it under exception_show_po, and overlayShowing and the shown status are then left
    // unset.
    currentOverlay.show();
    overlayShowing = true;
    POStatusManager.isPromoOverlayShown = true;

    trackPromoDisplayed(promoCode, promoUrl);
    OverlayDialog.trackOverLayInfo("display", null);
    if(isFirstLaunch() && isNewCustomer()){
      AmplitudeValueHelper.firstLaunchOverlayDisplayed(getDescription());
    } else if(isNewCustomer()) {
      AmplitudeValueHelper.newUserOverlayDisplayed(getDescription());
    } else{
      AmplitudeValueHelper.returningUserOverlayDisplayed(getDescription());
    }

  }

  /**
   * Reports a display twice: a POST to the promo-displayed endpoint with the promo, the url and a
   * 0 or 1 first-launch flag, and a normal_po_displayed custom event.
   */
  public static void trackPromoDisplayed(String promo, String url) {
    HashMap<String, String> methodNameQueryMap = JallaTorAPI.getMethodNameQueryMap(Preference.promoOverlayDisplayedUrl());
    HashMap<String, Object> requestParams = new HashMap<>();
    JallaTorAPI.addSessionKeyAsCustomTypeIfHave(requestParams);
    requestParams.put("promo", promo);
    requestParams.put("url", url);
    requestParams.put("first_launch", PurpleRainApp.getLastInstance().isFirstLaunch ? 1 : 0);
    JallaTorAPI.postCustomTypeRequest(methodNameQueryMap, requestParams, new JallaTorAPI.APICallBack() {
      @Override
      public void handleSuccess(JSONObject result) {
        Log.d("postDisplayed", "SUCCESS");
      }

      @Override
      public void handleError(JSONObject result) {
        Log.d("postDisplayed", "FAILED");
      }
    });

    // The custom event carries code and url only when they are non-empty.
    HashMap<String, Object> params = new HashMap<>();
    if (!TextUtils.isEmpty(promo)) {
      params.put("po_code", promo);
    }
    if (!TextUtils.isEmpty(url)) {
      params.put("po_url", url);
    }

    // Calculate Time Intervals
    long currportTime = System.currentTimeMillis();
    params.put("first_launch", PurpleRainApp.getLastInstance().isFirstLaunch);
    // Elapsed times are sent as float seconds; for example, a launch 2,500 ms ago gives 2.5.
    params.put("time_from_launch", (currportTime - BaseApplication.appLaunchTime) / 1000f);
    params.put("time_from_home", (currportTime - StartActivity.startTimeMillis) / 1000f);
    params.put("time_from_request", (currportTime - lastRequestTime) / 1000f);
    JallaTorAPI.getsInstance().trackCustomEvent("normal_po_displayed", params, null);
  }

  /**
   * Requests an overlay decision and, on a shopping cart that is not finishing, refreshes the
   * cart; a refresh failure is logged.
   */
  public static void checkPromoOverlay(BaseActivity activity) {
    getInstance().postOverlayDecision(activity);
    if (activity instanceof ShoppingCartActivity && !activity.isFinishing()) {
      ShoppingCartActivity cartActivity = (ShoppingCartActivity) activity;
      try {
        cartActivity.fragment.refreshCart();
      } catch (Exception e) {
        LoggerUtil.logException("exception", e);
      }
    }
  }

  /**
   * Returns without any decision while upsellMode is set on the object from that helper call.
   * Otherwise decideOverlay is queued through postInMainQuery rather than run inline.
   */
  public void postOverlayDecision(final Activity currentActivity) {
    if (com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.h().upsellMode){
      return;
    }
    final PurpleRainApp app = PurpleRainApp.getLastInstance();
    app.postInMainQuery(() -> decideOverlay(currentActivity));
  }

  /**
   * Chooses what to show, in this order: a deep-link overlay, a block by deep link, the standard
   * overlay, the alternate overlay, or the SMS opt-in creative. It writes log values to the
   * logging info along the way.
   */
  public void decideOverlay(Activity currentActivity) {
    boolean shouldOverride = DeepLinkController.sharedController().shouldShowOverlay();
    PromoOverlayLoggingInfo.getInstance().putLogValue("shouldOverride", String.valueOf(shouldOverride));

    // shouldOverride means the deep link asks to control the overlay.
    if (shouldOverride) {
      boolean hasOverlayUrlFromDeeplink = DeepLinkController.sharedController().hasActiveOverlay();
      boolean hasLaunchedOverlayUrl = DeepLinkController.hasLaunchedOverlayUrl(DeepLinkController.sharedController().overlayUrl);

      // A deep-link overlay URL is shown only once; saving it after the show makes
      // hasLaunchedOverlayUrl true on later calls.
      if (hasOverlayUrlFromDeeplink && !hasLaunchedOverlayUrl) {
        try {
          showDeepLinkOverlay(currentActivity);
          DeepLinkController.saveLaunchedOverlayUrl(DeepLinkController.sharedController().overlayUrl);
        } catch (Exception e) {
          LoggerUtil.logException("exception", e);
        }
      }

      PromoOverlayLoggingInfo.getInstance().putLogValue("isOverlayUrlExpired", String.valueOf(DeepLinkController.isOverlayExpired()));
      PromoOverlayLoggingInfo.getInstance().putLogValue("hasOverlayUrlFromDeeplink", String.valueOf(hasOverlayUrlFromDeeplink));

      // An unexpired deep-link overlay blocks the promo overlay unless the promo is a sweepstakes.
      // This return happens whether or not the deep-link overlay was shown just above, so a URL
      // launched on an earlier call still blocks.
      if (!DeepLinkController.isOverlayExpired()
          && hasOverlayUrlFromDeeplink
          && !isSweepstakes()) {
        trackBlockedByDeeplink();
        return;
      }
    }

    PromoOverlayLoggingInfo.getInstance().putLogValue("hasActiveDeepLinkPromoCode", String.valueOf(DeepLinkController.sharedController().hasActivePromo()));
    PromoOverlayLoggingInfo.getInstance().putLogValue("hasActiveNotificationPromoCode", String.valueOf(NotificationPromoManager.sharedController().shouldShowPromo()));
    PromoOverlayLoggingInfo.getInstance().putLogValue("isPromoCodeFromPushPO", String.valueOf(DeepLinkController.sharedController().hasToDeepLinkPromo()));

    // Proceeds when neither a deep-link nor a notification promo is active, when the promo came
    // from to_deeplink, or for a sweepstakes; otherwise the block is tracked at the end.
    if (!(DeepLinkController.sharedController().hasActivePromo()
        || NotificationPromoManager.sharedController().shouldShowPromo())
        || DeepLinkController.sharedController().hasToDeepLinkPromo()
        || isSweepstakes()) {
      Log.d("PromoOverlayController", "isActiveForDisplay: " + (isActiveForDisplay() ? "true" : "false") + " hasShownCurrentPromoOverlay: " + (hasShownPromoOverlay() ? "true" : "false") +
          " hasAppliedCurrentPromoOverlay: " + (hasAppliedPromoOverlay() ? "true" : "false") +
          " hasAppliedPromoOverlayOnCurrentLaunch: " + (hasAppliedOnCurrentLaunch ? "true" : "false"));
      // Standard overlay: the promo is display-eligible, has never been shown, is not applied
      // persistently or on this launch, and the user is not a first-launch new customer who
      // already saw the home overlay.
      if (isActiveForDisplay()
          && !hasShownPromoOverlay()
          && !(isFirstLaunch() && isNewCustomer() && hasShownHomeOverlay)
          && !hasAppliedPromoOverlay()
          && !hasAppliedOnCurrentLaunch
      ) {
        try {
          showPromoOverlay(currentActivity);
          // Runs after showPromoOverlay returns, including when it returned early for an empty
          // URL, so the promo then counts as shown.
          setHasShownPromoOverlay(true);
          PromoOverlayLoggingInfo.PROMO_OVERLAY_TYPE overlayType =
              isFirstLaunch() ?
                  PromoOverlayLoggingInfo.PROMO_OVERLAY_TYPE.FIRST_LAUNCH :
                  isNewCustomer() ?
                      PromoOverlayLoggingInfo.PROMO_OVERLAY_TYPE.NEW_CUSTOMER :
                      PromoOverlayLoggingInfo.PROMO_OVERLAY_TYPE.RETURN_CUSTOMER;
          // HOME is the default for any activity not listed below.
          PromoOverlayLoggingInfo.SHOWN_PLACE shownPlace = PromoOverlayLoggingInfo.SHOWN_PLACE.HOME;
          if (currentActivity instanceof StartActivity) {
            shownPlace = PromoOverlayLoggingInfo.SHOWN_PLACE.HOME;
          } else if (currentActivity instanceof FPSelectPhotoActivity) {
            shownPlace = PromoOverlayLoggingInfo.SHOWN_PLACE.SELECT_PHOTO;
          } else if (currentActivity instanceof SelectSizeActivity) {
            shownPlace = PromoOverlayLoggingInfo.SHOWN_PLACE.SELECT_SIZE;
          } else if (currentActivity instanceof ShippingAddressActivity) {
            shownPlace = PromoOverlayLoggingInfo.SHOWN_PLACE.EDIT_ADDRESS;
          } else if (currentActivity instanceof ShoppingCartActivity) {
            shownPlace = PromoOverlayLoggingInfo.SHOWN_PLACE.SHOPPING_CART;
          }
          // The true first argument marks this as a shown record; applyPromoInfo logs with false.
          PromoOverlayLoggingInfo.getInstance().logPromoShown(true, PersistData.instance().prefs.getLong(-1, "request_time_stamp"),
              getServerTimestamp(),
              getValidWindowHours(),
              getPromoCode(),
              overlayType,
              shownPlace,
              promoInfo,
              null, null, null,null, null);
          if (firstCheck) firstCheck = false;
        } catch (Exception e) {
          PromoOverlayLoggingInfo.getInstance().putLogValue("exception_show_po", e.getMessage());
        }
        // Set even when the show threw, so the alternate overlay will not appear later in this
        // session.
        hasShownThisSession = true;

      } else if (isActiveForDisplay()
          && isAlternateEligible()
          && !hasShownThisSession
          && hasShownPromoOverlay()
          && !hasAppliedPromoOverlay()
          && !hasAppliedOnCurrentLaunch
      ) {
        // Alternate overlay: the promo was shown before, not in this session, and is still inside
        // its valid window per isAlternateEligible. Nothing is shown when alternate_url is missing
        // or empty.
        String alternateUrl = getInstance().promoInfo != null ? getInstance().promoInfo.optString("alternate_url", null) : null;
        if (!TextUtils.isEmpty(alternateUrl)) {
          if (currentOverlay != null) {
            try {
              currentOverlay.dismiss();
              currentOverlay = null;
            } catch (Exception e) {
              //ignore.
            }
          }
          // Same dialog setup as showPromoOverlay, but pointing at alternate_url and without the
          // Amplitude events.
          currentOverlay = new OverlayDialog(currentActivity) {
            @Override
            public String getServerUrl() {
              String alternateUrl = getInstance().promoInfo != null ? getInstance().promoInfo.optString("alternate_url", null) : null;
              return buildPromoUrl(alternateUrl);
            }

            @Override
            public void onPrepared() {
              overlayShowing = false;
              trackOverLayInfo("close", null);
            }
          };
          currentOverlay.setOnShowListener(dialog -> postPoState(true));
          currentOverlay.setOnDismissListener(dialog -> {
            overlayShowing = false;
            postPoState(false);
          });
          currentOverlay.setCancelable(false);
          currentOverlay.setOwnerActivity(currentActivity);
          currentOverlay.show();
          overlayShowing = true;
          // Unlike the standard branch, this sets neither POStatusManager.isPromoOverlayShown nor
          // the persisted shown flag, so the popup timestamp keeps its earlier value.
          trackPromoDisplayed(getPromoCode(), promoInfo != null ? promoInfo.optString("alternate_url", null) : null);
          OverlayDialog.trackOverLayInfo("display", null);
          HashMap<String, String> params = new HashMap<>();
          params.put("po_code", getPromoCode());
          params.put("po_url", promoInfo != null ? promoInfo.optString("alternate_url", null) : null);
          TrackRepository.trackEventWithExtras("alternate_po_displayed", params, null);
        }
        // Set even when no alternate URL exists, which stops further alternate attempts this
        // session.
        hasShownThisSession = true;
      } else {
        // No overlay qualified, so the home screen may show the SMS opt-in creative instead.
        boolean isTextOptInEnabled = false;
        SMSTextOptInPOSwitch poSwitch = SMSTextOptInHelper.INSTANCE.getPoSwitch();
        if (poSwitch != null) {
          String smsOptInEnabled = poSwitch.getSmsPOSwitchHome();
          // Enabled unless the home switch reads exactly OFF. A null value counts as enabled,
          // while a missing switch object leaves it disabled.
          isTextOptInEnabled = !(smsOptInEnabled != null && smsOptInEnabled.compareTo("OFF") == 0);
        }
        if (isTextOptInEnabled && currentActivity instanceof StartActivity) {
          SMSNativeSDKHelper smsHelper = SMSNativeSDKHelper.getInstance();
          String baseId = Account.getBaseId();
          String email = Account.getEmail();
          // The user is identified by base id and email only when the SDK config exists; the
          // creative is requested either way.
          if (smsHelper.attentiveConfig != null) {
            UserIdentifiers identifiers = new UserIdentifiers.Builder().withClientUserId(baseId)
                .withEmail(email).build();
            smsHelper.attentiveConfig.identify(identifiers);
          }
          SMSNativeSDKHelper.getInstance().showCreative();
        }
      }
    } else {
      // An active deep-link or notification promo takes priority over the promo overlay here.
      trackBlockedByDeeplink();
    }
  }

  /**
   * Broadcasts action_show_mcrib on every call. It then reports po_blocked_by_deeplink to the
   * market-collect endpoint at most once per deep link URL, and only while the promo overlay would
   * otherwise be eligible and unapplied.
   */
  public void trackBlockedByDeeplink() {
    Log.i("PromoOverlayController", "PO Blocked By Deeplink");
    LocalEventManager.INSTANCE.sendEventWithoutExtras("action_show_mcrib");

    // Marks a deeplink that blocked the PO so it is reported only once.
    if (!TextUtils.isEmpty(DeepLinkController.sharedController().getDeepLinkUrl())
        && PersistData.instance().prefs.getBoolean(FBYMD5Utils.getStringHash(DeepLinkController.sharedController().getDeepLinkUrl()), false) == false
        && isActiveForDisplay()
        && !hasAppliedPromoOverlay()
        && !hasAppliedOnCurrentLaunch) {
      // The once-only check keys a boolean preference on the hash of the deep link URL; the key is
      // written right after the request is posted, whatever its outcome.
      String deepLinkUrl = DeepLinkController.sharedController().getDeepLinkUrl();
      String promoUrl = getPromoUrl();
      HashMap<String, String> methodNameQueryMap = JallaTorAPI.getMethodNameQueryMap(Preference.urlMarketCollect());
      HashMap<String, String> params = new HashMap<>();
      JallaTorAPI.addSessionKeyIfHave(params);
      params.put("event", "po_blocked_by_deeplink");
      if (!TextUtils.isEmpty(deepLinkUrl)) {
        params.put("deeplink", deepLinkUrl);
      }
      if (!TextUtils.isEmpty(promoUrl)) {
        params.put("po_url", promoUrl);
      }
      JallaTorAPI.postRequest2(methodNameQueryMap, params,
          new JallaTorAPI.APICallBack() {
            @Override
            public void handleSuccess(JSONObject response) {
              Log.d("POBlockedByDeeplink", response == null ? "" : response.toString());
            }

            @Override
            public void handleError(JSONObject errorJsonObject) {
              Log.d("POBlockedByDeeplink", errorJsonObject == null ? "" : errorJsonObject.toString());
            }
          });
      PersistData.instance().putBoolean(FBYMD5Utils.getStringHash(DeepLinkController.sharedController().getDeepLinkUrl()), true);
    }
  }

  /**
   * Clears the stored notification message id, info and alert title, and sets
   * hasShownNotificationDialog to true.
   */
  public static void clearNotificationInfo() {
    //Clear notification info(message id)
    PersistData.instance().putString("notification_info", null);
    PersistData.instance().putString("notification_msgid", null);
    PersistData.instance().remove("NOTIFICATION_ALERT_TITLE");
    PersistData.instance().putBoolean("hasShownNotificationDialog", true);
  }

  /**
   * Handles one promo request reply. A non-null reply always returns inside the first try: on
   * result true it applies promo info, A/B tests and any last_push; otherwise it logs
   * server_return_false. The code after that try runs only for a null reply and records whether
   * the network was up.
   */
  public void handlePromoResponse(final JSONObject result) {
    final PurpleRainApp app = this.app;
    PromoOverlayLoggingInfo loggingInfo = PromoOverlayLoggingInfo.getInstance();
    // Incremented before anything else, so every reply counts, even a null one.
    int requestedTimes = ++requestCount;
    if (loggingInfo.loggingData != null) {
      try {
        loggingInfo.loggingData.put("hasRequestedTimesForCurrentLaunch", requestedTimes);
        PersistData.instance().putString("promo_overlay_logging", loggingInfo.loggingData.toString());
      } catch (Exception e) {
        LoggerUtil.logException(e);
      }
    }
    try {
      // An exception from applyLocale lands in the outer catch, is logged as unknown_error_3 and
      // ends the call.
      FPLocaleManager.sharedManager().applyLocale(app);
      if (result != null) {
        try {
          // getBoolean throws when result is absent or not a boolean; that is caught below and
          // only logged, with no failed reason recorded.
          if (result.getBoolean("result")) {
            applyPromoInfo(result);
            processAbTests(result);
            PromoOverlayLoggingInfo.getInstance().logFailedReason(requestCount, "success");
            PromoOverlayLoggingInfo responseLoggingInfo = PromoOverlayLoggingInfo.getInstance();
            if (responseLoggingInfo.loggingData != null) {
              try {
                // The whole reply is kept in the logging data and persisted.
                responseLoggingInfo.loggingData.put("lastServerResponse", result);
                PersistData.instance().putString("promo_overlay_logging", responseLoggingInfo.loggingData.toString());
              } catch (Exception e) {
                LoggerUtil.logException(e);
              }
            }
            boolean shouldOverride = false;

            // opt returns null only for an absent key. An explicit JSON null enters this branch,
            // where optJSONObject gives null and the notification info is cleared.
            if (!(result.opt("last_push") == null)) {
              JSONObject lastPush = result.optJSONObject("last_push");
              NotificationManager manager = null;
              if (lastPush != null) {
                // Close system tray notification if we have any new (from result.last_push) notification.
                manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
                if (manager != null) {
                  // Cancels any tray notification with id 999 before the new push is processed.
                  manager.cancel(999);
                }

                GCMNotificationItem notiItem = GCMNotificationItem.fromJsonString(lastPush.toString());
                boolean fromSplash = false;
                // A push counts as coming from splash when the latest activity is StartActivity.
                Activity lastActivity = BaseActivity.getLastPossibleActivity();
                if(lastActivity!=null && lastActivity instanceof StartActivity){
                  fromSplash = true;
                }

                // Pushes with a URI are processed only from the splash screen, while pushes
                // without one are processed anywhere. So shouldOverride below can be true only on
                // StartActivity.
                if(TextUtils.isEmpty(notiItem.pushUri) || fromSplash){
                  // Skip a push that is already stored and applied.
                  boolean alreadyApplied = false;
                  // A push is skipped when a stored item with the same msgId, compared
                  // case-insensitively, is already applied.
                  for (Object storedObject : GCMNotificationManager.notificationItems) {
                    GCMNotificationItem storedItem = (GCMNotificationItem) storedObject;
                    boolean sameMessage = false;
                    try {
                      // A null msgId throws here; that is logged and treated as a different
                      // message.
                      sameMessage = notiItem.msgId.equalsIgnoreCase(storedItem.msgId);
                    } catch (Exception e) {
                      LoggerUtil.logException(e);
                    }
                    if (sameMessage && storedItem.applied) {
                      alreadyApplied = true;
                      break;
                    }
                  }
                  if (!alreadyApplied) {
                    // A delayed re-decision is requested only for a non-empty URI with a jump
                    // query parameter on an unapplied item.
                    shouldOverride = !TextUtils.isEmpty(notiItem.pushUri)
                        && NetworkUtil.urlGetParameters(notiItem.pushUri).containsKey("jump")
                        && !notiItem.applied ? true : false;
                    // Falls back to the application context when no activity is available.
                    Context context = BaseActivity.getLastPossibleActivity() == null ? PurpleRainApp.getLastInstance() : BaseActivity.getLastPossibleActivity();
                    GCMIntentService.processLastPushinPO(context, lastPush, notiItem.message, notiItem.title);
                  }
                }

              } else {
                clearNotificationInfo();
              }
              // After a jump push, the decision re-runs after 1000 ms with a null activity, and
              // the ready broadcast is skipped.
              if (shouldOverride) {
                // Check & jump to deeplink from last_push.
                mainHandler.postDelayed(new Runnable() {
                  @Override
                  public void run() {
                    postOverlayDecision(null);
                  }
                }, 1000);
                return;
              }
            } else {
              // Clear push info anyway when there is no any info from requesting ([result.last_push] will be null) PO info.
              clearNotificationInfo();
            }

            // Send broadcast anyway when we still have some promoOverlayInfo used for showing PO.
            sendShowPOBroadcast();
            return;
          }
          // On a false result, error code 3 forwards any email, title and message in a
          // session-expired event. Every false result then logs server_return_false.
          int errorCode = result.optInt("error");
          if (errorCode == 3) {
            Bundle data = new Bundle();
            if (!result.isNull("email")) {
              data.putString("email", result.optString("email"));
            }
            if (!result.isNull("title")) {
              data.putString("title", result.optString("title"));
            }
            if (!result.isNull("message")) {
              data.putString("message", result.optString("message"));
            }
            LocalEventManager.INSTANCE.sendEvent("action.session.key.expired", data);
          }
          PromoOverlayLoggingInfo.getInstance().logFailedReason(requestCount, "server_return_false");
        } catch (Exception e) {
          LoggerUtil.logException("exception", e);
        }
        return;
      }
    } catch (Exception e) {
      try {
        PromoOverlayLoggingInfo.getInstance().logFailedReason(requestCount, "unknown_error_3");
      } catch (Exception e1) {
        LoggerUtil.logException(e1);
      }
      return;
    }
    // Reached only when result is null; the failure reason records whether the device had a
    // connection.
    try {
      if (!NetworkUtil.isNetworkAvailable(PurpleRainApp.getLastInstance())) {
        PromoOverlayLoggingInfo.getInstance().logFailedReason(requestCount, "no_connection_2");
      } else {
        PromoOverlayLoggingInfo.getInstance().logFailedReason(requestCount, "unknown_error_2");
      }
    } catch (Exception e1) {
      // If logging the reason throws, the same check is retried with the _1 labels, then the
      // exception is logged, and as a last resort unknown_error_3 is tried.
      try {
        if (!NetworkUtil.isNetworkAvailable(PurpleRainApp.getLastInstance())) {
          PromoOverlayLoggingInfo.getInstance().logFailedReason(requestCount, "no_connection_1");
        } else {
          PromoOverlayLoggingInfo.getInstance().logFailedReason(requestCount, "unknown_error_1");
        }
      } catch (Exception e2) {
        try {
          LoggerUtil.logException(e2);
        } catch (Exception e3) {
          try {
            PromoOverlayLoggingInfo.getInstance().logFailedReason(requestCount, "unknown_error_3");
          } catch (Exception e4) {
            LoggerUtil.logException(e4);
          }
        }
      }
    }
  }

  /**
   * Estimates the popup time on the server clock by adding the server-minus-local offset saved
   * with the last request. For example, server 1,000, local 990 and popup 1,500 give 1,510.
   * Without both request stamps it returns the local popup seconds, and without a popup -1.
   */
  public static long getServerTimestamp() {
    long serverTimestamp = PersistData.instance().prefs.getLong(-1, "request_time_stamp");
    long localTimeStamp = PersistData.instance().prefs.getLong(-1, "request_time_stamp_local");
    long popupTimestamp = PromoOverlayController.getPopupTimestamp();
    if(serverTimestamp > 0 && localTimeStamp > 0 && popupTimestamp > 0){
      long serverTimestampFromPopup = serverTimestamp - localTimeStamp + popupTimestamp;
      return serverTimestampFromPopup;
    } else if(popupTimestamp > 0){
      return popupTimestamp;
    }
    return -1;
  }

  /**
   * Stores ab_test first because isAbTestVariantB reads the stored copy; variant B then queues its
   * three mcpo_2001 images for download and caching.
   */
  public static void processAbTests(JSONObject result) {
    try {
      JSONObject abTestJSON = result.optJSONObject("ab_test");
      if (abTestJSON == null) {
        Log.i("MCPO", "ab_test is null");
        return;
      }
      Log.i("MCPO", "ab_test = " + abTestJSON);
      String abTest = abTestJSON.toString();
      PersistData.instance().putString("ab_test", abTest);
      if (isAbTestVariantB()) {
        JSONObject mcpo = abTestJSON.optJSONObject("mcpo_2001");
        if (mcpo != null) {
          String homePic = mcpo.optString("home_pic");
          String snipePic = mcpo.optString("snipe_pic");
          String snipePicToday = mcpo.optString("snipe_pic_today");
          MDResourceHelper.DownloadAndCacheImageTask.addDownLoadCacheTask(homePic, 1);
          MDResourceHelper.DownloadAndCacheImageTask.addDownLoadCacheTask(snipePic, 1);
          MDResourceHelper.DownloadAndCacheImageTask.addDownLoadCacheTask(snipePicToday, 1);
        }
      }
      // Each object-valued test becomes the user property ABTest.<key>, or ABTest.<key>_<version>
      // when a version is present. For example, key x with version 2 and result B sets ABTest.x_2
      // to B. Non-object entries are skipped.
      Iterator<String> keys = abTestJSON.keys();
      while (keys.hasNext()) {
        String key = keys.next();
        JSONObject ab_test_item = abTestJSON.optJSONObject(key);
        if (ab_test_item != null) {
          String valueKey = ab_test_item.optString("ab_result");
          String versionKey = ab_test_item.optString("version");
          if (!versionKey.isEmpty()) {
            key = key + "_" + versionKey;
          }
          AmplitudeEventHelper.setUserProperty("ABTest." + key, valueKey);
        }
      }

    } catch (Exception e) {
      LoggerUtil.logException("exception", e);
    }
  }

  /**
   * True only for variant B users who are eligible, are first-launch or new customers, have no
   * overlay up, and saw the popup at most two calendar days ago. With no popup, getDaysSincePopup
   * returns 3, so this is false.
   */
  public boolean shouldShowOnLaunch() {
    return isAbTestVariantB()
        && isEligibleForOverlay()
        && (isFirstLaunch() || isNewCustomer())
        && !overlayShowing
        && getDaysSincePopup() <= 2;
  }

  /**
   * False while an unexpired deep-link overlay is active. When no deep-link or notification promo
   * blocks, or the promo came from to_deeplink, the result follows isAlternateEligible and both
   * applied flags; otherwise false. Sweepstakes is not considered here.
   */
  public boolean isEligibleForOverlay () {
    if (DeepLinkController.sharedController().shouldShowOverlay()
      && DeepLinkController.sharedController().hasActiveOverlay()
      && !DeepLinkController.isOverlayExpired()) {
      return false;
    }

    if (!(DeepLinkController.sharedController().hasActivePromo()
        || NotificationPromoManager.sharedController().shouldShowPromo())
        || DeepLinkController.sharedController().hasToDeepLinkPromo()) {
      return isAlternateEligible()
        && !hasAppliedPromoOverlay()
        && !hasAppliedOnCurrentLaunch;
    }

    return false;
  }

  /**
   * Counts calendar days between the popup and now, in the default time zone, by truncating both
   * times to midnight; for example, a popup late yesterday and now early today give 1.
   */
  public static long getDaysSincePopup() {
    // getPopupTimestamp is in seconds, so sub-second precision is lost; -1 becomes -1000 and takes
    // the no-popup branch.
    long popupTimestamp = PromoOverlayController.getPopupTimestamp() * 1000;
    if (popupTimestamp > 0) {
      long diff = 0;

      Calendar startCal = Calendar.getInstance();
      startCal.setTime(new Date(popupTimestamp));
      startCal.set(Calendar.HOUR_OF_DAY, startCal.getMinimum(Calendar.HOUR_OF_DAY));
      startCal.set(Calendar.MINUTE, startCal.getMinimum(Calendar.MINUTE));
      startCal.set(Calendar.SECOND, startCal.getMinimum(Calendar.SECOND));
      startCal.set(Calendar.MILLISECOND, startCal.getMinimum(Calendar.MILLISECOND));

      Calendar endCal = Calendar.getInstance();
      endCal.setTime(new Date());
      // Set dates to midnight (00:00:00) before calculating difference
      endCal.set(Calendar.HOUR_OF_DAY, startCal.getMinimum(Calendar.HOUR_OF_DAY));
      endCal.set(Calendar.MINUTE, startCal.getMinimum(Calendar.MINUTE));
      endCal.set(Calendar.SECOND, startCal.getMinimum(Calendar.SECOND));
      endCal.set(Calendar.MILLISECOND, startCal.getMinimum(Calendar.MILLISECOND));
      diff = endCal.getTime().getTime() - startCal.getTime().getTime();

      return diff / (24 * 60 * 60 * 1000); // convert milliseconds to days
    } else {
      // 3 exceeds the two-day limit in shouldShowOnLaunch.
      return 3;
    }
  }

  /**
   * Completes the launch Promo Overlay decision by posting an event for the ongoing StartActivity.
   */
  public void completeLaunchDecision(Activity activity) {
    // Any other activity is ignored, and the event is published at most once; setValue needs the
    // main thread.
    if (activity instanceof StartActivity) {
      if (!launchDecisionCompleted) {
        launchDecisionCompleted = true;
        Log.i("PromoOverlayController", "launch promo overlay decision completed: showPromoOverlayDialog");
        LaunchPromoOverlayDecisionCompletedEvent event = new LaunchPromoOverlayDecisionCompletedEvent(activity);
        launchDecisionEvent.setValue(event);
      }
    }
  }

  /**
   * Whether the launch promo overlay is shown on the home as its upsell (the PO today/tomorrow
   * home that HomeEventManager.getMcType picks on the same test).
   */
  public boolean hasHomeUpsellOverlay() {
    // Gives the same answer as shouldShowOnLaunch.
    return shouldShowOnLaunch();
  }

  /**
   * True only when the deep link asks to control the overlay and either an active unexpired
   * overlay exists, or a deep-link or notification promo not from to_deeplink is active;
   * sweepstakes is excluded in both cases. Unlike decideOverlay, it ignores whether the overlay
   * URL was already launched.
   */
  public boolean isFirstPoBlock() {
    if (DeepLinkController.sharedController().shouldShowOverlay()) {
      Log.i("MCPoBlock", "isFirstPoBlock shouldOverride true");
      boolean hasOverlayUrlFromDeeplink = DeepLinkController.sharedController().hasActiveOverlay();
      Log.i("MCPoBlock", "isFirstPoBlock hasOverlayUrlFromDeeplink: " + hasOverlayUrlFromDeeplink);
      if (hasOverlayUrlFromDeeplink && !DeepLinkController.isOverlayExpired() && !isSweepstakes()) {
        Log.i("MCPoBlock", "isFirstPoBlock shouldOverride Deeplink return true");
        return true;
      }
      if((DeepLinkController.sharedController().hasActivePromo()
          || NotificationPromoManager.sharedController().shouldShowPromo())
          && !DeepLinkController.sharedController().hasToDeepLinkPromo() && !isSweepstakes()){
        Log.i("MCPoBlock", "isFirstPoBlock shouldOverride PromoCode return true");
        return true;
      }
    }

    return false;
  }

  /**
   * These string getters return null when promoInfo is null or the key is absent.
   */
  public String getPromoUrl() {
    return promoInfo != null ? promoInfo.optString("url", null) : null;
  }

  public String getPromoCode() {
    return promoInfo != null ? promoInfo.optString("promo", null) : null;
  }

  /**
   * Only a value that optInt reads as 1 counts as true, here and in isFirstLaunch.
   */
  public boolean isNewCustomer() {
    return promoInfo != null ? promoInfo.optInt("new_customer", 0) == 1 : false;
  }

  public boolean isFirstLaunch() {
    return promoInfo != null ? promoInfo.optInt("first_launch", 0) == 1 : false;
  }

  public String getDescription() {
    return promoInfo != null ? promoInfo.optString("po_desc", null) : null;
  }

  /**
   * 0 when absent; a zero window makes isAlternateEligible fall back to isActiveForDisplay.
   */
  public double getValidWindowHours() {
    return promoInfo != null ? promoInfo.optDouble("valid_window", 0) : 0;
  }

  /**
   * Precedence makes the last clause not-first-launch and not-new-customer. Eligibility is
   * therefore force_show, an empty or null last order, or a returning customer, and in every case
   * the promo must be within its date range with no extension.
   */
  public boolean isActiveForDisplay() {
    return ((promoInfo != null ? JSONUtil.optBoolean(promoInfo, "force_show", false) : false) || Account.getLastOrderNo() == null || Account.getLastOrderNo().isEmpty()
        || !isFirstLaunch() && !isNewCustomer())
        && isWithinDateRange(0);
  }

  /**
   * Counts only for a promo still eligible for the standard overlay; po_type 1001 maps to
   * SWEEPSTAKES, and anything else, including a missing value, to UNDEFINED.
   */
  public boolean isSweepstakes() {
    return (isActiveForDisplay() && !hasShownPromoOverlay() && !hasAppliedPromoOverlay() && !hasAppliedOnCurrentLaunch) ?
        ((promoInfo != null ? promoInfo.optInt("po_type", -1) : -1) == 1001 ? TYPE.SWEEPSTAKES : TYPE.UNDEFINED) == TYPE.SWEEPSTAKES :
        false;
  }

  /**
   * Uses the same customer clause as isActiveForDisplay. With a non-zero window, the end date is
   * extended by that many hours, a popup time must exist, and at most the window may have passed
   * since the popup; for example, with a 24-hour window a popup 10 hours ago qualifies and one 30
   * hours ago does not.
   */
  public boolean isAlternateEligible() {
    return ((promoInfo != null ? JSONUtil.optBoolean(promoInfo, "force_show", false) : false) || Account.getLastOrderNo() == null || Account.getLastOrderNo().isEmpty()
        || !isFirstLaunch() && !isNewCustomer())
        && (Double.compare(getValidWindowHours(), 0) == 0 ? isActiveForDisplay() :
        isWithinDateRange(getValidWindowHours())
            && getPopupTimestamp() != -1
            && !((float) ((System.currentTimeMillis() / 1000 - getPopupTimestamp()) / 3600.0f) > getValidWindowHours()));
  }

  /**
   * Requires a non-empty promo code and start and end strings that parse as yyyy-MM-dd HH:mm:ss in
   * the device's time zone; otherwise false. Both bounds are exclusive, and the end is pushed out
   * by overTime hours; for example, 2 adds 7,200,000 ms.
   */
  public boolean isWithinDateRange(double overTime /*in hour*/) {
    if (getPromoCode() != null && !getPromoCode().isEmpty()) {
      Date now = new Date();
      String startDate = promoInfo != null ? promoInfo.optString("start", null) : null;
      Date startDateObj = null;
      if (startDate != null) {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        try {
          startDateObj = dateFormat.parse(startDate);
        } catch (ParseException e) {
          LoggerUtil.logException("exception", e);
        }
      }
      String endDate = promoInfo != null ? promoInfo.optString("end", null) : null;
      Date endDateObj = null;
      if (endDate != null) {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        try {
          endDateObj = dateFormat.parse(endDate);
        } catch (ParseException e) {
          LoggerUtil.logException("exception", e);
        }
      }

      if ((startDateObj != null && endDateObj != null) && (now.after(startDateObj) && now.before(new Date(endDateObj.getTime() + ((long) (overTime * 3600 * 1000)))))) {
        return true;
      } else {
        return false;
      }
    } else {
      return false;
    }
  }

  public String getDrawerText() {
    return promoInfo != null ? promoInfo.optString("show_in_drawer", null) : null;
  }

  /**
   * Replaces promoInfo from the reply's promo_overlay_info. A missing object makes getJSONObject
   * throw, which is logged and leaves everything unchanged.
   */
  public void applyPromoInfo(JSONObject result) {
    try {
      JSONObject promoOverlayInfo = result.getJSONObject("promo_overlay_info");
      String promoCode = promoOverlayInfo != null ? promoOverlayInfo.optString("promo") : null;
      // These checks still read the old promoInfo: while a first-launch, alternate-eligible promo
      // is unapplied, an incoming new-customer promo is ignored.
      if (promoOverlayInfo != null &&
          isFirstLaunch() && isAlternateEligible() && !hasAppliedPromoOverlay() && promoOverlayInfo.optInt("new_customer", 0) == 1) {
        return;
      }
      // An empty promo code clears both the stored and in-memory info, so every getter falls back
      // to its default.
      if (TextUtils.isEmpty(promoCode)) {
        PersistData.instance().remove("promo_overlay_info");
        this.promoInfo = null;
        return;
      }
      String currPromoCode = getPromoCode();
      // The old code and reset code are captured before promoInfo is replaced below, since
      // afterwards the getters read the new info.
      String currResetCode = promoInfo == null || promoInfo.isNull("reset_code") ? null : promoInfo.optString("reset_code", null);
      String resetCode = promoOverlayInfo == null || promoOverlayInfo.isNull("reset_code") ? null : promoOverlayInfo.optString("reset_code", null);
      // The new info is stored on every call, but the resets below run only for a new code or a
      // new non-empty reset_code; the same code with the same reset_code skips them.
      promoInfo = promoOverlayInfo;
      PersistData.instance().putString("promo_overlay_info", promoOverlayInfo.toString());

      // Condition to apply new code and reset other variables related to promo
      if (!(currPromoCode != null && currPromoCode.equals(promoCode))
          || (!TextUtils.isEmpty(resetCode) && !resetCode.equals(currResetCode))) {

        // Deep link from promo overlay jsonObject
        if (!TextUtils.isEmpty(promoInfo != null ? promoInfo.optString("to_deeplink", null) : null)) {
          // The to_deeplink value is passed to DeepLinkController with a to_deeplink_ prefix.
          DeepLinkController.sharedController().applyPromoCode("to_deeplink_" + promoInfo.optString("to_deeplink", null));
        }

        // Saves the server ts (or -1) alongside local seconds and an interval value;
        // getServerTimestamp uses the first two to translate the popup time.
        long requestTime = result.optLong("ts", -1);
        PersistData.instance().putLong(requestTime, "request_time_stamp");
        PersistData.instance().putLong(System.currentTimeMillis() / 1000, "request_time_stamp_local");
        PersistData.instance().putLong(PurpleRainApp.getLastInstance().getTimeIntervalSinceTime(System.currentTimeMillis()), "request_time_stamp_local_ms");
        // A new promo starts unshown and unapplied, which also drops the popup timestamp.
        PromoOverlayController.setHasShownPromoOverlay(false);
        PromoOverlayController.setHasAppliedPromoOverlay(false);

        // force_show lifts the in-memory block for this launch.
        if (promoInfo != null ? JSONUtil.optBoolean(promoInfo, "force_show", false) : false) {
          hasAppliedOnCurrentLaunch = false;
        }
        if (!promoInfo.isNull("firstexp2_ab_result")) {
          AmplitudeEventHelper.setUserProperty("ABTest." + "first_po_exp2_2022", promoInfo.optString("firstexp2_ab_result"));
        }
        if (!TextUtils.isEmpty(getDrawerText())) {
          try {
            String decodedURL = getDrawerText();
            try {
                // If decoding fails, the raw text is matched instead; the saved upsell data is
                // always the undecoded text.
                decodedURL = URLDecoder.decode(decodedURL, "UTF-8");
            } catch (Exception e) {
              LoggerUtil.logException(e);
            }

            // The checks run in this order and the first match wins, so text containing both
            // pcu=magnet and mydeals counts as magnet; anything unmatched is saved as DYNAMIC.
            if (decodedURL.contains("pcu=magnet")) {
                PersistData.instance().putBoolean("magnet_notice", true);
                UpsellManager.getInstance().saveUpsellData(MD_UPSELL_TYPE.MAGNET, getDrawerText());
            } else if (decodedURL.contains("pcu=canvas")) {
                PersistData.instance().putBoolean("canvas_notice", true);
                UpsellManager.getInstance().saveUpsellData(MD_UPSELL_TYPE.CANVAS_SHIP, getDrawerText());
            } else if (decodedURL.contains("pcu=mask")) {
                PersistData.instance().putBoolean("mask_notice", true);
                UpsellManager.getInstance().saveUpsellData(MD_UPSELL_TYPE.MASK, getDrawerText());
            } else if (decodedURL.contains("pcu=popsocket")) {
                PersistData.instance().putBoolean("popsocket_notice", true);
                UpsellManager.getInstance().saveUpsellData(MD_UPSELL_TYPE.POPSOCKET, getDrawerText());
            } else if (decodedURL.contains("mydeals")) {
                PersistData.instance().putBoolean("show_my_deals_from_deeplink", true);
            } else {
                UpsellManager.getInstance().saveUpsellData(MD_UPSELL_TYPE.DYNAMIC, getDrawerText());
            }
          } catch (RuntimeException e) {
            LoggerUtil.logException("exception", e);
            // A runtime failure here ends the method before the record is logged.
            return;
          }
        }

        PromoOverlayLoggingInfo.PROMO_OVERLAY_TYPE overlayType =
            isFirstLaunch() ?
                PromoOverlayLoggingInfo.PROMO_OVERLAY_TYPE.FIRST_LAUNCH :
                isNewCustomer() ?
                    PromoOverlayLoggingInfo.PROMO_OVERLAY_TYPE.NEW_CUSTOMER :
                    PromoOverlayLoggingInfo.PROMO_OVERLAY_TYPE.RETURN_CUSTOMER;
        // The false first argument marks this as an applied record, with the eligibility flags
        // computed after the resets above.
        PromoOverlayLoggingInfo.getInstance().logPromoShown(false, PersistData.instance().prefs.getLong(-1, "request_time_stamp"),
            getServerTimestamp(),
            getValidWindowHours(),
            getPromoCode(),
            overlayType,
            null,
            promoInfo,
            isActiveForDisplay(),
            isAlternateEligible(),
            hasShownPromoOverlay(),
            hasAppliedPromoOverlay(),
            hasAppliedOnCurrentLaunch
        );
      }
    } catch (JSONException e) {
      LoggerUtil.logException("exception", e);
    }
  }
}
