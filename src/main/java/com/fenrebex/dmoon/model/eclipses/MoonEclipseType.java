/*
 * Lunar eclipse filter codes; calculatefor keeps records whose code is at most getValue.
 */
package com.fenrebex.dmoon.model.eclipses;

public enum MoonEclipseType {

    N(4), //All
    T(1), //Total
    P(2); //Partial

    private final int value;

    MoonEclipseType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
