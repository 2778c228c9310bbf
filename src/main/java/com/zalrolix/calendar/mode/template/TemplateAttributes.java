/*
 * Holds a template's layout type, orientation, name, version and sort order.
 */
package com.zalrolix.calendar.mode.template;

public class TemplateAttributes {
    public int layoutType;
    public int orientation;
    public String templateName;
    public int version;
    public int sortOrder = 0;
}
