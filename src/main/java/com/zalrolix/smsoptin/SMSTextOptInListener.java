/*
 * Declares a listener interface that has no methods to implement.
 */
package com.zalrolix.smsoptin;

public interface SMSTextOptInListener {
}
