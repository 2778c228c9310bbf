/*
 * This class has no fields, so a receiver can tell it apart only by its type.
 */
package com.zalrolix.ucd.event

class AiStickerBackToDesignEvent
