/*
 * Builds a horizontally scrolling bar of size tabs, one per filtered size type, between two arrow
 * buttons, with a transparent divider view before the first tab and after each tab. The
 * constructor derives tabs per screen and text sizes from resolution, tablet screen size and
 * system font scale, then computes tab width from screen width. It inflates each tab with a
 * ViewHolder tag and may place a sale badge over a retro tab. sizeTypeKeys, sizeLabels and
 * sizeViews share one index, and dividers[i] sits just left of tab i. Focus, quantities and arrow
 * states are updated afterwards through methods that read sizeViews, so they rely on the
 * constructor's full setup, which SizesViewBarNew and SizesViewBarC skip.
 */
package com.alnoro.jallator.workflow.pages.selectsize;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.alnoro.jallator.Cart;
import com.alnoro.jallator.PurpleRainApp;
import com.alnoro.jallator.SizeTypesHelper;
import com.alnoro.jallator.ada.ADAManager;
import com.alnoro.jallator.helper.SelectSizeHelper;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.fpie.R;
import com.zalrolix.screens.mydeals.upsell.base.BaseSizeTypesHelper;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class SizesViewBar extends FrameLayout {
    /**
     * Hosting activity, also used as the context for every view created here.
     */
    public final SelectSizeActivity activity;
    public Typeface boldTypeface;
    public Typeface regularTypeface;
    public FixedHorizontalScrollView scrollView;
    /**
     * One inflated tab per entry of sizeTypeKeys, at the same index; each tab's tag is its
     * ViewHolder, which the color and quantity methods cast back.
     */
    public View sizeViews[];
    public LinearLayout sizesBarLayout;
    public FrameLayout containerLayout;
    /**
     * Width in pixels of a standard tab, set once in the constructor; easel tabs use 1.5 times it
     * and wallet tabs in the FR locale 1.35 times.
     */
    public int itemWidth;
    public int itemHeight;
    /**
     * Running total of divider and tab widths while tabs are built; after tab i is added,
     * itemEndOffsets[i] holds the total up to that tab's right edge, counting the divider before
     * each tab.
     */
    public int offsetX;
    public int[] itemEndOffsets;
    /**
     * Kept as a float so it can divide targetWidth directly: 4 by default, 3 on low-resolution
     * devices and 5 to 8 on larger tablets.
     */
    public float sizeCountInOneScreen = 4;
    /**
     * Passed to TextView.setTextSize, so it is in sp; the constructor lowers it in steps.
     */
    public int textSize = 18;
    public final int qtyTextSize = 12;
    /**
     * Read once by the constructor; each font-scale threshold from 1.1 up to 1.3 shrinks size and
     * quantity text further.
     */
    public float systemFontScale;
    public ImageButton leftArrowButton;
    public ImageButton rightArrowButton;
    public LayoutInflater inflater;
    /**
     * When true, the next onScrollSettled only clears it and reports no selection; onEndScroll
     * also clears it.
     */
    public boolean isScrolling;
    public SizesViewBarListener listener;

    public static final int DEFAULT_INDEX = 0; //Default focus index
    public int curItemIndex = 0;      //Current first Item index
    /**
     * Computed once at the end of the constructor; updateArrowStates compares against it to turn
     * the right arrow off.
     */
    public int lastScreenFirstIndex = 0;   //Last screen's first item index
    public int focusIndex;//Focus index
    /**
     * Focus used when a cart item has no last size: 1 when the bar was built with allItems,
     * otherwise DEFAULT_INDEX.
     */
    public int initialFocusIndex;

    public int type = 0;
    /**
     * Names of the filtered SizeTypeDescription entries, held in a raw list whose entries are cast
     * to String wherever they are read.
     */
    public ArrayList sizeTypeKeys = null;
    /**
     * Display labels read by the same index as sizeTypeKeys, so both lists must come from the same
     * allItems filter.
     */
    public ArrayList sizeLabels = null;
    public double tabletScreenSize;
    public boolean possibleTablet;
    public ImageView saleIcon;

    // 系统字体大小
    public final Configuration configuration = new Configuration();

    /**
     * sizeTypeKeys.size() + 1 fully transparent views: dividers[0] comes before tab 0 and
     * dividers[i + 1] after tab i, so dividers[i].getLeft() marks the start of tab i's slot.
     */
    public ImageView[] dividers;
    public int dividerWidth;

    /**
     * Builds the whole bar eagerly; allItems decides which filtered sizes are listed, makes the
     * initial focus index 1 instead of 0 and starts the left arrow enabled.
     */
    public SizesViewBar(SelectSizeActivity context, SizesViewBarListener l, boolean allItems) {
        super(context);
        this.activity = context;
        if (this instanceof SizesViewBarNew) {
            //SizesViewBarNew也不用走下面方法
        } else if (this instanceof SizesViewBarC) {
            //如果是c选项，就不用走下面方法了
        } else {
            initialFocusIndex = allItems ? 1 : DEFAULT_INDEX;
            focusIndex = initialFocusIndex;
            inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            inflater.inflate(R.layout.selectsize_sizesbar, this, true);

            // Typefaces cached on SizesViewBarManager are preferred; the font resource is loaded
            // only when that static field is null.
            if (SizesViewBarManager.boldTypeface != null) {
                this.boldTypeface = SizesViewBarManager.boldTypeface;
            } else {
                this.boldTypeface = ResourcesCompat.getFont(getContext(), R.font.roboto_medium);
            }

            if (SizesViewBarManager.regularTypeface != null) {
                this.regularTypeface = SizesViewBarManager.regularTypeface;
            } else {
                this.regularTypeface = ResourcesCompat.getFont(getContext(), R.font.roboto_regular);
            }

            this.listener = l;


            // Only the name of each SizeTypeDescription is kept as the tab's key.
            ArrayList sizeArray = SizeTypesHelper.sharedController().getFilteredSizes(allItems);
            ArrayList sizeTypes = new ArrayList();
            for (int selectItem = 0; selectItem < sizeArray.size(); selectItem++) {
                BaseSizeTypesHelper.SizeTypeDescription sizeInfo = (BaseSizeTypesHelper.SizeTypeDescription) sizeArray.get(selectItem);
                sizeTypes.add(sizeInfo.name);
            }
            sizeTypeKeys = sizeTypes;
            this.sizeLabels = SizeTypesHelper.sharedController().getFilteredSizeNames(allItems);

            leftArrowButton = (ImageButton) this.findViewById(R.id.leftArrow);
            // 设置ADA
            leftArrowButton.setContentDescription(ADAManager.getInstance().getLabel(R.id.leftArrow));
            // The second argument tells the shared click listener which control fired: 1 for the
            // left arrow, 2 for the right arrow and 0 for a tab.
            leftArrowButton.setOnClickListener(new SizesViewBarClickListener(this, 1));
            rightArrowButton = (ImageButton) this.findViewById(R.id.rightArrow);
            // 设置ADA
            rightArrowButton.setContentDescription(ADAManager.getInstance().getLabel(R.id.rightArrow));
            rightArrowButton.setOnClickListener(new SizesViewBarClickListener(this, 2));

            scrollView = (FixedHorizontalScrollView) this.findViewById(R.id.s_layout);
            // 滑动停止后找到停止位置附近的分隔线
            scrollView.setOnEndScrollListener(new FixedHorizontalScrollView.OnEndScrollListener() {
                @Override
                public void onEndScroll() {
                    isScrolling = false;
                }

                // Maps the settled scroll position to a tab: the first divider whose left edge
                // lies within half a slot of scrollX but more than 5 px away is reported through
                // onSelected. A slot is one tab width, or two when the tab after that divider is
                // an easel.
                @Override
                public void onScrollSettled(final int scrollX) {
                    if (listener != null) {
                        if (isScrolling) {
                            isScrolling = false;
                            return;
                        }
                        for (int i = 0; i < dividers.length; i++) {
                            int range = itemWidth;
                            boolean isEasel;
                            // The last divider has index sizeTypeKeys.size(), which has no key, so
                            // it always lands in the else branch and uses the single-width range.
                            if (i >= 0 && i < sizeTypeKeys.size()) {
                                String sizetypeMainKey = (String) sizeTypeKeys.get(i);
                                if (sizetypeMainKey != null) {
                                    isEasel = BaseSizeTypesHelper.isEaselType(sizetypeMainKey);
                                } else {
                                    Log.e("test", "IsEaselItem--->error! sizetypeMainKey==null");
                                    isEasel = false;
                                }
                            } else {
                                Log.e("test", "IsEaselItem--->error! index is wrong");
                                isEasel = false;
                            }
                            if (isEasel) {
                                range = itemWidth * 2;
                            }
                            // && binds tighter than ||, so scrollX == 0 matches at i = 0. Example:
                            // itemWidth 227, scrollX 470, dividers[2].getLeft() 461: the
                            // difference 9 is at most 113 and above 5, so onSelected(2); a
                            // difference of 5 or less skips that divider.
                            if (Math.abs(dividers[i].getLeft() - scrollX) <= range / 2
                                    && Math.abs(dividers[i].getLeft() - scrollX) > 5 || scrollX == 0) {
                                listener.onSelected(i);
                                return;
                            }
                        }
                    }
                }
            });

            possibleTablet = PurpleRainApp.getLastInstance().isPossibleTabletDevice();
            tabletScreenSize = PurpleRainApp.getLastInstance().getTabletScreenSize();

            // The left arrow starts enabled only when allItems is true; updateArrowStates
            // recomputes it.
            this.setArrowEnabled(leftArrowButton, allItems);

            //低分辨率设备每屏显示的数量
            if (DeviceUtil.isLowResolutionDevice(activity)) {
                sizeCountInOneScreen = 3;
            }

            // Example: tabletScreenSize 3.5 on a 320 px wide screen gives 18 - 2 = 16; a font
            // scale of 1.25 then takes 3 more, leaving 13.
            if (tabletScreenSize < 4) {
                textSize = 18;
                if (DeviceUtil.getScreenWidth(activity) <= 320) {
                    textSize = textSize - 2;
                }
            } else {
                textSize = 19;
            }

            systemFontScale = getSystemFontScale();
            if (systemFontScale >= 1.3f) {
                textSize = textSize - 4;
            } else if (systemFontScale >= 1.2f) {
                textSize = textSize - 3;
            } else if (systemFontScale >= 1.1f) {
                textSize = textSize - 2;
            }

            // tabletScreenSize of 7 or more sets 6 to 8 tabs per screen; from 6 up to 7 the count
            // changes only on screens wider than 720 px; below 6 nothing changes.
            if (possibleTablet) {
                if (tabletScreenSize >= 9) {
                    sizeCountInOneScreen = 8;
                    textSize = textSize - 2;
                } else if (tabletScreenSize >= 8) {
                    sizeCountInOneScreen = 7;
                    textSize = textSize - 2;
                } else if (tabletScreenSize >= 7) {
                    sizeCountInOneScreen = 6;
                    textSize = textSize - 2;
                } else if (tabletScreenSize >= 6) {
                    if (DeviceUtil.getScreenWidth(activity) > 720) {
                        sizeCountInOneScreen = 5;
                        textSize = textSize - 2;
                    }
                }
            }

            // The right arrow starts disabled when every key fits in one screen.
            if (sizeTypeKeys.size() <= sizeCountInOneScreen) {
                this.setArrowEnabled(rightArrowButton, false);
            }

            // Example with width 1080 px and density 3: arrows take 2 * 78 = 156 px, leaving 924;
            // dividers are (int) 3.5 = 3 px, and five of them for four tabs remove 15, so
            // itemWidth = 909 / 4 = 227. The compound subtraction casts the float result back to
            // int.
            int arrowLayoutWidth = (int) (26 * getResources().getDisplayMetrics().density) * 2;
            int targetWidth = DeviceUtil.getScreenWidth(activity) - arrowLayoutWidth;

            int divider = (int) (1 * getResources().getDisplayMetrics().density + 0.5);
            targetWidth -= (sizeCountInOneScreen + 1) * divider;

            this.itemWidth = (int) (targetWidth / sizeCountInOneScreen);
            this.itemHeight = (int) (50 * getResources().getDisplayMetrics().density);

            this.sizeViews = new View[sizeTypeKeys.size()];

            sizesBarLayout = this.findViewById(R.id.sizesBar_layout);
            containerLayout = this.findViewById(R.id.container_size_bar);

            dividerWidth = (int) (1 * getResources().getDisplayMetrics().density + 0.5);
            int dividerHeight = (int) (30 * getResources().getDisplayMetrics().density);
            this.dividers = new ImageView[sizeTypeKeys.size() + 1];

            // Alpha 0 makes the leading divider invisible while it still takes dividerWidth in the
            // layout.
            this.dividers[0] = new ImageView(context);
            this.dividers[0].setBackgroundColor(Color.argb(0, 255, 255, 255));
            this.dividers[0].setLayoutParams(new LinearLayout.LayoutParams(dividerWidth, dividerHeight));
            this.sizesBarLayout.addView(this.dividers[0]);

            itemEndOffsets = new int[sizeTypeKeys.size()];
            for (int i = 0; i < sizeTypeKeys.size(); i++) {
                final int index = i;

                // Inflated with a null parent, so attachToRoot has no effect and the tab is
                // attached only by the addView call further down.
                View b = inflater.inflate(R.layout.size_tab_item, null, true);
                ViewHolder holder = new ViewHolder();
                holder.index = index;
                holder.root = b.findViewById(R.id.root_size_tab_item);
                LinearLayout textLayout = b.findViewById(R.id.layout_text);
                holder.sizeText = b.findViewById(R.id.text_size);
                holder.qtyText = b.findViewById(R.id.text_qty);
                holder.frameQtyText = b.findViewById(R.id.text_frame_qty);
                holder.sizeText.setTextSize(textSize);
                // Quantity text starts at 12 and gets the same font-scale reductions, e.g. 9 at a
                // scale of 1.2.
                int qtySize = qtyTextSize;
                if (systemFontScale >= 1.3f) {
                    qtySize = qtySize - 4;
                } else if (systemFontScale >= 1.2f) {
                    qtySize = qtySize - 3;
                } else if (systemFontScale >= 1.1f) {
                    qtySize = qtySize - 2;
                }
                holder.qtyText.setTextSize(qtySize);
                if (boldTypeface != null) {
                    holder.sizeText.setTypeface(boldTypeface);
                }
                if (regularTypeface != null) {
                    holder.qtyText.setTypeface(regularTypeface);
                }
                holder.frameQtyText.setTextSize(qtySize);
                if (regularTypeface != null) {
                    holder.frameQtyText.setTypeface(regularTypeface);
                }

                String categoryString = (String) sizeTypeKeys.get(i);
                ViewGroup.MarginLayoutParams layoutParams = null;
                //调整特殊size的宽度
                if (categoryString != null
                        && (BaseSizeTypesHelper.isEaselType(categoryString) || BaseSizeTypesHelper.isWalletType(categoryString))) {
                    int w = itemWidth;
                    // Example: itemWidth 227 gives an easel tab of (int) 340.5 = 340 px; a wallet
                    // tab stays 227 unless the locale is FR, then (int) 306.45 = 306.
                    if (BaseSizeTypesHelper.isEaselType(categoryString)) {
                        w = (int) (itemWidth * 1.5);
                    } else if (BaseSizeTypesHelper.isWalletType(categoryString) && Localize.isFR()) {
                        w = (int) (itemWidth * 1.35);
                    }
                    // The 3 dp side padding in DE, AT or ES applies only to these easel and wallet
                    // tabs.
                    if (Localize.isDE() || Localize.isAT() || Localize.isLaunguageES()) {
                        holder.root.setPadding(DeviceUtil.dp2px(3), 0, DeviceUtil.dp2px(3), 0);
                    }
                    layoutParams = new ViewGroup.MarginLayoutParams(w, itemHeight);
                    holder.root.setLayoutParams(layoutParams);
                } else {
                    layoutParams = new ViewGroup.MarginLayoutParams(itemWidth, itemHeight);
                    holder.root.setLayoutParams(layoutParams);
                }
                // Every other method reaches the tab's views by casting this tag back to
                // ViewHolder.
                b.setTag(holder);

                // 用size type作为tag
                holder.sizeText.setTag(categoryString);

                // Each space becomes the single character UnicodeToString builds from the four hex
                // digits "2009"; a null label throws here because replace is called on it.
                String aString = ((String) this.sizeLabels.get(i)).replace(" ", UnicodeToString("2009"));

                holder.sizeText.setText(aString);
                holder.sizeText.setGravity(Gravity.CENTER);
                // Left edge of this tab within the bar: the previous tab's end offset plus this
                // tab's leading divider; only the sale badge uses it.
                int xOffset;
                xOffset = 0;
                if (holder.index > 0) {
                    xOffset = itemEndOffsets[holder.index - 1];
                }
                xOffset += dividerWidth;
                offsetX += dividerWidth;
                offsetX += layoutParams.width;
                itemEndOffsets[holder.index] = offsetX;
                Spannable textSpanCut = new SpannableString(holder.sizeText.getText());
                holder.sizeText.setText(textSpanCut);

                b.setOnTouchListener(new SizesViewBarTouchListener(this));
                b.setOnClickListener(new SizesViewBarClickListener(this, 0));
                // A sale badge is placed only for a retro size, when
                // SelectSizeHelper.isFreePrintSize("3.5x4") is false and the activity's
                // retroSaleEnabled flag is set.
                if (BaseSizeTypesHelper.isRetroType(categoryString) && getContext() instanceof SelectSizeActivity) {
                    SelectSizeActivity activity = (SelectSizeActivity) getContext();
                    if (!SelectSizeHelper.isFreePrintSize("3.5x4") && activity.retroSaleEnabled) {
                        // Vertical offset is half of what remains of 60% of the tab height after 8
                        // dp; with itemHeight 150 px and 8 dp = 24 px it is (90 - 24) / 2 = 33.
                        int height = (int) ((itemHeight * 0.6f - DeviceUtil.dp2px(8)) / 2f);
                        final TextView textview = holder.sizeText;
                        // One ImageView is shared by every retro tab, so each later retro tab
                        // moves the same badge and the last posted runnable decides where it ends
                        // up.
                        if (saleIcon == null) {
                            saleIcon = new ImageView(getContext());
                        }
                        saleIcon.setImageResource(R.drawable.icon_sale);
                        saleIcon.setColorFilter(getResources().getColor(R.color.color_ff0054));
                        int width = DeviceUtil.dp2px(8);
                        final FrameLayout.LayoutParams saleParams = new FrameLayout.LayoutParams(width, width);
                        saleParams.topMargin = textview.getPaddingTop() + height;
                        Rect textBounds = new Rect();
                        textview.getPaint().getTextBounds(textview.getText() + "", 0, textview.getText().length(), textBounds);
                        int textRealWidth = textBounds.width();
                        Rect cnRect = new Rect();

                        // Inserting a space after the first character and measuring again gives
                        // the width of one space, used as the gap between badge and text.
                        StringBuilder builder = new StringBuilder(textview.getText() + "");
                        if (builder.length() > 0) {
                            builder.insert(1, " ");
                        }
                        textview.getPaint().getTextBounds(builder.toString(), 0, builder.toString().length(), cnRect);
                        int subTextWith = cnRect.width() - textRealWidth;
                        // The badge's right edge sits one space width left of the centered text.
                        // Example: tab 227, text 100, space 8 and badge 24 px give 127 / 2 - 8 -
                        // 24 = 31.5, cast to 31, then shifted by xOffset.
                        int left = (int) ((layoutParams.width - textRealWidth) / 2f - subTextWith - width);
                        saleParams.leftMargin = xOffset + left;
                        saleParams.gravity = Gravity.TOP | Gravity.LEFT;
                        saleIcon.setLayoutParams(saleParams);
                        saleIcon.setVisibility(View.VISIBLE);

                        // 放到容器的消息队列中再添加角标
                        containerLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                // The badge may already be attached by an earlier retro tab's
                                // runnable; Android's addView throws IllegalStateException for a
                                // view that still has a parent, so it is detached first.
                                if (saleIcon != null && saleIcon.getParent() != null) {
                                    ((ViewGroup) saleIcon.getParent()).removeView(saleIcon);
                                }
                                containerLayout.addView(saleIcon, saleParams);
                            }
                        });
                    }
                }

                this.sizeViews[i] = b;
                this.sizesBarLayout.addView(this.sizeViews[i]);

                // The trailing divider for tab i becomes dividers[i + 1], the left marker of the
                // next slot.
                this.dividers[i + 1] = new ImageView(context);
                this.dividers[i + 1].setBackgroundColor(Color.argb(0, 255, 255, 255));

                this.dividers[i + 1].setLayoutParams(new LinearLayout.LayoutParams(dividerWidth, dividerHeight));
                this.sizesBarLayout.addView(this.dividers[i + 1]);
            }

            // Needs sizeViews fully allocated, since the search walks sizeViews.length.
            lastScreenFirstIndex = getlastScreenFirstItemIndex();
        }
    }


    // 每4个十六进制字符转换为一个字符
    public static String UnicodeToString(String unicodeText) {
        // Hex digits are consumed four at a time and a trailing group shorter than four is
        // dropped, so six digits give one character. Input with fewer than four characters leaves
        // unicode null, so toString throws NullPointerException; non-hex digits make
        // Integer.valueOf throw NumberFormatException.
        StringBuilder unicode = null;
        String temp = null;
        int len = 4;
        for (int i = 0; i < unicodeText.length(); i++) {
            if (temp == null) {
                temp = String.valueOf(unicodeText.charAt(i));
            } else {
                temp = temp + unicodeText.charAt(i);
            }
            if (i % len == (len - 1)) {
                if (temp != null) {
                    if (unicode == null) {
                        unicode = new StringBuilder(String.valueOf((char) (Integer.valueOf(temp, 16).intValue())));
                    } else {
                        unicode.append((char) (Integer.valueOf(temp, 16).intValue()));
                    }
                }
                temp = null;
            }
        }
        return unicode.toString();
    }

    /**
     * Checks the sizeCountInOneScreen keys starting at firstItemIndex and returns the absolute
     * index of the first easel key, -1 if none, or -2 if the window runs past the last key first.
     * Example: 6 keys, 4 per screen, firstItemIndex 4: keys 4 and 5 are checked, then index 6
     * yields -2.
     */
    public int findEaselIndexInScreen(int firstItemIndex) {
        int retVal = -1;
        for (int i = 0; i < sizeCountInOneScreen; i++) {
            if (i + firstItemIndex >= sizeTypeKeys.size()) {
                Log.e("test", "IsBigItemInScreen--->error!");
                retVal = -2;
                break;
            }
            String sizetypeMainKey = (String) sizeTypeKeys.get(i + firstItemIndex);
            if (sizetypeMainKey != null && BaseSizeTypesHelper.isEaselType(sizetypeMainKey)) {
                retVal = i + firstItemIndex;
                break;
            }
        }
        return retVal;
    }

    /**
     * 
     * @param curItemIndex 当前第一个的index
     */
    public void updateArrowStates(int curItemIndex) {
        // State comes from the curItemIndex field, while the parameter is only compared with
        // lastScreenFirstIndex. At index 0 the left arrow is off and the right one is on only if
        // more keys exist than fit one screen; at the last tab, or when the parameter equals
        // lastScreenFirstIndex, only the left arrow is on; in between both are on. A negative
        // field value changes nothing.
        int currParam = this.curItemIndex;
        ImageButton leftArrow = this.leftArrowButton;
        ImageButton rightArrow = this.rightArrowButton;

        if (currParam == 0) {
            this.setArrowEnabled(leftArrow, false);
            this.setArrowEnabled(rightArrow, sizeTypeKeys.size() > sizeCountInOneScreen);
        } else if (currParam == (this.sizeViews.length - 1)
                || lastScreenFirstIndex == curItemIndex) {
            this.setArrowEnabled(leftArrow, true);
            this.setArrowEnabled(rightArrow, false);
        } else if (currParam > 0 && currParam < (this.sizeViews.length - 1)){
            this.setArrowEnabled(leftArrow, true);
            this.setArrowEnabled(rightArrow, true);
        }
    }

    /**
     * Disabled arrows stay visible at alpha 125 of 255 and stop taking clicks; SizesViewBarC
     * overrides this to hide them.
     */
    public void setArrowEnabled(ImageButton aButton, Boolean enable) {
        if (enable) {
            aButton.setImageAlpha(255);
            aButton.setEnabled(true);
        } else {
            aButton.setImageAlpha(125);
            aButton.setEnabled(false);
        }
    }

    /**
     * After 100 ms on a Handler bound to the calling thread's looper, records index as
     * curItemIndex, scrolls so that tab's left edge is at the start of the scroll view and
     * refreshes the arrows; getLeft is read when the runnable runs, not when it is scheduled.
     */
    public void scrollToItemDelayed(final int index) {
        final Runnable r = new Runnable() {
            @Override
            public void run() {
                setcurItemIndex(index);
                scrollView.scrollTo(sizeViews[index].getLeft(), 0);
                updateArrowStates(index);
            }
        };
        new Handler().postDelayed(r,100);
    }

    /**
     * Down and move events give the tab's three texts the pressed color; any other action restores
     * the focused or unfocused color that setSizeViewFocus uses, chosen by focusIndex.
     */
    public void setItemTouchColor(MotionEvent event, int index) {
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            ((ViewHolder) this.sizeViews[index].getTag()).sizeText.setTextColor(-10758442);
            ((ViewHolder) this.sizeViews[index].getTag()).qtyText.setTextColor(-10758442);
            ((ViewHolder) this.sizeViews[index].getTag()).frameQtyText.setTextColor(-10758442);
        } else {
            if (this.focusIndex == index) {
                ((ViewHolder) this.sizeViews[index].getTag()).sizeText.setTextColor(-1);
                ((ViewHolder) this.sizeViews[index].getTag()).qtyText.setTextColor(-1);
                ((ViewHolder) this.sizeViews[index].getTag()).frameQtyText.setTextColor(-1);
            } else {
                ((ViewHolder) this.sizeViews[index].getTag()).sizeText.setTextColor(-4194305);
                ((ViewHolder) this.sizeViews[index].getTag()).qtyText.setTextColor(-4194305);
                ((ViewHolder) this.sizeViews[index].getTag()).frameQtyText.setTextColor(-4194305);
            }
        }
    }

    /**
     * For every key, writes the quantity label and its accessibility description from aItem's
     * count for that key; with a null aItem both become null. When isSizeChanged is set, each tab
     * whose key matches lastSelectSize ignoring case is scrolled to after a delay.
     */
    public void updateItemQuantities(Cart.CartItem aItem, boolean isSizeChanged) {
        for (int selectItem = 0; selectItem < sizeTypeKeys.size(); selectItem++) {
            if (isSizeChanged && aItem != null) {
                if (aItem.lastSelectSize != null && aItem.lastSelectSize.compareToIgnoreCase((String) (sizeTypeKeys.get(selectItem))) == 0) {
                    scrollToItemDelayed(selectItem);
                }
            }

            String sizeTypeKey = (String) sizeTypeKeys.get(selectItem);
            String qtyString = null;

            if (aItem == null) {
                qtyString = null;
            } else {
                int count = aItem.getSizeCount(sizeTypeKey);
                qtyString = Localize.getString(R.string.TXT_QTY) + " " + count;
            }

            ViewHolder aHelper = (ViewHolder) this.sizeViews[selectItem].getTag();
            aHelper.qtyText.setText(qtyString);

            // ADA
            View qtyTextAndQtyFrameText = aHelper.qtyText;
            String currentSizeTypeKey = (String) sizeTypeKeys.get(selectItem);
            int quantityValue = 0;
            int specialCasesIndx = 0;
            String selected = "";
            if (aItem != null) {
                quantityValue = aItem.getSizeCount(currentSizeTypeKey);
                // The loop stops at the first key equal to this one ignoring case, which is
                // selectItem itself unless an earlier key differs only in case; the tab is
                // described as selected when that index equals focusIndex.
                int listIndx = 0;
                for (listIndx = 0; listIndx < sizeTypeKeys.size(); listIndx++) {
                    if (((String) sizeTypeKeys.get(listIndx)).equalsIgnoreCase(currentSizeTypeKey)) {
                        break;
                    }
                }
                if (listIndx >= sizeTypeKeys.size()) {
                    listIndx = 0;
                }
                specialCasesIndx = listIndx;
                if (specialCasesIndx == getfocusItemIndex()) {
                    selected = Localize.getString(R.string.TXT_SELECTED);
                }
            }
            // Example: a count of 3 at the focused tab joins the quantity string, " 3", the comma
            // string and the selected string with no further spaces.
            String quantityDesc = aItem == null ? null : (Localize.getString(R.string.TXT_QUANTITY) + " " + quantityValue + Localize.getString(R.string.TXT_BUTTON_COMMA) + selected);
            qtyTextAndQtyFrameText.setContentDescription(quantityDesc);
            // frameQtyText is hidden for every tab on each update.
            aHelper.frameQtyText.setVisibility(GONE);
        }
    }

    /**
     * Returns -1 when no key is an easel type.
     */
    public int getFirstEaselIndex() {
        int retVal = -1;
        for (int i = 0; i < sizeViews.length; i++) {
            String sizetypeMainKey = (String) sizeTypeKeys.get(i);
            if (sizetypeMainKey != null && BaseSizeTypesHelper.isEaselType(sizetypeMainKey)) {
                retVal = i;
                break;
            }
        }
        return retVal;
    }

    /**
     * Returns the first tab whose left edge is not left of the current scroll offset, or 0 when
     * none qualifies. Example: scrollX 230 with tab lefts 3 and 233 gives 1.
     */
    public int getFirstVisibleIndex() {
        for (int i = 0; i < this.sizeViews.length; i++) {
            View view = this.sizeViews[i];
            if (view != null && scrollView != null) {
                if (view.getLeft() - scrollView.getScrollX() >= 0) {//view在scrollview负坐标系代表已滑出屏幕
                    return i;
                }
            }
        }
        return 0;
    }


    public int getcurItemIndex() {
        return this.curItemIndex;
    }

    public void setcurItemIndex(int anIndex) {
        this.curItemIndex = anIndex;
    }

    public int getfocusItemIndex() {
        return this.focusIndex;
    }

    /**
     * Walks back from the last tab counting slots, two for an easel and one otherwise, until a
     * screen is filled. Exact fill returns the tab that filled it; overshoot returns the next tab,
     * leaving the easel out. Example with 4 per screen: keys a, E, b, c, d (E easel) reach 3 at b
     * and 5 at E, so the result is 2. Fewer keys than fit return 0.
     */
    public int getlastScreenFirstItemIndex() {
        int index = 0;
        int count = 0;
        for (int i = sizeViews.length - 1; i >= 0; i--) {
            index = i;
            String sizetypeMainKey = (String) sizeTypeKeys.get(i);
            if (sizetypeMainKey != null && BaseSizeTypesHelper.isEaselType(sizetypeMainKey)) {
                count = count + 2;
            } else {
                count++;
            }
            if (count == sizeCountInOneScreen) {
                break;
            } else if (count > sizeCountInOneScreen) {
                index = index + 1;
                break;
            }
        }
        return index;
    }

    public void setType(int aType) {

    }

    public float getsizeCountInOneScreen() {
        return this.sizeCountInOneScreen;
    }

    public ImageButton getLeftArrow() {
        return this.leftArrowButton;
    }

    public ImageButton getRightArrow() {
        return this.rightArrowButton;
    }

    public View[] getSizeViews() {
        return this.sizeViews;
    }

    /**
     * Gives tab index the focus color and all others the unfocused color; only a matching index
     * updates focusIndex, so an out-of-range index unfocuses every tab and keeps the old
     * focusIndex.
     */
    public void setSizeViewFocus(int index) {
        for (int i = 0; i < this.sizeViews.length; i++) {
            if (i == index) {
                ((ViewHolder) this.sizeViews[i].getTag()).sizeText.setTextColor(-1);
                ((ViewHolder) this.sizeViews[i].getTag()).qtyText.setTextColor(-1);
                ((ViewHolder) this.sizeViews[i].getTag()).frameQtyText.setTextColor(-1);
                this.focusIndex = i;
            } else {
                ((ViewHolder) this.sizeViews[i].getTag()).sizeText.setTextColor(-4194305);
                ((ViewHolder) this.sizeViews[i].getTag()).qtyText.setTextColor(-4194305);
                ((ViewHolder) this.sizeViews[i].getTag()).frameQtyText.setTextColor(-4194305);
            }
        }
    }

    /**
     * Matching is exact and case-sensitive, unlike updateItemQuantities; a null item or
     * lastSelectSize falls back to initialFocusIndex.
     */
    public void setSizeViewFocus(Cart.CartItem aItem) {
        int index = initialFocusIndex;
        if (aItem == null) {
            index = initialFocusIndex;
        } else if (aItem.lastSelectSize == null) {
            index = initialFocusIndex;
        } else {
            // 找不到时index等于size，不选中任何item
            for (index = 0; index < sizeTypeKeys.size(); index++) {
                if (((String) sizeTypeKeys.get(index)).equals(aItem.lastSelectSize)) {
                    break;
                }
            }
        }

        setSizeViewFocus(index);
    }

    /**
     * Returns the font scale from the current resources configuration; on any exception it logs
     * and returns 1, which applies no text reduction.
     */
    public float getSystemFontScale() {
        try {
            configuration.updateFrom(getResources().getConfiguration());
            return configuration.fontScale;
        } catch (Exception e) {
            LoggerUtil.logException("exception", e);
            return 1;
        }
    }

    /**
     * Tag object of each tab, holding its position and the views that color and quantity updates
     * write to.
     */
    public static class ViewHolder {
        public int index;
        public ViewGroup root;
        public TextView sizeText;
        public TextView qtyText;
        public TextView frameQtyText;
    }

    /**
     * The index passed to onSelected is a position in sizeTypeKeys; onSizeSelected gets the
     * tapped size's key.
     */
    public interface SizesViewBarListener {
        /**
         * Called from onScrollSettled with the divider index found, from 0 up to
         * sizeTypeKeys.size().
         */
        void onSelected(final int index);

        void onSizeSelected(String size);
    }
}
