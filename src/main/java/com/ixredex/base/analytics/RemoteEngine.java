package com.ixredex.base.analytics;

import com.ixredex.base.AgendaApplication;
import com.ixredex.base.util.PreferencesProvider;
import com.ixredex.base.log.Logger2;
import com.ixredex.base.log.Logs;

import java.util.Map;

/**
 * Daily-report engine with its own preferences file. It sends each event as a custom event built
 * from the string property map.
 */
class RemoteEngine extends AbstractDailyReportEngine {

    private static final Logger2 LOG = Logs.getLogger(RemoteEngine.class);

    RemoteEngine(AgendaApplication app) {
        super(new PreferencesProvider().getFabricAnswersPreferences(app));
        // Runs in the constructor, before any send can happen.
        b.a.a.a.c_2.a(app, new com.b.a.a.a_2());
    }

    @Override
    protected void send(Event event) {
        String name = event.getName();
        LOG.debug("send() {}", name);

        com.b.a.a.k customEvent = new com.b.a.a.k(name);
        // Reads the string map, so booleans arrive as "true" or "false".
        for (Map.Entry<String, String> entry : event.getProperties().entrySet()) {
            customEvent.a(entry.getKey(), entry.getValue());
        }

        com.b.a.a.a_2.c().a(customEvent);
    }
}
