/*
 * Sends one Graph API GET for the token owner's events and turns the outcome into a list of
 * FacebookEvent or an exception. fetchEvents builds the fields parameter once per client from
 * FacebookEvent's annotated fields and executes the request synchronously. On an error, it may
 * clear the stored token and refresh widgets, then throws the exception chosen by toException. A
 * successful response is parsed with Gson by parseEvents.
 */
package com.ixredex.base.facebook;

import android.os.Bundle;
import android.text.TextUtils;

import com.ixredex.base.AgendaApplication;
import com.ixredex.base.connector.ConnectorException;
import com.ixredex.base.connector.FetchException;
import com.ixredex.base.facebook.model.EventsResponse;
import com.ixredex.base.facebook.model.FacebookEvent;
import com.ixredex.base.util.Stopwatch;
import com.ixredex.base.util.WidgetHelper;
import com.ixredex.base.log.Logger;
import com.ixredex.base.log.Logs;
import com.ixredex.base.view.settings.ChangeType;
import com.ixredex.common.util.SetBuilder;
import com.facebook.AccessToken;
import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Field;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLHandshakeException;

public class FacebookGraphClient {
    private static final Logger log = Logs.getLogger(FacebookGraphClient.class);

    /**
     * Comma-separated Graph field list. It is null until the first fetchEvents call on this
     * instance and is then reused.
     */
    private String fields = null;

    List<FacebookEvent> fetchEvents(AccessToken token, FacebookTokenStore tokenStore, AgendaApplication context) throws Exception {
        Stopwatch timer = Stopwatch.create();
        if (fields == null) {
            fields = buildFieldList();
            log.debug("fetchEvents() created fields: {}", fields);
        }
        Bundle parameters = new Bundle();
        parameters.putString("fields", fields);
        // The path targets the token's user id; for example, user 42 gives /42/events.
        String requestPath = "/" + token.getUserId() + "/events";
        GraphRequest request = new GraphRequest(token, requestPath, parameters, HttpMethod.GET);
        log.debug("fetchEvents() FB graph version: {}", request.getVersion());
        // executeAndWait blocks the calling thread until the response arrives.
        GraphResponse response = request.executeAndWait();
        FacebookRequestError error = response.getError();
        if (error != null) {
            log.info("fetchEvents() error: {}", error);
            if (isSessionExpired(error)) {
                log.debug("fetchEvents() invalid token detected");
                // On an expired or revoked session, the token is dropped and widgets are refreshed
                // with the visibility and connector change types. The call still ends by throwing.
                tokenStore.clear();
                WidgetHelper.refreshAllWidgets(context, new SetBuilder<ChangeType>(ChangeType.VIEW_VISIBILITY).add(ChangeType.FACEBOOK_CONNECTOR).getItems());
            }
            log.debug("fetchEvents() done with error in {} ms on {}", timer.elapsedMillis(), Thread.currentThread());
            throw toException(error);
        }
        List<FacebookEvent> events = parseEvents(response);
        log.debug("fetchEvents() # of events: {}", events.size());
        log.debug("fetchEvents() fetched {} events in {} ms on {}", events.size(), timer.elapsedMillis(), Thread.currentThread());
        return events;
    }

    private static boolean isSessionExpired(FacebookRequestError error) {
        String msg = error.getErrorMessage();
        // Both parts must hold: error code 190 and a message containing one of the four phrases. A
        // null message never counts as expired.
        return error.getErrorCode() == 190 && msg != null && (
                msg.contains("Session has expired") ||
                msg.contains("the user has changed the password") ||
                msg.contains("Session does not match current stored session") ||
                msg.contains("user has not authorized application"));
    }

    private static Exception toException(FacebookRequestError error) {
        String msg = error.getErrorMessage();
        // Checks run in order and the first match wins. A null or empty message, or one matching
        // no phrase, becomes a ConnectorException carrying error.toString().
        if (!TextUtils.isEmpty(msg)) {
            if (msg.startsWith("java.net.UnknownHostException")) {
                return new UnknownHostException(msg);
            }
            if (msg.contains("Connection timed out")) {
                return new SocketTimeoutException(msg);
            }
            if (msg.contains("Connection closed by peer")) {
                // A closed-by-peer message is reported as a FetchException wrapping an
                // SSLHandshakeException.
                return new FetchException(new SSLHandshakeException("Connection closed by peer"));
            }
        }
        return new ConnectorException(error.toString());
    }

    // Graph API field list taken from the serialized names of FacebookEvent's fields
    private static String buildFieldList() {
        // For example, fields annotated id and name give "id,name". Unannotated fields are
        // skipped, and no comma is written before the first name.
        StringBuilder sb = new StringBuilder();
        Field[] declaredFields = FacebookEvent.class.getDeclaredFields();
        for (Field field : declaredFields) {
            SerializedName annot = field.getAnnotation(SerializedName.class);
            if (annot != null) {
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(annot.value());
            }
        }
        return sb.toString();
    }

    private static List<FacebookEvent> parseEvents(GraphResponse response) {
        Gson gson = new Gson();
        String rawResponse = response.getRawResponse();
        log.info("parseFacebookResponse() raw: {}", rawResponse);
        // Gson parses the raw JSON body into EventsResponse. A missing data array raises
        // ConnectorException, while an empty array gives an empty list.
        EventsResponse eventResp = gson.fromJson(rawResponse, EventsResponse.class);
        FacebookEvent[] array = eventResp.getData();
        if (array == null) {
            throw new ConnectorException("FB events array is null");
        }
        log.debug("parseFacebookResponse() fetched {} fb events", array.length);
        // Arrays.asList returns a fixed-size list backed by the parsed array.
        return Arrays.asList(array);
    }
}
