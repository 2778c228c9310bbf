/*
 * A drawer row that shows a DrawerItem's text and icon. The init block inflates the row's binding
 * into this layout. bindItem then sets the title text and colour, loads the icon URL through the
 * image loader and tints the icon.
 */
package com.alnoro.jallator.workflow.pages.home.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.alnoro.jallator.main.databinding.DrawerViewFreeMagnetBinding
import com.alnoro.jallator.workflow.pages.home.drawer.DrawerItem
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions
import com.zalrolix.imagelib.imageloader.FPImageLoader
import com.zalrolix.imagelib.imageloader.FPImageScaleType

class FreePCUDrawerItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?
) :
    RelativeLayout(context, attrs) {


    private val iconView: ImageView?
    private val titleView: TextView?

    init {
        // Passing true attaches the inflated views directly as children of this RelativeLayout.
        val bind = DrawerViewFreeMagnetBinding.inflate(LayoutInflater.from(context), this, true)
        iconView = bind.icon
        titleView = bind.title
    }

    fun bindItem(drawerItem: DrawerItem) {
        titleView?.text = drawerItem.text
        // The text colour comes from parsing the item's hex colour string.
        titleView?.setTextColor(ColorUtil.colorWithHexString(drawerItem.textColor))
        val loader = FPImageLoader.getInstance()
        val builder = FPDisplayImageOptions.Builder()
        builder.cacheInMemory = true
        builder.cacheOnDisk = true
        builder.bitmapConfig = Bitmap.Config.ARGB_8888
        builder.imageScaleType = FPImageScaleType.EXACTLY
        // The image is cached in memory and on disk, decoded as ARGB_8888 and scaled exactly, with
        // no load listener.
        loader.displayImageWithListener(builder.build(), drawerItem.iconUrl, iconView, null)
        // The tint is set on the ImageView right away, so it applies to whatever image the loader
        // shows later.
        iconView?.setImageTintList(
            ColorStateList.valueOf(
            ColorUtil.colorWithHexString(drawerItem.iconColor)
        ))
    }

}
