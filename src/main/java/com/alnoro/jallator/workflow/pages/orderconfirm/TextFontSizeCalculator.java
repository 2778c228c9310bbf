/*
 * Packs string items into lines that fit a pixel width for a given text paint and returns them
 * joined by newlines. initCommentsTextPaint builds the paint used for measuring. validateContents
 * greedily appends consecutive items while a DynamicLayout still reports a single line. It then
 * drops the item that caused wrapping, so the next line starts with it, and trims a trailing "  |
 * " separator from each line.
 */
package com.alnoro.jallator.workflow.pages.orderconfirm;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.DynamicLayout;
import android.text.Layout;
import android.text.TextPaint;


import com.alnoro.wrenda.commonlibrary.tools.Log;

import java.util.ArrayList;

public class TextFontSizeCalculator {
    /**
     * Returns an anti-aliased, stroke-style paint with the given typeface and text size.
     */
    public static TextPaint initCommentsTextPaint(float textSize, int color, Typeface tf) {
        TextPaint tp = new TextPaint();
        tp.setAntiAlias(true);
        tp.setTypeface(tf);
        tp.setStyle(Paint.Style.STROKE);
        tp.setTextSize(textSize);
        return tp;
    }

    /**
     * Returns "" for an empty list. Example: items "A  |  ", "B  |  " and "C", where the first two
     * fit together but all three do not. B is joined, C overflows and is cut off, and the trailing
     * separator is trimmed. The result is "A  |  B", a newline, then "C".
     */
    public static String validateContents(ArrayList<String> items, TextPaint tp, int maxWidth) {
        StringBuilder builder = new StringBuilder();
        String nextLineSource = "";
        int lastIndex;
        for (int i = 0; i < items.size(); i = lastIndex + 1) {
            String source = items.get(i);
            String newSource = source;
            // In this DynamicLayout constructor, 1 and 10 are the spacing multiplier and extra
            // spacing, and false disables font padding; only the width and paint affect the line
            // count used here.
            DynamicLayout dl = new DynamicLayout(source, tp, maxWidth, Layout.Alignment.ALIGN_NORMAL, 1, 10, false);
            int lineCount = dl.getLineCount();
            boolean isSingleLine;
            if (lineCount == 1) {
                // keep joining items while the text still fits on one line
                while (true) {
                    dl = new DynamicLayout(newSource, tp, maxWidth, Layout.Alignment.ALIGN_NORMAL, 1, 10, false);
                    int count = dl.getLineCount();
                    isSingleLine = count == 1 ? true : false;
                    if (!isSingleLine) {
                        break;
                    }
                    // i ends on the first item that broke the line, or on items.size() when every
                    // remaining item fit, so lastIndex = i - 1 makes the outer loop resume at that
                    // item.
                    i++;
                    if (i < items.size()) {
                        String temp1 = items.get(i);
                        newSource = new StringBuilder(newSource).append(temp1).toString();
                        nextLineSource = items.get(i);
                    } else {
                        break;
                    }
                }
                lastIndex = i - 1;
            } else {
                // An item that wraps by itself is emitted as its own entry, and scanning resumes
                // right after it. The item two positions ahead is appended, and the loop below
                // exits on its first pass because the text already spans several lines. The suffix
                // check below then removes the appended item again.
                int current = i + 1;
                i += 2;
                if (i < items.size()) {
                    String temp1 = items.get(i);
                    newSource = new StringBuilder(newSource).append(temp1).toString();
                    nextLineSource = items.get(i);
                }
                while (true) {
                    dl = new DynamicLayout(newSource, tp, maxWidth, Layout.Alignment.ALIGN_NORMAL, 1, 10, false);
                    int count = dl.getLineCount();
                    isSingleLine = count == 1 ? true : false;
                    if (!isSingleLine) {
                        break;
                    }
                    int next = current + 1;
                    if (next < items.size()) {
                        String temp1 = items.get(next);
                        newSource = new StringBuilder(newSource).append(temp1).toString();
                        nextLineSource = items.get(next);
                        current = next;
                    } else {
                        current += 2;
                        break;
                    }
                }
                lastIndex = current - 1;
            }
            // Removes the last appended item from an overflowing line, so that item is written out
            // on the next line instead.
            if (!newSource.equals(nextLineSource) && !isSingleLine) {
                if (newSource.endsWith(nextLineSource)) {
                    newSource = newSource.substring(0, newSource.length() - nextLineSource.length());
                }
            }
            if (newSource.endsWith("  |  ")) {
                int position = newSource.lastIndexOf("  |  ");
                newSource = newSource.substring(0, position);
            }
            // Debug log of the index of the line's last item and the line's text.
            Log.d("TextFontSizeCalculator","i = " + lastIndex + ",, str = " + newSource);
            String m = newSource + "\n";
            builder.append(m);
        }
        // Drop the trailing line break.
        String result = builder.toString();
        // Every line was appended with a newline, so only the final one is removed.
        if (result.endsWith("\n")) {
            result = builder.substring(0, builder.lastIndexOf("\n"));
        }
        return result;
    }
}
