package com.ixredex.base.report;

import c.aa;
import c.ac;
import c.u;

import com.ixredex.base.log.Logger2;
import com.ixredex.base.log.Logs;

import e.a.a.c_2;
import e.k;
import e.l;

import java.io.IOException;
import java.util.Map;

import org.json.JSONObject;

public class CrashReporter {

    private static Logger2 logger = Logs.getLogger(CrashReporter.class);

    /**
     * Built once when the class loads and shared by every report2 call.
     */
    private static l retrofit = new l.a_2()
        .a("http://api.calendar-widget.example")
        .a(c_2.a())
        .a();

    private static CrashReportApi api = retrofit.a(CrashReportApi.class);

    /**
     * Sends the whole map as one JSON object string. An IOException is only logged as a warning
     * and never reaches the caller.
     */
    public static void report2(Map<String, String> data) {

        try {
            aa body = aa.a(u.a("application/json; charset=utf-8"), new JSONObject(data).toString());
            k<ac> response = api.postReport(body).a();
            logger.debug("report() response code {}", response.a().b());

        } catch (IOException e) {
            logger.warn("report() failed", e);
        }
    }
}
