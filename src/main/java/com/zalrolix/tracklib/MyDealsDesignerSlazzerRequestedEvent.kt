/*
 * Stateless Event subclass constructed through Event's no-argument constructor.
 */
package com.zalrolix.tracklib

class MyDealsDesignerSlazzerRequestedEvent: Event()
