package com.zalrolix.fplib.workflow.filter.data;

/** The color table of the Tbilisi filter (see LUTData). */
public class TbilisiLUT {
    public final int[] colorTable = LUTData.identity();
}
