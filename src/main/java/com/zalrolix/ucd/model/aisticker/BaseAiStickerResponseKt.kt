/*
 * Converts between UserPhoto and AiPhoto, carrying guid and extension across unchanged.
 */
@file:JvmName("BaseAiStickerResponseKt")

package com.zalrolix.ucd.model.aisticker

/**
 * The thumbUrl becomes the AiPhoto url.
 */
fun UserPhoto.toAiPhoto(): AiPhoto {
    return AiPhoto(this.guid, this.thumbUrl, this.extension)
}

fun AiPhoto.toUserPhoto(): UserPhoto {
    return UserPhoto(this.guid, this.url, this.extension)
}
