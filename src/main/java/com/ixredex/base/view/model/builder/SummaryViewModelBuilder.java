/*
 * Builds the summary tab's view model by sorting events into one Box per day, keyed by
 * MidnightDate in the storage map. processEvent hands CALENDAR-type events to a
 * CalendarEventProcessingHelper, turns contacts into elements of their day's box, and puts weather
 * into the box header. postProcessBoxes copies contact elements from the next days' boxes into
 * today's box as in-advance elements, then drops today's box if it shows nothing. The comparator
 * puts contacts first, then flagged calendar events, then all-day events, and orders the rest by
 * begin time.
 */
package com.ixredex.base.view.model.builder;

import com.ixredex.base.AgendaApplication;
import com.ixredex.base.log.Logger;
import com.ixredex.base.log.Logs;
import com.ixredex.base.model.fae.AbstractEvent;
import com.ixredex.base.model.fae.CalendarEvent;
import com.ixredex.base.model.fae.ContactEvent;
import com.ixredex.base.model.fae.EventType;
import com.ixredex.base.model.fae.FacebookCalendarEvent;
import com.ixredex.base.model.fae.WeatherEvent;
import com.ixredex.base.view.model.AbstractEventElement;
import com.ixredex.base.view.model.ContactEventElement;
import com.ixredex.base.view.settings.MutableWidgetSettings;
import com.ixredex.base.view.settings.PreferenceStore;
import com.ixredex.base.view.settings.WidgetTab;
import com.ixredex.model.CalendarDate;
import com.ixredex.model.MidnightDate;

import java.util.Calendar;
import java.util.Comparator;
import java.util.Map;

public class SummaryViewModelBuilder extends GroupedDailyViewModelBuilder {

    private static final Logger log = Logs.getLogger(SummaryViewModelBuilder.class);
    private final AgendaApplication app;
    /**
     * Built with this builder as its second argument; every event whose type is CALENDAR goes
     * through this helper rather than the branches below.
     */
    private final CalendarEventProcessingHelper calendarHelper;

    public SummaryViewModelBuilder(PreferenceStore pref, AgendaApplication app) {
        super(WidgetTab.SUMMARY, pref);
        this.app = app;
        this.calendarHelper = new CalendarEventProcessingHelper(app, this);
    }

    @Override
    protected void processEvent(AbstractEvent event, MutableWidgetSettings settings, Map<MidnightDate, Box> storage) {
        // The test uses EventType, not instanceof, so the cast depends on every CALENDAR-type
        // event being a CalendarEvent.
        if (event.getType() == EventType.CALENDAR) {
            calendarHelper.addEvent((CalendarEvent) event, storage);
        } else {
            // The box is fetched before the type test, so a non-calendar event of neither kind
            // still creates an empty box for its begin day.
            Box box = getOrCreateBox(event.getBeginTime(), storage);
            if (event instanceof ContactEvent) {
                ContactEvent ce = (ContactEvent) event;
                ContactEventElement element = createContactElement(ce);
                box.addElement(element);

            } else if (event instanceof WeatherEvent) {
                WeatherEvent we = (WeatherEvent) event;
                // Weather adds no element and only sets the header; a second weather event for the
                // same day replaces the first.
                box.getHeader().setWeather(we.getWeather());
            }
        }
    }

    @Override
    protected void postProcessBoxes(Map<MidnightDate, Box> storage, MutableWidgetSettings settings) {
        // process in advance contacts
        int period = settings.getBirthdayPeriodDays();
        log.debug("postProcessBoxes() period: {}", period);
        // A period of -1 turns in-advance contacts off. A period of 0 still reaches
        // addInAdvanceContacts, which creates today's box but adds nothing to it.
        if (period != -1) {
            addInAdvanceContacts(period, storage);
        }

        // Today's box, which addInAdvanceContacts creates even for no contacts, is dropped again
        // when it has nothing to show; with no box for today there is nothing to drop.
        CalendarDate now = app.getCurrentDate();
        Box nowBox = findBox(now, storage);
        if (nowBox == null) {
            return;
        }
        // Today's box is passed to removeBox only when it has neither elements nor weather.
        if (nowBox.getElements().isEmpty() && nowBox.getHeader().getWeather() == null) {
            removeBox(now, storage);
        }
    }

