/*
 * Gathers many single-argument lambdas into one callable selected by kind, each casting its
 * argument to the type that kind expects. Most kinds only perform the cast and return Unit, so a
 * wrong argument type still fails with ClassCastException. The rest compute values: auto-size and
 * visibility checks on views, a tag test, an option key, a Photo built from a JSON object, and an
 * image change notification for a map entry.
 */
package com.zalrolix.ucd.view

import android.view.View
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import com.zalrolix.fplib.workflow.selectphoto.common.MimeTypeUtil
import com.zalrolix.fplib.workflow.selectphoto.common.Photo
import com.zalrolix.fplib.workflow.selectphoto.common.Source
import com.zalrolix.screens.mydeals.upsell.base.model.MenuStyleItem
import com.zalrolix.ucd.model.Children
import com.zalrolix.ucd.model.CollagePhotoObject
import com.zalrolix.ucd.model.PhotoObject
import com.zalrolix.ucd.model.TextObject
import com.zalrolix.ucd.view.mduucd.PdpOptionItem
import com.zalrolix.views.ImageTouchView
import org.json.JSONObject

class UCDItemTransform(
    private val kind: Int,
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        return when (kind) {
            0 -> {
                p1 as Boolean
                Unit
            }
            1 -> {
                p1 as TextObject
                Unit
            }
            2 -> {
                p1 as TextObject
                Unit
            }
            3 -> {
                p1 as Boolean
                Unit
            }
            4 -> {
                // True only for uniform auto-sizing; a view with auto-size off gives false.
                p1 as TextView

                                // if auto-size text type is enable
                                TextViewCompat.getAutoSizeTextType(
                                    p1,
                                ) == TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM
            }
            5 -> {
                p1 as TextObject
                Unit
            }
            6 -> {
                p1 as Boolean
                Unit
            }
            7 -> {
                p1 as PhotoObject
                Unit
            }
            8 -> {
                p1 as TextObject
                Unit
            }
            9 -> {
                p1 as TextObject
                Unit
            }
            10 -> {
                p1 as PhotoObject
                Unit
            }
            11 -> {
                p1 as PhotoObject
                Unit
            }
            12 -> {
                p1 as PhotoObject
                Unit
            }
            13 -> {
                p1 as View

                                // The tag is compared with equals, so a null tag or any other
                                // value gives false.
                                p1.tag == "logo_text"
            }
            14 -> {
                p1 as TextObject
                Unit
            }
            15 -> {
                p1 as TextObject
                Unit
            }
            16 -> {
                p1 as TextObject
                Unit
            }
            17 -> {
                p1 as CollagePhotoObject
                Unit
            }
            18 -> {
                p1 as CollagePhotoObject
                Unit
            }
            19 -> {
                p1 as CollagePhotoObject
                Unit
            }
            20 -> {
                p1 as Boolean
                Unit
            }
            21 -> {
                p1 as PdpOptionItem

                                // A null key becomes an empty string, so this kind never returns
                                // null.
                                p1.key ?: ""
            }
            22 -> {
                p1 as JSONObject

                                // Builds a Photo with source JallaTor; the opt calls return
                                // defaults instead of throwing, so a missing id or url gives an
                                // empty string and a missing height or width gives 0.
                                Photo().apply {
                                    this.from = Source.JallaTor
                                    id = p1.optString("id")
                                    path = p1.optString("url")
                                    // The thumbnail is the url inside sizes.s; it stays null if
                                    // sizes or s is missing, while an s object without a url gives
                                    // an empty string.
                                    thumbPath = p1.optJSONObject("sizes")
                                        ?.optJSONObject("s")
                                        ?.optString("url")

                                    // The low-resolution path follows the same rule with the ms
                                    // entry under sizes.
                                    lowResPath = p1.optJSONObject("sizes")
                                        ?.optJSONObject("ms")
                                        ?.optString("url")
                                    height = p1.optInt("height")
                                    width = p1.optInt("width")
                                    // The mime type is set only when photo_fmt is present;
                                    // otherwise the Photo keeps whatever mime type it was created
                                    // with.
                                    if (p1.has("photo_fmt")) {
                                        mimeType = MimeTypeUtil.getMimeType(
                                            p1.optString(
                                                "photo_fmt",
                                            ),
                                        )
                                    }
                                }
            }
            23 -> {
                p1 as MenuStyleItem
                Unit
            }
            24 -> {
                p1 as View

                                // True only for VISIBLE, so both INVISIBLE and GONE count as
                                // hidden.
                                p1.visibility == View.VISIBLE
            }
            25 -> {
                p1 as View

                                // Identical to kind 24.
                                p1.visibility == View.VISIBLE
            }
            26 -> {
                p1 as Map.Entry<*, *>

                                (p1.value as ImageTouchView?)?.apply {
                                    // The entry value may be null; when present, its image change
                                    // listener, if one is set, is called with the view itself.
                                    imageChangedListener?.imageChanged(
                                        this,
                                    )
                                }
                // Unlike the cast-only kinds, this kind returns null rather than Unit.
                null
            }
            27 -> {
                p1 as Children
                Unit
            }
            28 -> {
                p1 as Children
                Unit
            }
            else -> {
                p1 as Children
                Unit
            }
        }
    }
}
