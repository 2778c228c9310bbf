/*
 * Holds one holiday product line as mutable data: template and photo item ids, reorder caption,
 * category, XML path and option, a quantity, retail and sale prices, and a die cut id. Each getter
 * returns its field unchanged and each setter overwrites it without checks, so any validation is
 * up to the callers.
 */
package com.zalrolix.screens.mydeals.upsell.base.holiday;

public class MDBaseHolidayItem {

    /**
     * The fields are protected, so subclasses and classes in this package can set them directly
     * without the setters. Strings start as null and numbers at zero until they are set.
     */
    protected String templateId = null;
    protected String photoItemId = null;
    protected String captionForReorder = null;
    protected String categoryIdForReorder = null;
    protected String xmlPathForReorder = null;
    protected String optionIdForReorder = null;
    protected int quantity = 0;
    /**
     * Both prices are plain doubles with no currency or rounding attached, and neither setter
     * compares the sale price with the retail price.
     */
    protected double retailPrice = 0.0d;
    protected double salePrice = 0.0d;
    protected String dieCutId = null;

    public String getCaptionForReorder() {
        return captionForReorder;
    }

    public String getCategoryIdForReorder() {
        return categoryIdForReorder;
    }

    public String getDieCutId() {
        return dieCutId;
    }

    public String getOptionIdForReorder() {
        return optionIdForReorder;
    }

    public String getPhotoItemId() {
        return photoItemId;
    }

    /**
     * Returns 0 for an item whose quantity was never set.
     */
    public int getQuantity() {
        return quantity;
    }

    public double getRetailPrice() {
        return retailPrice;
    }

    public double getSalePrice() {
        return salePrice;
    }

    public String getTemplateId() {
        return templateId;
    }

    public String getXmlPathForReorder() {
        return xmlPathForReorder;
    }

    public void setCaptionForReorder(String captionForReorder) {
        this.captionForReorder = captionForReorder;
    }

    public void setCategoryIdForReorder(String categoryIdForReorder) {
        this.categoryIdForReorder = categoryIdForReorder;
    }

    public void setDieCutId(String dieCutId) {
        this.dieCutId = dieCutId;
    }

    public void setOptionIdForReorder(String optionIdForReorder) {
        this.optionIdForReorder = optionIdForReorder;
    }

    public void setPhotoItemId(String photoItemId) {
        this.photoItemId = photoItemId;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setRetailPrice(double retailPrice) {
        this.retailPrice = retailPrice;
    }

    public void setSalePrice(double salePrice) {
        this.salePrice = salePrice;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public void setXmlPathForReorder(String xmlPathForReorder) {
        this.xmlPathForReorder = xmlPathForReorder;
    }
}
