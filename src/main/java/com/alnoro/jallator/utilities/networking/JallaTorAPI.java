/*
 * Wraps the JallaTor server API. Most static methods build a String map of form parameters, add
 * the account's session key when one exists, resolve the endpoint's URL query map from a
 * Preference method name, and hand both to postRequest2, which enqueues a Retrofit call. Replies
 * come back through APICallBack, which turns most outcomes into one of two hooks, handleSuccess or
 * handleError, depending on the reply's result flag. Uploads of cart data go through the instance
 * methods, which send multipart requests and may first pass the data through the shared
 * DeviceInfoCollector; only getsInstance sets that collector, so these methods need the singleton.
 * createFeedback instead posts a hand-built multipart request on a background queue and delivers
 * its result on the main queue.
 */
package com.alnoro.jallator.utilities.networking;

import com.zalrolix.pay.braintreepayments.BrainTreeDeviceDataUtil;
import android.os.Bundle;
import android.text.TextUtils;

import com.jallator.shippingaddress.ShippingAddressManager;
import com.jallator.shippingaddress.data.KnowFromData;
import com.jallator.shippingaddress.entity.ShippingAddress;
import com.alnoro.jallator.Cart;
import com.alnoro.jallator.DeepLinkController;
import com.alnoro.jallator.PurpleRainApp;
import com.alnoro.jallator.info.Account;
import com.alnoro.jallator.info.Preference;
import com.alnoro.jallator.tools.MyLog;
import com.alnoro.jallator.tools.PersistData;
import com.alnoro.jallator.utilities.networking.param.MultiDataParam;
import com.alnoro.jallator.workflow.pages.upsell.mydeals.MyDealsHelper;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.model.APP_NAME;
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;
import com.alnoro.wrenda.commonlibrary.tools.GoogleAdidHelper;
import com.alnoro.wrenda.commonlibrary.tools.LocalEventManager;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.attribution.AttributionFacade;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceInfoCollector;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.alnoro.wrenda.commonlibrary.tools.network.HttpHelper;
import com.alnoro.wrenda.commonlibrary.tools.network.NetworkUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * API calls wrapper class.
 * 
 */
public class JallaTorAPI {

    /**
     * Both hooks ignore their argument, so a request sent with this callback has no effect on the
     * caller whatever the server answers.
     */
    public static class FinalizeCallback extends APICallBack {

        @Override
        public void handleError(JSONObject error_data) {
            
        }

        @Override
        public void handleSuccess(JSONObject jsonResult) {
            
        }
    }

    /**
     * Subclasses see only handleSuccess and handleError because both Retrofit entry points are
     * final. handleSuccess gets a 2xx body whose result flag is true. handleError gets the server
     * body when result is false, or a generic error object from HttpHelper for transport failures,
     * non-2xx codes, null bodies and parse problems. A reply with error 3 reaches neither hook and
     * is broadcast as a session-expired event instead.
     */
    public abstract static class APICallBack implements Callback<JSONObject> {

        @Override
        public final void onFailure(Call call, Throwable t) {
            // Failures are tracked only while the network is reachable, so errors that happen
            // offline go unrecorded; the caller's handleError runs either way.
            if (NetworkUtil.isNetworkAvailable(AppInfo.getApplication())) {
                TrackRepository.getInstance().trackError("AndroidApiError", t);
            }
            handleError(HttpHelper.handleJsonException());
        }

