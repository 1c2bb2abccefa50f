/*
 * Greets the student by first name and names their university before the application starts, then
 * reports a tap on the begin area to the host. The student map and the university list come in
 * through the two setters, which must run before the view is created, because setViews reads both.
 * The host activity becomes the listener when it implements the interface. Both data objects are
 * written to the saved state, so a recreated fragment can draw them again.
 */
package com.app.unicaf.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.app.unicaf.R;
import com.app.unicaf.model.dao.GetPromotedUniversitiesProgrammesDAO;
import com.app.unicaf.utility.UNICAFApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class ApplyFragment extends Fragment {

    TextView tvApplyDear, tvApplyIntro;
    RelativeLayout rlApplyBegin;

    IOnApplyBeginClicked listener;
    /**
     * The keys read here are the text of R.string.profile_first_name and "universityID".
     */
    private Map<String, String> studentInfo;
    GetPromotedUniversitiesProgrammesDAO promotedUniversitiesProgrammes;

    private FirebaseAnalytics mFirebaseAnalytics;

    public interface IOnApplyBeginClicked {
        void onApplyBeginClicked();
    }

    /**
     * Returns a bare fragment; the caller fills it through the setters.
     */
    public static ApplyFragment newInstance() {
        return new ApplyFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // If the host does not implement the interface, the listener stays null.
        if (context instanceof IOnApplyBeginClicked) {
            listener = (IOnApplyBeginClicked) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment the system recreates gets the student and the universities back from the
        // saved state.
        if (savedInstanceState != null) {
            // The map was saved as a HashMap, so this unchecked cast gets back the same entries.
            studentInfo = (Map<String, String>) savedInstanceState.getSerializable("studentInfo");
            // The university list travels as a Gson JSON string, written the same way in
            // onSaveInstanceState.
            promotedUniversitiesProgrammes = new Gson().fromJson(savedInstanceState.getString("universities"), GetPromotedUniversitiesProgrammesDAO.class);
        }

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this.getContext());
        mFirebaseAnalytics.setCurrentScreen(getActivity(), "Apply", null);

        UNICAFApp.getIpushApiInstance().sendCustomAction("apply_screen", null);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_apply, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bindViews(view);
        setViews();
    }

    private void bindViews(View view) {
        tvApplyDear = view.findViewById(R.id.tvApplyDear);
        tvApplyIntro = view.findViewById(R.id.tvApplyIntro);
        rlApplyBegin = view.findViewById(R.id.rlApplyBegin);
    }

    private void setViews() {
        // For a first name "Sam", the text is the apply_dear string, a space, then "Sam".
        tvApplyDear.setText(getResources().getString(R.string.apply_dear) + " " + studentInfo.get(getResources().getString(R.string.profile_first_name)));

        rlApplyBegin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onApplyBeginClicked();
            }
        });

        // The university name is found in the list by the student's "universityID" value and put
        // into the apply_intro format string.
        tvApplyIntro.setText(getResources().getString(R.string.apply_intro, promotedUniversitiesProgrammes.getUniversityNameById(studentInfo.get("universityID"))));
    }


    public void setStudentInfo(Map<String, String> studentInfo) {
        this.studentInfo = studentInfo;
    }

    public void setPromotedUniversitiesProgrammes(GetPromotedUniversitiesProgrammesDAO promotedUniversitiesProgrammes) {
        this.promotedUniversitiesProgrammes = promotedUniversitiesProgrammes;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Copied into a HashMap because the Bundle needs a Serializable value, and the type of the
        // map passed in is not fixed.
        outState.putSerializable("studentInfo", new HashMap<>(studentInfo));
        outState.putString("universities", new Gson().toJson(promotedUniversitiesProgrammes));
    }
}
