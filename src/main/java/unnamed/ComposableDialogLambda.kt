/*
 * Runs one of two dialog bodies as a plain (Composer, Int) function on the caller's composer. On
 * each invoke, kind picks the body: 0 gives the error layout built here, and any other value gives
 * a card that delegates to ComposeContentLambda. Both bodies send user taps to the three callbacks
 * passed in at construction.
 */
package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.alnoro.jallator.workflow.pages.bestphoto.compose.ComposeContentLambda
import com.zalrolix.fpie.R

/**
 * kind is only compared with 0, so kind 2 or kind -1 both lead to CodeConflictDialogCard.
 */
internal class ComposableDialogLambda(
    val onCloseClick: () -> Unit,
    val onConfirmClick: () -> Unit,
    val onCancelClick: () -> Unit,
    val kind: Int,
): Function2<Composer, Int, Unit> {

    /**
     * The changed flags pass through untouched to whichever body is selected.
     */
    override operator fun invoke(composer: Composer, changed: Int) {
        val content: @Composable () -> Unit = if (kind==0) {
            { CardMatchErrorDialogContent() }
        } else {
            { CodeConflictDialogCard() }
        }
        // A composable lambda is compiled to a (Composer, Int) function, so it can run on the given composer
        @Suppress("UNCHECKED_CAST")
        (content as (Composer, Int) -> Unit).invoke(composer, changed)
    }

    @Composable
    private fun CardMatchErrorDialogContent() {
        // Children stack top to bottom in declaration order: close icon, title, text, image row,
        // OK button, cancel text. The background comes before the 10.dp padding, so the padded
        // area is white too.
        Column(
            modifier = Modifier.fillMaxWidth().background(Color.White).padding(10.dp)
        ) {
            // align(Alignment.End) puts the icon at the end edge of the full-width column, and
            // clickable comes after size, so the 24.dp box is the touch target.
            Icon(
                painter = painterResource(R.drawable.swb_ic_close_black_48dp),
                contentDescription = "close icon",
                modifier = Modifier.size(24.dp).align(Alignment.End).clickable { onCloseClick() },
                tint = Color(0xFF5E524D)
            )
            Text(
                text = stringResource(R.string.ai_card_error_title),
                color = Color(0xFF5E524D),
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold
            )
            Text(
                text = stringResource(R.string.ai_card_error_content),
                modifier = Modifier.padding(top = 6.dp),
                color = Color(0xFF5E524D),
                fontSize = 12.sp
            )
            // Both views get weight 1f, so they split the row evenly; a 300.dp row gives each one
            // 150.dp.
            Row(modifier = Modifier.fillMaxWidth().padding(top = 10.dp)) {
                TooCloseUpView(Modifier.weight(1f))
                MuchBetterView(Modifier.weight(1f))
            }
            Button(
                onClick = { onConfirmClick() },
                modifier = Modifier.fillMaxWidth().align(Alignment.CenterHorizontally),
                shape = RoundedCornerShape(5.dp),
                colors = ButtonDefaults.buttonColors(containerColor = colorResource(R.color.ucd_theme))
            ) {
                Text(text = stringResource(R.string.TXT_OK))
            }
            // The padding comes before clickable, so the 10.dp above and below the underlined
            // label also responds to taps.
            Text(
                text = stringResource(R.string.TXT_CANCEL),
                modifier = Modifier.align(Alignment.CenterHorizontally)
                    .padding(vertical = 10.dp)
                    .clickable(enabled = true) { onCancelClick() },
                color = Color(0xFF5E524D),
                style = TextStyle(
                    fontSize = 14.sp,
                    textDecoration = TextDecoration.Underline,
                    textAlign = TextAlign.Center
                )
            )
        }
    }

    @Composable
    private fun CodeConflictDialogCard() {
        // Card gives its content a ColumnScope, which is passed on as the receiver of
        // ComposeContentLambda.
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(10.dp)
        ) {
            // Runs directly on currentComposer with changed 0 and hands over the same three
            // callbacks.
            ComposeContentLambda(onCloseClick, 4, onConfirmClick, onCancelClick).invoke(this, currentComposer, 0)
        }
    }
}
