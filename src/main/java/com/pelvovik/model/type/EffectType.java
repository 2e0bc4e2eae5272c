/*
 * Holds five effect category labels as String constants; the source-retained Effect annotation
 * limits annotated String values to exactly these labels.
 */
package com.pelvovik.model.type;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class EffectType {
    public static final String DINGGE = "定格";
    public static final String TIME = "时间";
    public static final String DONGGAN = "动感";
    public static final String ZHUANCHANG = "转场";
    public static final String FENPING = "分屏";

    @Retention(RetentionPolicy.SOURCE)
    @StringDef({DINGGE, TIME, DONGGAN, ZHUANCHANG, FENPING})
    public @interface Effect {


    }
}
