/*
 * This class has no fields, so receivers can tell it apart only by its type.
 */
package com.zalrolix.ucd.event

class UucdShopDataGotEvent
