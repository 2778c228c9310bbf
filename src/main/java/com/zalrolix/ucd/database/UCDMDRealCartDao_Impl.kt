/*
 * Implements UCDMDRealCartDao on top of a RoomDatabase. Each method wraps its arguments in a
 * function object, runs it through Room's performBlocking and casts the untyped result to the
 * declared return type. Insert and count run writable inside a transaction, while the key lookup
 * runs read-only outside one. The insert adapter built in init turns an entity into the parameters
 * of an INSERT OR REPLACE statement.
 */
package com.zalrolix.ucd.database

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement
import com.zalrolix.gallerylib.fragment.DispatchingLambda
import com.zalrolix.myorders.orderdetail.reprint.ReprintQueryFunction
import com.zalrolix.swbusiness.components.categories.views.CategoryLambdaDispatcher

@Suppress("UNCHECKED_CAST", "DEPRECATION")
public class UCDMDRealCartDao_Impl(
  __db: RoomDatabase,
) : UCDMDRealCartDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfUCDMDRealCartEntity: EntityInsertAdapter<UCDMDRealCartEntity>
  init {
    this.__db = __db
    // Positions 1 to 7 follow the column list in createQuery, and isInCart is bound as 1 for true
    // and 0 for false. A row whose real_cart_item_id already exists is replaced rather than
    // rejected.
    this.__insertAdapterOfUCDMDRealCartEntity = object : EntityInsertAdapter<UCDMDRealCartEntity>() {
      protected override fun bind(statement: SQLiteStatement, entity: UCDMDRealCartEntity) {
        statement.bindText(1, entity.realCartItemId)
        statement.bindText(2, entity.items)
        statement.bindText(3, entity.productInfo)
        statement.bindLong(4, entity.lastUpdateTime)
        val _tmp: Int = if (entity.isInCart) 1 else 0
        statement.bindLong(5, _tmp.toLong())
        statement.bindText(6, entity.cartId)
        statement.bindText(7, entity.itemId)
      }

      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `ucd_md_real_cart` (`real_cart_item_id`,`items`,`product_info`,`last_update_time`,`is_in_cart`,`cart_id`,`item_id`) VALUES (?,?,?,?,?,?,?)"
    }
  }

  public override fun count(): Int {
    val _functionLambda = CategoryLambdaDispatcher(13)
    val _result: Any? = performBlocking(__db, false, true, _functionLambda)
    return (_result as Number).toInt()
  }

  public override fun insert(ucdMdRealCartEntity: UCDMDRealCartEntity): Long {
    val _functionLambda = DispatchingLambda(15, this, ucdMdRealCartEntity)
    val _result: Any? = performBlocking(__db, false, true, _functionLambda)
    return (_result as Number).toLong()
  }

  public override fun findByRealCartItemId(realCartItemId: String):
      UCDMDRealCartEntity? {
    val _functionLambda = ReprintQueryFunction(realCartItemId, 25)
    val _result: Any? = performBlocking(__db, true, false, _functionLambda)
    // The nullable cast lets a lookup that finds no row return null.
    return _result as UCDMDRealCartEntity?
  }

  public companion object
}
