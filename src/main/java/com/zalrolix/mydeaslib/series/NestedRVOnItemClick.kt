/*
 * Single-method callback that receives a clicked item of any type.
 */
package com.zalrolix.mydeaslib.series

interface NestedRVOnItemClick {
  fun onItemClick(item: Any?)
}
