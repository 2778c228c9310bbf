package com.alnoro.wrenda.commonlibrary.repository;

import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;
import com.alnoro.wrenda.commonlibrary.retrofit.FPApiStores;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.lang.DebugUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * Track the user's behavior
 *
 */

public class TrackRepository {

    //==============================================================================================
    //
    // Class variables
    //
    //==============================================================================================

    // error types that have already been reported
    public final ConcurrentHashMap.KeySetView<String, Boolean> reportedErrors = ConcurrentHashMap.newKeySet();

    //==============================================================================================
    //
    // For instance
    //
    //==============================================================================================
    public static volatile TrackRepository instance;

    /**
     * Lazily creates the one shared instance. The field is volatile, so a thread that reads it as
     * non-null also sees a fully built object.
     */
    public static TrackRepository getInstance() {
        if(instance == null) {
            //double-check locking, only for first-time
            synchronized (TrackRepository.class) {
                // This second check runs under the class lock, so two threads racing past the
                // first check still create only one instance.
                if(instance == null) {
                    instance = new TrackRepository();
                }
            }
        }

        return instance;
    }

    //==============================================================================================
    //
    // Public class methods
    //
    //==============================================================================================

    /**
     * Build the text as as server format.
     * @return  the JSON text holding the non-empty fields
     */
    public static String buildTrackString(String source, String origOrder, String productName, String skuCode) {
        // Passing ts as 0 leaves out "ts". For example, source "app" and sku "A1" give
        // {"source":"app","sku_code":"A1"}.
        JSONObject jo = TrackRepository.buildTrackObject(source, origOrder, productName, skuCode, 0);
        return jo.toString();
    }

    /**
     * Each key is added only when its value is non-empty, or when ts is positive. On a
     * JSONException the object built so far is logged and returned, so this never returns null.
     */
    public static JSONObject buildTrackObject(String source, String origOrder, String productName, String skuCode, long ts) {
        JSONObject jo = new JSONObject();
        try {
            if(!TextUtils.isEmpty(source)) {
                jo.put("source", source);
            }
            if(!TextUtils.isEmpty(origOrder)) {
                jo.put("orig_order", origOrder);
            }
            if(!TextUtils.isEmpty(productName)) {
                jo.put("product_name", productName);
            }
            if(!TextUtils.isEmpty(skuCode)) {
                jo.put("sku_code", skuCode);
            }
            // A zero or negative timestamp is treated as absent.
            if(ts > 0) {
                jo.put("ts", ts);
            }
        } catch (JSONException e) {
            LoggerUtil.logException("exception:", e);
        }

        return jo;
    }

