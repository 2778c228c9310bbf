/*
 * Builds a style picker from the designer cell's JSON: each entry under content.pages becomes a
 * StylePageItem holding image variants, template id, badge, size, type and buttons. The page count
 * decides the layout: two or more pages fill two tappable images with optional badges, and exactly
 * one page switches to the single-image layout. Before loading, any image or badge URL found in
 * drawableUris is swapped for its bundled drawable path, and getDisplayOptions picks loader
 * options from that path. A tap goes through StyleClickListener, which hands the page's template
 * id to setSelectedStyle and its type to trackStyleClick.
 */
package com.zalrolix.screens.mydeals.upsell.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions
import com.zalrolix.imagelib.imageloader.FPImageLoader
import com.zalrolix.mydeaslib.databinding.MdActivitySelectStyleBinding
import com.zalrolix.screens.MDBaseTemplateFragment
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicUiCell
import com.zalrolix.screens.mydeals.upsell.product.utils.MDTShirtDesignerUtil
import java.lang.ref.WeakReference

class MDTShirtSelectStyleFragment : MDBaseTemplateFragment() {
    /**
     * Assigned only in onCreateView, so touching it before the view is created throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: MdActivitySelectStyleBinding
    /**
     * Compared against each page's type in trackStyleClick, where a type matching neither this nor
     * solidStyle sends no events.
     */
    val photoStyle = "photo"
    val solidStyle = "solid"

