/*
 * Lists the calendars visible on the device as CalendarInfo objects drawn from three places. These
 * are the rows of the system calendar table, one synthetic contacts calendar per account that has
 * contact event data, and one synthetic calendar for contact events stored without an account. The
 * table read skips contacts-owned rows and excluded account types; per-account calendars skip
 * excluded account types too. Each cursor is closed in a finally block, and a null cursor yields
 * no calendar from that query.
 */
package com.ixredex.base.connector.android;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.CalendarContract.Calendars;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import com.ixredex.base.TimeConstants;
import com.ixredex.base.util.CursorReader;
import com.ixredex.base.util.Stopwatch;
import com.ixredex.base.log.Logger;
import com.ixredex.base.log.Logs;
import com.ixredex.util.Strings;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

public class AndroidCalendarReader {

    private static final Logger log = Logs.getLogger(AndroidCalendarReader.class);

    /**
     * Owner value given to synthetic calendars, which have no owning calendar account.
     */
    private static final String NO_OWNER = null;

    /**
     * Account types skipped both when reading the calendar table and when building per-account
     * contact calendars.
     */
    private static final Set<String> EXCLUDED_ACCOUNT_TYPES = new HashSet<String>(
        Arrays.asList("com.facebook.auth.login"));

    private final ContentResolver resolver;
    private final AccountManager accountManager;

    public AndroidCalendarReader(Context context) {
        this.resolver = context.getContentResolver();
        this.accountManager = AccountManager.get(context);
    }

    /**
     * Result order is table calendars first, then per-account contact calendars in the account
     * manager's order, then the phone contacts calendar.
     */
    public List<CalendarInfo> readCalendars() {
        Stopwatch sw = Stopwatch.create();
        List<CalendarInfo> resultCalendars = new LinkedList<CalendarInfo>();

        resultCalendars.addAll(readCalendarTable());

        Account[] accounts = accountManager.getAccounts();
        for (Account account : accounts) {
            if (EXCLUDED_ACCOUNT_TYPES.contains(account.type)) {
                log.debug("Could not process account with type '{}': the type is in excluded list",
                    account.type);
                continue;
            }
            CalendarInfo syntheticCal = resolveContactCalendar(account);
            if (syntheticCal != null) {
                resultCalendars.add(syntheticCal);
            }
        }

        CalendarInfo phoneCal = resolvePhoneCalendar();
        if (phoneCal != null) {
            resultCalendars.add(phoneCal);
        }

        log.debug("Fetched {} Android calendars. It took {} ms", resultCalendars.size(),
            sw.elapsedMillis());

        return resultCalendars;
    }

    private List<CalendarInfo> readCalendarTable() {
        List<CalendarInfo> calendars = new LinkedList<CalendarInfo>();
        {
            // No selection is given, so every calendar row is returned. Values are read by column
            // name through CursorReader, so the position notes are informational.
            final Cursor cursor = resolver.query(Calendars.CONTENT_URI, new String[] {
                    Calendars._ID, // 0 - key
                        Calendars.NAME, // 1
                        Calendars.CALENDAR_DISPLAY_NAME, // 2
                        Calendars.ACCOUNT_NAME, // 3
                        Calendars.OWNER_ACCOUNT,  // 4
                        Calendars.CALENDAR_COLOR, // 5
                        Calendars.CALENDAR_TIME_ZONE, // 6
                        Calendars.ACCOUNT_TYPE, // 7
                }, null, new String[] {}, null);
            if (cursor == null) {
                return calendars;
            }
            try {
                final CursorReader reader = new CursorReader(cursor);
                while (cursor.moveToNext()) {
                    final long calendarId = reader.getLong(Calendars._ID);
                    String name = reader.getString(Calendars.NAME);
                    String displayName = reader.getString(Calendars.CALENDAR_DISPLAY_NAME);
                    final String accountName = reader.getString(Calendars.ACCOUNT_NAME);
                    final String accountType = reader.getString(Calendars.ACCOUNT_TYPE);
                    final String ownerAccount = reader.getString(Calendars.OWNER_ACCOUNT);
                    int color = reader.getInt(Calendars.CALENDAR_COLOR);
                    // A calendar with no stored zone falls back to UTC. An ID that
                    // TimeZone.getTimeZone does not recognise gives GMT.
                    TimeZone tz = TimeConstants.UTC;
                    {
                        final String tzId = reader.getString(Calendars.CALENDAR_TIME_ZONE);
                        if (tzId != null) {
                            tz = TimeZone.getTimeZone(tzId);
                        }
                    }
                    // Kind stays null for ordinary calendars. The owner address marks a contacts
                    // calendar by exact match and a holiday calendar by suffix match.
                    CalendarInfo.CalendarKind calendarKind = null;
                    if (ownerAccount != null) {
                        if (ownerAccount.equals("#contacts@group.v.calendar.google.com")) {
                            calendarKind = CalendarInfo.CalendarKind.CONTACTS;
                        }
                        else if (ownerAccount.endsWith("#holiday@group.v.calendar.google.com")) {
                            calendarKind = CalendarInfo.CalendarKind.HOLIDAY;
                        }
                    }
                    // exclude all contact calendars
                    if (calendarKind == CalendarInfo.CalendarKind.CONTACTS) {
                        continue;
                    }
                    // Same exclusion as for accounts, applied here to each table row's account
                    // type.
                    if (EXCLUDED_ACCOUNT_TYPES.contains(accountType)) {
                        log.debug("resolveEventCalendars() Could not process account"
                            + " with type '{}': the type is in excluded list", accountType);
                        continue;
                    }
                    // Table calendars are always created with the synthetic flag set to false.
                    final CalendarInfo eventCal = new CalendarInfo(calendarId, name, displayName,
                            accountName, ownerAccount, color, tz, calendarKind, false);
                    log.debug("Created android calendar for account with type '{}'", accountType);
                    calendars.add(eventCal);
                }
            }
            finally {
                cursor.close();
            }
        }
        return calendars;
    }

