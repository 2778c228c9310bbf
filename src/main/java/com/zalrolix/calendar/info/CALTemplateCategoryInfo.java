/*
 * A Gson-mapped category whose name and templates come from the JSON keys of the same names. The
 * items and expanded fields sit alongside them.
 */
package com.zalrolix.calendar.info;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CALTemplateCategoryInfo {

    @SerializedName("name")
    private String name;

    @SerializedName("templates")
    private List<TemplateInfo> templates;
    
    public CALTemplateCategoryInfo() {}

    public ArrayList items;

    public boolean expanded;

    public final String getName() {
        return this.name;
    }

    /**
     * Returns the Gson-filled list as a raw List, or null when the templates key was absent.
     */
    public final List getTemplates() { return this.templates; }

    public final void setName(final String name) {
        this.name = name;
    }

    public CALTemplateCategoryInfo(int i) {}

    /**
     * Gson maps id and shape here, but only id has a getter.
     */
    public static class TemplateInfo {
        @SerializedName("id")
        private int id;

        @SerializedName("shape")
        private String shape;

        public final int getId() {
            return id;
        }
    }
}
