/*
 * Index-to-key function in which every call throws NullPointerException and none returns.
 */
package com.zalrolix.swbusiness.components.categories.views

class CategoryFilterItemKeyProvider : Function1<Int, Any?> {
  override fun invoke(index: Int): Any? {
    throw NullPointerException()
  }
}
