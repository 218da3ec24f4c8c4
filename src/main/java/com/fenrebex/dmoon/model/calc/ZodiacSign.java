/*
 * Links each zodiac sign to an Android drawable id and a string resource id for display.
 * SunCalc.getZodiac returns one of these constants.
 */
package com.fenrebex.dmoon.model.calc;

import com.fenrebex.dmoon.R;

public enum ZodiacSign {
    /**
     * Uses 0 for both ids. getZodiac starts from this value, and every branch of its chain
     * replaces it.
     */
    Unknown(0, 0),
    Pisces(R.drawable.ico_z12, R.string.zodiac_sign_pisces),
    Aries(R.drawable.ico_z01, R.string.zodiac_sign_aries),
    Taurus(R.drawable.ico_z02, R.string.zodiac_sign_taurus),
    Gemini(R.drawable.ico_z03, R.string.zodiac_sign_gemini),
    Cancer(R.drawable.ico_z04, R.string.zodiac_sign_cancer),
    Leo(R.drawable.ico_z05, R.string.zodiac_sign_leo),
    Virgo(R.drawable.ico_z06, R.string.zodiac_sign_virgo),
    Libra(R.drawable.ico_z07, R.string.zodiac_sign_libra),
    Scorpio(R.drawable.ico_z08, R.string.zodiac_sign_scorpio),
    Sagittarius(R.drawable.ico_z09, R.string.zodiac_sign_sagittarius),
    Capricorn(R.drawable.ico_z10, R.string.zodiac_sign_capricorn),
    Aquarius(R.drawable.ico_z11, R.string.zodiac_sign_aquarius);

    private int imageResId;
    private int stringResId;

    ZodiacSign(int imageResId, int stringResId){
        this.imageResId = imageResId;
        this.stringResId = stringResId;
    }

    public int getImageResId(){
        return imageResId;
    }
    public int getStringResId(){
        return stringResId;
    }
}
