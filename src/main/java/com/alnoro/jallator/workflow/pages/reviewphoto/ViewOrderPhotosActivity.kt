/*
 * Shows an order's photos in a three-column grid: onCreate resets the shared photoEntities list,
 * sizes the adapter from the screen width and requests the order's thumbnail list. Each returned
 * item is handed to a dispatch callback; afterwards every entry in photoEntities goes through
 * getThumbnailUrl. That method serves URLs from the companion cache thumbnailUrls, or asks the
 * server once per photo ID while pendingThumbnailRequests holds it. A connectivity callback is
 * registered in onResume and unregistered in onPause, and warns the user when a network is lost.
 */
package com.alnoro.jallator.workflow.pages.reviewphoto

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Bundle
import android.os.Parcelable
import android.view.Menu
import android.view.MenuItem
import android.widget.Button
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dispatch.DispatchFunction
import app.listeners2.MultiListener
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.alnoro.jallator.Cart
import com.alnoro.jallator.CommonOperationManager
import com.alnoro.jallator.FBYActivity
import com.alnoro.jallator.tools.MyLog
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.alnoro.wrenda.commonlibrary.model.LiveChatParams
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import com.alnoro.wrenda.commonlibrary.retrofit.FPApiStores
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.alnoro.wrenda.commonlibrary.view.SafeToast
import com.zalrolix.exp.forEachJsonObject
import com.zalrolix.fpie.R
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory.ActionClickListener
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.font.WDFont
import com.zalrolix.screens.mydeals.upsell.product.utils.TaskRunnable
import com.zalrolix.utils.ChatUtils
import kotlinx.parcelize.Parcelize
import org.json.JSONObject

class ViewOrderPhotosActivity : FBYActivity() {


	/**
	 * itemType 1 takes one grid cell and any other type spans the whole row; getThumbnailUrl skips
	 * type 2 entirely.
	 */
	@Parcelize
	class PhotoEntity(override val itemType: Int, val cartItem: Cart.CartItem?,val sizeKey:String) : MultiItemEntity,Parcelable  {

	}


	/**
	 * Companion state is shared by every instance and outlives the activity; thumbnailUrls is
	 * never cleared here, so cached URLs carry over to later openings.
	 */
	public companion object{
		/** The retro print fonts, which TaskRunnable(4) loads and the adapter matches by name. */
		public var entityList: List<WDFont>? = null
		// 静态缓存：照片ID -> 缩略图URL
		val thumbnailUrls = HashMap<String, String>()
		/**
		 * The adapter's backing list; onCreate clears it in place, which also empties it for any
		 * earlier instance still using it.
		 */
		val photoEntities = ArrayList<PhotoEntity>()
	}

	private lateinit var connectivityManager: ConnectivityManager
	/**
	 * Null means no callback is registered; onResume and onPause use this as their guard.
	 */
	private var networkCallback: ConnectivityManager.NetworkCallback? = null
	private   var photosAdapter: FullScreenPhotosAdapter?=null
	private var orderId: String? = null
	/**
	 * Photo IDs with a thumbnail request in flight; each is removed again on failure or after
	 * success is processed.
	 */
	private val pendingThumbnailRequests = HashSet<String>()

