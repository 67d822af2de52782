/*
 * Fans each log call out to every logger added through addLogger, in the order they were added.
 * Filtering and formatting happen in each child logger, so with no children every call does
 * nothing.
 */
package com.ixredex.base.log;

import java.util.ArrayList;
import java.util.List;

class CompositeLogger implements Logger {

    /**
     * Filled by Logs.getLogger before the composite is returned; the capacity of 3 only sizes the
     * backing array.
     */
    private final List<Logger> loggers = new ArrayList<Logger>(3);

    void addLogger(Logger logger) {

        loggers.add(logger);
    }

    @Override
    public void debug(String format, Object... args) {

        for (Logger logger : loggers) {
            logger.debug(format, args);
        }
    }

    @Override
    public void error(String format, Object... args) {

        for (Logger logger : loggers) {
            logger.error(format, args);
        }
    }

    @Override
    public void error(String message, Throwable throwable) {

        for (Logger logger : loggers) {
            logger.error(message, throwable);
        }
    }

    @Override
    public void info(String format, Object... args) {

        for (Logger logger : loggers) {
            logger.info(format, args);
        }
    }

    @Override
    public void warn(String format, Object... args) {

        for (Logger logger : loggers) {
            logger.warn(format, args);
        }
    }
}
