/*
 * Renders two kinds of row, chosen by each MTEntity's viewType: an image banner, and a category
 * row that nests a horizontal SeriesPcuAdapter listing that category's children.
 * onCreateViewHolder inflates the binding that matches the view type, and bindItem casts the
 * holder's binding back to that same type before filling it. Clicks on nested series items reach
 * the outside only through itemClickListener2, which is passed the clicked item's MTEntity.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.alnoro.wrenda.commonlibrary.tools.lang.ignoreNewLine
import com.zalrolix.fpie.R
import com.zalrolix.fplib.workflow.selectphoto.common.LinearItemDecoration
import com.zalrolix.mydeaslib.databinding.MdAdapterCategorySeriesPcuBinding
import com.zalrolix.mydeaslib.databinding.MdAdapterSeriesPcuListBannerBinding
import com.zalrolix.mydeaslib.series.MTAdapter
import com.zalrolix.mydeaslib.series.MTBindingViewHolder
import com.zalrolix.mydeaslib.series.MTEntity
import com.zalrolix.mydeaslib.series.MyViewHolder
import com.zalrolix.mydeaslib.series.NestedRVOnItemClick
import com.zalrolix.mydeaslib.series.OnItemClick
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.SeriesPcuCategoryItem
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.imageBannerSize

class SeriesPcuCategoryAdapter : MTAdapter<MTBindingViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MTBindingViewHolder {
        // Any view type other than the banner layout gets the category binding, so bindItem's
        // category branch relies on those items carrying md_adapter_category_series_pcu as their
        // viewType.
        return when (viewType) {
            R.layout.md_adapter_series_pcu_list_banner -> {
                val binding = MdAdapterSeriesPcuListBannerBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
                MTBindingViewHolder(binding)
            }
            else -> {
                val binding = MdAdapterCategorySeriesPcuBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
                MTBindingViewHolder(binding)
            }
        }
    }

    override fun bindItem(holder: MyViewHolder, position: Int, item: Any?) {
        val binding = (holder as MTBindingViewHolder).binding
        val mtEntity = item as MTEntity
        val viewType = mtEntity.viewType
        // An entity whose viewType matches neither layout is left unbound.
        if (viewType == R.layout.md_adapter_series_pcu_list_banner) {
            binding as MdAdapterSeriesPcuListBannerBinding
            val banner = mtEntity.data

            binding.banner.setFitSize(imageBannerSize())
            binding.banner.updateBanner(banner)
        } else if (viewType == R.layout.md_adapter_category_series_pcu) {
            binding as MdAdapterCategorySeriesPcuBinding
            val categoryItem = mtEntity.data as SeriesPcuCategoryItem
            // A new nested adapter is built on every bind, so a recycled row never keeps the
            // previous category's items or click handler.
            val seriesAdapter = SeriesPcuAdapter()
            val itemMargin = DeviceUtil.dp2px(12f)

            binding.apply {
                categoryName.text = categoryItem.categoryName.ignoreNewLine()
                // Decorations pile up on a reused RecyclerView, so the count check adds the 12dp
                // spacing decoration only once per view.
                if (seriesList.itemDecorationCount < 1) {
                    seriesList.addItemDecoration(
                        LinearItemDecoration(
                            DeviceUtil.dp2px(12f),
                            DeviceUtil.dp2px(0f),
                            1
                        )
                    )
                }
                seriesList.layoutManager = LinearLayoutManager(root.context, LinearLayoutManager.HORIZONTAL, false)
                seriesList.adapter = seriesAdapter
                // Sharing the pool of recyclerView lets the nested rows of different categories
                // reuse each other's series item views.
                seriesList.setRecycledViewPool(recyclerView.recycledViewPool)
                seriesAdapter.setItems(
                    MTEntity.fromList(
                        R.layout.md_adapter_series_pcu_list,
                        categoryItem.children
                    )
                )
                seriesAdapter.setOnItemClick(R.layout.md_adapter_series_pcu_list, object : OnItemClick<MTEntity>() {
                    override fun onClick(view: View, position: Int, item: MTEntity) {
                        // Nothing happens when itemClickListener2 is null.
                        itemClickListener2?.onItemClick(item)
                    }
                })

                // Edge padding is set as the first or last series item binds. With 5 children,
                // count is 4: position 0 sets the left padding and position 4 sets the right, and
                // each keeps the other side. With one child, both values are 0 and only the first
                // branch runs, so the right padding stays unchanged.
                seriesAdapter.bindCallback = { _: MyViewHolder, position: Int ->
                    val count = (binding.seriesList.adapter?.itemCount ?: 0) - 1
                    when (position) {
                        0 -> {
                            binding.seriesList.setPadding(itemMargin, 0, binding.seriesList.paddingRight, 0)
                        }
                        count -> {
                            binding.seriesList.setPadding(binding.seriesList.paddingLeft, 0, itemMargin, 0)
                        }
                    }
                }
            }
        }
    }

    var itemClickListener2: NestedRVOnItemClick? = null
}
