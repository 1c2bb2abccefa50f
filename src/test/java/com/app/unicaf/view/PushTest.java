/*
 * Drives the app through Robolectric to check its push features: the settings switch against
 * IpushHelper's subscription state, the My UID screen before and after a push id exists, and
 * notifications the user opened through OneSignal. The open helper is the shared entry point. It
 * builds a notification result, fires OneSignal's handler by reflection and returns the activity
 * intent the app started. The deep-link tests feed that intent back into a new AppDriver start.
 * They register and log in first, so each later start can log in from the stored login. The push
 * id is set through a static AppDriver call and put back to null before a test that set it ends.
 */
package com.app.unicaf.view;

import static com.app.unicaf.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.app.unicaf.AppDriver;
import com.app.unicaf.ProvidersRobolectricTestRunner;
import com.app.unicaf.R;
import com.app.unicaf.StandIn;
import com.app.unicaf.view.activity.MainActivity;
import com.app.unicaf.view.activity.MyUidActivity;
import com.app.unicaf.view.activity.SettingsActivity;
import com.app.unicaf.view.fragment.AboutFragment;
import com.app.unicaf.view.fragment.ApplicationFeeFragment;
import com.app.unicaf.view.fragment.ApplyFragment;
import com.app.unicaf.view.fragment.DocumentsFragment;
import com.app.unicaf.view.fragment.EligibilityFragment;
import com.app.unicaf.view.fragment.MyUniFragment;
import com.app.unicaf.view.fragment.NextStepsFragment;
import com.app.unicaf.view.fragment.ProfileFragment;
import com.app.unicaf.view.fragment.TicketsFragment;
import com.app.unicaf.view.fragment.UReferDetailsFragment;
import com.app.unicaf.view.fragment.UReferFragment;
import com.onesignal.OSNotification;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OSNotificationPayload;
import com.onesignal.OneSignal;

import eu.zendelio.ipushlib.IpushWebview;
import eu.zendelio.ipushlib.helpers.IpushHelper;
import java.lang.reflect.Method;
import java.util.List;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Push settings, My UID, opened notifications and their deep links, and what reaches the push server. */
@RunWith(ProvidersRobolectricTestRunner.class)
public class PushTest {

    /** OneSignal hands the app a notification the user opened. */
    private static Intent open(String data) throws Exception {
        // Builds the object chain OneSignal reads, from result to notification to payload, with
        // additionalData parsed from the given JSON; a malformed string throws JSONException here,
        // before anything is fired.
        OSNotificationOpenResult result = new OSNotificationOpenResult();
        result.notification = new OSNotification();
        result.notification.payload = new OSNotificationPayload();
        result.notification.payload.additionalData = new JSONObject(data);
        // The handler is private, so it is looked up by name and made accessible. invoke passes
        // null as the target, which only works for a static method, and a renamed method fails
        // here with NoSuchMethodException.
        Method fire = OneSignal.class.getDeclaredMethod("fireNotificationOpenedHandler", OSNotificationOpenResult.class);
        fire.setAccessible(true);
        fire.invoke(null, result);
        // The activity may be started after the handler returns, so peek polls without taking the
        // intent, and getNextStartedActivity then takes it off the queue.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * The switch must first show IpushHelper.isPlayerSubscribed, then each click flips the
     * subscription, so two clicks leave it as it was before the test.
     */
    @Test
    public void settingsSwitchShowsAndChangesThePushSubscription() throws Exception {
        AppDriver app = AppDriver.start();
        app.logIn("switch@example.com", app.register("switch@example.com"));
        app.drawer(24);
        // Under Robolectric the drawer tap only queues the intent, so the test builds
        // SettingsActivity from it itself.
        Intent settings = shadowOf(app.activity).getNextStartedActivity();
        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class, settings).setup().get();
        Switch push = screen.findViewById(R.id.notifications_switch);
        assertEquals(IpushHelper.isPlayerSubscribed(), push.isChecked());
        boolean before = push.isChecked();
        push.performClick();
        assertEquals(!before, IpushHelper.isPlayerSubscribed());
        push.performClick();
        assertEquals(before, IpushHelper.isPlayerSubscribed());
    }

