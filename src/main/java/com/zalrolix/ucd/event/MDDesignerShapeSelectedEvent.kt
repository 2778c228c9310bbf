/*
 * This marker class has no fields, so receivers match it only by its type.
 */
package com.zalrolix.ucd.event

class MDDesignerShapeSelectedEvent
