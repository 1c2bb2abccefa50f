/*
 * Collects a username and hands it to the host activity when the submit area is tapped. onAttach
 * takes the host as the IOnResetClicked callback, onCreate reports the screen to Firebase
 * Analytics, and onViewCreated binds the two views before wiring the click handler. An empty field
 * gets a mandatory-field error on its surrounding TextInputLayout and the callback is not called;
 * otherwise the typed text goes to onResetClicked.
 */
package com.app.unicaf.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.app.unicaf.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.analytics.FirebaseAnalytics;

public class ResetPasswordFragment extends Fragment {

    //view related
    RelativeLayout rlResetSubmit;
    TextInputEditText etResetUsername;

    //listeners
    IOnResetClicked listener;

    //tools
    private FirebaseAnalytics mFirebaseAnalytics;

    public static ResetPasswordFragment newInstance(){
        ResetPasswordFragment resetPasswordFragment = new ResetPasswordFragment();
        return resetPasswordFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a host that implements IOnResetClicked becomes the listener; the submit handler
        // calls it without a null check, so the host is expected to implement it.
        if(context instanceof IOnResetClicked){
            listener = (IOnResetClicked) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        mFirebaseAnalytics.setCurrentScreen(getActivity(), "Reset Password", null);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_reset_password, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        setViews();
    }

    private void bindViews(View view) {
        rlResetSubmit = view.findViewById(R.id.rlResetSubmit);
        etResetUsername = view.findViewById(R.id.etResetUsername);
    }

    private void setViews() {
        rlResetSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.isEmpty counts null and zero-length text as empty, so a username made
                // only of spaces passes and is sent as typed.
                if(TextUtils.isEmpty(etResetUsername.getText())){
                    TextInputLayout tilResetUsername = getView().findViewById(R.id.tilResetUsername);
                    tilResetUsername.setError(getResources().getString(R.string.error_mandatory));
                }
                else{
                    listener.onResetClicked(etResetUsername.getText().toString());
                }
            }
        });
    }

    /**
     * Implemented by the host activity, which receives the username exactly as typed, untrimmed.
     */
    public interface IOnResetClicked{
        void onResetClicked(String username);
    }
}
