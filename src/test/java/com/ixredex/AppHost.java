/*
 * Robolectric run that brings the whole app up against ServiceStandInServer and prints what each
 * widget size shows. The order matters: the server's URL goes into the system properties before
 * any app code reads them, and the providers and their data are in place before widgets are
 * placed. The launcher activity starts after the widgets exist, and then each widget is awaited
 * and its texts are printed tab by tab. Nothing is asserted; the output is for reading.
 */
package com.ixredex;

import android.provider.ContactsContract;
import android.view.View;

import com.ixredex.base.WelcomeActivity;
import com.ixredex.base.WidgetProvider4x2;
import com.ixredex.base.WidgetProvider4x3;
import com.ixredex.base.WidgetProvider4x4;
import com.ixredex.base.view.settings.WidgetTab;
import com.ixredex.standin.ServiceStandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * The start command (see README): runs the app in Robolectric as its host, the way Android starts
 * it. The application is created, the stand-in services and providers are set up with a few
 * events and two birthdays, one widget of each size is placed, the launcher activity is started,
 * and what each widget shows is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    /** Lazy: the app is created once the stand-ins are up, so that it fetches its remote config from them. */
    @Test
    @LazyApplication(LazyApplication.LazyLoad.ON)
    public void run() throws Exception {
        // The data file path can be overridden with the standin.data system property.
        ServiceStandInServer server = ServiceStandInServer.start(System.getProperty("standin.data", "src/test/resources/standin-data.json"));
        // All four remote endpoints point at the one local server.
        System.setProperty("com.ixredex.weather.url", server.getBaseUrl());
        System.setProperty("com.ixredex.facebook.graph.url", server.getBaseUrl());
        System.setProperty("com.ixredex.crashreport.url", server.getBaseUrl());
        System.setProperty("com.ixredex.remoteconfig.url", server.getBaseUrl());

        Device.installProviders();
        // The returned id ties the events below to this calendar.
        long work = Device.addCalendar("me@example.com", "Work", 0xff3366cc);
        long hour = 3600000L;
        // The events begin 1, 27 and 75 hours from now, so they usually land on different days and
        // give the calendar tab several day headers.
        long start = System.currentTimeMillis() + hour;
        Device.addEvent(work, "Team meeting", "Room 1", start, start + hour);
        Device.addEvent(work, "Dentist", "Main Street 5", start + 26 * hour, start + 27 * hour);
        Device.addEvent(work, "Train to Lyon", null, start + 74 * hour, start + 76 * hour);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // Today's date thirty years back, so this birthday falls today.
        Calendar birthday = Calendar.getInstance();
        birthday.add(Calendar.YEAR, -30);
        Device.addContactEvent("Ada", "Byron", format.format(birthday.getTime()), ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY);
        // Two days later and eleven more years back: a 41st birthday two days from now.
        birthday.add(Calendar.DAY_OF_YEAR, 2);
        birthday.add(Calendar.YEAR, -11);
        Device.addContactEvent("Alan", "Moore", format.format(birthday.getTime()), ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY);

        Class<?>[] sizes = {WidgetProvider4x2.class, WidgetProvider4x3.class, WidgetProvider4x4.class};
        int[] widgetIds = new int[sizes.length];
        for (int i = 0; i < sizes.length; i++) {
            // asSubclass throws if a class is not an AppWidgetProvider, before Device.placeWidget
            // is called.
            widgetIds[i] = Device.placeWidget(sizes[i].asSubclass(android.appwidget.AppWidgetProvider.class));
        }
        // setup drives the activity through create, start and resume.
        Robolectric.buildActivity(WelcomeActivity.class).setup();

        for (int i = 0; i < sizes.length; i++) {
            // Waits until the widget has drawn before reading its texts.
            View widget = Device.waitForWidget(widgetIds[i]);
            System.out.println("== " + sizes[i].getSimpleName() + " (widget " + widgetIds[i] + "): " + Device.texts(widget));
            // Lists rows for every WidgetTab value, whatever the widget's tab settings.
            for (WidgetTab tab : WidgetTab.values()) {
                System.out.println("   " + tab + ":");
                for (String row : Device.listTexts(widgetIds[i], tab)) {
                    System.out.println("      " + row);
                }
            }
        }
        server.stop();
    }
}
