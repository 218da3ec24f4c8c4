/*
 * Plain holder for a length of time in minutes and seconds.
 */
package com.fenrebex.dmoon.model.eclipses;

public class CoolDuration {

    public int Minutes;
    public int Sec;

    @Override
    public String toString() {
        return Minutes + "m" + Sec + "s";
    }
}
