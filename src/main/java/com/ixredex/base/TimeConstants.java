package com.ixredex.base;

import java.util.TimeZone;

public interface TimeConstants {
  /**
   * TimeZone is mutable; callers must not modify this shared instance.
   */
  TimeZone UTC = TimeZone.getTimeZone( "UTC" );
}
