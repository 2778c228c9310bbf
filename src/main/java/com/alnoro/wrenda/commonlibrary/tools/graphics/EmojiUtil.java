package com.alnoro.wrenda.commonlibrary.tools.graphics;

import android.app.Application;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.zalrolix.fpie.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiUtil {

    public static final Pattern emojiPattern = Pattern.compile(
            "[\\u20a0-\\u32ff" +
                    "\\ud83c\\udc00-\\ud83d\\udeff" +
                    "\\udbb9\\udce5-\\udbb9\\udcee]");

    public static final Pattern emojiPatternPl = Pattern.compile(
            "[\\u20a0-\\u32ff" +
                    "\\ud83c\\udc00-\\ud83d\\udeff" +
                    "\\udbb9\\udce5-\\udbb9\\udcee&&[^\\u0104-\\u0107^\\u0118-\\u0119^\\u0141-\\u0144^\\u00d3^\\u00f3^\\u015a\\u015b^\\u0179-\\u017c]]");

    /**
     * Matches characters outside Latin-1 and a few extra letters and punctuation.
     */
    public static final Pattern illegalCharPattern = Pattern.compile("[^\\u0000-\\u00FF^\\u0150-\\u0153^\\u2000-\\u201F^\\u20AC\\u2022]");

    public static final Pattern nonLatin1Pattern = Pattern.compile("[^\\u0001-\\u00FF]");


    public static final Pattern illegalCharPatternPl = Pattern.compile("[^\\u0000-\\u00FF^\\u0104-\\u0107^\\u0118-\\u0119^\\u0141-\\u0144^\\u00d3^\\u00f3^\\u015a\\u015b^\\u0179-\\u017c^\\u0150-\\u0153^\\u2000-\\u201F^\\u20AC]");

    public static final Pattern nonLatin1PatternPl = Pattern.compile("[^\\u0001-\\u00FF^\\u0104-\\u0107^\\u0118-\\u0119^\\u0141-\\u0144^\\u00d3^\\u00f3^\\u015a\\u015b^\\u0179-\\u017c]");

    public static volatile ArrayList emojiList = new ArrayList();

    public static volatile ArrayList<EmojiParser.Node> emojiNodes = new ArrayList<>();

    public static volatile boolean initialized = false;

    public static String filterBaseOnCodePoint(String prefix, String suffix, String name, ArrayList<HashMap<String, Integer>> blockList) {
        return filterBaseOnCodePoint(true, prefix, suffix, name, blockList);
    }

    /**
     * Keeps the parts of name whose code points lie in one of the given start/end ranges,
     * and emoji only when supported and known.
     */
    public static String filterBaseOnCodePoint(boolean emojiSupported, String prefix, String suffix, String name, ArrayList<HashMap<String, Integer>> blockList) {
        StringBuilder resultBuilder = new StringBuilder();
        try {
            if (name == null || name.isEmpty()) {
                return prefix + suffix;
            } else if (blockList == null || blockList.size() == 0) {
                return prefix + name + suffix;
            }

            ArrayList<EmojiParser.Node> nodeList = EmojiParser.splitIntoEmojiNodes(name);
            for (int index = 0; index < nodeList.size(); index++) {
                EmojiParser.Node node = nodeList.get(index);
                boolean isEmoji = node.isEmoji();
                List<Integer> codePoints = node.getCodePoint();
                CharSequence text = node.getStr();

                if (!isEmoji) {
                    // keep the text if any of its code points lies in one of the ranges
                    for (int i = 0; i < codePoints.size(); i++) {
                        Integer point = codePoints.get(i);
                        boolean found = false;
                        for (HashMap<String, Integer> block : blockList) {
                            Integer start = block.get("start");
                            Integer end = block.get("end");
                            Log.i("CodePoint", "start : " + start + " end: " + end);
                            if (point != null && end != null && point <= end) {
                                if (start != null && point >= start) {
                                    found = true;
                                    break;
                                }
                            }
                        }
                        if (found) {
                            resultBuilder.append(text);
                            break;
                        }
                    }
                } else {
                    if (EmojiUtilKt.isNodeInEmojiList(node) && emojiSupported) {
                        resultBuilder.append(text);
                    } else {
                        Log.w("EmojiUtil", " not support emoji = " + text + " code points = " + codePoints);
                    }
                }
            }
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        }
        return prefix + resultBuilder + suffix;
    }

    /**
     * Checks the first character(s) against a built-in table of emoji.
     */
    public static boolean isOldEmojiString(String source) {
        boolean isEmoji = false;
        if (TextUtils.isEmpty(source)) {
            return isEmoji;
        }

        char hs = source.charAt(0);
        if ('#' == hs || '*' == hs || '0' <= hs && hs <= '9') {
            if (source.length() > 1) {
                char ls = source.charAt(1);
                if (ls == 0xfe0f || ls == 0x20e3) {
                    isEmoji = true;
                }
            }
        } else if (0xd83c == hs) {
            if (source.length() > 1) {
                char ls = source.charAt(1);
                if ('\udc04' == ls) {
                    isEmoji = true;
                } else if ('\udccf' == ls) { // playing_card_black_joker
                    isEmoji = true;
                } else if ('\udd70' == ls || '\udd71' == ls
                        || '\udd7e' == ls || '\udd7f' == ls) {   // A,B,O2,P
                    isEmoji = true;
                } else if ('\udd8e' == ls) { // AB
                    isEmoji = true;
                } else if ('\udd91' <= ls && ls <= '\udd9a') { // CL to VS
                    isEmoji = true;
                } else if ('\udde6' <= ls && ls <= '\ude02') { // regional indicator letters and squared katakana
                    isEmoji = true;
                } else if ('\ude1a' == ls || '\ude2f' == ls) {  // Japanese “free of charge” and “reserved” buttons
                    isEmoji = true;
                } else if ('\ude32' <= ls && ls <= '\ude3a') { // Japanese squared ideograph buttons
                    isEmoji = true;
                } else if ('\ude50' == ls || '\ude51' == ls) {
                    isEmoji = true;
                } else if ('\udf00' <= ls && ls <= '\udf21') {
                    isEmoji = true;
                } else if ('\udf24' <= ls && ls < '\udfff') {
                    isEmoji = true;
                }
            }
        } else if (0xd83d == hs) {
            if (source.length() > 1) {
                char ls = source.charAt(1);
                if ('\udc00' <= ls && ls <= '\udd3d') {
                    isEmoji = true;
                } else if ('\udd49' <= ls && ls <= '\udd7a') {
                    if (ls != '\udd4f' && ls != '\udd68' && ls != '\udd69'
                            && ls != '\udd6a' && ls != '\udd6b' && ls != '\udd6c'
                            && ls != '\udd6d' && ls != '\udd6e' && ls != '\udd71'
                            && ls != '\udd72') {
                        isEmoji = true;
                    }
                } else if ('\udd87' == ls || '\udd8a' == ls || '\udd8b' == ls || '\udd8c' == ls
                        || '\udd8d' == ls || '\udd90' == ls || '\udd95' == ls || '\udd96' == ls
                        || '\udda4' == ls || '\udda5' == ls || '\udda8' == ls || '\uddb1' == ls
                        || '\uddb2' == ls || '\uddbc' == ls || '\uddc2' == ls || '\uddc3' == ls
                        || '\uddc4' == ls || '\uddd1' == ls || '\uddd2' == ls || '\uddd3' == ls
                        || '\udddc' == ls || '\udddd' == ls || '\uddde' == ls || '\udde1' == ls
                        || '\udde3' == ls || '\udde8' == ls || '\uddef' == ls || '\uddf3' == ls) {
                    isEmoji = true;
                } else if ('\uddfa' <= ls && ls <= '\ude4f') {
                    isEmoji = true;
                } else if ('\ude80' <= ls && ls <= '\uded2') {
                    isEmoji = true;
                } else if ('\udee0' <= ls && ls <= '\udee9') {
                    isEmoji = true;
                } else if ('\udeeb' == ls || '\udeec' == ls || '\udef0' == ls || '\udef3' == ls
                        || '\udef4' == ls || '\udef5' == ls || '\udef6' == ls || '\udef7' == ls
                        || '\udef8' == ls) {
                    isEmoji = true;
                }
            }
        } else if (0xd83e == hs) {
            if (source.length() > 1) {
                char ls = source.charAt(1);
                if ('\udd10' <= ls && ls <= '\udd5e') {
                    if ('\udd3b' != ls && '\udd3f' != ls && '\udd4d' != ls
                            && '\udd4e' != ls && '\udd4f' != ls) {
                        isEmoji = true;
                    }
                } else if ('\udd80' <= ls && ls <= '\udd97') {
                    isEmoji = true;
                } else if ('\uddc0' == ls || '\udd5f' <= ls && ls <= '\udd6b'
                        || '\uddd0' <= ls && ls <= '\udde6') {
                    isEmoji = true;
                }
            }
        } else if (source.length() > 1) {
            char ls = source.charAt(1);
            if ((hs == 0x26fe || hs == 0x270a || hs == 0x270b
                    || hs == 0x270c || hs == 0x270d) &&
                    (ls == 0x20e3 || ls == 0xfe0f || ls == 0xd83c)) {
                isEmoji = true;
            }
        } else {
            if (hs == 0x00a9 || hs == 0x00ae || hs == 0x203c || hs == 0x2049 || hs == 0x2122
                    || hs == 0x2139 || hs == 0x2194 || hs == 0x2195 || hs == 0x2196 || hs == 0x2197
                    || hs == 0x2198 || hs == 0x2199 || hs == 0x21a9 || hs == 0x21aa || hs == 0x231a
                    || hs == 0x231b || hs == 0x2328 || hs == 0x23cf || hs == 0x23e9 || hs == 0x23ea
                    || hs == 0x23eb || hs == 0x23ec || hs == 0x23ed || hs == 0x23ee || hs == 0x23ef
                    || hs == 0x23f0 || hs == 0x23f1 || hs == 0x23f2 || hs == 0x23f3 || hs == 0x23f8
                    || hs == 0x23f9 || hs == 0x23fa || hs == 0x24c2 || hs == 0x25aa || hs == 0x25ab
                    || hs == 0x25b6 || hs == 0x25c0 || hs == 0x25fb || hs == 0x25fc || hs == 0x25fd
                    || hs == 0x25fe || hs == 0x2600 || hs == 0x2601 || hs == 0x2602 || hs == 0x2603
                    || hs == 0x2604 || hs == 0x260e || hs == 0x2611 || hs == 0x2614 || hs == 0x2615
                    || hs == 0x2618 || hs == 0x261d || hs == 0x2620 || hs == 0x2622 || hs == 0x2623
                    || hs == 0x2626 || hs == 0x262a || hs == 0x262e || hs == 0x262f || hs == 0x2638
                    || hs == 0x2639 || hs == 0x263a || hs == 0x2648 || hs == 0x2649 || hs == 0x264a
                    || hs == 0x264b || hs == 0x264c || hs == 0x264d || hs == 0x264e || hs == 0x264f
                    || hs == 0x2650 || hs == 0x2651 || hs == 0x2652 || hs == 0x2653 || hs == 0x2660
                    || hs == 0x2663 || hs == 0x2665 || hs == 0x2666 || hs == 0x2668 || hs == 0x267b
                    || hs == 0x267f || hs == 0x2692 || hs == 0x2693 || hs == 0x2694 || hs == 0x2696
                    || hs == 0x2697 || hs == 0x2699 || hs == 0x269b || hs == 0x269c || hs == 0x26a0
                    || hs == 0x26a1 || hs == 0x26aa || hs == 0x26ab || hs == 0x26b0 || hs == 0x26b1
                    || hs == 0x26bd || hs == 0x26be || hs == 0x26c4 || hs == 0x26c5 || hs == 0x26c8
                    || hs == 0x26ce || hs == 0x26cf || hs == 0x26d1 || hs == 0x26d3 || hs == 0x26d4
                    || hs == 0x26e9 || hs == 0x26ea || hs == 0x26f0 || hs == 0x26f1 || hs == 0x26f2
                    || hs == 0x26f3 || hs == 0x26f4 || hs == 0x26f5 || hs == 0x26f7 || hs == 0x26f8
                    || hs == 0x26f9 || hs == 0x26fa || hs == 0x26fd || hs == 0x2702 || hs == 0x2705
                    || hs == 0x2708 || hs == 0x2709 || hs == 0x270a || hs == 0x270b || hs == 0x270c
                    || hs == 0x270d || hs == 0x270f || hs == 0x2712 || hs == 0x2714 || hs == 0x2716
                    || hs == 0x271d || hs == 0x2721 || hs == 0x2728 || hs == 0x2733 || hs == 0x2734
                    || hs == 0x2744 || hs == 0x2747 || hs == 0x274c || hs == 0x274e || hs == 0x2753
                    || hs == 0x2754 || hs == 0x2755 || hs == 0x2757 || hs == 0x2763 || hs == 0x2764
                    || hs == 0x2795 || hs == 0x2796 || hs == 0x2797 || hs == 0x27a1 || hs == 0x27b0
                    || hs == 0x27bf || hs == 0x2934 || hs == 0x2935 || hs == 0x2b05 || hs == 0x2b06
                    || hs == 0x2b07 || hs == 0x2b1b || hs == 0x2b1c || hs == 0x2b50 || hs == 0x2b55
                    || hs == 0x3030 || hs == 0x303d || hs == 0x3297 || hs == 0x3299) {
                {
                    isEmoji = true;
                }
            }
        }
        return isEmoji;
    }


    /**
     * Whether the text starts with a character from the rejected set: selected symbols,
     * Hebrew and Arabic script or mathematical alphanumerics.
     */
    public static boolean isIllegalEmojiFromSamsung(String source) {
        boolean isIllegalEmoji = false;
        if (TextUtils.isEmpty(source)) {
            return isIllegalEmoji;
        }

        char hs = source.charAt(0);
        try {
            if (source.length() >= 2) {
                char ls = source.charAt(1);
            }
        } catch (Exception e) {
            LoggerUtil.logException("exception", e);
        }
        if (0xd83c == hs) {
            if (source.length() > 1) {
                char ls = source.charAt(1);
                if ('\udf23' == ls) {
                    isIllegalEmoji = true;
                }
            }
        } else if (0xd83d == hs) {
            if (source.length() > 1) {
                char ls = source.charAt(1);
                if (ls == '\udd40' || ls == '\udd41' || ls == '\udd42'
                        || ls == '\udd43' || ls == '\udd44' || ls == '\udd46'
                        || ls == '\udd47' || ls == '\udd68' || ls == '\udd69'
                        || ls == '\udd6a' || ls == '\udd6d' || ls == '\udd8e'
                        || ls == '\udd91' || ls == '\udd92' || ls == '\udd93'
                        || ls == '\udde2' || ls == '\udec6' || ls == '\udec7') {
                    isIllegalEmoji = true;
                }
            }
        } else if ('\ud835' == hs) {
            if (source.length() > 1) {
                char ls = source.charAt(1);

                if ('\udc00' <= ls && ls <= '\udfff') {
                    isIllegalEmoji = true;
                }
            }
        } else {
            if ((hs >= 0x0590 && hs <= 0x05FF) || // Hebrew Unicode block
                    (hs >= 0xfb1d && hs <= 0xfb4f) || // Alphabetical Presentation Forms.
                    (hs >= 0x0600 && hs <= 0x06FF) || // Arabic Unicode block
                    (hs >= 0x0750 && hs <= 0x077F) || // Arabic Supplement
                    (hs >= 0x08A0 && hs <= 0x08FF) || // Arabic Extended-A
                    (hs >= 0xFB50 && hs <= 0xFDFF) || // Arabic Presentation Forms-A
                    (hs >= 0xFE70 && hs <= 0xFEFF)) {
                isIllegalEmoji = true;
            } else if ('\ud803' == hs) {
                if (source.length() > 1) {
                    char ls = source.charAt(1);
                    if ('\ude60' <= ls && ls <= '\ude7f') {
                        isIllegalEmoji = true;
                    }
                }
            } else if ('\ud83b' == hs) {
                if (source.length() > 1) {
                    char ls = source.charAt(1);
                    if ('\ude00' <= ls && ls <= '\udeff') {
                        isIllegalEmoji = true;
                    }
                }
            } else if (hs == 0x2605 || hs == 0x2607 || hs == 0x2608 || hs == 0x2609 || hs == 0x260A
                    || hs == 0x260B || hs == 0x260C || hs == 0x260D || hs == 0x260F || hs == 0x2610
                    || hs == 0x2612 || hs == 0x2616 || hs == 0x2617 || hs == 0x2619 || hs == 0x261A
                    || hs == 0x261B || hs == 0x261C || hs == 0x261E || hs == 0x261F || hs == 0x2621
                    || hs == 0x2624 || hs == 0x2625 || hs == 0x2627 || hs == 0x2628 || hs == 0x2629
                    || hs == 0x262B || hs == 0x262C || hs == 0x262D || hs == 0x2630 || hs == 0x2631
                    || hs == 0x2632 || hs == 0x2633 || hs == 0x2634 || hs == 0x2635 || hs == 0x2636
                    || hs == 0x2637 || hs == 0x263B || hs == 0x263C || hs == 0x263D || hs == 0x263E
                    || hs == 0x263F || hs == 0x2641 || hs == 0x2643 || hs == 0x2644 || hs == 0x2645
                    || hs == 0x2646 || hs == 0x2647 || hs == 0x2654 || hs == 0x2655 || hs == 0x2656
                    || hs == 0x2657 || hs == 0x2658 || hs == 0x2659 || hs == 0x265A || hs == 0x265B
                    || hs == 0x265C || hs == 0x265D || hs == 0x265E || hs == 0x2669 || hs == 0x266A
                    || hs == 0x266B || hs == 0x266C || hs == 0x266D || hs == 0x266E || hs == 0x266F
                    || hs == 0x2670 || hs == 0x2671 || hs == 0x2672 || hs == 0x2673 || hs == 0x2674
                    || hs == 0x2675 || hs == 0x2676 || hs == 0x2677 || hs == 0x2678 || hs == 0x2679
                    || hs == 0x267A || hs == 0x267C || hs == 0x267D || hs == 0x2680 || hs == 0x2681
                    || hs == 0x2682 || hs == 0x2683 || hs == 0x2684 || hs == 0x2685 || hs == 0x2686
                    || hs == 0x2687 || hs == 0x2688 || hs == 0x2689 || hs == 0x268A || hs == 0x268B
                    || hs == 0x268C || hs == 0x268D || hs == 0x268E || hs == 0x268F || hs == 0x2690
                    || hs == 0x2691 || hs == 0x2698 || hs == 0x269A || hs == 0x269D || hs == 0x269E
                    || hs == 0x269F || hs == 0x26A2 || hs == 0x26A3 || hs == 0x26A4 || hs == 0x26A5
                    || hs == 0x26A6 || hs == 0x26A8 || hs == 0x26A9 || hs == 0x26AC || hs == 0x26AD
                    || hs == 0x26AE || hs == 0x26AF || hs == 0x26B2 || hs == 0x26B3 || hs == 0x26B4
                    || hs == 0x26B5 || hs == 0x26B6 || hs == 0x26B7 || hs == 0x26B8 || hs == 0x26B9
                    || hs == 0x26BA || hs == 0x26BB || hs == 0x26BC || hs == 0x26BF || hs == 0x26C0
                    || hs == 0x26C1 || hs == 0x26C2 || hs == 0x26C3 || hs == 0x26C6 || hs == 0x26C7
                    || hs == 0x26C9 || hs == 0x26CA || hs == 0x26CB || hs == 0x26CC || hs == 0x26CD
                    || hs == 0x26D0 || hs == 0x26D2 || hs == 0x26D5 || hs == 0x26D6 || hs == 0x26D7
                    || hs == 0x26D8 || hs == 0x26D9 || hs == 0x26DA || hs == 0x26DB || hs == 0x26DC
                    || hs == 0x26DD || hs == 0x26DE || hs == 0x26DF || hs == 0x26E0 || hs == 0x26E1
                    || hs == 0x26E2 || hs == 0x26E3 || hs == 0x26E4 || hs == 0x26E5 || hs == 0x26E6
                    || hs == 0x26E7 || hs == 0x26E8 || hs == 0x26EB || hs == 0x26EC || hs == 0x26ED
                    || hs == 0x26EE || hs == 0x26EF || hs == 0x26F6 || hs == 0x26FB || hs == 0x26FC
                    || hs == 0x26FE || hs == 0x26FF) {
                isIllegalEmoji = true;
            }
        }
        return isIllegalEmoji;
    }

    public static String removeIllegalCharactorEmojiFromSamsung(String content) {
        if (content == null) {
            return null;
        }
        if (isIllegalEmojiFromSamsung(content)) {
            return "";
        }
        return content;
    }

    public static String removeIllegalCharactorEmoji(String content, boolean isPolish) {
        if (content == null) {
            return null;
        }

        // remove unsupported characters, stopping at the first emoji

        Pattern pattern = isPolish ? illegalCharPatternPl : illegalCharPattern;
        Matcher emojiMatcher = pattern.matcher(content);

        while (emojiMatcher.find()) {
            String emoji = emojiMatcher.group();
            if (isEmojiString(emoji)) {
                break;
            }
            content = content.replaceAll(emoji, "");
            emojiMatcher = pattern.matcher(content);
            emojiMatcher.reset();
        }

        return content;
    }

    public static String removeIllegalCharactor(String content) {
        return removeIllegalCharactor(false, content);
    }

    /**
     * Loads the emoji list once, in the background.
     */
    public static void init(Application app) {
        if (initialized) {
            return;
        }
        initialized = true;
        Executors.newCachedThreadPool().execute(() -> readRawEmoji(app));
    }

    public static boolean isEmojiString(String emoji) {
        if (isOldEmojiString(emoji)) {
            return true;
        }

        boolean isPureEmoji = false;
        try {
            if (emojiList.isEmpty()) {
                readRawEmoji(AppInfo.getApplication());
            }

            String codePoint;
            int length = emoji.codePointCount(0, emoji.length());
            if (length > 1) {
                codePoint = new String(Character.toChars(emoji.codePointAt(0))); // take first character only
            } else {
                codePoint = emoji;
            }
            codePoint = EmojiUtilKt.stringToUnicode(codePoint);
            isPureEmoji = emojiList.contains(codePoint);
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        }

        return isPureEmoji;
    }

    /**
     * Decodes a line of "u"-separated hexadecimal escapes into the characters they stand for.
     */
    public static String parseUnicodeEscapes(String string) {
        string = string.replace("\\\\", "");
        if (string.startsWith("u")) {
            string = string.substring(1);
        }
        String[] chars = string.split("u");
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < chars.length; i++) {
            if (!TextUtils.isEmpty(chars[i])) {
                result.append((char) Integer.parseInt(chars[i], 16));
            }
        }
        return result.toString();
    }

    public static synchronized void readRawEmoji(Application app) {
        if (!emojiList.isEmpty()) {
            return;
        }
        ArrayList<String> lines = new ArrayList<>();
        ArrayList<EmojiParser.Node> loadedNodes = new ArrayList<>();
        InputStream is = app.getResources().openRawResource(R.raw.emoji);
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));

        try {
            String line = reader.readLine();
            while (line != null) {
                if (!TextUtils.isEmpty(line)) {
                    ArrayList<EmojiParser.Node> nodes = EmojiParser.splitIntoEmojiNodes(parseUnicodeEscapes(line));
                    if (!nodes.isEmpty()) {
                        loadedNodes.addAll(nodes);
                    }

                    lines.add(line);
                }
                line = reader.readLine();
            }
            emojiNodes = loadedNodes;
            emojiList = lines;
            Log.i("EmojiUtils", "mEmojiList size:" + emojiList.size());
        } catch (IOException e) {
            LoggerUtil.logException("exception:", e);
        } finally {
            try {
                is.close();
                reader.close();
            } catch (IOException e) {
                LoggerUtil.logException("exception:", e);
            }
        }
    }

    /**
     * Remove any possible Emoji from text.
     *
     * @param string text to be sanitized
     */
    public static String removeEmoji(String string) {
        if (string == null) {
            return null;
        }

        Pattern pattern = Localize.isPL() ? emojiPatternPl : emojiPattern;
        return pattern.matcher(string).replaceAll("");
    }

    /**
     * Remove any unsupported character from text.
     *
     * @param string  text to be sanitized
     * @param latin1s if only latin1 is supported
     */
    public static String removeIllegalCharactor(boolean latin1s, String string) {
        if (string == null) {
            return null;
        }

        Pattern pattern = getPattern(latin1s);
        return pattern.matcher(string).replaceAll("");
    }

    public static class EmojiSizeInfo {
    }

    public static Pattern getPattern(boolean latin1s) {
        if (latin1s) {
            return Localize.isPL() ? nonLatin1PatternPl : nonLatin1Pattern;
        } else {
            return Localize.isPL() ? illegalCharPatternPl : illegalCharPattern;
        }
    }

}
