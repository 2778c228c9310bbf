/*
 * Routes clicks from many unrelated screens through one View.OnClickListener, picking the handler
 * by an integer action id. The constructor stores the object the click concerns and the id.
 * onClick then casts that object to the type the id expects and runs the matching branch. Branches
 * keep no state of their own: they read and write the target, view models reached through it, and
 * shared managers obtained through getInstance(), such as DynamicItemManager and
 * DynamicPCUManager. The id must match the target's type, or the cast throws ClassCastException
 * when the click happens. Ids outside 0 to 28 fall to the size-picker branch.
 */
package com.zalrolix.gallerylib.fragment

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout

import com.alnoro.wrenda.commonlibrary.repository.TrackRepository
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.UrlUtils
import com.zalrolix.MyDealStatusManager
import com.zalrolix.calendar.workflow.pages.designphotobookv2.arrangepage.MultiActionHandler
import com.zalrolix.common.MDCart
import com.zalrolix.fp.commonbusiness.blockstore.SwitchingCallback
import com.zalrolix.fpie.R
import com.zalrolix.fplib.upload.imageupload.ImageUploadManager
import com.zalrolix.gallerylib.GalleryLib
import com.zalrolix.gallerylib.bean.BaseGalleryBean
import com.zalrolix.gallerylib.bean.SOURCE
import com.zalrolix.gallerylib.googlephoto.fragment.PickerPhotoListPage
import com.zalrolix.gallerylib.googlephoto.viewmodel.GoogleViewModel
import com.zalrolix.gallerylib.manager.GalleryClickManager
import com.zalrolix.gallerylib.preview.fragment.PreviewFragment
import com.zalrolix.gallerylib.recentmonth.ui.RecentMonthAlbumGalleryView
import com.zalrolix.gallerylib.recentmonth.ui.RecentMonthBestPhotoViewModel
import com.zalrolix.gallerylib.recentmonth.ui.RecentMonthLoadingDialog
import com.zalrolix.gallerylib.widget.PinZoomTutorialView
import com.zalrolix.gallerylib.widget.SwitchFunction0
import com.zalrolix.mydeaslib.databinding.MdViewTextSwitchBinding
import com.zalrolix.screens.changelayout.BaseChangeLayoutFragment
import com.zalrolix.screens.changelayout.CommonChangeLayoutFragment
import com.zalrolix.screens.changelayout.SelectPhotoChangeLayoutActivity
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.CaptionSlot
import com.zalrolix.screens.mydeals.upsell.holidaycard.finallize.MDHolidayCardShoppingCartFragment
import com.zalrolix.screens.mydeals.upsell.menu.WDCircleButton
import com.zalrolix.screens.mydeals.upsell.menu.WDCircleColorButton
import com.zalrolix.screens.mydeals.upsell.menu.WDMenuTabView
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity
import com.zalrolix.screens.mydeals.upsell.product.McRibDeluxe.DeluxeSizeFragment
import com.zalrolix.screens.mydeals.upsell.product.McRibDeluxe.McRibDeluxeFragment
import com.zalrolix.screens.mydeals.upsell.product.custommessage.prewritten.PreWrittenFragment
import com.zalrolix.screens.mydeals.upsell.product.custommessage.prewritten.PreWrittenTextOption
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.DynamicCollageCanvasSizeFragment
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.formview.widget.CheckBoxView
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.formview.widget.PhotoEditorView
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.list.CarouselVMImpl
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.list.ListPageCarouselImpl
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.list.ViewModelImpl
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.DesignerGuidePage
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.DesignerWelcomeFragment
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.LongTitleCheckBoxView
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory.AddDesignFactory
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory.AddTextFactory
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory.CollageCanvasRotateFactory
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory.PhotoEditorFactory
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory.RotateButtonFactory
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory.SizePickerAndQtyFactory
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicLayout
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicPhotoSlot
import com.zalrolix.screens.mydeals.upsell.product.pcu.DynamicScrollableFragment
import com.zalrolix.views.AddAnotherDialog
import com.zalrolix.views.SizeAndCountPickerDialog

