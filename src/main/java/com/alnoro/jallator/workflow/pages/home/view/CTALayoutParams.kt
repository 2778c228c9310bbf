/*
 * Immutable value holder for width, height and bottom floats, compared by value.
 */
package com.alnoro.jallator.workflow.pages.home.view

data class CTALayoutParams(val width: Float, val height: Float, val bottom: Float) {

}
