/*
 * Solar eclipse types with integer codes: partial 1, annular 2, total 3.
 */
package com.fenrebex.dmoon.model.eclipses;

public enum SunEclipseType{
    A(2), //Annular
    T(3), //Total
    P(1); //Partial

    private final int value;

    SunEclipseType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
