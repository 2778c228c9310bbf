package com.alnoro.jallator.info

import com.zalrolix.config.AppConfiguration
import org.json.JSONArray

/**
 * Updates of the saved configuration for the drawer, one per [kind]: 1 stores the drawer list, so
 * the drawer is built from it on the next start before the server answers.
 */
class DrawerItemsUpdate(private val drawerJson: JSONArray, private val kind: Int) : (AppConfiguration) -> AppConfiguration {
    override fun invoke(config: AppConfiguration): AppConfiguration =
        if (kind == 1) config.copy(drawerList = drawerJson.toString()) else config
}
