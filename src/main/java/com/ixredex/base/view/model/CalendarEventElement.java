/*
 * Calendar event row that CalendarEventProcessingHelper creates, one per day the event covers. It
 * carries that day's clipped begin and end and hands itself to EventTextHelper to build its text.
 */
package com.ixredex.base.view.model;

import com.ixredex.base.AgendaApplication;
import com.ixredex.base.model.fae.CalendarEvent;
import com.ixredex.base.view.settings.MutableViewSettings;
import com.ixredex.base.view.settings.MutableWidgetSettings;
import com.ixredex.base.view.widget.EventTextHelper;
import com.ixredex.model.CalendarDate;

/**
 * The part of a calendar event that falls on one day: begin and end are cut to that day.
 */
public class CalendarEventElement extends AbstractEventElement {

    private final CalendarDate beginTime;
    private final CalendarDate endTime;

    public CalendarEventElement(CalendarEvent event, CalendarDate beginTime, CalendarDate endTime, boolean allDay) {
        // Calendar rows are never shown in advance, so inAdvance is always false here.
        super(event, allDay, false);
        this.beginTime = beginTime;
        this.endTime = endTime;
    }

    @Override
    public CalendarEvent getEvent() {
        // The cast holds because the constructor only accepts a CalendarEvent.
        return (CalendarEvent) super.getEvent();
    }

    /**
     * On days after the first of a multi-day event, this is that day's midnight, not the event's
     * own begin.
     */
    public CalendarDate getBeginTime() {
        return beginTime;
    }

    public CalendarDate getEndTime() {
        return endTime;
    }

    @Override
    public CharSequence buildText(MutableWidgetSettings widgetSettings, MutableViewSettings viewSettings, AgendaApplication application) {
        return EventTextHelper.buildCalendarSpannable(this, widgetSettings, viewSettings, application);
    }
}
