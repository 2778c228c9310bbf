/*
 * Turns a creator lambda into a ViewModelProvider.Factory; create ignores the requested class and
 * casts whatever the lambda returns, so a mismatch surfaces only at the caller.
 */
package com.zalrolix.fpa.viewmodel.factory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class GenericViewModelFactory<T : ViewModel>(private val creator: () -> T) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <V : ViewModel> create(modelClass: Class<V>): V {
        return creator() as V
    }
}
