package com.zalrolix.screens.mydeals.upsell.product.dynamic.page

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * As a ViewModel, this state outlives configuration changes of its owner. Changing the map inside
 * extras, or changing cache, notifies no observer; only setting a new value does. selectedPage
 * starts at 1, selectedSku empty and isInitialized false.
 */
class DynamicFragmentViewModel : ViewModel() {
    /**
     * LiveData for storing options related to the Product Customization Unit.
     */
    val pcuOptions = MutableLiveData<Any>()

    /**
     * LiveData for controlling the visibility of UI elements.
     * Visible (`true`) by default.
     */
    val isVisible = MutableLiveData<Boolean?>(true)

    /**
     * LiveData for tracking the currently selected page or tab in the UI.
     * Starts at 1.
     */
    val selectedPage = MutableLiveData<Int?>(1)

    /**
     * In-memory cache for storing temporary data during the session.
     */
    val cache = HashMap<String?, Any?>()

    /**
     * LiveData for tracking loading state.
     */
    val isLoading = MutableLiveData<Boolean?>(false)

    /**
     * LiveData for handling empty state.
     */
    val isEmpty = MutableLiveData<Boolean?>(false)

    /**
     * A state flow holding a boolean state, initially `false`.
     */
    val stateFlow = MutableStateFlow<Boolean?>(false)

    /**
     * LiveData for handling error state.
     */
    val isError = MutableLiveData<Boolean?>(false)

    /**
     * The quantity picked for the design, 1 until the picker sets another.
     */
    val quantity = MutableLiveData<Int?>(1)

    /** Read by the photo picker of a multi-select product for its single-choice mode; false until set. */
    val multiSelectFlag = MutableLiveData<Boolean?>(false)

    /**
     * LiveData for storing extra data.
     */
    val extras = MutableLiveData<MutableMap<String?, Any?>?>(HashMap<String?, Any?>())

    /**
     * The currently selected SKU for the product. Empty by default.
     */
    var selectedSku: String = ""

    /**
     * Indicates whether the product is initialized. Initially `false`.
     */
    var isInitialized: Boolean = false

    /** The book patterns the designer offers and the back page's image. */
    val designerBookPatterns = DesignerBookPatterns()

    /** With one pattern (or none) there is nothing to switch between. */
    class DesignerBookPatterns {
        val data = MutableLiveData<List<Any?>?>()
        val backImageUrl = MutableLiveData<String?>()
    }
}
