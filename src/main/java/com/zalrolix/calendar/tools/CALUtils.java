/*
 * Static helpers for the calendar screens: view geometry, list scrolling, bitmap and text-paint
 * effects, version and date parsing, and building non-interactive page previews. Several methods
 * simply delegate to the common library for JSON, debug and device metrics. The page-view builders
 * either bind page data directly or go through CALPage.createPageView, then disable clicks, touch
 * and rotation and refresh the page. The getPageViewByWDPageForPCU overloads fill in defaults (a
 * 300dp square, unlocked, not highlighted, mask alpha -1) and all lead to the eight-argument form.
 */
package com.zalrolix.calendar.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.SizeF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.android.ViewUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.alnoro.wrenda.commonlibrary.tools.lang.DebugUtil;
import com.alnoro.wrenda.commonlibrary.tools.network.JSONUtil;
import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.view.CALPageView;
import com.zalrolix.fpie.R;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

public class CALUtils {
    /**
     * Returns the descendant's top-left corner in the ancestor's coordinates, or (0, 0) if either
     * view is null; descendantView must sit inside ancestorView's hierarchy for the offset call to
     * work.
     */
    public static Point getLocationInAncestor(ViewGroup ancestorView, View descendantView) {
        if (ancestorView == null || descendantView == null) {
            return new Point(0, 0);
        }
        Rect drawingRect = new Rect();
        // The drawing rect starts at the descendant's own scroll offset, so a scrolled descendant
        // shifts the returned point by its scrollX and scrollY.
        descendantView.getDrawingRect(drawingRect);
        ancestorView.offsetDescendantRectToMyCoords(descendantView, drawingRect);
        return new Point(drawingRect.left, drawingRect.top);
    }

    /**
     * Uses only the on-screen x: a view starting at x = 120 returns -120, while one at x = 0 or x
     * = -30 returns 0.
     */
    public static int getViewLocation(View view) {
        int[] calculateViewPositions = new int[2];
        view.getLocationOnScreen(calculateViewPositions);
        if (calculateViewPositions[0] > 0) {
            return -1 * calculateViewPositions[0];
        }
        return 0;
    }

    @Deprecated
    public static boolean optBoolean(JSONObject jsonObject, String key, boolean defaultValue) {
        return JSONUtil.optBoolean(jsonObject, key, defaultValue);
    }