        @Override
        public final void onResponse(Call call, Response response) {
            // For a non-2xx status the server body is never read; the else branch below gives
            // handleError the generic object.
            if (response.isSuccessful()) {
                try {
                    JSONObject responseJson = (JSONObject) response.body();
                    // A null body gets the generic error object. Otherwise optBoolean treats a
                    // missing or non-boolean result as false, so {"result":true} goes to
                    // handleSuccess while {"error":5} with no result goes to handleError.
                    if (responseJson == null) {
                        handleError(HttpHelper.handleJsonException());
                    } else if (responseJson.optBoolean("result")) {
                        // Exceptions thrown by handleSuccess are logged and stopped here; without
                        // this try they would reach the outer catch and call handleError after a
                        // success was already being handled.
                        try {
                            handleSuccess(responseJson);
                        } catch (Exception e) {
                            LoggerUtil.logException("exception", e);
                        }
                    } else {
                        // Error code 3 is turned into the session-expired broadcast, carrying
                        // whichever of email, title and message are present. The caller's callback
                        // is not called, so code waiting on it gets no reply.
                        if (responseJson.optInt("error") == 3) {
                            Bundle bundle = new Bundle();
                            // isNull is true for both a missing key and a JSON null, so the bundle
                            // holds only real values.
                            if (!responseJson.isNull("email")) {
                                bundle.putString("email", responseJson.optString("email"));
                            }
                            if (!responseJson.isNull("title")) {
                                bundle.putString("title", responseJson.optString("title"));
                            }
                            if (!responseJson.isNull("message")) {
                                bundle.putString("message", responseJson.optString("message"));
                            }
                            LocalEventManager.INSTANCE.sendEvent("action.session.key.expired", bundle);
                        } else {
                            // A body with server_json_error is reported to tracking together with
                            // the call, then handled like any other failed result.
                            if (responseJson.has("server_json_error")) {
                                TrackRepository.getInstance().trackJsonError(call,
                                        responseJson);
                            }
                            handleError(responseJson);
                        }
                    }
                } catch (Exception exp) {
                    // Among other cases, this covers a body that is not a JSONObject, which fails
                    // the cast above.
                    handleError(HttpHelper.handleJsonException());
                }
            } else {
                handleError(HttpHelper.handleJsonException());
            }
        }

        public abstract void handleError(JSONObject error_data);

        public abstract void handleSuccess(JSONObject jsonResult);
    }

    /**
     * Assigned once by getsInstance; it stays null until the first call.
     */
    public static JallaTorAPI instance = null;

    /**
     * uploadMultipart reads this when device info applies, so a JallaTorAPI built with new rather
     * than through getsInstance has it null.
     */
    public DeviceInfoCollector deviceInfoCollector;

    /**
     * Returns without sending anything, and without calling the callback, when the cart item list
     * is null or empty.
     */
    public static void collectCartId(final APICallBack callback) {
        List<Cart.CartItem> items = Cart.getInstance().getItems();
        if (items == null || items.isEmpty()) {
            return;
        }
        HashMap<String, String> urlQueryMap = getMethodNameQueryMap(
                Preference.urlCollectCartId());
        HashMap<String, String> requestParams = new HashMap<>();
        addSessionKeyIfHave(requestParams);
        requestParams.put("cart_id", Cart.getInstance().cartGuid);
        // items is non-empty here, so this guards against a null first item: the exception is
        // swallowed and the request is sent without first_photo_id.
        try {
            requestParams.put("first_photo_id", items.get(0).photoId);
        } catch (Exception e) {
        }
        postRequest2(urlQueryMap, requestParams, callback);
    }

    public static void checkOrder(String cartId, final APICallBack callback) {
        HashMap<String, String> urlQueryMap = getMethodNameQueryMap(
                Preference.urlCheckOrder());
        HashMap<String, String> requestParams = new HashMap<>();
        addSessionKeyIfHave(requestParams);
        requestParams.put("cart_id", cartId);
        postRequest2(urlQueryMap, requestParams, callback);
    }

