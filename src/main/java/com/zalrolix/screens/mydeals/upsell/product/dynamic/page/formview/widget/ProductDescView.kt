/*
 * Read-only form row that shows a title, an optional subtitle, a description from the JSON "desc"
 * field and a price difference supplied through setTotalDiffPrice. It always passes validation and
 * contributes an empty string to the form data.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.formview.widget

import android.content.Context
import android.text.Html
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.zalrolix.fpie.R
import com.zalrolix.mydeaslib.databinding.MdLayoutProductDescBinding
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicUiCell
import com.zalrolix.utils.toVisibility

class ProductDescView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseFormWidget(context, attrs, defStyleAttr), ITotalDiffPrice {
    val binding: MdLayoutProductDescBinding
    private val titleView: TextView
        get() = binding.tfTitle

    private val subTitleView: TextView
        get() = binding.tfSubTitle

    init {
        binding = MdLayoutProductDescBinding.inflate(LayoutInflater.from(context), this, true)
    }

    /**
     * Positive amounts show as "+" plus the regional price; zero or negative amounts show the
     * localized free label.
     */
    override fun setTotalDiffPrice(price: Float) {
        if (price > 0) {
            binding.tvPrice.text = "+" + Localize.getCALRegionPrice(price, true)
        } else {
            binding.tvPrice.text = Localize.getString(R.string.free)

        }
    }

    override fun isValid(): Boolean {
        return true
    }

    override fun getFormValue(): Any = ""

    override fun setViewParams(params: DynamicUiCell.FormViewParams) {
        super.setViewParams(params)
        formKey = params.formKey
        // The title may carry HTML markup; flag 0 selects legacy parsing.
        titleView.text = Html.fromHtml(params.title, 0)
        subTitleView.text = params.subTitle
        // The subtitle is hidden when it is null or empty.
        subTitleView.visibility =
            (!params.subTitle.isNullOrEmpty()).toVisibility()
        binding.tfDesc.text = params.json.optString("desc")
    }
}
