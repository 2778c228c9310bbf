/*
 * Builds the list of reprintable items for one order and hosts the screen where the user picks
 * among them. onCreate reads the order JSON and greeting parameter from the intent extras that
 * launch writes. It maps each reprint of the order, except the current one, into a ReprintItem in
 * the shared ReprintViewModel, then adds ReprintItemsFragment to show that list. Bitmaps for
 * non-poster prints load later on the IO dispatcher and are swapped into the list on the main
 * thread. The Next menu action takes the selection the fragment keeps in the view model and hands
 * it, with the order and greeting data, to the address step.
 */
package com.zalrolix.myorders.orderdetail.reprint

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import androidx.activity.viewModels
import androidx.core.view.MenuProvider
import androidx.fragment.app.add
import androidx.fragment.app.commit
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.viewModelScope
import com.alnoro.wrenda.commonlibrary.base.BaseActivity
import com.alnoro.wrenda.commonlibrary.tools.device.ResourceUtil
import com.zalrolix.fpie.R
import com.zalrolix.common.updateFirst
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase
import com.zalrolix.gallerylib.exp.resToString
import com.zalrolix.order.Order
import com.zalrolix.order.nonPosterPrints
import com.zalrolix.utils.BitmapUtil
import com.zalrolix.utils.GreetingParam
import com.zalrolix.utils.SimpleAlertDialogUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import kotlin.math.max

class ReprintItemsActivity : BaseActivity() {
    private val viewModel: ReprintViewModel by viewModels()

