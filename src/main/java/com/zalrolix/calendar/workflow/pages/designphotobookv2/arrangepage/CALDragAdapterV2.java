/*
 * Backs the arrange-pages grid of a calendar book. Position 0 is a tip cell, the last position is
 * a trash-bin cell, and each position between shows one book page at page index position − 1.
 * setCellWidth has to run first: it calls computeSizes, which derives the pixel sizes the bind
 * methods read, and until then getView returns cells unbound. getView inflates or reuses a cell,
 * then layoutItem, bindOverlay, bindItemText, bindPageView and bindAddDeleteButton size and fill
 * it, using page views that getPageView builds and keeps in an LRU cache of soft references. Drag
 * callbacks move pages through CALPageViewProvider or merge a page onto position 1 via
 * doMergePages, then report to the fragment and to the handler by message code.
 */
package com.zalrolix.calendar.workflow.pages.designphotobookv2.arrangepage;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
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
import androidx.appcompat.widget.AppCompatTextView;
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
import com.zalrolix.calendar.view.CALBasePageView;
import com.zalrolix.calendar.view.CALPageView;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALPageViewProvider;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALUndoRedoManager;
import com.zalrolix.calendar.workflow.pages.designphotobook.arrangepage.CALDragGridBaseAdapter;
import com.zalrolix.calendar.workflow.pages.designphotobook.arrangepage.CALDragGridItemView;
import com.zalrolix.fpie.R;
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase;
import com.zalrolix.imagelib.imageloader.FPImageLoader;
import com.zalrolix.utils.LoadingHandler;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

public class CALDragAdapterV2 extends BaseAdapter implements CALDragGridBaseAdapter {
    /**
     * A 15dp inset. computeSizes, bindTrashBin and bindTipItem all subtract 2 × edgeMarginPx from
     * cellWidth to get a cell's content width.
     */
    public static final float edgeMarginPx = DeviceUtil.dipToPixels(AppInfo.getApplication(), 15.0f);
    /**
     * Passed to getPageView by bindPageView and bindAddDeleteButton, where it becomes the
     * touchEnabled value of a newly built page view.
     */
    public boolean useCache;
    public Context context;
    public LayoutInflater inflater;
    /**
     * Maps page.toString() to a SoftReference of a CALPageView. getPageView reads it only when it
     * already holds entries, and a reference the collector has cleared makes it build a new view.
     */
    public LruCache pageViewCache;
    /**
     * One entry per grid cell. getCount returns its size, so its size fixes where the trash bin
     * (last index) sits. getPageView replaces a page cell's entry with a SoftReference to its
     * CALPage, which bindOverlay reads back.
     */
    public ArrayList items;
    public CALArrangePageFragmentV2 fragment;
    /**
     * Gets message 1002 after a move, 1003 with the grid position in arg1 when the add button is
     * clicked, and 2001 with position, page index and the page view once a view is attached to its
     * cell.
     */
    public Handler handler;
    /**
     * With lastLoadedIndex, bounds the grid positions that onLoadStarted checks in loadedPages. If
     * either is negative, or first exceeds last, any single load counts as all done.
     */
    public int firstLoadedIndex;
    public int lastLoadedIndex;
    /**
     * Passed into getPageView, where it becomes the locked flag of newly built page views.
     */
    public boolean forceLoad;
    /**
     * Chooses 18dp instead of 24dp buttons in computeSizes and the short tip in bindTipItem. Each
     * holder stores the value it was bound with, so getView can notice a change.
     */
    public boolean compactLayout;
    public boolean isDragging;
    /**
     * Grid position whose page view gets its top half hidden in getView. removeItem sets it.
     */
    public int dragIndex;
    /**
     * Keyed by grid position. Set to TRUE when that position's page view starts loading, and never
     * cleared here.
     */
    public HashMap loadedPages;
    /** Handed by the fragment; run once when every page of the loaded range is in. */
    public Runnable onPagesLoadedListener;
    /**
     * Page rectangle sized to the cell's content width by computeSizes. Its width and height feed
     * most other sizes.
     */
    public RectF pageRect;
    /**
     * Same width as pageRect but 2.0091324 times the height. It sets itemHeight, the height of
     * inner page cells.
     */
    public RectF tallPageRect;
    public int itemWidth;
    public int coverItemHeight;
    public int itemHeight;
    public int textWidth;
    public int itemContentWidth;
    public int itemContentHeight;
    /**
     * Reference artwork sizes and offsets in pixels. computeSizes scales each of them by pageRect
     * width divided by the 1132 page reference width.
     */
    public static final int coverRefLeftX = 19;
    public static final int coverRefLeftY = 38;
    public static final int topOffsetPx = DeviceUtil.dipToPixels(AppInfo.getApplication(), 20.0f);
    public static final int shadowOffsetPx = DeviceUtil.dp2px(5.0F);
    public static final int coverRefWidth = 1170;
    public static final int coverRefHeight = 933;
    public static final int pageRefWidth = 1132;
    public static final int pageRefHeight = 877;
    public static final int rearRefTopY = 38;
    public static final int rearRefLeftX = 19;
    public static final int rearRefCoverWidth = 1170;
    public static final int rearRefCoverHeight = 933;
    public static final int refWidth = 1132;
    public static final int refHeight = 877;
    /**
     * How far the page overlay reaches past the content edge. bindOverlay subtracts it from the
     * overlay's side margin.
     */
    public int leftOverhang;
    public int rightOverhang;
    public int contentTopMargin;
    public int rearCoverWidth;
    public int rearCoverHeight;
    public int rearCoverTopMargin;
    public int rearCoverRightMargin;
    public int rearCoverGravity;
    public int frontCoverWidth;
    public int frontCoverHeight;
    public int frontCoverTopMargin;
    public int frontCoverLeftMargin;
    public int frontCoverGravity;
    public int textTopMarginLong;
    public int textTopMarginShort;
    public int textSideMargin;
    public int pageWidth;
    public int pageHeight;
    public int buttonWidth;
    public int buttonHeight;
    public float buttonHalfWidth;
    public float buttonHalfHeight;
    public int sideGap;
    /**
     * Mode 0 hides the add/delete button, 1 shows an add button and 2 a delete button. bindTipItem
     * shows the tip only in modes 0 and 3, and bindTrashBin lays out the bin only outside modes 1
     * and 2.
     */
    public int mode;
    public boolean showTrashBin;
    /**
     * Width of one grid cell in pixels, set by setCellWidth. A value of zero or less makes getView
     * return cells without binding them.
     */
    public float cellWidth;

    /**
     * Looks up the child views of a freshly inflated cell once and stores the holder as the view's
     * tag, which getView reads back on reuse. needsRebind starts false.
     */
    public static CALDragAdapterV2.ViewHolder createHolder(View cellView) {
        CALDragAdapterV2.ViewHolder vh = new CALDragAdapterV2.ViewHolder();
        vh.needsRebind = false;
        vh.addDeleteButton = (ImageView) cellView.findViewById(R.id.button_addordeletepage);
        vh.warningIcon = (ImageView) cellView.findViewById(R.id.design_book_warning);
        ImageView trashbinImage = (ImageView) cellView.findViewById(R.id.image_trashbin);
        vh.backgroundImage = (ImageView) cellView.findViewById(R.id.layout_bg);
        vh.contentLayout = (FrameLayout) cellView.findViewById(R.id.layout_content);
        vh.tipLayout = (FrameLayout) cellView.findViewById(R.id.layout_tip);
        vh.tipContainer = (LinearLayout) cellView.findViewById(R.id.llLayoutTip);
        vh.spineArea = (LinearLayout) cellView.findViewById(R.id.spine_clickarea);
        vh.trashBinLayout = (FrameLayout) cellView.findViewById(R.id.layout_trashbin);
        vh.pageContainer = (LinearLayout) cellView.findViewById(R.id.item_pageview);
        vh.spineContainer = (LinearLayout) cellView.findViewById(R.id.item_pageview_spine);
        vh.itemText = (TextView) cellView.findViewById(R.id.item_text);
        vh.tipText = (AppCompatTextView) cellView.findViewById(R.id.txt_tip);
        vh.changeOrderTipText = (AppCompatTextView) cellView.findViewById(R.id.txt_tip_changeorder);
        TextView trashbinText = (TextView) cellView.findViewById(R.id.item_trashbin_text);
        vh.authorIcon = (ImageView) cellView.findViewById(R.id.ivAddAuthor);
        cellView.setTag(vh);
        return vh;
    }

