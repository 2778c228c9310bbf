/*
 * Collects the design view model's full-data flow and, for each non-null emission, stores the
 * template and configurations on the fragment and then builds or refreshes the editor views. While
 * no main design view exists, an emission chooses pet-portrait or regular setup and initializes
 * the banner, compose view and AI poster mode. Later emissions only refresh. Null emissions are
 * ignored.
 */
package com.zalrolix.fpa.pages.fragment

import android.view.View
import com.zalrolix.fpa.common.setSecureWindow

private suspend fun DesignerFragment.collectUcdFullData(view: View) {
    ucdDesignViewModel.fullDataFlow.collect { data ->
        data?.let {
            this.ucdTemplate = it.ucdTemplate
            this.ucdConfigurations = it.ucdConfigurations
            val designTitle = getDesignTitle()
            setEditorTitle(designTitle)
            // Null configurations give the string "null" here, since toString is called on the
            // nullable value.
            cartId = ucdConfigurations?.cartId.toString()
            if (mainDesignView == null) {
                if (isPetPortraitDesign()) {
                    initPetPortraitDesignView(it)
                } else {
                    initDesignView(it, view)
                }
                initBanner()
                setComposeView()
                if (ucdConfigurations?.isAIPoster() == true) {
                    initAIPoster()
                    setSecureWindow()
                }
            } else {
                refreshDesignView(it)
                if (ucdConfigurations?.isAIPoster() == true) {
                    refreshAIDesignView(it)
                }
            }
            updateComposeView()
            refreshEditPhotoViews()
            // whether the first photo slot of the template still holds a photo
            val hasPhoto = (this.ucdTemplate?.subTemplates?.firstOrNull()?.photoObjects?.firstOrNull()?.clientPhoto?.path)?.isNotEmpty() == true
            aiPosterViewModel.hasPhotoState.value = hasPhoto
        }
    }
}
