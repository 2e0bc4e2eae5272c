/*
 * Mutable integer and float width/height holders with public fields and a set method, shared by
 * virtual video and virtual audio.
 */
package com.alvaza;

/**
 * 虚拟视频、虚拟音频共用的尺寸类型
 */
public abstract class BaseVirtual {

    /**
     * 整数尺寸
     */
    public static class Size {
        public int width;
        public int height;

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public void set(int width, int height) {
            this.width = width;
            this.height = height;
        }

        @Override
        public String toString() {
            // Example: width 1280 and height 720 give "1280x720".
            return width + "x" + height;
        }
    }

    /**
     * 浮点尺寸
     */
    public static class SizeF {
        public float width;
        public float height;

        public SizeF(float width, float height) {
            this.width = width;
            this.height = height;
        }

        public void set(float width, float height) {
            this.width = width;
            this.height = height;
        }

        public float getWidth() {
            return width;
        }

        public float getHeight() {
            return height;
        }
    }
}
