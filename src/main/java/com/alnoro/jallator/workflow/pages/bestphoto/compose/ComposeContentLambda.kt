/*
 * Packs four composable content bodies and one channel callback into a single Function3 class, and
 * caseIndex picks which one runs. Each instance carries three untyped slots that the chosen branch
 * casts back to the types it needs, so a caller must fill them in the order that branch reads
 * them. For the composable branches, invoke receives the scope, the Composer and the changed flags
 * and passes them to runComposable, which runs the branch body in the calling composition. The
 * last branch draws nothing. It only passes an element that a BufferedChannel could not deliver to
 * that channel's onUndeliveredElement handler. The file-level suppressions allow the internal
 * kotlinx.coroutines members and the unchecked casts used below.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package com.alnoro.jallator.workflow.pages.bestphoto.compose

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicText
import androidx.compose.foundation.text.TextAutoSize
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.rememberNestedScrollInteropConnection
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.zalrolix.fpie.R
import com.zalrolix.screens.mydeals.upsell.base.model.MenuEmojiItem
import com.zalrolix.screens.mydeals.upsell.menu.emojimenu.EmojiItem
import com.zalrolix.screens.mydeals.upsell.menu.emojimenu.MenuEmojiViewModel
import com.zalrolix.swbusiness.components.categories.views.CategoryFilterView
import com.zalrolix.swbusiness.components.searchresult.screens.SearchResultsClickHandler
import com.zalrolix.swbusiness.components.searchresult.screens.SearchFilterHandler
import com.zalrolix.swbusiness.components.searchresult.screens.SearchSheetDismissAction
import com.zalrolix.swbusiness.components.searchresult.screens.SearchResultsViewFactory
import com.zalrolix.swbusiness.components.searchresult.screens.SearchResultsFlagSetter
import com.zalrolix.swbusiness.components.searchresult.screens.SearchResultsFragment
import com.zalrolix.swbusiness.data.CategoryFilterViewData

import java.time.LocalDate

import kotlinx.coroutines.channels.BufferedChannel
import kotlinx.coroutines.channels.CHANNEL_CLOSED
import kotlinx.coroutines.internal.callUndeliveredElement
import kotlinx.coroutines.selects.SelectInstance

/**
 * Several content lambdas sharing one class; [caseIndex] selects the one that [invoke] runs.
 */
