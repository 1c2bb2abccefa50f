/*
 * Registers and logs in a student on StandIn's server, then checks the logged home screen, the
 * profile with a picture upload, and the university contact screen. GraphicsMode NATIVE makes
 * drawn bitmaps hold real pixels, which the progress bar and picture checks read. Tests move
 * between screens with AppDriver's tap and waitForScreen. They read results from views or from the
 * student record StandIn's server keeps.
 */
package com.app.unicaf.view;

import static com.app.unicaf.StandIn.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.unicaf.AppDriver;
import com.app.unicaf.PickedFiles;
import com.app.unicaf.ProvidersRobolectricTestRunner;
import com.app.unicaf.R;
import com.app.unicaf.StandIn;
import com.app.unicaf.view.fragment.ApplicationFeeFragment;
import com.app.unicaf.view.fragment.ApplyFragment;
import com.app.unicaf.view.fragment.BlogFragment;
import com.app.unicaf.view.fragment.BlogPostFragment;
import com.app.unicaf.view.fragment.DocumentsFragment;
import com.app.unicaf.view.fragment.HomeLoggedFragment;
import com.app.unicaf.view.fragment.MyUniFragment;
import com.app.unicaf.view.fragment.ProfileFragment;
import com.app.unicaf.view.fragment.ProgrammesFragment;
import com.app.unicaf.view.fragment.SwipeAbleTabFragment;
import com.app.unicaf.view.fragment.TicketsFragment;
import com.app.unicaf.view.widget.MaterialPercentageProgressBar;

