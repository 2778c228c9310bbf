/*
 * Wraps a single integer link type code.
 */
package com.zalrolix.screens.mydeals.upsell.product.mask.template

class LinkType(val type: Int)