    override fun release() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        startOnCreateTrace(savedInstanceState)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_fragment_container)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        setTitle(R.string.TITLE_ITEM_PICKER)

        // Passing Lifecycle.State.RESUMED means the Next item is shown only while the activity is
        // resumed, and the provider is removed when the activity is destroyed.
        addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                // The string resource id doubles as the menu item id, which is how
                // onMenuItemSelected recognizes the Next action below.
                menu.add(0, R.string.TXT_NEXT, 0, R.string.TXT_NEXT).apply {
                    setShowAsAction(
                        MenuItem.SHOW_AS_ACTION_ALWAYS
                    )
                }
            }

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                when (menuItem.itemId) {
                    android.R.id.home -> onBackPressedV2()
                    R.string.TXT_NEXT -> {
                        val vm = viewModel
                        val selected = vm.selectedIds.value
                        // With nothing selected, an alert is shown and the method returns without
                        // starting the address step.
                        if (selected.isEmpty()) {
                            SimpleAlertDialogUtil.showAlert(
                                this@ReprintItemsActivity,
                                R.string.ITEMPICKER_ALERT_TITLE.resToString(),
                                R.string.ITEMPICKER_ALERT_MSG.resToString()
                            )
                            return true
                        }

                        // The list sent on is the selected ids plus the current reprint's preview
                        // URL, which is added only when that URL is non-null and non-empty; for
                        // example, selected {a, b} with preview URL p gives [a, b, p].
                        val selectedOptions = selected.toMutableList()
                        vm.currentReprint?.previewUrl?.takeIf { it.isNotEmpty() }
                            ?.let { selectedOptions.add(it) }

                        // launch next page
                        ReprintHelper.startReprintAddress(
                            this@ReprintItemsActivity,
                            ReprintParams(
                                vm.order.orderId,
                                vm.order.addressId,
                                selectedOptions,
                                vm.greetingParam
                            )
                        )
                    }
                }
                // Every item, whether or not it is handled above, is reported as consumed.
                return true
            }
        }, this, Lifecycle.State.RESUMED)

        // Any exception while reading the extras, such as malformed order JSON, makes this return
        // null, and then neither the order, the items nor the greeting parameter are set.
        fun parseFromIntent(): Pair<Order?, GreetingParam?>? {
            return runCatching {
                val orderJson = intent?.getStringExtra("selected_order")
                val order = orderJson?.takeIf { it.isNotEmpty() }?.let { Order.convertObject(JSONObject(it)) }
                val greetingParam = intent?.getParcelableExtra<GreetingParam>("greeting_param")
                order to greetingParam
            }.getOrNull()
        }
        parseFromIntent()?.let { (order, greetingParam) ->
            if (order != null) {
                // The order must be assigned before currentReprint is first read on the next line,
                // because that lazy value reads the lateinit order and is computed only once.
                viewModel.order = order
                // Clearing first keeps the list from doubling when the view model outlives a
                // configuration change and onCreate runs again.
                viewModel.items.clear()
                viewModel.items.addAll(order.reprints.filter { it != viewModel.currentReprint }
                    .map {
                        // A reprint without a preview URL gets the empty string as its id, and
                        // this id is what the selection and the later bitmap update match on.
                        val itemId = it.previewUrl ?: ""
                        val projectType = it.copies
                        // Each single space in the size label becomes two, so "4 x 6" is shown as
                        // "4  x  6".
                        val desc = it.sizeLabel?.replace(" ", "  ")
                        // A reprint is selectable only if some shipment's attempt equals the
                        // reprint's pages.
                        val notInCart = !order.ships.any { shipItem -> shipItem.attempt == it.pages }
                        // falls back to the first shipment when none matches this reprint
                        val shipDesc =
                            (order.ships.find { ship -> ship.attempt == it.pages } ?: order.ships.firstOrNull())
                                ?.status?.statusText ?: ""
                        // An order item whose option ids hold the id is preferred, and one with
                        // the same id is used only when none matches that way.
                        val orderItem = order.items.firstOrNull { orderItem -> orderItem.optionIds.orEmpty().contains(itemId) }
                            ?: order.items.firstOrNull { orderItem -> orderItem.itemId == itemId }
                        // Picks a bundled placeholder drawable from the copies value; a matching
                        // order item's own image replaces it below.
                        var imagePath = when (projectType) {
                            in listOf(35, 41) -> {
                                ResourceUtil.getDrawableUri(R.drawable.self_service_tiles)
                            }

                            18 -> {
                                ResourceUtil.getDrawableUri(R.drawable.self_service_giftbox_pb)
                            }

                            else -> {
                                ResourceUtil.getDrawableUri(R.drawable.self_service_print)
                            }
                        }

                        if (orderItem != null) {
                            // The thumbnail is preferred over the cover, empty strings count as
                            // missing, and the placeholder is kept when both are missing.
                            imagePath = orderItem.thumbnail?.takeIf { it.isNotEmpty() }
                                ?: orderItem.cover?.takeIf { it.isNotEmpty() }
                                        ?: imagePath
                        }

                        // Items from source "PB" and non-poster prints get no thumbnail URL;
                        // without a bitmap as well, the row shows a progress indicator instead.
                        val reprintItem = if (orderItem?.source == "PB") {
                            val width = viewModel.displayScale
                            ReprintItem(
                                id = itemId,
                                thumbnail = null,
                                title = desc,
                                desc = shipDesc,
                                selectable = !notInCart,
                            )
                        } else if (orderItem != null && orderItem.nonPosterPrints()) {
                            ReprintItem(
                                id = itemId,
                                thumbnail = null,
                                title = desc,
                                desc = shipDesc,
                                selectable = !notInCart,
                            )
                        } else ReprintItem(
                            id = itemId,
                            thumbnail = imagePath,
                            title = desc,
                            desc = shipDesc,
                            selectable = !notInCart,
                        )
                        // thumbnail
                        if (orderItem != null && orderItem.nonPosterPrints()) {
                            // Non-poster prints get a bitmap decoded from the chosen image path,
                            // with an overlay chosen by its shape, so the row can draw the bitmap
                            // in place of a URL.
                            val path = imagePath
                            viewModel.viewModelScope.launch(Dispatchers.IO) {
                                val bitmap = BitmapUtil.getBitmap(path)
                                val overlay = bitmap?.let {
                                    val width = it.width
                                    val height = it.height
                                    // For example, an 800 × 1200 bitmap that isSquare rejects
                                    // takes the portrait overlay, and 1200 × 800 takes the
                                    // landscape one; a null bitmap leaves the overlay null.
                                    if (PhotoEditHelperBase.isSquare(width, height)) {
                                        // square
                                        R.drawable.photos_overlay_square
                                    } else if (max(width, height) == height) {
                                        // portrait
                                        R.drawable.photos_overlay_portrait
                                    } else {
                                        // landscape
                                        R.drawable.photos_overlay_landscape
                                    }

                                }
                                // Replaces only the first item with this id, swapping in a copy
                                // that carries the bitmap and overlay. This runs on the main
                                // thread, after the mapped list has been added to the items.
                                withContext(Dispatchers.Main) {
                                    viewModel.items.updateFirst(
                                        { it.id == itemId },
                                        {
                                            it.copy(
                                                thumbnailBitmap = bitmap,
                                                overlayRes = overlay,
                                            )
                                        }
                                    )
                                }
                            }
                        }
                        // The item goes into the list without its bitmap; the coroutine above
                        // replaces it once the bitmap is ready.
                        reprintItem
                    })
            }
            // The greeting parameter is stored even when the order could not be read.
            viewModel.greetingParam = greetingParam
        }

        // The fragment is added only on first creation, because after recreation the
        // FragmentManager restores it from saved state.
        if (savedInstanceState == null) {
            supportFragmentManager.commit {
                setReorderingAllowed(true)
                add<ReprintItemsFragment>(R.id.fragment_container)
            }
        }
        stopOnCreateTrace()
    }

    override fun onStart() {
        startOnStartTrace()
        super.onStart()
        stopOnStartTrace()
    }

    override fun onResume() {
        startOnResumeTrace()
        super.onResume()
        stopOnResumeTrace()
    }

    companion object {
        /**
         * The extra keys written here must match the ones parseFromIntent reads; the order travels
         * as a JSON string and the greeting parameter as a Parcelable.
         */
        fun launch(activity: BaseActivity, selectedOrderJson: String?, param: GreetingParam?) {
            val intent = Intent(activity, ReprintItemsActivity::class.java)
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            intent.putExtra("selected_order", selectedOrderJson)
            intent.putExtra("greeting_param", param)
            activity.startActivity(intent)
        }
    }
}
