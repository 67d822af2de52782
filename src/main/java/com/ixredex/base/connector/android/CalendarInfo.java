/*
 * Describes one calendar, either read from the device table or synthetic, and writes itself to and
 * reads itself from the project's marshal streams. read must take the fields in the exact order
 * write emits them: ID, name, display name, account, owner, color, synthetic flag, time zone ID,
 * then kind name.
 */
package com.ixredex.base.connector.android;

import com.ixredex.common.marshal.CustomSerializable;
import com.ixredex.common.marshal.Input;
import com.ixredex.common.marshal.Output;
import com.ixredex.common.marshal.SerializationException;
import com.ixredex.common.marshal.Serializer;

import java.util.TimeZone;

public class CalendarInfo implements CustomSerializable {

    /**
     * A null kind means an ordinary calendar.
     */
    public enum CalendarKind {
        CONTACTS,
        HOLIDAY,
        ;
    }

    private long calendarId;
    private String name;
    private String displayName;
    private String accountName;
    private String ownerAccount;
    private int color;
    private TimeZone timeZone;
    private CalendarKind kind;
    /**
     * True for calendars built from contact event data rather than read from the calendar table.
     */
    private boolean synthetic;

    public CalendarInfo(long calendarId, String name, String displayName, String accountName,
            String ownerAccount, int color, TimeZone timeZone, CalendarKind kind, boolean synthetic)
    {
        this.calendarId = calendarId;
        this.name = name;
        this.displayName = displayName;
        this.accountName = accountName;
        this.ownerAccount = ownerAccount;
        this.color = color;
        this.timeZone = timeZone;
        this.kind = kind;
        this.synthetic = synthetic;
    }

    //region Marshal
    @SuppressWarnings("UnusedDeclaration")
    protected CalendarInfo() {
    }

    @Override
    public void read(Serializer serializer, Input in) throws SerializationException {
        calendarId = in.readLong();
        name = in.readString();
        displayName = in.readString();
        accountName = in.readString();
        ownerAccount = in.readString();
        color = in.readInt();
        synthetic = in.readBoolean();
        {
            final String s = in.readString();
            // Time zone and kind are stored as strings, with null kept as null. A kind name this
            // enum does not contain makes Enum.valueOf throw IllegalArgumentException.
            timeZone = (s == null) ? null : TimeZone.getTimeZone(s);
        }
        {
            String s = in.readString();
            kind = (s != null) ? Enum.valueOf(CalendarKind.class, s) : null;
        }
    }

    @Override
    public void write(Serializer serializer, Output out) throws SerializationException {
        out.writeLong(calendarId);
        out.writeString(name);
        out.writeString(displayName);
        out.writeString(accountName);
        out.writeString(ownerAccount);
        out.writeInt(color);
        out.writeBoolean(synthetic);
        // The zone is stored by ID, so reading it back looks the zone up again by that ID.
        out.writeString((timeZone == null) ? null : timeZone.getID());
        out.writeString((kind != null) ? kind.toString() : null);
    }
    //endregion

    public long getCalendarId() {
        return calendarId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getAccountName() {
        return accountName;
    }

    public CalendarKind getKind() {
        return kind;
    }

    public int getColor() {
        return color;
    }

    @Override
    public String toString() {
        // Leaves out account name, time zone, kind and the synthetic flag.
        return "id=" + calendarId + ", name=" + name + ", displayName=" + displayName +
            ", ownerAccount=" + ownerAccount + ", color=" + color;
    }
}
