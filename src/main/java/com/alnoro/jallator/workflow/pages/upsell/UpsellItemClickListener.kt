/*
 * Opens the activity's HcGc claim dialog for the item key bound at construction, passing true.
 */
package com.alnoro.jallator.workflow.pages.upsell

import android.view.View

class UpsellItemClickListener(val activity: UpsellShoppingCartActivity, val itemKey: String) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.showHcGcClaimDialog(itemKey, true)
    }

}
