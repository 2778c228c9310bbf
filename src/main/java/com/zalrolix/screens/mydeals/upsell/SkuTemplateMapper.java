/*
 * An RxJava Function whose behaviour depends on requestType. Types 0 and 1 treat the input as a
 * string and call the cutout photo endpoint synchronously with DynamicPCUManager's token and the
 * SKU. A successful response becomes CutoutOrnamentFields; any other response gives empty fields.
 * Other types treat the input as a JSONObject and parse it into a template for the SKU through
 * DynamicTemplateManager. Because execute blocks, apply must run off the main thread, for example
 * on an IO scheduler.
 */
package com.zalrolix.screens.mydeals.upsell;

import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;
import com.alnoro.wrenda.commonlibrary.retrofit.FPApiStores;
import com.alnoro.wrenda.commonlibrary.tools.network.JSONUtil;
import com.zalrolix.fplib.workflow.slazzer.SlazzerApiHelper;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicTemplateManager;

import io.reactivex.rxjava3.functions.Function;

import org.json.JSONObject;

import retrofit2.Response;

public final class SkuTemplateMapper implements Function {
    public final int requestType;
    public final MDProductFactory.MDSKUInfo skuInfo;

    public SkuTemplateMapper(MDProductFactory.MDSKUInfo skuInfo, int requestType) {
        this.requestType = requestType;
        this.skuInfo = skuInfo;
    }

    @Override
    public final Object apply(Object token) throws Exception {
        // Types 0 and 1 run the same request and mapping.
        switch (requestType) {
            case 0: {
                String s = (String) token;
                String token3 = DynamicPCUManager.getInstance().token;
                // A network failure from execute leaves apply as an exception, which Rx delivers
                // as onError.
                Response response = ApiClient.getService(FPApiStores.class).getSlazzerCutOutPhoto(s, token3, skuInfo.getSku()).execute();
                SlazzerApiHelper.CutoutOrnamentFields fields;
                // A null body, as Retrofit returns for non-2xx responses, or a missing or false
                // "result" gives default fields instead of an error.
                if (response.body() != null && JSONUtil.optBoolean((JSONObject) response.body(), "result", false)) {
                    fields = SlazzerApiHelper.extractCutoutOrnamentFields((JSONObject) response.body());
                } else {
                    fields = new SlazzerApiHelper.CutoutOrnamentFields();
                }
                return fields;
            }
            case 1: {
                String s = (String) token;
                String token2 = DynamicPCUManager.getInstance().token;
                Response response = ApiClient.getService(FPApiStores.class).getSlazzerCutOutPhoto(s, token2, skuInfo.getSku()).execute();
                SlazzerApiHelper.CutoutOrnamentFields fields;
                if (response.body() != null && JSONUtil.optBoolean((JSONObject) response.body(), "result", false)) {
                    fields = SlazzerApiHelper.extractCutoutOrnamentFields((JSONObject) response.body());
                } else {
                    fields = new SlazzerApiHelper.CutoutOrnamentFields();
                }
                return fields;
            }
            default: {
                JSONObject response = (JSONObject) token;
                // The input must already be the JSON response; a different type throws
                // ClassCastException.
                return DynamicTemplateManager.parseTemplateResponse(response, skuInfo);
            }
        }
    }
}
