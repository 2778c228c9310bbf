/*
 * Holds one user rating that Gson parses and that is parceled between components, with
 * hand-written equality, hashing and text form.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import java.util.Objects

import kotlinx.parcelize.Parcelize

@Parcelize
data class Rating(
    @field:SerializedName("title") var title: String? = null,
    @field:SerializedName("content") var content: String? = null,
    @field:SerializedName("author") var author: String? = null,
    @field:SerializedName("rating") var rating: Int = 0,
    @field:SerializedName("submitted_text") var submittedText: String? = null,
    @field:SerializedName("submitted") var submitted: Long = 0,
    @field:SerializedName("is_recommended") var recommended: Int = 0
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Two ratings that differ only in recommended count as equal, because that field is never
     * compared.
     */
    override fun equals(obj: Any?): Boolean {
        if (this === obj)
            return true
        if (obj == null || javaClass != obj.javaClass)
            return false
        // This cast cannot fail, because the class check above has already matched.
        val rating = obj as Rating
        return this.rating == rating.rating && submitted == rating.submitted &&
                title == rating.title && content == rating.content &&
                author == rating.author && submittedText == rating.submittedText
    }

    /**
     * Hashes the same six fields that equals compares and leaves out recommended, so equal ratings
     * always share a hash.
     */
    override fun hashCode(): Int {
        return Objects.hash(
            title,
            content,
            author,
            rating,
            submittedText,
            submitted
        )
    }

    /**
     * Unlike equals and hashCode, the text form includes recommended.
     */
    override fun toString(): String {
        return "Rating(title=$title, content=$content, author=$author, rating=$rating, submittedText=$submittedText, submitted=$submitted, recommended=$recommended)"
    }
}
