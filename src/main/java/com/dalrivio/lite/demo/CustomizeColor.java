/*
 * Holds public, non-final static colour strings in "#RRGGBB" form and drawable resource ids for
 * the trim screen and the crop screen, so any code can replace a value at run time.
 */
package com.dalrivio.lite.demo;

import com.dalrivio.lite.R;

public class CustomizeColor {

    //剪辑标题
    public static String interceptTitlebarColor = "#0084FF";
    //手滑动调整视频片段条上面的进度
    public static String interceptTrimtextColor = "#0084FF";
    //导出按钮
    public static String interceptExportColor = "#0084FF";
    //底部tab
    public static String interceptSelectedtabColor = "#0084FF";
    //中间的左右边的两个小手(选中状态)
    public static int interceptSeekbar_hand_left_selected;
    public static int interceptSeekbar_hand_right_selected;

    static {
        interceptSeekbar_hand_left_selected = R.drawable.veliteuisdk_tool_seekbar_hand_left_selected;
        interceptSeekbar_hand_right_selected = R.drawable.veliteuisdk_too_seekbar_hand_right_selected;
    }

    //视频裁剪滑动条颜色
    public static String cropSeekBarColor = "#FF435D";
    //视频裁剪导出按钮颜色
    public static String cropExportColor = "#FF435D";
    //视频裁剪右边ImageView
    public static String cropTextColor = "#FF435D";

    public static int crop_free_selected;

    static {
        crop_free_selected = R.drawable.veliteuisdk_icon_ziyou_select;
    }

}
