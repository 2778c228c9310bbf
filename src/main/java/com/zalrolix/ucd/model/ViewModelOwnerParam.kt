/*
 * Bundles a ViewModelStoreOwner with a LifecycleOwner so both travel as one argument.
 */
package com.zalrolix.ucd.model

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStoreOwner

data class ViewModelOwnerParam(
    val viewModelOwner: ViewModelStoreOwner,
    val lifecycleOwner: LifecycleOwner
)
