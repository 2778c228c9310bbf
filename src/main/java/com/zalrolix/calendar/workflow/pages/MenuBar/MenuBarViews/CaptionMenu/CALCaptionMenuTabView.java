/*
 * Builds a caption tab bar. createInstance turns a CALCaptionMenuInfo into up to five tabs: basic,
 * font, size, color and align. Each tab has an icon and, when the content height is nonzero, a
 * sub-view such as a RecyclerView list or a color palette container, wired to the
 * OnCaptionChangeListener. A WDMenuTabViewAdapter serves these tabs and the heights to the base
 * CALMenuTabView. Tab switches reach the OnMenuListener through onTabChanged, and the setters push
 * current caption values back into the icons and sub-views.
 */
package com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.CaptionMenu;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.calendar.mode.CALCaption;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALMenuTabView;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALMenuTabViewItem;
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.CALCircleColorButton;
import com.zalrolix.fpie.R;
import com.zalrolix.fplib.workflow.selectphoto.common.ItemClickSupport;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.font.WDFont;

import java.util.ArrayList;

public class CALCaptionMenuTabView extends CALMenuTabView implements CALMenuTabView.OnTabChangeListener {
    public CALCircleColorButton colorButton;
    public CALTextAlignMenuSubView alignSubView;
    public CALTextFontMenuSubView fontSubView;
    public CALTextSizeMenuSubView sizeSubView;
    public CALTextColorMenuSubView colorSubView;
    public OnMenuListener menuListener;
    public OnCaptionChangeListener captionChangeListener;
    /**
     * The align tab's icon. It gets no image when created; setAlignMenuText sets its background.
     */
    public ImageView alignIcon;

    public interface OnMenuListener {
        void onMenuTabSelected(int position);
    }

    /**
     * menuItems, headerHeightDp and contentHeightDp are static, so each createInstance call
     * replaces them for every instance. The adapter and the height getters read the values from
     * the latest call.
     */
    public static ArrayList menuItems;
    public Configuration configuration;
    public static int headerHeightDp;
    public static int contentHeightDp;

