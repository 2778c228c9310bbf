/*
 * Handles the server's market-name reply. On success it marks the request as done and stores
 * "marketing_name" only when "result" is true. Failures and finish are only logged.
 */
package com.zalrolix.utils

import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil

import org.json.JSONObject

class InitDeviceMarketNameCallback : ApiCallback<JSONObject>() {
    override fun onFailure(msg: String) {
        Log.e("getDeviceMarketName onFailure", msg)
    }

    override fun onFinish() {
        Log.i("getDeviceMarketName onFinish", "getDeviceMarketName onFinish")
    }

    override fun onSuccess(o: JSONObject?) {
        val retObj = o
        try {
            // The flag is set before the body is checked, so a null body or a false result still
            // stops later requests. With result true and no "marketing_name", optString yields an
            // empty string, which is then stored.
            DeviceMarketNameUtil.persistInstance.putBoolean("requested_api", true)
            val result = retObj?.optBoolean("result") ?: false
            retObj?.optString("marketing_name")?.takeIf { result }?.let {
                DeviceMarketNameUtil.persistInstance.putString("DEVICE_MARKET_NAME", it)
            }
        } catch (e: Exception) {
            LoggerUtil.logException("exception:", e)
        }
    }
}
