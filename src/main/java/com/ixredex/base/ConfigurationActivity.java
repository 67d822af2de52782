package com.ixredex.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.ixredex.R;
import com.ixredex.util.Strings;
import com.ixredex.common.marshal.Input;
import com.ixredex.common.marshal.Output;
import com.ixredex.common.marshal.Serializer;
import com.ixredex.common.marshal.SerializationException;
import com.ixredex.base.util.error.ErrorReporter;
import com.ixredex.base.log.Logger;
import com.ixredex.base.log.Logs;
import com.ixredex.base.ui.base.BaseActivity;
import com.ixredex.base.util.WidgetHelper;
import com.ixredex.base.view.preferences.DisplayPreferences;
import com.ixredex.base.view.settings.ChangeType;
import com.ixredex.base.view.settings.SettingsSnapshot;
import com.ixredex.base.view.settings.MutableWidgetSettings;
import com.ixredex.base.view.settings.ViewSettingsHelper;
import com.ixredex.base.view.settings.ViewSettingsSnapshot;
import com.ixredex.base.view.fragment.FragmentNavigator;
import com.ixredex.base.view.fragment.ConfigurationCategoriesFragment;

import java.io.ByteArrayOutputStream;
import java.util.Set;

/**
 * Configuration screen for one widget. It reads the widget's config from the launch intent, edits
 * a SettingsSnapshot, and broadcasts any differences when the screen stops.
 */
public class ConfigurationActivity extends BaseActivity implements FragmentNavigator {
    private static final Logger log = Logs.getLogger(ConfigurationActivity.class);

    private MutableWidgetSettings widgetSettings = null;

    private SettingsSnapshot settingsSnapshot = null;

    private ViewSettingsSnapshot viewSettingsSnapshot = null;

    /**
     * Integer.MIN_VALUE means no valid widget id was passed in the intent.
     */
    private int widgetId = Integer.MIN_VALUE;

    private void initWidget() {
        log.info("init() ");

        // Reset first, so a missing or invalid extra leaves the sentinel and a null widgetSettings
        // instead of earlier values.
        widgetId = Integer.MIN_VALUE;
        widgetSettings = null;

        Intent intent = getIntent();

        if (intent.hasExtra("com.ixredex.EXTRA_WIDGET_ID")) {
            // The default is the same sentinel, so this check also rejects an extra that is
            // present but not readable as an int.
            int wid = intent.getIntExtra("com.ixredex.EXTRA_WIDGET_ID", Integer.MIN_VALUE);
            if (wid != Integer.MIN_VALUE) {
                widgetId = wid;
                widgetSettings = ViewSettingsHelper.getWidgetSettings(widgetId, this);
            } else {
                ErrorReporter.report(new RuntimeException("Invalid EXTRA_WIDGET_ID available in intent"));
            }
        } else {
            ErrorReporter.report(new RuntimeException("No EXTRA_WIDGET_ID available in intent"));
        }

        // Runs on every path, so settingsSnapshot is built even when widgetSettings stayed null.
        settingsSnapshot = SettingsSnapshot.create(widgetSettings, this);
        viewSettingsSnapshot = ViewSettingsSnapshot.copyOf(getViewSettings());
    }

    private void fireConfigChangeIntent() {

        // Compares the stored widget config with the edited view config. Nothing is broadcast when
        // they match.
        Set<ChangeType> changes = ViewSettingsHelper.getWidgetChanges(widgetSettings, settingsSnapshot, this);

        if (changes.isEmpty()) {
            log.info("maybeFireConfigChangeIntent() no changes, will not fire intent");
        } else {

            // Joins all changes into one extra, so two changes become "first,second".
            String changesString = Strings.join(changes, ",");

            log.info("maybeFireConfigChangeIntent() following changes detected: {}, will fire intent now",
                     changesString);

            Intent intent = new Intent(this, WidgetUpdateReceiver.class);
            intent.setAction("ACTION_CONFIG_CHANGED");
            // widgetId can still be Integer.MIN_VALUE here if the launch intent carried no usable
            // id.
            intent.putExtra("com.ixredex.EXTRA_APP_WIDGET_ID", widgetId);
            intent.putExtra("com.ixredex.EXTRA_CONFIG_CHANGES", changesString);

            sendBroadcast(intent);
        }

        // The global view settings (temperature unit, time format) reach every widget.
        Set<ChangeType> settingsChanges = ViewSettingsHelper.getSettingsChanges(getViewSettings(), viewSettingsSnapshot);
        if (!settingsChanges.isEmpty()) {
            log.info("maybeFireConfigChangeIntent() view settings changes detected: {}", settingsChanges);
            WidgetHelper.refreshAllWidgets((AgendaApplication) getApplication(), settingsChanges);
        }
    }

