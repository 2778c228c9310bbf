/*
 * Declares a listener interface with no members, so implementers have nothing to override.
 */
package com.zalrolix.ucd.fragment

interface UCDProgressListener {
}
