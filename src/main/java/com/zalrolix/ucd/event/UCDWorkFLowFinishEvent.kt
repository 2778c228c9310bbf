/*
 * It carries required design data, an optional list that defaults to null, and a tag that defaults
 * to TAG_UCD_NORMAL.
 */
package com.zalrolix.ucd.event

import com.zalrolix.ucd.model.UCDFullData

class UCDWorkFLowFinishEvent(val data: UCDFullData,val list: List<*>? = null,val tag: String= TAG_UCD_NORMAL)
