/*
 * Resolves titles, color codes and preview image URLs for form widget children by finding entries
 * in their addition lists by element or color key. A selection is stored as one value, either an
 * element key or "element|color". combineElementAndColor builds that value and
 * getElementPreviewImage splits it apart again. getFinalPreviewUrl picks the first available
 * source: the element preview, then the radio preview, then the background-colored preview.
 * Receivers are nullable, and a null receiver short-circuits each lookup.
 */
package com.zalrolix.fpa.composeview.form

import com.zalrolix.ucd.model.Children
import com.zalrolix.ucd.model.FormWidgetData
import com.zalrolix.ucd.model.ListItem

fun Children?.getCurrentColorOptionsVisibility(element: String?): Boolean {
    // False when the receiver, the list or the matching entry is missing, or when the entry's flag
    // is null.
    return this?.addition?.list?.find { it.element == element }?.haveColorOptions ?: false
}

fun Children?.getElementSelectedColorTitle(element: String?): String {
    return "${this?.addition?.list?.find { it.element == element }?.displayName}:"
}

fun Children?.getElementPreviewImage(): String? {
    var elementValue = this?.addition?.value
    var colorValue: String? = null

    // The value is stored as "element|color" when a color was chosen
    if (this != null && this.addition != null && elementValue != null && elementValue.contains("|")) {
        // For "hat|red" this gives element "hat" and color "red"; with more than one pipe, the
        // middle parts are dropped.
        elementValue = this.addition.value?.split("|")?.first()

        colorValue = this.addition.value?.split("|")?.last()
    }

    val element: ListItem? = this?.addition?.list?.find { it.element == elementValue }

    // An empty color, as in "hat|", falls back to the element's main image, the same as no color
    // at all.
    return if (!colorValue.isNullOrEmpty()) {
        element?.colorOptions?.find { it.color == colorValue }?.mainImgUrl
    } else element?.mainImg
}

fun Children?.getSelectedElementImage(
    value: String
): String? {
    return this?.addition?.list?.find { it.element == value }?.elementImg
}

fun Children?.getElementSelectedColor(element: String?, color: String?): String? {
    val selectedElement =
        this?.addition?.list?.find { it.element == element }
    return selectedElement?.colorOptions?.find { it.color == color }?.colorCode
}

fun Children?.getRadioImage(
    color: String
): String? {
    return this?.addition?.list?.find { it.color == color }?.url
}

fun Children?.getSelectedBackgroundImage(
    value: String
): String? {
    return this?.addition?.url?.replace("{name}", value)
}

fun FormWidgetData?.getRadioPreviewUrl(
    value: String?
): String? {
    return this?.mainColors?.get(value)
}

fun FormWidgetData?.getBackgroundPreviewUrl(
    forceUseOriginal: Boolean = false,
    isCanvas: Boolean = false,
): String? {
    val radio = this?.formWidget?.children?.find { it.type == "background_color" }?.addition?.value
    val finalPreviewUrl = this?.getOriginalPreviewUrl(forceUseOriginal, isCanvas)
    return if (radio.isNullOrEmpty()) {
        finalPreviewUrl
    } else {
        // Inserts the radio value before the last extension, so "p/shirt.png" with "blue" becomes
        // "p/shirt_blue.png".
        finalPreviewUrl?.let {
            val pre = it.substringBeforeLast('.')
            "${pre}_${radio}.${it.substringAfterLast('.')}"
        }
    }
}

fun FormWidgetData?.getFinalPreviewUrl(
    forceUseOriginal: Boolean = false,
    isCanvas: Boolean = false,
): String? {
    return this?.formWidget?.children?.find { it.type == "add_element" }?.getElementPreviewImage()
        ?: this?.formWidget?.children?.find { it.type == "radio" }?.let {
            // This return exits the whole function, so once a radio child exists its lookup result
            // is returned, even if null, and the background fallback is not reached.
            return this.getRadioPreviewUrl(
                it.addition.value
            )
        } ?:
        this?.getBackgroundPreviewUrl(forceUseOriginal, isCanvas)
}

fun Children?.getSelectedElementTitle(element: String?): String {
    return this?.addition?.list?.find { it.element == element }?.displayName ?: ""
}

fun combineElementAndColor(
    element: String?,
    color: String?
): String? {
    // Builds the "element|color" form that getElementPreviewImage reads back; with no color, only
    // the element is kept.
    return color?.let { element + "|" + it } ?: element
}
