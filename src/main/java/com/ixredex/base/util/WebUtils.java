/*
 * Static helpers for reading a JSON response from an HTTP connection and for opening an email
 * composer. readJson reads the whole body, then rejects an empty body as offline and an HTML page
 * as a bad response before parsing. sendEmail tries a mail intent first and falls back to a
 * send-multiple intent. When neither has a handling activity, it shows the user a toast.
 */
package com.ixredex.base.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixredex.R;
import com.ixredex.base.AgendaApplication;
import com.ixredex.base.connector.OfflineException;
import com.ixredex.base.connector.ResponseException;
import com.ixredex.base.log.Logger;
import com.ixredex.base.log.Logs;
import com.ixredex.base.view.widget.IntentFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public final class WebUtils {

    private static final Logger log = Logs.getLogger(WebUtils.class);

    private WebUtils() {}

    public static JSONObject readJson(HttpURLConnection connection) throws IOException, JSONException {

        StringBuilder sb = new StringBuilder();

        BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
        try {
            String line;
            // readLine drops line terminators, so the lines are joined with no newline between
            // them.
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
        } finally {
            br.close();
        }

        String json = sb.toString();
        log.debug("requestJson() {}", json);
        // An empty body is taken to mean no connectivity.
        if (TextUtils.isEmpty(json)) {
            throw new OfflineException();
        }
        // Only a body that starts exactly with "<html>" is caught here; other non-JSON bodies fail
        // in the JSONObject constructor.
        if (json.startsWith("<html>")) {
            throw new ResponseException(json);
        }

        return new JSONObject(json);
    }

    /** @return true if there was email app available and the intent was started. */
    public static boolean sendEmail(Activity activity, String emailAddress, String subject, String bodyText) {

        boolean emailSent;
        AgendaApplication app = (AgendaApplication) activity.getApplication();
        IntentFactory intentFactory = app.getUiFactory().createIntentFactory();
        try {
            Intent intent = intentFactory.createMailIntent(emailAddress, subject, bodyText);
            log.debug("sendEmail() intent 1: {}", intent);
            activity.startActivity(intent);
            emailSent = true;
        } catch (ActivityNotFoundException e) {
            try {
                Intent intent = intentFactory.createSendMultipleIntent(emailAddress, subject, bodyText);
                log.debug("sendEmail() intent 2: {}", intent);
                activity.startActivity(intent);
                emailSent = true;
            } catch (ActivityNotFoundException e1) {
                Toast.makeText(activity, R.string.u_toast_no_email_app, Toast.LENGTH_LONG).show();
                emailSent = false;
            } catch (Exception e1) {
                log.error("sendEmail() ", e1);
                emailSent = false;
            }
        } catch (Exception e) {
            log.error("sendEmail() ", e);
            emailSent = false;
        }
        return emailSent;
    }
}
