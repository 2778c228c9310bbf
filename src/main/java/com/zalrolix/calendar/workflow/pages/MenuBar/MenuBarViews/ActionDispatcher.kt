/*
 * Routes one-argument callbacks from menu adapters, photo galleries, sign-in pages, upsell view
 * models and message fragments through a single function object, with [caseIndex] choosing the
 * handler and [target] holding whatever that handler acts on. Each branch casts both the captured
 * target and the incoming argument to the types it expects, then forwards the call, updates state,
 * or computes a value. Branches with no explicit return yield Unit, so callers that need a
 * Boolean, Int, String or view depend on choosing the matching index.
 */
package com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews

import android.app.AlertDialog
import android.content.Context
import android.graphics.Matrix
import android.text.TextUtils
import androidx.activity.result.IntentSenderRequest
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.IntSize
import androidx.core.view.OneShotPreDrawListener
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.auth.api.identity.AuthorizationResult
import com.google.android.gms.auth.blockstore.RetrieveBytesResponse
import com.alnoro.wrenda.commonlibrary.data.PersistData
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.alnoro.wrenda.commonlibrary.tools.device.FoldableState
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundBase
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundCategory
import com.zalrolix.common.MDCart
import com.zalrolix.fp.commonbusiness.blockstore.BlockStoreManager
import com.zalrolix.fpa.model.Upsell
import com.zalrolix.fpa.viewmodel.AccessoryViewModel
import com.zalrolix.fpa.viewmodel.FrameOptionsViewModel
import com.zalrolix.fpa.viewmodel.UpgradesViewModel
import com.zalrolix.fpie.R
import com.zalrolix.fplib.workflow.selectphoto.common.Photo
import com.zalrolix.fplib.workflow.selectphoto.common.UniquePhotoId
import com.zalrolix.fplib.workflow.selectphoto.v2.BaseGallerysFragment
import com.zalrolix.fplib.workflow.selectphoto.v2.BaseSelectPhotoView
import com.zalrolix.gallerylib.adapter.album.AlbumsListItemProvider
import com.zalrolix.gallerylib.bean.BaseGalleryBean
import com.zalrolix.gallerylib.bestphoto.BestPhotoProgress
import com.zalrolix.gallerylib.fragment.BaseFragment
import com.zalrolix.gallerylib.googledrive.fragment.GoogleDriveSignInPage
import com.zalrolix.gallerylib.googlephoto.fragment.GooglePhotoSignInPage
import com.zalrolix.gallerylib.googlephoto.fragment.PickerPhotoListPage
import com.zalrolix.gallerylib.local.adapter.LocalMainAdapter
import com.zalrolix.gallerylib.local.bean.Folder
import com.zalrolix.gallerylib.recentmonth.RecentMonthAlbum
import com.zalrolix.gallerylib.recentmonth.ui.RecentMonthAlbumGalleryView
import com.zalrolix.gallerylib.recentmonth.ui.RecentMonthBestPhotoViewModel
import com.zalrolix.screens.changelayout.BaseChangeLayoutFragment
import com.zalrolix.screens.mydeals.upsell.ItemInfo
import com.zalrolix.screens.mydeals.upsell.MDProductFactory
import com.zalrolix.screens.mydeals.upsell.base.model.MenuEmojiItem
import com.zalrolix.screens.mydeals.upsell.ink_stamp.DismissDialogListener
import com.zalrolix.screens.mydeals.upsell.menu.emojimenu.WDTextEmojiMenuSubView
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity
import com.zalrolix.screens.mydeals.upsell.product.custommessage.aimessage.chatgpt.util.ChatGPTConfigManager
import com.zalrolix.screens.mydeals.upsell.product.custommessage.aimessage.views.AIMessageDialogClickListener
import com.zalrolix.screens.mydeals.upsell.product.custommessage.aimessage.views.AIMessageFragment
import com.zalrolix.screens.mydeals.upsell.product.custommessage.prewritten.PreWrittenFragment
import com.zalrolix.screens.mydeals.upsell.product.custommessage.prewritten.PreWrittenTextOption
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicPhoto
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicPhotoSlot
import com.zalrolix.ucd.model.CustomConfig
import com.zalrolix.ucd.view.UCDDesignView

