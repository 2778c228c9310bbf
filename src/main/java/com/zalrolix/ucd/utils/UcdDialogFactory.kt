/*
 * Builds and shows the app's modal dialogs and fills price-list views, all as functions on one
 * companion object that keeps no state between calls. Each dialog function inflates a view binding
 * or layout, wraps it in an AlertDialog or plain Dialog with a fixed theme, and shows it. Most of
 * its buttons run the caller's callback and then dismiss the dialog. The three yes/no variants
 * share one flow: set texts and visibility, optionally gate Yes behind a checkbox, then apply the
 * caller's colour overrides last so they take effect. The price helpers work as a pair:
 * loadPriceData empties a container and adds rows built by createPriceItemView, which also builds
 * each header row.
 */
package com.zalrolix.ucd.utils

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.Html
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.ViewTreeObserver.OnPreDrawListener
import android.view.WindowManager
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.core.widget.TextViewCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.alnoro.wrenda.commonlibrary.tools.lang.notNullOrEmpty
import com.zalrolix.fpie.R
import com.zalrolix.mydeaslib.databinding.DialogPdpPriceListBinding
import com.zalrolix.mydeaslib.databinding.DialogRsvpBinding
import com.zalrolix.mydeaslib.databinding.ItemPriceListDettailBinding
import com.zalrolix.mydeaslib.databinding.UcdNormalContentDialogBinding
import com.zalrolix.mydeaslib.databinding.UcdNormalDialogBinding
import com.zalrolix.mydeaslib.databinding.UcdUucdImageSelectorBinding
import com.zalrolix.mydeaslib.databinding.UcdWarningDialogBinding
import com.zalrolix.mydeaslib.databinding.UpsaleSelectDialogBinding
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.helper.ResHelper
import com.zalrolix.ucd.model.MorePriceTableValue
import com.zalrolix.ucd.model.Price
import com.zalrolix.ucd.model.SAUpsellInfo
import com.zalrolix.ucd.model.SuiteValue
import com.zalrolix.ucd.model.UUCDPhotoUploadResult
import com.zalrolix.ucd.model.UpsellProduct
import com.zalrolix.ucd.view.adapter.UpsaleSelectAdapter
import com.zalrolix.views.ItemClickSupport

/**
 * Has no instance members; callers go through the companion object.
 */
class UcdDialogFactory {

