/*
 * Drives the logged-in application form through its three numbered steps and checks, after each
 * step, what the backend recorded for the student. The private `step` helper waits until the
 * current fragment carries a given step's tag and then returns it. The `proceed` helper taps the
 * button that every step shares. Each test first registers and logs in, then opens the form from
 * the drawer and taps begin, so a step fragment exists before anything is proceeded. The student's
 * backend record (`stepModules`, `stepNum`, `stepsCompleted`, `status`) is read directly, and one
 * test changes it to steer the server's answer.
 */
package com.app.unicaf.view;

import static com.app.unicaf.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.app.unicaf.AppDriver;
import com.app.unicaf.ProvidersRobolectricTestRunner;
import com.app.unicaf.R;
import com.app.unicaf.StandIn;
import com.app.unicaf.view.fragment.AcademicInfoFragment;
import com.app.unicaf.view.fragment.ApplicationFeeFragment;
import com.app.unicaf.view.fragment.ApplyFragment;
import com.app.unicaf.view.fragment.ApplyStepFragment;
import com.app.unicaf.view.fragment.DocumentsFragment;
import com.app.unicaf.view.fragment.NextStepsFragment;
import com.chivorn.smartmaterialspinner.SmartMaterialSpinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;
import standin.BackendServer;

/** The application form, step by step, then the next steps it leads to. */
@RunWith(ProvidersRobolectricTestRunner.class)
public class ApplicationFormTest {

    /**
     * Builds the expected tag by appending the step number, so step "2" waits for
     * "APPLY_LOGGED_FRAGMENT_TAG2". It settles before returning so the fragment's views are ready.
     * The cast throws ClassCastException if the current fragment is not an ApplyStepFragment.
     */
    private static ApplyStepFragment step(AppDriver app, String step) throws InterruptedException {
        waitFor(() -> "APPLY_LOGGED_FRAGMENT_TAG".concat(step).equals(app.activity.getCurrentFragment().getTag()));
        app.settle();
        return (ApplyStepFragment) app.activity.getCurrentFragment();
    }

    /**
     * The same button id is tapped on every step. Whether a tap saves and moves on depends only on
     * the fields of the step on screen.
     */
    private static void proceed(AppDriver app) {
        app.tap(R.id.rlWidgetStepButton);
    }

    @Test
    public void eachStepIsCheckedSavedAndTheLastLeadsToNextSteps() throws Exception {
        AppDriver app = AppDriver.start();
        app.logIn("form@example.com", app.register("form@example.com"));
        BackendServer.Student student = StandIn.student("form@example.com");
        app.drawer(11);
        app.waitForScreen(ApplyFragment.class);
        assertEquals("Dear Grace", ((TextView) app.view(R.id.tvApplyDear)).getText().toString());
        app.tap(R.id.rlApplyBegin);
        step(app, "1");

        // Proceeding with step 1 empty must give only the toast, with nothing stored, so the
        // required fields are checked before any request is sent.
        proceed(app);
        assertEquals("Please fill in the required fields", ShadowToast.getTextOfLatestToast());
        assertTrue(student.stepModules.isEmpty());

        ((TextView) app.withText("* Date of birth")).setText("1990-05-17");
        app.tick("Female");
        ((TextView) app.withText("* City")).setText("Athens");
        proceed(app);
        step(app, "2");
        // The (Object) cast makes String.valueOf use its Object overload whatever the map's value
        // type is. The saved module is then checked as JSON text, where "Female" is expected as
        // "f".
        String first = String.valueOf((Object) student.stepModules.get("1"));
        assertTrue(first, first.contains("\"gender\":\"f\"") && first.contains("\"date_of_birth\":\"1990-05-17\""));
        // Saving step 1 moves the student's recorded step to 2.
        assertEquals(2, student.stepNum);

        app.first(SmartMaterialSpinner.class).setSelection(2); // Bachelor's degree
        ((TextView) app.withText("* Institution")).setText("Athens College");
        proceed(app);
        step(app, "3");
        // The spinner's selection is expected to be stored under highest_qualification as "bsc".
        assertTrue(String.valueOf((Object) student.stepModules.get("2")).contains("\"highest_qualification\":\"bsc\""));

        app.tick("Web");
        app.tick("A friend");
        app.tick("I declare that the information I gave is true");
        // Step 3 needs the declaration ticked along with the two interest boxes.
        proceed(app);
        app.waitForScreen(NextStepsFragment.class);
        app.assertSnackbar("Your application has been saved");
        // Only the last step marks the steps completed and leads on to the next-steps screen.
        assertTrue(student.stepsCompleted);
        // The interests are expected as a JSON array in the order "web", "friend".
        assertTrue(String.valueOf((Object) student.stepModules.get("3")).contains("\"interests\":[\"web\",\"friend\"]"));
    }

