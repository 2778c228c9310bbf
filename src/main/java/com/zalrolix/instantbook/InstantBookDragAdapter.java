/*
 * Feeds a drag-and-drop grid with one cell per entry of pages, laying out the current photo book
 * as a spread: position 0 holds the tip cell, position 1 the front cover with an optional spine,
 * the second-to-last the rear cover and the last a trash bin, with inner pages in between.
 * computeLayout, which setCellWidth triggers, turns the cell width into the pixel sizes in the
 * public fields that every bind method reads, and getView skips most binding while cellWidth is
 * not positive. getView picks a ViewHolder, then the bind methods set sizes, backgrounds, labels,
 * page views and the add or delete button for each position. Page views come from
 * CALPageViewProvider and are kept in pageViewCache under their page's toString, held by soft
 * references. The drag callbacks reorder pages in swapItems and merge a page dropped on position 1
 * in moveItem and mergePages, reporting to the handler and the fragment.
 */
package com.zalrolix.instantbook;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.collection.LruCache;
import androidx.fragment.app.FragmentActivity;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.alnoro.wrenda.commonlibrary.tools.math.MathUtil;
import com.alnoro.wrenda.commonlibrary.view.ViewUtils2;
import com.zalrolix.calendar.helper.CALDimensionHelper;
import com.zalrolix.calendar.helper.CALTrackerHelper;
import com.zalrolix.calendar.info.CALBackCoverConfig;
import com.zalrolix.calendar.info.CALDeveloperPreferences;
import com.zalrolix.calendar.info.CALPreference;
import com.zalrolix.calendar.mode.CALConstants;
import com.zalrolix.calendar.mode.CALLayoutTemplate;
import com.zalrolix.calendar.mode.CALLayoutTemplateManager;
import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.mode.CALPhoto;
import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.mode.CALPhotoSlot;
import com.zalrolix.calendar.mode.CALTemplateMatcher;
import com.zalrolix.calendar.tools.CALPersistData;
import com.zalrolix.calendar.view.CALPageView;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALPageViewProvider;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALUndoRedoManager;
import com.zalrolix.calendar.workflow.pages.designphotobook.arrangepage.CALDragGridBaseAdapter;
import com.zalrolix.calendar.workflow.pages.designphotobook.arrangepage.CALDragGridItemView;
import com.zalrolix.fpie.R;
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase;
import com.zalrolix.imagelib.imageloader.FPImageLoader;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Positions map to book page indices as follows: 0 to 0, the last position to position minus 2,
 * and any other position to position minus 1. With 8 cells, position 3 shows page 2 and position 7
 * maps to page 5. getView, bindPageText and getPageView each repeat this mapping.
 */
public class InstantBookDragAdapter extends BaseAdapter implements CALDragGridBaseAdapter {
    /**
     * Pixel sizes set once in the static block below: 4 dp of padding on each side of a cell and a
     * 10 dp top offset for each cell's content.
     */
    public static final float edgePadding;
    public static final int itemTopOffset;
    /**
     * Layout results written by computeLayout and read by the bind methods; they stay zero until
     * computeLayout has run.
     */
    public int coverTopMargin;
    public int coverRightMargin;
    public int coverGravity;
    public int frontBgWidth;
    public int frontBgHeight;
    public int frontTopMargin;
    public int frontLeftMargin;
    public int frontGravity;
    public int spineLeftMargin;
    public int textWidth;
    public int textTopMarginEven;
    public int textTopMarginOdd;
    public int textSideMargin;
    public int pageWidth;
    public int pageHeight;
    public int pageViewWidth;
    public int pageViewHeight;
    public int pageViewHeightRaw;
    public int buttonWidth;
    public int buttonHeight;
    public float buttonHalfWidth;
    public float buttonHalfHeight;
    /**
     * Cell mode read throughout: 0 hides the add or delete button, 1 shows an add button and 2 a
     * delete button. 3 is the one mode in which updateDragFlags turns editing and dragging on. The
     * trash bin is usable outside modes 1 and 2, and the cover tips appear only in modes 0 and 3.
     */
    public int displayMode;
    /** Set by the fragment when the orientation changes. */
    public boolean isLandscape;
    /**
     * Pixels that setCellWidth takes off cellWidth on PAD_3x4 devices and that bindAddButton adds
     * back when it places the button.
     */
    public int tabletInset;

    public Context context;
    public LayoutInflater inflater;
    public Handler handler;
    /**
     * One soft reference per grid cell. getCount is its size, and getPageView replaces the entry
     * at a position with the page that its new view holds.
     */
    public ArrayList<SoftReference<CALPage>> pages;
    /**
     * Cell that getView draws INVISIBLE; removeItem sets it.
     */
    public int selectedPosition;
    /**
     * Set by setMergeEnabled. In modes other than 1 and 2, the trash bin cell is shown only while
     * this is true.
     */
    public boolean trashEnabled;
    /**
     * While true, getView inflates a new item view instead of reusing convertView. resetDragState
     * sets it and notifyDataChanged clears it.
     */
    public boolean reordering;
    /**
     * Chooses 18 dp instead of 24 dp buttons and hides the cover tip text. A recycled holder that
     * was bound under the other value is rebound in full.
     */
    public boolean smallScreen;
    /**
     * Adds a spine view beside the front cover at position 1 and switches computeLayout and
     * bindBackground to the spine cover sizes and drawables.
     */
    public boolean hasSpine;
    /**
     * Page views keyed by page.toString(). Soft references let a view be collected, in which case
     * getPageView builds a new one.
     */
    public LruCache<String, SoftReference<CALPageView>> pageViewCache;
    /**
     * Width of one grid cell in pixels, already reduced by tabletInset on PAD_3x4 devices.
     */
    public float cellWidth;
    public InstantBookArrangePageFragment fragment;
    /**
     * Page area inside a cell: cellWidth minus edgePadding on both sides, with its height from
     * ViewUtils2.scaleByDimension. pageRectRef holds the same values.
     */
    public RectF pageRect;
    public RectF pageRectRef;
    /**
     * Passed to getPageView as the locked flag of newly built page views.
     */
    public boolean dragEnabled;
    /**
     * Becomes the touchEnabled value of each newly built page view.
     */
    public boolean editable;
    public int cellPixelWidth;
    public int evenPageHeight;
    public int evenTopMargin;
    public int coverWidth;
    public int coverHeight;
    /**
     * Reference sizes that computeLayout scales by cellPixelWidth over a reference page width. The
     * A values mostly serve spine covers that are not square and the B values square ones, while
     * rightMarginA and topMarginB serve the branch without a spine.
     */
    public static final int spineLeftMarginA = 35;
    public static final int spineLeftMarginB = 35;
    public static final int spineClickOffsetA = 75;
    public static final int spineClickOffsetB = 76;
    public static final int tipTopOffsetA = 30;
    public static final int tipTopOffsetB = 28;
    public static final int coverWidthA = 507;
    public static final int coverWidthB = 507;
    public static final int frontHeightA = 348;
    public static final int coverHeightA = 442;
    public static final int pageWidthRefA = 385;
    public static final int pageWidthRefB = 385;
    public static final int rightMarginA = 38;
    public static final int topMarginB = 30;
    public static final int leftMarginC = 39;

    public static final int heightRefB = 28;

    /**
     * Reference sizes for the layout without a spine. The overhang and extra values are added as
     * plain pixels, without scaling, to the cover and even-page backgrounds.
     */
    public static final int frontWidthRef = 465;
    public static final int frontHeightRef = 348;
    public static final int pageWidthBase = 388;
    public static final int pageHeightBase = 290;
    public static final int coverExtraWidth = 30;
    public static final int coverTopOverhang = 20;
    public static final int coverRightOverhang = 27;
    public static final int coverBottomOverhang = 18;
    public static final int evenPageExtraHeight = 52;

    public interface IDragAdapterListner{}