import java.io.ByteArrayOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The logged home, the profile and its picture, and my university, for a student registered on the stand-in. */
@RunWith(ProvidersRobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // pictures hold their pixels
public class StudentScreensTest {

    @Test
    public void loggedHomeShowsTheStepProgressAndEachTileOpensItsScreen() throws Exception {
        AppDriver app = AppDriver.start();
        app.logIn("home@example.com", app.register("home@example.com"));
        MaterialPercentageProgressBar progress = (MaterialPercentageProgressBar) app.view(R.id.mppbProgress);
        // getSteps must reach 4 (3 + 1) before drawing, so the pixels checked are those of the
        // loaded bar.
        waitFor(() -> progress.getSteps() == 3 + 1);
        // the bar is filled over its first quarter (25%)
        Bitmap shown = Bitmap.createBitmap(progress.getWidth(), progress.getHeight(), Bitmap.Config.ARGB_8888);
        // The bar is drawn into an offscreen bitmap, and row 1 is sampled at 24% and 26% of the
        // width, on either side of a 25% fill. For a 400-pixel bar that is x 96, filled, and x
        // 104, disabled.
        progress.draw(new android.graphics.Canvas(shown));
        int filled = app.activity.getColor(R.color.successBackground);
        assertEquals(filled, shown.getPixel(progress.getWidth() * 24 / 100, 1));
        assertEquals(app.activity.getColor(R.color.disable), shown.getPixel(progress.getWidth() * 26 / 100, 1));

        // Each tile id is paired with the fragment it must open. The home action after each tap
        // brings back HomeLoggedFragment, so every tile is tapped from home.
        Object[][] tiles = {{R.id.rlProfileContent, ProgrammesFragment.class}, {R.id.rlDocumentsContent, DocumentsFragment.class},
                {R.id.rlTicketsContent, TicketsFragment.class}, {R.id.rlFeeContent, ApplicationFeeFragment.class},
                {R.id.rlBlogContent, BlogFragment.class}, {R.id.rlEventsContent, SwipeAbleTabFragment.class},
                {R.id.rlApplication, ApplyFragment.class}};
        for (Object[] tile : tiles) {
            // tile[0] must be an Integer id and tile[1] a Fragment class, or these casts fail.
            app.tap((Integer) tile[0]);
            app.waitForScreen((Class<? extends androidx.fragment.app.Fragment>) tile[1]);
            app.tap(R.id.action_logged_home);
            app.waitForScreen(HomeLoggedFragment.class);
        }

        // the device turns on a blog post: the post stays, and Back shows the list, until the app
        // has logged in again
        app.tap(R.id.rlBlogContent);
        app.waitForScreen(BlogFragment.class);
        app.row(R.id.recyclerView, 0).performClick();
        app.waitForScreen(BlogPostFragment.class);
        app.settle();
        // rotate returns a new AppDriver for the recreated activity, and only that driver is used
        // from here on.
        AppDriver turned = app.rotate();
        assertEquals("Your first week as an online student", ((TextView) turned.view(R.id.title)).getText().toString());
        turned.activity.onBackPressed();
        turned.waitForScreen(HomeLoggedFragment.class);
    }

    @Test
    public void profileShowsTheStudentAndAPickedPictureIsUploadedAndShown() throws Exception {
        AppDriver app = AppDriver.start();
        app.logIn("pic@example.com", app.register("pic@example.com"));
        app.tap(R.id.action_logged_profile);
        app.waitForScreen(ProfileFragment.class);
        app.settle(); // the upload settings arrive
        assertEquals("Grace Hopper", ((TextView) app.view(R.id.tvProfileHeaderTitle)).getText().toString());
        assertTrue(app.texts().contains("MSc in Computing"));

        // Read storage permission is granted first, so the change button goes straight to the
        // picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        app.tap(R.id.btnImageChange);
        Intent picker = shadowOf(app.activity).getNextStartedActivityForResult().intent;
        // A 4 by 4 PNG of one colour makes the check of pixel (0, 0) hold however the image is
        // scaled.
        Bitmap green = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.rgb(0, 200, 0));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        green.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The picker's result carries a Uri from PickedFiles.file, from which the app reads the
        // PNG bytes.
        shadowOf(app.activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(PickedFiles.file("me.png", png.toByteArray())));

        // serverHas is checked first, so student() is only called once the record exists.
        waitFor(() -> StandIn.serverHas("pic@example.com") && StandIn.student("pic@example.com").picture != null);
        // The server must have received the PNG bytes unchanged.
        assertArrayEquals(png.toByteArray(), StandIn.student("pic@example.com").picture);
        // the profile header and the drawer header both show it
        for (ImageView picture : new ImageView[]{(ImageView) app.view(R.id.ivProfileHeaderImage), (ImageView) app.drawerHeaderPicture()}) {
            waitFor(() -> picture.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) picture.getDrawable()).getBitmap().getPixel(0, 0) == Color.rgb(0, 200, 0));
        }
    }

    @Test
    public void myUniversityShowsItsContactsWithMailAndMap() throws Exception {
        AppDriver app = AppDriver.start();
        app.logIn("uni@example.com", app.register("uni@example.com"));
        app.tap(R.id.action_logged_uni);
        app.waitForScreen(MyUniFragment.class);
        assertEquals("Lakeside University", ((TextView) app.view(R.id.myUniTitle)).getText().toString());
        assertEquals("admissions@lakeside.example", ((TextView) app.view(R.id.myUniEmailAdmissionValue)).getText().toString());
        app.tap(R.id.myUniEmailAdmissionBtn);
        Intent mail = shadowOf(app.activity).getNextStartedActivity();
        // The mail intent may carry the mailto data itself or wrap it in EXTRA_INTENT, and both
        // forms are accepted.
        assertEquals("mailto:admissions@lakeside.example", mail.getData() != null ? mail.getDataString()
                : ((Intent) mail.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
        app.tap(R.id.myUniAddressBtn);
        // The address is URL-encoded into the daddr parameter of a maps directions URL.
        assertEquals("http://maps.google.com/maps?daddr=2%20Lake%20Street%2C%20Windermere", shadowOf(app.activity).getNextStartedActivity().getDataString());
    }
}
