/*
 * Stores a fixed list of start-and-end intervals, built once by the constructor, and answers three
 * questions about a Calendar instant: whether it lies between the first start and the last end,
 * whether it lies inside some entry, and which entry is the first to end at or after it. Every
 * query method clones the Calendar, subtracts UTCOffset milliseconds from the clone and compares
 * millisecond counts, leaving the caller's object unchanged. getIsVoC and getClosestVoCInterval
 * both run getIsDataAvailable first and fall back when it fails. The list is the only state, and
 * only the constructor adds to it.
 */
package com.fenrebex.dmoon.model.calc;

import com.fenrebex.dmoon.TimeInterval;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

/**
 * Table of Void of Course Moon intervals, with methods for finding if a time is
 * within a VoC interval and for finding the closest VoC interval.
 *
 * Queried dates are shifted back by the given UTC offset (in milliseconds)
 * before they are compared with the table.
 */
public class VoidOfCourse
{
    /**
     * The table of intervals. It is filled only by the constructor. The methods below assume it
     * stays non-empty, sorted by start, and free of overlaps. getIsDataAvailable reads only the
     * first and last entries to find the covered range, and getClosestVoCInterval compares the
     * ends of neighbouring entries. An entry added out of time order would break both assumptions
     * without raising any error.
     */
    private ArrayList<TimeInterval> data = new ArrayList<TimeInterval>();

