/*
 * Cart store that a host supplies: it looks up, adds, updates and removes book items by id and
 * SKU, and serializes them. Only getPromoCodeResult has a default, which returns null, so
 * implementers may leave out promo codes.
 */
package com.zalrolix.calendar.libcallback;

import com.zalrolix.calendar.info.CALSKU;
import com.zalrolix.calendar.mode.CALBookItem;
import com.zalrolix.calendar.mode.CALPromoCodeResult;

import java.util.ArrayList;

import org.json.JSONObject;

public interface ICALCartCallback {

    default CALPromoCodeResult getPromoCodeResult() {
        return null;
    }

    CALBookItem getBookItem(String id, CALSKU sku);

    ArrayList getBookItems();

    String getSkuKey(String id, CALSKU sku);

    void addItem(CALSKU sku, int count, CALBookItem bookItem, String id);

    CALBookItem findBookItem(String id);

    byte[] serializeItems(ArrayList items);


    int readIntFromJson(JSONObject json);

    boolean hasItem(String id);

    void updateQuantity(String id, CALSKU sku, int quantity);

    void removeItem(String localID);
}
