/*
 * Adds CalendarsPDP18MonthClickEvent, an Event subtype with no fields of its own.
 */
package com.zalrolix.tracklib

class CalendarsPDP18MonthClickEvent: Event()
