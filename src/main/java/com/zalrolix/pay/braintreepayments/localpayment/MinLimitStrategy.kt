/*
 * Declares a PayAmountLimitStrategy with no members beyond an empty companion object.
 */
package com.zalrolix.pay.braintreepayments.localpayment

import com.zalrolix.pay.strategy.PayAmountLimitStrategy

class MinLimitStrategy : PayAmountLimitStrategy {
    companion object
}
