/*
 * Sends click analytics for address dialogs. trackClick turns the dialog into a screen id, asks
 * the ClickEvent for the matching event name, and passes both to TrackRepository. An unrecognized
 * dialog yields an empty screen id and an empty event name, and both are still sent.
 */
package com.jallator.shippingaddress.addressutil

import com.jallator.shippingaddress.dialog.AddressDirectionPO
import com.jallator.shippingaddress.dialog.ObraVioConfirmPO
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository
import com.zalrolix.views.dialog.BasePO

object AddressTracking {

    @JvmStatic fun trackClick(instance: BasePO, event: ClickEvent) {
        // Only AddressDirectionPO carries the override flag, which is taken from its
        // showEditButton.
        val isOverride: Boolean = if (instance is AddressDirectionPO) {
            instance.showEditButton
        } else {
            false
        }
        val screenId = getScreenId(instance, isOverride)
        val eventName = event.getEventName(screenId)
        TrackRepository.trackEventWithScreen(eventName, screenId)
    }

    fun getScreenId(po: BasePO, isOverride: Boolean): String {
        // isOverride matters only for AddressDirectionPO, where true selects the override screen
        // id.
        return when (po) {
            is AddressDirectionPO -> {
                val overRideScreenId = if (isOverride) {
                    "address_override_po"
                } else {
                    null
                }
                overRideScreenId ?: "address_direction_po"
            }
            is ObraVioConfirmPO -> {
                "address_confirm_po"
            }
            else -> {
                ""
            }
        }
    }

    /**
     * Each subclass maps the three known screen ids to its own event name, and any other id to "".
     */
    sealed class ClickEvent {

        data object RightClickEvent : ClickEvent() {
            override fun getEventName(screenId: String): String {
                // For a direction dialog with its edit button shown, the id is
                // "address_override_po", so a right click sends "click_override_po_proceed".
                return when (screenId) {
                    "address_confirm_po" -> {
                        "click_confirm_po_confirm"
                    }
                    "address_direction_po" -> {
                        "click_direction_po_change"
                    }
                    "address_override_po" -> {
                        "click_override_po_proceed"
                    }
                    else -> ""
                }
            }
        }

        data object LeftClickEvent : ClickEvent() {
            override fun getEventName(screenId: String): String {
                return when (screenId) {
                    "address_confirm_po" -> {
                        "click_confirm_po_cancel"
                    }
                    "address_direction_po" -> {
                        "click_direction_po_edit"
                    }
                    "address_override_po" -> {
                        "click_override_po_edit"
                    }
                    else -> ""
                }
            }
        }

        abstract fun getEventName(screenId: String): String
    }
}
