/*
 * Filters the contact events out of the full list, sorts them by begin time and wraps each one as
 * a birthday-tab row in a single flat list. It holds no state and reads no preferences, so one
 * instance can serve any number of builds.
 */
package com.ixredex.base.view.model.builder;

import com.ixredex.base.AgendaApplication;
import com.ixredex.base.model.fae.AbstractEvent;
import com.ixredex.base.model.fae.ContactEvent;
import com.ixredex.base.view.model.ContactEventElement;
import com.ixredex.base.view.model.ModelElement;
import com.ixredex.base.view.model.ViewModel;
import com.ixredex.base.view.model.ViewModelBuilder;
import com.ixredex.base.view.settings.MutableWidgetSettings;
import com.ixredex.base.view.settings.WidgetTab;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Builds the birthday tab: the contact events in date order, without day headers (each row shows
 * its own date).
 */
public class BirthdayViewModelBuilder implements ViewModelBuilder {

    @Override
    public ViewModel build(List<AbstractEvent> events, MutableWidgetSettings settings, AgendaApplication app) {
        // Events of every other type are dropped here.
        List<ContactEvent> contactEvents = new ArrayList<ContactEvent>();
        for (AbstractEvent event : events) {
            if (event instanceof ContactEvent) {
                contactEvents.add((ContactEvent) event);
            }
        }
        // Collections.sort is stable, so events whose begin times compare equal keep their input
        // order.
        Collections.sort(contactEvents, new Comparator<ContactEvent>() {

            @Override
            public int compare(ContactEvent e1, ContactEvent e2) {
                return e1.getBeginTime().compareFields(e2.getBeginTime());
            }
        });
        List<ModelElement> elements = new ArrayList<ModelElement>();
        for (ContactEvent event : contactEvents) {
            // No row in this tab is marked as shown in advance.
            elements.add(new ContactEventElement(event, false, WidgetTab.BIRTHDAY));
        }
        // With no headers in the list, ViewModel's filter keeps every row.
        return new ViewModel(elements);
    }
}
