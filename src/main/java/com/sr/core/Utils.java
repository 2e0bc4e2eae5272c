package com.sr.core;

public class Utils {
    /**
     * 计算对齐后的值
     *
     * @param value     原值
     * @param alignment 对齐参考值 eg:2/4/8/32/64..
     */
    public static int alignValue(int value, int alignment) {
        // Rounds up to a multiple of alignment, which must be a power of two. For example,
        // alignValue(1080, 16) is 1088.
        return (value + alignment - 1) & ~(alignment - 1);
    }
}
