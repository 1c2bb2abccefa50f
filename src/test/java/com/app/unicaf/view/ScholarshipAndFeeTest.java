/*
 * Walks a logged-in student through the two-step scholarship form and through the application fee.
 * openScholarshipForm reaches the academic step from the next-steps list. field climbs from a
 * label to its TextInputLayout to get the input. payPalAnswer builds the result intent PayPal's
 * SDK would deliver. The scholarship test checks the required-field messages, the fields StandIn's
 * server stored, and that reopening the form shows them again. The fee test checks the drawer
 * badge and the amount, and that only a payment id the server lists as confirmed marks the fee
 * paid.
 */
package com.app.unicaf.view;

import static com.app.unicaf.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.unicaf.AppDriver;
import com.app.unicaf.ProvidersRobolectricTestRunner;
import com.app.unicaf.R;
import com.app.unicaf.StandIn;
import com.app.unicaf.view.fragment.AcademicInfoFragment;
import com.app.unicaf.view.fragment.ApplicationFeeFragment;
import com.app.unicaf.view.fragment.FinancialInfoFragment;
import com.app.unicaf.view.fragment.HomeLoggedFragment;
import com.app.unicaf.view.fragment.NextStepsFragment;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PaymentConfirmation;
import com.paypal.android.sdk.payments.ProofOfPayment;

import java.lang.reflect.Constructor;
import java.math.BigDecimal;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The scholarship form and the application fee. */
@RunWith(ProvidersRobolectricTestRunner.class)
public class ScholarshipAndFeeTest {

    /**
     * settle lets the instructions list load. Row 2 is then tapped on its title and on its button,
     * and the academic step must open.
     */
    private static void openScholarshipForm(AppDriver app) throws Exception {
        app.drawer(10);
        app.waitForScreen(NextStepsFragment.class);
        app.settle();
        View row = app.row(R.id.rvInstructions, 2);
        row.findViewById(R.id.rlInstructionTitle).performClick();
        row.findViewById(R.id.rlInstructionButton).performClick();
        app.waitForScreen(AcademicInfoFragment.class);
    }

    /** The editable field under the label the app gave it. */
    private static EditText field(AppDriver app, String hint) {
        // withText finds the label. The loop climbs parents until it meets a TextInputLayout, so a
        // label outside one climbs past the root and ends in an exception once a parent is not a
        // View.
        View view = app.withText(hint);
        while (!(view instanceof com.google.android.material.textfield.TextInputLayout)) view = (View) view.getParent();
        return ((com.google.android.material.textfield.TextInputLayout) view).getEditText();
    }

    @Test
    public void scholarshipFormGoesFromAcademicToFinancialAndIsSentThenComesBackPrefilled() throws Exception {
        AppDriver app = AppDriver.start();
        app.logIn("award@example.com", app.register("award@example.com"));
        openScholarshipForm(app);
        // A qualification block is added, then the form is sent empty to get the required-name
        // message.
        app.tap(R.id.rlWidgetStepAdd);
        app.tap(R.id.llScholarshipApplicationStepButtons);
        app.assertSnackbar("Qualification name is required");
        field(app, "* Name of Qualification").setText("High school diploma");
        field(app, "Did you receive any academic awards? List them").setText("Best student 2008");
        app.tap(R.id.llScholarshipApplicationStepButtons);
        app.waitForScreen(FinancialInfoFragment.class);

        app.tap(R.id.llScholarshipApplicationStepButtons);
        app.assertSnackbar("Employment status is required");
        waitFor(() -> !app.activity.snackbar.isShownOrQueued()); // until then the message covers the lower answers
        app.tick("Yes"); // in employment
        app.tick("No", 1); // no financial support
        field(app, "What is your current salary?").setText("1200");
        app.tap(R.id.llScholarshipApplicationStepButtons);
        app.waitForScreen(HomeLoggedFragment.class);
        app.assertSnackbar("Scholarship form sent successfully!");
        Map<String, String> sent = StandIn.student("award@example.com").scholarship;
        // Qualifications are sent with indexed keys, so the first one added is
        // qualifications[0][name]; the ticks go as lower-case yes and no.
        assertEquals("High school diploma", sent.get("qualifications[0][name]"));
        assertEquals("Best student 2008", sent.get("academicAwards"));
        assertEquals("yes", sent.get("currentlyInEmployment"));
        assertEquals("no", sent.get("financialSponsor"));
        assertEquals("1200", sent.get("monthlySalary"));

        // Reopening must show the sent answers on both steps.
        openScholarshipForm(app);
        assertEquals("Best student 2008", field(app, "Did you receive any academic awards? List them").getText().toString());
        assertEquals("High school diploma", field(app, "* Name of Qualification").getText().toString());
        app.tap(R.id.llScholarshipApplicationStepButtons);
        app.waitForScreen(FinancialInfoFragment.class);
        // ticked takes a label and an index: 0 is the employment question's Yes and No, 1 the
        // financial support pair.
        assertTrue(app.ticked("Yes", 0) && !app.ticked("No", 0)); // in employment
        assertTrue(!app.ticked("Yes", 1) && app.ticked("No", 1)); // no financial support
    }

