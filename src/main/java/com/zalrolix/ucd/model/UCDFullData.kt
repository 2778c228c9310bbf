/*
 * Bundles a template and its configuration into one Parcelable value and decides whether a newer
 * copy changes any edit setting. isEditInfoSame compares seven configuration values and one value
 * derived from the template, and returns false at the first mismatch.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
data class UCDFullData(
    val ucdTemplate: UCDTemplate?,
    val ucdConfigurations: UCDConfigurations?,
): Parcelable {

    // check the currently saved edit info and the new one, to see if anything changes
    fun isEditInfoSame(newData: UCDFullData?): Boolean {
        // A missing new value always counts as a change.
        if (newData == null) return false

        // Safe calls turn a null ucdConfigurations into null reads, so two null configurations
        // compare equal, while null on one side against a set value counts as different.
        val currentUCDConfigurationDesignID = this.ucdConfigurations?.designId
        val newUCDConfigurationDesignID = newData.ucdConfigurations?.designId
        if (currentUCDConfigurationDesignID != newUCDConfigurationDesignID) return false

        val currentItemID = this.ucdConfigurations?.itemId
        val newItemID = newData.ucdConfigurations?.itemId
        if (currentItemID != newItemID) return false

        val currentItemDir = this.ucdConfigurations?.itemDir
        val newItemDir = newData.ucdConfigurations?.itemDir
        if (currentItemDir != newItemDir) return false

        val currentCurrentDieCutId = this.ucdConfigurations?.dieCut?.currentDieCutId
        val newCurrentDieCutId = newData.ucdConfigurations?.dieCut?.currentDieCutId
        if (currentCurrentDieCutId != newCurrentDieCutId) return false

        val currentUCDConfigurationFoilStampColorID = this.ucdConfigurations?.foilStampColorId
        val newUCDConfigurationFoilStampColorID = newData.ucdConfigurations?.foilStampColorId
        if (currentUCDConfigurationFoilStampColorID != newUCDConfigurationFoilStampColorID) return false

        val currentUCDConfigurationFoilStampID = this.ucdConfigurations?.foilStampId
        val newUCDConfigurationFoilStampID = newData.ucdConfigurations?.foilStampId
        if (currentUCDConfigurationFoilStampID != newUCDConfigurationFoilStampID) return false

        val currentUCDConfigurationOptionID = this.ucdConfigurations?.optionId
        val newUCDConfigurationOptionID = newData.ucdConfigurations?.optionId
        if (currentUCDConfigurationOptionID != newUCDConfigurationOptionID) return false

        // Both templates get the same roundForAllSlots(3) call, and the results are compared with
        // equals; two null templates match.
        val currentRoundAllCornerStyleID = this.ucdTemplate?.roundForAllSlots(3)
        val newRoundAllCornerStyleID = newData.ucdTemplate?.roundForAllSlots(3)
        if (currentRoundAllCornerStyleID != newRoundAllCornerStyleID) return false

        return true
    }

}
