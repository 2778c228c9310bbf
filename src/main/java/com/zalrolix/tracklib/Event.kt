package com.zalrolix.tracklib

/**
 * A simple POJO containing an instance of an analytics event.
 */
open class Event
