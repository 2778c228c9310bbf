/*
 * Converts an HTML string into styled Android text by passing it to HtmlParser.buildSpannedText
 * with a tag handler that adds inline `style` attributes, bullet and numbered lists, and
 * strikethrough. An opening span, p, h1–h6 or li tag records the current output length and its
 * `style` value on per-tag stacks. The matching closing tag pops both and sets spans from that
 * offset to the current end of the output. Lists keep their own stack of open list tags and a
 * saved item counter per list. All of this state lives in instance fields, so opening and closing
 * tags must come in matching pairs.
 */
package com.alnoro.wrenda.commonlibrary.tools.html;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.Layout;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.BulletSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;

import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;

import java.util.HashMap;
import java.util.Stack;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xml.sax.Attributes;

public class HtmlTagFormatter {

    /**
     * Names of the ul, ol and dd tags that are open now, in opening order. The last entry decides
     * how a closing li is drawn, and the size sets how far ordered items are indented.
     */
    public final Vector<String> listStack = new Vector<>();
    /**
     * Number given to the last ordered-list item in the innermost list. It is set to 0 whenever a
     * list opens.
     */
    public int listItemIndex = 0;
    /**
     * Item counters of the enclosing lists, pushed on each list open and popped on each list
     * close.
     */
    private final Stack<Integer> listIndexStack = new Stack<>();

    // style stack for tags
    public final HashMap<String, Stack<String>> styleStacks = new HashMap<>();
    // start offset stacks for tags
    public final HashMap<String, Stack<Integer>> startOffsets = new HashMap<>();

