package unnamed

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.collection.MutableScatterSet
import androidx.compose.foundation.text.Handle
import androidx.compose.foundation.text.input.internal.selection.TextFieldSelectionState
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.ControlledComposition
import androidx.compose.runtime.MovableContentStateReference
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.NextFrameEndCallbackQueue
import androidx.compose.runtime.internal.AtomicBoolean
import androidx.compose.runtime.tooling.ComposeStackTrace
import androidx.compose.runtime.tooling.CompositionErrorContextImpl
import androidx.compose.runtime.tooling.findLocation
import androidx.compose.runtime.tooling.traceForGroup
import androidx.compose.ui.platform.ComposeView
import androidx.datastore.preferences.PreferenceDataStoreSingletonDelegate
import androidx.datastore.preferences.preferencesDataStoreFile
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import androidx.navigation.compose.DialogNavigator
import androidx.window.area.SafeWindowAreaComponentProvider
import androidx.window.layout.WindowInfoTrackerImpl
import androidx.window.reflection.ReflectionUtils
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
 * captured values [first] and [second].
 */
class DispatchAction(
    val kind: Int,
    val first: Any?,
    val second: Any?,
) : Function0<Any?> {

    /**
     * The owner argument is ignored; this always builds kind 12 with the address as first and the
     * activity as second.
     */
    constructor(owner: Any?, address: ShippingAddress?, activity: Activity?) : this(12, address, activity)

    /**
     * The parameter order is swapped here: the function becomes first and the extra value becomes
     * second.
     */
    constructor(second: Any?, function: Function1<*, *>, kind: Int) : this(kind, function, second)

    /**
     * Any kind outside 0..28 falls to the else branch instead of failing. Each branch casts its
     * captured values, so a value of the wrong type throws ClassCastException when invoked.
     */
    override fun invoke(): Any? = when (kind) {
        0 -> {
            @Suppress("UNCHECKED_CAST")
            val fn = first as ((PhotoItem?) -> Unit)?
            val photo = second as PhotoItem?
            fn?.invoke(photo)
            Unit
        }
        1 -> {
            val state = first as TextFieldSelectionState
            val handleType = second as Handle
            "Selection Handle drag cancelled for draggingHandle: ${state.o()} " +
                "definedOn: $handleType"
        }
        2 -> {
            val composer = first as ComposerImpl
            val content = second as MovableContentStateReference
            composer.j0(content.a, content.g, content.b)
            Unit
        }
        3 -> {
            val queue = first as NextFrameEndCallbackQueue
            val callback = second as androidx.compose.runtime.m
            val alreadyScheduled = AtomicBoolean.get_impl(queue.a)
            // The callback runs only while the queue's flag is clear; otherwise this call does
            // nothing.
            if (!alreadyScheduled) {
                callback.invoke()
            }
            Unit
        }
        4 -> {
            @Suppress("UNCHECKED_CAST")
            val compositions = first as MutableScatterSet<Any>
            val composition = second as ControlledComposition
            val elements = compositions.b
            val metadata = compositions.a
            // The final metadata word is never scanned, and when metadata has fewer than two words
            // nothing is visited.
            val lastIndex = metadata.size - 2
            if (lastIndex >= 0) {
                var i = 0
                while (true) {
                    val slot = metadata[i]
                    // Skip metadata words in which every slot is empty or deleted.
                    if ((((slot.inv() shl 7) and slot) and -9187201950435737472L) !=
                        -9187201950435737472L) {
                        // Slots to scan in this word; one fewer in the last word.
                        val bitCount = 8 - ((i - lastIndex).inv() ushr 31)
                        var j = 0
                        var word = slot
                        while (j < bitCount) {
                            // A metadata byte below 0x80 marks a full slot.
                            if ((word and 0xFFL) < 128L) {
                                // Word i holds slots i*8 to i*8+7, so i 2 and j 3 reads element
                                // 19.
                                val element = elements[(i shl 3) + j]
                                composition.u(element)
                            }
                            word = word shr 8
                            j++
                        }
                        // Only the last word yields 7, so this ends the scan after it.
                        if (bitCount != 8) break
                    }
                    if (i == lastIndex) break
                    i++
                }
            }
            Unit
        }
        5 -> {
            val context = first as CompositionErrorContextImpl
            val errorKey = second
            val context3 = context.a
            val table = context3.c
            val location = table.findLocation(androidx.compose.runtime.k(errorKey, 1))
            // An unknown error key yields an empty trace rather than null.
            if (location == null) {
                ComposeStackTrace(emptyList())
            } else {
                val start = location.a
                val key = location.b
                val reader = table.d()
                val trace = try {
                    reader.traceForGroup(start, key)
                } finally {
                    reader.c()
                }
                val context2 = context3.l0()
                // Group frames come first, followed by the frames from the surrounding context.
                val frames = trace + context2
                ComposeStackTrace(frames)
            }
        }
        6 -> (first as Context).getSharedPreferences(
            second as String, Context.MODE_PRIVATE,
        )
        7 -> {
            val context = first as Context
            val delegate = second as PreferenceDataStoreSingletonDelegate
            context.preferencesDataStoreFile(delegate.a)
        }
        8 -> NavController.NavControllerNavigatorState.i(
            first as NavController.NavControllerNavigatorState,
            second as NavBackStackEntry,
        )
        9 -> {
            (first as DialogNavigator).i(second as NavBackStackEntry, false)
            Unit
        }
        10 -> {
            val provider = second as SafeWindowAreaComponentProvider
            // A null first throws NullPointerException, and a missing method throws
            // NoSuchMethodException.
            val method = first!!.javaClass.getMethod("getWindowAreaComponent")
            // && short-circuits, so the class is loaded only when the first check passes. The
            // result is a Boolean.
            ReflectionUtils.c(method) &&
                ReflectionUtils.a(
                    method,
                    provider.a.loadClass("androidx.window.extensions.area.WindowAreaComponent"),
                )
        }
        11 -> {
            val tracker = first as WindowInfoTrackerImpl
            val callback = second as androidx.window.layout.b_2
            tracker.b.a(callback)
            Unit
        }
        12 -> {
            val fallback = first as ShippingAddress?
            val activity = second as Activity
            // The current address takes precedence over the captured one. Both may be null.
            val sa = AddressBookHelper.getCurrentAddress() ?: fallback
            // The upload page opens only when the deals page was not opened.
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
                    selectionCount = state.selectionCount,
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
            // Duplicate ids collapse into one entry.
            selectedIds.value = photos.map { it.id }.toSet()
        }
        15 -> {
            @Suppress("UNCHECKED_CAST")
            val items = first as Collection<Any>
            @Suppress("UNCHECKED_CAST")
            val state = second as MutableState<Any>
            state.value = items
        }
        16 -> {
            val wrapIndicator = first as ImageView
            val wrapClick = second as Function0<*>
            // The indicator is hidden before the click callback runs.
            wrapIndicator.visibility = View.GONE
            wrapClick.invoke()
            Unit
        }
        17 -> {
            @Suppress("UNCHECKED_CAST")
            val onUpdate = first as Function1<Set<Any>, Unit>
            @Suppress("UNCHECKED_CAST")
            val current = second as Set<Any>
            // The copy is cleared, not current, so the listener receives a new empty set while the
            // original keeps its elements.
            onUpdate(current.toMutableSet().apply { clear() })
            Unit
        }
        18 -> {
            val it = first as Throwable
            val self = second as NetworkViewModel
            when (it) {
                is FPAPromoCodeException -> {
                    // errorState is cleared for every error, but onAfterRequest runs only for
                    // promo code errors.
                    self.errorState.value = null
                    self.onAfterRequest()
                }
                else -> {
                    self.errorState.value = null
                }
            }
            Unit
        }
        19 -> {
            @Suppress("UNCHECKED_CAST")
            val quantity = second as MutableState<Any>
            @Suppress("UNCHECKED_CAST")
            val onValueChanged = first as (Any) -> Unit
            // The value only decreases while above 1, so this path never takes it below 1: 3
            // becomes 2, and 1 stays 1 with no event or callback.
            if ((quantity.value as Number).toInt() > 1) {
                TrackEventManager.dispatch(ShoppingCartQuantityDownTappedEvent())
                quantity.value = (quantity.value as Number).toInt() - 1
                // The callback receives the already decremented value.
                onValueChanged(quantity.value)
            }
            Unit
        }
        20 -> {
            val self = first as SelectPhotoHolderActivity
            // The key is stored before submitSelection runs, so that call sees the new value.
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
            // The gallery is chosen when the media picker is available; otherwise the camera is
            // chosen. A null callback makes this a no-op.
            if (ActivityResultContracts.PickVisualMedia.c() ||
                ActivityResultContracts.PickVisualMedia.a(ctx) != null
            ) {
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
            onClick(menuItem)
            Unit
        }
        25 -> {
            val context = first as Context
            val self = second as ColorPreviewSelectorView
            // Passing true attaches the inflated layout to self, and the binding is returned.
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
            val activity = second as FragmentActivity
            (fragment as? MDBaseDesignFragment)?.onAttachActivity(activity)
            Unit
        }
        28 -> {
            val self = first as ProductsByCategoryCodeFragment
            val onSuccess = second as Function0<*>?
            self.handleTryItNow()
            TrackEventManager.dispatch(ClickedCmTryItNow())
            // onSuccess runs after tracking and does not depend on any result from handleTryItNow.
            onSuccess?.invoke()
            Unit
        }
        else -> {
            val context = first as Context
            val view = second as SearchView
            // The layout is inflated into view and the binding is returned.
            SwbLayoutSearchViewBinding.inflate(LayoutInflater.from(context), view, true)
        }
    }
}
