/*
 * Builds an AppZoneLinkHelper from a JSON object. Each entry in AppLinks.links and
 * AppLinks.rawLinks maps a local key to a JSON key, and the string found under that JSON key is
 * stored in the helper's matching map under the local key. EAppZoneType pairs each zone with a
 * lowercase code. hasLink passes that code to the helper's resolveLink and reports whether the
 * result is non-empty.
 */
package com.zalrolix.fp.commonbusiness.springboard;

import android.text.TextUtils;

import java.util.Map;

import org.json.JSONObject;

public class AppZoneDataHelper {
    public final AppZoneLinkHelper appZoneLinks;

    public AppZoneDataHelper(JSONObject jsonObject) {
        this.appZoneLinks = new AppZoneLinkHelper();
        // With a null object, both helper maps keep whatever AppZoneLinkHelper's constructor gave
        // them.
        if (jsonObject != null) {
            for (Map.Entry<String, String> tempEntry : AppLinks.links.entrySet()) {
                String key = tempEntry.getKey();
                String linkKey = tempEntry.getValue();
                // optString yields an empty string for an absent key, so the length check skips
                // keys the JSON lacks as well as empty values.
                String link = jsonObject.optString(linkKey);
                if (link != null && link.length() != 0) {
                    this.appZoneLinks.links.put(key, jsonObject.optString(linkKey));
                }
            }
            // Same copy as above, but into rawLinks, so the two key sets fill separate maps.
            for (Map.Entry<String, String> tempEntry : AppLinks.rawLinks.entrySet()) {
                String key = tempEntry.getKey();
                String linkKey = tempEntry.getValue();
                String link = jsonObject.optString(linkKey);
                if (link != null && link.length() != 0) {
                    this.appZoneLinks.rawLinks.put(key, jsonObject.optString(linkKey));
                }
            }
        }
    }

    public enum EAppZoneType {
        FP("fp"),
        PB("pb"),
        PT("pt"),
        ET("et"),
        FPA("fpa"),
        FC("fc"),
        INK("ink"),
        GIFT("gift"),
        PC("pc"),
        PG("pg"),
        // The drawer's own sections of this app
        PO("po"),
        PRINTS("prints"),
        PHOTO("photo"),
        CANVAS("canvas"),
        THREESIXTY("threesixty"),
        CALENDAR("calendar"),
        CYOC("cyoc"),
        HF("hf"),
        GC("gc"),
        PHOTOGIFT("photogift");

        public final String code;
        EAppZoneType(String appCode) {
            this.code = appCode;
        }
    }

    public final boolean hasLink(EAppZoneType zoneType) {
        return !TextUtils.isEmpty(this.appZoneLinks.resolveLink(zoneType.code));
    }

    /**
     * Only seven zones count here, and ||'s short-circuit stops at the first one found. ET, PC, PG
     * and the drawer sections are never checked.
     */
    public final boolean hasAnyLink() {
        return (
            hasLink(EAppZoneType.PB)
            || hasLink(EAppZoneType.PT)
            || hasLink(EAppZoneType.FC)
            || hasLink(EAppZoneType.FP)
            || hasLink(EAppZoneType.INK)
            || hasLink(EAppZoneType.GIFT)
            || hasLink(EAppZoneType.FPA)
        );
    }
}