    /**
     * Smoothly scrolls the list so position reaches the top, then, once scrolling goes idle, puts
     * scrollListener back and snaps to position with setSelection. It returns -1 without scrolling
     * when the child found for position is already at the top, or sits below the top while the
     * list cannot scroll further down; otherwise it returns position. While scrolling, the
     * caller's listener is replaced, and if scrollListener is null the list is left with no
     * listener.
     */
    public static int smoothScrollToPositionFromTop(AbsListView listView, int position, AbsListView.OnScrollListener scrollListener) {
        View item = ViewUtil.getChildAtPosition(listView, position);
        if (item != null && (item.getTop() == 0 || (item.getTop() > 0 && !listView.canScrollVertically(1)))) {
            Log.d("rotate_restore", "smoothScrollToPositionFromTop--->return!");
            return -1;
        }
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(final AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    // Removing the temporary listener first makes the restore run only once per
                    // call, even if the idle state is reported again.
                    view.setOnScrollListener(null);
                    // Restore original listener and position
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (scrollListener != null) {
                                view.setOnScrollListener(scrollListener);
                            }
                            // Position 0 is never re-selected afterwards; only positive positions
                            // get the final setSelection.
                            if (position > 0) {
                                Log.d("rotate_restore", "smoothScrollToPositionFromTop--->setSelection position = " + position);
                                view.setSelection(position);
                            }
                        }
                    });
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        // The scroll is posted so that it starts on a later turn of the message loop, after the
        // temporary listener above is in place.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                Log.d("rotate_restore", "smoothScrollToPositionFromTop--->position = " + position);
                listView.smoothScrollToPositionFromTop(position, 0);
            }
        });
        return position;
    }

    @Deprecated
    public static String getExceptionLocationInfo(Exception exception) {
        return DebugUtil.getExceptionLocationInfo(exception);
    }

    /**
     * Returns null for null or empty text. Otherwise it fills a 574x64 px bitmap with color and
     * centres text at x = 287 (half of 574). The baseline sits 4dp above the bottom edge. textSize
     * is in pixels.
     */
    public static Bitmap getFontBitmap(Context context, int textSize, String text, int color, int textColor) {
        if (TextUtils.isEmpty(text)) {
            Log.e("CALUtils", "getFontBitmap--->str==null!");
            return null;
        }
        Bitmap bmpFont = Bitmap.createBitmap(574, 64, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmpFont);
        canvas.drawColor(color);
        Paint textPaint = new Paint();
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // For example, if 4dp is 8 px on this device, the baseline lands at y = 56 of the 64-pixel
        // height.
        canvas.drawText(text, 287, 64 - DeviceUtil.dipToPixels(context, 4.0f), textPaint);
        return bmpFont;
    }

    /**
     * Compares two version strings as floats and returns 1, -1 or 0. Because they are floats,
     * "1.10" equals "1.1" and "1.9" is greater than "1.10". Text that is not a single number, such
     * as "1.2.3", is logged and treated as equal (0).
     */
    public static int compareBookVersion(String versionA, String versionB) {
        try {
            float a = Float.parseFloat(versionA);
            float b = Float.parseFloat(versionB);
            if (Float.compare(a, b) > 0) {
                return 1;
            } else if (Float.compare(a, b) < 0) {
                return -1;
            } else {
                return 0;
            }
        } catch (NumberFormatException e) {
            LoggerUtil.logException("exception:", e);
            return 0;

        }
    }

    /**
     * Returns null when the image has no drawable or its drawable is not a BitmapDrawable, since
     * instanceof is false for null.
     */
    public static Bitmap getImageViewBitmap(ImageView imageView) {
        Drawable drawable = imageView.getDrawable();
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        } else {
            return null;
        }
    }

    /**
     * Stretches the foil bitmap to exactly the view's width and height and sets it as a repeating
     * shader on paint, then redraws the view. It does nothing until the view has been laid out
     * with a positive size.
     */
    public static void addFoilToPaint(TextView textView, TextPaint paint, Bitmap foilBitmap) {
        if (textView.getWidth() <= 0 || textView.getHeight() <= 0) {
            return;
        }
        foilBitmap = Bitmap.createScaledBitmap(foilBitmap, textView.getWidth(), textView.getHeight(), false);
        paint.setShader(new BitmapShader(foilBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        textView.invalidate();
    }

    /**
     * Uses reflection to find NumberPicker's private mSelectionDivider field and replace it with a
     * ColorDrawable of the spinner_focus color. If no field has that name, the picker is left
     * unchanged; the loop stops after the first match.
     */
    public static void setNumberPickerDividerColor(NumberPicker pickerMinute, Context context) {
        Field[] fields = NumberPicker.class.getDeclaredFields();
        for (Field field : fields) {
            if (field.getName().equals("mSelectionDivider")) {
                field.setAccessible(true);

                ColorDrawable colorDrawable = new ColorDrawable(ContextCompat.getColor(context, R.color.spinner_focus));

                try {
                    field.set(pickerMinute, colorDrawable);
                } catch (IllegalAccessException e) {
                    LoggerUtil.logException("exception:", e);
                }
                break;
            }
        }
    }

    /**
     * Builds a 300x300dp preview view for the page's type, binds the page data, stores a weak
     * reference to the view on calPage, disables all interaction and refreshes it. Returns null
     * for a null page. The weak reference lets the page reach its view without keeping it in
     * memory.
     */
    public static CALPageView getPageViewByWDPage(Context context, CALPage calPage, CALPageView.PageLoadingListener pageLoadingListener) {
        if (calPage == null) {
            return null;
        }
        int viewWidth = DeviceUtil.dipToPixels(AppInfo.getApplication(), 300.0f);
        int viewHeight = DeviceUtil.dipToPixels(AppInfo.getApplication(), 300.0f);

        CALPageView pageView = CALPageView.allocPageViewByPageType(context, calPage.pageType);

        // A page with no photo book of its own falls back to the manager's current book.
        pageView.bindPageData((calPage.photoBook == null) ? CALPhotoBookManager.getInstance().currentBook : calPage.photoBook, calPage, viewWidth, viewHeight, pageLoadingListener, false, false);
        calPage.pageViewRef = new WeakReference<CALPageView>(pageView);

        pageView.setClickable(false);
        pageView.setEnabled(false);
        pageView.touchEnabled = false;
        pageView.allowRotate = false;

        pageView.refreshPage();
        return pageView;
    }

    @Deprecated
    public static int dipToPixels(int pixels) {
        return DeviceUtil.dp2px(pixels);
    }

    public static int getScreenShorterSideSize(Context activity) {
        SizeF screenSizeF = DeviceUtil.getScreenSizeF(activity);
        // The shorter side is truncated to an int, so 411.7 becomes 411.
        int shorterSide = (int)Math.min(screenSizeF.getWidth(), screenSizeF.getHeight());
        return shorterSide;
    }

    /**
     * Tries each pattern in turn until one yields a positive timestamp, and returns 0 if none
     * does. The patterns with a zone come before the plain one because SimpleDateFormat can parse
     * a leading part of the text, so the plain pattern would also accept text with an offset and
     * silently drop it. A time at or before the epoch also gives a value of 0 or less, so it falls
     * through to the next pattern and can end as 0.
     */
    public static long getFormatDateTimeStamp(String dateText) {
        long mTimeStamp = 0;
        mTimeStamp = parseUtcMillis(dateText, "yyyy-MM-dd HH:mm:ss Z");
        if (mTimeStamp <= 0) {
            mTimeStamp = parseUtcMillis(dateText, "yyyy-MM-dd HH:mm:ssZ");
        }
        if (mTimeStamp <= 0) {
            mTimeStamp = parseUtcMillis(dateText, "yyyy-MM-dd HH:mm:ss");
        }
        if (mTimeStamp <= 0) {
            mTimeStamp = parseUtcMillis(dateText, "yyyy-MM-dd HH:mm:ss a");
        }
        if (mTimeStamp <= 0) {
            mTimeStamp = parseUtcMillis(dateText, "yyyy-MM-dd HH:mm:ss a Z");
        }

        if (mTimeStamp <= 0) {
            mTimeStamp = parseUtcMillis(dateText, "yyyy-MM-dd hh:mm:ss");
        }
        if (mTimeStamp <= 0) {
            mTimeStamp = parseUtcMillis(dateText, "yyyy-MM-dd hh:mm:ssZ");
        }
        if (mTimeStamp <= 0) {
            mTimeStamp = parseUtcMillis(dateText, "yyyy-MM-dd hh:mm:ss a");
        }
        if (mTimeStamp <= 0) {
            mTimeStamp = parseUtcMillis(dateText, "yyyy-MM-dd hh:mm:ss a Z");
        }
        return mTimeStamp;
    }

    // Parses the string with the given format in UTC; returns 0 if parsing fails.
    public static long parseUtcMillis(String ISO8601Time, String formatter) {
        // The default locale decides which am/pm markers the "a" patterns accept.
        DateFormat formatter2 = new SimpleDateFormat(formatter, Locale.getDefault());
        TimeZone utcZone = TimeZone.getTimeZone("UTC");
        formatter2.setTimeZone(utcZone);
        long utcMillis = 0;
        try {
            // Text without a zone in the pattern is read as UTC; null or unparsable text throws,
            // and that is logged here so the method returns 0.
            Date date = formatter2.parse(ISO8601Time);
            utcMillis = date.getTime();
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        }

        return utcMillis;
    }

    /**
     * Default overload: a 300dp square, unlocked, with the remaining defaults supplied by the
     * overloads below.
     */
    public static CALPageView getPageViewByWDPageForPCU(Context context, CALPage calPage, CALPageView.PageLoadingListener pageLoadingListener) {
        return getPageViewByWDPageForPCU(context, calPage, DeviceUtil.dp2px(300.0f), DeviceUtil.dp2px(300.0f), pageLoadingListener);
    }

    public static CALPageView getPageViewByWDPageForPCU(Context context, CALPage calPage, int viewWidth, int viewHeight, CALPageView.PageLoadingListener pageLoadingListener) {
        return getPageViewByWDPageForPCU(context, calPage, viewWidth, viewHeight, false, pageLoadingListener);
    }

    public static CALPageView getPageViewByWDPageForPCU(Context context, CALPage calPage, int viewWidth, int viewHeight, boolean locked2, CALPageView.PageLoadingListener pageLoadingListener) {
        // Passes -1 as the mask alpha when the caller gives none.
        return getPageViewByWDPageForPCU(context, calPage, viewWidth, viewHeight, locked2, -1, pageLoadingListener);
    }

    public static CALPageView getPageViewByWDPageForPCU(Context context, CALPage calPage, int viewWidth, int viewHeight, boolean locked2, float maskAlpha, CALPageView.PageLoadingListener pageLoadingListener) {
        return getPageViewByWDPageForPCU(context, calPage, viewWidth, viewHeight, locked2, false, maskAlpha, pageLoadingListener);
    }

    /**
     * Returns null for a null page; otherwise it gathers the lock and highlight flags, lets the
     * page create its own view, then makes the view non-interactive and refreshes it, as
     * getPageViewByWDPage does.
     */
    public static CALPageView getPageViewByWDPageForPCU(Context context, CALPage calPage, int viewWidth, int viewHeight, boolean locked2, boolean isHighlighted, float maskAlpha, CALPageView.PageLoadingListener pageLoadingListener) {
        if (calPage == null) {
            return null;
        }

        CALPageView.WDPageViewFlag flag = new CALPageView.WDPageViewFlag();
        flag.locked2 = locked2;
        flag.highlighted = isHighlighted;
        flag.visible = false;
        CALPageView pageView = calPage.createPageView(context, viewWidth, viewHeight, maskAlpha, pageLoadingListener, flag);

        pageView.setClickable(false);
        pageView.setEnabled(false);
        pageView.touchEnabled = false;
        pageView.allowRotate = false;

        pageView.refreshPage();
        return pageView;
    }

}
