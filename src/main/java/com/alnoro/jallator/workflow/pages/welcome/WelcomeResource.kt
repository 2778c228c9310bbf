package com.alnoro.jallator.workflow.pages.welcome

/**
 * The pictures the welcome screen shows, one ScreenInfo a page (WelcomeResourceFactory picks them
 * for the device's screen shape).
 */
interface WelcomeResource {

    /** One welcome page: the drawable shown full screen. */
    class ScreenInfo(@JvmField val resId: Int)

    /** Which buttons a welcome page lays out. */
    enum class ButtonFlag {
        BEGIN,
        BEGIN_PRODUCTINFO
    }
}
