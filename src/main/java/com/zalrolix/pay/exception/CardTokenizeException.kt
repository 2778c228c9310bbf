/*
 * Signals a card tokenize failure; it carries no message or cause.
 */
package com.zalrolix.pay.exception

class CardTokenizeException : BasePayException()
