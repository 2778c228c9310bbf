/*
 * Builds and lays out the edit menu for a page. buildMenuItems picks an item list from the current
 * book's social flag, the gift-UI switch and the page type, and rewrites the static index fields
 * to match. refreshForPage rebuilds that list, carries enabled flags over from the old list, then
 * reloads and lays out again. layoutButtons turns each item into a CALMenuViewButton, and
 * relayoutButtons, computeButtonSpacing and createButtonLayoutParams place the buttons in one or
 * more rows. Taps reach the page fragment through a weak reference that setPhotoBookFragmentObj
 * must set before refreshForPage runs.
 */
package com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.calendar.mode.CALConstants;
import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALMenuView;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALMenuViewButton;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALMenuViewItem;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALPageBaseFragment;
import com.zalrolix.calendar.workflow.pages.designphotobook.editpage.CALEditPageFragment;
import com.zalrolix.calendar.workflow.pages.designphotobookv2.editpage.CALEditPageFragmentV2;
import com.zalrolix.fpie.R;
import com.zalrolix.fplib.FPLocalize;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 类描述：底部menu view
 */
public class CALEditMenuView extends CALMenuView {

    // 菜单项按钮，有顺序的
    public static int cropIndex = 1; // 裁边
    /**
     * Like every index field here, this is static, so all menus share it and each buildMenuItems
     * call overwrites it; refreshForPage reads these positions only after rebuilding.
     */
    public static int captionIndex = 2; // 描述

    public static int deleteIndex = 3; // 删除

    public static int layoutIndex = 4; // 布局
    public static int shrinkIndex = 5; // 缩放

    public static int replaceIndex = 6; // 替换

    /**
     * Read by refreshForPage only when the gift UI is on and the book is not social.
     */
    public static int giftReplaceIndex = 7;

    /**
     * Starts at 0; together with coverSocialIndex it marks the positions restored for a social
     * back cover.
     */
    public static int coverRearIndex;
    public static int coverSocialIndex = 1;

    public static int coverDeleteIndex = 3;

    /**
     * Set only by refreshForPage; getNumberOfMenuItems reads it and treats null as an inner page.
     */
    public CALPage page;

    // 所有的初始化数据对象
    public ArrayList menuItems; // Object's type: CALMenuViewItem

    /**
     * Null until setPhotoBookFragmentObj runs; held weakly so the menu does not keep the fragment
     * alive, which is why every click handler checks get() for null.
     */
    public WeakReference fragmentRef;

    public CALEditMenuView(Context context) {
        super(context);
    }

    /**
     * 在编辑页面调用createInstance而不是视图构造函数。number_of_menu_items由页面决定
     *
     * @return the instance
     */
    public static CALEditMenuView createInstance(Context context, CALPage page) {
        CALEditMenuView view = new CALEditMenuView(context);
        view.menuItems = null;
        // The page goes to buildMenuItems but is not stored, so this.page stays null until
        // refreshForPage; buildMenuItems treats a null page as a front cover.
        view.buildMenuItems(page);
        view.reload();
        return view;
    }

