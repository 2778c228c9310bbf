// Stand-in for androidx.window.extensions (a device's vendor library, not served here): the type that
// androidx.window's area controller is handed when a device has one. No device here has one.
package androidx.window.extensions.area

interface WindowAreaComponent
