/*
 * Shows two identifiers on screen: the push helper's uid, and the Firebase messaging token. A tap
 * on the token copies it to the clipboard. The screen view is also reported to the app's Matomo
 * tracker and to Firebase Analytics. The token arrives asynchronously, so the field firebaseToken
 * is shared between two listeners: the token task's completion listener writes it, and the text
 * view's click listener reads it.
 */
package com.app.unicaf.view.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.app.unicaf.R;
import com.app.unicaf.utility.UNICAFApp;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;

import eu.zendelio.ipushlib.helpers.IpushHelper;

import org.matomo.sdk.Tracker;
import org.matomo.sdk.extra.TrackHelper;

public class MyUidActivity extends AppCompatActivity {

    Toolbar mActionBarToolbar;

    TextView uidValue;
    /**
     * The token task's completion listener writes this and the copy listener reads it. A Task
     * listener added without an executor runs on the main thread, so both run on the main thread.
     */
    String firebaseToken;
    TextView firebaseUidValue;

    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_uid);

        // The cast requires the manifest's application class to be UNICAFApp; any other class
        // throws ClassCastException here.
        UNICAFApp application = (UNICAFApp) getApplication();

        Tracker tracker = application.getTracker();
        TrackHelper.track().screen("/MyUidActivity/").title("My UID").with(tracker);

        // Set up toolbar
        mActionBarToolbar = findViewById(R.id.toolbar_second);
        setSupportActionBar(mActionBarToolbar);

        // getSupportActionBar only returns the toolbar because setSupportActionBar ran just
        // before; reversing the two calls would leave no action bar to configure.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mActionBarToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // bind views
        uidValue = findViewById(R.id.uid_value);
        // The helper is queried twice, once for the check and once for the text; a null uid shows
        // the restart hint instead of an identifier.
        if (IpushHelper.getOneSignalUid() != null) {
            uidValue.setText("Your unique identifier is: " + IpushHelper.getOneSignalUid());
        } else {
            uidValue.setText("Your unique identifier was not generated yet. Please restart the app.");
        }

        // Firebase analytics
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.setCurrentScreen(this, "My UID", null);

        // firebase token
        firebaseUidValue = findViewById(R.id.firebase_uid_value);

        // firebaseToken is null until the token task below succeeds. A tap before then copies
        // nothing.
        firebaseUidValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (firebaseToken == null) {
                    return;
                }

                ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("firebaseToken", firebaseToken);
                // Setting a new primary clip replaces whatever the user had copied before.
                clipboardManager.setPrimaryClip(clipData);

                Toast.makeText(getApplicationContext(), "Token copied to clipboard",Toast.LENGTH_SHORT).show();
            }
        });

        FirebaseMessaging.getInstance().getToken()
        .addOnCompleteListener(new OnCompleteListener<String>() {
                @Override
                public void onComplete(@NonNull Task<String> task) {
                    // On failure the field stays null and the text view keeps its layout text, so
                    // taps copy nothing.
                    if (!task.isSuccessful()) {
                        return;
                    }

                    // Get the messaging token
                    firebaseToken = task.getResult();
                    // Only the display text carries the prefix; the clipboard receives the bare
                    // token.
                    firebaseUidValue.setText("Your firebase identifier is: " + firebaseToken);

                }
        });

    }
}
