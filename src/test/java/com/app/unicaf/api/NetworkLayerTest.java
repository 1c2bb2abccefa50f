/*
 * Runs the presenters' network calls against the BackendServer from StandIn with no activity on
 * screen. Each call gets a fresh Views recorder, and await() pumps the main looper through
 * StandIn.waitFor until a callback has stored a result. registerAccount() creates an account and
 * reads back the password the server recorded as mailed, which the login test uses to get a token
 * and then the student record. The unreachable-server test stops the server and calls
 * StandIn.server() again in a finally block, so later tests find one.
 */
package com.app.unicaf.api;

import static com.app.unicaf.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.app.unicaf.ProvidersRobolectricTestRunner;
import com.app.unicaf.StandIn;
import com.app.unicaf.model.dao.ErrorDAO;
import com.app.unicaf.model.dao.GetPagesDAO;
import com.app.unicaf.model.dao.PostLoginDAO;
import com.app.unicaf.model.dao.PostRegisterDAO;
import com.app.unicaf.presenter.LoginPresenter;
import com.app.unicaf.presenter.PagesPresenter;
import com.app.unicaf.presenter.RegisterPresenter;
import com.app.unicaf.presenter.StudentPresenter;
import com.app.unicaf.view.base.ILoginView;
import com.app.unicaf.view.base.IPagesView;
import com.app.unicaf.view.base.IRegisterView;
import com.app.unicaf.view.base.IStudentView;

import java.util.Map;
import okhttp3.ResponseBody;
import org.junit.Test;
import org.junit.runner.RunWith;

import standin.BackendServer;

/** The presenters' calls through WebServiceCalls and the event bus, against the stand-in server. */
@RunWith(ProvidersRobolectricTestRunner.class)
public class NetworkLayerTest {

    /** What a view was told: the first callback that arrived. */
    static class Views implements ILoginView, IRegisterView, IStudentView, IPagesView {
        /**
         * Volatile, so a write from any thread is seen by the polling loop; a later callback
         * overwrites an earlier one.
         */
        volatile Object result;

        @Override public void onPostLoginCallSuccess(boolean returnHome, PostLoginDAO response) { result = response; }
        @Override public void onPostLogoutCallSuccess(ResponseBody response) { result = response; }
        @Override public void onPostLoginCallFailure(ErrorDAO error) { result = error; }
        @Override public void onPostRegisterCallSuccess(PostRegisterDAO response) { result = response; }
        @Override public void onGetStudentCallSuccess(Map<String, String> student) { result = student; }
        @Override public void onGetPagesCallSuccess(GetPagesDAO response) { result = response; }
        @Override public void onCallFailure(String message) { result = "failure: " + message; }
    }

    /**
     * Returns the value seen when it first turns non-null; waitFor fails the test after 30 s if no
     * callback comes.
     */
    private static Object await(Views view) throws InterruptedException {
        waitFor(() -> view.result != null);
        return view.result;
    }

    private static String registerAccount(BackendServer server, String email) throws Exception {
        Views view = new Views();
        // Only the e-mail is checked against the answer; the first name Ada is what the login test
        // reads back later.
        new RegisterPresenter(view).postRegister(1, 11, "Ada", "Lovelace", email, "+357 99 000000", "CY", 1, "2026-12-17 10:00:00",
                "android_app", null, null, null, null, null, null, null, null, null);
        assertEquals(email, ((PostRegisterDAO) await(view)).getUsername());
        // Taken from the server's own record, so it is the one password login must accept.
        return server.lastMailedPassword(email);
    }

    @Test
    public void loginWithTheMailedPasswordGivesATokenAndAWrongOneTheServersMessage() throws Exception {
        BackendServer server = StandIn.server();
        String password = registerAccount(server, "ada@example.com");

        Views wrong = new Views();
        // The "not-" prefix makes this password wrong whatever was mailed.
        new LoginPresenter(wrong).postLogin(true, "ada@example.com", "not-" + password);
        // A rejected login arrives through onPostLoginCallFailure as an ErrorDAO that carries the
        // server's message, not through onCallFailure.
        assertEquals("Wrong username or password", ((ErrorDAO) await(wrong)).getErrorMessage());

        Views right = new Views();
        new LoginPresenter(right).postLogin(true, "ada@example.com", password);
        String token = ((PostLoginDAO) await(right)).getToken();
        assertNotNull(token);

        Views student = new Views();
        // The token from the successful login authorises this call.
        new StudentPresenter(student).getStudentCall(token);
        assertEquals("Ada", ((Map<?, ?>) await(student)).get("first_name"));
    }

    @Test
    public void theServerRefusesACallWithoutAValidToken() throws Exception {
        StandIn.server();
        Views view = new Views();
        new StudentPresenter(view).getStudentCall("no-such-token");
        // The refusal reaches onCallFailure, so the recorded value carries the "failure: " prefix.
        assertEquals("failure: Your session has ended. Please log in again.", await(view));
    }

    @Test
    public void anUnreachableServerReachesOnCallFailure() throws Exception {
        BackendServer server = StandIn.server();
        // Stopped before the call, so the request cannot connect.
        server.stop();
        try {
            Views view = new Views();
            new PagesPresenter(view).getPagesCall();
            // The recorded value is passed as the assertion message, so a different outcome shows
            // up in the failure.
            assertTrue(String.valueOf(await(view)), String.valueOf(view.result).startsWith("failure: Failed to connect"));
        } finally {
            // Runs even if the assertion fails, so later tests still get a server.
            StandIn.server();
        }
    }
}
