/*
 * Covers the documents screen and support tickets for a logged-in student, checking the backend's
 * stored records after each action. File picks are answered by hand: each test lets the screen
 * start its picker for result, then sends back a result whose Uri comes from `PickedFiles`.
 * Storage read permission is granted first in both tests, before any picking. Uploaded documents
 * are listed and deleted in a separate UploadedDocumentsActivity built from the intent the
 * documents screen starts. Tickets are checked for required fields before sending, and two files
 * are attached at once through ClipData.
 */
package com.app.unicaf.view;

import static com.app.unicaf.StandIn.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import android.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.app.unicaf.AppDriver;
import com.app.unicaf.PickedFiles;
import com.app.unicaf.ProvidersRobolectricTestRunner;
import com.app.unicaf.R;
import com.app.unicaf.StandIn;
import com.app.unicaf.view.activity.UploadedDocumentsActivity;
import com.app.unicaf.view.fragment.DocumentsFragment;
import com.app.unicaf.view.fragment.TicketsFragment;
import com.google.android.material.textfield.TextInputLayout;

import java.nio.charset.StandardCharsets;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import standin.BackendServer;

/** Documents (upload, list, delete) and support tickets with attachments, against the stand-in. */
@RunWith(ProvidersRobolectricTestRunner.class)
public class DocumentsAndTicketsTest {

    /**
     * Reads the "N Uploaded" status text of the given documents row. It is used for polling
     * because the count refreshes after the server answers.
     */
    private static String status(AppDriver app, int row) {
        return ((TextView) app.row(R.id.rvDocuments, row).findViewById(R.id.tvDocumentStatus)).getText().toString();
    }

    @Test
    public void uploadADocumentForATypeThenSeeItAndDeleteIt() throws Exception {
        AppDriver app = AppDriver.start();
        app.logIn("docs@example.com", app.register("docs@example.com"));
        // The permission is granted before tapping add, so the screen can go on to start its
        // picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        app.tap(R.id.action_logged_docs);
        app.waitForScreen(DocumentsFragment.class);
        app.settle();
        View idProof = app.row(R.id.rvDocuments, 0);
        assertEquals("Id Proof", ((TextView) idProof.findViewById(R.id.tvDocumentTitle)).getText().toString());
        assertEquals("0 Uploaded", status(app, 0));
        assertEquals(View.VISIBLE, idProof.findViewById(R.id.ivDocumentUploadStatus).getVisibility()); // required: red mark
        assertEquals(View.GONE, app.row(R.id.rvDocuments, 2).findViewById(R.id.ivDocumentUploadStatus).getVisibility()); // optional CV

        idProof.findViewById(R.id.llItemDocumentAdd).performClick();
        // The add tap starts an activity for result. Its intent is taken here so it can be
        // answered below.
        Intent picker = shadowOf(app.activity).getNextStartedActivityForResult().intent;
        byte[] passport = "passport scan".getBytes(StandardCharsets.UTF_8);
        shadowOf(app.activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(PickedFiles.file("passport.pdf", passport)));
        app.assertSnackbar("The document has been uploaded");
        waitFor(() -> "1 Uploaded".equals(status(app, 0)));
        // Only one document has been uploaded, so the first value is that one.
        BackendServer.Document stored = StandIn.student("docs@example.com").documents.values().iterator().next();
        assertEquals("Id Proof", stored.type);
        // The server's copy must match the picked bytes exactly.
        assertArrayEquals(passport, stored.data);

        app.row(R.id.rvDocuments, 0).findViewById(R.id.llSeeDocuments).performClick();
        // "See documents" starts the list screen with a plain startActivity, and its intent is
        // reused to build that activity twice.
        Intent list = shadowOf(app.activity).getNextStartedActivity();
        // a list opened and closed before gets no more answers
        Robolectric.buildActivity(UploadedDocumentsActivity.class, list).setup().pause().stop().destroy();
        // A second instance built from the same intent is the one used for the rest of the test.
        UploadedDocumentsActivity documents = Robolectric.buildActivity(UploadedDocumentsActivity.class, list).setup().get();
        RecyclerView rows = documents.findViewById(R.id.rvDocuments);
        // Layout at 1000 by 2000 exactly so that the first row's view holder exists.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1000, 2000);
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("passport.pdf", ((TextView) row.findViewById(R.id.uploadedDocumentName)).getText().toString());
        // "passport scan" is 13 UTF-8 bytes (8 for "passport", 1 for the space, 4 for "scan"),
        // shown as "13 B".
        assertEquals("13 B", ((TextView) row.findViewById(R.id.uploadedDocumentSize)).getText().toString());
        // Toasts are reset so that the count below counts only the toasts caused by the delete.
        ShadowToast.reset();
        row.findViewById(R.id.llRemoveUploadedDocument).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> rows.getAdapter().getItemCount() == 0);
        // Exactly one toast appears, so the destroyed first instance showed none.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(0, StandIn.student("docs@example.com").documents.size());
        // The documents screen behind the list is expected to return to zero by itself.
        waitFor(() -> "0 Uploaded".equals(status(app, 0)));
    }

    @Test
    public void ticketNeedsEveryFieldThenReachesTheServerWithBothAttachments() throws Exception {
        AppDriver app = AppDriver.start();
        app.logIn("ticket@example.com", app.register("ticket@example.com"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        app.drawer(4);
        app.waitForScreen(TicketsFragment.class);
        app.settle();
        // Sending with everything empty flags each required field and sends nothing.
        app.tap(R.id.rlTicketsSend);
        app.assertSnackbar("Fill all the required inputs");
        assertEquals("This field is required", ((TextInputLayout) app.view(R.id.tilTicketsTitle)).getError().toString());
        // The department spinner shows its error as part of the text it displays.
        assertEquals("Department - This field is required", app.shown(R.id.spTicketsDepartment));

        // The spinner's label "Support" is expected to reach the server as "support".
        app.choose(R.id.spTicketsDepartment, "Support");
        app.type(R.id.etTicketsTitle, "My results");
        app.type(R.id.etTicketsMessage, "When are the results published?");
        app.tap(R.id.rlTicketsAttach);
        Intent picker = shadowOf(app.activity).getNextStartedActivityForResult().intent;
        Intent picked = new Intent();
        // The two files go back as one ClipData, as a multi-select picker would return them.
        ClipData files = ClipData.newRawUri("files", PickedFiles.file("grades.pdf", "grades".getBytes(StandardCharsets.UTF_8)));
        files.addItem(new ClipData.Item(PickedFiles.file("letter.txt", "letter".getBytes(StandardCharsets.UTF_8))));
        picked.setClipData(files);
        shadowOf(app.activity).receiveResult(picker, Activity.RESULT_OK, picked);
        // The attached indicator appears once the picked files are accepted.
        assertEquals(View.VISIBLE, app.view(R.id.tvTicketsDocsAttached).getVisibility());
        app.tap(R.id.rlTicketsSend);
        app.assertSnackbar("Your ticket has been sent");

        // The newest ticket is the last one in the server's list.
        BackendServer.Ticket ticket = StandIn.server().tickets.get(StandIn.server().tickets.size() - 1);
        assertEquals("ticket@example.com", ticket.email);
        assertEquals("support", ticket.department);
        assertEquals("When are the results published?", ticket.message);
        assertEquals("grades", new String(ticket.files.get("grades.pdf"), StandardCharsets.UTF_8));
        assertEquals("letter", new String(ticket.files.get("letter.txt"), StandardCharsets.UTF_8));
    }
}
