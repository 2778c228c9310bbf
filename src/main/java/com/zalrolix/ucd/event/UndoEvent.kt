/*
 * It carries nullable design data and a required tag, the same shape as RedoEvent.
 */
package com.zalrolix.ucd.event

import com.zalrolix.ucd.model.UCDFullData

class UndoEvent(val ucdFullData: UCDFullData?,val tag: String)
