package com.alvaza.internal.editor.modal;

/**
 * 录制帧：Recorder.submitFrames 交给底层编码的一帧
 */
public class RecordFrame {
}
