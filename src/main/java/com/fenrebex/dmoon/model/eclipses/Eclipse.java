/*
 * Wraps one lunar or solar eclipse result and turns it into a start Calendar and a shareable
 * multi-line text. Only one of the two results is read: getDate and getShareString both test the
 * moon result first and fall back to the sun result, so when both are set the sun result is
 * ignored. getShareString builds its heading from getDate, then picks a block of lines by eclipse
 * type, printing each phase time through the caller's 12- or 24-hour pattern together with
 * altitudes and magnitudes from the result. Labels come from the context's string resources, so
 * the text follows the app's language.
 */
package com.fenrebex.dmoon.model.eclipses;

import android.content.Context;

import com.fenrebex.dmoon.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Eclipse {
    /**
     * Lunar result; when non-null it takes precedence over sunEclipse in both getDate and
     * getShareString.
     */
    private MoonEclipseResultData moonEclipse;
    /**
     * Solar result, read only when moonEclipse is null.
     */
    private SunEclipseResultData sunEclipse;

    /**
     * Leaves both results null; one must be set through a setter before getShareString is called
     * with a context, because its fallback branch reads sunEclipse directly.
     */
    public Eclipse() {
    }

    public MoonEclipseResultData getMoonEclipse() {
        return moonEclipse;
    }

    /**
     * Replaces the lunar result; once set, it hides any sun result from getDate and
     * getShareString.
     */
    public void setMoonEclipse(MoonEclipseResultData moonEclipse) {
        this.moonEclipse = moonEclipse;
    }

    public SunEclipseResultData getSunEclipse() {
        return sunEclipse;
    }

    /**
     * Replaces the solar result, which is used only while no moon result is set.
     */
    public void setSunEclipse(SunEclipseResultData sunEclipse) {
        this.sunEclipse = sunEclipse;
    }

    /**
     * Builds the eclipse's start moment to the minute: the moon case takes the result date with
     * the penumbral-begin time, the sun case the result date with the partial-begin time.
     */
    public Calendar getDate() {
        Calendar eclipseDate = Calendar.getInstance();
        // Clearing first zeroes seconds and milliseconds, so two calls on the same result give
        // equal Calendars; with neither result set, the cleared Calendar is returned and sits at
        // the Calendar epoch.
        eclipseDate.clear();
        if (moonEclipse != null) {
            // Years, Months and Days go to Calendar unchanged, and Calendar counts months from 0,
            // so Months must already use that numbering.
            eclipseDate.set(moonEclipse.Date.Years, moonEclipse.Date.Months, moonEclipse.Date.Days,
                    moonEclipse.PenEclipseBegins.Hours, moonEclipse.PenEclipseBegins.Minutes);
        }
        else if (sunEclipse != null) {
            // Reached only without a moon result; the start is the partial-begin hour and minute
            // on the result date.
            eclipseDate.set(sunEclipse.Date.Years, sunEclipse.Date.Months, sunEclipse.Date.Days,
                    sunEclipse.PartialEclipseBegins.Hours, sunEclipse.PartialEclipseBegins.Minutes);
        }
        return eclipseDate;
    }

    /**
     * Builds a plain-text summary for sharing: a heading of date plus upper-cased eclipse type, a
     * magnitude line, then one line per phase time. is24TimeFormat chooses between a 24-hour clock
     * and a 12-hour clock with an AM/PM marker.
     */
    public String getShareString(Context context, boolean is24TimeFormat) {
        StringBuilder l = new StringBuilder();
        // Every label is a context string resource, so a null context skips all building and the
        // method returns an empty string.
        if (context != null) {
            // Get the date string
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
            // Day, month and four-digit year are printed with dots and no trailing space, so each
            // heading below begins with its own space; the date is the start date getDate picked.
            l.append(dateFormat.format(getDate().getTime()));

            // Create time formatter
            SimpleDateFormat timeFormat;
            // Both patterns end in ". ", which separates the time from the altitude label appended
            // right after it; lines without an altitude still end in that dot and space before the
            // newline.
            if (is24TimeFormat) {
                // HH gives 00 to 23; for example Hours 21, Minutes 5 prints "21:05. ".
                timeFormat = new SimpleDateFormat("HH:mm. ");
            } else {
                // hh gives 01 to 12 with the locale's AM/PM marker; the same Hours 21, Minutes 5
                // prints "09:05 PM. " in an English locale.
                timeFormat = new SimpleDateFormat("hh:mm aa. ");
            }

            // Moon results win even when a sun result is also set, matching the choice in getDate.
            if (moonEclipse != null) {
                // Each case lists more phases than the one before: N gives penumbral begin, middle
                // and end; P adds partial begin and end; T adds total begin and end inside those.
                // An EclType no case matches leaves only the date line.
                switch (moonEclipse.EclType) {
                    case N: {
                        l.append(" ");
                        // The heading continues the date line with a space, the upper-cased type
                        // label, a space and the upper-cased eclipse label; toUpperCase follows
                        // the default locale.
                        l.append(context.getString(R.string.penumbral).toUpperCase());
                        l.append(" ");
                        l.append(context.getString(R.string.moon_eclipse).toUpperCase());
                        l.append("\n");

                        // Penumbral and umbral magnitude share one line, separated by ". " and
                        // closed by ".\n".
                        l.append(context.getString(R.string.penumbral_mag));
                        l.append(" ");
                        // Magnitudes print with three decimals in the default locale, so 0.98765
                        // becomes "0.988", and some locales show a comma instead of a dot.
                        l.append(String.format("%.3f", moonEclipse.PenMag));
                        l.append(". ");
                        l.append(context.getString(R.string.umbral_mag));
                        l.append(" ");
                        l.append(String.format("%.3f", moonEclipse.UmbralMag));
                        l.append(".\n");

                        l.append(context.getString(R.string.penumbral_begins));
                        l.append(" ");
                        // The phase time's Calendar holds only hour and minute on the epoch day;
                        // the formatter uses the same default time zone, so the stored hour and
                        // minute print back unchanged.
                        Date penBeginTime = moonEclipse.PenEclipseBegins.getDate().getTime();
                        l.append(timeFormat.format(penBeginTime));
                        l.append(context.getString(R.string.alt));
                        l.append(" ");
                        // Altitudes round to whole numbers with no unit, e.g. 12.6 prints "13" and
                        // 12.4 prints "12".
                        l.append(String.format("%.0f", moonEclipse.Alt1));
                        l.append("\n");

                        l.append(context.getString(R.string.middle));
                        l.append(" ");
                        Date middleTime = moonEclipse.MidEclipse.getDate().getTime();
                        l.append(timeFormat.format(middleTime));
                        l.append(context.getString(R.string.alt));
                        l.append(" ");
                        // The seven moon altitude fields follow the phase order: Alt1 penumbral
                        // begin, Alt2 partial begin, Alt3 total begin, Alt4 middle, Alt5 total
                        // end, Alt6 partial end, Alt7 penumbral end, so this case uses only 1, 4
                        // and 7.
                        l.append(String.format("%.0f", moonEclipse.Alt4));
                        l.append("\n");

                        l.append(context.getString(R.string.penumbral_ends));
                        l.append(" ");
                        Date penEndTime = moonEclipse.PenEclipseEnds.getDate().getTime();
                        l.append(timeFormat.format(penEndTime));
                        l.append(context.getString(R.string.alt));
                        l.append(" ");
                        l.append(String.format("%.0f", moonEclipse.Alt7));
                        l.append("\n");
                        break;
                    }
                    // Partial case: the penumbral lines plus partial begin and end, placed between
                    // them in time order.
                    case P: {
                        l.append(" ");
                        l.append(context.getString(R.string.partial).toUpperCase());
                        l.append(" ");
                        l.append(context.getString(R.string.moon_eclipse).toUpperCase());
                        l.append("\n");

                        l.append(context.getString(R.string.penumbral_mag));
                        l.append(" ");
                        l.append(String.format("%.3f", moonEclipse.PenMag));
                        l.append(". ");
                        l.append(context.getString(R.string.umbral_mag));
                        l.append(" ");
                        l.append(String.format("%.3f", moonEclipse.UmbralMag));
                        l.append(".\n");

                        l.append(context.getString(R.string.penumbral_begins));
                        l.append(" ");
                        Date penBeginTime = moonEclipse.PenEclipseBegins.getDate().getTime();
                        l.append(timeFormat.format(penBeginTime));
                        l.append(context.getString(R.string.alt));
                        l.append(" ");
                        l.append(String.format("%.0f", moonEclipse.Alt1));
                        l.append("\n");

                        l.append(context.getString(R.string.partial_begins));
                        l.append(" ");
                        // PartialEclipseBegins and PartialEclipseEnds are read only in the P and T
                        // cases; the N case never touches them or the total fields.
                        Date partialBeginTime = moonEclipse.PartialEclipseBegins.getDate().getTime();
                        l.append(timeFormat.format(partialBeginTime));
                        l.append(context.getString(R.string.alt));
                        l.append(" ");
                        l.append(String.format("%.0f", moonEclipse.Alt2));
                        l.append("\n");

                        l.append(context.getString(R.string.middle));
                        l.append(" ");
                        Date middleTime = moonEclipse.MidEclipse.getDate().getTime();
                        l.append(timeFormat.format(middleTime));
                        l.append(context.getString(R.string.alt));
                        l.append(" ");
                        l.append(String.format("%.0f", moonEclipse.Alt4));
                        l.append("\n");

                        l.append(context.getString(R.string.partial_ends));
                        l.append(" ");
                        Date partialEndTime = moonEclipse.PartialEclipseEnds.getDate().getTime();
                        l.append(timeFormat.format(partialEndTime));
                        l.append(context.getString(R.string.alt));
                        l.append(" ");
                        l.append(String.format("%.0f", moonEclipse.Alt6));
                        l.append("\n");

                        l.append(context.getString(R.string.penumbral_ends));
                        l.append(" ");
                        Date penEndTime = moonEclipse.PenEclipseEnds.getDate().getTime();
                        l.append(timeFormat.format(penEndTime));
                        l.append(context.getString(R.string.alt));
                        l.append(" ");
                        l.append(String.format("%.0f", moonEclipse.Alt7));
                        l.append("\n");
                        break;
                    }
                    // Total case lists all seven phases from penumbral begin to penumbral end,
                    // each with its matching altitude field Alt1 to Alt7.
                    case T: {
                        l.append(" ");
                        l.append(context.getString(R.string.total).toUpperCase());
                        l.append(" ");
                        l.append(context.getString(R.string.moon_eclipse).toUpperCase());
                        l.append("\n");

                        l.append(context.getString(R.string.penumbral_mag));
                        l.append(" ");
                        l.append(String.format("%.3f", moonEclipse.PenMag));
                        l.append(". ");
                        l.append(context.getString(R.string.umbral_mag));
                        l.append(" ");
                        l.append(String.format("%.3f", moonEclipse.UmbralMag));
                        l.append(".\n");

                        l.append(context.getString(R.string.penumbral_begins));
                        l.append(" ");
                        Date penBeginTime = moonEclipse.PenEclipseBegins.getDate().getTime();
                        l.append(timeFormat.format(penBeginTime));
                        l.append(context.getString(R.string.alt));
                        l.append(" ");
                        l.append(String.format("%.0f", moonEclipse.Alt1));
                        l.append("\n");

                        l.append(context.getString(R.string.partial_begins));
                        l.append(" ");
                        Date partialBeginTime = moonEclipse.PartialEclipseBegins.getDate().getTime();
                        l.append(timeFormat.format(partialBeginTime));
                        l.append(context.getString(R.string.alt));
                        l.append(" ");
                        l.append(String.format("%.0f", moonEclipse.Alt2));
                        l.append("\n");

                        l.append(context.getString(R.string.total_begins));
                        l.append(" ");
                        // TotalEclipseBegins, TotalEclipseEnds, Alt3 and Alt5 are read only in
                        // this total moon case.
                        Date totalBeginTime = moonEclipse.TotalEclipseBegins.getDate().getTime();
                        l.append(timeFormat.format(totalBeginTime));
                        l.append(context.getString(R.string.alt));
                        l.append(" ");
                        l.append(String.format("%.0f", moonEclipse.Alt3));
                        l.append("\n");

                        l.append(context.getString(R.string.middle));
                        l.append(" ");
                        Date middleTime = moonEclipse.MidEclipse.getDate().getTime();
                        l.append(timeFormat.format(middleTime));
                        l.append(context.getString(R.string.alt));
                        l.append(" ");
                        l.append(String.format("%.0f", moonEclipse.Alt4));
                        l.append("\n");

                        l.append(context.getString(R.string.total_ends));
                        l.append(" ");
                        Date totalEndTime = moonEclipse.TotalEclipseEnds.getDate().getTime();
                        l.append(timeFormat.format(totalEndTime));
                        l.append(context.getString(R.string.alt));
                        l.append(" ");
                        l.append(String.format("%.0f", moonEclipse.Alt5));
                        l.append("\n");

                        l.append(context.getString(R.string.partial_ends));
                        l.append(" ");
                        Date partialEndTime = moonEclipse.PartialEclipseEnds.getDate().getTime();
                        l.append(timeFormat.format(partialEndTime));
                        l.append(context.getString(R.string.alt));
                        l.append(" ");
                        l.append(String.format("%.0f", moonEclipse.Alt6));
                        l.append("\n");

                        l.append(context.getString(R.string.penumbral_ends));
                        l.append(" ");
                        Date penEndTime = moonEclipse.PenEclipseEnds.getDate().getTime();
                        l.append(timeFormat.format(penEndTime));
                        l.append(context.getString(R.string.alt));
                        l.append(" ");
                        l.append(String.format("%.0f", moonEclipse.Alt7));
                        l.append("\n");
                        break;
                    }
                }
            }
            else {
                // Reached when moonEclipse is null, so sunEclipse must be set; the P, A and T
                // cases differ only in whether the central-phase lines appear and which labels
                // they carry.
                switch (sunEclipse.EclType) {
                    // Partial solar case: three times, each with an altitude, where Alt1, Alt2 and
                    // Alt3 go with partial begin, maximum and partial end.
                    case P: {
                        l.append(" ");
                        l.append(context.getString(R.string.partial).toUpperCase());
                        l.append(" ");
                        l.append(context.getString(R.string.solar_eclipse).toUpperCase());
                        l.append("\n");

                        l.append(context.getString(R.string.eclipse_mag));
                        l.append(" ");
                        // Magnitude and obscured value both print to three decimals, e.g. 0.4567
                        // gives "0.457".
                        l.append(String.format("%.3f", sunEclipse.EclipseMag));
                        l.append(". ");
                        l.append(context.getString(R.string.obscured));
                        l.append(" ");
                        l.append(String.format("%.3f", sunEclipse.EclipseObs));
                        l.append(".\n");

                        l.append(context.getString(R.string.partial_begins));
                        l.append(" ");
                        Date partialBeginTime = sunEclipse.PartialEclipseBegins.getDate().getTime();
                        l.append(timeFormat.format(partialBeginTime));
                        l.append(context.getString(R.string.alt));
                        l.append(" ");
                        l.append(String.format("%.0f", sunEclipse.Alt1));
                        l.append("\n");

                        l.append(context.getString(R.string.middle));
                        l.append(" ");
                        // The middle line reads MaximumEclipse and is the only sun line that also
                        // shows azimuth (Azi), rounded to a whole number like the altitudes.
                        Date middleTime = sunEclipse.MaximumEclipse.getDate().getTime();
                        l.append(timeFormat.format(middleTime));
                        l.append(context.getString(R.string.alt));
                        l.append(" ");
                        l.append(String.format("%.0f", sunEclipse.Alt2));
                        l.append(" ");
                        l.append(context.getString(R.string.az));
                        l.append(" ");
                        l.append(String.format("%.0f", sunEclipse.Azi));
                        l.append("\n");

                        l.append(context.getString(R.string.partial_ends));
                        l.append(" ");
                        Date partialEndTime = sunEclipse.PartialEclipseEnds.getDate().getTime();
                        l.append(timeFormat.format(partialEndTime));
                        l.append(context.getString(R.string.alt));
                        l.append(" ");
                        l.append(String.format("%.0f", sunEclipse.Alt3));
                        l.append("\n");
                        break;
                    }
                    // Annular case inserts the annular begin between partial begin and maximum,
                    // and the annular end between maximum and partial end.
                    case A: {
                        l.append(" ");
                        l.append(context.getString(R.string.annular).toUpperCase());
                        l.append(" ");
                        l.append(context.getString(R.string.solar_eclipse).toUpperCase());
                        l.append("\n");

                        l.append(context.getString(R.string.eclipse_mag));
                        l.append(" ");
                        l.append(String.format("%.3f", sunEclipse.EclipseMag));
                        l.append(". ");
                        l.append(context.getString(R.string.obscured));
                        l.append(" ");
                        l.append(String.format("%.3f", sunEclipse.EclipseObs));
                        l.append(".\n");

                        l.append(context.getString(R.string.partial_begins));
                        l.append(" ");
                        Date partialBeginTime = sunEclipse.PartialEclipseBegins.getDate().getTime();
                        l.append(timeFormat.format(partialBeginTime));
                        l.append(context.getString(R.string.alt));
                        l.append(" ");
                        l.append(String.format("%.0f", sunEclipse.Alt1));
                        l.append("\n");

                        l.append(context.getString(R.string.annular_begins));
                        l.append(" ");
                        // AorTEclipseBegins and AorTEclipseEnd hold the central phase for both
                        // annular and total eclipses; only the label differs between the A and T
                        // cases. These lines carry no altitude, so they end right after the time's
                        // trailing dot and space.
                        Date annularBeginTime = sunEclipse.AorTEclipseBegins.getDate().getTime();
                        l.append(timeFormat.format(annularBeginTime));
                        l.append("\n");

                        l.append(context.getString(R.string.middle));
                        l.append(" ");
                        Date middleTime = sunEclipse.MaximumEclipse.getDate().getTime();
                        l.append(timeFormat.format(middleTime));
                        l.append(context.getString(R.string.alt));
                        l.append(" ");
                        l.append(String.format("%.0f", sunEclipse.Alt2));
                        l.append(" ");
                        l.append(context.getString(R.string.az));
                        l.append(" ");
                        l.append(String.format("%.0f", sunEclipse.Azi));
                        l.append("\n");

                        l.append(context.getString(R.string.annular_ends));
                        l.append(" ");
                        Date annularEndTime = sunEclipse.AorTEclipseEnd.getDate().getTime();
                        l.append(timeFormat.format(annularEndTime));
                        l.append("\n");

                        l.append(context.getString(R.string.partial_ends));
                        l.append(" ");
                        Date partialEndTime = sunEclipse.PartialEclipseEnds.getDate().getTime();
                        l.append(timeFormat.format(partialEndTime));
                        l.append(context.getString(R.string.alt));
                        l.append(" ");
                        l.append(String.format("%.0f", sunEclipse.Alt3));
                        l.append("\n");
                        break;
                    }
                    // Total solar case mirrors the annular one line for line, swapping in the
                    // total labels.
                    case T: {
                        l.append(" ");
                        l.append(context.getString(R.string.total).toUpperCase());
                        l.append(" ");
                        l.append(context.getString(R.string.solar_eclipse).toUpperCase());
                        l.append("\n");

                        l.append(context.getString(R.string.eclipse_mag));
                        l.append(" ");
                        l.append(String.format("%.3f", sunEclipse.EclipseMag));
                        l.append(". ");
                        l.append(context.getString(R.string.obscured));
                        l.append(" ");
                        l.append(String.format("%.3f", sunEclipse.EclipseObs));
                        l.append(".\n");

                        l.append(context.getString(R.string.partial_begins));
                        l.append(" ");
                        Date partialBeginTime = sunEclipse.PartialEclipseBegins.getDate().getTime();
                        l.append(timeFormat.format(partialBeginTime));
                        l.append(context.getString(R.string.alt));
                        l.append(" ");
                        l.append(String.format("%.0f", sunEclipse.Alt1));
                        l.append("\n");

                        l.append(context.getString(R.string.total_begins));
                        l.append(" ");
                        // Same field as the annular begin; total_begins is also the label the moon
                        // total case uses.
                        Date totalBeginTime = sunEclipse.AorTEclipseBegins.getDate().getTime();
                        l.append(timeFormat.format(totalBeginTime));
                        l.append("\n");

                        l.append(context.getString(R.string.middle));
                        l.append(" ");
                        Date middleTime = sunEclipse.MaximumEclipse.getDate().getTime();
                        l.append(timeFormat.format(middleTime));
                        l.append(context.getString(R.string.alt));
                        l.append(" ");
                        l.append(String.format("%.0f", sunEclipse.Alt2));
                        l.append(" ");
                        l.append(context.getString(R.string.az));
                        l.append(" ");
                        l.append(String.format("%.0f", sunEclipse.Azi));
                        l.append("\n");

                        // Uses the total_ends label shared with the moon total case, while the
                        // field itself is shared with the annular case.
                        l.append(context.getString(R.string.total_ends));
                        l.append(" ");
                        Date totalEndTime = sunEclipse.AorTEclipseEnd.getDate().getTime();
                        l.append(timeFormat.format(totalEndTime));
                        l.append("\n");

                        l.append(context.getString(R.string.partial_ends));
                        l.append(" ");
                        Date partialEndTime = sunEclipse.PartialEclipseEnds.getDate().getTime();
                        l.append(timeFormat.format(partialEndTime));
                        l.append(context.getString(R.string.alt));
                        l.append(" ");
                        l.append(String.format("%.0f", sunEclipse.Alt3));
                        l.append("\n");
                        break;
                    }
                }
            }
        }
        // The text ends with a newline after the last phase line, or holds only the date if no
        // case matched.
        return l.toString();
    }
}
