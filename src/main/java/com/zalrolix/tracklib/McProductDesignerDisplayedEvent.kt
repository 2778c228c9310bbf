/*
 * Event subclass with three lateinit strings; each throws if read unassigned.
 */
package com.zalrolix.tracklib

class McProductDesignerDisplayedEvent : Event() {
    lateinit var productType: String
    lateinit var designId: String
    lateinit var templateId: String
}
