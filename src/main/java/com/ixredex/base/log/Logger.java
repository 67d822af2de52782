/*
 * Declares the logging calls used across the app: four levels that take a format and arguments,
 * plus one error form that takes a Throwable.
 */
package com.ixredex.base.log;

/**
 * Logging contract used across the app.
 */
public interface Logger {

    void debug(String format, Object... args);

    void error(String format, Object... args);

    /**
     * A Throwable argument selects this overload, not the varargs error.
     */
    void error(String message, Throwable throwable);

    void info(String format, Object... args);

    void warn(String format, Object... args);
}