    companion object {
        class UrlImageGetter : Html.ImageGetter {
            override fun getDrawable(source: String): Drawable {
                throw NullPointerException()
            }
        }

        /**
         * Builds the dialog with create() and shows it only at the end, so every view is
         * configured before the window appears. When onShow is given, it receives the dialog once
         * it is on screen. onClose runs only from the close button: touching outside or pressing
         * back dismisses the dialog with no callback, because no cancel listener is set. The two
         * resource arguments use -1 to mean keep the current look.
         */
        fun showNormalDialog(activity: Activity, title: String = "", message: CharSequence = "", canceledOnTouchOutside: Boolean = true,
                             showClose: Boolean = true, showNoThanks: Boolean = true, showYes: Boolean = true, txtNoThanks: String = "No", txtYes: String = "Yes",
                             txtCheckBox: String = "", noThanksBackgroundRes: Int = -1, noThanksTextColorRes: Int = -1, onClose: () -> Unit = {},
                             onNoThanks: () -> Unit = {},
                             onYes: () -> Unit = {}, onShow: ((Dialog) -> Unit)? = null) {
            val binding = UcdNormalDialogBinding.inflate(activity.layoutInflater)
            val dialogBuilder = AlertDialog.Builder(activity, R.style.AlertDialogTheme)
            val dialog = dialogBuilder.setView(binding.root).create()
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside)
            // The listener is attached before the show() call at the end, so it fires for that
            // first showing.
            dialog.setOnShowListener { onShow?.invoke(dialog) }

            binding.apply {
                titleText.text = title
                // message is a CharSequence, so spanned or styled text keeps its formatting.
                contentText.text = message

                btClose.apply {
                    isVisible = showClose
                    setOnClickListener {
                        onClose()
                        dialog.dismiss()
                    }
                }

                btNoThanks.apply {
                    isVisible = showNoThanks
                    text = txtNoThanks
                }

                btnYes.apply {
                    isVisible = showYes
                    text = txtYes
                }

                // The gap between the two buttons appears only when both are shown; for example,
                // showNoThanks=false hides it along with the button.
                spaceMiddle.isVisible = showYes && showNoThanks

                if (txtCheckBox.isNotEmpty()) {
                    checkbox.apply {
                        text = txtCheckBox
                        isVisible = true
                    }

                    btNoThanks.apply {
                        background = activity.getDrawable(R.drawable.rect_bg_ucd_green_solid)
                        setTextColor(activity.getColor(R.color.white));
                    }

                    btnYes.apply {
                        isEnabled = false
                        setAlpha(0.5f)
                    }

                    // Each toggle copies the box state onto Yes, so unchecking disables it again
                    // and dims it back to 0.5.
                    checkbox.setOnCheckedChangeListener { _, isChecked ->
                        btnYes.apply {
                            isEnabled = isChecked
                            if (isChecked) {
                                setAlpha(1.0f)
                            } else {
                                setAlpha(0.5f)
                            }
                        }
                    }
                } else {
                    checkbox.isVisible = false
                }


                // Runs after the checkbox block, so a caller's background replaces the green one
                // set there. A value of -1 skips the call and keeps whatever the layout or the
                // checkbox branch set.
                if (noThanksBackgroundRes != -1) {
                    btNoThanks.setBackgroundResource(noThanksBackgroundRes)
                }
                if (noThanksTextColorRes != -1) {
                    btNoThanks.setTextColor(ContextCompat.getColor(activity, noThanksTextColorRes))
                }
                // Each action button calls its callback before dismissing, so the callback runs
                // while the dialog is still showing.
                btNoThanks.setOnClickListener {
                    onNoThanks()
                    dialog.dismiss()
                }
                btnYes.setOnClickListener {
                    onYes()
                    dialog.dismiss()
                }
            }
            dialog.show()
        }


        /**
         * Takes the same parameters and follows the same flow as showNormalDialog, but uses the
         * content layout and has no onShow hook. The builder shows the dialog before any view is
         * filled, so texts, visibility and listeners are set on a window that is already visible.
         */
        fun showNormalContentDialog(activity: Activity, title: String = "", message: CharSequence = "", canceledOnTouchOutside: Boolean = true,
                                    showClose: Boolean = true, showNoThanks: Boolean = true, showYes: Boolean = true, txtNoThanks: String = "No", txtYes: String = "Yes",
                                    txtCheckBox: String = "", noThanksBackgroundRes: Int = -1, noThanksTextColorRes: Int = -1, onClose: () -> Unit = {},
                                    onNoThanks: () -> Unit = {},
                                    onYes: () -> Unit = {}) {
            val binding = UcdNormalContentDialogBinding.inflate(activity.layoutInflater)
            val dialog = AlertDialog.Builder(activity, R.style.AlertDialogTheme)
                .setView(binding.root)
                .show()
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside)

