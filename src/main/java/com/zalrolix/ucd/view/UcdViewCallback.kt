/*
 * Handles three text editing callbacks. The secondary constructors fix `mode`, because the primary
 * one is private. In mode 1, clicking a custom item opens `ColorSelectWindow` with a mode 0
 * callback built from the same `selectedColor` and `colors` states, so the picked color updates
 * the states the click came from. Clicking a preset item marks it checked directly. Mode 2 runs
 * once per new text: it decides a color, logs the time taken, reports the text, and removes the
 * temporary text view.
 */
package com.zalrolix.ucd.view

import android.graphics.Rect
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil
import com.alnoro.wrenda.commonlibrary.tools.ui.debounce
import com.zalrolix.ucd.model.TextObject
import com.zalrolix.ucd.model.UCDSubTemplate
import com.zalrolix.ucd.utils.getProductAttributesColor
import com.zalrolix.ucd.utils.isUniversalMdProduct
import com.zalrolix.ucd.utils.supportSpecialEffects
import kotlin.jvm.internal.Ref

/**
 * Shared callback: [mode] 0 applies a color picked in [ColorSelectWindow], 1 handles a click on a
 * color item of [TextItemEditView], 2 detects the text color of a newly added text in [BaseUCDView].
 */
class UcdViewCallback private constructor(
  val mode: Int,
  val owner: ViewGroup,
  val target: Any?,
  val state: Any?,
  val extra: Any?
) : Function1<Any?, Unit> {

  /**
   * `textView` is cast to `FrameLayout` here. `layoutParamsRef` receives the layout params created
   * during detection.
   */
  constructor(
    owner: BaseUCDView,
    textView: IUCDTextView,
    layoutParamsRef: Ref.ObjectRef<*>,
    subTemplate: UCDSubTemplate
  ) : this(2, owner, textView as FrameLayout, layoutParamsRef, subTemplate)

  /**
   * This has the same parameter types as the next constructor, and only their order picks the
   * mode. With `textObject` second it is mode 1, the click handler, while `textObject` first gives
   * mode 0.
   */
  constructor(
    owner: TextItemEditView,
    selectedColor: MutableState<*>,
    textObject: TextObject,
    colors: MutableState<*>
  ) : this(1, owner, textObject, selectedColor, colors)

  constructor(
    owner: TextItemEditView,
    textObject: TextObject,
    selectedColor: MutableState<*>,
    colors: MutableState<*>
  ) : this(0, owner, textObject, selectedColor, colors)

  override fun invoke(p1: Any?) {
    when (mode) {
      0 -> {
        val view = owner as TextItemEditView
        val textObject = target as TextObject
        val selectedColor = state as MutableState<ColorItem>
        val colors = extra as MutableState<List<ColorItem>>
        val item = p1 as ColorItem
        // The update goes through `debounce` with 500 ms, so the emit and both state writes run
        // inside it rather than directly in `invoke`.
        debounce(500L) {
          // The current object is fetched by id, so edits made since this callback was built are
          // kept. If the id is not found, no change is emitted but the states are still updated.
          view.findTextObjectById(textObject.id)?.copy(color = item.color)?.let {
            view.onTextObjectChange?.invoke(it)
          }
          // All preset items are unchecked, and the custom `selectedColor` entry becomes checked
          // and takes the picked color.
          colors.value = colors.value.map { it.copy(isChecked = false) }
          selectedColor.value = selectedColor.value.copy(isChecked = true, color = item.color)
        }
        Unit
      }
      1 -> {
        val view = owner as TextItemEditView
        val selectedColor = state as MutableState<ColorItem>
        val textObject = target as TextObject
        val colors = extra as MutableState<List<ColorItem>>
        val item = p1 as ColorItem
        if (item.isCustom) {
          // Without a fragment manager the click does nothing.
          view.fragmentManager?.let { fragmentManager ->
            ColorSelectWindow(
              emptyList(),
              selectedColor.value,
              UcdViewCallback(view, textObject, selectedColor, colors),
              onDismiss = null
            ).show(fragmentManager, "ColorSelectWindow")
            Unit
          }
        } else {
          // One pass checks the items matching the clicked color and emits the change. If two
          // items share that color, `onTextObjectChange` fires once for each.
          colors.value = colors.value.map { colorItem ->
            if (colorItem.color == item.color) {
              view.findTextObjectById(textObject.id)?.copy(color = item.color)?.let {
                view.onTextObjectChange?.invoke(it)
              }
              colorItem.copy(isChecked = true)
            } else {
              colorItem.copy(isChecked = false)
            }
          }
          // The custom entry is unchecked but follows the preset's color.
          selectedColor.value = selectedColor.value.copy(isChecked = false, color = item.color)
          Unit
        }
      }
      else -> {
        val view = owner as BaseUCDView
        val layout = target as FrameLayout
        val layoutParamsRef = state as Ref.ObjectRef<FrameLayout.LayoutParams>
        val subTemplate = extra as UCDSubTemplate
        var textObject = p1 as TextObject?
        val start = System.currentTimeMillis()
        Log.d("BaseUCDView", "detect_text detect color Start ")

        if (textObject != null) {
          textObject.color
          // For a universal MD product with an attribute color, the text is black on a light color
          // and white on a dark one. No image is sampled, and `layoutParamsRef` is left unset.
          val color = if (view.configurations.isUniversalMdProduct() && view.configurations
              .getProductAttributesColor() != null) {
            when {
              Color.isLightColor(view.configurations
                .getProductAttributesColor() ?: "FFFFFF") -> "000000"
              else -> "FFFFFF"
            }
          } else {
            val layoutParams = view.createLayoutParams(textObject)
            layoutParamsRef.element = layoutParams
            // The background under the text area is cropped. The color is then chosen between
            // white and black with the given weights, and the hex is returned without `#`. A null
            // bitmap gives no color, and the text keeps its own.
            val bmp = view.clipTextArea(view, layoutParams)
            val value = if (bmp != null) {
              ColorUtil.hexStringForColor(ColorUtil.getTextColorOnImage(
                bmp, Rect(0, 0, bmp.width, bmp.height),
                floatArrayOf(0.99f, 0.01f),
                intArrayOf(android.graphics.Color.WHITE, android.graphics.Color.BLACK)))
                .removePrefix("#")
            } else {
              null
            }
            value
          }

          Log.d("BaseUCDView", "detect_text detected color = $color")
          if (color != null) {
            val templateEffect = subTemplate.effects
            // Templates with special effects keep their own text color
            if (templateEffect == null || !templateEffect.supportSpecialEffects()) {
              textObject = textObject.copy(color = color)
            }
          }
        }

        val end = System.currentTimeMillis()
        val diff = end - start

        Log.d("BaseUCDView", "detect_text detect color duration = $diff  detected color = ${textObject?.color}")

        // Completion fires for a text, and the measuring view is always removed, even for a null
        // text or a failed detection.
        textObject?.let { view.onAddTextComplete?.invoke(it) }
        // The text view is removed through its `IUCDTextView.view`, which must be the view that
        // was added for measuring.
        view.removeView((layout as IUCDTextView).view)
        Unit
      }
    }
  }
}
