/*
 * Holds one drawer entry parsed from a JSON object. It keeps the object itself in source next to
 * the extracted strings and defines value equality and hashing over those fields plus the
 * highlighted flag.
 */
package com.alnoro.jallator.workflow.pages.home.drawer;

import android.text.TextUtils;

import java.util.Objects;

import org.json.JSONObject;

public class DrawerItem {
    public String iconColor;
    public String iconUrl;
    public String itemId;
    public String pcuName;
    public JSONObject source;
    public String targetUrl;
    public String text;
    public String textColor;
    public String tappedIconUrl;
    public String type;
    public boolean highlighted = false;

    /**
     * optString gives an empty string for a missing key, so most fields end up as "" rather than
     * null. The exceptions are text_color and icon_color, which stay null unless present and
     * non-empty, so null means absent for those two. highlighted is never set here and keeps its
     * default of false.
     */
    public static DrawerItem loadFromJson(JSONObject json) {
        DrawerItem drawerItem = new DrawerItem();
        drawerItem.source = json;
        drawerItem.itemId = json.optString("id");
        drawerItem.type = json.optString("type");
        drawerItem.iconUrl = json.optString("icon_url_new");
        drawerItem.tappedIconUrl = json.optString("icon_url_tapped");
        drawerItem.text = json.optString("text");
        drawerItem.targetUrl = json.optString("target_url");
        String textColor = json.optString("text_color");
        if (!TextUtils.isEmpty(textColor)) {
            drawerItem.textColor = textColor;
        }
        String iconColor = json.optString("icon_color");
        if (!TextUtils.isEmpty(iconColor)) {
            drawerItem.iconColor = iconColor;
        }
        drawerItem.pcuName = json.optString("pcu_name");
        return drawerItem;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        DrawerItem drawerItem = (DrawerItem) obj;
        return this.highlighted == drawerItem.highlighted && Objects.equals(this.itemId, drawerItem.itemId) && Objects.equals(this.iconUrl, drawerItem.iconUrl) && Objects.equals(this.tappedIconUrl, drawerItem.tappedIconUrl) && Objects.equals(this.text, drawerItem.text) && Objects.equals(this.targetUrl, drawerItem.targetUrl) && Objects.equals(this.type, drawerItem.type) && Objects.equals(this.textColor, drawerItem.textColor) && Objects.equals(this.iconColor, drawerItem.iconColor) && Objects.equals(this.pcuName, drawerItem.pcuName) && Objects.equals(this.source, drawerItem.source);
    }

    @Override
    public final int hashCode() {
        // Uses the fields that equals compares, so equal items hash alike. All fields are public
        // and mutable, so changing one after the item is stored in a HashSet or used as a map key
        // leaves it under its old hash.
        return Objects.hash(this.itemId, this.iconUrl, this.tappedIconUrl, this.text, this.targetUrl, this.type, this.textColor, null, this.iconColor, this.pcuName, this.source, Boolean.valueOf(this.highlighted));
    }
}
