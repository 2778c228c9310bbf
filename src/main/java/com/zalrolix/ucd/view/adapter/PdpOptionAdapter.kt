package com.zalrolix.ucd.view.adapter

abstract class PdpOptionAdapter<T : Enum<T>> : EnumListBindAdapter<T>() {

    abstract fun onValueSelected(value: String)

    /** Marks the option with this id as the selected one (the PDP syncs each list from its config). */
    abstract fun selectOption(optionId: String?)

    /**
     * null means nothing is preselected; subclasses return an index to preselect one.
     */
    open fun getInitialSelection(): Int? {
        return null
    }
}
