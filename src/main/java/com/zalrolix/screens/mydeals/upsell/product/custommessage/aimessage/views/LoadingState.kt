/*
 * A class with no members; its empty companion object lets companion extension functions target
 * LoadingState.
 */
package com.zalrolix.screens.mydeals.upsell.product.custommessage.aimessage.views

class LoadingState {

    companion object

}
