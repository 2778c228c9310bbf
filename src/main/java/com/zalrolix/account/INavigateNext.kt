/*
 * Declares a single no-argument navigate callback.
 */
package com.zalrolix.account

interface INavigateNext {
    fun navigate()
}
