/*
 * A value holder whose equality depends on both success and templateId. This lets it serve as a
 * map key or set entry.
 */
package com.zalrolix.common

class ItemCacheData(val success: Boolean, val templateId: String) {

    override fun toString(): String {
        return "ItemCacheData(success=$success, templateId=$templateId)"
    }

    /**
     * Must stay in step with equals, so both fields feed the hash.
     */
    override fun hashCode(): Int {
        var result = success.hashCode()
        result = 31 * result + templateId.hashCode()
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ItemCacheData) return false
        return success == other.success &&
                templateId == other.templateId
    }
}
