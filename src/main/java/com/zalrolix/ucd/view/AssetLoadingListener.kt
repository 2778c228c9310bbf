/*
 * Routes one callback to different reactions on a shared BaseUCDView, chosen by caseIndex. Index 0
 * handles a finished background photo: it records the load, and once every photo of the
 * sub-template is recorded it starts background color detection for text objects. It may then show
 * the tap note. Indexes 1 to 5 pass the item to text deletion, photo adding, photo click or layout
 * callbacks, and 6 and higher hide or show the assets border view for a matching asset.
 */
package com.zalrolix.ucd.view

import android.view.View
import com.zalrolix.ucd.model.AssetsObject
import com.zalrolix.ucd.model.PhotoObject
import com.zalrolix.ucd.model.TextObject
import com.zalrolix.ucd.model.UCDConfigurations
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class AssetLoadingListener(val view: BaseUCDView, val caseIndex: Int) :
    ((Any?) -> Unit) {

    override fun invoke(item: Any?) {
        when (caseIndex) {
            0 -> {
                val photo = item as PhotoObject?
                val backgroundLoadStatus = view.backgroundLoadStatus
                if (view.uiState?.needDetectBgColor == true) {
                    photo?.run {
                        // The key joins ucdItemId, subTemplateId and id with underscores, and it
                        // must match the key built in the all check below, or detection never
                        // starts.
                        backgroundLoadStatus.put("${ucdItemId}_${subTemplateId}_$id", true)
                    }
                    val textCount = view.subTemplate?.textObjects?.size ?: 0
                    if (textCount > 0) {
                        // wait all background image finish load
                        if (view.subTemplate?.photoObjects?.all {
                                backgroundLoadStatus["${it.ucdItemId}_${it.subTemplateId}_${it.id}"] == true
                            } == true) {
                            val clientScale = view.uiState?.clientScale ?: 1.0
                            // Each text without a detected color gets its own async job holding
                            // the text and its rect at clientScale. DetectBgColorJob receives the
                            // deferred list, or null when the sub-template is null.
                            val jobs = view.subTemplate?.textObjects
                                ?.filter { !it.hasDetectedColor }
                                ?.map { it to (it.toRect(view.uiState?.clientScale ?: 1.0)) }
                                ?.map { view.coroutineScope.async(block = DetectBgColorItemJob(it, view, clientScale)) }
                                ?.toList()
                            view.coroutineScope.launch(block = DetectBgColorJob(view, jobs))
                        }
                    }
                }
                // The shared flag is set before the callback, so the note shows once while that
                // flag stays set; a null initParam or a null disableTapNote keeps it hidden.
                if (!UCDConfigurations.haveShownTapNote && view.initParam?.disableTapNote == false) {
                    UCDConfigurations.haveShownTapNote = true
                    view.onBorderSelect?.invoke(view.subTemplate)
                }
            }
            1 -> view.onTextDelete(item as TextObject?)
            2 -> view.addPhoto(item as PhotoObject?)
            3 -> view.addPhoto(item as PhotoObject?)
            4 -> {
                val photo = item as PhotoObject?
                if (!view.inTextEditMode) {
                    // Photo clicks are ignored in text edit mode, and prepareForPhotoClick always
                    // runs before onPhotoClicked.
                    view.prepareForPhotoClick()
                    view.onPhotoClicked(photo)
                }
            }
            5 -> view.onLayoutCallback?.invoke(item as PhotoObject?, view.subTemplate)
            6 -> {
                val asset = item as AssetsObject?
                view.assetsBorderView.apply {
                    if (asset?.id != null) {
                        if (asset.id == getAssetsObject()?.id) {
                            visibility = View.GONE
                        }
                    }
                }
            }
            else -> {
                val asset = item as AssetsObject?
                if (asset != null) {
                    // Any index above 6 marks the asset as loaded under uniqueKey before
                    // updateLoadingState runs, and the border shows again only if canEdit allows
                    // it.
                    view.assetsLoadStatus[asset.uniqueKey] = true
                }
                view.updateLoadingState()
                view.assetsBorderView.apply {
                    if (asset?.id != null) {
                        if (asset.id == getAssetsObject()?.id) {
                            if (canEdit()) visibility = View.VISIBLE
                        }
                    }
                }
            }
        }
    }
}
