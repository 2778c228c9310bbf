/*
 * Builds the body of a similarity options card from seven values fixed at construction, for a
 * caller that invokes it with a column scope, a composer and change flags. The content lambda
 * reads those values on each composition but keeps no state of its own; toggles and threshold
 * edits only reach the supplied callbacks, so the caller must create a new instance with updated
 * values before anything on screen changes. The detection flag controls its own switch, whether
 * the threshold row exists, and whether the ordered switch and its label look active. activeColor
 * colors both checked tracks and the threshold field.
 */
package com.alnoro.jallator.workflow.pages.bestphoto.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zalrolix.fpie.R

/**
 * Card content with the similarity detection switch, the threshold input shown while
 * detection is on, and the "filter similar to ordered" switch.
 */
class SimilarityOptionsCardContent(
    val checked: Boolean,
    val onCheckedChange: (Boolean) -> Unit,
    val activeColor: Color,
    val threshold: Float,
    val onThresholdChange: (Float) -> Unit,
    val ordered: Boolean,
    val onOrderedChange: (Boolean) -> Unit,
) : Function3<Any?, Any?, Any?, Any?> {

    /**
     * Public, but normally run through invoke; it stacks the title, the detection row, the
     * optional threshold row, a divider and the ordered row from top to bottom.
     */
    val content: @Composable ColumnScope.() -> Unit = {
        Column(modifier = Modifier.padding(16.dp)) {
            Text(
                text = stringResource(R.string.best_photo_similarity_options_title),
                color = Color.Black,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold
            )
            Spacer(modifier = Modifier.height(12.dp))
            // SpaceBetween together with the weighted text column keeps the switch against the
            // right edge, while the weight lets long descriptions wrap instead of pushing the
            // switch off screen.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 8.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // weight(1f) gives this column whatever width is left after the 12 dp spacer and
                // the switch have been measured.
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        text = stringResource(R.string.best_photo_similarity_detection_label),
                        color = Color.Black,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Medium
                    )
                    Spacer(modifier = Modifier.height(4.dp))
                    Text(
                        text = stringResource(R.string.best_photo_similarity_detection_desc),
                        color = Color.Gray,
                        fontSize = 12.sp,
                        lineHeight = 16.sp
                    )
                }
                Spacer(modifier = Modifier.width(12.dp))
                // The switch shows the checked value passed in, and tapping only forwards the new
                // value to onCheckedChange, so it stays where it is until the caller rebuilds this
                // content with the new flag.
                Switch(
                    checked = checked,
                    onCheckedChange = onCheckedChange,
                    colors = SwitchDefaults.colors(
                        checkedThumbColor = Color.White,
                        checkedTrackColor = activeColor,
                        uncheckedThumbColor = Color.White,
                        uncheckedTrackColor = Color.Gray.copy(alpha = 0.5f)
                    )
                )
            }
            // When checked is false the threshold row is not composed at all rather than hidden,
            // so the input field leaves the composition; turning detection on again composes it
            // afresh.
            if (checked) {
                Spacer(modifier = Modifier.height(12.dp))
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Column(modifier = Modifier.weight(1f)) {
                        Text(
                            text = stringResource(R.string.best_photo_similarity_threshold_label),
                            color = Color.Black,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Medium
                        )
                        Spacer(modifier = Modifier.height(4.dp))
                        Text(
                            text = stringResource(R.string.best_photo_similarity_threshold_desc),
                            color = Color.Gray,
                            fontSize = 12.sp,
                            lineHeight = 16.sp
                        )
                    }
                    Spacer(modifier = Modifier.width(12.dp))
                    // The fixed 150 dp width leaves the rest of the row to the label column; the
                    // threshold and every edit pass straight through to the field and its
                    // callback.
                    SimilarityThresholdInputField(
                        threshold = threshold,
                        onThresholdChange = onThresholdChange,
                        color = activeColor,
                        modifier = Modifier.width(150.dp)
                    )
                }
            }
            // Drawn whether or not detection is on, so the ordered row always sits below a
            // separator.
            HorizontalDivider(
                modifier = Modifier.padding(vertical = 8.dp),
                thickness = 1.dp,
                color = Color.Black.copy(alpha = 0.1f)
            )
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 8.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Column(modifier = Modifier.weight(1f)) {
                    // Turns grey together with the switch below it, which is disabled when
                    // detection is off and then uses grey disabled track colors.
                    Text(
                        text = stringResource(R.string.best_photo_filter_similar_to_ordered_label),
                        color = if (checked) Color.Black else Color.Gray,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Medium
                    )
                    Spacer(modifier = Modifier.height(4.dp))
                    // The description stays grey in both states; only the label above it reflects
                    // the detection flag.
                    Text(
                        text = stringResource(R.string.best_photo_filter_similar_to_ordered_desc),
                        color = Color.Gray,
                        fontSize = 12.sp,
                        lineHeight = 16.sp
                    )
                }
                Spacer(modifier = Modifier.width(12.dp))
                // Only usable while similarity detection is on.
                Switch(
                    checked = ordered,
                    onCheckedChange = onOrderedChange,
                    enabled = checked,
                    colors = SwitchDefaults.colors(
                        checkedThumbColor = Color.White,
                        checkedTrackColor = activeColor,
                        uncheckedThumbColor = Color.White,
                        uncheckedTrackColor = Color.Gray.copy(alpha = 0.5f),
                        disabledCheckedThumbColor = Color.White,
                        disabledCheckedTrackColor = Color.Gray.copy(alpha = 0.3f),
                        disabledUncheckedThumbColor = Color.White,
                        disabledUncheckedTrackColor = Color.Gray.copy(alpha = 0.3f)
                    )
                )
            }
        }
    }

    /**
     * Each argument is cast before the content runs, so passing the scope, composer and flags in
     * any other order or type throws ClassCastException and nothing is drawn.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        // Runs the composable content with the composer and change flags handed in by the caller.
        (content as (ColumnScope, Composer, Int) -> Unit)(p1 as ColumnScope, p2 as Composer, p3 as Int)
        // The content produces no value; returning Unit satisfies the Any? result type that
        // Function3 requires.
        return Unit
    }
}
