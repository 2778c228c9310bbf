package com.zalrolix.mydeaslib.series

/**
 * MultiTypeAdapter 用
 */
open class MTEntity(val viewType: Int) {
  /**
   * Reading data before it is assigned throws UninitializedPropertyAccessException.
   */
  lateinit var data: Any

  companion object {
    /**
     * 用 viewType 把 list 处理成 MTEntity 列表
     */
    fun fromList(viewType: Int, list: List<Any>?): ArrayList<MTEntity> {
      val entities = arrayListOf<MTEntity>()
      // A null list gives an empty result.
      list?.forEach {
        val entity = MTEntity(viewType)
        entity.data = it
        entities.add(entity)
      }
      return entities
    }
  }
}
