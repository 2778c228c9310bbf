/*
 * Keeps per-template sentiment settings, a hidden flag and a sort index, parsed from a status
 * JSON. It uses them to filter and order a calendar page's sentiment options. storeCandidates
 * saves the latest JSON and parses it through updateCandidates only while the map is empty. The
 * init observer re-parses the last JSON each time the template manager's update status emits.
 * getSentiments reads the map, keyed by template id cut at the first dot.
 */
package com.zalrolix.calendar.helper

import com.alnoro.wrenda.commonlibrary.sharedpreference.NormalPreference
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.network.JSONUtil
import com.zalrolix.calendar.info.CALSentimentSettingInfo
import com.zalrolix.calendar.mode.CALGraphicSlot
import com.zalrolix.calendar.mode.CALLayoutTemplate
import com.zalrolix.calendar.mode.CALLayoutTemplateManager
import com.zalrolix.calendar.mode.CALPage
import com.zalrolix.calendar.tools.CALPersistData
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

object CALCandidatesHelper {
    /**
     * The latest JSON passed to storeCandidates, re-applied on every template update.
     */
    @JvmField var lastStatusJson: String? = null
    private val candidatesMap: MutableMap<String, List<CALSentimentSettingInfo>> = ConcurrentHashMap()
    private val scope = MainScope()
    init {
        scope.launch {
            Log.i("CALCandidatesHelper"," current-thread = ${Thread.currentThread().name} ")
            val updateStatus = CALLayoutTemplateManager.getInstance().updateStatus
            // re-apply the last received candidates status whenever the templates change
            updateStatus.observeForever {
                lastStatusJson?.let { json -> updateCandidates(json) }
            }
        }
    }

    @JvmStatic
    fun getSentiments(page: CALPage, template: CALLayoutTemplate?) : List<CALGraphicSlot.SentimentBean> {
        if(template == null) {
            return listOf()
        }

        var pageLayoutMode = page.layoutMode
        if (!template.hasSlotsForMode(pageLayoutMode)) {
            pageLayoutMode = template.defaultLayoutMode
        }

        val sentiments: MutableList<CALGraphicSlot.SentimentBean> = mutableListOf()
        // Only the first slot that has sentiments supplies options. Later slots are ignored.
        val firstSlot =  template.getGraphicSlots(pageLayoutMode)?.firstOrNull{

            it.hasSentiments()
        }
        if( firstSlot != null ) {
            sentiments.addAll(firstSlot.sentiments.values)
        }

        val templateId = template.templateId
        val candidates = candidatesMap[templateId]
        // The beans are the slot's own objects, so the values set here stay on the template.
        // Example: candidates a (sort 2) and b (hidden) with beans a, b and c flag b and c, and
        // keep a with sortIndex 2. With no candidates for the template, the beans keep their
        // existing flags.
        if(candidates != null) {
            sentiments.forEach { bean ->
                val candidate = candidates.firstOrNull {
                    it.key == bean.key
                }

                if(candidate != null) {
                    bean.sortIndex = candidate.sortIndex
                    bean.isFlagged = candidate.isHidden
                } else {
                    bean.isFlagged = true
                }
            }
        }

        return sentiments.filter {
            it.isFlagged == false
        }.sortedBy {
            it.sortIndex
        }
    }

    internal fun storeCandidates(json: JSONObject?) {
        if(json == null) {
            return
        }
        try {
            lastStatusJson = json.toString()
            // Once anything is parsed, later calls only replace lastStatusJson. The
            // template-update observer applies it.
            if(candidatesMap.isNotEmpty()) {
                return
            }

            NormalPreference(
                "sp_zalrolix_from_factory_cal_candidates"
            ).putOrRemove(
                "last_calendar_candidates_status_json", lastStatusJson
            )

            CALPersistData.instance().remove("last_calendar_candidates_status_json")

            updateCandidates(json.toString())
        } catch (e: Exception) {
            LoggerUtil.logException("exception:", e)
        }
    }

    fun updateCandidates(json:String) {
        try {
            // Expected shape: {template: {sentiment: {is_hidden, sort_index}}}. Example: {"t1.v2":
            // {"joy": {"sort_index": 3}}} gives one visible setting "joy" with sortIndex 3, stored
            // under "t1".
            val templateSentiments = JSONObject(json)
            val keys: MutableIterator<String> = templateSentiments.keys()
            while (keys.hasNext()) {
                var key = keys.next()
                val json = templateSentiments.optJSONObject(key)
                if (json != null) {
                    val sentiments = mutableListOf<CALSentimentSettingInfo>()
                    json.keys().forEach {
                        val item = json.optJSONObject(it)
                        if (item != null) {
                            val sentiment = CALSentimentSettingInfo()
                            sentiment.templateId = key
                            sentiment.key = it
                            sentiment.isHidden = JSONUtil.optBoolean(item, "is_hidden", false)
                            sentiment.sortIndex = item.optInt("sort_index", 0)
                            sentiments.add(sentiment)
                        }
                    }

                    // templateId keeps the full key, but the map key is cut at the first dot. Keys
                    // sharing a prefix overwrite each other, and the last one iterated wins.
                    if (key.contains(".")) {
                        key = key.substring(0, key.indexOf("."))
                    }
                    candidatesMap[key] = sentiments
                }
            }
            Log.i("CALCandidatesHelper"," updateCandidates candidatesMap size:${candidatesMap.size}")
        } catch (e: Exception) {
            LoggerUtil.logException("exception:", e)
        }
    }
}
