/*
 * Builds the bottom menu used to edit a card message. A non-swiping pager has five pages: a blank
 * text page, a plain font list, a RealScript font list, a color palette and a pre-written page. A
 * main icon tab row drives that pager, and a two-tab pre-written row and a Clear/Done row are
 * built on detached pagers. Selecting a main tab changes the EditMessageFragment's edit box,
 * caption and RealScript views, swaps fonts on its textWatcher and sends tracking events, so
 * fragment must be set before any tab but 0 is picked. CustomizerAdapter creates and keeps the
 * page fragments that the getters and setters here read and update.
 */
package com.zalrolix.screens.mydeals.upsell.product.custommessage;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.PersistData;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.fpie.R;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.font.WDFont;
import com.zalrolix.screens.mydeals.upsell.product.custommessage.font.FontSelectionAdapter;
import com.zalrolix.screens.mydeals.upsell.product.custommessage.font.FontSelectionFragment;
import com.zalrolix.screens.mydeals.upsell.product.custommessage.prewritten.PreWrittenFragment;
import com.zalrolix.screens.mydeals.upsell.product.custommessage.prewritten.PreWrittenManager;
import com.zalrolix.screens.mydeals.upsell.product.custommessage.prewritten.PreWrittenTextOption;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicTemplate;
import com.zalrolix.tracklib.CustomMessageFontTappedEvent;
import com.zalrolix.tracklib.CustomMessageRealscriptTappedEvent;
import com.zalrolix.tracklib.TrackEventManager;
import com.zalrolix.tutoriallib.view.TutorialView;
import com.zalrolix.views.ColorPaletteView;
import com.zalrolix.views.NonScrollViewPager;

import java.util.ArrayList;

public class CustomizerMenuView extends FrameLayout {
    /**
     * Main icon row bound to pager, so tab positions 0 to 4 match pager pages 0 to 4.
     */
    public final TabLayout tabLayout;
    /**
     * Two-tab row whose tab views call TabClickListener with codes 3 and 2; it starts hidden.
     */
    public final TabLayout preWrittenTabLayout;
    /**
     * Five-slot Clear/Done row in which only slots 0 and 4 respond to taps; it starts hidden.
     */
    public final TabLayout doneTabLayout;
    public final CustomizerAdapter pagerAdapter;
    public final NonScrollViewPager pager;
    /**
     * Kept opposite to preWrittenTabLayout: visible while that row is hidden, and hidden while it
     * shows.
     */
    public final View doneTabLine;
    public final CardCustomizeClickListener clickListener;
    public final Context context;
    /** The EditMessageFragment this menu edits; it sets itself here once the menu is made. */
    public EditMessageFragment fragment;

    /**
     * String ids for the pre-written row titles, indexed by tab position 0 and 1.
     */
    public static final int[] tabTitleIds = new int[] {R.string.TXT_PREWRITTEN_TAB_MYSELF, R.string.TXT_PREWRITTEN_TAB_SUGGEST};
    /**
     * Titles for the five done-row slots; the constructor disables the three empty middle slots.
     */
    public static final String[] doneTabTitles = new String[] {"Clear", "", "", "", "Done"};
    /**
     * One name per pager page; their length sets tabCount to 5 and so sets the main pager's page
     * count.
     */
    public static final String[] tabNames = new String[] {"T", "Aa", "RealScript", "Color", "preWritten_shadow"};
    /**
     * One icon per main tab, indexed like tabNames; index 4 reuses the color icon and its tab is
     * hidden.
     */
    public static final int[] tabIconIds = new int[] {R.drawable.img_tab_text, R.drawable.img_tab_font, R.drawable.img_tab_rs_font, R.drawable.img_tab_color, R.drawable.img_tab_color};
    /**
     * Page count of the main pager, also used for the offscreen limit and for the pre-written page
     * index tabCount - 1.
     */
    public static final int tabCount = tabNames.length;

