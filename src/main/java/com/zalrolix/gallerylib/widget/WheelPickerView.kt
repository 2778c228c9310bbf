/*
 * A vertical wheel picker built on RecyclerView that shows strings in fixed-height rows, snaps the
 * nearest row to the middle, and scales, fades and tilts rows by their distance from the center.
 * Every scroll step updates the row transforms and the tracked center row, and when scrolling
 * stops the centered string goes to the idle listener. In looping mode the adapter reports 10000
 * positions and maps each one back into the list by modulo, so selectedIndex holds an adapter
 * position and selectedPosition converts it to a list index. The adapter is created in init, which
 * every constructor runs, and the looping and itemGravity setters depend on it.
 */
package com.zalrolix.gallerylib.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.fpie.R
import kotlin.math.max
import kotlin.math.min

class WheelPickerView : RecyclerView {
    interface OnItemSelectedListener {
        fun onItemSelected() // 选中item变化
    }

    fun interface OnScrollIdleListener {
        fun onScrollIdle(item: String?) // 滚动结束且位于中间
    }

    private lateinit var items: ArrayList<String>
    private lateinit var adapter:WheelPickerAdapter

    private var itemSelectedListener: OnItemSelectedListener? = null
    private var scrollIdleListener: OnScrollIdleListener? = null

    /**
     * Rebinding switches the item count between items.size and 10000, so rows must be refreshed.
     */
    var looping = false
        set(looping) {
            field = looping
            adapter.notifyDataSetChanged()
        }

    /**
     * Holds an adapter position, not a list index: in looping mode it can be as large as 9999.
     */
    private var selectedIndex = 0 // 初始选中项第0条
    private var itemHeight: Int = 0

    // 对外提供的属性
    var itemGravity = Gravity.CENTER // 文字对齐方式
        set(gravity) {
            field = gravity
            adapter.notifyDataSetChanged()
        }


    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    constructor(context: Context) : super(context, null) {
        init()
    }

    fun setOnItemSelectedListener(listener: OnItemSelectedListener?) {
        itemSelectedListener = listener
    }

    fun setOnScrollIdleListener(listener: OnScrollIdleListener?) {
        scrollIdleListener = listener
    }

    /**
     * Picks the attached child whose vertical center is closest to the view's center; on a tie the
     * first child found wins. The listener fires only when that adapter position changes.
     */
    private fun updateSelectedPosition() {
        val centerY = getHeight() / 2
        val childCount: Int = getChildCount()
        var minDistance: Float = Float.MAX_VALUE
        var centerItemPosition = 0
        for (i in 0 until childCount) {
            val itemView: View = getChildAt(i) ?: continue
            val position: Int = getChildAdapterPosition(itemView)
            if (position == NO_POSITION) continue
            val itemCenterY: Int = itemView.top + itemView.getHeight() / 2
            val distance: Float = Math.abs((centerY - itemCenterY).toFloat())
            if (distance < minDistance) {
                minDistance = distance
                centerItemPosition = position
            }
        }

        // If no child has a valid adapter position, centerItemPosition stays 0, so selectedIndex
        // can become 0.
        if (centerItemPosition != selectedIndex) {
            selectedIndex = centerItemPosition
            val realPos = selectedPosition
            realPos.let {
                if (it >= 0 && it < items.size) {
                    items[it]
                    // 通知观察者
                    itemSelectedListener?.onItemSelected()

                }
            }
        }
    }

    /**
     * Reports nothing when the mapped index is out of range, for example when the list is empty.
     */
    private fun notifyScrollIdle() {
        val realPos: Int =selectedPosition
        realPos.let {
            if (it >= 0 && it < items.size) {
                scrollIdleListener?.onScrollIdle(items[it])
            }
        }
    }

    fun getSelectedItem(): String? {
        val realPos = selectedPosition
        return if (realPos >= 0 && realPos < items.size) {
            items[realPos]
        } else null
    }

    /**
     * Looping example with 3 items: selectedIndex 5001 gives 5001 % 3 = 0, so index 0. The second
     * modulo pulls a negative remainder back into 0 until size.
     */
    var selectedPosition: Int
        get() {
            return if (looping && items.isNotEmpty()) {
                val realPos = selectedIndex % items.size
                (realPos + items.size) % items.size
            } else selectedIndex
        }
        set(pos) {
            if (items.isEmpty()) {
                return
            }
            val layoutManager: LinearLayoutManager = layoutManager as? LinearLayoutManager ?: return
            val centerOffset: Int = centerOffset
            if (looping) {
                // Starts near the middle of the 10000 positions so the wheel can scroll both ways.
                // For 3 items, 5000 % 3 = 2, so pos 1 gives 4999, which maps back to 1.
                val midPos = 5000 - 5000 % items.size + pos
                layoutManager.scrollToPositionWithOffset(midPos, centerOffset)
                selectedIndex = midPos
            } else if (pos in items.indices) {
                layoutManager.scrollToPositionWithOffset(pos, centerOffset)
                selectedIndex = pos
            }
            // Posted so the transforms are applied after the new rows have been laid out.
            post { updateItemScales() }
        }

    /**
     * Copies the given list, so later changes to the caller's list are not seen.
     */
    fun setItems(items: List<String>) {
        this.items.clear()
        this.items.addAll(items)
        adapter.notifyDataSetChanged()

        post { updateItemScales() }
    }

    /**
     * Selects the first matching string; a value that is not in the list is ignored.
     */
    fun setSelectedByValue(value: String) {
        val index = items.indexOf(value)
        if (index >= 0) {
            selectedPosition = index
        }
    }

