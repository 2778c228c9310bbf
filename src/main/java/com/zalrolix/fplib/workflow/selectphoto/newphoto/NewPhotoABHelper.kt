/*
 * Keeps one A/B test result for recent photos, stored in preferences as JSON and cached in memory.
 * updateNewPhotoAB takes the sub-object from a server response, persists it and flags the
 * LiveData. The getters turn the cached JSON into a NewPhotoABModel on each call and fall back to
 * 0 or false when nothing parses. reset clears the cache, the flag and the stored copy together.
 */
package com.zalrolix.fplib.workflow.selectphoto.newphoto

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.alnoro.wrenda.commonlibrary.data.PersistData
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.network.GSONUtil
import org.json.JSONObject

object NewPhotoABHelper {
    const val keyABPrintRecentPhotos = "230523_print_recent_photos"

    private const val keyNewPhotoAbJSON = "newPhotoAbJSON"
    private var newPhotoABModelJSON: JSONObject? = null
    private val abLiveData = MutableLiveData(false)
    private fun getNewPhotoABModel(): NewPhotoABModel? {
        // While the cache is null, the stored text is re-read on every call; text that is not
        // valid JSON makes the constructor throw, which is logged here and leaves the cache null.
        if (newPhotoABModelJSON == null) {
            try {
                newPhotoABModelJSON = JSONObject(
                    PersistData.instance().prefs.getString(
                        keyNewPhotoAbJSON,
                        ""
                    )
                )
            } catch (e: Exception) {
                LoggerUtil.logException("exception:", e)
            }
        }
        newPhotoABModelJSON?.let {
            try {
                // Gson runs on every getter call, because only the JSON is cached and not the
                // model.
                return GSONUtil.getGsonInstance()
                    .fromJson(it.toString(), NewPhotoABModel::class.java)
            } catch (e: Exception) {
                LoggerUtil.logException("exception:", e)
            }
        }

        return null
    }

    fun getFreeNum(): Int {
        return getNewPhotoABModel()?.getFreeNum() ?: 0
    }

    fun getLastOrderTime(): Long {
        return getNewPhotoABModel()?.let { it.getLastOrderTs().toLong() } ?: 0L
    }

    fun getLivedata(): LiveData<Boolean> = abLiveData

    fun getMaxFreeNum(): Int {
        return getNewPhotoABModel()?.getMaxFreeCount() ?: 0
    }

    fun hasABData(): Boolean {
        // The LiveData can be true even when nothing is stored, since an update with null still
        // posts true.
        return if (abLiveData.value == true) {
            true
        } else PersistData.instance().prefs.getString(keyNewPhotoAbJSON, "").isNotEmpty()
    }

    fun isB(): Boolean {
        return getNewPhotoABModel()?.let {
            // This return leaves isB directly, so it is true only when the result is "B" and
            // isShow() also holds.
            return "B" == it.getAbResult() && it.isShow()
        } ?: false
    }

    fun isC(): Boolean {
        return getNewPhotoABModel()?.let {
            return "C" == it.getAbResult() && it.isShow()
        } ?: false
    }

    fun needGetNewPhoto(): Boolean {
        return isB() || isC()
    }

    fun reset() {
        newPhotoABModelJSON = null
        abLiveData.value = false
        PersistData.instance().remove(keyNewPhotoAbJSON)
    }

    fun updateNewPhotoAB(jsonObject: JSONObject?) {
        if (jsonObject != null) {
            // optJSONObject gives null when the key is missing or is not an object, and the value
            // persisted below then becomes an empty string.
            newPhotoABModelJSON = jsonObject.optJSONObject(keyABPrintRecentPhotos)
        } else {
            newPhotoABModelJSON = null
        }
        PersistData.instance().putString(keyNewPhotoAbJSON, newPhotoABModelJSON?.toString() ?: "")

        // postValue delivers later on the main thread, so hasABData called right after an update
        // may still read false here and rely on the stored preference instead.
        abLiveData.postValue(true)
    }
}
