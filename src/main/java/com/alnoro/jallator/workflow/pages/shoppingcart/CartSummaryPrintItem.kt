package com.alnoro.jallator.workflow.pages.shoppingcart

/** A print line of the cart summary: its caption and when it ships. */
class CartSummaryPrintItem {
    var caption: String = ""
    var shipping_time: String = ""
}
