/*
 * Holds the upsell items and copies the user's choices into the shared Cart. goNext does its work
 * on the IO dispatcher: it sends an event with the selected keys, syncs each item that has a key
 * into the cart, and saves or deletes the stored selection. Back in viewModelScope it runs the
 * payment callback and finishes the activity when there are no items. applyUpsells, by contrast,
 * rebuilds the cart's final result and upselling list from every item at once.
 */
package com.alnoro.jallator.workflow.pages.upsell.moreprintsupsell

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.fragment.app.Fragment
import androidx.lifecycle.viewModelScope
import com.alnoro.jallator.Cart
import com.alnoro.jallator.PurpleRainApp
import com.alnoro.jallator.workflow.pages.upsell.moreprintsupsell.model.PrintsUpsellItem
import com.alnoro.wrenda.commonlibrary.base.BaseActivityExt
import com.alnoro.wrenda.commonlibrary.database.SerializablePersistence
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper
import com.zalrolix.swbusiness.utils.NetworkViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

class PrintsUpsellViewModel : NetworkViewModel<List<PrintsUpsellItem>>() {
    /**
     * items exposes this same snapshot list, so changes to it are seen by Compose readers.
     */
    private val backingItems = mutableStateListOf<PrintsUpsellItem>()

    val items: SnapshotStateList<PrintsUpsellItem> = backingItems

    val textState = mutableStateOf("")

    /**
     * ComposableLambdaContent kind 0 skips loading prices while this is true, and goNext sets it
     * to false.
     */
    var goingNext = false


    fun goNext(fragment: Fragment) {
        goingNext = false
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                val eventJSON = JSONObject()
                // Selected keys "a" and "b" give {"upsells":["a","b"]}, and no selection gives the
                // string "no_upsells".
                val upsells = items.filter { it.selected }.map { it.upgradeKey }
                if (upsells.isEmpty()) {
                    eventJSON.put("upsells", "no_upsells")
                } else {
                    val array = JSONArray(upsells)
                    eventJSON.put("upsells", array)
                }
                AmplitudeEventHelper.sendAmplitudeEvent(
                    "Product.Upsell.Screen.Clicked",
                    eventJSON
                )
                // Items with an empty key are skipped: selected ones are added and unselected ones
                // removed, while cart keys not shown on this screen are left alone.
                if (items.isNotEmpty()) {
                    for (item in items.filter { it.upgradeKey.isNotEmpty()}) {
                        if (item.selected) {
                            Cart.getInstance().addUpselling(item.upgradeKey)
                        } else {
                            Cart.getInstance().upsellings?.remove(item.upgradeKey)
                        }
                    }
                    val cart = Cart.getInstance()
                    // The file is saved while any upselling remains in the cart, even one added
                    // elsewhere, and deleted otherwise.
                    if (cart.upsellings?.isNotEmpty() == true) {
                        // update upselling data to file if user check any of them
                        SerializablePersistence.saveSerializableObjectToFile(
                            PurpleRainApp.lastInstance!!,
                            cart.upsellings,
                            "cart_upselling_data"
                        )
                    } else {
                        // remove upselling data from file if user uncheck them
                        SerializablePersistence.deleteFile(
                            PurpleRainApp.lastInstance!!,
                            "cart_upselling_data"
                        )
                    }
                }
            }
            // This runs after the IO block, back in viewModelScope, and stops if the fragment is
            // leaving before its activity is used.
            if (fragment.isDetached || fragment.isRemoving) {
                return@launch
            }
            val activity = fragment.activity
            if (activity != null && BaseActivityExt.isActivityAlive(activity)) {
                PrintsUpsellUtil.paymentCallback?.invoke()
                // With no items there is nothing to choose, so the activity is finished after the
                // payment callback.
                if (items.isEmpty()) {
                    activity.finish()
                }
            }
        }
    }

    /**
     * Clears both cart collections first, then rebuilds them from every item, including items with
     * an empty key.
     */
    fun applyUpsells() {
        if (items.isNotEmpty()) {
            Cart.getInstance().clearUpsellingFinalResult()
            Cart.getInstance().clearUpsellings()
            for (item in items) {
                // A null selectable counts as true and a null disabled as false, so a selected
                // item with both null records (key, true, true, false, 0.0f) and is added.
                Cart.getInstance().putUpsellingFinalResult(
                    item.upgradeKey,
                    item.selectable != false,
                    item.selected,
                    item.disabled == true,
                    0.0f
                )
                if (item.selectable != false && item.selected) {
                    Cart.getInstance().addUpselling(item.upgradeKey)
                }
            }
        }
    }
}
