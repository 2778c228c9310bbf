/*
 * Holds one order line with snake_case fields: design, die cut, item, product name, category,
 * amount, count and a discount flag. The fields are protected so subclasses such as
 * RAHolidayOrderItem can fill them straight from JSON.
 */
package com.zalrolix.screens.mydeals.upsell.base.holiday;

public class MDBaseHolidayOrderItem {

    protected String design_id = null;
    protected String die_cut_id = null;
    protected String item_id = null;
    protected String product_name = null;
    protected String category_id = null;
    protected float amount = 0.0f;
    protected int count = 0;
    /**
     * Read through isIs_discount, and false until set.
     */
    protected boolean is_discount = false;

    public float getAmount() {
        return amount;
    }

    public String getCategory_id() {
        return category_id;
    }

    public int getCount() {
        return count;
    }

    public String getDesign_id() {
        return design_id;
    }

    public String getDie_cut_id() {
        return die_cut_id;
    }

    public String getItem_id() {
        return item_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public boolean isIs_discount() {
        return is_discount;
    }

    /**
     * Base order items answer false. RAHolidayOrderItem overrides this to answer true, so callers
     * can tell the two kinds apart without a type check.
     */
    public boolean isReturningAddressOrderItem() {
        return false;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDesign_id(String design_id) {
        this.design_id = design_id;
    }

    public void setDie_cut_id(String die_cut_id) {
        this.die_cut_id = die_cut_id;
    }

    public void setIs_discount(boolean is_discount) {
        this.is_discount = is_discount;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }
}