    @Test
    public void nextStepsShowWhatIsDoneAndEachOpensItsScreen() throws Exception {
        AppDriver app = AppDriver.start();
        app.logIn("next@example.com", app.register("next@example.com"));
        // The flag is set on the backend record directly, so the form is never filled in this
        // test. Row 0 is then expected to show as completed and row 1 not.
        StandIn.student("next@example.com").stepsCompleted = true;
        app.drawer(10);
        app.waitForScreen(NextStepsFragment.class);
        app.settle();
        assertEquals(View.VISIBLE, app.row(R.id.rvInstructions, 0).findViewById(R.id.llInstructionCompletedStatus).getVisibility());
        assertEquals(View.GONE, app.row(R.id.rvInstructions, 1).findViewById(R.id.llInstructionCompletedStatus).getVisibility());

        // Each pair holds a row index of the instructions list and the screen that the row's
        // button must open. Rows 1 to 3 are covered.
        Object[][] steps = {{1, DocumentsFragment.class}, {2, AcademicInfoFragment.class}, {3, ApplicationFeeFragment.class}};
        for (Object[] next : steps) {
            // The drawer is reopened on every pass because the previous button tap navigated away
            // from the next-steps screen.
            app.drawer(10);
            app.waitForScreen(NextStepsFragment.class);
            app.settle();
            View row = app.row(R.id.rvInstructions, (Integer) next[0]);
            row.findViewById(R.id.rlInstructionTitle).performClick();
            row.findViewById(R.id.rlInstructionButton).performClick();
            // The Class is kept in an Object array, so it is cast back here; this is an unchecked
            // cast.
            app.waitForScreen((Class<? extends androidx.fragment.app.Fragment>) next[1]);
        }
    }

    @Test
    public void aSubmittedApplicationRefusesEdits() throws Exception {
        AppDriver app = AppDriver.start();
        app.logIn("done@example.com", app.register("done@example.com"));
        app.drawer(11);
        app.waitForScreen(ApplyFragment.class);
        app.tap(R.id.rlApplyBegin);
        // Step 1 is open before the status changes, so the form is already on screen when the
        // server starts refusing edits.
        step(app, "1");
        // meanwhile the application was submitted (the fee was paid)
        StandIn.student("done@example.com").status = "applicant";
        ((TextView) app.withText("* Date of birth")).setText("1990-05-17");
        app.tick("Male");
        ((TextView) app.withText("* City")).setText("Athens");
        proceed(app);
        app.assertSnackbar("You cannot edit your application form as it is already submitted");
        // The refusal leaves nothing saved for step 1.
        assertTrue(StandIn.student("done@example.com").stepModules.isEmpty());

        app.drawer(11);
        // The form is reopened so the rotation below happens on the apply screen.
        app.waitForScreen(ApplyFragment.class);
        // the device turns: the screen keeps its student until the app has logged in again
        assertEquals("Dear Grace", ((TextView) app.rotate().view(R.id.tvApplyDear)).getText().toString());
    }
}
