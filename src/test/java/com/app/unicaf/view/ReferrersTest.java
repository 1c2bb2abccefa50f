/*
 * Checks that campaign data from three sources ends up in the registration StandIn's server
 * stores. The Play install referrer is bound through Robolectric's package manager, a Firebase
 * dynamic link is serialized into the launching intent, and a Facebook campaign string is saved in
 * shared preferences. Each test sets up its source before AppDriver.start. It then waits for the
 * matching static field on MainActivity to be filled, and only after that registers, so the
 * registration can carry the data.
 */
package com.app.unicaf.view;

import static com.app.unicaf.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;

import com.app.unicaf.AppDriver;
import com.app.unicaf.ProvidersRobolectricTestRunner;
import com.app.unicaf.StandIn;
import com.app.unicaf.view.activity.MainActivity;
import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.firebase.dynamiclinks.internal.DynamicLinkData;

import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * Campaign referrers reach the stand-in with a registration. Their services can't be had here, so
 * each test hands in the answer its SDK would get: the Play Store's install referrer, a dynamic
 * link in the opening intent, and the Facebook campaign an earlier start stored.
 */
@RunWith(ProvidersRobolectricTestRunner.class)
public class ReferrersTest {

    /**
     * Registers through the app and returns the form fields the server stored under that email. If
     * no student was stored, the .registration read throws NullPointerException.
     */
    private static Map<String, String> registeredWith(AppDriver app, String email) throws Exception {
        app.register(email);
        return StandIn.server().students.get(email).registration;
    }

    @Test
    public void installReferrerFromThePlayStore() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The store package, its service and an intent filter for the bind action are registered,
        // so that a bind to that service can resolve under Robolectric.
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        store.versionCode = 80837300;
        store.applicationInfo = new ApplicationInfo();
        store.applicationInfo.packageName = store.packageName;
        shadowOf(context.getPackageManager()).installPackage(store);
        ComponentName service = new ComponentName("com.android.vending", "com.google.android.finsky.externalreferrer.GetInstallReferrerService");
        shadowOf(context.getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(context.getPackageManager()).addIntentFilterForService(service,
                new android.content.IntentFilter("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE"));
        // Robolectric hands this stub to whatever binds to the component. Its c method answers
        // with just an install_referrer string that is URL-encoded the way a referrer query is.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(service, new IGetInstallReferrerService.Stub() {
            @Override
            public Bundle c(Bundle request) {
                Bundle answer = new Bundle();
                answer.putString("install_referrer", "utm_source=google-play&utm_medium=organic&utm_campaign=autumn%20intake&utm_term=mba");
                return answer;
            }
        });

        AppDriver app = AppDriver.start();
        // Registering before MainActivity.referrerData is set would send the registration without
        // the referrer.
        waitFor(() -> MainActivity.referrerData != null);
        Map<String, String> sent = registeredWith(app, "play@example.com");
        // The encoded %20 comes back as a space. utm_source is android_app rather than the
        // referrer's google-play, so the app sets the source itself.
        assertEquals("organic", sent.get("utm_medium"));
        assertEquals("autumn intake", sent.get("utm_campaign"));
        assertEquals("mba", sent.get("utm_term"));
        assertEquals("android_app", sent.get("utm_source"));
    }

    @Test
    public void dynamicLinkThatOpenedTheApp() throws Exception {
        Intent opened = new Intent(Intent.ACTION_VIEW);
        // The DynamicLinkData is packed into the intent under the extra the dynamic links SDK
        // reads. Only the deep link's query parameters are checked; the other constructor
        // arguments are zero or null.
        SafeParcelableSerializer.serializeToIntentExtra(new DynamicLinkData("https://app.example/link",
                "https://example.com/apply?utm_medium=social&utm_campaign=winter&gcl_id=g-1&source_page=home", 0, 0, null, null),
                opened, "com.google.firebase.dynamiclinks.DYNAMIC_LINK_DATA");
        AppDriver app = AppDriver.start(opened);
        waitFor(() -> MainActivity.dynamicLinksData != null);
        Map<String, String> sent = registeredWith(app, "link@example.com");
        assertEquals("social", sent.get("utm_medium"));
        assertEquals("winter", sent.get("utm_campaign"));
        assertEquals("g-1", sent.get("gcl_id"));
        assertEquals("home", sent.get("source_page"));
    }

    @Test
    public void facebookCampaignStoredByAnEarlierStart() throws Exception {
        // Written before start, as an earlier run would have left it. apply writes to disk later,
        // but reads of SharedPreferences in the same process see the edit at once.
        RuntimeEnvironment.getApplication().getSharedPreferences("SHARED_PREFS_CAMPAIGNS", Context.MODE_PRIVATE).edit()
                .putString("facebook_ad_campaign", "utm_medium=paid&utm_campaign=spring&utm_content=ad+1&data_referrer=fb&ad_set=42").apply();
        AppDriver app = AppDriver.start();
        waitFor(() -> MainActivity.fbReferrerData != null);
        Map<String, String> sent = registeredWith(app, "fb@example.com");
        assertEquals("paid", sent.get("utm_medium"));
        assertEquals("spring", sent.get("utm_campaign"));
        // ad+1 keeps its plus sign instead of being decoded to a space. ad_set is not one of the
        // keys sent on its own, so it is gathered into referrer_params as JSON.
        assertEquals("ad+1", sent.get("utm_content"));
        assertEquals("fb", sent.get("data_referrer"));
        assertEquals("{\"ad_set\":\"42\"}", sent.get("referrer_params"));
    }
}
