/*
 * Handles taps on the product detail screen, choosing the behavior by the integer action fixed at
 * construction. Each branch reads or changes state held by the fragment's view model (LiveData
 * values, coroutine jobs, the quantity lock) and its view holder. Network-style work is launched
 * in viewModelScope so it outlives the click. Personalize, favorite toggles, sold-out
 * notification, order-a-sample, stocking option add/remove, panel expansion, keyboard dismissal
 * and pager paging all go through the one onClick. The favorite branches cancel the previous job
 * before starting a new one, so only the latest request keeps running.
 */
package com.zalrolix.ucd.fragment

import android.app.AlertDialog
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.viewModelScope
import com.alnoro.wrenda.commonlibrary.tools.android.GestureUtil
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.alnoro.wrenda.commonlibrary.tools.lang.notNullOrEmpty
import com.zalrolix.fpie.R
import com.zalrolix.fplib.tools.Utils
import com.zalrolix.mydeaslib.databinding.DialogOrderAsASampleBinding
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.helper.ResHelper
import com.zalrolix.tracklib.TrackEventManager
import com.zalrolix.tracklib.UCDPDPOrderASampleEvent
import com.zalrolix.tracklib.UCDPDPPersonalClickEvent
import com.zalrolix.tracklib.UCDStockingAddAnotherClickedEvent
import com.zalrolix.ucd.event.FavoriteClickedAmplitudeEvent
import com.zalrolix.ucd.utils.DialogDismissClickListener
import com.zalrolix.ucd.utils.UcdDialogFactory
import com.zalrolix.ucd.view.RefreshReason
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

/**
 * Both properties are read-only, so a view that needs a different behavior needs its own listener
 * instance.
 */
