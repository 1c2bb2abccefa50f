/*
 * Sends each report as a JSON POST to API_URL plus the endpoint name and adds api_key and the push
 * player id to the body. OkHttp runs the calls on its own threads. If a listener is given, it is
 * called on the main thread through a Handler, with the response body as a string, or with null
 * when the call failed.
 */
package eu.zendelio.ipushlib;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import eu.zendelio.ipushlib.helpers.IpushHelper;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Client of the push server: reports this install's actions, sessions, notification taps and
 * profile, each under the app's API key and the player id the push SDK assigned.
 */
public class IpushApi {

    // The push server; a setting that points at this machine
    public static final String API_URL = "http://localhost:8089/ipush/";

    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    private final String apiKey;
    /**
     * One client serves every call of this instance, sharing its connection pool and dispatcher.
     */
    private final OkHttpClient client = new OkHttpClient();
    /**
     * Moves listener callbacks from OkHttp's worker threads onto the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public IpushApi(String apiKey) {
        this.apiKey = apiKey;
    }

    public void sendCustomAction(String action, IpushTaskListener listener) {
        post("custom_action", put(new JSONObject(), "action", action), listener);
    }

    public void notificationTapped(String campaignId, IpushTaskListener listener) {
        post("notification_tapped", put(new JSONObject(), "campaign_id", campaignId), listener);
    }

    public void updatePlayerProfile(JSONObject profile, IpushTaskListener listener) {
        post("player_profile", profile, listener);
    }

    public void sessionOpened(IpushTaskListener listener) {
        post("session_opened", new JSONObject(), listener);
    }

    public void sessionClosed(IpushTaskListener listener) {
        post("session_closed", new JSONObject(), listener);
    }

    /**
     * A JSONException is printed and the object comes back without that entry, so the report is
     * still sent.
     */
    private static JSONObject put(JSONObject object, String key, Object value) {
        try {
            object.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    private void post(String endpoint, JSONObject data, final IpushTaskListener listener) {
        // These are put last, so they overwrite any same-named keys. For updatePlayerProfile they
        // are written into the caller's own profile object.
        put(data, "api_key", apiKey);
        put(data, "player_id", IpushHelper.getOneSignalUid());
        Request request = new Request.Builder().url(API_URL + endpoint)
                .post(RequestBody.create(JSON, data.toString())).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure reaches the listener as null.
                answer(listener, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Any HTTP status, errors included, counts as an answer here: a non-2xx reply
                // still passes its body text, not null.
                answer(listener, response.body() != null ? response.body().string() : null);
            }
        });
    }

    private void answer(final IpushTaskListener listener, final Object response) {
        if (listener != null) {
            // Posting to the main handler runs onPostTask on the main thread after the work
            // already queued there.
            mainHandler.post(() -> listener.onPostTask(response));
        }
    }
}
