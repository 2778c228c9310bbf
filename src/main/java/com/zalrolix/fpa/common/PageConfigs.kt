package com.zalrolix.fpa.common

import android.os.Bundle
import com.zalrolix.fpa.pages.fragment.CategoryFragment
import com.zalrolix.fpa.pages.fragment.DesignerFragment
import com.zalrolix.fpa.pages.fragment.EditPhotoFragment
import com.zalrolix.fpa.pages.fragment.FloatingFrameFragment
import com.zalrolix.fpa.pages.fragment.FrameOptionsFragment
import com.zalrolix.fpa.pages.fragment.HangingOptionsFragment
import com.zalrolix.fpa.pages.fragment.PDPFragment
import com.zalrolix.fpa.pages.fragment.SearchFragment
import com.zalrolix.fpa.pages.fragment.SelectSizeFragment
import com.zalrolix.fpa.pages.fragment.ShoppingCartFragment
import com.zalrolix.fpa.pages.fragment.UpgradesFragment
import com.zalrolix.swbusiness.utils.DesignType

/**
 * Maps each fragment class to its title and the action navigateToNextPage runs; keys must be the
 * exact fragment class.
 */
object PageConfigs {

    // 预配置的页面References
    val pageConfigs = mapOf<Class<*>, PageConfig>(
        CategoryFragment::class.java to PageConfig { params ->
            val category = params as? DesignCategory
            // Null params or a non-DesignCategory value falls to the else branch.
            when (category) {
                DesignCategory.Collage -> {
                    // requireNotNull throws IllegalArgumentException when the fragment has no
                    // activity.
                    DesignerFragment.start(
                        requireNotNull(activity),
                        itemId = category.itemId,
                        designerType = DesignType.CollageBuilder
                    )
                }

                DesignCategory.Poster -> {
                    DesignerFragment.start(
                        requireNotNull(activity),
                        itemId = category.itemId,
                        designerType = DesignType.DesignerPoster
                    )
                }

                else -> {
                    // A null category falls back to the CollageBuilder item id.
                    PDPFragment.start(
                        context = requireNotNull(activity),
                        itemId = category?.itemId ?: CollageBuilder,
                        mode = DesignHelper.getDesignMode(category?.itemId)
                    )
                }
            }
        },
        PDPFragment::class.java to PageConfig { designType ->
            DesignerFragment.start(
                requireNotNull(activity),
                itemId = getItemId(),
                designerType = designType as DesignType,
            )
        },

        DesignerFragment::class.java to PageConfig { params ->
            (this as DesignerFragment).run {
                // An explicit SizeItemValue wins; otherwise the entry matching this item id and
                // the current clip, mat and frame is used.
                var sizeItemValue = if (params is SizeItemValue) {
                    params
                } else {
                    null
                }
                if (sizeItemValue == null) {
                    val item = sizeItemValues?.find {
                        it.itemId == getItemId() && it.clip == clip && it.mat == mat && it.frame == frame
                    }
                    // With no match sizeItemValue stays null, and every value read from it below
                    // is null.
                    if (item != null) {
                        sizeItemValue = item
                    }
                }
                // Branches on the fragment's own item id, not on the chosen size.
                when (getItemId()) {
                    PrintSize -> {
                        EditPhotoFragment.startWithSizeAttr(
                            activity = requireNotNull(activity),
                            itemId = getItemId(),
                            categoryId = categoryId,
                            tmpOrderId = tmpOrderId.takeIf {
                                // The temp order id is passed only when clearTempOrRemoveOld is
                                // true, while sizeAttr is passed only when it is false.
                                clearTempOrRemoveOld
                            },
                            frameOptionUUID = frameOptionUUID,
                            sizeAttr = (if (clearTempOrRemoveOld) {
                                null
                            } else {
                                sizeItemValue?.sizeAttr
                            }),
                            position = position,
                            clip = clip,
                            mat = mat,
                            frame = frame,
                            sizeValue = sizeItemValue?.sizeValue,
                            price = sizeItemValue?.price,
                            priceValue = sizeItemValue?.priceValue,
                            startPage = startPage
                        )
                    }

                    else -> {
                        // Any other item goes through size selection before editing.
                        SelectSizeFragment.start(
                            context = requireNotNull(activity),
                            itemId = getItemId(),
                            taskId = tmpOrderId,
                            frameOptionUUID = frameOptionUUID
                        )
                    }
                }
            }
        },
        SearchFragment::class.java to PageConfig { params ->
            DesignerFragment.start(
                requireNotNull(activity),
                itemId = getItemId(),
                designerType = params as? DesignType,
            )
        },
        EditPhotoFragment::class.java to PageConfig { params ->
            val sizeAttr = params as? SizeAttr
            EditPhotoFragment.start(
                activity = requireActivity(),
                itemId = getItemId(),
                tmpOrderId = "1",
                sizeAttr = sizeAttr,
            )
        },
        UpgradesFragment::class.java to PageConfig { params ->
            (this as UpgradesFragment).run {
                // Any params other than UpgradesFragmentParams throws IllegalArgumentException.
                when (params) {
                    is UpgradesFragment.UpgradesFragmentParams -> {
                        EditPhotoFragment.startWithSizeAttr(
                            activity = requireNotNull(activity),
                            itemId = getItemId(),
                            tmpOrderId = tmpOrderId.takeIf {
                                clearTempOrRemoveOld
                            },
                            frameOptionUUID = frameOptionUUID,
                            sizeAttr = (if (clearTempOrRemoveOld) {
                                null
                            } else {
                                // When clearTempOrRemoveOld is true sizeAttr is null and the apply
                                // block is skipped.
                                sizeAttr
                            })?.apply {
                                // Appends the upgrade paper id; for example paperId "A" with
                                // upgradePaperId "B" becomes "A,B".
                                paperId = "$paperId,${params.upgradePaperId}"
                                // upgradeLen 3 gives "3,3"; a null upgradeLen keeps the current
                                // position.
                                position = params.upgradeLen?.let { "$it,${it}" } ?: this.position
                            },
                            position = position,
                            clip = params.clip,
                            mat = params.mat,
                            frame = params.frame,
                            sizeValue = sizeValue,
                            price = params.price,
                            priceValue = params.priceValue,
                        )
                    }

                    else -> {
                        throw IllegalArgumentException("Invalid UpgradesFragmentParams type")
                    }
                }
            }
        },
        SelectSizeFragment::class.java to PageConfig { params ->
            (this as SelectSizeFragment).run {
                // SelectPrintSizeParams always opens the PrintSize editor, a bare SizeAttr opens
                // the editor for this item, and anything else throws.
                when (params) {
                    is SelectPrintSizeParams -> {
                        EditPhotoFragment.startWithSizeAttr(
                            activity = requireNotNull(activity),
                            itemId = PrintSize,
                            tmpOrderId = tmpOrderId.takeIf {
                                clearTempOrRemoveOld
                            },
                            frameOptionUUID = frameOptionUUID,
                            sizeAttr = (if (clearTempOrRemoveOld) {
                                null
                            } else {
                                sizeAttr
                            }),
                            position = params.position,
                            clip = params.clip,
                            mat = params.mat,
                            frame = params.frame,
                            sizeValue = params.sizeValue,
                            price = params.price,
                            priceValue = params.priceValue,
                            startPage = params.startPage
                        )
                    }

                    is SizeAttr -> {
                        EditPhotoFragment.start(
                            activity = requireNotNull(activity),
                            itemId = getItemId(),
                            categoryId = categoryId,
                            tmpOrderId = tmpOrderId,
                            sizeAttr = params,
                        )
                    }

                    else -> {
                        throw IllegalArgumentException("Invalid SelectSizeFragmentParams type")
                    }
                }
            }
        },
        HangingOptionsFragment::class.java to PageConfig(
            title = "Hanging Options",
        ) { params ->
            val cartId = params?.toString() ?: "default_cart"
            // Params is turned into the cart id with toString; null params use "default_cart".
            ShoppingCartFragment.start(
                activity = requireNotNull(activity),
                cartId = cartId,
            )
        },
        ShoppingCartFragment::class.java to PageConfig(
            title = "Shopping Cart page 13",
        ) { params ->
            val (cartItemId, sizeAttr, taskId) = params as? Triple<String, SizeAttr, String?>
                ?: throw IllegalArgumentException("Invalid triple parameters")
            // Params must be a Triple or this throws; the cast does not check element types, so a
            // Triple with other types can pass it.
            EditPhotoFragment.start(
                activity = requireActivity(),
                itemId = cartItemId,
                tmpOrderId = taskId ?: "1",
                sizeAttr = sizeAttr,
            )
        },
        FloatingFrameFragment::class.java to PageConfig { params ->
            val type = params as? FramedCanvasType
            // A params value that is not a FramedCanvasType passes a null type.
            CategoryFragment.start(
                requireNotNull(activity),
                rootCategoryId = 0,
                isFramedCanvas = true,
                framedCanvasType = type
            )
        },
        FrameOptionsFragment::class.java to PageConfig { params ->
            val framedCanvasSize = params as? FramedCanvasSize
            // Without a FramedCanvasSize the task id, frame option UUID and sizeAttr are all null.
            EditPhotoFragment.start(
                activity = requireNotNull(activity),
                itemId = __404,
                tmpOrderId = framedCanvasSize?.taskId,
                isFramedCanvas = true,
                frameOptionUUID = framedCanvasSize?.frameOptionValue?.uuid,
                sizeAttr = framedCanvasSize?.sizeAttr
            )
        }
    )

    /**
     * Writes the "itemId" key that FPABaseFragment.getItemId reads.
     */
    fun createItemBundle(itemId: String): Bundle {
        return Bundle().apply {
            putString("itemId", itemId)
        }
    }
}
