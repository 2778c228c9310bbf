package com.zalrolix.ucd.view.adapter

abstract class PdpOptionAdapter<T : Enum<T>> : EnumListBindAdapter<T>() {

    /** Selects the option whose id is this value. */
    open fun onValueSelected(value: String) = selectOption(value)

    /** Marks the option with this id as the selected one (the PDP syncs each list from its config). */
    abstract fun selectOption(optionId: String?)

    /** The position of the selected option, -1 while none is. */
    abstract fun selectedIndex(): Int

    /**
     * null means nothing is selected yet; otherwise the position of the selected option.
     */
    open fun getInitialSelection(): Int? {
        return selectedIndex().takeIf { it >= 0 }
    }
}
