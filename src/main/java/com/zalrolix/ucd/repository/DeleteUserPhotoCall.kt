/*
 * Hands the deletion data to UCDApiRepositoryWrapper.deleteUserPhoto and returns its nullable
 * result unchanged.
 */
package com.zalrolix.ucd.repository

import com.zalrolix.ucd.model.aisticker.DeletePhotoData
import com.zalrolix.ucd.model.aisticker.DeletePhotoResponse

suspend fun deleteUserPhotoCall(item: DeletePhotoData): DeletePhotoResponse? {
    return UCDApiRepositoryWrapper.deleteUserPhoto(item)
}
