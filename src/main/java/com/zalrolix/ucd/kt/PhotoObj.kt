/*
 * Groups one photo's size, drag items, faces, path, guid and index; its lists stay mutable.
 */
package com.zalrolix.ucd.kt

data class PhotoObj(val is_forced:Int, val width:Int, val height:Int, val drag_count:Int, val drag_list: MutableList<DragItem>,
                    val from_shared_item:Boolean, val path:String, val guid:String, val faces: MutableList<Face>, val idx:Int)
