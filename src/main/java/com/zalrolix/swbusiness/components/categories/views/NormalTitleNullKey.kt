/*
 * Index lookup that returns null for every index it receives.
 */
package com.zalrolix.swbusiness.components.categories.views

internal class NormalTitleNullKey : (Int) -> Any? {
    override fun invoke(index: Int): Any? = null
}