    /**
     * Sends through MultipartWithHttpConnection rather than the Retrofit service, attaching the
     * files map alongside the form fields. The errorCode argument is sent under the key
     * specificOrder and errorCodeTag under tag, each only when non-empty.
     */
    public static void createFeedback(String requester, String email,
            String description, String subject, String priority,
            String orderId, String platform, String errorCode,
            final String errorCodeTag, String source,
            final HashMap<String, String> files, final APICallBack callback) {
        final HashMap<String, String> urlQueryMap = getMethodNameQueryMap(
                Preference.urlCreateFeedback());
        final HashMap<String, String> params = new HashMap<>();
        addSessionKeyIfHave(params);
        params.put("requester", requester);
        params.put("email", email);

        // account, subject, priority and orderID fall back to empty strings, but empty values are
        // skipped later when form fields are added, so they never reach the server.
        String myEmail = Account.getEmail();
        params.put("account", myEmail == null ? "" : myEmail);
        params.put("desc", description);
        params.put("region", Localize.getCountryCode());
        params.put("subject", subject == null ? "" : subject);
        params.put("priority", priority == null ? "" : priority);
        params.put("orderID", orderId == null ? "" : orderId);
        if (!TextUtils.isEmpty(errorCodeTag)) {
            params.put("tag", errorCodeTag);
        }
        if (!(errorCode == null || errorCode.isEmpty())) {
            params.put("specificOrder", errorCode);
        }
        params.put("platform", platform);
        params.put("client",
                Preference.getClientID());
        params.put("source", source);
        PurpleRainApp application = PurpleRainApp.getLastInstance();
        // The connection is opened on the urgent background queue, keeping network work off the
        // calling thread; the callback is later posted to the main queue.
        application.postInUrgentQuery(new Runnable() {

            @Override
            public void run() {
                String url = Preference.urlMethod(urlQueryMap);
                JSONObject result;
                try {
                    // The session key is read again at send time. put overwrites the earlier
                    // entry, so a key that changed while the task waited is the one sent, while a
                    // key that became empty leaves the first value in place.
                    addSessionKeyIfHave(params);
                    MultipartWithHttpConnection connection = new MultipartWithHttpConnection(url, params);
                    if (!params.isEmpty()) {
                        for (Map.Entry<String, String> entry : params.entrySet()) {
                            // Entries with an empty key or a null or empty value are dropped, so
                            // null arguments such as requester, email or platform are simply left
                            // out of the form.
                            if (!TextUtils.isEmpty(entry.getKey())
                                    && !TextUtils.isEmpty(entry.getValue())) {
                                connection.addFormField(entry.getKey(), entry.getValue());
                            }
                        }
                    }
                    // Only files entries with a non-null value are attached. A null files map
                    // throws here, and the catch below turns that into the generic error object.
                    if (!files.isEmpty()) {
                        for (Map.Entry<String, String> entry : files.entrySet()) {
                            if (entry.getValue() != null) {
                                connection.addFile(entry.getKey(), entry.getValue());
                            }
                        }
                    }
                    String response = connection.finish();
                    // An empty reply and an unparsable reply both become the generic error object;
                    // the unparsable one is logged first.
                    if (TextUtils.isEmpty(response)) {
                        result = HttpHelper.handleJsonException();
                    } else {
                        try {
                            result = new JSONObject(response);
                        } catch (JSONException e) {
                            LoggerUtil.logException("exception", e);
                            result = HttpHelper.handleJsonException();
                        }
                    }
                } catch (Exception e) {
                    LoggerUtil.logException("exception", e);
                    result = HttpHelper.handleJsonException();
                }
                final JSONObject returnJson = result;
                PurpleRainApp.getLastInstance().postInMainQuery(new Runnable() {

                    @Override
                    public void run() {
                        // Unlike APICallBack.onResponse, there is no special case for error 3
                        // here: any reply without a true result goes to handleError.
                        if (returnJson == null || !returnJson.optBoolean("result")) {
                            callback.handleError(returnJson);
                        } else {
                            callback.handleSuccess(returnJson);
                        }
                    }
                });
            }
        });
    }

