package com.zalrolix.fplib.workflow.filter.data;

/** The color table of the Eunice filter (see LUTData). */
public class EuniceLUT {
    public final int[] colorTable = LUTData.identity();
}