    /**
     * With no push id the screen shows the restart message, and tapping the copy view must neither
     * show a toast nor put a clip on the clipboard. The toast count is compared with its value
     * before the tap, so toasts shown earlier do not matter.
     */
    @Test
    public void myUidShowsThePushIdOrThatThereIsNoneAndCopiesNoTokenBeforeItArrives() throws Exception {
        AppDriver app = AppDriver.start();
        app.logIn("uid@example.com", app.register("uid@example.com"));
        app.drawer(25);
        Intent uid = shadowOf(app.activity).getNextStartedActivity();
        MyUidActivity screen = Robolectric.buildActivity(MyUidActivity.class, uid).setup().get();
        assertEquals("Your unique identifier was not generated yet. Please restart the app.",
                ((TextView) screen.findViewById(R.id.uid_value)).getText().toString());
        int toasts = ShadowToast.shownToastCount();
        screen.findViewById(R.id.firebase_uid_value).performClick();
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertFalse(((ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE)).hasPrimaryClip());

        // The screen is built again from the same intent after the id is set, so the text checked
        // is the one set up while the id exists.
        AppDriver.pushId("player-22");
        screen = Robolectric.buildActivity(MyUidActivity.class, uid).setup().get();
        assertEquals("Your unique identifier is: player-22", ((TextView) screen.findViewById(R.id.uid_value)).getText().toString());
        AppDriver.pushId(null);
    }

    /** Each deep link opens its screen once the app, started by the opened notification, has logged in by itself. */
    private static void deepLinksOpenTheirScreens(String email, Object[][] links) throws Exception {
        AppDriver app = AppDriver.start();
        app.logIn(email, app.register(email)); // the login is kept, so later starts log in by themselves
        for (Object[] link : links) {
            // Every notification has id 7001 and action 3; the id is what the final wait looks for
            // among the server's push reports.
            Intent opened = open("{\"id\":\"7001\",\"action\":\"3\",\"custom_deeplink\":\"" + link[0] + "\"}");
            // The notification must route through MainActivity with custom_deeplink unchanged, so
            // the choice of screen is left to the app.
            assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals(link[0], opened.getStringExtra("custom_deeplink"));
            // The app has to log in by itself before it reaches the screen, so the start does not
            // wait, and waitForScreen awaits the fragment instead.
            AppDriver started = AppDriver.startWithoutWaiting(opened);
            started.waitForScreen((Class<? extends Fragment>) link[1]);
            started.settle(); // the app is left at rest before the next notification opens it again
        }
        // At least one notification_tapped report naming 7001 must reach StandIn's server. All
        // four links report the same id, so the check does not count them.
        waitFor(() -> StandIn.server().pushReports.stream().anyMatch(r -> r.startsWith("notification_tapped") && r.contains("7001")));
    }

    @Test
    public void anOpenedNotificationsDeepLinkToAStudentScreenOpensItAfterLogin() throws Exception {
        deepLinksOpenTheirScreens("deep1@example.com", new Object[][]{{"apply_fee", ApplicationFeeFragment.class},
                {"documents", DocumentsFragment.class}, {"user_profile", ProfileFragment.class}, {"tickets", TicketsFragment.class}});
    }

    @Test
    public void anOpenedNotificationsDeepLinkToTheApplicationOpensItAfterLogin() throws Exception {
        deepLinksOpenTheirScreens("deep2@example.com", new Object[][]{{"apply_steps", ApplyFragment.class},
                {"my_uni", MyUniFragment.class}, {"instructions", NextStepsFragment.class}, {"scholarships", EligibilityFragment.class}});
    }

    @Test
    public void anOpenedNotificationsDeepLinkToAnInfoPageOpensItAfterLogin() throws Exception {
        // programmes opens EligibilityFragment, the same screen scholarships opens in the test
        // above.
        deepLinksOpenTheirScreens("deep3@example.com", new Object[][]{{"programmes", EligibilityFragment.class},
                {"centres", AboutFragment.class}, {"urefer_info", UReferFragment.class}, {"urefer_form", UReferDetailsFragment.class}});
    }

    @Test
    public void anOpenedNotificationWithAWebAddressOrRichMediaOpensIt() throws Exception {
        AppDriver.start();
        Intent withUrl = open("{\"id\":\"7001\",\"action\":\"1\",\"ext_url\":\"localhost:8089/events/open-day\"}");
        MainActivity main = AppDriver.startWithoutWaiting(withUrl).activity;
        assertEquals("http://localhost:8089/events/open-day", shadowOf(main).getNextStartedActivity().getDataString());
        Intent withRichMedia = open("{\"id\":\"7002\",\"action\":\"2\",\"richmediatemplate\":\"http://localhost:8089/api/templates/31\"}");
        main = AppDriver.startWithoutWaiting(withRichMedia).activity;
        Intent rich = shadowOf(main).getNextStartedActivity();
        assertEquals(IpushWebview.class.getName(), rich.getComponent().getClassName());
        assertEquals("7002", rich.getStringExtra("campaignId"));
        assertEquals("http://localhost:8089/api/templates/31", rich.getStringExtra("richMediaTemplateUrl"));
    }
}
