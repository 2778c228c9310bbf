/*
 * Runs one of three click actions on LocalRecentMonthPhotosPage, chosen by mode. Mode 0 builds a
 * debug bottom sheet in code: a drag-handle row with swipe handling, a scoring-progress section,
 * and two threshold sliders that write scaled scores into the photo adapter. It also adds
 * sort-order chips and group on/off chips whose clicks go back to page methods. While the sheet is
 * shown, a coroutine on the view lifecycle keeps the progress section updated, and dismissing the
 * sheet cancels it. Mode 1 and every other mode read the ScoredGroupDivision stored in the
 * floating album view's tag, find it in the adapter data, and toggle its sort or its selection.
 */
package com.zalrolix.gallerylib.local.fragment

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.zalrolix.fpie.R
import com.zalrolix.gallerylib.bean.ScoredGroupDivision
import com.zalrolix.gallerylib.bestphoto.PhotoSelectionService
import com.zalrolix.gallerylib.exp.dp2px
import com.zalrolix.gallerylib.exp.colorPrimary
import com.zalrolix.gallerylib.recentmonth.ui.RecentMonthBestPhotoViewModel
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch

/**
 * Holds only the page and the mode; every value the menu reads or changes lives on the page and is
 * read fresh on each click.
 */
class DebugMenuClickListener(
    val page: LocalRecentMonthPhotosPage,
    val mode: Int,
) : View.OnClickListener {

	override fun onClick(view: View) {
        // Mode 0 opens the debug sheet, mode 1 toggles sorting of the tagged group, and every
        // other mode value toggles that group's selection.
        when (mode) {
            0 -> {
                // Its value is read and cast to RecentMonthBestPhotoViewModel at each use below; a
                // value of any other type makes that cast throw.
                val viewModelLazy = page.recentMonthViewModel
                val context = page.context
                // With no context the click does nothing: no dialog, no scoring reload and no
                // progress job.
                if (context != null) {
                    // Created before any content because the touch handler, the dismiss hook and
                    // every chip click handler below capture this dialog.
                    val dialog =
                        BottomSheetDialog(context, R.style.g_Theme_BottomSheetDialog)
                    // Stays null when the page has no context to build the content with
                    var dialogContentContainer: LinearLayout? = null

                    // The context is read a second time here, and every view is built with this
                    // inner one; dialogContentContainer is only assigned inside this block, so the
                    // dialog is shown only if the block runs.
                    page.context?.let { context ->
                        val colorPrimary = context.colorPrimary
                        // Every sort and group chip gets this value, so the chips receive 4dp.
                        val cornerRadius = dp2px(4f).toFloat()

                        // Drag handle at top of BottomSheet for manual resize (collapse/expand)
                        val handleContainer = FrameLayout(context).apply {
                            // The handle row is a fixed 40dp strip with 4dp below it; it is added
                            // outside the scroll view, so it stays in place while the options
                            // scroll.
                            layoutParams = LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                dp2px(40f),
                            ).apply {
                                bottomMargin = dp2px(4f)
                            }
                        }

                        // A 40 by 4dp bar with 2dp rounded corners, centred in the handle row by
                        // the params built below; touches are handled on the row, not on this bar.
                        val dragHandle = View(context).apply {
                            background = GradientDrawable().apply {
                                shape = GradientDrawable.RECTANGLE
                                setColor(Color.parseColor("#DDDDDD"))
                                // Sets the drawable's own corner radius, not the chip one declared above
                                this.cornerRadius = dp2px(2f).toFloat()
                            }
                        }

                        // Add drag handle indicator (center of container)
                        val handleIndicatorParams = FrameLayout.LayoutParams(
                            dp2px(40f),
                            dp2px(4f),
                        ).apply {
                            gravity = Gravity.CENTER
                        }
                        handleContainer.addView(dragHandle, handleIndicatorParams)

                        // Add gesture detection for auto resize (swipe up/down to collapse/expand)
                        val swipeThreshold = dp2px(80f).toFloat()
                        // Captured by the touch lambda, so the value written on ACTION_DOWN is
                        // still there on ACTION_UP; rawY is in screen coordinates and does not
                        // shift when the sheet itself moves during the drag.
                        var startY = 0f

                        handleContainer.setOnTouchListener { view, event ->
                            when (event.action) {
                                MotionEvent.ACTION_DOWN -> {
                                    startY = event.rawY
                                }

                                MotionEvent.ACTION_UP -> {
                                    // Only the distance between press and release counts, not the
                                    // path. With a threshold of 200 px, pressing at rawY 900 and
                                    // releasing at 650 is 250 px up and expands the sheet;
                                    // releasing at 850 moves only 50 px, so the state is toggled
                                    // instead.
                                    when {
                                        // Swipe up → expand to full screen
                                        startY - event.rawY > swipeThreshold -> {
                                            dialog.behavior.state =
                                                BottomSheetBehavior.STATE_EXPANDED
                                        }
                                        // Swipe down → collapse to minimum
                                        event.rawY - startY > swipeThreshold -> {
                                            dialog.behavior.state =
                                                BottomSheetBehavior.STATE_COLLAPSED
                                        }
                                        // Small swipe → toggle between states
                                        else -> {
                                            // States other than expanded and collapsed, such as
                                            // dragging or settling, match neither check and are
                                            // left unchanged.
                                            val currentState = dialog.behavior.state
                                            if (currentState == BottomSheetBehavior.STATE_EXPANDED) {
                                                dialog.behavior.state =
                                                    BottomSheetBehavior.STATE_COLLAPSED
                                            } else if (currentState == BottomSheetBehavior.STATE_COLLAPSED) {
                                                dialog.behavior.state =
                                                    BottomSheetBehavior.STATE_EXPANDED
                                            }
                                        }
                                    }
                                }
                            }
                            // Returning true consumes every event, so the row claims the gesture
                            // on ACTION_DOWN and its ACTION_UP reaches this handler; move events
                            // are consumed but ignored.
                            true
                        }

                        // ============ BEST PHOTO SELECTION DEBUG OPTIONS ============
                        // Debug title for Best Photo section
                        val debugTitle = TextView(context).apply {
                            text = page.getString(R.string.g_debug_best_photo_title)
                            textSize = 18f
                            // A null typeface with Typeface.BOLD selects the default typeface in
                            // bold.
                            setTypeface(null, Typeface.BOLD)
                            setTextColor(Color.BLACK)
                            layoutParams = LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                            ).apply {
                                bottomMargin = dp2px(16f)
                            }
                        }
                        // Scoring progress UI
                        val scoringProgressContainer = LinearLayout(context).apply {
                            orientation = LinearLayout.VERTICAL
                        }

                        val scoringProgressLabel = TextView(context).apply {
                            text =
                                page.getString(R.string.g_debug_scoring_progress_label)
                            textSize = 13f
                            setTextColor(ContextCompat.getColor(context, android.R.color.darker_gray))
                            layoutParams = LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                            ).apply {
                                bottomMargin = dp2px(8f)
                            }
                        }
                        scoringProgressContainer.addView(scoringProgressLabel)

                        val scoringProgressBar = ProgressBar(
                            context,
                            null,
                            android.R.attr.progressBarStyleHorizontal,
                        ).apply {
                            // The bar starts empty, at 0 out of a maximum of 1; it and the text
                            // below are handed to bindDebugScoringProgressJob, which runs while
                            // the sheet is open.
                            max = 1
                            progress = 0
                            isIndeterminate = false
                            // The filled part uses the theme's primary colour and the track uses a
                            // colour resource, so the two stay distinct.
                            progressTintList = ColorStateList.valueOf(colorPrimary)
                            progressBackgroundTintList = ColorStateList.valueOf(
                                ContextCompat.getColor(
                                    context,
                                    R.color.g_best_photo_loading_progress_background_color,
                                ),
                            )
                            layoutParams = LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                dp2px(8f),
                            ).apply {
                                bottomMargin = dp2px(8f)
                            }
                        }
                        scoringProgressContainer.addView(scoringProgressBar)

                        // Starts with no text; it is the second view passed to the progress job.
                        val scoringProgressText = TextView(context).apply {
                            textSize = 12f
                            setTextColor(ContextCompat.getColor(context, android.R.color.darker_gray))
                            layoutParams = LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                            )
                        }
                        scoringProgressContainer.addView(scoringProgressText)

                        LocalRecentMonthPhotosPage.DebugScoringProgressSection(
                            container = scoringProgressContainer,
                            progressBar = scoringProgressBar,
                            progressText = scoringProgressText,
                        )

                        // Reload the scoring state unless it is already loaded for the current months
                        val refreshState =
                (viewModelLazy.value as RecentMonthBestPhotoViewModel).debugScoringUiState.value
                        val refreshMonths = refreshState.months
                        // A reload happens when no months are recorded, when they differ from
                        // page.months, or when totalPhotoCount is 0 or less. For example, matching
                        // months with a count of 0 still reload, while matching months with 12
                        // photos keep the current state.
                        if (refreshMonths == null || refreshMonths != page.months || refreshState.totalPhotoCount <= 0) {
                            (viewModelLazy.value as RecentMonthBestPhotoViewModel).loadDebugScoringUiState(page.months)
                        }

                        // Keep the progress UI updated while the sheet is shown
                        val viewModelJob = page.viewLifecycleOwner.lifecycleScope.launch {
                            // Runs in the view lifecycle scope, so the job also ends if the page's
                            // view is destroyed while the sheet is open; dismissing the sheet
                            // cancels it sooner through the listener below.
                            page.bindDebugScoringProgressJob(
                                scoringProgressBar,
                                scoringProgressText,
                            )
                        }

                        // Cancel job when dialog dismisses
                        dialog.setOnDismissListener { dialog ->
                            viewModelJob.cancel()
                        }

                        // Divider after progress section
                        val debugDivider0 = View(context).apply {
                            // This divider sets its own 1dp height and 16dp bottom margin here,
                            // while the later dividers receive theirs when they are added to the
                            // column.
                            setBackgroundColor(Color.parseColor("#EEEEEE"))
                            layoutParams = LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                dp2px(1f),
                            ).apply {
                                bottomMargin = dp2px(16f)
                            }
                        }

                        // ============ BEST PHOTO SCORING THRESHOLD DEBUG OPTIONS ============
                        // SeekBars of the best and bad photo threshold sliders
                        val activeThresholdSlider = Ref.ObjectRef<SeekBar?>()
                        val badThresholdSlider = Ref.ObjectRef<SeekBar?>()

                        // Returns a pair: first is the section view added to the column, second is
                        // its SeekBar. Applying maps the chosen threshold t to t * 4 + 1 and
                        // stores it as the adapter's horizontalScore, so 0 gives 1 and 2 gives 9.
                        // The progress callback raises 0 to 1 and leaves higher values alone.
                        val bestThresholdSection = page.buildScoreSliderSection(
                            context = context,
                            colorPrimary = colorPrimary,
                            initialScore = PhotoSelectionService.minimumScoreThreshold,
                            label = page.getString(
                                R.string.g_debug_score_threshold_label,
                            ),
                            hint = page.getString(
                                R.string.g_debug_score_apply_hint,
                            ),
                            onApply = { newThreshold ->
                                val calculatedValue = (newThreshold * 4) + 1

                                page.photoAdapter.horizontalScore = calculatedValue
                            },
                            onProgressChanged = { progress ->
                                // Minimum visible value is 1 (left side should never be 0).
                                progress.coerceAtLeast(1)
                            },
                        )
                        activeThresholdSlider.element = bestThresholdSection.second

                        // Has no layout params yet; its 1dp height and 16dp bottom margin are
                        // supplied when it is added to the column.
                        val debugDivider = View(context).apply {
                            setBackgroundColor(Color.parseColor("#EEEEEE"))
                        }

                        // Built by the same helper, starting from relaxedScoreThreshold. Applying
                        // stores t * 4 + 1 in verticalScore instead, so 1 gives 5. Its progress
                        // callback only clamps values below 0, so unlike the best slider it
                        // returns 0 unchanged.
                        val badThresholdSection = page.buildScoreSliderSection(
                            context = context,
                            colorPrimary = colorPrimary,
                            initialScore = PhotoSelectionService.relaxedScoreThreshold,
                            label = page.getString(
                                R.string.g_debug_bad_score_threshold_label,
                            ),
                            hint = page.getString(
                                R.string.g_debug_bad_score_apply_hint,
                            ),
                            onApply = { newThreshold ->
                                val calculatedValue = (newThreshold * 4) + 1

                                page.photoAdapter.verticalScore = calculatedValue
                            },
                            onProgressChanged = { progress ->
                                progress.coerceAtLeast(0)
                            },
                        )
                        badThresholdSlider.element = badThresholdSection.second

                        // Sized on insertion, like the divider above.
                        val debugDivider2 = View(context).apply {
                            setBackgroundColor(Color.parseColor("#EEEEEE"))
                        }
                        // ============ END BEST PHOTO SCORING THRESHOLD DEBUG OPTIONS ============

                        // ============ SORT ORDER DEBUG OPTIONS ============
                        // Sort Order section
                        val sortLabel = TextView(context).apply {
                            text = page.getString(R.string.g_debug_sort_order_label)
                            textSize = 13f
                            setTextColor(Color.GRAY)
                            layoutParams = LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                            ).apply {
                                bottomMargin = dp2px(10f)
                            }
                        }

                        // Shows the label of the current sort order, and the same view is passed
                        // to selectSortOrder together with the chips.
                        val sortCurrentText = TextView(context).apply {
                            text = page.debugSortLabel(page.debugSortOrder)
                            textSize = 12f
                            setTextColor(Color.GRAY)
                        }

                        // The list order fixes the chip order from left to right; each chip's
                        // index and the list size go to createChipView with its label.
                        val sortOptions = listOf(
                            DebugSortOrder.BEST_FIRST to page.getString(R.string.g_debug_sort_best_first),
                            DebugSortOrder.SCORE to page.getString(R.string.g_debug_sort_score),
                            DebugSortOrder.DATE to page.getString(R.string.g_debug_sort_date),
                        )

                        // Filled inside the loop in the same order as sortOptions; click handlers
                        // can only run after the loop ends, so selectSortOrder always receives all
                        // three chips.
                        val sortChipViews = mutableListOf<View>()
                        val sortChipsContainer = LinearLayout(context).apply {
                            orientation = LinearLayout.HORIZONTAL
                            layoutParams = LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                            ).apply {
                                bottomMargin = dp2px(12f)
                            }
                        }

                        sortOptions.forEachIndexed { index, entry ->
                            val sortOrder = entry.first
                            val label = entry.second
                            // Exactly one chip starts selected when debugSortOrder equals one of
                            // the three options, and none do otherwise.
                            val isSelected = sortOrder == page.debugSortOrder

                            val chipView = LocalRecentMonthPhotosPage.createChipView(
                                context = context,
                                label = label,
                                isSelected = isSelected,
                                primaryColor = colorPrimary,
                                cornerRadius = cornerRadius,
                                index = index,
                                total = sortOptions.size,
                            )

                            chipView.setOnClickListener {
                                // sortOrder is a new val on each iteration, so each chip's handler
                                // passes its own option rather than the last one.
                                page.selectSortOrder(
                                    sortOrder,
                                    sortChipViews,
                                    sortCurrentText,
                                    dialog,
                                    sortOptions,
                                    colorPrimary,
                                    cornerRadius,
                                )
                            }

                            sortChipViews.add(chipView)
                            // Width 0 with weight 1 makes the three chips share the row equally, a
                            // third of its width each, at 40dp tall.
                            sortChipsContainer.addView(
                                chipView,
                                LinearLayout.LayoutParams(
                                    0,
                                    dp2px(40f),
                                    1f,
                                ),
                            )
                        }
                        // ============ END SORT ORDER DEBUG OPTIONS ============

                        val debugDivider3 = View(context).apply {
                            setBackgroundColor(Color.parseColor("#EEEEEE"))
                        }

                        // ============ GROUP FEATURE DEBUG OPTIONS ============
                        // Group feature toggle section
                        val groupToggleLabel = TextView(context).apply {
                            text = page.getString(R.string.g_group_toggle_on)
                            textSize = 13f
                            setTextColor(Color.GRAY)
                            layoutParams = LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                            ).apply {
                                bottomMargin = dp2px(10f)
                            }
                        }

                        // true comes first, so the enabling chip sits on the left; each Boolean is
                        // compared with page.bestPhotoEnabled to decide which chip starts
                        // selected.
                        val groupToggleOptions = listOf(
                            true to page.getString(R.string.g_debug_group_view_on),
                            false to page.getString(R.string.g_debug_group_view_off),
                        )

                        val groupToggleChipViews = mutableListOf<View>()
                        // Has no layout params here; it gets full width when added to the column.
                        val groupToggleChipsContainer = LinearLayout(context).apply {
                            orientation = LinearLayout.HORIZONTAL
                        }

                        groupToggleOptions.forEachIndexed { index, entry ->
                            val enabled = entry.first
                            val label = entry.second
                            val isSelected = enabled == page.bestPhotoEnabled

                            val chipView = LocalRecentMonthPhotosPage.createChipView(
                                context = context,
                                label = label,
                                isSelected = isSelected,
                                primaryColor = colorPrimary,
                                cornerRadius = cornerRadius,
                                index = index,
                                total = groupToggleOptions.size,
                            )

                            chipView.setOnClickListener {
                                // Unlike the sort chips, no status text view is passed, only the
                                // chosen value, both chips, the options and the styling values.
                                page.toggleBestPhotoState(
                                    enabled,
                                    groupToggleChipViews,
                                    dialog,
                                    groupToggleOptions,
                                    colorPrimary,
                                    cornerRadius,
                                )
                            }

                            groupToggleChipViews.add(chipView)
                            // Width 0 with weight 1 gives each of the two chips half the row.
                            groupToggleChipsContainer.addView(
                                chipView,
                                LinearLayout.LayoutParams(
                                    0,
                                    dp2px(40f),
                                    1f,
                                ),
                            )
                        }

                        // ============ END GROUP FEATURE DEBUG OPTIONS ============

                        // Create scrollable content container for the bottom area
                        val scrollView = ScrollView(context).apply {
                            isScrollbarFadingEnabled = false // Keep scrollbar visible
                            // A ScrollView accepts only one direct child, so every section goes
                            // into this single vertical column, in the order the views are added
                            // below.
                            addView(
                                LinearLayout(context).apply {
                                    orientation = LinearLayout.VERTICAL
                                    setBackgroundColor(Color.WHITE)
                                    // 24dp at the sides, 16dp on top and 32dp at the bottom, which
                                    // leaves space under the last row of chips when scrolled to
                                    // the end.
                                    setPadding(
                                        dp2px(24f),
                                        dp2px(16f),
                                        dp2px(24f),
                                        dp2px(32f),
                                    )

                                    // ============ BEST PHOTO SELECTION DEBUG OPTIONS ============
                                    addView(debugTitle)
                                    addView(
                                        scoringProgressContainer,
                                        LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.MATCH_PARENT,
                                            LinearLayout.LayoutParams.WRAP_CONTENT,
                                        ).apply {
                                            bottomMargin = dp2px(16f)
                                        },
                                    )

                                    addView(debugDivider0)
                                    // first is the slider section view; its SeekBar, the second
                                    // half of the pair, was already stored.
                                    addView(bestThresholdSection.first)
                                    // ============ BAD PHOTO THRESHOLD DEBUG OPTIONS ============
                                    addView(
                                        debugDivider,
                                        LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.MATCH_PARENT,
                                            dp2px(1f),
                                        ).apply {
                                            bottomMargin = dp2px(16f)
                                        },
                                    )
                                    addView(badThresholdSection.first)
                                    // ============ SORT ORDER DEBUG OPTIONS ============
                                    addView(
                                        debugDivider2,
                                        LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.MATCH_PARENT,
                                            dp2px(1f),
                                        ).apply {
                                            bottomMargin = dp2px(16f)
                                        },
                                    )
                                    addView(sortLabel)
                                    addView(sortChipsContainer)
                                    addView(
                                        sortCurrentText,
                                        LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.MATCH_PARENT,
                                            LinearLayout.LayoutParams.WRAP_CONTENT,
                                        ),
                                    )
                                    // ============ GROUP FEATURE DEBUG OPTIONS ============
                                    addView(
                                        debugDivider3,
                                        LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.MATCH_PARENT,
                                            dp2px(1f),
                                        ).apply {
                                            // Only this divider has a top margin; the sort text
                                            // above is added without margins, so this margin is
                                            // the only gap between them.
                                            topMargin = dp2px(16f)
                                            bottomMargin = dp2px(16f)
                                        },
                                    )
                                    addView(groupToggleLabel)
                                    addView(
                                        groupToggleChipsContainer,
                                        LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.MATCH_PARENT,
                                            LinearLayout.LayoutParams.WRAP_CONTENT,
                                        ),
                                    )
                                },
                            )
                        }

                        // Fixed handle on top, scrollable options below
                        dialogContentContainer = LinearLayout(context).apply {
                            orientation = LinearLayout.VERTICAL
                            // The scroll view goes in with height 0 and weight 1, so it takes the
                            // height left below the handle row and scrolls within it, while the
                            // handle stays fixed.
                            setBackgroundColor(Color.WHITE)

                            // Add fixed handle container at top (not scrollable)
                            addView(handleContainer)

                            // Add scrollable content below handle
                            addView(
                                scrollView,
                                LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    0,
                                    1f,
                                ),
                            )
                        }
                    }

                    // Apply the dialog content container if it was created
                    if (dialogContentContainer != null) {
                        // Reached only when the inner block built the content; otherwise the
                        // dialog is never given content or shown.
                        dialog.setContentView(dialogContentContainer)

                        // Set before show() so it is registered when the sheet first appears; it
                        // receives both the dialog and the page.
                        dialog.setOnShowListener(BottomSheetExpandListener(dialog, page))

                        dialog.show()
                    }
                }
            }

            1 -> {
                // The floating album view holds its group in its tag; a missing tag, or one of
                // another type, makes the safe cast yield null and the click does nothing.
                val groupDivision = page.floatingAlbumView.tag as? ScoredGroupDivision
                if (groupDivision != null) {
                    // indexOf gives -1 when the group is no longer in the adapter data, and
                    // nothing is toggled then.
                    val position = page.photoAdapter.data.indexOf(groupDivision)
                    if (position >= 0) {
                        // The page receives both the group and its current index in the adapter
                        // data.
                        page.toggleGroupSort(groupDivision, position)
                    }
                }
            }

            else -> {
                // Same lookup as mode 1; only the action differs, toggling the group's selection
                // instead of its sort.
                val groupDivision = page.floatingAlbumView.tag as? ScoredGroupDivision
                if (groupDivision != null) {
                    val position = page.photoAdapter.data.indexOf(groupDivision)
                    if (position >= 0) {
                        page.toggleGroupSelection(groupDivision, position)
                    }
                }
            }
        }
	}
}
