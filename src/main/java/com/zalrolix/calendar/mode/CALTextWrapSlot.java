/*
 * A slot subclass that carries a primary and a secondary text string.
 */
package com.zalrolix.calendar.mode;

public class CALTextWrapSlot extends CALSlot {
    private static final long serialVersionUID = 1L;
    public String primaryText;
    public String secondaryText;
}
