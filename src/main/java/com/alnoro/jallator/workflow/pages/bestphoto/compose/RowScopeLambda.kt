/*
 * Draws one of several small row contents, picked by the id fixed at construction, from a state
 * object the caller passes untyped. The sort button (id 0) remembers a click action built from the
 * sort-mode state. It reuses this same class with id 2 to draw its label inside the button's row.
 * Both read one state object, so the label recomposes whenever the sort mode changes.
 */
package com.alnoro.jallator.workflow.pages.bestphoto.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp

import com.zalrolix.fpie.R

import kotlin.NoWhenBranchMatchedException

// id selects the row content: 0 sort button, 1 show/hide label, 2 sort label, otherwise a date text
class RowScopeLambda(
    private val state: Any?,
    private val id: Int,
) {
    /**
     * Each id needs a matching state type: MutableState<PhotoSortMode> for 0, State<Boolean> for
     * 1, State<PhotoSortMode> for 2, a String otherwise. A wrong container type throws
     * ClassCastException at the cast, while a wrong generic argument only fails once the value is
     * read.
     */
    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke(scope: RowScope) {
        when (id) {
            0 -> {
                val sortMode = state as MutableState<PhotoSortMode>
                // remember has no keys, so the first action built here is kept across
                // recompositions and is not rebuilt for later states.
                val onClick = remember { StateActionLambda(sortMode, 4) }
                TextButton(onClick = onClick) {
                    // Passes the TextButton's RowScope through, so the id 2 label is laid out as
                    // the button content.
                    RowScopeLambda(sortMode, 2)(this)
                }
            }
            1 -> {
                val hideUnselected = state as State<Boolean>
                Text(
                    text = stringResource(
                        if (hideUnselected.value) {
                            // When unselected items are hidden (true), the label offers showing
                            // all; when false, it offers hiding them.
                            R.string.best_photo_photo_score_show_all
                        } else {
                            R.string.best_photo_photo_score_hide_unselected
                        }
                    ),
                    color = Color.Black,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium,
                )
            }
            2 -> {
                val sortMode = state as State<PhotoSortMode>
                // Ordinal 0 maps to the time label and 1 to the score label; any added
                // PhotoSortMode constant throws here until it gets its own branch.
                val label = when (sortMode.value.ordinal) {
                    0 -> R.string.best_photo_photo_score_sort_by_time
                    1 -> R.string.best_photo_photo_score_sort_by_score
                    else -> throw NoWhenBranchMatchedException()
                }
                Text(
                    text = stringResource(label),
                    color = Color.White,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium,
                )
            }
            else -> {
                // A null state passes this cast but throws NullPointerException at the !! below;
                // long text is cut to one line with an ellipsis.
                val text = state as String?
                Text(
                    text = text!!,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
            }
        }
    }
}
