/*
 * report logs the throwable, builds a map of its class name, message and stack trace, and passes
 * that map to send. send starts a new named thread on each call to hand the map to CrashReporter.
 * Callers get no result or failure back.
 */
package com.ixredex.base.util.error;

import android.util.Log;

import com.ixredex.base.log.Logger;
import com.ixredex.base.log.Logs;
import com.ixredex.base.report.CrashReporter;

import java.util.HashMap;
import java.util.Map;

/**
 * Logs an error and sends it as a crash report (its class, message and stack trace) on a
 * background thread, since the report goes over the network.
 */
public class ErrorReporter {

    private static final Logger log = Logs.getLogger(ErrorReporter.class);

    public static void report(Throwable throwable) {
        log.error("report()", throwable);
        final Map<String, String> data = new HashMap<String, String>();
        data.put("class", throwable.getClass().getName());
        // String.valueOf turns a null message into the text null rather than a null map value.
        data.put("message", String.valueOf(throwable.getMessage()));
        data.put("stack_trace", Log.getStackTraceString(throwable));
        send(data);
    }

    /** Hands a report to CrashReporter on a background thread. */
    public static void send(final Map<String, String> data) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                CrashReporter.report(data);
            }
        }, "ErrorReporter").start();
    }
}
