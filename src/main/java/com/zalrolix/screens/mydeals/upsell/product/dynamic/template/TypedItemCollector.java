/*
 * Converts each id-to-object entry of a JSON map into one photo slot, page or layout area, chosen
 * by kind, and appends it to a caller-owned list in iteration order.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.template;

import com.alnoro.wrenda.commonlibrary.tools.network.JSONUtil;

import java.util.ArrayList;

import org.json.JSONObject;

public final class TypedItemCollector implements JSONUtil.JSONIterator {

    public final ArrayList items;
    public final int kind;

    public TypedItemCollector(int kind, ArrayList items) {
        this.kind = kind;
        this.items = items;
    }

    // kind 0: photo slots, 1: pages, otherwise: layout areas
    @Override
    public final void onEntry(String id, JSONObject value) {
        switch (kind) {
            case 0:
                // Each constructor receives the entry's id and JSON and parses the fields itself.
                items.add(new DynamicPhotoSlot(id, value));
                return;
            case 1:
                items.add(new DynamicPage(id, value));
                return;
            default:
                items.add(new DynamicLayoutArea(id, value));
                return;
        }
    }
}
