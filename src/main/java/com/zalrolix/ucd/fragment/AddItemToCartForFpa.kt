/*
 * Declares a suspending extension on UCDDesignViewModel with an empty body.
 */
package com.zalrolix.ucd.fragment

suspend fun UCDDesignViewModel.addItemToCartForFPA() {

}
