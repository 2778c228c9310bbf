/*
 * This fieldless class is recognised only by its type.
 */
package com.zalrolix.ucd.event

class PDPAddToCartEvent
