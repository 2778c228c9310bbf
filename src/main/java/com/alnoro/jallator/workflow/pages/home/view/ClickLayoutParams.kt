/*
 * Immutable value holder for left and bottom floats, compared by value.
 */
package com.alnoro.jallator.workflow.pages.home.view

data class ClickLayoutParams(val left: Float, val bottom: Float) {

}
