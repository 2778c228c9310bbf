/*
 * Builds the layout-picker menu for the current page of the current photo book, with one tab per
 * photo count. Each tab holds a CALLayoutView whose two-row grid lists the matching layout
 * templates. createInstance builds every tab and adapter in one pass, then highlights the page's
 * current template through selectTemplate. Template changes come back through
 * onLayoutTemplateChanged, which first tells the outside listener and then moves the highlight.
 * The static itemCount4 is shared by all instances and is read by the menu adapter as its item
 * count.
 */
package com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.LayoutMenu;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.calendar.mode.CALLayoutTemplate;
import com.zalrolix.calendar.mode.CALLayoutTemplateManager;
import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALMenuTabView;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALMenuTabViewItem;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALPageBaseFragment;
import com.zalrolix.fpie.R;
import com.zalrolix.fplib.workflow.selectphoto.common.GridView.TwoWayGridView;

import java.util.ArrayList;
import java.util.Locale;

public class CALLayoutMenuTabView extends CALMenuTabView implements ICALLayoutTemplateUpdate 
{
	public String currentTemplateUID;
    /**
     * Static, so a later createInstance call changes the count that every earlier tab view's
     * adapter reports.
     */
    public static int      		itemCount4		 	= 4;
    public ArrayList<CALMenuTabViewItem>		tabViewItems		= null;
    public OnLayoutChangedListener layoutChangedListener = null;

    public void setLayoutChangedListener(OnLayoutChangedListener listener) {
        this.layoutChangedListener = listener;
    }

    public interface OnLayoutChangedListener {
        void onLayoutChanged(CALLayoutTemplate template);
    }

    public CALLayoutMenuTabView(Context context) {
        super(context);
    }
	