    static {
        // dipToPixels converts at the application's display density, so both fields hold pixels
        // fixed when the class is initialized.
        edgePadding = DeviceUtil.dipToPixels(AppInfo.getApplication(),4.0F);
        itemTopOffset = DeviceUtil.dipToPixels(AppInfo.getApplication(),10.0F);
    }

   @Override
   public final void notifyDataChanged() {
      // Ends the reordering state so that later getView calls reuse recycled views again.
      this.reordering = false;
   }

   /**
    * Derives every layout field from cellWidth. With cellWidth 400, an 8 pixel edgePadding and an
    * aspect ratio of 0.75, cellPixelWidth is 384 and coverWidth is 384 + 30 + 27 = 441.
    * coverHeight is 384 × 0.75 + 20 + 18 = 326, and evenPageHeight is 288 + 52 minus 4 dp.
    */
   public final void computeLayout() {
      float doublePadding = edgePadding * 2.0F;
      float cellWidthNew = this.cellWidth - doublePadding;
      float scaledHeight = ViewUtils2.scaleByDimension(cellWidthNew);
      CALDimensionHelper.getCurrentAspectRatio();
      RectF rect = new RectF(0.0F, 0.0F, cellWidthNew, scaledHeight);
      this.pageRect = new RectF(rect.left, rect.top, rect.right, rect.bottom);
      this.pageRectRef = new RectF(0.0F, 0.0F, cellWidthNew, scaledHeight);
      CALPhotoBook photoBook = CALPhotoBookManager.getInstance().currentBook;
      // With no current book, a default dimension model is created before the aspect ratio is read
      // below.
      if(photoBook == null) {
          CALDimensionHelper.createDefaultDimensionModel();
      }

      this.cellPixelWidth = (int)this.pageRect.width();
      float heightRatio = CALDimensionHelper.getCurrentAspectRatio();
      this.evenPageHeight = (int)((float)this.cellPixelWidth * heightRatio) + evenPageExtraHeight - DeviceUtil.dipToPixels(4.0F);
      this.evenTopMargin = itemTopOffset;
      CALDimensionHelper.getCurrentAspectRatio();
      float coverBaseWidth = this.pageRect.width() + (float)coverExtraWidth;
      this.coverWidth = (int)(coverBaseWidth + (float)coverRightOverhang);
      this.coverHeight = (int)(this.pageRect.width() * heightRatio + (float)coverTopOverhang + (float)coverBottomOverhang);
      // The negative margin lets the cover background extend past the cell's right edge by
      // coverRightOverhang, and coverTopMargin lifts it coverTopOverhang above the content top.
      this.coverRightMargin = (int)((float)coverRightOverhang * -1.0F);
      float topOffset = (float)itemTopOffset;
      this.coverTopMargin = (int)(topOffset - (float)coverTopOverhang);
      this.coverGravity = Gravity.TOP | Gravity.RIGHT;
      // With a spine, the front background is scaled by cellPixelWidth over 385. A 384 pixel page
      // gives a scale near 0.997, so a square book's background is about 505 pixels wide. The
      // negative left margin pushes the background left of the cell, and spineLeftMargin is
      // measured from that offset.
      if(this.hasSpine) {
         CALPhotoBook currentBook = CALPhotoBookManager.getInstance().currentBook;
         if(currentBook != null && currentBook.isSquare()) {
            float scale = (float)this.cellPixelWidth / (float)pageWidthRefB;
            this.frontBgWidth = (int)((float)coverWidthB * scale);
            this.frontBgHeight = (int)((float)coverHeightA * scale - (float)DeviceUtil.dipToPixels(AppInfo.getApplication(),1.0F));
            this.frontTopMargin = (int)(topOffset - (float)tipTopOffsetB * scale);
            this.frontLeftMargin = (int)((float)spineClickOffsetB * scale) * -1;
            this.frontGravity = Gravity.TOP | Gravity.LEFT;
            this.spineLeftMargin = (int)((float)spineLeftMarginB * scale + (float)this.frontLeftMargin);
         } else {
            float scale = (float)this.cellPixelWidth / (float)pageWidthRefA;
            this.frontBgWidth = (int)((float)coverWidthA * scale - (float)DeviceUtil.dipToPixels(AppInfo.getApplication(),1.0F));
            this.frontBgHeight = (int)((float)frontHeightA * scale - (float)DeviceUtil.dipToPixels(AppInfo.getApplication(),1.0F));
            this.frontTopMargin = (int)(topOffset - (float)tipTopOffsetA * scale);
            this.frontLeftMargin = (int)((float)spineClickOffsetA * scale) * -1;
            this.frontGravity = Gravity.TOP | Gravity.LEFT;
            this.spineLeftMargin = (int)((float)spineLeftMarginA * scale + (float)this.frontLeftMargin);
         }
      } else {
         // Without a spine, width and height are scaled separately: width by the pageRect width
         // over 388 and height by the pageRect height over 290. spineLeftMargin is not changed in
         // this branch.
         float base = (float)pageWidthBase;
         float scale = this.pageRect.width() / base;
         this.frontBgWidth = (int)((float)frontWidthRef / base * this.pageRect.width());
         this.frontBgHeight = (int)((float)frontHeightRef / (float)pageHeightBase * this.pageRect.height());
         this.frontLeftMargin = (int)((float)(rightMarginA * -1) * scale);
         this.frontTopMargin = (int)(topOffset - (float)topMarginB * scale);
         this.frontGravity = Gravity.TOP | Gravity.LEFT;
      }

      this.pageWidth = (int)this.pageRect.width();
      this.pageHeight = (int)this.pageRect.height();
      this.pageViewHeightRaw = (int)this.pageRectRef.height();
      // textTopMarginEven places inner-page labels below a height scaled from pageViewHeightRaw,
      // and textTopMarginOdd places cover labels below pageHeight; both add itemTopOffset.
      int textTop = (int)((float)this.pageViewHeightRaw * 1.0245434F);
      this.textWidth = (int)(this.cellWidth - doublePadding);
      this.textTopMarginEven = ViewUtils2.dipToPixelsOffset(4.0F, textTop + itemTopOffset);
      this.textTopMarginOdd = ViewUtils2.dipToPixelsOffset(2.0F, this.pageHeight + itemTopOffset);
      // textWidth is cellWidth minus both paddings, so textSideMargin is about twice edgePadding.
      // bindPageText puts it on the side opposite the label's gravity.
      this.textSideMargin = (int)(this.cellWidth - (float)this.textWidth);
      this.pageViewWidth = (int)this.pageRect.width();
      this.pageViewHeight = (int)this.pageRect.height();
      // Buttons are 18 dp on small screens and 24 dp otherwise. The half sizes let bindAddButton
      // center a button on a page corner.
      this.buttonWidth = DeviceUtil.dipToPixels(AppInfo.getApplication(),this.smallScreen?18.0F:24.0F);
      this.buttonHeight = DeviceUtil.dipToPixels(AppInfo.getApplication(),this.smallScreen?18.0F:24.0F);
      this.buttonHalfWidth = (float)this.buttonWidth / 2.0F;
      this.buttonHalfHeight = (float)this.buttonHeight / 2.0F;
   }

   /**
    * Only displayMode 3 turns editing and dragging on; modes 1, 2 and any other value turn both
    * off. Views already built keep their flags, because getPageView reads the flags only when it
    * builds a new view.
    */
   public final void updateDragFlags() {
      if(this.displayMode != 1 && this.displayMode != 2) {
         if(this.displayMode == 3) {
            this.editable = true;
            this.dragEnabled = true;
         } else {
            this.editable = false;
            this.dragEnabled = false;
         }
      } else {
         this.editable = false;
         this.dragEnabled = false;
      }

   }

   @Override
   public final int getCount() {
      return this.pages.size();
   }

   @Override
   public final Object getItem(int position) {
      // Returns the SoftReference itself, not the page.
      return this.pages.get(position);
   }

   @Override
   public final long getItemId(int position) {
      return (long)position;
   }

