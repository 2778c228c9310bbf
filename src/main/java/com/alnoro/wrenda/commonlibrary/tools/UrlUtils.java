/*
 * Rewrites request URLs against the configured server. getOverlayUrl moves scheme-less and https
 * URLs onto AppInfo.getServerUrl() plus "/services". appendAdditionalParams adds client, language
 * and timestamp parameters to that rewritten URL, and getUrlByDevice fills a "%@" placeholder with
 * a device-type suffix.
 */
package com.alnoro.wrenda.commonlibrary.tools;

import android.net.Uri;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;

public class UrlUtils {
    public static String appendAdditionalParams(String url) {
        String overlayUrl  = getOverlayUrl(url);
        // "?" is used only when the rewritten URL has no query yet; the trailing millisecond value
        // is a bare parameter that changes from one millisecond to the next.
        if (!overlayUrl.contains("?")) {
            return overlayUrl + "?_app=" + AppInfo.getClientId() + "&_language=" + Localize.getLocaleString() + "&" + System.currentTimeMillis();
        }
        return overlayUrl + "&_app=" + AppInfo.getClientId() + "&_language=" + Localize.getLocaleString() + "&" + System.currentTimeMillis();
    }

    public static String getOverlayUrl(String url) {
        String queryString;
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        // A relative path such as "/a/b" becomes server + "/services/a/b".
        if (TextUtils.isEmpty(scheme)) {
            return AppInfo.getServerUrl() + "/services" + url;
        }
        if (!scheme.contains("https")) {
            return url;
        }
        String path  = uri.getPath();
        String query = uri.getQuery();
        url = AppInfo.getServerUrl() + "/services" +  path;
        if (TextUtils.isEmpty(query)) {
            queryString = "";
        } else {
            queryString = query;
        }
        if (TextUtils.isEmpty(queryString)) {
            return url;
        }

        return url + "?" + queryString;
    }

    public static String getUrlByDevice(String url) {
        String suffix;
        if (!url.contains("%@")) {
            return url;
        }
        int deviceTypeOrdinal = DeviceUtil.checkDeviceType(AppInfo.getApplication()).ordinal();
        // Ordinal 0 gives "_ipad", ordinal 2 gives "_aspect_ratio_2" and any other ordinal an
        // empty suffix; every "%@" in the URL is replaced.
        if (deviceTypeOrdinal == 0) {
            suffix = "_ipad";
        } else if (deviceTypeOrdinal != 2) {
            suffix = "";
        } else {
            suffix = "_aspect_ratio_2";
        }
        return url.replace("%@", suffix);
    }
}
