package com.zalrolix.fplib.tools

import com.zalrolix.fpa.pages.fragment.CellularCheckLambda

object FPDebug {

    /**
     * Each property is computed once, on first read, then reused.
     */
    public val debugValue by lazy(CellularCheckLambda(25))
    public val debugSetting by lazy(CellularCheckLambda(26))
    public val debugOption by lazy(CellularCheckLambda(27))

}
