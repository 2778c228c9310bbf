/*
 * Builds the product designer's option column and the edit sheet drawn over it with Jetpack
 * Compose. DesignerContent is called as a composable and reads the fragment's configurations and
 * template to decide which rows to show. The MutableState values passed to the constructor are
 * shared between the rows and the sheet. Each row's click handler receives sheetValue and
 * editSelectType. The sheet is composed only while sheetValue is Expanded. It shows the current
 * value for editSelectType and hands each choice to DesignerSelectionCallback2. Closing the sheet,
 * or receiving an empty choice, sets sheetValue back to Hidden.
 */
@file:OptIn(ExperimentalMaterial3Api::class)

package com.zalrolix.fpa.pages.fragment

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.SheetValue
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.zalrolix.fpa.common.theme.FPAThemeConst
import com.zalrolix.fpa.composeview.form.ComposePetPortraitFormView
import com.zalrolix.ucd.model.ExtraOverlaysDetail
import com.zalrolix.ucd.model.RasterObject
import com.zalrolix.ucd.model.UCDFullData
import com.zalrolix.ucd.utils.isFpaCollageProduct
import com.zalrolix.ucd.view.toHex
import com.zalrolix.fpie.R

/**
 * Holds the selection states the designer screen shares. Reading any .value inside invoke
 * subscribes the composition to that state, so writing to a state from outside redraws the
 * affected rows and the sheet.
 */
