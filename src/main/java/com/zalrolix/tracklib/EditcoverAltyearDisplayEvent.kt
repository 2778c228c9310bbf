/*
 * Declares an Event subclass with no fields or constructor arguments.
 */
package com.zalrolix.tracklib

class EditcoverAltyearDisplayEvent: Event()
