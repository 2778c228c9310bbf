/*
 * Copies three integer tuning values from a JSON object into the preference config, and exposes
 * the current values read from AppConfigManager. Each present key triggers its own updateConfig
 * call.
 */
package com.zalrolix.helper

import com.zalrolix.config.AppConfigManager
import com.zalrolix.config.PreferenceConfigHelper

import org.json.JSONObject

object SuperResolution {

    @JvmStatic
    fun update(json: JSONObject) {
        // A key is applied only if present and not JSON null, so missing keys keep their old
        // value. A non-numeric value makes optInt yield 0.
        if (json.has("res_param_face_percent") && !json.isNull("res_param_face_percent")) {
            PreferenceConfigHelper.updateConfig { it.copy(facePercent = json.optInt("res_param_face_percent")) }
        }
        if (json.has("res_param_eye_spacing") && !json.isNull("res_param_eye_spacing")) {
            PreferenceConfigHelper.updateConfig { it.copy(eyeSpacing = json.optInt("res_param_eye_spacing")) }
        }
        if (json.has("res_param_photo_magnification") && !json.isNull("res_param_photo_magnification")) {
            PreferenceConfigHelper.updateConfig { it.copy(photoMagnification = json.optInt("res_param_photo_magnification")) }
        }

    }


    @JvmStatic
    val facePercent: Float
        get() {
            // Converting to Float before dividing keeps the fraction, so a stored 35 gives 0.35f
            // instead of 0.
            val face = AppConfigManager.instance.getConfig().facePercent.toFloat() / 100
            return face
        }

    @JvmStatic
    val eyeSpacing: Int
        get() {
            val eye = AppConfigManager.instance.getConfig().eyeSpacing
            return eye
        }

    @JvmStatic
    val photoMagnification: Int
        get() {
            val photo = AppConfigManager.instance.getConfig().photoMagnification
            return photo
        }
}
