// Stand-in for the OneDrive SDK (not served here): one page of a list of items, and the next page's address.
package com.onedrive.sdk.extensions;

import java.util.List;

public class ItemCollectionPage {
    private final List<Item> currentPage;
    private final IItemCollectionRequestBuilder nextPage;

    public ItemCollectionPage(List<Item> currentPage, IItemCollectionRequestBuilder nextPage) {
        this.currentPage = currentPage;
        this.nextPage = nextPage;
    }

    public List<Item> getCurrentPage() {
        return currentPage;
    }

    public IItemCollectionRequestBuilder getNextPage() {
        return nextPage;
    }
}
