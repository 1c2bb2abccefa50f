/*
 * Connects OneSignal push events to an in-app flow. initIpush stores the launcher activity class
 * and creates the shared IpushApi once, and onCreate registers handlers with OneSignal. When a
 * notification is opened, its additional data is reported as tapped. If that data carries both an
 * id and an action, it is copied as extras into an intent that starts the launcher activity.
 * handleNotificationOpen reads those same extras back to open an external URL and/or show rich
 * media in IpushWebview. initIpush must run before any notification is opened, because the click
 * path uses the static API instance and activity class.
 */
package eu.zendelio.ipushlib;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.onesignal.OSNotification;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import org.json.JSONObject;

public class IpushApplication extends Application {
    private Context context;
    /**
     * Static so the static accessor and the click handler share one instance; it stays null until
     * initIpush runs.
     */
    static private IpushApi ipushapi;
    public static Class launcherActivityClass;

    @Override
    public void onCreate() {
        super.onCreate();
        if(context == null)
            context =  getApplicationContext();

        initOneSignal();
    }

    public static IpushApi getIpushApiInstance(){
        return ipushapi;
    }

    private Intent getLauncherActivityIntent(){
        return getPackageManager().getLaunchIntentForPackage(getPackageName());
    }

    private void handleNotificationClick(JSONObject additionalData){
        if(additionalData!=null){

            // optString with a null fallback returns null for a missing key, so each null check
            // below means the key was absent.
            String campaignId  = additionalData.optString("id", null);
            String action      = additionalData.optString("action", null);
            String extUrl      = additionalData.optString("ext_url",null);
            String richMedia   = additionalData.optString("richmediatemplate",null);
            String deeplink    = additionalData.optString("custom_deeplink",null);

            // Tapping is reported whenever an id exists, even without an action, and this requires
            // initIpush to have run first.
            if(campaignId!=null)
                getIpushApiInstance().notificationTapped(campaignId,null);

            Log.d("ipush_log","handleNotificationClick action: " +action);

            if(action!=null && campaignId!=null){

                Log.d("ipush_log","handleNotificationClick action: " +action);

                Intent intent = new Intent(this, launcherActivityClass);
                // Needed because the activity is started from the Application, not from an
                // Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // These extra keys must match the ones handleNotificationOpen reads: "id",
                // "action", "extUrl" and "richMediaTemplateUrl".
                intent.putExtra("id",campaignId);
                intent.putExtra("action",action);
                if(richMedia!=null){
                    Log.d("ipush_log","richMediaTemplateUrl: " + richMedia);
                    intent.putExtra("richMediaTemplateUrl",richMedia);
                }

                if(extUrl!=null){
                    Log.d("ipush_log","extUrl: " +extUrl);
                    intent.putExtra("extUrl",extUrl);
                }

                if(deeplink!=null){
                    Log.d("ipush_log","customDeeplink: " +deeplink);
                    intent.putExtra("custom_deeplink",deeplink);
                }

                Log.d("ipush_log","Starting launcher activity");
                this.startActivity(intent);
            }
        }
    }

    public static void handleNotificationOpen(Intent intent, Context context) {
        String extUrl      = null;
        String richMedia   = null;

        // Both markers must be present; the URL and rich media branches are independent, so both
        // can start an activity.
        if(intent.hasExtra("action") && intent.hasExtra("id")){

            if(intent.hasExtra("extUrl")){
                extUrl = intent.getStringExtra("extUrl");

                if(!extUrl.contains("http")){
                    extUrl = "http://" +extUrl;
                }

                Intent dpintent = new Intent(Intent.ACTION_VIEW, Uri.parse(extUrl));
                context.startActivity(dpintent);
            }

            if(intent.hasExtra("richMediaTemplateUrl")){
                richMedia = intent.getStringExtra("richMediaTemplateUrl");
                Intent webViewIntent = new Intent(context, IpushWebview.class);
                webViewIntent.putExtra("richMediaTemplateUrl",richMedia);
                // The id is passed on under a different key, "campaignId".
                webViewIntent.putExtra("campaignId",intent.getStringExtra("id"));
                context.startActivity(webViewIntent);
            }
        }
    }

    private void initOneSignal(){
        OneSignal.startInit(context)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .setNotificationOpenedHandler(new NotificationOpenedHandler())
                .setNotificationReceivedHandler(new NotificationReceivedHandler())
                .init();
    }

    /**
     * Empty, so received notifications trigger no action here.
     */
    private class NotificationReceivedHandler implements OneSignal.NotificationReceivedHandler {
        @Override
        public void notificationReceived(OSNotification notification) {
        }
    }

    private class NotificationOpenedHandler implements OneSignal.NotificationOpenedHandler {
        @Override
        public void notificationOpened(OSNotificationOpenResult result) {
            // additionalData holds the custom key/value pairs sent with the push.
            JSONObject data = result.notification.payload.additionalData;

            if(data != null){
                handleNotificationClick(data);
            }
        }
    }

    public static void initIpush(String api_key, Class launcherActivity) {
        launcherActivityClass = launcherActivity;
        // Only the first call creates the API, so later calls update launcherActivityClass but
        // keep the first api key.
        if(ipushapi==null){
            ipushapi = new IpushApi(api_key);
        }
    }
}
