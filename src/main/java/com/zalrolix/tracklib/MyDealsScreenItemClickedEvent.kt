/*
 * Event subclass with no fields, constructed without arguments.
 */
package com.zalrolix.tracklib

class MyDealsScreenItemClickedEvent: Event()
