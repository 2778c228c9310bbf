/*
 * Models the holiday card order response and turns it into objects. convertResponseToOrderInfo
 * lets Gson fill the fields by name from the JSON, so each field name here is a JSON key. It then
 * pushes the original subtotal into the shared MDHolidayCardCart and links the first returned item
 * to its cart item by design id. Finally it appends an RAHolidayOrderItem for every raw item that
 * carries an RA entry. The nested entities hold prices, promo lines, shipping choices and per-item
 * photo and text edit details, and every type here is Serializable so a whole order can be
 * Java-serialized.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.zalrolix.screens.mydeals.upsell.base.holiday.MDBaseHolidayOrderItem;
import com.zalrolix.screens.mydeals.upsell.base.holiday.RAHolidayOrderItem;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Field names, not getter names, decide which JSON keys Gson reads, so renaming a field changes
 * what gets parsed.
 */
public class MDHolidayCardOrderInfo implements Serializable {
    /**
     * Changing this value makes previously serialized instances unreadable.
     */
    private static final long serialVersionUID = 87891223343191L;

    private boolean result;
    /**
     * Parsed as a 32-bit int, so a JSON number beyond int range makes the Gson parse fail.
     */
    private int ts;
    /**
     * Gson builds these as MDBaseHolidayOrderItem, the declared element type, not as ItemsEntity
     * or RAHolidayOrderItem. convertResponseToOrderInfo appends the RA items afterwards.
     */
    private List<MDBaseHolidayOrderItem> items;
    /**
     * The JSON key is "shippingMethods", the field name, even though the accessors say
     * ShippingMethodEntities.
     */
    private List<ShippingMethodEntity> shippingMethods;
    private PricesEntity prices;

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public int getTs() {
        return ts;
    }

    public void setTs(int ts) {
        this.ts = ts;
    }

    public List<MDBaseHolidayOrderItem> getItems() {
        return items;
    }

    public void setItems(List<MDBaseHolidayOrderItem> items) {
        this.items = items;
    }

    public PricesEntity getPrices() {
        return prices;
    }

    public void setPrices(PricesEntity prices) {
        this.prices = prices;
    }

    public List<ShippingMethodEntity> getShippingMethodEntities() {
        return shippingMethods;
    }

    public void setShippingMethodEntities(List<ShippingMethodEntity> shippingMethodEntities) {
        this.shippingMethods = shippingMethodEntities;
    }


    /**
     * Expects a response with a prices object, because its subtotalorg is copied into the cart
     * without a null check. Example: items [{design_id D1, item_id I9, count 2}, {item with an RA
     * entry}] give the cart item for template D1 internal id I9. An RA item with count 2 is then
     * appended, so the list ends with three entries.
     */
    public static MDHolidayCardOrderInfo convertResponseToOrderInfo(JSONObject jsonObject) {
        Gson gson = new Gson();
        // Goes through the string form because Gson reads JSON text, not org.json objects.
        MDHolidayCardOrderInfo retOrderInfo = gson.fromJson(jsonObject.toString(), MDHolidayCardOrderInfo.class);

        MDHolidayCardCart.getInstance().setSubTotalOrg(retOrderInfo.getPrices().getSubtotalorg());

        // Only the first item is matched to the cart, and later items get no internal id here.
        if(retOrderInfo.items != null && retOrderInfo.items.size() > 0) {
            MDBaseHolidayOrderItem orderItem = retOrderInfo.items.get(0);
            // Both ids must be non-empty, otherwise the cart is left untouched. The RA scan below
            // runs either way.
            if(orderItem != null && !TextUtils.isEmpty(orderItem.getDesign_id()) && !TextUtils.isEmpty(orderItem.getItem_id())) {
                MDHolidayCardCart.CardItem cardItem = MDHolidayCardCart.getInstance().getItemByTemplateID(orderItem.getDesign_id());
                if(cardItem != null) {
                    cardItem.setInternalItemId(orderItem.getItem_id());
                }
            }

            // The RA entries are read from the raw JSON array, not from the Gson-built list.
            JSONArray items = jsonObject.optJSONArray("items");
            if(items != null){
                for(int i = 0;i<items.length();i++){
                    try {
                        JSONObject itemObject = (JSONObject) items.get(i);
                        Object object = itemObject.opt("RA");
                        if(object != null) {
                            // fromJSON may return null, in which case nothing is added for that
                            // element.
                            MDBaseHolidayOrderItem item = RAHolidayOrderItem.fromJSON(itemObject);
                            if(item != null){
                                // Every RA item takes the first item's count, not a count of its
                                // own.
                                item.setCount(orderItem.getCount());
                                // Appended to the same list Gson filled, so the Gson-built entry
                                // for that JSON element stays in the list too.
                                retOrderInfo.items.add(item);
                            }
                        }
                    } catch (Exception e) {
                        // A bad element is logged and skipped, and the rest of the array is still
                        // processed.
                        LoggerUtil.logException("exception:",e);
                    }
                }
            }
        }
        return retOrderInfo;
    }

