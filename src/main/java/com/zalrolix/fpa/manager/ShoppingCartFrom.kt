/*
 * Declares an empty class with no members or behaviour.
 */
package com.zalrolix.fpa.manager

class ShoppingCartFrom
