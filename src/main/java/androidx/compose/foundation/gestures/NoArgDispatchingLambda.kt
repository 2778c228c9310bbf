/*
 * Runs one of several UI callbacks chosen by a, unpacking b, c and d by cast inside that branch
 * and passing them to view models, state holders or lambdas. The object keeps no state of its own.
 * Any state lives in the MutableState or Ref values passed in, so every holder of those sees what
 * one call changes. Every branch returns Unit.
 */
package androidx.compose.foundation.gestures

import com.zalrolix.ucd.model.AddToCartResponse
import com.zalrolix.ucd.fragment.UCDDesignFragmentCallback
import android.view.View
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import androidx.navigation.NavHostController
import com.google.android.material.card.MaterialCardView
import com.alnoro.jallator.workflow.pages.bestphoto.AIPhotoSelectionActivity
import com.alnoro.jallator.workflow.pages.bestphoto.photoItems
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.zalrolix.calendar.workflow.pages.calendarsize.SelectionState
import com.zalrolix.fpa.viewmodel.AccessoryViewModel
import com.zalrolix.gallerylib.bestphoto.BestPhotoItem
import com.zalrolix.gallerylib.smartalbum.SmartAlbum
import com.zalrolix.ucd.editmenuview.UCDSelectRasterMenuView
import com.zalrolix.ucd.model.Children
import com.zalrolix.ucd.model.ColorOption
import com.zalrolix.ucd.model.ListItem
import com.zalrolix.ucd.model.UCDSubTemplate
import kotlin.jvm.internal.Ref

/**
 * Each instance runs the branch picked by a, with b, c and d cast to the types that branch
 * expects. A value of the wrong type throws ClassCastException only when invoke runs. Kinds that no
 * caller builds and whose bodies stand in the libraries (bring-into-view, awaiters, lifecycle, Room,
 * composer internals) or name members of another version are left out.
 */
class NoArgDispatchingLambda(@JvmField val b: Any?, @JvmField val a: Int, @JvmField val c: Any?, @JvmField val d: Any?) :
    () -> Any? {
    override fun invoke(): Any? =
        when (a) {
            6 -> {
                val activity = b as AIPhotoSelectionActivity
                val album = c as SmartAlbum
                val navController = d as NavHostController
                activity.bestPhotoViewModel.getBestPhotos(album.photoItems)
                // Navigation to the ai_loading route comes only after the getBestPhotos call has
                // been made.
                navController.navigate("ai_loading")
                Unit
            }
            7 -> {
                val photos = b as List<*>
                val onModalDone = c as (List<BestPhotoItem>) -> Unit
                val selectedItems = d as MutableState<Set<Long>>
                // The result keeps the order of photos, not of the id set: photos with ids 5 and 9
                // and a selection of {9, 7} give a list holding only the id-9 photo.
                val selected = ArrayList<BestPhotoItem>()
                for (item in photos) {
                    val photo = item as BestPhotoItem
                    if (selectedItems.value.contains(photo.id)) {
                        selected.add(photo)
                    }
                }
                onModalDone(selected)
                Unit
            }
            8 -> {
                val currentSelection = b as Set<Any?>
                val list = c as List<Any?>
                val onModalDone = d as (Set<Any?>) -> Unit
                // The current set is copied, the copy is emptied and refilled from list, so the
                // result holds exactly the distinct elements of list and the original set is
                // untouched: {1, 2} and [3, 3, 4] give {3, 4}.
                onModalDone(currentSelection.toMutableSet().apply { clear() }.apply { addAll(list) })
                Unit
            }
            9 -> {
                val selectionState = b as SelectionState
                val onSelectAllClick = c as () -> Unit
                val onDeselectAllClick = d as () -> Unit
                // Every state other than ALL_SELECTED takes the select path.
                if (selectionState == SelectionState.ALL_SELECTED) onDeselectAllClick()
                else onSelectAllClick()
            }
            10 -> {
                val onModalDone = b as (List<String>) -> Unit
                val onModalDismiss = c as () -> Unit
                val selectedItems = d as MutableState<Set<String>>
                // The event is tracked first, then a list snapshot of the selection is passed on,
                // and only after that is the modal dismissed.
                TrackRepository.trackEventWithCallback("custom_event_added", null)
                onModalDone(selectedItems.value.toList())
                onModalDismiss()
                Unit
            }
            11 -> {
                val viewModel = b as AccessoryViewModel
                val productId = c as String
                val onComplete = d as (AddToCartResponse) -> Unit
                viewModel.addToCart(productId, onComplete)
                Unit
            }
            12 -> {
                val clicked = b as Ref.BooleanRef
                val onCardClick = c as (MaterialCardView) -> Unit
                val cardView = d as MaterialCardView
                // Only the first click is forwarded
                if (!clicked.element) {
                    // The flag is set before onCardClick runs and is never reset here, so a later
                    // or re-entrant call sharing the same Ref does nothing.
                    clicked.element = true
                    onCardClick(cardView)
                }
                Unit
            }
            14 -> {
                val applyRaster = b as UCDDesignFragmentCallback
                val subTemplate = c as UCDSubTemplate?
                val menuView = d as UCDSelectRasterMenuView
                Log.d("UCDSelectRasterMenuView", "delete_raster, yes clicked")
                // Passes the first raster object whose isDefault() equals 1, or null when
                // subTemplate or its rasterObjects is null or nothing matches.
                applyRaster.invoke(subTemplate?.rasterObjects?.firstOrNull { it.isDefault() == 1 })
                menuView.dismissCallback?.invoke()
                menuView.visibility = View.GONE
                Unit
            }
            16 -> {
                val item = b as ListItem
                val onColorChange = c as (String, Boolean) -> Unit
                val value = d as MutableState<Any?>
                value.value = item.element
                // The stored value is read back and cast, so an element that is not a String
                // throws after the state has already changed; true marks this path, while branch
                // 17 passes false.
                onColorChange(value.value as String, true)
                Unit
            }
            17 -> {
                val option = b as ColorOption
                val onColorChange = c as (String, Boolean) -> Unit
                val color = d as MutableState<Any?>
                color.value = option.color
                onColorChange(color.value as String, false)
                Unit
            }
            18 -> {
                val focusManager = b as FocusManager
                val clickAction = c as (Children) -> Unit
                val node = d as Children
                // Focus is cleared before the click action runs.
                focusManager.clearFocus()
                clickAction(node)
                Unit
            }
            else -> {
                // Any a not matched above, such as 0 or 13, lands here, and b must then be a
                // String.
                val text = b as String
                val onTextChange = c as (String) -> Unit
                (d as MutableState<String>).value = text
                // The state is written first, so the callback sees the new text already stored.
                onTextChange(text)
                Unit
            }
        }
}