    /**
     * Money amounts are doubles. Gson rejects a fractional value such as 1.5 in any of the int
     * fields, and the whole parse then fails.
     */
    public static class PricesEntity implements Serializable{
        private static final long serialVersionUID = 4995776625L;
        private int extra_shipping;
        private int shipping_discount;
        private int discount;
        private double total;
        private double total_without_tax;
        private double subtotal;
        /**
         * Copied into MDHolidayCardCart by convertResponseToOrderInfo.
         */
        private double subtotalorg;
        private int tax_api;
        private double sales_tax;
        private double sales_tax_rate;
        /**
         * Declared as an int rather than a boolean, so Gson expects a number here and a JSON true
         * or false fails the parse.
         */
        private int is_limits_exceeded;
        private String county;
        private double shipping_amt;
        private String overlay_url;
        private int tax_exempt;
        /**
         * Left null when the response has no promo_info key.
         */
        private List<PromoInfoEntity> promo_info;

        public int getExtra_shipping() {
            return extra_shipping;
        }

        public void setExtra_shipping(int extra_shipping) {
            this.extra_shipping = extra_shipping;
        }

        public int getShipping_discount() {
            return shipping_discount;
        }

        public void setShipping_discount(int shipping_discount) {
            this.shipping_discount = shipping_discount;
        }

        public int getDiscount() {
            return discount;
        }

        public void setDiscount(int discount) {
            this.discount = discount;
        }

        public double getTotal() {
            return total;
        }

        public void setTotal(double total) {
            this.total = total;
        }

        public double getTotal_without_tax() {
            return total_without_tax;
        }

        public void setTotal_without_tax(double total_without_tax) {
            this.total_without_tax = total_without_tax;
        }

        public double getSubtotal() {
            return subtotal;
        }

        public void setSubtotal(double subtotal) {
            this.subtotal = subtotal;
        }

        public double getSubtotalorg() {
            return subtotalorg;
        }

        public void setSubtotalorg(double subtotalorg) {
            this.subtotalorg = subtotalorg;
        }

        public int getTax_api() {
            return tax_api;
        }

        public void setTax_api(int tax_api) {
            this.tax_api = tax_api;
        }

        public double getSales_tax() {
            return sales_tax;
        }

        public void setSales_tax(double sales_tax) {
            this.sales_tax = sales_tax;
        }

        public double getSales_tax_rate() {
            return sales_tax_rate;
        }

        public void setSales_tax_rate(double sales_tax_rate) {
            this.sales_tax_rate = sales_tax_rate;
        }

        public int getIs_limits_exceeded() {
            return is_limits_exceeded;
        }

        public void setIs_limits_exceeded(int is_limits_exceeded) {
            this.is_limits_exceeded = is_limits_exceeded;
        }

        public String getCounty() {
            return county;
        }

        public void setCounty(String county) {
            this.county = county;
        }

        public double getShipping_amt() {
            return shipping_amt;
        }

        public void setShipping_amt(double shipping_amt) {
            this.shipping_amt = shipping_amt;
        }

