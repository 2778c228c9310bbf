package com.zalrolix.fpa.pages.fragment

import com.zalrolix.ucd.model.CustomConfig

/** An edit of the design's customer configuration (its options), such as a new orientation. */
typealias CustomConfigBlock = (CustomConfig) -> Unit
