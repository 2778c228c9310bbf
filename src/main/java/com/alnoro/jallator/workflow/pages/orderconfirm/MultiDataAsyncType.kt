package com.alnoro.jallator.workflow.pages.orderconfirm

/** State of the order-confirm data that the payment page loads before the confirm page shows. */
enum class MultiDataAsyncType {
    waiting,
    success,
    failed
}
