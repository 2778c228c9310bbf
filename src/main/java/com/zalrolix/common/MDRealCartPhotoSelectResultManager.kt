/*
 * Keeps photo selection results in one process-wide HashMap with untyped keys and values.
 */
package com.zalrolix.common

import java.util.HashMap

/**
 * 描述：记录想要通过Mydeals UCD缓存购物车的项目图片选择结果
 */
object MDRealCartPhotoSelectResultManager {
    val results = HashMap<Any, Any>()
}