	public static CALLayoutMenuTabView createInstance(Context context, OnLayoutChangedListener listener)
	{
		final CALLayoutMenuTabView		tabView = new CALLayoutMenuTabView(context);
		tabView.currentTemplateUID = "";
		tabView.tabViewItems  = null;
        tabView.layoutChangedListener = null;
        tabView.setLayoutChangedListener(listener);

		CALPhotoBook wdPhotoBook = CALPhotoBookManager.getInstance().currentBook;
		CALPage wdPage = wdPhotoBook.currentPage;
		// With no current page no tabs are built: tabViewItems stays null, itemCount4 keeps its
		// earlier value, and getItem returns null for every position.
		if (wdPage != null) 
		{
			final CALPage.PageType currentPageType = wdPage.pageType;
			final CALPage.LayoutMode currentLayoutMode = wdPage.layoutMode;
			final CALLayoutTemplate curLayoutTemplate = wdPage.getTemplate();
			tabView.tabViewItems  = new ArrayList<CALMenuTabViewItem>();
			int maxPhotoCount = 4;
			// Front and rear covers get a single one-photo tab; every other page type gets tabs
			// for 1 to 4 photos.
			if(currentPageType == CALPage.PageType.CoverFront || currentPageType == CALPage.PageType.CoverRear) {
				maxPhotoCount = 1;
			}
			for(int i = 0; i < maxPhotoCount; i ++)
			{
				CALMenuTabViewItem item = new CALMenuTabViewItem();
				// Only the first tab has a singular title: i 0 gives "1 Photo", i 2 gives "3
				// Photos".
				if (i > 0)
					item.title = String.format(Locale.getDefault(), "%d Photos", i + 1);
				else
					item.title = String.format(Locale.getDefault(), "%d Photo", i + 1);
				Context itemContext = tabView.getContext();
				CALLayoutView  contentView = new CALLayoutView(itemContext);
				contentView.layoutMode = CALPage.LayoutMode.ModeEnlargeCP;
				contentView.photoCount = 1;
				contentView.pageType = CALPage.PageType.Page;
				contentView.selectedView = null;
				contentView.borderImageViews = new ArrayList<CALLayoutBorderImageView>();
				contentView.photoCount = i + 1;
				contentView.pageType = CALPhotoBookManager.getInstance().currentBook.currentPage.pageType;
				contentView.layoutMode = currentLayoutMode;
				LayoutInflater inflater =  (LayoutInflater) itemContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// The submenu layout is inflated into contentView itself and its grid is looked up
				// by id; without that grid the tab gets no adapter or templates.
				contentView.gridView = (TwoWayGridView) inflater.inflate(R.layout.cal_wd_select_layouttemplate_submenu, contentView, true).findViewById(R.id.onelineGrid);
				contentView.displayMetrics = new DisplayMetrics();
				((Activity) itemContext).getWindowManager().getDefaultDisplay().getMetrics(contentView.displayMetrics);
				if (contentView.gridView != null)
				{
					// init photo adapter
					contentView.photoAdapter = contentView.new LayoutThumbnailPhotoAdapter(itemContext);
					// Each thumbnail cell is 60 dp square, laid out in two rows of 60 dp with 10
					// dp between columns, and the same scroll setting, 1, is used for both
					// orientations.
					int cellWidthInPx = DeviceUtil.dipToPixels(AppInfo.getApplication(), 60);
					int cellHeightInPx = DeviceUtil.dipToPixels(AppInfo.getApplication(), 60);
					CALLayoutView.LayoutThumbnailPhotoAdapter adapter = contentView.photoAdapter;
					if(adapter != null)
					{
						adapter.cellWidth = cellWidthInPx;
						adapter.cellHeight = cellHeightInPx;
					}
					contentView.gridView.setNumRows(2);
					contentView.gridView.setRowHeight(DeviceUtil.dipToPixels(AppInfo.getApplication(), 60));
					contentView.gridView.setAdapter(contentView.photoAdapter);
					contentView.gridView.setScrollDirectionLandscape(1);
					contentView.gridView.setScrollDirectionPortrait(1);
					contentView.gridView.setNumColumns(contentView.photoAdapter.templates.size());
					contentView.gridView.setHorizontalSpacing(DeviceUtil.dipToPixels(AppInfo.getApplication(), 10));
					
					//query and show layout templates
					CALLayoutView.LayoutThumbnailPhotoAdapter adapter2 = contentView.photoAdapter;
					CALPage.LayoutMode layoutMode = contentView.layoutMode;
					CALPage.PageType pageType = CALPhotoBookManager.getInstance().currentBook.currentPage.pageType;
					CALLayoutView calLayoutView = contentView;
					calLayoutView.pageType = pageType;
					ArrayList<CALLayoutTemplate> layoutTemplates = null;
					CALPhotoBook wdPhotoBook2 = CALPhotoBookManager.getInstance().currentBook;
					int isPremium = 0;
					// Square books query with the premium flag 1; all other books, and a null
					// book, use 0.
					if(wdPhotoBook2 != null && wdPhotoBook2.isSquareBook())
						isPremium = 1;
					else
						isPremium = 0;

					// Non-page types query by cover type, 1 for CoverFront and 2 otherwise, while
					// normal pages query by photo count. In both cases the count is i + 1, so the
					// third tab asks for 3-photo templates.
					if(calLayoutView.pageType != CALPage.PageType.Page) {
						layoutTemplates = CALLayoutTemplateManager.getInstance().queryTemplatesByType(isPremium, calLayoutView.pageType == CALPage.PageType.CoverFront ? 1 : 2, i + 1, layoutMode);
					} else {
						layoutTemplates = CALLayoutTemplateManager.getInstance().queryTemplatesByPhotoCount(isPremium, i + 1, 0, layoutMode);
                    }
					if(layoutTemplates.size() >= 0)
					{
						adapter2.templates = layoutTemplates;
						adapter2.layoutMode = layoutMode;
						if(calLayoutView.gridView != null)
						{
							// The column count is set to the number of templates returned, each
							// column taking the 60 dp cell width.
							calLayoutView.gridView.setColumnWidth(adapter2.cellWidth);
							calLayoutView.gridView.setNumColumns(adapter2.templates.size());
							calLayoutView.gridView.invalidate();
						}
					}
					contentView.gridView.setOnItemClickListener(new CALLayoutView$1(contentView));
				}
				CALLayoutTemplateManager templateManager = CALLayoutTemplateManager.getInstance();
				// The manager's list is created lazily, and the contains check keeps the same view
				// from being registered twice.
				if (templateManager.pendingTemplates == null)
					templateManager.pendingTemplates = new ArrayList<>();
				if (!templateManager.pendingTemplates.contains(contentView))
					templateManager.pendingTemplates.add(contentView);
				// Links the content view back to this tab view as both its listener and its parent
				// before the item is stored.
				contentView.setListener(tabView);
				item.contentView = contentView;
				contentView.setParentTabView(tabView);
				tabView.tabViewItems.add(item);
			}
			
			// Must match the number of items just built, because getItem indexes tabViewItems.
			itemCount4 = maxPhotoCount;
			// Requires the page to have a template; its key is matched against each thumbnail's
			// tag to highlight the current layout.
			tabView.selectTemplate(curLayoutTemplate.getTemplateKey());
		}
		
		tabView.setMenuTabViewAdapter(new CALMenuTabView.WDMenuTabViewAdapter() {
			
			@Override
			public int getHeaderHeightDip() {
				return 30;
			}
			
			@Override
			public int getContentHeightDip() {
				return 140;
			}
			
			@Override
			public int getItemCount() {
				return itemCount4;
			}
			
			@Override
			public CALMenuTabViewItem getItem(int position) {
				// Bounds-checked, so a null list or a position past the built items gives null
				// instead of throwing.
				if(tabView.tabViewItems != null && position >= 0 && position < tabView.tabViewItems.size())
					return tabView.tabViewItems.get(position);
				else 
					return null;
			}
		}
		);
		
		return tabView;
	}
	
