/*
 * Routes asynchronous results and view events back into a UcdPdpFragment. The integer visit, fixed
 * at construction, picks which branch of invoke handles the untyped argument. Branch 0 takes a
 * loaded shop product and branch 2 rebuilds the stamp editor from a design response. Branches 3
 * and 6 push the view model's selection and next-quantity data into the option lists kept in
 * fragment.optionViews. The remaining codes handle font-size focus, suite choice, loading state,
 * template creation and notify-me status, all reading and writing state owned by the fragment, so
 * each instance must be built with the code that matches the type it will receive, as the casts
 * throw on any other non-null type.
 */
package com.zalrolix.ucd.fragment

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.text.InputFilter
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.google.gson.internal.LinkedTreeMap
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.alnoro.wrenda.commonlibrary.tools.lang.notNullOrEmpty
import com.alnoro.wrenda.commonlibrary.view.CustomPopListView
import com.alnoro.wrenda.commonlibrary.view.PopListHeaderEditText
import com.zalrolix.fpie.R
import com.zalrolix.fplib.tools.ToastUtil
import com.zalrolix.mydeaslib.databinding.DialogNotifyMeSuccessBinding
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.binder.DataBinder
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.helper.ResHelper
import com.zalrolix.ucd.event.ShopUucdOrUcdProductResult
import com.zalrolix.ucd.event.UcdRequestUpdateAppEvent
import com.zalrolix.ucd.model.CreateUCDTemplateResponse
import com.zalrolix.ucd.model.DesignColor
import com.zalrolix.ucd.model.DieCut
import com.zalrolix.ucd.model.DieCutValue
import com.zalrolix.ucd.model.FieldsCaption
import com.zalrolix.ucd.model.NextDiscountInfo
import com.zalrolix.ucd.model.Option
import com.zalrolix.ucd.model.OptionValue
import com.zalrolix.ucd.model.Raster
import com.zalrolix.ucd.model.Relates
import com.zalrolix.ucd.model.ShopDetailVariant
import com.zalrolix.ucd.model.ShopProductFoilColor
import com.zalrolix.ucd.model.SuiteValue
import com.zalrolix.ucd.model.UCDDefaultResponse
import com.zalrolix.ucd.model.UCDDesignResponse
import com.zalrolix.ucd.model.UcdNextQuantityResponse
import com.zalrolix.ucd.model.UcdShopProductResponse
import com.zalrolix.ucd.model.VariantValue
import com.zalrolix.ucd.utils.DialogDismissClickListener
import com.zalrolix.ucd.view.RefreshReason
import com.zalrolix.ucd.view.adapter.ColorItemBinder
import com.zalrolix.ucd.view.adapter.PdpOptionAdapter
import com.zalrolix.ucd.view.adapter.UcdPdpColorOptionAdapter
import com.zalrolix.ucd.view.adapter.UcdPdpGridOptionAdapter
import com.zalrolix.ucd.view.adapter.UcdPdpPhotoOptionAdapter
import com.zalrolix.ucd.view.adapter.UcdPdpTextOptionAdapter
import com.zalrolix.ucd.view.adapter.UcdPdpUnderLineOptionAdapter
import com.zalrolix.ucd.view.adapter.UcdPdpViewPagerAdapter

import kotlin.jvm.internal.Ref
import kotlin.math.roundToInt

import org.greenrobot.eventbus.EventBus

/**
 * Function object used wherever a (Any?) -> Unit listener is expected; branch 2 creates a second
 * instance with visit 1, so one class serves both the design load and the font-size focus
 * handling.
 */
