package com.app.unicaf;

import static com.app.unicaf.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.app.unicaf.view.activity.MainActivity;
import com.app.unicaf.view.fragment.HomeLoggedFragment;
import com.app.unicaf.view.fragment.LoginFragment;
import com.app.unicaf.view.fragment.RegisterFragment;

import java.util.ArrayList;
import java.util.List;
import org.robolectric.Robolectric;

/** Drives the app as a user does: starts it, types, taps, and waits for what the screen shows. */
public final class AppDriver {

    public final MainActivity activity;
    private final org.robolectric.android.controller.ActivityController<MainActivity> controller;

    private AppDriver(org.robolectric.android.controller.ActivityController<MainActivity> controller) {
        this.controller = controller;
        this.activity = controller.get();
    }

    /**
     * The device turns: Android destroys the screen and builds it anew from its saved state. The
     * network is slow meanwhile, so what the new screen asks for during the turn comes 3 s later.
     */
    public AppDriver rotate() {
        StandIn.server().latencyMillis = 3000;
        controller.recreate();
        StandIn.server().latencyMillis = 200;
        return new AppDriver(controller);
    }

    /** The user leaves the app: Android destroys its screen, the process (and the app's bus) lives on. */
    public void leave() {
        controller.pause().stop().destroy();
    }

    /** Starts the app as Android does; the consent was given on an earlier start. */
    public static AppDriver start() throws Exception {
        return start(new Intent());
    }

    public static AppDriver start(Intent intent) throws Exception {
        AppDriver app = startWithoutWaiting(intent);
        app.waitForScreen(LoginFragment.class);
        return app;
    }

    /** Starts the app without waiting for the login form (it logs in by itself once a login was saved). */
    public static AppDriver startWithoutWaiting() throws Exception {
        return startWithoutWaiting(new Intent());
    }

    public static AppDriver startWithoutWaiting(Intent intent) throws Exception {
        StandIn.server();
        // answers to calls made before (an earlier test, an earlier start) arrive now, before this screen exists
        StandIn.quiet();
        Context context = org.robolectric.RuntimeEnvironment.getApplication();
        // as on a device without Google Play services: their ad id service can't be bound
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        context.getSharedPreferences("PRIVACY_CONSENT", Context.MODE_PRIVATE).edit().putBoolean("submitted_consent", true).apply();
        // a new process: nothing is logged in and no campaign has been read yet
        MainActivity.logged = false;
        MainActivity.referrerData = MainActivity.dynamicLinksData = MainActivity.fbReferrerData = null;
        return new AppDriver(Robolectric.buildActivity(MainActivity.class, intent.setClass(context, MainActivity.class)).setup());
    }

    /**
     * Gives this install the push id OneSignal's server would have assigned (it can't be reached
     * here), where the SDK keeps it: its preferences and its memory. null takes it away again.
     */
    public static void pushId(String id) throws ReflectiveOperationException {
        org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("OneSignal", Context.MODE_PRIVATE).edit()
                .putString("GT_PLAYER_ID", id).commit();
        java.lang.reflect.Field userId = com.onesignal.OneSignal.class.getDeclaredField("userId");
        userId.setAccessible(true);
        userId.set(null, id);
        // the subscription state the SDK built from the id it had before is built anew
        java.lang.reflect.Field state = com.onesignal.OneSignal.class.getDeclaredField("currentSubscriptionState");
        state.setAccessible(true);
        state.set(null, null);
    }

    /** The view of the current screen that shows this hint or text (a field the app built from the server's form). */
    public View withText(String text) {
        List<View> found = new ArrayList<>();
        findText(activity.getCurrentFragment().getView(), text, found);
        assertTrue(text + " is not on the screen", !found.isEmpty());
        return found.get(0);
    }

