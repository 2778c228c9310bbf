/*
 * Pairs a V3 source, V4 target and the keys to copy.
 */
package com.zalrolix.gallerylib.tools

class DataStoreMigration(val from:DataStoreImplV3, val to: DataStoreImplV4, val keys: List<GalleryDataStore.Key<*>>)
