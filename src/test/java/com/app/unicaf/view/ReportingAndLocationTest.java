/*
 * Checks the push reports StandIn's server receives when a student registers and logs in with a
 * push id set, and how the answer to the location prompt sets OneSignal's shareLocation flag. Each
 * report is matched as a whole string made of its kind, the player id and a JSON body. A change to
 * key order or spacing in the JSON therefore fails the match.
 */
package com.app.unicaf.view;

import static com.app.unicaf.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import androidx.appcompat.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import com.app.unicaf.AppDriver;
import com.app.unicaf.ProvidersRobolectricTestRunner;
import com.app.unicaf.StandIn;
import com.app.unicaf.view.fragment.HomeLoggedFragment;
import com.onesignal.OneSignal;

import java.lang.reflect.Field;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** What the push server is told, and the location prompt. */
@RunWith(ProvidersRobolectricTestRunner.class)
public class ReportingAndLocationTest {

    /**
     * Matches exact strings in the recorded list; neither part of a report nor the order of
     * reports is checked.
     */
    private static boolean reported(String report) {
        return StandIn.server().pushReports.contains(report);
    }

    @Test
    public void theDeviceActionsSessionsAndCountryReachThePushServer() throws Exception {
        AppDriver.pushId("player-24");
        TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // The SIM country is set in lower case, and the profile report must carry it upper-cased
        // as GR.
        shadowOf(phone).setSimCountryIso("gr");
        AppDriver app = AppDriver.start();
        app.logIn("report@example.com", app.register("report@example.com"));
        // Only the device link and the login action are awaited. The other reports are asserted at
        // once, so they must already have arrived by the time the login is reported.
        waitFor(() -> StandIn.student("report@example.com").devices.contains("player-24"));
        List<String> reports = StandIn.server().pushReports;
        waitFor(() -> reported("custom_action player-24 {\"action\":\"login\"}"));
        // The whole report list is the failure message, so a failure shows what did arrive.
        assertTrue(reports.toString(), reported("custom_action player-24 {\"action\":\"first_install\"}"));
        assertTrue(reported("custom_action player-24 {\"action\":\"register_screen\"}"));
        assertTrue(reported("custom_action player-24 {\"action\":\"generate_lead\"}"));
        assertTrue(reported("session_opened player-24 {}"));
        assertTrue(reported("player_profile player-24 {\"country_code\":\"GR\"}"));

        app.waitForScreen(HomeLoggedFragment.class);
        // Back on the logged home opens a confirmation dialog, and its positive button is pressed
        // next.
        app.activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertFalse(app.activity.isFinishing()); // only once the push server has the session closed
        waitFor(() -> app.activity.isFinishing());
        assertTrue(reported("session_closed player-24 {}"));
        AppDriver.pushId(null);
    }

    @Test
    public void locationAllowedInTheConsentPromptsForItAndTheAnswerSharesItOrNot() throws Exception {
        // Consent to push location is stored before start, so the activity asks for fine location
        // as it is created.
        RuntimeEnvironment.getApplication().getSharedPreferences("PRIVACY_CONSENT", Context.MODE_PRIVATE).edit()
                .putBoolean("push_notifications_location", true).apply();
        AppDriver app = AppDriver.start();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(app.activity).getLastRequestedPermission().requestedPermissions[0]);
        int request = shadowOf(app.activity).getLastRequestedPermission().requestCode;
        // shareLocation is a private field read by reflection; getBoolean(null) only works because
        // the field is static.
        Field shared = OneSignal.class.getDeclaredField("shareLocation");
        shared.setAccessible(true);

        // The same request code is answered twice, granted and then denied, and each time the flag
        // must follow the latest answer.
        app.activity.onRequestPermissionsResult(request, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(shared.getBoolean(null));
        app.activity.onRequestPermissionsResult(request, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(shared.getBoolean(null));
    }
}