class UcdPdpFragmentCallback(
    val fragment: UcdPdpFragment,
    val visit: Int,
) : (Any?) -> Unit {
    /**
     * Each branch casts data to its own type first; branches 0 and 2 stop on a null payload, while
     * branches 3 and 6 stop when the view model holds no shop product yet.
     */
    override operator fun invoke(data: Any?) {
        when (this.visit) {
            0 -> {
                // A null response ends here; when the app-update flag is set, only the update
                // event is posted and the product is not shown.
                val response: UcdShopProductResponse = data as UcdShopProductResponse? ?: return
                if (response.needUpdateApp == true) {
                    EventBus.getDefault().post(UcdRequestUpdateAppEvent())
                } else {
                    val bus: EventBus = EventBus.getDefault()
                    this.fragment.viewModel().designId
                    response.reference
                    // The result event is posted before onShopProductLoaded runs, so subscribers
                    // receive it before the fragment applies the response.
                    bus.post(ShopUucdOrUcdProductResult())
                    this.fragment.onShopProductLoaded(response)
                }
            }
            1 -> {
                // Reached from a font-size picker gaining focus (see branch 2); selecting all text
                // and opening the keyboard lets the user type over the current size, and the
                // editor is remembered as the active one.
                val editText: PopListHeaderEditText = data as PopListHeaderEditText
                editText.selectAll()
                editText.requestFocus()
                DeviceUtil.showSoftKeyboard(editText.context, editText)
                this.fragment.activeFontSizeEdit = editText
            }
            2 -> {
                val response: UCDDesignResponse = data as UCDDesignResponse? ?: return
                val stampEditTexts = this.fragment.stampEditTexts
                // designResponse is stored before the caption check, so it is updated even when
                // fieldsCaption is null and the stamp is not rebuilt.
                this.fragment.designResponse = response
                val fieldsCaption: List<FieldsCaption> = response.fieldsCaption ?: return
                val previewData: List<Any>? = response.previewData
                if (previewData != null) {
                    // Without preview data, build a placeholder preview from the field captions.
                    if (previewData.isEmpty()) {
                        // Each placeholder item is a LinkedTreeMap with id and txt, the map type
                        // Gson yields for JSON objects, so it passes the casts below; e.g. two
                        // captions give [noEditStamp, noEditStamp, [{id, txt}, {id, txt}]], and
                        // the leading marker makes every field non-editable at the isEditable
                        // test.
                        val captionItems = ArrayList<Any>()
                        for (caption in fieldsCaption) {
                            val map = LinkedTreeMap<String, Any?>()
                            map["id"] = caption.id
                            map["txt"] = caption.hintText
                            captionItems.add(map)
                        }
                        val placeholderPreview = ArrayList<Any>()
                        placeholderPreview.add("noEditStamp")
                        placeholderPreview.add("noEditStamp")
                        placeholderPreview.add(captionItems)
                        response.previewData = placeholderPreview
                    }
                    // Index 4 of previewData may carry raster_elements; the fragment's list is
                    // replaced only when that entry is a map holding a list, otherwise the
                    // previous value stays.
                    if (previewData.size > 4) {
                        val previewElement = previewData[4] as? LinkedTreeMap<*, *>
                        if (previewElement != null && previewElement["raster_elements"] is List<*>) {
                            this.fragment.rasterElements = previewElement["raster_elements"] as? List<Any>
                        }
                    }
                }
                // The container is cleared before prepareStampEditor, so rows from an earlier
                // design never sit next to the new ones.
                this.fragment.pdpViews().stampContainer().visibility = View.VISIBLE
                this.fragment.pdpViews().stampContainer().removeAllViews()
                this.fragment.prepareStampEditor()
                val stampBackground: View = LayoutInflater.from(this.fragment.requireContext())
                    .inflate(R.layout.item_ucd_stamp_bg, this.fragment.pdpViews().stampContainer(), false)
                stampBackground.setOnTouchListener(StampBackgroundTouchListener(this.fragment, stampBackground))
                val contentLayout: ViewGroup = stampBackground.findViewById<View>(R.id.ll_content) as LinearLayout
                // Holds the caption view with the longest text so far; a mutable holder is needed
                // because the loop updates it and the deferred task reads it afterwards.
                val longestCaptionRef = Ref.ObjectRef<TextView?>()
                // Collects three views per field in order, the hint label, the font-size label and
                // the editor; both KeyboardFocusListener and the deferred task receive this shared
                // list.
                val stampViews = ArrayList<TextView>()
                // Clearing keeps stampEditTexts indices aligned with fieldsCaption, which the
                // index - 1 lookup below relies on.
                stampEditTexts.clear()

                for ((index, caption) in fieldsCaption.withIndex()) {
                    val itemView: View = LayoutInflater.from(this.fragment.requireContext())
                        .inflate(R.layout.item_ucd_stamp, contentLayout, false)
                    val hintTextView: TextView = itemView.findViewById<View>(R.id.tv_hint_text) as TextView
                    val fontSizeTextView: TextView = itemView.findViewById<View>(R.id.tv_font_size) as TextView
                    hintTextView.text = caption.caption
                    val captionLength: Int = caption.caption?.length ?: 0
                    val longestLength: Int = longestCaptionRef.element?.text?.length ?: 0
                    // The strict comparison keeps the first of equally long captions; e.g. lengths
                    // 4, 7, 7 pick the second caption.
                    if (captionLength > longestLength) {
                        longestCaptionRef.element = hintTextView
                    }

                    stampViews.add(hintTextView)
                    stampViews.add(fontSizeTextView)
                    val editText: EditText = itemView.findViewById<View>(R.id.edt_text) as EditText
                    editText.inputType = InputType.TYPE_CLASS_TEXT
                    // Every field but the last moves focus on with Next; the last one shows Done
                    // instead.
                    if (index < fieldsCaption.size - 1) {
                        editText.imeOptions = EditorInfo.IME_ACTION_NEXT
                    } else {
                        editText.imeOptions = EditorInfo.IME_ACTION_DONE
                        editText.setOnEditorActionListener(FlagToDeselectEditorActionListener(editText, 0))
                    }

                    // Adding a row replaces the previous editor's action listener with one bound
                    // to the fragment, so only the final editor keeps the listener set in the Done
                    // branch above.
                    if (index > 0) {
                        stampEditTexts[index - 1].setOnEditorActionListener(FlagToDeselectEditorActionListener(this.fragment, 1))
                    }

                    stampViews.add(editText)
                    stampEditTexts.add(editText)
                    val fontSizeView: CustomPopListView = itemView.findViewById<View>(R.id.spinner_font_size) as CustomPopListView
                    fontSizeView.setMaxPopHeight(DeviceUtil.dp2px(200.0F))
                    // Gaining focus runs this class with visit 1, whose branch expects the
                    // picker's PopListHeaderEditText as its argument; losing focus runs
                    // FontSizeSelectedCallback for this field.
                    fontSizeView.setOnGotFocus(UcdPdpFragmentCallback(this.fragment, 1))
                    fontSizeView.setOnLoseFocus(FontSizeSelectedCallback(this.fragment, editText, caption, fontSizeView))
                    // When editing an existing design, the caption's text is filled in as real
                    // content; for a new design it only appears as a hint.
                    if (!this.fragment.editDesignId.isNullOrEmpty()) {
                        editText.setText(caption.hintText ?: "")
                    } else {
                        editText.hint = caption.hintText ?: ""
                    }

                    editText.addTextChangedListener(StampTextWatcher(fontSizeView, this.fragment, caption))
                    editText.onFocusChangeListener = KeyboardFocusListener(this.fragment, index, stampViews)
                    val id: String? = caption.id
                    // A field is editable only when its id does not start with "re"
                    // and the preview is not the placeholder; a null id counts as editable.
                    val isEditable = (id == null || !id.startsWith("re")) &&
                        this.fragment.designResponse?.previewData?.get(0) != "noEditStamp"
                    if (isEditable) {
                        val context: Context = this.fragment.requireContext()
                        // The picker lists response.fontSizes as text; a null list is passed on as
                        // null.
                        fontSizeView.setAdapter(CustomPopListView.PopupTextAdapter(context, response.fontSizes?.toMutableList(), "", null))
                        val currentPreview: List<Any>? = response.previewData
                        if (currentPreview != null && currentPreview.size > 2) {
                            val sizeItems = currentPreview[2] as? List<*>
                            if (sizeItems != null) {
                                // Preselect the font size stored in the preview for this field.
                                for (sizeItem in sizeItems) {
                                    // Preview entries are matched to this field by id as strings;
                                    // caption.id.toString() turns a null id into "null", so such a
                                    // field matches only an entry with that text.
                                    if (sizeItem is LinkedTreeMap<*, *> && sizeItem["id"] == caption.id.toString()) {
                                        // A stored size of "12.6" rounds to 13, and the picker
                                        // moves to the index of "13" in fontSizes; the fallback to
                                        // 0 applies only when fontSizes is null.
                                        val size = sizeItem["size"] as String?
                                        val roundedSize: Int = size?.toDouble()?.roundToInt() ?: 0
                                        val position: Int? = response.fontSizes?.indexOf(roundedSize.toString())
                                        fontSizeView.setSelectedItemPosition(position ?: 0)
                                        fontSizeView.headerText = roundedSize.toString()
                                    }
                                }
                            }
                        }

                        // Only editable fields get a size listener; the non-editable branch leaves
                        // the picker without one.
                        fontSizeView.setOnItemSelectedListener(StampFontSizeListener(editText, this.fragment, caption, response, fontSizeView))
                    } else {
                        // Fields that cannot be edited take one character and hide the font size picker.
                        editText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(1))
                        (itemView.findViewById<View>(R.id.bg_font_size).layoutParams as? RelativeLayout.LayoutParams)?.rightMargin = 0
                        // Zero widths and heights collapse the picker column and the size label,
                        // so the editor takes the row.
                        itemView.findViewById<View>(R.id.bg_spinner).layoutParams.width = 0
                        fontSizeTextView.layoutParams.width = 0
                        fontSizeTextView.layoutParams.height = 0
                        // In edit mode a non-editable field's text is sent to the preview at once,
                        // using 29 as the size when the picker has no header text.
                        if (!this.fragment.editDesignId.isNullOrEmpty()) {
                            val headerText: String? = fontSizeView.headerText
                            val captionId: String = caption.id.toString()
                            val hintText: String = caption.hintText.toString()
                            this.fragment.updateStampText(captionId, hintText, headerText ?: "29")
                        }
                    }

                    // Tagging the row with the caption id as a string ties the view to its field;
                    // a null id becomes "null".
                    itemView.tag = caption.id.toString()
                    contentLayout.addView(itemView)
                }

                val longestCaptionView: View? = longestCaptionRef.element
                // Posting runs the task later on the view's message queue, after all rows have
                // been added; nothing is posted when no caption has non-empty text.
                longestCaptionView?.post(UcdDeferredTask(3, longestCaptionRef, stampViews))

                // In edit mode the first field is also sent to the preview with its stored size,
                // defaulting to 29.
                if (!this.fragment.editDesignId.isNullOrEmpty()) {
                    val firstCaption: FieldsCaption? = fieldsCaption.getOrNull(0)
                    if (firstCaption != null) {
                        val captionId: String = firstCaption.id.toString()
                        val hintText: String = firstCaption.hintText.toString()
                        val size: String? = firstCaption.size
                        this.fragment.updateStampText(captionId, hintText, size ?: "29")
                    }
                }

                // The background is attached only after all rows are built, so the container never
                // shows a half-filled stamp.
                this.fragment.pdpViews().stampContainer().addView(stampBackground)
            }
            3 -> {
                val info = data as UcdPdpViewModel.PdpConfigInfo?
                if (this.fragment.viewModel().shopProductLiveData.value == null) {
                    return
                }
                // Past the product check the config must be non-null, since info!! throws
                // otherwise.
                val configInfo: UcdPdpViewModel.PdpConfigInfo = info!!
                // Each option list is keyed by option type; other keys and adapters that are not a
                // PdpOptionAdapter are left unchanged.
                for (entry in this.fragment.optionViews.entries) {
                    val key = entry.key as String
                    val adapter: RecyclerView.Adapter<*>? = (entry.value as NonScrollableRecyclerView).adapter
                    if (adapter !is PdpOptionAdapter<*>) {
                        continue
                    }
                    if (key == "raster") {
                        adapter.selectOption(configInfo.selectedRasterId)
                    } else if (key == "relates") {
                        adapter.selectOption(configInfo.selectedRelatesId)
                    } else if (key == "variant") {
                        adapter.selectOption(configInfo.selectedVariantId)
                    } else if (key == "option") {
                        adapter.selectOption(configInfo.selectedOptionId)
                    } else if (key == "die_cut") {
                        adapter.selectOption(configInfo.selectedDieCutId)
                    } else if (key == "foil_color") {
                        adapter.selectOption(configInfo.selectedFoilColorId)
                    } else if (key == "color") {
                        adapter.selectOption(configInfo.selectedColorId)
                    }
                }

                // Stamp products show the hint only when the fragment allows it and its text is
                // non-empty; other products refresh the price view for the changed selection
                // instead.
                if (this.fragment.isStampProduct()) {
                    val hintView: View = this.fragment.pdpViews().stampHintView()
                    val visibility: Int
                    if (this.fragment.shouldShowStampHint()) {
                        val text: CharSequence = this.fragment.pdpViews().stampHintView().text
                        visibility = if (text.length > 0) View.VISIBLE else View.GONE
                    } else {
                        visibility = View.GONE
                    }
                    hintView.visibility = visibility
                } else {
                    this.fragment.pdpViews().priceView().refreshForReason(RefreshReason.SELECTED_OPTION_CHANGED)
                }
            }
            4 -> {
                val suiteValue: SuiteValue = data as SuiteValue
                // Picking a suite entry loads that entry's design.
                this.fragment.loadDesign(suiteValue.designId)
            }
            5 -> {
                // The loading state is applied only once the views are ready; a null value counts
                // as false.
                val enabled = data as Boolean?
                if (this.fragment.isViewReady) {
                    this.fragment.updateLoadingState(enabled == true)
                }
            }
            6 -> {
                // The result is ignored when no product is loaded, when the response is null or
                // while the checkbox is checked.
                val response = data as UcdNextQuantityResponse?
                val viewModel: UcdPdpViewModel = this.fragment.viewModel()
                val optionViews = this.fragment.optionViews
                if (viewModel.shopProductLiveData.value == null) {
                    return
                } else if (response == null) {
                    return
                } else if (this.fragment.pdpViews().checkBox().isChecked) {
                    return
                }

                response.nextDiscountInfo?.maxQty

                // The main image changes only when the response has a URL and the fragment allows
                // it; the last flag is true exactly when the selected die-cut's option id is
                // "-99", and configLiveData must hold a value because of the !!.
                if (response.mainUrl.notNullOrEmpty() && this.fragment.canShowMainImage()) {
                    val pagerAdapter: UcdPdpViewPagerAdapter? = this.fragment.viewPagerAdapter
                    if (pagerAdapter != null) {
                        val mainUrl: String = response.mainUrl!!
                        val lightUpLogo: String = this.fragment.viewModel().shopProductLiveData.value?.info?.lightUpLogo ?: ""
                        val configViewModel: UcdPdpViewModel = this.fragment.viewModel()
                        val configInfo = configViewModel.configLiveData.value!! as UcdPdpViewModel.PdpConfigInfo
                        val dieCutValue: DieCutValue? = configViewModel.findDieCutValue(configInfo.selectedDieCutId)
                        pagerAdapter.setMainUrl(mainUrl, lightUpLogo, dieCutValue?.optionId == "-99")
                    }
                }

                // Quantity views refresh before the discount check, so they update even when
                // nextDiscountInfo is null and the rest of the branch returns early.
                this.fragment.updateQuantityViews()
                val nextDiscountInfo: NextDiscountInfo = response.nextDiscountInfo ?: return
                response.nextDiscountInfo?.content
                // The price view takes the discount only for non-stamp products, while
                // showNextDiscount runs for both kinds.
                if (!this.fragment.isStampProduct()) {
                    this.fragment.pdpViews().priceView().setData(nextDiscountInfo)
                }

                this.fragment.showNextDiscount(nextDiscountInfo)
                this.fragment.onNextQuantityLoaded(response)

                // Each option block below follows the same pattern: when the response carries that
                // option and its list has the expected adapter class, the items are replaced and
                // only a non-null server default is selected.
                val raster: Raster? = response.raster
                if (raster != null) {
                    val recyclerView: RecyclerView? = optionViews["raster"] as NonScrollableRecyclerView?
                    if (recyclerView != null) {
                        val adapter: RecyclerView.Adapter<*>? = recyclerView.adapter
                        if (adapter is UcdPdpUnderLineOptionAdapter) {
                            adapter.setOptions(UcdPdpFragment.toRasterOptions(raster.value))
                            val defaultSelectedOptionId: String? = raster.defaultSelectedOptionId
                            if (defaultSelectedOptionId != null) {
                                adapter.selectOption(defaultSelectedOptionId)
                            }
                        }
                    }
                }

                val relates: Relates? = response.relates
                if (relates != null) {
                    val recyclerView: RecyclerView? = optionViews["relates"] as NonScrollableRecyclerView?
                    if (recyclerView != null) {
                        val adapter: RecyclerView.Adapter<*>? = recyclerView.adapter
                        if (adapter is UcdPdpTextOptionAdapter) {
                            adapter.setOptions(UcdPdpFragment.toRelatesOptions(relates.value))
                            val defaultSelectedOptionId: String? = relates.defaultSelectedOptionId
                            if (defaultSelectedOptionId != null) {
                                adapter.selectOption(defaultSelectedOptionId)
                            }
                        }
                    }
                }

                val variant: ShopDetailVariant? = response.variant
                if (variant != null) {
                    val recyclerView: RecyclerView? = optionViews["variant"] as NonScrollableRecyclerView?
                    if (recyclerView != null) {
                        val adapter: RecyclerView.Adapter<*>? = recyclerView.adapter
                        if (adapter is UcdPdpGridOptionAdapter) {
                            // After the default is selected, the adapter's index is read back and
                            // used on variantValues, so the adapter's items must keep the order of
                            // variant.value; the chosen id and its extra parameters as JSON go to
                            // the view model, or an empty id and null when nothing is selected.
                            adapter.replaceOptions(UcdPdpFragment.toVariantOptions(variant.value), true)
                            val variantValues: List<VariantValue>? = variant.value
                            if (variantValues != null) {
                                val defaultSelectedOptionId: String? = variant.defaultSelectedOptionId
                                if (defaultSelectedOptionId != null) {
                                    adapter.selectOption(defaultSelectedOptionId)
                                }

                                val selectedIndex: Int? = adapter.selectedIndex()
                                if (selectedIndex != null && selectedIndex >= 0) {
                                    val variantValue: VariantValue = variantValues[selectedIndex]
                                    val optionId: String? = variantValue.optionId
                                    if (optionId != null) {
                                        this.fragment.viewModel().updateSelectedVariant(optionId, Gson().toJson(variantValue.extraParam))
                                    }
                                } else {
                                    this.fragment.viewModel().updateSelectedVariant("", null)
                                }
                            }
                        }
                    }
                }

                val option: Option? = response.option
                if (option != null) {
                    val recyclerView: RecyclerView? = optionViews["option"] as NonScrollableRecyclerView?
                    if (recyclerView != null) {
                        val adapter: RecyclerView.Adapter<*>? = recyclerView.adapter
                        if (adapter is UcdPdpTextOptionAdapter) {
                            adapter.setOptions(UcdPdpFragment.toOptionItems(option.value))
                            val defaultSelectedOptionId: String? = option.defaultSelectedOptionId
                            if (defaultSelectedOptionId != null) {
                                adapter.selectOption(defaultSelectedOptionId)
                            }

                            val optionValues: List<OptionValue>? = option.value
                            if (optionValues != null) {
                                // Same readback as for variants: e.g. selectedIndex 2 sends
                                // optionValues[2].optionId, while a null or negative index sends
                                // an empty id.
                                val selectedIndex: Int? = adapter.selectedIndex()
                                if (selectedIndex != null && selectedIndex >= 0) {
                                    val optionId: String? = optionValues[selectedIndex].optionId
                                    if (optionId != null) {
                                        this.fragment.viewModel().updateSelectedOption(optionId)
                                    }
                                } else {
                                    this.fragment.viewModel().updateSelectedOption("")
                                }
                            }
                        }
                    }
                }

                val color: DesignColor? = response.color
                if (color != null) {
                    val recyclerView: RecyclerView? = optionViews["color"] as NonScrollableRecyclerView?
                    if (recyclerView != null) {
                        val adapter: RecyclerView.Adapter<*>? = recyclerView.adapter
                        if (adapter is UcdPdpColorOptionAdapter) {
                            val colorOptions = UcdPdpFragment.toColorOptions(color.value)
                            // The color adapter takes its items through the binder at index 0
                            // instead of setOptions; notifyDataChanged is called after the items
                            // are assigned, and both steps are skipped when that binder is
                            // missing.
                            val colorBinder = adapter.getBinder(0) as ColorItemBinder?
                            if (colorBinder != null) {
                                colorBinder.items = colorOptions
                            }
                            val dataBinder: DataBinder<*>? = adapter.getBinder(0) as ColorItemBinder?
                            dataBinder?.notifyDataChanged()

                            val defaultSelectedOptionId: String? = color.defaultSelectedOptionId
                            if (defaultSelectedOptionId != null) {
                                adapter.selectOption(defaultSelectedOptionId)
                            }
                        }
                    }
                }

                val foilColor: ShopProductFoilColor? = response.foilColor
                if (foilColor != null) {
                    val recyclerView: RecyclerView? = optionViews["foil_color"] as NonScrollableRecyclerView?
                    if (recyclerView != null) {
                        val adapter: RecyclerView.Adapter<*>? = recyclerView.adapter
                        // Foil colors and die cuts below both use photo adapters; only the map key
                        // and the conversion differ.
                        if (adapter is UcdPdpPhotoOptionAdapter) {
                            adapter.setOptions(UcdPdpFragment.toFoilColorOptions(foilColor.value))
                            val defaultSelectedOptionId: String? = foilColor.defaultSelectedOptionId
                            if (defaultSelectedOptionId != null) {
                                adapter.selectOption(defaultSelectedOptionId)
                            }
                        }
                    }
                }

                val dieCut: DieCut? = response.dieCut
                if (dieCut != null) {
                    val recyclerView: RecyclerView? = optionViews["die_cut"] as NonScrollableRecyclerView?
                    if (recyclerView != null) {
                        val adapter: RecyclerView.Adapter<*>? = recyclerView.adapter
                        if (adapter is UcdPdpPhotoOptionAdapter) {
                            adapter.setOptions(UcdPdpFragment.toDieCutOptions(dieCut.value))
                            val defaultSelectedOptionId: String? = dieCut.defaultSelectedOptionId
                            if (defaultSelectedOptionId != null) {
                                adapter.selectOption(defaultSelectedOptionId)
                            }
                        }
                    }
                }
            }
            7 -> {
                // Template creation results, including null, are passed straight to the fragment.
                this.fragment.onTemplateCreated(data as CreateUCDTemplateResponse?)
            }
            else -> {
                // Any visit code not matched above lands here, carrying a notify-me status;
                // nothing happens once the fragment is detached.
                val status = data as Int?
                if (!this.fragment.isAdded) {
                    return
                }
                // Status 3 shows a success dialog, and a tap outside it also closes it.
                if (status == 3) {
                    val activity: Activity = this.fragment.requireActivity()
                    val binding: DialogNotifyMeSuccessBinding = DialogNotifyMeSuccessBinding.inflate(activity.layoutInflater)
                    val dialog: Dialog = AlertDialog.Builder(activity, R.style.AlertDialogTheme).setView(binding.root).show()
                    dialog.setCanceledOnTouchOutside(true)
                    // Both the close and done buttons dismiss the same dialog.
                    binding.btClose.setOnClickListener(DialogDismissClickListener(dialog, 14))
                    binding.done.setOnClickListener(DialogDismissClickListener(dialog, 15))
                } else if (status == 4) {
                    val defaultResponse: UCDDefaultResponse? = this.fragment.viewModel().defaultResponse
                    val message: String? = defaultResponse?.message
                    val toastText: String
                    // An empty or missing server message falls back to the generic failure string.
                    if (message == null || message.length == 0) {
                        toastText = ResHelper.getString(R.string.notify_me_fail)
                    } else {
                        toastText = message
                    }

                    ToastUtil.showShort(this.fragment.requireActivity(), toastText)
                }

                // This runs for every status while the fragment is attached, including null and
                // values other than 3 and 4.
                this.fragment.onNotifyMeResultHandled()
            }
        }
    }
}
