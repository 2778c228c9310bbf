package androidx.compose.foundation.gestures

import android.view.View
import android.widget.ImageView
import androidx.cardview.widget.CardView
import androidx.compose.foundation.relocation.BringIntoViewResponderNode
import androidx.compose.runtime.Anchor
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SlotWriter
import androidx.compose.runtime.changelist.OperationErrorContext
import androidx.compose.runtime.internal.AwaiterQueue
import androidx.compose.runtime.tooling.ComposeStackTrace
import androidx.compose.runtime.tooling.ComposeStackTraceFrame
import androidx.compose.runtime.tooling.buildTrace
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.unit.IntOffset
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.DropUnlessLifecycleKt
import androidx.navigation.NavHostController
import androidx.room.BaseRoomConnectionManager
import androidx.room.RoomConnectionManager
import androidx.sqlite.SQLiteConnection
import com.jalnera.androidsdk.creatives.Creative
import com.jalnera.androidsdk.creatives.CreativeTriggerCallback
import com.bumptech.glide.Glide
import com.google.android.material.card.MaterialCardView
import com.alnoro.jallator.workflow.pages.bestphoto.AIPhotoSelectionActivity
import com.alnoro.jallator.workflow.pages.bestphoto.photoItems
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.zalrolix.calendar.workflow.pages.calendarsize.SelectionState
import com.zalrolix.fpa.viewmodel.AccessoryViewModel
import com.zalrolix.gallerylib.bestphoto.BestPhotoItem
import com.zalrolix.gallerylib.bestphoto.ui.BestPhotoStackView
import com.zalrolix.gallerylib.smartalbum.SmartAlbum
import com.zalrolix.ucd.editmenuview.UCDSelectRasterMenuView
import com.zalrolix.ucd.fragment.B2BUucdPdpFragment
import com.zalrolix.ucd.fragment.UniversalDesignActionHandler
import com.zalrolix.ucd.fragment.adapter.UucdPdpOptionAdapter
import com.zalrolix.ucd.model.Children
import com.zalrolix.ucd.model.ColorOption
import com.zalrolix.ucd.model.ListItem
import com.zalrolix.ucd.model.UCDSubTemplate
import com.pelvobex.lib.network.responses.product.AttributeValue
import kotlin.jvm.internal.Ref

/**
 * Each instance runs the branch picked by a, with b, c and d cast to the types that branch
 * expects. A value of the wrong type throws ClassCastException only when invoke runs.
 */
