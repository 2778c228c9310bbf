/*
 * Defers FPAStartInit.getInstance() until initLazy is first read, and later reads reuse that
 * result.
 */
package com.zalrolix.fpa.manager

object FPAInitManager {
    internal val initLazy = lazy { FPAStartInit.getInstance() }
}
