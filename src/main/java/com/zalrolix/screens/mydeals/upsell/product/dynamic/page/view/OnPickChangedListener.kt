/*
 * Declares an empty interface that PCUPicker holds as its pick listener.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view

interface OnPickChangedListener
