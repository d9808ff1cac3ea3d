/*
 * Converts Unix timestamps in seconds to dates and to short "time ago" strings, and splits
 * millisecond durations into hour, minute and second parts. The elapsed-time path picks the
 * smallest unit whose limit the difference falls below. It divides the difference down to a whole
 * count and appends a unit label loaded from string resources, pluralized only in the medium-word
 * style. Differences at or under a now-threshold return caller-supplied now text instead.
 */
package com.norrefen.infrastructure.services;

import android.content.Context;

import com.norrefen.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class DateService {

   /**
    * All constants are in seconds, so MINUTE is 60, HOUR 3600, DAY 86400, MONTH (30 days) 2592000
    * and YEAR (365 days) 31536000; the default now-threshold is 300 seconds.
    */
   public static final long SECOND = 1;
   public static final long DEFAULT_NOW_CRITERIA = SECOND * 60 * 5;
   public static final long MINUTE = SECOND * 60;
   public static final long HOUR = MINUTE * 60;
   public static final long DAY = HOUR * 24;
   public static final long MONTH = DAY * 30;
   public static final long YEAR = DAY * 365;

   public DateService() {}

   public Date fromUnixTimestamp(long unixTimestamp) {
      // Seconds are scaled to milliseconds, so 1 becomes 1000 ms after the epoch.
      return new Date(unixTimestamp * 1000L);
   }

   public long nowUnixTimestamp() {
      // Dividing the millisecond time by 1000 drops the fractional second.
      return (int)(System.currentTimeMillis() / 1000);
   }

   public String timePluralize(String time, long numTime) {
      // Appends "s" only for counts above 1, so 0 and 1 stay singular.
      return numTime > 1 ? time + "s" : time;
   }

   public String aproxTimeStringSince(Context ctx,
                                      long unixTimestamp) {
      // A threshold of 0 means a difference of zero, or a future timestamp, shows the now text.
      return aproxTimeStringSince(ctx,
            unixTimestamp,
            TimeAbbrType.OneLetter,
            0L,
            ctx.getString(R.string.now));
   }

   public enum TimeAbbrType {
      OneLetter,
      MediumWord,
   }

   public enum TimeMeasureRange {
      Seconds,
      Minutes,
      Hours,
      Days,
      Months,
      Years,
   }

   public String getTimeMeasureRangeString(Context ctx,
                                          TimeMeasureRange timeMeasureRange,
                                          TimeAbbrType timeAbbrType) {
      String result = "";
      // Medium words come with a leading space and return early; OneLetter falls through to the
      // second switch and gets no space.
      switch (timeAbbrType) {
         case MediumWord:
            switch (timeMeasureRange) {
               case Seconds:
                  result = " " + ctx.getString(R.string.dateSecondsMedAbbr);
                  break;
               case Minutes:
                  result = " " + ctx.getString(R.string.dateMinutesMedAbbr);
                  break;
               case Hours:
                  result = " " + ctx.getString(R.string.dateHoursMedAbbr);
                  break;
               case Days:
                  result = " " + ctx.getString(R.string.dateDaysMedAbbr);
                  break;
               case Months:
                  result = " " + ctx.getString(R.string.dateMonthsMedAbbr);
                  break;
               case Years:
                  result = " " + ctx.getString(R.string.dateYearsMedAbbr);
                  break;
            }
            return result;
      }
      switch (timeMeasureRange) {
         case Seconds:
            result = ctx.getString(R.string.dateSecondsAbbr);
            break;
         case Minutes:
            result = ctx.getString(R.string.dateMinutesAbbr);
            break;
         case Hours:
            result = ctx.getString(R.string.dateHoursAbbr);
            break;
         case Days:
            result = ctx.getString(R.string.dateDaysAbbr);
            break;
         case Months:
            result = ctx.getString(R.string.dateMonthsAbbr);
            break;
         case Years:
            result = ctx.getString(R.string.dateYearsAbbr);
            break;
      }
      return result;
   }

   public String getTimeString(Context ctx,
                              TimeMeasureRange timeMeasureRange,
                              TimeAbbrType timeAbbrType,
                              long numTime) {
      String time = getTimeMeasureRangeString(ctx, timeMeasureRange, timeAbbrType);
      // Only medium words are pluralized; one-letter abbreviations stay as they are.
      if (TimeAbbrType.MediumWord == timeAbbrType) {
         time = timePluralize(time, numTime);
      }
      return time;
   }

   public String aproxTimeStringSince(Context ctx,
                                      long unixTimestamp,
                                      TimeAbbrType timeAbbrType) {
      // With the 300-second default the seconds branch below is never reached, since any
      // difference above 300 is already a minute or more.
      return aproxTimeStringSince(ctx,
            unixTimestamp,
            timeAbbrType,
            DEFAULT_NOW_CRITERIA,
            ctx.getString(R.string.right_now_upper));
   }

   public String aproxTimeStringSince(Context ctx,
                                      long unixTimestamp,
                                      TimeAbbrType timeAbbrType,
                                      long nowCriteria,
                                      String nowText) {
      String timeStr = nowText;
      // A positive difference means the timestamp lies in the past; differences up to nowCriteria
      // keep nowText.
      long timeDiff = nowUnixTimestamp() - unixTimestamp;
      if (timeDiff > nowCriteria) {
         if (timeDiff < MINUTE) {
            timeStr = String.valueOf(timeDiff) + getTimeString(ctx, TimeMeasureRange.Seconds, timeAbbrType, timeDiff);
         } else if (timeDiff < HOUR) {
            timeStr = String.valueOf(timeDiff / MINUTE) + getTimeString(ctx,
                  TimeMeasureRange.Minutes,
                  timeAbbrType,
                  timeDiff / MINUTE);
         } else if (timeDiff < DAY) {
            // Example: a difference of 7200 fails the minute and hour tests and passes timeDiff <
            // DAY, giving 7200 / 3600 = 2 with the hours label; in MediumWord style that is "2 "
            // plus the label plus "s".
            timeStr = String.valueOf(timeDiff / HOUR) + getTimeString(ctx,
                  TimeMeasureRange.Hours,
                  timeAbbrType,
                  timeDiff / HOUR);
         } else if (timeDiff < MONTH) {
            // Counts are truncated, so 90000 seconds gives 90000 / 86400 = 1 day, left singular.
            timeStr = String.valueOf(timeDiff / DAY) + getTimeString(ctx,
                  TimeMeasureRange.Days,
                  timeAbbrType,
                  timeDiff / DAY);
         } else if (timeDiff < YEAR) {
            // Between 30 and 365 days the count is in 30-day months, so 364 days gives 12.
            timeStr = String.valueOf(timeDiff / MONTH) + getTimeString(ctx,
                  TimeMeasureRange.Months,
                  timeAbbrType,
                  timeDiff / MONTH);
         } else {
            timeStr = String.valueOf(timeDiff / YEAR) + getTimeString(ctx,
                  TimeMeasureRange.Years,
                  timeAbbrType,
                  timeDiff / YEAR);
         }
      }
      return timeStr;
   }

   public String timestampToStringAmPm(long unixTimestamp) {
      Date date = new Date(1000L * unixTimestamp);
      // "hh" runs 1–12, so 12:30 pm formats as "12:30 pm". The default locale and time zone apply.
      DateFormat outputFormat = new SimpleDateFormat("hh:mm a");
      return outputFormat.format(date).toLowerCase();
   }

   public long getRemainingHoursFromMillis(long duration) {
      // Hours are not wrapped at 24; 3725000 ms gives 1 hour here, and the two methods below give
      // 2 minutes and 5 seconds.
      return TimeUnit.MILLISECONDS.toHours(duration);
   }

   public long getRemainingMinutesFromMillis(long duration) {
      // Modulo 60 keeps only the minutes left over after whole hours.
      return TimeUnit.MILLISECONDS.toMinutes(duration) % TimeUnit.HOURS.toMinutes(1);
   }

   public long getRemainingSecondsFromMillis(long duration) {
      return TimeUnit.MILLISECONDS.toSeconds(duration) % TimeUnit.MINUTES.toSeconds(1);
   }

}
