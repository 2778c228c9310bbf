/*
 * Declares a callback interface whose single method signals a text event.
 */
package com.zalrolix.handwriting.renderlibrary.api

interface RSTextListener {
    fun onTextEvent()
}