    /**
     * Returns whatever HtmlParser builds. The handler is called once per tag, and `context` is
     * only used to turn font sizes from sp into pixels.
     */
    public final Spanned formatHtml(final Context context, final String src){
        Spanned spanned = null;
        spanned = HtmlParser.buildSpannedText(src, new HtmlParser.TagHandler() {

            @Override
            public void handleTag(boolean opening, String tag, Editable output, Attributes attributes) {
                Vector<String> localListStack = listStack;
                if (tag.equals("span")) {
                    // register style when start an element
                    if (opening) {
                        // The offset is the output length when the tag opens, so the span later
                        // covers only the text appended between open and close.
                        pushStartOffset(HtmlTagFormatter.this, tag, output.length());
                        pushStyle(HtmlTagFormatter.this, tag, HtmlParser.getValue(attributes, "style"));
                    } else { // apply style when end an element
                        // applyStyle pops this tag's stacks without checking them, so it relies on
                        // an earlier opening call for the same tag.
                        applyStyle(HtmlTagFormatter.this, output, tag, context);
                    }
                } else if (tag.equals("p") || tag.equals("h1") || tag.equals("h2")
                        || tag.equals("h3") || tag.equals("h4") || tag.equals("h5")
                        || tag.equals("h6")) {
                    if (opening) {
                        pushStartOffset(HtmlTagFormatter.this, tag, output.length());
                        pushStyle(HtmlTagFormatter.this, tag, HtmlParser.getValue(attributes, "style"));
                    } else {
                        applyStyle(HtmlTagFormatter.this, output, tag, context);
                    }
                } else if (tag.equals("ul") || tag.equals("ol") || tag.equals("dd")) {

                    // Vector.remove(Object) drops the first matching entry, so the most recent one
                    // is removed by index.
                    if (opening) {
                        // A dd is tracked like a list, but an li closing under it gets no bullet
                        // or number, only its inline style.
                        localListStack.add(tag);
                        listIndexStack.push(listItemIndex);
                    } else {
                        int last = localListStack.lastIndexOf(tag);
                        if (last >= 0) {
                            localListStack.remove(last);
                        }
                    }

                    // The counter is saved on each list open and restored when that list closes,
                    // so a nested list does not restart the enclosing list's numbering.
                    listItemIndex = opening || listIndexStack.isEmpty() ? 0 : listIndexStack.pop();
                } else if (tag.equals("li")) {
                    if (opening) {
                        pushStartOffset(HtmlTagFormatter.this, tag, output.length());
                        pushStyle(HtmlTagFormatter.this, tag, HtmlParser.getValue(attributes, "style"));
                    } else {
                        // Expects an enclosing list tag, because lastElement throws
                        // NoSuchElementException on an empty vector.
                        if (localListStack.lastElement().equals("ul")) {

                            // The newline is appended first so the item ends its own line. The
                            // search below then starts at length - 2 to skip this new newline and
                            // find the one before it.
                            output.append("\n");

                            // Start of the item's line. For "a\nbc\n" (length 5), the previous
                            // newline is at 1, so start = 2, the index of 'b'.
                            int start = output.toString().lastIndexOf('\n', output.length() - 2) + 1;

                            int mIndent = 15;
                            // Bullet items get a fixed 15dp margin whatever the nesting depth,
                            // unlike ordered items.
                            int bulletMargin = DeviceUtil.dipToPixels(mIndent);

                            output.setSpan(new LeadingMarginSpan.Standard(bulletMargin), start, output.length(), 0);
                            int mBulletWidth = 15;
                            output.setSpan(new BulletSpan(DeviceUtil.dipToPixels(mBulletWidth)), start, output.length(), 0);

                        } else if (localListStack.lastElement().equals("ol")) { // ordered list

                            // The counter goes up before the prefix is inserted, so the first item
                            // of a list shows "1. ".
                            listItemIndex++;
                            output.append("\n");

                            int start = output.toString().lastIndexOf('\n', output.length() - 2) + 1;

                            // create a new line index
                            output.insert(start, listItemIndex + ". ");

                            int mIndent = 15;
                            // Indent grows with list depth. For example, an ol nested inside a ul
                            // has two open list tags and gets 2 × 15dp.
                            int listItemMargin = localListStack.size() * DeviceUtil.dipToPixels(mIndent);

                            output.setSpan(new LeadingMarginSpan.Standard(listItemMargin), start,
                                    output.length(), 0);
                        }
                        // Runs after the newline and prefix are added, so the style span reaches
                        // the new end. Its start is the int offset saved when the li opened, which
                        // the inserted prefix does not shift.
                        applyStyle(HtmlTagFormatter.this, output, tag, context);
                    }
                } else if (tag.equals("s") || tag.equals("strike")) {
                    if (opening) {
                        // Both s and strike use the single "strike" offset stack and ignore any
                        // style attribute. The closing tag sets only a StrikethroughSpan.
                        pushStartOffset(HtmlTagFormatter.this, "strike", output.length());
                    } else {
                        Stack<Integer> offsetStack = startOffsets.get("strike");
                        int startOffset = offsetStack.pop();
                        int endOffset = output.length();
                        output.setSpan(new StrikethroughSpan(), startOffset, endOffset,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        });
        return spanned;
    }

    /**
     * Creates the tag's stack the first time it is needed and pushes the value as given. An empty
     * value is later skipped by applyStyle.
     */
    public static void pushStyle(HtmlTagFormatter formatter, String tag, String style) {
        Stack<String> styleStack = formatter.styleStacks.get(tag);
        if (styleStack == null) {
            styleStack = new Stack<>();
            formatter.styleStacks.put(tag, styleStack);
        }
        styleStack.push(style);
    }

    /**
     * Pops the newest style string and start offset for the tag and splits the style into
     * declarations on ';' and each one on ':'. It then sets one span per known property from the
     * start offset to the current end. Example: "font-size: 18px; text-align: center" gives an
     * AbsoluteSizeSpan of sp2px(18) and a centred AlignmentSpan. Unknown property names are
     * ignored.
     */
    public static void applyStyle(HtmlTagFormatter formatter, final Editable output, final String tag, Context context) {
        HashMap<String, Stack<String>> styleStacks = formatter.styleStacks;
        HashMap<String, Stack<Integer>> startOffsets = formatter.startOffsets;
        String style = styleStacks.get(tag).pop();
        int startOffset = startOffsets.get(tag).pop();
        int endOffset = output.length();
        if (!TextUtils.isEmpty(style)) {
            String[] styles = style.split(";");
            for (String sty : styles) {
                String[] values = sty.split(":");
                if (values == null || values.length <= 0) {
                    continue;
                }
                if ("font-size".equals(values[0].trim())) {
                    String sizeStr = values[1].trim();
                    // Only the first run of digits is used and any unit is dropped. For example,
                    // "14.5px" gives 14, which is then treated as sp.
                    Pattern pattern = Pattern.compile("\\d+");
                    Matcher matcher = pattern.matcher(sizeStr);
                    if (matcher.find()) {
                        int fontSize = Integer.valueOf(matcher.group(0));
                        output.setSpan(new AbsoluteSizeSpan(sp2px(context, fontSize)), startOffset,
                                endOffset, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                } else if ("background-color".equals(values[0].trim())) {
                    // Color.parseColor throws IllegalArgumentException on strings it cannot parse,
                    // and catching it here drops just that declaration.
                    try {
                        output.setSpan(new BackgroundColorSpan(Color.parseColor(values[1].trim())),
                                startOffset, endOffset, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } catch (IllegalArgumentException e) {
                        // unsupported colour value; no span
                    }
                } else if ("color".equals(values[0].trim())) {
                    output.toString();
                    try {
                        output.setSpan(new ForegroundColorSpan(Color.parseColor(values[1].trim())),
                                startOffset, endOffset, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } catch (IllegalArgumentException e) {
                        // unsupported colour value; no span
                    }
                } else if ("text-align".equals(values[0].trim())) {
                    String alignment = values[1].trim();
                    // Any value other than center or right keeps normal alignment. "right" maps to
                    // ALIGN_OPPOSITE.
                    AlignmentSpan align = new AlignmentSpan.Standard(Layout.Alignment.ALIGN_NORMAL);
                    if (alignment.equals("center")) {
                        align = new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER);
                    } else if (alignment.equals("right")) {
                        align = new AlignmentSpan.Standard(Layout.Alignment.ALIGN_OPPOSITE);
                    } else if (alignment.equals("left")) {
                        align = new AlignmentSpan.Standard(Layout.Alignment.ALIGN_NORMAL);
                    }
                    output.setSpan(align, startOffset, endOffset, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else if ("font-weight".equals(values[0].trim())) {
                    // Every font-weight declaration applies bold, because its value is never read.
                    StyleSpan boldItalic = new StyleSpan(Typeface.BOLD);
                    output.setSpan(boldItalic, startOffset, endOffset, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
    }

    /**
     * Creates the tag's offset stack the first time it is needed, then pushes the offset.
     */
    public static void pushStartOffset(HtmlTagFormatter formatter, String tag, int offset) {
        HashMap<String, Stack<Integer>> startOffsets = formatter.startOffsets;
        Stack<Integer> offsetStack = startOffsets.get(tag);
        if (offsetStack == null) {
            offsetStack = new Stack<>();
            startOffsets.put(tag, offsetStack);
        }
        offsetStack.push(offset);
    }

    /**
     * Scales sp by the display's scaledDensity and adds 0.5 before truncating, which rounds
     * positive results to the nearest pixel. Example: 15sp at a scale of 1.5 gives 22.5 + 0.5 =
     * 23.0, so 23px.
     */
    public static int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

}
