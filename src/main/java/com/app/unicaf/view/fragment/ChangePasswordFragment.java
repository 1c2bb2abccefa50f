/*
 * Lets the signed-in user change their password and keeps the locally stored copy in step. The
 * submit handler checks that all three fields are filled and that the new password matches its
 * confirmation, and shows a snackbar if either check fails. Otherwise it counts a running request
 * and sends the old and new passwords with the decrypted token. On success the new password is
 * encrypted and written to the preferences file named through setCredentialsTag, the fields are
 * cleared and a success snackbar appears; on failure the message from the call is shown.
 * setCredentialsTag has to be called before a success reply arrives.
 */
package com.app.unicaf.view.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.app.unicaf.R;
import com.app.unicaf.model.dao.password.PostChangePasswordDAO;
import com.app.unicaf.presenter.password.ChangePasswordPresenter;
import com.app.unicaf.presenter.password.IChangePasswordPresenter;
import com.app.unicaf.utility.AESCrypt;
import com.app.unicaf.utility.UNICAFApp;
import com.app.unicaf.utility.Utils;
import com.app.unicaf.view.base.IChangePasswordView;
import com.app.unicaf.view.fragment.base.BaseFragment;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.analytics.FirebaseAnalytics;

public class ChangePasswordFragment extends BaseFragment implements IChangePasswordView {
    TextInputEditText etChangePasswordOld, etChangePasswordNew, etChangePasswordNewConfirm;
    RelativeLayout rlSubmit;

    IChangePasswordPresenter changePasswordPresenter;

    /**
     * The name of the SharedPreferences file that holds the saved credentials; the host sets it
     * through setCredentialsTag.
     */
    String credentialsTag;
    private FirebaseAnalytics mFirebaseAnalytics;

    public static ChangePasswordFragment newInstance() {
        return new ChangePasswordFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this.getContext());
        mFirebaseAnalytics.setCurrentScreen(this.getActivity(), "Change password", null);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_change_password, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        try {
            // A failure to build the presenter is only printed.
            changePasswordPresenter = new ChangePasswordPresenter(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        bindViews(view);
        initDialog(getContext());

        setListeners();
    }

    /**
     * The presenter made in onViewCreated leaves the app-wide bus here.
     */
    @Override
    public void onDestroyView() {
        UNICAFApp.getInstance().getEventBus().unregister(changePasswordPresenter);
        super.onDestroyView();
    }

    @Override
    public void onPostChangePasswordCallSuccess(PostChangePasswordDAO postChangePasswordDAO) {
        // Balances the increment made in the submit handler.
        decrementPresentersRunning();

        SharedPreferences sharedPreferences = getContext().getSharedPreferences(credentialsTag, Context.MODE_PRIVATE);

        try {
            // The new password must be read from its field before the fields are cleared below; it
            // is stored encrypted under the preferences_password_tag key.
            sharedPreferences.edit().putString(getResources().getString(R.string.preferences_password_tag), AESCrypt.encrypt(etChangePasswordNew.getText().toString())).apply();
            etChangePasswordOld.setText("");
            etChangePasswordNew.setText("");
            etChangePasswordNewConfirm.setText("");
        } catch (Exception e) {}

        Utils.showSuccessSnackbar(getContext(), snackbar, getString(R.string.change_success), getResources().getInteger(R.integer.snackbar_show_short));
    }

    @Override
    public void onCallFailure(String errorMessage) {
        decrementPresentersRunning();

        getResources().getString(R.string.error_no_network);

        // The error message passed to this callback is shown as it stands.
        Utils.showFailureSnackbar(getContext(), snackbar, errorMessage, getResources().getInteger(R.integer.snackbar_show_short));
    }

    private void bindViews(View view) {
        etChangePasswordOld = view.findViewById(R.id.etChangePasswordOld);
        etChangePasswordNew = view.findViewById(R.id.etChangePasswordNew);
        etChangePasswordNewConfirm = view.findViewById(R.id.etChangePasswordNewConfirm);
        rlSubmit = view.findViewById(R.id.rlChangePasswordSubmit);
    }

    private void setListeners() {
        rlSubmit.setOnClickListener(v -> {
            String oldPassword = etChangePasswordOld.getText().toString();
            String newPassword = etChangePasswordNew.getText().toString();
            String newPasswordConfirm = etChangePasswordNewConfirm.getText().toString();

            // Any empty field shows change_empty_inputs; filled fields whose confirmation differs
            // show change_new_not_equal.
            if (oldPassword.length() > 0 && newPassword.length() > 0 && newPasswordConfirm.length() > 0) {
                if (newPassword.equals(newPasswordConfirm)) {
                    try {
                        // Counted before the call, so the success or failure callback can
                        // decrement it.
                        incrementPresentersRunning();

                        // Sends the decrypted token with the old and new passwords; an exception
                        // is only printed.
                        changePasswordPresenter.postChangePasswordCall(AESCrypt.decrypt(encryptedToken), oldPassword, newPassword);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else Utils.showFailureSnackbar(getContext(), snackbar, getResources().getString(R.string.change_new_not_equal), getResources().getInteger(R.integer.snackbar_show_short));
            }
            else Utils.showFailureSnackbar(getContext(), snackbar, getResources().getString(R.string.change_empty_inputs), getResources().getInteger(R.integer.snackbar_show_short));
        });
    }

    public void setCredentialsTag(String tag) {
        this.credentialsTag = tag;
    }
}
