/*
 * Starts MainActivity from Robolectric as on a fresh install, to check the privacy consent dialog,
 * the login and register tabs, and the text screens the terms and privacy links open. The consent
 * dialog is found by its fragment tag. The choices saved to the PRIVACY_CONSENT preferences decide
 * whether a later start shows it again. assertText builds StaticTextActivity from the started
 * intent, checks the URL its WebView loaded, and fetches that URL to find the page title.
 */
package com.app.unicaf.view;

import static com.app.unicaf.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.webkit.WebView;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;

import com.app.unicaf.AppDriver;
import com.app.unicaf.ProvidersRobolectricTestRunner;
import com.app.unicaf.R;
import com.app.unicaf.StandIn;
import com.app.unicaf.view.activity.MainActivity;
import com.app.unicaf.view.activity.StaticTextActivity;
import com.app.unicaf.view.fragment.LoginFragment;
import com.app.unicaf.view.fragment.RegisterFragment;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The app's start as a new user sees it (consent, then login and register) and the terms and privacy texts. */
@RunWith(ProvidersRobolectricTestRunner.class)
public class StartTest {

    /**
     * The dialog appears after setup returns, so the fragment is polled for by its tag.
     */
    private static DialogFragment consentDialog(MainActivity activity) throws InterruptedException {
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("PRIVACY_DIALOG_TAG") != null);
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("PRIVACY_DIALOG_TAG");
    }

    @Test
    public void firstStartAsksForConsentThenShowsLoginAndRegisterFilledFromTheServer() throws Exception {
        // StandIn.server() is called before the activity is built, and the activity then fills its
        // lists and texts from that server.
        StandIn.server();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        DialogFragment consent = consentDialog(activity);
        View dialog = consent.getDialog().getWindow().getDecorView();

        // Saving with nothing ticked keeps the dialog open and only shows a toast.
        dialog.findViewById(R.id.rlPrivacySave).performClick();
        assertEquals("Please accept the privacy policy and the terms to continue", ShadowToast.getTextOfLatestToast());
        assertTrue(consent.getDialog().isShowing());

        // Each checkbox widget is ticked through its llWidgetContent row. Privacy, terms and push
        // are ticked and location is not. The location read below defaults to true, so it fails
        // unless false was actually written.
        dialog.findViewById(R.id.lcbPrivacyPrivacy).findViewById(R.id.llWidgetContent).performClick();
        dialog.findViewById(R.id.lcbPrivacyTerms).findViewById(R.id.llWidgetContent).performClick();
        dialog.findViewById(R.id.lcbPrivacyPush).findViewById(R.id.llWidgetContent).performClick();
        dialog.findViewById(R.id.rlPrivacySave).performClick();
        waitFor(() -> !consent.isAdded());
        SharedPreferences choices = activity.getSharedPreferences("PRIVACY_CONSENT", Context.MODE_PRIVATE);
        assertTrue(choices.getBoolean("submitted_consent", false));
        assertTrue(choices.getBoolean("push_notifications", false));
        assertFalse(choices.getBoolean("push_notifications_location", true));

        waitFor(() -> activity.getCurrentFragment() instanceof LoginFragment);
        // Tab 1 is the Register tab, and selecting it swaps the current fragment.
        assertEquals("Register", activity.tabLayout.getTabAt(1).getText().toString());
        activity.tabLayout.getTabAt(1).select();
        waitFor(() -> activity.getCurrentFragment() instanceof RegisterFragment && activity.getCurrentFragment().getView() != null);
        View register = activity.getCurrentFragment().getView();
        // position 0 of each list is its hint; then the stand-in's countries, levels and programmes
        assertEquals(1 + 6, ((Spinner) register.findViewById(R.id.spApplyCountries)).getCount());
        assertEquals(1 + 3, ((Spinner) register.findViewById(R.id.spApplyEducationLevel)).getCount());
        assertEquals(1 + 3 + 4, ((Spinner) register.findViewById(R.id.spApplyProgrammes)).getCount());

        // A second activity, built after consent was saved, goes straight to login with no consent
        // dialog attached.
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> next.getCurrentFragment() instanceof LoginFragment);
        assertNull(next.getSupportFragmentManager().findFragmentByTag("PRIVACY_DIALOG_TAG"));
    }

    @Test
    public void termsAndPrivacyLinksOpenTheServersTexts() throws Exception {
        StandIn.server();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View dialog = consentDialog(activity).getDialog().getWindow().getDecorView();
        // Each widget's tvWidgetLink starts StaticTextActivity for its own text.
        dialog.findViewById(R.id.lcbPrivacyPrivacy).findViewById(R.id.tvWidgetLink).performClick();
        assertText(shadowOf(activity).getNextStartedActivity(), "Privacy Policy");
        dialog.findViewById(R.id.lcbPrivacyTerms).findViewById(R.id.tvWidgetLink).performClick();
        assertText(shadowOf(activity).getNextStartedActivity(), "Terms and conditions");

        // The register form's terms link must reach the same text screen.
        AppDriver app = AppDriver.start();
        app.activity.tabLayout.getTabAt(1).select();
        app.waitForScreen(RegisterFragment.class);
        app.view(R.id.lcbRegisterTerms).findViewById(R.id.tvWidgetLink).performClick();
        assertText(shadowOf(app.activity).getNextStartedActivity(), "Terms and conditions");
    }

    /** The text screen the link started loads the stand-in's page, which holds the text. */
    private static void assertText(Intent intent, String title) throws Exception {
        // The expected URL is base_url, then static-texts/, then the intent's abbr extra, so the
        // abbr the link sets decides which page loads.
        assertEquals(StaticTextActivity.class.getName(), intent.getComponent().getClassName());
        StaticTextActivity screen = Robolectric.buildActivity(StaticTextActivity.class, intent).setup().get();
        assertEquals(title, screen.getSupportActionBar().getTitle());
        String url = shadowOf((WebView) screen.findViewById(R.id.staticTextWebview)).getLastLoadedUrl();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.base_url) + "static-texts/" + intent.getStringExtra("abbr"), url);
        // The page is fetched with java.net.URL, so StandIn's server must answer at base_url. The
        // body must hold the title as an h1.
        String page = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(page, page.contains("<h1>" + title + "</h1>"));
    }
}
