/*
 * Opens the server-backed info pages and the programmes flow the way a user reaches them. The
 * first test moves between drawer entries and checks each page's HTML, and checks that the
 * referral button opens an external ACTION_VIEW link. The second test works logged out. It starts
 * programmes from a home tile's click handler, expands a university to pick a programme, checks
 * the details and pathways, and expects Apply to open the register form with that programme
 * chosen. The list rows shift as universities expand, so row indices depend on which university
 * was tapped.
 */
package com.app.unicaf.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.unicaf.AppDriver;
import com.app.unicaf.ProvidersRobolectricTestRunner;
import com.app.unicaf.R;
import com.app.unicaf.view.fragment.AboutFragment;
import com.app.unicaf.view.fragment.EligibilityFragment;
import com.app.unicaf.view.fragment.ProgrammeDetailsFragment;
import com.app.unicaf.view.fragment.ProgrammesFragment;
import com.app.unicaf.view.fragment.RegisterFragment;
import com.app.unicaf.view.fragment.UReferFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Info pages and programmes, opened as their users open them. */
@RunWith(ProvidersRobolectricTestRunner.class)
public class InfoAndProgrammesTest {

    @Test
    public void drawerOpensTheServersPagesAndUReferOpensTheReferralForm() throws Exception {
        AppDriver app = AppDriver.start();
        app.logIn("pages@example.com", app.register("pages@example.com"));
        // Drawer positions 15, 17 and 18 open the eligibility, about and referral pages, whose
        // HTML comes from the server.
        app.drawer(15);
        app.waitForScreen(EligibilityFragment.class);
        assertTrue(app.webPage(R.id.tvContent).contains("Every applicant may apply for a scholarship"));
        app.drawer(17);
        app.waitForScreen(AboutFragment.class);
        assertTrue(app.webPage(R.id.tvContent).contains("<b>Nicosia</b>"));
        app.drawer(18);
        app.waitForScreen(UReferFragment.class);
        assertTrue(app.webPage(R.id.tvContent).contains("Refer a friend who wants to study with us"));
        app.tap(R.id.rlUReferButton);
        Intent form = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, form.getAction());
        // The referral form is opened as a link on the local backend, port 8089, rather than
        // inside the app.
        assertEquals("http://localhost:8089/urefer/form", form.getDataString());

        app.drawer(17);
        app.waitForScreen(AboutFragment.class);
        // the device turns: the page stays until the app has logged in again
        assertTrue(app.rotate().webPage(R.id.tvContent).contains("<b>Nicosia</b>"));
    }

    @Test
    public void programmesListOpensAProgrammesDetailsAndApplyChoosesItOnTheRegisterForm() throws Exception {
        AppDriver app = AppDriver.start();
        // the logged-out home's programmes tile hands its tap to the activity
        View tile = new View(app.activity);
        // The activity dispatches on the view's id, so a bare View with that id stands for the
        // tile.
        tile.setId(R.id.rlScholarshipsContent);
        app.activity.onButtonClicked(tile);
        app.waitForScreen(ProgrammesFragment.class);
        // universities in the order of their first programme
        assertEquals("Lakeside University", ((TextView) app.row(R.id.rvScholarships, 0).findViewById(R.id.tvUniversityName)).getText());
        assertEquals("University of the Coast", ((TextView) app.row(R.id.rvScholarships, 1).findViewById(R.id.tvUniversityName)).getText());
        // Tapping the first university expands it. Its programmes then take the following rows,
        // and MSc in Computing is expected at row 2.
        app.row(R.id.rvScholarships, 0).performClick();
        View computing = app.row(R.id.rvScholarships, 2);
        assertEquals("MSc in Computing", ((TextView) computing.findViewById(R.id.tvProgrammeName)).getText());
        computing.performClick();

        app.waitForScreen(ProgrammeDetailsFragment.class);
        assertEquals("MSc in Computing", ((TextView) app.view(R.id.tvProgrammeName)).getText().toString());
        assertEquals("Software engineering, data and networks.", ((TextView) app.view(R.id.tvProgrammeDescription)).getText().toString().trim());
        assertEquals("Software engineering", ((TextView) app.row(R.id.rvPathways, 0).findViewById(R.id.tvPathwayTitle)).getText());
        // The one pathway plus one more adapter item gives a count of 2.
        assertEquals(1 + 1, ((RecyclerView) app.view(R.id.rvPathways)).getAdapter().getItemCount());

        app.tap(R.id.buTextApplyBtn);
        app.waitForScreen(RegisterFragment.class);
        // The register form's programme spinner shows the programme whose Apply was tapped.
        assertEquals("MSc in Computing", app.shown(R.id.spApplyProgrammes));

        // a second programme opens one details screen, with its own pathways
        app.activity.onButtonClicked(tile);
        app.waitForScreen(ProgrammesFragment.class);
        // The second university is expanded, and row 2 is then its programme.
        app.row(R.id.rvScholarships, 1).performClick();
        app.row(R.id.rvScholarships, 2).performClick();
        app.waitForScreen(ProgrammeDetailsFragment.class);
        app.settle();
        assertEquals("BSc in Accountancy", ((TextView) app.view(R.id.tvProgrammeName)).getText().toString());
        List<String> pathways = new ArrayList<>(); // the rows between them list each pathway's modules
        for (int i = 0; i < ((RecyclerView) app.view(R.id.rvPathways)).getAdapter().getItemCount(); i++) {
            TextView title = app.row(R.id.rvPathways, i).findViewById(R.id.tvPathwayTitle);
            // Rows without a pathway title are skipped, so only pathway names are collected, in
            // list order.
            if (title != null) pathways.add(title.getText().toString());
        }
        assertEquals(Arrays.asList("Full time", "Part time"), pathways);
        // Back returns from the details to the programmes list.
        app.activity.onBackPressed();
        app.waitForScreen(ProgrammesFragment.class);
    }
}
