package androidx.compose.animation.core

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.camera.core.processing.MultiTaskRunnable
import androidx.compose.foundation.gestures.MouseWheelScrollingLogic
import androidx.compose.foundation.gestures.NestedScrollScope
import androidx.compose.foundation.gestures.isLowScrollingDelta
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.IntSize
import androidx.lifecycle.MediatorLiveData
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavDestination
import androidx.navigation.internal.NavControllerImpl
import androidx.sqlite.SQLiteConnection
import com.bumptech.glide.Glide
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil
import com.alnoro.wrenda.commonlibrary.tools.graphics.ImageUtil
import com.alnoro.wrenda.commonlibrary.tools.zalrolix.PackageUtil
import com.zalrolix.exp.JSONExt
import com.zalrolix.fpa.composeview.picker.ColorPickerModel
import com.zalrolix.fpa.composeview.picker.inSize
import com.zalrolix.screens.mydeals.upsell.base.model.MenuStyleItem
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItem
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.DynamicFragment
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicTemplateUtil
import com.zalrolix.screens.mydeals.upsell.product.pcu.TilesPCUExitFragment
import com.zalrolix.swbusiness.components.categories.viewmodel.CategoryLoadingState
import com.zalrolix.swbusiness.components.categories.views.CategoryFilterItemsIndexedDefault2
import com.zalrolix.swbusiness.components.categories.views.CategoryFilterItemsIndexedDefault3
import com.zalrolix.swbusiness.components.categories.views.CategoryViewItemsDefault3
import com.zalrolix.swbusiness.components.categories.views.CategoryViewItemsDefault4
import com.zalrolix.swbusiness.components.categories.views.SingleCardTitleItem
import com.zalrolix.swbusiness.data.CategoryFilterViewData
import com.zalrolix.swbusiness.data.isSortGroup
import com.zalrolix.ucd.database.UCDConfigEntity
import com.zalrolix.ucd.database.UCDOriginalTemplateEntity
import com.zalrolix.ucd.database.UCDTemplateDao_Impl
import com.zalrolix.ucd.database.UCDTemplateEntity
import com.zalrolix.ucd.exp.parseQuantity
import com.zalrolix.ucd.model.BusinessPriceRequestItem
import com.zalrolix.views.LiveBannerView
import java.io.File
import java.util.concurrent.Executor
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject

/**
 * A lambda that merges multiple branches into a single lambda expression to reduce the number of
 * anonymous classes. [kind] selects the branch that [invoke] runs.
 */
class DispatchingLambda : Function1<Any?, Any?> {
  @JvmField val kind: Int
  @JvmField val first: Any?
  @JvmField val third: Any?
  @JvmField val second: Any?
  @JvmField val fourth: Any?

  constructor(
    first: CategoryFilterViewData,
    third: Function1<*, *>,
    second: Function2<*, *, *>,
    fourth: Function0<*>,
  ) {
    // This constructor always builds the kind 8 branch.
    kind = 8
    this.first = first
    this.third = third
    this.second = second
    this.fourth = fourth
  }

  constructor(first: Any?, second: Any?, third: Any?, fourth: Any?, kind: Int) {
    this.kind = kind
    this.first = first
    this.second = second
    this.third = third
    this.fourth = fourth
  }

  /**
   * Arguments arrive in the order first, second, fourth, third, and third must be a Function1.
   */
  constructor(first: Any?, second: Any?, fourth: Any?, third: Function1<*, *>, kind: Int) {
    this.kind = kind
    this.first = first
    this.second = second
    this.fourth = fourth
    this.third = third
  }

  /**
   * This constructor always builds the kind 3 branch, with the flag passed first.
   */
  constructor(fourth: Ref.BooleanRef, first: NavControllerImpl, second: NavDestination, third: Bundle?) {
    kind = 3
    this.fourth = fourth
    this.first = first
    this.second = second
    this.third = third
  }

