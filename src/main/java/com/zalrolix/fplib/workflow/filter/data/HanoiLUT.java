package com.zalrolix.fplib.workflow.filter.data;

/** The color table of the Hanoi filter (see LUTData). */
public class HanoiLUT {
    public final int[] colorTable = LUTData.identity();
}
