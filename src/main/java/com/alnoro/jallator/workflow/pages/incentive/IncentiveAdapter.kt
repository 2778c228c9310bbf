/*
 * Binds each IncentiveBean to one grid cell. Glide loads the bean's iconUrl into the icon view and
 * loads a status image chosen by the downloaded flag. The same flag decides whether the icon is
 * tinted.
 */
package com.alnoro.jallator.workflow.pages.incentive

import android.content.res.ColorStateList
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.alnoro.wrenda.commonlibrary.tools.device.ResourceUtil
import com.zalrolix.fpie.R

class IncentiveAdapter(
    layoutResId: Int,
    data: List<IncentiveBean>?
) : BaseQuickAdapter<IncentiveBean, BaseViewHolder>(layoutResId, data?.toMutableList()) {
    override fun convert(holder: BaseViewHolder, item: IncentiveBean) {
        val ivIcon = holder.getView<ImageView>(R.id.iv_icon)
        val ivStatus = holder.getView<ImageView>(R.id.iv_status)
        val downloaded = item.downloaded
        // True picks the installed image and false picks the download image. The tint choice below
        // uses the same flag, so a flipped flag needs a rebind to update both.
        val status = if (downloaded) R.drawable.image_sweepstakes_installed else R.drawable.image_sweepstakes_download
        // Only applied when the app is not downloaded, which grays out the icon.
        val activeStateList = ColorStateList.valueOf(ResourceUtil.getColorById(R.color.btn_gray))
        Glide.with(context)
            .load(item.iconUrl)
            .into(ivIcon)
        Glide.with(context)
            .load(status)
            .into(ivStatus)

        // 禁用状态下才设置 tint，启用状态下需要清除 tint
        if (downloaded) {
            ivIcon.imageTintList = null
        } else {
            ivIcon.imageTintList = activeStateList
        }
    }
}
