/*
 * Holds the app-wide visibility and order of third-party sign-in buttons and updates them from a
 * server config object. thirdPartInfo starts with Google shown and Facebook hidden;
 * applyThirdPartConfig changes only the fields whose keys are present, then requests the business
 * config.
 */
package com.zalrolix.account

import com.alnoro.jallator.workflow.pages.bestphoto.AppUpgradeConfigCallback
import com.zalrolix.config.AppConfigManager
import org.json.JSONObject

object ThirdPartSignHelper {

    val thirdPartInfo: ThirdPartInfo = ThirdPartInfo(
        isHideAll = false,
        googleShow = true,
        faceBookShow = false,
        listSort = arrayListOf("facebook", "google"),
    )



    fun applyThirdPartConfig(data: JSONObject?) {
        if(data == null) return
        try {
            val googleShow = data.has("google_sign_in_switch")
            val thirdPartLoginBtnSort = data.has("third_part_login_btn_sort")

            if(googleShow) {
                thirdPartInfo.googleShow =
                    data.optInt("google_sign_in_switch") == 1
            }
            if(data.has("facebook_sign_in_switch"))
                thirdPartInfo.faceBookShow = run {
                    (data.optInt("facebook_sign_in_switch") == 1)
                }

            if(thirdPartLoginBtnSort) {
                val jsonArray = data.getJSONArray("third_part_login_btn_sort")
                // Replaced wholesale in array order, so ["google","facebook"] puts Google first;
                // optString turns non-string entries into strings.
                thirdPartInfo.listSort.clear()
                for (i in 0 until jsonArray.length()) {
                    thirdPartInfo.listSort.add(jsonArray.optString(i))
                }
            }


            AppConfigManager.getBusinessConfig(AppUpgradeConfigCallback(17))
        } catch (e: Exception) {
            // Leaves earlier field updates in place, and skips the sort and config request after
            // the failure.
            e.printStackTrace()

        }
    }


    data class ThirdPartInfo(val isHideAll: Boolean, var googleShow: Boolean, var faceBookShow: Boolean, var listSort: ArrayList<String>) {
    }
}