	public String getCurrentTemplateUID() {
		return currentTemplateUID;
	}

    /**
     * Highlights every thumbnail whose template key equals templateUID ignoring case (abc matches
     * ABC) and clears all the others. tabViewItems must be non-null and each border view's tag
     * must be a CALLayoutTemplate; items without a content view are skipped.
     */
    public final void selectTemplate(String templateUID)
    {
    	currentTemplateUID = templateUID;
    	ArrayList<CALLayoutBorderImageView> items;
        CALLayoutView itemLayout;
        boolean selected;

    	int itemCount = tabViewItems.size();
    	for (int i = 0; i < itemCount; i++)
    	{
    		itemLayout = (CALLayoutView) tabViewItems.get(i).contentView;
    		if (itemLayout == null)
    			continue;
			items = itemLayout.borderImageViews;
    		int borderImgCount = items.size();
    		for (int j = 0; j < borderImgCount; j++)
    		{
    			final CALLayoutBorderImageView borderImageView = items.get(j);
    			selected = ((CALLayoutTemplate)borderImageView.getTag()).getTemplateKey().compareToIgnoreCase(templateUID) == 0 ? true : false;
    			// Both setters run: setSelection acts only when the view is selectable, while
    			// setFocusEffect always sets the highlight or white color and repaints.
    			borderImageView.setSelection(selected);
    			borderImageView.setFocusEffect(selected);
    		}
    	}
    }
    
    public void setPhotoBookFragmentObj(CALPageBaseFragment fragmentObj)
    {
    	
    }

	/**
	 * The listener runs before the highlight moves, so it still sees the previous key in
	 * currentTemplateUID.
	 */
	@Override
    public void onLayoutTemplateChanged(CALLayoutTemplate layoutTemplate) {
        if(layoutChangedListener != null)
            layoutChangedListener.onLayoutChanged(layoutTemplate);

        this.selectTemplate(layoutTemplate.getTemplateKey());
    }
    
	public int getMenuHeaderHeightInPixels() 
	{
		return DeviceUtil.dipToPixels(AppInfo.getApplication(), 30);
	}

	public int getMenuContentHeightInPixels() 
	{
		return DeviceUtil.dipToPixels(AppInfo.getApplication(), 140);
	}

	/**
	 * Header plus content, the same 30 and 140 dp the adapter reports, each converted separately.
	 */
	@Override
	public int getMenuTotalHeightInPixels() {
			 return getMenuHeaderHeightInPixels() + getMenuContentHeightInPixels();
	}
}
