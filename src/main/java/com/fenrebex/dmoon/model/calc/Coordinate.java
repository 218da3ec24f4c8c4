/*
 * Holds an angle as a sign plus whole degrees, minutes and seconds, alongside its unsigned decimal
 * value. It converts between decimal, text and a colon-separated store string. getDoubleValue
 * multiplies the stored magnitude by sign, and equals compares sign, degrees, minutes and seconds
 * only, not the decimal value.
 */
package com.fenrebex.dmoon.model.calc;

import android.text.TextUtils;

public class Coordinate {
    private int degrees;
    private int minutes;
    private int seconds;
    private double doubleValue;
    private int sign = 1;

    /**
     * Constructor by value
     */
    public Coordinate(double dval) {
        // Math.signum gives 0 for a zero input, so sign is 0 rather than 1 in that case.
        doubleValue = Math.abs(dval);
        sign = (int) Math.signum(dval);
        // Seconds are rounded to nearest by adding 0.5 before flooring. Example: 10.9999 gives 10
        // degrees and 59.994 minutes, so 59 minutes and 59.64 + 0.5 = 60.14 seconds, floored to
        // 60.
        double d = Math.abs(dval);
        double deg = Math.floor(d);
        double mn = (d - deg) * 60;
        double m = Math.floor(mn);
        double sec_d = (mn - m) * 60 + 0.5;
        double s = Math.floor(sec_d);
        // rounding up to a full minute carries over into minutes and degrees
        if (s == 60) {
            s = 0;
            m += 1;
            if (m == 60) {
                m = 0;
                deg += 1;
            }
        }
        degrees = (int) deg;
        minutes = (int) m;
        seconds = (int) s;
    }

    /**
     * Constructor by degrees and minutes
     */
    public Coordinate(int d, int m) {
        doubleValue = d + m / 60.0;
        degrees = d;
        minutes = m;
    }

    public Coordinate(int d, int m, int s) {
        doubleValue = d + m / 60.0 + s / 3600.0;
        degrees = d;
        minutes = m;
        seconds = s;
    }

    public Coordinate(Coordinate value) {
        doubleValue = value.doubleValue;
        sign = value.sign;
        degrees = value.degrees;
        minutes = value.minutes;
        seconds = value.seconds;
    }

    public Coordinate(String s_val) {
        fromStoreString(s_val);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Coordinate that = (Coordinate) o;

        if (sign != that.sign) {
            return false;
        }
        if (degrees != that.degrees) {
            return false;
        }
        if (minutes != that.minutes) {
            return false;
        }
        if (seconds != that.seconds) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return toString(false);
    }

    public String toString(boolean suppressSeconds) {
        int absdeg = Math.abs(degrees);
        StringBuilder sb = new StringBuilder();

        if (sign < 0) {
            sb.append("-");
        }
        // Example: -12.5 prints as -12° 30' 0".
        sb.append(absdeg).append("\u00B0 ").append(minutes).append("' ");

        if (!suppressSeconds) {
            sb.append(seconds).append("\"");
        }
        return sb.toString();
    }

    public String toStringEx() {
        return toStringEx(false);
    }

    /**
     * Same as toString, but with no sign and no spaces between the parts.
     */
    public String toStringEx(boolean suppressSeconds) {
        int absdeg = Math.abs(degrees);
        StringBuilder sb = new StringBuilder();

        sb.append(absdeg).append("\u00B0").append(minutes).append("'");

        if (!suppressSeconds) {
            sb.append(seconds).append("\"");
        }
        return sb.toString();
    }

    public double getDoubleValue() {
        return sign * doubleValue;
    }

    public int getMinutes() {
        return minutes;
    }

    public int getDegrees() {
        return degrees;
    }

    public int getSeconds() {
        return seconds;
    }

    public int getSign() {
        return sign;
    }

    public Coordinate() {
    }

    public void setDegrees(int degrees) {
        this.degrees = degrees;
    }

    public void setMinutes(int minutes) {
        this.minutes = minutes;
    }

    public void fromStoreString(String srepr) {
        // A null or empty string leaves every field at its default, with sign 1.
        if (TextUtils.isEmpty(srepr)) {
            return;
        }
        // Expects sign:degrees:minutes:seconds as written by toStoreString, so -12.5 stores as
        // -1:12:30:0. Fewer than four parts throws IllegalArgumentException, and a non-number
        // throws NumberFormatException.
        String[] parts = srepr.split(":");
        if (parts.length < 4) {
            throw new IllegalArgumentException("Incorrect coordinate format: " + srepr);
        }
        sign = Integer.parseInt(parts[0]);
        degrees = Integer.parseInt(parts[1]);
        minutes = Integer.parseInt(parts[2]);
        seconds = Integer.parseInt(parts[3]);
        // The decimal value is rebuilt from whole seconds, so any fraction below a second is lost
        // after a store round trip.
        doubleValue = degrees + minutes / 60.0 + seconds / 3600.0;
    }

    public String toStoreString() {
        return sign + ":" + degrees + ":" + minutes + ":" + seconds;
    }

}
