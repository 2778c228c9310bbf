/*
 * Builds the ComposeViewModel from CreationExtras by reading the template and configuration stored
 * under the view model's two keys and passing both to its constructor.
 */
package com.zalrolix.fpa.pages.activity

import androidx.lifecycle.viewmodel.CreationExtras

val UCDViewModelCreator: CreationExtras.() -> SelectPhotoHolderActivity.ComposeViewModel = {
        val ucdTemplate = this[SelectPhotoHolderActivity.ComposeViewModel.ucdTemplateKey]
        val ucdConfigurations = this[SelectPhotoHolderActivity.ComposeViewModel.ucdConfigurationsKey]
        SelectPhotoHolderActivity.ComposeViewModel(ucdTemplate,ucdConfigurations)
    }
