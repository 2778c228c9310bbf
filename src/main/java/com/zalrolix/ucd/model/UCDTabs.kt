/*
 * Turns the selected and available locations in a configuration into an ordered list of tab
 * panels, and decides whether tabs should be shown at all. getTabsByLocation merges one panel per
 * selected location with the upgrade panels from getUpgradeLocations. An upgrade is an available
 * location whose sides include every selected side plus at least one more. Each function is
 * stateless and returns null, false or an empty result when data is missing.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize
import java.util.Locale

object UCDTabs {
    /**
     * Only the template's name is lowercased, so locationName must already be lowercase to match;
     * returns null when nothing matches or any link in the chain is null.
     */
    fun findTemplateByTabLocationName(fullData: UCDFullData?, locationName: String): UCDSubTemplate? {
        return fullData?.ucdTemplate?.subTemplates?.firstOrNull {
            locationName == it.locationName?.lowercase(Locale.ROOT)
        }
    }

    /**
     * Sorting both lists makes the check ignore order but not repeats: ["back","front"] matches
     * sides ["front","back"], while ["front","front"] does not match ["front"].
     */
    fun getDesignByLocations(fullData: UCDFullData?, locations: List<String>): Boolean {
        val availableLocations = fullData?.ucdConfigurations?.subPart1?.availableLocations

        if (availableLocations.isNullOrEmpty()) return false

        val sortedLocations = locations.sorted()
        return availableLocations.any { availableLocation ->
            availableLocation.sides.sorted() == sortedLocations
        }
    }

    fun getSideTabs(configuration: UCDConfigurations?): List<LocationPanel>? {
        return when {
            hasMultipleLocation(configuration) -> {
                getTabsByLocation(configuration)
            }

            else -> null
        }
    }

    fun getTabsByLocation(configuration: UCDConfigurations?): List<LocationPanel> {
        val selectedLocations = configuration?.subPart1?.selectedLocations
        val availableLocations = configuration?.subPart1?.availableLocations

        // The matched entry is the available location whose sides are exactly the selected set,
        // and each tab's sort order is its index there; when no entry matches, every selected tab
        // gets 0.
        val locations = selectedLocations?.map { location ->
            val selectedLocation = availableLocations?.firstOrNull { availableLocation ->
                availableLocation.sides.containsAll(selectedLocations) && availableLocation.sides.size == selectedLocations.size
            }

            val sortOrder = selectedLocation?.sides?.indexOf(location) ?: 0

            LocationPanel(
                caption = location,
                extraInfo = LocationPanelExtraInfo(sortOrder = sortOrder)
            )
        }

        val upgradeTabs = getUpgradeLocations(configuration).map { (key, locationPanel) ->
            val disableTab = locationPanel.disableTabs ?: false
            LocationPanel(
                caption = key,
                extraInfo = locationPanel.copy(disableTabs = disableTab),
                disableTabs = disableTab
            )
        }

        // sortedBy keeps equal orders in place, so selected tabs stay before upgrades on ties.
        // Example: selection ["front"], available ["front"] and ["front","back"]: front gets 0 and
        // back gets 1, so back follows; had back been at index 0, it would get -1 and come first.
        return (locations.orEmpty() + upgradeTabs)
            .sortedBy {
                it.extraInfo?.sortOrder ?: 0
            }
    }

    fun getUpgradeLocations(configuration: UCDConfigurations?): Map<String, LocationPanelExtraInfo> {
        val selectedLocations = configuration?.subPart1?.selectedLocations ?: return mapOf()
        val availableLocations = configuration.subPart1?.availableLocations ?: return mapOf()
        val upgradeSideTabs = mutableMapOf<String, LocationPanelExtraInfo>()

        // A later upgrade that offers the same extra side overwrites the earlier entry for that
        // side.
        availableLocations.forEach { availableLocation ->
            val doesContainsAllSelectedLocations = availableLocation.sides.containsAll(selectedLocations)
            val isUpgrade = availableLocation.sides.size > selectedLocations.size

            if (isUpgrade && doesContainsAllSelectedLocations) {
                availableLocation.sides.forEachIndexed { index, location ->
                    if (!selectedLocations.contains(location)) {
                        val currencySymbol = availableLocation.currencySymbol.orEmpty()
                        // String.format uses the default locale, so symbol "$" with price 5.0
                        // gives "$5.00", but the decimal separator can differ by locale.
                        val priceString = currencySymbol + String.format("%.2f", availableLocation.additionalPrice)
                        upgradeSideTabs[location] =
                            LocationPanelExtraInfo(
                                isUpgrade = true,
                                upgradePrice = priceString,
                                designId = availableLocation.designId,
                                sortOrder = if (index > 0) 1 else -1
                            )
                    }
                }
            }
        }

        return upgradeSideTabs
    }

    fun hasMultipleLocation(configuration: UCDConfigurations?): Boolean {
        val numberOfAvailableLocations = configuration?.subPart1?.availableLocations?.size ?: 0
        return numberOfAvailableLocations > 1
    }

    fun shouldShowTabs(fullData: UCDFullData?): Boolean {
        return when {
            hasMultipleLocation(fullData?.ucdConfigurations) -> {
                val locationChoices = getSideTabs(fullData?.ucdConfigurations)
                locationChoices.isNullOrEmpty() == false
            }

            else -> {
                // With at most one available location, tabs appear only when there is more than
                // one sub-template.
                val numberOfSubTemplates = fullData?.ucdTemplate?.subTemplates?.size ?: 0
                numberOfSubTemplates > 1
            }
        }
    }

    /**
     * Display location panel fields
     * */

    @Parcelize
    data class LocationPanel(
        @SerializedName("caption")
        val caption: String?,
        @SerializedName("extra_info")
        val extraInfo: LocationPanelExtraInfo? = null,
        @SerializedName("disable_tabs")
        val disableTabs: Boolean? = null,
    ) : Parcelable

    @Parcelize
    data class LocationPanelExtraInfo(
        @SerializedName("sort_order")
        val sortOrder: Int? = null, // for sorting tabs
        @SerializedName("design_id")
        val designId: String? = null, // only for additional selectors tab upgrades
        @SerializedName("is_upgrade")
        val isUpgrade: Boolean? = null,
        @SerializedName("upgrade_price")
        val upgradePrice: String? = null,
        @SerializedName("disable_tabs")
        val disableTabs: Boolean? = null,
    ) : Parcelable

}
