/*
 * Enumerates the moon phases, tying each one to an Android drawable for its icon and a string
 * resource for its name. The two out-of-range values and Unknown stand outside the eight real
 * phases.
 */
package com.fenrebex.dmoon.model.calc;

import com.fenrebex.dmoon.R;

public enum MoonPhase {
    Unknown(R.drawable.ico_moon_1, R.string.moon_phase_unknown),
    New(R.drawable.ico_moon_1, R.string.moon_phase_new),
    WaxingCrescent(R.drawable.ico_moon_5, R.string.moon_phase_waxing_crescent),
    FirstQuarter(R.drawable.ico_moon_3, R.string.moon_phase_first_quarter),
    WaxingGibbous(R.drawable.ico_moon_7, R.string.moon_phase_waxing_gibbous),
    Full(R.drawable.ico_moon_2, R.string.moon_phase_full),
    WaningGibbous(R.drawable.ico_moon_8, R.string.moon_phase_waning_gibbous),
    LastQuarter(R.drawable.ico_moon_4, R.string.moon_phase_last_quarter),
    WaningCrescent(R.drawable.ico_moon_6, R.string.moon_phase_waning_crescent),
    /**
     * The two out-of-range constants reuse the new-moon icon and the new-moon name. Unknown reuses
     * only that icon and has its own label.
     */
    OutOfRangeLow(R.drawable.ico_moon_1, R.string.moon_phase_new),
    OutOfRangeHigh(R.drawable.ico_moon_1, R.string.moon_phase_new);

    private int imageResId;
    private int stringResId;

    MoonPhase(int imageResId, int stringResId) {
        this.imageResId = imageResId;
        this.stringResId = stringResId;
    }

    public int getImageResId() {
        return imageResId;
    }

    public int getStringResId() {
        return stringResId;
    }
}
