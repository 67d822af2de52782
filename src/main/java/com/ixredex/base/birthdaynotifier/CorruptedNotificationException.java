package com.ixredex.base.birthdaynotifier;

/**
 * Thrown on attempt to load notification data with corrupted event or day.
 */
public class CorruptedNotificationException extends Exception {
}
