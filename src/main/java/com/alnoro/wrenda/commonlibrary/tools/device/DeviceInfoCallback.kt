/*
 * Declares a callback interface for device information that has no members.
 */
package com.alnoro.wrenda.commonlibrary.tools.device

interface DeviceInfoCallback {
}
