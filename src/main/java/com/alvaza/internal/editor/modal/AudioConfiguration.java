package com.alvaza.internal.editor.modal;

/**
 * 音频编码参数
 */
public class AudioConfiguration extends AudioConfig {
}
