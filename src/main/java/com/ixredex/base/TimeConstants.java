package com.ixredex.base;

import java.util.TimeZone;

public interface TimeConstants {
  /**
   * TimeZone is mutable; callers must not modify this shared instance.
   */
  TimeZone UTC = TimeZone.getTimeZone( "UTC" );

  /**
   * All-day events keep their date fields in this zone, so the day does not shift with the device
   * offset.
   */
  TimeZone ALL_DAY_TIME_ZONE = UTC;
}
