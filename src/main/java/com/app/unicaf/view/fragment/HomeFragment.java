/*
 * Shows the home screen for users who are not logged in and hands every tap on its five section
 * containers to the hosting activity. Android calls onAttach, onCreate, onCreateView and
 * onViewCreated in that order. onAttach captures the host as the IOnButtonClicked listener, and
 * onCreate reports the screen to Firebase Analytics. onViewCreated runs bindViews before setViews,
 * because setViews attaches click handlers to the fields that bindViews fills. On displays 500
 * pixels wide or narrower, bindViews hides the section icons and shrinks their titles to 16sp.
 */
package com.app.unicaf.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.app.unicaf.R;
import com.google.firebase.analytics.FirebaseAnalytics;

public class HomeFragment extends Fragment {

    /**
     * Section containers looked up in bindViews; they stay null until onViewCreated has run.
     */
    LinearLayout rlScholarships, rlURefer, rlCentres, rlScholarshipStatic;
    RelativeLayout rlApply;
    /**
     * Set only in onAttach, and only when the host implements IOnButtonClicked; the click handlers
     * call it with no null check, so the host must implement the interface.
     */
    HomeFragment.IOnButtonClicked listener;
    private FirebaseAnalytics mFirebaseAnalytics;

    public interface IOnButtonClicked {
        void onButtonClicked(View view);
    }

    /**
     * Takes no arguments, so the fragment carries no state in its arguments bundle.
     */
    public static HomeFragment newInstance() {
        HomeFragment fragment = new HomeFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        mFirebaseAnalytics.setCurrentScreen(getActivity(), "Home", null);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passes false for attachToRoot because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_home, container, false);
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

        if (context instanceof IOnButtonClicked) {
            listener = (HomeFragment.IOnButtonClicked) context;
        }
    }

    private void bindViews(View view) {
        rlScholarships = view.findViewById(R.id.rlScholarshipsContent);
        rlURefer = view.findViewById(R.id.rlUReferContent);
        rlApply = view.findViewById(R.id.rlApply);
        rlScholarshipStatic = view.findViewById(R.id.rlScholarshipStaticContent);
        rlCentres = view.findViewById(R.id.rlCentresContent);

        // The width is in physical pixels, not dp, so the result depends on density: a 480 px wide
        // screen hides the icons, while a 1080 px screen of the same physical size keeps them.
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        if (width <= 500) {
            view.findViewById(R.id.ivEligibility).setVisibility(View.GONE);
            view.findViewById(R.id.ivScholarships).setVisibility(View.GONE);
            view.findViewById(R.id.ivURefer).setVisibility(View.GONE);
            view.findViewById(R.id.ivAboutUs).setVisibility(View.GONE);
            ((TextView)view.findViewById(R.id.tvEligibilityTitle)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            ((TextView)view.findViewById(R.id.tvScholarshipsTitle)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            ((TextView)view.findViewById(R.id.tvApplyTitle)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            ((TextView)view.findViewById(R.id.tvUReferTitle)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            ((TextView)view.findViewById(R.id.tvAboutUsTitle)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        }
    }

    private void setViews() {
        rlScholarships.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Forwards the tapped view itself, so the host tells the sections apart by view
                // id.
                listener.onButtonClicked(view);
            }
        });

        rlURefer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onButtonClicked(view);
            }
        });

        rlApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onButtonClicked(view);
            }
        });

        rlScholarshipStatic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onButtonClicked(view);
            }
        });

        rlCentres.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onButtonClicked(view);
            }
        });
    }
}
