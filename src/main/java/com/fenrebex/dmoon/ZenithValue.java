/*
 * Zenith angles in thousandths of a degree: Official 90833 means 90.833 degrees.
 */
package com.fenrebex.dmoon;

public enum ZenithValue {
    Official(90833),
    Civil(96000),
    Nautical(102000),
    Astronomical(108000);

    private int value;

    ZenithValue(int val) {
        this.value = val;
    }

    public int getValue() {
        return value;
    }

}
