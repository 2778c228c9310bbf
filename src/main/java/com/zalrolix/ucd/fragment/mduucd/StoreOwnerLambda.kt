/*
 * Supplies the view model store owner by calling the wrapped producer, which returns its fragment.
 */
package com.zalrolix.ucd.fragment.mduucd

import androidx.lifecycle.ViewModelStoreOwner

class StoreOwnerLambda(val ownerProducer: FragmentOwnerLambda) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner {
        return ownerProducer()
    }
}