    /**
     * A null or empty method name yields a null query map, which callers pass on unchanged to the
     * service.
     */
    public static HashMap<String, String> getMethodNameQueryMap(String methodName) {
        HashMap<String, String> urlQueryMap;
        if (TextUtils.isEmpty(methodName)) {
            urlQueryMap = null;
        } else {
            urlQueryMap = ApiClient.getQueryMap(APP_NAME.JallaTor,
                    methodName);
        }
        return urlQueryMap;
    }

    /**
     * synchronized so that concurrent first calls create a single instance; the collector is bound
     * to the application instance current at that moment.
     */
    public static synchronized JallaTorAPI getsInstance() {
        if (instance == null) {
            JallaTorAPI api = new JallaTorAPI();
            api.deviceInfoCollector = new DeviceInfoCollector(PurpleRainApp.getLastInstance());
            instance = api;
        }
        return instance;
    }

    /**
     * Fetched from ApiClient on every call rather than cached here.
     */
    public static IJallaTorService getService() {
        return ApiClient.getServiceByApp(APP_NAME.JallaTor,
                ApiClient.SourceType.OldAPI_Normal, IJallaTorService.class);
    }

    /**
     * A null callback is replaced by one that ignores both outcomes, since enqueue needs a
     * receiver. If the service returns a null call, or building or enqueuing throws, nothing is
     * sent, the exception is only logged, and the caller's callback is never invoked.
     */
    public static void postCustomTypeRequest(HashMap<String, String> urlQueryMap,
            HashMap<String, Object> requestParams, APICallBack callback) {
        try {
            Call<JSONObject> call = getService().postRequestCustomType(urlQueryMap, requestParams);
            if (call != null) {
                if (callback == null) {
                    callback = new APICallBack() {

                        @Override
                        public void handleError(JSONObject error_data) {
                        }

                        @Override
                        public void handleSuccess(JSONObject jsonResult) {
                        }
                    };
                }
                call.enqueue(callback);
            }
        } catch (Exception ex) {
            LoggerUtil.logException("exception", ex);
        }
    }

    /**
     * Same flow as postCustomTypeRequest, but with String values and the service's postRequest
     * method. It is the common send path for the static tracking and order helpers.
     */
    public static void postRequest2(HashMap<String, String> urlQueryMap,
            HashMap<String, String> requestParams, APICallBack callback) {
        try {
            Call<JSONObject> call = getService().postRequest(urlQueryMap, requestParams);
            if (call != null) {
                if (callback == null) {
                    callback = new APICallBack() {

                        @Override
                        public void handleError(JSONObject error_data) {
                        }

                        @Override
                        public void handleSuccess(JSONObject jsonResult) {
                        }
                    };
                }
                call.enqueue(callback);
            }
        } catch (Exception ex) {
            LoggerUtil.logException("exception", ex);
        }
    }

    /**
     * Blocks the calling thread until the reply arrives. It returns the raw body, which Retrofit
     * leaves null for a non-2xx status. It returns null when the service gives no call, and the
     * generic error object only for an IOException; other exceptions reach the caller.
     */
    public static JSONObject postRequestSync2(HashMap<String, String> urlQueryMap,
            HashMap<String, String> requestParams) {
        try {
            long startTime = System.currentTimeMillis();
            Call<JSONObject> call = getService().postRequestSync(urlQueryMap, requestParams);
            return call != null ? call.execute().body() : null;
        } catch (IOException e) {
            MyLog.error(e.getLocalizedMessage());
            return HttpHelper.handleJsonException();
        }
    }

    /**
     * Adds _sessionKey only when Account holds a non-empty session key, replacing any value
     * already stored under that key.
     */
    public static void addSessionKeyIfHave(HashMap<String, String> requestParams) {
        if (!TextUtils.isEmpty(Account.getSessionKey())) {
            HashMap<String, String> requestParams2 =
                    (requestParams == null) ? new HashMap<>() : requestParams;
            requestParams2.put("_sessionKey", Account.getSessionKey());
        }
    }

