package com.fenrebex.dmoon.model;

/**
 * A span from start to end with a description of what it holds.
 */
public class Range<A, B> {

    private A start;
    private A end;
    private B description;

    public Range(A start, A end) {
        this.start = start;
        this.end = end;
    }

    public void setDescription(B description) {
        this.description = description;
    }
}
