/*
 * Sun zenith angles in thousandths of a degree; SunCalc divides by 1000, so 90833 gives 90.833.
 */
package com.fenrebex.dmoon.model.calc;

public enum ZenithValue{
    Official(90833),
    Civil(96000),
    Nautical(102000),
    Astronomical(108000);

    private int value;

    ZenithValue(int value)
    {
        this.value = value;
    }

    public int getValue(){
        return value;
    }
}
