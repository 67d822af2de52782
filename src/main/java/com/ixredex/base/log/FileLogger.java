/*
 * Turns filtered log calls into single text lines and adds them to a shared PageCache. Each hook
 * passes a one-letter severity to write, which builds the line. For logException, write also
 * appends the throwable's stack trace.
 */
package com.ixredex.base.log;

import com.ixredex.cache.PageCache;

import java.io.PrintWriter;
import java.io.StringWriter;

class FileLogger extends AbstractLogger {

    private PageCache sink;

    private String tag;

    FileLogger(Class context, PageCache sink, int level) {

        super(level);

        this.sink = sink;
        // The tag is the fully qualified class name, not the simple name.
        tag = context.getName();
    }

    @Override
    protected void logDebug(String format, Object... args) {

        write("D", null, format, args);
    }

    @Override
    protected void logError(String format, Object... args) {

        write("E", null, format, args);
    }

    @Override
    protected void logException(String message, Throwable throwable) {

        // The message goes through the formatter with no arguments, so no placeholder in it is
        // filled.
        write("E", throwable, message, new Object[0]);
    }

    @Override
    protected void logInfo(String format, Object... args) {

        write("I", null, format, args);
    }

    @Override
    protected void logWarn(String format, Object... args) {

        write("W", null, format, args);
    }

    /**
     * Line shape is "<severity>: <full class name> <formatted message>", e.g. "W:
     * com.ixredex.base.report.CrashReporter report() failed". A stack trace follows when a
     * throwable is given.
     */
    private void write(String severity, Throwable throwable, String message, Object... args) {

        String t = "";

        if (throwable != null) {
            StringWriter sw = new StringWriter();
            // The leading newline puts the stack trace below the message line.
            sw.write('\n');
            throwable.printStackTrace(new PrintWriter(sw));
            t = sw.toString();
        }

        sink.add(severity + ": " + tag + " " + format(message, args) + t);
    }
}
