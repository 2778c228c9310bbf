/*
 * Package-private TrackListener implementation with no behaviour of its own.
 */
package com.zalrolix.pay.braintreepayments;

class FPTracker implements TrackListener {
    FPTracker() {
    }

}
