/*
 * Drives the account screens from a real app launch through AppDriver against the BackendServer
 * from StandIn, asserting both what the screens show and what the server recorded. Each test
 * starts the app with AppDriver.start(), taps its views, and waits with waitForScreen,
 * assertSnackbar or waitFor, because server answers arrive asynchronously. The register test walks
 * the form's validation rules before a successful submit. The login test also reads the app's
 * SharedPreferences to check that the saved password is encrypted, then relaunches to check
 * automatic login and logout.
 */
package com.app.unicaf.view;

import static com.app.unicaf.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.app.unicaf.AppDriver;
import com.app.unicaf.ProvidersRobolectricTestRunner;
import com.app.unicaf.R;
import com.app.unicaf.StandIn;
import com.app.unicaf.utility.AESCrypt;
import com.app.unicaf.view.fragment.HomeLoggedFragment;
import com.app.unicaf.view.fragment.LoginFragment;
import com.app.unicaf.view.fragment.RegisterFragment;
import com.app.unicaf.view.fragment.ResetPasswordFragment;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.google.android.material.textfield.TextInputLayout;

import java.util.Collections;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import standin.BackendServer;

/** Register, log in and out, and forgot password, from the app's start against the stand-in. */
@RunWith(ProvidersRobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Returns null when the layout shows no error, which is how a cleared field error is asserted.
     */
    private static String error(AppDriver app, int layout) {
        CharSequence error = ((TextInputLayout) app.view(layout)).getError();
        return error == null ? null : error.toString();
    }

    @Test
    public void registerValidatesTheFormThenCreatesTheAccount() throws Exception {
        AppDriver app = AppDriver.start();
        // Tab index 1 opens the register form.
        app.activity.tabLayout.getTabAt(1).select();
        app.waitForScreen(RegisterFragment.class);

        // An empty submit both shows the terms snackbar and marks each required field.
        app.tap(R.id.rlApplySubmit);
        app.assertSnackbar("You must accept the terms");
        assertEquals("This field is required", error(app, R.id.tilApplyLFirstName));
        assertEquals("This field is required", error(app, R.id.tilApplyEmail));
        assertEquals("Country - This field is required", app.shown(R.id.spApplyCountries));
        assertEquals("Programme - This field is required", app.shown(R.id.spApplyProgrammes));

        // The terms widget is ticked by clicking its llWidgetContent child.
        app.view(R.id.lcbRegisterTerms).findViewById(R.id.llWidgetContent).performClick();
        app.type(R.id.etApplyFirstName, "Grace");
        app.type(R.id.etApplyLastName, "Hopper");
        app.type(R.id.etApplyTelephone, "+30 210 0000000");
        app.type(R.id.etApplyEmail, "hopper@example.com");
        // Differs from the e-mail by one letter, so the mismatch rule is triggered.
        app.type(R.id.etApplyEmailVer, "hoper@example.com");
        app.tap(R.id.rlApplySubmit);
        // With the terms accepted, the snackbar switches to the generic one, and the filled first
        // name has lost its error.
        app.assertSnackbar("Fill all the required inputs");
        assertNull(error(app, R.id.tilApplyLFirstName));
        assertEquals("The e-mail addresses do not match", error(app, R.id.tilApplyEmailVer));
        assertEquals("Education level - This field is required", app.shown(R.id.spApplyEducationLevel));

        app.type(R.id.etApplyEmailVer, "hopper@example.com");
        // in the programme list a university's name can't be picked, its programmes can
        android.widget.ListAdapter programmes = (android.widget.ListAdapter) ((android.widget.Spinner) app.view(R.id.spApplyProgrammes)).getAdapter();
        // Item 0 is a university header and is disabled; item 1 is one of its programmes and can
        // be picked.
        assertEquals("Lakeside University", programmes.getItem(0));
        assertFalse(programmes.isEnabled(0));
        assertTrue(programmes.isEnabled(1));
        app.choose(R.id.spApplyCountries, "Greece");
        app.choose(R.id.spApplyEducationLevel, "Master's degree");
        app.choose(R.id.spApplyProgrammes, "MBA");
        app.tap(R.id.rlApplySubmit);
        // A successful submit returns to the login screen with the new address already typed in.
        app.waitForScreen(LoginFragment.class);
        app.assertSnackbar("Your account has been created. Your password has been sent to your e-mail.");
        assertEquals("hopper@example.com", ((TextView) app.view(R.id.etLoginUsername)).getText().toString());
        BackendServer.Student student = StandIn.server().students.get("hopper@example.com");
        // The server stores codes and ids rather than labels: Greece becomes GR, MBA is programme
        // 10 of university 2, and Master's degree is education level 3.
        assertEquals("GR", student.countryCode);
        assertEquals("10", student.programmeId);
        assertEquals("2", student.universityId);
        assertEquals("3", student.educationLevelId);

        // Registering the same address a second time is refused by the server.
        app.fillRegisterForm("hopper@example.com");
        app.assertSnackbar("An account with this e-mail address already exists");
    }

    @Test
    public void googleAndFacebookButtonsStartTheirSignInAndPrefillTheForm() throws Exception {
        AppDriver app = AppDriver.start();
        app.activity.tabLayout.getTabAt(1).select();
        RegisterFragment register = app.waitForScreen(RegisterFragment.class);

        ((android.view.ViewGroup) app.view(R.id.sign_in_button)).getChildAt(0).performClick();
        Intent google = shadowOf(app.activity).getNextStartedActivityForResult().intent;
        // Only the target of the started intent is checked; the sign-in activity itself never
        // runs.
        assertEquals("com.google.android.gms.auth.api.signin.internal.SignInHubActivity", google.getComponent().getClassName());
        // Google's servers can't be had: no answer, then the answer its sign-in activity would give
        register.onActivityResult(9874, Activity.RESULT_CANCELED, null);
        app.assertSnackbar("Something went wrong");
        // Builds an account whose expiry, Long.MAX_VALUE / 1000, lies far in the future.
        GoogleSignInAccount account = GoogleSignInAccount.zaa("1", null, "ada@example.com", "Ada Lovelace", "Ada", "Lovelace",
                null, Long.MAX_VALUE / 1000, "1", Collections.emptySet());
        // The extras use the keys under which the Google sign-in result is read from the intent.
        register.onActivityResult(9874, Activity.RESULT_OK,
                new Intent().putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS));
        assertEquals("Ada", ((TextView) app.view(R.id.etApplyFirstName)).getText().toString());
        assertEquals("Lovelace", ((TextView) app.view(R.id.etApplyLastName)).getText().toString());
        // The Google e-mail is filled into the verification field etApplyEmailVer.
        assertEquals("ada@example.com", ((TextView) app.view(R.id.etApplyEmailVer)).getText().toString());

        app.tap(R.id.custom_fb_btn);
        Intent facebook = shadowOf(app.activity).getNextStartedActivityForResult().intent;
        assertEquals("com.facebook.FacebookActivity", facebook.getComponent().getClassName());
        // A Facebook result with no data also ends in the generic error.
        register.onActivityResult(64206, Activity.RESULT_OK, null); // Facebook's login request code
        app.assertSnackbar("Something went wrong");
    }

    @Test
    public void logInKeepsTheCredentialsEncryptedLogsInByItselfAndLogsOutFromTheDrawer() throws Exception {
        AppDriver app = AppDriver.start();
        String password = app.register("lin@example.com");
        app.tap(R.id.rlLoginSubmit);
        // Empty fields are caught before any server call is made.
        app.assertSnackbar("Please enter username and password");
        app.type(R.id.etLoginUsername, "lin@example.com");
        app.type(R.id.etLoginPassword, "wrong");
        app.tap(R.id.rlLoginSubmit);
        app.assertSnackbar("Wrong username or password");

        app.logIn("lin@example.com", password);
        // The bottom navigation appears once the user is logged in.
        assertEquals(View.VISIBLE, app.activity.findViewById(R.id.bnvNavigation).getVisibility());
        waitFor(() -> app.texts().contains("Grace Hopper"));
        SharedPreferences saved = app.activity.getSharedPreferences("CREDENTIALS_SHADER_PREFERENCES_TAG", Context.MODE_PRIVATE);
        String stored = saved.getString("password", null);
        // The stored value differs from the password, yet AESCrypt.decrypt restores it, so the
        // password is kept encrypted rather than hashed.
        assertNotEquals(password, stored);
        assertEquals(password, AESCrypt.decrypt(stored));

        // A second launch that does not wait for login must reach the logged-in home by itself,
        // using the saved credentials.
        AppDriver next = AppDriver.startWithoutWaiting();
        next.waitForScreen(HomeLoggedFragment.class);
        Map<String, String> tokens = StandIn.server().tokens;
        // Counting the server's sessions lets the test show that logout ends exactly one.
        int sessions = tokens.size();
        next.drawerHeaderLogout();
        next.waitForScreen(LoginFragment.class);
        // The logout call is asynchronous, so the count is polled rather than read once.
        waitFor(() -> tokens.size() == sessions - 1);
        assertEquals(View.GONE, next.activity.findViewById(R.id.bnvNavigation).getVisibility());
        // Logout removes the saved_user entry from the preferences.
        assertFalse(saved.contains("saved_user"));
        AppDriver.start();
    }

    @Test
    public void forgotPasswordMailsANewPasswordForAKnownAddressOnly() throws Exception {
        // a screen the user left gets no more answers
        AppDriver.start().leave();
        AppDriver app = AppDriver.start();
        String old = app.register("forgot@example.com");
        app.tap(R.id.rlResetPassword);
        app.waitForScreen(ResetPasswordFragment.class);
        app.type(R.id.etResetUsername, "nobody@example.com");
        app.tap(R.id.rlResetSubmit);
        // An unknown address is refused with the server's message, and the screen stays on the
        // reset form.
        app.assertSnackbar("There is no account with this e-mail address");

        app.type(R.id.etResetUsername, "forgot@example.com");
        app.tap(R.id.rlResetSubmit);
        app.waitForScreen(LoginFragment.class);
        app.assertSnackbar("A new password has been sent to your e-mail");
        String mailed = StandIn.server().lastMailedPassword("forgot@example.com");
        // The mailed password is a new one, and logging in with it confirms that the server
        // accepts it.
        assertNotEquals(old, mailed);
        app.logIn("forgot@example.com", mailed);
    }
}
