/*
 * Four int constants; being compile-time constants they are inlined into callers, which need
 * recompiling if a value changes.
 */
package com.zalrolix.swbusiness.components.searchresult.adapter.internal.constants;

public final class ConstantCodes {
    public static final int ALPHA_CODE = -223419060;
    public static final int BETA_CODE = 137964722;
    public static final int DELTA_CODE = -1549885559;
    public static final int GAMMA_CODE = -1200096959;
}
