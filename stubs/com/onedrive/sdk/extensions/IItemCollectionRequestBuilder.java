// Stand-in for the OneDrive SDK (not served here): the address of a list of items, such as a folder's
// children or a next page.
package com.onedrive.sdk.extensions;

import com.onedrive.sdk.options.Option;

import java.util.List;

public interface IItemCollectionRequestBuilder {
    String getRequestUrl();

    ItemCollectionRequest buildRequest();

    ItemCollectionRequest buildRequest(List<Option> options);
}
