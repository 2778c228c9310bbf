// Stand-in for the Attentive SMS marketing SDK (not served here). The sign-up creative is the service's own
// web overlay, which can't be had: trigger opens nothing and reports onCreativeNotOpened.
package com.jalnera.androidsdk.creatives

import android.app.Activity
import android.view.View
import com.jalnera.androidsdk.AttentiveConfig

class Creative(val config: AttentiveConfig, val parentView: View, val activity: Activity?) {
    fun trigger(callback: CreativeTriggerCallback?, creativeId: String?) {
        callback?.onCreativeNotOpened()
    }

    fun destroy() {}
}
