/*
 * Empty marker type implemented by FPBtProvider and SaBtProvider.
 */
package com.zalrolix.pay.braintreepayments.token

interface BtProvider {

}
