/*
 * Turns on location sharing in the OneSignal SDK when fine location is already granted, and
 * requests the permission otherwise. The activity must pass its permission result to
 * onRequestLocationResult. That method sets sharing from the first grant result, and only for this
 * helper's request code.
 */
package eu.zendelio.ipushlib.helpers;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

import com.onesignal.OneSignal;

/**
 * Asks for the location permission; once granted, the push SDK shares the location, so that
 * location-based notifications reach this install.
 */
public class IpushLocationHelper {

    private static final int LOCATION_REQUEST_CODE = 7001;

    public static void promptLocation(Activity activity) {
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            OneSignal.setLocationShared(true);
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_REQUEST_CODE);
        }
    }

    public static void onRequestLocationResult(int requestCode, int[] grantResults, Activity activity) {
        if (requestCode == LOCATION_REQUEST_CODE) {
            // An empty result array, as when the request is interrupted, counts as a denial and
            // turns sharing off.
            OneSignal.setLocationShared(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
        }
    }
}
