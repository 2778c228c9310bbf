package com.zalrolix.fpa.pages.fragment

import com.zalrolix.ucd.model.UCDFullData

/** Gets the design in its new size, or null when the size couldn't be changed. */
typealias ChangeSizeCallback = (UCDFullData?) -> Unit
