/*
 * Declares a stateless Event subclass; its class alone identifies it.
 */
package com.zalrolix.tracklib

class StorageBoxAddToMyOrderClickedEvent : Event()
