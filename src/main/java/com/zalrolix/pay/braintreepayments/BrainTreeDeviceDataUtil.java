/*
 * Collects Kount device data for payment risk checks and exposes it as a JSON string.
 * getDeviceDataCustom starts collection when the Kount SDK is on the classpath. Both the success
 * callback and the error callback end in onDataReturned, which builds JSON with the session id,
 * merchant id and a local risk level, then stores it as the correlation id. The static flags are
 * shared process-wide, and clearBrainTreeCorrelationId resets them so collection can run again.
 * waitDeviceData lets callers wait for readiness by polling the main looper.
 */
package com.zalrolix.pay.braintreepayments;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.kount.api.KountSDK;
import com.kount.api.internal.common.KountSdkError;
import com.alnoro.wrenda.commonlibrary.base.BaseActivity;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.BaseApplication;
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository;
import com.alnoro.wrenda.commonlibrary.tools.Log;

import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class BrainTreeDeviceDataUtil {
    /**
     * Holds the device-data JSON string once collection returns. It stays null until then and
     * after a clear.
     */
    public static String correlationId = null;
    /**
     * Makes requestDeviceDataAtLaunch start collection at most once until
     * clearBrainTreeCorrelationId resets it.
     */
    public static boolean deviceDataRequested = false;
    /**
     * Runs the waitDeviceData polling on the main thread, so its callbacks run there.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static final TrackListener trackListener = null;
    public static int kountMerchantId = 604086;
    /**
     * Set false when collection starts. Set true on success, on Kount error, or immediately when
     * the SDK is absent.
     */
    public static volatile boolean deviceDataReady = false;
    /**
     * Computed once at class initialisation by the reflective lookup below.
     */
    public static final boolean kountAvailable = detectKountSdk();

    public static class Builder {
    }

    public static void initKountMarchantId(int value) {
        kountMerchantId = value;
    }

    /**
     * Any Throwable from the lookup, including linkage errors, counts as the SDK being absent.
     */
    private static boolean detectKountSdk() {
        try {
            Class.forName("com.kount.api.KountSDK");
            return true;
        } catch (Throwable e) {
            Log.i("BrainTreeDeviceDataUtil", "Kount SDK is not on the classpath; device data collection disabled");
            return false;
        }
    }

    public static boolean isKountAvailable() {
        return kountAvailable;
    }

    public static final class KountSdkInvoker {

        /**
         * Configures the Kount singleton before collectForSession: merchant id from
         * kountMerchantId, analytics off, environment chosen by isProd. A fresh session id is
         * generated on each call.
         */
        public static void collectDeviceData(boolean isProd) {
            KountSDK.INSTANCE.setMerchantId(String.valueOf(BrainTreeDeviceDataUtil.kountMerchantId));
            KountSDK.INSTANCE.setCollectAnalytics(false);
            KountSDK.INSTANCE.setEnvironment(isProd ? 2 : 1);
            // A random UUID with its four hyphens removed, so 32 hex characters.
            KountSDK.INSTANCE.setSessionId(UUID.randomUUID().toString().replace("-", ""));
            KountSDK.INSTANCE.collectForSession(AppInfo.getApplication(), new DeviceSessionCallback(), new KountErrorCallback());
        }

        /**
         * The error path still calls onDataReturned, so deviceDataReady becomes true and waiting
         * callers proceed. The error description is then sent as a "kount_error_desc" tracking
         * event.
         */
        public static void onKountError(String deviceSessionId, KountSdkError sdkError) {
            BrainTreeDeviceDataUtil.onDataReturned(deviceSessionId);
            HashMap<String, Object> track = new HashMap<>();
            track.put("error_info", sdkError.getDescription());
            TrackRepository.getInstance().trackEventWithExtras("kount_error_desc", track, null);
            TrackRepository.getInstance().trackEventWithExtras("kount_error_desc", track, null);
        }
    }

    /**
     * Collection starts only when the given activity, or the last known activity if the argument
     * is null, is non-null and no request has been made yet.
     */
    public static void requestDeviceDataAtLaunch(AppCompatActivity activity) {
        if ((activity == null ? BaseActivity.getLastPossibleActivity() : activity) != null && !deviceDataRequested) {
            deviceDataRequested = true;
            getDeviceDataCustom();
        }
    }

    /**
     * The ready flag is raised before the JSON is built. If a put throws JSONException, the partly
     * filled JSON is still stored as the correlation id.
     */
    public static void onDataReturned(String deviceSessionId) {
        deviceDataReady = true;
        Log.i("BrainTreeDeviceDataUtil", "dataHasReturn deviceSessionId:" + deviceSessionId);
        JSONObject deviceDatas = new JSONObject();
        try {
            deviceDatas.put("device_session_id", deviceSessionId);
            deviceDatas.put("fraud_merchant_id", kountMerchantId);
            putFraudRiskScore(deviceDatas);
        } catch (JSONException e) {
            Log.e("BrainTreeDeviceDataUtil", "Error creating device data JSON: " + e.getMessage());
        }
        setBrainTreeCorrelationId(deviceDatas.toString());
    }

    /**
     * Resets all three pieces of state, so the next requestDeviceDataAtLaunch collects again.
     */
    public static void clearBrainTreeCorrelationId() {
        correlationId = null;
        deviceDataRequested = false;
        deviceDataReady = false;
    }

    public static void setBrainTreeCorrelationId(String id) {
        correlationId = id;
    }

    /**
     * Returns "time_out" when no data has been stored, which includes the case where the Kount SDK
     * is absent and collection was skipped.
     */
    public static String getBrainTreeCorrelationId() {
        String deviceData;
        if (TextUtils.isEmpty(correlationId)) {
            deviceData = "time_out";
        } else {
            deviceData = correlationId;
        }
        Log.i("BrainTreeDeviceDataUtil", "deviceData " + deviceData);
        return deviceData;
    }

    public static void getDeviceDataCustom() {
        getDeviceDataCustom(!AppInfo.isStage());
    }

    /**
     * Without the SDK the data is marked ready with no correlation id, so waitDeviceData returns
     * at once and the getter reports "time_out".
     */
    public static void getDeviceDataCustom(boolean isProd) {
        deviceDataReady = false;
        if (!isKountAvailable()) {
            deviceDataReady = true;
            return;
        }
        KountSdkInvoker.collectDeviceData(isProd);
    }

    public interface DeviceDataCallBack {
        void onComplete();
    }

    /**
     * Adds a "fraud_risk_score" of LOW, MEDIUM or HIGH from three device signals. If there is no
     * application context, nothing is added. Any exception is logged and leaves the JSON without
     * the field.
     */
    public static void putFraudRiskScore(JSONObject deviceDataJson) {
        try {
            BaseApplication context = AppInfo.getApplication();
            if (context == null) {
                return;
            }
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String simCountryIso = null;
            boolean isUsSim = false;
            boolean isRoaming = false;
            if (tm != null) {
                simCountryIso = tm.getSimCountryIso();
                // The SIM counts as US only when its ISO country is non-empty and equals "us"
                // ignoring case. A missing TelephonyManager leaves it false.
                isUsSim = !TextUtils.isEmpty(simCountryIso) && simCountryIso.toLowerCase(Locale.US).equals("us");
                isRoaming = tm.isNetworkRoaming();
            }
            boolean isVpn = isVpnActive(context);
            int score = 0;
            if (isVpn) {
                score = 0 + 2;
            }
            if (isRoaming) {
                score++;
            }
            if (!isUsSim) {
                score += 2;
            }
            // Points are VPN 2, roaming 1 and non-US SIM 2, for a total of 0 to 5. A non-US SIM
            // alone scores 2, which is MEDIUM. VPN plus roaming scores 3, which is HIGH. Roaming
            // alone scores 1, which is LOW.
            String riskLevel = score >= 3 ? "HIGH" : score == 2 ? "MEDIUM" : "LOW";
            deviceDataJson.put("fraud_risk_score", riskLevel);
        } catch (Exception e) {
            Log.e("BrainTreeDeviceDataUtil", "Error collecting phone context info: " + e.getMessage());
        }
    }

    /**
     * Reports a VPN when the active network has the VPN transport. Failing that, it checks whether
     * any network interface is named with a tun, ppp or ipsec prefix or contains "tap". Any
     * exception yields false.
     */
    public static boolean isVpnActive(BaseApplication context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                Network activeNetwork = connectivityManager.getActiveNetwork();
                if (activeNetwork != null) {
                    NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
                    if (capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                        return true;
                    }
                }
            }
            // Fallback for cases where the active network's capabilities do not show a VPN
            // transport.
            try {
                Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
                while (interfaces.hasMoreElements()) {
                    NetworkInterface networkInterface = interfaces.nextElement();
                    String name = networkInterface.getName();
                    if (name.startsWith("tun") || name.startsWith("ppp") || name.startsWith("ipsec") || name.contains("tap")) {
                        return true;
                    }
                }
                return false;
            } catch (Exception e) {
                Log.e("BrainTreeDeviceDataUtil", "Error checking network interfaces: " + e.getMessage());
                return false;
            }
        } catch (Exception e) {
            Log.e("BrainTreeDeviceDataUtil", "Error in VPN detection: " + e.getMessage());
            return false;
        }
    }

    /**
     * Masks the middle of a card number, keeping the first 6 and last 4 characters. Null or
     * strings shorter than 10 are returned unchanged.
     */
    public static String getCCNumberMask(String number) {
        if (number == null || number.length() < 10) {
            return number;
        }
        StringBuilder mask = new StringBuilder();
        for (int i = 0; i < number.length() - 10; i++) {
            mask.append("X");
        }
        StringBuilder ss = new StringBuilder(number);
        // For 16 digits, "4111111111111111" becomes "411111XXXXXX1111". For exactly 10 digits the
        // mask is empty, so the string is unchanged.
        ss.replace(6, number.length() - 4, mask.toString());
        return ss.toString();
    }

    /**
     * If the data is already ready, the callback runs at once on the caller's thread. Otherwise a
     * runnable is posted to the main looper and re-posts itself every second. It completes when
     * the data is ready or 10 seconds have passed, so the callback also fires on timeout.
     */
    public static void waitDeviceData(@NonNull final DeviceDataCallBack deviceDataCallBack) {
        if (deviceDataReady) {
            deviceDataCallBack.onComplete();
            return;
        }
        final long startTime = System.currentTimeMillis();
        Handler handler = mainHandler;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (BrainTreeDeviceDataUtil.deviceDataReady || System.currentTimeMillis() - startTime >= 10000) {
                    Log.i("BrainTreeDeviceDataUtil", "deviceDataCallBack onComplete ");
                    // Clears only this poll's pending post on the shared mainHandler.
                    BrainTreeDeviceDataUtil.mainHandler.removeCallbacks(this);
                    deviceDataCallBack.onComplete();
                    return;
                }
                Log.i("BrainTreeDeviceDataUtil", "postDelayed ");
                BrainTreeDeviceDataUtil.mainHandler.postDelayed(this, 1000L);
            }
        });
    }
}