    /**
     * Builds the table of 761 entries in time order. Each instance fills its own list, so creating
     * several instances repeats this work.
     */
    public VoidOfCourse()
    {
        // The deprecated Date constructor takes the year counted from 1900, a zero-based month,
        // then day, hour, minute and second, and it reads these fields in the JVM default time
        // zone. It is lenient: an out-of-range day, such as 31 in a 30-day month, rolls into the
        // next month instead of failing. The start of this first entry is the earliest instant any
        // query method accepts.
        data.add(new TimeInterval(new Date(111, 2, 31, 13, 44, 0), new Date(111, 3, 2, 11, 16, 0), true));
        // Every row pairs a start Date with an end Date and passes the flag true. Durations given
        // for the rows below are differences of the written fields. Where the JVM default zone
        // changes its offset between a start and an end, the elapsed milliseconds differ from the
        // field difference by the size of that change. Here both ends share day argument 4, 13
        // hours 42 minutes apart. A shifted query at 10:03 that day lies after the first row's
        // end, so getClosestVoCInterval returns this row.
        data.add(new TimeInterval(new Date(111, 3, 4, 10, 4, 0), new Date(111, 3, 4, 23, 46, 0), true));
        // Start and end sit on day arguments 5 and 7, so the row covers all of day 6, 1 day 12
        // hours 20 minutes in all. A shifted query at noon on day 6 makes getIsVoC return true
        // when the scan reaches this row.
        data.add(new TimeInterval(new Date(111, 3, 5, 23, 2, 0), new Date(111, 3, 7, 11, 22, 0), true));
        // Runs from 2:24 to 21:02 on one day, 18 hours 38 minutes. A query at 21:02:00.000 is
        // still inside because of the inclusive end test, while one at 21:03 is not.
        data.add(new TimeInterval(new Date(111, 3, 9, 2, 24, 0), new Date(111, 3, 9, 21, 2, 0), true));
        // Lasts 15 hours 32 minutes, across midnight into day 12. A shifted query at the start of
        // day 10 falls between the previous row's end at 21:02 on day 9 and this start. getIsVoC
        // therefore returns false, while getClosestVoCInterval returns this row.
        data.add(new TimeInterval(new Date(111, 3, 11, 12, 5, 0), new Date(111, 3, 12, 3, 37, 0), true));
        // Lasts 10 hours 42 minutes, 19:58 on day 13 to 6:40 on day 14. The comparisons work on
        // millisecond counts, so a row that crosses midnight needs no special handling.
        data.add(new TimeInterval(new Date(111, 3, 13, 19, 58, 0), new Date(111, 3, 14, 6, 40, 0), true));
        // Lasts 10 hours 10 minutes, 20:49 on day 15 to 6:59 on day 16.
        data.add(new TimeInterval(new Date(111, 3, 15, 20, 49, 0), new Date(111, 3, 16, 6, 59, 0), true));
        // A short row of 3 hours 35 minutes, from 2:44 to 6:19. Row length plays no part in either
        // the scan or the pair search, so short rows are handled exactly like long ones.
        data.add(new TimeInterval(new Date(111, 3, 18, 2, 44, 0), new Date(111, 3, 18, 6, 19, 0), true));
        // Lasts 1 hour 57 minutes. Its start comes 1 day 22 hours 34 minutes after the previous
        // row's end at 6:19 on day 18. Any query in that span gets this row from
        // getClosestVoCInterval.
        data.add(new TimeInterval(new Date(111, 3, 20, 4, 53, 0), new Date(111, 3, 20, 6, 50, 0), true));
        // Lasts 17 hours 27 minutes and starts 1 day 10 hours 7 minutes after the previous row's
        // end at 6:50 on day 20.
        data.add(new TimeInterval(new Date(111, 3, 21, 16, 57, 0), new Date(111, 3, 22, 10, 24, 0), true));
        // Lasts 17 hours 46 minutes, from 0:13 to 17:59 on day 24, entirely within one day
        // argument.
        data.add(new TimeInterval(new Date(111, 3, 24, 0, 13, 0), new Date(111, 3, 24, 17, 59, 0), true));
        // Lasts 17 hours 30 minutes, 11:28 on day 26 to 4:58 on day 27.
        data.add(new TimeInterval(new Date(111, 3, 26, 11, 28, 0), new Date(111, 3, 27, 4, 58, 0), true));
        // Starts 14 hours 55 minutes after the previous row ends at 4:58 and runs 1 day 21 hours
        // 40 minutes, to 17:33 on day 29. A query anywhere in that span reaches this row in
        // getIsVoC's scan only after every earlier row has been compared.
        data.add(new TimeInterval(new Date(111, 3, 27, 19, 53, 0), new Date(111, 3, 29, 17, 33, 0), true));
        // The first row with month argument 4. The previous row ends on day 29 of month 3, and
        // month 3 has 30 days. A query on its day 30 therefore lies in the gap and gets this row
        // from getClosestVoCInterval.
        data.add(new TimeInterval(new Date(111, 4, 1, 15, 20, 0), new Date(111, 4, 2, 5, 58, 0), true));
        data.add(new TimeInterval(new Date(111, 4, 3, 6, 51, 0), new Date(111, 4, 4, 17, 9, 0), true));
        // Lasts 6 hours 20 minutes, 20:12 on day 6 to 2:32 on day 7.
        data.add(new TimeInterval(new Date(111, 4, 6, 20, 12, 0), new Date(111, 4, 7, 2, 32, 0), true));
        data.add(new TimeInterval(new Date(111, 4, 9, 6, 52, 0), new Date(111, 4, 9, 9, 35, 0), true));
        // Lasts 9 hours 7 minutes, from 4:52 to 13:59 on day 11.
        data.add(new TimeInterval(new Date(111, 4, 11, 4, 52, 0), new Date(111, 4, 11, 13, 59, 0), true));
        data.add(new TimeInterval(new Date(111, 4, 13, 2, 52, 0), new Date(111, 4, 13, 15, 56, 0), true));
        // Lasts exactly 30 minutes, 16:01 to 16:31. The inclusive bounds count both 16:01:00.000
        // and 16:31:00.000 as inside.
        data.add(new TimeInterval(new Date(111, 4, 15, 16, 1, 0), new Date(111, 4, 15, 16, 31, 0), true));
        data.add(new TimeInterval(new Date(111, 4, 17, 11, 9, 0), new Date(111, 4, 17, 17, 22, 0), true));
        data.add(new TimeInterval(new Date(111, 4, 19, 14, 17, 0), new Date(111, 4, 19, 20, 16, 0), true));
        data.add(new TimeInterval(new Date(111, 4, 21, 21, 4, 0), new Date(111, 4, 22, 2, 32, 0), true));
        data.add(new TimeInterval(new Date(111, 4, 24, 7, 40, 0), new Date(111, 4, 24, 12, 24, 0), true));
        // Lasts 1 day 6 hours 21 minutes, 18:15 on day 25 to 0:36 on day 27.
        data.add(new TimeInterval(new Date(111, 4, 25, 18, 15, 0), new Date(111, 4, 27, 0, 36, 0), true));
        data.add(new TimeInterval(new Date(111, 4, 29, 10, 28, 0), new Date(111, 4, 29, 13, 2, 0), true));
        // Follows a long gap. The previous row ends at 13:02 on day 29 of month 4, and that month
        // has 31 days, so the fields are 4 days 19 hours 6 minutes apart. Any query in that gap
        // gets false from getIsVoC and this 28-minute row from getClosestVoCInterval.
        data.add(new TimeInterval(new Date(111, 5, 3, 8, 8, 0), new Date(111, 5, 3, 8, 36, 0), true));
        data.add(new TimeInterval(new Date(111, 5, 5, 5, 33, 0), new Date(111, 5, 5, 15, 3, 0), true));
        data.add(new TimeInterval(new Date(111, 5, 7, 15, 27, 0), new Date(111, 5, 7, 19, 33, 0), true));
        data.add(new TimeInterval(new Date(111, 5, 9, 8, 13, 0), new Date(111, 5, 9, 22, 31, 0), true));
        // Lasts 16 hours 29 minutes, 8:04 on day 11 to 0:33 on day 12.
        data.add(new TimeInterval(new Date(111, 5, 11, 8, 4, 0), new Date(111, 5, 12, 0, 33, 0), true));
        data.add(new TimeInterval(new Date(111, 5, 13, 17, 43, 0), new Date(111, 5, 14, 2, 38, 0), true));
        data.add(new TimeInterval(new Date(111, 5, 16, 3, 31, 0), new Date(111, 5, 16, 5, 59, 0), true));
        data.add(new TimeInterval(new Date(111, 5, 18, 8, 7, 0), new Date(111, 5, 18, 11, 47, 0), true));
        // Lasts 22 minutes, 20:23 to 20:45. The next row starts at 2:51 on day 22. A query at
        // 21:00 on day 20 is already past this row's end, so getClosestVoCInterval returns that
        // next row.
        data.add(new TimeInterval(new Date(111, 5, 20, 20, 23, 0), new Date(111, 5, 20, 20, 45, 0), true));
        data.add(new TimeInterval(new Date(111, 5, 22, 2, 51, 0), new Date(111, 5, 23, 8, 24, 0), true));
        data.add(new TimeInterval(new Date(111, 5, 24, 22, 7, 0), new Date(111, 5, 25, 20, 53, 0), true));
        data.add(new TimeInterval(new Date(111, 5, 27, 16, 24, 0), new Date(111, 5, 28, 7, 56, 0), true));
        data.add(new TimeInterval(new Date(111, 5, 30, 7, 33, 0), new Date(111, 5, 30, 16, 13, 0), true));
        // Lasts 1 day 10 hours 6 minutes, 11:37 on day 1 to 21:43 on day 2.
        data.add(new TimeInterval(new Date(111, 6, 1, 11, 37, 0), new Date(111, 6, 2, 21, 43, 0), true));
        // Starts 18 hours 43 minutes after the previous row ends and lasts 1 day 8 hours 49
        // minutes, to 1:15 on day 5.
        data.add(new TimeInterval(new Date(111, 6, 3, 16, 26, 0), new Date(111, 6, 5, 1, 15, 0), true));
        // Starts 23 hours 4 minutes after the previous row's end at 1:15 on day 5 and lasts 1 day
        // 3 hours 35 minutes.
        data.add(new TimeInterval(new Date(111, 6, 6, 0, 19, 0), new Date(111, 6, 7, 3, 54, 0), true));
        // The fields are 24 hours 2 minutes apart, 6:29 on day 8 to 6:31 on day 9. A query at 6:30
        // on either day is therefore inside.
        data.add(new TimeInterval(new Date(111, 6, 8, 6, 29, 0), new Date(111, 6, 9, 6, 31, 0), true));
        data.add(new TimeInterval(new Date(111, 6, 10, 13, 5, 0), new Date(111, 6, 11, 9, 47, 0), true));
        data.add(new TimeInterval(new Date(111, 6, 12, 12, 21, 0), new Date(111, 6, 13, 14, 14, 0), true));
        data.add(new TimeInterval(new Date(111, 6, 15, 6, 40, 0), new Date(111, 6, 15, 20, 30, 0), true));
        data.add(new TimeInterval(new Date(111, 6, 17, 12, 23, 0), new Date(111, 6, 18, 5, 13, 0), true));
        data.add(new TimeInterval(new Date(111, 6, 20, 11, 15, 0), new Date(111, 6, 20, 16, 25, 0), true));
        data.add(new TimeInterval(new Date(111, 6, 22, 21, 34, 0), new Date(111, 6, 23, 4, 58, 0), true));
        data.add(new TimeInterval(new Date(111, 6, 25, 13, 12, 0), new Date(111, 6, 25, 16, 34, 0), true));
        // Lasts 36 minutes, 0:35 to 1:11. The next row starts at 23:03 the same day. Between those
        // times getIsVoC returns false and getClosestVoCInterval returns that next row.
        data.add(new TimeInterval(new Date(111, 6, 28, 0, 35, 0), new Date(111, 6, 28, 1, 11, 0), true));
        data.add(new TimeInterval(new Date(111, 6, 28, 23, 3, 0), new Date(111, 6, 30, 6, 16, 0), true));
        // Two rows share day argument 1 of month 7: this one ends at 8:41, and the next starts at
        // 23:38. A query at 12:00 that day gets false from getIsVoC. getClosestVoCInterval returns
        // the second row, because the end-based pair test counts this row as already over.
        data.add(new TimeInterval(new Date(111, 7, 1, 6, 20, 0), new Date(111, 7, 1, 8, 41, 0), true));
        data.add(new TimeInterval(new Date(111, 7, 1, 23, 38, 0), new Date(111, 7, 3, 10, 4, 0), true));
        // This entry lasts one minute. Only queries from the start instant through the end
        // instant, inclusive, count as inside it.
        data.add(new TimeInterval(new Date(111, 7, 5, 11, 56, 0), new Date(111, 7, 5, 11, 57, 0), true));
        // Lasts seven minutes, 15:14 to 15:21. Table values have zero seconds, so the inside
        // window runs from 15:14:00.000 through 15:21:00.000.
        data.add(new TimeInterval(new Date(111, 7, 7, 15, 14, 0), new Date(111, 7, 7, 15, 21, 0), true));
        data.add(new TimeInterval(new Date(111, 7, 9, 20, 24, 0), new Date(111, 7, 9, 20, 38, 0), true));
        // Lasts 1 day 7 hours 13 minutes, 20:34 on day 10 to 3:47 on day 12.
        data.add(new TimeInterval(new Date(111, 7, 10, 20, 34, 0), new Date(111, 7, 12, 3, 47, 0), true));
        data.add(new TimeInterval(new Date(111, 7, 14, 12, 25, 0), new Date(111, 7, 14, 12, 54, 0), true));
        // Lasts 1 day 15 hours 40 minutes, 8:21 on day 15 to 0:01 on day 17, one minute past
        // midnight.
        data.add(new TimeInterval(new Date(111, 7, 15, 8, 21, 0), new Date(111, 7, 17, 0, 1, 0), true));
        data.add(new TimeInterval(new Date(111, 7, 19, 11, 50, 0), new Date(111, 7, 19, 12, 36, 0), true));
        // Starts at 23:59 on day 21 and ends at 0:53 on day 22, 54 minutes that cross the day
        // argument.
        data.add(new TimeInterval(new Date(111, 7, 21, 23, 59, 0), new Date(111, 7, 22, 0, 53, 0), true));
        data.add(new TimeInterval(new Date(111, 7, 24, 9, 33, 0), new Date(111, 7, 24, 10, 31, 0), true));
        // Lasts 1 day 3 hours 5 minutes, 13:04 on day 25 to 16:09 on day 26.
        data.add(new TimeInterval(new Date(111, 7, 25, 13, 4, 0), new Date(111, 7, 26, 16, 9, 0), true));
        data.add(new TimeInterval(new Date(111, 7, 28, 17, 11, 0), new Date(111, 7, 28, 18, 13, 0), true));
        data.add(new TimeInterval(new Date(111, 7, 29, 22, 15, 0), new Date(111, 7, 30, 18, 25, 0), true));
        data.add(new TimeInterval(new Date(111, 8, 1, 17, 35, 0), new Date(111, 8, 1, 18, 48, 0), true));
        data.add(new TimeInterval(new Date(111, 8, 3, 19, 41, 0), new Date(111, 8, 3, 21, 3, 0), true));
        data.add(new TimeInterval(new Date(111, 8, 6, 0, 30, 0), new Date(111, 8, 6, 2, 3, 0), true));
        data.add(new TimeInterval(new Date(111, 8, 7, 20, 35, 0), new Date(111, 8, 8, 9, 42, 0), true));
        data.add(new TimeInterval(new Date(111, 8, 10, 17, 32, 0), new Date(111, 8, 10, 19, 26, 0), true));
        data.add(new TimeInterval(new Date(111, 8, 13, 1, 45, 0), new Date(111, 8, 13, 6, 49, 0), true));
        data.add(new TimeInterval(new Date(111, 8, 15, 17, 10, 0), new Date(111, 8, 15, 19, 25, 0), true));
        data.add(new TimeInterval(new Date(111, 8, 18, 7, 9, 0), new Date(111, 8, 18, 8, 6, 0), true));
        data.add(new TimeInterval(new Date(111, 8, 20, 16, 34, 0), new Date(111, 8, 20, 18, 53, 0), true));
        data.add(new TimeInterval(new Date(111, 8, 23, 1, 22, 0), new Date(111, 8, 23, 1, 55, 0), true));
        data.add(new TimeInterval(new Date(111, 8, 25, 2, 39, 0), new Date(111, 8, 25, 4, 49, 0), true));
        // Starts 14 hours 58 minutes after the previous row's end on the same day argument and
        // lasts 1 day 9 hours 4 minutes.
        data.add(new TimeInterval(new Date(111, 8, 25, 19, 47, 0), new Date(111, 8, 27, 4, 51, 0), true));
        data.add(new TimeInterval(new Date(111, 8, 29, 1, 51, 0), new Date(111, 8, 29, 4, 5, 0), true));
        // The first row with month argument 9. The previous row ends at 4:05 on day 29 of month 8,
        // and that month has 30 days, so the gap is 1 day 22 hours 12 minutes of fields.
        data.add(new TimeInterval(new Date(111, 9, 1, 2, 17, 0), new Date(111, 9, 1, 4, 42, 0), true));
        data.add(new TimeInterval(new Date(111, 9, 3, 5, 37, 0), new Date(111, 9, 3, 8, 16, 0), true));
        data.add(new TimeInterval(new Date(111, 9, 5, 5, 58, 0), new Date(111, 9, 5, 15, 18, 0), true));
        data.add(new TimeInterval(new Date(111, 9, 7, 22, 8, 0), new Date(111, 9, 8, 1, 13, 0), true));
        // Starts 15 hours 38 minutes after the previous row's end at 1:13 on day 8 and lasts 1 day
        // 20 hours 6 minutes.
        data.add(new TimeInterval(new Date(111, 9, 8, 16, 51, 0), new Date(111, 9, 10, 12, 57, 0), true));
        data.add(new TimeInterval(new Date(111, 9, 13, 0, 8, 0), new Date(111, 9, 13, 1, 35, 0), true));
        data.add(new TimeInterval(new Date(111, 9, 15, 10, 51, 0), new Date(111, 9, 15, 14, 15, 0), true));
        data.add(new TimeInterval(new Date(111, 9, 17, 22, 18, 0), new Date(111, 9, 18, 1, 38, 0), true));
        data.add(new TimeInterval(new Date(111, 9, 20, 3, 30, 0), new Date(111, 9, 20, 10, 6, 0), true));
        data.add(new TimeInterval(new Date(111, 9, 22, 12, 35, 0), new Date(111, 9, 22, 14, 41, 0), true));
        data.add(new TimeInterval(new Date(111, 9, 23, 20, 47, 0), new Date(111, 9, 24, 15, 49, 0), true));
        data.add(new TimeInterval(new Date(111, 9, 26, 12, 18, 0), new Date(111, 9, 26, 15, 8, 0), true));
        data.add(new TimeInterval(new Date(111, 9, 28, 11, 49, 0), new Date(111, 9, 28, 14, 45, 0), true));
        data.add(new TimeInterval(new Date(111, 9, 30, 13, 30, 0), new Date(111, 9, 30, 16, 39, 0), true));
        // Month 9 has 31 days. The gap from the previous row's end at 16:39 on its day 30 to this
        // start is therefore 2 days 4 hours 21 minutes. The row itself lasts 1 hour 8 minutes.
        data.add(new TimeInterval(new Date(111, 10, 1, 21, 0, 0), new Date(111, 10, 1, 22, 8, 0), true));
        data.add(new TimeInterval(new Date(111, 10, 4, 3, 40, 0), new Date(111, 10, 4, 7, 18, 0), true));
        // Lasts 1 day 10 hours 57 minutes, 8:05 on day 5 to 19:02 on day 6.
        data.add(new TimeInterval(new Date(111, 10, 5, 8, 5, 0), new Date(111, 10, 6, 19, 2, 0), true));
        data.add(new TimeInterval(new Date(111, 10, 9, 5, 46, 0), new Date(111, 10, 9, 7, 45, 0), true));
        data.add(new TimeInterval(new Date(111, 10, 11, 16, 27, 0), new Date(111, 10, 11, 20, 10, 0), true));
        data.add(new TimeInterval(new Date(111, 10, 14, 3, 42, 0), new Date(111, 10, 14, 7, 19, 0), true));
        data.add(new TimeInterval(new Date(111, 10, 16, 5, 22, 0), new Date(111, 10, 16, 16, 17, 0), true));
        data.add(new TimeInterval(new Date(111, 10, 18, 19, 5, 0), new Date(111, 10, 18, 22, 19, 0), true));
        data.add(new TimeInterval(new Date(111, 10, 20, 22, 21, 0), new Date(111, 10, 21, 1, 16, 0), true));
        // This row and the next both start at 23:04, two day arguments apart. They last 2 hours 54
        // minutes and 2 hours 53 minutes, and their different day arguments make them distinct
        // millisecond counts.
        data.add(new TimeInterval(new Date(111, 10, 22, 23, 4, 0), new Date(111, 10, 23, 1, 58, 0), true));
        data.add(new TimeInterval(new Date(111, 10, 24, 23, 4, 0), new Date(111, 10, 25, 1, 57, 0), true));
        data.add(new TimeInterval(new Date(111, 10, 27, 0, 6, 0), new Date(111, 10, 27, 3, 4, 0), true));
        data.add(new TimeInterval(new Date(111, 10, 28, 23, 1, 0), new Date(111, 10, 29, 7, 2, 0), true));
        data.add(new TimeInterval(new Date(111, 11, 1, 11, 26, 0), new Date(111, 11, 1, 14, 45, 0), true));
        // Lasts 1 day 7 hours 45 minutes, 18:06 on day 2 to 1:51 on day 4.
        data.add(new TimeInterval(new Date(111, 11, 2, 18, 6, 0), new Date(111, 11, 4, 1, 51, 0), true));
        data.add(new TimeInterval(new Date(111, 11, 6, 11, 13, 0), new Date(111, 11, 6, 14, 35, 0), true));
        data.add(new TimeInterval(new Date(111, 11, 8, 23, 39, 0), new Date(111, 11, 9, 2, 52, 0), true));
        data.add(new TimeInterval(new Date(111, 11, 11, 10, 24, 0), new Date(111, 11, 11, 13, 26, 0), true));
        data.add(new TimeInterval(new Date(111, 11, 13, 16, 5, 0), new Date(111, 11, 13, 21, 48, 0), true));
        data.add(new TimeInterval(new Date(111, 11, 16, 1, 20, 0), new Date(111, 11, 16, 3, 58, 0), true));
        data.add(new TimeInterval(new Date(111, 11, 18, 2, 29, 0), new Date(111, 11, 18, 8, 6, 0), true));
        // Starts at 9:49, as does the next row two days later. This row lasts 44 minutes and the
        // next lasts 2 hours 14 minutes.
        data.add(new TimeInterval(new Date(111, 11, 20, 9, 49, 0), new Date(111, 11, 20, 10, 33, 0), true));
        data.add(new TimeInterval(new Date(111, 11, 22, 9, 49, 0), new Date(111, 11, 22, 12, 3, 0), true));
        data.add(new TimeInterval(new Date(111, 11, 24, 11, 36, 0), new Date(111, 11, 24, 13, 47, 0), true));
        data.add(new TimeInterval(new Date(111, 11, 26, 13, 36, 0), new Date(111, 11, 26, 17, 14, 0), true));
        data.add(new TimeInterval(new Date(111, 11, 28, 21, 31, 0), new Date(111, 11, 28, 23, 45, 0), true));
        // Ends on day 31 of month 11, which is a valid day, so the lenient constructor leaves it
        // as written. The row lasts 20 hours 11 minutes.
        data.add(new TimeInterval(new Date(111, 11, 30, 13, 37, 0), new Date(111, 11, 31, 9, 48, 0), true));
        // Entries continue across the change of year argument without any marker. Only their
        // chronological order matters to the lookup methods.
        data.add(new TimeInterval(new Date(112, 0, 2, 20, 7, 0), new Date(112, 0, 2, 22, 16, 0), true));
        // The gap from the previous row's end at 22:16 on day 2 to this start is 2 days 10 hours
        // 30 minutes. The row itself lasts 1 hour 58 minutes.
        data.add(new TimeInterval(new Date(112, 0, 5, 8, 46, 0), new Date(112, 0, 5, 10, 44, 0), true));
        data.add(new TimeInterval(new Date(112, 0, 7, 19, 52, 0), new Date(112, 0, 7, 21, 5, 0), true));
        data.add(new TimeInterval(new Date(112, 0, 10, 2, 25, 0), new Date(112, 0, 10, 4, 35, 0), true));
        data.add(new TimeInterval(new Date(112, 0, 12, 8, 23, 0), new Date(112, 0, 12, 9, 44, 0), true));
        data.add(new TimeInterval(new Date(112, 0, 14, 1, 58, 0), new Date(112, 0, 14, 13, 28, 0), true));
        data.add(new TimeInterval(new Date(112, 0, 16, 15, 29, 0), new Date(112, 0, 16, 16, 33, 0), true));
        data.add(new TimeInterval(new Date(112, 0, 18, 18, 31, 0), new Date(112, 0, 18, 19, 29, 0), true));
        data.add(new TimeInterval(new Date(112, 0, 20, 21, 49, 0), new Date(112, 0, 20, 22, 40, 0), true));
        data.add(new TimeInterval(new Date(112, 0, 23, 1, 38, 0), new Date(112, 0, 23, 2, 53, 0), true));
        data.add(new TimeInterval(new Date(112, 0, 25, 8, 33, 0), new Date(112, 0, 25, 9, 11, 0), true));
        // Lasts 13 hours 36 minutes, from 4:52 to 18:28 on day 27.
        data.add(new TimeInterval(new Date(112, 0, 27, 4, 52, 0), new Date(112, 0, 27, 18, 28, 0), true));
        data.add(new TimeInterval(new Date(112, 0, 30, 6, 8, 0), new Date(112, 0, 30, 6, 28, 0), true));
        // Lasts eight minutes, 19:06 to 19:14. A query at 19:10 is inside. A query at 19:15 lies
        // in the gap, and getClosestVoCInterval returns the row that starts on day 4.
        data.add(new TimeInterval(new Date(112, 1, 1, 19, 6, 0), new Date(112, 1, 1, 19, 14, 0), true));
        data.add(new TimeInterval(new Date(112, 1, 4, 5, 6, 0), new Date(112, 1, 4, 6, 4, 0), true));
        data.add(new TimeInterval(new Date(112, 1, 6, 12, 31, 0), new Date(112, 1, 6, 13, 24, 0), true));
        data.add(new TimeInterval(new Date(112, 1, 8, 16, 42, 0), new Date(112, 1, 8, 17, 32, 0), true));
        // Lasts 14 hours 43 minutes, from 5:11 to 19:54 on day 10.
        data.add(new TimeInterval(new Date(112, 1, 10, 5, 11, 0), new Date(112, 1, 10, 19, 54, 0), true));
        data.add(new TimeInterval(new Date(112, 1, 12, 21, 9, 0), new Date(112, 1, 12, 22, 1, 0), true));
        // Lasts 7 hours 52 minutes, 17:04 on day 14 to 0:56 on day 15.
        data.add(new TimeInterval(new Date(112, 1, 14, 17, 4, 0), new Date(112, 1, 15, 0, 56, 0), true));
        data.add(new TimeInterval(new Date(112, 1, 17, 4, 3, 0), new Date(112, 1, 17, 5, 3, 0), true));
        data.add(new TimeInterval(new Date(112, 1, 19, 9, 22, 0), new Date(112, 1, 19, 10, 28, 0), true));
        data.add(new TimeInterval(new Date(112, 1, 21, 16, 17, 0), new Date(112, 1, 21, 17, 31, 0), true));
        // The fields are 24 hours 24 minutes apart, 2:24 on day 23 to 2:48 on day 24.
        data.add(new TimeInterval(new Date(112, 1, 23, 2, 24, 0), new Date(112, 1, 24, 2, 48, 0), true));
        data.add(new TimeInterval(new Date(112, 1, 26, 12, 52, 0), new Date(112, 1, 26, 14, 29, 0), true));
        // Day 29 of month 1 stays as written only because year 112 counts as a leap year. In any
        // other year the lenient Date constructor would roll it to day 1 of month 2.
        data.add(new TimeInterval(new Date(112, 1, 28, 19, 46, 0), new Date(112, 1, 29, 3, 27, 0), true));
        // The first row with month argument 2 under year argument 112. The previous row ends at
        // 3:27 on day 29 of month 1. The gap to this start at 13:14 on day 2 is therefore 2 days 9
        // hours 47 minutes of fields.
        data.add(new TimeInterval(new Date(112, 2, 2, 13, 14, 0), new Date(112, 2, 2, 15, 8, 0), true));
        data.add(new TimeInterval(new Date(112, 2, 4, 22, 17, 0), new Date(112, 2, 4, 23, 17, 0), true));
        data.add(new TimeInterval(new Date(112, 2, 7, 1, 27, 0), new Date(112, 2, 7, 3, 27, 0), true));
        // Lasts 19 hours 11 minutes, 9:39 on day 8 to 4:50 on day 9.
        data.add(new TimeInterval(new Date(112, 2, 8, 9, 39, 0), new Date(112, 2, 9, 4, 50, 0), true));
        data.add(new TimeInterval(new Date(112, 2, 11, 3, 9, 0), new Date(112, 2, 11, 5, 24, 0), true));
        data.add(new TimeInterval(new Date(112, 2, 12, 18, 30, 0), new Date(112, 2, 13, 6, 53, 0), true));
        data.add(new TimeInterval(new Date(112, 2, 15, 7, 34, 0), new Date(112, 2, 15, 10, 24, 0), true));
        data.add(new TimeInterval(new Date(112, 2, 17, 13, 0, 0), new Date(112, 2, 17, 16, 11, 0), true));
        data.add(new TimeInterval(new Date(112, 2, 19, 20, 31, 0), new Date(112, 2, 20, 0, 5, 0), true));
        // Lasts 1 day 1 hour 18 minutes, 8:39 on day 21 to 9:57 on day 22.
        data.add(new TimeInterval(new Date(112, 2, 21, 8, 39, 0), new Date(112, 2, 22, 9, 57, 0), true));
        data.add(new TimeInterval(new Date(112, 2, 24, 17, 17, 0), new Date(112, 2, 24, 21, 43, 0), true));
        data.add(new TimeInterval(new Date(112, 2, 27, 4, 35, 0), new Date(112, 2, 27, 10, 43, 0), true));
        data.add(new TimeInterval(new Date(112, 2, 29, 18, 5, 0), new Date(112, 2, 29, 23, 7, 0), true));
        data.add(new TimeInterval(new Date(112, 3, 1, 4, 20, 0), new Date(112, 3, 1, 8, 35, 0), true));
        // Lasts six minutes, 13:47 to 13:53. At minute precision the inclusive window holds seven
        // whole-minute instants.
        data.add(new TimeInterval(new Date(112, 3, 3, 13, 47, 0), new Date(112, 3, 3, 13, 53, 0), true));
        data.add(new TimeInterval(new Date(112, 3, 5, 5, 37, 0), new Date(112, 3, 5, 15, 32, 0), true));
        data.add(new TimeInterval(new Date(112, 3, 7, 10, 15, 0), new Date(112, 3, 7, 15, 17, 0), true));
        data.add(new TimeInterval(new Date(112, 3, 9, 6, 56, 0), new Date(112, 3, 9, 15, 12, 0), true));
        data.add(new TimeInterval(new Date(112, 3, 11, 11, 5, 0), new Date(112, 3, 11, 17, 2, 0), true));
        data.add(new TimeInterval(new Date(112, 3, 13, 17, 5, 0), new Date(112, 3, 13, 21, 48, 0), true));
        data.add(new TimeInterval(new Date(112, 3, 15, 22, 42, 0), new Date(112, 3, 16, 5, 38, 0), true));
        // Lasts 1 day 1 hour 25 minutes, 14:34 on day 17 to 15:59 on day 18.
        data.add(new TimeInterval(new Date(112, 3, 17, 14, 34, 0), new Date(112, 3, 18, 15, 59, 0), true));
        data.add(new TimeInterval(new Date(112, 3, 20, 19, 35, 0), new Date(112, 3, 21, 4, 5, 0), true));
        // Lasts 23 hours 55 minutes, 17:10 on day 22 to 17:05 on day 23, five minutes short of a
        // full day.
        data.add(new TimeInterval(new Date(112, 3, 22, 17, 10, 0), new Date(112, 3, 23, 17, 5, 0), true));
        data.add(new TimeInterval(new Date(112, 3, 25, 20, 31, 0), new Date(112, 3, 26, 5, 42, 0), true));
        data.add(new TimeInterval(new Date(112, 3, 28, 7, 5, 0), new Date(112, 3, 28, 16, 10, 0), true));
        data.add(new TimeInterval(new Date(112, 3, 30, 14, 17, 0), new Date(112, 3, 30, 23, 2, 0), true));
        data.add(new TimeInterval(new Date(112, 4, 2, 10, 58, 0), new Date(112, 4, 3, 2, 4, 0), true));
        data.add(new TimeInterval(new Date(112, 4, 4, 18, 2, 0), new Date(112, 4, 5, 2, 20, 0), true));
        data.add(new TimeInterval(new Date(112, 4, 6, 12, 14, 0), new Date(112, 4, 7, 1, 39, 0), true));
        // Lasts 26 minutes, 1:34 to 2:00. The end at exactly 2:00 is inside, so a query at
        // 2:00:00.000 gets true from getIsVoC and one at 2:00:00.001 gets false.
        data.add(new TimeInterval(new Date(112, 4, 9, 1, 34, 0), new Date(112, 4, 9, 2, 0, 0), true));
        data.add(new TimeInterval(new Date(112, 4, 10, 19, 11, 0), new Date(112, 4, 11, 5, 3, 0), true));
        data.add(new TimeInterval(new Date(112, 4, 13, 0, 52, 0), new Date(112, 4, 13, 11, 42, 0), true));
        data.add(new TimeInterval(new Date(112, 4, 15, 11, 59, 0), new Date(112, 4, 15, 21, 45, 0), true));
        data.add(new TimeInterval(new Date(112, 4, 17, 21, 44, 0), new Date(112, 4, 18, 10, 3, 0), true));
        data.add(new TimeInterval(new Date(112, 4, 20, 12, 35, 0), new Date(112, 4, 20, 23, 5, 0), true));
        data.add(new TimeInterval(new Date(112, 4, 22, 22, 51, 0), new Date(112, 4, 23, 11, 31, 0), true));
        data.add(new TimeInterval(new Date(112, 4, 25, 14, 34, 0), new Date(112, 4, 25, 22, 11, 0), true));
        data.add(new TimeInterval(new Date(112, 4, 27, 23, 54, 0), new Date(112, 4, 28, 6, 6, 0), true));
        data.add(new TimeInterval(new Date(112, 4, 30, 5, 50, 0), new Date(112, 4, 30, 10, 46, 0), true));
        // Lasts exactly 11 hours of fields, 1:31 to 12:31 on day 1 of month 5. The previous row
        // ends on day 30 of month 4, so the gap runs through day 31 of that month.
        data.add(new TimeInterval(new Date(112, 5, 1, 1, 31, 0), new Date(112, 5, 1, 12, 31, 0), true));
        data.add(new TimeInterval(new Date(112, 5, 3, 9, 29, 0), new Date(112, 5, 3, 12, 32, 0), true));
        data.add(new TimeInterval(new Date(112, 5, 5, 5, 8, 0), new Date(112, 5, 5, 12, 31, 0), true));
        data.add(new TimeInterval(new Date(112, 5, 7, 12, 38, 0), new Date(112, 5, 7, 14, 17, 0), true));
        data.add(new TimeInterval(new Date(112, 5, 9, 18, 33, 0), new Date(112, 5, 9, 19, 22, 0), true));
        // Lasts 17 hours 40 minutes, 10:41 on day 11 to 4:21 on day 12.
        data.add(new TimeInterval(new Date(112, 5, 11, 10, 41, 0), new Date(112, 5, 12, 4, 21, 0), true));
        data.add(new TimeInterval(new Date(112, 5, 14, 3, 9, 0), new Date(112, 5, 14, 16, 22, 0), true));
        data.add(new TimeInterval(new Date(112, 5, 16, 12, 9, 0), new Date(112, 5, 17, 5, 24, 0), true));
        data.add(new TimeInterval(new Date(112, 5, 19, 15, 2, 0), new Date(112, 5, 19, 17, 34, 0), true));
        data.add(new TimeInterval(new Date(112, 5, 21, 16, 48, 0), new Date(112, 5, 22, 3, 47, 0), true));
        data.add(new TimeInterval(new Date(112, 5, 23, 22, 26, 0), new Date(112, 5, 24, 11, 42, 0), true));
        data.add(new TimeInterval(new Date(112, 5, 26, 10, 53, 0), new Date(112, 5, 26, 17, 15, 0), true));
        data.add(new TimeInterval(new Date(112, 5, 28, 8, 22, 0), new Date(112, 5, 28, 20, 32, 0), true));
        data.add(new TimeInterval(new Date(112, 5, 30, 19, 46, 0), new Date(112, 5, 30, 22, 4, 0), true));
        data.add(new TimeInterval(new Date(112, 6, 2, 22, 21, 0), new Date(112, 6, 2, 22, 51, 0), true));
        data.add(new TimeInterval(new Date(112, 6, 4, 12, 25, 0), new Date(112, 6, 5, 0, 26, 0), true));
        data.add(new TimeInterval(new Date(112, 6, 6, 15, 48, 0), new Date(112, 6, 7, 4, 29, 0), true));
        // Lasts 25 hours 14 minutes, 11:00 on day 8 to 12:14 on day 9.
        data.add(new TimeInterval(new Date(112, 6, 8, 11, 0, 0), new Date(112, 6, 9, 12, 14, 0), true));
        data.add(new TimeInterval(new Date(112, 6, 11, 9, 23, 0), new Date(112, 6, 11, 23, 30, 0), true));
        data.add(new TimeInterval(new Date(112, 6, 13, 19, 46, 0), new Date(112, 6, 14, 12, 26, 0), true));
        data.add(new TimeInterval(new Date(112, 6, 16, 10, 56, 0), new Date(112, 6, 17, 0, 31, 0), true));
        data.add(new TimeInterval(new Date(112, 6, 19, 4, 24, 0), new Date(112, 6, 19, 10, 13, 0), true));
        data.add(new TimeInterval(new Date(112, 6, 21, 5, 17, 0), new Date(112, 6, 21, 17, 24, 0), true));
        data.add(new TimeInterval(new Date(112, 6, 23, 0, 44, 0), new Date(112, 6, 23, 22, 38, 0), true));
        data.add(new TimeInterval(new Date(112, 6, 25, 15, 22, 0), new Date(112, 6, 26, 2, 29, 0), true));
        // Starts 13 hours 9 minutes after the previous row ends at 2:29 the same day and runs 1
        // day 13 hours 40 minutes, ending at 5:18 on day 28.
        data.add(new TimeInterval(new Date(112, 6, 26, 15, 38, 0), new Date(112, 6, 28, 5, 18, 0), true));
        data.add(new TimeInterval(new Date(112, 6, 29, 21, 1, 0), new Date(112, 6, 30, 7, 29, 0), true));
        // Crosses the month argument, running from 23:30 on day 31 of month 6 to 9:56 on day 1 of
        // month 7, 10 hours 26 minutes. Day 31 is valid in month 6, so nothing rolls over.
        data.add(new TimeInterval(new Date(112, 6, 31, 23, 30, 0), new Date(112, 7, 1, 9, 56, 0), true));
        data.add(new TimeInterval(new Date(112, 7, 3, 7, 24, 0), new Date(112, 7, 3, 13, 58, 0), true));
        data.add(new TimeInterval(new Date(112, 7, 5, 17, 56, 0), new Date(112, 7, 5, 20, 58, 0), true));
        data.add(new TimeInterval(new Date(112, 7, 7, 20, 4, 0), new Date(112, 7, 8, 7, 28, 0), true));
        // Lasts 1 day 1 hour 16 minutes, 18:55 on day 9 to 20:11 on day 10.
        data.add(new TimeInterval(new Date(112, 7, 9, 18, 55, 0), new Date(112, 7, 10, 20, 11, 0), true));
        data.add(new TimeInterval(new Date(112, 7, 12, 21, 49, 0), new Date(112, 7, 13, 8, 28, 0), true));
        data.add(new TimeInterval(new Date(112, 7, 15, 8, 21, 0), new Date(112, 7, 15, 18, 5, 0), true));
        data.add(new TimeInterval(new Date(112, 7, 17, 17, 55, 0), new Date(112, 7, 18, 0, 33, 0), true));
        // Starts 22 hours 53 minutes after the previous row ends at 0:33 on day 18 and lasts 1 day
        // 5 hours 19 minutes.
        data.add(new TimeInterval(new Date(112, 7, 18, 23, 26, 0), new Date(112, 7, 20, 4, 45, 0), true));
        // Lasts 41 minutes, 7:13 to 7:54. The next row starts the following day at 9:34.
        data.add(new TimeInterval(new Date(112, 7, 22, 7, 13, 0), new Date(112, 7, 22, 7, 54, 0), true));
        data.add(new TimeInterval(new Date(112, 7, 23, 9, 34, 0), new Date(112, 7, 24, 10, 50, 0), true));
        data.add(new TimeInterval(new Date(112, 7, 26, 6, 39, 0), new Date(112, 7, 26, 13, 58, 0), true));
        data.add(new TimeInterval(new Date(112, 7, 28, 10, 33, 0), new Date(112, 7, 28, 17, 38, 0), true));
        data.add(new TimeInterval(new Date(112, 7, 30, 17, 48, 0), new Date(112, 7, 30, 22, 31, 0), true));
        data.add(new TimeInterval(new Date(112, 8, 1, 20, 2, 0), new Date(112, 8, 2, 5, 37, 0), true));
        data.add(new TimeInterval(new Date(112, 8, 4, 11, 6, 0), new Date(112, 8, 4, 15, 41, 0), true));
        // Lasts 1 day 9 hours 16 minutes, 18:54 on day 5 to 4:10 on day 7.
        data.add(new TimeInterval(new Date(112, 8, 5, 18, 54, 0), new Date(112, 8, 7, 4, 10, 0), true));
        data.add(new TimeInterval(new Date(112, 8, 9, 10, 59, 0), new Date(112, 8, 9, 16, 49, 0), true));
        data.add(new TimeInterval(new Date(112, 8, 11, 21, 58, 0), new Date(112, 8, 12, 3, 1, 0), true));
        data.add(new TimeInterval(new Date(112, 8, 14, 5, 14, 0), new Date(112, 8, 14, 9, 30, 0), true));
        data.add(new TimeInterval(new Date(112, 8, 16, 11, 26, 0), new Date(112, 8, 16, 12, 55, 0), true));
        data.add(new TimeInterval(new Date(112, 8, 18, 11, 30, 0), new Date(112, 8, 18, 14, 46, 0), true));
        data.add(new TimeInterval(new Date(112, 8, 20, 13, 11, 0), new Date(112, 8, 20, 16, 34, 0), true));
        data.add(new TimeInterval(new Date(112, 8, 22, 16, 45, 0), new Date(112, 8, 22, 19, 20, 0), true));
        data.add(new TimeInterval(new Date(112, 8, 24, 21, 19, 0), new Date(112, 8, 24, 23, 32, 0), true));
        data.add(new TimeInterval(new Date(112, 8, 27, 3, 33, 0), new Date(112, 8, 27, 5, 24, 0), true));
        data.add(new TimeInterval(new Date(112, 8, 29, 2, 34, 0), new Date(112, 8, 29, 13, 14, 0), true));
        // Month 8 has 30 days. The gap from the previous row's end at 13:14 on its day 29 to this
        // start at 22:32 is therefore 2 days 9 hours 18 minutes.
        data.add(new TimeInterval(new Date(112, 9, 1, 22, 32, 0), new Date(112, 9, 1, 23, 26, 0), true));
        data.add(new TimeInterval(new Date(112, 9, 4, 7, 44, 0), new Date(112, 9, 4, 11, 47, 0), true));
        // Lasts 1 day 3 hours 37 minutes, 21:08 on day 5 to 0:45 on day 7.
        data.add(new TimeInterval(new Date(112, 9, 5, 21, 8, 0), new Date(112, 9, 7, 0, 45, 0), true));
        data.add(new TimeInterval(new Date(112, 9, 8, 7, 33, 0), new Date(112, 9, 9, 11, 55, 0), true));
        data.add(new TimeInterval(new Date(112, 9, 10, 21, 40, 0), new Date(112, 9, 11, 19, 23, 0), true));
        data.add(new TimeInterval(new Date(112, 9, 12, 23, 48, 0), new Date(112, 9, 13, 23, 2, 0), true));
        data.add(new TimeInterval(new Date(112, 9, 15, 12, 3, 0), new Date(112, 9, 16, 0, 6, 0), true));
        // Starts 1 day 2 hours 17 minutes after the previous row ends at 0:06 on day 16, and lasts
        // 22 hours 3 minutes.
        data.add(new TimeInterval(new Date(112, 9, 17, 2, 23, 0), new Date(112, 9, 18, 0, 26, 0), true));
        data.add(new TimeInterval(new Date(112, 9, 19, 20, 26, 0), new Date(112, 9, 20, 1, 41, 0), true));
        data.add(new TimeInterval(new Date(112, 9, 22, 3, 32, 0), new Date(112, 9, 22, 5, 2, 0), true));
        data.add(new TimeInterval(new Date(112, 9, 24, 1, 27, 0), new Date(112, 9, 24, 11, 0, 0), true));
        data.add(new TimeInterval(new Date(112, 9, 26, 15, 4, 0), new Date(112, 9, 26, 19, 31, 0), true));
        data.add(new TimeInterval(new Date(112, 9, 28, 1, 32, 0), new Date(112, 9, 29, 6, 15, 0), true));
        // Starts 14 hours 46 minutes after the previous row's end at 6:15. It ends at 18:40 on day
        // 31 of month 9, 1 day 21 hours 39 minutes later.
        data.add(new TimeInterval(new Date(112, 9, 29, 21, 1, 0), new Date(112, 9, 31, 18, 40, 0), true));
        data.add(new TimeInterval(new Date(112, 10, 2, 9, 21, 0), new Date(112, 10, 3, 7, 43, 0), true));
        // Lasts 1 day 11 hours 2 minutes, 8:37 on day 4 to 19:39 on day 5.
        data.add(new TimeInterval(new Date(112, 10, 4, 8, 37, 0), new Date(112, 10, 5, 19, 39, 0), true));
        data.add(new TimeInterval(new Date(112, 10, 7, 15, 27, 0), new Date(112, 10, 8, 4, 35, 0), true));
        data.add(new TimeInterval(new Date(112, 10, 10, 0, 27, 0), new Date(112, 10, 10, 9, 35, 0), true));
        data.add(new TimeInterval(new Date(112, 10, 12, 5, 13, 0), new Date(112, 10, 12, 11, 10, 0), true));
        // Lasts 13 minutes, 10:39 to 10:52.
        data.add(new TimeInterval(new Date(112, 10, 14, 10, 39, 0), new Date(112, 10, 14, 10, 52, 0), true));
        data.add(new TimeInterval(new Date(112, 10, 16, 9, 44, 0), new Date(112, 10, 16, 10, 35, 0), true));
        data.add(new TimeInterval(new Date(112, 10, 18, 5, 54, 0), new Date(112, 10, 18, 12, 10, 0), true));
        data.add(new TimeInterval(new Date(112, 10, 20, 14, 31, 0), new Date(112, 10, 20, 16, 55, 0), true));
        data.add(new TimeInterval(new Date(112, 10, 22, 6, 32, 0), new Date(112, 10, 23, 1, 12, 0), true));
        data.add(new TimeInterval(new Date(112, 10, 24, 1, 34, 0), new Date(112, 10, 25, 12, 18, 0), true));
        // Lasts 24 hours 1 minute, 0:57 on day 27 to 0:58 on day 28.
        data.add(new TimeInterval(new Date(112, 10, 27, 0, 57, 0), new Date(112, 10, 28, 0, 58, 0), true));
        // Starts 24 hours 6 minutes after the previous row's end and lasts 1 day 12 hours 51
        // minutes.
        data.add(new TimeInterval(new Date(112, 10, 29, 1, 4, 0), new Date(112, 10, 30, 13, 55, 0), true));
        data.add(new TimeInterval(new Date(112, 11, 2, 6, 55, 0), new Date(112, 11, 3, 1, 57, 0), true));
        data.add(new TimeInterval(new Date(112, 11, 4, 22, 8, 0), new Date(112, 11, 5, 11, 51, 0), true));
        data.add(new TimeInterval(new Date(112, 11, 7, 10, 35, 0), new Date(112, 11, 7, 18, 35, 0), true));
        data.add(new TimeInterval(new Date(112, 11, 9, 0, 37, 0), new Date(112, 11, 9, 21, 51, 0), true));
        data.add(new TimeInterval(new Date(112, 11, 11, 13, 8, 0), new Date(112, 11, 11, 22, 22, 0), true));
        data.add(new TimeInterval(new Date(112, 11, 13, 8, 42, 0), new Date(112, 11, 13, 21, 43, 0), true));
        // Lasts 38 minutes, 21:15 to 21:53.
        data.add(new TimeInterval(new Date(112, 11, 15, 21, 15, 0), new Date(112, 11, 15, 21, 53, 0), true));
        data.add(new TimeInterval(new Date(112, 11, 17, 18, 11, 0), new Date(112, 11, 18, 0, 48, 0), true));
        data.add(new TimeInterval(new Date(112, 11, 20, 5, 19, 0), new Date(112, 11, 20, 7, 43, 0), true));
        data.add(new TimeInterval(new Date(112, 11, 22, 12, 57, 0), new Date(112, 11, 22, 18, 25, 0), true));
        data.add(new TimeInterval(new Date(112, 11, 25, 5, 58, 0), new Date(112, 11, 25, 7, 13, 0), true));
        data.add(new TimeInterval(new Date(112, 11, 27, 6, 50, 0), new Date(112, 11, 27, 20, 6, 0), true));
        // Lasts 1 day 17 hours 2 minutes, 14:43 on day 28 to 7:45 on day 30. The next row starts
        // at 21:52 on day 31, so the rest of day 30 and most of day 31 are a gap.
        data.add(new TimeInterval(new Date(112, 11, 28, 14, 43, 0), new Date(112, 11, 30, 7, 45, 0), true));
        // This entry starts under year argument 112 and ends under 113, so a single interval spans
        // the change of year.
        data.add(new TimeInterval(new Date(112, 11, 31, 21, 52, 0), new Date(113, 0, 1, 17, 35, 0), true));
        // The first row that lies wholly under year argument 113. The previous row ends at 17:35
        // on day 1, so the gap to this start at 12:15 on day 3 is 1 day 18 hours 40 minutes.
        data.add(new TimeInterval(new Date(113, 0, 3, 12, 15, 0), new Date(113, 0, 4, 1, 11, 0), true));
        data.add(new TimeInterval(new Date(113, 0, 5, 23, 13, 0), new Date(113, 0, 6, 6, 9, 0), true));
        data.add(new TimeInterval(new Date(113, 0, 7, 11, 31, 0), new Date(113, 0, 8, 8, 28, 0), true));
        data.add(new TimeInterval(new Date(113, 0, 9, 2, 28, 0), new Date(113, 0, 10, 8, 54, 0), true));
        data.add(new TimeInterval(new Date(113, 0, 11, 19, 44, 0), new Date(113, 0, 12, 9, 1, 0), true));
        data.add(new TimeInterval(new Date(113, 0, 13, 8, 37, 0), new Date(113, 0, 14, 10, 49, 0), true));
        data.add(new TimeInterval(new Date(113, 0, 16, 9, 32, 0), new Date(113, 0, 16, 16, 7, 0), true));
        // Lasts 56 minutes, 0:40 to 1:36 on day 19.
        data.add(new TimeInterval(new Date(113, 0, 19, 0, 40, 0), new Date(113, 0, 19, 1, 36, 0), true));
        data.add(new TimeInterval(new Date(113, 0, 20, 18, 16, 0), new Date(113, 0, 21, 14, 4, 0), true));
        data.add(new TimeInterval(new Date(113, 0, 23, 11, 42, 0), new Date(113, 0, 24, 3, 0, 0), true));
        data.add(new TimeInterval(new Date(113, 0, 25, 20, 35, 0), new Date(113, 0, 26, 14, 20, 0), true));
        data.add(new TimeInterval(new Date(113, 0, 28, 16, 59, 0), new Date(113, 0, 28, 23, 27, 0), true));
        data.add(new TimeInterval(new Date(113, 0, 31, 1, 59, 0), new Date(113, 0, 31, 6, 36, 0), true));
        data.add(new TimeInterval(new Date(113, 1, 2, 1, 3, 0), new Date(113, 1, 2, 12, 2, 0), true));
        data.add(new TimeInterval(new Date(113, 1, 4, 12, 31, 0), new Date(113, 1, 4, 15, 45, 0), true));
        data.add(new TimeInterval(new Date(113, 1, 5, 20, 42, 0), new Date(113, 1, 6, 17, 55, 0), true));
        // Lasts 1 day 6 hours 33 minutes, 12:44 on day 7 to 19:17 on day 8.
        data.add(new TimeInterval(new Date(113, 1, 7, 12, 44, 0), new Date(113, 1, 8, 19, 17, 0), true));
        data.add(new TimeInterval(new Date(113, 1, 10, 7, 20, 0), new Date(113, 1, 10, 21, 19, 0), true));
        // Lasts 1 day 8 hours 48 minutes, 17:03 on day 11 to 1:51 on day 13.
        data.add(new TimeInterval(new Date(113, 1, 11, 17, 3, 0), new Date(113, 1, 13, 1, 51, 0), true));
        data.add(new TimeInterval(new Date(113, 1, 15, 3, 35, 0), new Date(113, 1, 15, 10, 8, 0), true));
        data.add(new TimeInterval(new Date(113, 1, 17, 20, 31, 0), new Date(113, 1, 17, 21, 50, 0), true));
        data.add(new TimeInterval(new Date(113, 1, 19, 18, 48, 0), new Date(113, 1, 20, 10, 45, 0), true));
        data.add(new TimeInterval(new Date(113, 1, 22, 2, 8, 0), new Date(113, 1, 22, 22, 12, 0), true));
        data.add(new TimeInterval(new Date(113, 1, 25, 4, 50, 0), new Date(113, 1, 25, 6, 52, 0), true));
        data.add(new TimeInterval(new Date(113, 1, 26, 18, 13, 0), new Date(113, 1, 27, 13, 2, 0), true));
        // Month 1 has no day 29 in year 113, so this interval runs from its day 28 straight to day
        // 1 of month 2.
        data.add(new TimeInterval(new Date(113, 1, 28, 8, 37, 0), new Date(113, 2, 1, 17, 33, 0), true));
        data.add(new TimeInterval(new Date(113, 2, 3, 9, 19, 0), new Date(113, 2, 3, 21, 11, 0), true));
        data.add(new TimeInterval(new Date(113, 2, 5, 15, 28, 0), new Date(113, 2, 6, 0, 14, 0), true));
        data.add(new TimeInterval(new Date(113, 2, 7, 21, 14, 0), new Date(113, 2, 8, 3, 2, 0), true));
        // Starts 19 hours 6 minutes after the previous row ends at 3:02 the same day and lasts 1
        // day 8 hours 11 minutes.
        data.add(new TimeInterval(new Date(113, 2, 8, 22, 8, 0), new Date(113, 2, 10, 6, 19, 0), true));
        data.add(new TimeInterval(new Date(113, 2, 11, 19, 51, 0), new Date(113, 2, 12, 11, 17, 0), true));
        data.add(new TimeInterval(new Date(113, 2, 13, 8, 2, 0), new Date(113, 2, 14, 19, 8, 0), true));
        data.add(new TimeInterval(new Date(113, 2, 16, 23, 11, 0), new Date(113, 2, 17, 6, 9, 0), true));
        // Lasts 1 hour 28 minutes, 17:27 to 18:55. The next row starts the following day at 18:02.
        data.add(new TimeInterval(new Date(113, 2, 19, 17, 27, 0), new Date(113, 2, 19, 18, 55, 0), true));
        data.add(new TimeInterval(new Date(113, 2, 20, 18, 2, 0), new Date(113, 2, 22, 6, 50, 0), true));
        data.add(new TimeInterval(new Date(113, 2, 23, 3, 28, 0), new Date(113, 2, 24, 15, 49, 0), true));
        data.add(new TimeInterval(new Date(113, 2, 25, 12, 46, 0), new Date(113, 2, 26, 21, 32, 0), true));
        data.add(new TimeInterval(new Date(113, 2, 27, 18, 14, 0), new Date(113, 2, 29, 0, 54, 0), true));
        // Starts 19 hours 31 minutes after the previous row ends at 0:54 on the same day argument.
        // It runs 1 day 6 hours 48 minutes, to 3:13 on day 31.
        data.add(new TimeInterval(new Date(113, 2, 29, 20, 25, 0), new Date(113, 2, 31, 3, 13, 0), true));
        // Month 2 has 31 days, so the gap from the previous row's end at 3:13 on its day 31 to
        // this start is 1 day 1 hour 47 minutes.
        data.add(new TimeInterval(new Date(113, 3, 1, 5, 0, 0), new Date(113, 3, 2, 5, 35, 0), true));
        data.add(new TimeInterval(new Date(113, 3, 3, 10, 35, 0), new Date(113, 3, 4, 8, 41, 0), true));
        data.add(new TimeInterval(new Date(113, 3, 5, 17, 22, 0), new Date(113, 3, 6, 13, 0, 0), true));
        data.add(new TimeInterval(new Date(113, 3, 8, 4, 10, 0), new Date(113, 3, 8, 19, 2, 0), true));
        data.add(new TimeInterval(new Date(113, 3, 10, 16, 25, 0), new Date(113, 3, 11, 3, 22, 0), true));
        data.add(new TimeInterval(new Date(113, 3, 13, 12, 30, 0), new Date(113, 3, 13, 14, 13, 0), true));
        data.add(new TimeInterval(new Date(113, 3, 15, 19, 41, 0), new Date(113, 3, 16, 2, 49, 0), true));
        data.add(new TimeInterval(new Date(113, 3, 18, 12, 31, 0), new Date(113, 3, 18, 15, 13, 0), true));
        // Lasts 1 day 4 hours 2 minutes, 21:06 on day 19 to 1:08 on day 21.
        data.add(new TimeInterval(new Date(113, 3, 19, 21, 6, 0), new Date(113, 3, 21, 1, 8, 0), true));
        data.add(new TimeInterval(new Date(113, 3, 22, 6, 2, 0), new Date(113, 3, 23, 7, 25, 0), true));
        data.add(new TimeInterval(new Date(113, 3, 24, 12, 12, 0), new Date(113, 3, 25, 10, 25, 0), true));
        data.add(new TimeInterval(new Date(113, 3, 26, 8, 56, 0), new Date(113, 3, 27, 11, 32, 0), true));
        data.add(new TimeInterval(new Date(113, 3, 29, 4, 37, 0), new Date(113, 3, 29, 12, 21, 0), true));
        // Lasts 12 minutes, 14:07 to 14:19.
        data.add(new TimeInterval(new Date(113, 4, 1, 14, 7, 0), new Date(113, 4, 1, 14, 19, 0), true));
        data.add(new TimeInterval(new Date(113, 4, 3, 4, 24, 0), new Date(113, 4, 3, 18, 25, 0), true));
        data.add(new TimeInterval(new Date(113, 4, 5, 16, 0, 0), new Date(113, 4, 6, 1, 3, 0), true));
        data.add(new TimeInterval(new Date(113, 4, 7, 12, 40, 0), new Date(113, 4, 8, 10, 9, 0), true));
        data.add(new TimeInterval(new Date(113, 4, 10, 0, 28, 0), new Date(113, 4, 10, 21, 21, 0), true));
        data.add(new TimeInterval(new Date(113, 4, 12, 13, 32, 0), new Date(113, 4, 13, 9, 57, 0), true));
        data.add(new TimeInterval(new Date(113, 4, 15, 12, 14, 0), new Date(113, 4, 15, 22, 38, 0), true));
        data.add(new TimeInterval(new Date(113, 4, 18, 4, 35, 0), new Date(113, 4, 18, 9, 33, 0), true));
        data.add(new TimeInterval(new Date(113, 4, 20, 16, 48, 0), new Date(113, 4, 20, 17, 7, 0), true));
        data.add(new TimeInterval(new Date(113, 4, 22, 7, 35, 0), new Date(113, 4, 22, 20, 55, 0), true));
        data.add(new TimeInterval(new Date(113, 4, 24, 13, 55, 0), new Date(113, 4, 24, 21, 49, 0), true));
        data.add(new TimeInterval(new Date(113, 4, 26, 10, 22, 0), new Date(113, 4, 26, 21, 28, 0), true));
        data.add(new TimeInterval(new Date(113, 4, 28, 18, 40, 0), new Date(113, 4, 28, 21, 48, 0), true));
        // Lasts 33 minutes, from 23:57 on day 30 to 0:30 on day 31, and crosses the day argument.
        // Day 31 is valid in month 4.
        data.add(new TimeInterval(new Date(113, 4, 30, 23, 57, 0), new Date(113, 4, 31, 0, 30, 0), true));
        data.add(new TimeInterval(new Date(113, 5, 2, 4, 30, 0), new Date(113, 5, 2, 6, 33, 0), true));
        data.add(new TimeInterval(new Date(113, 5, 4, 6, 9, 0), new Date(113, 5, 4, 15, 53, 0), true));
        // Lasts 1 day 14 hours 7 minutes, 13:25 on day 5 to 3:32 on day 7.
        data.add(new TimeInterval(new Date(113, 5, 5, 13, 25, 0), new Date(113, 5, 7, 3, 32, 0), true));
        data.add(new TimeInterval(new Date(113, 5, 9, 8, 29, 0), new Date(113, 5, 9, 16, 16, 0), true));
        // Lasts 1 day 7 hours 43 minutes, 21:15 on day 10 to 4:58 on day 12.
        data.add(new TimeInterval(new Date(113, 5, 10, 21, 15, 0), new Date(113, 5, 12, 4, 58, 0), true));
        data.add(new TimeInterval(new Date(113, 5, 14, 11, 14, 0), new Date(113, 5, 14, 16, 26, 0), true));
        data.add(new TimeInterval(new Date(113, 5, 16, 21, 26, 0), new Date(113, 5, 17, 1, 19, 0), true));
        data.add(new TimeInterval(new Date(113, 5, 19, 3, 55, 0), new Date(113, 5, 19, 6, 39, 0), true));
        data.add(new TimeInterval(new Date(113, 5, 20, 19, 16, 0), new Date(113, 5, 21, 8, 31, 0), true));
        // Lasts exactly one hour, 7:08 to 8:08.
        data.add(new TimeInterval(new Date(113, 5, 23, 7, 8, 0), new Date(113, 5, 23, 8, 8, 0), true));
        data.add(new TimeInterval(new Date(113, 5, 25, 2, 24, 0), new Date(113, 5, 25, 7, 26, 0), true));
        data.add(new TimeInterval(new Date(113, 5, 26, 13, 8, 0), new Date(113, 5, 27, 8, 32, 0), true));
        data.add(new TimeInterval(new Date(113, 5, 29, 0, 16, 0), new Date(113, 5, 29, 13, 6, 0), true));
        data.add(new TimeInterval(new Date(113, 6, 1, 6, 48, 0), new Date(113, 6, 1, 21, 43, 0), true));
        data.add(new TimeInterval(new Date(113, 6, 3, 15, 51, 0), new Date(113, 6, 4, 9, 22, 0), true));
        data.add(new TimeInterval(new Date(113, 6, 6, 12, 30, 0), new Date(113, 6, 6, 22, 14, 0), true));
        data.add(new TimeInterval(new Date(113, 6, 8, 11, 44, 0), new Date(113, 6, 9, 10, 48, 0), true));
        data.add(new TimeInterval(new Date(113, 6, 11, 19, 54, 0), new Date(113, 6, 11, 22, 12, 0), true));
        data.add(new TimeInterval(new Date(113, 6, 13, 15, 26, 0), new Date(113, 6, 14, 7, 41, 0), true));
        data.add(new TimeInterval(new Date(113, 6, 16, 3, 18, 0), new Date(113, 6, 16, 14, 24, 0), true));
        data.add(new TimeInterval(new Date(113, 6, 18, 11, 13, 0), new Date(113, 6, 18, 17, 54, 0), true));
        data.add(new TimeInterval(new Date(113, 6, 20, 15, 0, 0), new Date(113, 6, 20, 18, 39, 0), true));
        // Lasts 1 day 2 hours 14 minutes, 15:53 on day 21 to 18:07 on day 22.
        data.add(new TimeInterval(new Date(113, 6, 21, 15, 53, 0), new Date(113, 6, 22, 18, 7, 0), true));
        // Starts 19 hours 54 minutes after the previous row's end and lasts 1 day 4 hours 21
        // minutes.
        data.add(new TimeInterval(new Date(113, 6, 23, 14, 1, 0), new Date(113, 6, 24, 18, 22, 0), true));
        data.add(new TimeInterval(new Date(113, 6, 25, 18, 43, 0), new Date(113, 6, 26, 21, 29, 0), true));
        data.add(new TimeInterval(new Date(113, 6, 28, 2, 19, 0), new Date(113, 6, 29, 4, 43, 0), true));
        data.add(new TimeInterval(new Date(113, 6, 30, 15, 58, 0), new Date(113, 6, 31, 15, 42, 0), true));
        // Starts 25 hours 6 minutes after the previous row ends at 15:42 on day 31 of month 6, and
        // lasts 1 day 11 hours 41 minutes.
        data.add(new TimeInterval(new Date(113, 7, 1, 16, 48, 0), new Date(113, 7, 3, 4, 29, 0), true));
        data.add(new TimeInterval(new Date(113, 7, 5, 6, 49, 0), new Date(113, 7, 5, 16, 58, 0), true));
        // Lasts 1 day 6 hours 6 minutes, 21:51 on day 6 to 3:57 on day 8.
        data.add(new TimeInterval(new Date(113, 7, 6, 21, 51, 0), new Date(113, 7, 8, 3, 57, 0), true));
        data.add(new TimeInterval(new Date(113, 7, 9, 22, 5, 0), new Date(113, 7, 10, 13, 8, 0), true));
        data.add(new TimeInterval(new Date(113, 7, 12, 1, 29, 0), new Date(113, 7, 12, 20, 18, 0), true));
        data.add(new TimeInterval(new Date(113, 7, 14, 21, 30, 0), new Date(113, 7, 15, 1, 4, 0), true));
        data.add(new TimeInterval(new Date(113, 7, 16, 17, 32, 0), new Date(113, 7, 17, 3, 25, 0), true));
        data.add(new TimeInterval(new Date(113, 7, 18, 18, 26, 0), new Date(113, 7, 19, 4, 7, 0), true));
        data.add(new TimeInterval(new Date(113, 7, 21, 1, 45, 0), new Date(113, 7, 21, 4, 43, 0), true));
        data.add(new TimeInterval(new Date(113, 7, 23, 1, 38, 0), new Date(113, 7, 23, 7, 13, 0), true));
        data.add(new TimeInterval(new Date(113, 7, 25, 10, 1, 0), new Date(113, 7, 25, 13, 13, 0), true));
        // Lasts 10 minutes, 22:58 to 23:08. The next row starts 1 day 5 hours 36 minutes later, at
        // 4:44 on day 29.
        data.add(new TimeInterval(new Date(113, 7, 27, 22, 58, 0), new Date(113, 7, 27, 23, 8, 0), true));
        data.add(new TimeInterval(new Date(113, 7, 29, 4, 44, 0), new Date(113, 7, 30, 11, 33, 0), true));
        // Lasts 23 hours 55 minutes, 0:06 on day 1 to 0:01 on day 2.
        data.add(new TimeInterval(new Date(113, 8, 1, 0, 6, 0), new Date(113, 8, 2, 0, 1, 0), true));
        data.add(new TimeInterval(new Date(113, 8, 3, 17, 52, 0), new Date(113, 8, 4, 10, 43, 0), true));
        data.add(new TimeInterval(new Date(113, 8, 6, 10, 10, 0), new Date(113, 8, 6, 19, 12, 0), true));
        data.add(new TimeInterval(new Date(113, 8, 8, 20, 46, 0), new Date(113, 8, 9, 1, 44, 0), true));
        data.add(new TimeInterval(new Date(113, 8, 10, 9, 21, 0), new Date(113, 8, 11, 6, 36, 0), true));
        data.add(new TimeInterval(new Date(113, 8, 12, 17, 8, 0), new Date(113, 8, 13, 9, 56, 0), true));
        data.add(new TimeInterval(new Date(113, 8, 14, 23, 17, 0), new Date(113, 8, 15, 12, 5, 0), true));
        // Lasts 1 day 5 hours 39 minutes, 8:19 on day 16 to 13:58 on day 17.
        data.add(new TimeInterval(new Date(113, 8, 16, 8, 19, 0), new Date(113, 8, 17, 13, 58, 0), true));
        data.add(new TimeInterval(new Date(113, 8, 19, 11, 13, 0), new Date(113, 8, 19, 16, 58, 0), true));
        data.add(new TimeInterval(new Date(113, 8, 21, 1, 25, 0), new Date(113, 8, 21, 22, 33, 0), true));
        data.add(new TimeInterval(new Date(113, 8, 23, 7, 13, 0), new Date(113, 8, 24, 7, 34, 0), true));
        data.add(new TimeInterval(new Date(113, 8, 26, 11, 21, 0), new Date(113, 8, 26, 19, 24, 0), true));
        // Lasts 27 minutes, 7:30 to 7:57.
        data.add(new TimeInterval(new Date(113, 8, 29, 7, 30, 0), new Date(113, 8, 29, 7, 57, 0), true));
        data.add(new TimeInterval(new Date(113, 9, 1, 4, 48, 0), new Date(113, 9, 1, 18, 52, 0), true));
        data.add(new TimeInterval(new Date(113, 9, 3, 18, 57, 0), new Date(113, 9, 4, 2, 59, 0), true));
        data.add(new TimeInterval(new Date(113, 9, 5, 22, 28, 0), new Date(113, 9, 6, 8, 33, 0), true));
        data.add(new TimeInterval(new Date(113, 9, 8, 4, 54, 0), new Date(113, 9, 8, 12, 21, 0), true));
        data.add(new TimeInterval(new Date(113, 9, 10, 10, 10, 0), new Date(113, 9, 10, 15, 17, 0), true));
        // Lasts 17 hours 56 minutes, from 0:04 to 18:00 on day 12.
        data.add(new TimeInterval(new Date(113, 9, 12, 0, 4, 0), new Date(113, 9, 12, 18, 0, 0), true));
        data.add(new TimeInterval(new Date(113, 9, 14, 20, 28, 0), new Date(113, 9, 14, 21, 6, 0), true));
        data.add(new TimeInterval(new Date(113, 9, 16, 7, 15, 0), new Date(113, 9, 17, 1, 18, 0), true));
        data.add(new TimeInterval(new Date(113, 9, 18, 23, 38, 0), new Date(113, 9, 19, 7, 27, 0), true));
        data.add(new TimeInterval(new Date(113, 9, 20, 21, 2, 0), new Date(113, 9, 21, 16, 14, 0), true));
        data.add(new TimeInterval(new Date(113, 9, 23, 0, 35, 0), new Date(113, 9, 24, 3, 36, 0), true));
        data.add(new TimeInterval(new Date(113, 9, 25, 20, 31, 0), new Date(113, 9, 26, 16, 12, 0), true));
        data.add(new TimeInterval(new Date(113, 9, 28, 12, 26, 0), new Date(113, 9, 29, 3, 45, 0), true));
        data.add(new TimeInterval(new Date(113, 9, 31, 2, 48, 0), new Date(113, 9, 31, 12, 22, 0), true));
        data.add(new TimeInterval(new Date(113, 10, 2, 12, 47, 0), new Date(113, 10, 2, 17, 35, 0), true));
        data.add(new TimeInterval(new Date(113, 10, 4, 4, 23, 0), new Date(113, 10, 4, 20, 14, 0), true));
        // Lasts 1 day 4 hours 56 minutes, 16:48 on day 5 to 21:44 on day 6.
        data.add(new TimeInterval(new Date(113, 10, 5, 16, 48, 0), new Date(113, 10, 6, 21, 44, 0), true));
        data.add(new TimeInterval(new Date(113, 10, 8, 7, 39, 0), new Date(113, 10, 8, 23, 30, 0), true));
        data.add(new TimeInterval(new Date(113, 10, 10, 5, 57, 0), new Date(113, 10, 11, 2, 36, 0), true));
        data.add(new TimeInterval(new Date(113, 10, 12, 14, 34, 0), new Date(113, 10, 13, 7, 39, 0), true));
        data.add(new TimeInterval(new Date(113, 10, 14, 20, 57, 0), new Date(113, 10, 15, 14, 49, 0), true));
        data.add(new TimeInterval(new Date(113, 10, 17, 15, 16, 0), new Date(113, 10, 18, 0, 7, 0), true));
        data.add(new TimeInterval(new Date(113, 10, 19, 15, 59, 0), new Date(113, 10, 20, 11, 23, 0), true));
        data.add(new TimeInterval(new Date(113, 10, 22, 7, 11, 0), new Date(113, 10, 22, 23, 56, 0), true));
        data.add(new TimeInterval(new Date(113, 10, 24, 8, 59, 0), new Date(113, 10, 25, 12, 11, 0), true));
        data.add(new TimeInterval(new Date(113, 10, 27, 11, 44, 0), new Date(113, 10, 27, 22, 0, 0), true));
        data.add(new TimeInterval(new Date(113, 10, 29, 11, 14, 0), new Date(113, 10, 30, 4, 3, 0), true));
        data.add(new TimeInterval(new Date(113, 11, 2, 1, 34, 0), new Date(113, 11, 2, 6, 31, 0), true));
        data.add(new TimeInterval(new Date(113, 11, 4, 3, 45, 0), new Date(113, 11, 4, 6, 49, 0), true));
        // Lasts 1 hour 22 minutes, 5:31 to 6:53. The next row starts the following day at 12:11.
        data.add(new TimeInterval(new Date(113, 11, 6, 5, 31, 0), new Date(113, 11, 6, 6, 53, 0), true));
        data.add(new TimeInterval(new Date(113, 11, 7, 12, 11, 0), new Date(113, 11, 8, 8, 34, 0), true));
        data.add(new TimeInterval(new Date(113, 11, 10, 6, 41, 0), new Date(113, 11, 10, 13, 5, 0), true));
        data.add(new TimeInterval(new Date(113, 11, 12, 15, 37, 0), new Date(113, 11, 12, 20, 40, 0), true));
        data.add(new TimeInterval(new Date(113, 11, 15, 2, 54, 0), new Date(113, 11, 15, 6, 41, 0), true));
        data.add(new TimeInterval(new Date(113, 11, 17, 9, 28, 0), new Date(113, 11, 17, 18, 17, 0), true));
        data.add(new TimeInterval(new Date(113, 11, 20, 4, 37, 0), new Date(113, 11, 20, 6, 48, 0), true));
        data.add(new TimeInterval(new Date(113, 11, 22, 13, 25, 0), new Date(113, 11, 22, 19, 19, 0), true));
        data.add(new TimeInterval(new Date(113, 11, 25, 3, 55, 0), new Date(113, 11, 25, 6, 17, 0), true));
        data.add(new TimeInterval(new Date(113, 11, 27, 11, 0, 0), new Date(113, 11, 27, 13, 58, 0), true));
        data.add(new TimeInterval(new Date(113, 11, 29, 13, 54, 0), new Date(113, 11, 29, 17, 37, 0), true));
        // Ends at 18:01 on day 31 of month 11 under year argument 113, and the next row begins
        // under year argument 114, so no row straddles this change of year. The gap between the
        // two rows is 1 day 17 hours 11 minutes.
        data.add(new TimeInterval(new Date(113, 11, 30, 11, 36, 0), new Date(113, 11, 31, 18, 1, 0), true));
        data.add(new TimeInterval(new Date(114, 0, 2, 11, 12, 0), new Date(114, 0, 2, 17, 3, 0), true));
        data.add(new TimeInterval(new Date(114, 0, 4, 1, 47, 0), new Date(114, 0, 4, 16, 58, 0), true));
        data.add(new TimeInterval(new Date(114, 0, 6, 9, 44, 0), new Date(114, 0, 6, 19, 45, 0), true));
        data.add(new TimeInterval(new Date(114, 0, 8, 16, 22, 0), new Date(114, 0, 9, 2, 24, 0), true));
        data.add(new TimeInterval(new Date(114, 0, 11, 10, 58, 0), new Date(114, 0, 11, 12, 26, 0), true));
        // Lasts 1 day 2 hours 52 minutes, 21:33 on day 12 to 0:25 on day 14.
        data.add(new TimeInterval(new Date(114, 0, 12, 21, 33, 0), new Date(114, 0, 14, 0, 25, 0), true));
        data.add(new TimeInterval(new Date(114, 0, 16, 4, 52, 0), new Date(114, 0, 16, 13, 0, 0), true));
        data.add(new TimeInterval(new Date(114, 0, 18, 8, 51, 0), new Date(114, 0, 19, 1, 23, 0), true));
        data.add(new TimeInterval(new Date(114, 0, 20, 20, 55, 0), new Date(114, 0, 21, 12, 43, 0), true));
        data.add(new TimeInterval(new Date(114, 0, 23, 3, 50, 0), new Date(114, 0, 23, 21, 43, 0), true));
        data.add(new TimeInterval(new Date(114, 0, 25, 13, 55, 0), new Date(114, 0, 26, 3, 13, 0), true));
        data.add(new TimeInterval(new Date(114, 0, 27, 22, 2, 0), new Date(114, 0, 28, 5, 4, 0), true));
        data.add(new TimeInterval(new Date(114, 0, 29, 16, 47, 0), new Date(114, 0, 30, 4, 33, 0), true));
        // Lasts exactly 11 hours of fields and crosses the month argument, from 16:45 on day 31 of
        // month 0 to 3:45 on day 1 of month 1.
        data.add(new TimeInterval(new Date(114, 0, 31, 16, 45, 0), new Date(114, 1, 1, 3, 45, 0), true));
        data.add(new TimeInterval(new Date(114, 1, 2, 16, 34, 0), new Date(114, 1, 3, 4, 55, 0), true));
        data.add(new TimeInterval(new Date(114, 1, 4, 23, 14, 0), new Date(114, 1, 5, 9, 46, 0), true));
        data.add(new TimeInterval(new Date(114, 1, 7, 4, 49, 0), new Date(114, 1, 7, 18, 44, 0), true));
        data.add(new TimeInterval(new Date(114, 1, 9, 21, 8, 0), new Date(114, 1, 10, 6, 33, 0), true));
        data.add(new TimeInterval(new Date(114, 1, 12, 10, 51, 0), new Date(114, 1, 12, 19, 15, 0), true));
        data.add(new TimeInterval(new Date(114, 1, 15, 3, 13, 0), new Date(114, 1, 15, 7, 26, 0), true));
        data.add(new TimeInterval(new Date(114, 1, 17, 5, 4, 0), new Date(114, 1, 17, 18, 23, 0), true));
        data.add(new TimeInterval(new Date(114, 1, 19, 21, 52, 0), new Date(114, 1, 20, 3, 33, 0), true));
        // Lasts 12 hours 2 minutes, 22:10 on day 21 to 10:12 on day 22.
        data.add(new TimeInterval(new Date(114, 1, 21, 22, 10, 0), new Date(114, 1, 22, 10, 12, 0), true));
        data.add(new TimeInterval(new Date(114, 1, 24, 9, 25, 0), new Date(114, 1, 24, 13, 50, 0), true));
        data.add(new TimeInterval(new Date(114, 1, 26, 10, 51, 0), new Date(114, 1, 26, 14, 55, 0), true));
        // Month 1 of year argument 114 has 28 days. The gap from this row's end at 14:52 on day 28
        // to the next start at 11:04 on day 2 of month 2 is therefore 1 day 20 hours 12 minutes.
        data.add(new TimeInterval(new Date(114, 1, 28, 10, 55, 0), new Date(114, 1, 28, 14, 52, 0), true));
        data.add(new TimeInterval(new Date(114, 2, 2, 11, 4, 0), new Date(114, 2, 2, 15, 40, 0), true));
        data.add(new TimeInterval(new Date(114, 2, 4, 17, 31, 0), new Date(114, 2, 4, 19, 12, 0), true));
        data.add(new TimeInterval(new Date(114, 2, 6, 13, 55, 0), new Date(114, 2, 7, 2, 37, 0), true));
        data.add(new TimeInterval(new Date(114, 2, 9, 7, 53, 0), new Date(114, 2, 9, 13, 33, 0), true));
        data.add(new TimeInterval(new Date(114, 2, 11, 19, 50, 0), new Date(114, 2, 12, 2, 9, 0), true));
        data.add(new TimeInterval(new Date(114, 2, 14, 7, 24, 0), new Date(114, 2, 14, 14, 17, 0), true));
        data.add(new TimeInterval(new Date(114, 2, 16, 17, 8, 0), new Date(114, 2, 17, 0, 46, 0), true));
        data.add(new TimeInterval(new Date(114, 2, 19, 1, 7, 0), new Date(114, 2, 19, 9, 13, 0), true));
        data.add(new TimeInterval(new Date(114, 2, 21, 3, 12, 0), new Date(114, 2, 21, 15, 39, 0), true));
        data.add(new TimeInterval(new Date(114, 2, 23, 10, 40, 0), new Date(114, 2, 23, 20, 3, 0), true));
        data.add(new TimeInterval(new Date(114, 2, 25, 12, 35, 0), new Date(114, 2, 25, 22, 39, 0), true));
        data.add(new TimeInterval(new Date(114, 2, 27, 13, 13, 0), new Date(114, 2, 28, 0, 10, 0), true));
        data.add(new TimeInterval(new Date(114, 2, 29, 13, 44, 0), new Date(114, 2, 30, 1, 54, 0), true));
        // Lasts 9 hours 13 minutes, from day 31 of month 2 into day 1 of month 3.
        data.add(new TimeInterval(new Date(114, 2, 31, 20, 7, 0), new Date(114, 3, 1, 5, 20, 0), true));
        data.add(new TimeInterval(new Date(114, 3, 3, 6, 43, 0), new Date(114, 3, 3, 11, 48, 0), true));
        data.add(new TimeInterval(new Date(114, 3, 5, 14, 55, 0), new Date(114, 3, 5, 21, 40, 0), true));
        data.add(new TimeInterval(new Date(114, 3, 7, 18, 14, 0), new Date(114, 3, 8, 9, 50, 0), true));
        data.add(new TimeInterval(new Date(114, 3, 10, 6, 26, 0), new Date(114, 3, 10, 22, 8, 0), true));
        data.add(new TimeInterval(new Date(114, 3, 12, 17, 12, 0), new Date(114, 3, 13, 8, 33, 0), true));
        data.add(new TimeInterval(new Date(114, 3, 15, 7, 42, 0), new Date(114, 3, 15, 16, 20, 0), true));
        data.add(new TimeInterval(new Date(114, 3, 17, 7, 9, 0), new Date(114, 3, 17, 21, 44, 0), true));
        // Lasts 11 minutes, 1:17 to 1:28.
        data.add(new TimeInterval(new Date(114, 3, 20, 1, 17, 0), new Date(114, 3, 20, 1, 28, 0), true));
        data.add(new TimeInterval(new Date(114, 3, 21, 23, 21, 0), new Date(114, 3, 22, 4, 18, 0), true));
        data.add(new TimeInterval(new Date(114, 3, 23, 16, 10, 0), new Date(114, 3, 24, 6, 55, 0), true));
        data.add(new TimeInterval(new Date(114, 3, 25, 20, 3, 0), new Date(114, 3, 26, 10, 1, 0), true));
        data.add(new TimeInterval(new Date(114, 3, 27, 11, 2, 0), new Date(114, 3, 28, 14, 23, 0), true));
        data.add(new TimeInterval(new Date(114, 3, 30, 15, 53, 0), new Date(114, 3, 30, 20, 56, 0), true));
        // Lasts 1 day 6 hours 41 minutes, 23:32 on day 1 to 6:13 on day 3.
        data.add(new TimeInterval(new Date(114, 4, 1, 23, 32, 0), new Date(114, 4, 3, 6, 13, 0), true));
        data.add(new TimeInterval(new Date(114, 4, 5, 8, 46, 0), new Date(114, 4, 5, 17, 55, 0), true));
        data.add(new TimeInterval(new Date(114, 4, 7, 10, 50, 0), new Date(114, 4, 8, 6, 24, 0), true));
        data.add(new TimeInterval(new Date(114, 4, 9, 22, 8, 0), new Date(114, 4, 10, 17, 19, 0), true));
        data.add(new TimeInterval(new Date(114, 4, 12, 0, 51, 0), new Date(114, 4, 13, 1, 7, 0), true));
        data.add(new TimeInterval(new Date(114, 4, 14, 19, 16, 0), new Date(114, 4, 15, 5, 44, 0), true));
        // Starts 1 day 1 hour 59 minutes after the previous row ends at 5:44 on day 15, and lasts
        // 1 day 29 minutes.
        data.add(new TimeInterval(new Date(114, 4, 16, 7, 43, 0), new Date(114, 4, 17, 8, 12, 0), true));
        data.add(new TimeInterval(new Date(114, 4, 19, 7, 2, 0), new Date(114, 4, 19, 9, 58, 0), true));
        data.add(new TimeInterval(new Date(114, 4, 20, 22, 21, 0), new Date(114, 4, 21, 12, 18, 0), true));
        data.add(new TimeInterval(new Date(114, 4, 23, 6, 25, 0), new Date(114, 4, 23, 16, 1, 0), true));
        data.add(new TimeInterval(new Date(114, 4, 25, 15, 58, 0), new Date(114, 4, 25, 21, 28, 0), true));
        // Lasts 19 hours 37 minutes, 9:10 on day 27 to 4:47 on day 28.
        data.add(new TimeInterval(new Date(114, 4, 27, 9, 10, 0), new Date(114, 4, 28, 4, 47, 0), true));
        data.add(new TimeInterval(new Date(114, 4, 29, 9, 59, 0), new Date(114, 4, 30, 14, 13, 0), true));
        data.add(new TimeInterval(new Date(114, 5, 1, 6, 32, 0), new Date(114, 5, 2, 1, 43, 0), true));
        data.add(new TimeInterval(new Date(114, 5, 3, 14, 41, 0), new Date(114, 5, 4, 14, 20, 0), true));
        data.add(new TimeInterval(new Date(114, 5, 6, 9, 13, 0), new Date(114, 5, 7, 2, 1, 0), true));
        data.add(new TimeInterval(new Date(114, 5, 8, 19, 47, 0), new Date(114, 5, 9, 10, 38, 0), true));
        data.add(new TimeInterval(new Date(114, 5, 11, 2, 21, 0), new Date(114, 5, 11, 15, 23, 0), true));
        data.add(new TimeInterval(new Date(114, 5, 13, 4, 11, 0), new Date(114, 5, 13, 17, 4, 0), true));
        data.add(new TimeInterval(new Date(114, 5, 15, 6, 35, 0), new Date(114, 5, 15, 17, 27, 0), true));
        // Lasts 19 minutes, 18:07 to 18:26.
        data.add(new TimeInterval(new Date(114, 5, 17, 18, 7, 0), new Date(114, 5, 17, 18, 26, 0), true));
        data.add(new TimeInterval(new Date(114, 5, 19, 19, 5, 0), new Date(114, 5, 19, 21, 26, 0), true));
        data.add(new TimeInterval(new Date(114, 5, 21, 22, 24, 0), new Date(114, 5, 22, 3, 3, 0), true));
        data.add(new TimeInterval(new Date(114, 5, 24, 1, 49, 0), new Date(114, 5, 24, 11, 5, 0), true));
        data.add(new TimeInterval(new Date(114, 5, 26, 11, 56, 0), new Date(114, 5, 26, 21, 5, 0), true));
        data.add(new TimeInterval(new Date(114, 5, 29, 1, 2, 0), new Date(114, 5, 29, 8, 43, 0), true));
        // Month 5 has 30 days. The gap from the previous row's end at 8:43 on its day 29 to this
        // start at 10:00 on day 1 of month 6 is therefore 2 days 1 hour 17 minutes.
        data.add(new TimeInterval(new Date(114, 6, 1, 10, 0, 0), new Date(114, 6, 1, 21, 23, 0), true));
        data.add(new TimeInterval(new Date(114, 6, 4, 4, 21, 0), new Date(114, 6, 4, 9, 43, 0), true));
        data.add(new TimeInterval(new Date(114, 6, 6, 15, 31, 0), new Date(114, 6, 6, 19, 33, 0), true));
        data.add(new TimeInterval(new Date(114, 6, 8, 22, 33, 0), new Date(114, 6, 9, 1, 24, 0), true));
        data.add(new TimeInterval(new Date(114, 6, 11, 0, 19, 0), new Date(114, 6, 11, 3, 24, 0), true));
        data.add(new TimeInterval(new Date(114, 6, 13, 1, 56, 0), new Date(114, 6, 13, 3, 7, 0), true));
        data.add(new TimeInterval(new Date(114, 6, 14, 19, 23, 0), new Date(114, 6, 15, 2, 40, 0), true));
        data.add(new TimeInterval(new Date(114, 6, 17, 0, 57, 0), new Date(114, 6, 17, 4, 7, 0), true));
        data.add(new TimeInterval(new Date(114, 6, 19, 2, 18, 0), new Date(114, 6, 19, 8, 42, 0), true));
        data.add(new TimeInterval(new Date(114, 6, 21, 14, 12, 0), new Date(114, 6, 21, 16, 36, 0), true));
        data.add(new TimeInterval(new Date(114, 6, 24, 0, 53, 0), new Date(114, 6, 24, 2, 59, 0), true));
        // Lasts 1 day 1 hour 2 minutes, 13:53 on day 25 to 14:55 on day 26.
        data.add(new TimeInterval(new Date(114, 6, 25, 13, 53, 0), new Date(114, 6, 26, 14, 55, 0), true));
        data.add(new TimeInterval(new Date(114, 6, 28, 0, 37, 0), new Date(114, 6, 29, 3, 37, 0), true));
        data.add(new TimeInterval(new Date(114, 6, 31, 14, 47, 0), new Date(114, 6, 31, 16, 9, 0), true));
        // Lasts 23 hours 59 minutes, 2:58 on day 2 to 2:57 on day 3.
        data.add(new TimeInterval(new Date(114, 7, 2, 2, 58, 0), new Date(114, 7, 3, 2, 57, 0), true));
        data.add(new TimeInterval(new Date(114, 7, 4, 17, 43, 0), new Date(114, 7, 5, 10, 19, 0), true));
        data.add(new TimeInterval(new Date(114, 7, 6, 14, 52, 0), new Date(114, 7, 7, 13, 38, 0), true));
        data.add(new TimeInterval(new Date(114, 7, 9, 8, 9, 0), new Date(114, 7, 9, 13, 52, 0), true));
        data.add(new TimeInterval(new Date(114, 7, 10, 22, 12, 0), new Date(114, 7, 11, 12, 55, 0), true));
        data.add(new TimeInterval(new Date(114, 7, 12, 16, 1, 0), new Date(114, 7, 13, 13, 0, 0), true));
        // Lasts 8 minutes, 15:50 to 15:58.
        data.add(new TimeInterval(new Date(114, 7, 15, 15, 50, 0), new Date(114, 7, 15, 15, 58, 0), true));
        data.add(new TimeInterval(new Date(114, 7, 17, 12, 26, 0), new Date(114, 7, 17, 22, 41, 0), true));
        data.add(new TimeInterval(new Date(114, 7, 20, 2, 54, 0), new Date(114, 7, 20, 8, 45, 0), true));
        // Lasts 1 day 1 hour 15 minutes, 19:34 on day 21 to 20:49 on day 22.
        data.add(new TimeInterval(new Date(114, 7, 21, 19, 34, 0), new Date(114, 7, 22, 20, 49, 0), true));
        data.add(new TimeInterval(new Date(114, 7, 24, 8, 26, 0), new Date(114, 7, 25, 9, 33, 0), true));
        data.add(new TimeInterval(new Date(114, 7, 27, 2, 29, 0), new Date(114, 7, 27, 21, 54, 0), true));
        data.add(new TimeInterval(new Date(114, 7, 29, 16, 0, 0), new Date(114, 7, 30, 8, 53, 0), true));
        data.add(new TimeInterval(new Date(114, 8, 1, 15, 40, 0), new Date(114, 8, 1, 17, 17, 0), true));
        data.add(new TimeInterval(new Date(114, 8, 3, 18, 6, 0), new Date(114, 8, 3, 22, 15, 0), true));
        // Lasts 8 hours 51 minutes, from 15:08 to 23:59 on day 5.
        data.add(new TimeInterval(new Date(114, 8, 5, 15, 8, 0), new Date(114, 8, 5, 23, 59, 0), true));
        data.add(new TimeInterval(new Date(114, 8, 7, 17, 19, 0), new Date(114, 8, 7, 23, 47, 0), true));
        data.add(new TimeInterval(new Date(114, 8, 9, 19, 10, 0), new Date(114, 8, 9, 23, 33, 0), true));
        // Lasts 1 day 19 minutes, 0:58 on day 11 to 1:17 on day 12.
        data.add(new TimeInterval(new Date(114, 8, 11, 0, 58, 0), new Date(114, 8, 12, 1, 17, 0), true));
        data.add(new TimeInterval(new Date(114, 8, 13, 13, 31, 0), new Date(114, 8, 14, 6, 26, 0), true));
        data.add(new TimeInterval(new Date(114, 8, 16, 2, 5, 0), new Date(114, 8, 16, 15, 24, 0), true));
        data.add(new TimeInterval(new Date(114, 8, 18, 18, 38, 0), new Date(114, 8, 19, 3, 10, 0), true));
        data.add(new TimeInterval(new Date(114, 8, 21, 4, 33, 0), new Date(114, 8, 21, 15, 54, 0), true));
        data.add(new TimeInterval(new Date(114, 8, 23, 12, 15, 0), new Date(114, 8, 24, 3, 59, 0), true));
        data.add(new TimeInterval(new Date(114, 8, 26, 12, 39, 0), new Date(114, 8, 26, 14, 29, 0), true));
        data.add(new TimeInterval(new Date(114, 8, 28, 20, 30, 0), new Date(114, 8, 28, 22, 50, 0), true));
        // Starts on day 30 of month 8, the last day of that month, and ends on day 1 of month 9.
        // The fields are 1 day 1 hour 12 minutes apart.
        data.add(new TimeInterval(new Date(114, 8, 30, 3, 29, 0), new Date(114, 9, 1, 4, 41, 0), true));
        data.add(new TimeInterval(new Date(114, 9, 2, 16, 18, 0), new Date(114, 9, 3, 8, 0, 0), true));
        data.add(new TimeInterval(new Date(114, 9, 4, 18, 32, 0), new Date(114, 9, 5, 9, 24, 0), true));
        data.add(new TimeInterval(new Date(114, 9, 6, 19, 38, 0), new Date(114, 9, 7, 10, 7, 0), true));
        // Lasts 21 hours 24 minutes, 14:20 on day 8 to 11:44 on day 9.
        data.add(new TimeInterval(new Date(114, 9, 8, 14, 20, 0), new Date(114, 9, 9, 11, 44, 0), true));
        data.add(new TimeInterval(new Date(114, 9, 11, 0, 49, 0), new Date(114, 9, 11, 15, 51, 0), true));
        data.add(new TimeInterval(new Date(114, 9, 13, 17, 58, 0), new Date(114, 9, 13, 23, 30, 0), true));
        data.add(new TimeInterval(new Date(114, 9, 15, 23, 27, 0), new Date(114, 9, 16, 10, 29, 0), true));
        data.add(new TimeInterval(new Date(114, 9, 18, 13, 10, 0), new Date(114, 9, 18, 23, 8, 0), true));
        data.add(new TimeInterval(new Date(114, 9, 21, 3, 30, 0), new Date(114, 9, 21, 11, 12, 0), true));
        data.add(new TimeInterval(new Date(114, 9, 23, 17, 22, 0), new Date(114, 9, 23, 21, 10, 0), true));
        data.add(new TimeInterval(new Date(114, 9, 25, 16, 11, 0), new Date(114, 9, 26, 4, 40, 0), true));
        data.add(new TimeInterval(new Date(114, 9, 27, 16, 18, 0), new Date(114, 9, 28, 10, 3, 0), true));
        data.add(new TimeInterval(new Date(114, 9, 30, 3, 1, 0), new Date(114, 9, 30, 13, 52, 0), true));
        data.add(new TimeInterval(new Date(114, 10, 1, 6, 22, 0), new Date(114, 10, 1, 16, 37, 0), true));
        data.add(new TimeInterval(new Date(114, 10, 3, 9, 5, 0), new Date(114, 10, 3, 18, 53, 0), true));
        data.add(new TimeInterval(new Date(114, 10, 5, 13, 25, 0), new Date(114, 10, 5, 21, 33, 0), true));
        data.add(new TimeInterval(new Date(114, 10, 7, 16, 17, 0), new Date(114, 10, 8, 1, 45, 0), true));
        data.add(new TimeInterval(new Date(114, 10, 9, 16, 22, 0), new Date(114, 10, 10, 8, 38, 0), true));
        data.add(new TimeInterval(new Date(114, 10, 12, 9, 16, 0), new Date(114, 10, 12, 18, 44, 0), true));
        data.add(new TimeInterval(new Date(114, 10, 15, 2, 53, 0), new Date(114, 10, 15, 7, 8, 0), true));
        data.add(new TimeInterval(new Date(114, 10, 17, 11, 11, 0), new Date(114, 10, 17, 19, 30, 0), true));
        data.add(new TimeInterval(new Date(114, 10, 19, 14, 25, 0), new Date(114, 10, 20, 5, 31, 0), true));
        data.add(new TimeInterval(new Date(114, 10, 22, 5, 53, 0), new Date(114, 10, 22, 12, 19, 0), true));
        data.add(new TimeInterval(new Date(114, 10, 24, 3, 16, 0), new Date(114, 10, 24, 16, 31, 0), true));
        data.add(new TimeInterval(new Date(114, 10, 26, 15, 30, 0), new Date(114, 10, 26, 19, 23, 0), true));
        data.add(new TimeInterval(new Date(114, 10, 28, 17, 14, 0), new Date(114, 10, 28, 22, 3, 0), true));
        // Lasts 4 hours 27 minutes and crosses the month argument, from 20:47 on day 30 of month
        // 10 to 1:14 on day 1 of month 11.
        data.add(new TimeInterval(new Date(114, 10, 30, 20, 47, 0), new Date(114, 11, 1, 1, 14, 0), true));
        data.add(new TimeInterval(new Date(114, 11, 3, 2, 42, 0), new Date(114, 11, 3, 5, 15, 0), true));
        data.add(new TimeInterval(new Date(114, 11, 5, 6, 45, 0), new Date(114, 11, 5, 10, 28, 0), true));
        data.add(new TimeInterval(new Date(114, 11, 7, 9, 51, 0), new Date(114, 11, 7, 17, 34, 0), true));
        data.add(new TimeInterval(new Date(114, 11, 10, 0, 14, 0), new Date(114, 11, 10, 3, 14, 0), true));
        data.add(new TimeInterval(new Date(114, 11, 12, 12, 48, 0), new Date(114, 11, 12, 15, 19, 0), true));
        data.add(new TimeInterval(new Date(114, 11, 15, 2, 11, 0), new Date(114, 11, 15, 4, 5, 0), true));
        data.add(new TimeInterval(new Date(114, 11, 17, 5, 40, 0), new Date(114, 11, 17, 14, 52, 0), true));
        data.add(new TimeInterval(new Date(114, 11, 19, 21, 11, 0), new Date(114, 11, 19, 21, 55, 0), true));
        data.add(new TimeInterval(new Date(114, 11, 21, 12, 35, 0), new Date(114, 11, 22, 1, 25, 0), true));
        // Lasts 23 hours 35 minutes, 3:17 on day 23 to 2:52 on day 24.
        data.add(new TimeInterval(new Date(114, 11, 23, 3, 17, 0), new Date(114, 11, 24, 2, 52, 0), true));
        data.add(new TimeInterval(new Date(114, 11, 25, 15, 11, 0), new Date(114, 11, 26, 4, 7, 0), true));
        data.add(new TimeInterval(new Date(114, 11, 27, 15, 44, 0), new Date(114, 11, 28, 6, 35, 0), true));
        data.add(new TimeInterval(new Date(114, 11, 30, 0, 46, 0), new Date(114, 11, 30, 10, 56, 0), true));
        // The first row under year argument 115. The previous row ends at 10:56 on day 30 of month
        // 11. The gap through day 31 to this start at 12:19 on day 1 is therefore 2 days 1 hour 23
        // minutes.
        data.add(new TimeInterval(new Date(115, 0, 1, 12, 19, 0), new Date(115, 0, 1, 17, 9, 0), true));
        data.add(new TimeInterval(new Date(115, 0, 3, 11, 55, 0), new Date(115, 0, 4, 1, 8, 0), true));
        // Lasts 1 day 6 hours 10 minutes, 4:53 on day 5 to 11:03 on day 6.
        data.add(new TimeInterval(new Date(115, 0, 5, 4, 53, 0), new Date(115, 0, 6, 11, 3, 0), true));
        data.add(new TimeInterval(new Date(115, 0, 8, 17, 4, 0), new Date(115, 0, 8, 22, 58, 0), true));
        data.add(new TimeInterval(new Date(115, 0, 10, 15, 45, 0), new Date(115, 0, 11, 11, 57, 0), true));
        data.add(new TimeInterval(new Date(115, 0, 13, 9, 46, 0), new Date(115, 0, 13, 23, 44, 0), true));
        data.add(new TimeInterval(new Date(115, 0, 15, 23, 52, 0), new Date(115, 0, 16, 8, 1, 0), true));
        data.add(new TimeInterval(new Date(115, 0, 17, 19, 25, 0), new Date(115, 0, 18, 12, 4, 0), true));
        // Starts 22 hours 47 minutes after the previous row ends at 12:04 on day 18, and lasts 1
        // day 2 hours 8 minutes.
        data.add(new TimeInterval(new Date(115, 0, 19, 10, 51, 0), new Date(115, 0, 20, 12, 59, 0), true));
        data.add(new TimeInterval(new Date(115, 0, 22, 1, 45, 0), new Date(115, 0, 22, 12, 48, 0), true));
        // Starts 22 hours 25 minutes after the previous row's end and lasts 1 day 2 hours 18
        // minutes.
        data.add(new TimeInterval(new Date(115, 0, 23, 11, 13, 0), new Date(115, 0, 24, 13, 31, 0), true));
        data.add(new TimeInterval(new Date(115, 0, 26, 14, 23, 0), new Date(115, 0, 26, 16, 37, 0), true));
        data.add(new TimeInterval(new Date(115, 0, 28, 2, 18, 0), new Date(115, 0, 28, 22, 36, 0), true));
        data.add(new TimeInterval(new Date(115, 0, 30, 9, 24, 0), new Date(115, 0, 31, 7, 9, 0), true));
        // Lasts 1 day 4 hours 4 minutes, 13:37 on day 1 to 17:41 on day 2.
        data.add(new TimeInterval(new Date(115, 1, 1, 13, 37, 0), new Date(115, 1, 2, 17, 41, 0), true));
        data.add(new TimeInterval(new Date(115, 1, 4, 5, 31, 0), new Date(115, 1, 5, 5, 46, 0), true));
        data.add(new TimeInterval(new Date(115, 1, 6, 22, 9, 0), new Date(115, 1, 7, 18, 44, 0), true));
        data.add(new TimeInterval(new Date(115, 1, 9, 11, 58, 0), new Date(115, 1, 10, 7, 5, 0), true));
        data.add(new TimeInterval(new Date(115, 1, 12, 5, 32, 0), new Date(115, 1, 12, 16, 46, 0), true));
        data.add(new TimeInterval(new Date(115, 1, 14, 15, 15, 0), new Date(115, 1, 14, 22, 24, 0), true));
        // Lasts 3 hours 56 minutes, 20:17 on day 16 to 0:13 on day 17. A query after 0:13 on day
        // 17 and no later than 23:47 on day 18 gets the zero-length row that follows from
        // getClosestVoCInterval.
        data.add(new TimeInterval(new Date(115, 1, 16, 20, 17, 0), new Date(115, 1, 17, 0, 13, 0), true));
        // Start and end are the same minute, so this entry has zero length. The inclusive tests in
        // getIsVoC match a query at exactly that instant and at no other. getClosestVoCInterval
        // can return this entry like any other.
        data.add(new TimeInterval(new Date(115, 1, 18, 23, 47, 0), new Date(115, 1, 18, 23, 47, 0), true));
        // Lasts 24 hours 11 minutes and starts 23 hours 15 minutes after the zero-length row
        // before it. A query at noon on day 19 lies in that gap, so getClosestVoCInterval returns
        // this row.
        data.add(new TimeInterval(new Date(115, 1, 19, 23, 2, 0), new Date(115, 1, 20, 23, 13, 0), true));
        data.add(new TimeInterval(new Date(115, 1, 22, 0, 36, 0), new Date(115, 1, 23, 0, 28, 0), true));
        data.add(new TimeInterval(new Date(115, 1, 24, 2, 57, 0), new Date(115, 1, 25, 4, 54, 0), true));
        data.add(new TimeInterval(new Date(115, 1, 26, 8, 43, 0), new Date(115, 1, 27, 12, 50, 0), true));
        // Month 1 of year 115 has 28 days, so this interval runs from day 28 into day 1 of month
        // 2.
        data.add(new TimeInterval(new Date(115, 1, 28, 17, 53, 0), new Date(115, 2, 1, 23, 34, 0), true));
        data.add(new TimeInterval(new Date(115, 2, 3, 8, 47, 0), new Date(115, 2, 4, 11, 58, 0), true));
        // Lasts 1 day 6 hours 16 minutes, 18:36 on day 5 to 0:52 on day 7.
        data.add(new TimeInterval(new Date(115, 2, 5, 18, 36, 0), new Date(115, 2, 7, 0, 52, 0), true));
        data.add(new TimeInterval(new Date(115, 2, 9, 1, 24, 0), new Date(115, 2, 9, 13, 10, 0), true));
        data.add(new TimeInterval(new Date(115, 2, 11, 19, 46, 0), new Date(115, 2, 11, 23, 30, 0), true));
        data.add(new TimeInterval(new Date(115, 2, 13, 23, 11, 0), new Date(115, 2, 14, 6, 40, 0), true));
        data.add(new TimeInterval(new Date(115, 2, 16, 8, 2, 0), new Date(115, 2, 16, 10, 14, 0), true));
        data.add(new TimeInterval(new Date(115, 2, 17, 18, 18, 0), new Date(115, 2, 18, 10, 58, 0), true));
        // Lasts 52 minutes, 9:36 to 10:28.
        data.add(new TimeInterval(new Date(115, 2, 20, 9, 36, 0), new Date(115, 2, 20, 10, 28, 0), true));
        data.add(new TimeInterval(new Date(115, 2, 21, 22, 51, 0), new Date(115, 2, 22, 10, 40, 0), true));
        data.add(new TimeInterval(new Date(115, 2, 23, 14, 24, 0), new Date(115, 2, 24, 13, 22, 0), true));
        data.add(new TimeInterval(new Date(115, 2, 26, 12, 35, 0), new Date(115, 2, 26, 19, 45, 0), true));
        data.add(new TimeInterval(new Date(115, 2, 29, 1, 58, 0), new Date(115, 2, 29, 5, 48, 0), true));
        data.add(new TimeInterval(new Date(115, 2, 30, 13, 57, 0), new Date(115, 2, 31, 18, 12, 0), true));
        data.add(new TimeInterval(new Date(115, 3, 2, 9, 1, 0), new Date(115, 3, 3, 7, 7, 0), true));
        data.add(new TimeInterval(new Date(115, 3, 4, 15, 59, 0), new Date(115, 3, 5, 19, 4, 0), true));
        data.add(new TimeInterval(new Date(115, 3, 7, 20, 42, 0), new Date(115, 3, 8, 5, 8, 0), true));
        data.add(new TimeInterval(new Date(115, 3, 9, 17, 42, 0), new Date(115, 3, 10, 12, 47, 0), true));
        data.add(new TimeInterval(new Date(115, 3, 12, 8, 15, 0), new Date(115, 3, 12, 17, 44, 0), true));
        // Lasts 27 minutes, 19:45 to 20:12.
        data.add(new TimeInterval(new Date(115, 3, 14, 19, 45, 0), new Date(115, 3, 14, 20, 12, 0), true));
        // Lasts 23 hours 23 minutes, 21:37 on day 15 to 21:00 on day 16.
        data.add(new TimeInterval(new Date(115, 3, 15, 21, 37, 0), new Date(115, 3, 16, 21, 0, 0), true));
        data.add(new TimeInterval(new Date(115, 3, 18, 18, 57, 0), new Date(115, 3, 18, 21, 31, 0), true));
        data.add(new TimeInterval(new Date(115, 3, 19, 23, 7, 0), new Date(115, 3, 20, 23, 28, 0), true));
        data.add(new TimeInterval(new Date(115, 3, 22, 5, 38, 0), new Date(115, 3, 23, 4, 25, 0), true));
        data.add(new TimeInterval(new Date(115, 3, 24, 17, 4, 0), new Date(115, 3, 25, 13, 13, 0), true));
        data.add(new TimeInterval(new Date(115, 3, 27, 14, 12, 0), new Date(115, 3, 28, 1, 7, 0), true));
        data.add(new TimeInterval(new Date(115, 3, 30, 12, 23, 0), new Date(115, 3, 30, 14, 3, 0), true));
        data.add(new TimeInterval(new Date(115, 4, 2, 14, 3, 0), new Date(115, 4, 3, 1, 47, 0), true));
        data.add(new TimeInterval(new Date(115, 4, 5, 1, 49, 0), new Date(115, 4, 5, 11, 13, 0), true));
        // Lasts 25 minutes, 17:51 to 18:16.
        data.add(new TimeInterval(new Date(115, 4, 7, 17, 51, 0), new Date(115, 4, 7, 18, 16, 0), true));
        data.add(new TimeInterval(new Date(115, 4, 9, 20, 35, 0), new Date(115, 4, 9, 23, 22, 0), true));
        data.add(new TimeInterval(new Date(115, 4, 11, 10, 36, 0), new Date(115, 4, 12, 2, 53, 0), true));
        data.add(new TimeInterval(new Date(115, 4, 13, 16, 55, 0), new Date(115, 4, 14, 5, 13, 0), true));
        // Lasts 18 hours 58 minutes, 12:04 on day 15 to 7:02 on day 16.
        data.add(new TimeInterval(new Date(115, 4, 15, 12, 4, 0), new Date(115, 4, 16, 7, 2, 0), true));
        data.add(new TimeInterval(new Date(115, 4, 18, 4, 13, 0), new Date(115, 4, 18, 9, 27, 0), true));
        data.add(new TimeInterval(new Date(115, 4, 19, 17, 57, 0), new Date(115, 4, 20, 13, 56, 0), true));
        data.add(new TimeInterval(new Date(115, 4, 22, 0, 36, 0), new Date(115, 4, 22, 21, 42, 0), true));
        data.add(new TimeInterval(new Date(115, 4, 24, 10, 49, 0), new Date(115, 4, 25, 8, 52, 0), true));
        data.add(new TimeInterval(new Date(115, 4, 27, 2, 21, 0), new Date(115, 4, 27, 21, 42, 0), true));
        data.add(new TimeInterval(new Date(115, 4, 29, 20, 20, 0), new Date(115, 4, 30, 9, 34, 0), true));
        data.add(new TimeInterval(new Date(115, 5, 1, 11, 1, 0), new Date(115, 5, 1, 18, 39, 0), true));
        data.add(new TimeInterval(new Date(115, 5, 3, 5, 59, 0), new Date(115, 5, 4, 0, 50, 0), true));
        data.add(new TimeInterval(new Date(115, 5, 5, 10, 54, 0), new Date(115, 5, 6, 5, 2, 0), true));
        data.add(new TimeInterval(new Date(115, 5, 7, 14, 30, 0), new Date(115, 5, 8, 8, 16, 0), true));
        data.add(new TimeInterval(new Date(115, 5, 9, 18, 8, 0), new Date(115, 5, 10, 11, 14, 0), true));
        data.add(new TimeInterval(new Date(115, 5, 11, 23, 43, 0), new Date(115, 5, 12, 14, 16, 0), true));
        data.add(new TimeInterval(new Date(115, 5, 13, 22, 6, 0), new Date(115, 5, 14, 17, 51, 0), true));
        data.add(new TimeInterval(new Date(115, 5, 16, 14, 5, 0), new Date(115, 5, 16, 22, 51, 0), true));
        // Lasts 30 minutes, 5:52 to 6:22.
        data.add(new TimeInterval(new Date(115, 5, 19, 5, 52, 0), new Date(115, 5, 19, 6, 22, 0), true));
        data.add(new TimeInterval(new Date(115, 5, 21, 16, 9, 0), new Date(115, 5, 21, 16, 59, 0), true));
        data.add(new TimeInterval(new Date(115, 5, 24, 5, 12, 0), new Date(115, 5, 24, 5, 41, 0), true));
        data.add(new TimeInterval(new Date(115, 5, 25, 23, 22, 0), new Date(115, 5, 26, 17, 57, 0), true));
        data.add(new TimeInterval(new Date(115, 5, 29, 1, 50, 0), new Date(115, 5, 29, 3, 21, 0), true));
        // Month 5 has 30 days, so this row runs from 18:18 on its day 30 to 9:11 on day 1 of month
        // 6, 14 hours 53 minutes.
        data.add(new TimeInterval(new Date(115, 5, 30, 18, 18, 0), new Date(115, 6, 1, 9, 11, 0), true));
        data.add(new TimeInterval(new Date(115, 6, 3, 10, 38, 0), new Date(115, 6, 3, 12, 21, 0), true));
        data.add(new TimeInterval(new Date(115, 6, 5, 12, 31, 0), new Date(115, 6, 5, 14, 23, 0), true));
        data.add(new TimeInterval(new Date(115, 6, 7, 14, 36, 0), new Date(115, 6, 7, 16, 37, 0), true));
        data.add(new TimeInterval(new Date(115, 6, 9, 13, 47, 0), new Date(115, 6, 9, 19, 49, 0), true));
        data.add(new TimeInterval(new Date(115, 6, 11, 21, 52, 0), new Date(115, 6, 12, 0, 16, 0), true));
        data.add(new TimeInterval(new Date(115, 6, 14, 3, 31, 0), new Date(115, 6, 14, 6, 14, 0), true));
        data.add(new TimeInterval(new Date(115, 6, 16, 11, 24, 0), new Date(115, 6, 16, 14, 15, 0), true));
        data.add(new TimeInterval(new Date(115, 6, 18, 21, 41, 0), new Date(115, 6, 19, 0, 47, 0), true));
        data.add(new TimeInterval(new Date(115, 6, 21, 10, 6, 0), new Date(115, 6, 21, 13, 23, 0), true));
        data.add(new TimeInterval(new Date(115, 6, 23, 18, 12, 0), new Date(115, 6, 24, 2, 7, 0), true));
        data.add(new TimeInterval(new Date(115, 6, 26, 9, 14, 0), new Date(115, 6, 26, 12, 24, 0), true));
        data.add(new TimeInterval(new Date(115, 6, 28, 13, 37, 0), new Date(115, 6, 28, 18, 47, 0), true));
        data.add(new TimeInterval(new Date(115, 6, 30, 18, 50, 0), new Date(115, 6, 30, 21, 40, 0), true));
        // Lasts 34 minutes, 22:02 to 22:36.
        data.add(new TimeInterval(new Date(115, 7, 1, 22, 2, 0), new Date(115, 7, 1, 22, 36, 0), true));
        data.add(new TimeInterval(new Date(115, 7, 3, 20, 35, 0), new Date(115, 7, 3, 23, 24, 0), true));
        data.add(new TimeInterval(new Date(115, 7, 5, 23, 29, 0), new Date(115, 7, 6, 1, 29, 0), true));
        data.add(new TimeInterval(new Date(115, 7, 8, 4, 46, 0), new Date(115, 7, 8, 5, 40, 0), true));
        data.add(new TimeInterval(new Date(115, 7, 10, 11, 45, 0), new Date(115, 7, 10, 12, 8, 0), true));
        data.add(new TimeInterval(new Date(115, 7, 12, 17, 44, 0), new Date(115, 7, 12, 20, 52, 0), true));
        data.add(new TimeInterval(new Date(115, 7, 15, 4, 36, 0), new Date(115, 7, 15, 7, 45, 0), true));
        data.add(new TimeInterval(new Date(115, 7, 17, 17, 16, 0), new Date(115, 7, 17, 20, 22, 0), true));
        data.add(new TimeInterval(new Date(115, 7, 20, 2, 56, 0), new Date(115, 7, 20, 9, 24, 0), true));
        data.add(new TimeInterval(new Date(115, 7, 22, 19, 31, 0), new Date(115, 7, 22, 20, 41, 0), true));
        data.add(new TimeInterval(new Date(115, 7, 24, 22, 4, 0), new Date(115, 7, 25, 4, 22, 0), true));
        // Lasts 43 minutes, 7:20 to 8:03. The next two rows last 1 hour 48 minutes and 1 hour 40
        // minutes.
        data.add(new TimeInterval(new Date(115, 7, 27, 7, 20, 0), new Date(115, 7, 27, 8, 3, 0), true));
        data.add(new TimeInterval(new Date(115, 7, 29, 7, 3, 0), new Date(115, 7, 29, 8, 51, 0), true));
        data.add(new TimeInterval(new Date(115, 7, 31, 6, 53, 0), new Date(115, 7, 31, 8, 33, 0), true));
        data.add(new TimeInterval(new Date(115, 8, 1, 16, 37, 0), new Date(115, 8, 2, 9, 2, 0), true));
        data.add(new TimeInterval(new Date(115, 8, 4, 10, 20, 0), new Date(115, 8, 4, 11, 48, 0), true));
        // Lasts 18 hours 36 minutes, 23:04 on day 5 to 17:40 on day 6.
        data.add(new TimeInterval(new Date(115, 8, 5, 23, 4, 0), new Date(115, 8, 6, 17, 40, 0), true));
        data.add(new TimeInterval(new Date(115, 8, 9, 1, 28, 0), new Date(115, 8, 9, 2, 36, 0), true));
        data.add(new TimeInterval(new Date(115, 8, 11, 13, 3, 0), new Date(115, 8, 11, 13, 55, 0), true));
        data.add(new TimeInterval(new Date(115, 8, 14, 2, 8, 0), new Date(115, 8, 14, 2, 41, 0), true));
        data.add(new TimeInterval(new Date(115, 8, 16, 4, 22, 0), new Date(115, 8, 16, 15, 43, 0), true));
        data.add(new TimeInterval(new Date(115, 8, 18, 19, 49, 0), new Date(115, 8, 19, 3, 32, 0), true));
        data.add(new TimeInterval(new Date(115, 8, 21, 8, 59, 0), new Date(115, 8, 21, 12, 33, 0), true));
        data.add(new TimeInterval(new Date(115, 8, 22, 23, 13, 0), new Date(115, 8, 23, 17, 51, 0), true));
        data.add(new TimeInterval(new Date(115, 8, 25, 4, 2, 0), new Date(115, 8, 25, 19, 44, 0), true));
        // Starts 20 hours 48 minutes after the previous row ends at 19:44 on day 25, and lasts 1
        // day 2 hours 57 minutes.
        data.add(new TimeInterval(new Date(115, 8, 26, 16, 32, 0), new Date(115, 8, 27, 19, 29, 0), true));
        data.add(new TimeInterval(new Date(115, 8, 29, 7, 45, 0), new Date(115, 8, 29, 18, 57, 0), true));
        data.add(new TimeInterval(new Date(115, 9, 1, 10, 44, 0), new Date(115, 9, 1, 20, 3, 0), true));
        data.add(new TimeInterval(new Date(115, 9, 3, 17, 18, 0), new Date(115, 9, 4, 0, 22, 0), true));
        data.add(new TimeInterval(new Date(115, 9, 5, 11, 4, 0), new Date(115, 9, 6, 8, 31, 0), true));
        data.add(new TimeInterval(new Date(115, 9, 7, 21, 10, 0), new Date(115, 9, 8, 19, 50, 0), true));
        // Lasts 1 day 10 hours 33 minutes, 22:12 on day 9 to 8:45 on day 11.
        data.add(new TimeInterval(new Date(115, 9, 9, 22, 12, 0), new Date(115, 9, 11, 8, 45, 0), true));
        data.add(new TimeInterval(new Date(115, 9, 13, 0, 6, 0), new Date(115, 9, 13, 21, 38, 0), true));
        data.add(new TimeInterval(new Date(115, 9, 15, 0, 58, 0), new Date(115, 9, 16, 9, 18, 0), true));
        data.add(new TimeInterval(new Date(115, 9, 18, 8, 48, 0), new Date(115, 9, 18, 18, 52, 0), true));
        data.add(new TimeInterval(new Date(115, 9, 20, 20, 31, 0), new Date(115, 9, 21, 1, 38, 0), true));
        data.add(new TimeInterval(new Date(115, 9, 23, 4, 22, 0), new Date(115, 9, 23, 5, 18, 0), true));
        data.add(new TimeInterval(new Date(115, 9, 24, 11, 18, 0), new Date(115, 9, 25, 6, 22, 0), true));
        // Lasts 17 hours 42 minutes, 12:25 on day 26 to 6:07 on day 27.
        data.add(new TimeInterval(new Date(115, 9, 26, 12, 25, 0), new Date(115, 9, 27, 6, 7, 0), true));
        data.add(new TimeInterval(new Date(115, 9, 28, 15, 20, 0), new Date(115, 9, 29, 6, 24, 0), true));
        data.add(new TimeInterval(new Date(115, 9, 31, 2, 52, 0), new Date(115, 9, 31, 9, 9, 0), true));
        data.add(new TimeInterval(new Date(115, 10, 2, 3, 35, 0), new Date(115, 10, 2, 15, 48, 0), true));
        data.add(new TimeInterval(new Date(115, 10, 4, 1, 46, 0), new Date(115, 10, 5, 2, 22, 0), true));
        data.add(new TimeInterval(new Date(115, 10, 7, 12, 47, 0), new Date(115, 10, 7, 15, 14, 0), true));
        data.add(new TimeInterval(new Date(115, 10, 9, 2, 42, 0), new Date(115, 10, 10, 4, 2, 0), true));
        // Lasts 20 minutes, 14:54 to 15:14.
        data.add(new TimeInterval(new Date(115, 10, 12, 14, 54, 0), new Date(115, 10, 12, 15, 14, 0), true));
        data.add(new TimeInterval(new Date(115, 10, 14, 3, 18, 0), new Date(115, 10, 15, 0, 21, 0), true));
        data.add(new TimeInterval(new Date(115, 10, 16, 20, 53, 0), new Date(115, 10, 17, 7, 24, 0), true));
        data.add(new TimeInterval(new Date(115, 10, 19, 8, 19, 0), new Date(115, 10, 19, 12, 21, 0), true));
        data.add(new TimeInterval(new Date(115, 10, 21, 13, 23, 0), new Date(115, 10, 21, 15, 12, 0), true));
        // Lasts 21 hours 10 minutes, 19:16 on day 22 to 16:26 on day 23.
        data.add(new TimeInterval(new Date(115, 10, 22, 19, 16, 0), new Date(115, 10, 23, 16, 26, 0), true));
        data.add(new TimeInterval(new Date(115, 10, 25, 1, 26, 0), new Date(115, 10, 25, 17, 15, 0), true));
        data.add(new TimeInterval(new Date(115, 10, 27, 3, 35, 0), new Date(115, 10, 27, 19, 27, 0), true));
        data.add(new TimeInterval(new Date(115, 10, 29, 12, 46, 0), new Date(115, 10, 30, 0, 47, 0), true));
        // Month 10 has 30 days. The gap from the previous row's end at 0:47 on its day 30 to this
        // start at 3:09 on day 2 of month 11 is therefore 2 days 2 hours 22 minutes.
        data.add(new TimeInterval(new Date(115, 11, 2, 3, 9, 0), new Date(115, 11, 2, 10, 9, 0), true));
        data.add(new TimeInterval(new Date(115, 11, 4, 4, 59, 0), new Date(115, 11, 4, 22, 33, 0), true));
        data.add(new TimeInterval(new Date(115, 11, 7, 2, 3, 0), new Date(115, 11, 7, 11, 26, 0), true));
        data.add(new TimeInterval(new Date(115, 11, 9, 6, 39, 0), new Date(115, 11, 9, 22, 25, 0), true));
        // Lasts 14 hours 40 minutes, 16:06 on day 11 to 6:46 on day 12.
        data.add(new TimeInterval(new Date(115, 11, 11, 16, 6, 0), new Date(115, 11, 12, 6, 46, 0), true));
        data.add(new TimeInterval(new Date(115, 11, 13, 23, 7, 0), new Date(115, 11, 14, 12, 59, 0), true));
        data.add(new TimeInterval(new Date(115, 11, 16, 7, 17, 0), new Date(115, 11, 16, 17, 45, 0), true));
        data.add(new TimeInterval(new Date(115, 11, 18, 15, 14, 0), new Date(115, 11, 18, 21, 26, 0), true));
        // Lasts 2 hours 12 minutes, 22:01 on day 20 to 0:13 on day 21.
        data.add(new TimeInterval(new Date(115, 11, 20, 22, 1, 0), new Date(115, 11, 21, 0, 13, 0), true));
        data.add(new TimeInterval(new Date(115, 11, 22, 14, 26, 0), new Date(115, 11, 23, 2, 31, 0), true));
        data.add(new TimeInterval(new Date(115, 11, 24, 20, 4, 0), new Date(115, 11, 25, 5, 26, 0), true));
        // Lasts 6 hours 55 minutes, from 3:36 to 10:31 on day 27. A query after 10:31 and no later
        // than the final row's end is matched by the loop's last pair, where i equals size minus
        // 2, so getClosestVoCInterval returns the final row.
        data.add(new TimeInterval(new Date(115, 11, 27, 3, 36, 0), new Date(115, 11, 27, 10, 31, 0), true));
        // The end of this last entry is the latest instant getIsDataAvailable accepts. Queries
        // after it get false from getIsVoC and the no-argument TimeInterval from
        // getClosestVoCInterval. To extend coverage, append new entries after this one in time
        // order.
        data.add(new TimeInterval(new Date(115, 11, 29, 17, 38, 0), new Date(115, 11, 29, 18, 58, 0), true));
    }

