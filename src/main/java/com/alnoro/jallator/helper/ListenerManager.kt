package com.alnoro.jallator.helper

/**
 * Empty class with no members or state.
 */
class ListenerManager