        public String getOverlay_url() {
            return overlay_url;
        }

        public void setOverlay_url(String overlay_url) {
            this.overlay_url = overlay_url;
        }

        public int getTax_exempt() {
            return tax_exempt;
        }

        public void setTax_exempt(int tax_exempt) {
            this.tax_exempt = tax_exempt;
        }

        public List<PromoInfoEntity> getPromo_info() {
            return promo_info;
        }

        public void setPromo_info(List<PromoInfoEntity> promo_info) {
            this.promo_info = promo_info;
        }
    }

    /**
     * One applied promotion. Its discount is a double, while PricesEntity.discount is an int.
     */
    public static class PromoInfoEntity implements Serializable {
        private static final long serialVersionUID = 49998855L;
        private String code;
        private String desc;
        private double discount;
        private String type;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public double getDiscount() {
            return discount;
        }

        public void setDiscount(double discount) {
            this.discount = discount;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

    /**
     * One shipping choice. amount is kept as the server's string and not parsed as a number.
     */
    public static class ShippingMethodEntity implements Serializable {
        private static final long serialVersionUID = 445432543225L;
        private String caption;
        private String caption_est_business_days;
        private String est_business_days;
        private int id;
        private int shipping_service_level;
        private String amount;

        public String getCaption() {
            return caption;
        }

        public void setCaption(String caption) {
            this.caption = caption;
        }

        public String getCaption_est_business_days() {
            return caption_est_business_days;
        }

        public void setCaption_est_business_days(String caption_est_business_days) {
            this.caption_est_business_days = caption_est_business_days;
        }

        /**
         * The accessors spell "bussiness" but read and write the est_business_days field, so the
         * JSON key stays est_business_days.
         */
        public String getEst_bussiness_days() {
            return this.est_business_days;
        }

        public void setEst_bussiness_days(String est_bussiness_days) {
            this.est_business_days = est_bussiness_days;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getShipping_service_level() {
            return shipping_service_level;
        }

        public void setShipping_service_level(int shipping_service_level) {
            this.shipping_service_level = shipping_service_level;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }


    }

    /**
     * Adds photo and text edit details to an order item. With no setters, the two fields are
     * filled only through Gson or deserialization.
     */
    public static class ItemsEntity extends MDBaseHolidayOrderItem implements Serializable{
        private static final long serialVersionUID = 123456789L;

        private PhotoEditInfoEntity photo_edit_info;
        private TextEditInfoEntity text_edit_info;


        public PhotoEditInfoEntity getPhoto_edit_info() {
            return photo_edit_info;
        }

        public TextEditInfoEntity getText_edit_info() {
            return text_edit_info;
        }

        /**
         * Photo width and height as ints, with the photo's file name.
         */
        public static class PhotoEditInfoEntity implements Serializable {
            private static final long serialVersionUID = 123L;
            private int photo_w;
            private int photo_h;
            private String fileName;

            public int getPhoto_w() {
                return photo_w;
            }

            public void setPhoto_w(int photo_w) {
                this.photo_w = photo_w;
            }

            public int getPhoto_h() {
                return photo_h;
            }

            public void setPhoto_h(int photo_h) {
                this.photo_h = photo_h;
            }

            public String getFileName() {
                return fileName;
            }

            public void setFileName(String fileName) {
                this.fileName = fileName;
            }
        }

        /**
         * Card text with its colour as a string and its font size as an int.
         */
        public static class TextEditInfoEntity implements Serializable {
            private static final long serialVersionUID = 49954325L;
            private String txt;
            private String font_color;
            private int font_size;

            public String getTxt() {
                return txt;
            }

            public void setTxt(String txt) {
                this.txt = txt;
            }

            public String getFont_color() {
                return font_color;
            }

            public void setFont_color(String font_color) {
                this.font_color = font_color;
            }

            public int getFont_size() {
                return font_size;
            }

            public void setFont_size(int font_size) {
                this.font_size = font_size;
            }
        }

    }
}
