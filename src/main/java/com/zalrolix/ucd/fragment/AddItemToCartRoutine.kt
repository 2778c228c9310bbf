/*
 * Passes a stored add-to-cart response to a stored callback when invoked, without suspending
 * itself.
 */
package com.zalrolix.ucd.fragment

import com.zalrolix.ucd.model.AddToCartResponse

private class AddItemToCartRoutine(private val callback: (AddToCartResponse) -> Unit, private val response: AddToCartResponse) {
    suspend operator fun invoke() {
        callback(response)
    }
}