    @Override
    protected boolean isEventVisible(AbstractEvent event, MutableWidgetSettings settings) {
        boolean result;
        // Weather depends on the header-weather setting and Facebook calendar events on
        // shouldShowFacebook; every other event is shown.
        if (event instanceof WeatherEvent) {
            result = settings.isHeaderWeatherShown();
        } else if (event instanceof FacebookCalendarEvent) {
            result = shouldShowFacebook(settings);
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Protected so a subclass can change the Facebook rule without touching isEventVisible.
     */
    protected boolean shouldShowFacebook(MutableWidgetSettings settings) {
        return settings.isFacebookEventShown();
    }

    @Override
    protected Comparator<AbstractEventElement> createComparator() {
        return new EventElementComparator();
    }

    /**
     * Copies each contact element found in the boxes of the next period days into today's box. For
     * example, with today the 10th and period 3, the boxes for the 11th, 12th and 13th are
     * checked. The originals stay in their own boxes.
     */
    private void addInAdvanceContacts(int period, Map<MidnightDate, Box> storage) {
        CalendarDate now = app.getCurrentDate();
        // Created before the loop, so today's box exists even when no contacts are found.
        Box nowBox = getOrCreateBox(now, storage);
        // start now + 1
        Calendar cal = now.toCalendar();
        // add elements of <today+1, today + period>
        while (period > 0) {
            --period;
            // Calendar.add rolls over month and year ends, so the 31st plus one day becomes the
            // 1st of the next month.
            cal.add(Calendar.DATE, 1);
            Box box = findBox(CalendarDate.fromCalendar(cal), storage);
            if (box == null) {
                continue;
            }
            for (AbstractEventElement element : box.getElements()) {
                if (element instanceof ContactEventElement) {
                    log.debug("Putting in-advance element with being time [" + element.getEvent().getBeginTime() + "] to today's box");
                    nowBox.addElement(toInAdvanceElement((ContactEventElement) element));
                }
            }
        }
    }

    private ContactEventElement createContactElement(ContactEvent ce) {
        // Note: it would be delivered in the WidgetTab.SUMMARY
        // Add event, which is not "in the advance", so the
        // "isInAdvance" flag is set to false
        return new ContactEventElement(ce, false, WidgetTab.SUMMARY);
    }

    /**
     * The copy keeps the source's contact event and tab; only the in-advance flag becomes true.
     */
    private ContactEventElement toInAdvanceElement(ContactEventElement event) {
        return new ContactEventElement(event.getContactEvent(), true, event.getTab());
    }

    /**
     * Raw Comparator: compare casts both arguments, so it accepts only AbstractEventElement
     * instances.
     */
    private static class EventElementComparator implements Comparator {

        @Override
        public int compare(Object lhs, Object rhs) {
            return compareElements((AbstractEventElement) lhs,
                    (AbstractEventElement) rhs);
        }

        public int compareElements(AbstractEventElement e1, AbstractEventElement e2) {
            // contact events and flagged elements go first
            AbstractEvent a1 = e1.getEvent();
            AbstractEvent a2 = e2.getEvent();
            // both are contacts
            if (a1 instanceof ContactEvent && a2 instanceof ContactEvent) {
                return 0;
            }
            if (a1 instanceof ContactEvent) {
                return -1;
            }
            if (a2 instanceof ContactEvent) {
                return 1;
            }
            // flagged elements go to the top
            if (isCalendarEventFlagged(a1) && isCalendarEventFlagged(a2)) {
                return 0;
            }
            if (isCalendarEventFlagged(a1)) {
                return -1;
            }
            if (isCalendarEventFlagged(a2)) {
                return 1;
            }

            // Two all-day events are ordered by the begin time of their events.
            if (e1.isAllDay() && e2.isAllDay()) { // 2 all-day events
                return e1.getEvent().getBeginTime().compareFields(e2.getEvent().getBeginTime());
            }
            if (e1.isAllDay()) { // all-day event before non-allday-daily
                return -1;
            }
            if (e2.isAllDay()) { // all-day event before non-allday-daily
                return 1;
            }

            // Reached only for two non-flagged, non-all-day, non-contact elements.
            return a1.getBeginTime().compareFields(a2.getBeginTime());
        }

        /**
         * The type is checked first so that the cast to CalendarEvent runs only for CALENDAR
         * events.
         */
        private boolean isCalendarEventFlagged(AbstractEvent event) {
            return (event.getType() == EventType.CALENDAR) &&
                    ((CalendarEvent) event).isFlagged();
        }
    }
}
