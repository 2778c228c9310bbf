/*
 * Builds a scrolling bar of size tabs for one size type and keeps the tab colors and arrow buttons
 * in step. setType must run first: it fetches keys and labels, decides how many tabs fit one
 * screen, sizes each tab, and rebuilds sizeViews and dividers in sizesBarLayout, tagging every tab
 * with a ViewHolder. Each tab's touch listener recolors it through setItemTouchColor, and its
 * click listener reports the tab's key to listener when one is set. setSizeViewFocus records
 * focusIndex, which setItemTouchColor reads, while updateArrowStates and setArrowEnabled drive the
 * arrows from curItemIndex and sizeCountInOneScreen.
 */
package com.alnoro.jallator.workflow.pages.selectsize;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnoro.jallator.SizeTypesHelper;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.fpie.R;
import com.zalrolix.screens.mydeals.upsell.base.BaseSizeTypesHelper;

import java.util.ArrayList;

public class SizesViewBarNew extends SizesViewBar {
    /** 1 for size type 2, whose screen holds half as many sizes; 0 otherwise. */
    public int selectedIndex;

    protected SizesViewBarNew() {
        super(null, null, false);
    }

    /**
     * Stored as each tab's tag; position is the tab's index into sizeTypeKeys and sizeViews, which
     * the tab's touch and click listeners read back from the view instead of capturing the loop
     * index.
     */
    public static class ViewHolder {
        public int position;
        public LinearLayout rootLayout;
        public LinearLayout textLayout;
        public TextView sizeText;
        public TextView qtyText;
    }

    /**
     * Turns a string of hex digits into characters, four digits per character: each full group is
     * parsed in base 16 and cast to char, so an eight-digit input gives a two-character string.
     * Digits past the last full group are dropped, and a group that isn't valid hex throws
     * NumberFormatException.
     */
    public static String UnicodeToString(String unicodeText) {

        String unicodeStr = null;
        StringBuilder result = null;

        for (int i = 0; i < unicodeText.length(); i++) {
            // Get the next digit and add it
            if (unicodeStr == null) {
                unicodeStr = String.valueOf(unicodeText.charAt(i));
            } else {
                unicodeStr += unicodeText.charAt(i);
            }
            if (i % 4 == 3) {
                // Every 4 hex digits form one character
                if (unicodeStr != null) {
                    // Convert 4 digits of unicode to unicode character
                    if (result == null) {
                        result = new StringBuilder(String.valueOf((char) Integer.valueOf(unicodeStr, 16).intValue()));
                    } else {
                        result.append((char) Integer.valueOf(unicodeStr, 16).intValue());
                    }
                }
                unicodeStr = null;
            }
        }
        return result.toString();
    }

    /**
     * The checks run in order. The first item gets left off and right on only while the sizes
     * overflow one screen, even if newIndex is also the last screen's first index. If curItemIndex
     * matches no branch, the arrows keep their states.
     */
    @Override
    public final void updateArrowStates(int newIndex) {
        ImageButton leftButton = leftArrowButton;
        ImageButton rightButton = rightArrowButton;

        if (curItemIndex == 0)
        {
            setArrowEnabled(leftButton, Boolean.valueOf(false));
            // Right is on only while keys outnumber one screen: 6 keys at 4 per screen turn it on,
            // 4 keys at 4 leave it off.
            setArrowEnabled(rightButton, Boolean.valueOf(sizeTypeKeys.size() > sizeCountInOneScreen));
            return;
        }
        if ((curItemIndex == sizeViews.length - 1) || (lastScreenFirstIndex == newIndex))
        {
            setArrowEnabled(leftButton, Boolean.valueOf(true));
            setArrowEnabled(rightButton, Boolean.valueOf(false));
            return;
        }
        // Items strictly between the first and the last get both arrows.
        if ((curItemIndex > 0) && (curItemIndex < sizeViews.length - 1))
        {
            setArrowEnabled(leftButton, Boolean.valueOf(true));
            setArrowEnabled(rightButton, Boolean.valueOf(true));
            return;
        }
    }

