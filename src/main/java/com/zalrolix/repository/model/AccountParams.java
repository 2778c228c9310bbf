package com.zalrolix.repository.model;

public class AccountParams {
    public String userId;
    /**
     * true for make save block;false otherwise
     */
    public boolean needSaveBlock = true;

    /**
     * Defaults to true, like needSaveBlock, unless the caller sets it.
     */
    public boolean getMyDeals = true;
}