    /**
     * A contentHeight of 0 builds tabs with null content views. Any other value is stored as 220
     * dp in portrait or 145 dp otherwise.
     */
    public static CALCaptionMenuTabView createInstance(Context context, int[] colors, int contentHeight, OnCaptionChangeListener listener, CALCaptionMenuInfo menuInfo) {
        final CALCaptionMenuTabView view = new CALCaptionMenuTabView(context);
        view.captionChangeListener = listener;
        contentHeightDp = contentHeight;
        view.configuration = context.getResources().getConfiguration();
        // For example, createInstance with 145 in portrait still stores 220, because only zero
        // versus nonzero matters here. The header is 38 dp in portrait and 28 dp otherwise.
        if (view.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            headerHeightDp = 38;
            if (contentHeightDp != 0) {
                contentHeightDp = 220;
            }
        } else {
            headerHeightDp = 28;
            if (contentHeightDp != 0) {
                contentHeightDp = 145;
            }
        }
        menuItems = new ArrayList();
        // A tab is appended only when it is visible, so a hidden tab shifts the position of every
        // tab after it.
        if (menuInfo.basicStatus.visible) {
            //Basic 0
            final CALMenuTabViewItem item0 = new CALMenuTabViewItem();
            // The basic tab never has a content view, whatever the content height.
            item0.enabled = menuInfo.basicStatus.enabled;
            final ImageView imageView0 = new ImageView(context);
            imageView0.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageView0.setImageResource(R.drawable.cal_icon_caption_textbox);
            item0.iconView = imageView0;
            item0.contentView = null;
            menuItems.add(item0);
        }
        if (menuInfo.fontStatus.visible) {
            //Font 1
            final CALMenuTabViewItem item1 = new CALMenuTabViewItem();
            item1.enabled = menuInfo.fontStatus.enabled;
            if (CALCaptionMenuTabView.contentHeightDp == 0) {
                item1.contentView = null;
            } else {
                // The sub-view gets its own list, so later additions to or removals from
                // menuInfo.fonts do not change it.
                ArrayList font = menuInfo.fonts;
                final CALTextFontMenuSubView fontView = new CALTextFontMenuSubView(context);
                fontView.fonts = new ArrayList();
                fontView.fonts.addAll(font);
                // The layout is inflated into the sub-view itself and supplies the RecyclerView
                // with id list_font.
                fontView.layoutInflater.inflate(R.layout.cal_menu_caption_font, fontView, true);
                final RecyclerView list = (RecyclerView) fontView.findViewById(R.id.list_font);
                fontView.adapter = fontView.new FontAdapter();
                list.setAdapter(fontView.adapter);
                final LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
                list.setLayoutManager(layoutManager);
                list.setBackgroundResource(R.color.clrBottomTabMenuBackground);
                ItemClickSupport.addTo(list).setOnItemClickListener(new CALTextFontClickListener(fontView));
                fontView.setOnCaptionChangeListener(listener);
                view.fontSubView = fontView;
                item1.contentView = fontView;
            }
            final ImageView imageView4 = new ImageView(context);
            imageView4.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageView4.setImageResource(R.drawable.cal_icon_caption_font);
            item1.iconView = imageView4;
            menuItems.add(item1);
        }
        if (menuInfo.sizeStatus.visible) {
            //Size 2
            final CALMenuTabViewItem item2 = new CALMenuTabViewItem();
            item2.enabled = menuInfo.sizeStatus.enabled;
            if (CALCaptionMenuTabView.contentHeightDp == 0) {
                item2.contentView = null;
            } else {
                final CALTextSizeMenuSubView sizeView = new CALTextSizeMenuSubView(context);
                // The size list reuses the font layout and its list_font RecyclerView; its labels
                // come from the cal_text_menu_size string array.
                sizeView.layoutInflater.inflate(R.layout.cal_menu_caption_font, sizeView, true);
                final RecyclerView list = (RecyclerView) sizeView.findViewById(R.id.list_font);
                sizeView.sizeLabels = AppInfo.getApplication().getResources().getStringArray(R.array.cal_text_menu_size);
                sizeView.adapter = sizeView.new SizeAdapter();
                list.setAdapter(sizeView.adapter);
                final LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
                list.setLayoutManager(layoutManager);
                ItemClickSupport.addTo(list).setOnItemClickListener(new CALTextSizeClickListener(sizeView));
                sizeView.setOnCaptionChangeListener(listener);
                view.sizeSubView = sizeView;
                item2.contentView = sizeView;
            }
            final ImageView imageView5 = new ImageView(context);
            imageView5.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageView5.setImageResource(R.drawable.cal_icon_caption_size);
            item2.iconView = imageView5;
            menuItems.add(item2);
        }
        if (menuInfo.colorStatus.visible) {
            //Color 3
            final CALMenuTabViewItem item3 = new CALMenuTabViewItem();
            item3.enabled = menuInfo.colorStatus.enabled;
            if (CALCaptionMenuTabView.contentHeightDp == 0) {
                item3.contentView = null;
            } else {
                final CALTextColorMenuSubView colorView = new CALTextColorMenuSubView(context);
                colorView.buttons = null;
                colorView.showDefaultSelection = true;
                colorView.colors = colors;
                int[] _colors = colorView.colors;
                // The palette is copied into an array one slot longer, and the extra last slot is
                // set to Integer.MIN_VALUE. For example, 7 colors give 8 entries.
                _colors = new int[colors.length + 1];
                colorView.colors = _colors;
                System.arraycopy(colors, 0, colorView.colors, 0, colors.length);
                colorView.colors[colorView.colors.length - 1] = Integer.MIN_VALUE;
                colorView.layoutInflater.inflate(R.layout.cal_menu_text_color, colorView, true);
                final LinearLayout container = (LinearLayout) colorView.findViewById(R.id.layout_container);
                // Up to 8 entries go into a plain LinearLayout that fills the container. More
                // entries go into a horizontal scroll view with no scroll bar and no overscroll
                // effect. So 7 colors make 8 entries and no scrolling, while 8 colors make 9
                // entries and scroll.
                if (colorView.colors.length <= 8) {
                    colorView.container = new LinearLayout(context);
                    container.addView(colorView.container);
                    ViewGroup.LayoutParams containerLayoutParams = colorView.container.getLayoutParams();
                    containerLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    containerLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                } else {
                    final HorizontalScrollView hscrollView = new HorizontalScrollView(context);
                    container.addView(hscrollView);
                    hscrollView.setHorizontalScrollBarEnabled(false);
                    hscrollView.setOverScrollMode(HorizontalScrollView.OVER_SCROLL_NEVER);
                    ViewGroup.LayoutParams hscrollViewLayoutParams = hscrollView.getLayoutParams();
                    hscrollViewLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    hscrollViewLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    colorView.container = new LinearLayout(context);
                    hscrollView.addView(colorView.container);
                }
                // The inner container is vertical with a weight sum of 2, and buttons starts here
                // as an empty list.
                colorView.container.setOrientation(LinearLayout.VERTICAL);
                colorView.container.setWeightSum(2);
                colorView.buttons = new ArrayList();
                colorView.configuration = context.getResources().getConfiguration();
                colorView.setOnCaptionChangeListener(listener);
                view.colorSubView = colorView;
                item3.contentView = colorView;
            }
            final ImageView imageView6 = new ImageView(context);
            imageView6.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageView6.setImageResource(R.drawable.cal_icon_caption_color);
            item3.iconView = imageView6;
            menuItems.add(item3);
        }
        if (menuInfo.alignStatus.visible) {
            //Align 4
            final CALMenuTabViewItem item4 = new CALMenuTabViewItem();
            item4.enabled = menuInfo.alignStatus.enabled;
            if (CALCaptionMenuTabView.contentHeightDp == 0) {
                item4.contentView = null;
            } else {
                final CALTextAlignMenuSubView alignView = new CALTextAlignMenuSubView(context);
                alignView.layoutInflater.inflate(R.layout.cal_menu_caption_font, alignView, true);
                final RecyclerView list = (RecyclerView) alignView.findViewById(R.id.list_font);
                alignView.adapter = alignView.new AlginAdapter();
                list.setAdapter(alignView.adapter);
                final LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
                list.setLayoutManager(layoutManager);
                list.setBackgroundResource(R.color.clrBottomTabMenuBackground);
                ItemClickSupport.addTo(list).setOnItemClickListener(new CALTextAlignClickListener(alignView));
                alignView.setOnCaptionChangeListener(listener);
                view.alignSubView = alignView;
                item4.contentView = alignView;
            }
            // The icon is kept in a field so setAlignMenuText can change its background later.
            ImageView imageView7 = view.alignIcon = new ImageView(context);
            imageView7.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            item4.iconView = view.alignIcon;
            menuItems.add(item4);
        }
        // colorButton starts black and is neither focusable nor clickable; setColorMenuColor
        // repaints it.
        view.colorButton = new CALCircleColorButton(context, Color.BLACK);
        view.colorButton.setFocusable(false);
        view.colorButton.setClickable(false);
        view.setMenuTabViewAdapter(new WDMenuTabViewAdapter() {
            @Override
            public int getItemCount() {
                return menuItems.size();
            }

            @Override
            public int getHeaderHeightDip() {
                return headerHeightDp;
            }

            @Override
            public int getContentHeightDip() {
                // Returns the contentHeight argument as passed, not the normalized static value.
                return contentHeight;
            }

            @Override
            public CALMenuTabViewItem getItem(int position) {
                // A position out of range yields null instead of throwing.
                if (position >= 0 && position < menuItems.size()) {
                    return (CALMenuTabViewItem)menuItems.get(position);
                }
                return null;
            }
        });
        // The view listens to its own tab changes and relays them through onTabChanged.
        view.setOnTabChangeListener(view);
        return view;
    }

