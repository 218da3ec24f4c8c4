package com.fenrebex.dmoon;

/**
 * Moon Phase Type<br/>
 * Defines new moon, first quarter, full moon, last quarter and 
 * all phases lying between them 
 */
public enum MoonPhase
{
	/**Unknown moon phase or algorithm error*/
		Unknown(R.drawable.ico_moon_1,R.string.moon_phase_unknown),
	/**New Moon phase*/
		New(R.drawable.ico_moon_1,R.string.moon_phase_new),
	/**Waxing Crescent phase*/
		WaxingCrescent(R.drawable.ico_moon_5,R.string.moon_phase_waxing_crescent),
	/**First Quarter phase*/
		FirstQuarter(R.drawable.ico_moon_3,R.string.moon_phase_first_quarter),
	/**Waxing Gibbous phase*/
		WaxingGibbous(R.drawable.ico_moon_7,R.string.moon_phase_waxing_gibbous),
	/**Full Moon phase*/
		Full(R.drawable.ico_moon_2,R.string.moon_phase_full),
	/**Waning Gibbous phase*/
		WaningGibbous(R.drawable.ico_moon_8,R.string.moon_phase_waning_gibbous),
	/**Last Quarter phase*/
		LastQuarter(R.drawable.ico_moon_4,R.string.moon_phase_last_quarter),
	/**Waning Crescent phase*/
		WaningCrescent(R.drawable.ico_moon_6,R.string.moon_phase_waning_crescent),
	/**Unknown, algorithm error*/
		OutOfRangeLow(R.drawable.ico_moon_1,R.string.moon_phase_new),
	/**Unknown, algorithm error*/
		OutOfRangeHigh(R.drawable.ico_moon_1,R.string.moon_phase_new);

	private int imageResId;
	private int stringResId;
	/**
	 * Each phase carries a drawable and a string resource id. Unknown, OutOfRangeLow and
	 * OutOfRangeHigh reuse the New Moon image, and the two out-of-range values also reuse its
	 * label.
	 */
	MoonPhase(int imageResId, int stringResId) {
		this.imageResId=imageResId;
		this.stringResId=stringResId;
	}
	public int getImageResId(){
		return this.imageResId;
	}
	public int getStringResId(){
		return this.stringResId;
	}

}
