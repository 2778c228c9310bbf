/*
 * Declares a strategy class that implements PayAmountLimitStrategy and adds no members of its own.
 */
package com.zalrolix.pay.strategy

class DefaultPayLimitStrategy: PayAmountLimitStrategy
