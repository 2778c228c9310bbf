package com.alnoro.jallator.workflow.pages.bestphoto

import com.alnoro.jallator.workflow.pages.upsell.moreprintsupsell.model.PrintsUpsellItem
import com.zalrolix.account.ThirdPartSignHelper
import com.zalrolix.cancelorder.CancelNoticeBean
import com.zalrolix.gallerylib.smartalbum.SmartAlbum
import org.json.JSONObject

/**
 * One-argument lambdas that the compiled code hands around, chosen by kind: 2 the list key of a smart
 * album (its id), 11 the list key of a prints upsell item, 17 applies the business config's
 * third-party sign-in settings, 20 turns a cancel-form notice object into a CancelNoticeBean.
 */
class AppUpgradeConfigCallback(private val kind: Int) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? = when (kind) {
        2 -> (p1 as SmartAlbum).id
        11 -> (p1 as PrintsUpsellItem).key()
        17 -> ThirdPartSignHelper.applyThirdPartConfig(p1 as JSONObject?)
        20 -> (p1 as JSONObject).let { CancelNoticeBean(it.optString("type"), it.optString("content", null)) }
        else -> throw IllegalArgumentException("kind $kind")
    }
}
