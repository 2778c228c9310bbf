package com.alnoro.jallator.workflow.pages.selectsize.frame

/** Orientation of a personalized frame's photo. */
enum class FrameOrientation {
    PORTRAIT,
    LANDSCAPE,
    SQUARE
}