   /**
    * The checks run in this order, so the second-to-last cell is type 1 even on an even position.
    * With 8 cells, position 0 is type 4, 7 is 5, 6 is 1, 2 and 4 are 2, 1 is 0, and 3 and 5 are 3.
    * With 2 cells, position 1 is the trash bin, type 5.
    */
   @Override
   public final int getItemViewType(int position) {
      ArrayList<SoftReference<CALPage>> pages = this.pages;
      int type = -1;
      if(position == 0) {
         type = 4;
      } else if(position == pages.size() - 1) {
         type = 5;
      } else if(position == pages.size() - 2) {
         type = 1;
      } else if(position % 2 == 0) {
         type = 2;
      } else if(position == 1) {
         type = 0;
      } else {
         type = 3;
      }

      return type;
   }

   @Override
   public final int getViewTypeCount() {
      // Matches the six values, 0 to 5, that getItemViewType returns.
      return 6;
   }

   @Override
   public final View getView(final int position, View convertView, ViewGroup parent) {
      View itemView = convertView;
      int pageIndex = -1;
      final LayoutInflater inflater = this.inflater;
      ArrayList<SoftReference<CALPage>> pages = this.pages;
      boolean isResetChilds = true;
      ViewHolder holder;

      try {
         if(position == pages.size() - 1) {
            pageIndex = position - 2;
         } else if(position != 0) {
            pageIndex = position - 1;
         } else {
            pageIndex = position;
         }

         // While reordering, a fresh view is inflated even when convertView is given, which forces
         // a full bind.
         if(this.reordering) {
            itemView = inflater.inflate(R.layout.cal_instant_book_arrangepage_grid_item, parent, false);
         } else if(itemView == null) {
            itemView = inflater.inflate(R.layout.cal_instant_book_arrangepage_grid_item, parent, false);
         } else {
            isResetChilds = false;
         }
      } catch (Exception e) {
         LoggerUtil.logException("exception:", e);
         return null;
      }

      try {
         if(isResetChilds) {
            holder = createViewHolder(itemView);
         } else {
            holder = (ViewHolder)itemView.getTag();
            // A holder built for another screen size is fully rebound below
            isResetChilds = holder.smallScreenBound != this.smallScreen;
            if(!isResetChilds) {
               bindPageLayout(holder, position);
               bindBackground(holder, position);
               bindItemView(itemView, holder, position, pageIndex);
            }
         }

         // Until computeLayout has a positive width, the full bind is skipped; a recycled view of
         // the same screen size has already been rebound above.
         if(this.cellWidth <= 0.0F) {
            return itemView;
         }

         if(isResetChilds) {
            bindPageText(holder, position);
            bindPageLayout(holder, position);
            holder.warningIcon.setVisibility(View.GONE);
            Log.d("InstantBookDragAdapter", "getView--->count = " + pages.size() + ", position = " + position + ", pageIndex = " + pageIndex + ", ChildCount = " + parent.getChildCount());
            bindBackground(holder, position);
            // Position 0 gets the cover tip cell and the last position the trash bin. Any other
            // position gets its page view and the add or delete button.
            if(position == 0) {
               bindCoverHolder(holder);
            } else if(position == pages.size() - 1) {
               bindTrashBin(holder, position);
            } else {
               CALDragGridItemView gridItemView = (CALDragGridItemView) itemView;
               gridItemView.setIndex(pageIndex);
               CALPhotoBook bookPhoto = CALPhotoBookManager.getInstance().currentBook;
               if(bookPhoto != null) {
                  CALPage page = bookPhoto.pageAt(pageIndex);

                  if(page != null) {
                     // Front and rear covers whose template holds no photos count as empty even
                     // when hasPhotos says otherwise. The slot count is set only for cells marked
                     // as having photos.
                     boolean hasPhotoAdded = page.hasPhotos();
                     if((page.isFrontCover() || page.isRearCover()) && page.getTemplate() != null && page.getTemplate().hasNoPhotos()) {
                        hasPhotoAdded = false;
                     }

                     gridItemView.setHasPhotoAdded(hasPhotoAdded);
                     if(gridItemView.hasPhotoAdded) {
                        gridItemView.setPhotoSlotCount(page.getTemplate().photoCount);
                     }

                     gridItemView.setIsTextOnly(page.isBackgroundTemplate());
                  }
               }

               bindPageView(holder, position, pageIndex);
               bindAddButton(holder, position);
            }

            // Records the screen size of this full bind for the check made when the view is
            // reused.
            holder.smallScreenBound = this.smallScreen;
         }

         CALPhotoBook bookPhoto = CALPhotoBookManager.getInstance().currentBook;
         if(bookPhoto != null) {
            bookPhoto.pageAt(pageIndex).getClass();
         }

         // The cell selected through removeItem keeps its place in the layout but is not drawn.
         if(position == this.selectedPosition) {
            itemView.setVisibility(View.INVISIBLE);
         } else {
            itemView.setVisibility(View.VISIBLE);
         }

         itemView.getHeight();
         return itemView;
      } catch (Exception e) {
         LoggerUtil.logException("exception:", e);
         return itemView;
      }
   }

    /**
     * Rebinds a reused view by type: types 0 to 3 get their page view, 4 the cover tips and 5 the
     * trash bin. Here bindPageText runs after bindPageView, so its label text replaces any that
     * bindPageView set. Only page cells get the add or delete button.
     */
    public final void bindItemView(View convertView,final ViewHolder holder, int position, int pageIndex) {
        holder.warningIcon.setVisibility(View.GONE);

        int itemViewType = getItemViewType(position);
        switch (itemViewType) {
            case 0:
                bindPageView(holder, position, pageIndex);
                break;
            case 1:
                bindPageView(holder, position, pageIndex);
                break;
            case 2:
                bindPageView(holder, position, pageIndex);
                break;
            case 3:
                bindPageView(holder, position, pageIndex);
                break;
            case 4:
                bindCoverHolder(holder);
                break;
            case 5:
                bindTrashBin(holder, position);
                break;
        }
        if (itemViewType != 4 && itemViewType != 5) {

          CALDragGridItemView gridItemView =(CALDragGridItemView) convertView;
          gridItemView.setIndex(pageIndex);
              CALPhotoBook bookPhoto = CALPhotoBookManager.getInstance().currentBook;
              if(bookPhoto != null) {
                  CALPage page = bookPhoto.pageAt(pageIndex);

                  if(page != null) {
                      boolean hasPhotoAdded = page.hasPhotos();
                      if((page.isFrontCover() || page.isRearCover()) && page.getTemplate() != null && page.getTemplate().hasNoPhotos()) {
                          hasPhotoAdded = false;
                      }

                      gridItemView.setHasPhotoAdded(hasPhotoAdded);
                      if(gridItemView.hasPhotoAdded) {
                          gridItemView.setPhotoSlotCount(page.getTemplate().photoCount);
                      }

                      gridItemView.setIsTextOnly(page.isBackgroundTemplate());
                  }
              }

        }
        bindPageText(holder, position);
        if (itemViewType != 4 && itemViewType != 5) {
            bindAddButton(holder, position);
        }
    }

