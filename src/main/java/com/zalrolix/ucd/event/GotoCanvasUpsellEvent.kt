/*
 * It carries no data, so it signals by its type alone.
 */
package com.zalrolix.ucd.event

class GotoCanvasUpsellEvent
