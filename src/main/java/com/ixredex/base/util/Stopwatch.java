/*
 * Measures wall-clock milliseconds since creation or the last reset. It uses
 * System.currentTimeMillis, so changes to the system clock affect the result.
 */
package com.ixredex.base.util;

public class Stopwatch {

    private long startTime;

    public static Stopwatch create() {
        return new Stopwatch();
    }

    protected Stopwatch() {
        this.reset();
    }

    public Stopwatch reset() {
        this.startTime = System.currentTimeMillis();
        return this;
    }

    public long elapsedMillis() {
        return System.currentTimeMillis() - startTime;
    }

}
