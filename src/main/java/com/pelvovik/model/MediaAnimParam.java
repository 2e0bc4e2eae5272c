/*
 * Holds an ordered list of animation frames. Each frame binds an AnimationObject to its original
 * angle and to a display angle that can be corrected later without losing the original.
 */
package com.pelvovik.model;

import com.alvaza.models.AnimationObject;

import java.util.List;

/**
 * 媒体动画参数：动画各关键帧及其角度
 */
public class MediaAnimParam {

    /**
     * Stays null until setList is called; the list is stored as given, so later changes by the
     * caller show through.
     */
    private List<IFrame> mList;

    public List<IFrame> getList() {
        return mList;
    }

    public void setList(List<IFrame> list) {
        mList = list;
    }

    /**
     * 一帧：动画对象与其旋转角度
     */
    public static class IFrame {

        /**
         * 原始角度
         */
        private final float mAngle;
        /**
         * 修正后的显示角度，默认与原始角度相同
         */
        private float mDstAngle;
        private final AnimationObject mAnimationObject;

        public IFrame(float angle, AnimationObject animationObject) {
            mAngle = angle;
            mDstAngle = angle;
            mAnimationObject = animationObject;
        }

        public float getAngle() {
            return mAngle;
        }

        public float getDstAngle() {
            return mDstAngle;
        }

        public void setDstAngle(float dstAngle) {
            // Only the display angle changes; getAngle keeps returning the constructor value.
            mDstAngle = dstAngle;
        }

        public AnimationObject getAnimationObject() {
            return mAnimationObject;
        }
    }
}
