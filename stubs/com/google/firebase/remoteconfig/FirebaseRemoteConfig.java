// Stand-in for com.google.firebase.remoteconfig.FirebaseRemoteConfig. Not the library: own code
// written from the callers. A fetch is an HTTP GET of /v1/namespaces/firebase:fetch at the config
// server, whose base address is the system property com.ixredex.remoteconfig.url (default
// https://firebaseremoteconfig.googleapis.com); the answer is {"entries":{"key":"value",...}}.
package com.google.firebase.remoteconfig;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FirebaseRemoteConfig {

    private static final String TAG = "FirebaseRemoteConfig";

    private static FirebaseRemoteConfig instance;

    private final FirebaseApp app;
    private final Map<String, String> defaults = new HashMap<>();
    private Map<String, String> activated = new HashMap<>();
    /** The values of the last successful fetch, until they are activated. */
    private Map<String, String> fetched;
    private FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().build();

    private FirebaseRemoteConfig(FirebaseApp app) {
        this.app = app;
    }

    /** The config of the default Firebase app. */
    public static synchronized FirebaseRemoteConfig getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null || instance.app != app) {
            instance = new FirebaseRemoteConfig(app);
        }
        return instance;
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        this.configSettings = settings;
    }

    public FirebaseRemoteConfigInfo getInfo() {
        return new FirebaseRemoteConfigInfo(configSettings);
    }

    /**
     * Values are kept as strings, as the getters read them back by type.
     */
    public synchronized void setDefaults(Map<String, Object> defaultValues) {
        defaults.clear();
        for (Map.Entry<String, Object> entry : defaultValues.entrySet()) {
            defaults.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
    }

    /**
     * Asks the server on a background thread; nothing is cached, so the expiration is not read.
     * The task fails when the server can't be reached or its answer can't be read; the values in
     * use stay as they are.
     */
    public Task<Void> fetch(long cacheExpirationSeconds) {
        final FetchTask task = new FetchTask();
        new Thread(new Runnable() {
            @Override
            public void run() {
                task.complete(fetchNow());
            }
        }, "remote-config-fetch").start();
        return task;
    }

    private boolean fetchNow() {
        HttpURLConnection connection = null;
        try {
            String base = System.getProperty("com.ixredex.remoteconfig.url", "https://firebaseremoteconfig.googleapis.com");
            connection = (HttpURLConnection) new URL(base + "/v1/namespaces/firebase:fetch").openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            String body;
            try (InputStream in = connection.getInputStream()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            JSONObject entries = new JSONObject(body).getJSONObject("entries");
            Map<String, String> values = new HashMap<>();
            for (Iterator<String> keys = entries.keys(); keys.hasNext(); ) {
                String key = keys.next();
                values.put(key, entries.getString(key));
            }
            synchronized (this) {
                fetched = values;
            }
            return true;
        } catch (IOException | JSONException e) {
            Log.i(TAG, "fetch failed: " + e);
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Makes the last fetched values current; false when nothing was fetched since the last call.
     */
    public synchronized boolean activateFetched() {
        if (fetched == null) {
            return false;
        }
        activated = fetched;
        fetched = null;
        return true;
    }

    /** The activated value, else the default, else null. */
    private synchronized String value(String key) {
        return activated.containsKey(key) ? activated.get(key) : defaults.get(key);
    }

    /**
     * A missing key gives false.
     */
    public boolean getBoolean(String key) {
        return Boolean.parseBoolean(value(key));
    }

    /**
     * A missing key, or one that is no number, gives 0.
     */
    public long getLong(String key) {
        try {
            return Long.parseLong(value(key));
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /**
     * A missing key gives "".
     */
    public String getString(String key) {
        String value = value(key);
        return value != null ? value : "";
    }

    /** Completes once; its listeners run on the main thread, as the real tasks' do. */
    private static class FetchTask extends Task<Void> {

        private final List<OnCompleteListener<Void>> listeners = new ArrayList<>();
        private boolean complete;
        private boolean successful;

        @Override
        public synchronized boolean isSuccessful() {
            return successful;
        }

        @Override
        public synchronized Task<Void> addOnCompleteListener(OnCompleteListener<Void> listener) {
            if (complete) {
                post(listener);
            } else {
                listeners.add(listener);
            }
            return this;
        }

        synchronized void complete(boolean successful) {
            this.complete = true;
            this.successful = successful;
            for (OnCompleteListener<Void> listener : listeners) {
                post(listener);
            }
            listeners.clear();
        }

        private void post(final OnCompleteListener<Void> listener) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(FetchTask.this);
                }
            });
        }
    }
}