    /**
     * Looks up the item layout's child views once and stores the holder as the view's tag, which
     * getView reads back when the view is reused. smallScreenBound starts false, and getView
     * overwrites it after a full bind.
     */
    public static ViewHolder createViewHolder(View convertView) {
        InstantBookDragAdapter.ViewHolder holder = new InstantBookDragAdapter.ViewHolder();
        holder.smallScreenBound=false;
        holder.addDeleteButton = (ImageView) convertView.findViewById(R.id.button_addordeletepage);
        holder.warningIcon = (ImageView) convertView.findViewById(R.id.design_book_warning);
        ImageView trashBinImage = (ImageView) convertView.findViewById(R.id.image_trashbin);
        holder.backgroundImage = (ImageView) convertView.findViewById(R.id.layout_bg);
        holder.contentLayout = (FrameLayout) convertView.findViewById(R.id.layout_content);
        holder.tipLayout = (FrameLayout) convertView.findViewById(R.id.layout_tip);
        holder.tipContainer = (LinearLayout) convertView.findViewById(R.id.llLayoutTip);
        LinearLayout spineClickArea = (LinearLayout) convertView.findViewById(R.id.spine_clickarea);
        holder.trashBinLayout = (FrameLayout) convertView.findViewById(R.id.layout_trashbin);
        holder.pageViewContainer = (LinearLayout) convertView.findViewById(R.id.item_pageview);
        holder.spineContainer = (LinearLayout) convertView.findViewById(R.id.item_pageview_spine);
        holder.pageLabel = (TextView) convertView.findViewById(R.id.item_text);
        holder.tipText = (TextView) convertView.findViewById(R.id.txt_tip);
        holder.changeOrderTipText = (TextView) convertView.findViewById(R.id.txt_tip_changeorder);
        TextView trashBinText = (TextView) convertView.findViewById(R.id.item_trashbin_text);
        holder.authorImage = (ImageView) convertView.findViewById(R.id.ivAddAuthor);
        
        convertView.setTag(holder);
        return holder;
    }

    /**
     * On PAD_3x4 devices tabletInset is subtracted first, so a 500 pixel width with a 20 pixel
     * inset becomes 480 before computeLayout runs.
     */
    public final void setCellWidth(float width) {
        Log.e("InstantBookDragAdapter", "setCellWidth--->width = " + width);
        this.cellWidth = width;
        if(DeviceUtil.checkDeviceType(AppInfo.getApplication()) == DeviceUtil.DeviceType.PAD_3x4) {
            this.cellWidth -= (float)this.tabletInset;
        }

        this.computeLayout();
    }

    @Override
    public final void removeItem(final int position) {
        this.selectedPosition = position;
        this.notifyDataSetChanged();
    }

    @Override
    public final void swapItems(int from, int to) {
        Handler handler = this.handler;
        int first = Math.min(from, to);
        int last = Math.max(from, to);

        for(int index = first; index <= last; ++index) {
            CALPageView pageView = this.getPageView(index, this.editable, this.dragEnabled, false);
            if(pageView.getWDPage() != null) {
                this.pageViewCache.remove(pageView.getWDPage().toString());
            }
        }
        from --;
        to -- ;
        Log.e("InstantBookDragAdapter", "reorderItems--->from = " + from + ", to = " + to);

        CALPageViewProvider.instance().movePage(from, to);
        CALPhotoBookManager.getInstance().broadcastBookEdited();
        try {
            Message message = Message.obtain(handler, 1002, 0, 0);
            handler.sendMessage(message);
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        }
    }

   @Override
   public final void moveItem(int from, int to) {
      if(to!=1){
         return;
      }
      CALPhotoBook photoBook = CALPhotoBookManager.getInstance().currentBook;
      if(photoBook == null) {
         Log.e("InstantBookDragAdapter", "mergeItems--->photoBook==null!");
      } else if(photoBook.isSelfService) {
         Log.e("InstantBookDragAdapter", "mergeItems--->photoBook isSelfServiceBook!");
      } else {
         from -= 1;
         to -= 1;
         Log.e("InstantBookDragAdapter", "mergeItems--->from = " + from + ", to = " + to);
         CALPage newPage = photoBook.pageAt(to);
         CALPage oldPage = photoBook.pageAt(from);
         CALLayoutTemplate pageTemplate = newPage.getTemplate();
         CALLayoutTemplate dragTemplate = oldPage.getTemplate();
         if(pageTemplate.isSocialBook() || dragTemplate.isSocialBook()) {
            final int fromIndex = from;
            final int toIndex = to;
            AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
            builder.setTitle(Localize.getString(R.string.cal_TXT_MERGE_PAGES)).setMessage(Localize.getString(R.string.cal_TXT_MSG_MERGE_PAGES)).setPositiveButton(R.string.cal_TXT_OK, new DialogInterface.OnClickListener() {
               @Override
               public void onClick(DialogInterface dialog, int which) {
                  mergePages(fromIndex, toIndex);
               }
            }).setNegativeButton(R.string.cal_TXT_CANCEL, new DialogInterface.OnClickListener() {
               @Override
               public void onClick(DialogInterface dialog, int which) {
                  dialog.dismiss();
               }
            });
            builder.show();
         } else {
            this.mergePages(from, to);
         }

      }
   }

    @Override
    public final void resetDragState() {
        this.reordering = true;
        CALPhotoBook photoBook = CALPhotoBookManager.getInstance().currentBook;
        if(photoBook == null) {
            Log.e("InstantBookDragAdapter", "mergeItems--->photoBook==null!");
        }

    }

    @Override
    public final int getItemCount() {
        return this.pageViewWidth;
    }

    @Override
    public final void setMergeEnabled(boolean enable) {
        this.trashEnabled = enable;
        this.notifyDataSetChanged();
    }

