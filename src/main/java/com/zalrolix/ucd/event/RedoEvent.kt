/*
 * It carries nullable design data and a required tag, the same shape as UndoEvent.
 */
package com.zalrolix.ucd.event

import com.zalrolix.ucd.model.UCDFullData

class RedoEvent(val ucdFullData: UCDFullData?, val tag: String)
