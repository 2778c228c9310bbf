/*
 * Compares two CALLayoutTemplate values by calling getTemplateKey on the first, then throws
 * NullPointerException on every call.
 */
package com.zalrolix.calendar.mode;

import java.util.Comparator;

class CALLayoutTemplateComparator implements Comparator<CALLayoutTemplate> {
    CALLayoutTemplateComparator() {
    }

    @Override
    public final int compare(CALLayoutTemplate o1, CALLayoutTemplate o2) {
        // never completes normally
        o1.getTemplateKey();
        throw new NullPointerException();
    }

}
