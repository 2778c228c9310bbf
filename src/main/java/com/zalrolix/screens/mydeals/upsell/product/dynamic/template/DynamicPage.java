/*
 * Holds one page of a template: its name, a rectangle read from the "x", "y", "w" and "h" keys, a
 * suffix, and whether the page is editable along with its edit info.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.template;

import com.alnoro.wrenda.commonlibrary.tools.network.JSONUtil;

import org.json.JSONObject;

public class DynamicPage {
    public final String name; // 页名
    public float posX = 0.0f;
    public float posY = 0.0f;
    public float width = 0.0f;
    public float height = 0.0f;
    public String suffix = ""; // 页后缀名称
    public boolean editable = false;
    public String editInfo = "";

    public DynamicPage(String pageName, JSONObject jsonPage) {
        name = pageName;
        posX = (float) jsonPage.optDouble("x", 0.0);
        posY = (float) jsonPage.optDouble("y", 0.0);
        // A missing "w" or "h" gives 1.0 and replaces the 0 field initializers, so an empty JSON
        // object yields a 1 by 1 page at 0,0.
        width = (float) jsonPage.optDouble("w", 1.0);
        height = (float) jsonPage.optDouble("h", 1.0);
        suffix = jsonPage.optString("suffix");
        editable = JSONUtil.optBoolean(jsonPage, "editable", false);
        editInfo = jsonPage.optString("editInfo");
    }
}
