package com.zalrolix.fplib.workflow.filter.data;

/** The color table of the Poughkeepsie filter (see LUTData). */
public class PoughkeepsieLUT {
    public final int[] colorTable = LUTData.identity();
}