  @Suppress("UNCHECKED_CAST")
  override fun invoke(input: Any?): Any? {
    // Kinds 0 to 11 each have a branch. Any other value runs the else branch.
    when (this.kind) {
      0 -> {
        val target = this.first as Animatable<Any?, AnimationVector>
        val internalState = this.second as AnimationState<Any?, AnimationVector>
        val onEnd = this.third as ((Animatable<Any?, AnimationVector>) -> Unit)?
        val hasFinished = this.fourth as Ref.BooleanRef

        val animationScope = input as AnimationScope<Any?, AnimationVector>
        animationScope.updateState(target.internalState)
        val clampedValue = target.clampToBounds(animationScope.value)
        // A value outside the bounds is written to both states before onEnd runs. The animation is
        // then cancelled and marked finished. Inside the bounds only onEnd runs.
        if (clampedValue != animationScope.value) {
          target.internalState.value = clampedValue
          internalState.value = clampedValue
          onEnd?.invoke(target)
          animationScope.cancelAnimation()
          hasFinished.element = true
        } else {
          onEnd?.invoke(target)
        }
      }

      1 -> {
        val playTimeNanos = this.first as MutableState<State<Long>?>
        val transition = this.second as InfiniteTransition
        val durationScale = this.third as Ref.FloatRef
        val scope = this.fourth as CoroutineScope

        val frameTimeNanos = input as Long
        // A play time supplied through the state overrides the frame clock. Otherwise the frame
        // time is used.
        val timeNanos = playTimeNanos.value?.value ?: frameTimeNanos
        // The start time is reset when no start is set yet or the duration scale changed, so play
        // time is measured again from this frame under the new scale.
        if (
          transition.startTimeNanos == AnimationConstants.UnspecifiedTime ||
            durationScale.element != scope.coroutineContext.durationScale
        ) {
          transition.startTimeNanos = frameTimeNanos
          transition.animations.forEach { it.h = true }
          durationScale.element = scope.coroutineContext.durationScale
        }
        // Update values for each animation
        if (durationScale.element == 0f) {
          // A zero duration scale jumps every animation straight to its target value
          transition.animations.forEach {
            it.value = it.animation.targetValue
            it.h = true
          }
        } else {
          // Elapsed play time is divided by the duration scale. With a scale of 2, 1_000_000 ns
          // since start becomes 500_000 ns of animation time.
          transition.onFrame(((timeNanos - transition.startTimeNanos) / durationScale.element).toLong())
        }
      }

      2 -> {
        val previousValue = this.first as Ref.FloatRef
        val scrollLogic = this.second as MouseWheelScrollingLogic
        val nestedScrollConnection = this.fourth as NestedScrollScope
        val onDelta = this.third as (Float) -> Boolean

        val animationScope = input as AnimationScope<Float, AnimationVector1D>
        // The delta is measured from the last applied value, not the last frame. A low delta
        // leaves previousValue unchanged, so small steps add up until they pass the threshold.
        val delta = animationScope.value - previousValue.element
        if (!isLowScrollingDelta(delta)) {
          val scrollingLogic = scrollLogic.scrollingLogic
          val offset = with(scrollingLogic) { delta.reverseIfNeeded().toOffset() }
          val consumed =
            with(scrollingLogic) {
              nestedScrollConnection.b(NestedScrollSource.a, offset).reverseIfNeeded().toFloat()
            }
          // Only a fully consumed delta advances previousValue. Any leftover cancels the animation
          // and skips onDelta.
          if (!isLowScrollingDelta(delta - consumed)) {
            // Stop once the nested scroll no longer takes the whole delta
            animationScope.cancelAnimation()
            return Unit
          }
          previousValue.element += delta
        }

        // onDelta receives the accumulated value. Returning true ends the animation.
        if (onDelta(previousValue.element)) {
          animationScope.cancelAnimation()
        }
      }

      3 -> {
        val hasFailedComparison = this.fourth as Ref.BooleanRef
        val succeeded = this.first as NavControllerImpl
        val next = this.second as NavDestination
        val args = this.third as Bundle?

        val entry = input as NavBackStackEntry

        // The flag is set before the call runs.
        hasFailedComparison.element = true
        succeeded.a(
          next,
          args,
          entry,
          emptyList()
        )
      }

      4 -> {
        val executor = this.first as Executor
        val continuationRef = this.second as Ref.ObjectRef<Any?>
        val block = this.third as (Any?, Any?) -> Any?
        val liveData = this.fourth as MediatorLiveData<Any?>

        // The work runs on the given executor, not on the calling thread.
        executor.execute(MultiTaskRunnable(continuationRef, block, input, liveData, 6))
      }

      5 -> {
        val colorPickerModel = this.first as ColorPickerModel
        val pointerInputScope = this.second as PointerInputScope
        val sizeState = this.third as MutableState<IntSize>
        val positionState = this.fourth as MutableState<Offset>

        val drag = input as Offset
        positionState.value = drag.inSize(sizeState.value)
        // Brightness grows from the bottom of the slider to the top
        colorPickerModel.brightness.value =
          (pointerInputScope.size.height - positionState.value.y) / pointerInputScope.size.height
      }

      6 -> {
        val item = this.first as DynamicItem
        val titleView = this.second as TextView
        val iconView = this.third as ImageView
        val hostFragment = this.fourth as DynamicFragment

        val styleMenu = input as MenuStyleItem
        val style = styleMenu
        item.selectedStyleId = style.styleId
        // Point every slot at the style's default candidate
        item.candidates.keys.forEach {
          item.candidates[it] = style.defaultCandidate
        }
        titleView.visibility = View.GONE
        iconView.visibility = View.VISIBLE

        Glide.with(hostFragment).load(style.thumbnail).into(iconView)

        val templateID = hostFragment.templateId
        val dynamicItem =
          DynamicItemManager.getInstance().getOrCreateItem(templateID) ?: return Unit
        val rootLayout =
          DynamicPCUManager.getInstance().getLayout(dynamicItem.templateName, dynamicItem.layoutId) ?: return Unit
        val dynamicTemplate =
          DynamicPCUManager.getInstance().getTemplate(templateID) ?: return Unit
        for (caption in rootLayout.captionSlots) {
          val target = dynamicItem.findCaption(caption.text) ?: continue
          // Default text replaces a caption only when it is non-empty and the caption does not
          // need auto fix.
          if (style.defaultText?.isNotEmpty() == true && !target.needAutoFix()) {
            target.str = style.defaultText
          }
          style.font?.apply {
            val fonts =
              DynamicTemplateUtil.findFontByName(dynamicTemplate, this)
            run {
              fonts?.let {
                // A failure while assigning the font is ignored, so the remaining captions are
                // still processed.
                try {
                  target.font = it.fontFamily
                  target.face_url = it.fontPath
                } catch (e: Throwable) {}
              }
            }
          }
          dynamicItem.addCaption(target)
        }
        // Find style menu elements
        val styleSlot = rootLayout.pngSlots.find { it.url == "style_menu" }
        // The slot is updated and the fragment refreshed only when the slot has a candidate
        // matching the default.
        if (styleSlot != null) {
          // Find the menu element corresponding to the default color
          val candidates = style.defaultCandidate
          val candidate = styleSlot.candidates.find { it.name == candidates }
          if (candidate != null) {
            val slotName = styleSlot.slotName
            dynamicItem.candidates[slotName] = candidates
            // Show the chosen candidate in the slot
            hostFragment.pcuView?.setSlotImage(slotName, candidate.url)
            hostFragment.refreshAfterChange()
          }
        }
      }

      7 -> {
        val strings = this.first as JSONObject?
        val itemIds = this.second as String
        val jSONObject = this.third as JSONObject
        val newitemid = this.fourth as ArrayList<String>

        val obj = input as JSONObject?
        obj?.let {
          val guidKey = it.optString("guid")
          val itemId = obj.optString("itemID")
          val nameKey = strings?.optString(guidKey) ?: ""
          // Only names recognised as PNG keep ".png". All others get ".jpg". Item "42" with a PNG
          // name becomes "42.png".
          val dotExt = if (ImageUtil.isPNG(nameKey)) ".png" else ".jpg"
          val newName = itemId + dotExt
          val path = itemIds + "/" + newName

          val file = File(path)
          // A missing file triggers caching, and existence is checked again afterwards.
          if (!file.exists()) {
            TilesPCUExitFragment.cachePhoto(itemId, nameKey, true)
          }

          if (file.exists()) {
            val thePath = file.absolutePath
            val newImagePath = FileUtil.addFileHeadForPath(thePath)!!
            val oldKey = PackageUtil.getFPPackageName()
            val newKey = PackageUtil.getPTPackageName()
            // The stored path has the first package name replaced by the second.
            JSONExt.safePut(jSONObject, guidKey, newImagePath.replace(oldKey, newKey))
          } else {
            // Without a file the original name from strings is stored. The new name is still added
            // to newitemid either way.
            JSONExt.safePut(jSONObject, guidKey, nameKey)
          }
          newitemid.add(newName)
        }
      }

      8 -> {
        val listItems = this.first as CategoryFilterViewData
        val itemContent = this.second as (Any?, Any?) -> Any?
        val key = this.third as (Any?) -> Any?
        val contentType = this.fourth as () -> Any?

        val lazyListScope = input as LazyListScope

        val sortFilterGroupIndex = listItems.items.indexOfFirst { it.isSortGroup() }
        // indexOfFirst returns -1 when no sort group exists, so filter items start at 0. A sort
        // group at index 2 gives a start of 3.
        val filterItemsStartIndex = sortFilterGroupIndex + 1

        val items = listItems.items
        lazyListScope.items(
          count = items.size,
          key = null,
          contentType = CategoryFilterItemsIndexedDefault2(items),
          itemContent =
            composableLambdaInstance(
              2039820996,
              true,
              CategoryFilterItemsIndexedDefault3(
                items,
                filterItemsStartIndex,
                listItems,
                key,
                itemContent,
                contentType
              )
            ) as @Composable LazyItemScope.(Int) -> Unit
        )
      }

      9 -> {
        val filteredCards = this.first as List<*>
        val currLoadingState = this.second as CategoryLoadingState
        val onRetry = this.fourth as () -> Any?
        val onCardClick = this.third as (Any?) -> Any?

        val lazyListScope = input as LazyListScope
        // The title row always comes first, followed by one row per filtered card.
        lazyListScope.item(
          content =
            composableLambdaInstance(-320838055, true, SingleCardTitleItem(currLoadingState, onRetry))
              as @Composable LazyItemScope.() -> Unit
        )
        lazyListScope.items(
          count = filteredCards.size,
          key = null,
          contentType = CategoryViewItemsDefault3(filteredCards),
          itemContent =
            composableLambdaInstance(802480018, true, CategoryViewItemsDefault4(filteredCards, onCardClick))
              as @Composable LazyItemScope.(Int) -> Unit
        )
      }

      10 -> {
        val thiz = this.first as UCDTemplateDao_Impl
        val list = this.second as UCDTemplateEntity
        val entity = this.third as UCDConfigEntity
        val config = this.fourth as UCDOriginalTemplateEntity

        val conn = input as SQLiteConnection

        // This is the only branch that returns a value other than Unit.
        return UCDTemplateDao_Impl.insertTemplateEntities(thiz, list, entity, config, conn)
      }

      11 -> {
        val needResetFocus = this.first as MutableState<Boolean>
        val focusElement = this.second as MutableState<TextFieldValue>
        val onQuantityChange = this.third as (item: BusinessPriceRequestItem, quantity: Int) -> Unit
        val item = this.fourth as BusinessPriceRequestItem

        val focusState = input as FocusState

        // Focus loss normalises the text to the parsed quantity before the callback runs.
        needResetFocus.value = focusState.a()
        if (!focusState.a()) {
          val focusQuantity = focusElement.value.let { it.text.parseQuantity() }
          // The cursor is placed at the end. A quantity of 12 gives the text "12" with the
          // selection at 2.
          focusElement.value =
            focusElement.value.copy(
              focusQuantity.toString(),
              selection = TextRange(focusQuantity.toString().length))

          onQuantityChange(item, focusQuantity)
        }
      }

      else -> {
        val text = this.first as String
        val bannerView = this.second as LiveBannerView
        val linearLayout = this.third as LinearLayout
        val personalizePhotoComponent = this.fourth as Ref.ObjectRef<JSONObject?>

        val json = input as JSONObject?
        if (json != null) {
          // A missing "text_range" gives start 0 and length 0, which yields an empty caption.
          // start + length must not exceed the text length, or substring throws.
          val start = json.optJSONObject("text_range")?.optInt("start") ?: 0
          val length: Int = json.optJSONObject("text_range")?.optInt("length") ?: 0
          val captionText: String = text.substring(start, start + length)
          bannerView.addCaptionItem(
            linearLayout,
            json,
            personalizePhotoComponent.element,
            captionText
          )
        }
      }
    }
    return Unit
  }
}