    /**
     * Object-valued twin of addSessionKeyIfHave, for maps sent through postCustomTypeRequest.
     */
    public static void addSessionKeyAsCustomTypeIfHave(HashMap<String, Object> requestParams) {
        if (!TextUtils.isEmpty(Account.getSessionKey())) {
            HashMap<String, Object> requestParams2 =
                    (requestParams == null) ? new HashMap<>() : requestParams;
            requestParams2.put("_sessionKey", Account.getSessionKey());
        }
    }

    /**
     * cleanupPreviousToken is sent as first_launch, "1" for true and "0" for false. pushType is
     * always FCM, and cleanup_device_id is added only when non-empty.
     */
    public static void registerPushToken(String pushToken, boolean cleanupPreviousToken,
            String theCleanupDeviceId, APICallBack callback) {
        HashMap<String, String> urlQueryMap = getMethodNameQueryMap(
                Preference.urlRegisterPushToken());
        HashMap<String, String> requestParams = new HashMap<>();
        addSessionKeyIfHave(requestParams);
        requestParams.put("pushToken", pushToken);
        requestParams.put("pushType", "FCM");
        requestParams.put("first_launch", cleanupPreviousToken ? "1" : "0");
        if (!TextUtils.isEmpty(theCleanupDeviceId)) {
            requestParams.put("cleanup_device_id", theCleanupDeviceId);
        }
        postRequest2(urlQueryMap, requestParams, callback);
    }

    /**
     * Passes a null callback, so postRequest2 substitutes a no-op one and the outcome is ignored.
     */
    public static void report3dsError(String failResult) {
        HashMap<String, String> urlQueryMap = getMethodNameQueryMap(
                Preference.urlMarketCollect());
        HashMap<String, String> requestParams = new HashMap<>();
        addSessionKeyIfHave(requestParams);
        requestParams.put("event", "3ds_error");
        if (!TextUtils.isEmpty(failResult)) {
            requestParams.put("failed_result", failResult);
        }
        postRequest2(urlQueryMap, requestParams, null);
    }

    /**
     * Works like report3dsError but under the event name ab_timeout_result; result is omitted when
     * empty.
     */
    public static void reportAbTimeout(String result) {
        HashMap<String, String> urlQueryMap = getMethodNameQueryMap(
                Preference.urlMarketCollect());
        HashMap<String, String> requestParams = new HashMap<>();
        addSessionKeyIfHave(requestParams);
        requestParams.put("event", "ab_timeout_result");
        if (!TextUtils.isEmpty(result)) {
            requestParams.put("result", result);
        }
        postRequest2(urlQueryMap, requestParams, null);
    }

    /**
     * The three arguments go to differently named keys: url as analysis_data, cost as
     * analysis_begin_data and beforeJs as analysis_end_data.
     */
    public static void reportApiAnalysis(String url, String cost, String beforeJs,
            APICallBack callback) {
        HashMap<String, String> urlQueryMap = getMethodNameQueryMap(
                Preference.urlMarketCollect());
        HashMap<String, String> requestParams = new HashMap<>();
        addSessionKeyIfHave(requestParams);
        requestParams.put("event", "api_analysis_data");
        requestParams.put("analysis_data", url);
        requestParams.put("analysis_begin_data", cost);
        requestParams.put("analysis_end_data", beforeJs);
        postRequest2(urlQueryMap, requestParams, callback);
    }

    /**
     * Both codes are sent as decimal strings, e.g. actRet 2 and failType 1 give act_ret "2" and
     * fail_type "1".
     */
    public static void trackInvalidCard(String cartId, int actRet, int failType,
            APICallBack callback) {
        HashMap<String, String> urlQueryMap = getMethodNameQueryMap(
                Preference.urlTrackingInvalidCard());
        HashMap<String, String> requestParams = new HashMap<>();
        addSessionKeyIfHave(requestParams);
        requestParams.put("cart_id", cartId);
        requestParams.put("act_ret", String.valueOf(actRet));
        requestParams.put("fail_type", String.valueOf(failType));
        postRequest2(urlQueryMap, requestParams, callback);
    }

