/*
 * Builds and sends the photo book requests. Each call turns a preference URL into a query map,
 * fills a parameter map, and posts through an ApiClient service, either by enqueuing a callback or
 * as an Rx Observable. The post paths first check Localize.getCountry(); when no country is set,
 * no request goes out. Callers receive responses through APICallBack, which maps the HTTP status
 * and the JSON "result" flag onto onSuccess or onError. When the session key has expired, it also
 * raises a local event.
 */
package com.zalrolix.calendar.utilities.networking;

import android.os.Bundle;
import android.text.TextUtils;

import com.nimbusds.jose.shaded.gson.internal.DispatchingCallback;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;
import com.alnoro.wrenda.commonlibrary.tools.LocalEventManager;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.network.HttpHelper;
import com.zalrolix.calendar.helper.StartOfWeekManager;
import com.zalrolix.calendar.info.CALDeveloperPreferences;
import com.zalrolix.calendar.info.CALPreference;
import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.calendar.mode.CalendarHolidayData;

import io.reactivex.rxjava3.core.Observable;

import java.util.HashMap;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CALPhotoBookAPI {
    /**
     * Set lazily by getsInstance. Every other member is static and does not use it.
     */
    public static CALPhotoBookAPI instance = null;

    public enum FROM_WHERE {
        SHOPPING_CART,
        CHECKOUT,
        UPSELL,
        OTHERS
    }

    /**
     * Synchronized on the class, so concurrent first calls through this method create only one
     * instance.
     */
    public static synchronized CALPhotoBookAPI getsInstance() {
        if (instance == null) {
            instance = new CALPhotoBookAPI();
        }
        return instance;
    }

    /**
     * Posts the date range to the custom-events endpoint over the new API. With no country set, no
     * request is made and the Observable built from DispatchingCallback is returned instead.
     */
    public static Observable getBookCustomEvents(String startDate, String endDate) {
        // The query map is null when the preference URL is empty. The date strings are sent
        // exactly as given.
        HashMap<String, String> queryMap = getMethodNameQueryMap(CALPreference.urlGetBookCustomEvents());
        HashMap<String, String> params = new HashMap();
        params.put("start_date", startDate);
        params.put("end_date", endDate);
        if (TextUtils.isEmpty(Localize.getCountry())) {
            return Observable.create(new DispatchingCallback(29));
        }
        return postRequestRx(ApiClient.SourceType.NewAPI, queryMap, params);
    }

    /**
     * A null callback is allowed, because postRequestWithCallback substitutes an empty one.
     */
    public static void getSpiInstruction(String templateId, String startYearAndMonth, int monthCount, CalendarHolidayData data, CALPhotoBook photoBook, APICallBack apiCallBack) {
        postRequestWithCallback(getMethodNameQueryMap(CALPreference.urlGetSpiInstruction()), buildSpiParams(templateId, startYearAndMonth, monthCount, data, photoBook), apiCallBack);
    }

    /**
     * Holiday rule, traced through the code: a book with both isOnlineHolidayChanged and
     * holidaysInitialized true uses the enabled_holidays saved in onLineCustomizeData and ignores
     * data. If that key is absent, it sends use_default_holiday 1. Without such a book,
     * use_default_holiday is 0 when data is given and 1 when it is null.
     */
    public static HashMap buildSpiParams(String templateId, String startYearAndMonth, int monthCount, CalendarHolidayData data, CALPhotoBook photoBook) {
        HashMap<String, String> params = new HashMap();
        addSessionKeyIfHave(params);
        if (!TextUtils.isEmpty(templateId)) {
            params.put("templateID", templateId);
        }
        params.put("product", CALDeveloperPreferences.getCalendarProductName());
        JSONObject custom = new JSONObject();
        try {
            custom.put("startMonth", startYearAndMonth);
            custom.put("months", monthCount);
            // The book's own week-start setting wins; the global setting applies only when there
            // is no book.
            custom.put("sundayStart", photoBook != null ? photoBook.sundayStart : StartOfWeekManager.isSundayStart());
            if (photoBook == null || !photoBook.isOnlineHolidayChanged || !photoBook.holidaysInitialized) {
                custom.put("use_default_holiday", data != null ? 0 : 1);
                if (data != null) {
                    custom.put("enabled_holidays", data.toSelectedJSON());
                }
            } else {
                // Holidays saved with the book take precedence over the defaults
                JSONObject enabled_holidays = null;
                if (photoBook.onLineCustomizeData != null) {
                    enabled_holidays = photoBook.onLineCustomizeData.optJSONObject("enabled_holidays");
                }
                if (enabled_holidays != null) {
                    custom.put("use_default_holiday", 0);
                    custom.put("enabled_holidays", enabled_holidays);
                } else {
                    custom.put("use_default_holiday", 1);
                }
            }
            custom.put("custom_events_key", "Custom Events");
        } catch (JSONException e) {
            LoggerUtil.logException("exception:", e);
        }
        // Sent as the object's JSON string, not as nested parameters.
        params.put("custom", "" + custom);
        return params;
    }

    public static void sendMarketCollect(String screenId, APICallBack apiCallBack) {
        HashMap<String, String> queryMap = getMethodNameQueryMap(CALPreference.urlMarketCollect());
        HashMap<String, String> params = new HashMap();
        addSessionKeyIfHave(params);
        params.put("event", "enter_screen");
        if (!TextUtils.isEmpty(screenId)) {
            params.put("screen_id", screenId);
        }
        postRequestWithCallback(queryMap, params, apiCallBack);
    }

    /**
     * Adds first_launch as "1" or "0" every time, but adds the session key only when it is
     * non-empty.
     */
    public static void addSessionKeyIfHave(HashMap<String, String> queryMap) {
        if (!TextUtils.isEmpty(AppInfo.getSessionKey())) {
            queryMap.put("_sessionKey", AppInfo.getSessionKey());
        }
        queryMap.put("first_launch", AppInfo.getApplication().isFirstLaunch ? "1" : "0");
    }

    /**
     * The null returned for an empty URL is passed on unchanged to postRequest by the callers in
     * this class.
     */
    public static HashMap<String, String> getMethodNameQueryMap(String urlStr) {
        if (TextUtils.isEmpty(urlStr)) {
            return null;
        }
        return ApiClient.getQueryMap(urlStr);
    }

    public static void postRequestWithCallback(HashMap<String, String> queryMap, HashMap<String, String> params, APICallBack apiCallBack) {
        // With no country, the callback gets the generic error from handleJsonException, and
        // nothing is sent.
        if (TextUtils.isEmpty(Localize.getCountry())) {
            if (apiCallBack != null) {
                apiCallBack.onError(HttpHelper.handleJsonException());
            }
            return;
        }
        try {
            ICALPhotoBookService iCalPhotoBookService = ApiClient.getService(ApiClient.SourceType.OldAPI_Normal, ICALPhotoBookService.class);
            APICallBack apiCallBack2 = apiCallBack;
            // The empty callback gives enqueue a receiver, so a caller can post without caring
            // about the result.
            if (apiCallBack2 == null) {
                apiCallBack2 = new APICallBack() {
                    @Override
                    public void onError(JSONObject error) {
                    }

                    @Override
                    public void onSuccess(JSONObject data) {
                    }
                };
            }
            Call<JSONObject> observable = iCalPhotoBookService.postRequest(queryMap, params);
            if (observable != null) {
                observable.enqueue(apiCallBack2);
            }
        } catch (Exception e) {
            // If getService or postRequest throws, the exception is only logged, and the callback
            // is never told.
            LoggerUtil.logException("exception:", e);
        }
    }

    public static Observable postRequestRx(ApiClient.SourceType sourceType, HashMap<String, String> queryMap, HashMap<String, String> params) {
        if (TextUtils.isEmpty(Localize.getCountry())) {
            // With no country, callers get the Observable built from DispatchingCallback(28)
            // rather than a request. When getService throws, the method returns null instead, so
            // callers must handle a null return.
            return Observable.create(new DispatchingCallback(28));
        }
        try {
            return ApiClient.getService(sourceType, ICALPhotoBookService.class).postRequest_RX(queryMap, params);
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
            return null;
        }
    }

    public static ResponseBody downloadFile2(String urlStr) {
        try {
            // execute() runs synchronously and blocks the calling thread, and Android rejects
            // network I/O on the main thread. Unlike the post paths, there is no country check
            // here.
            Response<ResponseBody> response = ApiClient.getService(ApiClient.SourceType.OldAPI_Normal, ICALPhotoBookService.class).downloadFile(urlStr).execute();
            // A missing response or a non-2xx status gives null, the same result as an exception.
            if (response == null || !response.raw().isSuccessful()) {
                return null;
            }
            return response.body();
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        }
        return null;
    }

    /**
     * onResponse and onFailure are final, so subclasses only decide what to do with the success or
     * error JSON.
     */
    public static abstract class APICallBack implements Callback<JSONObject> {
        public abstract void onError(JSONObject jSONObject);

        public abstract void onSuccess(JSONObject jSONObject) throws JSONException;

        public APICallBack() {
        }

        @Override
        public final void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
            // raw().isSuccessful() means a 2xx status. Any other status skips the body and reaches
            // the generic error at the end.
            if (response.raw().isSuccessful()) {
                try {
                    JSONObject jsonResult = response.body();
                    if (jsonResult == null) {
                        onError(HttpHelper.handleJsonException());
                        return;
                    } else if (jsonResult.optBoolean("result")) {
                        onSuccess(jsonResult);
                        return;
                    } else {
                        // Error code 3 means the session key has expired
                        if (jsonResult.optInt("error") == 3) {
                            Bundle bundle = new Bundle();
                            if (!jsonResult.isNull("email")) {
                                bundle.putString("email", jsonResult.optString("email"));
                            }
                            LocalEventManager.INSTANCE.sendEvent("action.session.key.expired", bundle);
                        }
                        onError(jsonResult);
                        return;
                    }
                } catch (Exception e) {
                    LoggerUtil.logException("exception:", e);
                    onError(HttpHelper.handleJsonException());
                    return;
                }
            }
            onError(HttpHelper.handleJsonException());
        }

        @Override
        public final void onFailure(Call<JSONObject> call, Throwable t) {
            // Every transport failure produces the same generic error, and the Throwable is not
            // passed on.
            onError(HttpHelper.handleJsonException());
        }
    }
}
