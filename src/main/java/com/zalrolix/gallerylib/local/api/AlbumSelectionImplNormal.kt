/*
 * Declares another class implementing AlbumSelectionInterface, adding no members either.
 */
package com.zalrolix.gallerylib.local.api

class AlbumSelectionImplNormal:AlbumSelectionInterface
