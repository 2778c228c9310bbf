/*
 * Keeps one lazily created shared instance holding two maps of templates, one keyed by id and one
 * by category, and looks templates up by id in the first. This class itself puts no entries into
 * either map.
 */
package com.zalrolix.screens.mydeals.upsell.product.popsocket.template;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class PopSocketTemplateManager {

    public static PopSocketTemplateManager instance;
    public HashMap templatesById;
    public HashMap templatesByCategory;

    static {
        new ArrayList<>();
    }

    public PopSocketTemplateManager() {
        templatesById = new HashMap<>();
        templatesByCategory = new HashMap<>();
    }

    public static PopSocketTemplateManager getInstance() {
        if (instance == null) {
            instance = new PopSocketTemplateManager();
        }
        return instance;
    }

    /**
     * Returns null for a null or empty id, a null or empty map, or an id with no entry. A stored
     * value that is not a PopSocketTemplate makes the cast throw ClassCastException.
     */
    public final PopSocketTemplate getTemplate(String templateId) {

        HashMap templatesMap = this.templatesById;

        if (!TextUtils.isEmpty(templateId) && templatesMap != null && !templatesMap.isEmpty()) {
            return (PopSocketTemplate) templatesMap.get(templateId);
        }
        return null;
    }

}
