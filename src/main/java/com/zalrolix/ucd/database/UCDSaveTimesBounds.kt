/*
 * Has no state, so every instance equals every other and hashes to 0. toString prints fixed zero
 * bounds.
 */
package com.zalrolix.ucd.database

class UCDSaveTimesBounds {
  override fun equals(other: Any?): Boolean {
    if (this === other) {
      return true
    }
    return other is UCDSaveTimesBounds
  }

  override fun hashCode(): Int = 0.hashCode() * 31 + 0.hashCode()

  override fun toString(): String = "UCDSaveTimesBounds(maxVersion=0, minVersion=0)"
}