/**
 * target is typed Any so one class can serve every screen below. Both values are fixed at
 * construction, so each instance handles exactly one kind of click for one object.
 */
class ClickDispatchListener(val target: Any, val actionId: Int) :
    View.OnClickListener {
    /**
     * Only branches 10 and 16 read the clicked view. Branch 10 dereferences it with !!, so a null
     * view throws there.
     */
    override fun onClick(view: View?) {
        when (actionId) {
            0 -> {
                (target as SelectedGalleryDialog).dismiss()
            }

            1 -> {
                // Polling stops before the Google Photos source is signed out. userInfoFlow is
                // cleared last, so its collectors observe null only after sign-out has run.
                val viewModel = (target as PickerPhotoListPage).viewModel as GoogleViewModel
                viewModel.stopPolling()
                GalleryLib.signOutSource(SOURCE.GALLERY_SOURCE_GOOGLE_PHOTOS)
                viewModel.userInfoFlow.value = null
            }

            2 -> {
                val previewFragment = target as PreviewFragment
                // A negative position is clamped to 0 and written back to the fragment, so -1
                // becomes 0 and the lookup starts at the first item.
                if (previewFragment.currentPosition < 0) previewFragment.currentPosition = 0
                // Any failure in the lookup yields null and skips the click. That covers an index
                // past the end of data (for example position 0 on an empty list) and an item that
                // is not a BaseGalleryBean.
                val entry = try {
                    previewFragment.adapter.data[previewFragment.currentPosition] as BaseGalleryBean
                } catch (e: Exception) {
                    null
                }
                entry?.let { GalleryClickManager.clickGallery(it) }
            }

            // Does nothing when no view-all callback has been set.
            3 -> {
                (target as RecentMonthAlbumGalleryView).onViewAllClickListener?.invoke()
            }

            4 -> {
                with(target as RecentMonthLoadingDialog) {
                    val viewModel = recentMonthBestPhotoViewModel
                    // The job is cancelled only while still active, but the reference is cleared
                    // in every case, so later code sees no pending selection. processAction then
                    // runs before the dialog is dismissed.
                    viewModel.bestPhotosJob?.let {
                        if (it.isActive) {
                            Log.d(
                                "RecentMonthBestPhotoViewModel",
                                "Cancelling photo selection"
                            )
                            it.cancel()
                        }
                    }
                    viewModel.bestPhotosJob = null
                    processAction?.invoke()
                }
                (target as RecentMonthLoadingDialog).dismissAllowingStateLoss()
            }

            5 -> {
                val pinZoomTutorialView = target as PinZoomTutorialView
                // The tutorial view must be attached: a null parent fails this cast. The dismiss
                // callback runs only after the view is removed.
                val parentView = pinZoomTutorialView.parent as ViewGroup
                parentView.removeView(pinZoomTutorialView)
                pinZoomTutorialView.dismissCallback?.invoke()
            }

            6 -> {
                (target as BaseChangeLayoutFragment<*, *>).requireActivity().onBackPressed()
            }

            7 -> {
                (target as CommonChangeLayoutFragment).onPickerFinished(true)
            }

            8 -> {
                (target as MDHolidayCardShoppingCartFragment).onContinueClicked()
            }

            9 -> {
                // Forwards to the button's own listener, passing the button itself rather than the
                // clicked view.
                val colorButton: WDCircleButton = target as WDCircleColorButton
                colorButton.clickListener?.onClick(colorButton)
            }

            10 -> {
                val menuTabView = target as WDMenuTabView
                // The tab index comes from the clicked view's tag. A non-Int tag gives null and
                // changes nothing, and negative values are ignored. Tag 2 selects tab 2, while tag
                // -1 leaves the selection as it was.
                val tagIndex = view!!.tag as? Int
                tagIndex?.takeIf { it >= 0 }?.let {
                    menuTabView.selectedIndex = it
                }
            }

            11 -> {
                val deluxeSizeFragment = target as DeluxeSizeFragment
                deluxeSizeFragment.rotateSizeBox()
            }

            12 -> {
                val mcRibDeluxeFragment = target as McRibDeluxeFragment
                mcRibDeluxeFragment.rotateSizeBox()
            }

            13 -> {
                (target as AddAnotherDialog).dismiss()
            }

            14 -> {
                (target as PreWrittenFragment).menuHandler.invoke(PreWrittenTextOption(0, "", 0, ""))
            }

            15 -> {
                val checkBoxView = target as CheckBoxView
                // Both listeners get the same current form value, the immediate listener first and
                // then the debounced one. Either may be unset and is then skipped.
                checkBoxView.contentChangeListener?.invoke(checkBoxView.getFormValue(), checkBoxView)
                checkBoxView.contentDebounceChangeListener?.invoke(
                    checkBoxView.getFormValue(),
                    checkBoxView
                )
            }

            // Passes the clicked view through, which may be null.
            16 -> {
                (target as PhotoEditorView).onAddPhotoClick?.onClick(view)
            }

            17 -> {
                val fragment = (target as ListPageCarouselImpl).fragment
                val viewModelImpl = fragment.viewModel.impl
                val carouselViewModel = viewModelImpl as CarouselVMImpl
                // The "no thanks" click on the carousel is reported to both analytics channels
                // before any navigation. That way the events are sent even when the activity
                // finishes right after.
                AmplitudeEventHelper.sendAmplitudeEvent(
                    "Frame.Carousel.NoThanks.Click",
                    ViewModelImpl.buildSourceParams()
                )
                TrackRepository.getInstance().trackEvent(
                    "frame2_carousel_nothanks_click",
                    ViewModelImpl.getTrackingParams(),
                    null
                )
                // When the upsell was opened from deals, only the host activity is finished; a
                // detached fragment makes this a no-op. Otherwise, upload tasks tagged with the
                // cart guid are cancelled and the decline is handed to MyDealStatusManager.
                // requireContext throws if the fragment is detached.
                if (MDUpsellFrom.isDeals(MDUpsellManager.getInstance().getUpsellFrom())) {
                    fragment.activity?.finish()
                } else {
                    val context = fragment.requireContext()
                    val mCartGuid = MDCart.getInstance().guid
                    ImageUploadManager.cancelTagTask(context, mCartGuid)
                    MyDealStatusManager.myDealsNoThanks(fragment.activity)
                }
            }

            18 -> {
                val designerGuide = target as DesignerGuidePage
                (designerGuide.fragment.upsellActivity as MDUpsellTemplateActivity).showSelectTemplate()
            }

            19 -> {
                // This bare cast smart-casts target, so the next line can call getActivity() on it
                // without a second cast.
                target as DesignerWelcomeFragment
                val upsellActivity = target.getActivity() as MDUpsellTemplateActivity
                // Selectable templates open the pager. Otherwise the first template id is applied
                // directly, and an empty id list leaves the screen unchanged.
                if (DynamicPCUManager.getInstance().isTemplateSelectable()) {
                    upsellActivity.showViewPagerForType()
                } else {
                    val templateList =
                        DynamicPCUManager.getInstance().templateIds
                    if (templateList.size > 0) {
                        upsellActivity.apply {
                            // templateId is stored on the activity before setupTemplate runs with
                            // the same id.
                            templateId = templateList[0]
                            setupTemplate(templateList[0])
                        }
                    }
                }
            }

            20 -> {
                val paramData = target as LongTitleCheckBoxView.ParamData
                // Does nothing when no dialog is attached. Otherwise the dialog is shown with the
                // subtitle as its image URL and cannot be dismissed by back or an outside tap.
                paramData.dialog?.run {
                    imageUrl = paramData.subtitle
                    setCancelable(false)
                    this.show()
                }
            }

            21 -> {
                val titleSwitchViewLayout = target as MdViewTextSwitchBinding
                // performClick runs the switch's own click handling and listener, as though the
                // switch itself had been tapped.
                titleSwitchViewLayout.swi.performClick()
            }

            22 -> {
                val dynamicControlLayoutViewFactory =
                    target as AddDesignFactory
                val currentItem = DynamicItemManager.getInstance()
                    .getOrCreateItem(dynamicControlLayoutViewFactory.fragment.templateId)
                val dynamicLayout: DynamicLayout? = DynamicPCUManager.getInstance()
                    .getLayout(currentItem.templateName, currentItem.layoutId)
                // The template picker opens only when the current item's layout can be resolved
                // from its template name and layout id.
                if (dynamicLayout != null) {
                    // open select template page.
                    val upsellActivity =
                        dynamicControlLayoutViewFactory.fragment.upsellActivity as MDUpsellTemplateActivity
                    upsellActivity.showSelectTemplate()
                }
            }

            23 -> {
                val dynamicControlLayoutViewFactory =
                    target as AddTextFactory
                val item = DynamicItemManager.getInstance()
                    .getOrCreateItem(dynamicControlLayoutViewFactory.fragment.templateId)
                val layout = DynamicPCUManager.getInstance()
                    .getLayout(item.templateName, item.layoutId)
                layout?.let {
                    val upsellActivity =
                        dynamicControlLayoutViewFactory.fragment.upsellActivity as MDUpsellTemplateActivity
                    val templateId = dynamicControlLayoutViewFactory.fragment.templateId
                    // 获取对应的文本加输入框，但是现在只处理第一个。
                    val textSlot: CaptionSlot? = it.firstTextSlot
                    // A missing text slot passes null as the initial text. Index 0 addresses the
                    // first text edit.
                    upsellActivity.setupTextEdit(0, templateId, textSlot?.text)
                }
            }

            24 -> {
                // Canvas size
                val dynamicControlLayoutViewFactory =
                    target as CollageCanvasRotateFactory
                val fragment = dynamicControlLayoutViewFactory.fragment
                val currentItem = DynamicItemManager.getInstance()
                    .getOrCreateItem(fragment.templateId)
                val templateDes = DynamicPCUManager.getInstance()
                    .getLayout(currentItem?.templateName, currentItem?.layoutId)
                // Both lookups run before layoutId changes, so nextTemplateDes is the layout
                // linked from the old one. If the current layout is not found, the linked id is
                // null and the item's layoutId becomes null.
                val nextTemplateDes = DynamicPCUManager.getInstance()
                    .getLayout(currentItem?.templateName, templateDes?.linkedLayoutId)
                if (currentItem != null) {
                    currentItem.layoutId = templateDes?.linkedLayoutId

                    // Replace the item's photo slots with copies of the linked layout's slots
                    val photoSlots = currentItem.photoSlots
                    // Photo slots are rebuilt only for items not yet processed. Each slot is a new
                    // DynamicPhotoSlot filled by copyFrom, so later edits go to these objects, not
                    // to the layout's own slot list. If the linked layout or its slots are null,
                    // the list is left empty.
                    if (!currentItem.processed) {
                        photoSlots.clear()
                        nextTemplateDes?.let { nextTemplate ->
                            nextTemplate.photoSlots?.let {
                                it.forEach { photoSlot ->
                                    val newPhotoSlot = DynamicPhotoSlot()
                                    newPhotoSlot.copyFrom(photoSlot)
                                    photoSlots.add(newPhotoSlot)
                                }
                            }
                        }
                    }
                }
                // The canvas-size fragment refreshes itself; any other fragment only posts a
                // banner update.
                if (fragment is DynamicCollageCanvasSizeFragment) {
                    fragment.refreshAfterChange()
                } else {
                    fragment.postBannerUpdate(false)
                }
            }

            25 -> {
                val titleSwitchViewLayout = target as LinearLayout
                // Any state other than INVISIBLE counts as shown. VISIBLE and GONE both become
                // INVISIBLE, and INVISIBLE becomes VISIBLE.
                val defaultState =
                    titleSwitchViewLayout.visibility != View.INVISIBLE
                titleSwitchViewLayout.setVisibility(if (!defaultState) View.VISIBLE else View.INVISIBLE)
            }

            26 -> {
                (target as SwitchFunction0).invoke()
            }

            27 -> {
                val dynamicControlLayoutViewFactory = target as PhotoEditorFactory
                val f = dynamicControlLayoutViewFactory.fragment as DynamicScrollableFragment
                val viewModel = dynamicControlLayoutViewFactory.viewModel
                val sku = dynamicControlLayoutViewFactory.photoEditorView.formKey
                // The selected sku is stored on the factory's view model before launch. The
                // editInfo extra is then looked up with the selectedSku of the fragment's own view
                // model.
                viewModel.selectedSku = sku
                val systemService =
                    f.requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
                val focusView = f.requireActivity().currentFocus
                // The keyboard is hidden only when some view has focus and both its window token
                // and the input method service are present.
                if (focusView != null) {
                    val token = focusView.windowToken
                    if (token != null && systemService != null) {
                        systemService.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS)
                    }
                }
                SelectPhotoChangeLayoutActivity.Companion.launch(
                    f.resultLauncher,
                    f.activity,
                    f.templateId,
                    "single_photo",
                    ("editInfo" to f.viewModel?.extras?.value?.get(f.viewModel?.selectedSku)) as Pair<String, Parcelable>
                )
            }

            28 -> {
                val dynamicControlLayoutViewFactory =
                    target as RotateButtonFactory
                val currentItem = DynamicItemManager.getInstance()
                    .getOrCreateItem(dynamicControlLayoutViewFactory.fragment.templateId)
                val templateDes = DynamicPCUManager.getInstance()
                    .getTemplate(dynamicControlLayoutViewFactory.fragment.templateId)
                val currentLayout = DynamicPCUManager.getInstance()
                    .getLayout(currentItem.templateName, currentItem.layoutId)
                // Picks the first layout whose id differs from the current one, so a template with
                // two layouts flips between them on each click. If the current layout is not
                // found, the first layout with a non-null id is chosen. A template whose layouts
                // all share the current id leaves the item unchanged.
                for (layout in templateDes.layouts) {
                    if (!TextUtils.equals(layout.layoutId, currentLayout?.layoutId)) {
                        currentItem.layoutId = layout.layoutId
                        // The background changes only when the new layout defines a default one;
                        // otherwise the item keeps its backgroundId.
                        layout.defaultBackground?.let {
                            currentItem.backgroundId = it.backgroundId
                        }
                        break
                    }
                }
                // The banner update is posted even when no other layout was found.
                dynamicControlLayoutViewFactory.fragment.postBannerUpdate(true)
            }

            else -> {
                val factory = target as SizePickerAndQtyFactory
                val dialog = SizeAndCountPickerDialog()
                // The dialog's callbacks are more dispatch objects built from numeric ids. Their
                // behaviour is set by those classes, not by this listener.
                dialog.arrangePage = MultiActionHandler(26)
                dialog.resultListener = SwitchingCallback(
                    factory,
                    21
                )
                val args = Bundle()

                // size item
                args.putStringArrayList("size_list", factory.sizeNames)
                args.putString("size", factory.fragment.getCurrentItem().size)
                args.putString("type", "size")

                // An absent addition object gives null, and a missing key gives an empty string
                // from optString. Both fall back to the overlay form of the size-chart string
                // resource.
                var guideUrl =
                    factory.properties.uiParam?.addition?.optString("size_guide_url")
                if (TextUtils.isEmpty(guideUrl)) {
                    guideUrl =
                        UrlUtils.getOverlayUrl(factory.fragment.getString(R.string.URL_Size_Chart_New))
                }
                args.putString("info_btn", guideUrl)

                dialog.arguments = args
                dialog.title = factory.fragment.getString(R.string.strSize)
                // Shown on the parent fragment manager under a fixed tag, so the dialog can be
                // found again by that tag.
                dialog.show(factory.fragment.parentFragmentManager, "SizeAndCountPickerDialog")
            }
        }
    }
}
