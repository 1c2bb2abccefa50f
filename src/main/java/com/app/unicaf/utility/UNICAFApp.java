package com.app.unicaf.utility;

import com.app.unicaf.R;
import com.app.unicaf.view.activity.MainActivity;
import com.squareup.otto.Bus;

import org.matomo.sdk.Tracker;

import eu.zendelio.ipushlib.IpushApplication;

/**
 * The application: holds the event bus that carries the API answers to the presenters (all posted
 * on the main thread), the analytics tracker, and starts the push library.
 */
public class UNICAFApp extends IpushApplication {

    private static UNICAFApp instance;
    private final Bus eventBus = new Bus();
    private Tracker tracker;

    public static UNICAFApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        instance = this;
        super.onCreate();
        IpushApplication.initIpush(getString(R.string.ipush_api_key), MainActivity.class);
    }

    public Bus getEventBus() {
        return eventBus;
    }

    public synchronized Tracker getTracker() {
        if (tracker == null) {
            tracker = new Tracker();
        }
        return tracker;
    }
}
