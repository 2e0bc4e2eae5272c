/*
 * Lets recording indicators receive elapsed progress, recording state and paused state.
 */
package com.sr.uisdk.widget;

public interface IRecordWindow {

    void setProgress(int progress);

    void setRecording(boolean isRecording);

    void setPaused(boolean isPaused);

}
