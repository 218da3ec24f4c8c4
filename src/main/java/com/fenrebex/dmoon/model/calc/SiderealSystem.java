/*
 * Enumerates the sidereal zodiac systems, each carrying the string resource ID for its display
 * name.
 */
package com.fenrebex.dmoon.model.calc;

import com.fenrebex.dmoon.R;

public enum SiderealSystem {

    /**
     * Each constant stores only a label resource, so adding a system also needs a matching string
     * resource.
     */
    Galactic(R.string.sidereal_zodiac_galactic),
    Raman(R.string.sidereal_zodiac_raman),
    Krishnamurti(R.string.sidereal_zodiac_krishnamurti),
    Lahiri(R.string.sidereal_zodiac_lahiri),
    Takra(R.string.sidereal_zodiac_takra),
    FaganBradley(R.string.sidereal_zodiac_faganBradley),
    Babylonian(R.string.sidereal_zodiac_babylonian),
    DeLuce(R.string.sidereal_zodiac_deLuce),
    LarryEly(R.string.sidereal_zodiac_larryEly);

    private int stringResId;

    SiderealSystem(int stringResId) {
        this.stringResId = stringResId;
    }

    public int getStringResId() {
        return stringResId;
    }
}
