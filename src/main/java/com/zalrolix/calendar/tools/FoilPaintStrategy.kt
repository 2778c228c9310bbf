/*
 * Empty class; CALPageTextView only checks whether an instance is set.
 */
package com.zalrolix.calendar.tools

class FoilPaintStrategy
