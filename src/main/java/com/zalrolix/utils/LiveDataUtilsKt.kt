/*
 * Rebinds a LiveData to a lifecycle owner with one observer, first dropping every observer that
 * owner had registered.
 */
@file:JvmName("LiveDataUtilsKt")

package com.zalrolix.utils

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

fun <T> LiveData<T>.clearObserve(lifecycleOwner: LifecycleOwner, observer: Observer<T>) {
    removeObservers(lifecycleOwner)
    observe(lifecycleOwner, observer)
}
