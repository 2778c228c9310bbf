/*
 * Holds one callback class whose integer kind picks one of many small UI actions and applies it to
 * two captured values, casting each to the type that kind expects. Kinds resolve fragment
 * attachment, address-book routing, state updates, tracking and layout inflation. Some kinds
 * return a value (preferences, bindings, assignment results) and the rest return Unit. Any kind
 * not listed, including 1 to 5 and 7 to 11, falls through to inflating the search view layout.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.jallator.shippingaddress.entity.ShippingAddress
import com.alnoro.jallator.info.AddressBookHelper
import com.alnoro.jallator.workflow.pages.bestphoto.BestPhotoSelectionParams
import com.alnoro.jallator.workflow.pages.bestphoto.CustomDateRangeUiState
import com.alnoro.wrenda.commonlibrary.base.BaseActivity
import com.zalrolix.fpa.api.FPAPromoCodeException
import com.zalrolix.fpa.model.AccessoryItem
import com.zalrolix.fpa.pages.activity.SelectPhotoHolderActivity
import com.zalrolix.fplib.kt.PhotoSourceSelectorDialog
import com.zalrolix.gallerylib.bestphoto.BestPhotoItem
import com.zalrolix.mydeaslib.databinding.LayoutColorSelectorWithPreviewBinding
import com.zalrolix.myorders.orderdetail.reorder.ReorderViewModel
import com.zalrolix.screens.MDBaseDesignFragment
import com.zalrolix.screens.mydeals.upsell.base.model.MenuEmojiItem
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.formview.widget.ColorPreviewSelectorView
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.BottomSheetTextPickerContent
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.BottomSheetTextPickerDialog
import com.zalrolix.swbusiness.components.categories.screens.ProductsByCategoryCodeFragment
import com.zalrolix.swbusiness.components.search.views.SearchView
import com.zalrolix.swbusiness.databinding.SwbLayoutSearchViewBinding
import com.zalrolix.swbusiness.kt.PhotoItem
import com.zalrolix.swbusiness.utils.NetworkViewModel
import com.zalrolix.tracklib.ClickedCmTryItNow
import com.zalrolix.tracklib.ShoppingCartQuantityDownTappedEvent
import com.zalrolix.tracklib.TrackEventManager
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1

/**
 * A no-argument callback whose behaviour is chosen by [kind] and applied to the two
 * captured values [first] and [second]. Kinds that no caller builds and whose bodies stand in the
 * libraries (text selection, composer, frame clock, DataStore, navigation and window internals)
 * are left out.
 */