    public static void trackMarketEvent(String eventType, String result, APICallBack callback) {
        HashMap<String, String> urlQueryMap = getMethodNameQueryMap(
                Preference.urlMarketCollect());
        HashMap<String, String> requestParams = new HashMap<>();
        addSessionKeyIfHave(requestParams);
        requestParams.put("event", eventType);
        if (!TextUtils.isEmpty(result)) {
            requestParams.put("result", result);
        }
        postRequest2(urlQueryMap, requestParams, callback);
    }

    /**
     * Caller params are copied after event and screen_id, so an entry named event or screen_id
     * overrides them. For enter_screen, the deeplink and cart fields are added afterwards and
     * override caller entries of the same names.
     */
    public static void trackScreenEvent(String eventType, String screenId, HashMap<String, String> params, APICallBack callback) {
        HashMap<String, String>  urlQueryMap = getMethodNameQueryMap(Preference.urlMarketCollect());
        HashMap<String, String> requestParams = new HashMap<>();
        addSessionKeyIfHave(requestParams);
        requestParams.put("event", eventType);
        if (!TextUtils.isEmpty(screenId)) {
            requestParams.put("screen_id", screenId);
        }
        String eventFrom = null;
        if (!TextUtils.isEmpty(eventFrom)) {
            requestParams.put("event_from", eventFrom);
        }
        if (params != null) {
            Set<Map.Entry<String, String>> entries = params.entrySet();
            for (Map.Entry<String, String> e : entries) {
                requestParams.put(e.getKey(), e.getValue());
            }
        }
        // Only enter_screen events carry the deep link, an always empty deeplink_referral, the
        // cart's shipping-address referral fields and the referral list.
        if ("enter_screen".equals(eventType)) {
            if (DeepLinkController.sharedController().getDeepLinkUrl() != null) {
                requestParams.put("deeplink", DeepLinkController.sharedController().getDeepLinkUrl());
            }
            requestParams.put("deeplink_referral", "");
            ShippingAddress sa = Cart
                    .getInstance().shippingAddress;
            // Null address1 and referral text are sent as empty strings, and referredFromId is
            // converted with String.valueOf. Without a shipping address, none of the three cart_
            // fields is sent.
            if (sa != null) {
                String address1 = sa.address1;
                if (address1 == null) {
                    address1 = "";
                }
                requestParams.put("cart_address1", address1);
                String cartReferralOther = sa.referredOtherText;
                if (cartReferralOther == null) {
                    cartReferralOther = "";
                }
                requestParams.put("cart_referral_other", cartReferralOther);
                requestParams.put("cart_referral_id", String.valueOf(sa.referredFromId));
            }
            String referral = null;
            // The referral list is read only when ShippingAddressManager has a configuration, and
            // it is omitted when that read returns null.
            if (ShippingAddressManager.getInstance().configuration != null) {
                referral = KnowFromData.getReferral();
            }
            if (referral != null) {
                requestParams.put("referral_list", referral);
            }
        }
        postRequest2(urlQueryMap, requestParams, callback);
    }

    /**
     * Records result as the value of a fixed experiment name; no callback is passed, so the
     * outcome is ignored.
     */
    public static void trackExperimentResult(String result) {
        HashMap<String, String> urlQueryMap = getMethodNameQueryMap(Preference.urlMarketCollect());
        HashMap<String, String> requestParams = new HashMap<>();
        addSessionKeyIfHave(requestParams);
        requestParams.put("event", "experiment_result");
        requestParams.put("experiment_name", "print_4x6_price_experiment_v2");
        requestParams.put("experiment_value", result);
        postRequest2(urlQueryMap, requestParams, null);
    }

