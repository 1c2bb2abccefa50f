package com.app.unicaf.view.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.unicaf.R;
import com.app.unicaf.model.dao.ModuleDAO;
import com.app.unicaf.model.dao.PathwayDAO;
import com.app.unicaf.model.dao.ProgrammeDAO;
import com.app.unicaf.utility.UNICAFApp;
import com.app.unicaf.view.activity.MainActivity;
import com.app.unicaf.view.adapter.Pathway;
import com.app.unicaf.view.adapter.PathwayAdapter;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ProgrammeDetailsFragment extends Fragment {
    private FirebaseAnalytics mFirebaseAnalytics;

    TextView tvDescription, tvProgrammeName;
    Button buApplyNowText;
    RelativeLayout rlFAB;
    RecyclerView rvPathways;

    /**
     * Set only when the host context implements IOnApplyClicked; otherwise it stays null.
     */
    IOnApplyClicked listener;

    /**
     * Replaced by the programme's name only if programmeDetails with a non-null name was set
     * before onCreate.
     */
    String programmeName = "";
    Map<String, PathwayDAO> pathway;
    ProgrammeDAO programmeDetails;

    public interface IOnApplyClicked {
        void onApplyClicked(String programmeCode);
    }

    public static ProgrammeDetailsFragment newInstance() {
        ProgrammeDetailsFragment fragment = new ProgrammeDetailsFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Details must arrive before onCreate, or the analytics event and custom action are sent
        // with the initial name.
        if (programmeDetails != null && programmeDetails.getName()!=null) {
            programmeName = programmeDetails.getName();
        }

        // GOOGLE ANALYTICS
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        mFirebaseAnalytics.setCurrentScreen(getActivity(), "Single programme", null);

        // IPUSH
        UNICAFApp.getIpushApiInstance().sendCustomAction("programme: " + programmeName, null);

        Bundle bundle = new Bundle();
        // The name serves as both the item name and the item id of the SELECT_CONTENT event.
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, programmeName);
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "programme");
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, programmeName);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_programme_details, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bindViews(view);
        setViews();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof IOnApplyClicked) {
            listener = (IOnApplyClicked) context;
        }
    }

    private void bindViews(View view) {
        tvDescription = view.findViewById(R.id.tvProgrammeDescription);
        tvProgrammeName = view.findViewById(R.id.tvProgrammeName);

        rlFAB = view.findViewById(R.id.rlFab);

        rvPathways = view.findViewById(R.id.rvPathways);

        buApplyNowText = view.findViewById(R.id.buTextApplyBtn);
    }

    private void setViews() {

        // With no details, nothing is bound, including the click listeners and the pathway list.
        if (programmeDetails == null) {
            return;
        }

        tvProgrammeName.setText(programmeName);

        // From API 24, the compact HTML mode is used; older versions use the one-argument
        // fromHtml.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tvDescription.setText(Html.fromHtml(programmeDetails.getDescription(), Html.FROM_HTML_MODE_COMPACT));
        } else {
            tvDescription.setText(Html.fromHtml(programmeDetails.getDescription()));
        }

        // Makes links inside the rendered HTML description clickable.
        tvDescription.setMovementMethod(LinkMovementMethod.getInstance());

        // Both the text button and the floating button pass programmeDetails.getId() to the host.
        buApplyNowText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onApplyClicked(programmeDetails.getId());
            }
        });

        // The static logged flag is read once when the view is built, so a later login does not
        // hide the buttons on this screen.
        if(MainActivity.logged){
            buApplyNowText.setVisibility(View.GONE);
            rlFAB.setVisibility(View.GONE);
        }else{
            buApplyNowText.setVisibility(View.VISIBLE);
            rlFAB.setVisibility(View.VISIBLE);
        }

        rlFAB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onApplyClicked(programmeDetails.getId());
            }
        });

        // PATHWAY
        if (pathway != null) {

            List<Pathway> grupuri = new ArrayList<>();
            for (Map.Entry<String, PathwayDAO> entry : pathway.entrySet()) {
                List<com.app.unicaf.view.adapter.Module> modules = new ArrayList<>();
                // Each module entry becomes an adapter Module with its code and name, in the map's
                // iteration order.
                for (Map.Entry<String, ModuleDAO> modulee : entry.getValue().getModules().entrySet()) {
                    modules.add(new com.app.unicaf.view.adapter.Module(modulee.getValue().getCode(), modulee.getValue().getName()));
                }
                // Each pathway takes its name and description from its info object.
                grupuri.add(new Pathway(entry.getValue().getInfo().getName(), entry.getValue().getInfo().getDescription(), modules));
            }

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            PathwayAdapter pathwayAdapter = new PathwayAdapter(grupuri);

            rvPathways.setLayoutManager(linearLayoutManager);
            rvPathways.setAdapter(pathwayAdapter);

            rvPathways.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // The listener removes itself first, so the groups are expanded once,
                            // after the first layout, and not on every later layout.
                            rvPathways.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            pathwayAdapter.expandAllGroups();
                        }
                    }
            );

        }
    }

    /**
     * Must be set before onCreate for the name and before view creation for the rest.
     */
    public void setProgrammeDetails(ProgrammeDAO programmeDetails) {
        this.programmeDetails = programmeDetails;
    }

    /**
     * A null map skips the pathway section entirely.
     */
    public void setPathway(Map<String, PathwayDAO> pathway) {
        this.pathway = pathway;
    }
}
