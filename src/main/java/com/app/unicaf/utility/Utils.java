package com.app.unicaf.utility;

import android.text.Html;

import java.text.DecimalFormat;

/**
 * Helpers shared by the screens and the model classes.
 */
public class Utils {

    /**
     * Decodes the HTML entities the server sends in texts (e.g. "C&ocirc;te d&#039;Ivoire").
     */
    public static String fixEncodings(String text) {
        if (text == null) return null;
        return Html.fromHtml(text).toString();
    }

    /**
     * Formats a size in bytes, given as the server sends it, e.g. "1048576" gives "1 MB".
     */
    public static String formatFileSize(String size) {
        double bytes = Double.parseDouble(size);
        String[] units = {"B", "KB", "MB", "GB"};
        int unit = 0;
        while (bytes >= 1024 && unit < units.length - 1) {
            bytes /= 1024;
            unit++;
        }
        return new DecimalFormat("#.#").format(bytes) + " " + units[unit];
    }
}
