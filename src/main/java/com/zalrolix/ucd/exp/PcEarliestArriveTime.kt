package com.zalrolix.ucd.exp

import android.view.View
import android.widget.TextView
import com.zalrolix.fpie.R
import com.zalrolix.ucd.fragment.B2BUucdPdpFragment

/** The GA and PC layouts show the product's earliest arrival date in their own row; no date hides the row. */
fun setPCEarliestArriveTime(fragment: B2BUucdPdpFragment) {
    val date = fragment.model.shopProduct.value?.earliestArriveTime ?: ""
    val row = fragment.pdpBinding.root.findViewById<View>(R.id.earliest_arrival_date_layout) ?: return
    row.visibility = if (date.isEmpty()) View.GONE else View.VISIBLE
    row.findViewById<TextView>(R.id.earliest_date_tv)?.text = date
}