    /**
     * Turns a grid position into page index pos − 1. It builds the title from that page's month,
     * counted from the book's start date, and falls back to the current month when the page has no
     * book. The result is the long month name, a space and the year, upper-cased in the chosen
     * locale.
     */
    public static String getPageTitle(int pos) {
        CALPage page = CALPhotoBookManager.getInstance().currentBook.pageForIndex(pos - 1);
        Calendar cal = Calendar.getInstance();
        CALPhotoBook photoBook = page.photoBook;
        if (photoBook != null) {
            cal = page.getMonthCalendar(photoBook.startDate);
        }
        // When AppInfo.isSAApp() is true the country's locale is used, otherwise the locale
        // manager's current country locale.
        Locale locale = AppInfo.isSAApp() ? AppInfo.getCountry().locale : AppInfo.getLocaleManager().getCurrentCountry().currentLocale;
        return String.format("%s %d", cal.getDisplayName(Calendar.MONTH, Calendar.LONG, locale), cal.get(Calendar.YEAR)).toUpperCase(locale);
    }

    /**
     * Sets each of the three layouts from its flag. It also hides the add/delete button and raises
     * it above its siblings, so bindAddDeleteButton only has to make it visible again.
     */
    public static void setHolderVisibility(CALDragAdapterV2.ViewHolder holder, boolean isShowContent, boolean isShowTip, boolean isShowTrashBin) {
        holder.contentLayout.setVisibility(isShowContent ? View.VISIBLE : View.GONE);
        holder.tipLayout.setVisibility(isShowTip ? View.VISIBLE : View.GONE);
        holder.trashBinLayout.setVisibility(isShowTrashBin ? View.VISIBLE : View.GONE);
        holder.addDeleteButton.setVisibility(View.GONE);
        holder.addDeleteButton.bringToFront();
    }

    @Override
    public final void swapItems(int fromIndex, int toIndex) {
        Handler handler = this.handler;
        // Grid positions run one ahead of page indexes because the tip takes position 0. Dragging
        // grid 3 to grid 5 moves page 2 to page 4.
        int from = fromIndex - 1;
        int to = toIndex - 1;
        Log.e("CALDragAdapterV2", "reorderItems--->from = " + from + ", to = " + to);
        CALPageViewProvider.instance().movePage(from, to);
        CALPhotoBookManager.getInstance().broadcastBookEdited();
        try {
            // Message 1002 tells the handler the order changed. A failure to send is only logged,
            // and the move itself has already happened.
            handler.sendMessage(Message.obtain(handler, 1002, 0, 0));
        } catch (Exception exception) {
            LoggerUtil.logException("exception:", exception);
        }
    }

    public final void mergeItems(int from, int to) {
        // Only a drop onto grid position 1, which is page 0, starts a merge. Any other target is
        // ignored.
        if (to != 1) {
            return;
        }
        CALPhotoBook photoBook = CALPhotoBookManager.getInstance().currentBook;
        if (photoBook == null) {
            Log.e("CALDragAdapterV2", "mergeItems--->photoBook==null!");
        } else if (photoBook.isSelfService) {
            Log.e("CALDragAdapterV2", "mergeItems--->photoBook isSelfServiceBook!");
        } else {
            final int fromIndex = from - 1;
            final int toIndex = to - 1;
            Log.d("CALDragAdapterV2", "mergeItems--->from = " + fromIndex + ", to = " + toIndex);
            CALPage toPage = photoBook.pageAt(toIndex);
            CALPage fromPage = photoBook.pageAt(fromIndex);
            CALLayoutTemplate toTemplate = toPage.getLayoutTemplate();
            CALLayoutTemplate fromTemplate = fromPage.getLayoutTemplate();
            // If either page uses a social-book template the user must confirm first. Cancel only
            // dismisses the dialog and leaves both pages as they were.
            boolean showMergeDlg = toTemplate.isSocialBook() || fromTemplate.isSocialBook();
            if (!showMergeDlg) {
                this.doMergePages(fromIndex, toIndex);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
                builder.setTitle(Localize.getString(R.string.cal_TXT_MERGE_PAGES)).setMessage(Localize.getString(R.string.cal_TXT_MSG_MERGE_PAGES)).setPositiveButton(R.string.cal_TXT_OK, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        CALDragAdapterV2.this.doMergePages(fromIndex, toIndex);
                    }
                }).setNegativeButton(R.string.cal_TXT_CANCEL, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        }
    }

    @Override
    public final void removeItem(int dragIndex) {
        // Removes nothing from items. It records the dragged position so getView hides that cell's
        // top half, then asks for a redraw.
        this.dragIndex = dragIndex;
        notifyDataSetChanged();
    }

    /**
     * While isDragging is set, getView inflates a fresh view for every cell instead of reusing
     * convertView, until notifyDataChanged clears it.
     */
    /** The arrange grid moves a page the same way it swaps it, through the page provider. */
    @Override
    public final void moveItem(int fromIndex, int toIndex) {
        swapItems(fromIndex, toIndex);
    }

    @Override
    public final void resetDragState() {
        // From here on getView inflates every cell anew. A missing book is only logged and does
        // not stop that.
        this.isDragging = true;
        if (CALPhotoBookManager.getInstance().currentBook == null) {
            Log.e("CALDragAdapterV2", "mergeItems--->photoBook==null!");
        }
    }

    @Override
    public final int getItemCount() {
        return this.pageWidth;
    }

    @Override
    public final void setMergeEnabled(boolean showTrashBin) {
        this.showTrashBin = showTrashBin;
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // IDs equal positions, so after pages move an ID follows the cell, not the page.
        return (long)position;
    }

    @Override
    public final int getItemViewType(int position) {
        ArrayList items = this.items;
        // The checks run in order, so an earlier rule wins on overlap: 0 is the tip (4), last is
        // the bin (5), second-to-last is the rear cover (1), then even (2), position 1 the front
        // cover (0) and other odd (3). With 10 items, position 8 is type 1 although even.
        if (position == 0) {
            return 4;
        } else if (position == items.size() - 1) {
            return 5;
        } else if (position == items.size() - 2) {
            return 1;
        } else if (position % 2 == 0) {
            return 2;
        } else if (position == 1) {
            return 0;
        } else {
            return 3;
        }
    }

