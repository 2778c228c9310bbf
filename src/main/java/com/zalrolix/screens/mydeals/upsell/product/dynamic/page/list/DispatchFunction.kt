/*
 * A single function object stands in for many unrelated callbacks, and the integer kind chosen at
 * construction decides which one runs. Each branch casts the stored target and the incoming
 * argument to the types that branch expects, then does one of three things: acts and returns Unit,
 * returns a Boolean match, or returns a formatted String or other value. The instance keeps no
 * state besides target and kind, so one pairing fixed when the object is built holds for every
 * call.
 */
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)

package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.list

import android.content.DialogInterface
import android.text.TextUtils
import android.view.View
import androidx.sqlite.SQLiteConnection
import com.alnoro.jallator.main.databinding.UpsellItemBoxSelectionBinding
import com.alnoro.jallator.workflow.pages.reviewphoto.ReviewPhotoActivity
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.zalrolix.MyDealsSDKManager
import com.zalrolix.fpie.R
import com.zalrolix.fplib.workflow.selectphoto.common.Photo
import com.zalrolix.imagelib.imageloader.display
import com.zalrolix.screens.mydeals.upsell.ItemInfo
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DesignerPreviewBean
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DesignerUtil
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.DynamicFragment
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.formview.widget.ISMPhotoEditInfo
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory.PhotoEditorFactory
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory.SizeAndQtyFactory
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory.SizeSwitchFactory
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory.TopPreviewFactory
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicLayout
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicTemplate
import com.zalrolix.screens.mydeals.upsell.product.mask.template.RichCaptionSlot
import com.zalrolix.screens.select.template.MDSelectTemplateFragment
import com.zalrolix.swbusiness.components.toolbar.CustomToolBar
import com.zalrolix.swbusiness.kt.PhotoItem
import com.zalrolix.swbusiness.utils.DialogFactory
import com.zalrolix.swbusiness.utils.ResHelper
import com.zalrolix.tracklib.StorageBoxTemplateClickedEvent
import com.zalrolix.tracklib.TrackEventManager
import com.zalrolix.ucd.database.UCDTemplateDao_Impl
import com.zalrolix.ucd.exp.MultipleOptionsDialog
import com.zalrolix.ucd.fragment.B2BUucdPdpFragment
import com.zalrolix.ucd.fragment.aisticker.AIStickerFragment
import com.zalrolix.ucd.fragment.aisticker.DeleteUserPhotoAction
import com.zalrolix.ucd.model.AssetsObject
import com.zalrolix.ucd.model.BusinessPriceRequestItem
import com.zalrolix.ucd.model.PhotoObject
import com.zalrolix.ucd.model.aisticker.AiPhoto
import com.zalrolix.ucd.utils.UcdDialogFactory
import com.zalrolix.utils.ClarityUtil
import java.util.Locale
import java.util.concurrent.CompletableFuture
import kotlinx.serialization.KSerializer
import kotlinx.serialization.PolymorphicSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.descriptors.buildSerialDescriptor
import org.json.JSONObject

/**
 * target and kind must agree: kind picks the branch, and that branch casts target, so a mismatched
 * pair fails with a ClassCastException on the first invoke, not at construction.
 */
