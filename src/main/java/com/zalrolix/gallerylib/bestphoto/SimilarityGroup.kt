/*
 * Holds one set of similar photos as a nullable integer id and a mutable member list, with
 * equality, hashing and text built from both.
 */
package com.zalrolix.gallerylib.bestphoto

/**
 * 相似图片分组
 */
class SimilarityGroup {
    var id: Int? = null
    val members: MutableList<BestPhotoItem> = ArrayList()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SimilarityGroup) return false
        // Equality compares ids and members in list order; since both can change, a group's equals
        // and hash results shift as members are added.
        return id == other.id && members == other.members
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + members.hashCode()
        return result
    }

    override fun toString(): String {
        return "SimilarityGroup(id=$id, members=$members)"
    }
}
