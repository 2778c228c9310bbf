/*
 * Implements a two-argument function whose behaviour is picked by kind, with the three captured
 * values read as different types in each branch. Kind 0 builds a full-screen composable with an
 * image, a primary button and an underlined dismiss text, then runs it at once with the Composer
 * and flags passed as p1 and p2. Kind 1 applies a design template when a gift bag item matching
 * the template has stock. Any other kind stores a key/value selection and reapplies PDP
 * selections. Every branch returns Unit.
 */
package com.zalrolix.ucd.fragment.carousel

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.zalrolix.fpa.composeview.CommonButton
import com.zalrolix.fpie.R
import com.zalrolix.ucd.fragment.viewmodels.UucdViewModel
import com.zalrolix.ucd.model.UCDFullData
import com.zalrolix.views.composeview.TopAlignedCropContentScale
import com.pelvobex.lib.network.responses.product.B2BUucdShopProductResponse
import kotlin.jvm.internal.Ref

/**
 * Two-argument callback shared by several MD UUCD screens; [kind] selects which one runs.
 */
@OptIn(ExperimentalGlideComposeApi::class)
class MdUucdLambdaAdapter(
    val first: Any?,
    val kind: Int,
    val second: Any?,
    val third: Any?,
) : (Any?, Any?) -> Any? {

  @Suppress("UNCHECKED_CAST")
  override operator fun invoke(p1: Any?, p2: Any?): Any? {
    when(kind) {
      0 -> {
        // Here the captured values are an image URL, an optional button label and a callback that
        // receives true from the button and false from the dismiss text; a value of another type
        // fails these casts with ClassCastException.
        val imageUrl = first as String?
        val label = second as String?
        val onAction = third as (Boolean) -> Unit
        // Add-more screen content, run with the caller's composer and change flags
        val content: @Composable () -> Unit = {
          Column(
              modifier = Modifier
                  .fillMaxSize()
                  .background(Color.White)
                  .clickable(
                      interactionSource = remember { MutableInteractionSource() },
                      indication = null,
                  ) {},
              verticalArrangement = Arrangement.Top,
              horizontalAlignment = Alignment.CenterHorizontally,
          ) {
            // The weight of 1f makes the image take all column height left over after the button
            // and text, and the top-aligned crop keeps its upper edge visible.
            GlideImage(
                model = imageUrl,
                contentDescription = "Add more",
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth()
                    .background(Color(0xFFF8F8F8)),
                alignment = TopAlignedCropContentScale.alignment,
                contentScale = TopAlignedCropContentScale,
            )
            // A null or empty label falls back to the wrapping-paper string resource; for example
            // "" shows the resource text, while "Gift box" shows "Gift box".
            val buttonLabel = if (label != null && label.length > 0) {
              label
            } else {
              stringResource(R.string.ucd_add_more_wrapping_paper)
            }
            // The button reports true to the callback.
            CommonButton(buttonLabel, Modifier.padding(top = 10.dp, bottom = 5.dp), onClick = { onAction(true) })
            // The text is clickable without a ripple and reports false, so the callback can tell
            // the two choices apart.
            Text(
                text = stringResource(R.string.no_thanks),
                modifier = Modifier
                    .padding(bottom = 15.dp)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                    ) { onAction(false) },
                textDecoration = TextDecoration.Underline,
            )
          }
        }
        (content as Any as ((Composer, Int) -> Unit))(p1 as Composer, p2 as Int)
      }
      1 -> {
        // This branch ignores p1 and reads the design data from p2.
        val giftBagItems = first as List<GiftBagItem>
        val canApplyTemplate = second as Ref.BooleanRef
        val fragment = third as MDDesignerFragment
        val designData = p2 as UCDFullData
        // The search stops at the first item whose itemId equals the template's itemId; a null
        // template yields a null itemId for the comparison.
        var matchedItem: GiftBagItem? = null
        for (item in giftBagItems) {
          if (item.itemId == designData.ucdTemplate?.itemId) {
            matchedItem = item
            break
          }
        }

        // No match or a null qty counts as zero, so nothing is applied.
        if ((matchedItem?.qty ?: 0) > 0) {
          // The shared flag gates the call and then takes its result, so a false return blocks
          // later applications through the same BooleanRef.
          if (canApplyTemplate.element) {
            canApplyTemplate.element = fragment.applyUcdTemplate(designData.ucdTemplate, designData.ucdConfigurations)
          }
        }
      }
      else -> {
        // The default branch reads the key from p1 and the value from p2.
        val selections = first as SnapshotStateMap<String, String>
        val productData = second as B2BUucdShopProductResponse?
        val viewModel = third as UucdViewModel
        val key = p1 as String?
        val value = p2 as String?
        if (key != null) {

          // Both key and value must be non-null; put replaces any earlier value for that key, and
          // then the whole map is reapplied when product data is present.
          if (value != null) {
            selections.put(key, value)
            if (productData != null) {
              applyPdpSelections(viewModel, productData, selections)
            }
          }
        }
      }
    }
    return Unit
  }

}
