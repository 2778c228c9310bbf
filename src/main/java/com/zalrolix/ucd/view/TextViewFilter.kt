/*
 * Function-typed predicate object that accepts only TextView instances, including subclasses.
 */
package com.zalrolix.ucd.view

import android.widget.TextView

internal object TextViewFilter : (Any?) -> Boolean {
    
    override fun invoke(v: Any?): Boolean {
        return v is TextView
    }
}
