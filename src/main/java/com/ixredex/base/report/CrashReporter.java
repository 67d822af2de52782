/*
 * Sends a crash report as JSON to an HTTP endpoint whose base URL comes from a system property,
 * with a built-in default. The report method serializes the map, runs the call synchronously on
 * the caller's thread and logs the response code.
 */
package com.ixredex.base.report;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import com.ixredex.base.log.Logger;
import com.ixredex.base.log.Logs;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import java.io.IOException;
import java.util.Map;

import org.json.JSONObject;

public class CrashReporter {

    private static Logger logger = Logs.getLogger(CrashReporter.class);

    /**
     * Built once when the class loads and shared by every report call.
     */
    private static Retrofit retrofit = new Retrofit.Builder()
        .baseUrl(System.getProperty("com.ixredex.crashreport.url", "http://api.calendar-widget.example"))
        .addConverterFactory(ScalarsConverterFactory.create())
        .build();

    private static CrashReportApi api = retrofit.create(CrashReportApi.class);

    public static void report(Map<String, String> data) {

        try {
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new JSONObject(data).toString());
            // execute blocks until a response arrives. Any HTTP status, error codes included,
            // returns normally and shows up only in the logged code; only an IOException reaches
            // the catch.
            Response<ResponseBody> response = api.postReport(body).execute();
            logger.debug("report() response code {}", response.raw().code());

        } catch (IOException e) {
            logger.warn("report() failed", e);
        }
    }
}
