/*
 * Line item of an ink-stamp order summary, written in place by MDSelfInkStampSummary's
 * pay-response parser.
 */
package com.zalrolix.screens.mydeals.upsell.ink_stamp.model;

import java.io.Serializable;

public class MDSelfInkStampSummaryItem implements Serializable {
    private static final long serialVersionUID = 878945921223343191L;
    public int qty;
    public float subtotal;
    public float amount;
    public String description;
}
