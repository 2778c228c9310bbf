// Stand-in for the OneDrive SDK (not served here): a signed-in client of the service. No sign-in is
// possible here, so nothing makes one; the type is what the app holds.
package com.onedrive.sdk.extensions;

import com.onedrive.sdk.authentication.IAuthenticator;

public interface IOneDriveClient {
    IAuthenticator getAuthenticator();

    IDriveRequestBuilder getDrive();

    interface IDriveRequestBuilder {
        IItemRequestBuilder getItems(String itemId);
    }

    interface IItemRequestBuilder {
        IItemCollectionRequestBuilder getChildren();
    }
}