    /**
     * Requires fragmentRef to be set, since it is dereferenced without a null check. With a null
     * page or a cleared fragment the rebuild is skipped and the existing items are only reloaded
     * and laid out again.
     */
    public final void refreshForPage(CALPage page) {
        // Stored before anything else so getNumberOfMenuItems reflects this page from here on,
        // even when the rebuild is skipped.
        this.page = page;
        if (page != null && fragmentRef.get() != null) {

            // Enabled state of each item before the menu is rebuilt
            ArrayList<Boolean> originEnables = new ArrayList<Boolean>();
            // Flags are captured before buildMenuItems replaces menuItems; null entries are
            // skipped rather than stored.
            for (Object obj : menuItems) {
                CALMenuViewItem item = (CALMenuViewItem) obj;
                if (item != null) {
                    originEnables.add(item.enabled);
                }
            }

            ((CALPageBaseFragment) fragmentRef.get()).getContext();
            // After this call the static index fields describe the new page, so the flags below
            // are read from the old list at the new page's positions.
            buildMenuItems(page);

            CALPhotoBook photoBook = CALPhotoBookManager.getInstance().currentBook;
            // Which positions are carried over depends on the same social flag and page type that
            // buildMenuItems used.
            if ((photoBook != null) && photoBook.isSocial) {
                if (page.pageType == CALPage.PageType.CoverRear) {
                    // Positions past the end of the old list are skipped by restoreItemEnabled,
                    // and positions past the end of the new two-item list are caught and logged by
                    // setItemEnabled.
                    restoreItemEnabled(originEnables, coverRearIndex);
                    restoreItemEnabled(originEnables, coverSocialIndex);
                }
                // social 模板
                else if (page.pageType == CALPage.PageType.CoverFront || page.pageType == CALPage.PageType.Page) {
                    // These reads call get directly, so each of these positions must exist in the
                    // old list or an IndexOutOfBoundsException escapes.
                    setItemEnabled(0, originEnables.get(0));
                    setItemEnabled(cropIndex, originEnables.get(cropIndex));
                    setItemEnabled(captionIndex, originEnables.get(captionIndex));
                    setItemEnabled(layoutIndex, originEnables.get(layoutIndex));
                    setItemEnabled(shrinkIndex, originEnables.get(shrinkIndex));
                }
            } else {
                // 前封面非社交模板
                if (page.isFrontCover()) {
                    // For a non-gift front cover, layoutIndex is 1 and shrinkIndex 2, so old flags
                    // at positions 0, 1 and 2 are copied; these reads are not bounds-checked
                    // either.
                    setItemEnabled(0, originEnables.get(0));
                    setItemEnabled(layoutIndex, originEnables.get(layoutIndex));
                    setItemEnabled(shrinkIndex, originEnables.get(shrinkIndex));
                } else {
                    // 非前封面非社交模板
                    restoreItemEnabled(originEnables, 0);
                    restoreItemEnabled(originEnables, cropIndex);
                    restoreItemEnabled(originEnables, layoutIndex);
                    restoreItemEnabled(originEnables, shrinkIndex);
                }

                if (CALConstants.useGiftCalendarUI()) {
                    // Read with get directly, e.g. position 3 for a gift inner page or 2 for a
                    // gift front cover, which the old list must contain.
                    setItemEnabled(giftReplaceIndex, originEnables.get(giftReplaceIndex));
                }
            }
        }
        // The order matters: layoutButtons creates or updates the button views, and
        // relayoutButtons then repositions the views that layoutButtons left in viewItemButtons.
        loadItems();
        layoutButtons();
        relayoutButtons();

    }


    /**
     * Refreshes the menu for the page when the attached fragment is an edit page fragment.
     *
     * @param page current page
     */
    public final void refreshIfFragmentAttached(CALPage page) {
        // Unlike refreshForPage, this returns early on an unset or cleared fragmentRef; any other
        // fragment type leaves the menu untouched.
        if (fragmentRef == null || fragmentRef.get() == null) {
            return;
        }

        if ((fragmentRef.get() instanceof CALEditPageFragment)
                || (fragmentRef.get() instanceof CALEditPageFragmentV2)) {
            refreshForPage(page);
        }
    }

    /**
     * Each row is a fixed 60 dp tall.
     */
    @Override
    public int getMenuLineHeight() {
        return DeviceUtil.dp2px(60);
    }

    /**
     * Total height is rows times 60 dp, e.g. two rows give the pixel value of 120 dp.
     */
    @Override
    public int getMenuTotalHeightInPixels() {
        int mLineHeight = DeviceUtil.dipToPixels(AppInfo.getApplication(), 60);
        return getLines() * mLineHeight;
    }

    /**
     * A null page counts as an inner page here. The counts equal the lengths of the non-social
     * lists built by buildMenuItems: a non-gift inner page has crop, shrink or enlarge, layout and
     * delete, giving 4, and the gift UI adds replace, giving 5.
     */
    @Override
    public int getNumberOfMenuItems() {
        CALPage.PageType pageType = CALPage.PageType.Page;
        if (page != null) {
            pageType = page.pageType;
        }
        if (CALConstants.useGiftCalendarUI()) {
            if (pageType == CALPage.PageType.Page) {
                return 5;
            } else {
                return 4;
            }
        } else {
            // 如果是封面或后封面，将不会有放大/缩小按钮
            if (pageType != CALPage.PageType.Page) {
                // 没有缩放方式按钮
                return 3;
            } else {
                // 有缩放方式按钮 + 带放大/缩小按钮，在这里简单处理，每页总是有缩放方式按钮，除了封面原因。
                return 4;
            }
        }

    }

