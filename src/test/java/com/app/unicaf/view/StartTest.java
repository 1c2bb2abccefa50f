package com.app.unicaf.view;

import static com.app.unicaf.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;

import com.app.unicaf.ProvidersRobolectricTestRunner;
import com.app.unicaf.R;
import com.app.unicaf.StandIn;
import com.app.unicaf.view.activity.MainActivity;
import com.app.unicaf.view.fragment.LoginFragment;
import com.app.unicaf.view.fragment.RegisterFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The app's start as a new user sees it: the consent dialog, then the login and register tabs. */
@RunWith(ProvidersRobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstStartAsksForConsentThenShowsLoginAndRegisterFilledFromTheServer() throws Exception {
        StandIn.server();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("PRIVACY_DIALOG_TAG") != null);
        DialogFragment consent = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("PRIVACY_DIALOG_TAG");
        View dialog = consent.getDialog().getWindow().getDecorView();

        dialog.findViewById(R.id.lcbPrivacyPrivacy).findViewById(R.id.llWidgetContent).performClick();
        dialog.findViewById(R.id.lcbPrivacyTerms).findViewById(R.id.llWidgetContent).performClick();
        dialog.findViewById(R.id.rlPrivacySave).performClick();
        waitFor(() -> !consent.isAdded());
        assertTrue(activity.getSharedPreferences("PRIVACY_CONSENT", Context.MODE_PRIVATE).getBoolean("submitted_consent", false));

        waitFor(() -> activity.getCurrentFragment() instanceof LoginFragment);
        assertEquals(2, activity.tabLayout.getTabCount());
        assertEquals("Register", activity.tabLayout.getTabAt(1).getText().toString());
        activity.tabLayout.getTabAt(1).select();
        waitFor(() -> activity.getCurrentFragment() instanceof RegisterFragment && activity.getCurrentFragment().getView() != null);
        View register = activity.getCurrentFragment().getView();
        // position 0 of each list is its hint; then the stand-in's countries, levels and programmes
        assertEquals(1 + 6, ((Spinner) register.findViewById(R.id.spApplyCountries)).getCount());
        assertEquals(1 + 3, ((Spinner) register.findViewById(R.id.spApplyEducationLevel)).getCount());
        assertTrue(((Spinner) register.findViewById(R.id.spApplyProgrammes)).getCount() > 4);
    }
}
