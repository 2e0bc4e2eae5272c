package com.rd.do_;

import com.rd.do_.for_.for_.int_;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for a composition parsed by the AE engine's internal template parser (the engine
 * maker's code, not in this build): size, frame rate, length in frames, layers and the images they
 * show. Only the members AEFragmentUtils and the fragment info built from it call.
 */
public class int__2 {
    private final int width;
    private final int height;
    private final float frameRate;
    private float length;
    private final List<int_> layers = new ArrayList<>();
    private final Map<String, byte_> images = new HashMap<>();

    /**
     * @param frameRate frames per second
     * @param length    length in frames
     */
    public int__2(int width, int height, float frameRate, float length) {
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
        this.length = length;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * @return frames per second
     */
    public float mine() {
        return frameRate;
    }

    /**
     * @return length in frames
     */
    public float i() {
        return length;
    }

    /**
     * @param length length in frames
     */
    public void This(float length) {
        this.length = length;
    }

    /**
     * @return length in seconds
     */
    public float This() {
        return length / frameRate;
    }

    /**
     * @return length in milliseconds
     */
    public float darkness() {
        return This() * 1000;
    }

    /**
     * @return frames before the composition's first frame; the package format starts at frame 0
     */
    public float I() {
        return 0;
    }

    /**
     * @return layers, in the package's order
     */
    public List<int_> From() {
        return layers;
    }

    /**
     * @return images the layers show, by ref id
     */
    public Map<String, byte_> V() {
        return images;
    }

    /**
     * @return the layers of the pre-composition with this ref id; the package format has no
     * pre-compositions, so there is none
     */
    public List<int_> thing(String refId) {
        return null;
    }
}
