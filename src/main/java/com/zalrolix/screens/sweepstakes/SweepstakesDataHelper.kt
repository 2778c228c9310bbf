/*
 * Caches the sweepstakes state that comes with invite data and publishes it to observers. The
 * "invite_link_rule" part of the invite data is saved to preferences by saveInviteData and read
 * back lazily by the inviteData getter. applySweepstakesData fills the shared SweepStake instance
 * and the parsed entries. It then posts that same instance through sweepstakesLiveData.
 * isSameSweepstakesData compares new data with the data applied last, so data that has not changed
 * is not parsed or posted again.
 */
package com.zalrolix.screens.sweepstakes

import androidx.lifecycle.MutableLiveData
import com.alnoro.wrenda.commonlibrary.data.PersistData
import com.alnoro.wrenda.commonlibrary.tools.network.GSONUtil
import com.zalrolix.common.MDResourceHelper
import com.zalrolix.fp.commonbusiness.sweepstake.SweepStake
import com.zalrolix.fp.commonbusiness.sweepstake.SweepStakeCoordinate
import org.json.JSONObject

object SweepstakesDataHelper {
    val sweepStake = SweepStake()
    /**
     * Holds only the "invite_link_rule" sub-object, not the whole invite data; null means it is
     * not loaded yet or is absent.
     */
    var cachedInviteData: JSONObject? = null
    val sweepstakesLiveData = MutableLiveData<SweepStake>()
    var inviteCode: String? = null
    @JvmField var sweepstakesEntries: SweepstakesEntries? = null

    /**
     * The full invite data applied last; isSameSweepstakesData compares against it, and it is
     * cleared whenever the sweepstakes are turned off.
     */
    var lastInviteData: JSONObject? = null

    val inviteData: JSONObject?
        get() {
            // Preferences are read only while the cache is empty; a missing, empty or unparsable
            // string leaves it null, so the next access reads again.
            if (cachedInviteData == null) {
                val data = PersistData.instance().prefs.getString("key_invite_data", null)
                if (!data.isNullOrEmpty()) {
                    cachedInviteData = try {
                        JSONObject(data)
                    } catch (t: Exception) {
                        null
                    }
                }
            }
            return cachedInviteData
        }

    /** Whether the last applied invite data turned the sweepstakes on. */
    fun isShowSweepstakes(): Boolean = sweepStake.isShowSweepstakes

    // True when the given data matches the sweepstakes data applied last
    fun isSameSweepstakesData(inviteData: JSONObject): Boolean {
        // With nothing applied yet, the data always counts as different.
        lastInviteData?.let { lastInviteData ->
            if (inviteData.optString("sweepstakes_banner") != lastInviteData.optString("sweepstakes_banner") ||
                inviteData.optString("sweepstakes_info_po") != lastInviteData.optString("sweepstakes_info_po") ||
                inviteData.optString("sweepstakes_order_confirm_banner") != lastInviteData.optString("sweepstakes_order_confirm_banner") ||
                inviteData.optString("has_sweepstakes_invite") != lastInviteData.optString("has_sweepstakes_invite")
            ) {
                return false
            }
            // For entries, one side having the object and the other not counts as a change; only
            // its "entries" string is compared, so a change to right_text or the colors alone does
            // not count.
            if (inviteData.optJSONObject("sweepstakes_entries") != null ||
                lastInviteData.optJSONObject("sweepstakes_entries") != null
            ) {
                if (inviteData.optJSONObject("sweepstakes_entries") == null ||
                    lastInviteData.optJSONObject("sweepstakes_entries") == null
                ) {
                    return false
                }
                val entriesData = inviteData.optJSONObject("sweepstakes_entries")
                    ?.optString("entries")
                val lastEntriesData = lastInviteData.optJSONObject("sweepstakes_entries")
                    ?.optString("entries")
                if (entriesData != lastEntriesData) {
                    return false
                }
            }

            if (inviteData.optJSONObject("sweepstakes_info_coordinate") != null ||
                lastInviteData.optJSONObject("sweepstakes_info_coordinate") != null
            ) {
                if (inviteData.optJSONObject("sweepstakes_info_coordinate") == null ||
                    lastInviteData.optJSONObject("sweepstakes_info_coordinate") == null
                ) {
                    return false
                }
                // Coordinates are compared through their whole JSON text.
                val entriesData = inviteData.optJSONObject("sweepstakes_info_coordinate")
                    ?.toString()
                val lastEntriesData = lastInviteData.optJSONObject("sweepstakes_info_coordinate")
                    ?.toString()
                if (entriesData != lastEntriesData) {
                    return false
                }
            }
            return true
        } ?: return false
    }


