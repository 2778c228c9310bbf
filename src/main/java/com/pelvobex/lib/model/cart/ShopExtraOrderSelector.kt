/*
 * Declares a class with no members, state or behaviour.
 */
package com.pelvobex.lib.model.cart

class ShopExtraOrderSelector
