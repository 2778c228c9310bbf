/*
 * Supplies the two-level referral list to an ExpandableListView. Each top-level KnownFrom is a
 * group, and its nested items, if any, are the children. Group rows reuse a GroupViewHolder kept
 * in the view tag, while child rows look up their text view on each bind. The group's arrow and
 * text style come from the item itself, so a recycled row is fully restyled every time.
 */
package com.jallator.shippingaddress.view.addressview

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ImageView
import android.widget.TextView
import com.jallator.shippingaddress.entity.KnownFrom
import com.zalrolix.fpie.R

class KnownFromListviewAdapter(val items: List<KnownFrom>) : BaseExpandableListAdapter() {
    override fun getGroupCount() = (items.size)

    override fun getChildrenCount(groupPosition: Int): Int {
        // A group whose items list is null reports zero children, so it cannot expand.
        return items[groupPosition].items?.size ?: 0
    }

    override fun getGroup(groupPosition: Int): Any {
        return items[groupPosition]
    }

    override fun getChild(groupPosition: Int, childPosition: Int): Any? {
        // Returns null when the group has no items list.
        return items[groupPosition]?.items?.get(childPosition)
    }

    /**
     * Ids are the plain positions, so a child id is unique only within its group.
     */
    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return childPosition.toLong()
    }

    override fun hasStableIds(): Boolean {
        return true
    }

    override fun getGroupView(
        groupPosition: Int,
        isExpanded: Boolean,
        convertView: View?,
        parent: ViewGroup,
    ): View {
        // A recycled row already carries its holder in the tag, which avoids repeated findViewById
        // calls.
        var view = convertView
        val holder: GroupViewHolder
        if (view == null) {
            view =
                LayoutInflater.from(parent.context).inflate(R.layout.item_select_known_from, null)
            holder = GroupViewHolder()
            holder.arrowView = view.findViewById(R.id.iv_title)
            holder.nameView = view.findViewById(R.id.tv_name)
            view.tag = holder
        } else {
            holder = view.tag as GroupViewHolder
        }
        val item = items[groupPosition]
        // The arrow appears only on groups that can expand. It is rotated 90 degrees while the
        // group is open and reset to 0 when it is closed.
        holder.arrowView?.visibility = if (item.hasItems()) View.VISIBLE else View.GONE
        holder.arrowView?.rotation = if (isExpanded) 90f else 0f
        holder.nameView?.text = item.value
        // The "999" entry is drawn as a bold gray header
        if ("999" == item.label) {
            holder.nameView?.setTextColor(parent.context.resources.getColor(R.color.clrGray))
            holder.nameView?.setTypeface(null, Typeface.BOLD)
        } else {
            // Both branches set the color and the typeface, because a recycled row may still have
            // the "999" style from an earlier bind.
            holder.nameView?.setTextColor(
                parent.context.resources.getColor(R.color.text_colors_primary_black)
            )
            holder.nameView?.setTypeface(null, Typeface.NORMAL)
        }
        return view!!
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }

    override fun getChildView(
        groupPosition: Int,
        childPosition: Int,
        isLastChild: Boolean,
        convertView: View?,
        parent: ViewGroup,
    ): View {
        var view = convertView
        if (view == null) {
            // Child rows keep no holder, so the name view is looked up again on every bind.
            view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_select_known_from_child, parent, false)
        }
        (items[groupPosition].items!![childPosition] as KnownFrom).apply {
            view!!.findViewById<TextView>(R.id.tv_name)!!.text = this.value
        }

        return view!!
    }

    /**
     * Caches the group row's arrow and name views. It is stored as the row view's tag.
     */
    class GroupViewHolder {
        var arrowView: ImageView? = null
        var nameView: TextView? = null
    }
}
