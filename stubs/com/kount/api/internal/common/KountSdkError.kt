// Stand-in for the Kount device-data SDK (not served here): the error its collection reports.
package com.kount.api.internal.common

class KountSdkError(val description: String)