    /**
     * Creates or reuses one button per item, copies in the item's images, text and enabled flag,
     * then attaches or updates it in main_layout with the position from createButtonLayoutParams.
     */
    @Override
    public final void layoutButtons() {

        Rect buttonBounds = getMenuBarRect();

        int buttonHeight = getMenuButtonHeight();

        ViewGroup mainLayout = (FrameLayout) this.findViewById(R.id.main_layout);
        for (int i = 0; i < items.size(); ++i) {
            CALMenuViewItem item = (CALMenuViewItem) items.get(i);

            // Without a custom view inside the item, a menu button is used
            if (item.view == null) {

                final CALMenuViewButton btn;
                // Buttons are reused by position, so the button at index i is repainted with item
                // i's content instead of being recreated.
                if (viewItemButtons.size() > i) {
                    btn = (CALMenuViewButton) viewItemButtons.get(i);
                } else {
                    btn = new CALMenuViewButton(getContext());
                }
                // A fresh forwarding listener each pass makes the button call whatever
                // clickListener the item holds at tap time.
                CALEditMenuView$14 listener = new CALEditMenuView$14(item);
                btn.setContent(item.normalBitmap, item.pressedBitmap, item.text, listener);
                btn.setEnable(item.enabled);

                btn.updateLayout();

                // Add into the local list of view items if they are not already present
                boolean found = false;
                // Reused buttons are already in viewItemButtons; this identity check keeps a
                // button from being added twice.
                for (Object childView : viewItemButtons) {
                    if (((View) childView).equals(btn)) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    viewItemButtons.add(btn);
                }

                FrameLayout.LayoutParams params = createButtonLayoutParams(buttonBounds, buttonHeight, i);
                // A new button has no parent yet and is added; a reused one is already attached
                // and only gets new layout params.
                if (btn.getParent() == null) {
                    mainLayout.addView(btn, params);
                } else {
                    mainLayout.updateViewLayout(btn, params);
                }
                // Keeps the button drawn above the other children of main_layout.
                mainLayout.bringChildToFront(btn);

            } else {
                // Items with their own view are added as-is and take the same slot in
                // viewItemButtons, so positions there still line up with item indexes.
                mainLayout.addView(item.view);
                viewItemButtons.add(item.view);
            }
        }

    }

    /**
     * Returns the row rectangle for an item: the whole menu bar when all items fit in one row,
     * otherwise a full-width strip one itemHeight tall at the item's row.
     */
    @Override
    public final Rect getItemRect(int atIndex) {
        int numberEachLine = getLimitCountEachLine();
        double itemHeight = this.itemHeight;
        Rect menuBarRect = this.getMenuBarRect();
        double itemWidth;
        if (itemCount > numberEachLine) {
            double itemTop;
            if (itemCount % this.getLines() != 0) {
                // With 5 items on 2 lines, 5 % 2 != 0, so the row is (atIndex + 1) / 3 by integer
                // division: indexes 0 and 1 land in row 0 and indexes 2 to 4 in row 1, putting the
                // longer row last.
                itemTop = itemHeight * ((atIndex + 1) / ((itemCount + 1) / this.getLines()));
            } else {
                // With an even split, e.g. 4 items on 2 lines, the row is atIndex / 2.
                itemTop = itemHeight * ((atIndex) / (itemCount / this.getLines()));
            }
            itemTop += menuBarRect.top;
            itemWidth = menuBarRect.width();
            // Rows span the whole width from x = 0; each button's horizontal place is set later by
            // createButtonLayoutParams.
            return new Rect((int) (0.0), (int) itemTop, (int) (itemWidth + 0.0), (int) (itemTop + itemHeight));
        } else {
            return menuBarRect;
        }
    }


    @Override
    public final CALMenuViewItem createItem(int byIndex) {
        // Out-of-range indexes yield null instead of throwing.
        if (byIndex < 0 || byIndex >= menuItems.size()) {
            return null;
        }
        return (CALMenuViewItem) menuItems.get(byIndex);
    }

    public void setPhotoBookFragmentObj(CALPageBaseFragment fragment) {
        // A new weak reference replaces the old one; passing null leaves fragmentRef non-null with
        // an empty referent, which the click handlers and refreshIfFragmentAttached treat as
        // unset.
        fragmentRef = new WeakReference(fragment);
    }

