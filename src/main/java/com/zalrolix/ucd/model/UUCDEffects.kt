/*
 * Wraps one element's nullable effect list and derives a colour, an embroidery flag and a
 * render-preview URL from it. toQueryParam turns the list into a JSON effects array with
 * embroidery relabelled as solidcolor. generateEffectsUrl packs that array with the
 * configuration's materials and the slot and sub-template geometry into an encoded renderEffects
 * query on the configuration's ipsUrl. Nothing changes state, so the methods can be called in any
 * order.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable
import android.text.TextUtils
import com.google.gson.Gson
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.network.GSONUtil
import com.zalrolix.ucd.utils.supportSpecialEffects
import java.net.URLEncoder
import kotlinx.parcelize.Parcelize
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

@Parcelize
data class UUCDEffects(
    val effect: List<UUCDEffect>?
) : Parcelable {

    /**
     * True when the list has an entry typed embroidery; otherwise it defers to the configuration,
     * and a null configuration then gives false.
     */
    fun hasEffectEmbroidery(ucdConfigurations: UCDConfigurations?): Boolean {
        getEffect("embroidery")?.let { effectEmbroidery ->
            if (!effectEmbroidery.type.isNullOrEmpty()) {
                return true
            }
        }
        ucdConfigurations?.let {
            if (it.hasEffectEmbroidery()) return true
        }
        return false
    }

    /**
     * Returns the first match only, and a null type matches an entry whose type is null.
     */
    fun getEffect(type: String?): UUCDEffect? {
        if (effect == null) {
            return null
        }
        for (e in effect) {
            if (e.type == type) {
                return e
            }
        }
        return null
    }

    /**
     * Returns the color of the first entry with a non-empty type, or empty if that entry has no
     * color; an entry whose settings fail to parse is skipped and the scan moves on.
     */
    fun getEffectColor(): String {
        var color = ""
        if (!effect.isNullOrEmpty()) {
            for (i in effect.indices) {
                if (!TextUtils.isEmpty(effect[i].type)) {

                    val settings = effect[i].settings
                    try {
                        // 取第一个有类型的特效的颜色
                        color = JSONObject(settings ?: "{}").optString("color", "")

                        return color
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }
        }
        return color
    }

    /**
     * A null list or unparseable Gson output gives an empty array, never null.
     */
    fun toQueryParam(): JSONArray {
        var result = JSONArray()

        if (effect == null) {
            return result
        }
        val json = GSONUtil.getGsonInstance().toJson(effect as Any?)
        if (json.isNullOrEmpty()) return result
        try {
            result = JSONArray(json)
        } catch (e: Exception) {
            LoggerUtil.logException("UUCDEffects", e)
        }

        try {
            // 所有类型为embroidery的特效按solidcolor提交
            for (i in 0 until result.length()) {
                val effectJson = result.getJSONObject(i)
                // Edits result in place: an embroidery type becomes solidcolor and the other keys
                // stay unchanged.
                if (effectJson.opt("type") == "embroidery") {
                    effectJson.put("type", "solidcolor")
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return result
    }

    /**
     * 根据配置中的materials和特效，将高清图地址改写为特效预览的url
     *
     * @param originUrl   高清图地址
     * @param config      配置，提供materials和ips地址
     * @param slot        该元素，提供在画布中的横坐标、纵坐标和宽度
     * @param subTemplate 子模板，提供画布的宽高和打印宽度
     */
    fun generateEffectsUrl(
        originUrl: String?,
        config: UCDConfigurations?,
        slot: BaseUCDSlot?,
        subTemplate: UCDSubTemplate?
    ): String {
        if (originUrl == null) return ""

        // 如果没有效果， 直接使用高清图的url
        if (effect.isNullOrEmpty() || config?.materials.isNullOrEmpty()) {
            return originUrl
        }

        if (supportSpecialEffects(this)) {
            // 如果该特效内颜色为空，代表没有设置过该元素的特效，也直接使用高清图的url
            if (TextUtils.isEmpty(getEffectColor())) {
                return originUrl
            }
        }

        //材料部分
        val gson: Gson = GSONUtil.getGsonInstance()
        val jsMaterials = gson.toJson(config?.materials)?.let {
            try {
                JSONArray(it)
            } catch (e: Exception) {
                LoggerUtil.logException("UUCDEffects", e)
                null
            }
        }

        //效果部分
        val jsEffects = toQueryParam()

        //设置坐标
        val jsSetting = JSONArray().apply {
            // The request array is positional: the source URL comes first, then one object with
            // the materials, effects and geometry.
            put(originUrl)

            put(JSONObject().also {
                it.put("materials", jsMaterials)
                it.put("effects", jsEffects)
                it.put("shape_x", slot?.x ?: 0.0)
                it.put("shape_y", slot?.y ?: 0.0)
                // The width falls back to the canvas width, then to 0.0.
                it.put(
                    "shape_w",
                    slot?.w ?: subTemplate?.webW ?: 0.0
                )
                it.put("canvas_w", subTemplate?.webW)
                it.put("canvas_h", subTemplate?.webH)

                val webWidth = subTemplate?.webW ?: 1.0
                val printWidth = subTemplate?.printW ?: 1.0
                // Print width is floored at 1 and a missing width counts as 1.0, so printW 3000
                // with webW 600 gives 5.0.
                val scale = printWidth.coerceAtLeast(1.0) / webWidth
                it.put("scale", scale)
            })
        }

        // config cannot be null here, because a null config already returned early through the
        // materials check.
        return config?.ipsUrl +
                "/renderEffects?c=YOUR_RENDER_CLIENT_ID" +
                "&file=1.jpg" +
                "&renderEffects=" + URLEncoder.encode(jsSetting.toString(), Charsets.UTF_8.toString())
    }

    override fun toString(): String {
        return "UUCDEffects(effect=$effect)"

    }

    /**
     * True only for exactly one entry typed embroidery; longer lists give false.
     */
    fun isEmbroidery(): Boolean {
        return effect != null && effect.size == 1 && effect[0].type == "embroidery"

    }

    /**
     * @param type effect type; if empty, "embroidery" or "solidcolor" is used
     */
    fun webGetEffectColor(type: String? = null, ucdConfigurations: UCDConfigurations?): String {
        // With no type given, embroidery is used if either source reports it, otherwise
        // solidcolor.
        val effectType = if (type.isNullOrEmpty()) {
            if (hasEffectEmbroidery(ucdConfigurations)) "embroidery" else "solidcolor"
        } else type

        // Only a single entry of the chosen type yields a colour; null or invalid settings throw,
        // are logged, and give an empty string.
        effect?.let { effects ->
            if (effects.size == 1 && effects.getOrNull(0)?.type == effectType) {
                try {
                    val color = JSONObject(effects.getOrNull(0)?.settings ?: "").optString("color")
                    if (color.isNotEmpty()) {
                        return color
                    }
                } catch (e: Exception) {
                    LoggerUtil.logException(e)
                }
            }
        }

        return ""
    }

}
