/*
 * Declares an interface with no members for album selection classes.
 */
package com.zalrolix.gallerylib.local.api

interface AlbumSelectionInterface
