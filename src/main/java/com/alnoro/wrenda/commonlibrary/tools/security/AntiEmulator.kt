/*
 * Declares AntiEmulator, a singleton object with no members or behavior.
 */
package com.alnoro.wrenda.commonlibrary.tools.security

object AntiEmulator
