package com.zalrolix.gallerylib.fragment

import androidx.compose.runtime.MutableState

/**
 * Click action of an option list: marks the picked value as selected, then hands it to onSelect.
 * kind names the list that built it (24: the color options); every kind selects the same way.
 */
class SelectionCallback(
    val kind: Int,
    private val onSelect: Function1<*, *>,
    private val selectedValue: MutableState<*>
) : (String) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: String) {
        (selectedValue as MutableState<String?>).value = value
        (onSelect as (String) -> Unit)(value)
    }
}
