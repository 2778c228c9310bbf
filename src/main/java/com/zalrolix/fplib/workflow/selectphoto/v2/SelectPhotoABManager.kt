/*
 * Holds listeners for the select-photo A/B result and notifies them when the response is missing
 * or when it arrives.
 */
package com.zalrolix.fplib.workflow.selectphoto.v2

object SelectPhotoABManager {
    interface SelectPhotoABChangedListener {
        fun onABStatusChanged(isV2:Boolean)
        fun onABResponseNotAvailable()
    }

    /**
     * Because this is a set, adding the same listener twice keeps one entry.
     */
    private val listeners: MutableSet<SelectPhotoABChangedListener> = mutableSetOf()

    fun addStatusChangeListener(listener: SelectPhotoABChangedListener) {
        listeners.add(listener)
    }

    fun removeStatusChangeListener(listener: SelectPhotoABChangedListener) {
        listeners.find {
            it == listener
        }?.let {
            listeners.remove(listener)
        }
    }

    fun clearStatusChangeListener() {
        listeners.clear()
    }

    fun onABResponseNotAvailable() {
        listeners.forEach {listener ->
            listener.onABResponseNotAvailable()
        }
    }

    fun onABStatusChanged(isABB:Boolean){
        // The flag is stored before notifying, so listeners receive isEnableSelectPhotoV2. That
        // value is true whenever enterBLifecycle is set, whatever isABB is.
        SelectPhotoV2.isSelectPhotoResponseB = isABB
        listeners.forEach {listener ->
            listener.onABStatusChanged(SelectPhotoV2.isEnableSelectPhotoV2())
        }
    }
}