    /**
     * Log an event through the client events endpoint.
     * @param eventName -- event name
     * @param params -- extra params
     * @param apiCallback -- callback, a default one is used if null
     *
     */
    public static void trackClientEventWithParams(final String eventName, final HashMap params, ApiCallback apiCallback) {
        // The event is put first, so an "event" key inside params overwrites the event name.
        HashMap args = new HashMap();
        args.put("event", eventName);
        if (params != null && !params.isEmpty()) {
            args.putAll(params);
        }

        if (apiCallback == null) {
            apiCallback = new ApiCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject result) {
                }

                @Override
                public void onFailure(String errorMsg) {
                }

                @Override
                public void onFinish() {
                }
            };
        }
        // This posts to the client events endpoint, not the events endpoint that most other track
        // methods use.
        ApiClient.request(ApiClient.getService(FPApiStores.class).trackClientEvents(args), apiCallback);
    }

    public static void trackEventWithResult(String event, String result) {
        ApiCallback apiCallback = new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
            }

            @Override
            public void onFailure(String errorMsg) {
            }

            @Override
            public void onFinish() {
            }
        };

        HashMap args = new HashMap();
        args.put("event", event);
        // A null or empty result is left out rather than sent as an empty value.
        if(!TextUtils.isEmpty(result)) {
            args.put("result", result);
        }
        ApiClient.request(ApiClient.getService(FPApiStores.class).trackEvents(args), apiCallback);
    }

    /**
     * Capture the track info to call back.
     * @param eventName -- event name
     * @param apiCallback -- callback, a default one is used if null
     */
    public static void trackEventWithCallback(String eventName, ApiCallback apiCallback) {
        if (apiCallback == null) {
            apiCallback = new ApiCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject result) {
                }

                @Override
                public void onFailure(String errorMsg) {
                }

                @Override
                public void onFinish() {
                }
            };
        }
        // Only the event name goes to this endpoint; no parameter map is built.
        ApiClient.request(ApiClient.getService(FPApiStores.class).trackEvent(eventName), apiCallback);
    }

    /**
     * Track the current screen, screen label use "screen_id" key.
     * @param eventName -- event name
     * @param screenId -- screen label
     */
    public static void trackEventWithScreen(String eventName, String screenId) {
        ApiCallback apiCallback = new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {

            }

            @Override
            public void onFailure(String errorMsg) {
            }

            @Override
            public void onFinish() {

            }
        };

        HashMap args = new HashMap();
        args.put("event", eventName);
        // screenId is put even when it is null or empty. trackEventWithScreenParams skips it in
        // that case.
        args.put("screen_id", screenId);

        ApiClient.request(ApiClient.getService(FPApiStores.class).trackEvents(args), apiCallback);
    }

    /**
     * Track the current screen, screen label use "screen_id" key.
     * @param eventName -- event name
     * @param screenId -- screen label
     * @param params -- extra params
     *
     */
    public static void trackEventWithScreenParams(final String eventName, final String screenId, final String params) {
        ApiCallback apiCallback = new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
            }

            @Override
            public void onFailure(String errorMsg) {
            }

            @Override
            public void onFinish() {
            }
        };

        HashMap args = new HashMap();
        args.put("event", eventName);
        if(!TextUtils.isEmpty(screenId)) {
            args.put("screen_id", screenId);
        }

        if(!TextUtils.isEmpty(params)) {
            args.put("params", params);
        }
        ApiClient.request(ApiClient.getService(FPApiStores.class).trackEvents(args), apiCallback);
    }

    /**
     * Each value is the name the server receives. Renaming a constant is local, but changing a
     * value changes what is tracked.
     */
    public enum EVENT_NAME {
        ItemView("item_view"),
        ItemClick("item_click"),
        ItemNoThanks("item_nothanks"),
        EnterScreen("enter_screen"),
        ;

        public final String value;

        private EVENT_NAME(String value) {
            this.value = value;
        }
    }

    /**
     * Each value is the label sent as "screen_id".
     */
    public enum SCREEN_ID {
        Left_Drawer("left_drawer"),
        MC_Product("mc_product"),
        PCU_Welcome("pcu_welcome"),
        My_Deals("my_deals"),
        My_Deals_BC_v2("mydeals_bc_v2"),
        My_Deals_BC_v3("mydeals_bc_v3"),
        Series_List("series_list"),
        ;

        public final String value;

        private SCREEN_ID(String value) {
            this.value = value;
        }
    }

    /**
     * Track an event together with the home screen status.
     * @param eventName  -- event name.
     * @param homeScreenStatus -- sent as `home_screen_status` if not empty
     * @param params  -- params to post, may be empty or null
     */
    public static void trackHomeScreenStatus(String eventName, String homeScreenStatus, HashMap params) {
        ApiCallback apiCallback = new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {

            }

            @Override
            public void onFailure(String errorMsg) {

            }

            @Override
            public void onFinish() {

            }
        };

        HashMap args = new HashMap();
        args.put("event", eventName);

        if(! TextUtils.isEmpty(homeScreenStatus)){
            args.put("home_screen_status", homeScreenStatus);
        }

        // params are merged last, so they can overwrite "event" and "home_screen_status".
        if(params !=null && params.size() > 0) {
            args.putAll(params);
        }
        ApiClient.request(ApiClient.getService(FPApiStores.class).trackEvents(args), apiCallback);
    }

    /**
     * Track an event with optional params.
     * @param event  -- event name, sent only if not empty.
     * @param type -- sent as "params" if not empty
     * @param params  -- extra params
     * @param callback -- callback, a default one is used if null
     *
     */
    public static void trackEventWithOptions(String event, String type, HashMap params, ApiCallback callback) {
        ApiCallback apiCallback;

        if (callback == null) {
            apiCallback = new ApiCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject result) {

                }

                @Override
                public void onFailure(String errorMsg) {

                }

                @Override
                public void onFinish() {

                }
            };
        }else {
            apiCallback = callback;
        }

        HashMap args = new HashMap<>();
        // Without a non-empty event, the request carries no "event" key at all.
        if(!TextUtils.isEmpty(event)) {
            args.put("event", event);
        }

        if(!TextUtils.isEmpty(null)) {
            args.put("screen_id", null);
        }

        // type is sent under the "params" key, not under "type".
        if(!TextUtils.isEmpty(type)) {
            args.put("params", type);
        }

        // params are merged last and override "event" or "params" when they hold the same keys.
        if(params !=null && params.size() > 0) {
            args.putAll(params);
        }

        ApiClient.request(ApiClient.getService(FPApiStores.class).trackEvents(args), apiCallback);
    }

    /**
     * Track an event with extra params.
     * @param event -- event name
     * @param params --  for event params
     * @param callback -- callback, a default one is used if null
     *
     */
    public static void trackEventWithExtras(final String event, final HashMap params, ApiCallback callback) {
        ApiCallback apiCallback;

        if (callback == null) {
            apiCallback = new ApiCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject result) {

                }

                @Override
                public void onFailure(String errorMsg) {

                }

                @Override
                public void onFinish() {

                }
            };
        }else {
            apiCallback = callback;
        }

        HashMap args = new HashMap();
        // The event is put even when it is null.
        args.put("event", event);
        if(params !=null && params.size() > 0) {
            args.putAll(params);
        }
        ApiClient.request(ApiClient.getService(FPApiStores.class).trackEvents(args), apiCallback);
    }

    /** Track an event with no params; callback may be null. */
    public void trackEvent(String event, ApiCallback callback) {
        trackEventWithExtras(event, null, callback);
    }

    /** A click on a category's product page; callback may be null. */
    public void trackCategoryProductPageClick(String event, ApiCallback callback) {
        trackEvent(event, callback);
    }

    /** Track an event with params, which may be null; callback may be null. */
    public void trackEvent(String event, Map params, ApiCallback callback) {
        trackEventWithExtras(event, params == null ? null : new HashMap(params), callback);
    }

    /** Track the params as they are: they name the event themselves. */
    public static void trackEvent(HashMap params) {
        ApiClient.request(ApiClient.getService(FPApiStores.class).trackEvents(new HashMap(params)), new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
            }

            @Override
            public void onFailure(String errorMsg) {
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * Track an event with a screen id and extra params.
     * @param eventName -- event name
     * @param screenId -- screen id
     * @param params -- for event params
     * @param listener -- callback, a default one is used if null
     *
     */
    public static void trackEventWithListener(String eventName, final String screenId, final Map params, ApiCallback listener) {
        // When a listener is given, it receives the result instead of the empty default.
        ApiCallback apiCallback = (listener == null) ? (new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {

            }

            @Override
            public void onFailure(String errorMsg) {

            }

            @Override
            public void onFinish() {

            }
        }) : listener;

        HashMap args = new HashMap();
        args.put("event", eventName);

        if(TextUtils.isEmpty(screenId) == false) {
            args.put("screen_id", screenId);
        }

        // params are merged after "event" and "screen_id" and can overwrite them.
        if(params!=null && params.size() > 0) {
            args.putAll(params);
        }
        ApiClient.request(ApiClient.getService(FPApiStores.class).trackEvents(args), apiCallback);
    }

    /**
     * Posts on every call, with no "event" key. trackExceptionOnce is the variant that reports
     * each error type only once.
     */
    public static void trackError(String errorType, Throwable throwable) {
        HashMap<String, String> params = new HashMap();
        params.put("android_error_type", errorType);
        params.put("failedException", DebugUtil.getStacktraceStr(throwable));
        TrackRepository.postClientEvents(params);
    }

    /**
     * Tag the push switch status(track the notification switch function)
     * @param deviceID  --- sent as message id, nothing is tracked if empty.
     * @param status   --- sent as operation
     */
    public static void trackPushStatus(final String deviceID, final String status) {
        // Without a device ID nothing is sent.
        if(TextUtils.isEmpty(deviceID)) {
            return;
        }

       // Reads the system notification setting at call time, so "switch_status" reflects the
       // current state, not the state when the switch changed.
       boolean isOn =  NotificationManagerCompat.from(AppInfo.getApplication()).areNotificationsEnabled();
        String customerBaseId = null;
        if(AppInfo.getAppInfoListener() != null) {
            customerBaseId = AppInfo.getAppInfoListener().getCustomerBaseId();
        }

        HashMap params = new HashMap();
        params.put("message_id", deviceID);
        // The placeholder is used when no listener is set or it returns an empty ID.
        params.put("customer_id", TextUtils.isEmpty(customerBaseId) ? "no_customer_base_id": customerBaseId);
        params.put("switch_status", isOn ? "On":"Off");
        params.put("operation", status);

        // This static method is reached through the instance, which also creates the singleton if
        // it does not exist yet.
        TrackRepository.getInstance().trackEventWithExtras("backgrounding_push",  params, null);
    }

    //============================================================================================
    //
    // Client-side error
    //
    //============================================================================================

    /**
     * Post client events
     */
    public static void postClientEvents(HashMap params) {
        // params are posted as given; this method adds nothing to them.
        ApiCallback apiCallback = new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
            }

            @Override
            public void onFailure(String errorMsg) {
            }

            @Override
            public void onFinish() {

            }
        };
        ApiClient.request(ApiClient.getService(FPApiStores.class).trackClientEvents(params), apiCallback);
    }



    /**
     * Track mugs.
     * @param s1 -- value sent to the mugs tracking endpoint
     * @param callback -- callback, a default one is used if null
     */
    public static void trackMugs2(String s1, ApiCallback callback) {
        ApiCallback apiCallback = (callback == null) ? (new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
            }
            @Override
            public void onFailure(String errorMsg) {
            }
            @Override
            public void onFinish() {

            }
        }) : callback;
        // s1 is passed to the mugs endpoint unchanged.
        ApiClient.request(ApiClient.getService(FPApiStores.class).trackMugs(s1), apiCallback);
    }

    public static void trackUpsell(HashMap args) {
        // Nothing is sent when upsell_type is missing, is empty, or its text contains "null"
        // anywhere, e.g. "null" or "nullable".
        if (args.get("upsell_type") != null) {
            String param = args.get("upsell_type").toString();
            if (!param.isEmpty() && !param.contains("null")) {
                ApiCallback apiCallback = new ApiCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject result) {

                    }

                    @Override
                    public void onFailure(String errorMsg) {

                    }

                    @Override
                    public void onFinish() {

                    }
                };

                // args is posted as given, including upsell_type itself.
                ApiClient.request(ApiClient.getService(FPApiStores.class).trackEvents(args), apiCallback);
            }
        }
    }

    /**
     * Track the error if converted from json to object failed.
     * @param call -- the failed call
     * @param result -- holds the server json error
     */
    public static void trackJsonError(Call call, JSONObject result) {
        // Any exception here, e.g. from a null call or result, is caught, so tracking a JSON error
        // never throws into the caller.
        try {
            // The "_method" query parameter names the API method that failed. It is null when the
            // URL has none.
            String requestMethodName = call.request().url().queryParameter("_method");
            HashMap<String, String> request = new HashMap<>();
            // optString gives "" when the server error key is missing.
            request.put("android_error_msg", result.optString("server_json_error"));
            request.put("api_method", requestMethodName);
            request.put("android_error_type", "JsonConverterFactoryError");
            TrackRepository.getInstance().postClientEvents(request);
        } catch (Exception e) {
            // tracking failures are ignored
        }
    }

    //============================================================================================
    //
    //  Use to track different screen states
    //
    //============================================================================================
    /**
     *
     * @param screenID -- sent as "screen_id"
     * @param extraHeaders -- sent as "params" if not empty
     * @param params -- post param
     * @param callback -- callback, a default one is used if null
     *
     * Sends the `enter_screen` event.
     */
    public static void trackEnterScreen(String screenID, String extraHeaders, HashMap params, ApiCallback callback) {
        HashMap args = new HashMap<>();
        args.put("event", "enter_screen");
        // screenID is put even when it is null or empty. trackEnterScreenWithParams skips it in
        // that case.
        args.put("screen_id", screenID);

        if(!TextUtils.isEmpty(extraHeaders)) {
            args.put("params", extraHeaders);
        }

        if(params != null && params.size() > 0) {
            args.putAll(params);
        }

        // ApiClient.request takes no null callback: a caller without one (the address review page) gets one that does nothing, as in
        // trackEnterScreenWithParams.
        ApiClient.request(ApiClient.getService(FPApiStores.class).trackEvents(args), callback != null ? callback : new EmptyJsonCallback2());
    }

    /**
     * Special method for enter screen event.
     * @param screenID -- sent as "screen_id" if not empty
     * @param params -- extra params
     * @param callback -- callback, a default one is used if null
     */
    public static void trackEnterScreenWithParams(String screenID, final Map params, ApiCallback callback) {
        ApiCallback apiCallback = (callback == null) ? (new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
            }
            @Override
            public void onFailure(String errorMsg) {
            }
            @Override
            public void onFinish() {

            }
        }) : callback;

        HashMap args = new HashMap();
        // Uses the same "enter_screen" name that trackEnterScreen writes literally.
        args.put("event", TrackRepository.EVENT_NAME.EnterScreen.value);
        if(!TextUtils.isEmpty(screenID)) {
            args.put("screen_id", screenID);
        }

        if(params !=null && params.size() > 0) {
            args.putAll(params);
        }
        ApiClient.request(ApiClient.getService(FPApiStores.class).trackEvents(args), apiCallback);
    }

    /**
     * Set add returns false for a type already reported, so each error type is posted at most once
     * per instance. Because the set is concurrent, two threads reporting the same type at once
     * still send only one event. A null errorType throws, since the concurrent set rejects null.
     */
    public final void trackExceptionOnce(final Exception e, final String errorType) {
        if(reportedErrors.add(errorType)) {
            HashMap errorParams = new HashMap();
            errorParams.put("android_error_type", errorType);
            errorParams.put("failedException", DebugUtil.getStacktraceStr(e));
            postClientEvents(errorParams);
        }
    }
}
