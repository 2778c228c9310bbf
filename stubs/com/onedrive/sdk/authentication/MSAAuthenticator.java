// Stand-in for the OneDrive SDK's Microsoft-account sign-in (a sign-in service, not served here): a plain
// stand-in that never signs anyone in, so it has no account.
package com.onedrive.sdk.authentication;

public abstract class MSAAuthenticator implements IAuthenticator {
    public abstract String getClientId();

    public abstract String[] getScopes();

    @Override
    public IAccountInfo getAccountInfo() {
        return null;
    }
}
