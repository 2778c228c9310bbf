/*
 * Fetches a user's photos through the API wrapper, and the response may be null.
 */
package com.zalrolix.ucd.repository

import com.zalrolix.ucd.model.aisticker.BaseAiStickerResponse

internal suspend fun fetchUserPhotos(userId: String): BaseAiStickerResponse? =
    UCDApiRepositoryWrapper.getUserPhotos(userId)
