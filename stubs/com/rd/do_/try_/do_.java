package com.rd.do_.try_;

/**
 * Stand-in for a keyframe of the AE engine's internal template parser (the engine maker's code,
 * not in this build). Only the fields that AEFragmentUtils reads and writes: the value, and the
 * frames the keyframe starts and ends at.
 */
public class do_<T> {
    /**
     * The keyframe's value.
     */
    public T This;
    /**
     * Frame the keyframe starts at.
     */
    public float darkness;
    /**
     * Frame the keyframe ends at.
     */
    public Float I;

    public do_(T value, float startFrame, float endFrame) {
        This = value;
        darkness = startFrame;
        I = endFrame;
    }
}
