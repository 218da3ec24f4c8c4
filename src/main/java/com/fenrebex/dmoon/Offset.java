/*
 * Holds a UTC offset as signed hour and minute parts, stored through Storable as an "hour:minute"
 * string and converted to milliseconds by getMilliseconds.
 */
package com.fenrebex.dmoon;

public class Offset implements Storable{
    /**
     * Hour part of offset
     */
    private int hour;
    /**
     * Minute part of offset
     */
    private int minute;

    public Offset(Offset offset) {
        this.hour = offset.hour;
        this.minute = offset.minute;
    }

    /**
     * If Utils.isStringEmpty accepts the input, both fields stay at zero.
     */
    public Offset(String offsetString) {
        fromStoreString(offsetString);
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
     * Minutes always add, whatever the hour's sign: Offset(-3, 30) gives -10,800,000 + 1,800,000 =
     * -9,000,000 ms.
     */
    public int getMilliseconds() {
        return hour * 60 * 60 * 1000 + minute * 60 * 1000;
    }

    @Override
    public String toString(){
        return toStoreString();
    }

    @Override
    public void fromStoreString(String storeString) {
        if (!Utils.isStringEmpty(storeString)) {
            // "-5:30" splits into hour -5 and minute 30; parts after the second are ignored, and
            // non-numeric parts throw NumberFormatException.
            String[] values = storeString.split(":");
            if (values.length < 2){
                throw new IllegalArgumentException("Incorrect coordinate format: " + storeString);
            }
            int i = 0;
            this.hour = Integer.parseInt(values[i++]);
            this.minute = Integer.parseInt(values[i]);
        }

    }

    @Override
    public String toStoreString() {
        // No zero padding: Offset(5, 3) stores as "5:3", which fromStoreString reads back
        // unchanged.
        return hour+":"+minute;
    }

    public Offset copy(){
        return new Offset(this);
    }
}