    /**
     * Returns a contacts calendar for the account only if at least one contact event row matches
     * the account's name and type; otherwise it returns null.
     */
    private CalendarInfo resolveContactCalendar(Account account) {
        Cursor cursor = null;
        try {
            cursor = resolver.query(Data.CONTENT_URI, new String[] {
                        Data.MIMETYPE,
                        RawContacts.ACCOUNT_NAME
                }, Data.MIMETYPE + "=? AND " + RawContacts.ACCOUNT_NAME + "=? AND "
                            + RawContacts.ACCOUNT_TYPE + "=?",
                new String[] { CommonDataKinds.Event.CONTENT_ITEM_TYPE, account.name, account.type },
                null);
        }
        catch (SecurityException e) {
            // The SecurityException is logged and not rethrown, which leaves the cursor null, so
            // no calendar is made for this account and the remaining accounts are still processed.
            log.error("resolveContactCalendar()"
                + " got SecurityException while reading contacts, is this Samsung device?");
            log.error("resolveContactCalendar() {} : {}", e.getClass().getName(), e.getMessage());
        }

        CalendarInfo calendarInfo = null;
        if (cursor != null) {
            try {
                // One row is enough, because the query only tests whether any matching row exists.
                if (cursor.moveToNext()) {
                    log.info("Generating synthetic birthday and anniversary calendar for account {}",
                        Strings.hideEmailDomain(account.name));
                    // Every account's synthetic calendar gets this same fixed ID, so those
                    // calendars differ only by account name.
                    calendarInfo = new CalendarInfo(
                        -54564L, "Contacts' birthdays and events",
                        "Contacts' birthdays and events", account.name,
                        NO_OWNER, 0, TimeConstants.UTC, CalendarInfo.CalendarKind.CONTACTS, true);
                }
            }
            finally {
                cursor.close();
            }
        }
        return calendarInfo;
    }

    /**
     * Same existence test as for per-account calendars, but for contact event rows whose account
     * name is null. A SecurityException from this query reaches the caller.
     */
    private CalendarInfo resolvePhoneCalendar() {
        Cursor cursor = resolver.query(Data.CONTENT_URI, new String[] {
                    Data.MIMETYPE,
                    RawContacts.ACCOUNT_NAME
            }, Data.MIMETYPE + "=? AND " + RawContacts.ACCOUNT_NAME + " IS NULL",
            new String[] { CommonDataKinds.Event.CONTENT_ITEM_TYPE }, null);

        CalendarInfo calendarInfo = null;
        if (cursor != null) {
            try {
                if (cursor.moveToNext()) {
                    log.info("Generating synthetic birthday and anniversary calendar for Phone");
                    // Its own fixed ID and fixed account name set it apart from the per-account
                    // contact calendars.
                    calendarInfo = new CalendarInfo(
                        -54773L,
                        "Contacts' birthdays and events",
                        "Contacts' birthdays and events",
                        "#phone@calendar-vendor.example",
                        NO_OWNER, 0, TimeConstants.UTC, CalendarInfo.CalendarKind.CONTACTS, true);
                }
            }
            finally {
                cursor.close();
            }
        }
        return calendarInfo;

    }

}
