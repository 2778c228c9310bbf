/*
 * A text field in the address form that opens a popup list of referral sources. It records the
 * chosen label in referral, which getData returns and isValid checks. The two click listeners
 * write that field back through the selector. The list is loaded at construction only when
 * KnowFromData allows it. The popup is built on the first click and reused afterwards.
 */
package com.jallator.shippingaddress.view.addressview

import android.content.Context
import android.graphics.Point
import android.text.Html
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ExpandableListView
import android.widget.PopupWindow
import androidx.appcompat.widget.AppCompatTextView
import com.jallator.shippingaddress.data.KnowFromData
import com.jallator.shippingaddress.entity.KnownFrom
import com.jallator.shippingaddress.view.ShippingAddressRepository
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.fpie.R
import kotlin.math.min

class KnownFromSelector(context: Context, attrs: AttributeSet?) :
    AppCompatTextView(context, attrs), AddressView, View.OnClickListener {
    /**
     * The label of the chosen entry; the click listeners and setEditableState write it.
     */
    @JvmField var referral: String? = null
    var knownFromList: List<KnownFrom>? = null

    init {
        setOnClickListener(this)
        // When this check is false, knownFromList stays null and clicks never open a popup.
        if (KnowFromData.showKnowFromUs()) {
            ShippingAddressRepository.getInstance()
            knownFromList = KnowFromData.getKnownFromList()
        }
    }

    override fun showError() {
        setHintTextColor(resources.getColor(R.color.colorRed));
        // Wraps the existing hint in bold tags so it is drawn bold, in addition to turning red.
        hint = Html.fromHtml("<b>$hint</b>")
    }

    override fun setEditableState(editable: Boolean) {
        if (KnowFromData.showKnowFromUs() && editable && KnowFromData.isCountryHasKnownFrom()) {
            visibility = View.VISIBLE
        } else {
            visibility = View.GONE
            // Even when the field is hidden, an editable form still takes the stored
            // KnowFromData.referral, so getData can return it.
            if (editable) {
                referral = KnowFromData.referral
            }
        }
    }

    override fun isValid(): Boolean {
        return if(TextUtils.isEmpty(referral)){
            false
        }else{
            // A hidden selector is never valid, even if it holds a referral, and neither is the
            // "999" header label.
            visibility == View.VISIBLE && "999" != referral
        }
    }

    var popupWindow: PopupWindow? = null
    var offset: Point = Point(0,0)
    override fun onClick(v: View?) {
        if (popupWindow == null) {
            knownFromList?.also { knownFroms ->
                val listView = ExpandableListView(context)
                listView.setDivider(resources.getDrawable(R.drawable.gray_line_horizontal))
                listView.setBackgroundResource(R.drawable.bg_known_from_list_selector)
                listView.setGroupIndicator(null)
                val adapter = KnownFromListviewAdapter(knownFroms)
                listView.setAdapter(adapter)
                val windowSize = DeviceUtil.getScreenSize(context)

                // With an example width of 1080 px and 3 px per dp, windowWidth is 928 and the cap
                // is 1080−60=1020, so width is 928.
                val windowWidth = (windowSize.width * 0.86f).toInt()
                val width = min(windowWidth, windowSize.width- DeviceUtil.dp2px(20f))
                // The height counts only the groups, at 47 dp each, and is capped at 80% of the
                // screen; five groups at 3 px/dp give 705 px.
                val height = min(
                    (windowSize.height * 0.8f).toInt(),
                    knownFroms.size * DeviceUtil.dp2px(47f)
                )
                // This centers the popup and subtracts 10 dp; continuing the example,
                // (1080−928)/2−30 = 46.
                val xOffset = ((windowSize.width - width) * 0.5f - (DeviceUtil.dp2px(10f))).toInt()
                offset = Point(xOffset, 0)
                popupWindow = PopupWindow(listView, width, height, true)
                listView.setOnChildClickListener(KnownFromChildClickListener(this))
                listView.setOnGroupClickListener(KnownFromGroupClickListener(this))

            }
        }
        // When knownFromList is null the popup never exists, so the click does nothing.
        popupWindow?.showAsDropDown(this, offset.x, offset.y)
    }

    override fun getData(): String? {
        return referral
    }

    companion object {
        const val NO_SELECTION = 0
    }
}
