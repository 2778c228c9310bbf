/*
 * One colour option: id, colour text, image URL and image-mode flag.
 */
package com.zalrolix.ucd.view.adapter

class ColorItemInfo(optionId:String,color:String,customColorUrl:String,useImage:Boolean) {
    val optionId = optionId
    val color = color
    val customColorUrl = customColorUrl
    val useImage = useImage
}
