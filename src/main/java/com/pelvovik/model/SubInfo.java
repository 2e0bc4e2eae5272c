/*
 * Immutable record of one timeline segment: a start and an end in milliseconds plus an id, all
 * fixed at construction.
 */
package com.pelvovik.model;

/**
 * 时间线上的一段(单位:毫秒)
 */
public class SubInfo {

    private final int start;
    private final int end;
    private final int id;

    public SubInfo(int start, int end, int id) {
        this.start = start;
        this.end = end;
        this.id = id;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public int getId() {
        return id;
    }
}