	override fun getChatParams(): LiveChatParams {
			val page = "OrderPreviewPage"
			val subject = Localize.getString(R.string.TXT_REVIEW_PHOTOS_TITLE)
			return LiveChatParams(page, subject)
		}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_view_order_photos)
		connectivityManager = getSystemService(android.content.Context.CONNECTIVITY_SERVICE) as ConnectivityManager
		// May be null when the extra is absent; it is passed to getOrderThumbnailList unchanged.
		orderId = intent.getStringExtra("order_id")
		getSupportActionBar()?.setDisplayHomeAsUpEnabled(true)
		setTitle(R.string.TXT_REVIEW_PHOTOS_TITLE)

		AppInfo.getApplication().postInBackground(TaskRunnable(4))
		photoEntities.clear()
		photosAdapter = FullScreenPhotosAdapter(photoEntities)
		// 列宽：屏幕宽度减去20dp后三等分
		val screenWidth = DeviceUtil.getScreenWidth(this, true)
		val padding = DeviceUtil.dp2px(20F)
		// Example: on a 1080 px screen where dp2px(20F) gives 60, itemWidth is 340, maxImageHeight
		// is 510 - 45 = 465 and maxImageHeight2 is 450.
		val itemWidth = (screenWidth - padding) / 3F
		val maxImageHeight = (itemWidth * 1.5F)  - DeviceUtil.dp2px(15F)
		val maxImageHeight2 = (maxImageHeight)  - DeviceUtil.dp2px(15F)

		photosAdapter?.columnWidth = itemWidth.toInt()
		// The row height is a further 15 dp below the item height.
		photosAdapter?.rowHeight = maxImageHeight2.toInt()
		photosAdapter?.itemWidth = itemWidth.toInt()
		photosAdapter?.itemHeight = maxImageHeight.toInt()
		val content_layout: RecyclerView? = findViewById<RecyclerView>(R.id.content_layout)
		if (content_layout != null) {
			val gridLayoutManager = GridLayoutManager(this, 3)
			gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
				// A type-1 entry gets 1 of the 3 spans; other types, a null entry or a null
				// adapter fill the row.
				override fun getSpanSize(position: Int): Int {
					try {
						if (photosAdapter != null) {
							val item = photosAdapter!!.data[position] as PhotoEntity?
							if (item != null) {
								when (item.itemType) {
									1 -> return 1 // 类型1占一格
									else -> return gridLayoutManager.spanCount
								}
							}
						}
						return gridLayoutManager.spanCount
					} catch (_: Exception) {
						// An out-of-range position or a failed cast falls back to a single cell.
						return 1
					}
				}
			}
			content_layout.layoutManager = gridLayoutManager
			content_layout.adapter = photosAdapter
		}

		photosAdapter?.setOnItemClickListener(MultiListener(this, 2))

		findViewById<Button>(R.id.btn_done).setOnClickListener(ActionClickListener(this, 9))

		// Dismissed in onFinish, or in onLost if the network drops first.
		showProgressLoadDialog()
		val service = ApiClient.getService<FPApiStores>(FPApiStores::class.java)
		val asyncTask = service.getOrderThumbnailList(orderId)
		ApiClient.request(asyncTask, object : ApiCallback<JSONObject>() {
			// A failed list request is silent, so the grid stays empty.
			public override fun onFailure(errorMessage: String) {}

			public override fun onFinish() {
				dismissProgressLoadDialog()
			}

			public override fun onSuccess(response: JSONObject?) {
				if (response != null) {
					try {
						val itemList = response.optJSONArray("items")
						if (itemList != null) {
							// A missing "items" array is skipped; any Throwable is logged and the
							// emptiness check below still runs.
							itemList.forEachJsonObject(DispatchFunction(this@ViewOrderPhotosActivity, 28))
						}
					} catch (t: Throwable) {
						LoggerUtil.logException(t)
					}
				}
				// The whole set is refreshed once, then each entry's index is passed on so later
				// updates can refresh just that cell.
				if (photoEntities.isNotEmpty()) {
					photosAdapter?.notifyDataSetChanged()
					photoEntities.forEachIndexed { index, entity -> getThumbnailUrl(index, entity) }
				}
			}
		})
	}

	// 已缓存则直接使用，否则请求缩略图地址（同一ID同时只请求一次）
	private fun getThumbnailUrl(position: Int, entity: PhotoEntity) {
		if (entity.itemType == 2) {
			return
		}
		// Entries without a cart item or photo ID never get a preview.
		val cartItem = entity.cartItem ?: return
		val photoId = cartItem.photoId
		if (photoId.isNullOrEmpty()) {
			return
		}
		val url = thumbnailUrls[photoId]
		// A cached URL is applied at once, with no request.
		if (!url.isNullOrEmpty()) {
			cartItem.preview = url
			photosAdapter?.notifyItemChanged(position)
		} else if (!pendingThumbnailRequests.contains(photoId)) {
			pendingThumbnailRequests.add(photoId)
			val service = ApiClient.getService<FPApiStores>(FPApiStores::class.java)
			ApiClient.request(service.getThumbnailUrl(photoId), object : ApiCallback<JSONObject>() {
				public override fun onFailure(errorMessage: String) {
					pendingThumbnailRequests.remove(photoId)
				}

				public override fun onFinish() {}

				public override fun onSuccess(response: JSONObject?) {
					try {
						// A null response or missing key yields "", which is not cached but is
						// still written as the preview below.
						val thumbnailUrl = response?.optString("thumbnail_url") ?: ""
						if (thumbnailUrl.length > 0) {
							thumbnailUrls[photoId] = thumbnailUrl
						}
						// Every type-1 entry sharing this photo ID is updated, because only the
						// first one caused a request.
						photoEntities.forEachIndexed { index, item ->
							if (item.itemType == 1) {
								val itemCart = item.cartItem
								if (itemCart != null && itemCart.photoId == photoId) {
									itemCart.preview = thumbnailUrl
									photosAdapter?.notifyItemChanged(index)
								}
							}
						}
					} catch (t: Throwable) {
						LoggerUtil.logException(t)
					}
					// Cleared last, so a later call either hits the cache or, if the URL was
					// empty, may request again.
					pendingThumbnailRequests.remove(photoId)
				}
			})
		}
	}




	override fun onCreateOptionsMenu(menu: Menu): Boolean {
		ChatUtils.addLiveChatToMenu(menu)
		return super.onCreateOptionsMenu(menu)
	}

	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		val itemId = item.getItemId()

		if (itemId == android.R.id.home) {
			onBackPressedV2()
			return true
		} else {
			// Item 10001 opens live chat with the parameters from getChatParams; every other item
			// is forwarded to the common menu handler and reported handled.
			if (itemId == 10001) {
				startLiveChatActivity(this, chatParams)
				return true
			}
		}

		CommonOperationManager.CommangMenuOperation(this, this, 0, item)
		return true
	}



	override fun onPause() {
		super.onPause()
		if (networkCallback != null) {
			// Unregistering and nulling the field lets onResume register a fresh callback.
			connectivityManager.unregisterNetworkCallback(networkCallback!!)
			networkCallback = null
		}
	}

	override fun onResume() {
		super.onResume()
		if (networkCallback != null) {
			// Prevents registering a second callback while one is active.
			return
		}

		networkCallback = object : ConnectivityManager.NetworkCallback() {
			// Only loss of a network is handled; the progress dialog is dismissed and any error
			// while showing the toast is logged.
			override fun onLost(network: Network) {
				try {
					dismissProgressLoadDialog()
					SafeToast.makeText(
						this@ViewOrderPhotosActivity,
						R.string.DLG_TEXT_NETWORK_ERROR,
						Toast.LENGTH_LONG
					).show()
				} catch (exception: Throwable) {
					MyLog.error(exception.toString())
				}
			}
		}
		// Only networks offering internet capability trigger the callback.
		val request = NetworkRequest.Builder()
			.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
			.build()
		connectivityManager.registerNetworkCallback(request, networkCallback!!)
	}
}