    @Override
    public final int getViewTypeCount() {
        return 6;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = this.inflater;
        ArrayList items = this.items;
        int pageIndex = position;
        CALDragAdapterV2.ViewHolder holder;
        boolean bindNew;

        try {
            // Same mapping as getPageView. With 10 items, positions 1–8 give pages 0–7, position 9
            // (the bin) gives 7, and position 0 stays 0.
            if(position == items.size() - 1) {
                pageIndex = position - 2;
            } else if(position != 0) {
                pageIndex = position - 1;
            }

            if(this.isDragging) {
                convertView = inflater.inflate(R.layout.cal_wd_arrangepage_grid_item, parent, false);
                bindNew = true;
            } else if (convertView == null) {
                convertView = inflater.inflate(R.layout.cal_wd_arrangepage_grid_item, parent, false);
                bindNew = true;
            } else {
                bindNew = false;
            }
        } catch (Exception exception) {
            LoggerUtil.logException("exception:", exception);
            return null;
        }

        try {
            if (bindNew) {
                holder = createHolder(convertView);
            } else {
                holder = (CALDragAdapterV2.ViewHolder)convertView.getTag();
                // needsRebind holds the compactLayout value the cell was last fully bound under.
                // If it differs now the cell gets the full binding below; otherwise it is
                // refreshed in place through layoutItem, bindOverlay and bindItem.
                bindNew = holder.needsRebind != this.compactLayout;
                if(!bindNew) {
                    this.layoutItem(holder, position);
                    this.bindOverlay(holder, position);
                    this.bindItem(convertView, holder, position, pageIndex);
                }
            }

            // Before setCellWidth has run, every computed size is zero, so cells are handed back
            // unbound.
            if(this.cellWidth <= 0f) {
                return convertView;
            }

            if(bindNew) {
                // In the full bind, text and layout come first, and the warning icon is hidden
                // before the page content is bound.
                this.bindItemText(holder, position);
                this.layoutItem(holder, position);
                holder.warningIcon.setVisibility(View.GONE);
                Log.d("CALDragAdapterV2", "getView--->count = " + items.size() + ", position = " + position + ", pageIndex = " + pageIndex + ", ChildCount = " + parent.getChildCount());
                this.bindOverlay(holder, position);

                CALPage page;
                boolean hasPhotoAdded;

                if (position == 0) {
                    bindTipItem(holder);
                } else if(position == items.size() -1) {
                    bindTrashBin(holder, position);
                } else {
                    ((CALDragGridItemView)convertView).setIndex(pageIndex);
                    CALPhotoBook photoBook = CALPhotoBookManager.getInstance().currentBook;
                    if(photoBook != null) {
                        page = photoBook.pageAt(pageIndex);
                        if (page != null) {
                            hasPhotoAdded = page.hasPhotos();
                            if ((page.isFrontCover() || page.isRearCover()) && page.getLayoutTemplate() != null && page.getLayoutTemplate().hasNoPhotos()) {
                                hasPhotoAdded = false;
                            }

                            ((CALDragGridItemView)convertView).setHasPhotoAdded(hasPhotoAdded);
                            // The slot count is only pushed for pages that are not text-only.
                            if(!page.isTextOnly()) {
                                ((CALDragGridItemView)convertView).setPhotoSlotCount(page.getLayoutTemplate().photoCount);
                            }

                            ((CALDragGridItemView)convertView).setIsTextOnly(page.isTextOnly());
                        }
                    }

                    bindPageView(holder, position, pageIndex);
                    this.bindAddDeleteButton(holder, position);
                }

                // Stores the layout mode this cell was fully bound under, for the reuse check
                // above.
                holder.needsRebind = this.compactLayout;
            }

            CALPhotoBook photoBook = CALPhotoBookManager.getInstance().currentBook;
            if(photoBook != null) {
                photoBook.pageAt(pageIndex);
            }

            // The dragged cell hides its page view's top half. Other cells show it, which undoes
            // the hiding on a recycled cell.
            if(position == this.dragIndex) {
                CALBasePageView pageView = (CALPageView)((CALDragGridItemView)convertView).findViewById(R.id.calendar_page_view);
                if(pageView != null) {
                    pageView.setHalfTopPageViewVisibility(View.INVISIBLE);
                }
            } else {
                CALBasePageView pageView = (CALPageView)((CALDragGridItemView)convertView).findViewById(R.id.calendar_page_view);
                if(pageView != null) {
                    pageView.setHalfTopPageViewVisibility(View.VISIBLE);
                }
            }

            convertView.getHeight();
        } catch (Exception exception) {
            // A failure while binding is logged, and the partly bound view is still returned.
            LoggerUtil.logException("exception:", exception);
        }

        return convertView;
    }

    @Override
    public final void notifyDataChanged() {
        // Ends the fresh-inflation mode that resetDragState turned on. It does not itself ask the
        // list to redraw.
        this.isDragging = false;
    }

