/*
 * Turns a layout JSON object into DesignerPoLayoutMetrics, accepting either one nested object per
 * button or flat prefixed keys. deserialize checks the qty_btn entry to pick a shape. It then has
 * the gson instance parse the same object into the matching DTO and hands that to
 * DesignerPoLayoutMetricsFromNested or DesignerPoLayoutMetricsFromFlat, which copy the fields
 * across and reconcile single versus list text colours.
 */
package com.zalrolix.screens.mydeals.upsell.page

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement

import java.lang.reflect.Type

/** Maps nested button objects or flat JSON into [DesignerPoLayoutMetrics]. */
internal class DesignerPoLayoutMetricsDeserializer : JsonDeserializer<DesignerPoLayoutMetrics> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?,
    ): DesignerPoLayoutMetrics {
        // A null element or a non-object one, such as a JSON array, yields metrics with every
        // field null instead of throwing.
        if (json == null || !json.isJsonObject) return DesignerPoLayoutMetrics()
        val jsonObject = json.asJsonObject
        val qty = jsonObject.get("qty_btn")
        // Only qty_btn decides the shape: {"qty_btn":{"top":12}} takes the nested path, while a
        // qty_btn without top, or one that is not an object, falls to the flat path even if other
        // buttons are nested.
        return if (qty != null && qty.isJsonObject && qty.asJsonObject.has("top")) {
            // Parsing into the DTO classes rather than DesignerPoLayoutMetrics keeps Gson from
            // re-entering this adapter, which the @JsonAdapter annotation on that class would
            // select.
            DesignerPoLayoutMetricsFromNested(gson.fromJson(jsonObject, DesignerPoLayoutNestedDto::class.java))
        } else {
            DesignerPoLayoutMetricsFromFlat(gson.fromJson(jsonObject, DesignerPoLayoutFlatDto::class.java))
        }
    }
}

/** Each button's top, width, height and colours from its nested object; a missing button leaves its fields null. */
internal fun DesignerPoLayoutMetricsFromNested(dto: DesignerPoLayoutNestedDto) = DesignerPoLayoutMetrics(
    qtyBtnTop = dto.qtyBtn?.top,
    qtyBtnWidth = dto.qtyBtn?.width,
    qtyBtnHeight = dto.qtyBtn?.height,
    qtyBtnBgColor = dto.qtyBtn?.bgColor,
    qtyBtnTextColor = dto.qtyBtn?.textColor(),
    addToOrderBtnTop = dto.addToOrderBtn?.top,
    addToOrderBtnWidth = dto.addToOrderBtn?.width,
    addToOrderBtnHeight = dto.addToOrderBtn?.height,
    addToOrderBtnBgColor = dto.addToOrderBtn?.bgColor,
    addToOrderBtnTextColor = dto.addToOrderBtn?.textColor(),
    noThanksBtnTop = dto.noThanksBtn?.top,
    noThanksBtnWidth = dto.noThanksBtn?.width,
    noThanksBtnHeight = dto.noThanksBtn?.height,
    noThanksBtnBgColor = dto.noThanksBtn?.bgColor,
    noThanksBtnTextColors = dto.noThanksBtn?.textColors(),
)

/** The flat fields as they are; a single no_thanks_btn_text_color stands for a one-colour list. */
internal fun DesignerPoLayoutMetricsFromFlat(dto: DesignerPoLayoutFlatDto) = DesignerPoLayoutMetrics(
    qtyBtnTop = dto.qtyBtnTop,
    qtyBtnWidth = dto.qtyBtnWidth,
    qtyBtnHeight = dto.qtyBtnHeight,
    qtyBtnBgColor = dto.qtyBtnBgColor,
    qtyBtnTextColor = dto.qtyBtnTextColor,
    addToOrderBtnTop = dto.addToOrderBtnTop,
    addToOrderBtnWidth = dto.addToOrderBtnWidth,
    addToOrderBtnHeight = dto.addToOrderBtnHeight,
    addToOrderBtnBgColor = dto.addToOrderBtnBgColor,
    addToOrderBtnTextColor = dto.addToOrderBtnTextColor,
    noThanksBtnTop = dto.noThanksBtnTop,
    noThanksBtnWidth = dto.noThanksBtnWidth,
    noThanksBtnHeight = dto.noThanksBtnHeight,
    noThanksBtnBgColor = dto.noThanksBtnBgColor,
    noThanksBtnTextColors = dto.noThanksBtnTextColors ?: dto.noThanksBtnTextColorSingle?.let { listOf(it) },
)
