// Stand-in for the OneDrive SDK (a client of Microsoft's OneDrive service, not served here): a failed call.
package com.onedrive.sdk.core;

public class ClientException extends RuntimeException {
    public ClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
