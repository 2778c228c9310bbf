/*
 * Full-screen, swipeable pager of order photos. The list is either copied from
 * ViewOrderPhotosActivity's shared photoEntities or, when a thumbnail extra is given, built from
 * that one URL. onCreate sizes the adapter from the screen and attaches a horizontal RecyclerView
 * with a PagerSnapHelper. It then jumps to the photo named by the currentItem extra. A scroll
 * listener keeps currentPosition on the snapped page, and updateNavigationButtons shows or hides
 * the arrows from it. The menu adds live chat and hands other items to CommonOperationManager.
 */
package com.alnoro.jallator.workflow.pages.reviewphoto

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.alnoro.jallator.Cart
import com.alnoro.jallator.CommonOperationManager
import com.alnoro.jallator.FBYActivity
import com.alnoro.jallator.workflow.pages.reviewphoto.ViewOrderPhotosActivity.PhotoEntity
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.alnoro.wrenda.commonlibrary.model.LiveChatParams
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.fpie.R
import com.zalrolix.utils.ChatUtils

/**
 * Display Full screen photos list
 */
class FullScreenPhotosActivity : FBYActivity() {
    /**
     * The scroll listener keeps this on the snapped page, and the arrow clicks use it as their
     * bound.
     */
    var currentPosition = 0 // Location of the photo item which clicked
    /**
     * The real buttons are the visible arrows. leftButton and rightButton take the clicks.
     */
    var realLeftButton: ImageButton? = null
    var realRightButton: ImageButton? = null
    var leftButton: ImageButton? = null
    var rightButton: ImageButton? = null
    var photoAdapter: FullScreenPhotosAdapter? = null
    val photoEntities: ArrayList<PhotoEntity> = ArrayList()
    var thumbnailUrl: String? = null
    /**
     * Set when the only entry is built from the thumbnail URL. It drops the side and bottom
     * margins in the sizing below.
     */
    var fromThumbnail = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_full_screen_order_photos)
        val intent = intent
        val orderId = intent.getStringExtra("order_id")
        thumbnailUrl = intent.getStringExtra("thumbnail")
        val currentCartItem = intent.getStringExtra("currentItem")
        val title = intent.getStringExtra("title")
        setTitle(title)
        // Only the presence of the extra counts here. If the extra is present but empty, neither
        // the shared list nor the thumbnail branch fills photoEntities.
        val hasThumbnail = intent.hasExtra("thumbnail")

        // 与viewPhotosActivity共用一个列表数据
        if (!hasThumbnail) {
            if (ViewOrderPhotosActivity.photoEntities.isNotEmpty()) {
                // Only entries that have a cart item are copied.
                val items = ViewOrderPhotosActivity.photoEntities.filter { item -> item.cartItem != null }
                photoEntities.addAll(items)
            }
        }
        // 设置当前位置
        if (currentCartItem != null && photoEntities.isNotEmpty()) {
            // The first entry whose itemId followed by sizeKey equals the extra wins. With no
            // match, currentPosition stays 0.
            var i = 0
            while (i < photoEntities.size) {
                val item = photoEntities[i]
                if (item.cartItem?.itemId + item.sizeKey == currentCartItem) {
                    currentPosition = i
                    break
                }
                ++i
            }
        }

        // 如果只有缩略图，生成一个PhotoEntity
        if (!thumbnailUrl.isNullOrEmpty() && photoEntities.isEmpty()) {
            // The thumbnail URL becomes the preview of a new blank cart item, so the adapter can
            // show it like any photo.
            fromThumbnail = true
            val cartItem = Cart.CartItem()
            cartItem.preview = thumbnailUrl
            photoEntities.add(PhotoEntity(
                1,
                cartItem,
                ""
            ))
        }

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val mScreenSize = DeviceUtil.getScreenSize(this, true)
        val toolBarHeight = DeviceUtil.getDimensionPixelSize(AppInfo.getApplication(), R.dimen.toolbar_height)

        // For example, at 3 px per dp on a 1080 px wide screen: screenWidth is 1068, and
        // columnWidth is 1068 - 96 * 2 = 876, unless fromThumbnail.
        val screenWidth = mScreenSize.width - DeviceUtil.dp2px(4f)
        // The toolbar height and 135 dp are taken off the screen height.
        val contentHeight = mScreenSize.height - (toolBarHeight + DeviceUtil.dp2px(135f))
        val columnWidth = if (fromThumbnail) screenWidth else screenWidth - DeviceUtil.dp2px(32f) * 2
        val rowHeight = if (fromThumbnail) contentHeight else contentHeight - DeviceUtil.dp2px(20f)
        photoAdapter = FullScreenPhotosAdapter(photoEntities)
        photoAdapter?.columnWidth = columnWidth
        photoAdapter?.rowHeight = rowHeight
        photoAdapter?.itemWidth = screenWidth
        photoAdapter?.itemHeight = contentHeight
        photoAdapter?.isTablet = true
        val recyclerView = findViewById<RecyclerView>(R.id.content_layout)
        // A horizontal layout with a PagerSnapHelper makes each swipe settle on exactly one photo.
        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.adapter = photoAdapter
        val snapHelper = PagerSnapHelper()
        snapHelper.attachToRecyclerView(recyclerView)
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val layoutManager = recyclerView.layoutManager

                // When no view is snapped, the update is skipped and currentPosition keeps its
                // last value.
                val centerView = snapHelper.findSnapView(layoutManager) ?: return
                val pos = recyclerView.getChildAdapterPosition(centerView)
                currentPosition = pos
                updateNavigationButtons() // 更新按钮状态
            }
        })

        // offset recyclerView to the specific position
        if (currentPosition > 0) {
            // The jump goes through the adapter's recyclerViewOrNull, so it does nothing when that
            // is null.
            photoAdapter?.recyclerViewOrNull?.scrollToPosition(currentPosition)
        }

        realLeftButton = findViewById(R.id.realLeftButton)
        realRightButton = findViewById(R.id.realRightButton)
        leftButton = findViewById(R.id.leftButton)
        rightButton = findViewById(R.id.rightButton)
        // The bounds checks keep the scroll inside the list. The new position reaches
        // currentPosition through the scroll listener, not here.
        leftButton?.setOnClickListener { if (currentPosition > 0) photoAdapter?.recyclerViewOrNull?.smoothScrollToPosition(currentPosition - 1) }
        rightButton?.setOnClickListener { if (currentPosition < photoEntities.size - 1) photoAdapter?.recyclerViewOrNull?.smoothScrollToPosition(currentPosition + 1) }
        // Sets the arrows for the starting position before any scroll has happened.
        updateNavigationButtons()

        val mExitButton = findViewById<Button>(R.id.btn_done)
        mExitButton.setOnClickListener { finish() }

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        ChatUtils.addLiveChatToMenu(menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Every item returns true, so super is never called for any selection.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressedV2()
            }

            // live chat menu item
            10001 -> {
                startLiveChatActivity(this, getChatParams())
            }

            else -> {
                CommonOperationManager.CommangMenuOperation(this, this, 0, item)
            }
        }
        return true
    }

    /**
     * The arrow at an end of the list is hidden, and its larger button stops taking clicks. With a
     * single photo, both arrows are hidden.
     */
    fun updateNavigationButtons() {
        if (currentPosition == photoEntities.size - 1) {
            realRightButton?.visibility = View.INVISIBLE
            rightButton?.isClickable = false
        } else {
            realRightButton?.visibility = View.VISIBLE
            rightButton?.isClickable = true
        }

        if (currentPosition == 0) {
            realLeftButton?.visibility = View.INVISIBLE
            leftButton?.isClickable = false
        } else {
            leftButton?.isClickable = true
            realLeftButton?.visibility = View.VISIBLE
        }
    }

    /**
     * Identifies this page to live chat and gives it the localized review-photos title.
     */
    override fun getChatParams(): LiveChatParams {
        return LiveChatParams(
            "OrderPreviewPage",
            Localize.getString(R.string.TXT_REVIEW_PHOTOS_TITLE)
        )
    }

    companion object {
        const val INITIAL_POSITION = 0
    }
}
