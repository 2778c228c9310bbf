// Stand-in for the OneDrive SDK (not served here): an option sent as a query parameter ($name=value).
package com.onedrive.sdk.options;

public class QueryOption extends Option {
    public QueryOption(String name, String value) {
        super(name, value);
    }
}
