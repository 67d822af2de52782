package com.ixredex.base.report;

import c.aa;
import c.ac;

import e.b.o;

/**
 * Endpoint used by CrashReporter to send one report body per call.
 */
public interface CrashReportApi {

    @o(a = "crashreport")
    e.b_2<ac> postReport(@e.b.a_2 aa body);
}