    private static void findText(View view, String text, List<View> found) {
        if (view instanceof TextView && (text.equals(String.valueOf(((TextView) view).getHint())) || text.contentEquals(((TextView) view).getText()))) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) findText(((ViewGroup) view).getChildAt(i), text, found);
        }
    }

    /**
     * Taps the checkbox with this label on the current screen (the nth one, counting from 0, where
     * several share it) where the screen shows it, once it is scrolled into view.
     */
    public void tick(String label, int occurrence) {
        View view = checkbox(label, occurrence);
        view.requestRectangleOnScreen(new android.graphics.Rect(0, 0, view.getWidth(), view.getHeight()), true);
        idle();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View window = activity.getWindow().getDecorView();
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        assertTrue(label + " is not on the screen", view.getWidth() > 0 && x < window.getWidth() && y < window.getHeight());
        long now = android.os.SystemClock.uptimeMillis();
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private static void idle() {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
    }

    public void tick(String label) {
        tick(label, 0);
    }

    /** Whether the nth checkbox with this label on the current screen shows its tick. */
    public boolean ticked(String label, int occurrence) {
        return checkbox(label, occurrence).getScbCheckbox().isChecked();
    }

    private com.app.unicaf.view.widget.LabeledCheckbox checkbox(String label, int occurrence) {
        List<View> found = new ArrayList<>();
        findText(activity.getCurrentFragment().getView(), label, found);
        View view = found.get(occurrence);
        while (!(view instanceof com.app.unicaf.view.widget.LabeledCheckbox)) view = (View) view.getParent();
        return (com.app.unicaf.view.widget.LabeledCheckbox) view;
    }

    /** The first view of this kind on the current screen. */
    public <T extends View> T first(Class<T> kind) {
        List<View> found = new ArrayList<>();
        findKind(activity.getCurrentFragment().getView(), kind, found);
        return kind.cast(found.get(0));
    }

    private static void findKind(View view, Class<?> kind, List<View> found) {
        if (kind.isInstance(view)) found.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) findKind(((ViewGroup) view).getChildAt(i), kind, found);
        }
    }

    /** Every text the screen shows, dialogs included. */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        for (View root : Launch.windowsOf(activity)) collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    /** The picture of the student in the drawer header. */
    public View drawerHeaderPicture() {
        List<View> found = new ArrayList<>();
        findAll(activity.getWindow().getDecorView(), R.id.material_drawer_account_header_current, found);
        return found.get(found.size() - 1);
    }

    /** Taps the drawer header's logout profile. */
    public void drawerHeaderLogout() {
        List<View> found = new ArrayList<>();
        findAll(activity.getWindow().getDecorView(), R.id.material_drawer_account_header_small_first, found);
        assertTrue(found.get(found.size() - 1).performClick());
    }

    private static void findAll(View view, int id, List<View> found) {
        if (view.getId() == id) found.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) findAll(((ViewGroup) view).getChildAt(i), id, found);
        }
    }

    public View view(int id) {
        View view = activity.getCurrentFragment().getView().findViewById(id);
        return view != null ? view : activity.findViewById(id);
    }

    public void type(int id, String text) {
        ((TextView) view(id)).setText(text);
    }

    public void tap(int id) {
        assertTrue(view(id).performClick());
    }

    /** The text a list shows for its choice: its hint, with any error, while nothing is chosen. */
    public String shown(int spinnerId) {
        idle();
        List<View> texts = new ArrayList<>();
        findKind(((Spinner) view(spinnerId)).getSelectedView(), TextView.class, texts);
        return ((TextView) texts.get(0)).getText().toString();
    }

    /** Picks the item with this text in a list (position 0 of the app's lists is their hint). */
    public void choose(int spinnerId, String item) {
        Spinner spinner = (Spinner) view(spinnerId);
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (item.equals(String.valueOf(spinner.getAdapter().getItem(i)))) {
                spinner.setSelection(i + 1);
                return;
            }
        }
        throw new AssertionError(item + " is not in the list");
    }

    /** The row at this position of a list on the screen, the list laid out large enough to hold it. */
    public View row(int listId, int position) {
        RecyclerView list = (RecyclerView) view(listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 8000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** What a web view on the screen was given to show. */
    public String webPage(int id) {
        return org.robolectric.Shadows.shadowOf((android.webkit.WebView) view(id)).getLastLoadDataWithBaseURL().data;
    }

    /** Taps the item at this position of the drawer built last (the account header is position 0). */
    public void drawer(int position) {
        assertTrue(drawerRow(position).performClick());
    }

    public View drawerRow(int position) {
        List<View> lists = new ArrayList<>();
        findAll(activity.getWindow().getDecorView(), R.id.material_drawer_recycler_view, lists);
        RecyclerView list = (RecyclerView) lists.get(lists.size() - 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 8000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }


    @SuppressWarnings("unchecked")
    public <T extends Fragment> T waitForScreen(Class<T> screen) throws InterruptedException {
        waitFor(() -> screen.isInstance(activity.getCurrentFragment()) && activity.getCurrentFragment().getView() != null
                && activity.presentersRunning == 0);
        return (T) activity.getCurrentFragment();
    }

    /** Lets the app run until the screen has not changed for a second (answers still on their way arrive). */
    public void settle() throws InterruptedException {
        StandIn.quiet();
        Launch.settle(activity);
    }

    /** Waits for the message bar to show this text. */
    public void assertSnackbar(String expected) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15000;
        while (!(activity.snackbar.isShownOrQueued() && expected.equals(snackbarText())) && System.currentTimeMillis() < deadline) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertEquals(expected, activity.snackbar.isShownOrQueued() ? snackbarText() : "(no message)");
    }

    private String snackbarText() {
        return ((TextView) activity.snackbar.getView().findViewById(R.id.snackbar_text)).getText().toString();
    }

    /** Fills the register form with a valid entry and sends it. */
    public void fillRegisterForm(String email) throws Exception {
        activity.tabLayout.getTabAt(1).select();
        waitForScreen(RegisterFragment.class);
        type(R.id.etApplyFirstName, "Grace");
        type(R.id.etApplyLastName, "Hopper");
        type(R.id.etApplyTelephone, "+30 210 0000000");
        type(R.id.etApplyEmail, email);
        type(R.id.etApplyEmailVer, email);
        choose(R.id.spApplyCountries, "Greece");
        choose(R.id.spApplyEducationLevel, "Bachelor's degree");
        choose(R.id.spApplyProgrammes, "MSc in Computing");
        view(R.id.lcbRegisterTerms).findViewById(R.id.llWidgetContent).performClick();
        tap(R.id.rlApplySubmit);
    }

    /** Registers through the register tab; returns the password the stand-in mailed. */
    public String register(String email) throws Exception {
        fillRegisterForm(email);
        waitFor(() -> StandIn.serverHas(email));
        waitForScreen(LoginFragment.class);
        return StandIn.server().lastMailedPassword(email);
    }

    /** Logs in through the login tab and waits for the logged home with the student's data. */
    public void logIn(String email, String password) throws Exception {
        type(R.id.etLoginUsername, email);
        type(R.id.etLoginPassword, password);
        tap(R.id.rlLoginSubmit);
        waitForScreen(HomeLoggedFragment.class);
        settle(); // the student's data arrives after the home shows
    }
}