    @Override
    public final void onTabChanged(int index) {
        // Tab changes are dropped when no menu listener is set.
        if (menuListener != null) {
            menuListener.onMenuTabSelected(index);
        }
    }

    public CALCaptionMenuTabView(Context context) {
        super(context);
    }

    /**
     * Both height getters convert the static dp values to pixels, so they follow the latest
     * createInstance call. For example, portrait with nonzero content gives 38 + 220 = 258 dp in
     * total.
     */
    public int getMenuContentHeightInPixels() {
        return DeviceUtil.dipToPixels(AppInfo.getApplication(), contentHeightDp);
    }

    public int getMenuHeaderHeightInPixels() {
        return DeviceUtil.dipToPixels(AppInfo.getApplication(), headerHeightDp);
    }

    @Override
    public int getMenuTotalHeightInPixels() {
        return getMenuHeaderHeightInPixels() + getMenuContentHeightInPixels();
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The new configuration is stored so the next onSizeChanged picks header and content
        // heights for the new orientation.
        this.configuration = newConfig;
    }

    @Override
    public final void onSizeChanged(int width, int height, int oldw, int oldh) {
        super.onSizeChanged(width, height, oldw, oldh);
        // Recomputes the inherited pixel heights: 38 and 220 dp in portrait, 28 and 145 dp
        // otherwise. A content height of 0 stays 0. applyLayoutSizes then lays the view out with
        // these heights.
        if (this.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            headerHeight = DeviceUtil.dipToPixels(AppInfo.getApplication(), 38);
            if (contentHeight != 0) {
                contentHeight = DeviceUtil.dipToPixels(AppInfo.getApplication(), 220);
            }
        } else {
            headerHeight = DeviceUtil.dipToPixels(AppInfo.getApplication(), 28);
            if (contentHeight != 0) {
                contentHeight = DeviceUtil.dipToPixels(AppInfo.getApplication(), 145);
            }
        }
        applyLayoutSizes();
    }

