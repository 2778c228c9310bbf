/*
 * Field-less Event subclass; only the class distinguishes its instances.
 */
package com.zalrolix.tracklib

class MyDealsDesignerShapeClickedEvent: Event()
