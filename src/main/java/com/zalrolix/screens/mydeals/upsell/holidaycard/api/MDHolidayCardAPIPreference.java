/*
 * Static helpers that build holiday-card API URLs. The host comes from AppInfo and gets a scheme
 * added when it lacks one, "/api/" is appended to form the endpoint, and urlMethod adds the given
 * parameters as a query string.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard.api;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.Log;

import java.util.HashMap;

public class MDHolidayCardAPIPreference {

    // Method Strings
    public static String urlCreateCart() { return "cart.create"; }
    public static String urlGetPrice() { return "checkout.preview"; }

    // Host
    public static String serverName() { return AppInfo.getHolidayCardServerUrl(); }

    /**
     * The first parameter is joined with "?" and every later one with "&". Keys and values are
     * appended as they are, and their order follows HashMap iteration. For example,
     * {method=cart.create} gives "<server>/api/?method=cart.create". An empty map returns the bare
     * endpoint.
     */
    public static String urlMethod(@NonNull HashMap<String, String> params) {
        StringBuilder sb = new StringBuilder(urlEndPoint());
        for (String key : params.keySet()) {
            if (sb.indexOf("?") < 0) {
                sb.append("?");
            } else {
                sb.append("&");
            }
            sb.append(key);
            sb.append("=");
            sb.append(params.get(key));
        }

        Log.s("", sb.toString());
        return sb.toString();
    }

    public static String urlServer(boolean isSecure) {
        String serverUrl = serverName();
        if (TextUtils.isEmpty(serverUrl) || !serverUrl.startsWith("http")) {
            serverUrl = "http" + (isSecure ? "s" : "") + "://" + serverName();
        }
        return serverUrl;
    }

    public static String urlEndPoint() {
        // The endpoint always asks for the secure scheme.
        return urlServer(true) + "/api/";
    }

}