    override fun onCreate(savedInstanceState: Bundle?) {
        // The trace calls wrap the superclass call so the timing covers only the base onCreate
        // work.
        startOnCreateTrace()
        super.onCreate(savedInstanceState)
        stopOnCreateTrace()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        startOnCreateViewTrace(savedInstanceState)
        // Inflated with the fragment's own layoutInflater and not attached to the container, since
        // onCreateView returns binding.root itself.
        binding = MdActivitySelectStyleBinding.inflate(layoutInflater)

        // The activity title is replaced only when this cell exists and its title is marked
        // visible; otherwise the current title stays.
        DynamicPCUManager.getInstance().getUiCell("tshirt_select_style")?.let {
            if (it.titleParams.visible) {
                requireActivity().title = it.titleParams.text
            }
        }

        val pages = ArrayList<StylePageItem>()
        // If this cell is null, or its JSON lacks content or pages, the list stays empty and
        // neither style layout is filled in.
        val designerCell: DynamicUiCell? = MDTShirtDesignerUtil.designerCell

        designerCell?.json?.optJSONObject("content")?.let { it ->
            val array = it.optJSONArray("pages")
            array?.let {
                for (i in 0 until array.length()) {
                    val pageJson = array.optJSONObject(i)

                    // A missing image_url object gives empty strings for all three device
                    // variants.
                    val imageUrlJson = pageJson.optJSONObject("image_url")
                    val url = ImageUrl(
                        urls8 = imageUrlJson?.optString("s8") ?: "",
                        urlNormal = imageUrlJson?.optString("normal") ?: "",
                        urlPad = imageUrlJson?.optString("pad") ?: "",
                    )
                    // Missing keys fall back to optString's empty string and optInt's zero, so a
                    // page without template_id later selects an empty id.
                    val template_id = pageJson.optString("template_id")
                    val badgeUrl = pageJson.optString("badge_url")
                    val width = pageJson.optInt("width")
                    val height = pageJson.optInt("height")
                    val type = pageJson.optString("type")

                    // Each button entry carries three device variants, and each variant object is
                    // handed to ButtonItem.fromJson.
                    val buttons = ArrayList<ButtonWrapItem>()
                    val buttonsArray = pageJson.optJSONArray("buttons")
                    buttonsArray?.let {
                        for (j in 0 until buttonsArray.length()) {
                            val buttonJson = buttonsArray.optJSONObject(j)
                            buttons.add(
                                ButtonWrapItem(
                                    items8 = ButtonItem.fromJson(buttonJson.optJSONObject("s8")),
                                    itemNormal = ButtonItem.fromJson(buttonJson.optJSONObject("normal")),
                                    itemPad = ButtonItem.fromJson(buttonJson.optJSONObject("pad")),
                                )
                            )
                        }
                    }

                    pages.add(StylePageItem(url, template_id, badgeUrl, width, height, type, buttons))
                }
            }
        }

        // With three pages, only indexes 0 and 1 are shown and the third is ignored. With zero
        // pages, neither branch runs and the inflated layout is left untouched.
        if (pages.size >= 2) {
            pages.getOrNull(0)?.let {
                var imageUrl = it.imageUrlForDevice(AppInfo.getDeviceType())
                drawableUris[imageUrl]?.let { uri -> imageUrl = uri }
                FPImageLoader.getInstance().displayImageWithOptions(imageUrl, binding.standardBookImage, getDisplayOptions(imageUrl))
                // The listener stores the list and index, not the page, so the page is looked up
                // again at tap time.
                binding.standardBookImage.setOnClickListener(StyleClickListener(this, pages, 0))

                // The badge view is made visible only when a badge URL is present; otherwise its
                // visibility stays as inflated.
                if (pages[0].badgeUrl.isNotEmpty()) {
                    binding.badge1Image.visibility = View.VISIBLE
                    var badgeUrl = pages[0].badgeUrl
                    drawableUris[badgeUrl]?.let { uri -> badgeUrl = uri }
                    FPImageLoader.getInstance().displayImageWithOptions(badgeUrl, binding.badge1Image, getDisplayOptions(badgeUrl))
                }
            }

            // The same steps as the first page, but the results go to the second image view and
            // badge.
            pages.getOrNull(1)?.let {
                var imageUrl = it.imageUrlForDevice(AppInfo.getDeviceType())
                drawableUris[imageUrl]?.let { uri -> imageUrl = uri }
                FPImageLoader.getInstance().displayImageWithOptions(imageUrl, binding.designerBookImage, getDisplayOptions(imageUrl))
                binding.designerBookImage.setOnClickListener(StyleClickListener(this, pages, 1))

                if (pages[1].badgeUrl.isNotEmpty()) {
                    binding.badge2Image.visibility = View.VISIBLE
                    var badgeUrl = pages[1].badgeUrl
                    drawableUris[badgeUrl]?.let { uri -> badgeUrl = uri }
                    FPImageLoader.getInstance().displayImageWithOptions(badgeUrl, binding.badge2Image, getDisplayOptions(badgeUrl))
                }
            }
        } else if (pages.size == 1) {
            pages.first().let {
                // Hides the two-style container and shows the single-image container in its place.
                binding.separateStyleLayout.visibility = View.GONE
                binding.singleStyleLayout.visibility = View.VISIBLE
                var imageUrl = it.imageUrlForDevice(AppInfo.getDeviceType())
                drawableUris[imageUrl]?.let { uri -> imageUrl = uri }
                // Loads without getDisplayOptions, so the loader's default options apply here even
                // for a bundled drawable.
                FPImageLoader.getInstance().displayImage(binding.singleImage, imageUrl)

                // The click listener is set in a posted runnable, so taps are only handled after
                // this queued message runs, not during onCreateView.
                binding.singleStyleLayout.post(Runnable {
                    binding.singleImage.setOnClickListener(StyleClickListener(this, pages, 0))

                })
            }
        }
        // Sent on every view creation, whatever the number of pages.
        AmplitudeEventHelper.sendAmplitudeEvent("McTshirt.Fork.Displayed")
        stopOnCreateViewTrace()
        return binding.root
    }

    override fun onResume() {
        startOnResumeTrace()
        super.onResume()
        stopOnResumeTrace()
    }

    override fun onStart() {
        startOnStartTrace()
        super.onStart()
        stopOnStartTrace()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        startOnViewCreatedTrace(savedInstanceState)
        super.onViewCreated(view, savedInstanceState)
        stopOnViewCreatedTrace()
    }

    /**
     * If the host is not an MDUpsellTemplateActivity, the safe cast yields null and only
     * DynamicPCUManager receives the id. The activity's templateId is set before setupTemplate
     * runs with the same value.
     */
    fun setSelectedStyle(templateId: String) {
        val upsellActivity = activity as? MDUpsellTemplateActivity

        upsellActivity?.templateId = templateId
        DynamicPCUManager.getInstance().selectedTemplateId = templateId
        upsellActivity?.setupTemplate(templateId)
    }

    /**
     * Each matching type sends one Amplitude event and one category click, with null as the second
     * argument.
     */
    fun trackStyleClick(type: String) {
        if (type == photoStyle) {
            AmplitudeEventHelper.sendAmplitudeEvent("CustomPhotoTee.Clicked")
            TrackRepository.getInstance().trackCategoryProductPageClick("photo_tshirt_click", null)
        } else if (type == solidStyle) {
            AmplitudeEventHelper.sendAmplitudeEvent("SolidTee.Clicked")
            TrackRepository.getInstance().trackCategoryProductPageClick("solid_tshirt_click", null)
        }
    }

