/*
 * Routes one single-argument callback to one of seven actions picked by caseIndex, so one class
 * can serve the accessory, design chooser, designer, frame options, PDP and overlay screens. The
 * constructor fixes the action and two captured values, and invoke casts target and payload to the
 * types that action expects. A mismatch between index and object types fails at the cast, and an
 * index outside 0 to 6 does nothing. Case 3 makes the same state change and sends the same
 * tracking event as the checkbox in UpsellCardContent.
 */
package com.zalrolix.fpa.pages.fragment

import androidx.compose.runtime.MutableState
import androidx.navigation.NavController
import androidx.navigation.NavHostController
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository
import com.zalrolix.fpa.manager.FPAManager
import com.zalrolix.fpa.model.CommonUpsellItem
import com.zalrolix.fpa.model.CreateItemParams
import com.zalrolix.fpa.model.OverlaySlot
import com.zalrolix.fpa.model.SectionCategory
import com.zalrolix.fpa.viewmodel.AccessoryViewModel
import com.zalrolix.fpa.viewmodel.ChooseYourDesignViewModel
import com.zalrolix.fpa.viewmodel.FrameOptionsViewModel
import com.zalrolix.swbusiness.utils.DesignType
import com.zalrolix.tracklib.ChooseDesignScreenClickedEvent
import com.zalrolix.tracklib.FrameOptionsScreenClickedEvent
import com.zalrolix.tracklib.TrackEventManager
import com.zalrolix.ucd.model.CreateUCDTemplateResponse
import com.zalrolix.ucd.model.PhotoObject
import com.zalrolix.ucd.model.TextObject
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Callback shared by several screens: [caseIndex] selects the action, [target] and [payload]
 * carry the values it captured.
 */
class CallbackDispatcher(val caseIndex: Int, val target: Any?, val payload: Any?) : Function1<Any?, Unit> {
    /**
     * Needed for the casts to MutableState<String>, MutableStateFlow<String> and the function
     * type, whose generic arguments are not checked at run time.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(v: Any?) {
        // There is no else branch, so an unknown index returns without any effect.
        when (caseIndex) {
            0 -> {
                val vm = target as AccessoryViewModel
                val nav: NavController = payload as NavHostController
                val it = v as String
                // Quantity and subtotal are reset before navigating, so the detail screen opens
                // with a count of 1. The argument becomes the route suffix, e.g. "42" gives
                // "detail/42".
                vm.quantity.value = 1
                vm.subTotal.value = ""
                nav.navigate("detail/$it")
            }
            1 -> {
                val f = target as ChooseYourDesignFragment
                val vm = payload as ChooseYourDesignViewModel
                // Any argument that is not a SectionCategory makes this case do nothing at all.
                if (v is SectionCategory) {
                    val designType = DesignType.fromKey(v.sectionKey)
                    // AI posters and types without a name are reported as "Smart Art"
                    val trackType = (if (designType == DesignType.AIPoster) null else designType.typeName) ?: "Smart Art"
                    TrackEventManager.dispatch(ChooseDesignScreenClickedEvent())
                }
                val sec = v as? SectionCategory
                if (sec != null) {
                    // Only ordinals 2, 3 and 4 map to an event name. Every other design type
                    // yields null and sends no repository event.
                    val ee = when (DesignType.fromKey(sec.sectionKey).ordinal) {
                        2 -> "pet_portrait_click"
                        3 -> "art_prints_click"
                        4 -> "ai_designer_posters_click"
                        else -> null
                    }
                    if (ee != null) {
                        TrackRepository.trackEventWithCallback(ee, null)
                    }
                    // The start-over prompt is shown after tracking and receives the fragment, the
                    // view model and the tapped section.
                    f.startOverViewModel.showStartOver(f, vm, sec)
                }
            }
            2 -> {
                val f = target as DesignerFragment
                val pictureObj = payload as PhotoObject?
                f.designViewModel.clearSelection()
                f.designViewModel.updatePhotoObj(pictureObj?.resetEditInfo())
                f.closeEditPanel()
            }
            3 -> {
                val vm = target as FrameOptionsViewModel
                val opt = payload as CommonUpsellItem
                // Selecting an upsell stores only its name in upsellState, then sends the click
                // event.
                vm.upsellState.value = opt.upsellName
                TrackEventManager.dispatch(FrameOptionsScreenClickedEvent())
            }
            4 -> {
                val f = target as PDPFragment
                val createParams = payload as CreateItemParams
                val it = v as CreateUCDTemplateResponse
                // Falls back from itemId to the first entry of itemIds, e.g. itemId null and
                // itemIds ["a", "b"] gives "a".
                val itemId = it.itemId ?: it.itemIds?.firstOrNull() ?: ""
                // Handle only the first response for this fragment
                if (!f.itemHandled) {
                    // The flag is set before handleCreateItem runs, so a later response to the
                    // same fragment is ignored even if that call throws.
                    f.itemHandled = true
                    // requireActivity throws if the fragment is not attached to an activity at
                    // this point.
                    val activity = f.requireActivity()
                    FPAManager.handleCreateItem(activity, createParams, it, itemId)
                }
            }
            5 -> {
                val selectedState = target as MutableState<String>
                val selectedFlow = payload as MutableStateFlow<String>
                val it = v as String
                // Writes the same string to both the Compose state and the flow, so observers of
                // either see one value.
                selectedState.value = it
                selectedFlow.value = it
            }
            6 -> {
                val handler = target as (TextObject, Any?) -> Unit
                val slot = payload as OverlaySlot
                // The handler receives the text object together with the slot's optionId as its
                // second argument.
                handler.invoke(v as TextObject, slot.optionId)
            }
            // Indexes that no caller builds are left out: their bodies name members of another version.
        }
    }
}