    fun saveInviteData(inviteData: JSONObject?) {
        // A "invite_link_rule" key whose value is not an object also gives null, so the stored
        // copy is removed.
        cachedInviteData = if (inviteData?.has("invite_link_rule") == true) {
            inviteData.optJSONObject("invite_link_rule")
        } else null
        if (cachedInviteData == null) {
            PersistData.instance().remove("key_invite_data")
            return
        }

        PersistData.instance().putString("key_invite_data", cachedInviteData.toString())
    }

    fun applySweepstakesData(inviteData: JSONObject?) {
        inviteCode = try {
            inviteData?.optString("sw_invite_code")
        } catch (ex: Exception) {
            ex.printStackTrace()
            return
        }
        // Writing sweepstakesLiveData.value requires the main thread, so this method must be
        // called on it.
        try {
            // optInt also accepts the string "1"; a missing key or any other value hides the
            // sweepstakes. Clearing lastInviteData here means the next enabling data is always
            // applied in full.
            if (inviteData == null || !inviteData.has("has_sweepstakes_invite") ||
                inviteData.optInt("has_sweepstakes_invite") != 1
            ) {
                sweepStake.setShowSweepstakes(false)
                sweepstakesEntries = null
                lastInviteData = null
                sweepstakesLiveData.value = sweepStake
                return
            }
            // Unchanged data returns here without posting, so observers are not notified again.
            if (isSameSweepstakesData(inviteData)) return
            lastInviteData = inviteData
            sweepStake.setSweepstakesInfoPo(inviteData.optString("sweepstakes_info_po"))
            val sweepstakesBanner = inviteData.optString("sweepstakes_banner")
            sweepStake.setSweepstakesBanner(sweepstakesBanner)
            sweepStake.setSweepstakesConfirmBanner(inviteData.optString("sweepstakes_order_confirm_banner"))
            val sweepstakesInfoCoordinate = inviteData.optJSONObject("sweepstakes_info_coordinate")
            // A missing coordinate object leaves the coordinate that was set earlier.
            if (sweepstakesInfoCoordinate != null) {
                sweepStake.setSweepstakesInfoCoordinate(
                    GSONUtil.getGsonInstance().fromJson(
                        sweepstakesInfoCoordinate.toString(),
                        SweepStakeCoordinate::class.java
                    )
                )
            }
            // An empty banner does not set the show flag, so it keeps its previous value.
            if (sweepstakesBanner.isNotEmpty()) {
                sweepStake.setShowSweepstakes(true)
                MDResourceHelper.cacheImageUrl(sweepstakesBanner)
            }
            // 解析 sweepstakes_entries
            val entriesObj = inviteData.optJSONObject("sweepstakes_entries")
            sweepstakesEntries = if (entriesObj != null) {
                SweepstakesEntries(
                    entries = entriesObj.optString("entries"),
                    right_text = entriesObj.optString("right_text"),
                    entries_layout_bg_color = entriesObj.optString("entries_layout_bg_color"),
                    entries_bg_color = entriesObj.optString("entries_bg_color"),
                    entries_text_color = entriesObj.optString("entries_text_color")
                )
            } else {
                null
            }
            // The same SweepStake object is posted every time, with its fields changed in place.
            sweepstakesLiveData.value = sweepStake
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }
}
