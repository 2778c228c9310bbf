// Stand-in for the OneDrive SDK (not served here): the address of a list of items with its options.
package com.onedrive.sdk.extensions;

import com.onedrive.sdk.options.Option;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds address, client and options; buildRequest() reuses the kept options, null becoming an
 * empty list.
 */
public class ItemCollectionRequestBuilder implements IItemCollectionRequestBuilder {
    private final String requestUrl;
    private final IOneDriveClient client;
    private final List<Option> options;

    public ItemCollectionRequestBuilder(String requestUrl, IOneDriveClient client, List<Option> options) {
        this.requestUrl = requestUrl;
        this.client = client;
        this.options = options == null ? new ArrayList<>() : options;
    }

    @Override
    public String getRequestUrl() {
        return requestUrl;
    }

    @Override
    public ItemCollectionRequest buildRequest() {
        return buildRequest(options);
    }

    @Override
    public ItemCollectionRequest buildRequest(List<Option> options) {
        return new ItemCollectionRequest(requestUrl, client, options);
    }
}
