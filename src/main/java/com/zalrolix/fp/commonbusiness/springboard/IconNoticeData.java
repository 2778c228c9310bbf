/*
 * Holds one springboard icon's view, its badge flag, its zone type and its ClickKey, each set once
 * by the constructor in final fields.
 */
package com.zalrolix.fp.commonbusiness.springboard;

import android.widget.ImageView;

public class IconNoticeData {
    public final ImageView icon;
    public final boolean showBadge;
    public final AppZoneDataHelper.EAppZoneType zoneType;
    public final ClickKey clickKey;

    public IconNoticeData(ImageView icon, boolean showBadge, AppZoneDataHelper.EAppZoneType zoneType, ClickKey clickKey) {
        this.icon = icon;
        this.showBadge = showBadge;
        this.zoneType = zoneType;
        this.clickKey = clickKey;
    }
}
