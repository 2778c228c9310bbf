/*
 * Handles the designer-book list response for CALChooseBookThemeActivity. On success it hides the
 * progress bar and parses the "data" object into activity.themes. It then resets the selected
 * category to an "all" item, refills the category adapter from getCategoryList and refills the
 * theme adapter from loadTemplates for that category. On error it only hides the progress bar.
 */
package com.zalrolix.calendar.workflow.pages.home

import android.view.View
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.network.GSONUtil
import com.zalrolix.calendar.info.CategoryListItem
import com.zalrolix.calendar.info.ThemeBookInfo
import com.zalrolix.calendar.utilities.networking.CALPhotoBookAPI
import com.zalrolix.fpie.R
import org.json.JSONException
import org.json.JSONObject

internal class LoadDesignerBooksListCallback(
    private val activity: CALChooseBookThemeActivity
) : CALPhotoBookAPI.APICallBack() {

    override fun onSuccess(json: JSONObject) {
        activity.binding.progressBar.visibility = View.GONE
        try {
            // If "data" is missing, the JSONException is logged and themes keeps its earlier
            // value, yet the adapters below are still rebuilt from it.
            activity.themes = GSONUtil.getGsonInstance()
                .fromJson(json.getJSONObject("data").toString(), ThemeBookInfo::class.java)
        } catch (e: JSONException) {
            LoggerUtil.logException("exception:", e)
        }

        val allThemes = activity.getString(R.string.cal_TXT_ALL_THEMES)
        // After every successful load, the selection falls back to the localized all-themes entry
        // with id "all".
        val selectedCategory = CategoryListItem(name = allThemes, id = "all")
        with(activity.categoryAdapter) {
            this.selectedCategory = selectedCategory
            notifyDataSetChanged()
        }
        with(activity.categoryAdapter) {
            // Clearing before addAll keeps repeated loads from duplicating categories; the
            // templates list below is cleared the same way.
            items.clear()
            items.addAll(activity.getCategoryList())
            notifyDataSetChanged()
        }
        with(activity.bookThemeAdapter) {
            templates.clear()
            templates.addAll(activity.loadTemplates(selectedCategory))
            notifyDataSetChanged()
        }
    }

    override fun onError(json: JSONObject) {
        // The adapters keep whatever they showed before the request.
        activity.binding.progressBar.visibility = View.GONE
    }
}
