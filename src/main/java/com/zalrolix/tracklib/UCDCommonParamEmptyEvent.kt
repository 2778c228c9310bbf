/*
 * Declares an Event subclass with no properties, distinguished by class.
 */
package com.zalrolix.tracklib

class UCDCommonParamEmptyEvent : Event()
