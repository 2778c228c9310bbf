/*
 * Packs several small callbacks into one function object: opcode picks the behavior, and
 * capturedValue supplies the state that callback closes over. Opcodes 0 and 2 are matching
 * predicates that return a Boolean. Opcodes 1 and 3, and every other value, mutate capturedValue
 * and return Unit.
 */
package com.zalrolix.common

import com.zalrolix.fplib.workflow.selectphoto.common.MimeTypeUtil
import com.zalrolix.fplib.workflow.selectphoto.common.Photo
import com.zalrolix.fplib.workflow.selectphoto.common.Source
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicPhoto
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicPhotoSlot
import com.zalrolix.screens.mydeals.upsell.product.journal.model.JournalCaption
import kotlin.jvm.internal.Ref
import org.json.JSONObject

class MDUpsellLambda(val capturedValue: Any?, val opcode: Int): (Any?)->Any {

    override fun invoke(param: Any?): Any {
        when(opcode){
            0 -> {
                val dp1 = capturedValue as DynamicPhoto
                val dp2 = param as DynamicPhotoSlot
                return dp1.slot.equals(dp2.slotName)
            }
            1 -> {
                val caption = capturedValue as JournalCaption
                val s = param as String
                caption.json.put("align", JournalCaption.Algin.fromString(s).label)
            }
            2 -> {
                val target = capturedValue as JSONObject
                val json = param as JSONObject
                // optString yields an empty string for a missing itemID, so two objects that both
                // lack it count as a match.
                return json.optString("itemID") == target.optString("itemID")
            }
            3 -> {
                val allValid = capturedValue as Ref.BooleanRef
                val json = param as JSONObject?
                val guid = json?.optString("guid")
                // The shared BooleanRef is only ever set to false, so across many calls it stays
                // true only if every object had a non-empty guid; a null object also clears it.
                if (guid.isNullOrEmpty()) allValid.element = false
            }
            else -> {
                val hashMap = capturedValue as HashMap<String?, Photo>
                var json = param as JSONObject?
                val p = Photo()
                p.from = Source.JallaTor
                p.id = json?.optString("id")
                p.path = json?.optString("url")
                // The low-res path defaults to the full url and is replaced by sizes.ms.url only
                // when that value is not blank.
                var lowResPath = p.path
                json?.let { json->
                    json.optJSONObject("sizes")?.let{ sizes->
                        sizes.optJSONObject("ms")?.let{ ms->
                            ms.optString("url")?.let { msUrl->
                                if (msUrl.isNotBlank()) lowResPath = msUrl
                            }
                        }
                    }
                }
                p.lowResPath = lowResPath
                // A null object gives 0 for height and width, while a present object missing
                // either key makes getInt throw.
                p.height = json?.getInt("height")?:0
                p.width = json?.getInt("width")?:0
                val format = json?.getString("photo_fmt")?:""
                p.mimeType = MimeTypeUtil.getMimeType(format)
                // Entries are keyed by id, so a later photo with the same id replaces an earlier
                // one.
                hashMap.put(p.id, p)
            }

        }
        return Unit
    }
}
