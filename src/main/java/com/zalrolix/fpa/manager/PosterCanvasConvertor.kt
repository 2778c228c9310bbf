/*
 * Holds a process-wide, nullable UCD configuration and template that callers set and read
 * directly.
 */
package com.zalrolix.fpa.manager

import com.zalrolix.ucd.model.UCDConfigurations
import com.zalrolix.ucd.model.UCDTemplate

object PosterCanvasConvertor {

    /**
     * UCD
     */
    var configurations: UCDConfigurations? = null

    /**
     * UCD data template
     */
    var template: UCDTemplate? = null
}
