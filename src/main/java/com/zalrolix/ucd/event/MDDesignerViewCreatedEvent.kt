/*
 * It carries no data, and its type is the whole signal.
 */
package com.zalrolix.ucd.event

class MDDesignerViewCreatedEvent
