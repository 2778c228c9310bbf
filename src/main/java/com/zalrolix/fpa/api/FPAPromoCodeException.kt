/*
 * Message-less subclass of FPAApiException, built through its no-argument constructor.
 */
package com.zalrolix.fpa.api

class FPAPromoCodeException : FPAApiException()
