/*
 * Handles a click by running one of several selection actions, chosen by an integer kind, on a
 * target and data given at construction. Kinds 2, 3, 4, 5, 7 and 8 each cast target to an adapter
 * or item binder and data to the matching item or view holder, then update its selection. Every
 * other kind casts them to a springboard list view and an order entity. It then marks the app zone
 * as clicked, sends a tracking event and opens a link taken from the tertiary or secondary link
 * table.
 */
package app.item.click

import android.view.View
import com.alnoro.wrenda.commonlibrary.data.PersistData
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.zalrolix.fp.commonbusiness.springboard.AppLinks
import com.zalrolix.fp.commonbusiness.springboard.SpringBoardHelper
import com.zalrolix.fp.commonbusiness.springboard.SpringBoardListView
import com.zalrolix.fp.commonbusiness.springboard.SprintBoardOrderEntity
import com.zalrolix.fp.commonbusiness.springboard.clickKeyMap
import com.zalrolix.ucd.model.aisticker.AiPhoto
import com.zalrolix.ucd.view.adapter.AiStickerAdapter
import com.zalrolix.ucd.view.adapter.ColorItemBinder
import com.zalrolix.ucd.view.adapter.GridItemBinder
import com.zalrolix.ucd.view.adapter.PhotoItemBinder
import com.zalrolix.ucd.view.adapter.TextItemBinder
import com.zalrolix.ucd.view.adapter.UnderlineTextItemBinder
import com.zalrolix.utils.IntentUtils
import org.json.JSONException
import org.json.JSONObject

/**
 * Dispatches on kind. target and data must be the types cast for that kind, or the cast throws.
 * Any kind outside 0 to 9 is handled as a springboard click. Kinds that no caller builds, whose
 * adapters handle those clicks themselves or that name classes of another version, are left out.
 */
@Suppress("UNCHECKED_CAST")
class ItemClickListener(
    val kind: Int,
    val target: Any?,
    val data: Any?
) : View.OnClickListener {

    /**
     * The clicked view is not used, because all inputs come from the constructor fields, so each
     * item and position needs its own listener instance.
     */
    override fun onClick(v: View?) {
        when (kind) {
            2 -> {
                // These bare casts smart-cast target and data for the lines below, and throw
                // ClassCastException if the caller paired the wrong types with kind 2.
                target as AiStickerAdapter
                data as AiPhoto
                // The photo's guid leaves the selected set before the adapter's listener, if one
                // is set, receives the photo.
                target.selectedGuids.remove(data.guid)
                target.clickListener?.invoke(data)
            }

            // Each binder kind selects the row at its holder's position, and kind 3 also passes
            // true to updateSelectIndex.
            3 -> (target as ColorItemBinder).updateSelectIndex((data as ColorItemBinder.ViewHolder).position, true)
            4 -> (target as GridItemBinder).setSelectedPosition((data as GridItemBinder.ViewHolder).position)
            5 -> (target as PhotoItemBinder).setSelectedPosition((data as PhotoItemBinder.ViewHolder).position)

            // Kind 7 reads boundPosition from its holder rather than position.
            7 -> (target as TextItemBinder).selectPosition((data as TextItemBinder.ViewHolder).boundPosition)
            8 -> (target as UnderlineTextItemBinder).select((data as UnderlineTextItemBinder.ViewHolder).position)
            else -> {
                // Reached by kinds 0, 1, 6, 9 and every value not matched above, so those callers
                // must pass these two types.
                target as SpringBoardListView
                data as SprintBoardOrderEntity

                dealWithSpringBoard(target, data)
            }
        }
    }

    /**
     * Does nothing at all when the zone has no click key; otherwise saving the flag, tracking and
     * opening the link run in that order.
     */
    private fun dealWithSpringBoard(target: SpringBoardListView, data: SprintBoardOrderEntity) {

        val appZoneType = data.appZoneType
        val appName = appZoneType.code
        val clickKey = clickKeyMap.get(appZoneType)

        if (clickKey != null) {
            try {
                // Stored under the zone's click key, so repeated clicks rewrite the same true
                // value.
                PersistData.instance().putBoolean(clickKey, true)
                val params = JSONObject()
                // The event carries one entry, params, whose value is this object as a string, of
                // the form {"app": code}.
                params.put("app", appName)
                val map: HashMap<String, String> =
                    hashMapOf<String, String>("params" to params.toString())
                TrackRepository.getInstance().trackEvent("click_my_order_springboard", map, null)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            // Use the tertiary link if the app is installed and one is set, otherwise the secondary link
            var link = ""
            // With an empty code no lookup happens and link stays empty.
            if (appName.length != 0) {
                val thirdLink = SpringBoardHelper.getTertiaryLinks().get(appName)
                val Link = if (thirdLink == null) "" else thirdLink
                // For example, an installed app with a non-empty tertiary entry uses that entry.
                // An uninstalled app, or one whose tertiary entry is empty or missing, falls back
                // to its secondary entry, or to an empty string when that is missing too.
                link = if (AppLinks.hasInstall(appName) && Link.length > 0) {
                    Link
                } else {
                    val secondLink = SpringBoardHelper.getSecondaryLinks().get(appName)

                    if (secondLink != null) secondLink else ""
                }
            }

            android.util.Log.i("SpringBoardListView", "link: $link")

            // Called even when link is empty; what happens then is left to openUrl.
            IntentUtils.openUrl(target.context, link)
        }
    }
}
