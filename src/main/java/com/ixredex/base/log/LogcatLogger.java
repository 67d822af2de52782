package com.ixredex.base.log;

/**
 * Prefixes each message with a severity letter and the full class name followed by a dot.
 */
class LogcatLogger extends AbstractLogger {

    private final String prefix;

    LogcatLogger(Class context, int level) {

        super(level);

        prefix = context.getName() + ".";
    }

    @Override
    protected void logDebug(String format, Object... args) {

        com.b.a.a_2.a("D: " + prefix + format(format, args));
    }

    @Override
    protected void logError(String format, Object... args) {

        String msg = format(format, args);
        com.b.a.a_2.a("E: " + prefix + msg);
        // Errors go out a second time, wrapped in a LogException built from the formatted text.
        com.b.a.a_2.a(new LogException(msg));
    }

    @Override
    protected void logException(String message, Throwable throwable) {

        // The message is not formatted here, since this overload carries no arguments.
        com.b.a.a_2.a("E: " + prefix + message + " (with Throwable)");
        com.b.a.a_2.a(throwable);
    }

    @Override
    protected void logInfo(String format, Object... args) {

        com.b.a.a_2.a("I: " + prefix + format(format, args));
    }

    @Override
    protected void logWarn(String format, Object... args) {

        com.b.a.a_2.a("W: " + prefix + format(format, args));
    }
}
