package com.zalrolix.ucd.view

import com.zalrolix.ucd.fragment.UCDViewModelUIState
import com.zalrolix.ucd.model.PhotoObject
import com.zalrolix.ucd.model.UCDFullData
import com.zalrolix.ucd.model.UCDSubTemplate

/** Receives the index, or the object, that a title view reports. */
typealias IndexCallback = (Any) -> Unit

interface IPageTitleView {

    /**
     * Binds the current and cached data, the style list and the sub template. The callbacks report
     * an index or object for select, holder select and delete; the last one gets a tab caption.
     */
    fun updateData(fullData: UCDFullData?, pageStyleList: List<Any?>?, subTemplate: UCDSubTemplate?, cacheData: UCDFullData?, uiState: UCDViewModelUIState?,
                   callbackSelect: IndexCallback?, callbackHolderSelect: IndexCallback?, callbackDelete: IndexCallback?,
                   callbackAdd: ((String) -> Unit)?)

    fun setCurrentSelectIndex(styleIndex: Int)

    fun setEditable(isEdit: Boolean)

    fun setAddPhotoCallback(callbackAdd: ((PhotoObject) -> Unit)?)

    fun getCount(): Int
}