    /**
     * Tints a tab's custom ImageView with a color resource using SRC_IN, which keeps the icon's
     * shape but replaces its colors; a tab whose custom view is not an ImageView is left
     * unchanged.
     */
    public static void setTabIconColor(TabLayout.Tab tab, int id) {
        int color = AppInfo.getResource().getColor(id);

        View customView = tab.getCustomView();
        if (customView instanceof ImageView) {
            ImageView icon = (ImageView) customView;
            icon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * fm is shared by all three pager adapters, and listener is passed to every page fragment and
     * receives the text-tab and font callbacks.
     */
    public CustomizerMenuView(Context context, FragmentManager fm, final CardCustomizeClickListener listener) {
        super(context);
        this.context = context;
        this.clickListener = listener;

        View root = View.inflate(context, R.layout.md_card_customizer_layout, null);
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        addView(root);

        // 设置不横向滑动
        pager = (NonScrollViewPager) root.findViewById(R.id.card_customizer_pager);
        // With tabCount at 5 the limit is 4, so once all pages are created none is destroyed when
        // the user switches tabs.
        pager.setOffscreenPageLimit(tabCount-1); // 固定预加载字体选择列表等

        View doneLinearLayout = root.findViewById(R.id.doneTabLinearLayoutCompat);
        doneTabLine = root.findViewById(R.id.done_tab_line);
        // Marking the done row's container as decor makes ViewPager lay it out as a fixed bar and
        // not as a page; the cast throws ClassCastException if the container's layout params are
        // not ViewPager.LayoutParams.
        ViewPager.LayoutParams preWrittenParams = (ViewPager.LayoutParams) doneLinearLayout.getLayoutParams();
        preWrittenParams.isDecor = true;
        preWrittenTabLayout = (TabLayout) root.findViewById(R.id.preWrittenTabLayout);
        doneTabLayout = (TabLayout) root.findViewById(R.id.doneTabLayout);

        TabLayout tabs = preWrittenTabLayout;
        // Hides the row and, through the same call, shows doneTabLine.
        setPreWrittenTabLayoutVisible(false);
        tabs.setSelectedTabIndicatorHeight(DeviceUtil.dp2px(48));
        // This pager is never added to the layout; setupWithViewPager only uses its count and
        // titles to create the two tabs.
        ViewPager preWrittenPager = new ViewPager(getContext());
        preWrittenPager.setAdapter(new FragmentStatePagerAdapter(fm, 0) {
            @Override
            public Fragment getItem(int arg0) {
                return null;
            }

            @Override
            public int getCount() {
                return 2; // 两个，2. Figure your own text and Suggestions
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Positions past the two titles get an empty string, which keeps the tabTitleIds
                // lookup in range.
                return (position >= 2) ? "" : getContext().getString(tabTitleIds[position]);
            }
        });
        tabs.setupWithViewPager(preWrittenPager);
        // The cast takes child 0 of the TabLayout as a LinearLayout holding one view per tab, in
        // tab order, and gives each view its own TabClickListener code.
        LinearLayout preWrittenStrip = (LinearLayout) tabs.getChildAt(0);
        preWrittenStrip.getChildAt(0).setOnClickListener(new TabClickListener(this, 3));
        preWrittenStrip.getChildAt(1).setOnClickListener(new TabClickListener(this, 2));

        tabs = doneTabLayout;
        // The done row starts hidden until setDoneTabLayoutVisible(true) is called.
        setDoneTabLayoutVisible(false);
        tabs.setSelectedTabIndicatorHeight(DeviceUtil.dp2px(48));
        ViewPager donePager = new ViewPager(getContext());
        donePager.setAdapter(new FragmentStatePagerAdapter(fm, 0) {
            @Override
            public Fragment getItem(int arg0) {
                return null;
            }

            @Override
            public int getCount() {
                return 5; // 一共5个菜单
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Positions past the five titles get an empty string, which keeps the
                // doneTabTitles lookup in range.
                return (position >= 5) ? "" : doneTabTitles[position];
            }
        });
        tabs.setupWithViewPager(donePager);
        LinearLayout doneStrip = (LinearLayout) tabs.getChildAt(0);
        // Only Clear (slot 0, code 0) and Done (slot 4, code 1) get listeners; slots 1 to 3 have
        // empty titles and are disabled.
        doneStrip.getChildAt(0).setOnClickListener(new TabClickListener(this, 0));
        for(int i=1; i<4; i++) {
            doneStrip.getChildAt(i).setEnabled(false);
        }
        doneStrip.getChildAt(4).setOnClickListener(new TabClickListener(this, 1));

        ArrayList<PreWrittenTextOption> preWritten = PreWrittenManager.getInstance().items;
        // The adapter keeps the page fragments it creates in fields, and the font and color
        // methods below read them back from there.
        pagerAdapter = new CustomizerAdapter(fm, clickListener);
        pager.setAdapter(pagerAdapter);
        tabLayout = (TabLayout) root.findViewById(R.id.tab_layout);
        // setupWithViewPager creates one tab per adapter page with a tabNames title; the loop
        // below replaces each title with a 25dp black-tinted icon.
        tabLayout.setupWithViewPager(pager);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            // With tabCount at 5 this condition holds for every tab.
            if (i < 5) { // 前5个是菜单icon tab
                Context tabContext = tabLayout.getContext();
                ImageView icon = new ImageView(tabContext);
                icon.setLayoutParams(new ViewGroup.LayoutParams(DeviceUtil.dp2px(25), DeviceUtil.dp2px(25)));
                icon.setImageResource(tabIconIds[i]);
                if (i == 2) {
                    // 给RealScript图标设置id
                    icon.setId(R.id.button_keyboard_realscript);
                }
                icon.setColorFilter(AppInfo.getResource().getColor(R.color.black), PorterDuff.Mode.SRC_IN);
                if (tab != null) {
                    tab.setCustomView(icon);
                }
            }
        }
        // This selection happens before the listener below is added, so onTextTabSelected is not
        // called during construction; only the icon of tab 0 is tinted here.
        TabLayout.Tab tab = tabLayout.getTabAt(0);
        if (tab != null) {
            tab.select();
            setTabIconColor(tab, R.color.colorPrimary);
        }

        // 选中了第一个，把第5个设置为不可见
        ViewGroup tabStrip = getTabLayout();
        // Hiding strip child 4 removes the tab for the pre-written page from the row;
        // selectPreWrittenCustomTab reaches that page by moving the pager directly.
        if (tabStrip != null) {
            LinearLayout view = (LinearLayout) tabStrip.getChildAt(0);
            // 这里index=4的tab一直隐藏
            view.getChildAt(4).setVisibility(GONE);
        }

        // Gives the main row the same 48dp indicator height as the other two rows.
        int doneTabHeight = DeviceUtil.dp2px(48);
        tabLayout.setSelectedTabIndicatorHeight(doneTabHeight);
        // Fires only for selections made after construction. The selected icon turns primary_color
        // and the unselected one turns black, and any tab but 0 first hides the soft keyboard.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                CardCustomizeClickListener cardCustomizeClickListener = clickListener;
                setTabIconColor(tab, R.color.primary_color);
                if (tab.getPosition() != 0) {
                    DeviceUtil.hideSoftKeyboard(context, CustomizerMenuView.this.getRootView());
                }
                // Tab 0 only notifies the listener, which handles the edit box itself.
                if (tab.getPosition() == 0) {
                    cardCustomizeClickListener.onTextTabSelected();
                } else if (tab.getPosition() == 1) {
                    // Tabs 1 and 2 work on the EditMessageFragment that set itself as this view's
                    // fragment.
                    EditMessageFragment editMessageFragment = fragment;
                    // Tab 1, the plain font list: hides the edit box, refreshes the caption color,
                    // shows the preview view and the plain caption, and hides the RealScript text
                    // view.
                    editMessageFragment.editText.setVisibility(View.INVISIBLE);
                    EditMessageFragment.updateCaptionColor(editMessageFragment);
                    View view = editMessageFragment.getPcuView();
                    if (view != null) {
                        view.setVisibility(View.VISIBLE);
                    }
                    if (editMessageFragment.textWatcher != null && editMessageFragment.textWatcher.captionView != null) {
                        if (editMessageFragment.textWatcher.captionView.getCaptionView() != null) {
                            editMessageFragment.textWatcher.captionView.getCaptionView().setVisibility(View.VISIBLE);
                        }

                        if (editMessageFragment.textWatcher.captionView.getRsTextView() != null) {
                            editMessageFragment.textWatcher.captionView.getRsTextView().setVisibility(View.INVISIBLE);
                        }
                    }

                    TrackEventManager.dispatch(new CustomMessageFontTappedEvent());

                    // If the text can use plain fonts and a row is highlighted in the plain list,
                    // that font becomes tagText.font. The previous font is kept in pendingFont,
                    // fontCutPending is set, and the fragment is marked as changed. getSelectFont
                    // returns null when nothing is highlighted, and then nothing changes.
                    if (editMessageFragment.textWatcher != null && editMessageFragment.textWatcher.isFontUsable()) {
                        WDFont selectFont = editMessageFragment.customizerMenuView.getSelectFont();
                        if (selectFont != null) {
                            editMessageFragment.textWatcher.pendingFont = editMessageFragment.textWatcher.tagText.font;
                            editMessageFragment.textWatcher.tagText.font = selectFont;
                            editMessageFragment.textWatcher.fontCutPending = true;
                            editMessageFragment.setHasChanges(true);
                        }
                    }
                } else if (tab.getPosition() == 2) {
                    // Tab 2, RealScript: fragment must already be set; the edit box and preview
                    // are handled as for tab 1.
                    EditMessageFragment editMessageFragment = fragment;
                    editMessageFragment.editText.setVisibility(View.INVISIBLE);
                    EditMessageFragment.updateCaptionColor(editMessageFragment);
                    View view = editMessageFragment.getPcuView();
                    if (view != null) {
                        view.setVisibility(View.VISIBLE);
                    }
                    TutorialView tutorialView;
                    // key_tutorial_show defaults to true, so the first RealScript visit shows
                    // tutorial_a and then stores false, and later visits skip it. An existing
                    // TutorialView is reused after it is given the current activity.
                    if (PersistData.instance().prefs.getBoolean("key_tutorial_show", true)) {
                        tutorialView = editMessageFragment.tutorialView;
                        if (tutorialView == null) {
                            editMessageFragment.tutorialView = new TutorialView(editMessageFragment.getActivity());
                        } else {
                            tutorialView.activity = editMessageFragment.getActivity();
                        }
                        editMessageFragment.tutorialView.showTutorial("tutorial_a");
                        PersistData.instance().putBoolean("key_tutorial_show", false);
                    }
                    // The RealScript view replaces the caption when plain fonts are usable or a
                    // RealScript row other than 0 is highlighted. getRSFontSelectPosition returns
                    // -1 when the list does not exist, and -1 also counts as "not 0".
                    if (editMessageFragment.textWatcher != null && editMessageFragment.textWatcher.captionView != null && (editMessageFragment.textWatcher.isFontUsable() || editMessageFragment.customizerMenuView.getRSFontSelectPosition() != 0) && editMessageFragment.textWatcher.captionView.getRsTextView() != null) {
                        editMessageFragment.textWatcher.captionView.getRsTextView().setVisibility(View.VISIBLE);

                        if (editMessageFragment.textWatcher.captionView.getCaptionView() != null) {
                            editMessageFragment.textWatcher.captionView.getCaptionView().setVisibility(View.INVISIBLE);
                        }
                    }

                    TrackEventManager.dispatch(new CustomMessageRealscriptTappedEvent());

                    boolean fontHandled = false;
                    // When plain fonts are not usable, a loaded, highlighted RealScript font is
                    // applied. If the RealScript view is missing it goes through the listener and
                    // sets fontHandled; otherwise it is swapped into tagText.font and the old font
                    // is kept in pendingFont.
                    if (editMessageFragment.textWatcher != null && !editMessageFragment.textWatcher.isFontUsable()) {
                        WDFont rsSelectFont = editMessageFragment.customizerMenuView.getRSSelectFont();
                        if (rsSelectFont != null && rsSelectFont.isLoaded()) {
                            if (editMessageFragment.textWatcher.captionView.getRsTextView() == null) {
                                // realscript控件没有初始化成功
                                cardCustomizeClickListener.onFontSelected(rsSelectFont);
                                fontHandled = true;
                            } else {
                                editMessageFragment.textWatcher.pendingFont = editMessageFragment.textWatcher.tagText.font;
                                editMessageFragment.textWatcher.tagText.font = rsSelectFont;
                            }
                        }
                    }
                    // fontHandled is only set when plain fonts are not usable, while this check
                    // needs them usable, so checkRealScript runs when the text has changed and
                    // plain fonts are usable.
                    if (!fontHandled && editMessageFragment.hasTextChanged()) {
                        if (editMessageFragment.textWatcher != null && editMessageFragment.textWatcher.isFontUsable()) {
                            editMessageFragment.checkRealScript(false, false);
                        }
                    }
                } else if (tab.getPosition() == 3) {
                    // 色板
                }

                // Picking any page except the hidden pre-written one resets the pre-written row to
                // its first tab.
                if (tab.getPosition() != 4) {
                    TabLayout.Tab firstTab = getPreWrittenTabLayout().getTabAt(0);
                    if (firstTab != null) {
                        firstTab.select();
                    }
                }

                // Whatever page is picked, the main row ends up visible, undoing any earlier
                // setTabLayoutVisible(false).
                getTabLayout().setVisibility(VISIBLE);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                setTabIconColor(tab, R.color.black);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // As in onTabSelected, tab 0 keeps the keyboard open and every other tab hides it.
                if (tab.getPosition() != 0) {
                    DeviceUtil.hideSoftKeyboard(context, CustomizerMenuView.this.getRootView());
                }
            }
        });
    }

    /**
     * GONE rather than INVISIBLE, so a hidden row takes no space and adds nothing in getBarHeight.
     */
    public void setDoneTabLayoutVisible(boolean visible) {
        TabLayout tabLayout = getDoneTabLayout();
        if (tabLayout != null) {
            tabLayout.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    /**
     * Showing the row hides doneTabLine and hiding the row shows it; if the row is null, the line
     * is left as it is.
     */
    public void setPreWrittenTabLayoutVisible(boolean visible) {
        TabLayout tabLayout = getPreWrittenTabLayout();
        if (tabLayout != null) {
            tabLayout.setVisibility(visible ? VISIBLE : GONE);
            if (doneTabLine != null) {
                doneTabLine.setVisibility(visible ? GONE : VISIBLE);
            }
        }
    }

    public void setTabLayoutVisible(boolean visible) {
        TabLayout tabLayout = getTabLayout();
        if (tabLayout != null) {
            tabLayout.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public void setPreWrittenSelection(PreWrittenTextOption option) {
    }

    /**
     * Clears the highlight in the RealScript list only, not the plain list, by setting
     * selectedPosition to -1. getRSSelectFont then returns null and getRSFontSelectPosition
     * returns -1. Nothing happens if that page was never created.
     */
    public void clearFontSelection() {
        FontSelectionFragment fragment = pagerAdapter.rsFontFragment;
        if (fragment != null) {
            FontSelectionAdapter adapter = fragment.adapter;
            adapter.selectedPosition = -1;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Selecting tab 0 runs onTabSelected and so onTextTabSelected; if tab 0 is already selected,
     * only onTabReselected runs.
     */
    public void selectFirstTab() {
        TabLayout tabLayout = this.tabLayout;
        if (tabLayout != null) {
            TabLayout.Tab firstTab = tabLayout.getTabAt(0);
            if (firstTab != null) {
                firstTab.select();
            }
        }
    }

    /**
     * Selects the second pre-written tab and then jumps the pager to page 4 without animation. The
     * main row follows the pager to tab 4, and onTabSelected skips resetting the pre-written row
     * for tab 4, so the second tab stays selected.
     */
    public void selectPreWrittenCustomTab() {
        TabLayout.Tab secondTab = getPreWrittenTabLayout().getTabAt(1);
        if (secondTab != null) {
            secondTab.select();
        }

        if (pager != null) {
            // 自定义文字的最后一个位置
            pager.setCurrentItem(tabCount-1, false);
        }
    }

    /**
     * Creates each page fragment once and keeps it in a field, so later getItem calls return the
     * same instance and CustomizerMenuView can reach it. fontName and textColor are only read when
     * a fragment is first created, where they become its starting arguments.
     */
    public static class CustomizerAdapter extends FragmentStatePagerAdapter {
        public final CardCustomizeClickListener clickListener;
        /**
         * Written by both setTextFont and setRSFont, so whichever ran last sets the starting font
         * of a font list created later.
         */
        public String fontName = "";
        /**
         * Starting color for the palette fragment, written by setTextColor after its black
         * substitution.
         */
        public int textColor;
        public FontSelectionFragment fontFragment;
        public FontSelectionFragment rsFontFragment;
        public ColorPaletteFragment colorFragment;
        public PreWrittenFragment preWrittenFragment;

        public CustomizerAdapter(FragmentManager fm, CardCustomizeClickListener listener) {
            super(fm, 0);
            this.clickListener = listener;
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 1) {
                if (fontFragment == null) {
                    fontFragment = new FontSelectionFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("defFontName", fontName);
                    // The isRS flag is the only difference between the plain list at position 1
                    // and the RealScript list at position 2.
                    bundle.putBoolean("isRS", false);
                    fontFragment.setArguments(bundle);
                }
                // Set on every call, not only at creation, so a kept fragment always carries this
                // adapter's listener.
                fontFragment.clickListener = clickListener;
                return fontFragment;
            } else if (position == 2) {
                if (rsFontFragment == null) {
                    rsFontFragment = new FontSelectionFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("defFontName", fontName);
                    bundle.putBoolean("isRS", true);
                    rsFontFragment.setArguments(bundle);
                }
                rsFontFragment.clickListener = clickListener;
                return rsFontFragment;
            } else if (position == 3) {
                if (colorFragment == null) {
                    colorFragment = new ColorPaletteFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("defTextColor", textColor);
                    colorFragment.setArguments(bundle);
                }
                colorFragment.clickListener = clickListener;
                return colorFragment;
            } else if (position == 4) {
                if (preWrittenFragment == null) {
                    preWrittenFragment = new PreWrittenFragment();
                }
                preWrittenFragment.cardCustomizeClickListener = clickListener;
                return preWrittenFragment;
            }
            // Position 0 gets a new empty page on every call.
            return new BlankFragment();
        }

        @Override
        public int getCount() {
            return tabCount;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return (position >= tabCount) ? "" : tabNames[position];
        }

    }

    /**
     * Callbacks sent from the menu and its pages to the host: a chosen font, the text tab, a new
     * text color and the pre-written page opening, plus access to the card's DynamicTemplate.
     */
    public interface CardCustomizeClickListener {
        void onFontSelected(WDFont font);
        void onTextTabSelected();
        void onTextColorChanged(int color);
        void onPreWrittenOpened();

        DynamicTemplate getDynamicTemplate();
    }

    public CardCustomizeClickListener getCustomizerClickListener() {
        return clickListener;
    }

    public CustomizerAdapter getPagerAdapter() {
        return pagerAdapter;
    }

    public TabLayout getPreWrittenTabLayout() {
        return preWrittenTabLayout;
    }

    public TabLayout getDoneTabLayout() {
        return doneTabLayout;
    }

    public TabLayout getTabLayout() {
        return tabLayout;
    }

    /**
     * Highlighted row of the RealScript list, or -1 when the list was never created; callers
     * comparing with 0 therefore treat both "nothing highlighted" and "no list" as not the first
     * font.
     */
    public int getRSFontSelectPosition() {
        FontSelectionFragment fragment = pagerAdapter.rsFontFragment;
        if (fragment != null) {
            return fragment.adapter.selectedPosition;
        }
        return -1;
    }

    /**
     * Returns the highlighted RealScript font, or null when the list is absent or selectedPosition
     * is out of range; for example, the -1 left by clearFontSelection fails the >= 0 check.
     */
    @Nullable
    public WDFont getRSSelectFont() {
        FontSelectionFragment fragment = pagerAdapter.rsFontFragment;
        if (fragment != null) {
            FontSelectionAdapter adapter = fragment.adapter;
            ArrayList<WDFont> fonts = adapter.items;
            int position = adapter.selectedPosition;
            if (position >= 0 && position < fonts.size()) {
                return fonts.get(adapter.selectedPosition);
            }
        }
        return null;
    }

    /**
     * Stores fontName as the starting font for lists not yet created and, if the RealScript list
     * exists, scrolls it to that font.
     */
    public void setRSFont(String fontName) {
        CustomizerAdapter adapter = pagerAdapter;
        adapter.fontName = fontName;
        FontSelectionFragment fragment = adapter.rsFontFragment;
        if (fragment != null) {
            fragment.scrollToFont(fontName);
        }
    }

    /**
     * Same lookup as getRSSelectFont, but for the plain list on page 1.
     */
    @Nullable
    public WDFont getSelectFont() {
        FontSelectionFragment fragment = pagerAdapter.fontFragment;
        if (fragment != null) {
            FontSelectionAdapter adapter = fragment.adapter;
            ArrayList<WDFont> fonts = adapter.items;
            int position = adapter.selectedPosition;
            if (position >= 0 && position < fonts.size()) {
                return fonts.get(adapter.selectedPosition);
            }
        }
        return null;
    }

    /**
     * Stores fontName as the starting font for lists not yet created and, if the plain list
     * exists, scrolls it to that font.
     */
    public void setTextFont(String fontName) {
        CustomizerAdapter adapter = pagerAdapter;
        adapter.fontName = fontName;
        FontSelectionFragment fragment = adapter.fontFragment;
        if (fragment != null) {
            fragment.scrollToFont(fontName);
        }
    }

    /**
     * Stores the color for the palette. Once the palette view exists, moves its first marker to
     * the color and fills the marker with it, or hides the marker if the palette lacks the color.
     * Before the palette exists only textColor is updated. The black substitution runs first, so
     * the palette and adapter only ever see the replacement value.
     */
    public void setTextColor(int color) {
        CustomizerAdapter adapter = pagerAdapter;
        // 纯黑色替换为深色
        if (color == -16777216) {
            color = -14541282;
        }
        adapter.textColor = color;
        ColorPaletteFragment colorFragment = adapter.colorFragment;
        if (colorFragment != null) {
            colorFragment.textColor = color;
            // 色板还没有创建时，在onCreateView里使用textColor
            if (color != -2 && colorFragment.paletteView != null) {
                ColorPaletteView paletteView = colorFragment.paletteView;
                ColorPaletteView.HashKeyModel paletteKey = paletteView.findCoordinateByColor(color);
                if (paletteKey != null) {
                    if (paletteView.getTouchCircleViews().size() > 0) {
                        paletteView.getTouchCircleViews().get(0).animateTo(paletteKey.centerX, paletteKey.centerY);
                        paletteView.getTouchCircleViews().get(0).setInnerCircleColor(color);
                    }
                } else {
                    paletteView.getTouchCircleViews().get(0).setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Sums the heights of the visible rows only; for example, a visible 120 px main row plus a
     * visible 120 px done row with the pre-written row GONE gives 240.
     */
    public int getBarHeight() {
        int totalHeight = 0;
        if (getTabLayout() != null && getTabLayout().getVisibility() == View.VISIBLE) { // gone的状态无法获取height，就默认为0
            totalHeight += getTabLayout().getHeight();
        }
        if (getDoneTabLayout() != null && getDoneTabLayout().getVisibility() == View.VISIBLE) {
            totalHeight += getDoneTabLayout().getHeight();
        }
        if (getPreWrittenTabLayout() != null && getPreWrittenTabLayout().getVisibility() == View.VISIBLE) {
            totalHeight += getPreWrittenTabLayout().getHeight();
        }
        return totalHeight;
    }

    public void setCurrentHeight(int currentHeight) {
        if (currentHeight <= 0) {
            return;
        }
    }

}
