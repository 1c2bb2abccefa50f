/*
 * Launches the app's launcher activity under Robolectric and prints what its first screen shows.
 * launch() fixes the screen configuration, obtains the BackendServer through StandIn.server(),
 * finds the launcher activity from the manifest and builds it with setup(). settle() then pumps
 * the main looper until the screen's texts stop changing. windowsOf() gives the activity's decor
 * view followed by the dialog roots that share its window token; texts() turns each root into
 * lines, and screenshot() paints the same roots into one bitmap.
 */
package com.app.unicaf;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import standin.BackendServer;

/**
 * The app's start: with the stand-in backend running, Android's part is played by Robolectric: it
 * creates the application of the manifest (and its content providers, as a device does) and
 * launches the launcher activity; once the screen has settled, its visible texts (dialogs too) are
 * printed and a picture of it is written to target/launch-screen.png.
 *
 * Not a test (surefire's patterns skip the name): run it with  mvn -q test -Dtest=Launch
 */
@RunWith(ProvidersRobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void launch() throws Exception {
        // Set before the activity is built so its resources and layout use them; at xxhdpi one dp
        // is three pixels in the picture.
        RuntimeEnvironment.setQualifiers("w360dp-h640dp-xxhdpi");
        // StandIn.server() calls BackendServer.start(); the result is kept so it can be stopped
        // once the picture is written.
        BackendServer backend = StandIn.server();
        Context app = RuntimeEnvironment.getApplication();
        // Null if the manifest declares no MAIN/LAUNCHER activity, and the next line would then
        // throw a NullPointerException.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // asSubclass throws ClassCastException if the named class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start, postCreate, resume and visible, so a laid-out screen exists
        // before settling.
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        // Network answers arrive after the first frame, so texts are read only once they hold
        // still.
        settle(activity);

        System.out.println("== Screen: " + activity.getClass().getSimpleName());
        List<View> windows = windowsOf(activity);
        for (View root : windows) {
            // Only the decor view is the activity's own window; every other root from windowsOf is
            // a dialog.
            System.out.println(root == activity.getWindow().getDecorView() ? "-- activity" : "-- dialog");
            for (String line : texts(root)) System.out.println("   " + line);
        }
        File png = new File("target/launch-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect.
            screenshot(activity, windows).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== Picture of the screen: " + png.getAbsolutePath());
        backend.stop();
    }

    /** Lets the main looper and the network run until the screen's texts stop changing for a second. */
    static void settle(Activity activity) throws InterruptedException {
        // Starts as null so the first snapshot always counts as a change.
        String last = null;
        long lastChange = System.currentTimeMillis(), deadline = lastChange + 20000;
        // Ends after 1000 ms of wall time without a change, or at the 20 s deadline if the texts
        // keep changing; for example, texts that last change at 2.3 s end the loop near 3.3 s.
        while (System.currentTimeMillis() < deadline && System.currentTimeMillis() - lastChange < 1000) {
            // Moves the main looper's clock on by 50 ms, running the tasks posted or delayed into
            // that span.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            String now = String.join("\n", snapshot(activity));
            if (!now.equals(last)) {
                last = now;
                lastChange = System.currentTimeMillis();
            }
            // The real sleep gives other threads wall time to run before the next poll.
            Thread.sleep(50);
        }
    }

    /**
     * settle compares these lines joined, so a change in any window, or a new dialog with text,
     * restarts its one-second window.
     */
    static List<String> snapshot(Activity activity) {
        List<String> all = new ArrayList<>();
        for (View root : windowsOf(activity)) all.addAll(texts(root));
        return all;
    }

    /** The activity's window, then its dialogs. */
    static List<View> windowsOf(Activity activity) {
        // Always first in the list, even when it is not visible.
        View decor = activity.getWindow().getDecorView();
        List<View> out = new ArrayList<>();
        out.add(decor);
        WindowManagerGlobal wmg = WindowManagerGlobal.getInstance();
        for (String name : wmg.getViewRootNames()) {
            View root = wmg.getRootView(name);
            // A root is kept only if it is not the decor view, is visible, has window layout
            // params, and carries the same token as the activity's window, as this activity's
            // dialogs do; roots of other activities are left out.
            if (root != null && root != decor && root.getVisibility() == View.VISIBLE && root.getLayoutParams() instanceof WindowManager.LayoutParams
                    && ((WindowManager.LayoutParams) root.getLayoutParams()).token == activity.getWindow().getAttributes().token) {
                out.add(root);
            }
        }
        return out;
    }

    /** One line per visible view that shows a text: its class, id and text. */
    static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    /**
     * Depth-first and pre-order: a parent's line comes before its children's, in child index
     * order.
     */
    private static void collect(View v, List<String> out) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (v.getVisibility() != View.VISIBLE) return;
        // getGlobalVisibleRect is false when nothing of the view is on screen, so texts that are
        // scrolled away are not listed; its children are still visited.
        if (v instanceof TextView && v.getGlobalVisibleRect(new Rect())) {
            TextView tv = (TextView) v;
            // Checkable text views such as check boxes get [x] or [ ] from their checked state.
            String mark = v instanceof Checkable ? (((Checkable) v).isChecked() ? "[x] " : "[ ] ") : "";
            // An empty text falls back to the hint, so an unfilled field lists its hint; the hint
            // may be null.
            CharSequence text = tv.getText().length() > 0 ? tv.getText() : tv.getHint();
            if (text != null && text.length() > 0) {
                // View.NO_ID is -1, so views without an id get no #name; an id such as R.id.title
                // gives "#title".
                String id = v.getId() > 0 ? "#" + v.getResources().getResourceEntryName(v.getId()) : "";
                // Newlines are flattened so that each view prints as exactly one line.
                out.add(v.getClass().getSimpleName() + id + ": " + mark + (v instanceof EditText ? "[edit] " : "") + text.toString().replace("\n", " "));
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    static Bitmap screenshot(Activity activity, List<View> windows) {
        View decor = activity.getWindow().getDecorView();
        // Sized from the decor view; if the decor view has not been laid out, a zero width or
        // height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Gives a white base where the decor view draws nothing.
        canvas.drawColor(Color.WHITE);
        for (View root : windows) {
            canvas.save();
            if (root != decor) {
                // Before each dialog the whole picture so far is dimmed with black at alpha 128 of
                // 255; with two dialogs, the activity is dimmed twice.
                canvas.drawColor(Color.argb(128, 0, 0, 0));
                // Centres the dialog: a 900 px wide root on a 1080 px decor view is shifted (1080
                // - 900) / 2 = 90 px to the right.
                canvas.translate((decor.getWidth() - root.getWidth()) / 2f, (decor.getHeight() - root.getHeight()) / 2f);
            }
            root.draw(canvas);
            // Undoes the translate, so the next window starts again from the origin.
            canvas.restore();
        }
        return bitmap;
    }
}
