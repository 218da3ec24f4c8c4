/*
 * Holds one stored day note: the date split into year, month and day, the note text, the id of its
 * aspect, and a record id that is set after creation.
 */
package com.fenrebex.dmoon.db;

/**
 * A calendar day with a note and the id of its aspect.
 */
public class Day {

    /**
     * Stays 0 until setId is called.
     */
    private int id;
    private int aspectId;
    private int year;
    private int month;
    private int day;
    private String note;

    /**
     * This constructor leaves aspectId at 0 and note null until the setters or the other
     * constructor fill them.
     */
    public Day(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public Day(int aspectId, int year, int month, int day, String note) {
        this(year, month, day);
        this.aspectId = aspectId;
        this.note = note;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public String getNote() {
        return note;
    }

    public int getAspectId() {
        return aspectId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setAspectId(int aspectId) {
        this.aspectId = aspectId;
    }

    public void setNote(String note) {
        this.note = note;
    }

    @Override
    public String toString() {
        // Date parts print unpadded, so day 5 shows as 5, not 05.
        return "Day{id=" + id + ", aspectId=" + aspectId + ", date=" + year + "-" + month + "-" + day
                + ", note=" + note + "}";
    }
}