class DispatchAction(
    val kind: Int,
    val first: Any?,
    val second: Any?,
) : Function0<Any?> {

    /**
     * The owner argument is ignored, and the fixed kind 12 selects the address-book routing
     * branch, so the address and activity must match that branch's casts.
     */
    constructor(owner: Any?, address: ShippingAddress?, activity: Activity?) : this(kind = 12, first = address, second = activity)

    /**
     * The parameter order differs from the primary constructor: the function becomes first and the
     * second argument stays second.
     */
    constructor(second: Any?, function: Function1<*, *>, kind: Int) : this(kind, function, second)

    /**
     * Each branch casts first and second without checking, so a value of the wrong type for the
     * chosen kind throws ClassCastException when invoked.
     */
    override fun invoke(): Any? = when (kind) {
        0 -> {
            @Suppress("UNCHECKED_CAST")
            val fn = first as ((PhotoItem?) -> Unit)?
            val photo = second as PhotoItem?
            fn?.invoke(photo)
            Unit
        }
        // Returns the private SharedPreferences whose file name is the captured second value.
        6 -> (first as Context).getSharedPreferences(
            second as String, Context.MODE_PRIVATE,
        )
        12 -> {
            val fallback = first as ShippingAddress?
            val activity = second as Activity
            // The address-book helper's current address wins and the captured address is used only
            // when that lookup returns null.
            val sa = AddressBookHelper.getCurrentAddress() ?: fallback
            // The upload page opens only when the deals route reports false.
            if (!AddressBookHelper.gotoMyDealsBC(sa, activity)) {
                AddressBookHelper.gotoUploadPage(sa, true, activity)
            }
            Unit
        }
        13 -> {
            @Suppress("UNCHECKED_CAST")
            val onParamsReady = first as (BestPhotoSelectionParams) -> Unit
            val state = second as CustomDateRangeUiState
            onParamsReady(
                BestPhotoSelectionParams(
                    startDate = state.selectedStartDate,
                    endDate = state.selectedEndDate,
                    photoCount = state.selectionCount,
                    enableSimilarityDetection = state.enableSimilarityDetection,
                    filterSimilarToOrderedPhotos = state.filterSimilarToOrderedPhotos,
                    similarityThreshold = state.similarityThreshold,
                    favoritePhotoMode = state.favoritePhotoMode,
                    favoritePhotoBonus = state.favoritePhotoBonus,
                )
            )
            Unit
        }
        14 -> {
            @Suppress("UNCHECKED_CAST")
            val photos = first as List<BestPhotoItem>
            @Suppress("UNCHECKED_CAST")
            val selectedIds = second as MutableState<Collection<Long>>
            // Converting to a set drops duplicate ids, so three photos sharing one id yield a
            // one-element selection.
            selectedIds.value = photos.map { it.id }.toSet()
        }
        15 -> {
            @Suppress("UNCHECKED_CAST")
            val items = first as Collection<Any>
            @Suppress("UNCHECKED_CAST")
            val state = second as MutableState<Any>
            // The branch's result is the value of this assignment rather than an explicit Unit.
            state.value = items
        }
        16 -> {
            val wrapIndicator = first as ImageView
            val wrapClick = second as Function0<*>
            // The indicator is hidden before the wrapped click runs, so that callback already sees
            // it gone.
            wrapIndicator.visibility = View.GONE
            wrapClick.invoke()
            Unit
        }
        17 -> {
            @Suppress("UNCHECKED_CAST")
            val onUpdate = first as Function1<Set<Any>, Unit>
            @Suppress("UNCHECKED_CAST")
            val current = second as Set<Any>
            // The copy is cleared, not the captured set, so the callback always receives an empty
            // mutable set while the original stays intact.
            onUpdate(current.toMutableSet().apply { clear() })
            Unit
        }
        18 -> {
            val it = first as Throwable
            val self = second as NetworkViewModel<*>
            // Both branches clear the error state, and only a promo-code failure also runs the
            // post-request step.
            when (it) {
                is FPAPromoCodeException -> {
                    self.error.value = null
                    self.onAfterRequest()
                }
                else -> {
                    self.error.value = null
                }
            }
            Unit
        }
        19 -> {
            @Suppress("UNCHECKED_CAST")
            val quantity = second as MutableState<Any>
            @Suppress("UNCHECKED_CAST")
            val onValueChanged = first as (Any) -> Unit
            // Decrements only above 1, so 3 becomes 2 and is tracked and reported, while 1 stays
            // at 1 with no event or callback.
            if ((quantity.value as Number).toInt() > 1) {
                TrackEventManager.dispatch(ShoppingCartQuantityDownTappedEvent())
                quantity.value = (quantity.value as Number).toInt() - 1
                onValueChanged(quantity.value)
            }
            Unit
        }
        20 -> {
            val self = first as SelectPhotoHolderActivity
            // The orientation is stored before submitting so that the submission reads the new
            // key.
            self.orientationKey = second as String
            self.submitSelection()
            Unit
        }
        21 -> {
            @Suppress("UNCHECKED_CAST")
            val onSelect = first as Function1<Any, Unit>
            val accessory = second as AccessoryItem
            onSelect(accessory.optionId)
            Unit
        }
        22 -> {
            val view = first as ComposeView
            val cfg = second as PhotoSourceSelectorDialog
            val ctx = view.context
            // Gallery picking is chosen only when the system photo picker exists on this device,
            // otherwise the camera callback runs; a null callback in either path does nothing.
            if (ActivityResultContracts.PickVisualMedia.isPhotoPickerAvailable(ctx)) {
                cfg.onPickFromGallery?.invoke()
            } else {
                cfg.onTakePhoto?.invoke()
            }
            Unit
        }
        23 -> {
            val reorderViewModel = first as ReorderViewModel
            val activity = second as BaseActivity
            reorderViewModel.showLoading(activity)
            Unit
        }
        24 -> {
            @Suppress("UNCHECKED_CAST")
            val onClick = first as Function1<Any, Unit>
            val menuItem = second as MenuEmojiItem
            // Passes the whole menu item, unlike kind 21, which passes only the accessory's option
            // id.
            onClick(menuItem)
            Unit
        }
        25 -> {
            val context = first as Context
            val self = second as ColorPreviewSelectorView
            // Inflates and attaches the layout to the selector view and returns the binding as the
            // result.
            LayoutColorSelectorWithPreviewBinding.inflate(
                LayoutInflater.from(context),
                self,
                true
            )
        }
        26 -> {
            val self = first as BottomSheetTextPickerDialog
            val onSelectListener = second as BottomSheetTextPickerContent.SelectListener?
            self.dismiss()
            onSelectListener?.onDismiss?.invoke()
            Unit
        }
        27 -> {
            val fragment = first as Fragment
            // This cast runs for every fragment, but only a fragment of the design base type is
            // told about the activity; others do nothing.
            val activity = second as FragmentActivity
            (fragment as? MDBaseDesignFragment)?.onAttachActivity(activity)
            Unit
        }
        28 -> {
            val self = first as ProductsByCategoryCodeFragment
            val onSuccess = second as Function0<*>?
            self.handleTryItNow()
            TrackEventManager.dispatch(ClickedCmTryItNow())
            onSuccess?.invoke()
            Unit
        }
        else -> {
            val context = first as Context
            val view = second as SearchView
            // Attaches the inflated search layout to the captured view and returns the binding.
            SwbLayoutSearchViewBinding.inflate(LayoutInflater.from(context), view, true)
        }
    }
}
