/*
 * It carries a single required product name string.
 */
package com.zalrolix.ucd.event

class ShopDataGotEvent(val productName: String)
