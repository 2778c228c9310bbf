/*
 * Builds and sends one combined POST that asks the server for several named data sets at once,
 * retrying on a background thread until MultiAPIRetryCondition stops it and delivering the
 * responses to MultiAPICallback on the main thread. Static fields carry state across calls: the
 * throttle timestamp, whether the first request has gone out (which forces "ab", "activity" and
 * "toggles" into that request), and the register state. requestMultiData edits the caller's list
 * in place, removing "customer" or "preferences" and adding names. When "preferences" comes with
 * other names, it is split off into its own request four seconds later. Timing goes to
 * NetworkAPIMoniter only when a request id is created.
 */
package com.alnoro.jallator.utilities.networking;

import android.text.TextUtils;

import com.jallator.shippingaddress.view.RetryOrCallbackAction;
import com.alnoro.jallator.PurpleRainApp;
import com.alnoro.jallator.info.Account;
import com.alnoro.jallator.info.Preference;
import com.alnoro.jallator.utilities.networking.param.MultiDataParam;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.network.HttpHelper;
import com.alnoro.wrenda.commonlibrary.tools.network.JSONUtil;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class MultiAPIRepository {
    /**
     * Read by the request pipeline on the io thread, hence volatile.
     */
    public volatile static boolean refreshing;
    /**
     * True until the first requestMultiData call gets past the throttle, then false for the rest
     * of the process.
     */
    public static boolean firstRequest = true;
    public static boolean relaunchFlag = true;
    /**
     * Time in milliseconds of the last request made with allowLogin true; used by the 3000 ms
     * throttle.
     */
    public static long lastRequestTime;
    /**
     * Set to true once any request lists "register"; the value from before the call is passed on
     * as oldRegistered.
     */
    public static boolean registered;
    public static MultiAPIRepository instance;
    /**
     * When true, no request id is created, so the request is not timed by NetworkAPIMoniter.
     */
    public static volatile boolean skipRequestId;
    public static volatile boolean abTimeOut;
    /**
     * Maps each name to {"refresh":true}, so ["ab","toggles"] gives
     * {"ab":{"refresh":true},"toggles":{"refresh":true}}. An empty list gives "{}", and a repeated
     * name yields one key because JSONObject.put overwrites.
     */
    public static String buildMultiDataJson(MultiAPIRepository repository, ArrayList<String> multiAPIArray) {
        JSONObject json = new JSONObject();
        if (!multiAPIArray.isEmpty()) {
            for (String method: multiAPIArray) {
                JSONObject option = new JSONObject();
                try {
                    option.put("refresh", true);
                    json.put(method, option);
                } catch (JSONException e) {
                    LoggerUtil.logException("exception", e);
                }
            }
        }

        return json.toString();
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static MultiAPIRepository getInstance() {
        if (instance == null) {
            synchronized (MultiAPIRepository.class) {
                if (instance == null) {
                    instance = new MultiAPIRepository();
                }
            }
        }
        return instance;
    }

    /**
     * Usual entry point: not a launch request, and "preferences" may be deferred.
     */
    public final void fetchMultiData(boolean allowLogin, boolean willDelay, ArrayList<String> multiAPIArray,
                                JallaTorAPI.APICallBack cb) {

        requestMultiData(allowLogin, willDelay, false, true, multiAPIArray, cb);
    }

    public final void requestMultiData(boolean allowLogin, boolean willDelay, boolean isLaunch, boolean includingPref,
                                  ArrayList<String> multiAPIArray, JallaTorAPI.APICallBack cb) {
        long currentTime = System.currentTimeMillis();
        // Only delayed requests are throttled. If the last recorded time is 10000 and now is
        // 12500, the gap of 2500 is under 3000, so the call returns and sends nothing.
        if (willDelay) {
            if(currentTime - lastRequestTime < 3000) {
                Log.e("merge api", "neglect this request because it is too close with last request.");
                return;
            }
        }

        // Only allowLogin requests move the throttle clock, so the deferred preferences call,
        // which passes false, never holds back later requests.
        if (allowLogin) {
            lastRequestTime = currentTime;
        }
        // Captured before the "register" check below changes registered, so the retry condition
        // and callback see the state from before this call.
        boolean oldRegistered = registered;
        if (multiAPIArray.contains("register")) {
            registered = true;
            // PromoOverlayController.lastRequestTime is set only while it is still zero, so it
            // keeps the time of the first register request.
            if (PromoOverlayController.lastRequestTime == 0) {
                PromoOverlayController.lastRequestTime = currentTime;
            }
        }
        String url = Preference.urlGetMultiData();
        HashMap<String, String> requestParameters = JallaTorAPI.getMethodNameQueryMap(url);
        HashMap<String, String> httpBody = new HashMap<>();

        // handle login
        if (!TextUtils.isEmpty(Account.getSessionKey())) {
            httpBody.put("_sessionKey", Account.getSessionKey());
        } else {
            multiAPIArray.remove("customer");
        }
        long beginTime = System.currentTimeMillis();
        // A request id is made only when "activity" is requested and skipRequestId is off. An
        // "activity" added by the first-request block below comes too late to produce one.
        String requestUUID = (multiAPIArray.contains("activity") && !skipRequestId) ? UUID.randomUUID().toString().toUpperCase() : null;
        // client param
        JSONObject clientParams = MultiDataParam.getClientParam(requestUUID, isLaunch);
        // active ab testing config and toggle config
        if (firstRequest) {
            try {
            clientParams.put("is_start_timeout_countdown", "1");
            } catch (JSONException e) {
                LoggerUtil.logException("exception", e);
            }
            if (!multiAPIArray.contains("ab")) {
                multiAPIArray.add("ab");
            }
            if (!multiAPIArray.contains("activity")) {
                multiAPIArray.add("activity");
            }
            if (!multiAPIArray.contains("toggles")) {
                multiAPIArray.add("toggles");
            }
            firstRequest = false;

        }
        // Only register requests report the relaunch flag, as "1" or "0".
        if (multiAPIArray.contains("register")) {
            try {
                clientParams.put("is_relaunch", relaunchFlag ? "1" : "0");
            } catch (JSONException e) {
                LoggerUtil.logException("exception", e);
            }

        }
        httpBody.put("client_params", clientParams.toString());
        httpBody.put("experiment_names", MultiDataParam.getExperimentNames().toString());

        // preferences are requested separately a little later
        boolean deferFlag = false;
        // Needs "preferences" plus at least one other name. For example,
        // ["customer","preferences"] sends ["customer"] now and ["preferences"] 4000 ms later
        // through fetchMultiData. That later list has size 1, so it is not deferred again.
        if (multiAPIArray.contains("preferences") && multiAPIArray.size() > 1 && includingPref) {
            PurpleRainApp.getLastInstance().postInMainQueryDelay(
                    () -> {
                        ArrayList<String> preferenceArray = new ArrayList<>();
                        preferenceArray.add("preferences");
                        fetchMultiData(false, false, preferenceArray, null);
                    }, 4000);
            multiAPIArray.remove("preferences");
            deferFlag = true;
        }
        if (multiAPIArray.contains("customer")) {
            // Marks account info as updating before the request goes out.
            Account.updatingAccountInfo = true;
        }
        // fetch multiApi data
        AtomicInteger retryTime = new AtomicInteger(0);
        AtomicBoolean result = new AtomicBoolean(false);
        CompositeDisposable compositeDisposable = new CompositeDisposable();
        // The callable runs once per attempt. repeatUntil subscribes to it again each time
        // MultiAPIRetryCondition returns false, and each response flows through to
        // MultiAPICallback.
        compositeDisposable.add(Observable.fromCallable(() -> {
            JSONObject resp = null;
            try {
                Log.d("test", "call retryTime = " + retryTime.get());
                // wait before retrying
                if (retryTime.get() == 1) {
                    Thread.sleep(2000);
                } else if (retryTime.get() > 1) {
                    Thread.sleep(30000);
                }
                Log.d("test retry", "retrytime = " + retryTime.get() + " currentTime = " + System.currentTimeMillis());
                // Only the first attempt of a request with an id is logged. Five seconds later, if
                // its status is still FALSE (begun, not ended), it is recorded as "timeout".
                if (retryTime.get() == 0 && !TextUtils.isEmpty(requestUUID)) {
                    NetworkAPIMoniter.getInstance().logBegin(beginTime, Preference.urlGetMultiData(), requestUUID);
                    PurpleRainApp.getLastInstance().postInMainQueryDelay(() -> {
                        // record the request as timed out if it has not ended yet
                        String method = Preference.urlGetMultiData();
                        NetworkAPIMoniter moniter = NetworkAPIMoniter.getInstance();
                        if (Boolean.FALSE.equals(moniter.requestStatuses.get(method + "_" + requestUUID))) {
                            moniter.logComplete(beginTime, method, "timeout", System.currentTimeMillis(), requestUUID);
                        }
                    }, 5000);
                }
                // Login is checked again on every attempt, since it can change between retries.
                // Removing "customer" here also changes the list the repeat condition and callback
                // hold.
                if (Account.hasLogin() && !TextUtils.isEmpty(Account.getSessionKey())) {
                    httpBody.put("_sessionKey", Account.getSessionKey());
                 } else {
                    httpBody.remove("_sessionKey");
                    multiAPIArray.remove("customer");
                }
                // multiple_data is rebuilt each attempt, so it reflects the names as they stand
                // now.
                String multipleDataString = buildMultiDataJson(MultiAPIRepository.this, multiAPIArray);
                httpBody.put("multiple_data", multipleDataString);
                resp = JallaTorAPI.postRequestSync2(requestParameters, httpBody);
                // Success requires a non-null response whose "result" is true. A failed attempt
                // leaves an earlier success in place, because the flag is never reset.
                if (!(resp==null) && JSONUtil.optBoolean(resp, "result", false)) {
                    result.set(true);
                }
            } catch (Exception e) {
                LoggerUtil.logException("exception", e);
            } finally {
                // In finally, so the count rises even when the request throws, and the back-off
                // moves on.
                retryTime.getAndIncrement();
            }
            // A null response is replaced by HttpHelper.handleJsonException(), since RxJava does
            // not allow a null item from fromCallable.
            return resp==null ? HttpHelper.handleJsonException() : resp;
        }).repeatUntil(new MultiAPIRetryCondition(this, oldRegistered, multiAPIArray, result, retryTime, deferFlag))
                .map(object -> object)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MultiAPICallback(result, retryTime, requestUUID, beginTime, multiAPIArray, cb, compositeDisposable, oldRegistered),
                        throwable -> {
                            // On a stream error it logs the state and disposes the subscription.
                            // No error result is passed to cb here.
                            Log.e("merge api", "multi api request failed, retryTime = " + retryTime.get()
                                    + ", result = " + result.get() + ", apis = " + multiAPIArray);
                            compositeDisposable.dispose();
                        },
                        new RetryOrCallbackAction(1, retryTime, result)));
    }
}
