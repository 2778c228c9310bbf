/*
 * Sizes and colours the bleed and edge bands of a template in the data-bound layout
 * view_ucd_bleed. bindTemplate is the only entry point and can be called again to rebind. It
 * stores the product type and scales the template's bleed and edge by its larger web side over 594
 * and by the client scale. It then picks the secondary colour and sets visibility. Any product
 * type other than CW hides the view. A CW view whose parent is not a BaseUCDView keeps its
 * previous sizes and visibility.
 */
package com.zalrolix.ucd.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.compose.runtime.internal.StabilityInferred
import androidx.databinding.DataBindingUtil

import com.zalrolix.fpie.R
import com.zalrolix.mydeaslib.databinding.ViewUcdBleedBinding
import com.zalrolix.ucd.fragment.UCDViewModelUIState
import com.zalrolix.ucd.model.UCDProductType
import com.zalrolix.ucd.model.UCDSubTemplate

import kotlin.math.max

@StabilityInferred(parameters = 0)
class UCDBleedView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val viewBinding: ViewUcdBleedBinding =
        DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.view_ucd_bleed, this, true)

    private var productType: UCDProductType? = null

    fun bindTemplate(template: UCDSubTemplate?, state: UCDViewModelUIState?, ucdProductType: UCDProductType) {
        this.productType = ucdProductType

        if(template?.printW != null) {
            template.webW
        }

        // A null state or clientScale leaves sizes unscaled at 1.0.
        val scale: Double = state?.clientScale?:1.0

        if (this.productType == UCDProductType.CW) {
            if (parent is BaseUCDView) {
                // The primary colour is reset on every CW bind, before any size is set.
                viewBinding.setDefaultPrimaryColor()

                // ratio of the template's larger side to 594
                val maxSize = max(template?.webW?:0.0, template?.webH?:0.0)
                // For example, webW 1188 and webH 594 give maxSize 1188 and offset 2.0. A bleed of
                // 3 at scale 0.5 then gives primarySize 3.0.
                val offset = maxSize / 594.0
                viewBinding.primarySize = ((template?.bleed?:0.0) * offset * scale).toFloat()
                viewBinding.secondarySize = ((template?.edge?:0.0) * offset * scale).toFloat()
                // A zero bleed or edge hides the view, as does a null template because every size
                // falls back to 0. Non-zero sizes show it again.
                if (viewBinding.primarySize == 0f || viewBinding.secondarySize == 0f) {
                    this.visibility = View.GONE
                } else {
                    this.visibility = View.VISIBLE
                    // A null edgeType becomes "", so it takes the edgeColor branch.
                    val edgeType = template?.edgeType?: ""
                    // edge_wrap always uses the fixed default colour and ignores edgeColor.
                    if (edgeType == "edge_wrap") {
                        viewBinding.secondaryColor = "#80f1f5fa"
                    } else {
                        val edgeColor = template?.edgeColor
                        // edgeColor is stored without a leading "#". A null or empty value falls
                        // back to the same default as edge_wrap.
                        viewBinding.secondaryColor = if (!TextUtils.isEmpty(edgeColor)) {
                            "#$edgeColor"
                        } else {
                            "#80f1f5fa"
                        }
                    }
                }
            }
        } else {
            this.visibility = View.GONE
        }

        // Runs on every path, including the ones that only hide the view.
        requestLayout()
    }
}
