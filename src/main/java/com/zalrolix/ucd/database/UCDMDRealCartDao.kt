/*
 * Declares counting, inserting and key lookup for ucd_md_real_cart rows.
 */
package com.zalrolix.ucd.database

import androidx.room.Dao

@Dao
interface UCDMDRealCartDao {
  fun count(): Int

  fun insert(ucdMdRealCartEntity: UCDMDRealCartEntity): Long

  fun findByRealCartItemId(realCartItemId: String): UCDMDRealCartEntity?
}
