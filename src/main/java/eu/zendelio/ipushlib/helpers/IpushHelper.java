/*
 * Static helpers that hash a string to 32-digit lowercase hex MD5, find a two-letter country code
 * from the SIM or mobile network and send it as a player profile update, and read or set the
 * OneSignal subscription state.
 */
package eu.zendelio.ipushlib.helpers;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.onesignal.OneSignal;

import eu.zendelio.ipushlib.IpushApplication;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class IpushHelper {

    /**
     * Returns null for null input; otherwise hashes the bytes in the platform default charset, and
     * signum 1 keeps the BigInteger non-negative so the hex has no minus sign.
     */
    public static String md5(String s) throws NoSuchAlgorithmException {

        if (s == null)
            return s;

        MessageDigest m = MessageDigest.getInstance("MD5");
        m.update(s.getBytes());
        String md5 = new BigInteger(1, m.digest()).toString(16);
        // left-pad with zeros to the full 32 hex digits
        while (md5.length() < 32) {
            md5 = "0" + md5;
        }
        return md5;
    }

    /**
     * Reads the SIM country first and the network country only when the SIM value is not two
     * characters, so "us" becomes "US".
     */
    public static void updatePlayerInfo(Context context) {


        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        String countryCode = tm.getSimCountryIso();

        if (countryCode != null && countryCode.length() == 2) {
            countryCode = countryCode.toUpperCase(Locale.US);
        }
        // fall back to the network country, which is unreliable on CDMA phones
        else if(tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
            countryCode = tm.getNetworkCountryIso();
            if (countryCode != null && countryCode.length() == 2) {
                countryCode = countryCode.toUpperCase(Locale.US);
            }
            else {
                countryCode = null;
            }
        }


        // On CDMA phones a non-two-character SIM value reaches here unchanged and fails this
        // check, so no update is sent then.
        if (countryCode != null && countryCode.length() == 2) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("country_code", countryCode);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            IpushApplication.getIpushApiInstance().updatePlayerProfile(obj,null);
        }
    }

    public static boolean isPlayerSubscribed() {
        // Returns the user's own subscription setting from the current OneSignal state.
        if (OneSignal.getPermissionSubscriptionState().getSubscriptionStatus().getUserSubscriptionSetting())
            return true;
        else
            return false;
    }


    public static void setPlayerSubscribed(boolean value) {
        if(value)
            OneSignal.setSubscription(true);
        else
            OneSignal.setSubscription(false);
    }

    public static String getOneSignalUid() {
        return OneSignal.getPermissionSubscriptionState().getSubscriptionStatus().getUserId();
    }
}
