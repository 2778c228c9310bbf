/*
 * Holds page and option state for a screen. Some fields are LiveData for observers, others are
 * plain values, and reset returns all of them except text and multiPersInfo to their starting
 * values.
 */
package com.zalrolix.ucd.fragment

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zalrolix.ucd.model.MultiPersInfo

class PCDifferentDesignViewModel : ViewModel() {
    var text = ""
    @JvmField val pageCount: MutableLiveData<Int> = MutableLiveData(1)
    var maxCount = 15

    var selectedPage = 1
    val currentPage = MutableLiveData(1)

    val optionIndex = MutableLiveData(0)

    var multiPageEnabled = false
    var multiPersInfo: MultiPersInfo? = null

    fun getPageCount(): Int {
        // A null value counts as a single page.
        return pageCount.value ?: 1
    }

    fun hasMultiplePages(): Boolean {
        return getPageCount() > 1
    }

    fun isOnLastPage(): Boolean {
        val currentPage = currentPage.value
        val pageCount = getPageCount()
        // True only when both values match. For example, page 3 of 3 gives true, while page 2 of 3
        // or a null current page gives false.
        if (currentPage == null || currentPage != pageCount) {
            return false
        }
        return true
    }

    fun reset() {
        selectedPage = 1
        pageCount.value = 1
        currentPage.value = 1
        multiPageEnabled = false
        maxCount = 15
        optionIndex.value = 0
    }

    fun setPageCount(value: Int) {
        this.pageCount.value = value
        // A count of one or less turns multi-page off, but a larger count never turns it on; that
        // stays up to the caller.
        if (value <= 1) {
            multiPageEnabled = false
        }
    }

}
