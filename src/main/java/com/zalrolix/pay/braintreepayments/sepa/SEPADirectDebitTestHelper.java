/*
 * Declares an empty public class in the SEPA package; it has no members.
 */
package com.zalrolix.pay.braintreepayments.sepa;

public class SEPADirectDebitTestHelper {
}
