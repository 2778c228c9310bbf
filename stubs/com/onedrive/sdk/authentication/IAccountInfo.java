// Stand-in for the OneDrive SDK (not served here): a signed-in account.
package com.onedrive.sdk.authentication;

public interface IAccountInfo {
    String getAccessToken();
}
