/*
 * Holds only the OSDState enum, whose two constants tell a header apart from an end.
 */
package com.pelvovik.manager;

/**
 * 录制片头、片尾
 */
public class VEOSDBuilder {

    /**
     * 片头、片尾
     */
    public enum OSDState {
        header, end
    }
}
