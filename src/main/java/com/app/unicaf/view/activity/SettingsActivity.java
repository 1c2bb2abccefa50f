/*
 * Shows a switch that mirrors the push helper's subscription state and writes each toggle back to
 * it. The switch is set from the stored state before its listener is attached, so building the
 * screen does not write anything. The screen view is reported to both the Matomo tracker and
 * Firebase Analytics.
 */
package com.app.unicaf.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.app.unicaf.R;
import com.app.unicaf.utility.UNICAFApp;
import com.google.firebase.analytics.FirebaseAnalytics;

import eu.zendelio.ipushlib.helpers.IpushHelper;

import org.matomo.sdk.Tracker;
import org.matomo.sdk.extra.TrackHelper;

public class SettingsActivity extends AppCompatActivity {

    Toolbar mActionBarToolbar;
    Switch notificationsSwitch;

    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);

        UNICAFApp application = (UNICAFApp) getApplication();

        Tracker tracker = application.getTracker();
        TrackHelper.track().screen("/SettingsActivity/").title("Settings").with(tracker);

        // Set up toolbar
        mActionBarToolbar = findViewById(R.id.toolbar_second);
        setSupportActionBar(mActionBarToolbar);

        // Valid only after setSupportActionBar; without that call getSupportActionBar returns no
        // toolbar to enable the up arrow on.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mActionBarToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // bind views
        notificationsSwitch = findViewById(R.id.notifications_switch);
        // This must happen before the listener is registered: setChecked fires a change listener
        // whenever the state flips, so a later order would echo the stored value straight back
        // into setPlayerSubscribed.
        if (IpushHelper.isPlayerSubscribed()) {
            notificationsSwitch.setChecked(true);
        } else {
            notificationsSwitch.setChecked(false);
        }

        notificationsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Each toggle is written immediately, with no confirmation and no rollback if the
                // helper cannot apply it.
                IpushHelper.setPlayerSubscribed(isChecked);

            }
        });

        // Firebase analytics
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.setCurrentScreen(this, "Settings", null);

    }
}
