/*
 * Declares TrackListener as an interface with no members.
 */
package com.zalrolix.pay.braintreepayments

interface TrackListener
