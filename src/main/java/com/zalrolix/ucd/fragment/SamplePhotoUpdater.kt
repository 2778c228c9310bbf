/*
 * Copies one upload result onto every sample-photo asset of a sub-template, applying each through
 * applyUrlToAsset in Update mode with the caller's key and keepExisting flag.
 */
package com.zalrolix.ucd.fragment

import com.zalrolix.ucd.model.AssetsObject
import com.zalrolix.ucd.model.ObjectEditMode
import com.zalrolix.ucd.model.UCDFullData
import com.zalrolix.ucd.model.UCDSubTemplate
import com.zalrolix.ucd.model.UUCDPhotoUploadResult

class SamplePhotoUpdater(
    private val subTemplate: UCDSubTemplate,
    private val ucdFullData: UCDFullData,
    private val fragment: UCDUniversalDesignFragment,
    private val key: String,
    private val uploadResult: UUCDPhotoUploadResult,
    private val keepExisting: Boolean,
    private val currentAsset: AssetsObject
)
    : () -> Unit {

    override fun invoke() {
        // A null assetObjects list skips the work; isSamplePhoto, checked against the full data's
        // configurations, decides which assets count as samples.
        subTemplate.assetObjects?.filter {
            it.isSamplePhoto(ucdFullData.ucdConfigurations)
        }?.forEach {
            fragment.applyUrlToAsset(it, key, uploadResult, keepExisting, ObjectEditMode.Update, false)
        }
    }
}