    @Override
    public void openFragment(Fragment newFragment) {
        log.info("switchTo() has fragment: {}, fragment to switch: {}", hasFragment(), newFragment);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The first fragment is added without a back-stack entry, so Back from it leaves the
        // activity. Later fragments replace it and can be popped.
        if (hasFragment()) {
            transaction.replace(R.id.activity_configuration_fragment_container, newFragment);
            // add the transaction to the back stack so the user can navigate back
            transaction.addToBackStack(null);
        } else {
            transaction.add(R.id.activity_configuration_fragment_container, newFragment);
        }

        transaction.commit();
    }

    /**
     * The fragment manager restores the fragments of a recreated activity, so a restored screen
     * counts as present and no second root fragment is added.
     */
    private boolean hasFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.activity_configuration_fragment_container) != null;
    }

    public MutableWidgetSettings getWidgetSettings() {
        return widgetSettings;
    }

    public int getWidgetId() {
        return widgetId;
    }

    public SettingsSnapshot getSettingsSnapshot() {
        return settingsSnapshot;
    }

    public DisplayPreferences getViewSettings() {
        return ViewSettingsHelper.getSettingsStore(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        log.info("onCreate() intent {}", getIntent());
        super.onCreate(savedInstanceState);
        // Widget id and configs are rebuilt from the intent on every creation.
        // onRestoreInstanceState runs later and overwrites settingsSnapshot and widgetId from the saved
        // state.
        initWidget();

        setContentView(R.layout.activity_configuration);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        log.info("onRestoreInstanceState() ");
        super.onRestoreInstanceState(savedInstanceState);

        // These keys must match the ones written in onSaveInstanceState.
        byte[] bytes = savedInstanceState.getByteArray("KEY_VIEW_CONFIG_SNAPSHOT");
        // None is stored when onSaveInstanceState failed to write the snapshot: the empty reader
        // then fails too, and the fallback below runs.
        if (bytes == null) {
            bytes = new byte[0];
        }
        log.info("onRestoreInstanceState() bytes: {}", bytes.length);

        Serializer serializer = new Serializer();
        Input dataReader = new Input(bytes);
        try {
            settingsSnapshot = serializer.readObject(dataReader, SettingsSnapshot.class);
        } catch (SerializationException e) {
            // An unreadable snapshot falls back to a fresh view config, so edits made before
            // recreation are lost.
            ErrorReporter.report(e);
            settingsSnapshot = SettingsSnapshot.create(widgetSettings, this);

        }
        widgetId = savedInstanceState.getInt("KEY_WIDGET_ID");

        dataReader.close();

        log.info("onRestoreInstanceState() widgetId: {}", widgetId);
    }

    @Override
    protected void onResume() {

        log.info("onResume() ");
        super.onResume();
        if (!hasFragment()) {
            // Only the first resume installs the main fragment. After that, hasFragment() stays
            // true.
            openFragment(new ConfigurationCategoriesFragment());
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        log.info("onSaveInstanceState() widgetId: {}", widgetId);
        super.onSaveInstanceState(outState);

        Serializer serializer = new Serializer();
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        Output dataWriter = new Output(outputStream);
        try {
            serializer.writeObject(dataWriter, settingsSnapshot);
            // Closed (and so flushed) before toByteArray(), which copies only what has reached the
            // stream.
            dataWriter.close();

            byte[] bytes = outputStream.toByteArray();

            log.info("onSaveInstanceState() bytes: {}", bytes.length);

            outState.putByteArray("KEY_VIEW_CONFIG_SNAPSHOT", bytes);
        } catch (SerializationException e) {
            ErrorReporter.report(e);
        }

        // Stored even when the snapshot failed, so the widget id is kept separately from the view
        // config.
        outState.putInt("KEY_WIDGET_ID", widgetId);
    }

    @Override
    protected void onStart() {
        log.info("onStart()");
        super.onStart();
    }

    @Override
    protected void onStop() {

        super.onStop();
        // Runs after super.onStop() on every stop, so each time the screen is left its edits are
        // compared and broadcast.
        fireConfigChangeIntent();

    }
}