class DispatchFunction(
    val target: Any?,
    val kind: Int,
): (Any?) -> Any?
{
    
    /**
     * Kinds 16, 20 and 25, and any number not listed, all fall through to the final branch, which
     * casts target to CustomToolBar and p1 to Boolean; callers that use the result must know which
     * kind returns Unit and which returns a value.
     */
    override fun invoke(p1: Any?): Any? {
        return when(kind) {
            // Kind 0 picks the list content delegate from a UI-type string, for example "2up"
            // gives ListPageFlatImpl; a null or unrecognised string reaches else and throws before
            // the container is touched.
            0 -> {
                (target as SeriesPcuListFragment).let { i ->
                    (p1 as String?).let { d ->
                        i.contentDelegate = when (d) {
                            "netflix" -> ListPageNetflixImpl(i)
                            "carousel" -> ListPageCarouselImpl(i)
                            "2up" -> ListPageFlatImpl(i)
                            else -> throw Exception("Unknown UIType")
                        }
                        // The container is emptied before the new delegate's layout is added, so
                        // only one layout is ever attached; onShown runs before reload, so the
                        // delegate is shown before it loads its data.
                        i.contentContainer.apply { removeAllViews() }.addView(i.contentDelegate!!.getContentLayout())
                        i.contentDelegate?.onShown()
                        i.contentDelegate!!.reload()
                        Unit
                    }
                }
            }
         
            // Kind 1 writes the argument under "orig_order" and replaces any earlier value; a null
            // argument fails the non-null String cast.
            1 -> { 
                (target as HashMap<String, String>) .let { m -> 
                    (p1 as String).let { d -> 
                        m.put("orig_order", d) 
                        Unit
                    }
                }
            }
    
            // Kind 2 compares case-insensitively with the default locale, trimming only the item
            // colour: name "Red" and colour " red " match, but name " Red" does not; a missing
            // name yields "" and matches only a blank colour.
            2 -> { 
                (target as ItemInfo).let { i -> 
                    (p1 as JSONObject).let { d -> 
                        d.optString("name").lowercase(Locale.getDefault()) == i.color.trim().lowercase(Locale.getDefault()) 
                    } 
                } 
            }
           
            3 -> { 
                (target as DynamicFragment).let { i -> 
                    (p1 as Boolean).let { d -> 
                        if (i.commitDesign()) 
                            // The Boolean argument is ignored, and the page moves on only
                            // when commitDesign reports success.
                            i.goNextStep() 
                        Unit
                    } 
                } 
            }
            
            // Kind 4 takes the entry for this editor's formKey from the whole form map; an absent
            // key gives null data, which shows the empty-photo state.
            4 -> {
                (target as PhotoEditorFactory).let { i ->
                    (p1 as Map<String, ISMPhotoEditInfo>).let { d->
                        val preData = i.photoEditorView.data
                        val datum = d[i.photoEditorView.formKey]
                        i.photoEditorView.data = datum

                        // TextUtils.isEmpty treats both a null datum and a null or "" photoUrl as
                        // no photo.
                        if (TextUtils.isEmpty(datum?.photoUrl)) {
                            i.photoEditorView.binding.hasPhotoGroup.visibility = View.INVISIBLE
                            i.photoEditorView.binding.noPhotoGroup.visibility = View.VISIBLE

                            // With no photo the preview is shrunk to 85%, and the other branch
                            // restores it to full size, so the two states must keep setting the
                            // scale explicitly.
                            i.photoEditorView.binding.preview.scaleX = 0.85f
                            i.photoEditorView.binding.preview.scaleY = 0.85f
                        } else {
                            i.photoEditorView.binding.hasPhotoGroup.visibility = View.VISIBLE
                            i.photoEditorView.binding.icon.visibility = View.INVISIBLE
                            i.photoEditorView.binding.noPhotoGroup.visibility = View.INVISIBLE

                            i.photoEditorView.binding.preview.scaleX = 1f
                            i.photoEditorView.binding.preview.scaleY = 1f

                            i.photoEditorView.binding.preview.display(datum?.photoUrl)
                        }
                        ClarityUtil.maskViewClarity(i.photoEditorView.binding.preview);

                        // The name label is blank while the form has a value and falls back to the
                        // placeholder when its string form is empty.
                        i.photoEditorView.binding.name.text = if (i.photoEditorView.getFormValue().toString().isNotEmpty()) "" else i.photoEditorView.params.placeHolder

                        // Listeners fire only when the new datum differs from the previous one by
                        // equals, so applying the same map again does not report a change; the
                        // plain listener runs before the debounced one.
                        if (datum != preData) {
                            i.photoEditorView.contentChangeListener?.invoke(i.photoEditorView.getFormValue(), i.photoEditorView)
                            i.photoEditorView.contentDebounceChangeListener?.invoke(i.photoEditorView.getFormValue(), i.photoEditorView)
                        }
                        Unit
                    }
                }
            }
           
            // Kind 5 ignores its Int argument and only calls refresh, so any value, including
            // null, has the same effect.
            5 -> {
                (target as SizeAndQtyFactory).let { i ->
                    (p1 as Int?).let { d ->
                        i.refresh()
                        Unit
                    }
                }
            } 
           
            // Kind 6 enables or disables the title switch directly from the Boolean argument.
            6 -> {
                (target as SizeSwitchFactory).let { i ->
                    (p1 as Boolean).let { d ->
                        i.titleSwitch.isEnabled = d
                        Unit
                    }
                }
            } 
           
            // Kind 7 treats the argument as an index into the preview data; an index out of range
            // throws, and the item must be a DesignerPreviewBean.
            7 -> {
                (target as TopPreviewFactory).let { i ->
                    (p1 as Int).let { d ->
                        val span = (i.topPreview.datas[d] as DesignerPreviewBean).overlayKey
                        // The overlay changes only if it is one of the template's alternative
                        // overlays and differs from the current one, so choosing the selected
                        // overlay again triggers no refresh.
                        if (DesignerUtil.getAltOverlays(i.templateId).contains(span)){
                            val layout = DesignerUtil.getLayoutByTemplateId(i.templateId)
                            // After setOverlay, border handles, the banner and the factory are
                            // refreshed in that order; all three are skipped when the layout
                            // lookup returns null.
                            if (layout?.overlay != span) {
                                layout?.setOverlay(span)
                                i.fragment.pcuView?.photosFrame?.dragger?.updateBorderHandles(false)
                                i.fragment.postBannerUpdate(false)
                                i.fragment.viewHelper.factory?.refresh()
                            }
                        }
                        Unit
                    }
                }
            }
           
            // Kind 8 returns whatever findPhotoSlot returns for the given key, not Unit.
            8 -> { 
                (target as DynamicLayout).let { i -> 
                    (p1 as String).let { d -> 
                        i.findPhotoSlot(d)
                         
                    } 
                }
            }
            
            // Kind 9 treats two PhotoItems as the same when their photo fields are equal, whatever
            // their other fields.
            9 -> { 
                (target as PhotoItem).let { i -> 
                    (p1 as PhotoItem).let { d -> 
                        d.photo == i.photo 
                    } 
                } 
            }
            
            // Kind 10 passes the DAO and the connection to the static executeOnConnection and
            // returns its result.
            10 -> { 
                UCDTemplateDao_Impl.executeOnConnection(target as UCDTemplateDao_Impl, p1 as SQLiteConnection ) }
           
            // Kind 11 gates the call to action on the total quantity across all business price
            // items.
            11 -> {
                (target as B2BUucdPdpFragment).let { i ->
                    (p1 as MultipleOptionsDialog).let { d ->
                        var total = 0
                        // Quantities are summed, so [0, 0] gives 0 and shows the alert, while [2,
                        // 0] gives 2 and continues.
                        for (item in i.uucdViewModel.businessPriceItems.value) {
                            total += item.quantity
                        }
                        // Only on success is the options dialog dismissed; on failure it stays
                        // open under the alert.
                        if (total > 0) {
                            d.dismiss()
                            i.onCtaClicked()
                        } else {
                            // The alert needs an attached activity; when the fragment has none,
                            // nothing is shown and the tap has no effect.
                            if (i.activity != null) {
                                DialogFactory.showDialogWithOneButtonOneListener(
                                    i.activity,
                                    ResHelper.getString(R.string.ucd_alert),
                                    ResHelper.getString(R.string.hint_at_least_i_item),
                                    ResHelper.getString(R.string.ok),
                                    DialogInterface.OnClickListener { _, _ -> })
                            }
                        }
                        Unit
                    }
                }
            }


            // Kind 12 asks for confirmation before deleting an AI sticker photo, building a
            // DeleteUserPhotoAction for this fragment and photo as the dialog's last callback.
            12 -> {
                (target as AIStickerFragment).let { i ->
                    (p1 as AiPhoto).let { d ->
                        val title = ResHelper.getString(R.string.ucd_alert)
                        val text1 = ResHelper.getString(R.string.delete_photo)
                        // The button labels are upper-cased with Locale.ROOT, so the result does
                        // not depend on the device locale.
                        val text2 = ResHelper.getString(R.string.TXT_NO).uppercase(Locale.ROOT)
                        val text3 = ResHelper.getString(R.string.TXT_YES).uppercase(Locale.ROOT)
                        UcdDialogFactory.showNormalDialog(
                            AppInfo.getThisActivity(), title, text1, false, false, false, false,
                            text2, text3, "", 0, 0,
                            {}, {},
                            DeleteUserPhotoAction(i, d))
                        Unit
                    }
                }
            }


            // Kind 13 completes the future with the given Long, which may be null; by
            // CompletableFuture's contract only the first completion takes effect.
            13 -> {
                (target as CompletableFuture<Long>).let { i ->
                    (p1 as Long?).let { d ->
                        i.complete(d)
                        Unit
                    }
                }
            }
            
            // Kind 14 matches on id; a null target has a null id, so it matches only an argument
            // whose id is also null.
            14 -> { 
                (target as AssetsObject?).let { i -> 
                    (p1 as AssetsObject).let { d -> 
                        d.id == i?.id 
                    } 
                } 
            }
             
            // Kind 15 returns straight from invoke: the objects match on an equal id, or on a
            // shared groupId above zero.
            15 -> {
                (target as PhotoObject).let { i->
                    (p1 as PhotoObject).let { d->
                        return if (d.id == i.id) {
                            true
                        } else {
                            // For example, groupIds 3 and 3 match, but 0 and 0 or null and null do
                            // not, so ungrouped photos never match through the group test.
                            if ((d.groupId ?: 0) > 0 && d.groupId == i.groupId) {
                                true
                            } else {
                                false
                            }
                        }
                    }
                }
            }
            
            // Kind 17 handles choosing a template: it tracks the click for storage-box products,
            // then either applies the template at once or opens text editing first.
            17 -> {
                (target as MDSelectTemplateFragment).let { i ->
                    (p1 as DynamicTemplate).let { t ->

                        val activity1 = i.activity
                        // getOrCreateItem makes sure an item exists for this template id before
                        // its layout is read.
                        val item = DynamicItemManager.getInstance().getOrCreateItem(t.templateId)

                        if (MyDealsSDKManager.isStorageBoxType(
                                MDUpsellManager.getInstance().currentProduct
                            )
                        ) {
                            // 打点
                            val event = StorageBoxTemplateClickedEvent()
                            event.templateName = t.templateId
                            TrackEventManager.dispatch(event)
                        }

                        // If the item or its layout is null, textSlots is null and the template is
                        // applied without text editing.
                        val layout = item?.getLayout()
                        val textSlots = layout?.textSlots

                        // If the host activity is not an MDUpsellTemplateActivity, the activity
                        // calls below are skipped, but isInitialized is still set in the no-text
                        // branch.
                        val upsellActivity = activity1 as? MDUpsellTemplateActivity

                        if (textSlots.isNullOrEmpty()) {
                            upsellActivity?.templateId = t.templateId
                            i.viewModel?.isInitialized = true
                            upsellActivity?.setupTemplate(t.templateId)
                        } else {
                            // Text editing starts at slot index 0 and is seeded with the first
                            // slot's text, which is read as a RichCaptionSlot.
                            upsellActivity?.setupTextEdit(0, t.templateId, (textSlots.firstOrNull() as RichCaptionSlot?)?.text)
                        }
                        Unit
                    }
                }
            }
         
           
           
             
            // Kind 21 is a membership test by equals on the target list; a null argument is
            // allowed.
            21 -> { 
                (target as List<*>).let { i -> 
                    (p1 as Any?).let { d -> 
                        i.contains(d) 
                    } 
                } 
            }


            
            // Kind 22 fills a polymorphic descriptor with two elements in a fixed order: index 0
            // is the "type" string and index 1 is the "value".
            22 -> { 
                (target as PolymorphicSerializer<*>).let { i -> 
                    (p1 as ClassSerialDescriptorBuilder).let { d -> 
                         
                        d.element("type", String.serializer().descriptor, listOf<Annotation>(), false) 
                        // The value element is contextual and named after the base class, so a
                        // base class Shape gives "kotlinx.serialization.Polymorphic<Shape>".
                        d.element("value", buildSerialDescriptor("kotlinx.serialization.Polymorphic<" + i.baseClass.simpleName + ">", SerialKind.CONTEXTUAL), emptyList(), false) 
                        Unit
                    } 
                } 
            }
               
            23 -> { 
                // An object's descriptor keeps the builder's empty annotations (the serializer's own
                // list is internal to the library).
                Unit
            }
             
               
            // Kind 24 formats one element as "name: serialName"; index 0 of the descriptor above
            // gives "type: kotlin.String", and an invalid index throws.
            24 -> { 
                (target as SerialDescriptor).let { i -> 
                    (p1 as Int).let { d -> 
                         
                        i.getElementName(d) + ": " + i.getElementDescriptor(d).serialName 
                    } 
                } 
            }
            
            // Kind 18 formats one collection element, printing a placeholder when the collection
            // contains itself so that toString does not recurse without end; a null element prints
            // "null".
            18 -> { 
                (target as AbstractCollection<*>).let { i -> 
                    (p1 as Any?).let { d -> 
                         
                        if (d === i) "(this Collection)" else d.toString() 
                    } 
                } 
            }
            

            
            // Kind 26 checks only that the argument is a List and returns the serializer
            // unchanged, whatever the list holds.
            26 -> { 
                (target as KSerializer<*>).let { i -> 
                    p1 as List<*>
                    i
                } 
            }
            
            // Kind 19 formats an entry as "key=value", for example "a=1", and replaces a key or
            // value that is the map itself with a placeholder to avoid recursion.
            19 -> { 
                (target as AbstractMap<*, *>).let { i -> 
                    (p1 as Map.Entry<*, *>).let { d -> 
                        ( 
                            "${if (d.key === i) "(this Map)" else d.key}=${if (d.value === i) "(this Map)" else d.value}" 
                        ) 
                    } 
                } 
            }
            
            // Kind 27 appends one printable thumbnail; a null JSON object gives a Photo with null
            // paths, while missing keys give "" through optString.
            27 -> {
                (target as ReviewPhotoActivity).let { i ->
                    (p1 as JSONObject?).let { d ->
                        val photo = Photo()
                        photo.thumbPath = d?.optString("thumbnail_url")
                        photo.path = d?.optString("url")
                        i.printableThumbnails.add(photo)
                        Unit
                    }
                }
            }

            // Kind 28 enables or disables the add-order button directly from the Boolean argument.
            28 -> {
                (target as UpsellItemBoxSelectionBinding).let { i ->
                    (p1 as Boolean).let { d ->
                        i.addOrderButton.isEnabled = d
                        Unit
                    }
                }
            }
        
            else -> { 
                (target as CustomToolBar).updateSearchMode(p1 as Boolean)
            }
        } 
    }
}
