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
            int codePoint = content.codePointAt(i);
            if (builder.length() > 0) {
                builder.append('\n');
            }
            builder.appendCodePoint(codePoint);
            i += Character.charCount(codePoint);
        }
        return builder.toString();
    }
}
