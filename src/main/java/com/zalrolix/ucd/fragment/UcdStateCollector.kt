/*
 * Collects each UCDFullData emission and rebuilds the design view model's state from it. It first
 * derives a new template with generateAdditionalParam. From that template and the configurations
 * it builds per-sub-template selection groups into _previewState. It then stores the emission,
 * carrying the new template, in _fullData and re-resolves the focused photo and asset objects
 * against that template in _nonDataState. Undo/redo state is refreshed last. A null emission, or
 * one missing configurations or a template, sets the preview state to null.
 */
package com.zalrolix.ucd.fragment

import com.alnoro.wrenda.commonlibrary.data.Localize
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.zalrolix.fpie.R
import com.zalrolix.ucd.model.UCDFullData
import com.zalrolix.ucd.uistate.UCDSelectLayoutBackLogoPosition
import com.zalrolix.ucd.uistate.UCDSelectLayoutGroup
import com.zalrolix.ucd.uistate.UCDSelectLayoutItem
import com.zalrolix.ucd.uistate.UCDSelectLayoutPhotoObject
import com.zalrolix.ucd.uistate.UCDSelectLayoutTextObject
import com.zalrolix.ucd.uistate.UCDSelectLayoutUIState
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class UcdStateCollector(private val viewModel: UCDDesignViewModel) : FlowCollector<UCDFullData?> {
    override suspend fun emit(value: UCDFullData?) {
        // Both values are null when the emission is null, and either being null makes the preview
        // state null below.
        val configurations = value?.ucdConfigurations
        val newTemplate = value?.ucdTemplate?.generateAdditionalParam(configurations)
        // The lambda never reads the previous state, so the preview depends only on this emission.
        viewModel._previewState.update {
            if (configurations != null && newTemplate != null) {
                // Groups are keyed by sub-template id in layoutConfig order. A later config with
                // the same id replaces the earlier list but keeps its original position.
                val dataList = LinkedHashMap<Int, List<UCDSelectLayoutGroup>>()
                configurations.layoutConfig?.forEach { layoutConfig ->
                    val subTemplate = newTemplate.subTemplates?.firstOrNull { it.id == layoutConfig.subTemplateId }
                    val dataInfo = mutableListOf<UCDSelectLayoutGroup>()
                    // An option is marked selected when its value equals selectedBackground. A
                    // null list yields no options and so no group.
                    val backgroundOptions =
                        layoutConfig.recommendBackgrounds?.map {
                            UCDSelectLayoutItem.BackgroundOption(
                                it.url,
                                it.value,
                                layoutConfig.selectedBackground == it.value,
                            )
                        } ?: emptyList()
                    // Background and layout groups are dropped only when ucdConfig.noLayouts is
                    // exactly 1. A null ucdConfig keeps them, and the sentiment group is never
                    // gated by this flag.
                    if (backgroundOptions.isNotEmpty() && configurations.ucdConfig?.noLayouts != 1) {
                        val item = UCDSelectLayoutGroup(1, backgroundOptions, Localize.getString(R.string.ucd_recommend_background))
                        dataInfo.add(item)
                    }
                    // This uses the same selection rule as the recommended backgrounds, but these
                    // options go into group 2.
                    val moreBackgroundOptions =
                        layoutConfig.moreBackgrounds?.map {
                            UCDSelectLayoutItem.BackgroundOption(
                                it.url,
                                it.value,
                                layoutConfig.selectedBackground == it.value,
                            )
                        } ?: emptyList()
                    if (moreBackgroundOptions.isNotEmpty() && configurations.ucdConfig?.noLayouts != 1) {
                        val item = UCDSelectLayoutGroup(2, moreBackgroundOptions, Localize.getString(R.string.ucd_more_background))
                        dataInfo.add(item)
                    }
                    val layoutOptions = mutableListOf<UCDSelectLayoutItem.UCDTemplateLayoutOptions>()
                    // The die-cut configuration is shared by every layout config, not read per
                    // layout.
                    val dieCut = configurations.dieCut
                    // A missing overlay size defaults to 1.0 and any smaller value is raised to
                    // 1.0. For example, a width of 0.4 or 0.0 becomes 1.0, while 3.5 stays 3.5.
                    var templateWidth = layoutConfig.overlayStyle?.width ?: 1.0
                    var templateHeight = layoutConfig.overlayStyle?.height ?: 1.0
                    templateWidth = templateWidth.coerceAtLeast(1.0)
                    templateHeight = templateHeight.coerceAtLeast(1.0)
                    layoutConfig.layouts?.forEach { layout ->
                        val id = layout.id ?: ""
                        val selected = layoutConfig.selectedLayoutId == layout.id
                        val dieCutFileName =
                            if (dieCut != null) {
                                // The current die cut's file takes precedence. The layout's own
                                // file is used when no die cut matches currentDieCutId or the
                                // match has a null file.
                                dieCut.allDieCuts?.firstOrNull { it.id == dieCut.currentDieCutId }?.dieCutFile ?: layout.dieCutFile
                            } else {
                                layout.dieCutFile
                            }
                        val dieCutMask = layout.maskImage
                        val caption = layout.caption
                        val webWidth = subTemplate?.webW ?: 0.0
                        val webHeight = subTemplate?.webH ?: 0.0
                        // Hotspots of type "P" become photo objects and "T" become text objects,
                        // and any other type is ignored. Missing coordinates become 0.0 and a
                        // missing isLogo becomes false.
                        val photoObjects =
                            layout.hotsSpots?.filter { it.type == "P" }?.map {
                                UCDSelectLayoutPhotoObject(
                                    it.x ?: 0.0,
                                    it.y ?: 0.0,
                                    it.w ?: 0.0,
                                    it.h ?: 0.0,
                                    it.isLogo ?: false,
                                )
                            }
                                ?: emptyList()
                        val textObjects =
                            layout.hotsSpots?.filter { it.type == "T" }?.map {
                                UCDSelectLayoutTextObject(
                                    it.x ?: 0.0,
                                    it.y ?: 0.0,
                                    it.w ?: 0.0,
                                    it.h ?: 0.0,
                                    it.isLogo ?: false,
                                )
                            }
                                ?: emptyList()
                        val logoTag = layout.logoTag ?: false
                        // Without a backLogoPosition, both Y offsets are 0.0.
                        val backPositionY = layout.backLogoPosition?.logoY ?: 0.0
                        val backTagPositionY = layout.backLogoPosition?.logoTagY ?: 0.0
                        val backPosition = UCDSelectLayoutBackLogoPosition(backPositionY, backTagPositionY)
                        val option =
                            UCDSelectLayoutItem.UCDTemplateLayoutOptions(
                                id,
                                selected,
                                dieCutFileName,
                                dieCutMask,
                                caption,
                                templateWidth,
                                templateHeight,
                                webWidth,
                                webHeight,
                                photoObjects,
                                textObjects,
                                logoTag,
                                backPosition,
                            )
                        layoutOptions += option
                    }
                    // Group 3 is added only when at least one layout produced an option.
                    if (layoutOptions.size > 0 && configurations.ucdConfig?.noLayouts != 1) {
                        val item = UCDSelectLayoutGroup(3, layoutOptions, Localize.getString(R.string.ucd_photo_layouts))
                        dataInfo.add(item)
                    }
                    val sentimentOptions = mutableListOf<UCDSelectLayoutItem.UCDSentimentOption>()
                    // The sentiment list comes from the configurations rather than the layout
                    // config, so every sub-template gets the same group 4. Null id, title or
                    // message become empty strings.
                    configurations.sentimentList?.forEach {
                        val sentiment = UCDSelectLayoutItem.UCDSentimentOption(it.id ?: "", it.title ?: "", it.msg ?: "", it.textObject)
                        sentimentOptions += sentiment
                    }
                    if (sentimentOptions.size > 0) {
                        val item = UCDSelectLayoutGroup(4, sentimentOptions, Localize.getString(R.string.ucd_sentiments))
                        dataInfo.add(item)
                    }
                    // A null subTemplateId is stored under key 0.
                    dataList[layoutConfig.subTemplateId ?: 0] = dataInfo
                }
                return@update UCDSelectLayoutUIState(dataList)
            }
            return@update null
        }
        // Later readers of _fullData see the template with its additional parameters rather than
        // the raw emitted one, and a null emission clears it.
        viewModel._fullData.update {
            value?.copy(ucdTemplate = newTemplate)
        }
        // The old focused objects are read before the update so they can be matched by id and
        // subTemplateId against the new template.
        val nonDataUIState = viewModel._nonDataState.value
        val oldCurrentPhoto = nonDataUIState.currentFocusedPhotoObject
        val oldCurrentAsset = nonDataUIState.currentFocusedAssetObject
        Log.d(
            viewModel.tag,
            " oldCurrentPhoto = $oldCurrentPhoto id = ${oldCurrentPhoto?.id}  subTemplate id = ${oldCurrentPhoto?.subTemplateId}",
        )
        // Each focused object is replaced by the object with the same id in the same sub-template
        // of the new template. It becomes null when that sub-template or object is gone, or when
        // the template is null.
        viewModel._nonDataState.update {
            viewModel._nonDataState.value.copy(
                currentFocusedPhotoObject =
                    newTemplate?.subTemplates?.firstOrNull { sub ->
                        sub.id == oldCurrentPhoto?.subTemplateId
                    }?.photoObjects?.firstOrNull { photo ->
                        photo.id == oldCurrentPhoto?.id
                    },
                currentFocusedAssetObject =
                    newTemplate?.subTemplates?.firstOrNull { sub ->
                        sub.id == oldCurrentAsset?.subTemplateId
                    }?.assetObjects?.firstOrNull { asset ->
                        asset.id == oldCurrentAsset?.id
                    },
            )
        }
        // This runs after all state updates, so undo/redo is computed against the fully updated
        // state for the current sub-template.
        val subTemplate = viewModel.uiState.value.currentSubTemplate
        viewModel.updateUndoRedoState(subTemplate)
    }
}
