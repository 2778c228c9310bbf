/*
 * Passes the task id to UCDApiRepositoryWrapper and returns its AI sticker result.
 */
package com.zalrolix.ucd.repository

import com.zalrolix.ucd.model.aisticker.BaseAiStickerResponse

suspend fun aiStickerTaskResult(taskId: String): BaseAiStickerResponse? {
    return UCDApiRepositoryWrapper.getAiStickerTaskResult(taskId)
}
