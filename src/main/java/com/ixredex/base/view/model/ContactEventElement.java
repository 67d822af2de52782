/*
 * Contact-date row. It is always all-day, and it keeps the tab it is shown in so the text builder
 * receives that tab along with the current date.
 */
package com.ixredex.base.view.model;

import com.ixredex.base.AgendaApplication;
import com.ixredex.base.model.fae.ContactEvent;
import com.ixredex.base.view.settings.MutableViewSettings;
import com.ixredex.base.view.settings.MutableWidgetSettings;
import com.ixredex.base.view.settings.WidgetTab;
import com.ixredex.base.view.widget.EventTextHelper;

/**
 * A birthday, anniversary or other contact date. It lasts the whole day.
 */
public class ContactEventElement extends AbstractEventElement {

    private final WidgetTab tab;

    public ContactEventElement(ContactEvent event, boolean inAdvance, WidgetTab tab) {
        // All-day is fixed to true whatever the event's times; only inAdvance comes from the
        // caller.
        super(event, true, inAdvance);
        this.tab = tab;
    }

    public ContactEvent getContactEvent() {
        // The cast holds since the constructor only takes a ContactEvent.
        return (ContactEvent) getEvent();
    }

    public WidgetTab getTab() {
        return tab;
    }

    /**
     * The text depends on the application's current date, so the same element can render
     * differently from one day to the next without being rebuilt.
     */
    @Override
    public CharSequence buildText(MutableWidgetSettings widgetSettings, MutableViewSettings viewSettings, AgendaApplication application) {
        // The sort order setting holds the contact name format.
        return EventTextHelper.buildContactSpannable(application, this, tab, application.getCurrentDate(),
                EventTextHelper.getNameFormatter(widgetSettings.getNameFormat()));
    }
}
