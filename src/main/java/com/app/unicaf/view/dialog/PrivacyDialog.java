/*
 * Shows a consent dialog where the user must accept terms and privacy policy and may opt in to
 * push and location notifications, keeping the choices in the PRIVACY_CONSENT shared preferences.
 * onCreateDialog inflates the layout and opens the preferences, then binds the checkboxes,
 * pre-fills them from earlier saved choices and wires the listeners, in that order. Submitting
 * writes the flags and dismisses only when both required boxes are checked; a location opt-in also
 * prompts for location, and permission results are passed on through onRequestPermissionsResult.
 */
package com.app.unicaf.view.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.app.unicaf.R;
import com.app.unicaf.view.activity.StaticTextActivity;
import com.app.unicaf.view.widget.LabeledCheckbox;

import eu.zendelio.ipushlib.helpers.IpushHelper;
import eu.zendelio.ipushlib.helpers.IpushLocationHelper;

public class PrivacyDialog extends DialogFragment {

    /**
     * Read only in onCreateDialog, so setCancel has to be called before the dialog is created to
     * have any effect.
     */
    boolean cancelable = true;
    LabeledCheckbox lcbPrivacy, lcbPrivacyPush, lcbPrivacyTargeted, lcbTerms, lcbPrivacyLocation;
    RelativeLayout rlSubmit;
    SharedPreferences sharedPrefPrivacy;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        @SuppressLint("InflateParams") View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_privacy_policy, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Opened before setViews and setListeners, since both read or write these flags.
        sharedPrefPrivacy = getActivity().getSharedPreferences("PRIVACY_CONSENT", Context.MODE_PRIVATE);
        builder.setView(view);
        Dialog dialog = builder.create();
        // Transparent window background so only the inflated layout's own drawing shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(cancelable);
        // Binding must come first: setViews and setListeners dereference the checkbox fields.
        bindViews(view);
        setViews();
        setListeners();
        return dialog;
    }

    private void bindViews(View view) {
        rlSubmit = view.findViewById(R.id.rlPrivacySave);
        lcbPrivacyPush = view.findViewById(R.id.lcbPrivacyPush);
        lcbPrivacyLocation = view.findViewById(R.id.lcbPrivacyLocation);
        lcbPrivacy = view.findViewById(R.id.lcbPrivacyPrivacy);
        lcbTerms = view.findViewById(R.id.lcbPrivacyTerms);
    }


    private void setListeners() {
        rlSubmit.setOnClickListener(view -> {
            boolean accepted = false;
            // Both terms and privacy must be checked; otherwise nothing is saved, a toast asks for
            // acceptance and the dialog stays open.
            if (lcbPrivacy.getScbCheckbox().isChecked() && lcbTerms.getScbCheckbox().isChecked())
                accepted = true;
            if (accepted) {
                sharedPrefPrivacy.edit().putBoolean("submitted_consent", true).apply();
                // A location opt-in counts as a push opt-in: with push unchecked but location
                // checked, push_notifications is still stored true and the location prompt is
                // shown.
                if (lcbPrivacyPush.getScbCheckbox().isChecked() || lcbPrivacyLocation.getScbCheckbox().isChecked()) {
                    sharedPrefPrivacy.edit().putBoolean("push_notifications", true).apply();
                    if (lcbPrivacyLocation.getScbCheckbox().isChecked())
                        IpushLocationHelper.promptLocation(getActivity());
                } else {
                    // With neither box checked, the player is unsubscribed before the false flag
                    // is stored.
                    IpushHelper.setPlayerSubscribed(false);
                    sharedPrefPrivacy.edit().putBoolean("push_notifications", false).apply();
                }
                // Written on every accepted submit, so unchecking location clears an earlier true.
                sharedPrefPrivacy.edit().putBoolean("push_notifications_location", lcbPrivacyLocation.getScbCheckbox().isChecked()).apply();
                dismiss();
            } else
                Toast.makeText(getActivity(), getResources().getString(R.string.privacy_message_accept_terms_privacy), Toast.LENGTH_LONG).show();
        });

        // Location-based notifications require push notifications to be enabled
        lcbPrivacyLocation.getScbCheckbox().setOnCheckedChangeListener((checkBox, b) -> {
            // Only checking forces push on; unchecking location leaves push as it is.
            if (b)
                lcbPrivacyPush.getScbCheckbox().setChecked(true, false);
        });

        // Both links open StaticTextActivity and differ only in the abbr extra they pass.
        lcbTerms.getTvLink().setOnClickListener(view -> {
            Intent intent = new Intent(getActivity(), StaticTextActivity.class);
            intent.putExtra("abbr", "terms_conditions");
            startActivity(intent);
        });

        lcbPrivacy.getTvLink().setOnClickListener(view -> {
            Intent intent = new Intent(getActivity(), StaticTextActivity.class);
            intent.putExtra("abbr", "privacy_policy");
            startActivity(intent);
        });
    }

    private void setViews() {
        // Pre-fills only after an earlier accepted submit; consent is saved only when terms and
        // privacy were both checked, so both are ticked here, while the other boxes are only ever
        // turned on, never off.
        if (sharedPrefPrivacy.contains("submitted_consent")) {
            lcbTerms.getScbCheckbox().setChecked(true, false);
            lcbPrivacy.getScbCheckbox().setChecked(true, false);
            if (sharedPrefPrivacy.getBoolean("push_notifications", false))
                lcbPrivacyPush.getScbCheckbox().setChecked(true, false);
            if (sharedPrefPrivacy.getBoolean("push_notifications_target", false))
                lcbPrivacyTargeted.getScbCheckbox().setChecked(true, false);
            if (sharedPrefPrivacy.getBoolean("push_notifications_location", false))
                lcbPrivacyLocation.getScbCheckbox().setChecked(true, false);
        }
    }

    public void setCancel(boolean cancelable) {
        this.cancelable = cancelable;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands every permission result to IpushLocationHelper along with the host activity.
        IpushLocationHelper.onRequestLocationResult(requestCode, grantResults, getActivity());
    }

}
