/*
 * RecyclerView holder that keeps the given view reachable as subUCDView.
 */
package com.zalrolix.ucd.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SubUCDViewsHolder(val subUCDView: View) : RecyclerView.ViewHolder(subUCDView)
