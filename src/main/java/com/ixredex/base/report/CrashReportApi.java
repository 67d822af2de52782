/*
 * Retrofit interface whose single call POSTs a raw request body to the crashreport path.
 */
package com.ixredex.base.report;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.POST;

public interface CrashReportApi {

    @POST("crashreport")
    retrofit2.Call<ResponseBody> postReport(@retrofit2.http.Body RequestBody body);
}
