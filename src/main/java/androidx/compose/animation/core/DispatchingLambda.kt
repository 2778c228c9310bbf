package androidx.compose.animation.core

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.sqlite.SQLiteConnection
import com.bumptech.glide.Glide
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil
import com.alnoro.wrenda.commonlibrary.tools.graphics.ImageUtil
import com.alnoro.wrenda.commonlibrary.tools.zalrolix.PackageUtil
import com.zalrolix.exp.JSONExt
import com.zalrolix.screens.mydeals.upsell.base.model.MenuStyleItem
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItem
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.DynamicFragment
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicTemplateUtil
import com.zalrolix.screens.mydeals.upsell.product.pcu.TilesPCUExitFragment
import com.zalrolix.ucd.database.UCDConfigEntity
import com.zalrolix.ucd.database.UCDOriginalTemplateEntity
import com.zalrolix.ucd.database.UCDTemplateDao_Impl
import com.zalrolix.ucd.database.UCDTemplateEntity
import java.io.File
import org.json.JSONObject

/**
 * A lambda that merges multiple branches into a single lambda expression to reduce the number of
 * anonymous classes. [kind] selects the branch that [invoke] runs. Kinds that no caller builds and
 * that stand in the libraries (animation, scrolling, navigation, LiveData) or name another version's
 * classes are left out.
 */
class DispatchingLambda : Function1<Any?, Any?> {
  @JvmField val kind: Int
  @JvmField val first: Any?
  @JvmField val third: Any?
  @JvmField val second: Any?
  @JvmField val fourth: Any?

  constructor(first: Any?, second: Any?, third: Any?, fourth: Any?, kind: Int) {
    this.kind = kind
    this.first = first
    this.second = second
    this.third = third
    this.fourth = fourth
  }

  /**
   * Arguments arrive in the order first, second, fourth, third, and third must be a Function1.
   */
  constructor(first: Any?, second: Any?, fourth: Any?, third: Function1<*, *>, kind: Int) {
    this.kind = kind
    this.first = first
    this.second = second
    this.fourth = fourth
    this.third = third
  }

  @Suppress("UNCHECKED_CAST")
  override fun invoke(input: Any?): Any? {
    // Kinds 6, 7 and 10 each have a branch. Any other value does nothing.
    when (this.kind) {
      6 -> {
        val item = this.first as DynamicItem
        val titleView = this.second as TextView
        val iconView = this.third as ImageView
        val hostFragment = this.fourth as DynamicFragment

        val style = input as MenuStyleItem
        item.selectedStyleId = style.styleId
        // Point every slot at the style's default candidate
        item.candidates.keys.forEach {
          item.candidates[it] = style.defaultCandidate
        }
        titleView.visibility = View.GONE
        iconView.visibility = View.VISIBLE

        Glide.with(hostFragment).load(style.thumbnail).into(iconView)

        val templateID = hostFragment.templateId
        val dynamicItem =
          DynamicItemManager.getInstance().getOrCreateItem(templateID) ?: return Unit
        val rootLayout =
          DynamicPCUManager.getInstance().getLayout(dynamicItem.templateName, dynamicItem.layoutId) ?: return Unit
        val dynamicTemplate =
          DynamicPCUManager.getInstance().getTemplate(templateID) ?: return Unit
        for (caption in rootLayout.textSlots) {
          val target = dynamicItem.findCaption(caption.text) ?: continue
          // Default text replaces a caption only when it is non-empty and the caption was not
          // edited by the user.
          if (style.defaultText?.isNotEmpty() == true && !target.isLocalEdited) {
            target.str = style.defaultText
          }
          style.font?.apply {
            val fonts =
              with(DynamicTemplateUtil) { dynamicTemplate.findFontByName(this@apply) }
            run {
              fonts?.let {
                // A failure while assigning the font is ignored, so the remaining captions are
                // still processed.
                try {
                  target.font = it.fontFamily
                  target.faceUrl = it.fontPath
                } catch (e: Throwable) {}
              }
            }
          }
          dynamicItem.addCaption(target)
        }
        // Find style menu elements
        val styleSlot = rootLayout.pngSlots.find { it.url == "style_menu" }
        // The slot is updated and the fragment refreshed only when the slot has a candidate
        // matching the default.
        if (styleSlot != null) {
          // Find the menu element corresponding to the default color
          val defaultCandidate = style.defaultCandidate
          val candidate = styleSlot.candidates.find { it.name == defaultCandidate }
          if (candidate != null) {
            val slotName = styleSlot.slotName
            dynamicItem.candidates[slotName] = defaultCandidate
            // Show the chosen candidate in the slot
            hostFragment.pcuView?.setSlotImage(slotName, candidate.url)
            hostFragment.refreshAfterChange()
          }
        }
      }

      7 -> {
        val namesByGuid = this.first as JSONObject?
        val folderPath = this.second as String
        val pathsByGuid = this.third as JSONObject
        val newNames = this.fourth as ArrayList<String>

        val item = input as JSONObject?
        item?.let {
          val guidKey = it.optString("guid")
          val itemId = item.optString("itemID")
          val nameKey = namesByGuid?.optString(guidKey) ?: ""
          // Only names recognised as PNG keep ".png". All others get ".jpg". Item "42" with a PNG
          // name becomes "42.png".
          val dotExt = if (ImageUtil.isPNG(nameKey)) ".png" else ".jpg"
          val newName = itemId + dotExt
          val path = folderPath + "/" + newName

          val file = File(path)
          // A missing file triggers caching, and existence is checked again afterwards.
          if (!file.exists()) {
            TilesPCUExitFragment.cachePhoto(itemId, nameKey, true)
          }

          if (file.exists()) {
            val thePath = file.absolutePath
            val newImagePath = FileUtil.addFileHeadForPath(thePath)!!
            val oldKey = PackageUtil.getFPPackageName()
            val newKey = PackageUtil.getPTPackageName()
            // The stored path has the first package name replaced by the second.
            JSONExt.safePut(pathsByGuid, guidKey, newImagePath.replace(oldKey, newKey))
          } else {
            // Without a file the original name from namesByGuid is stored. The new name is still
            // added to newNames either way.
            JSONExt.safePut(pathsByGuid, guidKey, nameKey)
          }
          newNames.add(newName)
        }
      }

      10 -> {
        val dao = this.first as UCDTemplateDao_Impl
        val template = this.second as UCDTemplateEntity
        val config = this.third as UCDConfigEntity
        val original = this.fourth as UCDOriginalTemplateEntity

        val conn = input as SQLiteConnection

        // This is the only branch that returns a value other than Unit.
        return UCDTemplateDao_Impl.insertTemplateEntities(dao, template, config, original, conn)
      }

    }
    return Unit
  }
}
