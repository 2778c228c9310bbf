package com.zalrolix.fplib.workflow.filter.data;

/** The color table of the Arlington filter (see LUTData). */
public class ArlingtonLUT {
    public final int[] colorTable = LUTData.identity();
}
