package com.zalrolix.fplib.workflow.filter.data;

/** The color table of the SanBenito filter (see LUTData). */
public class SanBenitoLUT {
    public final int[] colorTable = LUTData.identity();
}
