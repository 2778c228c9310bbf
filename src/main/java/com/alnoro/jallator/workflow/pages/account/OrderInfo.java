package com.alnoro.jallator.workflow.pages.account;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One order as ItemPickerActivity lists it: its line items and, per item, the shipping state that
 * decides whether the item can be picked for a reprint. Parsed from the order's JSON with the keys
 * com.zalrolix.order.Order reads: line items from "reprints", order items from "ship", joined by
 * "attempt".
 */
public class OrderInfo {

    /** Shipping states in the order ItemPickerActivity's click switch relies on. */
    public enum ShippingState {
        shipped_not_late,
        shipped_late,
        shipped_very_late
    }

    public static class ShippingInfo {
        public String arriveDateText;
        public ShippingState state = ShippingState.shipped_not_late;
    }

    public static class LineItem {
        public int itemId;
        public String lineItemId;
        public int productType;
        public int productSubType;
        public String description;
    }

    public static class OrderItem {
        public int itemId;
        public ShippingInfo shippingInfo = new ShippingInfo();
        public String dialogTitle;
        public String dialogMessage;
        public String reprintDate;
        public String lateMessage;
    }

    public String orderId;
    public String orderType;
    public ArrayList<LineItem> lineItems = new ArrayList<>();
    public ArrayList<OrderItem> orderItems = new ArrayList<>();

    /** Converts json into the model that type names; "order" gives an OrderInfo, any other type null. */
    public static Object convertObject(JSONObject json, String type) {
        if (json == null || !"order".equals(type)) {
            return null;
        }
        OrderInfo order = new OrderInfo();
        order.orderId = json.optString("id");
        order.orderType = json.optString("order_type");
        JSONArray lines = json.optJSONArray("reprints");
        if (lines != null) {
            for (int i = 0; i < lines.length(); i++) {
                JSONObject lineJson = lines.optJSONObject(i);
                if (lineJson == null) continue;
                LineItem item = new LineItem();
                item.itemId = lineJson.optInt("attempt");
                item.lineItemId = lineJson.optString("option_id");
                item.productType = lineJson.optInt("product_type_id");
                item.productSubType = lineJson.optInt("product_type_id_2");
                item.description = lineJson.optString("title");
                order.lineItems.add(item);
            }
        }
        JSONArray items = json.optJSONArray("ship");
        if (items != null) {
            for (int i = 0; i < items.length(); i++) {
                JSONObject shipJson = items.optJSONObject(i);
                if (shipJson == null) continue;
                OrderItem item = new OrderItem();
                item.itemId = shipJson.optInt("attempt");
                item.dialogTitle = shipJson.optString("reprint_warning_title");
                item.dialogMessage = shipJson.optString("reprint_warning_message");
                item.reprintDate = shipJson.optString("delivered");
                item.lateMessage = shipJson.optString("can_not_reprint_reason");
                item.shippingInfo.arriveDateText = shipJson.optString("delivered_s");
                // the ship states as ShipStatus.create reads them
                switch (shipJson.optString("state")) {
                    case "Late":
                        item.shippingInfo.state = ShippingState.shipped_late;
                        break;
                    case "Very Late":
                        item.shippingInfo.state = ShippingState.shipped_very_late;
                        break;
                    default:
                        item.shippingInfo.state = ShippingState.shipped_not_late;
                        break;
                }
                order.orderItems.add(item);
            }
        }
        return order;
    }
}
