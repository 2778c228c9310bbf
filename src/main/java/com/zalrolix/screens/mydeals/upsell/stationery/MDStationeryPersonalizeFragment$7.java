/*
 * Callback for a caption text-image request that keeps the text, font size, color and template of
 * the request, so the result is stored under the same values. On success it reads data.png, and
 * when that is non-empty writes it to the cart for the fragment's templateId, refreshes the
 * caption and saves the text. It then adds the image to the text-image cache under the text and
 * the caption slot's font fields. On error it toasts the server's message or a fixed network-error
 * string.
 */
package com.zalrolix.screens.mydeals.upsell.stationery;

import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.view.SafeToast;
import com.zalrolix.fpie.R;
import com.zalrolix.retrofit.MDJallaTorHolidayAPI;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDCardCacheManager;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardCart;
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.MDHolidayCardTemplate;

import org.json.JSONException;
import org.json.JSONObject;

class MDStationeryPersonalizeFragment$7 extends MDJallaTorHolidayAPI.MDAPICallBack {

    public final MDStationeryPersonalizeFragment fragment;

    /**
     * The same text and font values the request used; together with the slot fields they form the
     * cache key in onSuccess, matching the lookup made in MDStationeryPersonalizeFragment$5$1.
     */
    public final String text;

    public final int fontSize;

    public final int fontColor;

    public final MDHolidayCardTemplate template;

    public MDStationeryPersonalizeFragment$7(MDStationeryPersonalizeFragment fragment, String text, int fontSize, int fontColor,
            MDHolidayCardTemplate template)
    {
        this.fragment = fragment;
        this.text = text;
        this.fontSize = fontSize;
        this.fontColor = fontColor;
        this.template = template;
    }

    @Override
    public final void onError(JSONObject jsonobject)
    {
        // Anything thrown while reading the message or showing the toast is only logged.
        try
        {
            // A non-empty message is toasted as given. Without one, the generic network error
            // text appears.
            String s = jsonobject.optString("message");
            if(!TextUtils.isEmpty(s))
            {
                SafeToast.makeText(fragment.getActivity(), s, 1).show();
            } else
            {
                SafeToast.makeText(fragment.getActivity(), R.string.DLG_TEXT_PAYPAL_NETWORK_ERROR, 1).show();
            }
        }
        catch(Throwable throwable)
        {
            LoggerUtil.logException("exception:", throwable);
        }
    }

    @Override
    public final void onSuccess(JSONObject jsonobject)
    {
        try
        {
            // A missing or non-object "data" field ends quietly; getString("png") throws
            // JSONException when the key is absent, which is caught and logged below.
            if(jsonobject.opt("data") != null)
            {
                JSONObject jsonobject1 = jsonobject.optJSONObject("data");
                if(jsonobject1 != null)
                {
                    String s = jsonobject1.getString("png");
                    if(!TextUtils.isEmpty(s))
                    {
                        // With no card view, the cart and caption are left alone, but the image is
                        // still added to the cache below so a later page load can reuse it.
                        if(fragment.m_cardView != null)
                        {
                            MDHolidayCardCart.getInstance().updateTextImage(fragment.templateId, s);
                            fragment.m_cardView.refreshCaption();
                            MDHolidayCardCart.getInstance().getItemByTemplateID(fragment.templateId);
                            MDHolidayCardCart.getInstance().updateText(fragment.templateId, text, fontSize, fontColor);
                        }
                        // The caption slot is non-null when the request came from
                        // MDStationeryPersonalizeFragment$5$1, which checks it before requesting.
                        MDCardCacheManager.addCachedTextImage(text, template.getHolidayCardTemplateCaptionSlot().fontName, fontSize, fontColor, template.getHolidayCardTemplateCaptionSlot().kerning, template.getHolidayCardTemplateCaptionSlot().leading, template.getHolidayCardTemplateCaptionSlot().align, template.getHolidayCardTemplateCaptionSlot().rotate, s);
                    }
                }
            }
        }
        catch(JSONException jsonexception)
        {
            LoggerUtil.logException("exception:", jsonexception);
        }
    }
}
