/*
 * Base holder that takes a nullable view; a null view throws NullPointerException.
 */
package com.zalrolix.mydeaslib.series

import android.view.View
import androidx.recyclerview.widget.RecyclerView

open class MyViewHolder(view: View?) : RecyclerView.ViewHolder(view!!)
