/*
 * Checks the notifications list built from the push campaigns of this install, and the
 * change-password screen. The push id is set on the driver before the app starts and cleared at
 * the end of that test. URL campaigns open their link with an ordinary activity start. Rich-media
 * campaigns open the push library's WebView activity, whose loaded URL is found by walking its
 * view tree. The password test runs the screen's checks in order (empty, mismatched, wrong
 * current) before the real change. It then logs out and logs in with the new password.
 */
package com.app.unicaf.view;

import static com.app.unicaf.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.app.unicaf.AppDriver;
import com.app.unicaf.ProvidersRobolectricTestRunner;
import com.app.unicaf.R;
import com.app.unicaf.StandIn;
import com.app.unicaf.view.fragment.ChangePasswordFragment;
import com.app.unicaf.view.fragment.LoginFragment;
import com.app.unicaf.view.fragment.NotificationsFragment;

import eu.zendelio.ipushlib.IpushWebview;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Notifications of this install's push id, and changing the password. */
@RunWith(ProvidersRobolectricTestRunner.class)
public class NotificationsAndPasswordTest {

    @Test
    public void notificationsListTheCampaignsOfThisInstallAndOpenTheirUrlOrRichMedia() throws Exception {
        // Set before start so the app has this push id from launch; it is cleared at the end of
        // the test.
        AppDriver.pushId("player-7");
        AppDriver app = AppDriver.start();
        app.logIn("push@example.com", app.register("push@example.com"));
        app.drawer(6);
        app.waitForScreen(NotificationsFragment.class);
        // Two campaigns are expected for this push id, and the empty-state view stays hidden.
        waitFor(() -> ((androidx.recyclerview.widget.RecyclerView) app.view(R.id.rvNotifications)).getAdapter().getItemCount() == 2);
        assertEquals(View.GONE, app.view(R.id.notificationsNoContent).getVisibility());
        View url = app.row(R.id.rvNotifications, 0);
        assertEquals("Open day in Lagos", ((TextView) url.findViewById(R.id.campaignTitle)).getText().toString());
        assertEquals("1 March 2027", ((TextView) url.findViewById(R.id.campaignDate)).getText().toString());

        url.findViewById(R.id.campaignContainer).performClick();
        // A URL campaign opens its link directly.
        assertEquals("http://localhost:8089/events/open-day", shadowOf(app.activity).getNextStartedActivity().getDataString());
        app.row(R.id.rvNotifications, 1).findViewById(R.id.campaignContainer).performClick();
        Intent richMedia = shadowOf(app.activity).getNextStartedActivity();
        // A rich-media campaign opens the push library's own activity instead of a link.
        assertEquals(IpushWebview.class.getName(), richMedia.getComponent().getClassName());
        IpushWebview view = Robolectric.buildActivity(IpushWebview.class, richMedia).setup().get();
        // The activity's WebView is found by walking the decor view, and its last loaded URL is
        // read through the shadow.
        String loaded = shadowOf(findWebView(view.getWindow().getDecorView())).getLastLoadedUrl();
        assertEquals("http://localhost:8089/api/templates/31", loaded);
        // Fetching the URL confirms that the template is served by the local backend.
        assertTrue(new String(new URL(loaded).openStream().readAllBytes(), StandardCharsets.UTF_8).contains("Scholarships are open"));
        AppDriver.pushId(null);
    }

    /**
     * Depth-first search that returns the first WebView found in child order, or null when the
     * tree has none.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void changePasswordRefusesAWrongOneAndTheNextLoginUsesTheNewOne() throws Exception {
        AppDriver app = AppDriver.start();
        String password = app.register("change@example.com");
        app.logIn("change@example.com", password);
        app.drawer(7);
        app.waitForScreen(ChangePasswordFragment.class);
        // Each tap meets one check, in the order empty fields, mismatched new passwords, then a
        // wrong current password.
        app.tap(R.id.rlChangePasswordSubmit);
        app.assertSnackbar("Please fill in all the fields");
        app.type(R.id.etChangePasswordOld, "not-it");
        app.type(R.id.etChangePasswordNew, "secret-1");
        app.type(R.id.etChangePasswordNewConfirm, "secret-2");
        app.tap(R.id.rlChangePasswordSubmit);
        app.assertSnackbar("The new passwords do not match");
        app.type(R.id.etChangePasswordNewConfirm, "secret-1");
        app.tap(R.id.rlChangePasswordSubmit);
        app.assertSnackbar("Your current password is not correct");

        // Only the current-password field changes; the new and confirm fields both still hold
        // "secret-1".
        app.type(R.id.etChangePasswordOld, password);
        app.tap(R.id.rlChangePasswordSubmit);
        app.assertSnackbar("Your password has been changed");
        // The stored credential must not equal the new password as typed.
        String stored = app.activity.getSharedPreferences("CREDENTIALS_SHADER_PREFERENCES_TAG", Context.MODE_PRIVATE).getString("password", null);
        assertNotEquals("secret-1", stored);

        app.drawerHeaderLogout();
        app.waitForScreen(LoginFragment.class);
        // Logging in with the new password after logout confirms that the server took the change.
        app.logIn("change@example.com", "secret-1");
    }
}
