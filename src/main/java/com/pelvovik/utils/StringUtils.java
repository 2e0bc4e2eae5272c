/*
 * Two small string helpers: one stacks characters vertically and one cuts out a marked section.
 */
package com.pelvovik.utils;

/**
 * 字符串处理
 */
public class StringUtils {

    /**
     * 横排文字转为竖排(每个字一行)
     */
    public static String char2VerChar(String content) {
        if (content == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        int length = content.length();
        for (int i = 0; i < length; ) {
            // Walks by code point, so a surrogate pair such as an emoji stays on one line; e.g.
            // "ab" becomes "a\nb".
            int codePoint = content.codePointAt(i);
            if (builder.length() > 0) {
                builder.append('\n');
            }
            builder.appendCodePoint(codePoint);
            i += Character.charCount(codePoint);
        }
        return builder.toString();
    }

    /**
     * str 中从 start 起(含)到其后 end 之前的部分；找不到 start 或 end 时返回 str
     */
    public static String subString(String str, String start, String end) {
        if (str == null) {
            return null;
        }
        int from = str.indexOf(start);
        if (from < 0) {
            return str;
        }
        // end is searched only after start's text, and the result keeps start but drops end:
        // "x[a]y" with "[" and "]" gives "[a".
        int to = str.indexOf(end, from + start.length());
        if (to < 0) {
            return str;
        }
        return str.substring(from, to);
    }
}