    /**
     * Top offset that centers one row in the view. Before measuring, seven rows are used as the
     * height: with itemHeight 108 this gives 756 / 2 - 54 = 324, which is three rows down.
     */
    private val centerOffset: Int
        private get() {
            val totalHeight: Int = measuredHeight
            return (if (totalHeight > 0) totalHeight else itemHeight * 7) / 2 - itemHeight / 2
        }

    fun init() {
        items = ArrayList()
        // Every row and the seven-row view height are derived from this value.
        itemHeight = DeviceUtil.dp2px(36F)

        overScrollMode = OVER_SCROLL_NEVER

        // LayoutManager配置
        this.layoutManager = LinearLayoutManager(context)

        // Adapter配置
        adapter = WheelPickerAdapter()
        setAdapter(adapter)

        // Makes a fling settle with a row centered.
        LinearSnapHelper().attachToRecyclerView(this)

        // Sizes the view to seven rows; if layout params already exist, only their height is
        // replaced.
        var lp = this.layoutParams
        if (lp == null) {
            lp = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                itemHeight * 7
            )
        } else {
            lp.height = itemHeight * 7
        }
        this.layoutParams = lp

        // 触摸事件
        addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
            // Stops the parent from intercepting while the finger is down or moving, so an
            // enclosing scroller does not take the drag, and allows it again on up or cancel.
            // Returning false leaves the touch to RecyclerView.
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                when (e.action) {
                    MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> rv.parent
                        ?.requestDisallowInterceptTouchEvent(true)

                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> rv.parent
                        ?.requestDisallowInterceptTouchEvent(false)
                    else -> {}
                }
                return false
            }

            override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}
            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
        })

        // 滚动监听
        addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // The final selection is computed first, so the idle callback reads the settled
                // row.
                if (newState == SCROLL_STATE_IDLE) {
                    updateSelectedPosition()
                    notifyScrollIdle() // 只有回弹/停稳后才触发
                }
            }

            // Runs on every scroll step, keeping the tilt and selection current while moving.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                updateItemScales()
                updateSelectedPosition()
            }
        })
    }

    /**
     * Example with height 756 (center 378) and a row centered at 162: ratio 216 / 378 ≈ 0.571,
     * scale ≈ 0.886, alpha ≈ 0.657, rotationX ≈ 25.7. Rows above the center tilt positive and rows
     * below tilt negative.
     */
    fun updateItemScales() {
        val recyclerViewCenter: Int = getHeight() / 2
        val childCount: Int = getChildCount()
        for (i in 0 until childCount) {
            val itemView: View = getChildAt(i) ?: continue
            val itemCenter: Int = itemView.top + itemView.getHeight() / 2
            val distance: Int = recyclerViewCenter - itemCenter
            var distanceRatio: Float = distance.toFloat() / (getHeight() / 2.0f)
            // Clamping keeps rows that are partly beyond the edges from going past the end values.
            distanceRatio = max(-1.0f, min(1.0f, distanceRatio)) // [-1,1]
            val scale: Float = 1.0f - Math.abs(distanceRatio) * 0.19999999f // 缩放0.8~1
            itemView.scaleX = scale
            itemView.scaleY = scale
            itemView.alpha = 1.0f - Math.abs(distanceRatio) * 0.6f // 文字透明度变化
            itemView.rotationX = 45 * distanceRatio
            itemView.pivotX = itemView.width / 2.0f
            itemView.pivotY = itemView.height / 2.0f
            itemView.translationZ = scale * 10 // 仅 API21+，提升中间项高度
        }
    }

    /**
     * A null itemView throws here; textView is filled in right after creation in
     * onCreateViewHolder.
     */
    class ViewHolder(itemView: View?) :
        RecyclerView.ViewHolder(itemView!!) {
        var textView: TextView ?= null
    }

    private inner class WheelPickerAdapter : RecyclerView.Adapter<ViewHolder>() {
        /**
         * Each row is a plain TextView exactly itemHeight tall, which the snap and centerOffset
         * arithmetic depend on.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val textView = TextView(parent.context)
            textView.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                itemHeight
            ) // 高度
            textView.gravity = itemGravity
            textView.textSize = 16f
            textView.setTextColor(resources.getColor(R.color.g_color_text_normal))
            val holder = ViewHolder(textView)
            holder.textView=textView
            return holder
        }

        /**
         * Uses the same modulo mapping as selectedPosition, so adapter position 5004 with 3 items
         * shows item 1.
         */
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val realPos = if (looping && items.isNotEmpty()) {
                val raw: Int = position % items.size
                (raw + items.size) % items.size
            } else {
                position
            }
            // Gravity is set again on bind so an itemGravity change reaches recycled rows.
            holder.textView!!.gravity = itemGravity
            holder.textView!!.text = items[realPos]

        }

        /**
         * An empty list yields 0 rows even when looping.
         */
        override fun getItemCount(): Int {
            return if (looping && items.isNotEmpty()) {
                10000
            } else {
                items.size
            }
        }
    }

    private inner class WheelItemDecoration : ItemDecoration() {
        /**
         * Draws two lines one row-height apart around the vertical center, marking the band the
         * selected row sits in. A new Paint is allocated on each draw.
         */
        override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            super.onDrawOver(c, parent, state)

            val paint = Paint()
            paint.color = 0x33000000 // 半透明黑色
            paint.strokeWidth = 2f

            val centerY: Int = parent.height / 2

            // 画上下分割线
            c.drawLine(
                0f, (centerY - itemHeight / 2).toFloat(),
                parent.width.toFloat(), (centerY - itemHeight / 2).toFloat(), paint
            )
            c.drawLine(
                0f, (centerY + itemHeight / 2).toFloat(),
                parent.width.toFloat(), (centerY + itemHeight / 2).toFloat(), paint
            )
        }
    }

    companion object

}
