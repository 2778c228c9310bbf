package com.zalrolix.ucd.repository

import com.zalrolix.ucd.model.CreateUCDTemplateResponse

import java.util.concurrent.CompletableFuture

suspend fun createUucdItemAsyncCall(title: String, subtitle:String, ownerId: String, fileName: String, future: CompletableFuture<CreateUCDTemplateResponse>) {
    // The future is always completed once, with the result on success or exceptionally with
    // whatever Exception was thrown.
    try {
        // The parameters from isPublic to source and the last one keep their defaults
        val result = UCDTemplateRepository.createUucdItem("", "", title, 1, "", subtitle, "", "", "", ownerId, "", folderId = fileName)
        future.complete(result)
    } catch (e: Exception) {
        future.completeExceptionally(e)
    }
}
