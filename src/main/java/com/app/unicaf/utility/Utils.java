package com.app.unicaf.utility;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.unicaf.R;
import com.google.android.material.snackbar.Snackbar;

import java.text.DecimalFormat;

/**
 * Helpers shared by the screens and the model classes.
 */
public class Utils {

    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static float spToPx(float sp) {
        return sp * Resources.getSystem().getDisplayMetrics().scaledDensity;
    }

    public static void showFailureSnackbar(Context context, Snackbar snackbar, String message, int duration) {
        showSnackbar(context, snackbar, message, duration, R.color.failureBackground);
    }

    public static void showSuccessSnackbar(Context context, Snackbar snackbar, String message, int duration) {
        showSnackbar(context, snackbar, message, duration, R.color.successBackground);
    }

    private static void showSnackbar(Context context, Snackbar snackbar, String message, int duration, int background) {
        snackbar.getView().setBackground(new ColorDrawable(context.getResources().getColor(background)));
        ((TextView) snackbar.getView().findViewById(R.id.snackbar_text)).setTextColor(context.getResources().getColor(R.color.successText));
        snackbar.setText(message);
        snackbar.setDuration(duration);
        snackbar.show();
    }

    /** Runs the task on the main thread after the given milliseconds. */
    public static void runAfter(int milliseconds, Runnable task) {
        new Handler(Looper.getMainLooper()).postDelayed(task, milliseconds);
    }

    /** Runs the task once, at the view's next global layout. */
    public static void doOnceOnGlobalLayoutOfView(final View view, final Runnable task) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                task.run();
            }
        });
    }

    public static void expandView(LinearLayout view) {
        view.setVisibility(View.VISIBLE);
    }

    public static void collapseView(LinearLayout view) {
        view.setVisibility(View.GONE);
    }

    /** Drops WordPress shortcodes such as [vc_row] or [/caption] from a text. */
    public static String removeWordpressShortCodes(String text) {
        if (text == null) return null;
        return text.replaceAll("\\[/?[a-zA-Z_][^\\]]*\\]", "");
    }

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
