// Stand-in for the OneDrive SDK (not served here): the logger a serializer is made with.
package com.onedrive.sdk.logger;

public class DefaultLogger {
}
