/*
 * Declares a Room DAO for ordered photos that has no query methods.
 */
package com.zalrolix.gallerylib.bestphoto.database

import androidx.room.Dao

@Dao
interface OrderedPhotoDao
