/*
 * Dialog that shows a background image scaled to the screen, with book page previews and text
 * views placed by ratios of the dialog size. onCreate inflates the binding and calls refresh.
 * refresh clears old previews, computes dialogWidth and dialogHeight from layoutData's aspect
 * ratio, and starts loading the background image. When that load completes, loadPages places one
 * preview per slot item, or a single cover preview, and layoutItems then places the text items.
 * layoutData must be assigned before onCreate, because refresh reads it at once.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.calendar.databinding.CalDialogAddAnotherBinding;
import com.zalrolix.calendar.info.CALDeveloperPreferences;
import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.tools.CALUtils;
import com.zalrolix.calendar.view.CALPageView;
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions;
import com.zalrolix.imagelib.imageloader.FPImageLoader;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

public class CalAddAnotherDialog extends Dialog {

    public CalDialogAddAnotherBinding binding;
    public CalAddAnotherDialog.LayoutData layoutData;
    /**
     * Pixel size computed by refresh; every ratio in layoutData is multiplied by these two values.
     */
    public int dialogWidth;
    public int dialogHeight;
    /**
     * Set by loadPages once previews are queued and cleared by refresh, so a repeated
     * image-complete callback does not add the previews twice.
     */
    public boolean itemsPlaced = false;
    /**
     * When true, refresh loads the developer-preference URL instead of layoutData.imageUrl, as
     * long as that URL is not empty.
     */
    public boolean useAbpoUrl = false;

    public CalAddAnotherDialog(Context context) {
        super(context);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.binding = CalDialogAddAnotherBinding.inflate(LayoutInflater.from(this.getContext()));
        this.setContentView(binding.getRoot());

        this.refresh();
    }

    /**
     * Each item is sized xRatio x width by yRatio x height, with margins leftRatio x width and
     * topRatio x height. For example, with width 1000, xRatio 0.6 and leftRatio -1, the left
     * margin becomes (1 - 0.6) / 2 x 1000 = 200.
     */
    public final void layoutItems() {

        Iterator iterator = this.layoutData.items.iterator();

        while (iterator.hasNext()) {
            LayoutDataItem item = (LayoutDataItem) iterator.next();
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (item.xRatio * (double) this.dialogWidth), (int) (item.yRatio * (double) this.dialogHeight));
            int leftMargin = (int) (item.leftRatio * (double) this.dialogWidth);
            if (leftMargin < 0) {
                // negative ratio centers the item horizontally
                leftMargin = (int) ((1.0D - item.xRatio) / 2.0D * (double) this.dialogWidth);
            }

            params.leftMargin = leftMargin;
            params.topMargin = (int) (item.topRatio * (double) this.dialogHeight);
            View view = item.view;
            // A view that already has a parent is moved rather than added again, because adding a
            // view that has a parent throws; views left null are skipped.
            if (view != null) {
                if (view.getParent() == null) {
                    this.binding.frame.addView(item.view, params);
                } else {
                    this.binding.frame.updateViewLayout(view, params);
                    this.binding.frame.bringChildToFront(view);
                }
            }
        }

    }

    /**
     * Does nothing without a current book. With slot items it builds one preview per slot from the
     * book page at that slot's pageIndex. Without slot items it builds one preview of page 0,
     * sized by layoutData's widthRatio and heightRatio.
     */
    public final void loadPages() {
        final CALPhotoBook book = CALPhotoBookManager.getInstance().currentBook;
        if (book != null) {
            ArrayList<SlotsLayoutItem> slotsLayoutItems = this.layoutData.slotItems;
            if (slotsLayoutItems != null && slotsLayoutItems.size() > 0) {
                if (!this.itemsPlaced) {
                    this.itemsPlaced = true;

                    for (int i = 0; i < slotsLayoutItems.size(); ++i) {
                        final SlotsLayoutItem item = slotsLayoutItems.get(i);
                        // Sizes round up and the margin rounds down. For example, width 1000 with
                        // widthRatio 0.3335 gives ceil(333.5) = 334, and margin 0.015 with height
                        // 700 gives floor(10.5) = 10.
                        final int w4 = (int) Math.ceil(item.widthRatio * (double) this.dialogWidth);
                        final int h4 = (int) Math.ceil(item.heightRatio * (double) this.dialogHeight);
                        int margin = (int) Math.floor(item.margin * (double) this.dialogHeight);
                        final CALPage page4 = book.pageAt(item.pageIndex);
                        final CALPageView page4Bitmap = CALUtils.getPageViewByWDPageForPCU(this.getContext(), page4, w4, h4, true, true, margin, new CalAddAnotherDialog$2());

                        try {
                            // Adding the preview to the frame is posted to the main queue; if
                            // posting fails, the failure is logged and the loop moves on to the
                            // next slot.
                            AppInfo.getApplication().postInMainQuery(new AddPageViewRunnable(this, h4, page4, page4Bitmap, w4, item));
                        } catch (Exception e) {
                            LoggerUtil.logException("exception:", e);
                        }
                    }

                    // The text items are laid out again above the previews, 200 ms after all slot
                    // previews are queued.
                    AppInfo.getApplication().postInMainQueryDelay(this::layoutItems, 200L);
                }
            } else {
                int w5 = (int) Math.ceil(this.layoutData.widthRatio * (double) this.dialogWidth);
                int h5 = (int) Math.ceil(this.layoutData.heightRatio * (double) this.dialogHeight);
                // Passes -1 as the margin, while each slot preview passes its own computed margin.
                final CALPageView page5Bitmap = CALUtils.getPageViewByWDPageForPCU(this.getContext(), book.pageAt(0), w5, h5, true, true, -1.0F, new CalAddAnotherDialog$3());
                if (!this.itemsPlaced) {
                    this.itemsPlaced = true;

                    try {
                        // The preview sits at the cover's top ratio (scale) and left ratio (offset),
                        // centred when the left ratio is negative.
                        AppInfo.getApplication().postInMainQuery(() -> {
                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w5, h5);
                            params.leftMargin = layoutData.offset < 0 ? (int) ((1 - layoutData.widthRatio) / 2.0d * dialogWidth)
                                    : (int) (layoutData.offset * dialogWidth);
                            params.topMargin = (int) (layoutData.scale * dialogHeight);
                            binding.frame.addView(page5Bitmap, params);
                        });
                    } catch (Exception e) {
                        LoggerUtil.logException("exception:", e);
                    }
                }
            }

        }
    }

    /**
     * Can be called again to rebuild the dialog. It resets itemsPlaced and removes only
     * CALPageView children, so the background image and the text views stay in the frame.
     */
    public final void refresh() {
        this.itemsPlaced = false;
        int childCount = this.binding.frame.getChildCount();
        if (childCount > 0) {
            // Walks from the last child down, so removing a child does not shift the indices still
            // to be visited.
            for (int i = childCount - 1; i >= 0; --i) {
                View view = this.binding.frame.getChildAt(i);
                if (view instanceof CALPageView) {
                    this.binding.frame.removeView(view);
                }
            }
        }

        Size screenSize = DeviceUtil.getScreenSize(this.getContext());
        int maxScreenHeight = screenSize.getHeight();
        // Width is the screen width minus 30 dp on each side, and height follows the layout's
        // aspect ratio. For example, a 1080 px screen with 30 dp = 90 px and a 600x800 layout
        // gives width 900 and height 900 / 600 x 800 = 1200.
        this.dialogWidth = (int) ((float) (screenSize.getWidth() - 2 * DeviceUtil.dp2px(30.0F)));
        this.dialogHeight = (int) ((float) this.dialogWidth / this.layoutData.width * this.layoutData.height);
        // If that height exceeds the screen height minus 60 dp, height is capped and width is
        // recomputed from the ratio. For example, a 1100 px screen gives height 920 and width 920
        // / 800 x 600 = 690.
        if (this.dialogHeight > maxScreenHeight - 2 * DeviceUtil.dp2px(30.0F) && this.layoutData.height > 0.0F) {
            this.dialogHeight = (int) ((float) (maxScreenHeight - 2 * DeviceUtil.dp2px(30.0F)));
            this.dialogWidth = (int) ((float) this.dialogHeight / this.layoutData.height * this.layoutData.width);
        }

        // The root's existing layout params object is changed directly to the computed size.
        ViewGroup.LayoutParams layoutParams = this.binding.getRoot().getLayoutParams();
        layoutParams.width = this.dialogWidth;
        layoutParams.height = this.dialogHeight;
        ImageView ivContent = this.binding.ivContent;
        String url = this.layoutData.imageUrl;
        if (this.useAbpoUrl) {
            String abpoUrl = CALDeveloperPreferences.getAddMoreCopyABPOUrl();
            if (!TextUtils.isEmpty(abpoUrl)) {
                url = abpoUrl;
            }
        }

        // The background image is cached both in memory and on disk.
        FPDisplayImageOptions.Builder builder = new FPDisplayImageOptions.Builder();
        builder.cacheInMemory = true;
        builder.cacheOnDisk = true;
        FPImageLoader.getInstance().displayImageWithListener(builder.build(), url, ivContent, new CalAddAnotherDialog$1(this));
    }

    /**
     * One page preview slot: pageIndex picks the book page, widthRatio and heightRatio size the
     * preview, and margin is a fraction of the dialog height. loadPages also hands the whole item
     * to AddPageViewRunnable.
     */
    public static class SlotsLayoutItem {
        public int pageIndex;
        public double xRatio;
        public double yRatio;
        public double widthRatio;
        public double heightRatio;
        public double margin;
    }

    /**
     * A view placed by ratios of the dialog size: xRatio and yRatio give its width and height,
     * leftRatio and topRatio its margins, and a negative leftRatio centres it.
     */
    public static class LayoutDataItem {
        public final double xRatio;
        public final double yRatio;
        public final double leftRatio;
        public final double topRatio;
        public View view;

        public LayoutDataItem(double xRatio, double yRatio, double leftRatio, double topRatio, TextView view) {
            this.xRatio = xRatio;
            this.yRatio = yRatio;
            this.leftRatio = leftRatio;
            this.topRatio = topRatio;
            this.view = view;
        }
    }

    /**
     * width x height is the design size and sets the dialog's aspect ratio. widthRatio and
     * heightRatio size the single cover preview, and offset and scale place it. Note that the
     * constructor takes scale before offset.
     */
    public static class LayoutData {
        public final int width;
        public final int height;
        public final String imageUrl;
        public final double widthRatio;
        public final double heightRatio;
        public final double offset;
        public final double scale;
        public final ArrayList<CalAddAnotherDialog.LayoutDataItem> items;
        /**
         * When null or empty, loadPages shows the single cover preview instead of slot previews.
         */
        public ArrayList<CalAddAnotherDialog.SlotsLayoutItem> slotItems;
        public JSONObject rawJson;

        public LayoutData(int width, int height, String imageUrl, double widthRatio, double heightRatio, double scale, double offset, ArrayList<CalAddAnotherDialog.LayoutDataItem> items) {
            this.width = width;
            this.height = height;
            this.imageUrl = imageUrl;
            this.widthRatio = widthRatio;
            this.heightRatio = heightRatio;
            this.offset = offset;
            this.scale = scale;
            this.items = items;
        }
    }
}
