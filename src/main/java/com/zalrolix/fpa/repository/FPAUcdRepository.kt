package com.zalrolix.fpa.repository

object FPAUcdRepository {
    /**
     * Failures from the call or the conversion reach the caller uncaught.
     */
    suspend fun getPillList() = getApiStores().getSearchCategoryPills(null).convertToCategoryPill()
}