class DesignerContent(
    val fragment : DesignerFragment,
    val orientationId : MutableState<String>,
    val sheetValue : MutableState<SheetValue>,
    val editSelectType : MutableState<EditSelectType>,
    val sizeName : MutableState<String>,
    val colorHex : MutableState<String?>,
    val extraOverlay : MutableState<ExtraOverlaysDetail?>,
    val rasterObject : MutableState<RasterObject?>
) {
    /**
     * The operator lets callers write designerContent() like a plain composable function. The Box
     * stacks the sheet after the Column, so the sheet is drawn on top of the rows.
     */
    @Composable
    operator fun invoke() {
        Box(
            modifier = Modifier
                .fillMaxWidth(),
            contentAlignment = Alignment.TopStart
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment =  Alignment.Start
            ) {
                if(fragment.isPetPortraitDesign) {
                    fragment.PetPortraitDesignView()
                }
                Spacer(modifier = Modifier.height(10.dp))
                // This is true only when configurations is non-null and isAIPoster() returns true.
                // A null configuration counts as not an AI poster.
                val isAIPoster = fragment.configurations?.isAIPoster() == true
                val aiPosterMenu = fragment.aiPosterViewModel.getAIPosterMenu()
                val isAIPosterMenuView = aiPosterMenu?.showAIMenu == true
                // The tool menu is shown only when the design is neither a pet portrait nor an AI
                // poster.
                if (!fragment.isPetPortraitDesign && !isAIPoster) {
                    ToolMenu(
                        showChangeLayout = isFpaCollageProduct(fragment.configurations),
                        onAddText = remember(fragment) { DesignerFragmentAction(fragment, 11) },
                        onChangeLayout = remember(fragment) { DesignerFragmentAction(fragment, 12) }
                    )
                }
                if(isAIPosterMenuView) {
                    //AI menu
                    val generating  = fragment.aiPosterViewModel.isProcessing.value
                    val generateFailed  = fragment.aiPosterViewModel.showError.value
                    // This uses the same condition as the alpha below, so the overlay exists
                    // exactly while the menu is fully transparent.
                    val enable = generating || generateFailed
                    Box(modifier = Modifier.wrapContentSize()) {
                        AIMenu(
                            modifier = Modifier.alpha(if (generating || generateFailed) 0f else 1f),
                            aiPosterMenu = aiPosterMenu,
                            onGenerate = remember(fragment) { DesignerFragmentAction(fragment, 13) },
                            onNext = remember(fragment) { DesignerFragmentAction(fragment, 14) },
                            onPrevious = remember(fragment) { DesignerFragmentAction(fragment, 15) }
                        )
                        // AI Menu overlay, covers the menu while generating or after a failure
                        if (enable) {
                            // matchParentSize sizes the empty pointer handler to the AIMenu
                            // bounds. It is placed after AIMenu, so it sits on top of the menu.
                            Box(Modifier.matchParentSize().pointerInput(Unit) {})
                        }
                    }
                }

                //Orientation
                if(fragment.configurations?.fpaOrientation != null && fragment.configurations?.fpaOrientation?.invisible == false) {
                    Spacer(modifier = Modifier.height(15.dp))
                    DesignSelectView(
                        name = stringResource(id = R.string.Orientation),
                        content = getOrientationList(fragment.configurations)?.find {
                            // The caption of the orientation whose id matches the current state is
                            // shown. If nothing matches or the list is null, an empty string is
                            // shown.
                            it.id == orientationId.value
                        }?.caption ?: "",
                        onClick = remember { EditSheetOpenLambda(sheetValue, editSelectType, 0) }
                    )
                }

                //Size
                if (fragment.configurations?.fpaSize != null && fragment.configurations?.fpaSize?.invisible == false) {
                    Spacer(modifier = Modifier.height(15.dp))
                    DesignSelectView(
                        name = if ( fragment.isPetPortraitDesign) {
                            fragment.getString(R.string.TXT_BUTTON_NAME_SELECT_SIZE)
                        } else {
                            stringResource(id = R.string.Poster_Size)
                        },
                        content = sizeName.value,
                        hint = getSizeList(fragment.configurations)
                            ?.find { it.optionMame == sizeName.value }
                            ?.priceDesc ?: "",
                        onClick = remember {
                            EditSheetOpenLambda(sheetValue, editSelectType, 1)
                        }
                    )
                }

                //Background
                val bkgColorList = getColorList(fragment.template)
                // A background row with a single colour is not shown, because there would be
                // nothing to choose. For example, with three colours and colorHex null, the row
                // shows the first colour's hex.
                if (bkgColorList != null && bkgColorList.size > 1) {
                    Spacer(modifier = Modifier.height(15.dp))
                    DesignSelectView(
                        name = stringResource(id = R.string.Background_Color),
                        content = colorHex.value ?: bkgColorList
                            .first()
                            .toHex(),
                        onClick = remember {
                            EditSheetOpenLambda(sheetValue, editSelectType, 2)
                        }
                    )
                }

                //Raster options
                val rasterList = getRasterList(fragment.template)
                // Like the colour row, this row needs at least two rasters. Its text falls back in
                // order: the chosen raster's name, then the raster whose isDefault() is 1, then an
                // empty string.
                if (rasterList != null && rasterList.size > 1) {
                    Spacer(modifier = Modifier.height(15.dp))
                    DesignSelectView(
                        name = stringResource(id = R.string.options),
                        content = rasterObject.value?.name ?: rasterList.find { it.isDefault() == 1 }?.name
                            ?: "",
                        onClick = remember {
                            EditSheetOpenLambda(sheetValue, editSelectType, 3)
                        }
                    )
                }

                //wall art extra options
                // Makes sure the wall art option view model has been created
                fragment.wallOptionViewModel
                val extraOverlays = fragment.configurations?.extraOverlays
                // Both conditions must hold: at least one overlay, and extraOverlaysFormatSwitch
                // set to true. A null flags object disables the row.
                val enableWallArtOverlay = extraOverlays?.isNotEmpty() == true
                        && fragment.configurations?.flags?.extraOverlaysFormatSwitch == true
                if (enableWallArtOverlay) {
                    val title = extraOverlay.value?.name ?: ""
                    val price = extraOverlay.value?.priceDesc ?: ""
                    Spacer(modifier = Modifier.height(15.dp))
                    DesignSelectView(
                        name = stringResource(id = R.string.wall_art_options),
                        content = title,
                        hint = price,
                        onClick = remember {
                            EditSheetOpenLambda(sheetValue, editSelectType, 4)
                        }
                    )
                }
                // The pet portrait form is shown only when extraTemplateData is present.
                // selectPhotoUrl is collected with lifecycle awareness, so updates are applied
                // only while the lifecycle is active.
                fragment.configurations?.extraTemplateData?.let {
                    //Pet portrait
                    val petPortraitFormView = fragment.petPortraitViewModel
                    val petPortraitTitle by petPortraitFormView.selectPhotoUrl.collectAsStateWithLifecycle()
                    ComposePetPortraitFormView(
                        petPortraitConfig = it,
                        selectedValue = petPortraitTitle,
                        onChange = remember(fragment) { DesignerFragmentCallback(fragment, 10) },
                        onAddPhoto = remember(fragment) { DesignerFragmentCallback(fragment, 11) }
                    )
                }

                fragment.configurations?.detailInfo?.let {
                    // Detail Info
                    Column(
                        modifier = Modifier.padding(FPAThemeConst.PADDING),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment =  Alignment.Start
                    ) {
                        DetailInfoView(it)
                    }
                }

                // Leaves fixed empty space after the last row at the bottom of the column.
                Spacer(modifier = Modifier.height(68.dp))
            }

            //EditSheet view
            val mayShowKey = sheetValue.value == SheetValue.Expanded
            if (mayShowKey) {
                // The when is an expression over EditSelectType, so it must cover every entry. A
                // new entry will not compile until a branch is added here.
                val upsellKey = when (editSelectType.value) {
                    EditSelectType.Size -> sizeName.value
                    EditSelectType.Orientation -> orientationId.value
                    EditSelectType.Raster -> rasterObject.value?.id.toString()
                    EditSelectType.Color -> colorHex.value ?: ""
                    EditSelectType.ExtraOverlay -> extraOverlay.value?.upsellKey ?: ""
                }
                // Keyed on fragment, so the same callback instance survives recomposition and is
                // rebuilt only for a different fragment. The EditSheetOpenLambda instances above
                // use remember without keys, so each is created once per composition.
                val onSelectAction = remember(fragment) {
                    DesignerSelectionCallback2(editSelectType, rasterObject, colorHex, orientationId, fragment)
                }
                // UCDFullData is rebuilt from the fragment's template and configurations on every
                // recomposition while the sheet is open.
                DesignSheetView(
                    sheetContent = editSelectType.value,
                    selectValue = upsellKey,
                    ucdFullData = UCDFullData(fragment.template, fragment.configurations),
                    onClose = { sheetValue.value = SheetValue.Hidden },
                    // A dismissed sheet reports "", which closes it without a choice.
                    onItemSelected = { value ->
                        if (value.isEmpty()) sheetValue.value = SheetValue.Hidden else onSelectAction(value)
                    }
                )
            }
        }
    }
}
