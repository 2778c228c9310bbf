/*
 * Event subclass with no properties or constructor arguments.
 */
package com.zalrolix.tracklib

class MyDealsDesignerTemplateSelectedEvent: Event()
