/*
 * Parses badge data from a JSON object into one static CALBadgesInfo shared by all callers, using
 * Gson on the object's string form.
 */
package com.zalrolix.calendar.workflow.pages.changelayout.Util;

import androidx.annotation.Nullable;

import com.alnoro.wrenda.commonlibrary.tools.network.GSONUtil;
import com.zalrolix.calendar.info.CALBadgesInfo;

import org.json.JSONObject;

public class CALCoverBadgesHelper {

    public static CALBadgesInfo badgesInfo;

    public static void updateBadgesInfo(JSONObject jsonObject) {
        // A null object keeps whatever badges info was stored before.
        if (jsonObject == null) {
            return;
        }
        badgesInfo = GSONUtil.getGsonInstance().fromJson(jsonObject.toString(), CALBadgesInfo.class);
    }

    @Nullable
    public static String getTemplateBadgesUrl(String templateName) {
        return null;
    }
}
