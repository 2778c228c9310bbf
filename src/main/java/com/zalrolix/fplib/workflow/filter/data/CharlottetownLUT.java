package com.zalrolix.fplib.workflow.filter.data;

/** The color table of the Charlottetown filter (see LUTData). */
public class CharlottetownLUT {
    public final int[] colorTable = LUTData.identity();
}
