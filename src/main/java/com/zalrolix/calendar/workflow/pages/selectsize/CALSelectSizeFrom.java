/*
 * Tells the size screen whether it was opened to add sizes.
 */
package com.zalrolix.calendar.workflow.pages.selectsize;

public enum CALSelectSizeFrom {
    ADD_MORE_SIZE,
    NORMAL
}