    /**
     * Holds the fragment through a WeakReference so the view's listener does not keep it
     * reachable; once the fragment is collected, a tap does nothing.
     */
    private class StyleClickListener(
        weakFragment: MDTShirtSelectStyleFragment,
        private val pages: ArrayList<StylePageItem>,
        private val index: Int
    ) : View.OnClickListener {
        private val fragmentRef = WeakReference(weakFragment)
        override fun onClick(v: View?) {
            fragmentRef.get()?.let { fragment ->
                pages.getOrNull(index)?.let {
                    fragment.setSelectedStyle(it.templateId)
                    fragment.trackStyleClick(it.type)
                }
            }
        }
    }

    // Remote image URLs mapped to bundled drawables
    val drawableUris = mapOf(
        "https://cdn.freeprintsapp.com/assets/image/15/premium_tshirt/ic_select_tshirt_1/2/15-premium_tshirt-ic_select_tshirt_1.jpg" to "drawable://2131232162",
        "https://cdn.freeprintsapp.com/assets/image/15/premium_tshirt/ic_select_tshirt_2/2/15-premium_tshirt-ic_select_tshirt_2.jpg" to "drawable://2131232165",
        "https://cdn.freeprintsapp.com/assets/image/15/premium_tshirt/ic_select_tshirt_3/2/15-premium_tshirt-ic_select_tshirt_3.jpg" to "drawable://2131232168",

        // S8
        "https://cdn.freeprintsapp.com/assets/image/15/premium_tshirt/ic_select_tshirt_1_s8/2/15-premium_tshirt-ic_select_tshirt_1_s8.jpg" to "drawable://2131232164",
        "https://cdn.freeprintsapp.com/assets/image/15/premium_tshirt/ic_select_tshirt_2_s8/2/15-premium_tshirt-ic_select_tshirt_2_s8.jpg" to "drawable://2131232167",
        "https://cdn.freeprintsapp.com/assets/image/15/premium_tshirt/ic_select_tshirt_3_s8/2/15-premium_tshirt-ic_select_tshirt_3_s8.jpg" to "drawable://2131232170",

        // Pad
        "https://cdn.freeprintsapp.com/assets/image/15/premium_tshirt/ic_select_tshirt_1_pad/2/15-premium_tshirt-ic_select_tshirt_1_pad.jpg" to "drawable://2131232163",
        "https://cdn.freeprintsapp.com/assets/image/15/premium_tshirt/ic_select_tshirt_2_pad/2/15-premium_tshirt-ic_select_tshirt_2_pad.jpg" to "drawable://2131232166",
        "https://cdn.freeprintsapp.com/assets/image/15/premium_tshirt/ic_select_tshirt_3_pad/2/15-premium_tshirt-ic_select_tshirt_3_pad.jpg" to "drawable://2131232169",

        // Single style
        "https://cdn.freeprintsapp.com/assets/image/15/premium_tshirt/ic_select_tshirt_single/3/15-premium_tshirt-ic_select_tshirt_single.jpg" to "drawable://2131232171",

        // Single style for S8
        "https://cdn.freeprintsapp.com/assets/image/15/premium_tshirt/ic_select_tshirt_single_s8/2/15-premium_tshirt-ic_select_tshirt_single_s8.jpg" to "drawable://2131232173",

        // Single style for Pad
        "https://cdn.freeprintsapp.com/assets/image/15/premium_tshirt/ic_select_tshirt_single_pad/2/15-premium_tshirt-ic_select_tshirt_single_pad.jpg" to "drawable://2131232172",
        "https://cdn.freeprintsapp.com/assets/image/15/premium_tshirt/ic_select_tshirt_new/1/15-premium_tshirt-ic_select_tshirt_new.png" to "drawable://2131232174",
    )

    companion object {
        // Bundled drawables skip the disk cache
        fun getDisplayOptions(imagePath: String?): FPDisplayImageOptions {
            return if (imagePath?.startsWith("drawable://") == true) {
                FPImageLoader.defaultSecondaryOptions
            } else {
                FPImageLoader.defaultDiskCacheOptions()
            }
        }
    }

    /**
     * Empty implementation, so this fragment frees nothing extra when release is called.
     */
    override fun release() {}
}
