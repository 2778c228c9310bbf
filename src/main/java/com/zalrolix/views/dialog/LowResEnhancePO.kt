/*
 * Low-resolution enhancement image dialog with a static show entry point that tracks at most one
 * current instance. Each show also writes a flag to PersistData.
 */
package com.zalrolix.views.dialog

import android.content.Context
import com.alnoro.wrenda.commonlibrary.data.PersistData

class LowResEnhancePO : BaseImagePO {

    companion object {
        internal var hasShownBefore: Boolean = false
        internal var currentInstance: LowResEnhancePO? = null
        fun show(context: Context?) {
            if (context == null) return
            // Dismisses the instance that is still showing before replacing it, so two never
            // stack.
            if (currentInstance?.isShowing == true) {
                currentInstance?.dismiss()
                currentInstance = null
            }
            currentInstance = LowResEnhancePO(context)
            currentInstance?.show()
            // The flag is stored under the class's simple name.
            PersistData.instance().putBoolean(LowResEnhancePO::class.java.simpleName, true)
        }
    }

    override fun dismiss() {
        super.dismiss()
        // Clears the tracked instance, so a later show starts fresh.
        currentInstance = null
    }

    constructor(context: Context) : super(context) {

    }
}