    @Override
    public final void relayoutButtons() {
        // Two items is the social back-cover case, where buttons are placed by their label rather
        // than by the row grid; any other count puts every button back on the grid and makes it
        // visible again.
        if (itemCount == 2) {
            FrameLayout.LayoutParams rLayout;
            Rect buttonBounds = this.getMenuBarRect();

            // The menu's own height is set to the bar height before buttons are placed; its layout
            // params must be FrameLayout params or this cast fails.
            FrameLayout.LayoutParams menuLayoutParam = (FrameLayout.LayoutParams) this.getLayoutParams();
            menuLayoutParam.height = buttonBounds.height();
            this.setLayoutParams(menuLayoutParam);
            int buttonHeight = this.getMenuButtonHeight();
            for (int i = 0; i < viewItemButtons.size(); ++i) {
                int buttonWidth = getItemWidth(i);
                View btn = (View) viewItemButtons.get(i);

                // Every view in viewItemButtons must be a CALMenuViewButton here, since the label
                // decides placement.
                String socialTypeStr = ((CALMenuViewButton) btn).getDescText().getText().toString();

                // Buttons with an empty label keep the position layoutButtons gave them.
                if (!TextUtils.isEmpty(socialTypeStr)) {

                    Rect itemRect = this.getItemRect(i);
                    double offSetTop = (itemRect.top - buttonBounds.top);
                    double offSetBottom = offSetTop + itemRect.height() * 0.5;
                    double topMargin = offSetBottom - buttonHeight * 0.5;
                    rLayout = (FrameLayout.LayoutParams) btn.getLayoutParams();
                    rLayout.topMargin = (int) (topMargin);
                    rLayout.width = buttonWidth;
                    rLayout.height = buttonHeight;
                    if (socialTypeStr.equals(getContext().getString(R.string.cal_MENU_TXT_SOCIAL_LOGO))) {

                        // The logo button is centred at 3/8 of the width: for a width of 800 and
                        // buttonWidth 100, leftMargin = 300 - 50 = 250.
                        double offSetLeft = this.getWidth() * 0.375 - buttonWidth * 0.5;

                        rLayout.leftMargin = (int) (offSetLeft);
                        ViewGroup mainLayout = this.findViewById(R.id.main_layout);
                        mainLayout.updateViewLayout(btn, rLayout);
                    } else if (socialTypeStr.equals(getContext().getString(R.string.cal_MENU_TXT_SOCIAL_PROFILE_PHOTO))) {

                        // The profile button starts at mid-width plus half the gap between a
                        // quarter width and the button width: with 800 and 100, trailsLen = |200 -
                        // 100| = 100 and leftMargin = 400 + 50 = 450.
                        double trailsLen = Math.abs(this.getWidth() * 0.25 - buttonWidth);
                        double offSetLeft = this.getWidth() * 0.5 + trailsLen * 0.5;
                        rLayout.leftMargin = (int) (offSetLeft);
                        ViewGroup mainLayout = this.findViewById(R.id.main_layout);
                        mainLayout.updateViewLayout(btn, rLayout);
                    } else {
                        // Any other labelled button is hidden; the grid branch below shows it
                        // again once the count changes.
                        btn.setVisibility(GONE);
                    }
                }
            }
        } else {
            Rect buttonBounds = this.getMenuBarRect();

            FrameLayout.LayoutParams menuLayoutParam = (FrameLayout.LayoutParams) this.getLayoutParams();
            menuLayoutParam.height = buttonBounds.height();
            this.setLayoutParams(menuLayoutParam);
            int buttonHeight = this.getMenuButtonHeight();
            for (int i = 0; i < viewItemButtons.size(); ++i) {
                View btn = (View) viewItemButtons.get(i);
                // Undoes any GONE set by the two-item layout above.
                if (btn.getVisibility() != View.VISIBLE) {
                    btn.setVisibility(View.VISIBLE);
                }

                FrameLayout.LayoutParams params = createButtonLayoutParams(buttonBounds, buttonHeight, i);
                ViewGroup mainLayout = this.findViewById(R.id.main_layout);
                mainLayout.updateViewLayout(btn, params);
            }
        }
    }

