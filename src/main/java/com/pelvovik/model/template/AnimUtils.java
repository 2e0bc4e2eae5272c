/*
 * Turns a legacy caption animation index into a built-in AnimInfo named from the in or out string
 * array resource.
 */
package com.pelvovik.model.template;

import com.pelvovik.R;
import com.pelvovik.model.AnimInfo;
import com.pelvovik.utils.Utils;

/**
 * 旧版字幕动画(按序号的内置出入场动画)与动画的对应
 */
public class AnimUtils {

    /**
     * 旧版字幕动画对应的动画：内置的无需下载，名称按序号
     *
     * @param position 序号，0 为无
     * @param in       true 入场;false 出场
     * @return 动画，无或未知序号时为null
     */
    public static AnimInfo getOld2Anim(int position, boolean in) {
        String[] names = Utils.getContext().getResources().getStringArray(
                in ? R.array.pelvovik_caption_anim_in : R.array.pelvovik_caption_anim_out);
        // Index 0 means none; with five names, only 1 to 4 give an AnimInfo.
        if (position <= 0 || position >= names.length) {
            return null;
        }
        // Type 1 is used for entrance and 2 for exit.
        AnimInfo info = new AnimInfo(names[position], null, in ? 1 : 2, null);
        info.setDownloaded(true);
        return info;
    }
}
