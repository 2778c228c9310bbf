/*
 * Declares an Event subclass that carries no data members.
 */
package com.zalrolix.tracklib

class PaymentScreenSubmitOrderButtonClickedEvent: Event()