class PdpClickListener(
    val fragment: UcdPdpFragment,
    val action: Int,
) : View.OnClickListener {

    /**
     * The view may be null for every action except 7, which dereferences it with !! and reads its
     * parent.
     */
    override fun onClick(view: View?) {
        when (action) {
            0 -> {
                // Being attached matters because requireActivity and getString below throw on a
                // detached fragment.
                if (fragment.isAdded) {
                    if (!Utils.isFastDoubleClick()) {
                        val shopProduct =
                            fragment.viewModel.shopProductLiveData.value
                        val add2CartName: String? = shopProduct?.info?.caption
                        var nextDiscountInfo =
                            fragment.viewModel.nextQuantityLiveData.value?.nextDiscountInfo
                        if (nextDiscountInfo == null) nextDiscountInfo =
                            fragment.viewModel.shopProductLiveData.value?.nextDiscountInfo
                        val price = nextDiscountInfo?.salePrice
                        val originPrice = nextDiscountInfo?.originPrice

                        // Dispatched before the sold-out check, so every attached tap that passes
                        // the debounce is tracked, including sold-out taps.
                        TrackEventManager.dispatch(
                            UCDPDPPersonalClickEvent()
                        )
                        // The keyboard is hidden before any dialog or navigation so it does not
                        // cover them.
                        DeviceUtil.hideSoftKeyboard(fragment.activity)
                        // On a sold-out product, a notify request is sent when the arguments carry
                        // an email under "extra_user_email"; otherwise the quantity LiveData is
                        // only reset to 1.
                        if (fragment.viewModel.isSoldOut()) {
                            val emailStr =
                                fragment.arguments?.getString("extra_user_email")
                            if (!emailStr.isNullOrEmpty()) {
                                fragment.viewModel.viewModelScope.launch {
                                    fragment.viewModel.soldOutAndNotifyMe(emailStr)
                                }
                            } else {
                                fragment.viewModel.quantityLiveData.value = 1
                            }
                        } else {

                            // Stamp products validate every text row in ll_content before
                            // personalizing; other products go straight to goToPersonalize.
                            if (fragment.isStampProduct()) {
                                val etContainer =
                                    fragment.viewHolder.contentContainer
                                        .findViewById<ViewGroup>(R.id.ll_content)
                                // isEmpty stays true until some field has text, and isLack turns
                                // true once any field is empty. For example, with three fields and
                                // only one filled, isEmpty ends false and isLack true. With no
                                // rows at all, isEmpty stays true and isLack stays false, so no
                                // stamp dialog is shown.
                                var isEmpty = true
                                var isLack = false
                                var msg = ""
                                if (etContainer != null) {
                                    val count = etContainer.childCount
                                    for (i in 0 until count) {
                                        val textContainer = etContainer.getChildAt(i)
                                        // Children without an edt_text view are skipped and change
                                        // neither flag.
                                        val et_text = textContainer.findViewById<EditText>(
                                            R.id.edt_text
                                        )
                                        if (et_text != null) {
                                            val message =
                                                et_text.text

                                            if (message == null || message.isEmpty()) {
                                                isLack = true
                                                // msg starts with one newline before the first
                                                // bullet. Each empty field then adds " ● " plus its
                                                // hint and a newline, so two empty fields with hints
                                                // A and B give "\n ● A\n ● B\n".
                                                if (msg.isEmpty()) {
                                                    msg += "\n"
                                                }
                                                // Every row that holds edt_text must also hold
                                                // tv_hint_text, because its text is read without a
                                                // null check.
                                                val tv_hint =
                                                    textContainer.findViewById<TextView>(
                                                        R.id.tv_hint_text
                                                    )
                                                msg =
                                                    msg + " ● " + tv_hint.text + "\n"
                                            } else {
                                                isEmpty = false
                                            }
                                        }
                                    }
                                }

                                // Missing preview data shows the empty-stamp alert and stops here,
                                // whatever the fields contain, because this check runs before the
                                // isLack check.
                                if (fragment.designResponse?.previewData.isNullOrEmpty()) {
                                    UcdDialogFactory.showNormalDialog(
                                        fragment.requireActivity(),
                                        ResHelper.getString(R.string.ucd_alert),
                                        ResHelper.getString(R.string.ucd_pdp_stamp_empty),
                                        txtYes =  fragment.getString(R.string.TXT_OK),
                                    )
                                    return
                                }
                                if (isLack) {
                                    // When every field is empty, the single OK button runs
                                    // UcdPdpLazyAction with code 1.
                                    if (isEmpty) {
                                        UcdDialogFactory.showNormalDialog(
                                            fragment.requireActivity(),
                                            ResHelper.getString(R.string.ucd_alert),
                                            ResHelper.getString(R.string.ucd_pdp_stamp_empty),
                                            false,
                                            false,
                                            txtYes = fragment.getString(R.string.TXT_OK),
                                            onYes = UcdPdpLazyAction(
                                                fragment,
                                                1
                                            )

                                        )
                                    } else {
                                        // When some fields are filled, the alert lists the hints
                                        // of the empty ones. "Back to edit" runs lazy action 2,
                                        // and "proceed anyway" runs lazy action 3.
                                        val content =
                                            ResHelper.getString(R.string.ucd_pdp_stamp_empty) + "\n" + msg
                                        UcdDialogFactory.showNormalDialog(
                                            fragment.requireActivity(),
                                            ResHelper.getString(R.string.ucd_alert),
                                            content,
                                            false,
                                            false,
                                            txtNoThanks = fragment.getString(R.string.ucd_back_to_edit),
                                            txtYes = fragment.getString(R.string.ucd_proceed_anyway),
                                            txtCheckBox = fragment.getString(R.string.ucd_stamp_checkbox),
                                            onNoThanks = UcdPdpLazyAction(
                                                fragment,
                                                2
                                            ),
                                            onYes =  UcdPdpLazyAction(
                                                fragment,
                                                3
                                            ),
                                        )
                                    }
                                    // Both dialog paths return, so goToPersonalize is not called
                                    // here; any further step depends on the dialog callbacks.
                                    return
                                }
                            }
                            // Reached for non-stamp products, and for stamp products that have
                            // preview data and no empty field.
                            fragment.goToPersonalize()
                        }
                    }
                }
            }

            // Toggles the favorite state of the current die-cut/raster design, but only when the
            // product info has hasFavoriteAttr set to true.
            1 -> {
                val model = fragment.viewModel
                val configLiveData = model.configLiveData

                val product = model.shopProductLiveData.value?.info
                if (product != null && product.hasFavoriteAttr == true) {
                    // The previous imageJob is cancelled and the new one stored, so fast repeated
                    // toggles do not overlap.
                    model.imageJob?.cancel()
                    // configLiveData.value must be non-null, because this !! sits outside the try.
                    // A null or non-numeric id turns into -1 because the inner !! and toInt
                    // failures are caught: "12" gives 12, "abc" gives -1, and null gives -1.
                    val dieCutIdText = configLiveData.value!!.selectedDieCutId
                    val dieCutId = try {
                        dieCutIdText!!.toInt()
                    } catch (e: Exception) {
                        -1
                    }
                    val rasterIdText = configLiveData.value!!.selectedRasterId
                    val rasterId = try {
                        rasterIdText!!.toInt()
                    } catch (e: Exception) {
                        -1
                    }
                    // A product that is not yet a favorite gets both ids. A product that is
                    // already a favorite calls the overload with only the die-cut id.
                    if (product.isFavorite != true) {
                        model.imageJob =
                            model.viewModelScope.launch {
                                model.exchangeSelfFavoriteState(
                                    dieCutId,
                                    rasterId,
                                    product
                                )
                            }
                    } else {
                        model.imageJob =
                            model.viewModelScope.launch {
                                model.exchangeSelfFavoriteState(
                                    dieCutId,
                                    product
                                )
                            }
                    }
                }
            }

            // Sends a sold-out notify request with the typed email; null or empty input is
            // ignored.
            2 -> {
                val text = fragment.viewHolder.emailInput.getText()
                if (text != null && text.length > 0) {
                    fragment.viewModel.viewModelScope.launch {
                        fragment.viewModel.soldOutAndNotifyMe(text.toString())
                    }
                }

            }

            // The isLoading LiveData is used here as the "product is favorited" flag.
            3 -> {
                //add/remove favourite
                val model = fragment.viewModel
                val isAdded = model.isLoading
                // Requires a loaded product and passing the GestureUtil debounce with interval
                // 500.
                if (model.shopProductLiveData.value != null && !GestureUtil.isFastDoubleClick(500)) {
                    val wasAdded = isAdded.value ?: false
                    // The flag is flipped before the request runs. A null value counts as "not
                    // added", so the first tap adds.
                    isAdded.value = !wasAdded

                    if (wasAdded) {
                        // Add and remove share askPriceJob, so a new tap cancels whichever request
                        // is still pending.
                        model.askPriceJob?.cancel()
                        model.askPriceJob = model.viewModelScope.launch {
                            model.removeFavoriteProduct()
                        }
                    } else {
                        model.askPriceJob?.cancel()
                        model.askPriceJob = model.viewModelScope.launch {
                            model.addFavoriteProduct()
                        }
                    }
                }
                val action = fragment.viewModel.designId
                val isSuccess = fragment.viewModel.isLoading.value == false
                // Posted on every tap of this action, even when the toggle above was skipped.
                EventBus.getDefault().post(
                    FavoriteClickedAmplitudeEvent()
                )
            }

            // Moves the pager forward one page with animation.
            4 -> {
                fragment.viewHolder.viewPager
                    .setCurrentItem(fragment.viewHolder.viewPager.currentItem + 1, true)
            }

            5 -> {
                TrackEventManager.dispatch(
                    UCDPDPOrderASampleEvent()
                )

                // Unchecking restores the quantity: the static lastQuantity first, else the next
                // discount qty, else minQuantity. For example, with lastQuantity null and next
                // discount qty 5, the quantity becomes 5.
                if (fragment.viewHolder.orderSampleCheckBox.isChecked) {
                    fragment.viewHolder.orderSampleCheckBox.isChecked = false
                    if (UcdPdpFragment.lastQuantity != null) {
                        fragment.viewHolder.quantityLayout.setCurrentQuanitity(UcdPdpFragment.lastQuantity!!, true)
                    } else {
                        val shopProductInfo =
                            fragment.viewModel.shopProductLiveData.value
                        val nextDiscountInfo = shopProductInfo?.nextDiscountInfo
                        var qty = nextDiscountInfo?.qty ?: null
                        if (qty == null) qty = fragment.viewModel.minQuantity
                        fragment.viewHolder.quantityLayout.setCurrentQuanitity(qty, true)
                    }
                    // The layout is re-rendered for the sample change, its controls are
                    // re-enabled, and the quantity is unlocked.
                    val quantityLayout = fragment.viewHolder.quantityLayout
                    quantityLayout.viewConfig?.orderASample = false
                    quantityLayout.refreshForReason(RefreshReason.ORDER_A_SAMPLE_CHANGED)
                    quantityLayout.setControlsEnabled(true)
                    fragment.viewModel.quantityLocked = false
                    fragment.viewModel.updateQuantity(1)
                } else {
                    // Checking needs an attached fragment, because requireActivity follows.
                    if (fragment.isAdded) {
                        fragment.viewHolder.orderSampleCheckBox.isChecked = true
                        val quantityLayout = fragment.viewHolder.quantityLayout
                        quantityLayout.viewConfig?.orderASample = true
                        quantityLayout.refreshForReason(RefreshReason.ORDER_A_SAMPLE_CHANGED)
                        // While a sample is ordered, the quantity controls are disabled and the
                        // quantity is locked.
                        quantityLayout.setControlsEnabled(false)
                        fragment.viewModel.quantityLocked = true
                        fragment.viewModel.updateQuantity(1)

                        // order-a-sample info dialog
                        val activity = fragment.requireActivity()
                        val orderSampleDesc =
                            fragment.viewModel.shopProductLiveData.value?.info?.orderSampleDesc
                        val onOrderASample: (Int) -> Unit = { }
                        val binding = DialogOrderAsASampleBinding.inflate(activity.layoutInflater)
                        // show() both displays the dialog and returns it, so the listeners below
                        // are attached to a dialog that is already visible.
                        val dialog = AlertDialog.Builder(activity, R.style.AlertDialogTheme)
                            .setView(binding.root).show()
                        // The description is replaced only when the product supplies one;
                        // otherwise the layout's own text stays.
                        if (orderSampleDesc.notNullOrEmpty()) {
                            binding.descriptionText.text = orderSampleDesc
                        }
                        dialog.setCanceledOnTouchOutside(true)
                        // Close and cancel dismiss the dialog with codes 2 and 3.
                        binding.closeButton.setOnClickListener(DialogDismissClickListener(dialog, 2))
                        binding.cancelButton.setOnClickListener(DialogDismissClickListener(dialog, 3))
                        binding.orderButton.setOnClickListener(DialogDismissClickListener(onOrderASample, dialog))
                    }
                }

            }

            // "Add another" stocking: first scrolls the pager to the page whose mainUrl equals the
            // default raster option's image URL. If several pages match, the last match wins
            // because the loop keeps assigning.
            6 -> {
                TrackEventManager.dispatch(
                    UCDStockingAddAnotherClickedEvent()
                )
                val info = fragment.viewModel.shopProductLiveData.value
                // The default option is the first raster value with isDefault == 1; if there is
                // none, the pager does not move.
                val defaultValue = info?.raster?.value?.firstOrNull { it.isDefault == 1 }
                if (defaultValue != null) {
                    val find = fragment.getOptionImageUrl(defaultValue.optionId ?: "")
                    fragment.viewPagerAdapter?.let {
                        it.pages?.forEachIndexed { index, screenDPViewPage ->
                            if (screenDPViewPage.mainUrl == find) {
                                fragment.viewHolder.viewPager.currentItem = index
                            }
                        }
                    }
                }

                val option = fragment.stockingViewModel.options
                // options.value must be non-null. A new entry is added only while the count is
                // below stockingViewModel.limit.
                if (option.value!!.size < fragment.stockingViewModel.limit) {

                    // A missing default option id is stored as an empty string.
                    option.value!!.add(info?.raster?.defaultSelectedOptionId ?: "")
                    // Reassigning the same list tells observers about the in-place add, which
                    // LiveData would not detect by itself.
                    option.value = option.value

                }
            }

            7 -> {
                val accountContainer =
                    fragment.viewHolder.contentContainer
                // Each option row takes two children of the content container, so the parent's
                // child index is halved. For example, a parent at child index 5 removes option 2.
                val index = accountContainer.indexOfChild(view!!.parent as View) / 2
                val option = fragment.stockingViewModel.options
                // The last remaining option is never removed, and an index past the end is
                // ignored.
                if (option.value!!.size != 1 && index < option.value!!.size) {
                    option.value!!.removeAt(index)
                    option.value = option.value
                }
            }

            // Collapses the panel.
            8 -> {
                fragment.setPanelExpanded(false)
            }

            9 -> {
                // Expands the panel.
                fragment.setPanelExpanded(true)

            }

            10 -> {

                // Handles the keyboard "done" bar: hides the keyboard and the bar, then clears
                // focus from every tracked edit text.
                if (fragment.isAdded&&fragment.activity != null) {
                    DeviceUtil.hideSoftKeyboard(fragment.activity)
                    fragment.viewHolder.keyboardDoneBar
                        .setVisibility(View.GONE)
                    for (i in fragment.editTexts) {
                        i.clearFocus()
                    }
                }
            }
            11 -> {
                 // Hides the popup layout.
                 fragment.viewHolder.popupLayout.hide()
            }
            else -> {
                // Any other action code, including negative values and values above 11, moves the
                // pager back one page with animation.
                fragment.viewHolder.viewPager
                    .setCurrentItem(fragment.viewHolder.viewPager.currentItem - 1, true)
            }
        }
    }
}
