/*
 * Combines the events and facts of a changeable list of data sources into one result. Each
 * getCurrent call fetches every source in list order. It keeps facts and non-contact events as
 * they come, and groups contact events by a key of name, type and begin time, so matching contact
 * events within or across sources become one merged event. Adding, removing and aggregating all
 * lock the list, so a change to the sources waits for a running aggregation to finish.
 */
package com.ixredex.base.connector;

import com.ixredex.base.model.ContactName;
import com.ixredex.base.model.fae.AbstractEvent;
import com.ixredex.base.model.fae.AbstractFact;
import com.ixredex.base.model.fae.ContactEvent;
import com.ixredex.base.model.fae.EventType;
import com.ixredex.base.model.fae.Fae;
import com.ixredex.base.model.fae.MergedContactEvent;
import com.ixredex.base.util.Stopwatch;
import com.ixredex.base.log.Logger;
import com.ixredex.base.log.Logs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Aggregates multiple connectors and presents them as a single connector.
 * Contact events with the same name, type and date are merged into one event.
 */
public class ConnectorAggregator implements ManagedSource {

    private static final Logger log = Logs.getLogger(ConnectorAggregator.class);

    /**
     * Sources are kept in insertion order, and getCurrent fetches them in that order, so a merged
     * event is built around the first matching event from the earliest source.
     */
    private final List<DataSource> connectors = new LinkedList<>();

    @Override
    public void addSource(DataSource connector) {
        synchronized (connectors) {
            connectors.add(connector);
        }
    }

    @Override
    public void removeSource(DataSource connector) {
        synchronized (connectors) {
            connectors.remove(connector);
        }
    }

    @Override
    public boolean isReady() {
        // Ready only when every source can report validity and reports true; an empty list counts
        // as ready.
        boolean valid = true;
        for (DataSource connector : connectors) {
            if (!(connector instanceof ValidatableSource)) {
                valid = false;
                break;
            }
            ValidatableSource vConn = (ValidatableSource) connector;
            if (!vConn.isValid()) {
                valid = false;
                break;
            }
        }
        log.debug("isDataFresh() {}", valid);
        return valid;
    }

    @Override
    public Fae getCurrent() {
        synchronized (connectors) {
            // Presized at 4096 slots per source; for example, two sources give room for 8192
            // events before the list grows.
            List<AbstractEvent> resultEvents = new ArrayList<>(connectors.size() * 4 * 1024);
            List<AbstractFact> resultFacts = new ArrayList<>();

            Stopwatch singleStopwatch = null;
            Stopwatch commonStopwatch = Stopwatch.create();

            // Maps each contact key to its first event, or to a merged event once a second event
            // with the same key appears.
            Map<String, ContactEvent> mergedContacts = new HashMap<>();
            for (DataSource connector : connectors) {
                singleStopwatch = Stopwatch.create();
                log.debug("getData()   fetching events from {}", connector.getClass());

                Fae fae = connector.fetch();
                List<AbstractEvent> connectorEvents = fae.getEvents();
                resultFacts.addAll(fae.getFacts());

                for (AbstractEvent event : connectorEvents) {
                    if (!isMergeable(event)) {
                        resultEvents.add(event);
                        continue;
                    }
                    ContactEvent contact = (ContactEvent) event;
                    String key = contactKey(contact);
                    ContactEvent existing = mergedContacts.get(key);
                    if (existing == null) {
                        mergedContacts.put(key, contact);
                    }
                    else {
                        // On the second match, the stored event is wrapped in a merged event that
                        // replaces it in the map. Third and later matches are added to that
                        // wrapper directly.
                        if (!(existing instanceof MergedContactEvent)) {
                            MergedContactEvent merged = new MergedContactEvent(existing);
                            merged.addEvent(contact);
                            mergedContacts.put(key, merged);
                        }
                        else {
                            ((MergedContactEvent) existing).addEvent(contact);
                        }
                    }
                }

                log.debug("getData()   fetched {} events from {} in {}ms",
                    connectorEvents.size(), connector.getClass(), singleStopwatch.elapsedMillis());
            }
            // Contact events are appended after all other events, in HashMap iteration order
            // rather than source order.
            resultEvents.addAll(mergedContacts.values());

            log.debug("getData() fetched and merged {} events from {} connectors in {}ms",
                resultEvents.size(), connectors.size(), commonStopwatch.elapsedMillis());

            return new Fae(resultEvents, resultFacts);
        }
    }

    private boolean isMergeable(AbstractEvent event) {
        // Both checks are needed: the type must be a contact type, and the object must be a
        // ContactEvent for the cast in getCurrent to succeed.
        return EventType.isContactType(event.getType()) && event instanceof ContactEvent;
    }

    /**
     * The name part uses first, middle and last name when all three are set, otherwise first and
     * last, otherwise the full name; type and begin time are then appended. Parts have no
     * separators, so first 'Ann' and last 'Lee' give a key starting 'AnnLee'. A null full name
     * appends the text "null".
     */
    private String contactKey(ContactEvent contact) {
        StringBuilder sb = new StringBuilder();
        ContactName name = contact.getStructuredName();
        if (name.getFirstName() != null && name.getMiddleName() != null && name.getLastName() != null) {
            sb.append(name.getFirstName()).append(name.getMiddleName()).append(name.getLastName());
        }
        else if (name.getFirstName() != null && name.getLastName() != null) {
            sb.append(name.getFirstName()).append(name.getLastName());
        }
        else {
            sb.append(name.getFullName());
        }
        sb.append(contact.getType());
        sb.append(contact.getBeginTime());
        return sb.toString();
    }

}
