/*
 * Packs several unrelated callbacks into one Function1, where the invokes index picks which body
 * runs. Six untyped slots hold the captured values, and each branch casts them, and the input, to
 * the types it needs. The input is a month Int, a NavGraphBuilder, a color String, a
 * LazyGridScope, a LazyListScope, or is ignored. The two secondary constructors reorder their
 * typed arguments into the slot order that branches 0 and 2 read. Every branch returns Unit.
 */
package com.zalrolix.gallerylib.local.fragment

import android.os.Bundle
import android.os.Parcelable
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.compose.animation.core.DispatchingLambda
import com.zalrolix.screens.mydeals.upsell.base.model.MenuStyleItem
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.fragment.app.FragmentManager
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import androidx.recyclerview.widget.RecyclerView
import com.zalrolix.fpa.composeview.TextSizeCoordinator
import com.zalrolix.myorders.orderdetail.reprint.ReprintAddressViewModel
import com.zalrolix.myorders.orderdetail.reprint.ReprintComposeLambda
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItem
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.DynamicFragment
import com.zalrolix.ucd.fragment.UucdPdpSelectorFunction
import com.zalrolix.ucd.fragment.UucdUiFeature
import com.zalrolix.ucd.fragment.carousel.DesignSheetItemContent
import com.zalrolix.ucd.fragment.viewmodels.UucdViewModel
import com.zalrolix.ucd.view.mduucd.ColorOptionListItem
import com.zalrolix.ucd.view.mduucd.OptionItem
import com.zalrolix.views.StylePickerDialog
import com.pelvobex.lib.network.responses.product.ProductAttribute

class FragmentLambda(first: Any?, second: Any?, third: Any?, fourth: Any?, fifth: Any?, sixth: Any?, invokes: Int) : kotlin.jvm.functions.Function1<Any?, Any?> {
    // selects which captured lambda body runs in invoke
    val invokes: Int
    /**
     * The meaning of each slot depends on invokes. Building with types that don't match the chosen
     * branch fails with ClassCastException only when invoke runs.
     */
    val first: Any? = first
    val second: Any? = second
    val third: Any? = third
    val fourth: Any? = fourth
    val fifth: Any? = fifth
    val sixth: Any? = sixth

