/*
 * Picks which event SunCalc's Calculate solves for: rising or setting.
 */
package com.fenrebex.dmoon;

public enum SunDirection {
    Sunrise,
    Sunset
}
