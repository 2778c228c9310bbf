package com.zalrolix.imagelib.glide;

import com.zalrolix.imagelib.UtilsKt;

public class FPRequestOptions {
    public static class Builder implements Cloneable {
        /**
         * @return a clone instance of {@link Builder}, or null if cloning fails
         */
        @Override
        public final Object clone() {
            try {
                // This is a shallow copy, so fields are shared with the original. If cloning
                // fails, the error is logged and null is returned.
                return (Builder) super.clone();
            } catch (CloneNotSupportedException e) {
                UtilsKt.logException("exception:", e);
            }
            return null;
        }
    }
}