    override fun invoke(input: Any?) : Any? {
        // Any index other than 0 to 4 falls through to the list-building else branch.
        when (this.invokes) {
          0 -> {
              val sheet = this.first as DateFilterBottomSheet
              val recyclerView = this.second as RecyclerView
              val firstText = this.third as TextView
              val secondText = this.fourth as TextView
              val thirdText = this.fifth as TextView
              val container = this.sixth as ViewGroup
              // Set before the rebind so that rows bound by notifyDataSetChanged see the new
              // month.
              sheet.selectedMonth = input as Int
              recyclerView.adapter?.notifyDataSetChanged()
              // The label refresh runs after the rebind, so it reads the month just stored.
              DateFilterBottomSheet.updateSelectedLabel(sheet, firstText, container, secondText, thirdText)

              return Unit
          }
          1 -> {
              val viewModel = this.first as ReprintAddressViewModel
              val mainAction = this.second as () -> Unit
              val mainSecondAction = this.third as () -> Unit
              val navController = this.fourth as NavHostController
              val notReprintAction = this.fifth as () -> Unit
              val notReprintSecondAction = this.sixth as () -> Unit
              val nav = input as NavGraphBuilder
              // Two routes share the same view model and nav controller, and each gets its own
              // pair of actions.
              nav.composable("main") {
                  ReprintComposeLambda(viewModel, mainAction, mainSecondAction, navController, 0).Content(0)
              }
              nav.composable("not_reprint") {
                  ReprintComposeLambda(viewModel, notReprintAction, notReprintSecondAction, navController, 1).Content(0)
              }

              return Unit
          }
          2 -> {
              // This branch ignores its input and only opens the picker.
              val items = this.first as List<Parcelable>
              val selectedId = this.second as String
              val textView = this.third as TextView
              val fragment = this.fourth as DynamicFragment
              val dynamicItem = this.fifth as DynamicItem
              val imageView = this.sixth as ImageView
              val dlg = StylePickerDialog()
              val bundle = Bundle()
              // The list is copied into an ArrayList because the Bundle call takes only that type.
              bundle.putParcelableArrayList("arg_style_items", ArrayList(items))
              bundle.putString("arg_select_id", selectedId)
              dlg.arguments = bundle
              // The selection callback is another index-dispatched lambda, holding the item, the
              // text and image views, and the fragment.
              dlg.onStyleSelected = DispatchingLambda(dynamicItem, textView, imageView, fragment, 6) as (MenuStyleItem) -> Unit
              // The dialog is shown through the parent fragment manager, with a fixed tag.
              dlg.show(fragment.parentFragmentManager, "StylePickerDialog")

              return Unit
          }
          3 -> {
              val feature = this.first as UucdUiFeature
              val optionName = this.second as String
              val optionValue = this.third as String
              val numberProvider = this.fourth as UucdPdpSelectorFunction
              val attribute = this.fifth as ProductAttribute
              val onColorSelected = this.sixth as UucdPdpSelectorFunction
              val selectedColor = input as String
              val uucdViewModel = feature.uucdViewModel
              // This is computed before customColor is overwritten. If the current color is red
              // and blue is chosen, forceUpdate is true; choosing red again gives false.
              val changeColor = !uucdViewModel.customColor.equals(selectedColor)
              uucdViewModel.customColor = selectedColor
              // The provider's result is cast to Number and truncated to Int, so 2.9 becomes 2.
              uucdViewModel.updateSelectOption(optionName, optionValue, (numberProvider.invoke() as Number).toInt(), forceUpdate = changeColor)
              uucdViewModel.setQuantityState(attribute.attrId, false)
              // The callback fires only after the view model has been updated.
              onColorSelected.invoke()

              return Unit
          }
          4 -> {
              val viewModel = this.first as UucdViewModel
              val attribute = this.second as ProductAttribute?
              val selectedOptions = this.third as Map<String, String>
              val hiddenValueIds = this.fourth as List<String?>
              val itemState = this.fifth as MutableState<String?>
              val textSizeCoordinator = this.sixth as TextSizeCoordinator
              val lazyScope = input as LazyGridScope
              // A null attribute uses an empty id for the lookup, and then emits no cells.
              val attrId = attribute?.attrId ?: ""
              val attrRelationMap = viewModel.getAttrOptionValues(attrId, selectedOptions)
              if (attribute != null) {
                  val values = attribute.values
                  if (values != null) {
                      for (value in values) {
                          // A value whose valueId is in the hidden list is skipped. A null value
                          // has a null valueId, which matches only if the list holds null.
                          if (hiddenValueIds.contains(value?.valueId)) continue
                          // Each visible value gets one grid cell, which receives the shared state
                          // and the relation map.
                          lazyScope.item {
                              DesignSheetItemContent(itemState, value, attrRelationMap, textSizeCoordinator).invoke(this)
                          }
                      }
                  }
              }

              return Unit
          }
          else -> {
              val colorItems = this.first as List<OptionItem>
              val fragmentManager = this.second as FragmentManager?
              val onItemSelected = this.third as (String) -> Unit
              val firstState = this.fourth as MutableState<String>
              val secondState = this.fifth as MutableState<Boolean>
              val thirdState = this.sixth as MutableState<Boolean>
              val lazyScope = input as LazyListScope
              // Each color item gets one list row by index. thirdState is used only by the
              // trailing row below.
              lazyScope.items(colorItems.size) { index ->
                  ReprintComposeLambda(colorItems, onItemSelected, firstState, secondState, 2).Content(index)
              }
              // The extra trailing row is added only when a fragment manager is present, so with
              // three colors there are four rows or three.
              if (fragmentManager != null) {
                  lazyScope.item {
                      ColorOptionListItem(secondState, firstState, thirdState, fragmentManager, colorItems, onItemSelected).invoke(this)
                  }
              }

              return Unit
          }
        }
    }

    /**
     * The ViewGroup moves to the sixth slot and the two last TextViews move to the fourth and
     * fifth, matching the order branch 0 casts in.
     */
    constructor(first: DateFilterBottomSheet, second: RecyclerView, third: TextView, fourth: ViewGroup, fifth: TextView, sixth: TextView) : this(first, second, third, fifth, sixth, fourth, 0)
    /**
     * The TextView goes to the third slot, the fragment to the fourth and the item to the fifth,
     * as branch 2 expects.
     */
    constructor(first: List<Parcelable>, second: String, third: DynamicFragment, fourth: DynamicItem, fifth: TextView, sixth: ImageView) : this(first, second, fifth, third, fourth, sixth, 2)

    init {
        this.invokes = invokes
    }
}
