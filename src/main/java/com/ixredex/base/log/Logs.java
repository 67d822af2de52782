/*
 * Static entry point that gives each caller a CompositeLogger holding a Crashlytics-backed logger
 * and a buffer-backed logger, both at level 2, so every severity passes. All buffer-backed loggers
 * share one PageCache, which getBufferedLines drains.
 */
package com.ixredex.base.log;

import com.ixredex.cache.PageCache;

public class Logs {

    private static final LogFile fileLog = new LogFile("all-in-one-agenda.log");

    private static final PageCache buffer = new PageCache();

    private static boolean enabled = true;

    public static Logger getLogger(Class context) {

        CompositeLogger cl = new CompositeLogger();

        if (enabled) {
        }

        if (enabled) cl.addLogger(new LogcatLogger(context, 2));
        if (enabled) cl.addLogger(new FileLogger(context, buffer, 2));
        if (enabled) {
        }

        return cl;
    }

    public static String[] getBufferedLines() {

        return buffer.drain();
    }
}
