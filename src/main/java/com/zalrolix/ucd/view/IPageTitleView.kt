package com.zalrolix.ucd.view

import com.zalrolix.ucd.fragment.UCDViewModelUIState
import com.zalrolix.ucd.model.UCDFullData
import com.zalrolix.ucd.model.UCDSubTemplate

interface IPageTitleView {

    /**
     * Binds the current and cached data, the style list and the sub template. The callbacks report
     * an index for select, holder select, delete and add.
     */
    fun updateData(fullData: UCDFullData, pageStyleList: List<IPageStyle>, subTemplate: UCDSubTemplate, cacheData: UCDFullData, uiState: UCDViewModelUIState,
                   callbackSelect: IndexCallback, callbackHolderSelect: IndexCallback, callbackDelete: IndexCallback,
                   callbackAdd: (index: Int) -> Unit)

    fun setCurrentSelectIndex(styleIndex: Int)

    fun setEditable(isEdit: Boolean)

    fun setAddPhotoCallback(callbackAdd: (index: Int) -> Unit)
}
