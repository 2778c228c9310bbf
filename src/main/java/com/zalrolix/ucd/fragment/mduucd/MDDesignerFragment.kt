package com.zalrolix.ucd.fragment.mduucd

/** The designer's helpers in this package name it without its package. */
typealias MDDesignerFragment = com.zalrolix.ucd.fragment.carousel.MDDesignerFragment
