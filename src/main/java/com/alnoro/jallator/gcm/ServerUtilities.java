/*
 * Keeps the push registration id in persistent preferences and reports tokens to the server. Both
 * register and unregister go through sendRegistration, whose callback saves the sent token only
 * when the server reports success. Unregistering sends an empty token the same way.
 */
package com.alnoro.jallator.gcm;

import android.content.Context;

import com.alnoro.jallator.PurpleRainApp;
import com.alnoro.jallator.tools.PersistData;
import com.alnoro.jallator.utilities.networking.JallaTorAPI;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;

public final class ServerUtilities {
    public static final void setRegisterID(String regId) {
        // Only null removes the key; any other value, including an empty string, is stored as
        // given.
        if (regId == null) {
            PersistData.instance().remove("register_push_id");
        } else {
            PersistData.instance().putString("register_push_id", regId);
        }
    }

    public static final String getRegisterID() {
        // Returns an empty string when no id is stored.
        return PersistData.instance().prefs.getString("register_push_id", "");
    }

    public static final void register(Context context, String regId, String name, boolean show_message) {
        Log.i("FCM", "registering device (regId = " + regId + ')');
        sendRegistration(regId, name);
    }

    public static final void unregister(Context context, String regId, boolean show_message) {
        Log.i("FCM", "unregistering device (regId = " + regId + ')');

        try {
            // On success the callback stores this empty token instead of removing the key.
            sendRegistration("", null);
        } catch (Exception e) {
            Log.e("FCM", "Could not unregister device on Demo Server");
        }
    }

    public static void sendRegistration(final String register_push_id, final String device_name) {
        Log.s("Action", "Register push token");

        try {
            // Any exception thrown here or inside the API call is logged and not rethrown, so
            // callers never receive it.
            final boolean isFirstLaunch = PurpleRainApp.getLastInstance().isFirstLaunch;
            final JallaTorAPI api = JallaTorAPI.getsInstance();
            final RegisterCallback callback = new RegisterCallback(register_push_id);
            api.registerPushToken(register_push_id, isFirstLaunch, device_name, callback);
        } catch (Exception e) {
            LoggerUtil.logException("exception", e);
        }

    }

    /**
     * Calls register on the caller's thread; nothing here switches threads.
     */
    public static final void asyncRegister(Context context, String regId, String name, boolean show_message) {
        register(context, regId, name, show_message);
    }
}
