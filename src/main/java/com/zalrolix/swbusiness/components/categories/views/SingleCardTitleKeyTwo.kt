/*
 * Throws NullPointerException on every call, whatever index is given.
 */
package com.zalrolix.swbusiness.components.categories.views

internal class SingleCardTitleKeyTwo : ((Int)->Any) {
    override fun invoke(index: Int): Any {
        throw NullPointerException()
    }
}
