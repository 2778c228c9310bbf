package com.zalrolix.fplib.workflow.filter.data;

/** The color table of the SanFran filter (see LUTData). */
public class SanFranLUT {
    public final int[] colorTable = LUTData.identity();
}
