/*
 * Empty implementation of a listener interface that declares no methods.
 */
package com.zalrolix.ucd.view

class GroupExpandedListenerImpl : UCDSelectCalendarHolidaysMenuView.OnGroupExpandedChangeListener
