/*
 * Draws the text label of the see-my-cards button. The label is the localised string at 14sp with
 * 3dp of vertical padding, in the colour passed to the constructor.
 */
package unnamed

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zalrolix.fpie.R

class SeeMyCardsButtonContent(val color: Color) {
    @Composable
    fun `RowScope`.Content() {
        Text(stringResource(R.string.ai_card_see_my_cards), modifier = Modifier.padding(vertical = 3.dp),

            color = color
            , fontSize = 14.sp
        )
    }
}
