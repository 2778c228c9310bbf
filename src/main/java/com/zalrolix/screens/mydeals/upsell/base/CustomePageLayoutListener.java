/*
 * Fills a custom upsell page with its frame template the first time the page's container is laid
 * out. It picks a size description from the current cart item's shape or stored photo ratio, and
 * chooses how to build the template from the fragment's upsell type. It then hands the template to
 * the fragment's displayTemplate and arranges the select box's background and overlay views. Any
 * exception is logged, and the page stays as far as setup got.
 */
package com.zalrolix.screens.mydeals.upsell.base;

import android.graphics.Color;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.graphics.ImageUtil;
import com.zalrolix.fpie.R;
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;
import com.zalrolix.screens.mydeals.upsell.product.McRibDeluxe.McRibDeluxeDataHelper;
import com.zalrolix.screens.mydeals.upsell.template.PhotoFrameTemplate;

class CustomePageLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final int pageIndex;
    public final MDBaseUpsellFragment.CustomePage customePage;

    public CustomePageLayoutListener(MDBaseUpsellFragment.CustomePage customePage, int pageIndex) {
        this.customePage = customePage;
        this.pageIndex = pageIndex;
    }

    @Override
    public void onGlobalLayout() {
        MDBaseUpsellFragment fragment = customePage.fragment;
        View container = customePage.container;
        if (container != null) {
            // Unregisters before doing any work so the setup runs once, not on every later layout
            // pass.
            container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            // Stays null when the fragment has no current item, and is then passed as null to
            // createUpsellTemplate.
            BaseSizeTypesHelper.SizeTypeDescription sizeType = null;
            try {
                // Only these upsell types (by enum ordinal) get a template here
                switch (fragment.upsellType.ordinal()) {
                    case 2:
                    case 5:
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                    case 13:
                    case 15:
                    case 16:
                    case 18:
                    case 19:
                    case 20:
                    case 22:
                    case 23:
                    case 24:
                    case 25:
                    case 26:
                    case 33:
                        break;
                    default:
                        // The listener is already removed at this point, so it will not run again
                        // for pages of other types.
                        return;
                }
                if (fragment.currentItem != null) {
                    if (fragment.currentItem.isSquare()) {
                        // Square items get a 1-by-1 description, landscape ones "2*1", and all
                        // others "1*2"; the last argument is the same in every call.
                        sizeType = BaseSizeTypesHelper.createSizeDescription("1*1", 1, 1, 1, 1, 1, 105);
                    } else if (fragment.currentItem.isLandscape()) {
                        sizeType = BaseSizeTypesHelper.createSizeDescription("2*1", 2, 2, 1, 2, 1, 105);
                    } else {
                        sizeType = BaseSizeTypesHelper.createSizeDescription("1*2", 2, 1, 2, 1, 2, 105);
                    }

                    // A stored photo ratio overrides the orientation based size
                    PhotoEditHelperBase.ImageMeta meta = fragment.skuInfo != null
                            ? fragment.currentItem.getImageMeta(fragment.skuInfo.getSku()) : null;
                    // The ratio is only looked up when the fragment has SKU info; with none, the
                    // orientation based size stays.
                    if (meta != null) {
                        SizeF sizeRatio = meta.size;
                        if (sizeRatio != null) {
                            // The name is built from the raw ratio values, e.g. a size of 3.0 by
                            // 4.0 gives the name "3.0*4.0" with integer parts 3 and 4.
                            sizeType = BaseSizeTypesHelper.createSizeDescription(sizeRatio.width + "*" + sizeRatio.height, 1,
                                    (int) sizeRatio.width, (int) sizeRatio.height, sizeRatio.width, sizeRatio.height, 105);
                        }
                    }
                }

                PhotoFrameTemplate template;
                // Canvas pages outside the helper's deluxe workflow use the fragment's default
                // size with its SKU info, T-shirts use the SKU info alone, and all others use the
                // size description computed above.
                if (fragment.upsellType == MD_UPSELL_TYPE.CANVAS_SHIP
                        && !McRibDeluxeDataHelper.getInstance().isDeluxeWorkFlow()) {
                    template = PhotoFrameTemplate.createTemplate(fragment.getDefaultSize(), fragment.skuInfo, null);
                } else if (fragment.upsellType == MD_UPSELL_TYPE.TSHIRT) {
                    template = PhotoFrameTemplate.createTemplate(null, fragment.skuInfo, null);
                } else {
                    // The upsell type here comes from the manager's current product, not from the
                    // fragment.
                    template = PhotoFrameTemplate.createUpsellTemplate(null, sizeType, MDUpsellManager.getInstance().getCurrentProduct().getUpsellType());
                }
                fragment.displayTemplate(customePage.container, template, fragment.margin, fragment.borderWidth, pageIndex, null);
                container.findViewById(R.id.select_size_easel_bg).setVisibility(View.GONE);
                if (fragment.skuInfo != null) {
                    if(fragment.upsellType == MD_UPSELL_TYPE.WOODENHEART){
                        customePage.selectBox.setPadding(0,0,0,0);
                        // Wooden hearts get a padding-free light gray box, and all other types a
                        // transparent one.
                        customePage.selectBox.setBackgroundColor(Color.parseColor("#EEEEEE"));
                    }else {
                        customePage.selectBox.setBackgroundColor(Color.TRANSPARENT);
                    }
                    if (fragment.upsellType != MD_UPSELL_TYPE.TSHIRT) {
                        // bringChildToFront moves each view to the end of the select box's child
                        // order, so for every type but T-shirt it draws over the template.
                        customePage.selectBox.bringChildToFront(container.findViewById(R.id.select_size_tshirt_bg));
                        customePage.selectBox.bringChildToFront(container.findViewById(R.id.select_size_add_photo_bg));
                    }
                    container.findViewById(R.id.select_size_tshirt_bg).setVisibility(View.VISIBLE);
                    if(fragment.upsellType == MD_UPSELL_TYPE.PLATE && MDUpsellManager.getInstance().getSingleProductType() == null){
                        // Plates with no single product type hide this background but keep its
                        // space, since INVISIBLE views still take part in layout.
                        container.findViewById(R.id.select_size_tshirt_bg).setVisibility(View.INVISIBLE);
                    }
                    ImageUtil.setImageResource(AppInfo.getApplication(),(ImageView) container.findViewById(R.id.select_size_add_photo_bg),R.drawable.pcu_add_photo_plate);
                }
            } catch (Exception e) {
                // Errors from any step above, including the view lookups, end up here and are only
                // logged.
                LoggerUtil.logException("exception:", e);
            }
        }
    }
}
