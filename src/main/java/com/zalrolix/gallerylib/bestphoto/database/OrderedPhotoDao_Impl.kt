/*
 * Implements OrderedPhotoDao with no members, since the interface declares no queries.
 */
package com.zalrolix.gallerylib.bestphoto.database

@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION")
public class OrderedPhotoDao_Impl : OrderedPhotoDao {
  public companion object
}
