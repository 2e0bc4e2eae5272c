/*
 * Opens the shared config dialog with the editor-module switches and the export settings, titled
 * for editing and export; all display, reading and saving is done by ConfigDialog.
 */
package com.sdk.dialog;

import android.content.Context;

/**
 * 编辑界面的功能模块和导出的配置
 */
public class EditorUIAndExportConfigDialog {

    public EditorUIAndExportConfigDialog(Context context, ConfigDialogListener listener, ConfigData configData) {
        // Each row is a public ConfigData field name and its label, listed in on-screen order. The
        // field's own type decides between checkbox and input box, and a misspelt name makes this
        // constructor throw IllegalArgumentException. The dialog shows at once, so the object
        // created here holds no state of its own.
        new ConfigDialog(context, "编辑和导出配置", listener, configData, new String[][]{
                {"enableWizard", "编辑向导"},
                {"enableAutoRepeat", "自动重播"},
                {"voiceLayoutType", "配音界面样式"},
                {"videoProportionType", "视频比例：0 自动"},
                {"enableSoundTrack", "配乐"},
                {"enableDubbing", "配音"},
                {"enableSound", "音效"},
                {"enableMusicMany", "多段配乐"},
                {"enableFilter", "滤镜"},
                {"enableTitling", "字幕"},
                {"enableSpecialEffects", "特效"},
                {"enableEffects", "动效"},
                {"enableClipEditing", "片段编辑"},
                {"enableImageDuration", "图片时长"},
                {"enableEdit", "编辑"},
                {"enableTrim", "截取"},
                {"enableVideoSpeed", "变速"},
                {"enableSplit", "分割"},
                {"enableCopy", "复制"},
                {"enableProportion", "比例"},
                {"enableSort", "排序"},
                {"enableText", "文字板"},
                {"enableReverse", "倒放"},
                {"enableCollage", "画中画"},
                {"enableCover", "封面"},
                {"enableGraffiti", "涂鸦"},
                {"enableSoundEffect", "变声"},
                {"enableDewatermark", "去水印"},
                {"enableDraft", "草稿"},
                {"enableLocalMusic", "本地音乐"},
                {"enableTitlingAndSpecialEffectOuter", "字幕特效放在外层"},
                {"enableNewApi", "使用自定义素材接口"},
                {"customApi", "自定义素材接口地址"},
                {"enableMV", "MV"},
                {"videoTrailerPath", "片尾视频路径"},
                {"exportVideoDuration", "导出时长（秒），0 不限"},
                {"enableTextWatermark", "文字水印"},
                {"mWatermarkGravity", "水印位置"},
        });
    }
}
