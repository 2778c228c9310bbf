/*
 * Holds one snapshot of device, network, locale and time-zone facts, plus the model, manufacturer,
 * build time and OS release that each instance reads from android.os.Build when it is created.
 * toAnalyticsJson copies a subset into a new JSONObject, logs it and returns it. That subset is
 * the status flags, SIM country, thermal state, locale and time-zone values and the app set ID;
 * the advertising ID, Android ID, carrier, screen, storage, bandwidth and uptime values are left
 * out. equals, hashCode and toString cover every constructor value and the four Build fields, so a
 * field added to the class must be added to all three.
 */
package com.alnoro.jallator.model

import android.os.Build

import com.alnoro.wrenda.commonlibrary.tools.Log

import org.json.JSONObject

/**
 * All String parameters are non-null, so callers must supply a value for each one, even if it is
 * empty.
 */
class DeviceInfo(
    val googleAdvertiseId: String,
    val androidId: String,
    val isAdvertiserTrackingEnabled: Boolean,
    val isSimulator: Boolean,
    val isRooted: Boolean,
    val isDebuggerAttached: Boolean,
    val carrier: String,
    val screenWidth: Int,
    val screenHeight: Int,
    val screenDensity: Float,
    val cpuCores: Int,
    val externalStorageSizeInGb: Float,
    val freeSpaceOnExternalStorageInGb: Float,
    val isVpn: Boolean,
    val isRoaming: Boolean,
    val simCountryCode: String,
    val downStreamBandwidth: Long,
    val upStreamBandwidth: Long,
    val uptimeSinceBoot: Long,
    val uptimeMillis: Long,
    val bootTimeStampMillis: Long,
    val thermalState: String,
    val locale: String,
    val timezoneAbbreviation: String,
    val deviceTimezone: String,
    val timeZoneOffset: Int,
    val timeZoneOffsetAugust: Int,
    val timeZoneOffsetFebruary: Int,
    val googlePlayAppSetId: String,
    val googlePlayAppSetIdScope: Int
) {

    /**
     * This and the next three properties are read from Build at construction rather than passed
     * in, so every instance created in the same process gets the same values and they cannot be
     * set by the caller.
     */
    val deviceModelName: String = Build.MODEL

    val deviceManufacturer: String = Build.MANUFACTURER

    val buildTimeMillis: Long = Build.TIME

    val osVersion: String = Build.VERSION.RELEASE

    /**
     * Builds a fresh object on each call, so changing the returned JSON never affects later calls.
     */
    fun toAnalyticsJson(): JSONObject {

        val json = JSONObject()

        // Booleans go in as JSON booleans and the Int offsets and scope as JSON numbers, not
        // strings.
        json.put("is_advertiser_tracking_enabled", isAdvertiserTrackingEnabled)
        json.put("is_simulator", isSimulator)
        json.put("is_rooted", isRooted)
        json.put("is_debugger_attached", isDebuggerAttached)

        json.put("is_vpn", isVpn)
        json.put("is_roaming", isRoaming)
        json.put("sim_country_code", simCountryCode)

        json.put("thermal_state", thermalState)

        json.put("locale", locale)
        json.put("timezone_abbreviation", timezoneAbbreviation)
        json.put("device_timezone", deviceTimezone)
        json.put("time_zone_offset", timeZoneOffset)
        json.put("time_zone_offset_august", timeZoneOffsetAugust)
        json.put("time_zone_offset_february", timeZoneOffsetFebruary)

        json.put("google_play_app_set_id", googlePlayAppSetId)
        json.put("google_play_app_set_id_scope", googlePlayAppSetIdScope)

        // Each call sends the full JSON text, including the app set ID, to Log.i under the tag
        // "AmplitudeAnalytics".
        Log.i("AmplitudeAnalytics", json.toString())

        return json
    }

    /**
     * Compares fields one at a time in a fixed order and returns false at the first difference, so
     * cheap identifier mismatches end the check early.
     */
    override fun equals(other: Any?): Boolean {

        if (this === other) return true
        // Also returns false for null; the class is final, so only another DeviceInfo can match.
        if (other !is DeviceInfo) return false

        if (googleAdvertiseId != other.googleAdvertiseId) {
            return false
        }

        if (androidId != other.androidId) {
            return false
        }

        if (isAdvertiserTrackingEnabled != other.isAdvertiserTrackingEnabled) {
            return false
        }

        if (isSimulator != other.isSimulator) {
            return false
        }

        if (isRooted != other.isRooted) {
            return false
        }

        if (isDebuggerAttached != other.isDebuggerAttached) {
            return false
        }

        // The Build-derived fields are compared too, so instances from different builds never
        // match, even when every constructor argument is the same.
        if (osVersion != other.osVersion) {
            return false
        }

        if (buildTimeMillis != other.buildTimeMillis) {
            return false
        }

        if (deviceModelName != other.deviceModelName) {
            return false
        }

        if (deviceManufacturer != other.deviceManufacturer) {
            return false
        }

        if (carrier != other.carrier) {
            return false
        }

        if (screenWidth != other.screenWidth) {
            return false
        }

        if (screenHeight != other.screenHeight) {
            return false
        }

        // Floats are compared with compareTo rather than ==, so two NaN densities count as equal,
        // while 0.0f and -0.0f do not; this matches Float.hashCode, which also separates those two
        // values.
        if (screenDensity.compareTo(other.screenDensity) != 0) {
            return false
        }

        if (cpuCores != other.cpuCores) {
            return false
        }

        if (externalStorageSizeInGb.compareTo(other.externalStorageSizeInGb) != 0) {
            return false
        }

        if (freeSpaceOnExternalStorageInGb.compareTo(other.freeSpaceOnExternalStorageInGb) != 0) {
            return false
        }

        if (isVpn != other.isVpn) {
            return false
        }

        if (isRoaming != other.isRoaming) {
            return false
        }

        if (simCountryCode != other.simCountryCode) {
            return false
        }

        if (downStreamBandwidth != other.downStreamBandwidth) {
            return false
        }

        if (upStreamBandwidth != other.upStreamBandwidth) {
            return false
        }

        if (uptimeSinceBoot != other.uptimeSinceBoot) {
            return false
        }

        if (uptimeMillis != other.uptimeMillis) {
            return false
        }

        if (bootTimeStampMillis != other.bootTimeStampMillis) {
            return false
        }

        if (thermalState != other.thermalState) {
            return false
        }

        if (locale != other.locale) {
            return false
        }

        if (timezoneAbbreviation != other.timezoneAbbreviation) {
            return false
        }

        if (deviceTimezone != other.deviceTimezone) {
            return false
        }

        if (timeZoneOffset != other.timeZoneOffset) {
            return false
        }

        if (timeZoneOffsetAugust != other.timeZoneOffsetAugust) {
            return false
        }

        if (timeZoneOffsetFebruary != other.timeZoneOffsetFebruary) {
            return false
        }

        if (googlePlayAppSetId != other.googlePlayAppSetId) {
            return false
        }

        if (googlePlayAppSetIdScope != other.googlePlayAppSetIdScope) {
            return false
        }


        // Reached only when every constructor value and every Build field matched.
        return true

    }

    /**
     * Starts from the advertising ID's hash, then for each later field multiplies by 31 and adds
     * that field's hash, wrapping on Int overflow. For example, with only two fields hashing to 1
     * and 2, the result would be 31 * 1 + 2 = 33. Fields are visited in the same order and set as
     * in equals, so equal instances always hash alike.
     */
    override fun hashCode(): Int {
        var result = googleAdvertiseId.hashCode()
        result = 31 * result + androidId.hashCode()
        result = 31 * result + isAdvertiserTrackingEnabled.hashCode()
        result = 31 * result + isSimulator.hashCode()
        result = 31 * result + isRooted.hashCode()
        result = 31 * result + isDebuggerAttached.hashCode()
        result = 31 * result + osVersion.hashCode()
        result = 31 * result + buildTimeMillis.hashCode()
        result = 31 * result + deviceModelName.hashCode()
        result = 31 * result + deviceManufacturer.hashCode()
        result = 31 * result + carrier.hashCode()
        result = 31 * result + screenWidth.hashCode()
        result = 31 * result + screenHeight.hashCode()
        // Float.hashCode is based on the float's bit pattern, which keeps it consistent with the
        // compareTo checks in equals.
        result = 31 * result + screenDensity.hashCode()
        result = 31 * result + cpuCores.hashCode()
        result = 31 * result + externalStorageSizeInGb.hashCode()
        result = 31 * result + freeSpaceOnExternalStorageInGb.hashCode()
        result = 31 * result + isVpn.hashCode()
        result = 31 * result + isRoaming.hashCode()
        result = 31 * result + simCountryCode.hashCode()
        // Long.hashCode folds the upper and lower 32 bits together, so Long values that differ
        // only in ways that cancel out can still collide.
        result = 31 * result + downStreamBandwidth.hashCode()
        result = 31 * result + upStreamBandwidth.hashCode()
        result = 31 * result + uptimeSinceBoot.hashCode()
        result = 31 * result + uptimeMillis.hashCode()
        result = 31 * result + bootTimeStampMillis.hashCode()
        result = 31 * result + thermalState.hashCode()
        result = 31 * result + locale.hashCode()
        result = 31 * result + timezoneAbbreviation.hashCode()
        result = 31 * result + deviceTimezone.hashCode()
        result = 31 * result + timeZoneOffset.hashCode()
        result = 31 * result + timeZoneOffsetAugust.hashCode()
        result = 31 * result + timeZoneOffsetFebruary.hashCode()
        result = 31 * result + googlePlayAppSetId.hashCode()
        result = 31 * result + googlePlayAppSetIdScope.hashCode()

        return result
    }

    /**
     * Prints every field, including both device identifiers; the ad-tracking value is labelled
     * isAdTrackingEnabled here rather than by its property name.
     */
    override fun toString(): String {

        return "DeviceInfo(googleAdvertiseId=$googleAdvertiseId, androidId=$androidId, isAdTrackingEnabled=$isAdvertiserTrackingEnabled, isSimulator=$isSimulator, isRooted=$isRooted, isDebuggerAttached=$isDebuggerAttached, osVersion=$osVersion, buildTimeMillis=$buildTimeMillis, deviceModelName=$deviceModelName, deviceManufacturer=$deviceManufacturer, carrier=${carrier}, screenWidth=${screenWidth}, screenHeight=${screenHeight}, screenDensity=${screenDensity}, cpuCores=${cpuCores}, externalStorageSizeInGb=$externalStorageSizeInGb, freeSpaceOnExternalStorageInGb=${freeSpaceOnExternalStorageInGb}, isVpn=$isVpn, isRoaming=$isRoaming, simCountryCode=$simCountryCode, downStreamBandwidth=$downStreamBandwidth, upStreamBandwidth=$upStreamBandwidth, uptimeSinceBoot=$uptimeSinceBoot, uptimeMillis=$uptimeMillis, bootTimeStampMillis=$bootTimeStampMillis, thermalState=$thermalState, locale=$locale, timezoneAbbreviation=$timezoneAbbreviation, deviceTimezone=$deviceTimezone, timeZoneOffset=$timeZoneOffset, timeZoneOffsetAugust=$timeZoneOffsetAugust, timeZoneOffsetFebruary=$timeZoneOffsetFebruary, googlePlayAppSetId=$googlePlayAppSetId, googlePlayAppSetIdScope=${googlePlayAppSetIdScope})"
    }
}
