/*
 * Calls ViewModelOwnerLambda11 and casts its fragment to ViewModelStoreOwner, which every AndroidX
 * Fragment implements.
 */
package com.zalrolix.ucd.fragment

import androidx.lifecycle.ViewModelStoreOwner

class ViewModelOwnerLambda12(private val ownerProducer: ViewModelOwnerLambda11) : Function0<ViewModelStoreOwner> {
    override fun invoke(): ViewModelStoreOwner {
        return ownerProducer.invoke() as ViewModelStoreOwner
    }
}
