package com.fenrebex.dmoon.model.calc;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class PhaseEvent {

    /**
     * 86,400,000 fits in an int, so this constant expression cannot overflow.
     */
    private static final long MILLISECONDS_IN_DAY = 24 * 60 * 60 * 1000;

    private MoonPhase moonPhase;
    private Date date;
    private boolean mainEvent;

    /**
     * Returns one year's phase events in date order. Years are judged in the default time zone,
     * not in zone.
     */
    public static ArrayList<PhaseEvent> calcFromYear(int year, double zone) {
        Algo algo = new Algo();
        // Keeps the current time of day; set(year, JANUARY, 1) changes only the date fields.
        Calendar date = Calendar.getInstance();
        date.set(year, Calendar.JANUARY, 1);

        ArrayList<PhaseEvent> eventList = new ArrayList<>();

        // For the lunation holding 1 January and the next thirteen, which reach past the year's end
        for (int lunation = 0; lunation <= 13; lunation++) {
            algo.phasehunt(date, zone);
            eventList.add(new PhaseEvent(MoonPhase.Full, algo.getFullMoonDate().getTime(), true));
            // Each secondary event is dated exactly one day after its main event and is flagged as
            // not main.
            eventList.add(new PhaseEvent(MoonPhase.WaningGibbous, new Date(algo.getFullMoonDate().getTimeInMillis() + MILLISECONDS_IN_DAY), false));
            eventList.add(new PhaseEvent(MoonPhase.FirstQuarter, algo.getFirstQuarterDate().getTime(), true));
            eventList.add(new PhaseEvent(MoonPhase.WaxingGibbous, new Date(algo.getFirstQuarterDate().getTimeInMillis() + MILLISECONDS_IN_DAY), false));
            // Each lunation adds the new moon it ends with, and the first also the one it starts
            // with, so adjacent lunations do not add the same one twice.
            if (lunation == 0) {
                eventList.add(new PhaseEvent(MoonPhase.New, algo.getNewMoon1Date().getTime(), true));
                eventList.add(new PhaseEvent(MoonPhase.WaxingCrescent, new Date(algo.getNewMoon1Date().getTimeInMillis() + MILLISECONDS_IN_DAY), false));
            }
            eventList.add(new PhaseEvent(MoonPhase.LastQuarter, algo.getLastQuarterDate().getTime(), true));
            eventList.add(new PhaseEvent(MoonPhase.WaningCrescent, new Date(algo.getLastQuarterDate().getTimeInMillis() + MILLISECONDS_IN_DAY), false));
            eventList.add(new PhaseEvent(MoonPhase.New, algo.getNewMoon2Date().getTime(), true));
            eventList.add(new PhaseEvent(MoonPhase.WaxingCrescent, new Date(algo.getNewMoon2Date().getTimeInMillis() + MILLISECONDS_IN_DAY), false));
            // Thirty days after this full moon lies well inside the next lunation.
            date.setTimeInMillis(algo.getFullMoonDate().getTimeInMillis() + 30 * MILLISECONDS_IN_DAY);
        }

        // Now sort them into order
        Collections.sort(eventList, new Comparator<PhaseEvent>() {
            @Override
            public int compare(PhaseEvent lhs, PhaseEvent rhs) {
                return lhs.date.compareTo(rhs.date);
            }
        });

        // Remove any from previous year
        ArrayList<PhaseEvent> toRemoveList = new ArrayList<>();
        for (int idx = 0; idx < eventList.size(); idx++) {
            Calendar dateItem = Calendar.getInstance();
            dateItem.setTime(eventList.get(idx).date);

            if (dateItem.get(Calendar.YEAR) == year) {
                break; // End cleanup
            } else {
                toRemoveList.add(eventList.get(idx)); // Remove this item
            }
        }

        // Remove any from next year
        for (int idx = eventList.size() - 1; idx >= 0; idx--) {
            Calendar dateItem = Calendar.getInstance();
            dateItem.setTime(eventList.get(idx).date);

            if (dateItem.get(Calendar.YEAR) == year) {
                break; // End cleanup
            } else {
                toRemoveList.add(eventList.get(idx)); // Remove this item
            }
        }

        // Final removal of items
        for (PhaseEvent removeItem : toRemoveList) {
            // remove(Object) compares with equals, which is identity here. An event already
            // removed is simply not found again.
            eventList.remove(removeItem);
        }

        return eventList;
    }

    public void setMoonPhase(MoonPhase moonPhase) {
        this.moonPhase = moonPhase;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public MoonPhase getMoonPhase() {
        return moonPhase;
    }

    public Date getDate() {
        return date;
    }

    public boolean isMainEvent() {
        return mainEvent;
    }

    public void setMainEvent(boolean mainEvent) {
        this.mainEvent = mainEvent;
    }

    public PhaseEvent(MoonPhase moonPhase, Date date, boolean mainEvent) {
        this.moonPhase = moonPhase;
        this.date = date;
        this.mainEvent = mainEvent;
    }


    @Override
    public String toString() {
        return "PhaseEvent{" +
                "moonPhase=" + moonPhase +
                ", date=" + date +
                '}';
    }
}
