/*
 * Declares a cart tracking class with no members or behaviour.
 */
package com.alnoro.jallator.workflow.pages.cartitem

class CartTracking