/**
 * Shared single-argument callback; [caseIndex] selects which handler runs against [target].
 */
class ActionDispatcher(
    @JvmField val target: Any?,
    @JvmField val caseIndex: Int
) : Function1<Any?, Any?> {

    /**
     * Every branch casts target and p1 without checking, so a mismatched pairing of index and
     * argument throws ClassCastException. Any caseIndex outside 0 to 28, negatives included, falls
     * into the final else branch.
     */
    override fun invoke(p1: Any?): Any? {
        when (caseIndex) {
            // Branches 0 to 3 forward the click to the adapter's optional listener; a null
            // listener makes the click a no-op.
            0 -> (target as CALBackgroundMenuView.CategoryAdapter).onCategoryClick?.invoke(p1 as CALBackgroundCategory)
            1 -> (target as CALBackgroundMenuView.ColorAdapter).onItemClick?.invoke(p1 as CALBackgroundBase)
            2 -> (target as CALBackgroundMenuView.PatternAdapter).onItemClick?.invoke(p1 as CALBackgroundBase)
            3 -> (target as CALBackgroundMenuView.ThemeAdapter).onItemClick?.invoke(p1 as CALBackgroundBase)
            4 -> {
                val continuation = target as BlockStoreManager.OnStoreDataGetListener
                val data = p1 as RetrieveBytesResponse

                // Only the first entry keyed "autoLoginInfo" counts: its bytes are decoded as
                // UTF-8, success is reported, and the loop returns at once. An empty map, or one
                // without that key, reaches onFailed instead.
                for ((key, value) in data.blockstoreDataMap) {
                    if ("autoLoginInfo" != key) {
                        continue
                    }
                    val result = String(value.bytes, Charsets.UTF_8)
                    Log.d("PasskeyManager", String.format(
                        "Retrieved bytes associated with key %s.",
                        "autoLoginInfo"
                    ))
                    continuation.onSuccess(result)
                    return Unit
                }
                continuation.onFailed()
            }
            5 -> {
                // The cast only enforces that a Context was passed; the same captured view is
                // returned whatever context arrives.
                p1 as Context
                return target as UCDDesignView
            }
            6 -> {
                val matrix = target as Matrix
                val scope = p1 as ContentDrawScope
                // The matrix must be concatenated before drawContent, otherwise the content would
                // be drawn untransformed.
                scope.drawContext.canvas.nativeCanvas.concat(matrix)
                scope.drawContent()
            }
            // Only the measured height is kept; width changes do not update the state.
            7 -> (target as MutableIntState).intValue = (p1 as IntSize).height
            8 -> (target as AccessoryViewModel).quantity.value = p1 as Int
            9 -> {
                val viewModel = target as FrameOptionsViewModel
                val config = p1 as CustomConfig
                val upsell = viewModel.result.value

                // Clears every upsell whose key names one of the current frame options. Option
                // names with no matching upselling are dropped by mapNotNull, and a null result or
                // null upsellings skips the whole chain.
                upsell?.frameOptions
                    ?.map { it.upsellName }
                    ?.mapNotNull { key ->
                        config.upsellings?.firstOrNull { it.upsellKey == key }
                    }
                    ?.forEach { it.selected = false }

                upsell?.upgrade?.let { upgrade ->
                    config.upsellings?.firstOrNull { it.upsellKey == upgrade.upsellName }?.selected = false
                }

                // Runs after the clearing steps, so the option named by upsellState ends selected
                // even if it was cleared just above. If no key matches, everything stays
                // deselected.
                config.upsellings
                    ?.firstOrNull { it.upsellKey == viewModel.upsellState.value }
                    ?.selected = true
            }
            10 -> {
                val viewModel = target as UpgradesViewModel
                val config = p1 as CustomConfig
                // A null upsellings list ends the branch before any flag changes.
                val upsellings = config.upsellings ?: return Unit

                upsellings.firstOrNull { it.upsellKey == "upgrade_mag_frame" }?.selected = false
                upsellings.firstOrNull { it.upsellKey == "upgrade_canvas" }?.selected = false
                upsellings.firstOrNull { it.upsellKey == "upgrade_foamboard" }?.selected = false

                // The three other upgrade kinds are cleared first, so "upgrade_frames" is the only
                // one of these four left selected when it exists.
                upsellings.firstOrNull { it.upsellKey == "upgrade_frames" }?.let { frames ->
                    frames.selected = true
                    frames.mat = viewModel.frameSelected.value
                    frames.woodFrame = viewModel.woodFrame.value

                    if (viewModel.frameSelected.value) {
                        frames.matColor =
                            ColorUtil.hexStringForColor(viewModel.matColor.value.toArgb() and 0xFFFFFF)
                        frames.matBorder = viewModel.matBorder.value
                    } else {
                        // With no frame selected, mat colour and border are nulled so stale values
                        // from an earlier selection are not carried over.
                        frames.matColor = null
                        frames.matBorder = null
                    }
                }
            }
            // launchWhenResumed suspends the block until the owner reaches RESUMED, so the reset
            // does not run while the screen is paused.
            11 -> (p1 as LifecycleOwner).lifecycleScope.launchWhenResumed {
                (target as BaseGallerysFragment).selectPhotoView?.resetSelectedPhotos()
            }
            12 -> return (target as BaseSelectPhotoView).currentSelectedPhotos.contains(p1 as UniquePhotoId)
            // A null set yields false rather than throwing, because of the safe call and the
            // comparison with true.
            13 -> return (target as Set<*>?)?.contains(p1 as UniquePhotoId) == true
            14 -> (target as AlbumsListItemProvider<*>).onItemClick.invoke(p1 as Folder)
            15 -> (target as LocalMainAdapter).onItemSelected?.invoke(p1 as BaseGalleryBean)
            16 -> (target as BaseFragment).onFoldStateChanged(p1 as FoldableState)
            17 -> {
                val page = target as GoogleDriveSignInPage
                val authResult = p1 as AuthorizationResult
                // When the result needs user resolution, the pending intent is launched for
                // sign-in; if that intent is null, nothing happens. Otherwise the result is
                // handled directly.
                if (authResult.hasResolution()) {
                    authResult.pendingIntent?.let { pi ->
                        page.signInLauncher.launch(IntentSenderRequest.Builder(pi).build())
                    }
                } else {
                    page.handleAuthorizationResult(authResult)
                }
            }
            18 -> {
                val page = target as GooglePhotoSignInPage
                val authResult = p1 as AuthorizationResult
                // Unlike branch 17, the result is ignored unless the page is at least CREATED, and
                // any exception from launching the sign-in intent is swallowed.
                if (page.lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
                    if (authResult.hasResolution()) {
                        authResult.pendingIntent?.let { pi ->
                            try {
                                page.signInLauncher.launch(IntentSenderRequest.Builder(pi).build())
                            } catch (_: Exception) {}
                        }
                    } else {
                        page.handleGoogleAuthorizationResult(authResult)
                    }
                }
            }
            19 -> {
                val page = target as PickerPhotoListPage
                // The integer argument is only type-checked; the logout view is repositioned
                // whatever value arrives.
                p1 as Int
                page.updateLogoutViewPosition()
            }
            20 -> {
                val view = target as RecentMonthAlbumGalleryView
                val album = p1 as RecentMonthAlbum
                view.onAlbumClickListener?.invoke(album)
            }
            21 -> {
                val viewModel = target as RecentMonthBestPhotoViewModel
                val progress = p1 as BestPhotoProgress
                // The UI state is replaced by a copy with the new progress, keeping every other
                // field as it was.
                viewModel.uiStateFlow.value = viewModel.uiStateFlow.value.copy(progress = progress)
                com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.p(
                    progress.getPercent(), "selectBestPhotos progress = ", "RecentMonthBestPhotoViewModel"
                )
            }
            22 -> {
                @Suppress("UNCHECKED_CAST")
                val fragment = target as BaseChangeLayoutFragment<Any?, *>
                val index = p1 as Int
                val width = DeviceUtil.getScreenSize(fragment.context).width
                val previewWidth = fragment.getPreviewWidth()
                // Returns half of the screen width left after subtracting twice the item's
                // indexOfItem result plus the preview width. For example, width 1080, indexOfItem
                // 40 and previewWidth 600 give (1080 − 680) / 2 = 200. Integer division truncates,
                // and an index outside the layout list throws.
                return (width - (fragment.indexOfItem(fragment.getLayoutList()[index]) * 2 + previewWidth)) / 2
            }
            // Matches a cart item to the captured photo by comparing photo ids.
            23 -> return (p1 as MDCart.MDCartItem).photoId == (target as Photo).id
            24 -> {
                val view = target as WDTextEmojiMenuSubView
                val item = p1 as MenuEmojiItem
                // The selection is stored in the view model only when one exists, but the caption
                // listener is told either way if it is set.
                view.viewmodel?.let { it.selectedItem.value = item }
                view.onCaptionChangeListener?.onEmojiSelected(item)
            }
            25 -> {
                val activity = target as MDUpsellTemplateActivity
                val text = p1 as String
                TrackRepository.trackEventWithCallback("use_magic_message", null)
                // The chosen text and loading flags are placed in the shared config manager before
                // the message screen is shown, so that screen can read them.
                ChatGPTConfigManager.cachedText = text
                ChatGPTConfigManager.tipShown = true
                ChatGPTConfigManager.configLoading = true
                activity.showCustomPrintMessage(0, activity.templateId)
                // The returned "added" string is the only result this branch gives the caller.
                return "added"
            }
            26 -> {
                val fragment = target as AIMessageFragment
                // The limit dialog appears only when p1 is true and the stored flag, which
                // defaults to true, is still set. Any other case refreshes the fragment instead.
                if (p1 as Boolean && PersistData.instance().prefs.getBoolean("showChatGPTLimitDialog", true)) {
                    val maxResultsCount = ChatGPTConfigManager.chatGPTConfig
                        ?.let { it.maxResultsCount } ?: 10
                    val builder = AlertDialog.Builder(fragment.activity)
                    builder.setTitle("")
                    builder.setMessage(fragment.resources.getString(R.string.chatgpt_category_exceeds_limit, maxResultsCount))
                    builder.setPositiveButton(fragment.resources.getString(R.string.TXT_CANCEL), DismissDialogListener(12))
                    // The Yes label goes on the negative button, whose click is handled by
                    // AIMessageDialogClickListener; the Cancel label goes on the positive button.
                    builder.setNegativeButton(fragment.resources.getString(R.string.TXT_YES), AIMessageDialogClickListener(fragment, 0))
                    builder.show().setCanceledOnTouchOutside(true)
                    // The flag is cleared right after showing, so later over-limit submits skip
                    // the dialog and refresh instead.
                    PersistData.instance().putBoolean("showChatGPTLimitDialog", false)
                } else {
                    fragment.refreshAfterSubmit()
                }
            }
            27 -> {
                val fragment = target as PreWrittenFragment
                // The chosen option is only type-checked; the listener is told that the
                // pre-written view opened, without the option.
                p1 as PreWrittenTextOption
                fragment.cardCustomizeClickListener?.onPreWrittenOpened()
            }
            // Matches SKU info to an item by comparing SKUs with equals.
            28 -> return (target as MDProductFactory.MDSKUInfo).sku == (p1 as ItemInfo).sku
            else -> {
                val dynamicPhoto = target as DynamicPhoto
                val slot = p1 as DynamicPhotoSlot
                // TextUtils.equals treats two null strings as equal, so a slot with no name
                // matches a photo with no slot.
                return TextUtils.equals(slot.slotName, dynamicPhoto.slot)
            }
        }
        // Reached by every branch that does not return its own value, so those callbacks yield
        // Unit.
        return Unit
    }
}