class e(@JvmField val b: Any?, @JvmField val a: Int, @JvmField val c: Any?, @JvmField val d: Any?) :
    () -> Any? {
    override fun invoke(): Any? =
        when (a) {
            0 -> {
                val pendingRequest = b as ContentInViewNode
                val it = c as UpdatableAnimationState
                val layoutCoordinates = d as BringIntoViewSpec
                val queue = pendingRequest.w
                // Resume requests from the back of the queue while their bounds check passes
                while (queue.a.c != 0) {
                    val vector = queue.a
                    var last = vector.c
                    if (last == 0) {
                        throw NoSuchElementException("MutableVector is empty.")
                    }
                    // vector.c is the entry count, so with 3 pending requests the back one is read
                    // at index 2.
                    last--
                    val toBeConsumed =
                        (vector.a[last] as ContentInViewNode.Request).a.invoke() as Rect?
                    if (
                        if (toBeConsumed == null) true
                        else ContentInViewNode.u2(pendingRequest, toBeConsumed, 0L, 0L, 3)
                    ) {
                        (queue.a.k(queue.a.c - 1) as ContentInViewNode.Request)
                            .b
                            .resumeWith(Result.success(Unit))
                    } else {
                        // Stop at the first request that fails the check, so it and every request
                        // in front of it stay queued in order.
                        break
                    }
                }
                if (pendingRequest.x) {
                    val focusedChildBounds =
                        ContentInViewNode.`_access$getFocusedChildBounds`(pendingRequest)
                    // The flag is cleared only when focused bounds exist and pass the same check;
                    // otherwise it stays set for the next invoke.
                    if (
                        focusedChildBounds != null &&
                            ContentInViewNode.u2(pendingRequest, focusedChildBounds, 0L, 0L, 3)
                    ) {
                        pendingRequest.x = false
                    }
                }
                // This runs on every invoke, even when the loop resumed nothing.
                it.e =
                    ContentInViewNode.`_access$calculateScrollDelta_I_oMVgE`(
                        pendingRequest,
                        layoutCoordinates,
                        IntOffset.c,
                    )
                Unit
            }
            1 -> {
                val requester = b as BringIntoViewResponderNode
                val coordinates = c as LayoutCoordinates
                val rect = d as () -> Rect?
                BringIntoViewResponderNode.u2(requester, coordinates, rect)?.let {
                    requester.p.M1(it)
                }
            }
            2 -> {
                val awaiter = b as AwaiterQueue.Awaiter
                val queue = c as AwaiterQueue
                val key = d as Ref.IntRef
                awaiter.a()
                val counter = queue.c
                val expected = key.element
                var current: Int
                // Decrement only while bits 27-30 of the counter still hold the captured key
                do {
                    // The compareAndSet retries after any concurrent change. A key mismatch writes
                    // the same value back, which still ends the loop. Example: with key 2, counter
                    // 0x10000005 (bits 27-30 = 2) becomes 0x10000004.
                    current = counter.get()
                } while (
                    !counter.compareAndSet(
                        current,
                        if (((current ushr 27) and 0xf) == expected) current - 1 else current,
                    )
                )
                Unit
            }
            3 -> {
                val owner = b as LifecycleOwner
                val state = c as Lifecycle.State
                val action = d as () -> Unit
                DropUnlessLifecycleKt.a(owner, state, action)
            }
            4 -> {
                val manager = b as RoomConnectionManager
                val driverWrapper = c as BaseRoomConnectionManager.DriverWrapper
                val fileName = d as String
                // The flag is true only while configureDatabase below runs, so a re-entrant open
                // during that call throws here instead of recursing.
                if (manager.b)
                    throw IllegalStateException(
                        "Recursive database initialization detected. Did you try to use the database instance during initialization? Maybe in one of the callbacks?"
                    )
                val connection: SQLiteConnection = driverWrapper.a.a(fileName)
                // When manager.a is set, only per-connection configuration runs and the
                // re-entrancy flag is left alone.
                if (manager.a) {
                    BaseRoomConnectionManager.`_access$configurationConnection`(manager, connection)
                } else
                    try {
                        manager.b = true
                        BaseRoomConnectionManager.`_access$configureDatabase`(manager, connection)
                    } finally {
                        manager.b = false
                    }
                connection
            }
            5 -> {
                val creative = b as Creative
                val callback = c as CreativeTriggerCallback
                val creativeId = d as String
                Creative.a(creative, callback, creativeId)
            }
            6 -> {
                val activity = b as AIPhotoSelectionActivity
                val album = c as SmartAlbum
                val navController = d as NavHostController
                activity.getBestPhotoViewModel().getBestPhotos(album.photoItems)
                // Best-photo loading starts before navigating to the loading route.
                navController.navigate("ai_loading")
                Unit
            }
            7 -> {
                val photos = b as List<*>
                val onModalDone = c as (List<BestPhotoItem>) -> Unit
                val selectedItems = d as MutableState<Set<String>>
                val selected = ArrayList<BestPhotoItem>()
                // The result follows the order of photos, not the set. Selected ids that are
                // absent from photos are dropped.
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
                // toMutableSet builds a new set, so currentSelection is not changed. After clear
                // the result holds only the elements of list, deduplicated in first-seen order:
                // list [a, b, a] gives {a, b}.
                onModalDone(currentSelection.toMutableSet().apply { clear() }.apply { addAll(list) })
                Unit
            }
            9 -> {
                val selectionState = b as SelectionState
                val onSelectAllClick = c as () -> Unit
                val onDeselectAllClick = d as () -> Unit
                // Every state other than ALL_SELECTED takes the deselect path.
                if (selectionState == SelectionState.ALL_SELECTED) onSelectAllClick()
                else onDeselectAllClick()
            }
            10 -> {
                val onModalDone = b as (List<String>) -> Unit
                val onModalDismiss = c as () -> Unit
                val selectedItems = d as MutableState<Set<String>>
                // The event is sent first. The callback then gets a list snapshot of the set at
                // this moment, and the modal is dismissed last.
                TrackRepository.trackEventWithCallback("custom_event_added", null)
                onModalDone(selectedItems.value.toList())
                onModalDismiss()
                Unit
            }
            11 -> {
                val viewModel = b as AccessoryViewModel
                val productId = c as String
                val onComplete = d as (String) -> Unit
                viewModel.loadProduct(productId, onComplete)
                Unit
            }
            12 -> {
                val clicked = b as Ref.BooleanRef
                val onCardClick = c as (MaterialCardView) -> Unit
                val cardView = d as MaterialCardView
                // Only the first click is forwarded
                if (!clicked.element) {
                    // The flag is set before the callback, so a click triggered from inside it is
                    // ignored.
                    clicked.element = true
                    onCardClick(cardView)
                }
                Unit
            }
            13 -> {
                val stackView = b as BestPhotoStackView
                val cardView = c as CardView
                val imgId = d as String?
                imgId?.let { stackView.imageIds.remove(it) }
                val imageView = cardView.getChildAt(0) as? ImageView
                // Glide's request on the image is cleared before the card leaves the view, which
                // cancels any pending load into it.
                imageView?.let { Glide.with(stackView).clear(it) }
                stackView.removeView(cardView)
                stackView.cardViews.remove(cardView)
                Unit
            }
            14 -> {
                val applyRaster = b as UniversalDesignActionHandler
                val subTemplate = c as UCDSubTemplate?
                val menuView = d as UCDSelectRasterMenuView
                Log.d("UCDSelectRasterMenuView", "delete_raster, yes clicked")
                // Applies the first raster whose isDefault() is 1. It passes null when there is
                // none or subTemplate is null. The menu is then closed and hidden.
                applyRaster.invoke(subTemplate?.rasterObjects?.firstOrNull { it.isDefault() == 1 })
                menuView.closeCallback?.invoke()
                menuView.visibility = View.GONE
                Unit
            }
            15 -> {
                val fragment = b as B2BUucdPdpFragment
                val optionId = c as String
                val adapter = d as UucdPdpOptionAdapter
                fragment.getUucdViewModel().selectOption(optionId, false)
                // Quantity is synced only for a single-option adapter with a matching price item;
                // otherwise it is left unchanged.
                if (adapter.hasSingleOption()) {
                    val itemBinder = adapter.getItemBinder(0) as UucdPdpOptionAdapter.ItemBinder?
                    val attributeValue: AttributeValue? = itemBinder?.attributeValue
                    if (attributeValue != null) {
                        val priceItem =
                            fragment.getUucdViewModel().priceRequestItems.value.firstOrNull {
                                it.attrId == attributeValue.attrId &&
                                    it.valueId == attributeValue.valueId
                            }
                        if (priceItem != null) {
                            fragment.getQuantityLayout().setQuantity(priceItem.quantity, true)
                        }
                    }
                }
                Unit
            }
            16 -> {
                val item = b as ListItem
                val onColorChange = c as (String, Boolean) -> Unit
                val value = d as MutableState<Any?>
                value.value = item.element
                // The selection is reported with true here and with false in the color-option
                // branch.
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
                // Focus is cleared before the action runs.
                focusManager.clearFocus()
                clickAction(node)
                Unit
            }
            19 -> {
                val anchor = b as Anchor?
                val writer = c as SlotWriter
                val context = d as OperationErrorContext
                if (anchor != null) {
                    // This runs before buildTrace, so the trace is built after the writer is
                    // adjusted for the anchor. With a null anchor the writer is used as is.
                    writer.a(writer.c(anchor) - writer.t)
                }
                val trace = writer.buildTrace()
                val lastFrameLineNumber = trace.lastOrNull()?.c
                var errorContextFrames = context.c(lastFrameLineNumber)
                // Carry the last trace frame's value over to the first error context frame
                if (lastFrameLineNumber != null && errorContextFrames.isNotEmpty()) {
                    val errorContextFirst = errorContextFrames.first()
                    // A single context frame leaves the rest empty, so only the rewritten frame
                    // remains.
                    val errorContextRest = errorContextFrames.drop(1)
                    errorContextFrames =
                        listOf(
                            ComposeStackTraceFrame.`copy$default`(
                                errorContextFirst,
                                0,
                                null,
                                lastFrameLineNumber,
                                3,
                                null,
                            )
                        ) + errorContextRest
                }
                // Trace frames come first, followed by the error context frames.
                ComposeStackTrace(trace + errorContextFrames)
            }
            else -> {
                val text = b as String
                val onTextChange = c as (String) -> Unit
                (d as MutableState<String>).value = text
                onTextChange(text)
                Unit
            }
        }
}
