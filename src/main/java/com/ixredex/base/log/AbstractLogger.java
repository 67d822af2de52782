/*
 * Filters log calls by a fixed numeric level before handing them to subclass hooks. Each public
 * method compares the level with its own threshold (debug 2, info 3, warn 4, error 5) and calls
 * the matching abstract method only when the level is at or below it. The format helper fills
 * SLF4J-style {} placeholders for the subclasses.
 */
package com.ixredex.base.log;

abstract class AbstractLogger implements Logger {

    private final int level;

    AbstractLogger(int level) {

        this.level = level;
    }

    @Override
    public void debug(String format, Object... args) {

        // Example: level 2 lets every severity through, while level 4 would drop debug and info
        // but keep warn and error.
        if (level <= 2) {
            logDebug(format, args);
        }
    }

    @Override
    public void error(String format, Object... args) {

        if (level <= 5) {
            logError(format, args);
        }
    }

    @Override
    public void error(String message, Throwable throwable) {

        if (level <= 5) {
            logException(message, throwable);
        }
    }

    @Override
    public void info(String format, Object... args) {

        if (level <= 3) {
            logInfo(format, args);
        }
    }

    @Override
    public void warn(String format, Object... args) {

        if (level <= 4) {
            logWarn(format, args);
        }
    }

    protected String format(String format, Object[] args) {

        return org.slf4j.helpers.MessageFormatter.arrayFormat(format, args).getMessage();
    }

    protected abstract void logDebug(String format, Object... args);

    protected abstract void logError(String format, Object... args);

    protected abstract void logException(String message, Throwable throwable);

    protected abstract void logInfo(String format, Object... args);

    protected abstract void logWarn(String format, Object... args);
}
