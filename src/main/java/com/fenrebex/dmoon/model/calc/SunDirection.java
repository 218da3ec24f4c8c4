/*
 * Picks which event SunCalc.Calculate computes: the morning rise or the evening set.
 */
package com.fenrebex.dmoon.model.calc;

public enum SunDirection{
    Sunrise,
    Sunset
}
