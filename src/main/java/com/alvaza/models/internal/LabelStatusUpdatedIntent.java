package com.alvaza.models.internal;

import android.content.Intent;

/**
 * 字幕(文字标签)重新排版、大小已更新时发给其注册的接收者的通知
 */
public class LabelStatusUpdatedIntent extends Intent {
}
