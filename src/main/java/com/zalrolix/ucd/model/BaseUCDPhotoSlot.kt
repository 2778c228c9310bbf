/*
 * Adds photo-specific data to the base slot geometry: effects, a signed URL, cut-out flags and
 * transparency. It derives display decisions from that data. The effect color comes from the JSON
 * settings of the first effect that has a type. Embroidery support is found by matching an effect
 * type. The color selector depends on transparency or on needCutOutBg, whose result changes with
 * the app mode reported by AppInfo.
 */
package com.zalrolix.ucd.model

import android.text.TextUtils

import com.alnoro.wrenda.commonlibrary.data.AppInfo

import kotlinx.parcelize.Parcelize

import org.json.JSONException
import org.json.JSONObject

@Parcelize
open class BaseUCDPhotoSlot(
    @Transient override var id: Int?,
    @Transient override var x: Double?,
    @Transient override var y: Double?,
    @Transient override var w: Double?,
    @Transient override var h: Double?,
    @Transient override var zIndex:Int?,
    @Transient open val subTemplateId: Int?,
    @Transient open val effects: UUCDEffects?,
    @Transient open val signedUrl: String?,
    @Transient open val cutOutBg: Int?,
    @Transient open val skipSlazzer: Int?,
    @Transient open val isTransparent: Int?,
) : BaseUCDSlot(id, x, y, w, h,zIndex) {

    /**
     * 获取图层的颜色
     */
    fun getEffectColor(): String {
        if (!effects?.effect.isNullOrEmpty()) {
            val effects = effects?.effect
            if (effects != null) {
                for (effect in effects) {
                    if (!TextUtils.isEmpty(effect.type)) {
                        try {
                            val jsonObject = JSONObject(
                                effect.settings ?: "{}")
                            // Returns for the first effect with a non-empty type even when its
                            // settings lack "color", so later effects are never checked; for
                            // example, settings of "{}" give "".
                            return jsonObject.optString("color", "")
                        } catch (e: JSONException) {
                            // Malformed settings JSON does not end the search; the loop moves on
                            // to the next effect.
                            e.printStackTrace()
                        }
                    }
                }
            }
        }
        return ""
    }

    /**
     * 返回颜色改为新颜色后的effects
     * @param color  新的颜色
     * @param defaultEffects 自身effects为空时使用的effects
     * @return 更新颜色后的effects
     */
    fun getEffectsWithNewColor(color: String?, defaultEffects: UUCDEffects? = null): UUCDEffects? =
        com.zalrolix.ucd.utils.getEffectsWithNewColor(color, if (defaultEffects != null && effects == null) defaultEffects else effects)

    /**
     * 是否需要抠图背景
     */
    open fun needCutOutBg(): Boolean {
        //SA web app 根据skipSlazzer跳过抠图
        if (AppInfo.isSAWebApp()) {
            // skipSlazzer passes only when it is null or 0; for example, cutOutBg=1 with
            // skipSlazzer=1 gives false.
            return (cutOutBg == 1 && listOf(null, 0).contains(skipSlazzer))
        }
        // Outside that mode skipSlazzer is ignored, so only cutOutBg equal to 1 counts.
        return cutOutBg == 1
    }

    /**
     * 是否支持刺绣
     */
    fun isSupportEmbroidery(): Boolean {
        if (!effects?.effect.isNullOrEmpty()) {
            val effects = effects?.effect
            if (effects != null){
                for (effect in effects) {
                    // Exact, case-sensitive match; any single matching effect is enough.
                    if (effect.type == "embroidery") {
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * 是否显示取色[颜色选择入口]
     * 图层是透明背景||需要抠图背景
     */
    fun showColorSelector(): Boolean {
        return isTransparent == 1 ||needCutOutBg()
    }
}