    /**
     * Hides the icon and sets its margins so it sits horizontally centred on the page, below the
     * page's centre line. Clicking it opens a dialog explaining low resolution.
     */
    public final void placeWarningIcon(CALPageView calendarPageView, ImageView warningIcon, ViewGroup pageviewContainer) {
        warningIcon.setVisibility(View.GONE);
        FrameLayout.LayoutParams pLayout = (FrameLayout.LayoutParams)pageviewContainer.getLayoutParams();
        int pageIndex = calendarPageView.getPageIndex();
        // Even page indexes are measured from the left and odd ones from the right, with the
        // container's gravity. Example: pageWidth 300, a 40×40 icon, pageHeight 220 and container
        // leftMargin 10 give a side margin of 130 and a top margin of 130 + 10 = 140.
        if((pageIndex + 1) % 2 == 1) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)warningIcon.getLayoutParams();
            lp.gravity = pLayout.gravity;
            lp.leftMargin = (int)(((float)this.pageWidth - (float)lp.width) / 2.0F);
            lp.topMargin = (int)(((float)this.pageHeight + (float)lp.height) / 2.0F) + pLayout.leftMargin;
            warningIcon.setLayoutParams(lp);
        } else {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)warningIcon.getLayoutParams();
            lp.gravity = pLayout.gravity;
            lp.rightMargin = (int)(((float)this.pageWidth - (float)lp.width) / 2.0F);
            lp.topMargin = (int)(((float)this.pageHeight + (float)lp.height) / 2.0F) + pLayout.leftMargin;
            warningIcon.setLayoutParams(lp);
        }

        warningIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                Resources res = context.getResources();
                String title = res.getString(R.string.cal_low_resolution_title);
                String message = res.getString(R.string.cal_low_resolution_message);
                // The OK handler does nothing, so the tap only dismisses the dialog.
                builder.setTitle(title).setMessage(message).setPositiveButton(R.string.cal_TXT_OK, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.show();
            }
        });
    }

    /**
     * Takes page indexes, not grid positions. It folds the page at from into the page at to and
     * removes it. Targets that are not covers go through CALTemplateMatcher; a cover target takes
     * over only the dragged page's first photo.
     */
    public final void doMergePages(int from, int to) {
        CALArrangePageFragmentV2 fragment = this.fragment;
        CALPhotoBook photoBook = CALPhotoBookManager.getInstance().currentBook;
        if (photoBook == null) {
            Log.e("CALDragAdapterV2", "mergeItems--->photoBook==null!");
        } else {
            Log.d("CALDragAdapterV2", "mergeItems--->from = " + from + ", to = " + to);
            CALPage toPage = photoBook.pageAt(to);
            CALPage fromPage = photoBook.pageAt(from);
            CALLayoutTemplate toTemplate = toPage.getLayoutTemplate();
            CALLayoutTemplate fromTemplate = fromPage.getLayoutTemplate();
            ArrayList photos = fromPage.photos;
            boolean needPushUndoState = false;
            if (toPage.pageType != CALPage.PageType.CoverFront && toPage.pageType != CALPage.PageType.CoverRear) {
                // needPushUndoState becomes true when either template is a social book. It only
                // gates the layout-mode reset below; the undo push at the end of this branch runs
                // regardless.
                if (!toTemplate.isSocialBook()) {
                    if (fromTemplate.isSocialBook()) {
                        needPushUndoState = true;
                    }
                } else {
                    needPushUndoState = true;
                }

                CALTemplateMatcher templateMatcher = new CALTemplateMatcher();
                // A non-null result carries the new template, and applyPhotos moves the photos. A
                // result without a template ends the merge before any page is removed.
                CALTemplateMatcher.WDTemplateMatcherResult matchResult = templateMatcher.matchMergePages(fromPage, toPage);
                if (matchResult != null) {
                    CALLayoutTemplate newLayout = matchResult.template;
                    if (newLayout == null) {
                        Log.e("CALDragAdapterV2", "changeLayoutByRemoveImage--->newTemplate==null");
                        return;
                    }

                    Log.d("CALDragAdapterV2", "changeLayoutByRemoveImage--->old template = " + toTemplate.getTemplateKey() + ", new template = " + newLayout.getTemplateKey());
                    templateMatcher.applyPhotos();
                } else if (toPage.photos.size() < templateMatcher.photos.size()) {
                    // Without a result the photos were moved only when all came from the dragged page.
                    Log.e("CALDragAdapterV2", "changeLayoutByRemoveImage--->result==null");
                    return;
                }

                // When a social template was involved and the target ends with two or more photos,
                // a CP layout mode becomes its plain counterpart and the page's template is
                // reapplied without notification. Other modes are left as they are.
                if (needPushUndoState && toPage.getPhotoList() != null && toPage.getPhotoList().size() > 1) {
                    CALPage.LayoutMode mode = toPage.layoutMode;
                    if (mode == CALPage.LayoutMode.ModeDefaultCP) {
                        toPage.setLayoutMode(CALPage.LayoutMode.ModeDefault);
                    } else if (mode == CALPage.LayoutMode.ModeEnlargeCP) {
                        toPage.setLayoutMode(CALPage.LayoutMode.ModeEnlarge);
                    }

                    toPage.applyTemplateSilently(toPage.getTemplate());
                }

                // Removal comes after the photos have moved. Then the fragment is told with type
                // Page, the book is notified, and an undo state is pushed for the target index.
                photoBook.removePage(fromPage);
                if (fragment != null) {
                    fragment.onPageMerged(from, to, CALPage.PageType.Page);
                }

                toPage.notifyBookChanged();
                CALUndoRedoManager.pushUndoState(to);
            } else {
                String replaceLabe = null;
                // Cover branch: the slot list is taken for the cover's current layout mode.
                ArrayList photoSlots = toTemplate.getPhotoSlots(toPage.layoutMode);
                // A cover template with no photos borrows the first ModeEnlarge slot label: from
                // the book type's default cover template for a front cover, and from its default
                // wide template for a rear cover.
                if (toTemplate.hasNoPhotos()) {
                    if (toPage.pageType == CALPage.PageType.CoverFront) {
                        replaceLabe = CALLayoutTemplateManager.getInstance().getDefaultCoverTemplate(photoBook.bookType).getPhotoSlots(CALPage.LayoutMode.ModeEnlarge).get(0).label;
                    } else if (toPage.pageType == CALPage.PageType.CoverRear) {
                        replaceLabe = CALLayoutTemplateManager.getInstance().getDefaultWideTemplate(photoBook.bookType).getPhotoSlots(CALPage.LayoutMode.ModeEnlarge).get(0).label;
                    }
                } else if (photoSlots == null || photoSlots.size() <= 0) {
                    try {
                        String msg = String.format(Locale.getDefault(), "index:old=%d,new=%d, template:old=%s,drag=%s, layoutmode:page=%s,drag=%s", from, to, toTemplate.getTemplateKey(), fromTemplate.getTemplateKey(), toPage.layoutMode, fromPage.layoutMode);
                        CALTrackerHelper.sendEvent(AppInfo.getApplication(), "Merge pages", "doMergePages--->photoSlots null!", msg + ", book=" + photoBook.bookId + ", " + CALPreference.getInstallID(), 1L);
                    } catch (Exception exception) {
                        LoggerUtil.logException("exception:", exception);
                    }

                    return;
                }

                if (photos.size() > 0) {
                    CALPhoto wdPhoto = (CALPhoto)photos.get(0);
                    // The template's own first slot label is used whenever slots exist. The
                    // borrowed label is used only when there are none and it is non-empty.
                    if (photoSlots != null && photoSlots.size() > 0 || TextUtils.isEmpty(replaceLabe)) {
                        wdPhoto.slotName = ((CALPhotoSlot)photoSlots.get(0)).label;
                    } else {
                        wdPhoto.slotName = replaceLabe;
                    }

                    // The photo's imageMeta is cleared. When its photo item is found, edit info
                    // for the new slot is set up from the source image's pixel width and height.
                    wdPhoto.imageMeta = null;
                    toPage.addPhoto(wdPhoto);
                    if(wdPhoto.findPhotoItem() != null) {
                        toPage.initPhotoEditInfoSimple(wdPhoto.slotName, wdPhoto, new PhotoEditHelperBase.BitmapObject(wdPhoto.findPhotoItem().imageWidth, wdPhoto.findPhotoItem().imageHeight));
                    }
                }

                // The dragged page is removed even when it had no photo to hand over.
                photoBook.removePage(fromPage);
                toPage.notifyBookChanged();
                if (fragment != null) {
                    fragment.onPageMerged(from, to, toPage.pageType);
                }
            }
        }
    }

    public final CALPageView getPageView(final int position, boolean useCache, boolean forceLoad) {
        LruCache pageViewCache = this.pageViewCache;
        ArrayList items = this.items;
        int pageIndex = position;
        // Maps the grid position to a page index the same way getView does.
        if(position == items.size() - 1) {
            pageIndex = position - 2;
        } else if(position != 0) {
            pageIndex = position - 1;
        }

        CALPage page;
        // Position 1001 is handled on its own: 1001 % 1001 maps it to page 0 and it works on a
        // copy of that page. Its view is cached under the copy's key and items is left untouched.
        if(position == 1001) {
            pageIndex = position % 1001;
            page = CALPageViewProvider.instance().getPageAt(pageIndex).copyPage();
        } else {
            page = CALPageViewProvider.instance().getPageAt(pageIndex);
        }

        CALPageView pageView = null;
        // Lookup runs only when the cache is non-empty. A miss, or a SoftReference already
        // cleared, leaves pageView null and leads to a new build.
        if(pageViewCache != null && pageViewCache.size() > 0) {
            try {
                SoftReference reference = (SoftReference)pageViewCache.get(page.toString());
                if (reference != null) {
                    pageView = (CALPageView)reference.get();
                }
            } catch (Exception exception) {
                LoggerUtil.logException("exception:", exception);
            }
        }

        if(pageView == null) {
            Log.d("WREN-3644", "getView--->getPageViewByIndex New, " + position);
            CALPageView.PageLoadingListener pll = new CALPageView.PageLoadingListener() {
                // Runs when a page starts loading. Cover-like pages without a raster colour get
                // one. A low-resolution page places its warning icon, found via the view's parent
                // (the page container) and grandparent (the cell). Then the load is recorded.
                public void onLoadStarted(CALPageView pageView) {
                    CALPage wdPage = pageView.getWDPage();
                    if(wdPage != null && (wdPage.requiresRasterFix() || wdPage.isBackgroundTemplate()) && !wdPage.hasRasterColor()) {
                        CALPageView.getProperRasterColorForCoverPage(pageView, pageView.getWDPage());
                    }

                    if(pageView.hasLowResolutionPhotoSlot()) {
                        ViewGroup pageContainer = (ViewGroup)pageView.getParent();
                        if(pageContainer != null) {
                            ViewGroup itemContainer = (ViewGroup)pageContainer.getParent();
                            if(itemContainer != null && itemContainer.findViewById(R.id.design_book_warning) != null) {
                                ImageView warningIcon = (ImageView)itemContainer.findViewById(R.id.design_book_warning);
                                ViewGroup pageviewContainer = (ViewGroup)itemContainer.findViewById(R.id.item_pageview);
                                CALDragAdapterV2.this.placeWarningIcon(pageView, warningIcon, pageviewContainer);
                            }
                        }
                    }

                    // Positions are marked when loading starts, not when it ends. Example: with
                    // range 1–4 and positions 1, 2 and 3 marked, isLoadAllDone stays false until
                    // position 4 starts loading.
                    CALDragAdapterV2.this.loadedPages.put(position, Boolean.TRUE);
                    boolean isLoadAllDone = true;
                    if(CALDragAdapterV2.this.firstLoadedIndex >= 0 && CALDragAdapterV2.this.lastLoadedIndex >= 0 && CALDragAdapterV2.this.firstLoadedIndex <= CALDragAdapterV2.this.lastLoadedIndex) {
                        for(int i = CALDragAdapterV2.this.firstLoadedIndex; i <= CALDragAdapterV2.this.lastLoadedIndex; ++i) {
                            Boolean isLoaded = (Boolean)CALDragAdapterV2.this.loadedPages.get(i);
                            if(isLoaded == null || !isLoaded.booleanValue()) {
                                isLoadAllDone = false;
                            }
                        }
                    }

                    // Runs once every position in the range is marked. Clearing the listener
                    // makes later loads skip this block while it stays null.
                    if(isLoadAllDone && CALDragAdapterV2.this.onPagesLoadedListener != null) {
                        CALArrangePageFragmentV2 fragment = CALDragAdapterV2.this.fragment;
                        // requireActivity throws when the fragment is detached, so getActivity is
                        // checked first and the progress stays up if it is null.
                        if(fragment.getActivity() != null) {
                            LoadingHandler.dismissProgress(fragment.requireActivity());
                        }

                        CALDragAdapterV2.this.onPagesLoadedListener.run();
                        CALDragAdapterV2.this.onPagesLoadedListener = null;
                    }
                }

                public void onPageLoadFailed(CALPageView pageView) {
                }
            };

            // Flags for the new view: locked mirrors forceLoad, animating follows the page, and
            // borders and selection are set to true.
            CALPageView.WDPageViewFlag flag = new CALPageView.WDPageViewFlag();
            flag.locked = forceLoad;
            flag.showBorders = true;
            flag.animating = page != null && page.isAnimated();
            flag.selected = true;
            pageView = CALPageViewProvider.instance().createPageViewWithFlag(this.context, pageIndex, this.pageWidth, this.pageHeight, pll, flag);
            pageView.needsRefresh = true;
            pageView.enableGestures(false);
            if(this.mode != 0) {
                pageView.touchEnabled = false;
            } else {
                pageView.touchEnabled = true;
            }

            pageView.touchEnabled = useCache;
            CALPage wdPage = pageView.getWDPage();
            if(position == 1001) {
                pageViewCache.put(page.toString(), new SoftReference(pageView));
            } else {
                // The cell's entry in items becomes a SoftReference to the view's page, which
                // bindOverlay later reads. The view is cached under the same page.toString() key
                // used for lookup.
                items.set(position, new SoftReference(wdPage));
                pageViewCache.put(wdPage.toString(), new SoftReference(pageView));
            }
        }

        return pageView;
    }

    /**
     * The button sits on the page container's top corner on the spine side. Even positions use
     * left margins with TOP|LEFT gravity; odd positions use right margins with TOP|RIGHT
     * gravity.
     */
    public final void bindAddDeleteButton(CALDragAdapterV2.ViewHolder holder, final int position) {
        int gap = this.sideGap;
        Context context = this.context;
        ImageView imageButton = holder.addDeleteButton;
        // Mode 0 never shows the button.
        if(this.mode == 0) {
            imageButton.setVisibility(View.GONE);
        } else {
            CALPageView pageView = this.getPageView(position, this.useCache, this.forceLoad);
            // Back sides of covers and the add-page cell never get a button.
            if(pageView.getPageType() != CALPage.PageType.CoverFrontBack && pageView.getPageType() != CALPage.PageType.CoverRearBack && pageView.getPageType() != CALPage.PageType.AddPage) {
                imageButton.setVisibility(View.VISIBLE);
                BitmapDrawable drawable = null;
                if(this.mode == 1) {
                    drawable = (BitmapDrawable)context.getResources().getDrawable(2131231144);
                    imageButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            Log.d("CALDragAdapterV2", "add page--->position = " + position);

                            try {
                                // Message 1003 carries the grid position in arg1, not the page
                                // index.
                                CALDragAdapterV2.this.handler.sendMessage(Message.obtain(CALDragAdapterV2.this.handler, 1003, position, 0));
                            } catch (Exception exception) {
                                LoggerUtil.logException("exception:", exception);
                            }
                        }
                    });
                } else if(this.mode == 2) {
                    CALPhotoBook photoBook = CALPhotoBookManager.getInstance().currentBook;
                    CALPage rearCoverPage = photoBook.rearCover();
                    if(pageView.getPageType() == CALPage.PageType.CoverRear && rearCoverPage.getLayoutTemplate().isTemplateLocked) {
                        imageButton.setVisibility(View.GONE);
                    }

                    // In mode 2 this check sets the visibility that is applied: pages other than
                    // the front and rear cover show the button, and those covers show it only when
                    // isDeletable. A click passes the grid position to fragment.onPageDeleted.
                    if(pageView.getPageType() != CALPage.PageType.CoverRear && pageView.getPageType() != CALPage.PageType.CoverFront || pageView.isDeletable()) {
                        imageButton.setVisibility(View.VISIBLE);
                    } else {
                        imageButton.setVisibility(View.GONE);
                    }
                    drawable = (BitmapDrawable)context.getResources().getDrawable(2131231147);
                    imageButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            Log.d("CALDragAdapterV2", "delete page--->position = " + position);
                            CALArrangePageFragmentV2 fragment = CALDragAdapterV2.this.fragment;
                            if(fragment != null) {
                                fragment.onPageDeleted(position);
                            }
                        }
                    });
                }

                imageButton.setImageDrawable(drawable);
                FrameLayout.LayoutParams imageLayout = (FrameLayout.LayoutParams)imageButton.getLayoutParams();
                imageLayout.width = this.buttonWidth;
                imageLayout.height = this.buttonHeight;
                FrameLayout.LayoutParams pLayout = (FrameLayout.LayoutParams)holder.pageContainer.getLayoutParams();
                if(position % 2 == 0) {
                    imageLayout.gravity = Gravity.TOP | Gravity.LEFT;
                    // Example: cellWidth 400, container width 340, buttonHalfWidth 12 and gap 0
                    // give a margin of 48. The top margin is the container's top minus half the
                    // button height, so the button's centre lies on the container's top edge.
                    imageLayout.leftMargin = (int)(this.cellWidth - (float)pLayout.width - this.buttonHalfWidth + (float)gap);
                    imageLayout.topMargin = (int)((float)pLayout.topMargin - this.buttonHalfHeight);
                } else {
                    imageLayout.gravity = Gravity.TOP | Gravity.RIGHT;
                    imageLayout.rightMargin = (int)(this.cellWidth - (float)pLayout.width - this.buttonHalfWidth) + gap;
                    imageLayout.topMargin = (int)((float)pLayout.topMargin - this.buttonHalfHeight);
                }

                imageButton.setLayoutParams(imageLayout);
            } else {
                imageButton.setVisibility(View.GONE);
            }
        }

    }

    public final void bindOverlay(CALDragAdapterV2.ViewHolder holder, int position) {
        ArrayList items = this.items;
        ImageView backgroundImage = holder.backgroundImage;
        // Tip and bin cells get no background artwork. Other cells get fresh match-parent params,
        // sized from computeSizes values.
        if(position == 0 || position == items.size() -1) {
            backgroundImage.setImageBitmap(null);
        } else {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            layoutParams.width = this.itemContentWidth;
            String version = null;
            String bookName = null;

            try {
                // The book's name and dimension version are only logged. A cleared reference, or
                // an entry that is not a page, is caught and logged.
                CALPhotoBook photoBook = ((CALPage)((SoftReference)items.get(position)).get()).photoBook;
                version = photoBook.dimensionVersion;
                bookName = photoBook.bookName;
            } catch (Exception exception) {
                LoggerUtil.logException("exception:", exception);
            }

            Log.d("CALDragAdapterV2", "book name = " + bookName + ", dimensionVersion = " + version);
            CALPhotoBookManager.getInstance();
            int shadowOffset = shadowOffsetPx;
            // Second-to-last is checked before evenness, so the rear cover artwork wins even when
            // its position is even.
            if(position == items.size() - 2) {
                layoutParams.width = this.rearCoverWidth;
                layoutParams.height = this.rearCoverHeight;
                layoutParams.rightMargin = this.rearCoverRightMargin + shadowOffset;
                layoutParams.topMargin = this.rearCoverTopMargin;
                layoutParams.gravity = this.rearCoverGravity;
                backgroundImage.setImageResource(R.drawable.cal_page_cover_rear_bg);
            } else if(position % 2 == 0) {
                layoutParams.height = this.itemContentHeight;
                layoutParams.topMargin = this.contentTopMargin;
                // The negative overhang pulls the overlay past the cell edge and the shadow offset
                // pushes it back. With an overhang of 5 and a shadow of 10, rightMargin is 5.
                layoutParams.rightMargin = -this.rightOverhang + shadowOffset;
                backgroundImage.setImageResource(R.drawable.cal_calendar_page_overlay);
                layoutParams.gravity = Gravity.RIGHT;
            } else if(position == 1) {
                layoutParams.width = this.frontCoverWidth;
                layoutParams.height = this.frontCoverHeight;
                layoutParams.leftMargin = this.frontCoverLeftMargin + shadowOffset;
                layoutParams.topMargin = this.frontCoverTopMargin;
                layoutParams.gravity = this.frontCoverGravity;
                backgroundImage.setImageResource(R.drawable.cal_page_cover_front_bg);
            } else {
                layoutParams.height = this.itemContentHeight;
                layoutParams.topMargin = this.contentTopMargin;
                layoutParams.leftMargin = -this.leftOverhang + shadowOffset;
                backgroundImage.setImageResource(R.drawable.cal_calendar_page_overlay);
                layoutParams.gravity = Gravity.LEFT;
            }

            backgroundImage.setLayoutParams(layoutParams);
        }

    }

    public final void bindPageView(CALDragAdapterV2.ViewHolder holder, final int position, int pageIndex) {
        Handler handler = this.handler;
        final LinearLayout pageContainer = holder.pageContainer;
        holder.contentLayout.setVisibility(View.VISIBLE);
        // The container is emptied first so it holds only this position's page view.
        pageContainer.removeAllViews();
        setHolderVisibility(holder, true, false, false);
        final CALPageView pageView = this.getPageView(position, this.useCache, this.forceLoad);
        pageView.setId(R.id.calendar_page_view);
        // The gap scales with page width. A pageWidth of 565 gives 565 / 1130 × 4.8 = 2.4.
        pageView.setPageGapFromExternal((float)this.pageWidth / 1130.0F * 4.8F);
        pageView.needsRefresh = true;
        pageView.enableGestures(false);
        CALPage.PageType pageType = pageView.getPageType();
        // Only the rear cover can show the badge image. It needs a back-cover config with a
        // non-empty snipe and the rear-cover badge preference still false; every other case hides
        // it.
        if(pageType == CALPage.PageType.CoverRear) {
            CALBackCoverConfig backCoverConfig = CALDeveloperPreferences.getBackCoverPreference();
            if(backCoverConfig != null && !TextUtils.isEmpty(backCoverConfig.getSnipe())) {
                boolean clickedBade = CALPersistData.instance().preferences.getBoolean(CALConstants.getKeyRearCoverBadgeClicked(), false);
                if(!clickedBade) {
                    String snipe = backCoverConfig.getSnipe();
                    FPImageLoader.getInstance().displayImage(holder.authorIcon, snipe);
                    holder.authorIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.authorIcon.setVisibility(View.GONE);
                }
            } else {
                holder.authorIcon.setVisibility(View.GONE);
            }
        } else {
            holder.authorIcon.setVisibility(View.GONE);
        }

        TextView itemText = holder.itemText;
        if(pageView.getPageType() == CALPage.PageType.AddPage) {
            itemText.setText("");
        } else if(pageView.getPageType() == CALPage.PageType.CoverRearBack) {
            itemText.setText(Localize.getString(R.string.cal_TXT_PAGE_INSIDE));
        }

        // A cached page view may still belong to another cell, and Android refuses to add a child
        // that already has a parent, so it is detached first.
        if(pageView.getParent() != null) {
            ((ViewGroup)pageView.getParent()).removeView(pageView);
        }

        pageContainer.addView(pageView);
        pageContainer.setVisibility(View.VISIBLE);

        try {
            // Sent only after the view is attached, so the handler receives a page view already in
            // its cell.
            handler.sendMessage(Message.obtain(handler, 2001, position, pageIndex, pageView));
        } catch (Exception exception) {
            LoggerUtil.logException("exception:", exception);
        }

        pageView.refreshPage3();
        pageView.updatePageState();
        if(position != 0 && position != this.items.size() - 1) {
            // This second getPageView call returns the same view when the cache hits. The warning
            // is placed only if the page has a low-resolution photo slot.
            final CALPageView pageView4Warning = this.getPageView(position, this.useCache, this.forceLoad);
            final ImageView imageViewWarning = holder.warningIcon;
            if(pageView4Warning.hasLowResolutionPhotoSlot()) {
                this.placeWarningIcon(pageView4Warning, imageViewWarning, holder.pageContainer);
            } else {
                imageViewWarning.setVisibility(View.GONE);
            }
        }

    }

    public final void layoutItem(CALDragAdapterV2.ViewHolder holder, int position) {
        ArrayList items = this.items;
        View pageContainer = holder.pageContainer;
        FrameLayout.LayoutParams pLayout = (FrameLayout.LayoutParams)pageContainer.getLayoutParams();
        int topOffset = topOffsetPx;
        // Inner pages, positions 2 to size − 3, get an extra top margin of 19 × itemHeight / 1795
        // on top of topOffset. Example: itemHeight 900 and topOffset 40 give 9.53 + 40, about 50
        // after MathUtil rounding.
        if(position > 1 && position != items.size() - 1 && position != items.size() -2) {
            pLayout.topMargin = MathUtil.mathRound2Int(19.0F * (float)this.itemHeight / 1795.0F + (float)topOffset);
        } else {
            pLayout.topMargin = topOffset;
        }

        pLayout.width = this.itemWidth;
        // The tip, front cover and bin use coverItemHeight. Every other position, the rear cover
        // included, uses the taller itemHeight.
        if(position != 0 && position != 1 && position != items.size() - 1) {
            pLayout.height = this.itemHeight;
        } else {
            pLayout.height = this.coverItemHeight;
        }

        int gap = shadowOffsetPx;
        // Even positions hug the right edge and odd ones the left, so neighbouring cells meet
        // along their shared side, each inset by the shadow offset.
        if(position % 2 == 0) {
            pLayout.gravity = Gravity.TOP | Gravity.RIGHT;
            pLayout.rightMargin = gap;
        } else if(position % 2 == 1) {
            pLayout.gravity = Gravity.TOP | Gravity.LEFT;
            pLayout.leftMargin = gap;
        }

        holder.contentLayout.updateViewLayout(pageContainer, pLayout);
        // The spine is hidden for the front cover, and nothing here makes it visible again.
        if(position == 1) {
            holder.spineContainer.setVisibility(View.GONE);
        }

    }

    /**
     * Outside modes 1 and 2 the bin spans the cell minus 30dp. It is vertically centred on the
     * right for even positions and on the left for odd ones, and shows only when
     * showTrashBin is set.
     */
    public final void bindTrashBin(CALDragAdapterV2.ViewHolder holder, int position) {
        // A recycled cell may still hold a page view, so it is removed before the bin is shown.
        holder.pageContainer.removeAllViews();
        setHolderVisibility(holder, false, false, true);
        FrameLayout tipLayout = holder.tipLayout;
        FrameLayout trashbinLayout = holder.trashBinLayout;
        FrameLayout contentLayout = holder.contentLayout;
        if(this.mode != 1 && this.mode != 2) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)trashbinLayout.getLayoutParams();
            lp.width = (int)(this.cellWidth - edgeMarginPx * 2.0F);
            if(position % 2 == 0) {
                lp.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
            } else if(position % 2 == 1) {
                lp.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
            }

            trashbinLayout.setLayoutParams(lp);
            trashbinLayout.setVisibility(this.showTrashBin ? View.VISIBLE : View.GONE);
            tipLayout.setVisibility(View.INVISIBLE);
            contentLayout.setVisibility(View.INVISIBLE);
        } else {
            // In modes 1 and 2 the bin cell shows nothing.
            tipLayout.setVisibility(View.INVISIBLE);
            contentLayout.setVisibility(View.INVISIBLE);
            trashbinLayout.setVisibility(View.INVISIBLE);
        }

    }

    public final void computeSizes() {
        float cellWidth = this.cellWidth;
        float horizontalPadding = edgeMarginPx * 2.0F;
        // Example: cellWidth 400 and an edge margin of 30px give childWidth 340. The height then
        // comes from ViewUtils2.scaleByDimension.
        float childWidth = cellWidth - horizontalPadding;
        float childHeight = ViewUtils2.scaleByDimension(childWidth);
        float tallHeight = ViewUtils2.scaleByDimension(childWidth);
        RectF activeSize = new RectF(0.0F, 0.0F, childWidth, childHeight);
        this.pageRect = new RectF(activeSize.left, activeSize.top, activeSize.right, activeSize.bottom);
        this.tallPageRect = new RectF(0.0F, 0.0F, childWidth, 2.0091324F * tallHeight);
        CALPhotoBook photoBook = CALPhotoBookManager.getInstance().currentBook;
        if(photoBook == null) {
            CALDimensionHelper.getInstance().createDefaultDimensionModel();
        }
        if(this.pageRect != null && photoBook != null) {
            CALDimensionHelper.getInstance();
        }

        // With width 340: itemContentWidth (int)351.999 = 351, each overhang (int)5.72 = 5, and
        // itemContentHeight (int)(351 × 1.534188) = 538.
        this.itemContentWidth = (int)(this.pageRect.width() * 1.0353982F);
        this.leftOverhang = (int)(this.pageRect.width() * 0.01681416F);
        this.rightOverhang = (int)(this.pageRect.width() * 0.01681416F);
        CALDimensionHelper.getInstance().getCurrentAspectRatio();
        this.itemContentHeight = (int)((float)this.itemContentWidth * 1.534188F);
        int topOffset = topOffsetPx;
        this.contentTopMargin = topOffset;
        // Rear cover background is scaled from its reference artwork size.
        float rearScale = this.pageRect.width() / (float)refWidth;
        // With width 340, rearScale is 0.3004. Width is 340 × 1170 / 1132 = 351, the right margin
        // (int)(−19 × 0.3004) = −5, and with topOffset 40 the top margin is (int)(40 − 11.4) = 28.
        // Height uses the 933 / 877 ratio on pageRect height.
        this.rearCoverWidth = (int)(this.pageRect.width() * (float)rearRefCoverWidth / (float)refWidth);
        this.rearCoverHeight = (int)(this.pageRect.height() * (float)rearRefCoverHeight / (float)refHeight);
        this.rearCoverRightMargin = (int)((float)rearRefLeftX * -1.0F * rearScale);
        this.rearCoverTopMargin = (int)((float)topOffset - (float)rearRefTopY * rearScale);
        this.rearCoverGravity = Gravity.TOP | Gravity.RIGHT;
        // Front cover background is scaled the same way.
        float frontScale = this.pageRect.width() / (float)pageRefWidth;
        // Same formulas as the rear cover but mirrored to the left, with coverRefLeftY used as the
        // top offset.
        this.frontCoverWidth = (int)((float)coverRefWidth / (float)pageRefWidth * this.pageRect.width());
        this.frontCoverHeight = (int)((float)coverRefHeight / (float)pageRefHeight * this.pageRect.height());
        this.frontCoverLeftMargin = (int)((float)(coverRefLeftX * -1) * frontScale);
        this.frontCoverTopMargin = (int)((float)topOffset - (float)coverRefLeftY * frontScale);
        this.frontCoverGravity = Gravity.TOP | Gravity.LEFT;
        this.itemWidth = (int)this.pageRect.width();
        this.coverItemHeight = (int)this.pageRect.height();
        this.itemHeight = (int)this.tallPageRect.height();
        int textBaseHeight = (int)((float)this.itemHeight * 1.0198864F);
        this.textWidth = (int)(this.cellWidth - horizontalPadding);
        // Text for inner pages sits below 1.0198864 × itemHeight plus topOffset, and text for
        // covers below coverItemHeight plus topOffset. The two are offset by 4dp and 2dp through
        // ViewUtils2.dipToPixelsOffset.
        this.textTopMarginLong = ViewUtils2.dipToPixelsOffset(4.0F, textBaseHeight + topOffset);
        this.textTopMarginShort = ViewUtils2.dipToPixelsOffset(2.0F, this.coverItemHeight + topOffset);
        // Equals cellWidth minus the truncated textWidth, so it is about 2 × edgeMarginPx.
        this.textSideMargin = (int)(this.cellWidth - (float)this.textWidth);
        this.pageWidth = (int)this.pageRect.width();
        this.pageHeight = (int)this.pageRect.height();
        // Halves of these sizes let bindAddDeleteButton centre the button on the page container's
        // corner.
        this.buttonWidth = DeviceUtil.dipToPixels(AppInfo.getApplication(), this.compactLayout ? 18.0F : 24.0F);
        this.buttonHeight = DeviceUtil.dipToPixels(AppInfo.getApplication(), this.compactLayout ? 18.0F : 24.0F);
        this.buttonHalfWidth = (float)this.buttonWidth / 2.0F;
        this.buttonHalfHeight = (float)this.buttonHeight / 2.0F;
    }

    public final void bindItemText(CALDragAdapterV2.ViewHolder holder, int position) {
        ArrayList items = this.items;
        TextView itemText = holder.itemText;
        FrameLayout.LayoutParams imageLayout = (FrameLayout.LayoutParams)itemText.getLayoutParams();
        imageLayout.width = this.textWidth;
        imageLayout.topMargin = this.textTopMarginShort;
        // Only inner pages, positions 2 to size − 3, use the long margin below the tall page. The
        // tip, covers and bin keep the short one.
        if(position > 1 && position < items.size() - 2) {
            imageLayout.topMargin = this.textTopMarginLong;
        }

        if(position == 0 || position == items.size() - 1) {
            imageLayout.gravity = Gravity.TOP | Gravity.LEFT;
            // Tip and bin text is left-aligned. It takes a left margin for the tip or when the
            // item count is even, otherwise a right margin. With 10 items the bin text gets a left
            // margin; with 11 it gets a right one.
            if(position == 0 || items.size() % 2 == 0) {
                imageLayout.leftMargin = this.textSideMargin;
                imageLayout.rightMargin = 0;
            } else {
                imageLayout.leftMargin = 0;
                imageLayout.rightMargin = this.textSideMargin;
            }

            itemText.setLayoutParams(imageLayout);
        } else {
            if(position % 2 == 0) {
                imageLayout.rightMargin = 0;
                imageLayout.leftMargin = this.textSideMargin;
                imageLayout.gravity = Gravity.TOP | Gravity.RIGHT;
            } else if(position % 2 == 1) {
                imageLayout.leftMargin = 0;
                imageLayout.rightMargin = this.textSideMargin;
                imageLayout.gravity = Gravity.TOP | Gravity.LEFT;
            }

            // Positions 1 and size − 2 are labelled front and back. Positions 2 and size − 3
            // always get a month title; other pages get one unless they are the add-page cell.
            // getPageTitle receives the grid position and subtracts one itself.
            if(position != 1 && position != items.size() - 2) {
                if(position != 2 && position != items.size() - 3) {
                    if(position == 0) {
                        itemText.setText("");
                    } else {
                        int pageIndex = position;
                        if(position == items.size() - 1) {
                            pageIndex = position - 2;
                        } else if(position != 0) {
                            pageIndex = position - 1;
                        }

                        CALPage page = CALPageViewProvider.instance().getPageAt(pageIndex);
                        if(page != null && page.pageType == CALPage.PageType.AddPage) {
                            itemText.setText("");
                        } else {
                            itemText.setText(getPageTitle(position));
                        }
                    }
                } else {
                    itemText.setText(getPageTitle(position));
                }
            } else {
                imageLayout.gravity = Gravity.TOP | Gravity.LEFT;
                // On folded devices the back-cover label aligns right instead of left.
                if(DeviceUtil.isFoldedDevice(AppInfo.getApplication()) && position == items.size() - 2) {
                    imageLayout.gravity = Gravity.TOP | Gravity.RIGHT;
                }

                itemText.setGravity(Gravity.LEFT);
                if(position == items.size() - 2) {
                    itemText.setText(Localize.getString(R.string.cal_TXT_PAGE_BACK));
                } else {
                    itemText.setText(Localize.getString(R.string.cal_TXT_PAGE_FRONT));
                }
            }

            itemText.setGravity(Gravity.CENTER);
            itemText.setLayoutParams(imageLayout);
            itemText.setVisibility(View.VISIBLE);
            // The dialog listener is attached only if the warning icon is already visible when
            // this runs, so it depends on bindPageView having run first, as it does in bindItem.
            if(holder.warningIcon.getVisibility() == View.VISIBLE) {
                itemText.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        Resources res = context.getResources();
                        String title = res.getString(R.string.cal_low_resolution_title);
                        String message = res.getString(R.string.cal_low_resolution_message);
                        builder.setTitle(title).setMessage(message).setPositiveButton(R.string.cal_TXT_OK, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        builder.show();
                    }
                });
            }

            holder.itemText.bringToFront();
        }
    }

    public final void bindTipItem(CALDragAdapterV2.ViewHolder holder) {
        Context context = this.context;
        setHolderVisibility(holder, false, true, false);
        holder.pageContainer.removeAllViews();
        FrameLayout tipLayout = holder.tipLayout;
        FrameLayout trashbinLayout = holder.trashBinLayout;
        FrameLayout contentLayout = holder.contentLayout;
        // Outside modes 0 and 3 the tip cell is left blank.
        if(this.mode != 0 && this.mode != 3) {
            tipLayout.setVisibility(View.INVISIBLE);
            trashbinLayout.setVisibility(View.INVISIBLE);
            contentLayout.setVisibility(View.INVISIBLE);
        } else {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)tipLayout.getLayoutParams();
            float margin = edgeMarginPx * 2.0F;
            lp.leftMargin = (int)margin;
            lp.width = (int)(this.cellWidth - margin);
            tipLayout.setLayoutParams(lp);
            tipLayout.setVisibility(View.VISIBLE);
            AppCompatTextView tipText = holder.tipText;
            AppCompatTextView tipTextNew = holder.changeOrderTipText;
            LinearLayout tipContainerNew = holder.tipContainer;
            FrameLayout.LayoutParams tipParams = (FrameLayout.LayoutParams)tipContainerNew.getLayoutParams();
            LinearLayout.LayoutParams tipLp = (LinearLayout.LayoutParams)tipText.getLayoutParams();
            LinearLayout.LayoutParams tipLpNew = (LinearLayout.LayoutParams)tipTextNew.getLayoutParams();
            // These casts need the adapter's context to be a FragmentActivity.
            tipLp.rightMargin = DeviceUtil.getAdaptiveSize((FragmentActivity)context, 15.0F);
            tipLpNew.rightMargin = DeviceUtil.getAdaptiveSize((FragmentActivity)context, 15.0F);
            tipParams.rightMargin = DeviceUtil.getAdaptiveSize((FragmentActivity)context, 12.0F);
            // Compact layout shows only the change-order tip.
            if(this.compactLayout) {
                tipText.setVisibility(View.GONE);
                tipTextNew.setVisibility(View.VISIBLE);
            } else {
                CALPhotoBook photoBook = CALPhotoBookManager.getInstance().currentBook;
                // Premade books show the premade text alone at 14dp with no line limit. Other
                // books show both tips at the smaller of their two sizes, so 42px and 36px both
                // become 36px.
                if(photoBook != null && photoBook.isPremade()) {
                    tipTextNew.setVisibility(View.GONE);
                    tipText.setText(R.string.cal_TXT_PREMADE_TIPS);
                    tipText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)DeviceUtil.dipToPixels(14.0F));
                    tipText.setMaxLines(Integer.MAX_VALUE);
                    tipText.setMinLines(0);
                } else {
                    tipTextNew.setVisibility(View.VISIBLE);
                    float minTextSize = Math.min(tipText.getTextSize(), tipTextNew.getTextSize());
                    tipText.setTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize);
                    tipTextNew.setTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize);
                }

                tipText.setVisibility(View.VISIBLE);
            }

            trashbinLayout.setVisibility(View.INVISIBLE);
            contentLayout.setVisibility(View.INVISIBLE);
            // The tip cell's spine area gets no click handling.
            holder.spineArea.setOnClickListener(null);
        }

    }

    /**
     * True only for mode 0, in which bindAddDeleteButton hides the button and bindTipItem shows
     * the tip.
     */
    public final boolean isAddMode() {
        return this.mode == 0;
    }

    public final void setCellWidth(float cellWidth) {
        Log.e("CALDragAdapterV2", "setCellWidth--->width = " + cellWidth);
        this.cellWidth = cellWidth;
        // On PAD_3x4 devices sideGap is taken off first, so 420 with a gap of 20 leaves 400 for
        // computeSizes.
        if(DeviceUtil.checkDeviceType(AppInfo.getApplication()) == DeviceUtil.DeviceType.PAD_3x4) {
            this.cellWidth -= (float)this.sideGap;
        }

        this.computeSizes();
    }

    /**
     * The in-place refresh for a reused cell bound under the same compactLayout. The warning icon
     * is hidden first, so bindPageView decides it again, and text is bound after the page so the
     * warning's visibility is known by then.
     */
    public final void bindItem(View v, CALDragAdapterV2.ViewHolder holder, int position, int index) {
        holder.warningIcon.setVisibility(View.GONE);
        int type = this.getItemViewType(position);
        switch(type) {
            case 0:
                this.bindPageView(holder, position, index);
                break;
            case 1:
                this.bindPageView(holder, position, index);
                break;
            case 2:
                this.bindPageView(holder, position, index);
                break;
            case 3:
                this.bindPageView(holder, position, index);
                break;
            case 4:
                this.bindTipItem(holder);
                break;
            case 5:
                this.bindTrashBin(holder, position);
        }


        // Item-view facts and the add/delete button apply only to page types 0–3, never to the tip
        // or bin.
        if(type != 4 && type != 5) {
            CALDragGridItemView item = (CALDragGridItemView)v;
            item.setIndex(index);
            CALPhotoBook photoBook = CALPhotoBookManager.getInstance().currentBook;
            if(photoBook != null) {
                CALPage page = photoBook.pageAt(index);
                if(page != null) {
                    boolean hasPhotoAdded = page.hasPhotos();
                    if((page.isFrontCover() || page.isRearCover()) && page.getLayoutTemplate() != null && page.getLayoutTemplate().hasNoPhotos()) {
                        hasPhotoAdded = false;
                    }

                    item.setHasPhotoAdded(hasPhotoAdded);
                    if(!page.isTextOnly()) {
                        item.setPhotoSlotCount(page.getLayoutTemplate().photoCount);
                    }

                    item.setIsTextOnly(page.isTextOnly());
                }
            }
        }

        this.bindItemText(holder, position);
        if(type != 4 && type != 5) {
            this.bindAddDeleteButton(holder, position);
        }

    }

    /**
     * Child views of one grid cell, kept as the cell's tag. needsRebind stores the compactLayout
     * value at the last full bind.
     */
    public static class ViewHolder {
        public ImageView backgroundImage;
        public FrameLayout contentLayout;
        public ImageView addDeleteButton;
        public ImageView warningIcon;

        public FrameLayout tipLayout;
        public LinearLayout tipContainer;
        public AppCompatTextView tipText;
        public AppCompatTextView changeOrderTipText;
        public LinearLayout spineArea;
        public ImageView authorIcon;
        public FrameLayout trashBinLayout;

        public LinearLayout pageContainer;
        public LinearLayout spineContainer;
        public TextView itemText;
        public boolean needsRebind;
    }

    public interface IDragAdapterListner {
    }

    public interface IAllPagesRefreshListener {
    }
}
