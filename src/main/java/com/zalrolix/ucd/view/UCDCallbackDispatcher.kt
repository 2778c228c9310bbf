/*
 * Serves as a shared callback whose behavior is fixed by caseIndex, and almost every index returns
 * Unit without touching its argument. Only index 13, which reads a RasterObject name, and index
 * 22, which adjusts an AlertDialog's button, do any work.
 */
package com.zalrolix.ucd.view

import android.app.AlertDialog
import android.view.View
import android.widget.LinearLayout
import com.zalrolix.ucd.model.RasterObject

class UCDCallbackDispatcher(val caseIndex: Int) :
    ((Any?) -> Any?) {

    override fun invoke(p1: Any?): Any? =
        when (caseIndex) {
            // cases returning Unit only are no-op callbacks
            0 -> Unit
            1 -> Unit
            2 -> Unit
            3 -> Unit
            4 -> Unit
            5 -> Unit
            6 -> Unit
            7 -> Unit
            8 -> Unit
            9 -> Unit
            10 -> Unit
            11 -> Unit
            12 -> Unit
            // A null name yields an empty string, and an argument that is not a RasterObject
            // throws ClassCastException.
            13 -> (p1 as RasterObject).name
                ?: ""
            14 -> Unit
            15 -> Unit
            16 -> Unit
            17 -> Unit
            18 -> Unit
            19 -> Unit
            20 -> Unit
            21 -> Unit
            22 -> {
                val dialog = p1 as AlertDialog
                try {
                    // A weight of 2 gives btn_yes twice the spare width of a sibling with weight
                    // 1. Any error, such as layout params of another type, leaves the dialog
                    // unchanged.
                    dialog.findViewById<View?>(com.zalrolix.fpie.R.id.btn_yes)?.let { neutral ->
                        val params = neutral.layoutParams as LinearLayout.LayoutParams
                        params.weight = 2f
                        neutral.layoutParams = params
                    }
                } catch (e: Throwable) {
                    // the dialog keeps its default button layout
                }
                Unit
            }
            23 -> Unit
            24 -> Unit
            25 -> Unit
            26 -> Unit
            27 -> Unit
            28 -> Unit
            else -> Unit
        }

}
