/*
 * Bundles many unrelated one-argument operations behind one Function1, and the constructor's
 * caseIndex picks which one runs on every call. The argument arrives untyped and each branch casts
 * it, so an argument of the wrong type throws ClassCastException. The branches extract keys, build
 * grid spans, create Android views or a view model, check a type and return Unit, or run SQL on a
 * SQLiteConnection. The SQL branches either delete rows and return the changed-row count or
 * collect item_id strings. Any index outside 0..28, including a negative one, falls to the Boolean
 * branch.
 */
package com.zalrolix.swbusiness.components.categories.views

import android.content.Context
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.room.util.getTotalChangedRows
import androidx.sqlite.SQLiteConnection
import com.zalrolix.fpie.R
import com.zalrolix.swbusiness.components.search.views.SearchResultView
import com.zalrolix.swbusiness.components.searchresult.viewmodel.SearchViewModel
import com.zalrolix.swbusiness.configs.PdpConfigs
import com.zalrolix.swbusiness.data.ProductItem
import com.zalrolix.swbusiness.ui.RatingDataView
import com.zalrolix.taskmanager.impl.model.TaskSpec
import com.zalrolix.taskmanager.impl.utils.LiveDataUtils
import com.zalrolix.ucd.kt.PhotoObj
import com.zalrolix.ucd.model.ReviewsData
import com.zalrolix.ucd.model.UCDFullData

/**
 * Runs one of several small lambdas, selected by [caseIndex].
 */
class CategoryLambdaDispatcher(val caseIndex: Int) : Function1<Any?, Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? =
        when (caseIndex) {
            // Returns the product's id unchanged.
            0 -> (p1 as ProductItem).id
            // Ignores the argument and always spans two columns.
            1 -> GridItemSpan(2)
            2 -> RatingDataView(p1 as Context, null, -1).apply { id = R.id.rating_data_view }
            // The argument must be a Context, and the branch builds a centred, bold label.
            3 -> TextView(p1 as Context).apply {
                gravity = Gravity.CENTER_HORIZONTAL
                // 14.sp.value is 14f, and the TextView textSize setter reads it as sp, so the text
                // is 14sp.
                textSize = 14.sp.value
                setTypeface(typeface, Typeface.BOLD)
            }

            4 -> RatingDataView(p1 as Context, null, -1).apply { id = R.id.rating_data_view }
            // These cast-only branches return Unit and have no effect unless the cast fails.
            5 -> {
                p1 as ProductItem
                Unit
            }
            6 -> {
                p1 as SearchResultView
                Unit
            }
            7 -> {
                p1 as Boolean
                Unit
            }
            8 -> {
                p1 as PdpConfigs
                Unit
            }
            // The extras are only type-checked, and each call builds a new SearchViewModel.
            9 -> {
                p1 as CreationExtras
                SearchViewModel()
            }
            10 -> (p1 as PhotoObj).guid
            // Filters the task list, converts each entry, and drops entries that are null or
            // convert to null.
            11 -> LiveDataUtils.filterTaskInfoWithTaskId(p1 as List<TaskSpec.TaskInfoPojo>).mapNotNull { it?.toTaskInfo() }
            // Gives null when the view has no parent or its parent is not a View.
            12 -> (p1 as View).parent as? View
            // A single step() runs the DELETE, and use closes the statement afterwards.
            // getTotalChangedRows then reports how many rows that statement removed.
            13 -> (p1 as SQLiteConnection).prepare("DELETE FROM ucd_md_real_cart").use {
                it.step()
                getTotalChangedRows(p1)
            }
            14 -> (p1 as SQLiteConnection).prepare("DELETE FROM ucd_config").use {
                it.step()
                getTotalChangedRows(p1)
            }
            15 -> (p1 as SQLiteConnection).prepare("DELETE FROM ucd_template").use {
                it.step()
                getTotalChangedRows(p1)
            }
            // Removes only template rows marked as in the cart, leaving the others in place.
            16 -> (p1 as SQLiteConnection).prepare("delete from ucd_template where is_in_cart = 1")
                .use {
                    it.step()
                    getTotalChangedRows(p1)
                }
            // Collects config item_ids that have no matching template. With config {a,b,c} and
            // template {a}, the result is [b,c]. Case 19 deletes the same set.
            17 -> (p1 as SQLiteConnection).prepare(
                "select item_id from ucd_config where item_id not in (" +
                        "select item_id from ucd_template)"
            ).use {
                val _result = mutableListOf<String>()
                // step() returns true while a row is available, and getText(0) reads its single
                // item_id column.
                while (it.step()) {
                    val _item: String
                    _item = it.getText(0)
                    _result.add(_item)
                }
                _result
            }
            18 -> (p1 as SQLiteConnection).prepare("select item_id from ucd_template where is_in_cart = 1")
                .use {
                    val _result = mutableListOf<String>()
                    while (it.step()) {
                        val _item: String
                        _item = it.getText(0)
                        _result.add(_item)
                    }
                    _result
                }
            19 -> (p1 as SQLiteConnection).prepare(
                "delete from ucd_config where item_id not in (" +
                        "select item_id from ucd_template)"
            ).use {
                it.step()
                getTotalChangedRows(p1)
            }
            // Lists original-template rows that have no current template, which are the same rows
            // case 21 deletes.
            20 -> (p1 as SQLiteConnection).prepare(
                "select item_id from ucd_original_template " +
                        "where item_id not in (select item_id from ucd_template)"
            ).use {
                val _result = mutableListOf<String>()
                while (it.step()) {
                    val _item: String
                    _item = it.getText(0)
                    _result.add(_item)
                }
                _result
            }
            21 -> (p1 as SQLiteConnection).prepare(
                "delete from ucd_original_template where " +
                        "item_id not in (select item_id from ucd_template)"
            ).use {
                it.step()
                getTotalChangedRows(p1)
            }
            22 -> (p1 as SQLiteConnection).prepare("DELETE FROM ucd_original_template").use {
                it.step()
                getTotalChangedRows(p1)
            }
            23 -> (p1 as SQLiteConnection).prepare("DELETE FROM ucd_upload_photo").use {
                it.step()
                getTotalChangedRows(p1)
            }
            24 -> (p1 as SQLiteConnection).prepare(
                "delete from ucd_upload_photo where item_id " +
                        "not in (select item_id from ucd_template)"
            ).use {
                it.step()
                getTotalChangedRows(p1)
            }
            // Fills whatever space remains on the current line. In a 2-column grid with one slot
            // already used, the span is 1.
            25 -> GridItemSpan((p1 as LazyGridItemSpanScope).maxCurrentLineSpan)
            26 -> GridItemSpan((p1 as LazyGridItemSpanScope).maxCurrentLineSpan)
            27 -> {
                p1 as ReviewsData?
                Unit
            }
            28 -> {
                p1 as UCDFullData?
                Unit
            }
            else -> {
                // Any caseIndex not matched above lands here.
                p1 as Boolean
                Unit
            }
        }
}
