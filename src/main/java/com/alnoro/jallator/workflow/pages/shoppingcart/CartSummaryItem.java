/*
 * Holds one line of a shopping cart summary: identity keys, display text, counts and prices, free
 * or cancel status, and optional sub-items. Callers read and write the public fields directly;
 * only the status goes through a getter and setter. The nested SubItem is built from a JSON object
 * through fromJson. The class and SubItem are Serializable, so instances can be passed as
 * serialized values.
 */
package com.alnoro.jallator.workflow.pages.shoppingcart;

import androidx.annotation.Nullable;

import com.alnoro.wrenda.commonlibrary.tools.network.JSONUtil;
import com.zalrolix.ucd.model.categorys.OverlayInfo;

import java.io.Serializable;

import org.json.JSONObject;

public class CartSummaryItem implements Serializable {
    /**
     * Fixed so that serialized instances still read back after the class changes, as long as this
     * value stays the same.
     */
    private static final long serialVersionUID = 2482883868395700174L;

    public enum ItemStatus {
        NON_FREE_PART,          // 非免费商品，详单直接为正向金额
        NON_FREE_PART_CANCEL,   // 非免费商品，详单直接为正向金额，并且包含了 -1 * 退款的金额
        NON_FREE_REFUND,        // 非免费商品，详单金额需要取反，另外存在了 退款的 明显跟此商品不符合，看做退款单，只能取反计算

        FREE_PART,              // 免费商品，但是购买过多，只部分免费
        FREE_PART_CANCEL,       // 免费商品，有购买和退款两张详单，是免费详单中的 部分
        ALL_CANCEL,             // 免费商品，仅存在于退款详单中，合并到一个订单中
    }


    //key
    public String itemKey;//= "productCode|skuCode"
    public String optionKey;
    public int productTypeId = -1;


    public String type = "product";     // product, shipping
    public String preview_url;
    public String item_caption;
    public String item_type; // "productCaption|productTypeCaption"
    public int item_count;
    public float item_price;
    public float item_price_org;
    public float item_price_without_sale;
    public float item_amount;
    public float item_amout_org;
    public float item_voucher;
    /**
     * Boxed Boolean starting at false, so it is non-null unless a caller assigns null; unboxing a
     * null here would throw NullPointerException.
     */
    public Boolean item_free_type = false;
    public boolean item_upsold = false;
    /**
     * Starts at Integer.MAX_VALUE, so an item never given a sort value holds the largest int and
     * comes last under an ascending comparison.
     */
    public int item_sort = Integer.MAX_VALUE;// for sort

    public String item_group; // "skuCode|sizeCode"
    public String item_size;
    public String item_size_mainkey;
    public String item_depth;

    public String state_display;

    /**
     * upsell workflow means the item's upselling workflow
     */
    public String upsellWorkflow;
    /**
     * upsell source means the item is upselled_source_wf, in upsell MB workflow upsellSource=UPSELL-ModalBox
     * this value has been set.
     */
    public String upsellSource;
    public String upsellingKey; //("optionCode|optionValueCode|designType")
    /**
     * pr_quantity: product quantity
     */
    public int pr_quantity = 0;
    /**
     * multiple sub-item
     */
    public SubItem subItem;

    /**
     * set free flag in cart summary item
     */
    private ItemStatus status;

    /**
     * envelope sub item of the item
     */
    public SubItem subItemEnvelope;

    /**
     * reversal free amount
     */
    public int free_origin = 0;

    public boolean is_cancelled = false;
    public boolean is_shipped = false;
    public boolean is_utd_api_product = false;
    public boolean isReturnPending;
    public float amount_origin;
    public OverlayInfo overlayInfo;

    public String sub_caption;

    public boolean productAccessory;

    public String realCartId;
    public boolean isCopyItem;
    public String uucdItemId;
    /**
     * Starts as an empty string, while uucdItemId has no initial value and starts as null.
     */
    public String uucd_item_id = "";
    public boolean disableEdit;
    public boolean editCaption;


    /**
     * Returns null until setStatus has been called, because the status field has no initial value.
     */
    public ItemStatus getStatus() {
        return status;
    }

    public void setStatus(ItemStatus status) {
        this.status = status;
    }

    public static class SubItem implements Serializable {
        public String subCaption;
        public String subAmount;
        public String subType;
        public String upsellingKey;
        public String realCartItemId;
        public String uucdItemId;
        public boolean subIsFree;

        /**
         * Returns null for a null object. Otherwise each string key that is absent becomes an
         * empty string through optString, and sub_is_free falls back to false through the default
         * passed to JSONUtil.
         */
        public static SubItem fromJson(@Nullable JSONObject json) {
            if (json == null)
                return null;

            SubItem si = new SubItem();
            si.subCaption = json.optString("sub_caption");
            si.subAmount = json.optString("sub_amount");
            si.subType = json.optString("sub_type");
            si.upsellingKey = json.optString("upselling_key");
            si.realCartItemId = json.optString("real_cart_item_id");
            si.uucdItemId = json.optString("uucd_item_id");
            si.subIsFree = JSONUtil.optBoolean(json, "sub_is_free", false);
            return si;
        }

    }
}
