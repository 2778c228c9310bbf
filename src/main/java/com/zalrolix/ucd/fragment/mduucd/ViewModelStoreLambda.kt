/*
 * Supplies the view model store of the lazily resolved owner, so the owner is resolved on the
 * first call.
 */
package com.zalrolix.ucd.fragment.mduucd

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreLambda(val lazy: Lazy<ViewModelStoreOwner>) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return lazy.value.viewModelStore
    }
}
