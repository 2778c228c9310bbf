/*
 * Creates a HangingOptionsViewModel from the held repository when a ViewModelProvider asks for
 * one, and throws IllegalArgumentException for any class it cannot assign from that type.
 */
package com.zalrolix.fpa.viewmodel.factory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.zalrolix.fpa.repository.HangingOptionsRepository

import unnamed.HangingOptionsViewModel

class ExtraOptionsViewModelFactory(private val repository: HangingOptionsRepository) :
    ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(HangingOptionsViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return HangingOptionsViewModel(repository) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
