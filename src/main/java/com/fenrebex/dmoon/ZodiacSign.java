/*
 * Lists the zodiac signs, each pairing an Android drawable and a string resource id for display;
 * SunCalc's getZodiac picks one from the sun's longitude. Unknown holds 0 for both, which Android
 * never assigns to a resource, so its ids cannot be loaded. Pisces is declared first after
 * Unknown, so ordinals run Pisces through Aquarius.
 */
package com.fenrebex.dmoon;

public enum ZodiacSign {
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

    ZodiacSign(int imgResId, int stringResId) {
        this.imageResId = imgResId;
        this.stringResId = stringResId;
    }

    public int getImageResId() {
        return imageResId;
    }

    public int getStringResId() {
        return stringResId;
    }
}