    /**
     * True when the shifted query lies between the first entry's start and the last entry's end,
     * with both ends inclusive. This only checks the range the table covers; a true result does
     * not mean the time is inside an interval. Example: with UTCOffset 10,800,000 (three hours in
     * milliseconds), the instant tested is three hours earlier than the one the Calendar holds.
     * Calling data.get(0) on an empty list would throw IndexOutOfBoundsException; the constructor
     * always fills the list, so it is never empty here.
     */
    public boolean getIsDataAvailable(Calendar date, int UTCOffset)
    {
    	// Cloning keeps the caller's Calendar unchanged by the add below.
    	Calendar tempDate = (Calendar)date.clone();
    	// Calendar.add changes the object it is called on, which is why it runs on the clone.
    	// UTCOffset is in milliseconds, and any real zone offset fits in an int. For example, a
    	// value of -18,000,000 (minus five hours) moves the tested instant five hours later.
    	tempDate.add(Calendar.MILLISECOND, (UTCOffset * -1));
        // tempDate is reduced to epoch milliseconds, and each bound is reduced through two getTime
        // calls, so the Calendar's own zone plays no part once the shift is done. Example: a
        // shifted query equal to the last row's end returns true, and one a millisecond later
        // returns false. The two bounds are read afresh on every call.
        return tempDate.getTime().getTime() >= data.get(0).getStarts().getTime().getTime()
                && tempDate.getTime().getTime() <= data.get(data.size() - 1).getEnds().getTime().getTime();
    }

