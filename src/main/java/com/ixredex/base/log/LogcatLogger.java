/*
 * Sends each filtered message to Crashlytics as a log line made of a severity letter and the
 * class-name prefix, e.g. "D: com.ixredex.base.widget.WidgetController.init() ...". Errors are
 * also recorded as non-fatal exceptions: a formatted error becomes a LogException, and
 * logException records the given throwable itself.
 */
package com.ixredex.base.log;

import com.crashlytics.android.Crashlytics;

class LogcatLogger extends AbstractLogger {

    private final String prefix;

    LogcatLogger(Class context, int level) {

        super(level);

        prefix = context.getName() + ".";
    }

    @Override
    protected void logDebug(String format, Object... args) {

        Crashlytics.log("D: " + prefix + format(format, args));
    }

    @Override
    protected void logError(String format, Object... args) {

        String msg = format(format, args);
        Crashlytics.log("E: " + prefix + msg);
        Crashlytics.logException(new LogException(msg));
    }

    @Override
    protected void logException(String message, Throwable throwable) {

        // This message is not formatted, and it gets a fixed suffix that marks the attached
        // throwable.
        Crashlytics.log("E: " + prefix + message + " (with Throwable)");
        Crashlytics.logException(throwable);
    }

    @Override
    protected void logInfo(String format, Object... args) {

        Crashlytics.log("I: " + prefix + format(format, args));
    }

    @Override
    protected void logWarn(String format, Object... args) {

        Crashlytics.log("W: " + prefix + format(format, args));
    }
}