    /**
     * Moves the photos of page from into page to, removes page from and tells the fragment. Both
     * arguments are page indices, not grid positions. Targets other than covers go through
     * CALTemplateMatcher, while front and rear covers take only the first photo of the dragged
     * page.
     */
    public final void mergePages(int from, int to) {
        InstantBookArrangePageFragment fragment = this.fragment;
        CALPhotoBook photoBook = CALPhotoBookManager.getInstance().currentBook;
        if(photoBook == null) {
            Log.e("InstantBookDragAdapter", "mergeItems--->photoBook==null!");
            return;
        }
        Log.e("InstantBookDragAdapter", "mergeItems--->from = " + from + ", to = " + to);
        CALPage newPage = photoBook.pageAt(to);
        CALPage oldPage = photoBook.pageAt(from);
        CALLayoutTemplate pageTemplate = newPage.getTemplate();
        CALLayoutTemplate dragTemplate = oldPage.getTemplate();
        ArrayList oldPhotos = oldPage.photos;
        CALPage.PageType pageType = newPage.pageType;
        // Inner-page target: the matcher chooses a template that fits both pages' photos. A result
        // without a template returns before anything is removed.
        if(pageType != CALPage.PageType.CoverFront && pageType != CALPage.PageType.CoverRear) {
            boolean socialBook = pageTemplate.isSocialBook() || dragTemplate.isSocialBook();
            CALTemplateMatcher matcher = new CALTemplateMatcher();
            CALTemplateMatcher.WDTemplateMatcherResult result = matcher.matchMergePages(oldPage, newPage);
            if(result != null) {
                CALLayoutTemplate matchedTemplate = result.template;
                if(matchedTemplate == null) {
                    Log.e("InstantBookDragAdapter", "changeLayoutByRemoveImage--->newTemplate==null");
                    return;
                }
                Log.d("InstantBookDragAdapter", "changeLayoutByRemoveImage--->old template = " + pageTemplate.getTemplateKey() + ", new template = " + matchedTemplate.getTemplateKey());
                matcher.applyPhotos();
            } else if(newPage.photos.size() < matcher.photos.size()) {
                // Without a result the photos were moved only when all came from the dragged page.
                Log.e("InstantBookDragAdapter", "changeLayoutByRemoveImage--->result==null");
                return;
            }
            // Social book pages holding several photos leave the CP layout modes
            if(socialBook && newPage.getPhotoList() != null && newPage.getPhotoList().size() > 1) {
                CALPage.LayoutMode layoutMode = newPage.layoutMode;
                if(layoutMode == CALPage.LayoutMode.ModeDefaultCP) {
                    newPage.setLayoutMode(CALPage.LayoutMode.ModeDefault);
                } else if(layoutMode == CALPage.LayoutMode.ModeEnlargeCP) {
                    newPage.setLayoutMode(CALPage.LayoutMode.ModeEnlarge);
                }
                newPage.applyTemplateSilently(newPage.getTemplate());
            }
            // After the dragged page is removed, the fragment is told with PageType.Page, the book
            // is notified, and an undo state is pushed for the target index.
            photoBook.removePage(oldPage);
            if(fragment != null) {
                fragment.mergePages(from, to, CALPage.PageType.Page);
            }
            newPage.notifyBookChanged();
            CALUndoRedoManager.pushUndoState(to);
            return;
        }

        // Cover target: the slots come from the target's template in its current layout mode.
        ArrayList photoSlots = pageTemplate.getPhotoSlots(newPage.layoutMode);
        String defaultSlotName;
        // A cover template without photos borrows the label of the first ModeEnlarge slot, taken
        // from the book type's default cover template for the front cover or its default wide
        // template for the rear cover.
        if(pageTemplate.hasNoPhotos()) {
            CALPage.PageType coverType = newPage.pageType;
            if(coverType == CALPage.PageType.CoverFront) {
                defaultSlotName = CALLayoutTemplateManager.getInstance().getDefaultCoverTemplate(photoBook.bookType).getPhotoSlots(CALPage.LayoutMode.ModeEnlarge).get(0).label;
            } else if(coverType == CALPage.PageType.CoverRear) {
                defaultSlotName = CALLayoutTemplateManager.getInstance().getDefaultWideTemplate(photoBook.bookType).getPhotoSlots(CALPage.LayoutMode.ModeEnlarge).get(0).label;
            } else {
                defaultSlotName = null;
            }
        } else {
            // A template with photos but no slots is reported through CALTrackerHelper with both
            // indices, template keys and layout modes, and the merge stops.
            if(photoSlots == null || photoSlots.size() <= 0) {
                try {
                    String details = String.format(Locale.getDefault(), "index:old=%d,new=%d, template:old=%s,drag=%s, layoutmode:page=%s,drag=%s", Integer.valueOf(from), Integer.valueOf(to), pageTemplate.getTemplateKey(), dragTemplate.getTemplateKey(), newPage.layoutMode, oldPage.layoutMode);
                    CALTrackerHelper.sendEvent(AppInfo.getApplication(), "Merge pages", "doMergePages--->photoSlots null!",  details + ", book=" + photoBook.bookId + ", " + CALPreference.getInstallID(), Long.valueOf(1L));
                } catch (Exception e) {
                    LoggerUtil.logException("exception:", e);
                }

                return;
            }
            defaultSlotName = null;
        }

        // Only the first photo of the dragged page is moved. Its slot is the first label in
        // photoSlots whenever that list has entries, and otherwise the borrowed default label.
        // imageMeta is cleared, and edit info is set up from the photo item's id and size when a
        // photo item is found.
        if(oldPhotos.size() > 0) {
            CALPhoto photo = (CALPhoto)oldPhotos.get(0);
            if(photoSlots != null && photoSlots.size() > 0 || TextUtils.isEmpty(defaultSlotName)) {
                photo.slotName = ((CALPhotoSlot)photoSlots.get(0)).label;
            } else {
                photo.slotName = defaultSlotName;
            }

            photo.imageMeta = null;
            newPage.addPhotoToPage(photo);
            if(photo.findPhotoItem() != null) {
                newPage.initPhotoEditInfoSimple(photo.slotName, photo, new PhotoEditHelperBase.BitmapObject(photo.findPhotoItem().itemId, photo.findPhotoItem().imageWidth, photo.findPhotoItem().imageHeight));
            }
        }

        // The cover branch passes the target's own page type to the fragment and pushes no undo
        // state.
        photoBook.removePage(oldPage);
        newPage.notifyBookChanged();
        if(fragment != null) {
            fragment.mergePages(from, to, newPage.pageType);
        }
    }

    /**
     * Positions 2 and size minus 3, the pages next to the covers, get the inside label. Any other
     * position reads Page followed by position minus 2, so position 5 reads Page 3.
     */
    public final String getPageTitle(int position) {
        Context context = this.context;
        if(position != 2 && position != this.pages.size() - 3) {
            return context.getText(R.string.cal_TXT_PAGE) + " " + (position - 2);
        }
        return context.getText(R.string.cal_TXT_PAGE_INSIDE).toString();
    }

