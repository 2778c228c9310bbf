/*
 * Builds the drawing order of every layer on one sub-template, where each layer kind is a subclass
 * of a sealed type holding a key, a numeric z value and, for object layers, an id or list
 * position. The companion builder walks the template's layer-to-z map and turns each recognised
 * key into entries, using an object's own zIndex when it has one and the layer's value otherwise.
 * It then adds fallback graphic and shape entries, the tap note, the add-photo icon and the
 * border, and sorts everything by z value. Editor guide layers are appended after the sort, so
 * they always end the list, and each call returns a new mutable list.
 */
package com.zalrolix.ucd.model

import com.zalrolix.ucd.utils.hasOverlay
import com.zalrolix.ucd.utils.hasOverlaySideSelector
import com.zalrolix.ucd.utils.isMagicCropCardProduct
import com.zalrolix.ucd.utils.isUniversalMdProduct

/**
 * zOrderKey is either the map key that produced the entry or a fixed "ucd_" name for editor
 * layers. zOrderValue is the only field used for sorting. hasIndex is fixed per subclass: it is
 * true for text, raster, photo, linked raster, asset, shape, graphic and back logo entries, and
 * false for all the rest.
 */
sealed class UCDZOrder(val zOrderKey: String, val zOrderValue: Int, val hasIndex: Boolean) {

    class UCDZOrderUnderlay(zOrderKey: String, zOrderValue: Int) : UCDZOrder(zOrderKey, zOrderValue, false)

    class UCDZOrderBackgroundColor(zOrderKey: String, zOrderValue: Int) : UCDZOrder(zOrderKey, zOrderValue, false)

    class UCDZOrderBackgroundImage(zOrderKey: String, zOrderValue: Int) : UCDZOrder(zOrderKey, zOrderValue, false)

    class UCDZOrderOverlay(zOrderKey: String, zOrderValue: Int) : UCDZOrder(zOrderKey, zOrderValue, false)

    /**
     * One entry per visible text object, used only when texts are drawn separately; compare the
     * single full-text entry below.
     */
    class UCDZOrderTextObject(zOrderKey: String, zOrderValue: Int, val textId: Int?) : UCDZOrder(zOrderKey, zOrderValue, true)

    /**
     * A single entry that stands for every text rendered into one image, so it carries no
     * per-object index flag.
     */
    class UCDZOrderFullTextObject(zOrderKey: String, zOrderValue: Int, val textId: Int?) : UCDZOrder(zOrderKey, zOrderValue, false)

    class UCDZOrderRasterObject(zOrderKey: String, zOrderValue: Int, val rasterId: Int?) : UCDZOrder(zOrderKey, zOrderValue, true)

    class UCDZOrderPhotoObject(zOrderKey: String, zOrderValue: Int, val elementId: Int?) : UCDZOrder(zOrderKey, zOrderValue, true)

    class UCDZOrderLinkedRasterElement(zOrderKey: String, zOrderValue: Int, val elementId: Int?) : UCDZOrder(zOrderKey, zOrderValue, true)

    class UCDZOrderAssetObject(zOrderKey: String, zOrderValue: Int, val assetId: Int?) : UCDZOrder(zOrderKey, zOrderValue, true)

    class UCDZOrderShapeObject(zOrderKey: String, zOrderValue: Int, val shapeId: Int?) : UCDZOrder(zOrderKey, zOrderValue, true)

    /**
     * index is the graphic's position in the sub-template's graphicObjects list, not an id, as
     * both builder paths show.
     */
    class UCDZOrderGraphicObject(zOrderKey: String, zOrderValue: Int, val index: Int?) : UCDZOrder(zOrderKey, zOrderValue, true)

    /**
     * Has no id because a sub-template has at most one back logo, taken from its backLogoUrl.
     */
    class UCDZOrderBackLogoObject(zOrderKey: String, zOrderValue: Int) : UCDZOrder(zOrderKey, zOrderValue, true)

    class UCDZOrderSlotOverlay(zOrderKey: String, zOrderValue: Int) : UCDZOrder(zOrderKey, zOrderValue, false)

    class UCDZOrderFoilOverlay(zOrderKey: String, zOrderValue: Int) : UCDZOrder(zOrderKey, zOrderValue, false)

    class UCDZOrderDieCutOverlay(zOrderKey: String, zOrderValue: Int) : UCDZOrder(zOrderKey, zOrderValue, false)

    class UCDZOrderBorder(zOrderKey: String, zOrderValue: Int) : UCDZOrder(zOrderKey, zOrderValue, false)

