/*
 * Renders a JSON banner as a vertical stack of centered TextViews, one for each line entry.
 * bindBanner picks a block for the device type and landscape flag, takes the sub-object named by
 * orientation, and turns it into TextContent records through TextBanner.convertFromJson. Each
 * record then sets the font (from the shared PTBannerFonts cache), colour, size, spacing and
 * padding on a new TextView. Inline <web> and <po> tags in a line's content become ClickableSpans
 * that pass their quoted URL and LinkType to the listener set with setOnLinkClickListener.
 * lastData and lastLandscape let a repeated identical call return without rebuilding.
 */
package com.alnoro.wrenda.commonlibrary.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveText extends LinearLayout {

    /**
     * JSON that was last rendered, compared by its toString text to skip rebuilds. It is assigned
     * only after a banner with lines has been parsed.
     */
    public JSONObject lastData;
    public boolean lastLandscape;
    /**
     * Receives link taps. When it is null, tapping a link does nothing.
     */
    public LinkClickListener linkClickListener;

    public LiveText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
    }
    /**
     * Accepts colours with or without a leading '#', so "FF0000" and "#FF0000" give the same
     * value. An empty string throws at charAt, and an unknown format throws
     * IllegalArgumentException from Color.parseColor. Every caller here checks for emptiness first
     * and catches the latter.
     */
    public static int parseColor(String color){
        String pureColor = color.charAt(0) == '#' ? color : "#" + color;
        return Color.parseColor(pureColor);
    }
    public static class PTBannerFonts {
        /**
         * Static map shared by all instances. It is filled once, with six named faces, on the
         * first lookup.
         */
        public static final HashMap<String,Typeface> fontCache = new HashMap<>();
        /**
         * Unknown names, null included, fall back to the "System Regular" face. "System Medium"
         * maps to the same normal-weight face as "System Regular", and "System Medium Bold" to the
         * same bold face as "System Bold".
         */
        public static Typeface getBannerFont(Context context,String fontName){
            if (fontCache!=null && fontCache.size()==0) {
                fontCache.clear();
                fontCache.put("Montserrat Bold", Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Bold.ttf"));
                fontCache.put("Montserrat Regular", Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Regular.ttf"));
                fontCache.put("System Regular", Typeface.create((String)null, Typeface.NORMAL));
                fontCache.put("System Bold", Typeface.create((String)null, Typeface.BOLD));
                fontCache.put("System Medium", Typeface.create((String)null, Typeface.NORMAL));
                fontCache.put("System Medium Bold", Typeface.create((String)null, Typeface.BOLD));
            }
            if (fontCache!=null && fontCache.containsKey(fontName)){
                return fontCache.get(fontName);
            }
            return fontCache.get("System Regular");
        }
    }
    /**
     * Passed to the listener to tell a tap on a <web> element from a tap on a <po> element.
     */
    public enum LinkType{
        TYPE_WEB,TYPE_PO
    }
    /**
     * Converts using the application's display density and truncates toward zero. At density
     * 2.625, 10dp gives 26.25 and returns 26. Needs AppInfo.getApplication() to return an
     * application.
     */
    public static int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                AppInfo.getApplication().getResources().getDisplayMetrics()
        );
    }

    /**
     * Parsed form of one banner block: top padding, height in dp and background colour for the
     * LiveText, plus the lines in order.
     */
    public static class TextBanner {
        public String backgroundColor;
        public int topMargin;
        public int bannerHeight;
        public ArrayList<TextContent>lines;
        /**
         * Fields whose keys are absent keep their defaults, null or 0. A lines entry that is not a
         * JSON object is logged and skipped, so the list can be shorter than the array. A missing
         * or empty array leaves lines null, which bindBanner treats as nothing to show.
         */
        public static TextBanner convertFromJson(JSONObject json){
            if (json==null){
                return null;
            }
            TextBanner banner = new TextBanner();
            if (json.opt("background_color")!=null){
                banner.backgroundColor = json.optString("background_color");
            }
            if (json.opt("banner_height")!=null){
                banner.bannerHeight = json.optInt("banner_height");
            }
            JSONArray linesJson = json.optJSONArray("lines");
            if (linesJson!=null && linesJson.length()>0){
                banner.lines = new ArrayList<>();
                for(int i=0;i<linesJson.length();i++){
                    TextContent c = new TextContent();
                    try {
                        JSONObject lineJson = linesJson.getJSONObject(i);
                        if (lineJson.opt("color")!=null){
                            c.color = lineJson.optString("color");
                        }
                        if (lineJson.opt("linkColor")!=null){
                            c.linkColor = lineJson.optString("linkColor");
                        }
                        if (lineJson.opt("content")!=null){
                            c.content = lineJson.optString("content");
                        }
                        if (lineJson.opt("font")!=null){
                            c.font = lineJson.optString("font");
                        }
                        if (lineJson.opt("line_height")!=null){
                            c.lineHeight = lineJson.optInt("line_height");
                        }
                        if (lineJson.opt("size")!=null){
                            c.size = lineJson.optInt("size");
                        }
                        if (lineJson.opt("spacing")!=null){
                            c.spacing = lineJson.optInt("spacing");
                        }
                        if (lineJson.opt("top_margin")!=null){
                            c.topMargin = lineJson.optInt("top_margin");
                        }
                        banner.lines.add(c);
                    } catch (JSONException e) {
                        LoggerUtil.logException("exception:", e);
                    }
                }
            }
            if (json.opt("top_margin")!=null){
                banner.topMargin = json.optInt("top_margin");
            }
            return banner;
        }
    }
    /**
     * One rendered line. size is in sp, lineHeight and topMargin are in dp, and spacing is in
     * thousandths of an em.
     */
    public static class TextContent
    {
        public String color;
        public String linkColor;
        public String content;
        public String font;
        public int lineHeight;
        public int size;
        public int spacing;
        public int topMargin;
    }
    /**
     * Null data hides the view. Otherwise the view is made visible even when nothing new gets
     * drawn, so an unusable banner leaves the previous children showing.
     */
    public final void bindBanner(JSONObject data,String orientation,boolean isLandscape){
        if (data==null){
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // Only the data's JSON text and the landscape flag are compared. The orientation argument
        // is not part of this check.
        if (lastData !=null && lastData.toString().equals(data.toString()) && isLandscape == lastLandscape){
            return;
        }

        TextBanner banner = null;
        JSONObject bannerJson = null;
        try {
            // device type ordinal: 0 is a pad, 2 is an S8, anything else a phone
            int deviceType = DeviceUtil.checkDeviceType(AppInfo.getApplication()).ordinal();
            switch (deviceType) {
                case 0:
                    bannerJson = data.optJSONObject(isLandscape
                            ? "android_pad_l" : "android_pad");
                    // A missing landscape block falls back to the portrait block of the same
                    // device type. The same rule repeats in each case below.
                    if (isLandscape && bannerJson== null){
                        bannerJson = data.optJSONObject("android_pad");
                    }
                    break;
                case 2:
                    bannerJson = data.optJSONObject(isLandscape
                            ? "android_s8_l" : "android_s8");
                    if (isLandscape && bannerJson== null){
                        bannerJson = data.optJSONObject("android_s8");
                    }
                    break;
                default:
                    bannerJson = data.optJSONObject(isLandscape
                            ? "android_phone_l" : "android_phone");
                    if (isLandscape && bannerJson== null){
                        bannerJson = data.optJSONObject("android_phone");
                    }
                    break;
            }
        } catch (Exception e){
            LoggerUtil.logException("exception:", e);
        }

        if (bannerJson!=null) {
            // The device block is indexed once more by orientation, so the expected shape is data,
            // then device key, then orientation key, then banner fields.
            banner = TextBanner.convertFromJson(bannerJson.optJSONObject(orientation));
        }
        if (banner == null || banner.lines==null){
            return;
        }
        // Recorded only here, after a usable banner has been found, so a failed parse is retried
        // on the next call.
        lastData = data;
        lastLandscape = isLandscape;
        removeAllViews();
        // A value of zero leaves the current top padding as it is, so padding set by an earlier
        // banner stays.
        if (banner.topMargin != 0) {
            setPadding(getPaddingLeft(), dpToPx(banner.topMargin), getPaddingRight(), getPaddingBottom());
        }
        // The height is applied only when layout params are already present.
        if (banner.bannerHeight > 0 && getLayoutParams() != null) {
            getLayoutParams().height = dpToPx(banner.bannerHeight);
        }
        if (!TextUtils.isEmpty(banner.backgroundColor)) {
            try {
                setBackgroundColor(parseColor(banner.backgroundColor));
            } catch (IllegalArgumentException e) {
                // ignore it
            }
        }
        // add text view
        for (TextContent line : banner.lines) {
            TextView textView = new TextView(getContext());
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            // Making the view clickable and setting LinkMovementMethod is what lets taps on a
            // ClickableSpan reach its onClick.
            textView.setClickable(true);
            textView.setMovementMethod(android.text.method.LinkMovementMethod.getInstance());
            Typeface lineFont = PTBannerFonts.getBannerFont(AppInfo.getApplication(),line.font);
            if (lineFont != null) {
                textView.setTypeface(lineFont);
            }
            if (!TextUtils.isEmpty(line.color)) {
                try {
                    textView.setTextColor(parseColor(line.color));
                } catch (IllegalArgumentException e) {
                    // ignore it
                }
            }
            // The parse below consumes line.content in place, cutting it piece by piece until it
            // is empty. This works because each bind builds fresh TextContent objects from the
            // JSON.
            if (!TextUtils.isEmpty(line.content)) {
                // process the content
                // remove the link tag if there
                // find <web></web> / <po></po>
                if (line.content.contains("</")) {
                    try {
                        StringBuilder strBuilder = new StringBuilder();
                        ArrayList<String> substrings = new ArrayList<>();
                        // First pass: splits the content, in order, into substrings that are
                        // either plain text or a whole <web>/<po> element, while strBuilder
                        // collects only the visible text.
                        while (line.content.length() > 0) {
                            String subStr = null;
                            if (line.content.startsWith("<")) {
                                if (line.content.startsWith("<web") || line.content.startsWith("<po")) {
                                    if (line.content.startsWith("<web")) {
                                        // The visible text is what lies between the first '>' and
                                        // "</web>". The whole element, including the six-character
                                        // closing tag, is kept for the second pass.
                                        subStr = line.content.substring(line.content.indexOf(">") + 1,
                                                line.content.indexOf("</web>"));
                                        substrings.add(line.content.substring(0,
                                                line.content.indexOf("</web>") + 6));
                                        line.content = line.content.substring(line.content.indexOf("</web>") + 6);
                                    } else if (line.content.startsWith("<po")) {
                                        subStr = line.content.substring(line.content.indexOf(">") + 1,
                                                line.content.indexOf("</po>"));
                                        substrings.add(line.content.substring(0,
                                                line.content.indexOf("</po>") + 5));
                                        line.content = line.content.substring(line.content.indexOf("</po>") + 5);
                                    }
                                } else {
                                    // Any other tag, such as <b>x</b>, keeps only its inner text
                                    // "x" as plain text, and parsing resumes after the '>' that
                                    // ends its closing tag.
                                    subStr = line.content.substring(line.content.indexOf(">") + 1,
                                            line.content.indexOf("</"));
                                    substrings.add(subStr);
                                    line.content = line.content.substring(line.content.indexOf(">",
                                            line.content.indexOf("</")) + 1);
                                }
                            } else {
                                // Plain text runs up to the next '<', or to the end when no '<' is
                                // left.
                                int tagStart = line.content.indexOf("<");
                                if (tagStart < 0) {
                                    tagStart = line.content.length();
                                }
                                subStr = line.content.substring(0, tagStart);
                                substrings.add(subStr);
                                line.content = line.content.substring(tagStart);
                            }
                            strBuilder.append(subStr);
                        }

                        String displayedText = strBuilder.toString();
                        StringBuilder appended = new StringBuilder();
                        SpannableString str = new SpannableString(displayedText);

                        // Second pass: appended grows in step with the visible text, so after a
                        // link's text is added its span runs from appended.length() minus that
                        // text's length to appended.length(). For example, "Go <web
                        // u=\"abc\">here</web>!" shows "Go here!", with a link over characters 3
                        // to 7 that reports "abc".
                        for (int i = 0; i < substrings.size(); i++) {
                            String subStr = substrings.get(i);
                            if (subStr.startsWith("<")) {
                                String linkURL = null;
                                String subContent = null;
                                LinkType linkType = LinkType.TYPE_PO;
                                if (subStr.startsWith("<web")) {
                                    subContent = subStr.substring(subStr.indexOf(">") + 1, subStr.indexOf("</web>"));
                                    linkType = LinkType.TYPE_WEB;
                                } else {
                                    subContent = subStr.substring(subStr.indexOf(">") + 1, subStr.indexOf("</po>"));
                                    linkType = LinkType.TYPE_PO;
                                }
                                // The URL is everything between the first and the last double
                                // quote of the whole element, so a quote inside the link text
                                // would become part of the URL.
                                linkURL = subStr.substring(subStr.indexOf("\"") + 1, subStr.lastIndexOf("\""));
                                appended.append(subContent);
                                final String finalURL = linkURL;
                                final LinkType finalLinkType = linkType;
                                str.setSpan(new ClickableSpan() {
                                    @Override
                                    public void onClick(View widget) {
                                        if (linkClickListener != null) {
                                            linkClickListener.onLinkClick(finalURL, finalLinkType);
                                        }
                                    }
                                }, appended.length() - subContent.length(), appended.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                if (!TextUtils.isEmpty(line.linkColor)) {
                                    try {
                                        str.setSpan(new ForegroundColorSpan(parseColor(line.linkColor)), appended.length() - subContent.length(), appended.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    } catch (IllegalArgumentException e) {
                                        // ignore it
                                    }
                                }
                            } else {
                                // normal string
                                appended.append(subStr);
                            }
                        }
                        textView.setText(str);
                    } catch (Exception e) {
                        // A tag with no matching closing tag makes indexOf return -1, and the
                        // substring call then throws, which lands here.
                        LoggerUtil.logException("exception:", e);
                        // fall back to the part of the content that is not parsed yet
                        textView.setText(new SpannableString(line.content));
                    }
                } else {
                    // Content without "</" is shown as plain text, including any opening tags.
                    textView.setText(line.content);
                }
            }
            if (line.size > 0) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, line.size);
            }
            if (line.spacing > 0) {
                // Stored in thousandths of an em, so 250 becomes setLetterSpacing(0.25f).
                textView.setLetterSpacing(line.spacing * 1.0f / 1000.0f);
            }
            if (line.lineHeight > 0) {
                float mult = 1.0f;
                // Adds the converted pixel value as extra space between lines and keeps the
                // multiplier at 1.
                textView.setLineSpacing(dpToPx(line.lineHeight), mult);
            }

            if (line.topMargin > 0) {
                // A line's top margin is applied as top padding on its own TextView.
                textView.setPadding(textView.getPaddingLeft(), dpToPx(line.topMargin), textView.getPaddingRight(), textView.getPaddingBottom());
            }
            addView(textView);
        }

    }
    public void setOnLinkClickListener(LinkClickListener l){
        linkClickListener = l;
    }

    public interface LinkClickListener {
        void onLinkClick(String url,LinkType type);
    }
}
