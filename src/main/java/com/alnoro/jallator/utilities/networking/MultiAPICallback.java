/*
 * Consumes the JSON response of the merged multi data request and hands each requested part to the
 * class that owns it. The shared AtomicBoolean selects the success or failure path, and the
 * AtomicInteger attempt count decides whether monitoring is logged (first attempt only) and
 * whether a failure is reported now or held back for another register attempt. On success every
 * part is dispatched, the caller's handleSuccess runs and the subscriptions are disposed. On both
 * paths, a list that contains "register" together with other types is trimmed in place to
 * "register" alone, so later attempts that use this list carry only the register request.
 */
package com.alnoro.jallator.utilities.networking;

import android.text.TextUtils;

import com.alnoro.jallator.info.Account;
import com.alnoro.jallator.info.FPABTest;
import com.alnoro.jallator.info.Preference;
import com.alnoro.jallator.info.Price;
import com.alnoro.wrenda.commonlibrary.data.BaseApplication;
import com.alnoro.wrenda.commonlibrary.data.PersistData;
import com.alnoro.wrenda.commonlibrary.repository.TogglesRepository;
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper;
import com.alnoro.wrenda.commonlibrary.tools.LocalEventManager;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.network.HttpHelper;
import com.zalrolix.calendar.info.CALDeveloperPreferences;
import com.zalrolix.fplib.tools.FPDebug;
import com.zalrolix.repository.FPABTestRepository;
import com.zalrolix.screens.mydeals.upsell.mc.McActivityModel;
import com.zalrolix.screens.mydeals.upsell.mc.McTrackingUtils;
import com.zalrolix.screens.mydeals.upsell.mc.McUtils;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.functions.Consumer;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Lazy;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the response of the merged multi data request and dispatches each part to its owner.
 */
public final class MultiAPICallback implements Consumer {
  public final AtomicBoolean succeeded;
  public final AtomicInteger requestCount;
  public final String monitorKey;
  public final long startTime;
  public final ArrayList requestedTypes;
  public final JallaTorAPI.APICallBack callback;
  public final CompositeDisposable disposables;
  public final boolean isFinalAttempt;

  public MultiAPICallback(AtomicBoolean succeeded, AtomicInteger requestCount, String monitorKey, long startTime, ArrayList requestedTypes, JallaTorAPI.APICallBack callback, CompositeDisposable disposables, boolean isFinalAttempt) {
    this.succeeded = succeeded;
    this.requestCount = requestCount;
    this.monitorKey = monitorKey;
    this.startTime = startTime;
    this.requestedTypes = requestedTypes;
    this.callback = callback;
    this.disposables = disposables;
    this.isFinalAttempt = isFinalAttempt;
  }

