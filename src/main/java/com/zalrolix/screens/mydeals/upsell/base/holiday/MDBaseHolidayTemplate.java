/*
 * Holds a holiday layout template's category, template, die cut and option ids, together with its
 * product name, caption and XML path, through plain getters and setters.
 */
package com.zalrolix.screens.mydeals.upsell.base.holiday;

public class MDBaseHolidayTemplate {

    protected String categoryID = null;
    protected String layoutTemplateID = null;
    protected String productName = null;
    protected String diecutID = null;
    protected String optionID = null;
    protected String templateCaption = null;
    protected String xmlPath = null;

    /**
     * templateCaption has no setter in this class, so only subclasses or classes in this package
     * can give it a value. Until then this returns null.
     */
    public String getCaption() {
        return templateCaption;
    }

    public String getCategoryID() {
        return categoryID;
    }

    public String getDiecutID() {
        return diecutID;
    }

    public String getOptionID() {
        return optionID;
    }

    public String getProductName() {
        return productName;
    }

    /**
     * Reads layoutTemplateID, the same field that setTemplateID writes, so the public name differs
     * from the stored one.
     */
    public String getTemplateID() {
        return layoutTemplateID;
    }

    public String getXmlPath() {
        return xmlPath;
    }

    public void setCategoryID(String categoryID) {
        this.categoryID = categoryID;
    }

    public void setDiecutID(String diecutID) {
        this.diecutID = diecutID;
    }

    public void setOptionID(String optionID) {
        this.optionID = optionID;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setTemplateID(String templateID) {
        layoutTemplateID = templateID;
    }

    public void setXmlPath(String xmlPath) {
        this.xmlPath = xmlPath;
    }
}
