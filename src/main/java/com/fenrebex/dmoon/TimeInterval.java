/*
 * Holds a start and an end moment as two Calendars plus a validity flag set only at construction.
 * Calendar arguments are cloned and Date arguments are set into fresh Calendars, so later changes
 * to the arguments don't reach the interval. The getters hand out the held Calendars themselves,
 * and offset shifts both of them in place by the same number of milliseconds.
 */
package com.fenrebex.dmoon;

import java.util.Calendar;
import java.util.Date;

public class TimeInterval {

    Calendar starts, ends;
    boolean isValid = false;

    public TimeInterval() {
        this.isValid = false;
        this.starts = Calendar.getInstance();
        this.ends = Calendar.getInstance();
    }

    /**
     * isValid keeps its field default of false.
     */
    public TimeInterval(Calendar _starts, Calendar _ends) {
        this.starts = (Calendar)_starts.clone();
        this.ends = (Calendar)_ends.clone();
    }

    public TimeInterval(Calendar _starts, Calendar _ends, boolean valid) {
        this.isValid = valid;
        this.starts = (Calendar)_starts.clone();
        this.ends = (Calendar)_ends.clone();
    }

    public TimeInterval(Date _starts, Date _ends) {
        this.isValid = false;

        this.starts = (Calendar) Calendar.getInstance().clone();
        this.starts.setTime(_starts);

        this.ends = (Calendar) Calendar.getInstance().clone();
        this.ends.setTime(_ends);
    }

    public TimeInterval(Date _starts, Date _ends, boolean valid) {
        this.isValid = valid;

        this.starts = (Calendar) Calendar.getInstance().clone();
        this.starts.setTime(_starts);

        this.ends = (Calendar) Calendar.getInstance().clone();
        this.ends.setTime(_ends);
    }

    public void offset(int offset) {
        starts.add(Calendar.MILLISECOND, offset);
        ends.add(Calendar.MILLISECOND, offset);
    }

    public Calendar getStarts() {
        return this.starts;
    }
    public Calendar getEnds() {
        return this.ends;
    }
    /**
     * Returns the same objects as getStarts and getEnds.
     */
    public Calendar getStart() {
        return this.starts;
    }
    public Calendar getEnd() {
        return this.ends;
    }
    public boolean getIsValid() {
        return this.isValid;
    }
}
