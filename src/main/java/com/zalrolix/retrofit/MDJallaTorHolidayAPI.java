/*
 * Provides static helpers that send holiday-card and design-preview requests through Retrofit,
 * plus an abstract callback that sorts every reply into onSuccess or onError. Callers build query
 * and form maps, optionally add the session key, and enqueue a call with an MDAPICallBack. When no
 * usable server JSON exists, handleJsonException makes a synthetic error object, flagged as a
 * network or server error. A server reply with error code 3 also broadcasts a session-expired
 * event before the callback's onError runs.
 */
package com.zalrolix.retrofit;

import android.os.Bundle;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;
import com.alnoro.wrenda.commonlibrary.retrofit.FPApiStores;
import com.alnoro.wrenda.commonlibrary.tools.LocalEventManager;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.network.NetworkUtil;
import com.zalrolix.fpie.R;
import com.zalrolix.fplib.FPLocalize;
import com.zalrolix.repository.AccountRepository;

import java.util.HashMap;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MDJallaTorHolidayAPI {

    /**
     * Subclasses implement only onSuccess and onError. Transport failures, non-2xx statuses, a
     * null body, a false or missing result flag and parsing exceptions all reach onError. Only a
     * body whose result is true reaches onSuccess.
     */
    public static abstract class MDAPICallBack implements Callback<JSONObject> {
        @Override
        final public void onFailure(Call<JSONObject> call, Throwable t) {
            onError(MDJallaTorHolidayAPI.handleJsonException());
        }

        @Override
        final public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
            // On a non-2xx status such as 404 or 500, any server body is ignored and the synthetic
            // error object is passed on instead.
            if (!response.isSuccessful()) {
                // Process api error: 500, 404
                onError(MDJallaTorHolidayAPI.handleJsonException());
                return;
            }

            try {
                JSONObject json = response.body();
                if (json == null) {
                    onError(MDJallaTorHolidayAPI.handleJsonException());
                } else {
                    if (json.optBoolean("result")) {
                        // Exceptions thrown by onSuccess are logged here, so the outer catch does
                        // not also call onError for a response that already succeeded.
                        try {
                            onSuccess(json);
                        } catch (Exception e) {
                            LoggerUtil.logException("exception:", e);
                        }
                    } else {
                        // The expiry event is sent before onError, so listeners see it even if the
                        // subclass's error handling throws. The Bundle carries an email only when
                        // the key is present and not JSON null.
                        if (json.optInt("error") == 3) {//if session key expired
                            // broadcast expired message.
                            Bundle data = new Bundle();
                            if (!json.isNull("email")) {
                                data.putString("email", json.optString("email"));
                            }
                            LocalEventManager.INSTANCE.sendEvent("action.session.key.expired", data);
                        }
                        onError(json);
                    }
                }
            } catch (Exception e) {
                // exception handler.
                onError(MDJallaTorHolidayAPI.handleJsonException());
            }
        }

        abstract public void onSuccess(JSONObject response);
        abstract public void onError(JSONObject response);

    }

    /**
     * Returns the eagerly created shared instance. Every helper in this class is static.
     */
    public static MDJallaTorHolidayAPI getInstance() {
        return INSTANCE;
    }

    public static final MDJallaTorHolidayAPI INSTANCE = new MDJallaTorHolidayAPI();

    /**
     * A null or empty method name gives null instead of a query map, so callers must check the
     * result.
     */
    public static HashMap<String, String> getMethodNameQueryMap(String methodName) {
        if (TextUtils.isEmpty(methodName)) {
            return null;
        }
        return ApiClient.getQueryMap(methodName);
    }

    /**
     * Stores the repository's session key under _sessionKey only when that key is non-empty,
     * replacing any existing entry of that name.
     */
    public static void addSessionKeyIfHave(HashMap<String, String> form) {
        if (!TextUtils.isEmpty(AccountRepository.getInstance().getSessionKey())) {
            if (form == null)
                form = new HashMap<>();
            form.put("_sessionKey", AccountRepository.getInstance().getSessionKey());
        }
    }

    /**
     * The call is enqueued only when the service returns one. If it returns null, or if building
     * the call throws, cb is never invoked.
     */
    public static void postRequest3(HashMap queryMap, HashMap fields, MDAPICallBack cb) {
        try {

            Call<JSONObject> call = ApiClient.getService(ApiClient.SourceType.OldAPI_HolidayCard, IMDJallaTorService.class).postRequest(queryMap, fields);
            if (call != null) {
                call.enqueue(cb);
            }
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        }
    }

    /**
     * Picks the flag by network state. Offline gives {result:false, network_error:true}, and
     * otherwise frserver_error is true. Message and reason both carry the same localized text. If
     * any put fails, an empty JSONObject is returned.
     */
    public static JSONObject handleJsonException() {
        JSONObject result = new JSONObject();
        try {
            JSONObject error;
            if (!NetworkUtil.isNetworkAvailable(AppInfo.getApplication())) {
                error = new JSONObject();
                error.put("result", false);
                error.put("network_error", true);
                String frnetInteruptionTip = FPLocalize.getString(R.string.DLG_TEXT_PAYPAL_NETWORK_ERROR);
                error.put("message", frnetInteruptionTip);
                error.put("reason", frnetInteruptionTip);
            }
            else {
                error = new JSONObject();
                error.put("result", false);
                error.put("frserver_error", true);
                String serverErrorStr = FPLocalize.getString(R.string.DLG_TEXT_JALLATOR_SERVER_ERROR);
                error.put("message", serverErrorStr);
                error.put("reason", serverErrorStr);
            }
            result = error;
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        }
        return result;
    }

    /**
     * Uses the default FPApiStores service rather than the holiday-card source. If getting or
     * enqueuing the call throws, the error is logged and cb receives nothing.
     */
    public static void requestDesignPreview(HashMap form, MDAPICallBack cb) {
        addSessionKeyIfHave(form);
        try {
            Call<JSONObject> call = ApiClient.getService(FPApiStores.class).getDesignPreview(form);
            call.enqueue(cb);
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        }
    }
}
