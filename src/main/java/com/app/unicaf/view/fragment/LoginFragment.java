/*
 * Shows the login tab, pre-fills the username field and forwards reset-password and login taps to
 * the host through IOnLoginViewClicked. The username comes from setUsername when it was called
 * before the view was built. Otherwise it comes from the username stored in private shared
 * preferences, decrypted with AESCrypt, and the field stays empty if decryption throws.
 * onViewCreated binds the views, fills them and wires the clicks before calling initDialog.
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
import com.app.unicaf.utility.AESCrypt;
import com.app.unicaf.view.fragment.base.TabFragment;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.analytics.FirebaseAnalytics;

public class LoginFragment extends TabFragment {

    RelativeLayout rlResetPassword, rlLogin;
    IOnLoginViewClicked listener;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * An empty string means no username was supplied; setViews then falls back to the saved
     * preferences.
     */
    private String username = "";

    TextInputEditText tvUsername, tvPass;

    public static LoginFragment newInstance(Context context) {
        LoginFragment fragment = new LoginFragment();
        // The tab title is read from a string resource, so this needs a context that can resolve
        // resources.
        fragment.setTitle(context.getResources().getString(R.string.title_login));
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof IOnLoginViewClicked) {
            listener = (IOnLoginViewClicked) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        mFirebaseAnalytics.setCurrentScreen(getActivity(), "Login", null);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_login, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bindViews(view);
        setViews();
        initDialog(getContext());
    }

    private void bindViews(View view) {
        rlResetPassword = view.findViewById(R.id.rlResetPassword);
        rlLogin = view.findViewById(R.id.rlLoginSubmit);

        tvUsername = view.findViewById(R.id.etLoginUsername);
        tvPass = view.findViewById(R.id.etLoginPassword);
    }

    private void setViews() {

        // A username passed through setUsername takes priority over the one stored in preferences.
        if (!username.equals("")) {
            tvUsername.setText(username);
        } else {
            // A missing key yields the empty-string default, which the check below treats as no
            // saved credentials.
            SharedPreferences prefs = getActivity().getSharedPreferences("CREDENTIALS_SHADER_PREFERENCES_TAG", Context.MODE_PRIVATE);
            String credentialsUsername = prefs.getString(getResources().getString(R.string.preferences_username_tag), "");
            if (!credentialsUsername.equals("")) { //credentials saved
                try {
                    // Any exception from decryption is caught and printed, and the field is left
                    // empty.
                    tvUsername.setText(AESCrypt.decrypt(credentialsUsername));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        rlResetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onLoginViewClicked(view);
            }
        });

        rlLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes rlLogin rather than the click argument; since this handler is attached to
                // rlLogin, both refer to the same view.
                listener.onLoginViewClicked(rlLogin);
            }
        });
    }

    private void setTestValues() {
    }

    public interface IOnLoginViewClicked {
        void onLoginViewClicked(View view);
    }

    /**
     * Takes effect only when called before onViewCreated; later calls are stored but leave the
     * visible field unchanged.
     */
    public void setUsername(String username) {
        this.username = username;
    }

}
