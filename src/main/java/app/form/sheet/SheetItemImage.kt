/*
 * Composable lambda that draws one full-width Glide image for a sheet item, with kind choosing the
 * image source. Kind 0 uses the radio image looked up by the item's color, and any other value
 * uses the selected background image looked up by the item's name.
 */
package app.form.sheet

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import com.bumptech.glide.integration.compose.GlideImage
import com.zalrolix.fpa.composeview.form.getRadioImage
import com.zalrolix.fpa.composeview.form.getSelectedBackgroundImage
import com.zalrolix.ucd.model.Children
import com.zalrolix.ucd.model.ListItem

class SheetItemImage(private val children: Children, private val item: ListItem, private val kind: Int) :
  Function2<Composer, Int, Unit> {
  @Composable
  override fun invoke(composer: Composer, changed: Int) {
    // Both branches use the same modifier and content scale, so only the model passed to
    // GlideImage differs between them.
    when (kind) {
      0 -> GlideImage(
        model = children.getRadioImage(item.color),
        contentDescription = null,
        modifier = Modifier.fillMaxWidth(),
        contentScale = ContentScale.a,
      )

      else -> GlideImage(
        model = children.getSelectedBackgroundImage(item.name),
        contentDescription = null,
        modifier = Modifier.fillMaxWidth(),
        contentScale = ContentScale.a,
      )
    }
  }
}
