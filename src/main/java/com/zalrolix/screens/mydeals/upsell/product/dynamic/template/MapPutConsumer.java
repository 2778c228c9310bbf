/*
 * Adapts three actions to a Consumer of keys, with kind deciding how target and source are cast.
 * Two kinds copy a JSON value into a layout map or a form map. The third forwards the key to a
 * consumer run under an OpenTelemetry context.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.template;

import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.detail.KtJSONUtilsKt;

import io.opentelemetry.context.Context;

import java.util.function.Consumer;

import org.json.JSONObject;

public final class MapPutConsumer implements Consumer {

    public final int kind;
    public final Object target;
    public final Object source;

    public MapPutConsumer(int kind, Object target, Object source) {
        this.kind = kind;
        this.target = target;
        this.source = source;
    }

    // kind 0: fills a layout's photo groups, 1: fills form view values, otherwise: runs the consumer in the context
    @Override
    public final void accept(Object keyObj) {
        switch (kind) {
            case 0:
                DynamicLayout layout = (DynamicLayout) target;
                JSONObject json = (JSONObject) source;
                String key = (String) keyObj;
                // Stores the key's string list, replacing any list already under that key.
                layout.photoGroups.put(key, KtJSONUtilsKt.optStringList(json, key));
                return;
            case 1:
                DynamicUiCell.FormViewParams params = (DynamicUiCell.FormViewParams) target;
                JSONObject object = (JSONObject) source;
                String str = (String) keyObj;
                // org.json's optString yields an empty string for a missing key, so every key gets
                // an entry.
                params.valueMap.put(str, object.optString(str));
                return;
            // wrapConsumer makes the target context current while the source consumer handles the
            // key.
            default:
                ((Context) target).wrapConsumer((Consumer) source).accept(keyObj);
                return;
        }
    }
}
