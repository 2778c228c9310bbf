/*
 * Runs one of many small UI bodies or empty callbacks through a single Function3 object, chosen by
 * the id fixed at construction. invoke matches lambdaId. For ids that draw UI, it passes its three
 * arguments to composeContent, which treats the first as the body's receiver, the second as the
 * Composer and the third as the Int change flags, then runs the body as a composable. Ids 10, 14,
 * 15, 18, 20, 22, 23, 24 and 26 ignore their arguments. Any id outside 0 to 28 also does nothing,
 * because the when has no else branch.
 */
package com.zalrolix.fpa.pages.fragment

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.zalrolix.ucd.view.fromHex
import com.zalrolix.fpie.R

/**
 * Shared body of several three-argument lambdas; [lambdaId] selects the one to run.
 */
class ComposeLambdaDispatcher(val lambdaId: Int) : Function3<Any?, Any?, Any?, Unit> {

    /**
     * For ids that draw UI, the second argument must be a Composer and the third an Int, or the
     * casts in composeContent fail at runtime. The first argument is used as the scope receiver or
     * the inner field lambda, depending on the branch.
     */
    override fun invoke(first: Any?, second: Any?, third: Any?) {
        when (lambdaId) {
            // Ids 0, 3, 6, 7, 8 and 9 draw one label from a string resource in a RowScope. 3, 6
            // and 8 have identical OK bodies, and 7 and 9 have identical Cancel bodies, so only
            // the id tells them apart.
            0 -> composeContent<RowScope>(first, second, third) {
        Text(
            text = stringResource(R.string.TXT_CANCEL),
            fontSize = 16.sp,
        )
            }
            // Runs as a lazy list item and adds a 20 dp horizontal gap with no content.
            1 -> composeContent<LazyItemScope>(first, second, third) {
            Spacer(Modifier.width(20.dp))
            }
            // A bold section header whose 15 dp vertical padding sets the space above and below it
            // in the list.
            2 -> composeContent<LazyItemScope>(first, second, third) {
            Text(
                text = stringResource(id = R.string.recent_searches),
                modifier = Modifier.padding(horizontal = 0.dp, vertical = 15.dp),
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold
            )
            }
            3 -> composeContent<RowScope>(first, second, third) {
        val TXT_OK = stringResource(R.string.TXT_OK)
        Text(TXT_OK)
            }
            4 -> composeContent<RowScope>(first, second, third) {
        // The underline span runs from 0 to the full string length, and the end index is
        // exclusive, so every character is underlined. For example, a 17-character resource gets
        // the style on the range 0 until 17.
        val shopping = buildAnnotatedString {
            append(stringResource(id = R.string.continue_shopping))
            addStyle(
                style = SpanStyle(textDecoration = TextDecoration.Underline),
                start = 0,
                end = stringResource(id = R.string.continue_shopping).length
            )
        }
        Text(
            text = shopping,
        )
            }
            5 -> composeContent<RowScope>(first, second, third) {
        // Builds the same whole-string underline as id 4, for a different resource.
        val shopping = buildAnnotatedString {
            append(stringResource(id = R.string.no_thanks))
            addStyle(
                style = SpanStyle(textDecoration = TextDecoration.Underline),
                start = 0,
                end = stringResource(id = R.string.no_thanks).length
            )
        }
        Text(
            text = shopping,
        )
            }
            6 -> composeContent<RowScope>(first, second, third) {
        val TXT_OK = stringResource(R.string.TXT_OK)
        Text(TXT_OK)
            }
            7 -> composeContent<RowScope>(first, second, third) {
        val TXT_CANCEL = stringResource(R.string.TXT_CANCEL)
        Text(TXT_CANCEL)
            }
            8 -> composeContent<RowScope>(first, second, third) {
        val TXT_OK = stringResource(R.string.TXT_OK)
        Text(TXT_OK)
            }
            9 -> composeContent<RowScope>(first, second, third) {
        val TXT_CANCEL = stringResource(R.string.TXT_CANCEL)
        Text(TXT_CANCEL)
            }
            10 -> {
            // No-op (UCDSubTemplate, PhotoObject, PhotoObject) callback.
            }
            // Emits a header text in a resource color with 18 dp vertical padding, followed by a
            // divider, inside one lazy list item.
            11 -> composeContent<LazyItemScope>(first, second, third) {
            Text(
                text = stringResource(id = R.string.ITEM_PICKER_HEADER),
                modifier = Modifier.padding(horizontal = 0.dp, vertical = 18.dp),
                color = colorResource(id = R.color.mybook_nocount_color),
            )
            HorizontalDivider()
            }
            // A RowScope label with a literal text, a resource color and medium weight.
            12 -> composeContent<RowScope>(first, second, third) {
        Text(
            text = "Select Photo",
            color = colorResource(R.color.ai_filter_add_btn),
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium,
        )
            }
            // A white, semi-bold 16 sp label taken from a string resource.
            13 -> composeContent<RowScope>(first, second, third) {
        Text(
            text = stringResource(id = R.string.ai_filter_add_to_order),
            color = Color.White,
            fontSize = 16.sp,
            fontWeight = FontWeight.SemiBold,
        )

            }
            14 -> {
            // No-op (ProductItem, String, SwbBaseFragment) callback.
            }
            15 -> {
            // No-op (ProductItem, String, SwbBaseFragment) callback.
            }
            // A RowScope label with a literal text and a fixed ARGB color.
            16 -> composeContent<RowScope>(first, second, third) {
            Text(
                text = "Clear All",
                color = Color(0xFF646565),
            )
            }
            // Runs as a lazy grid item and reserves vertical space whose height comes from a
            // dimension resource.
            17 -> composeContent<LazyGridItemScope>(first, second, third) {
            Spacer(
                Modifier.height(
                    dimensionResource(id = R.dimen.gia_bottom_nav_padding)
                )
            )
            }
            18 -> {
            // No-op (ProductItem, String, SwbBaseFragment) callback.
            }
            // In ids 19, 21 and 25 the first argument is a composable lambda, not a layout scope.
            // Each body places it inside a Box and calls it once. Here the Box fills all available
            // space and centers the field, and the zero padding adds no inset.
            19 -> composeContent<@Composable () -> Unit>(first, second, third) { innerTextField ->
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(0.dp),
                contentAlignment = Alignment.Center,
            ) {
                // The field is drawn only if this call runs, so removing it leaves an empty box.
                innerTextField()
            }
            }
            20 -> {
            // No-op (UCDSubTemplate, PhotoObject, PhotoObject) callback.
            }
            // Gives the field a fixed 126 by 40 dp frame with a 1 dp border. The border color is
            // parsed from the hex string by fromHex.
            21 -> composeContent<@Composable () -> Unit>(first, second, third) { innerTextField ->
            Box(
                modifier = Modifier
                    .width(126.dp)
                    .height(40.dp)
                    .border(1.dp, Color.fromHex("33000000")),
                contentAlignment = Alignment.Center,
            ) {
                innerTextField()
            }
            }
            22 -> {
            // No-op (PhotoObject, Boolean, Int) callback.
            }
            23 -> {
            // No-op (PhotoObject, Boolean, Int) callback.
            }
            24 -> {
            // No-op (CollagePhotoObject, Boolean, Int) callback.
            }
            // Fills the width and aligns the field to the start edge, centered vertically.
            25 -> composeContent<@Composable () -> Unit>(first, second, third) { innerTextField ->
            Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.CenterStart) {
                innerTextField()
            }
            }
            26 -> {
            // No-op (Map, String, String) callback.
            }
            // White 15 sp labels from string resources; ids 27 and 28 differ only in the resource
            // they use.
            27 -> composeContent<RowScope>(first, second, third) {
            Text(
                text = stringResource(id = R.string.pc_use_new_code),
                color = Color.White,
                fontSize = 15.sp,
            )
            }
            28 -> composeContent<RowScope>(first, second, third) {
            Text(
                text = stringResource(id = R.string.pc_keep_current_code),
                color = Color.White,
                fontSize = 15.sp,
            )
            }
        }
    }

    /** Runs [content] as a composable lambda with the composer and change flags handed to [invoke]. */
    @Suppress("UNCHECKED_CAST")
    private fun <T> composeContent(receiver: Any?, composer: Any?, changed: Any?, content: @Composable (T) -> Unit) {
        (content as Function3<Any?, Composer, Int, Unit>).invoke(receiver, composer as Composer, changed as Int)
    }
}
