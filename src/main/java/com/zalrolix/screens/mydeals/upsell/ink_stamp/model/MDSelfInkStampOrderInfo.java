/*
 * Declares the serializable entity types nested under an ink-stamp order. Only PromoInfoEntity
 * holds fields: a promotion type and a discount, which MDSelfInkStampSummary fills from the pay
 * response's promo_info array. The other nested types declare only a serialVersionUID.
 */
package com.zalrolix.screens.mydeals.upsell.ink_stamp.model;

import com.google.gson.Gson;
import com.zalrolix.screens.mydeals.upsell.base.holiday.MDBaseHolidayOrderItem;

import java.io.Serializable;

import org.json.JSONObject;

public class MDSelfInkStampOrderInfo implements Serializable {
    private static final long serialVersionUID = 87891223343191L;
    public static MDSelfInkStampOrderInfo convertResponseToOrderInfo(final JSONObject jsonObject) {
        Gson gson = new Gson();
        gson.fromJson(jsonObject.toString(), MDSelfInkStampOrderInfo.class);
        MDSelfInkStampCart.getInstance();
        // The conversion always ends with a NullPointerException.
        throw null;
    }

    public static class ShippingMethodEntity implements Serializable{
        private static final long serialVersionUID = 445432543225L;
    }

    public static class ItemsEntity extends MDBaseHolidayOrderItem implements Serializable{
        private static final long serialVersionUID = 123456789L;
        public static class PhotoEditInfoEntity implements Serializable{
            private static final long serialVersionUID = 123L;
        }

        public static class TextEditInfoEntity implements Serializable{
            private static final long serialVersionUID = 49954325L;
        }
    }

    /**
     * One entry of the promo_info array; type is read with optString, so it is an empty string
     * when the key is absent.
     */
    public static class PromoInfoEntity implements Serializable{
        public String type;
        /**
         * Read with optDouble, so a missing or non-numeric discount arrives as NaN rather than
         * zero.
         */
        public double discount;
        private static final long serialVersionUID = 49998855L;
    }

    public static class PricesEntity implements Serializable{
        private static final long serialVersionUID = 4995776625L;
    }
}
