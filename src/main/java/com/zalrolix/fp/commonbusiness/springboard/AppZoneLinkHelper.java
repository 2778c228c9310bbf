package com.zalrolix.fp.commonbusiness.springboard;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * One order's app links by zone code: the web link, and the raw (app) link preferred when that
 * app is installed.
 */
public class AppZoneLinkHelper {
    public final Map<String, String> links = new HashMap<>();
    public final Map<String, String> rawLinks = new HashMap<>();

    /** The raw link when the app is installed and one is set, else the web link, else "". */
    public final String resolveLink(String code) {
        String rawLink = rawLinks.get(code);
        if (!TextUtils.isEmpty(rawLink) && AppLinks.hasInstall(code)) {
            return rawLink;
        }
        String link = links.get(code);
        return link != null ? link : "";
    }

    public final String getLink(String code) {
        return resolveLink(code);
    }
}
