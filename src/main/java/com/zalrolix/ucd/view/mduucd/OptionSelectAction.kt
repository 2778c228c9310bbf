package com.zalrolix.ucd.view.mduucd

import androidx.compose.runtime.MutableState

/**
 * Click action of one option box: marks the option's key as selected, then hands the key to
 * onSelectBlock. kind names the list that built it (0 attribute options, 1 style options); both
 * select the same way. An option without a key selects nothing.
 */
class OptionSelectAction(
    private val opt: OptionItem,
    private val onSelectBlock: Function1<*, *>,
    private val selectedValue: MutableState<*>,
    private val kind: Int = 0
) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        val key = opt.key ?: return
        (selectedValue as MutableState<String?>).value = key
        (onSelectBlock as (String) -> Unit)(key)
    }
}
