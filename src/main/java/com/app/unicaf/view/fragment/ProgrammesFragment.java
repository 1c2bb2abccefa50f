/*
 * Groups promoted programmes under their universities and shows them in a single list whose
 * adapter is driven by the host MainActivity. The caller sets the promoted data before the view is
 * created, and setViews builds the University and Programme items from its two maps once.
 */
package com.app.unicaf.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.unicaf.R;
import com.app.unicaf.model.dao.GetPromotedUniversitiesProgrammesDAO;
import com.app.unicaf.model.dao.ProgrammeDAO;
import com.app.unicaf.model.dao.UniversityDAO;
import com.app.unicaf.view.activity.MainActivity;
import com.app.unicaf.view.adapter.Programme;
import com.app.unicaf.view.adapter.ScholarshipsAdapter;
import com.app.unicaf.view.adapter.University;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ProgrammesFragment extends Fragment {
    private FirebaseAnalytics mFirebaseAnalytics;

    RecyclerView rvScholarships;
    /**
     * Read only in setViews, so it must be set before the view is created.
     */
    GetPromotedUniversitiesProgrammesDAO promotedUniversitiesProgrammes;

    public static ProgrammesFragment newInstance() {
        ProgrammesFragment fragment = new ProgrammesFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // GOOGLE ANALYTICS
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        mFirebaseAnalytics.setCurrentScreen(getActivity(), "Programmes universities list", null);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_programmes, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        setViews();
    }

    private void bindViews(View view) {
        rvScholarships = view.findViewById(R.id.rvScholarships);
    }

    public void setPromotedUniversitiesProgrammes(GetPromotedUniversitiesProgrammesDAO promotedUniversitiesProgrammes) {
        this.promotedUniversitiesProgrammes = promotedUniversitiesProgrammes;
    }

    private void setViews() {
        List<University> universities = new ArrayList<>();

        // With no data, the method returns before any adapter is attached, so the list stays
        // empty.
        if (promotedUniversitiesProgrammes == null) {
            return;
        }else {
            Map<String, ProgrammeDAO> pro = promotedUniversitiesProgrammes.getUniversitiesProgrammes();
            Map<String, UniversityDAO> uni = promotedUniversitiesProgrammes.getUniversities();

            // For each university, every programme is scanned and kept if its university id
            // matches. With 3 universities and 20 programmes, that is 60 checks. A university with
            // no match is still listed with an empty programme list, and a programme whose
            // university id matches no key is left out.
            for (String universityID : uni.keySet()) {
                List<Programme> programmes = new ArrayList<>();
                for (String programmeID : pro.keySet()) {
                    if (pro.get(programmeID).getUniversityID().equals(universityID)) {
                        // Each Programme keeps its map key as the id, along with its name, degree
                        // id and owning university id.
                        programmes.add(new Programme(programmeID, pro.get(programmeID).getName(), pro.get(programmeID).getDegreeID(), universityID));
                    }
                }
                universities.add(new University(universityID, uni.get(universityID).getName(), programmes));
            }
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // The host activity must be MainActivity, or this cast throws ClassCastException.
        ScholarshipsAdapter adapter = new ScholarshipsAdapter((MainActivity) getActivity(), universities);
        rvScholarships.setLayoutManager(layoutManager);
        rvScholarships.setAdapter(adapter);
    }
}
