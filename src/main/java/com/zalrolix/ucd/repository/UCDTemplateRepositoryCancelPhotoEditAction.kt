/*
 * Each call to run invokes the supplied cancel callback once.
 */
package com.zalrolix.ucd.repository

class UCDTemplateRepositoryCancelPhotoEditAction(
    val onCancel: () -> Unit
) {
    suspend fun run() {
        onCancel()
    }
}
