package app.item.click

import android.content.Context
import android.text.TextUtils
import android.view.View
import androidx.media3.common.util.b_2
import com.google.gson.Gson
import com.alnoro.wrenda.commonlibrary.data.PersistData
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.zalrolix.fp.commonbusiness.springboard.AppDiscoveryInfo
import com.zalrolix.fp.commonbusiness.springboard.AppDiscoveryZoneView
import com.zalrolix.fp.commonbusiness.springboard.AppLinks
import com.zalrolix.fp.commonbusiness.springboard.AppZoneDataHelper
import com.zalrolix.fp.commonbusiness.springboard.SpringBoardHelper
import com.zalrolix.fp.commonbusiness.springboard.SpringBoardListView
import com.zalrolix.fp.commonbusiness.springboard.SprintBoardOrderEntity
import com.zalrolix.fp.commonbusiness.springboard.clickKeyMap
import com.zalrolix.screens.select.template.TemplateCategoryAdapter
import com.zalrolix.swbusiness.components.search.adapter.SearchRecentItemProvider
import com.zalrolix.swbusiness.components.search.adapter.SearchResultBean
import com.zalrolix.swbusiness.components.search.manager.SearchManager
import com.zalrolix.swbusiness.utils.SharedPrefs
import com.zalrolix.ucd.model.aisticker.AiPhoto
import com.zalrolix.ucd.view.adapter.AiStickerAdapter
import com.zalrolix.ucd.view.adapter.ColorItemBinder
import com.zalrolix.ucd.view.adapter.GridItemBinder
import com.zalrolix.ucd.view.adapter.PhotoItemBinder
import com.zalrolix.ucd.view.adapter.RSVPPhotoItemBinder
import com.zalrolix.ucd.view.adapter.TextItemBinder
import com.zalrolix.ucd.view.adapter.UnderlineTextItemBinder
import com.zalrolix.utils.IntentUtils
import org.json.JSONException
import org.json.JSONObject

/**
 * Dispatches on kind. target and data must be the types cast for that kind, or the cast throws.
 * Any kind outside 0 to 9 is handled as a springboard click.
 */
