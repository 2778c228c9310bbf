/*
 * Decides on an IO thread whether the My Deals entry should be offered, then hands the answer to
 * the callback on the main thread.
 */
package com.alnoro.jallator.workflow.pages.upsell

import com.alnoro.jallator.info.Account
import com.alnoro.jallator.tools.PersistData
import com.zalrolix.repository.MyDealsRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

private val scope by lazy { CoroutineScope(Dispatchers.IO) }

fun showMyDealsFromDrawer(callback: (Boolean) -> Unit) {
    scope.launch(Dispatchers.IO) {
        var hasMyDealActive = false
        UpsellManager.getInstance()
        // When logged in, this needs a non-empty "list" array from the repository plus either the
        // deeplink flag or the account setting; when logged out, the deeplink flag alone decides.
        if (Account.hasLogin()) {
            val myDealsInfo = MyDealsRepository.getInstance()!!.loadMyDealsFromDrawerInfo()
            if (myDealsInfo != null && myDealsInfo.optJSONArray("list") != null &&
                myDealsInfo.optJSONArray("list").length() > 0 &&
                (PersistData.instance().prefs.getBoolean("show_my_deals_from_deeplink", false) || Account.isMyDealsFromDrawerEnabled())
            ) {
                hasMyDealActive = true
            }
        } else {
            if (PersistData.instance().prefs.getBoolean("show_my_deals_from_deeplink", false)) {
                hasMyDealActive = true
            }
        }

        // The callback runs on Main, so it may touch views; it is never reached if an earlier call
        // throws.
        withContext(Dispatchers.Main) {
            callback(hasMyDealActive)
        }
    }


}