    /**
     * Chooses index positions and a fresh item list from three inputs: the current book's social
     * flag, the gift-UI switch and the page type. Each item gets text, normal and pressed bitmaps
     * and a click listener; nothing is laid out here.
     */
    public final void buildMenuItems(CALPage page) {

        CALPhotoBook photoBook = CALPhotoBookManager.getInstance().currentBook;
        boolean bSocialTemplate = (photoBook != null) && photoBook.isSocial;

        // A null page counts as a front cover, so the inner-page branch below, which calls
        // page.isEnlargeMode, only runs with a non-null page.
        CALPage.PageType pageType = CALPage.PageType.CoverFront;
        if (page != null) {
            pageType = page.pageType;
        }

        // Front covers put layout at position 1 and other pages put crop there; the gift UI
        // inserts giftReplaceIndex right after layout and shifts every later position, including
        // the cover ones, up by one.
        if (CALConstants.useGiftCalendarUI()) {
            if ((page != null) && page.isFrontCover()) {
                layoutIndex = 1; // 布局
                giftReplaceIndex = 2;
                shrinkIndex = 3; // 缩放
                cropIndex = 4; // 裁边
                captionIndex = 5; // 描述
                deleteIndex = 6; // 删除
                replaceIndex = 7;// 替换
                coverRearIndex = 5;
                coverSocialIndex = 6;
                coverDeleteIndex = 7;
            } else {
                // 内页： 裁边,布局,替换,缩放,说明文字,删除
                cropIndex = 1; // 裁边
                layoutIndex = 2; // 布局
                giftReplaceIndex = 3;
                shrinkIndex = 4; // 缩放
                captionIndex = 5; // 描述
                deleteIndex = 6; // 删除
                replaceIndex = 7; // 替换
                coverRearIndex = 5;
                coverSocialIndex = 6;
                coverDeleteIndex = 7;
            }
        } else {
            if ((page != null) && page.isFrontCover()) {

                layoutIndex = 1; // 布局
                shrinkIndex = 2; // 缩放
                cropIndex = 3; // 裁边
                captionIndex = 4; // 描述
                deleteIndex = 5; // 删除
                replaceIndex = 6; // 替换
                coverRearIndex = 4;
                coverSocialIndex = 5;
                coverDeleteIndex = 6;
            } else {

                cropIndex = 1; // 裁边
                layoutIndex = 2; // 布局
                shrinkIndex = 3; // 缩放
                captionIndex = 4; // 描述
                deleteIndex = 5; // 删除
                replaceIndex = 6; // 替换
                coverRearIndex = 4;
                coverSocialIndex = 5;
                coverDeleteIndex = 6;
            }

        }

        CALConstants.useGiftCalendarUI();

        // A new list replaces the old one, so refreshForPage must capture the old enabled flags
        // before calling this.
        menuItems = new ArrayList();

        // Social books get either two back-cover items or five front-cover and inner-page items;
        // any other page type leaves the list empty.
        if (bSocialTemplate) {
            if (pageType == CALPage.PageType.CoverRear) {
                // add social for back cover
                CALMenuViewItem itemSocialLogo = new CALMenuViewItem();
                itemSocialLogo.view = null;
                itemSocialLogo.text = FPLocalize.getString(R.string.cal_MENU_TXT_SOCIAL_LOGO);
                itemSocialLogo.normalBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.cal_icon_menu_logo);
                itemSocialLogo.pressedBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.cal_icon_menu_hightlight_logo);
                itemSocialLogo.clickListener = new CALEditMenuView$1(this);
                menuItems.add(itemSocialLogo);

                CALMenuViewItem itemSocialProfilePhoto = new CALMenuViewItem();
                itemSocialProfilePhoto.view = null;
                itemSocialProfilePhoto.text = FPLocalize.getString(R.string.cal_MENU_TXT_SOCIAL_PROFILE_PHOTO);
                itemSocialProfilePhoto.normalBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.cal_icon_menu_profile);
                itemSocialProfilePhoto.pressedBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.cal_icon_menu_hightlight_profile);
                itemSocialProfilePhoto.clickListener = new CALEditMenuView$2(this);
                menuItems.add(itemSocialProfilePhoto);
            } else if ((pageType == CALPage.PageType.CoverFront) || (pageType == CALPage.PageType.Page)) {// need add for front cover when template has social
                // add social for front cover
                CALMenuViewItem itemCrop = new CALMenuViewItem();
                itemCrop.view = null;
                itemCrop.text = FPLocalize.getString(R.string.cal_EDIT_PAGE_MENU_TEXT_CROP);
                itemCrop.normalBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.cal_menu_icon_crop);
                itemCrop.pressedBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.cal_menu_icon_crop_h);
                itemCrop.clickListener = new CALEditMenuView$3(this);
                menuItems.add(itemCrop);

                // In this branch the page is CoverFront or Page, so front covers get the
                // background item and inner pages the shrink item.
                if ((pageType == CALPage.PageType.CoverFront) || (pageType == CALPage.PageType.CoverRear)) {
                    CALMenuViewItem itemCoverBackground = new CALMenuViewItem();
                    itemCoverBackground.view = null;
                    itemCoverBackground.text = FPLocalize.getString(R.string.cal_TXT_MENU_BACKGROUND);
                    itemCoverBackground.normalBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.cal_menu_icon_color);
                    itemCoverBackground.pressedBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.cal_menu_icon_color_h);
                    itemCoverBackground.clickListener = new CALEditMenuView$4(this);
                    menuItems.add(itemCoverBackground);
                } else {
                    CALMenuViewItem itemShrink = new CALMenuViewItem();
                    itemShrink.view = null;
                    itemShrink.text = FPLocalize.getString(R.string.cal_TXT_MENU_SHRINK);
                    itemShrink.normalBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.cal_menu_icon_fit);
                    itemShrink.pressedBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.cal_menu_icon_fit_h);
                    itemShrink.clickListener = new CALEditMenuView$5(this);
                    menuItems.add(itemShrink);
                }

                CALMenuViewItem itemCaption = new CALMenuViewItem();
                itemCaption.view = null;
                // Front covers use the cover caption text; inner pages use the plain caption text.
                if (pageType == CALPage.PageType.CoverFront) {
                    itemCaption.text = FPLocalize.getString(R.string.cal_EDIT_PAGE_MENU_TEXT_COVER_CAPTION);
                } else {
                    itemCaption.text = FPLocalize.getString(R.string.cal_EDIT_PAGE_MENU_TEXT_CAPTION);
                }
                itemCaption.normalBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.cal_menu_icon_caption);
                itemCaption.pressedBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.cal_menu_icon_caption_h);
                itemCaption.clickListener = new CALEditMenuView$6(this);
                menuItems.add(itemCaption);

                CALMenuViewItem itemLayout = new CALMenuViewItem();
                itemLayout.view = null;
                if ((pageType == CALPage.PageType.CoverFront) || (pageType == CALPage.PageType.CoverRear)) {
                    itemLayout.text = FPLocalize.getString(R.string.cal_EDIT_PAGE_MENU_TEXT_COVERS);
                } else {
                    itemLayout.text = FPLocalize.getString(R.string.cal_EDIT_PAGE_MENU_TEXT_LAYOUT);
                }
                itemLayout.normalBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.cal_menu_icon_layout);
                itemLayout.pressedBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.cal_menu_icon_layout_h);
                itemLayout.clickListener = new CALEditMenuView$7(this);
                menuItems.add(itemLayout);

                CALMenuViewItem itemDelete = new CALMenuViewItem();
                itemDelete.view = null;
                itemDelete.text = FPLocalize.getString(R.string.cal_EDIT_PAGE_MENU_TEXT_DELETE);
                itemDelete.normalBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.cal_menu_icon_delete);
                itemDelete.pressedBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.cal_menu_icon_delete_h);
                itemDelete.clickListener = new CALEditMenuView$8(this);
                menuItems.add(itemDelete);

            }
        } else {

            // Non-social order: crop, then shrink or enlarge plus layout for inner pages or covers
            // for other types, then replace when the gift UI is on, then delete.
            CALMenuViewItem itemCrop = new CALMenuViewItem();
            itemCrop.view = null;
            itemCrop.text = FPLocalize.getString(R.string.cal_EDIT_PAGE_MENU_TEXT_CROP);
            itemCrop.normalBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.cal_menu_icon_crop);
            itemCrop.pressedBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.cal_menu_icon_crop_h);
            itemCrop.clickListener = new CALEditMenuView$9(this);
            menuItems.add(itemCrop);

            if (pageType == CALPage.PageType.Page) {

                {
                    CALMenuViewItem itemShrinkOrEnlarge;
                    // The label follows the page's current mode: in enlarge mode the item offers
                    // shrink, otherwise enlarge, and both handlers call onPageRotated.
                    if (page.isEnlargeMode()) {
                        itemShrinkOrEnlarge = new CALMenuViewItem();
                        itemShrinkOrEnlarge.view = null;
                        itemShrinkOrEnlarge.text = FPLocalize.getString(R.string.cal_TXT_MENU_SHRINK);
                        itemShrinkOrEnlarge.normalBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.cal_menu_icon_fit);
                        itemShrinkOrEnlarge.pressedBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.cal_menu_icon_fit_h);
                        itemShrinkOrEnlarge.clickListener = new CALEditMenuView$10(this);
                    } else {
                        itemShrinkOrEnlarge = new CALMenuViewItem();
                        itemShrinkOrEnlarge.view = null;
                        itemShrinkOrEnlarge.text = FPLocalize.getString(R.string.cal_EDIT_PAGE_MENU_TEXT_ENLARGE);
                        itemShrinkOrEnlarge.normalBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.cal_menu_icon_enlarge);
                        itemShrinkOrEnlarge.pressedBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.cal_menu_icon_enlarge_h);
                        itemShrinkOrEnlarge.clickListener = new CALEditMenuView$11(this);
                    }
                    menuItems.add(itemShrinkOrEnlarge);
                }

                CALMenuViewItem itemLayout = new CALMenuViewItem();
                itemLayout.view = null;
                itemLayout.text = FPLocalize.getString(R.string.cal_EDIT_PAGE_MENU_TEXT_LAYOUT);
                itemLayout.normalBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.cal_menu_icon_layout);
                itemLayout.pressedBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.cal_menu_icon_layout_h);
                // The layout item and the gift replace item share EditMenuItemClickListener, told
                // apart by the second argument, 0 or 1.
                itemLayout.clickListener = new EditMenuItemClickListener(this, 0);
                menuItems.add(itemLayout);

            } else {
                CALMenuViewItem itemLayout = new CALMenuViewItem();
                itemLayout.view = null;
                itemLayout.text = FPLocalize.getString(R.string.cal_EDIT_PAGE_MENU_TEXT_COVERS);
                itemLayout.normalBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.cal_menu_icon_layout);
                itemLayout.pressedBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.cal_menu_icon_layout_h);
                itemLayout.clickListener = new CALEditMenuView$12(this);
                menuItems.add(itemLayout);
            }

            if (CALConstants.useGiftCalendarUI()) {
                CALMenuViewItem itemReplace = new CALMenuViewItem();
                itemReplace.view = null;
                itemReplace.text = FPLocalize.getString(R.string.cal_strReplace);
                itemReplace.normalBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.cal_menu_ic_replace_photo_normal);
                itemReplace.pressedBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.cal_menu_ic_replace_photo_highlight);
                itemReplace.clickListener = new EditMenuItemClickListener(this, 1);
                menuItems.add(itemReplace);
            }

            CALMenuViewItem itemDelete = new CALMenuViewItem();
            itemDelete.view = null;
            itemDelete.text = FPLocalize.getString(R.string.cal_EDIT_PAGE_MENU_TEXT_DELETE);
            itemDelete.normalBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.cal_menu_icon_delete);
            itemDelete.pressedBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.cal_menu_icon_delete_h);
            itemDelete.clickListener = new CALEditMenuView$13(this);
            menuItems.add(itemDelete);
        }

    }

    /**
     * Sets the flag on every item and on the view itself; buttons pick up item flags only when
     * layoutButtons copies them, e.g. during refreshForPage.
     */
    public final void setAllItemsEnabled(boolean enabled) {
        for (Object item : menuItems) {
            CALMenuViewItem viewItem = (CALMenuViewItem) item;
            viewItem.enabled = enabled;
        }
        this.setEnabled(enabled);
    }

    /**
     * Copies one old flag to the same position in the new list, skipping positions the old list
     * lacks; positions the new list lacks are caught in setItemEnabled.
     */
    private void restoreItemEnabled(ArrayList<Boolean> originEnables, int atIndex) {
        if (atIndex >= 0 && atIndex < originEnables.size()) {
            setItemEnabled(atIndex, originEnables.get(atIndex));
        }
    }

    /**
     * Does nothing on a null or empty list; an out-of-range index throws inside the try and is
     * only logged, so callers see no error. Only the item flag changes, not a button already on
     * screen.
     */
    public final void setItemEnabled(int atIndex, boolean enabled) {

        if (menuItems == null || menuItems.size() <= 0) {
            return;
        }

        try {
            CALMenuViewItem menuItem = (CALMenuViewItem) menuItems.get(atIndex);
            if (menuItem != null) {
                menuItem.enabled = enabled;
            }
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        }

    }

    /**
     * @param atLine the index of the menu item whose line is measured
     * @return Map(key:value): paddingX:Double, btnSpace:Double
     */
    public final HashMap computeButtonSpacing(int atLine) {
        // Computes the left padding and the distance between button centres for the row of the
        // given item index. Rows before the longer last row start with padding of one button width
        // and ratio 1.5, the others with half a width and ratio 2; padding then grows in steps of
        // 5.
        HashMap<String, Double> spacingAttributes = new HashMap<String, Double>();
        double btnWidth = this.getIconOrViewWidth();
        int numberEachLine = buttonsPerLine(atLine);
        double paddingLeft = 0;
        double xRatio = 0;
        if (itemCount % getLines() != 0 && atLine < itemCount / getLines()) {
            paddingLeft = 1.0 * btnWidth;
            xRatio = 1.5;

        } else {
            paddingLeft = 0.5 * btnWidth;
            xRatio = 2;
        }
        double btnSpace;
        while (true) {
            // The loop stops once spacing is no wider than a button or spacing/padding drops below
            // the ratio. Example: width 1000, btnWidth 100, a three-button row starts at padding
            // 50 with btnSpace 450, ratio 9, and stops at padding 170 with btnSpace 330, ratio
            // about 1.94.
            btnSpace = (this.getWidth() - 2 * paddingLeft) / (numberEachLine - 1);
            if (btnSpace <= btnWidth || btnSpace * 1.0 / paddingLeft < xRatio) {
                break;
            } else {
                paddingLeft += 5;
            }
        }

        spacingAttributes.put("paddingX", paddingLeft);
        spacingAttributes.put("btnSpace", btnSpace);

        return spacingAttributes;
    }

    public final int buttonsPerLine(int atLine) {
        // Callers pass an item index, and with an uneven split the extra button goes to the later
        // row: for 5 items on 2 lines, indexes 0 and 1 give 2 per row and indexes 2 to 4 give 3.
        int numberEachLine = (itemCount % getLines() != 0 && atLine > itemCount / getLines() - 1) ? itemCount / getLines() + 1 : itemCount / getLines();
        return numberEachLine;
    }

    /**
     * Builds left/top-anchored params that centre the button horizontally at paddingX + column *
     * btnSpace and vertically within its row rectangle, measured from the top of rect.
     */
    public final FrameLayout.LayoutParams createButtonLayoutParams(Rect rect, int height, int atIndex) {
        int numberEachLine = buttonsPerLine(atIndex);

        int btnWidth = getItemWidth(atIndex);
        double paddingLeft = (Double) computeButtonSpacing(atIndex).get("paddingX");
        double btnSpace = (Double) computeButtonSpacing(atIndex).get("btnSpace");
        Log.i("WDEditMenuView", "paddingX  " + paddingLeft + ", btnSpace  " + btnSpace + ", btnWidth:  " + btnWidth);

        double topMargin = 0.0, leftMargin = 0.0;

        // Column within the row: for 5 items on 2 lines, indexes 0 and 1 give columns 0 and 1, and
        // indexes 2 to 4 give (index + 1) % 3, that is 0, 1 and 2.
        int currentIndex = (itemCount % getLines() != 0 && atIndex > itemCount / getLines() - 1) ? (atIndex + 1) % numberEachLine : atIndex % numberEachLine;
        // Subtracting half the width turns the centre into a left edge: with paddingX 170,
        // btnSpace 330 and width 100, column 1 starts at 170 + 330 - 50 = 450.
        leftMargin = paddingLeft + currentIndex * btnSpace - btnWidth * 0.5;
        Rect itemRect = this.getItemRect(atIndex);
        double offSetTop = (itemRect.top - rect.top);
        double offSetBottom = offSetTop + itemRect.height() * 0.5;
        // Centres a button of the given height in its row: a row starting 120 px below rect.top
        // with itemHeight 120 and button height 100 gives 120 + 60 - 50 = 130.
        topMargin = offSetBottom - height * 0.5;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.leftMargin = (int) (leftMargin);
        params.topMargin = (int) (topMargin);
        params.width = btnWidth;
        params.height = height;
        return params;
    }

}
