/*
 * Holds a log file name together with a pending-line list, a start flag and a creation time; the
 * constructor only logs its creation and stores the name.
 */
package com.ixredex.base.log;

import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

class LogFile {

    private static final String TAG = "AA:" + LogFile.class.getSimpleName();

    private static int maxEntries;

    static {
        // The switch value is the constant 6, which falls into the first group of cases, so
        // maxEntries is always 2.
        switch (6) {
            case 3:
            case 4:
            case 5:
            case 6:
                maxEntries = 2;
                break;
            default:
                maxEntries = 50;
                break;
        }
    }

    private final String fileName;

    private volatile boolean started = false;

    private List<String> pending = new ArrayList<String>();

    private Calendar createdAt = Calendar.getInstance();

    LogFile(String fileName) {

        Log.d(TAG, "<init>");

        this.fileName = fileName;
    }
}
