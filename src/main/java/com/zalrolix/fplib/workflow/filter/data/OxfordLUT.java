package com.zalrolix.fplib.workflow.filter.data;

/** The color table of the Oxford filter (see LUTData). */
public class OxfordLUT {
    public final int[] colorTable = LUTData.identity();
}
