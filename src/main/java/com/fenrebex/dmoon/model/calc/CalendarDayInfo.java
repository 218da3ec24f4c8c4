/*
 * Holds one calendar day's date, colour, note, moon age and zodiac sign. It converts these to and
 * from a ';'-separated string of date, color, age, zodiac code and note. toString writes the
 * string that the String constructor reads back through parse, so the date format and zodiac codes
 * in both must stay matched.
 */
package com.fenrebex.dmoon.model.calc;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Calendar;

public class CalendarDayInfo {

    protected Calendar date;
    protected int color = 0;
    protected String note = "";

    protected int age = 0;
    /**
     * Leo is the default, and parse leaves it in place when the zodiac code is outside 0 to 12.
     */
    protected ZodiacSign zodiac = ZodiacSign.Leo;


    public CalendarDayInfo() {
    }

    /**
     * Throws on malformed input, since every numeric field goes through Integer.parseInt, and
     * fewer than four parts cause an index error.
     */
    public CalendarDayInfo(String serializedInfo) {
        parse(serializedInfo);
    }


    public Calendar getDate() {
        if (date == null) {
            return null;
        }
        return date;
    }

    public int getColor() {
        return color;
    }

    public String getNote() {
        return note;
    }

    public int getAge() {
        return age;
    }

    public ZodiacSign getZodiac() {
        return zodiac;
    }

    // to provide write access to date
    public void setDate(Calendar date) {
        this.date = date;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setZodiac(ZodiacSign zodiac) {
        this.zodiac = zodiac;
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        NumberFormat fmt = new DecimalFormat("0000");
        NumberFormat fmt2 = new DecimalFormat("00");

        // The month is the zero-based Calendar.MONTH, written as-is. parse sets it back the same
        // way, so a round trip keeps the month even though the text shows one less than the usual
        // month number.
        sb.append(fmt.format(this.date.get(Calendar.YEAR)) + "/" + fmt2.format(this.date.get(Calendar.MONTH)) + "/" + fmt2.format(this.date.get(Calendar.DAY_OF_MONTH))).append(";");
        sb.append(color).append(";");
        sb.append(this.age).append(";");

        // Codes run Pisces 1, Aries 2, and so on up to Aquarius 12, with Unknown and a null sign
        // both written as 0.
        int zodiacInt = 0;
        if (this.zodiac != null) {
            switch (this.zodiac) {
                case Aries:
                    zodiacInt = 2;
                    break;
                case Taurus:
                    zodiacInt = 3;
                    break;
                case Gemini:
                    zodiacInt = 4;
                    break;
                case Cancer:
                    zodiacInt = 5;
                    break;
                case Leo:
                    zodiacInt = 6;
                    break;
                case Virgo:
                    zodiacInt = 7;
                    break;
                case Libra:
                    zodiacInt = 8;
                    break;
                case Scorpio:
                    zodiacInt = 9;
                    break;
                case Sagittarius:
                    zodiacInt = 10;
                    break;
                case Capricorn:
                    zodiacInt = 11;
                    break;
                case Aquarius:
                    zodiacInt = 12;
                    break;
                case Pisces:
                    zodiacInt = 1;
                    break;
                case Unknown:
                    zodiacInt = 0;
                    break;
                default:
                    zodiacInt = this.age;
                    break;
            }
        }

        sb.append(zodiacInt).append(";");

        // The note is the last field, so parse keeps any ';' it holds.
        sb.append(note).append(";");
        return sb.toString();
    }

    /**
     * Reverses toString field by field on a fresh Calendar. Only year, month and day come from the
     * string, so the time of day is whatever the current time is.
     */
    private void parse(String serializedInfo) {
        // At most five parts: the fifth is the note with its closing ';', whatever ';' it holds.
        String[] data = serializedInfo.split(";", 5);
        date = Calendar.getInstance();


        // The date part must be three numbers as year/month/day; the leading zeros written by
        // toString parse fine.
        String[] dateParts = data[0].split("/");
        int year = Integer.parseInt(dateParts[0]);
        int month = Integer.parseInt(dateParts[1]);
        int dayofMonth = Integer.parseInt(dateParts[2]);
        date.set(Calendar.YEAR, year);
        date.set(Calendar.MONTH, month);
        date.set(Calendar.DAY_OF_MONTH, dayofMonth);

        color = Integer.parseInt(data[1]);
        age = Integer.parseInt(data[2]);

        int zint = Integer.parseInt(data[3]);
        switch (zint) {
            case 0:
                zodiac = ZodiacSign.Unknown;
                break;
            case 1:
                zodiac = ZodiacSign.Pisces;
                break;
            case 2:
                zodiac = ZodiacSign.Aries;
                break;
            case 3:
                zodiac = ZodiacSign.Taurus;
                break;
            case 4:
                zodiac = ZodiacSign.Gemini;
                break;
            case 5:
                zodiac = ZodiacSign.Cancer;
                break;
            case 6:
                zodiac = ZodiacSign.Leo;
                break;
            case 7:
                zodiac = ZodiacSign.Virgo;
                break;
            case 8:
                zodiac = ZodiacSign.Libra;
                break;
            case 9:
                zodiac = ZodiacSign.Scorpio;
                break;
            case 10:
                zodiac = ZodiacSign.Sagittarius;
                break;
            case 11:
                zodiac = ZodiacSign.Capricorn;
                break;
            case 12:
                zodiac = ZodiacSign.Aquarius;
                break;
            default:
                break;
        }

        // The note field is optional: a string without it has only four parts, and the note is "".
        if (data.length > 4) {
            if (data[4] != null) {
                // toString ends the note with ';' and the split limit leaves that ';' attached, so
                // it is stripped here. A note a;b is stored as a;b; and read back as a;b.
                note = data[4].endsWith(";") ? data[4].substring(0, data[4].length() - 1) : data[4];
            } else {
                note = "";
            }
        } else {
            note = "";
        }

    }

}