    /**
     * params is copied last, so its entries can override event and _sessionKey; a null params map
     * makes putAll throw a NullPointerException to the caller.
     */
    public static void trackCustomEvent(String event, HashMap<String, Object> params, APICallBack callback) {
        HashMap<String, String> urlQueryMap = getMethodNameQueryMap(Preference.urlMarketCollect());
        HashMap<String, Object> requestParams = new HashMap<>();
        addSessionKeyAsCustomTypeIfHave(requestParams);
        requestParams.put("event", event);
        requestParams.putAll(params);
        postCustomTypeRequest(urlQueryMap, requestParams, callback);
    }

    /**
     * Reports the stored is_in_3ds_progress flag as the string "true" or "false", defaulting to
     * false. The stored flag is cleared only after a successful reply, so a failed send leaves it
     * to be reported again.
     */
    public static void track3dsDebugInfo() {
        HashMap<String, String> params = new HashMap<>();
        params.put("android_debug_is_in_3ds_progress", "" + PersistData.instance().prefs.getBoolean("is_in_3ds_progress", false));
        TrackRepository.getInstance().trackClientEventWithParams("3ds_debug_info", params, new ApiCallback<JSONObject>() {
            @Override
            public void onFailure(String errorMsg) {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onSuccess(JSONObject data) {
                PersistData.instance().remove("is_in_3ds_progress");
            }
        });
    }

    /**
     * Tells the server that the order takes no upsell, once the device data is collected.
     */
    public void resetPay(String orderId, boolean isPostUpsell, String source, APICallBack callback) {
        // No request is built here; this instance and every argument go into an
        // AddAnotherCallback, which is passed to waitDeviceData.
        BrainTreeDeviceDataUtil.waitDeviceData(new AddAnotherCallback(this, orderId, isPostUpsell, source, callback));
    }

    public static void trackMugs(String type, APICallBack callback) {
        HashMap<String, String> urlQueryMap = getMethodNameQueryMap(
                Preference.urlTrackMugs());
        HashMap<String, String> requestParams = new HashMap<>();
        addSessionKeyIfHave(requestParams);
        requestParams.put("type", type);
        postRequest2(urlQueryMap, requestParams, callback);
    }

    public static void sendPayloadProtectionFeedback(String responseType, String taskId,
            APICallBack callback) {
        HashMap<String, String> urlQueryMap = getMethodNameQueryMap(
                Preference.urlPayloadProtectionFeedback());
        HashMap<String, String> requestParams = new HashMap<>();
        addSessionKeyIfHave(requestParams);
        requestParams.put("response_via", responseType);
        requestParams.put("task_id", taskId);
        postRequest2(urlQueryMap, requestParams, callback);
    }

    /**
     * Selects the endpoint with urlGetPrice(custom) and sends address under the key email.
     * android_debug_cart_size is the cart's byte length, so a 2048-byte cart sends "2048" and a
     * null cart sends "0". The upload asks for device info, which uploadMultipart adds only in US
     * locales.
     */
    public final void getPrice(boolean custom, String address, byte[] cartContent, boolean ignorePhotoCheck, APICallBack callback) {
        String urlMethod = Preference.urlGetPrice(custom);
        HashMap<String, String> urlQueryMap = getMethodNameQueryMap(urlMethod);
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("email", address);
        MyDealsHelper.getInstance();
        String theSource = MyDealsHelper.getMyDealsSource();
        if (!TextUtils.isEmpty(theSource)) {
            requestParams.put("source", theSource);
        }
        addSessionKeyIfHave(requestParams);
        requestParams.put("android_debug_cart_size",
                cartContent == null ? "0" : cartContent.length + "");
        if (ignorePhotoCheck) {
            requestParams.put("ignore_photo_check", "1");
        }
        uploadMultipart(true, requestParams, cartContent, callback, urlQueryMap);
    }

    /**
     * Device info depends on the US locale alone; uploadMultipart checks this on every upload that
     * asks for it.
     */
    public static boolean isDeviceInfoSupport() {
        return Localize.isUS();
    }

    /**
     * Writes straight into the caller's requestParams, so the map holds the added identifiers
     * afterwards, and it must not be null. Each identifier is added only when non-empty, while
     * limit_ad_tracking is always sent as "1" or "0".
     */
    public final void postWithDeviceInfo(String methodName, HashMap<String, String> requestParams,
            byte[] cartContent, APICallBack callback) {
        HashMap<String, String> urlQueryMap = getMethodNameQueryMap(methodName);
        JSONObject clientParams = MultiDataParam.getClientParam(null, false);
        if (clientParams != null) {
            requestParams.put("client_params", clientParams.toString());
        }
        if (!TextUtils
                .isEmpty(DeviceUtil.getAndroidID(PurpleRainApp.getLastInstance()))) {
            requestParams.put("android_id",
                    DeviceUtil.getAndroidID(PurpleRainApp.getLastInstance()));
        }
        if (!TextUtils.isEmpty(GoogleAdidHelper.getGoogleAdvertisingId())) {
            requestParams.put("aaid", GoogleAdidHelper.getGoogleAdvertisingId());
        }
        String afid = AttributionFacade.getDeviceId("appsflyer");
        if (!TextUtils.isEmpty(afid)) {
            requestParams.put("afid", afid);
        }
        String adid = AttributionFacade.getDeviceId("adjust");
        if (!TextUtils.isEmpty(adid)) {
            requestParams.put("adid", adid);
        }
        requestParams.put("limit_ad_tracking",
                GoogleAdidHelper.isIsLimitAdTracking() ? "1" : "0");
        addSessionKeyIfHave(requestParams);
        uploadMultipart(true, requestParams, cartContent, callback, urlQueryMap);
    }

    /**
     * Each parameter with a non-empty key and a non-null value becomes a text/plain part, and the
     * cart bytes become one gzip part named Filedata. The callback is given straight to enqueue,
     * with no null substitution as in postRequest2.
     */
    public final void uploadMultipart(boolean addDeviceInfo, HashMap<String, String> requestParams,
            byte[] base64Data, final APICallBack callback, HashMap<String, String> urlQueryMap) {
        MultipartBody.Part part;
        HashMap<String, RequestBody> requestParamsBody = new HashMap();
        if (!requestParams.isEmpty()) {
            for (Map.Entry<String, String> entry : requestParams.entrySet()) {
                if (!(TextUtils.isEmpty((CharSequence) entry.getKey()) || entry.getValue() == null)) {
                    requestParamsBody.put(entry.getKey(), RequestBody.create(MediaType.parse("text/plain"), entry.getValue()));
                }
            }
        }
        List<MultipartBody.Part> photos = new ArrayList();
        // The filename is purplerainSubmit followed by the current time in milliseconds and .gz,
        // so uploads made in different milliseconds get different names.
        String filename = "purplerainSubmit" + System.currentTimeMillis() + ".gz";
        // A null cart is sent as an empty body.
        byte[] cartData = base64Data == null ? new byte[0] : base64Data;
        // With device info, the request is enqueued inside the collector's completion function,
        // using the data it returns in place of cartData. If that function is never invoked,
        // nothing is sent and the callback never fires.
        if (addDeviceInfo && isDeviceInfoSupport()) {
            this.deviceInfoCollector.addDeviceInfoForCart(cartData, data -> {
                photos.add(MultipartBody.Part.createFormData("Filedata", filename,
                        RequestBody.create(MediaType.parse("application/gzip"), data)));
                getService().postRequestUpload(urlQueryMap, requestParamsBody, photos).enqueue(callback);
                // The collector takes a Kotlin function, so the lambda has to return kotlin.Unit.
                return kotlin.Unit.INSTANCE;
            });
        } else {
            part = MultipartBody.Part.createFormData("Filedata", filename, RequestBody.create(MediaType.parse("application/gzip"), cartData));
            photos.add(part);
            getService().postRequestUpload(urlQueryMap, requestParamsBody, photos).enqueue(callback);
        }
    }
}