   /**
    * Sizes and places a cell's label. Inner cells, positions 2 to size minus 3, use
    * textTopMarginEven, and the remaining cells use textTopMarginOdd. Page cells get gravity and a
    * side margin by parity, then text: the book name or front label at position 1, the back label
    * at size minus 2, the inside title next to the covers, and Page N elsewhere, or nothing for an
    * AddPage.
    */
   public final void bindPageText(ViewHolder holder, int position) {
      FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)holder.pageLabel.getLayoutParams();
      lp.width = this.textWidth;
      lp.topMargin = position > 1 && position < this.pages.size() - 2?this.textTopMarginEven:this.textTopMarginOdd;
      if(position != 0 && position != this.pages.size() - 1) {
         if(position % 2 == 0) {
            lp.rightMargin = 0;
            lp.leftMargin = this.textSideMargin;
            lp.gravity = Gravity.TOP | Gravity.RIGHT;
         } else if(position % 2 == 1) {
            lp.leftMargin = 0;
            lp.rightMargin = this.textSideMargin;
            lp.gravity = Gravity.TOP | Gravity.LEFT;
         }

         if(position == 1 || position == this.pages.size() - 2) {
            lp.gravity = Gravity.TOP | Gravity.LEFT;
            holder.pageLabel.setGravity(Gravity.LEFT);
            if(position == this.pages.size() - 2) {
               holder.pageLabel.setText(Localize.getString(R.string.cal_TXT_PAGE_BACK));
            } else {
               CALPhotoBook photoBook = CALPhotoBookManager.getInstance().currentBook;
               if(photoBook != null && !TextUtils.isEmpty(photoBook.bookName)) {
                  holder.pageLabel.setText(photoBook.bookName);
               } else {
                  holder.pageLabel.setText(Localize.getString(R.string.cal_TXT_PAGE_FRONT));
               }
            }
         } else if(position == 2 || position == this.pages.size() - 3) {
            holder.pageLabel.setText(this.getPageTitle(position));
         } else if(position == 0) {
            holder.pageLabel.setText("");
         } else {
            // Same position-to-index mapping as getView; an AddPage cell gets no label.
            int pageIndex;
            if(position == this.pages.size() - 1) {
               pageIndex = position - 2;
            } else if(position != 0) {
               pageIndex = position - 1;
            } else {
               pageIndex = position;
            }

            CALPage page = CALPageViewProvider.instance().getPageAt(pageIndex);
            if(page != null && page.pageType == CALPage.PageType.AddPage) {
               holder.pageLabel.setText("");
            } else {
               holder.pageLabel.setText(this.getPageTitle(position));
            }
         }

         // Centered text gravity is applied to every page cell, including positions 1 and size
         // minus 2, after their LEFT text gravity above; their layout gravity stays TOP|LEFT.
         holder.pageLabel.setGravity(Gravity.CENTER);
         holder.pageLabel.setLayoutParams(lp);
         holder.pageLabel.setVisibility(View.VISIBLE);
         // A label click opens the low-resolution notice only when the warning icon is visible at
         // bind time. The dialog's OK button does nothing beyond closing it.
         if(holder.warningIcon.getVisibility() == View.VISIBLE) {
            holder.pageLabel.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View clicked) {
                  Context dialogContext = context;
                  AlertDialog.Builder builder = new AlertDialog.Builder(dialogContext);
                  Resources res = dialogContext.getResources();
                  String title = res.getString(R.string.cal_low_resolution_title);
                  String msg = res.getString(R.string.cal_low_resolution_message);
                  builder.setTitle(title).setMessage(msg).setPositiveButton(R.string.cal_TXT_OK, new DialogInterface.OnClickListener() {
                     @Override
                     public void onClick(DialogInterface dialog, int which) {
                     }
                  });
                  builder.show();
               }
            });
         }

         holder.pageLabel.bringToFront();
      } else {
         // For position 0 and the last position, the margin goes on the left, except for the last
         // cell when the cell count is odd. With 9 cells, position 8 gets the right margin.
         lp.gravity = Gravity.TOP | Gravity.LEFT;
         if(position != 0 && this.pages.size() % 2 != 0) {
            lp.leftMargin = 0;
            lp.rightMargin = this.textSideMargin;
         } else {
            lp.leftMargin = this.textSideMargin;
            lp.rightMargin = 0;
         }

         holder.pageLabel.setLayoutParams(lp);
      }

   }

   /**
    * Fills the page view container of a page cell. At position 1 with a spine, it also fills the
    * spine container with a view of a copy of page 0. Each view is detached from any old parent
    * before it is added, because an Android view can have only one parent. The handler gets
    * message 2001 with position, pageIndex and the view, and the view is refreshed last.
    */
   public final void bindPageView(ViewHolder holder, int position, int pageIndex) {
      Handler handler = this.handler;
      CALPageView pageView = null;
      if(position == 1 && this.hasSpine) {
         holder.spineContainer.removeAllViews();
         setHolderVisibility(holder, true, false, false);
         pageView = this.getPageView(1001, this.editable, this.dragEnabled, true);
         // The spine takes the background color of the copied page 0.
         holder.spineContainer.setBackgroundColor(pageView.getWDPage().getBackgroundColorInt());
         if(pageView.getParent() != null) {
            ((ViewGroup)pageView.getParent()).removeView(pageView);
         }

         holder.spineContainer.addView(pageView);
         holder.spineContainer.setVisibility(View.VISIBLE);
         pageView.refreshPage3();
         holder.backgroundImage.bringToFront();
         holder.pageLabel.bringToFront();
      }

      holder.pageViewContainer.removeAllViews();
      setHolderVisibility(holder, true, false, false);
      pageView = this.getPageView(position, this.editable, this.dragEnabled, false);

      // On the rear cover, the badge image from the back cover preference's snipe is shown until
      // the rear cover badge clicked flag is stored as true. Every other page type hides the
      // badge.
      if(pageView.getPageType() == CALPage.PageType.CoverRear) {
         CALBackCoverConfig backCoverConfig = CALDeveloperPreferences.getBackCoverPreference();
         if(backCoverConfig != null && !TextUtils.isEmpty(backCoverConfig.getSnipe())) {
            CALPersistData persistData = CALPersistData.instance();
            if(!persistData.preferences.getBoolean(CALConstants.getKeyRearCoverBadgeClicked(), false)) {
               FPImageLoader imageLoader = FPImageLoader.getInstance();
               String snipe = backCoverConfig.getSnipe();
               imageLoader.displayImage(holder.authorImage, snipe);
               holder.authorImage.setVisibility(View.VISIBLE);
            } else {
               holder.authorImage.setVisibility(View.GONE);
            }
         } else {
            holder.authorImage.setVisibility(View.GONE);
         }
      } else {
         holder.authorImage.setVisibility(View.GONE);
      }

      TextView pageLabel = holder.pageLabel;
      // These labels stand unless bindPageText runs afterwards, as it does in bindItemView.
      if(pageView.getPageType() == CALPage.PageType.AddPage) {
         pageLabel.setText("");
      } else if(pageView.getPageType() == CALPage.PageType.CoverRearBack) {
         pageLabel.setText(Localize.getString(R.string.cal_TXT_PAGE_INSIDE));
      }

      if(pageView.getParent() != null) {
         ((ViewGroup)pageView.getParent()).removeView(pageView);
      }

      holder.pageViewContainer.addView(pageView);
      holder.pageViewContainer.setVisibility(View.VISIBLE);

      try {
         Message message = Message.obtain(handler, 2001, position, pageIndex, pageView);
         handler.sendMessage(message);
      } catch (Exception e) {
         LoggerUtil.logException("exception:", e);
      }

      pageView.refreshPage3();
   }

   /**
    * Returns the cached view for the page at a grid position, or builds one. For a new view,
    * locked becomes its locked flag and editable its touchEnabled; new views also get borders and,
    * for cover page types, the animating flag.
    */
   public final CALPageView getPageView(int position, boolean editable, boolean locked, boolean forSpine) {
       LruCache<String, SoftReference<CALPageView>> pageViewCache = this.pageViewCache;
       ArrayList<SoftReference<CALPage>> pages = this.pages;
       int pageIndex;
        if(position == pages.size() - 1) {
            pageIndex = position - 2;
        } else if(position != 0) {
            pageIndex = position - 1;
        } else {
            pageIndex = position;
        }
       CALPage page;
       // 1001 requests a copy of page 0 for the spine view
       if(position == 1001) {
           pageIndex = position%1001;
           page = CALPageViewProvider.instance().getPageAt(pageIndex).copyPage();
       } else {
           page = CALPageViewProvider.instance().getPageAt(pageIndex);
       }

       CALPageView pageView = null;
       // The cache is read only when it holds entries. A cleared soft reference or a failed lookup
       // leads to a new view.
       if(pageViewCache != null && pageViewCache.size() > 0) {
           try {
               SoftReference<CALPageView> cached = pageViewCache.get(page.toString());
               if(cached != null) {
                   pageView = cached.get();
               }
           } catch (Exception e) {
               LoggerUtil.logException("exception:", e);
           }
       }

       if(pageView == null) {
            Log.d("WREN-3644", "getView--->getPageViewByIndex New, " + position);
            CALPageView.PageLoadingListener listener = new CALPageView.PageLoadingListener() {
                @Override
                public void onLoadStarted(CALPageView getView) {
                    // When loading starts, pages that need a raster fix or use a background
                    // template get a cover raster color, unless their template is a social book
                    // template.
                    if (getView.getWDPage() != null && (getView.getWDPage().requiresRasterFix() || getView.getWDPage().isBackgroundTemplate()) && !(getView.getWDPage().getTemplate() != null && getView.getWDPage().getTemplate().isSocialBook())) {
                        CALPageView.getProperRasterColorForCoverPage(getView, getView.getWDPage());
                    }

                    if (getView.hasLowResolutionPhotoSlot()) {
                        ViewGroup parent = (ViewGroup) getView.getParent();
                        if (null == parent) {
                            return;
                        }
                        ViewGroup parent1 = (ViewGroup) parent.getParent();
                        if (null == parent1) {
                            return;
                        }
                        if (parent1.findViewById(R.id.design_book_warning) != null){
                            ImageView warningIcon = (ImageView) parent1.findViewById(R.id.design_book_warning);
                            ViewGroup pageViewGroup = (ViewGroup) parent1.findViewById(R.id.item_pageview);
                        }
                    }

                }

                @Override
                public void onPageLoadFailed(CALPageView getView) {

                }
            };
            CALPageView.WDPageViewFlag flag = new CALPageView.WDPageViewFlag();
            flag.locked = locked;
            flag.showBorders = true;
           flag.animating = page != null && page.isCoverPageType();
           // Spine views are built from the copied page itself; other views are built from the
           // page index through the provider.
           if(forSpine) {
                flag.flagEpsilon = true;
                pageView = CALPageViewProvider.instance().createPageViewForPage(this.context, page, this.pageViewWidth, this.pageViewHeight, listener, flag);
            } else {
               pageView = CALPageViewProvider.instance().createPageViewWithFlag(this.context, pageIndex, this.pageViewWidth, this.pageViewHeight, listener, flag);
            }

           if(this.displayMode != 0) {
             pageView.touchEnabled = false;
          } else {
             pageView.touchEnabled = true;
          }

            pageView.touchEnabled = editable;
           CALPage wdPage = pageView.getWDPage();
           // The spine copy is cached under its own key and leaves pages untouched. A normal view
           // replaces the pages entry at this grid position with its page and is cached under that
           // page's key.
           if(position == 1001) {
               pageViewCache.put(page.toString(), new SoftReference<>(pageView));
           } else {
               pages.set(position, new SoftReference<>(wdPage));
               pageViewCache.put(wdPage.toString(), new SoftReference<>(pageView));
            }
        }

       return pageView;
    }

    /**
     * Mode 0 hides the button. In other modes, back-of-cover and AddPage cells hide it. Mode 1
     * shows a plus icon that sends message 1003 with the position to the handler, and mode 2 a
     * delete icon that calls the fragment's onPageDeleted. Any other mode shows the button with no
     * image.
     */
    public final void bindAddButton(ViewHolder holder, int position) {
        int tabletInset = this.tabletInset;
        Context context = this.context;
        ImageView button = holder.addDeleteButton;
        if(this.displayMode == 0) {
            button.setVisibility(View.GONE);
        } else {
            CALPageView pageView = this.getPageView(position, this.editable, this.dragEnabled, false);
            if(pageView.getPageType() != CALPage.PageType.CoverFrontBack && pageView.getPageType() != CALPage.PageType.CoverRearBack && pageView.getPageType() != CALPage.PageType.AddPage) {
                button.setVisibility(View.VISIBLE);
                BitmapDrawable drawable;
                if(this.displayMode == 1) {
                    drawable = (BitmapDrawable)context.getResources().getDrawable(R.drawable.cal_btn_addpage_plus);
                    button.setOnClickListener(new InstantBookDragAdapter.AddDeleteButtonOnClickListener(position) {
                        @Override
                        public void onClick(View clicked) {
                            Log.e("InstantBookDragAdapter", "add page--->position = " + this.position);
                            try {
                                Message message = Message.obtain(handler, 1003, this.position, 0);
                                handler.sendMessage(message);
                            } catch (Exception e) {
                                LoggerUtil.logException("exception:", e);
                            }
                        }
                    });
                } else if(this.displayMode == 2) {
                    // In mode 2 the rear cover hides the button when its template hasRearCover,
                    // and either cover hides it when its page view is not editable.
                    CALPhotoBook bookPhoto = CALPhotoBookManager.getInstance().currentBook;
                    CALPage rearCoverPage = bookPhoto.rearCover();
                    if(pageView.getPageType() == CALPage.PageType.CoverRear && rearCoverPage.getTemplate().hasRearCover()) {
                        button.setVisibility(View.GONE);
                    } else if((pageView.getPageType() == CALPage.PageType.CoverRear || pageView.getPageType() == CALPage.PageType.CoverFront) && !pageView.isPageEditable()) {
                        button.setVisibility(View.GONE);
                    } else {

                        button.setVisibility(View.VISIBLE);
                    }

                    drawable = (BitmapDrawable)context.getResources().getDrawable(R.drawable.cal_btn_deletepage_loose);
                    button.setOnClickListener(new InstantBookDragAdapter.AddDeleteButtonOnClickListener(position) {
                        @Override
                        public void onClick(View clicked) {
                            Log.e("InstantBookDragAdapter", "delete page--->position = " + this.position);
                            InstantBookArrangePageFragment fragment = InstantBookDragAdapter.this.fragment;
                            if(fragment != null) {
                                fragment.onPageDeleted(this.position);
                            }
                        }
                    });
                } else {
                    drawable = null;
                }

                button.setImageDrawable(drawable);
                FrameLayout.LayoutParams buttonParams = (FrameLayout.LayoutParams)button.getLayoutParams();
                buttonParams.width = this.buttonWidth;
                buttonParams.height = this.buttonHeight;
                FrameLayout.LayoutParams containerParams = (FrameLayout.LayoutParams)holder.pageViewContainer.getLayoutParams();
                // The button is centered on the page's top-left corner in even cells and its
                // top-right corner in odd cells. An even cell's page is right-aligned, so with
                // cellWidth 400, a 384 pixel page and a 48 pixel button, leftMargin is 400 − 384 −
                // 24 = −8. tabletInset is added back because setCellWidth took it off cellWidth.
                if(position % 2 == 0) {
                    buttonParams.gravity = Gravity.TOP | Gravity.LEFT;
                    buttonParams.leftMargin = (int)(this.cellWidth - (float)containerParams.width - this.buttonHalfWidth + (float)tabletInset);
                    buttonParams.topMargin = (int)((float)containerParams.topMargin - this.buttonHalfHeight);
                } else {
                    buttonParams.gravity = (Gravity.TOP | Gravity.RIGHT);
                    buttonParams.rightMargin = (int)(this.cellWidth - (float)containerParams.width - this.buttonHalfWidth) + tabletInset;
                    buttonParams.topMargin = (int)((float)containerParams.topMargin - this.buttonHalfHeight);
                }

                button.setLayoutParams(buttonParams);
            } else {
                button.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Empties the page container and shows the trash bin layout. Outside modes 1 and 2, the bin
     * spans the cell minus both paddings, sits on the right for even positions and on the left for
     * odd ones, and is visible only while trashEnabled is true. In modes 1 and 2 the bin is
     * invisible.
     */
    public final void bindTrashBin(ViewHolder holder, int position) {
        holder.pageViewContainer.removeAllViews();
        setHolderVisibility(holder, false, false, true);
        View tipLayout = holder.tipLayout;
        View trashBinLayout = holder.trashBinLayout;
        View contentLayout = holder.contentLayout;
        if(this.displayMode != 1 && this.displayMode != 2) {
            FrameLayout.LayoutParams trashParams = (FrameLayout.LayoutParams)trashBinLayout.getLayoutParams();
            trashParams.width = (int)(this.cellWidth - edgePadding * 2.0F);
            if(position % 2 == 0) {
                trashParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            } else if(position % 2 == 1) {
                trashParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            }

            trashBinLayout.setLayoutParams(trashParams);
            if(!this.trashEnabled) {
                trashBinLayout.setVisibility(View.GONE);
            } else {
                trashBinLayout.setVisibility(View.VISIBLE);
            }
            // Setting INVISIBLE instead of the GONE that setHolderVisibility applied keeps the tip
            // and content layouts' space in the cell.
            tipLayout.setVisibility(View.INVISIBLE);
            contentLayout.setVisibility(View.INVISIBLE);
        } else {
            tipLayout.setVisibility(View.INVISIBLE);
            contentLayout.setVisibility(View.INVISIBLE);
            trashBinLayout.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Position 0 shows the tips only in modes 0 and 3. In other modes the tip, trash bin and
     * content layouts are all invisible.
     */
    public final void bindCoverHolder(ViewHolder holder) {
        Context context = this.context;
        setHolderVisibility(holder, false, true, false);
        holder.pageViewContainer.removeAllViews();
        View tipLayout = holder.tipLayout;
        View trashBinLayout = holder.trashBinLayout;
        View contentLayout = holder.contentLayout;
        if(this.displayMode != 0 && this.displayMode != 3) {

            tipLayout.setVisibility(View.INVISIBLE);
            trashBinLayout.setVisibility(View.INVISIBLE);
            contentLayout.setVisibility(View.INVISIBLE);
        } else {
            FrameLayout.LayoutParams tipParams = (FrameLayout.LayoutParams)tipLayout.getLayoutParams();
            tipParams.leftMargin = (int) (edgePadding * 2.0F);
            tipLayout.setLayoutParams(tipParams);
            tipLayout.setVisibility(View.VISIBLE);
            TextView tipText = holder.tipText;
            TextView changeOrderTipText = holder.changeOrderTipText;
            FrameLayout.LayoutParams containerParams = (FrameLayout.LayoutParams)holder.tipContainer.getLayoutParams();
            LinearLayout.LayoutParams tipTextParams = (LinearLayout.LayoutParams)tipText.getLayoutParams();
            LinearLayout.LayoutParams changeOrderParams = (LinearLayout.LayoutParams)changeOrderTipText.getLayoutParams();

           // context must be a FragmentActivity here; a ClassCastException is caught and logged by
           // getView.
           FragmentActivity activity = (FragmentActivity) context;
            tipTextParams.rightMargin = DeviceUtil.getAdaptiveSize(activity,15.0F);
            changeOrderParams.rightMargin = DeviceUtil.getAdaptiveSize(activity,15.0F);
            containerParams.rightMargin = DeviceUtil.getAdaptiveSize(activity,12.0F);
            // Devices not seen as possible tablets get 10 sp tip text. smallScreen hides the main
            // tip, and the change-order tip is hidden in every case.
            if(!DeviceUtil.isPossibleTabletDevice(AppInfo.getApplication())) {
                tipText.setTextSize(10.0F);
                changeOrderTipText.setTextSize(10.0F);
            }

            if(this.smallScreen) {
                tipText.setVisibility(View.GONE);
            } else {
                tipText.setVisibility(View.VISIBLE);
            }

            changeOrderTipText.setVisibility(View.GONE);

            trashBinLayout.setVisibility(View.INVISIBLE);
            contentLayout.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Sizes the page view container to pageWidth by pageHeight at every position. Inner cells,
     * positions 2 to size minus 3, sit slightly lower: with pageViewHeightRaw 290 and
     * itemTopOffset 20, 19 × 290 / 1795 + 20 ≈ 23.07 goes through MathUtil.mathRound2Int. All
     * other cells use itemTopOffset.
     */
    public final void bindPageLayout(ViewHolder holder, int position) {
       ArrayList<SoftReference<CALPage>> pages = this.pages;
       View pageViewContainer = holder.pageViewContainer;
      FrameLayout.LayoutParams containerParams = (FrameLayout.LayoutParams)pageViewContainer.getLayoutParams();
      int topOffset = itemTopOffset;
      if(position > 1 && position != pages.size() - 1 && position != pages.size() - 2) {
          containerParams.topMargin = MathUtil.mathRound2Int(19.0F * (float)this.pageViewHeightRaw / 1795.0F + (float)topOffset);
      } else {
          containerParams.topMargin = topOffset;
      }

      containerParams.width = this.pageWidth;
      if(position != 0 && position != 1 && position != pages.size() - 1) {
         containerParams.height = this.pageHeight;
      } else {
         containerParams.height = this.pageHeight;
      }

      // Even pages hug the right edge and odd pages the left.
      if(position % 2 == 0) {
         containerParams.gravity = Gravity.RIGHT;
         // Only the margin on the aligned side is cleared; the other side's margin keeps whatever
         // value the params already had.
         containerParams.rightMargin = 0;
      } else if(position % 2 == 1) {
         containerParams.gravity = Gravity.LEFT;
         containerParams.leftMargin = 0;
      }

       ViewGroup contentLayout = holder.contentLayout;
       contentLayout.updateViewLayout(pageViewContainer, containerParams);
       // At position 1, the spine container is shown and placed at spineLeftMargin when hasSpine
       // is set, and hidden otherwise. Other positions leave the spine container as it is.
       if(position == 1) {
           if(this.hasSpine) {
               View spineContainer = holder.spineContainer;
               spineContainer.setVisibility(View.VISIBLE);
               FrameLayout.LayoutParams spineParams = (FrameLayout.LayoutParams)spineContainer.getLayoutParams();
               spineParams.topMargin = topOffset;
               spineParams.leftMargin = this.spineLeftMargin;
               spineParams.width = this.pageWidth;
               spineParams.height = this.pageHeight;
               spineParams.gravity = Gravity.LEFT;
               contentLayout.updateViewLayout(spineContainer, spineParams);
               return;
           }
           holder.spineContainer.setVisibility(View.GONE);
       }

   }

   /**
    * Chooses the cell background. Position 0 and the last position get none, size minus 2 gets the
    * rear cover art with the cover sizes, and even positions get right-aligned left-page art.
    * Position 1 gets front cover art with the front sizes, and other odd positions get
    * left-aligned right-page art. The size minus 2 check comes first, so the rear cover art is
    * used even on an even position.
    */
   public final void bindBackground(ViewHolder holder, int position) {
      ImageView backgroundImage = holder.backgroundImage;
      ArrayList<SoftReference<CALPage>> pages = this.pages;
      if(position != 0 && position != pages.size() - 1) {
         FrameLayout.LayoutParams bgParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
         bgParams.width = this.cellPixelWidth;

         try {
             CALPage page = pages.get(position).get();
             page.photoBook.getClass();
         } catch (Exception e) {
             LoggerUtil.logException("exception:", e);
         }

         if(position == pages.size() - 2) {
            bgParams.width = this.coverWidth;
            bgParams.height = this.coverHeight;
            bgParams.rightMargin = this.coverRightMargin;
            bgParams.topMargin = this.coverTopMargin;
            bgParams.gravity = this.coverGravity;
            backgroundImage.setImageResource(R.drawable.cal_page_cover_rear_bg_75);
         } else if(position % 2 == 0) {
            bgParams.height = this.evenPageHeight;
            bgParams.topMargin = this.evenTopMargin;
            bgParams.rightMargin = 0;
            backgroundImage.setImageResource(R.drawable.cal_page_bg_left_75);
            bgParams.gravity = Gravity.RIGHT;
         } else if(position == 1) {
            bgParams.width = this.frontBgWidth;
            bgParams.height = this.frontBgHeight;
            bgParams.leftMargin = this.frontLeftMargin;
            bgParams.topMargin = this.frontTopMargin;
            bgParams.gravity = this.frontGravity;
            if(this.hasSpine) {
               CALPhotoBook photoBook = CALPhotoBookManager.getInstance().currentBook;
               if(photoBook != null && photoBook.isSquare()) {
                   backgroundImage.setImageResource(R.drawable.cal_page_cover_front_bg_withspine_square);
               } else {
                   backgroundImage.setImageResource(R.drawable.cal_page_cover_front_bg_withspine);
               }
            } else {
               backgroundImage.setImageResource(R.drawable.cal_page_cover_front_bg);
            }
         } else {
            bgParams.height = this.evenPageHeight;
            bgParams.topMargin = this.evenTopMargin;
            bgParams.leftMargin = 0;
            backgroundImage.setImageResource(R.drawable.cal_page_bg_right_75);
            bgParams.gravity = Gravity.LEFT;
         }

         backgroundImage.setLayoutParams(bgParams);
      } else {
         backgroundImage.setImageBitmap(null);
      }

   }

    /**
     * Shows the requested layouts and hides the rest with GONE. The add or delete button is hidden
     * and raised every time, leaving bindAddButton to show it.
     */
    public static void setHolderVisibility(ViewHolder holder, boolean content, boolean tip, boolean trashBin) {
        holder.contentLayout.setVisibility(content ? View.VISIBLE : View.GONE);
        holder.tipLayout.setVisibility(tip ? View.VISIBLE : View.GONE);
        holder.trashBinLayout.setVisibility(trashBin ? View.VISIBLE : View.GONE);
        holder.addDeleteButton.setVisibility(View.GONE);
        holder.addDeleteButton.bringToFront();
    }

    /**
     * Child views of one item view, stored as its tag; smallScreenBound is the smallScreen value
     * of the last full bind.
     */
    public static class ViewHolder {
        public FrameLayout contentLayout;
        public ImageView warningIcon;
        public LinearLayout pageViewContainer;
        public LinearLayout spineContainer;
        public TextView pageLabel;
        public FrameLayout tipLayout;
        public LinearLayout tipContainer;
        public TextView tipText;
        public TextView changeOrderTipText;
        public FrameLayout trashBinLayout;
        public ImageView backgroundImage;
        public ImageView addDeleteButton;
        public boolean smallScreenBound;
        public ImageView authorImage;
    }

    /**
     * Keeps the cell position the button was bound for. bindAddButton subclasses it with the real
     * click action, and this base onClick does nothing.
     */
    private class AddDeleteButtonOnClickListener implements View.OnClickListener {
        int position;

        AddDeleteButtonOnClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View clicked) {
        }
    }
}
