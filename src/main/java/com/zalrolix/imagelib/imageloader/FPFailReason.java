/*
 * Pairs a failure category with the throwable behind it. Both fields are final and set once by the
 * constructor, and neither is checked for null.
 */
package com.zalrolix.imagelib.imageloader;

/** Why an image load failed. */
public class FPFailReason {
    public enum FailType { IO_ERROR, DECODING_ERROR, NETWORK_DENIED, OUT_OF_MEMORY, UNKNOWN }

    public final FailType type;
    public final Throwable cause;

    public FPFailReason(FailType type, Throwable cause) {
        this.type = type;
        this.cause = cause;
    }

    public FailType getType() {
        return type;
    }

    public Throwable getCause() {
        return cause;
    }
}
