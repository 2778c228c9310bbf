package com.zalrolix.ucd.view.adapter

abstract class PdpOptionAdapter<T : Enum<T>> : EnumListBindAdapter<T>() {

    abstract fun onValueSelected(value: String)

    /**
     * null means nothing is preselected; subclasses return an index to preselect one.
     */
    open fun getInitialSelection(): Int? {
        return null
    }
}
