package com.dalrivio.publik.tts;

/**
 * 音色：显示的风格名与发音人
 */
public class SpeakerModel {

    private String style;
    private String font_name;

    public String getStyle() {
        return style;
    }

    public String getFont_name() {
        return font_name;
    }
}
