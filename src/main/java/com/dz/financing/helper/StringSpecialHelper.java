/*
 * Builds styled CharSequences from plain text: either one colored range given by position, or a
 * colored and resized range for each of two substrings found in order.
 */
package com.dz.financing.helper;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

/**
 * 特殊样式文字帮助类
 */
public class StringSpecialHelper {

    /**
     * text 中从 start 起 length 个字符设为 color 颜色
     */
    public static CharSequence buildSpanColorStyle(String text, int start, int length, int color) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        // The range must lie within text or setSpan throws; for example, "abc123" with start 3 and
        // length 3 colors "123".
        builder.setSpan(new ForegroundColorSpan(color), start, start + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * text 中的 first 和其后的 second 分别设置颜色和字号（像素）
     */
    public static CharSequence buildSpanTwoTextStyle(String text, String first, int firstColor, int firstSize,
                                                     String second, int secondColor, int secondSize) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        // Only the first occurrence of each substring is styled.
        int firstStart = text.indexOf(first);
        int from = 0;
        if (firstStart >= 0) {
            from = firstStart + first.length();
            setStyle(builder, firstStart, from, firstColor, firstSize);
        }
        // second is searched from the end of first: with text "1 of 1" and both strings "1", the
        // spans go at 0 and 5. If first is missing, the search starts at 0.
        int secondStart = text.indexOf(second, from);
        if (secondStart >= 0) {
            setStyle(builder, secondStart, secondStart + second.length(), secondColor, secondSize);
        }
        return builder;
    }

    private static void setStyle(SpannableStringBuilder builder, int start, int end, int color, int size) {
        builder.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // AbsoluteSizeSpan with one argument takes pixels, not sp or dp.
        builder.setSpan(new AbsoluteSizeSpan(size), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
