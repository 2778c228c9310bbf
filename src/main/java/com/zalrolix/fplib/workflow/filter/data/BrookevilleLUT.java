package com.zalrolix.fplib.workflow.filter.data;

/** The color table of the Brookeville filter (see LUTData). */
public class BrookevilleLUT {
    public final int[] colorTable = LUTData.identity();
}
