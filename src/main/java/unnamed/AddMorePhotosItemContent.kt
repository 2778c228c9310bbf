/*
 * Shows the tappable "add more photos" cell for a lazy photo grid. The cell is a centred,
 * underlined text label that is half the row width wide, and tapping it calls the callback passed
 * to the constructor.
 */
package unnamed

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zalrolix.fpie.R

class AddMorePhotosItemContent(val onAddMorePhotos: () -> Unit) {
    @Composable
    fun `LazyGridItemScope`.Content() {
        Text(stringResource(R.string.ai_card_add_more_photos), modifier = Modifier.fillMaxWidth(0.5f)
            .height(30.dp)
            .clickable(enabled = true) { onAddMorePhotos() },

            color = Color(4284371533)
            , style = TextStyle(
            fontSize = 14.sp,
            textDecoration = TextDecoration.Underline,
            textAlign = TextAlign.Center
        )
        )
    }
}
