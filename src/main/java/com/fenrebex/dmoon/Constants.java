package com.fenrebex.dmoon;

/**
 * Holds the about page, support page and support mail address as static strings.
 */
public class Constants
{
	public static final String	ABOUT_URL		= "http://vendor.example/deluxe_moon_an.html";
	public static final String	SUPPORT_URL		= "http://vendor.example/support";
	public static final String	SUPPORT_MAIL	= "support@vendor.example";

    private Constants()
    {
    	// this class is not going to be instantiated
    }
}