  @Override
  public final void accept(Object responseArg) throws JSONException {
    AtomicBoolean success = this.succeeded;
    AtomicInteger count = this.requestCount;
    String key = this.monitorKey;
    long start = this.startTime;
    ArrayList types = this.requestedTypes;
    JallaTorAPI.APICallBack apiCallBack = this.callback;
    CompositeDisposable disposable = this.disposables;
    boolean finalAttempt = this.isFinalAttempt;
    JSONObject response = (JSONObject) responseArg;
    JSONArray activityArray;

    if (success.get()) {
      // Monitoring is logged only for the first attempt and only when a monitor key was given, so
      // retries do not add more start/end records for the same request.
      if (count.get() == 1 && !android.text.TextUtils.isEmpty(key)) {
        long fetchEndTime = System.currentTimeMillis();
        NetworkAPIMoniter.getInstance().logEnd(fetchEndTime, Preference.urlGetMultiData(), "success", key);
        NetworkAPIMoniter.getInstance().logComplete(start, Preference.urlGetMultiData(), "success", fetchEndTime, key);
      }

      // The model map and drawer name list are emptied first, so entries from an earlier response
      // do not survive when the new array is empty or missing.
      if (types.contains("activity")) {
        McUtils.getInstance().activityModels.clear();
        McUtils.getInstance().drawerActivityNames.clear();
        activityArray = response.optJSONArray("activity");
        if (activityArray != null && activityArray.length() > 0) {
          boolean haveDrawerModel = false;
          boolean haveMenuModel = false;
          for (int index = 0; index < activityArray.length(); index++) {
            final JSONObject item = activityArray.optJSONObject(index);
            // The first item flagged is_drawer_deals is stored as the deals menu model before its
            // defaults are filled in, so the stored copy holds the fields exactly as the server
            // sent them. Later drawer items are not stored but still get the defaults
            // "feature_deals" and "earn_bonus_prints".
            if (item.has("is_drawer_deals")) {
              if (!haveDrawerModel) {
                PersistData.instance().putString("key_deals_menu_model", item.toString());
                haveDrawerModel = true;
              }
              if (!item.has("activity_type") || TextUtils.isEmpty(item.optString("activity_type"))) {
                item.put("activity_type", "feature_deals");
              }
              if (!item.has("position") || TextUtils.isEmpty(item.optString("position"))) {
                item.put("position", "earn_bonus_prints");
              }
            } else if (!haveMenuModel && !item.has("activity_type")) {
              McUtils.getInstance().saveMenuJson(item);
              haveMenuModel = true;
            } else {
              if (!item.has("position") || TextUtils.isEmpty(item.optString("position"))) {
                item.put("position", "mcmenu");
              }
            }
            // Every item, the menu model included, is parsed and keyed by its activity name, so
            // two items with the same name leave only the later one in the map.
            final McActivityModel model = McUtils.getInstance().parseModel(item);
            McUtils.getInstance().activityModels.put(model.getActivityName(), model);
            if (TextUtils.equals(model.getWorkflow(), "mc")) {
              McUtils.getInstance().drawerActivityNames.add(model.getActivityName());
            }
          }
          // If no item was a drawer or menu model, the stored state for it is cleared. This keeps
          // a model from an earlier response from being used again.
          if (!haveDrawerModel) {
            com.alnoro.jallator.tools.PersistData.instance().remove("key_deals_menu_model");
          }
          if (!haveMenuModel) {
            McUtils.getInstance().saveMenuJson(null);
          }
        } else {
          com.alnoro.jallator.tools.PersistData.instance().remove("key_deals_menu_model");
          McUtils.getInstance().saveMenuJson(null);
        }
        // The event is sent after the models are rebuilt, whether or not the array had items; the
        // failure path sends the same event.
        LocalEventManager.INSTANCE.sendEventWithoutExtras("action_show_mcrib");
      }

      if (types.contains("ab")) {
        // A missing "ab" object still counts as an update success, but the repository is marked
        // ready only when the object is present.
        if (response.optJSONObject("ab") != null) {
          FPABTest.onUpdateSuccess(response.optJSONObject("ab"));
          FPABTestRepository.setIsReady(true);
        } else {
          FPABTest.onUpdateSuccess(null);
        }
      }

      // Register and preferences are handled whenever the response holds them, without checking
      // the requested types. The register object gets result=true before it is passed on, and
      // relaunchFlag is cleared.
      if (response.optJSONObject("register") != null) {
        JSONObject registerResponse = response.optJSONObject("register");
        try {
          registerResponse.put("result", true);
        } catch (Exception ex) {
          LoggerUtil.logException("exception", ex);
        }
        PromoOverlayController.getInstance().handlePromoResponse(registerResponse);
        MultiAPIRepository.relaunchFlag = false;
      }

      if (response.optJSONObject("preferences") != null) {
        JSONObject preferences = response.optJSONObject("preferences");
        Price.onUpdateSuccess(preferences, true);
      }

      if (types.contains("customer")) {
        JSONObject customerResponse = response.optJSONObject("customer");
        // The customer update counts as a success only if the object is non-empty and a session
        // key exists. Otherwise onUpdateFailed gets the object, or the result of
        // HttpHelper.handleJsonException() when the object is missing.
        if (customerResponse != null && customerResponse.length() > 0 && !TextUtils.isEmpty(Account.getSessionKey())) {
          try {
            customerResponse.put("result", true);
          } catch (Exception ex) {
            LoggerUtil.logException("exception", ex);
          }
          Account.onUpdateSuccess(customerResponse);
        } else {
          Account.onUpdateFailed(customerResponse != null ? customerResponse : HttpHelper.handleJsonException());
        }
      }

      if (types.contains("toggles")) {
        TogglesRepository.onDataUpdate(response.optJSONArray("toggles"));
        // The calendar PDP flag is read only after the toggles from this response have been handed
        // to the repository.
        CALDeveloperPreferences.setIsHidePDP(FPABTestRepository.hideCalendarPDP());
      }

      Log.d("merge api", "Async request Success");
      if (apiCallBack != null) {
        apiCallBack.handleSuccess(response);
      }
      // Dispose runs after handleSuccess, so the callback sees the response before the
      // subscriptions end.
      disposable.dispose();
    } else {
      if (count.get() == 1 && !android.text.TextUtils.isEmpty(key)) {
        long fetchEndTime = System.currentTimeMillis();
        NetworkAPIMoniter.getInstance().logEnd(fetchEndTime, Preference.urlGetMultiData(), "fail", key);
        NetworkAPIMoniter.getInstance().logComplete(start, Preference.urlGetMultiData(), "fail", fetchEndTime, key);
      }

      // On failure each requested owner gets the whole response object instead of its own part.
      if (types.contains("register")) {
        PromoOverlayController.getInstance().handlePromoResponse(response);
      }
      if (types.contains("preferences")) {
        Price.onUpdateFailed(response);
      }
      if (types.contains("customer")) {
        Account.onUpdateFailed(response);
      }
      if (types.contains("ab")) {
        FPABTest.onUpdateFailed();
      }
      // A failed activity update clears the JSON and both stored menu models, then marks the
      // utility ready. Screens waiting on the event therefore go on without models.
      if (types.contains("activity")) {
        McUtils mUtils = McUtils.getInstance();
        mUtils.setJson(null);
        PersistData.instance().remove("key_mc_menu_model");
        PersistData.instance().remove("key_deals_menu_model");
        AmplitudeEventHelper.homeScreenDisplayed(
            McTrackingUtils.getAmpMcMenuTrackingProperties());
        mUtils.setReady(true);
        Log.i("MC", "onUpdateFailed");
        LocalEventManager.INSTANCE.sendEventWithoutExtras("action_show_mcrib");
      }

      Log.e("merge api", "Async request Failed");
        // report the failure unless the register request will be repeated
        if(finalAttempt || !types.contains("register") ||
                count.get() > 2 || BaseApplication.wasInBackground) {
          // This is the negation of the continue check in MultiAPIRetryCondition, without its
          // received flag. For example, register is requested, the attempt is not final, the app
          // is in the foreground and the count is 2: the error is held back and the subscriptions
          // stay open. With a count of 3 the error is reported.
          disposable.dispose();
          if (apiCallBack != null) {
            apiCallBack.handleError(response);
          }
        }
    }

    // types and requestedTypes are the same list. ["activity","register","customer"] becomes
    // ["register"], while a list that is already ["register"] is left alone.
    if (types.contains("register")) {
      if (requestedTypes.size() > 1) {
        // keep only the register request for further attempts
        types.clear();
        types.add("register");
      }
    }
  }
}
