/*
 * Binds Album items using BaseAlbumAdapter, adding nothing of its own.
 */
package com.zalrolix.gallerylib.facebook.adapter

import com.zalrolix.gallerylib.adapter.album.BaseAlbumAdapter
import com.zalrolix.gallerylib.facebook.bean.Album

class FacebookAlbumAdapter : BaseAlbumAdapter<Album>()
