/*
 * Empty BtProvider implementation with no members of its own.
 */
package com.zalrolix.pay.braintreepayments.token

class FPBtProvider : BtProvider {

}