    /**
     * True when the shifted query falls inside any table entry, with both ends inclusive. A query
     * outside the table range also returns false, so false alone does not show that the time is
     * known to lie between intervals. getIsDataAvailable tells those two cases apart.
     */
    public boolean getIsVoC(Calendar date, int UTCOffset)
    {
        // Holding the answer in a flag, rather than returning from inside the loop, gives the
        // method a single return after the break.
        boolean result = false;
        // With a sorted table, every containing entry lies inside the overall range. This check
        // therefore only skips the scan and never changes the result.
        if (getIsDataAvailable(date,UTCOffset))
        {
        	// Same clone-and-shift as in getIsDataAvailable. The two must stay the same, or the
        	// range check and the scan would test different instants.
        	Calendar tempDate = (Calendar)date.clone();
        	// A UTCOffset of zero leaves the clone at the same instant as the caller's Calendar. A
        	// positive value moves it earlier, so a Calendar at 12:00 with 3,600,000 is tested as
        	// 11:00.
        	tempDate.add(Calendar.MILLISECOND, (UTCOffset * -1));
            // The iterator yields rows in the order the constructor added them. The boolean result
            // does not depend on that order, since any containing row gives the same true.
            Iterator<TimeInterval> iterator = data.iterator();
            // Linear scan over all 761 entries. The first entry that contains the query wins; with
            // non-overlapping entries there can only be one.
            while (iterator.hasNext())
            {
                // Each row is read once. The worst case is a query in a gap near the end, which is
                // compared against every row before false is returned.
                TimeInterval timeInterval = iterator.next();
                // Both bounds are inclusive, so a query at the exact start or end instant counts
                // as inside. Table values have zero seconds, so a query a few seconds after an end
                // minute is already outside.
                if (tempDate.getTime().getTime() >= timeInterval.getStarts().getTime().getTime()
                        && tempDate.getTime().getTime() <= timeInterval.getEnds().getTime().getTime())
                {
                    // Once set, true is final, because the loop exits straight after and no later
                    // row is compared.
                    result = true;
                    // Leaving at the first match skips the remaining comparisons without changing
                    // the boolean result.
                    break;
                }
            }
        }
        // Stays false when the query is outside the table range or falls between two entries.
        return result;
    }