    class UCDZOrderRasterBorder(zOrderKey: String, zOrderValue: Int) : UCDZOrder(zOrderKey, zOrderValue, false)

    class UCDZOrderGridLine(zOrderKey: String, zOrderValue: Int) : UCDZOrder(zOrderKey, zOrderValue, false)

    class UCDZOrderAssetBorder(zOrderKey: String, zOrderValue: Int) : UCDZOrder(zOrderKey, zOrderValue, false)

    class UCDZOrderBleed(zOrderKey: String, zOrderValue: Int) : UCDZOrder(zOrderKey, zOrderValue, false)

    class UCDZOrderTapNote(zOrderKey: String, zOrderValue: Int) : UCDZOrder(zOrderKey, zOrderValue, false)

    class UCDZOrderAddPhotoIcon(zOrderKey: String, zOrderValue: Int) : UCDZOrder(zOrderKey, zOrderValue, false)

    class UCDZOrderTextBorder(zOrderKey: String, zOrderValue: Int) : UCDZOrder(zOrderKey, zOrderValue, false)

    class UCDZOrderTextDecoration(zOrderKey: String, zOrderValue: Int) : UCDZOrder(zOrderKey, zOrderValue, false)

    class UCDSubTemplateBorder(zOrderKey: String, zOrderValue: Int) : UCDZOrder(zOrderKey, zOrderValue, false)

    class UCDSubTemplateDottedLineBorder(zOrderKey: String, zOrderValue: Int) : UCDZOrder(zOrderKey, zOrderValue, false)