@Suppress("UNCHECKED_CAST")
class ItemClickListener(
    val kind: Int,
    val target: Any?,
    val data: Any?
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                target as TemplateCategoryAdapter
                data as TemplateCategoryAdapter.TemplateCategoryViewHolder
                val prePosition = target.getSelectedPosition()
                val curPosition = data.getBindingAdapterPosition()
                // A click on the already selected item does nothing. Both old and new rows are
                // notified so each rebinds with its new state.
                if (prePosition != curPosition) {
                    target.setSelectedPosition(curPosition)
                    target.notifyItemChanged(target.getSelectedPosition())
                    target.notifyItemChanged(prePosition)
                    target.getOnClickListener().invoke(target.getSelectedPosition(), data.itemView)
                }
            }

            1 -> {
                target as SearchRecentItemProvider
                data as SearchResultBean
                var content = SearchManager.getCachedList()
                // The cached list must be mutable for this removal to work.
                content?.let { (it as MutableCollection<String?>).remove(data.text) }
                // Saves the shortened list as JSON; a null cache skips the write.
                content.takeUnless { it == null || TextUtils.isEmpty("json_recent_searches") }?.let {
                    SharedPrefs.setStringPref(
                        "json_recent_searches",
                        Gson().toJson(content)
                    )
                }
                val adapter = target.getAdapter()
                if (adapter != null) {
                    target.getAdapter()?.let { adapter.v(it.l(data)) }
                }
            }

            2 -> {
                target as AiStickerAdapter
                data as AiPhoto
                // The guid is removed before the listener runs, so the listener sees the updated
                // selection.
                target.selectedGuids.remove(data.guid)
                target.clickListener?.invoke(data)
            }

            3 -> (target as ColorItemBinder).updateSelectIndex((data as ColorItemBinder.ViewHolder).position, true)
            4 -> (target as GridItemBinder).setSelectedPosition((data as GridItemBinder.ViewHolder).position)
            5 -> (target as PhotoItemBinder).setSelectedPosition((data as PhotoItemBinder.ViewHolder).position)

            6 -> {
                target as RSVPPhotoItemBinder
                data as RSVPPhotoItemBinder.ViewHolder
                // Only a position from 0 to size - 1 reaches the listener. A null or empty list,
                // an out-of-range position or a null entry is ignored.
                target.items?.takeIf { it.isNotEmpty() && it.size > data.position && data.position >= 0 }?.run {
                    get(data.position)?.let { target.listener.invoke(it) }
                }
            }

            7 -> (target as TextItemBinder).selectPosition((data as TextItemBinder.ViewHolder).boundPosition)
            8 -> (target as UnderlineTextItemBinder).select((data as UnderlineTextItemBinder.ViewHolder).position)
            9 -> {
                target as AppDiscoveryZoneView
                data as AppDiscoveryInfo

                paraInit(target, data)

                // This event fires even when paraInit tracked nothing and opened nothing.
                AmplitudeEventHelper.orderSummaryScreenAppButtonTapped(
                    data.eventName)
            }

            else -> {
                target as SpringBoardListView
                data as SprintBoardOrderEntity

                dealWithSpringBoard(target, data)
            }
        }
    }

    private fun paraInit(target: AppDiscoveryZoneView, data: AppDiscoveryInfo) {
        val dataHelper = target.appZoneDataHelper
        val context: Context? = target.context
        val appZoneType = data.appZoneType

        var trackKey: String? = null

        // Without both a context and a helper, no tracking happens and no link opens.
        if (context != null && dataHelper != null) {
            val deepLinks = dataHelper.appZoneLinks
            val link = deepLinks.getLink(appZoneType.code)

            Log.i("AppDeepLink", "link: " + link)

            // Zone types not listed leave trackKey null, so no track event is sent, but the link
            // still opens.
            when (appZoneType) {
                AppZoneDataHelper.EAppZoneType.FP -> trackKey = "click_fp_order_summary"
                AppZoneDataHelper.EAppZoneType.PT -> trackKey = "click_pt_order_summary"
                AppZoneDataHelper.EAppZoneType.PB -> trackKey = "click_pb_order_summary"
                AppZoneDataHelper.EAppZoneType.FPA -> trackKey = "click_fpa_order_summary"
                AppZoneDataHelper.EAppZoneType.INK -> trackKey = "click_ink_order_summary"
                AppZoneDataHelper.EAppZoneType.FC -> trackKey = "click_fc_order_summary"
                AppZoneDataHelper.EAppZoneType.GIFT -> trackKey = "click_gift_order_summary"
                else -> {
                }
            }

            if (!TextUtils.isEmpty(trackKey)) {

                // Any link containing "http", including https, is tagged "af"; everything else is
                // "raw".
                val map = b_2.p(
                    "link_type",
                    if (link.contains("http")) "af" else "raw"
                )
                TrackRepository.getInstance().trackEvent(trackKey, map, null)
            }

            // An empty link is not opened.
            if (!TextUtils.isEmpty(link)) {
                IntentUtils.openUrl(context, link)
            }
        }
    }

    private fun dealWithSpringBoard(target: SpringBoardListView, data: SprintBoardOrderEntity) {

        val appZoneType = data.appZoneType
        val appName = appZoneType.code
        // A type missing from clickKeyMap gets no stored flag, no tracking and no link.
        val clickKey = clickKeyMap.get(appZoneType)

        if (clickKey != null) {
            try {
                PersistData.instance().putBoolean(clickKey, true)
                val params = JSONObject()
                params.put("app", appName)
                // The app code is sent as a JSON string under "params", e.g. {"app":"<code>"}.
                val map: HashMap<String, String> =
                    hashMapOf<String, String>("params" to params.toString())
                TrackRepository.getInstance().trackEvent("click_my_order_springboard", map, null)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            // Use the tertiary link if the app is installed and one is set, otherwise the secondary link
            var link = ""
            // An empty app code leaves link empty, and openUrl is still called with it.
            if (appName.length != 0) {
                val thirdLink = SpringBoardHelper.getTertiaryLinks().get(appName)
                val Link = if (thirdLink == null) "" else thirdLink
                // The tertiary link needs both an installed app and a non-empty value. A missing
                // secondary link gives an empty string.
                link = if (AppLinks.hasInstall(appName) && Link.length > 0) {
                    Link
                } else {
                    val secondLink = SpringBoardHelper.getSecondaryLinks().get(appName)

                    if (secondLink != null) secondLink else ""
                }
            }

            android.util.Log.i("SpringBoardListView", "link: $link")

            IntentUtils.openUrl(target.context, link)
        }
    }
}
