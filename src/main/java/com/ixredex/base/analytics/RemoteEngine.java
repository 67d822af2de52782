/*
 * Daily-report engine that sends each event, including the heartbeat, to Answers as a custom
 * event, with its properties stored in the Fabric Answers preferences.
 */
package com.ixredex.base.analytics;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.ixredex.base.AgendaApplication;
import com.ixredex.base.util.PreferencesProvider;
import com.ixredex.base.log.Logger;
import com.ixredex.base.log.Logs;

import java.util.Map;

import io.fabric.sdk.android.Fabric;

class RemoteEngine extends AbstractDailyReportEngine {

    private static final Logger LOG = Logs.getLogger(RemoteEngine.class);

    RemoteEngine(AgendaApplication app) {
        super(new PreferencesProvider().getFabricAnswersPreferences(app));
        // Fabric is set up with the Answers kit here, before any send calls Answers.getInstance.
        Fabric.with(app, new Answers());
    }

    @Override
    protected void send(Event event) {
        String name = event.getName();
        LOG.debug("send() {}", name);

        CustomEvent customEvent = new CustomEvent(name);
        // Attributes come from the string map, so booleans arrive as "true" or "false" text.
        for (Map.Entry<String, String> entry : event.getProperties().entrySet()) {
            customEvent.putCustomAttribute(entry.getKey(), entry.getValue());
        }

        Answers.getInstance().logCustom(customEvent);
    }
}
