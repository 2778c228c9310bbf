/*
 * Maps the loader's own four priority levels onto the Glide Priority constants of the same name.
 */
package com.zalrolix.imagelib.glide.options;

import com.bumptech.glide.Priority;

/** The priority of an image load, handed on to Glide. */
public enum FPPriority {
    IMMEDIATE, HIGH, NORMAL, LOW;

    public static Priority toGlidePriority(FPPriority priority) {
        // A null priority gives NORMAL, matching the builder's default, so callers need not check
        // it first.
        if (priority == null) {
            return Priority.NORMAL;
        }
        switch (priority) {
            case IMMEDIATE:
                return Priority.IMMEDIATE;
            case HIGH:
                return Priority.HIGH;
            case LOW:
                return Priority.LOW;
            default:
                return Priority.NORMAL;
        }
    }
}
