package com.zalrolix.ucd.event

/**
 * Has no fields; every instance requests the same reset.
 */
class TextResetEvent