    companion object {

        // Keys matched against template.ucdConfigurations.layerZIndex; any map key not listed here
        // is ignored by the builder.
        private const val Z_INDEX_UNDERLAY = "underlay"
        private const val Z_INDEX_BACKGROUND_COLOR = "background_color"
        private const val Z_INDEX_BACKGROUND_IMAGE = "background_image"
        private const val Z_INDEX_OVERLAY = "overlay"
        private const val Z_INDEX_TEXT_OBJECTS = "text_objects"
        private const val Z_INDEX_RASTER_OBJECTS = "raster_objects"
        const val Z_INDEX_ASSET_OBJECTS = "asset_objects"
        const val Z_INDEX_PHOTO_OBJECTS = "photo_objects"
        private const val Z_INDEX_SHAPE_OBJECTS = "shape_objects"
        private const val Z_INDEX_GRAPHIC_OBJECTS = "graphic_objects"
        private const val Z_INDEX_LINKED_RASTER_OBJECTS = "linked_raster_objects"
        private const val Z_INDEX_ORDERED_RASTER_OBJECTS = "ordered_raster_objects"
        private const val Z_INDEX_ORDERED_TEXT_OBJECTS = "ordered_text_objects"
        private const val Z_INDEX_NON_FRONT_GRAPHIC_OBJECTS = "non_front_graphic_objects"
        private const val Z_INDEX_NON_FRONT_SHAPE_OBJECTS = "non_front_shape_objects"
        private const val Z_INDEX_SLOT_OVERLAY = "slot_overlay"
        private const val Z_INDEX_FOIL_OVERLAY = "foil_overlay"
        private const val Z_INDEX_DIE_CUT = "die_cut"

        // Never handled as a case of its own; it is only read as an optional z override for QR
        // code assets.
        const val Z_INDEX_QR_CODE = "asset_qrcode"


        // A null template gives no map-driven entries, only the optional full-text entry, tap
        // note, add-photo icon, border and guide layers. If a matched key maps to null, the
        // value!! in its branch throws as soon as that branch reads the value.
        fun fillUCDZOrderItems(
            subTemplate: UCDSubTemplate,
            template: UCDFullData?
        ): MutableList<UCDZOrder> {

            val ucdZOrderList = mutableListOf<UCDZOrder>()

            // Stays 100 unless a text_objects key is met while texts are rendered as one image.
            var fullText: Int = 100 // default order of the full text image, replaced by the text_objects layer if present
            // -1 means no die cut was seen; the tap note placement below depends on this.
            var todie = -1

            // Images / Texts / Assets, add them to the zOrderList
            template?.ucdConfigurations?.layerZIndex?.forEach { (key, value) ->
                when (key) {
                    // Plain layer keys add exactly one entry at the map's value.
                    Z_INDEX_UNDERLAY -> ucdZOrderList.add(UCDZOrderUnderlay(key, value!!))

                    Z_INDEX_BACKGROUND_COLOR -> ucdZOrderList.add(UCDZOrderBackgroundColor(key, value!!))

                    Z_INDEX_BACKGROUND_IMAGE -> ucdZOrderList.add(UCDZOrderBackgroundImage(key, value!!))

                    Z_INDEX_OVERLAY -> ucdZOrderList.add(UCDZOrderOverlay(key, value!!))

                    // When all texts go into one image, no per-text entries are made; the layer
                    // value is only kept for the full-text entry added after the loop. Otherwise
                    // texts that fail shouldShow are skipped entirely.
                    Z_INDEX_TEXT_OBJECTS -> {
                        if (subTemplate.renderFullTextsInOneImage()) {
                            fullText = value!!
                        } else {
                            subTemplate.textObjects?.filter { it.shouldShow() }?.forEach {
                                val index = it.zIndex ?: value!!
                                ucdZOrderList.add(
                                    UCDZOrderTextObject(
                                        key,
                                        index,
                                        it.id
                                    )
                                )
                            }
                        }
                    }

                    // The key is recognised but adds nothing.
                    Z_INDEX_ORDERED_TEXT_OBJECTS -> {
                        // no-op
                    }

                    // Both raster_objects and ordered_raster_objects iterate the same
                    // rasterObjects list, so a map with both keys gives each raster two entries,
                    // one under each key.
                    Z_INDEX_RASTER_OBJECTS -> {
                        subTemplate.rasterObjects?.forEach {
                            val index = it.zIndex ?: value!!
                            ucdZOrderList.add(UCDZOrderRasterObject(key, index, it.id))

                        }
                    }

                    // The back logo entry depends only on being the back side with a non-empty
                    // backLogoUrl; it is separate from any asset flagged as back logo below.
                    Z_INDEX_ASSET_OBJECTS -> {
                        //Adding the back logo...
                        if (subTemplate.isBack() &&
                            !subTemplate.backLogoUrl.isNullOrEmpty()
                        ) {
                            ucdZOrderList.add(UCDZOrderBackLogoObject(key, value!!))
                        }

                        subTemplate.assetObjects?.forEach {
                            // ... and keep the back logo asset only when it is not hidden
                            if (it.isBackLogo() == 1) {
                                // hideBackLogo of null or any value other than 1 keeps the asset.
                                if (subTemplate.hideBackLogo != 1) {
                                    val index = it.zIndex ?: value!!
                                    ucdZOrderList.add(UCDZOrderAssetObject(key, index, it.id))
                                }
                            } else {
                                // adding the rest of the assets
                                val index = it.zIndex ?: value!!.let { originValue ->

                                    if (it.isQrCode()) {
                                        template.ucdConfigurations.layerZIndex.getOrDefault(
                                            Z_INDEX_QR_CODE,
                                            originValue
                                        )
                                    } else {
                                        originValue
                                    }
                                }

                                ucdZOrderList.add(UCDZOrderAssetObject(key, index, it.id))
                            }
                        }
                    }

                    // Graphic and shape keys are resolved after the loop by the fallback blocks,
                    // so nothing happens here.
                    Z_INDEX_GRAPHIC_OBJECTS -> {
                        // no-op
                    }

                    Z_INDEX_SHAPE_OBJECTS -> {
                        // no-op
                    }

                    // Like the other object layers, each linked raster uses its own zIndex if set,
                    // else the layer value.
                    Z_INDEX_LINKED_RASTER_OBJECTS -> {
                        subTemplate.linkedRasterObjects?.forEach {
                            val index = it.zIndex ?: value!!
                            ucdZOrderList.add(
                                UCDZOrderLinkedRasterElement(
                                    key,
                                    index,
                                    it.id
                                )
                            )
                        }
                    }

                    Z_INDEX_ORDERED_RASTER_OBJECTS -> {
                        subTemplate.rasterObjects?.forEach {
                            val index = it.zIndex ?: value!!
                            ucdZOrderList.add(UCDZOrderRasterObject(key, index, it.id))
                        }
                    }

                    // Added on every side, unlike the foil overlay, which is front-only.
                    Z_INDEX_SLOT_OVERLAY -> ucdZOrderList.add(UCDZOrderSlotOverlay(key, value!!))

                    Z_INDEX_FOIL_OVERLAY -> {
                        if (subTemplate.isFront()) {
                            ucdZOrderList.add(UCDZOrderFoilOverlay(key, value!!))
                        }
                    }

                    // The die cut z is also saved so the tap note can sit one step below it.
                    Z_INDEX_DIE_CUT -> {
                        ucdZOrderList.add(UCDZOrderDieCutOverlay(key, value!!))
                        todie = value!!
                    }

                    // Each photo object gets its own entry, keyed by element id.
                    Z_INDEX_PHOTO_OBJECTS -> {
                        subTemplate.photoObjects?.forEach {
                            val index = it.zIndex ?: value!!
                            ucdZOrderList.add(
                                UCDZOrderPhotoObject(
                                    key,
                                    index,
                                    it.id
                                )
                            )
                        }
                    }

                    // The branch runs on every side except a front side of a product that is not
                    // magic crop. All graphics share one z value and their own zIndex is ignored.
                    // Example: non_front_graphic_objects 300 and non_front_shape_objects 400 on a
                    // back side with shapes puts every graphic at 400; without shapes, or on a
                    // non-back side, they stay at 300.
                    Z_INDEX_NON_FRONT_GRAPHIC_OBJECTS -> {
                        // magic crop card products also take these on the front side
                        if (!(subTemplate.isFront() && !isMagicCropCardProduct(template))) {
                            subTemplate.graphicObjects?.let { graphicObjects ->
                                graphicObjects.forEachIndexed { index, _ ->

                                    // on the back side with shapes, graphics use the non-front shape layer
                                    val zValue = if (subTemplate.isBack()) {

                                        subTemplate.shapeObjects?.let {
                                            value!!.let { originValue ->
                                                if (it.isNotEmpty()) {
                                                    template.ucdConfigurations.layerZIndex.getOrDefault(
                                                        Z_INDEX_NON_FRONT_SHAPE_OBJECTS,
                                                        originValue
                                                    )
                                                } else {
                                                    originValue
                                                }
                                            }
                                        } ?: value!!

                                    } else {
                                        value!!
                                    }

                                    ucdZOrderList.add(UCDZOrderGraphicObject(key, zValue, index))
                                }
                            }
                        }
                    }

                    // Only non-front sides with a non-empty shape list add entries here; each
                    // shape uses its own zIndex or the layer value.
                    Z_INDEX_NON_FRONT_SHAPE_OBJECTS -> {
                        if (!subTemplate.isFront()) {
                            subTemplate.shapeObjects?.let { shapeObjects ->
                                if (shapeObjects.isNotEmpty()) {
                                    subTemplate.shapeObjects?.forEach {
                                        val index = it.zIndex ?: value!!
                                        ucdZOrderList.add(
                                            UCDZOrderShapeObject(
                                                key,
                                                index,
                                                it.id
                                            )
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // no graphic objects added yet, fall back to the graphic_objects layer
            if (ucdZOrderList.none { it is UCDZOrderGraphicObject }) {
                // Runs only if the non-front branch added no graphics and the map has
                // graphic_objects. A null value there counts as 0, and here each graphic's own
                // zIndex wins, unlike the non-front branch.
                template?.ucdConfigurations?.layerZIndex?.let { layerZindex ->
                    if (layerZindex.containsKey(Z_INDEX_GRAPHIC_OBJECTS)) {
                        val value = layerZindex[Z_INDEX_GRAPHIC_OBJECTS] ?: 0
                        subTemplate.graphicObjects?.forEachIndexed { index, it ->
                            val indexValue = it.zIndex ?: value
                            ucdZOrderList.add(
                                UCDZOrderGraphicObject(
                                    Z_INDEX_GRAPHIC_OBJECTS,
                                    indexValue,
                                    index
                                )
                            )
                        }
                    }
                }
            }

            // no shape objects added yet, fall back to the shape_objects layer
            if (ucdZOrderList.none { it is UCDZOrderShapeObject }) {
                // The same fallback for shapes, run only when the non-front shape branch added
                // nothing. Entries carry shape ids rather than positions.
                template?.ucdConfigurations?.layerZIndex?.let { layerZindex ->
                    if (layerZindex.containsKey(Z_INDEX_SHAPE_OBJECTS)) {
                        val value = layerZindex[Z_INDEX_SHAPE_OBJECTS] ?: 0
                        subTemplate.shapeObjects?.forEachIndexed { index, it ->
                            val indexValue = it.zIndex ?: value
                            ucdZOrderList.add(
                                UCDZOrderShapeObject(
                                    Z_INDEX_SHAPE_OBJECTS,
                                    indexValue,
                                    it.id
                                )
                            )
                        }
                    }
                }
            }

            // Any non-empty slotOverlay removes every shape entry added so far, fallback entries
            // included.
            template?.ucdConfigurations?.slotOverlay?.let {
                if (it.isNotEmpty()) {
                    // the shapeObjects should be hidden in this case
                    ucdZOrderList.removeAll { item -> item is UCDZOrderShapeObject }
                }
            }

            // Adds the full-text entry at the text_objects value, or 100 if that key was absent,
            // with an empty key and text id 0.
            if (subTemplate.renderFullTextsInOneImage()) {
                ucdZOrderList.add(
                    UCDZOrderFullTextObject(
                        "",
                        fullText,
                        0
                    )
                )
            }

            // tap note goes right below the die cut, otherwise on top
            if (todie > 0) {
                // Example: die_cut 800 gives the tap note 799, so it sorts just under the die cut.
                // A die cut at 0 or below, or none at all, sends the tap note to Int.MAX_VALUE.
                todie--
                ucdZOrderList.add(UCDZOrderTapNote("ucd_tap_note", todie))
            } else {
                ucdZOrderList.add(UCDZOrderTapNote("ucd_tap_note", Int.MAX_VALUE))
            }

            // With a side selector, the icon goes 10 below the overlay; a missing overlay key
            // counts as 92000, giving 91990.
            if (hasOverlaySideSelector(template?.ucdConfigurations, subTemplate)){
                val overlayIndex = template?.ucdConfigurations?.layerZIndex?.get(Z_INDEX_OVERLAY) ?: 92000
                val value = overlayIndex - 10
                ucdZOrderList.add(UCDZOrderAddPhotoIcon("ucd_add_photo_icon", value))
            }

            // add icon goes right below the overlay, or near the top without one
            if (!hasOverlaySideSelector(template?.ucdConfigurations, subTemplate)) {
                // Example: overlay 900 gives 899. With an overlay present but no overlay key, the
                // fallback gives Int.MAX_VALUE - 8; with no overlay at all it is Int.MAX_VALUE -
                // 7.
                val value = if (hasOverlay(template?.ucdConfigurations)) {
                    (template?.ucdConfigurations?.layerZIndex?.get(Z_INDEX_OVERLAY) ?: (Int.MAX_VALUE - 7)) - 1
                } else {
                    (Int.MAX_VALUE - 7)
                }
                ucdZOrderList.add(UCDZOrderAddPhotoIcon("ucd_add_photo_icon", value))
            }

            // The border sits 10 below the overlay only for universal MD products that have an
            // overlay, for example overlay 900 gives 890; every other case, including a null
            // template or a missing overlay key, uses Int.MAX_VALUE - 3.
            val zValue = if (template == null) {
                Int.MAX_VALUE - 3
            } else if (!isUniversalMdProduct(template?.ucdConfigurations)) {
                Int.MAX_VALUE - 3//keep it on the top
            } else {
                if (hasOverlay(template.ucdConfigurations)) { //put the border right below the overlay
                    (template.ucdConfigurations?.layerZIndex?.get(Z_INDEX_OVERLAY)?.minus(10)
                        ?: (Int.MAX_VALUE - 3))
                } else {
                    (Int.MAX_VALUE - 3)//put it on the top
                }
            }
            ucdZOrderList.add(UCDZOrderBorder("ucd_border", zValue))//add it

            //sort zoder list, make sure they are in correct buckets
            if (ucdZOrderList.size > 1) {
                // sortBy is stable, so entries with equal z values keep their insertion order,
                // which for map-driven entries follows the map's iteration order.
                ucdZOrderList.sortBy { it.zOrderValue }
            }

            // add bleed lines line over all the elements
            ucdZOrderList.add(UCDZOrderRasterBorder("ucd_raster_border", Int.MAX_VALUE - 6))
            ucdZOrderList.add(UCDZOrderAssetBorder("ucd_asset_border", Int.MAX_VALUE - 5))
            ucdZOrderList.add(UCDZOrderBleed("ucd_bleed", Int.MAX_VALUE - 4))
            ucdZOrderList.add(UCDZOrderGridLine("ucd_grid_line", Int.MAX_VALUE - 2))

            // always show the textBox border
            ucdZOrderList.add(UCDZOrderTextBorder("ucd_text_border", Int.MAX_VALUE - 1))

            // always show the textDecoration
            ucdZOrderList.add(
                UCDZOrderTextDecoration(
                    "ucd_text_decoration",
                    Int.MAX_VALUE - 1
                )
            )

            // always show the subTemplate border
            ucdZOrderList.add(UCDSubTemplateBorder("ucd_sub_template_border", Int.MAX_VALUE - 1))
            // The three entries at Int.MAX_VALUE - 1 share a z value; their order here is the only
            // thing that separates them.
            ucdZOrderList.add(
                UCDSubTemplateDottedLineBorder(
                    "ucd_sub_template_dotted_line_border",
                    Int.MAX_VALUE - 1
                )
            )

            // Callers get a list whose sorted part ends at the border and tap note, followed by
            // the guide layers.
            return ucdZOrderList
        }
    }
}
