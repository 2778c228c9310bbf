/*
 * View-based drawer list: a vertical LinearLayout that builds one SpringBoardItemView per
 * SpringBoardItem. setList clears all children and rebuilds them, filling texts, icon, badge,
 * click handler and icon mask. updateWithMatchingIds filters and reorders the last list by id and
 * then calls setList again.
 */
package com.zalrolix.fp.commonbusiness.springboard

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.alnoro.wrenda.commonlibrary.model.APP_NAME
import com.zalrolix.fpie.R

class SpringBoardDrawerListView : LinearLayout {

    /**
     * Only attribute-taking constructors exist, so the view is meant to be inflated from XML.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init()
    }

    private fun init() {
        this.orientation = VERTICAL
    }

    /**
     * Holds the last list passed to setList. updateWithMatchingIds replaces it with its filtered
     * result, so later calls can only narrow it further.
     */
    private var mList: List<SpringBoardItem>? = null

    fun setList(list: List<SpringBoardItem>) {
        // Clears the old rows first; without this, each call would append a second copy of the
        // list.
        removeAllViews()

        mList = list

        val newTextString = Localize.getString(R.string.TXT_NEW)

        val isCalendaryApp: Boolean = AppInfo.getAppName() == APP_NAME.CalendarApp

        for (item in list) {
            val itemView = SpringBoardItemView(context)
            // initViews runs before any field is set, since the setters below reach its child
            // views.
            itemView.initViews()

            itemView.newTextLabel = newTextString
            itemView.newTextView?.setText(newTextString)
            // A null flag hides the badge.
            itemView.setNewTextVisibility(item.newTextVisibility ?: false)

            itemView.appNameText = item.appNameText
            itemView.appNameView?.setText(item.appNameText)

            itemView.subTitleText = item.appSubNameText
            // Only a null subtitle hides the view; an empty string stays visible.
            itemView.subTitleView?.visibility =
                if (itemView.subTitleText == null) GONE else VISIBLE

            // The icon loads from its URL through Glide into the item's image view.
            context?.let { GlideImageLoader.loadImage(it, item.iconUrl, itemView.appImageView) }

            // Each row passes the clicked view to its own item's handler.
            itemView.setOnClickListener { view: View? ->
                item.clickEventHandler.invoke(
                    view
                )
            }

            itemView.showAppIconMask(isCalendaryApp)

            // A null pointRightText leaves the item view's default text untouched.
            item.pointRightText?.let { itemView.chargeAppText = it }

            // Rows fill the width and size their height to content.
            addView(
                itemView, LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT
                )
            )
        }
    }


    /**
     * Example: a list with ids a, b, c and ids ["b", "a"] rebuilds as b, a. Null or empty ids, or
     * no earlier setList, change nothing.
     */
    fun updateWithMatchingIds(ids: ArrayList<String?>?) {
        mList?.let { list ->
            if (ids.isNullOrEmpty()) return

            val filteredList = list.filter { ids.contains(it.springBoardId) }

            val sortedList = filteredList.sortedBy { ids.indexOf(it.springBoardId) }

            setList(sortedList)
        }
    }
}
