/*
 * When the observed owner is destroyed, sets CartPreviewSaver idle, then unregisters itself from
 * that owner's lifecycle.
 */
package com.alnoro.jallator.workflow.pages.shoppingcart

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

class CartPreviewSaverLifecycleObserver : DefaultLifecycleObserver {
    override fun onDestroy(owner: LifecycleOwner) {
        CartPreviewSaver.isIdle = true
        // Removing itself means a later addObserver on another owner starts from a clean
        // registration.
        owner.lifecycle.removeObserver(this)
    }
}
