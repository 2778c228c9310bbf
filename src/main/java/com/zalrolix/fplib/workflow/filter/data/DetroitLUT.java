package com.zalrolix.fplib.workflow.filter.data;

/** The color table of the Detroit filter (see LUTData). */
public class DetroitLUT {
    public final int[] colorTable = LUTData.identity();
}