    /** What PayPal's payment screen answers with once the student has paid. */
    private static Intent payPalAnswer(String paymentId) throws Exception {
        // ProofOfPayment and PaymentConfirmation are built through their declared constructors by
        // reflection. The five strings must follow the constructor's parameter order.
        Constructor<ProofOfPayment> proof = ProofOfPayment.class.getDeclaredConstructor(String.class, String.class, String.class, String.class, String.class);
        proof.setAccessible(true);
        Constructor<PaymentConfirmation> confirmation = PaymentConfirmation.class.getDeclaredConstructor(String.class, PayPalPayment.class, ProofOfPayment.class);
        confirmation.setAccessible(true);
        // The payment's 100 EUR matches the fee the screen shows as 100 €.
        PayPalPayment payment = new PayPalPayment(new BigDecimal("100"), "EUR", "Application fee", "authorize");
        PaymentConfirmation paid = confirmation.newInstance("live", payment,
                proof.newInstance("approved", paymentId, "2026-12-17T10:00:00Z", "authorize", "AUTH-" + paymentId));
        // The confirmation goes under the extra key the SDK uses for its result.
        return new Intent().putExtra("com.paypal.android.sdk.paymentConfirmation", paid);
    }

    @Test
    public void feeShowsItsAmountOpensTheUniversityLoginAndAConfirmedPaymentMarksItPaid() throws Exception {
        AppDriver app = AppDriver.start();
        app.logIn("fee@example.com", app.register("fee@example.com"));
        // While the fee is unpaid, its drawer row shows ! as a badge.
        TextView badge = app.drawerRow(12).findViewById(R.id.material_drawer_badge);
        assertEquals("!", badge.getText().toString()); // the unpaid fee's mark in the drawer
        app.drawer(12);
        app.waitForScreen(ApplicationFeeFragment.class);
        app.settle();
        assertEquals("100 €", ((TextView) app.view(R.id.tvAppFeeValue)).getText().toString());
        // Cleared so the next intent read is the one the PayPal button starts.
        shadowOf(app.activity).clearNextStartedActivities();
        app.tap(R.id.btnPaypal);
        waitFor(() -> shadowOf(app.activity).peekNextStartedActivity() != null);
        // The button opens the portal login URL, with university=2 in its query.
        assertEquals("http://localhost:8089/portal/login?university=2", shadowOf(app.activity).getNextStartedActivity().getDataString());

        // PayPal answers, but the payment is not confirmed: the fee stays unpaid
        app.activity.onActivityResult(1002, Activity.RESULT_OK, payPalAnswer("PAY-1"));
        // The answer is passed straight to onActivityResult. PAY-1 is not in confirmedPayments, so
        // the app shows the error and feePaid stays false.
        app.assertSnackbar("Something went wrong");
        assertTrue(!StandIn.student("fee@example.com").feePaid);

        // PAY-2 is added to confirmedPayments before its answer is delivered. The payment then
        // succeeds, feePaid is set and the badge is hidden.
        StandIn.server().confirmedPayments.add("PAY-2");
        app.activity.onActivityResult(1002, Activity.RESULT_OK, payPalAnswer("PAY-2"));
        app.assertSnackbar("Payment was successful");
        assertTrue(StandIn.student("fee@example.com").feePaid);
        waitFor(() -> app.drawerRow(12).findViewById(R.id.material_drawer_badge).getVisibility() != View.VISIBLE);
    }
}
