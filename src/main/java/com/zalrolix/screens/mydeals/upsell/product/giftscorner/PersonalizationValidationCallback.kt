/*
 * Handles the server reply to a personalization check. An empty data field is treated as a
 * validation result. The reason array is parsed into PersonalizationItem entries, submit is
 * disabled when any exist, and each matching input field is marked red with its message. If data
 * is "false", the thumbnail URL is uploaded when productThumbnail has no tag. Any other data is a
 * preview URL, which is cached under the request config and shown.
 */
package com.zalrolix.screens.mydeals.upsell.product.giftscorner

import android.content.res.ColorStateList
import android.text.TextUtils
import com.google.gson.reflect.TypeToken
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback
import com.alnoro.wrenda.commonlibrary.tools.network.GSONUtil
import com.zalrolix.fpie.R
import com.zalrolix.fplib.tools.ViewUtil
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.helper.PCPhotoCacheHelper
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.helper.ResHelper
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.model.gifts.PersonalizationItem
import org.json.JSONObject

internal class PersonalizationValidationCallback(private val fragment: PersonalizeProductFragment, private val config: JSONObject) : ApiCallback<JSONObject>() {

    override fun onSuccess(data: JSONObject?) {
        // A null body skips every branch, so hideLoading is not called here.
        data?.apply {
            // org.json's optString returns "" for a missing key, so a missing data field takes the
            // validation branch.
            optString("data").let { result ->
                if (result.isNullOrEmpty()) {
                    fragment.hideLoading()

                    // Show validation errors if any
                    val validationList = GSONUtil.getGsonInstance().fromJson<List<PersonalizationItem>>(optString("reason"), object : TypeToken<List<PersonalizationItem>>() {}.type)
                    var needScrollTo = true
                    // Both a null list and an empty list give false.
                    val hasError = validationList?.isNotEmpty() == true
                    fragment.setSubmitEnabled(!hasError)
                    if (hasError) {
                        var errorCount = 0
                        validationList?.let { errorList ->
                            val totalErrors = errorList.size
                            // Each field is matched by its EditText tag, which holds the
                            // personalization id. Fields with no error are not reset here.
                            fragment.editTextBundles.forEach { textBundle ->
                                val editText = textBundle.editText
                                val personalizationId = editText.tag as String?
                                for (item in errorList) {
                                    if (item.personalizationId == personalizationId) {
                                        // errorCount counts matched fields. An item with an empty
                                        // message still counts but draws nothing.
                                        errorCount++
                                        val error = item.errorMessage
                                        val textView = textBundle.charCountView
                                        if (!TextUtils.isEmpty(error)) {
                                            textBundle.inputLayout.error = error
                                            textView.setTextColor(ResHelper.getColor(R.color.pc_red))
                                            textBundle.editText.backgroundTintList = ColorStateList.valueOf(ResHelper.getColor(R.color.pc_red))
                                            if (needScrollTo) {
                                                ViewUtil.scrollToView(fragment.scrollView, textView)
                                            }
                                        }
                                        // only the first matching field may scroll into view
                                        needScrollTo = false
                                        // Only the first item with a given id is applied to a
                                        // field. Later items with the same id are never matched.
                                        break
                                    }
                                }
                                // This returns from onSuccess once every error has been matched.
                                // For example, with 2 errors matched at fields 1 and 3 out of 5,
                                // fields 4 and 5 are not visited.
                                if (errorCount == totalErrors) {
                                    return
                                }
                            }
                        }
                    }
                } else {
                    // This compares the text "false", not a JSON boolean.
                    if (result == "false") {
                        if (fragment.productThumbnail!!.tag == null) {
                            fragment.uploadPreviewPhoto(fragment.thumbnailUrl)
                        }
                        fragment.hideLoading()
                    } else {
                        // The key is the config's JSON text, so a later identical config maps to
                        // this preview URL.
                        PCPhotoCacheHelper.getInstance().previewUrlCache.put(config.toString(), result)

                        val cnt = PersonalizeProductFragment.zeroIndex

                        fragment.uploadPreviewPhoto(result)
                        // This records the text the current preview was built from.
                        fragment.lastTextValue = fragment.buildPreviewText()
                    }
                }
            }
        }
    }

    /**
     * A failure leaves the submit state as it was.
     */
    override fun onFailure(errorMsg: String?) {
        fragment.hideLoading()
    }

    override fun onFinish() {}
}