    /**
     * Returns, as a new TimeInterval, the table entry whose end is the first one at or after the
     * shifted query time. That is the interval in progress if the query falls inside one, and
     * otherwise the next one to come. It never returns null. A query outside the table range, or
     * one inside the first entry, yields new TimeInterval() instead, so callers must tell that
     * result apart from a real hit. The result depends on the entries being sorted and not
     * overlapping. A null date throws NullPointerException at the clone in getIsDataAvailable.
     */
    public TimeInterval getClosestVoCInterval(Calendar date, int UTCOffset)
    {
        // null marks that no row has been picked yet, and every branch below replaces it before
        // the return.
        TimeInterval result = null;
        // Because of the shared range test, a query before the first start or after the last end
        // never reaches the pair search. Both of those cases return the same no-argument
        // TimeInterval.
        if (getIsDataAvailable(date,UTCOffset))
        {
        	// Shifted on a fresh clone, as in the other methods. The result's offset is applied
        	// separately, to the returned object.
        	Calendar tempDate = (Calendar)date.clone();
        	// The clone made in getIsDataAvailable is discarded when that method returns, so the
        	// caller's Calendar is cloned and shifted a second time here.
        	tempDate.add(Calendar.MILLISECOND, (UTCOffset * -1));
        	// Find the interval that ends at or after the date, following an interval that has already ended
        	for(int i = 0; i < data.size()-1 ; i++)
        	{
        		// temp is the earlier row of the pair. Only its end is read, never its start.
        		TimeInterval temp = data.get(i);
        		// Only the pair whose first entry ends strictly before the query, and whose second
        		// entry ends at or after it, can match. Because the ends are in ascending order,
        		// at most one i qualifies, so the break below is only an early exit. Worked
        		// example with entry A ending at 10:00 and entry B running from 14:00 to 16:00. A
        		// query at 12:00 returns B as the next interval to come. A query at 15:00 also
        		// returns B, because it is in progress. A query at exactly 10:00 fails the strict
        		// test against A's end, but the pair that ends in A matches it, so A is returned.
        		// The loop stops at size - 2 so that data.get(i + 1) stays in range.
        		if(tempDate.getTime().getTime() > temp.getEnds().getTime().getTime() && tempDate.getTime().getTime() <= data.get(i+1).getEnds().getTime().getTime())
        		{
        			if( i == data.size() - 1)
        			{
        				result = new TimeInterval();
        			}
        			else
        			{
        				// Returns the later entry of the matched pair, i + 1, which is the one
        				// that has not yet ended at the query time.
        				result = new TimeInterval(data.get(i+1).getStarts(),data.get(i+1).getEnds(),true);
        				// The new TimeInterval gets offset with UTCOffset passed as given, whereas
        				// the query was shifted by the negated value. The call is made on the new
        				// object, not on data.get(i + 1).
        				result.offset(UTCOffset);
        			}
        			// Stops at the first matching pair, so result keeps the copy made for that
        			// pair. With ends in ascending order, no later pair could match anyway.
        			break;
        		}
        	}
        	// Passing getIsDataAvailable means the query is at or after the first entry's start. A
        	// null result here therefore means the query is also at or before the first entry's
        	// end, and no pair can match that. So a query inside the very first table entry gets
        	// the no-argument TimeInterval, not that entry.
        	if(result == null)
        	{
        		// This fallback and the out-of-range fallback below build the same no-argument
        		// object, so the returned value alone cannot show which case occurred.
        		// getIsDataAvailable tells the two apart.
        		result = new TimeInterval();
        	}
        }
        else
        {
        	// Queries outside the table range get the no-argument TimeInterval rather than null,
        	// so callers never receive null.
        	result = new TimeInterval();
        }
        // result is either a new TimeInterval built from a table row's start and end with the
        // offset applied, or a no-argument TimeInterval. The row object held in data is never
        // itself returned.
        return result;
    }
}
