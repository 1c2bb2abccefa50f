package com.app.unicaf.api;

import com.app.unicaf.model.dao.notifications.GetNotificationsDAO;
import com.app.unicaf.model.event.notifications.GetNotificationsResponseEvent;

import eu.zendelio.ipushlib.IpushApi;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Calls to the push server (IpushApi.API_URL); answers are posted on the event bus as
 * WebServiceCalls does.
 */
public class IPushWebServiceCalls {

    interface Api {
        @GET("campaigns") Call<GetNotificationsDAO> getNotifications(@Query("timestamp") String timestamp,
                @Query("hash") String hash, @Query("player_id") String playerId);
    }

    private static Api api;

    private static synchronized Api api() {
        if (api == null) {
            api = new Retrofit.Builder().baseUrl(IpushApi.API_URL)
                    .addConverterFactory(GsonConverterFactory.create()).build().create(Api.class);
        }
        return api;
    }

    /** The campaigns sent to this install's push id, signed with the timestamp's hash. */
    public static void getNotifications(String timestamp, String hash, String playerId) {
        WebServiceCalls.call(api().getNotifications(timestamp, hash, playerId), GetNotificationsResponseEvent::new,
                GetNotificationsResponseEvent::new);
    }
}
