// Stand-in for the OneDrive SDK (not served here): what signs a client in.
package com.onedrive.sdk.authentication;

public interface IAuthenticator {
    /** The signed-in account, or null when none is. */
    IAccountInfo getAccountInfo();
}
