/*
 * Holds one text slot of a sub-template: its geometry, font and style fields arrive through Gson
 * names and it passes through Android parcels. Its methods derive three forms of the raw txt for
 * different users. addAutoLineBreaks marks stored break offsets, replaceEscapeCharacters unescapes
 * for display, and getTextContentFoRendering escapes the text for embedding in a quoted string.
 * Other methods resolve effects with the object first, then the sub-template, then the template.
 * They also scale font size and leading by WEB_IPS_SCALE and decide visibility and native
 * rendering from configuration flags, the font, materials and path type.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.math.MathUtil
import com.zalrolix.fpie.R
import com.zalrolix.ucd.repository.UCDFontsRepository
import kotlinx.parcelize.Parcelize
import java.math.RoundingMode

/**
 * As a data class, == compares every constructor property, so isTopMost relies on full value
 * equality, while isSameObject matches only the three id fields.
 */
@Parcelize
data class TextObject(
    @SerializedName("id") override var id: Int? = null,
    @SerializedName("group_id") var groupId: Int? = null,
    @SerializedName("indesign") var indesign: Int? = null,
    @SerializedName("max_character_limit") var maxCharacterLimit: Int? = null,
    @SerializedName("sub_template_id") val subTemplateId: Int? = -1,
    @SerializedName("ucd_item_id") val ucdItemId: String? = "",
    @SerializedName("x") override var x: Double? = 0.0,
    @SerializedName("y") override var y: Double? = null,
    @SerializedName("w") override var w: Double? = 0.0,
    @SerializedName("h") override var h: Double? = 0.0,
    @SerializedName("z_index") override var zIndex: Int?,
    @SerializedName("path_w") val pathW: Double? = 0.0,
    @SerializedName("path_h") val pathH: Double? = 0.0,
    @SerializedName("rotate") val rotate: Double? = 0.0,
    @SerializedName("default_max_w") val defaultMaxW: Double? = 0.0,
    @SerializedName("max_w") val maxW: Double? = 0.0,
    @SerializedName("max_width") val maxWidth: Double? = 0.0,
    @SerializedName("min_w") val minW: Double? = 0.0,
    @SerializedName("max_h") val maxH: Double? = 0.0,
    @SerializedName("align") val align: String? = null,
    @SerializedName("valign") val valign: String? = null,
    @SerializedName("auto_scale") val autoScale: Int? = 0,
    @SerializedName("x_auto") val xAuto: Double? = null,
    @SerializedName("bold") val bold: Int? = 0,
    @SerializedName("color") val color: String? = null,
    @SerializedName("filter_name") val filterName: String? = null,
    @SerializedName("font") val font: String? = null,
    @SerializedName("font_ps") val fontPs: String? = null,
    @SerializedName("fp_colors") val fpColors: String? = null,
    @SerializedName("group_name") val groupName: String? = null,
    @SerializedName("ignore_in_year_script") val ignoreInYearScript: Int? = 0,
    @SerializedName("ignore_safezone") val ignoreSafezone: Int? = 0,
    @SerializedName("is_default") val isDefault: Int? = null,
    @SerializedName("isFoil") val isFoil: Int? = 0,
    @SerializedName("isHebrew") val isHebrew: Int? = 0,
    @SerializedName("is_multiple") val isMultiple: Int? = 0,
    @SerializedName("italic") val italic: Int? = 0,
    @SerializedName("kern_1_special") val kern1Special: Int? = 0,
    @SerializedName("kerning") val kerning: Double? = 0.0,
    @SerializedName("lang") val lang: String? = null,
    @SerializedName("layer_times") val layerTimes: Int? = 1,
    @SerializedName("leading") val leading: Double? = 0.0,
    @SerializedName("multiline") val multiline: Int? = 0,
    @SerializedName("must_edit") val mustEdit: Int? = 0,
    @SerializedName("name") val name: String? = null,
    @SerializedName("no_color_change") val noColorChange: Int? = 0,
    @SerializedName("opacity") val opacity: Double? = 0.0,
    @SerializedName("path_type") val pathType: String? = null,
    @SerializedName("path_direction") val pathDirection: String? = null,
    @SerializedName("direction") val direction: String? = null,
    @SerializedName("sample_master_id") val sampleMasterId: Int? = null,
    @SerializedName("size") val size: Double? = 0.0,
    @SerializedName("skip_auto_change_color") val skipAutoChangeColor: Int? = 0,
    @SerializedName("auto_changed_color") val autoChangedColor: Int? = 0,
    @SerializedName("status") val status: String? = null,
    @SerializedName("txt") val txt: String? = null,
    @SerializedName("txt_placeholder") val txtPlaceholder: String? = null,
    @SerializedName("type") val type: String? = null,
    @SerializedName("category") val category: String? = null,
    @SerializedName("added_by_customer") val addedByCustomer: Int? = null,
    @SerializedName("caption") val caption: String? = null,
    @SerializedName("idsName") val idsName: String? = null,
    @SerializedName("added_by_selecting_layout") val addedBySelectingLayout: Int? = null,
    @SerializedName("orig_x") val origX: Double? = null,
    @SerializedName("orig_y") val origY: Double? = null,
    @SerializedName("orig_w") val origW: Double? = null,
    @SerializedName("orig_h") val origH: Double? = null,
    @SerializedName("is_sentiment") val isSentiment: Int? = null,
    @SerializedName("effects") val effects: UUCDEffects? = null,
    @SerializedName("text_draggable") val textDraggable: Boolean? = true,
    @Transient val hasDetectedColor: Boolean = false,
    val textContentEdit: Boolean = false,
    @SerializedName("uucd_has_detected_color") val uucdHasDetectedColor: Int? = null,
    @SerializedName("fp_android_local_line_breaks") val fpAndroidLocalLineBreaks: List<Int>? = null,
    @SerializedName("use_ipsx_render") val useIpsxRender: Int? = 0,
    @SerializedName("fp_max_h") val fpLineHeight: Double? = null,
    @SerializedName("fp_line_height_abs") val fpLineHeightAbs: Double? = null
) : BaseUCDSlot(id, x, y, w, h, zIndex), Parcelable {

    companion object {
        private const val TAG = "TextObject"
        const val DEFAULT_TEXT_COLOR = "000000"
        const val DEFAULT_UNIVERSAL_FONT_SIZE = 24.0
        const val DEFAULT_FPA_FONT_SIZE = 32.0
        const val DEFAULT_JOURNAL_FONT_SIZE = 24.0
        const val DEFAULT_FONT_SIZE = 12.0
        const val BASKER_FONT = "Baskerville BT.ttf"
        const val FUTURA_FONT = "Futura Bk BT.ttf"
        /**
         * Factor applied to size and leading so native output matches the IPS renderer's scale;
         * kerning is left unscaled.
         */
        const val WEB_IPS_SCALE = 1.3333333333333333
        fun getDefaultTxt(): String {
            return Localize.getString(R.string.TXT_ENTER_TEXT)
        }
    }

    // Sorting by negated zIndex puts the highest layer first, with a null zIndex ranked as 0. Ties
    // keep list order because sortedBy is stable. A null sub-template or empty list yields false.
    private fun isTopMost(subTemplate: UCDSubTemplate?): Boolean {
        val sortedList: List<TextObject>? =
            subTemplate?.textObjects?.sortedBy { -(it.zIndex ?: 0) }
        val topMostObject = sortedList?.firstOrNull()
        return this == topMostObject
    }

    // Returns txt untouched when it is null or empty, or when no break offsets are stored.
    // Otherwise the offsets are indexes into the text after escape conversion, expected to rise.
    // Example: "Hello World" with [5] gives "Hello¤ World".
    fun addAutoLineBreaks(): String? {
        // Get Rid of wired "\n" and "\r" that raw text input may has;
        // then mark each automatic line break that isn't already a newline with '\u00A4'
        val rawText = txt
        if (!rawText.isNullOrEmpty()) {
            if (fpAndroidLocalLineBreaks.isNullOrEmpty()) {
                return rawText
            } else {
                return fpAndroidLocalLineBreaks?.let { lineBreaks ->
                    val resultText = rawText.replace("\\r\\n", "\n")
                        .replace("\\n", "\n")
                        .replace("\\r", "\n")
                    if (lineBreaks.isEmpty()) {
                        return resultText
                    }
                    val markedText = StringBuilder()
                    try {
                        // The loop runs one step past the last offset to collect the tail after
                        // the final break. Each earlier step takes the segment ending at the next
                        // offset.
                        for (i in 0..lineBreaks.size) {
                            var startIndex: Int
                            var endIndex: Int
                            if (i > 0) {
                                startIndex = lineBreaks[i - 1]
                                if (i == lineBreaks.size) {
                                    endIndex = resultText.length
                                    // When the last offset already reaches the end of the text,
                                    // there is no tail to append.
                                    if (endIndex <= lineBreaks[i - 1]) {
                                        break
                                    }
                                } else {
                                    endIndex = lineBreaks[i]
                                }
                            } else {
                                startIndex = 0
                                endIndex = lineBreaks[i]
                            }
                            val substring = resultText.substring(startIndex, endIndex)
                            val markedSubstring = StringBuilder(substring)
                            if (i != lineBreaks.size) {
                                // A break that falls just after a real newline is not marked, so
                                // explicit and automatic breaks are not doubled. An offset of 0
                                // makes this index -1 and throws, which leads to the fallback
                                // below.
                                if (resultText[endIndex - 1] != '\n') {
                                    markedSubstring.append('\u00A4')
                                }
                            }
                            markedText.append(markedSubstring)
                        }
                    } catch (e: Exception) {
                        LoggerUtil.logException("", e)
                        // Any slicing failure, such as an offset beyond the text or a decreasing
                        // offset, logs and returns the raw txt without escape conversion.
                        return@let txt
                    }
                    return@let markedText.toString()
                }
            }
        }
        return txt
    }

    // An object's own effects override the sub-template's, which override the template's; null
    // when none of the three has any.
    fun findEffects(subTemplate: UCDSubTemplate?, template: UCDTemplate?): UUCDEffects? {
        if (effects != null)
            return effects
        return subTemplate?.effects ?: template?.effects
    }

    fun generateLoadStatusKey(): String {
        // Nulls print as "null", so a missing id still yields a key, for example "abc_-1_null".
        return "${ucdItemId}_${subTemplateId}_${id}"
    }

    /**
     * Convert font size to match IPS rendering
     */
    fun getFontSizeMatchWebIps(): Double {
        // Falls back to DEFAULT_FONT_SIZE when size is null. A size of 10 scales to 13.33 before
        // MathUtil.round, which uses scale 0 and RoundingMode.UP.
        val result = MathUtil.round((size ?: DEFAULT_FONT_SIZE) * WEB_IPS_SCALE, 0, RoundingMode.UP)
        Log.d(TAG, " fontSize MatchWebIps: $result")
        return result
    }

    /**
     * Kerning used to match IPS rendering
     */
    fun getKerningMatchWebIps(): Double {
        return kerning ?: 0.0
    }

    /**
     * Convert leading to match IPS rendering
     */
    fun getLeadingMatchWebIps(): Double {
        // Unlike font size, leading is not rounded: a leading of 9 yields 12.0.
        return (leading ?: 0.0) * WEB_IPS_SCALE
    }

    /**
     * Returns the text content used for rendering, with newlines and quotes escaped.
     *
     * @param subTemplate
     * @param configurations
     */
    fun getTextContentFoRendering(
        subTemplate: UCDSubTemplate?,
        configurations: UCDConfigurations?,
    ): String {
        // Escaping order matters. A real newline first becomes backslash-n, and every backslash-n,
        // including any already in txt, is then turned into two backslashes plus n. Double quotes
        // gain one backslash.
        var result = txt ?: ""
        //Real script font
        if (isFontRealScript(configurations)) {
            //For envelopes flagged isFbEnvelope, concatenate all text contents
            if (configurations?.flags?.isFbEnvelope == true) {
                // For real-script fonts on flagged envelopes, this object's text is replaced by
                // all sibling texts, including its own, ordered by y (null y sorts first). They
                // are joined with a backslash-n that the last replace also doubles.
                result = subTemplate?.textObjects?.sortedBy { it.y }?.map { textObject ->
                        return@map textObject.txt ?: ""
                    }?.joinToString("\\n") ?: ""
            }
        }
        if (result.indexOf("\n") != -1) {
            result = result.replace("\n", "\\n")
        }
        if (result.indexOf("\"") != -1) {
            result = result.replace("\"", "\\\"")
        }
        result = result.replace("\\n", "\\\\n")
        return result
    }

    fun getTextDirection(): String {
        // A non-empty direction wins; otherwise pathDirection is used, and an empty string when
        // both are null.
        return if (this.direction.isNullOrEmpty()) {
            pathDirection ?: ""
        } else {
            direction ?: ""
        }
    }

    fun isDay(): Boolean {
        return category == "day"
    }

    fun isDefaultText(): Boolean {
        // Compares against the localized placeholder, so the result depends on the current
        // locale's string.
        return txt == getDefaultTxt()
    }

    fun isFontRealScript(configurations: UCDConfigurations?): Boolean {
        // Looks the font up by name in the configuration's font attributes. Real script here needs
        // isRealScript equal to 1 and a non-empty handWritingId. isRealScript below asks
        // UCDFontsRepository instead.
        val fontEnumAttrs = configurations?.fontsAttrs
        val fontsEnum = fontEnumAttrs?.get(font)
        return fontsEnum != null && fontsEnum.isRealScript == 1 && fontsEnum.handWritingId?.isNotEmpty() == true
    }

    fun isHidden(configurations: UCDConfigurations?, subTemplate: UCDSubTemplate?): Boolean {
        // True only for envelope configurations whose font passes isFontRealScript and whose
        // status is exactly "1".
        return configurations?.isEnvelope == true && isFontRealScript(configurations) && status == "1"
    }

    fun isHoliday(): Boolean {
        return category == "holiday"
    }

    fun isMonth(): Boolean {
        return category == "month"
    }

    fun isOrderedTextObject(): Boolean {
        // Ordered objects occupy the zIndex band 4000 through 4999; a null zIndex counts as 0 and
        // is never ordered.
        val ordered = 4000 <= (zIndex ?: 0) && (zIndex ?: 0) < 5000
        return ordered
    }

    fun isRealScript(configuration: UCDConfigurations?): Boolean {
        val fontByName = UCDFontsRepository.getFontByName(font ?: "", configuration)
        return fontByName?.isRealScript ?: false
    }

    /**
     * Return true if the other object has same ids as this object
     *
     * @param other
     */
    fun isSameObject(other: TextObject?): Boolean {
        // Two objects whose three ids are all null also count as the same.
        return if (other == null) {
            false
        } else this.ucdItemId == other.ucdItemId && this.subTemplateId == other.subTemplateId && this.id == other.id
    }

    fun replaceEscapeCharacters(): String? {
        // Get Rid of wired "\n" and "\r" that raw text input may has
        val text = txt
        return if (!text.isNullOrEmpty()) {
            val lineSeparator = System.lineSeparator() ?: "\n"
            // The CRLF pair is replaced first so it becomes one separator rather than two. The
            // chain also deletes the six-character literal backslash-u00A4 and unescapes
            // backslash-quote to a plain quote.
            text.replace("\\r\\n", lineSeparator)
                .replace("\\n", lineSeparator)
                .replace("\\r", lineSeparator)
                .replace("\\u00A4", "")
                .replace("\\\"", "\"")
        } else {
            txt
        }
    }

    fun shouldShow(): Boolean {
        // Among multiple variants only the default one is shown; a null isDefault hides it. Single
        // objects always show.
        return if (isMultiple == 1) {
            isDefault == 1
        } else {
            true
        }
    }

    fun shouldToRenderEffect(subTemplate: UCDSubTemplate?, template: UCDTemplate?): Boolean {
        val effect = findEffects(subTemplate, template)
        val bypassEffectTypes = arrayListOf("solidcolor", "embroidery")
        val effectCount = effect?.effect?.size ?: 0
        // True only when at least one effect exists and none has type solidcolor or embroidery. A
        // null type is compared as "" and does not bypass. For example, shadow plus solidcolor
        // gives false.
        if (effectCount != 0 && effect?.effect?.find { bypassEffectTypes.contains(it.type ?: "") } == null) {
            return true
        }
        return false
    }

    fun shouldUseNativeRender(configuration: UCDConfigurations?): Boolean {
        val serverEnableNativeText = configuration?.flags?.serverEnableNativeText() ?: false
        // Native rendering needs the server flag, no materials and a NORMAL path type; a null
        // configuration yields false.
        return serverEnableNativeText && configuration?.materials.isNullOrEmpty() && UCDTextPathType.fromValue(pathType) == UCDTextPathType.NORMAL
    }

    fun shouldUseNativeView(configuration: UCDConfigurations?): Boolean {
        val serverEnableNativeText = configuration?.flags?.serverEnableNativeText() ?: false
        if (!serverEnableNativeText) {
            return false
        }
        val fontByName = UCDFontsRepository.getFontByName(font ?: "", configuration)
        val isRealScript = fontByName?.isRealScript ?: false
        // Stricter than shouldUseNativeRender: it also excludes real-script fonts found through
        // UCDFontsRepository and foil text.
        return !isRealScript && isFoil != 1 && configuration?.materials.isNullOrEmpty() && UCDTextPathType.fromValue(pathType) == UCDTextPathType.NORMAL
    }


}
