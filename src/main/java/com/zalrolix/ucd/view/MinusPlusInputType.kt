/*
 * ViewType with every flag true, except isEdit, which callers may clear.
 */
package com.zalrolix.ucd.view

class MinusPlusInputType (isEdit: Boolean = true) : ViewType(true, true, true, true, isEdit, true)