            binding.apply {
                titleText.text = title
                contentText.text = message

                btClose.apply {
                    isVisible = showClose
                    setOnClickListener {
                        onClose()
                        dialog.dismiss()
                    }
                }

                btNoThanks.apply {
                    isVisible = showNoThanks
                    text = txtNoThanks
                }

                btnYes.apply {
                    isVisible = showYes
                    text = txtYes
                }

                spaceMiddle.isVisible = showYes && showNoThanks

                // Gates Yes behind the checkbox in the same way: it stays disabled at 0.5 alpha
                // until the box is checked.
                if (txtCheckBox.isNotEmpty()) {
                    checkbox.apply {
                        text = txtCheckBox
                        isVisible = true
                    }

                    btNoThanks.apply {
                        background = activity.getDrawable(R.drawable.rect_bg_ucd_green_solid)
                        setTextColor(activity.getColor(R.color.white))
                    }

                    btnYes.apply {
                        isEnabled = false
                        setAlpha(0.5f)
                    }

                    checkbox.setOnCheckedChangeListener { _, isChecked ->
                        btnYes.apply {
                            isEnabled = isChecked
                            if (isChecked) {
                                setAlpha(1.0f)
                            } else {
                                setAlpha(0.5f)
                            }
                        }
                    }
                } else {
                    checkbox.isVisible = false
                }


                // The caller's overrides run after the checkbox branch and so replace its green
                // background and white text.
                if (noThanksBackgroundRes != -1) {
                    btNoThanks.setBackgroundResource(noThanksBackgroundRes)
                }
                if (noThanksTextColorRes != -1) {
                    btNoThanks.setTextColor(ContextCompat.getColor(activity, noThanksTextColorRes))
                }
                btNoThanks.setOnClickListener {
                    onNoThanks()
                    dialog.dismiss()
                }
                btnYes.setOnClickListener {
                    onYes()
                    dialog.dismiss()
                }
            }
        }

        /**
         * Follows the same flow as showNormalContentDialog but with the warning layout, whose
         * title and content views have different binding names. Like that variant, the dialog is
         * already showing when its views are filled, and it offers no onShow hook.
         */
        fun showWarningDialog(activity: Activity, title: String = "", message: CharSequence = "", canceledOnTouchOutside: Boolean = true,
                              showClose: Boolean = true, showNoThanks: Boolean = true, showYes: Boolean = true, txtNoThanks: String = "No", txtYes: String = "Yes",
                              txtCheckBox: String = "", noThanksBackgroundRes: Int = -1, noThanksTextColorRes: Int = -1, onClose: () -> Unit = {},
                              onNoThanks: () -> Unit = {},
                              onYes: () -> Unit = {}) {
            val binding = UcdWarningDialogBinding.inflate(activity.layoutInflater)
            val dialog = AlertDialog.Builder(activity, R.style.AlertDialogTheme)
                .setView(binding.root)
                .show()
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside)

            binding.apply {
                // The title always gets a fixed prefix and a space in front of it, so even an
                // empty title still shows the prefix.
                dialogTitle.text = "\u26A0\uFE0F $title"
                dialogContent.text = message

                btClose.apply {
                    isVisible = showClose
                    setOnClickListener {
                        onClose()
                        dialog.dismiss()
                    }
                }

                btNoThanks.apply {
                    isVisible = showNoThanks
                    text = txtNoThanks
                }

                btnYes.apply {
                    isVisible = showYes
                    text = txtYes
                }

                spaceMiddle.isVisible = showYes && showNoThanks

                // Gates Yes behind the checkbox in the same way as the other two variants.
                if (txtCheckBox.isNotEmpty()) {
                    checkbox.apply {
                        text = txtCheckBox
                        isVisible = true
                    }

                    btNoThanks.apply {
                        background = activity.getDrawable(R.drawable.rect_bg_ucd_green_solid)
                        setTextColor(activity.getColor(R.color.white));
                    }

                    btnYes.apply {
                        isEnabled = false
                        setAlpha(0.5f)
                    }

                    checkbox.setOnCheckedChangeListener { _, isChecked ->
                        btnYes.apply {
                            isEnabled = isChecked
                            if (isChecked) {
                                setAlpha(1.0f)
                            } else {
                                setAlpha(0.5f)
                            }
                        }
                    }
                } else {
                    checkbox.isVisible = false
                }


                // The overrides are applied last, so they win over the checkbox styling.
                if (noThanksBackgroundRes != -1) {
                    btNoThanks.setBackgroundResource(noThanksBackgroundRes)
                }
                if (noThanksTextColorRes != -1) {
                    btNoThanks.setTextColor(ContextCompat.getColor(activity, noThanksTextColorRes))
                }
                btNoThanks.setOnClickListener {
                    onNoThanks()
                    dialog.dismiss()
                }
                btnYes.setOnClickListener {
                    onYes()
                    dialog.dismiss()
                }
            }
        }

        /**
         * Shows caller-supplied HTML in a WebView inside a dialog that has its own window
         * background. The builder is shown with no view, and setContentView then replaces the
         * window's content with the inflated layout. The close image dismisses the dialog without
         * telling the caller.
         */
        fun show65WarningDialog(activity: FragmentActivity, html: String) {
            val dialogBuilder = AlertDialog.Builder(activity, R.style.AlertDialogTheme)
            val view = activity.layoutInflater.inflate(R.layout.dialog_65_warning, null)
            val dialog: AlertDialog = dialogBuilder.show()
            dialog.setContentView(view)
            // window is nullable, so the background swap is skipped when there is no window.
            dialog.window?.setBackgroundDrawableResource(R.drawable.rect_65_warning)
            var buttonBack = view.findViewById<View>(R.id.button_close) as ImageView

            buttonBack.visibility = View.VISIBLE
            buttonBack.setOnClickListener { dialog.dismiss() }

            val webView = view.findViewById<View>(R.id.dialog_webview) as WebView
            webView.getSettings().setJavaScriptEnabled(true)
            // Setting a WebViewClient keeps links tapped in the page inside this WebView instead
            // of handing them to another app.
            webView.setWebViewClient(object : WebViewClient() {})
            // The markup is loaded as UTF-8 text/html with an empty base URL, so relative links in
            // it have no base to resolve against.
            webView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "")

        }

        /**
         * Opens a remote page in a dialog with a close image and two optional text buttons. Both
         * buttons only dismiss the dialog, so the caller learns nothing about which one was
         * tapped. A null or empty label hides its button; for example, okayText="OK" with
         * cancelText=null shows only OK.
         */
        fun showWebViewDialog(activity: FragmentActivity, url: String, okayText: String?, cancelText: String?) {
            val dialogBuilder = AlertDialog.Builder(activity, R.style.AlertDialogTheme)
            val view = activity.layoutInflater.inflate(R.layout.dialog_web_view, null)
            val dialog: AlertDialog = dialogBuilder.show()
            dialog.setContentView(view)
            var buttonX = view.findViewById<View>(R.id.button_close) as ImageView
            buttonX.visibility = View.VISIBLE
            buttonX.setOnClickListener { dialog.dismiss() }

            var buttonOkay = view.findViewById<View>(R.id.button_okay) as Button
            // Visibility follows notNullOrEmpty on the label, but the text is set either way, so a
            // hidden button can still hold a null label.
            buttonOkay.isVisible = okayText.notNullOrEmpty()
            buttonOkay.text = okayText
            buttonOkay.setOnClickListener {
                dialog.dismiss()
            }

            var buttonCancel = view.findViewById<View>(R.id.button_cancel) as Button
            buttonCancel.isVisible = cancelText.notNullOrEmpty()
            buttonCancel.text = cancelText
            buttonCancel.setOnClickListener {
                dialog.dismiss()
            }

            val webView = view.findViewById<View>(R.id.dialog_webview) as WebView
            webView.getSettings().setJavaScriptEnabled(true)
            webView.setWebViewClient(WebViewClient())
            // The page loads after the dialog is already on screen.
            webView.loadUrl(url)
        }

        /**
         * Lets the user pick one of the upload result's images and add it, in a full-height dialog
         * offset from the top. A null activity returns at once and no callback runs. Cancel
         * dismisses the dialog and then calls onCancelClick; Add acts only once an item is
         * selected. On the first draw, the list's own height is passed to the adapter as the item
         * size.
         */
        fun showUUCDImageSelector(activity: FragmentActivity?, result: UUCDPhotoUploadResult, onAddClick: ((String, Boolean) -> Unit), onCancelClick: (() -> Unit)) {
            if (activity == null) return
            val bind = UcdUucdImageSelectorBinding.inflate(LayoutInflater.from(activity))
            val adapter = ImageSelectorAdapter(result)
            bind.apply {
                rvImages.run {
                    this.adapter = adapter
                    layoutManager = object : LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false) {}
                }
            }
            val upperSheetDialog = Dialog(activity, R.style.UUCDDialogTheme)
            upperSheetDialog.setContentView(bind.root)
            // The window attributes change after show(), so the dialog first appears with the
            // theme's defaults and then takes the new height and offset.
            upperSheetDialog.show()
            val layoutParams = WindowManager.LayoutParams()
            // Copies the current attributes so that only height and y differ from them.
            layoutParams.copyFrom(upperSheetDialog.window?.attributes)
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT
            // y is in pixels, converted from 30 dp, and offsets the window from the position its
            // gravity gives it.
            layoutParams.y = DeviceUtil.dipToPixels(30f)
            upperSheetDialog.window?.attributes = layoutParams

            // This decoration overrides nothing, so it adds no spacing and draws nothing.
            bind.rvImages.addItemDecoration(object : RecyclerView.ItemDecoration() {})

            // Unlike the yes/no dialogs, this dismisses the dialog before running the callback.
            bind.btnCancel.setOnClickListener{
                upperSheetDialog.dismiss()
                onCancelClick()
            }

            bind.btnAdd.setOnClickListener {
                val index = adapter.selectedIndex
                // A negative index counts as no selection, so the tap does nothing and the button
                // stays enabled.
                if (index < 0) {
                    return@setOnClickListener
                }
                // Disabled before the callback so a second tap cannot add the same image twice.
                it.isEnabled = false
                // Item 0 is the uploaded image, item 1 the one with its background cut out.
                val url = if (index == 0) result.response?.signedUrl else result.response?.cutBgUrl
                // A missing response or URL reaches the caller as an empty string. The Boolean is
                // true only for index 1: index 1 passes cutBgUrl and true, and index 0 passes
                // signedUrl and false. Any other index also reads cutBgUrl but passes false.
                onAddClick(url ?: "", index == 1)
                upperSheetDialog.dismiss()
            }

            // Sets 50 dp on the sides and 10 dp on top and bottom for both buttons; setting it in
            // code overrides the layout's padding.
            val padding = DeviceUtil.dipToPixels(50f)
            bind.btnAdd.setPadding(padding, DeviceUtil.dipToPixels(10f), padding, DeviceUtil.dipToPixels(10f))
            bind.btnCancel.setPadding(padding, DeviceUtil.dipToPixels(10f), padding, DeviceUtil.dipToPixels(10f))

            // image click to select
            ItemClickSupport.addTo(bind.rvImages).run {
                mOnItemClickListener = (object: ItemClickSupport.OnItemClickListener {
                    override fun onItemClicked(recyclerView: RecyclerView, position: Int, v: View) {
                        // A full refresh rebinds every row, so the old selection is redrawn along
                        // with the new one.
                        adapter.selectedIndex = position
                        adapter.notifyDataSetChanged()
                    }
                })
            }

            bind.rvImages.also { imagesList ->
                imagesList.viewTreeObserver.addOnPreDrawListener(object : OnPreDrawListener {
                    override fun onPreDraw(): Boolean {
                        bind.rvImages.viewTreeObserver.removeOnPreDrawListener(this)

                        // The height is passed as both arguments; for example, a 900 px tall list
                        // gives 900 and 900.
                        val size = bind.rvImages.height
                        adapter.setItemSizes(size, size)
                        adapter.notifyDataSetChanged()

                        // Returning true lets the pending draw go ahead, and the refresh applies
                        // the new sizes on the next layout.
                        return true
                    }
                })
            }
        }


        /**
         * Shows a list of upsell products that cannot be cancelled and hands the chosen one to
         * onConfirm. Nothing is shown when products is null or empty. Only the cancel image and
         * the confirm button close the dialog, and only confirm calls back. After layouts, the
         * list scrolls to the adapter's selected position.
         */
        fun showSelectUpsaleDialog(activity: FragmentActivity, info: SAUpsellInfo, selectedDesignId: String, onConfirm: ((UpsellProduct?) -> Unit)) {
            if (info.products.isNullOrEmpty()) return
            val bind = UpsaleSelectDialogBinding.inflate(LayoutInflater.from(activity), null, false)
            val dialogBuilder = AlertDialog.Builder(activity, R.style.UCDSelectPhotoPOTheme).apply {
                setView(bind.root)
                // false stops both the back key and outside touches from dismissing the dialog.
                setCancelable(false)
            }
            val upperSheetDialog = dialogBuilder.create()

            bind.tvTitle.text = info.dialogTitle
            bind.tvSubTitle.text = info.dialogContent

            bind.stepBtn.apply {
                setBackgroundResource(R.drawable.ai_sticker_btn_gray)
                isClickable = false
            }

            bind.recycleview.also { recyclerView ->
                val adapter = UpsaleSelectAdapter(selectedDesignId).also { adapter ->
                    adapter.submitList(info.products)
                    adapter.setOnItemClickListener { _, _, _ -> }
                }
                bind.stepBtn.apply {
                    setBackgroundResource(R.drawable.ai_sticker_btn)
                    isClickable = true
                    setOnClickListener {
                        // Passes whatever the adapter returns for its selected position at tap
                        // time; the callback type allows this to be null.
                        onConfirm(adapter.getItem(adapter.selectedPosition))
                        upperSheetDialog.dismiss()
                    }
                }

                // Keeps the selected entry in view after the list has been laid out
                val layoutStateSetter = Runnable {
                    // Skips the scroll once the activity is finishing, since the runnable runs
                    // later from the view's queue.
                    if (activity.isFinishing) return@Runnable
                    recyclerView.scrollToPosition(adapter.selectedPosition)
                }
                // Removing before posting keeps at most one scroll pending, so a burst of layout
                // changes produces one scroll after the last of them.
                val scheduleLayoutUpdate: () -> Unit = {
                    recyclerView.removeCallbacks(layoutStateSetter)
                    recyclerView.post(layoutStateSetter)
                }
                recyclerView.run {
                    // A span count of 1 makes the grid lay items out in a single column.
                    layoutManager = GridLayoutManager(context, 1)
                    this.adapter = adapter
                    // Fires on every change to the list's bounds, for example when it resizes as
                    // items arrive.
                    addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ -> scheduleLayoutUpdate() }
                    // Covers the first full layout and then removes itself, so it fires only once.
                    viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                        override fun onGlobalLayout() {
                            recyclerView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                            scheduleLayoutUpdate()
                        }
                    })
                }

                // Drops any pending scroll so it does not run after the dialog has closed.
                upperSheetDialog.setOnDismissListener { recyclerView.removeCallbacks(layoutStateSetter) }
                bind.ivCancel.setOnClickListener {
                    upperSheetDialog.dismiss()
                }

            }

            // Shown only after the adapter, buttons and listeners are all wired.
            upperSheetDialog.show()
        }

        /**
         * Shows the order-by-itself button with the suite's urlText, or hides it when that text is
         * null or empty. A null suiteValue changes nothing, so the button keeps its current state.
         */
        fun refreshRsvpButtonVisibility(binding: DialogRsvpBinding, suiteValue: SuiteValue?) {
            if (suiteValue != null) {
                if (suiteValue.urlText.isNullOrEmpty()) {
                    binding.btOrderByItself.isVisible = false
                } else {
                    binding.btOrderByItself.isVisible = true
                    binding.btOrderByItself.text = suiteValue.urlText
                }
            }
        }

        /**
         * Inflates one row of the price table. A null priceData gives the header row: background
         * colour, bold labels taken from resources, and black sale text. Otherwise it gives a data
         * row in the plain typeface. The root is cast to ConstraintLayout, so the row layout must
         * have one at its root.
         */
        fun createPriceItemView(activity: Activity, priceData: Price?, typeface: Typeface?): ConstraintLayout {
            val binding = ItemPriceListDettailBinding.inflate(activity.layoutInflater)
            if (priceData == null) {
                var parent: ConstraintLayout = binding.root as ConstraintLayout
                var priceStr = binding.regularPriceText
                var qtyTxt = binding.qtyText
                var salePriceTxt = binding.salePriceText
                parent.setBackgroundColor(ResHelper.getColor(R.color.price_detail_tab_bg))
                qtyTxt.text = ResHelper.getString(R.string.qty)
                priceStr.text = ResHelper.getString(R.string.regular_price)
                salePriceTxt.text = ResHelper.getString(R.string.sale_price)
                salePriceTxt.setTextColor(Color.BLACK)
                qtyTxt.setTypeface(typeface, Typeface.BOLD)
                priceStr.setTypeface(typeface, Typeface.BOLD)
                salePriceTxt.setTypeface(typeface, Typeface.BOLD)
            } else {
                val qtyTxt = binding.qtyText
                val salePriceTxt = binding.salePriceText
                val priceStr = binding.regularPriceText
                // A missing minQtyStr shows as empty text.
                qtyTxt.text = priceData.minQtyStr ?: ""
                // A null or empty price shows N/A. Otherwise the raw string is wrapped in a dollar
                // sign and " ea", for example retailPrice "2.50" gives "$2.50 ea"; the value is
                // not parsed or rounded.
                if (priceData.retailPrice.isNullOrEmpty()) {
                    priceStr.text = "N/A"
                } else {
                    priceStr.text = "$" + priceData.retailPrice + " ea"
                }
                // The sale price follows the same rule.
                if (priceData.salePrice.isNullOrEmpty()) {
                    salePriceTxt.text = "N/A"
                } else {
                    salePriceTxt.text = "$" + priceData.salePrice + " ea"
                }
                binding.qtyText.setTypeface(typeface)
                priceStr.setTypeface(typeface)
                salePriceTxt.setTypeface(typeface)
            }
            return binding.root as ConstraintLayout
        }

        /**
         * Fills the price-list dialog with a description, an HTML options block in a WebView, and
         * then one block per price table. The container is emptied first, so calling this again
         * with another price replaces the rows instead of appending to them. Each table that has
         * prices adds an optional title, a header row and one row per price, in that order.
         */
        fun loadPriceData(activity: Activity, typeface: Typeface?, binding: DialogPdpPriceListBinding, price: MorePriceTableValue) {
            val description = binding.tvDescription
            val priceListContainer = binding.priceListContainer
            description.text = price.desc
            binding.tvContent.apply {
                val webSettings = settings
                webSettings.javaScriptEnabled = true
                webViewClient = object : WebViewClient() {}
                webChromeClient = WebChromeClient()
                // A null optionList loads an empty page, so the WebView does not keep the previous
                // content.
                var pdpSectionDataHtml = price.optionList
                if (pdpSectionDataHtml == null) {
                    pdpSectionDataHtml = ""
                }
                // With a null base URL, relative links in the options HTML have nothing to resolve
                // against.
                loadDataWithBaseURL(null, pdpSectionDataHtml, "text/html", "UTF-8", null)
            }

            priceListContainer.removeAllViews()
            // A null priceTable list adds nothing after the clear, which leaves the container
            // empty.
            price.priceTable?.forEach { priceTable ->
                if (priceTable == null || priceTable.prices.isNullOrEmpty()) {
                    return@forEach
                }
                if (!priceTable.title.isNullOrEmpty()) {
                    var title = priceTable.title ?: ""
                    var titleTxtView = AppCompatTextView(activity)
                    titleTxtView.typeface = typeface
                    titleTxtView.gravity = Gravity.CENTER
                    titleTxtView.text = title
                    // With a null face this picks the default bold face, and because it comes
                    // after the assignment above, it decides the title's font.
                    titleTxtView.setTypeface(null, Typeface.BOLD)
                    try {
                        // Text shrinks from 16 down to 8 dp in steps of 1. An IllegalArgumentException
                        // from a bad configuration is swallowed so the title is still added.
                        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                            titleTxtView,
                            8,
                            16,
                            1,
                            TypedValue.COMPLEX_UNIT_DIP
                        )
                    } catch (iae: IllegalArgumentException) {

                    }

                    titleTxtView.setTextColor(Color.BLACK)
                    titleTxtView.textSize = 16f
                    val layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    // 10 dp of space above each title separates it from the table before it.
                    layoutParams.topMargin = DeviceUtil.dipToPixels(10f)
                    titleTxtView.layoutParams = layoutParams
                    priceListContainer.addView(titleTxtView)
                }
                var layoutParams: LinearLayout.LayoutParams

                // The header row comes from the same builder called with null data, so header and
                // data rows share the same columns.
                var titleLayout = createPriceItemView(activity, null, typeface)
                layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                // Only the header row gets a top margin; data rows are added with default layout
                // params.
                layoutParams.topMargin = DeviceUtil.dipToPixels(5f)
                titleLayout.layoutParams = layoutParams
                priceListContainer.addView(titleLayout)

                // This lambda parameter shadows the function's price argument, so inside it the
                // name refers to one row's Price.
                priceTable.prices?.forEach { price ->
                    var priceItem = createPriceItemView(activity, price, typeface)
                    priceListContainer.addView(priceItem)
                }
            }
        }

    }
}
