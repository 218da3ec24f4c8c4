/*
 * Time zone offset held as separate hour and minute integers. It converts to milliseconds and to
 * and from an "hour:minute" store string, which toString also returns.
 */
package com.fenrebex.dmoon.model.calc;

public class Offset {

    private int hour;
    private int minute;

    public Offset(Offset other) {
        hour = other.hour;
        minute = other.minute;
    }

    public Offset(String storeString) {
        // Input that Utils.isStringEmpty reports as empty leaves both fields at 0.
        fromStoreString(storeString);
    }

    public Offset() {
    }

    public Offset(int hour, int minute) {
        this.hour = hour;
        this.minute = minute;
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    /**
     * The minutes take the sign of the hour. For example, -5:30 gives -19,800,000 ms.
     */
    public int getMilliseconds() {
        return hour * 60 * 60 * 1000 + (hour < 0 ? -minute : minute) * 60 * 1000;
    }

    @Override
    public String toString() {
        return toStoreString();
    }

    public void fromStoreString(String offsetString) {
        // Empty input leaves the current values unchanged instead of resetting them.
        if (Utils.isStringEmpty(offsetString))
            return;

        // Parts after the second are ignored, and a non-numeric part makes parseInt throw
        // NumberFormatException.
        String[] parts = offsetString.split(":");
        if (parts.length < 2)
            throw new IllegalArgumentException("Incorrect coordinate format: " + offsetString);

        hour = Integer.parseInt(parts[0]);
        minute = Integer.parseInt(parts[1]);
    }

    public String toStoreString() {
        // Minutes are not zero-padded, so hour 5 and minute 3 give "5:3", which fromStoreString
        // reads back the same way.
        return "" + hour + ":" + minute;
    }

    public Offset copy() {
        return new Offset(this);
    }
}