class ComposeContentLambda(
    val firstArg: Any?,
    val caseIndex: Int,
    val secondArg: Any?,
    val thirdArg: Any?
) : Function3<Any?, Any?, Any?, Any?> {

    /**
     * Builds an instance for the date-range case. The slot order differs from the parameter order:
     * endDate goes to secondArg and onDateSelected to thirdArg, which is exactly how branch 0
     * reads them back.
     */
    constructor(startDate: LocalDate, onDateSelected: Function2<LocalDate, Boolean, Unit>, endDate: LocalDate) : this(
        firstArg = startDate,
        caseIndex = 0,
        secondArg = endDate,
        thirdArg = onDateSelected
    )

    /**
     * The meaning of p1, p2 and p3 depends on the branch. Branches 0 to 4 take them as scope,
     * Composer and changed Int, while the last branch works only from the stored slots. The opt-in
     * covers the internal channel API that branch calls.
     */
    @OptIn(kotlinx.coroutines.InternalCoroutinesApi::class)
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        // Any caseIndex outside 0 to 4, negatives included, goes to the channel branch. A wrong
        // index therefore fails with a ClassCastException on that branch's casts.
        when (caseIndex) {
            0 -> {
                // If a slot holds the wrong type, this throws ClassCastException before anything
                // is composed.
                val startDate = firstArg as LocalDate
                val onDateSelected = thirdArg as Function2<LocalDate, Boolean, Unit>
                val endDate = secondArg as LocalDate

                runComposable<ColumnScope>(p1, p2, p3) {
                    Column(
                        modifier = Modifier
                            .padding(horizontal = 16.dp, vertical = 8.dp)
                    ) {
                        // Both rows share one callback. They differ in label, in the last Int
                        // passed to LabeledRow (0 here, 4 in the end row) and in the arguments
                        // given to the picker.
                        LabeledRow(
                            stringResource(R.string.best_photo_start_date_label),
                            Modifier,
                            0,
                            0
                        ) {
                            // In the start row, startDate goes first, endDate second, with index
                            // 0.
                            DateRangePickerContent(startDate, onDateSelected, endDate, 0)
                        }

                        // A 1 dp divider at 10 percent black separates the two rows, with 4 dp
                        // above and below it.
                        HorizontalDivider(
                            modifier = Modifier.padding(horizontal = 0.dp, vertical = 4.dp),
                            thickness = 1.dp,
                            color = Color.Black.copy(alpha = 0.10f)
                        )

                        LabeledRow(
                            stringResource(R.string.best_photo_end_date_label),
                            Modifier,
                            0,
                            4
                        ) {
                            // The end row calls the same picker with the two dates swapped and
                            // index 1, so both rows drive the same onDateSelected callback.
                            DateRangePickerContent(endDate, onDateSelected, startDate, 1)
                        }
                    }
                }
            }

            1 -> {
                // Dialog frame: onDismiss for the close button, an optional title, and a body that
                // is drawn under the header.
                val onDismiss = firstArg as Function0<Unit>
                val title = secondArg as String?
                val content = thirdArg as @Composable () -> Unit

                runComposable<ColumnScope>(p1, p2, p3) {
                    Column(
                        modifier = Modifier.fillMaxWidth()
                    ) {
                        // Header with the close button and the optional title
                        Box(
                            modifier = Modifier.fillMaxWidth()
                        ) {
                            // The close button is pinned to the top end. Its 10 dp end padding
                            // plus its 25 dp size take up 35 dp from the right edge, and the
                            // title's 35 dp side padding clears exactly that.
                            IconButton(
                                onClick = onDismiss,
                                modifier = Modifier
                                    .padding(top = 10.dp, end = 10.dp)
                                    .align(Alignment.TopEnd)
                                    .size(25.dp)
                            ) {
                                Icon(Icons.Default.Close, contentDescription = null)
                            }

                            // Title text inside Box, if available
                            title?.takeIf { it.isNotEmpty() }?.let {
                                // The title is drawn only when it is non-null and non-empty, so a
                                // blank header keeps just the close button. It stays on one line:
                                // step-based autosize shrinks it from 22 sp toward 8 sp until it
                                // fits, and text that still overflows at 8 sp is cut with an
                                // ellipsis. Equal padding on both sides keeps the centered text
                                // centered.
                                BasicText(
                                    text = it,
                                    modifier = Modifier.fillMaxWidth().padding(start = 35.dp, top = 15.dp, end = 35.dp),
                                    style = TextStyle.Default.copy(
                                        color = Color.Black,
                                        fontSize = 22.sp,
                                        fontWeight = FontWeight.Medium,
                                        textAlign = TextAlign.Center
                                    ),
                                    maxLines = 1,
                                    overflow = TextOverflow.Ellipsis,
                                    autoSize = TextAutoSize.StepBased(
                                        minFontSize = 8.sp,
                                        maxFontSize = 22.sp
                                    )
                                )
                            }
                        }

                        // Dialog content below the header
                        Box(
                            modifier = Modifier
                                .padding(start = 15.dp, end = 15.dp, bottom = 20.dp)
                        ) {
                            // The caller's body runs inside a box with 15 dp at the sides and 20
                            // dp at the bottom. It has no top padding because the header sits
                            // directly above.
                            content()
                        }
                    }
                }
            }

            2 -> {
                // Slots: the emoji list, the view model that each item receives, and the callback
                // for an added emoji.
                val emojis = firstArg as List<MenuEmojiItem>
                val viewModel = secondArg as MenuEmojiViewModel
                val onEmojiAdded = thirdArg as Function1<MenuEmojiItem, Unit>

                // Emits one EmojiItem per list entry inside the caller's flow row. An empty list
                // emits nothing.
                runComposable<FlowRowScope>(p1, p2, p3) {
                    // Each item gets a click lambda remembered against both onEmojiAdded and its
                    // own emoji. The lambda is rebuilt only when one of those changes, and it
                    // passes the clicked emoji to the callback. Items carry no key, so the
                    // remembered lambdas follow list position.
                    emojis.forEach { emoji ->
                        val handleEmojiClick = remember(onEmojiAdded, emoji) { { onEmojiAdded(emoji) } }
                        EmojiItem(emoji, viewModel, handleEmojiClick)
                    }
                }
            }

            3 -> {
                // Slots: the filter data, the fragment that backs the handlers, and the state flag
                // that the dismiss action and the flag setter share.
                val categoryFilterData = firstArg as CategoryFilterViewData
                val fragment = secondArg as SearchResultsFragment
                val showBottomSheetState = thirdArg as MutableState<Boolean>

                runComposable<ColumnScope>(p1, p2, p3) {
                    // The filter view has a fixed 400 dp height and is padded clear of the
                    // navigation bar. The interop connection lets its nested scrolling reach an
                    // enclosing View-based scrolling parent. Each handler built from the fragment
                    // is remembered under the fragment key, so it survives recomposition and is
                    // rebuilt only when a different fragment arrives. The final setter has no key
                    // and is created once for as long as this call site stays composed.
                    CategoryFilterView(
                        Modifier.height(400.dp).navigationBarsPadding()
                            .nestedScroll(rememberNestedScrollInteropConnection()),
                        categoryFilterData,
                        remember(fragment) { SearchResultsClickHandler(fragment, 1) },
                        remember(fragment) { SearchFilterHandler(fragment) },
                        remember(fragment) { SearchSheetDismissAction(fragment, showBottomSheetState) },
                        remember(fragment) { SearchResultsViewFactory(fragment, 0) as () -> Unit },
                        remember { SearchResultsFlagSetter(showBottomSheetState, 2) as () -> Unit }
                    )
                }
            }

            4 -> {
                // Three callbacks for a notice with a close button and two full-width actions.
                // Each control only invokes its callback, so hiding this content is left to the
                // caller.
                val onReenterCodeClick = firstArg as Function0<Unit>
                val onApplyAnywayClick = secondArg as Function0<Unit>
                val onDismissClick = thirdArg as Function0<Unit>

                runComposable<ColumnScope>(p1, p2, p3) {
                    Column(
                        modifier = Modifier.fillMaxWidth()
                    ) {
                        // Close button in the top right corner
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                        ) {
                            // The 45 dp close button is the only item in the top row and sits at
                            // its end.
                            IconButton(
                                onClick = onDismissClick,
                                modifier = Modifier
                                    .size(45.dp)
                                    .align(Alignment.TopEnd)
                            ) {
                                Icon(Icons.Default.Close, contentDescription = null)
                            }
                        }

                        // The hint text is inset 20 dp on each side, the same inset the buttons
                        // below use, so their edges line up.
                        Text(
                            text = stringResource(R.string.pc_special_code_conflict_hint),
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 20.dp),
                            fontSize = 16.sp
                        )

                        Spacer(modifier = Modifier.height(30.dp))

                        // Both action buttons share the same width, 45 dp height, 5 dp corners and
                        // primary container color. They differ only in label and callback.
                        Button(
                            onClick = onReenterCodeClick,
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 20.dp)
                                .height(45.dp),
                            shape = RoundedCornerShape(5.dp),
                            colors = ButtonDefaults.buttonColors(
                                containerColor = MaterialTheme.colorScheme.primary
                            )
                        ) {
                            // Kotlin's uppercase() is locale-invariant, so the label shows in
                            // capitals whatever casing the resource uses, without locale-specific
                            // case rules.
                            Text(
                                text = stringResource(R.string.pc_code_conflict_btn_reenter).uppercase(),
                                fontSize = 14.sp
                            )
                        }

                        Spacer(modifier = Modifier.height(15.dp))

                        Button(
                            onClick = onApplyAnywayClick,
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 20.dp)
                                .height(45.dp),
                            shape = RoundedCornerShape(5.dp),
                            colors = ButtonDefaults.buttonColors(
                                containerColor = MaterialTheme.colorScheme.primary
                            )
                        ) {
                            Text(
                                text = stringResource(R.string.pc_code_conflict_btn_apply_anyway).uppercase(),
                                fontSize = 14.sp
                            )
                        }

                        Spacer(modifier = Modifier.height(30.dp))
                    }
                }
            }

            else -> {
                // Slots: the channel whose handler is called, and the select instance whose
                // context is passed along with the element.
                val channel = secondArg as BufferedChannel<Any?>
                val select = thirdArg as SelectInstance<*>
                // firstArg is the element that could not be delivered
                if (firstArg !== CHANNEL_CLOSED) {
                    // The CHANNEL_CLOSED marker is not a real element, so it never reaches the
                    // handler. The !! means this branch needs a channel created with an
                    // onUndeliveredElement handler; without one it throws NullPointerException.
                    // callUndeliveredElement runs the handler and routes any exception it throws
                    // to the select's context instead of back to this caller.
                    channel.onUndeliveredElement!!.callUndeliveredElement(firstArg, select.context)
                }
            }
        }
        // Every branch ends here with Unit, which satisfies the Any? return type of Function3.
        return Unit
    }

    /**
     * Runs [content] in the calling composition: a composable lambda compiles to a function that also takes
     * the [Composer] and the changed flags, which arrive here as the arguments of [invoke].
     */
    private fun <S> runComposable(scope: Any?, composer: Any?, changed: Any?, content: @Composable S.() -> Unit) {
        (content as Function3<S, Composer, Int, Unit>).invoke(scope as S, composer as Composer, changed as Int)
    }
}