    @Override
    public final void setArrowEnabled(ImageButton button, Boolean arrowEnabled) {
        if (arrowEnabled.booleanValue()) {
            button.setAlpha(1.0F);
            button.setEnabled(true);
            button.setVisibility(View.VISIBLE);
        }
        else {
            // A disabled arrow is half transparent; while the sizes overflow one screen it turns
            // INVISIBLE and keeps its layout space, otherwise GONE frees that space, as it also
            // does when sizeTypeKeys is null.
            button.setAlpha(0.5F);
            button.setEnabled(false);
            if ((sizeTypeKeys != null) && (sizeCountInOneScreen < sizeTypeKeys.size())) {
                button.setVisibility(View.INVISIBLE);
            } else {
                button.setVisibility(View.GONE);
            }
        }
    }

    /**
     * new Handler() binds to the calling thread's Looper, so this must be called on a thread that
     * has one; the scroll and arrow refresh run after messages already queued, and index must lie
     * within sizeViews.
     */
    @Override
    public final void scrollToItemDelayed(final int index) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(sizeViews[index].getLeft(), 0);

                updateArrowStates(index);
            }
        });
    }

    @Override
    public void setSizeViewFocus(int index) {
        // Each tab is painted white if it is the focused one and the dimmer color otherwise; an
        // index outside the array leaves every tab dim and focusIndex unchanged.
        for(int i = 0; i < sizeViews.length; i++) {
            if (i == index) {
                ((ViewHolder)sizeViews[i].getTag()).sizeText.setTextColor(Color.WHITE);
                ((ViewHolder)sizeViews[i].getTag()).qtyText.setTextColor(Color.WHITE);
                // setItemTouchColor reads focusIndex to pick the color a released tab returns to.
                focusIndex = i;
            } else {
                ((ViewHolder)sizeViews[i].getTag()).sizeText.setTextColor(0xFFBFFFFF);
                ((ViewHolder)sizeViews[i].getTag()).qtyText.setTextColor(0xFFBFFFFF);
            }
        }
    }

    @Override
    public final void setItemTouchColor(MotionEvent event, int index) {
        try {
            // Down and move paint the pressed color; up, cancel and any other action restore white
            // for the focused tab or the dim color for the rest.
            if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                ((ViewHolder) sizeViews[index].getTag()).sizeText.setTextColor(0xFF5BD6D6);
                ((ViewHolder) sizeViews[index].getTag()).qtyText.setTextColor(0xFF5BD6D6);
            } else {
                if(focusIndex == index) {
                    ((ViewHolder) sizeViews[index].getTag()).sizeText.setTextColor(Color.WHITE);
                    ((ViewHolder) sizeViews[index].getTag()).qtyText.setTextColor(Color.WHITE);
                } else {
                    ((ViewHolder) sizeViews[index].getTag()).sizeText.setTextColor(0xFFBFFFFF);
                    ((ViewHolder) sizeViews[index].getTag()).qtyText.setTextColor(0xFFBFFFFF);
                }
            }
        }
        catch (Exception ex) {
            // A bad index or a tab without a ViewHolder tag lands here and is only logged.
            LoggerUtil.logException("exception", ex);
        }
    }

    @Override
    public float getSystemFontScale() {
        float systemFontScale = 1.0F;
        try
        {
            Configuration curConfig = getResources().getConfiguration();
            systemFontScale = curConfig.fontScale;
        }
        catch (Exception e)
        {
            LoggerUtil.logException("exception", e);
        }
        return systemFontScale;
    }

    @Override
    public void setType(int type) {
        // Reset on every call so the reductions below do not pile up across repeated calls.
        textSize = 18;
        if (type == 2) {
            selectedIndex = 1;
        } else {
            selectedIndex = 0;
        }
        SelectSizeActivity.getCartItemAt(activity.currentIndex);

        sizeTypeKeys = SizeTypesHelper.sharedController().getSizeKeys(type);
        ArrayList<BaseSizeTypesHelper.SizeTypeDescription> descriptions = SizeTypesHelper.sharedController().getSizeDescriptions(type);

        // Labels are collected from the descriptions in order and later read by each key's index,
        // so descriptions needs at least as many entries as sizeTypeKeys.
        ArrayList<String> labels = new ArrayList<String>();
        for (int i = 0; i < descriptions.size(); i++) {
            labels.add(descriptions.get(i).shortLabel);
        }
        sizeLabels = labels;
        // Types other than 2 reset the count to 4; for type 2 the inherited count keeps its
        // earlier value unless the rules below replace it, before being halved.
        if (selectedIndex == 0) {
            sizeCountInOneScreen = 4.0f;
        }

        // Tablets take 8, 7 or 6 per screen from 9, 8 or 7 inches up, and 5 from 6 inches only
        // when the screen is wider than 720 px, each with text 2 smaller; other tablets keep the
        // count. Non-tablets outside the US take 4 with text 3 smaller.
        if( possibleTablet ) {
            if (tabletScreenSize >= 9.0) {
                sizeCountInOneScreen = 8.0f;
                textSize = textSize - 2;

            } else if (tabletScreenSize >= 8.0) {
                sizeCountInOneScreen = 7.0f;
                textSize = textSize - 2;

            } else if (tabletScreenSize >= 7.0) {
                sizeCountInOneScreen = 6.0f;
                textSize = textSize - 2;

            } else if (tabletScreenSize >= 6.0 ) {
                if(DeviceUtil.getScreenWidth(getContext()) > 720) {
                    sizeCountInOneScreen = 5.0f;
                    textSize = textSize - 2;
                }
            }
        } else {
            if (!Localize.isUS()) {
                sizeCountInOneScreen = 4.0f;
                textSize = textSize - 3;
            }
        }
        // Clamped to the key count so a few tabs still fill the width: 3 keys with 8 per screen
        // give 3.
        if ((selectedIndex == 0) && (sizeCountInOneScreen > sizeTypeKeys.size())) {
            sizeCountInOneScreen = (float) sizeTypeKeys.size();
        }
        // Halving is done in float, so an odd count gives a half slot: 7 becomes 3.5, and the tab
        // width below divides by 3.5.
        if (selectedIndex == 1) {
            sizeCountInOneScreen = sizeCountInOneScreen / 2;
        }
        if ((selectedIndex == 1) && (sizeCountInOneScreen > sizeTypeKeys.size())) {
            sizeCountInOneScreen = (float) (sizeTypeKeys.size());
        }

        // Update the arrow buttons
        if (sizeTypeKeys.size() <= sizeCountInOneScreen) {
            // When every key fits, an exact fit included, both arrows are disabled; otherwise only
            // right starts on, matching position 0.
            setArrowEnabled(this.leftArrowButton, Boolean.valueOf(false));
            setArrowEnabled(this.rightArrowButton, Boolean.valueOf(false));
        } else {
            setArrowEnabled(this.leftArrowButton, Boolean.valueOf(false));
            setArrowEnabled(this.rightArrowButton, Boolean.valueOf(true));
        }

        // Width per tab is the whole screen when all fit, else the screen less two 26 dp arrow
        // slots, minus one 1 dp gap per divider (count + 1 of them), divided by the count. At 1080
        // px, density 3, 4 per screen and 6 keys: 1080 - 156 = 924, margin 3, (924 - 15) / 4 =
        // 227.
        float dSize = 0.0F;
        if (sizeTypeKeys.size() <= sizeCountInOneScreen) {
            dSize = DeviceUtil.getScreenWidth(getContext());
            float _margin = (int) (0.5 + getResources().getDisplayMetrics().density * 1);
            dSize = (int) ((dSize - (_margin) * (sizeCountInOneScreen + 1)) / sizeCountInOneScreen);
        } else {
            dSize = DeviceUtil.getScreenWidth(getContext()) - ((int) (getResources().getDisplayMetrics().density * 26 )) * 2;
            float _margin = (int) (0.5 + getResources().getDisplayMetrics().density * 1);
            dSize = (int) ((dSize - (_margin) * (sizeCountInOneScreen + 1)) / sizeCountInOneScreen);
        }
        itemWidth = (int) dSize;
        itemHeight = (int) (getResources().getDisplayMetrics().density * 50);

        sizeViews = new View[sizeTypeKeys.size()];

        // The first call looks the layout up; later calls empty it so old tabs and dividers do not
        // stay beside the new ones.
        if (sizesBarLayout == null) {
            sizesBarLayout = (LinearLayout) findViewById(R.id.sizesBar_layout);
        } else {
            sizesBarLayout.removeAllViews();
        }

        // add division line
        int totalDivider = sizeTypeKeys.size() + 1;
        // One divider leads and one follows each tab, hence keys + 1; alpha 0 makes them
        // transparent gaps 1 dp wide and 30 dp tall.
        dividers = new ImageView[totalDivider];
        dividers[0] = new ImageView(activity);
        dividers[0].setBackgroundColor(Color.argb(0,0xFF, 0xFF, 0xFF));
        dividers[0].setLayoutParams(new LinearLayout.LayoutParams((int) (0.5 + getResources().getDisplayMetrics().density * 1), (int) (getResources().getDisplayMetrics().density * 30)));
        sizesBarLayout.addView(dividers[0]);

        for (int i = 0; i < sizeTypeKeys.size(); i++) {

            sizeViews[i] = inflater.inflate(R.layout.size_tab_item, null, true);
            ViewHolder holder = new ViewHolder();
            holder.position = i;
            holder.rootLayout = (LinearLayout)sizeViews[i].findViewById(R.id.root_size_tab_item);
            holder.textLayout = (LinearLayout)sizeViews[i].findViewById(R.id.layout_text);
            holder.sizeText = (TextView)sizeViews[i].findViewById(R.id.text_size);
            holder.qtyText  = (TextView)sizeViews[i].findViewById(R.id.text_qty);
            holder.sizeText.setSingleLine();
            holder.sizeText.setTextSize(textSize);

            // Shrink the quantity text for larger system font scales
            float systemFontScale = this.systemFontScale;
            // Uses the inherited systemFontScale field, not getSystemFontScale(). Thresholds run
            // from the largest down, so only one cut applies: at scale 1.25 a qtyTextSize of 14
            // becomes 11.
            int qtySize = qtyTextSize;
            if (systemFontScale >= 1.3F) {
                qtySize -= 4;
            }
            else if (systemFontScale >= 1.2F) {
                qtySize -= 3;
            }
            else if (systemFontScale >= 1.1F) {
                qtySize -= 2;
            }
            holder.qtyText.setTextSize(qtySize);

            if (boldTypeface != null)
                holder.sizeText.setTypeface(boldTypeface);

            if (regularTypeface != null)
                holder.qtyText.setTypeface(regularTypeface);

            String sizeKey = (String) sizeTypeKeys.get(i);
            // Easel tabs are twice as wide, 454 px in the example above; below 4 inches their text
            // layout drops its margins and fills the tab's height.
            if (sizeKey != null && BaseSizeTypesHelper.isEaselType(sizeKey)) {
                holder.sizeText.setWidth(itemWidth * 2);
                holder.sizeText.setHeight(itemHeight);
                holder.qtyText.setWidth(itemWidth * 2);
                holder.qtyText.setHeight(itemHeight);
                LinearLayout.LayoutParams imageLayoutParams= new LinearLayout.LayoutParams(itemWidth * 2, itemHeight);
                imageLayoutParams.width = itemWidth * 2;
                holder.rootLayout.setLayoutParams(imageLayoutParams);

                if(tabletScreenSize < 4.0) {
                    imageLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    imageLayoutParams.leftMargin = 0;
                    imageLayoutParams.rightMargin = 0;
                    holder.textLayout.setLayoutParams(imageLayoutParams);
                }
            }
            else {
                holder.sizeText.setWidth(itemWidth);
                holder.sizeText.setHeight(itemHeight);
                holder.qtyText.setWidth(itemWidth);
                holder.qtyText.setHeight(itemHeight);
                LinearLayout.LayoutParams imageLayoutParams= new LinearLayout.LayoutParams(itemWidth, itemHeight);
                imageLayoutParams.width = itemWidth;
                holder.rootLayout.setLayoutParams(imageLayoutParams);

                imageLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                imageLayoutParams.leftMargin = 0;

                // The text layout's right margin is a raw pixel count picked by density: 16 from
                // 480 dpi, 13 from 360, 10 from 240, 7 from 120, and none below.
                int screenDenisity = getResources().getDisplayMetrics().densityDpi;
                if(screenDenisity >= 480)
                    imageLayoutParams.rightMargin = 16;
                else if(screenDenisity >= 360)
                    imageLayoutParams.rightMargin = 13;
                else if(screenDenisity >= 240)
                    imageLayoutParams.rightMargin = 10;
                else if(screenDenisity >= 120)
                    imageLayoutParams.rightMargin = 7;

                holder.textLayout.setLayoutParams(imageLayoutParams);
            }
            // The tag must be set before the listeners below can run, since they read position
            // from it.
            sizeViews[i].setTag(holder);

            String key = (String) sizeTypeKeys.get(i);
            String label = (String) sizeLabels.get(i);
            // Easel labels come from the first description in the full size list whose name equals
            // the key ignoring case, not from sizeLabels.
            if (BaseSizeTypesHelper.isEaselType(key)) {
                // Look up the description whose name matches the key
                BaseSizeTypesHelper.SizeTypeDescription description = null;
                ArrayList<BaseSizeTypesHelper.SizeTypeDescription> allDescriptions = SizeTypesHelper.sharedController().getSizeTypes();
                for (int k = 0; k < allDescriptions.size(); k++) {
                    BaseSizeTypesHelper.SizeTypeDescription candidate = allDescriptions.get(k);
                    if (candidate.name.equalsIgnoreCase(key)) {
                        description = candidate;
                        break;
                    }
                }
                holder.sizeText.setText(description.shortLabel);
            } else {
                // Replace normal spaces (char 32) with thin spaces (char 8201)
                String newLabel = label.replace(" ", UnicodeToString("2009"));
                holder.sizeText.setText(newLabel);
            }
            holder.sizeText.setGravity(Gravity.CENTER);

            // OnTouchListener
            sizeViews[i].setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    ViewHolder holder = (ViewHolder)view.getTag();
                    setItemTouchColor(event, holder.position);
                    // Returning false leaves the event unconsumed, so the click listener still
                    // fires.
                    return false;
                }
            });

            // OnClickListener
            sizeViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        ViewHolder holder = (ViewHolder)view.getTag();
                        String key = (String) sizeTypeKeys.get(holder.position);
                        listener.onSizeSelected(key);
                    }
                }
            });


            // Views go in as divider, tab, divider, tab, divider, so dividers[i + 1] sits right
            // after tab i.
            sizesBarLayout.addView(sizeViews[i]);
            dividers[i + 1] = new ImageView(activity);
            dividers[i + 1].setBackgroundColor(Color.argb(0,0xFF, 0xFF, 0xFF));
            dividers[i + 1].setLayoutParams(new LinearLayout.LayoutParams((int) (0.5 + getResources().getDisplayMetrics().density * 1), (int) (getResources().getDisplayMetrics().density * 30)));
            sizesBarLayout.addView(dividers[i+1]);
        }

        // Computed only once sizeViews is filled; updateArrowStates compares newIndex with it.
        lastScreenFirstIndex = getlastScreenFirstItemIndex();
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        // Keeps the superclass layout, then writes an error-level log entry on each layout pass.
        super.onLayout(changed, l, t, r, b);
        Log.e("test-535", "onLayout");
    }
}
