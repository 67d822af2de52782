// Stand-in for the Facebook SDK's com.facebook.GraphRequest. Not the library: own code written from
// the callers. executeAndWait() makes a real HTTP request to the graph base address, which is the
// system property com.ixredex.facebook.graph.url (default https://graph.facebook.com).
package com.facebook;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class GraphRequest {

    public static final String GRAPH_URL_PROPERTY = "com.ixredex.facebook.graph.url";

    private static final String DEFAULT_GRAPH_URL = "https://graph.facebook.com";

    private final AccessToken accessToken;
    private final String graphPath;
    private final Bundle parameters;
    private final HttpMethod httpMethod;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters;
        this.httpMethod = httpMethod;
    }

    /**
     * No version is set: the request goes to the graph path as given.
     */
    public String getVersion() {
        return null;
    }

    /**
     * Sends the request on the calling thread. The parameters and access_token go in the query. A
     * body {"error":{...}}, an HTTP error status or a connection failure gives a response with an
     * error.
     */
    public GraphResponse executeAndWait() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(buildUrl()).openConnection();
            connection.setRequestMethod(httpMethod.name());
            int status = connection.getResponseCode();
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            return toResponse(status, in != null ? read(in) : "");
        } catch (IOException e) {
            return new GraphResponse(null, new FacebookRequestError(-1, FacebookRequestError.INVALID_ERROR_CODE, null, e.toString()));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private String buildUrl() throws UnsupportedEncodingException {
        // The base and path are joined as they stand, so graphPath needs its own leading slash.
        // The SDK puts the slash and its API version between them itself.
        StringBuilder url = new StringBuilder(System.getProperty(GRAPH_URL_PROPERTY, DEFAULT_GRAPH_URL)).append(graphPath);
        char separator = '?';
        // Only the given parameters and access_token are sent, whereas the SDK also adds
        // format=json and sdk=android to every request.
        for (String key : parameters.keySet()) {
            url.append(separator).append(URLEncoder.encode(key, "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(parameters.get(key)), "UTF-8"));
            separator = '&';
        }
        if (accessToken != null) {
            url.append(separator).append("access_token=").append(URLEncoder.encode(accessToken.getToken(), "UTF-8"));
        }
        return url.toString();
    }

    private static GraphResponse toResponse(int status, String body) {
        try {
            JSONObject error = new JSONObject(body).optJSONObject("error");
            if (error != null) {
                return new GraphResponse(body, new FacebookRequestError(status,
                        error.optInt("code", FacebookRequestError.INVALID_ERROR_CODE),
                        error.optString("type", null), error.optString("message", null)));
            }
        } catch (JSONException e) {
            return new GraphResponse(body, new FacebookRequestError(status, FacebookRequestError.INVALID_ERROR_CODE, null, e.toString()));
        }
        if (status >= 400) {
            return new GraphResponse(body, new FacebookRequestError(status, FacebookRequestError.INVALID_ERROR_CODE, null, "HTTP " + status));
        }
        return new GraphResponse(body, null);
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    /**
     * Told of a finished request.
     */
    public interface Callback {

        void onCompleted(GraphResponse response);
    }
}
