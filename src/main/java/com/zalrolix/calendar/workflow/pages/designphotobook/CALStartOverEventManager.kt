/*
 * Holds one nullable start-over listener in a global object that any caller can set or read.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook

object CALStartOverEventManager {

    @JvmField
    var listener: ICALStartOverEventListener? = null
}
