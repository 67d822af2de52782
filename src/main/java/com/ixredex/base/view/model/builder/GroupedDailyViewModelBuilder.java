/*
 * Template for tabs grouped by day. build runs a fixed order: subclasses filter with
 * isEventVisible and add rows through processEvent, normally via getOrCreateBox. postProcessBoxes
 * may then change or drop whole days. Finally each box is sorted, marked expandable if it has
 * rows, and flattened header first. The storage map is new for every build, so nothing carries
 * over between calls except what the preference store holds.
 */
package com.ixredex.base.view.model.builder;

import com.ixredex.base.AgendaApplication;
import com.ixredex.base.log.Logger;
import com.ixredex.base.log.Logs;
import com.ixredex.base.model.fae.AbstractEvent;
import com.ixredex.base.view.model.AbstractEventElement;
import com.ixredex.base.view.model.HeaderElement;
import com.ixredex.base.view.model.ModelElement;
import com.ixredex.base.view.model.ViewModel;
import com.ixredex.base.view.model.ViewModelBuilder;
import com.ixredex.base.view.settings.MutableWidgetSettings;
import com.ixredex.base.view.settings.PreferenceStore;
import com.ixredex.base.view.settings.WidgetTab;
import com.ixredex.model.CalendarDate;
import com.ixredex.model.MidnightDate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Groups the visible events by day: each day gets a box with a header, and the model lists the
 * days in date order, each header followed by its sorted rows. Headers take their expanded state
 * from the tab's PreferenceStore.
 */
public abstract class GroupedDailyViewModelBuilder implements ViewModelBuilder {

    private static final Logger log = Logs.getLogger(GroupedDailyViewModelBuilder.class);

    /**
     * Stamped onto every header this builder creates, and shown in the debug log.
     */
    private final WidgetTab tab;
    /**
     * Read for each new header's expanded state; this class never writes it.
     */
    private final PreferenceStore pref;

    protected GroupedDailyViewModelBuilder(WidgetTab tab, PreferenceStore pref) {
        this.tab = tab;
        this.pref = pref;
    }

    @Override
    public ViewModel build(List<AbstractEvent> events, MutableWidgetSettings settings, AgendaApplication app) {
        // A TreeMap keeps the days in date order.
        Map<MidnightDate, Box> storage = new TreeMap<MidnightDate, Box>();
        // The TreeMap relies on MidnightDate's ordering; because keys are midnights, events at any
        // time on one day meet in one box.
        for (AbstractEvent event : events) {
            if (isEventVisible(event, settings)) {
                processEvent(event, settings, storage);
            }
        }
        // Runs before sorting, so boxes added or changed here are still sorted and flattened like
        // the rest.
        postProcessBoxes(storage, settings);

        Comparator<AbstractEventElement> comparator = createComparator();
        List<ModelElement> elements = new ArrayList<ModelElement>();
        for (Box box : storage.values()) {
            Collections.sort(box.getElements(), comparator);
            // A box left without rows yields a header that cannot collapse.
            box.getHeader().setExpandable(!box.getElements().isEmpty());
            elements.add(box.getHeader());
            // Rows directly follow their header; ViewModel relies on this order to hide a
            // collapsed day's rows.
            elements.addAll(box.getElements());
        }
        log.debug("build() {}: {} days, {} elements", tab, storage.size(), elements.size());
        return new ViewModel(elements);
    }

    /**
     * Called once per event; returning false skips processEvent for it.
     */
    protected abstract boolean isEventVisible(AbstractEvent event, MutableWidgetSettings settings);

    /**
     * Expected to add the event's rows to storage; boxes from getOrCreateBox get this tab and the
     * stored expanded state.
     */
    protected abstract void processEvent(AbstractEvent event, MutableWidgetSettings settings, Map<MidnightDate, Box> storage);

    /**
     * Does nothing by default; an override can use findBox, getOrCreateBox and removeBox to
     * reshape the days.
     */
    protected void postProcessBoxes(Map<MidnightDate, Box> storage, MutableWidgetSettings settings) {
    }

    /**
     * All-day rows first, then by begin time.
     */
    protected Comparator<AbstractEventElement> createComparator() {
        return new Comparator<AbstractEventElement>() {

            @Override
            public int compare(AbstractEventElement e1, AbstractEventElement e2) {
                // Example: an all-day row against a row at 08:00 returns -1, putting the all-day
                // row first whatever the times.
                if (e1.isAllDay() != e2.isAllDay()) {
                    return e1.isAllDay() ? -1 : 1;
                }
                // Compares the event's own begin, not the row's clipped begin, so on later days of
                // multi-day events the rows keep their events' start order.
                return e1.getEvent().getBeginTime().compareFields(e2.getEvent().getBeginTime());
            }
        };
    }

    protected Box findBox(CalendarDate date, Map<MidnightDate, Box> storage) {
        // Normalises the date to its midnight, so any time on that day finds the box; returns null
        // when the day has none.
        return storage.get(new MidnightDate(date));
    }

    protected Box getOrCreateBox(CalendarDate date, Map<MidnightDate, Box> storage) {
        MidnightDate day = new MidnightDate(date);
        Box box = storage.get(day);
        if (box == null) {
            HeaderElement header = new HeaderElement(day, tab);
            // The preference is read only when a day's box is first created; later rows for that
            // day reuse this header.
            header.setExpanded(pref.isEnabled(header.getId()));
            box = new Box(header);
            storage.put(day, box);
        }
        return box;
    }

    protected void removeBox(CalendarDate date, Map<MidnightDate, Box> storage) {
        // Drops the whole day, header included; removing a day that is absent changes nothing.
        storage.remove(new MidnightDate(date));
    }
}
