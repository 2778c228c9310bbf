/*
 * Declares an interface with no members; DefaultPayLimitStrategy is its only implementation in
 * these files.
 */
package com.zalrolix.pay.strategy

interface PayAmountLimitStrategy
