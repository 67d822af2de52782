/*
 * Shows the error report layout and wires its send button to onSendClick. onSendClick joins the
 * lines held in the Logs buffer into a single "log" entry, passes that map to ErrorReporter.send
 * and closes the screen.
 */
package com.ixredex.base;

import android.os.Bundle;
import android.view.View;

import com.ixredex.R;
import com.ixredex.base.log.Logger;
import com.ixredex.base.log.Logs;
import com.ixredex.base.util.error.ErrorReporter;
import com.ixredex.base.ui.base.BaseActivity;
import com.ixredex.util.Strings;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Asks whether to send an error report; on Send, the buffered log lines go to CrashReporter on a
 * background thread (the report goes over the network) and the screen closes.
 */
public class ErrorReportActivity extends BaseActivity {

    private static final Logger log = Logs.getLogger(ErrorReportActivity.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error_report);

        findViewById(R.id.activity_error_report_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSendClick();
            }
        });
    }

    void onSendClick() {
        log.info("onSendClick()");
        Map<String, String> data = new HashMap<String, String>();
        // Each buffered line becomes one line of the report, kept in buffer order.
        data.put("log", Strings.join(Arrays.asList(Logs.getBufferedLines()), "\n"));
        ErrorReporter.send(data);
        // finish() runs as soon as send returns; the screen waits for no reply.
        finish();
    }
}
