package com.rd.do_;

/**
 * Stand-in for an image asset of a composition parsed by the AE engine's internal template parser
 * (the engine maker's code, not in this build): the size of the image a layer shows.
 */
public class byte_ {
    private final int width;
    private final int height;

    public byte_(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * @return width in pixels
     */
    public int This() {
        return width;
    }

    /**
     * @return height in pixels
     */
    public int thing() {
        return height;
    }
}
