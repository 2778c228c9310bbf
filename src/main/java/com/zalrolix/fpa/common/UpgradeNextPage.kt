/*
 * Models the next page of the upgrade flow as one subclass per destination. A caller builds the
 * subclass with the activity and item data, then calls navigate() to open that page. Most
 * subclasses start an activity and pass the item id in a bundle or a page config. ShippingAddress
 * opens nothing.
 */
package com.zalrolix.fpa.common

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.zalrolix.fpa.manager.FPAManager
import com.zalrolix.fpa.pages.activity.DesignerPageConfig
import com.zalrolix.fpa.pages.activity.HangingOptionsActivity
import com.zalrolix.fpa.pages.activity.SelectSizeActivity
import com.zalrolix.fpa.pages.activity.SelectSizePageConfig
import com.zalrolix.fpa.pages.activity.ShoppingCartActivity
import com.zalrolix.fpa.pages.activity.UpgradePCUActivity

abstract class UpgradeNextPage(val activity: Activity?) {
    /**
     * The result is whatever the subclass's start call returns; subclasses written with a block
     * body return Unit, and ShippingAddress returns null.
     */
    abstract fun navigate(): Any?

    class ShoppingCartPage : UpgradeNextPage(null) {
        override fun navigate() = ShoppingCartActivity.start(activity!!, null)
    }

    class DesignerPage(activity: Activity, val config: DesignerPageConfig) :
        UpgradeNextPage(activity) {
        override fun navigate() = FPAManager.goToDesigner(activity!!, config)
    }

    class ShippingAddress : UpgradeNextPage(null) {
        override fun navigate(): Any? {
            return null
        }
    }

    class ExtraOptionsPage(activity: Activity, val itemId: String, val upsellName: String?) :
        UpgradeNextPage(activity) {

        override fun navigate() {
            openHangingOptions()
        }

        fun openHangingOptions() {
            // The extras go under the keys itemId and upsellName; upsellName may be null and is
            // stored as null.
            HangingOptionsActivity.start(activity!!, Bundle().apply {
                putString("itemId", itemId)
                putString("upsellName", upsellName)
            })
        }
    }


    class SelectSize(activity: FragmentActivity, val itemId: String) : UpgradeNextPage(activity) {

        override fun navigate() {
            SelectSizeActivity.start(
                activity!!,
                config = SelectSizePageConfig(itemId)
            )
        }
    }

    class SelectSizePcuType(activity: FragmentActivity, val itemId: String) :
        UpgradeNextPage(activity) {

        override fun navigate() {
            // Same as SelectSize except that the config sets isPcuType to true.
            SelectSizeActivity.start(
                activity!!,
                config = SelectSizePageConfig(itemId, isPcuType = true)
            )
        }
    }

    class UpgradePCUPage(activity: FragmentActivity, val itemId: String) :
        UpgradeNextPage(activity) {

        override fun navigate() {
            openUpgradePcu()
        }

        fun openUpgradePcu() {
            // After activity!! the compiler smart-casts the stable val activity to non-null, which
            // is why the startActivity call below needs no second assertion.
            val intent = Intent(activity!!, UpgradePCUActivity::class.java)
            val bundle = Bundle()
            bundle.putString("itemId", itemId)
            // This page always sends the target value FloatingFrame together with the item id.
            bundle.putString("target", "FloatingFrame")

            activity.startActivity(intent.addBundle(bundle))
        }
    }

}