    public void setAlignMenuText(final CALCaption.Algin align) {
        // LEFT, CERTER and RIGHT map to their own icons. Null or any other value shows the
        // centered icon, but the value is still passed unchanged to the align sub-view.
        if (align != null && align == CALCaption.Algin.LEFT) {
            alignIcon.setBackgroundResource(R.drawable.caption_align_left);
        } else if (align != null && align == CALCaption.Algin.CERTER) {
            alignIcon.setBackgroundResource(R.drawable.caption_align_center);
        } else if (align != null && align == CALCaption.Algin.RIGHT) {
            alignIcon.setBackgroundResource(R.drawable.caption_align_right);
        } else {
            alignIcon.setBackgroundResource(R.drawable.caption_align_center);
        }
        if (alignSubView != null) {
            alignSubView.setCurrentAlign(align);
        }
    }

    public void setColorMenuColor(int color) {
        // createInstance always sets colorButton. The color sub-view exists only when the content
        // height is nonzero, and it receives the same selection.
        if (colorButton != null) {
            colorButton.color = color;
            colorButton.refreshBackground();
            if(colorSubView != null) {
                colorSubView.setSelected(color);
            }
        }
    }

    public void setFontMenuFont(WDFont currentFont) {
        // Font and size sub-views exist only when the bar was built with a nonzero content height;
        // otherwise these setters do nothing.
        if (fontSubView != null) {
            fontSubView.setCurrentFont(currentFont);
        }
    }

    public void setOnMenuListener(OnMenuListener listener) {
        this.menuListener = listener;
    }

    public void setSizeMenuSize(CALCaption.Size size) {
        if (sizeSubView != null) {
            sizeSubView.setCurrentSize(size);
        }
    }

    /**
     * CALCaptionMenuManager implements this interface. The font, size, color and align sub-views
     * receive it through setOnCaptionChangeListener.
     */
    public interface OnCaptionChangeListener {
        void onFontChanged(WDFont font, WDFont selectFont);
        void onColorChanged(String color);
        void onTextSizeChanged(CALCaption.Size size);
        void onAlignChanged(CALCaption.Algin align);
    }
}
