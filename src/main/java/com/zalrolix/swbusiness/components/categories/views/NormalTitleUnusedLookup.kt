/*
 * Index lookup that throws NullPointerException on every call and never returns.
 */
package com.zalrolix.swbusiness.components.categories.views

internal class NormalTitleUnusedLookup : (Int) -> Any? {
    override fun invoke(index: Int): Any? = throw NullPointerException()
}
