/*
 * Builds the applicant step of the scholarship application as two cards made in code, personal
 * information and contact information. Their fields come from the TabFragment helpers and are not
 * read back in this file. The three country selects all use the code-to-name map of the countries
 * DAO. That DAO, the title and the isCurrent flag are written in onSaveInstanceState and read back
 * in onCreate, so a recreated fragment rebuilds the same form. A proceed button, which tells the
 * host listener step 0, is added only when isCurrent is already true as the view is built.
 */
package com.app.unicaf.view.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.unicaf.R;
import com.app.unicaf.model.dao.GetCountriesDAO;
import com.app.unicaf.view.fragment.base.TabFragment;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
import static com.app.unicaf.utility.Utils.dpToPx;

public class ApplicantInfoFragment extends TabFragment {
    private FirebaseAnalytics mFirebaseAnalytics;

    LinearLayout llAplicantStep;

    GetCountriesDAO countries;

    /**
     * Stays null when the host context does not implement the interface.
     */
    AcademicInfoFragment.IOnScholarshipApplicationProceedClicked listener;

    /**
     * Read only in setViews, so it must be true before the view is built for the proceed button to
     * appear. setCurrent after that has no visible effect until the view is built again.
     */
    boolean isCurrent = false;

    /**
     * The title comes from resources here. A recreated fragment gets it back from the saved state
     * instead.
     */
    public static ApplicantInfoFragment newInstance(Context context, GetCountriesDAO countries) {
        ApplicantInfoFragment fragment = new ApplicantInfoFragment();
        fragment.setTitle(context.getResources().getString(R.string.title_applicant));
        fragment.countries = countries;
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof AcademicInfoFragment.IOnScholarshipApplicationProceedClicked) {
            listener = (AcademicInfoFragment.IOnScholarshipApplicationProceedClicked) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment the system recreates gets its countries, title and step flag back from the
        // saved state.
        if (savedInstanceState != null) {
            // Gson rebuilds a new GetCountriesDAO from the JSON written in onSaveInstanceState.
            countries = new Gson().fromJson(savedInstanceState.getString("countries"), GetCountriesDAO.class);
            setTitle(savedInstanceState.getString("title"));
            isCurrent = savedInstanceState.getBoolean("current");
        }
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        mFirebaseAnalytics.setCurrentScreen(getActivity(), getResources().getString(R.string.title_applicant), null);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scholarship_application_step, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        setViews();
    }

    private void bindViews(View root) {
        llAplicantStep = root.findViewById(R.id.llScholarshipApplicationStep);
    }

    /**
     * Builds both cards in order and appends them to llAplicantStep, followed by the proceed
     * button when this step is current.
     */
    private void setViews() {
        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        RelativeLayout.LayoutParams rlChildParams = new RelativeLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        llParams.setMargins(dpToPx(10), dpToPx(6), dpToPx(10), dpToPx(10));

        LinearLayout llWidgetForm = new LinearLayout(getContext());
        llWidgetForm.setPadding(dpToPx(10), dpToPx(10), dpToPx(10), dpToPx(10));
        llWidgetForm.setLayoutParams(llParams);
        llWidgetForm.setOrientation(LinearLayout.VERTICAL);
        llWidgetForm.setBackgroundColor(getResources().getColor(R.color.white));
        llWidgetForm.setElevation(getResources().getDimension(R.dimen.elevationLow));


        RelativeLayout rlWidgetHeader = new RelativeLayout(getContext());
        rlWidgetHeader.setBackground(getResources().getDrawable(R.drawable.background_grey_rounded));
        rlWidgetHeader.setPadding(dpToPx(10), dpToPx(10), dpToPx(10), dpToPx(10));
        rlWidgetHeader.setLayoutParams(rlChildParams);


        TextView tvHeaderTitle = new TextView(getContext());
        tvHeaderTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.widgetModuleTitleTextSize));
        tvHeaderTitle.setText("Personal Information");
        tvHeaderTitle.setTextColor(getResources().getColor(R.color.textPrimary));
        tvHeaderTitle.setTypeface(Typeface.create("helvetica_normal", Typeface.NORMAL));


        rlWidgetHeader.addView(tvHeaderTitle);
        llWidgetForm.addView(rlWidgetHeader);

        // HashMap, unlike the LinkedHashMap used for months in AcademicInfoFragment, makes no
        // promise about the order of its entries.
        Map<String, String> titleMap = new HashMap<>(), genderMap = new HashMap<>();
        titleMap.put("1", "Mr.");
        titleMap.put("2", "Ms.");

        genderMap.put("1", "Male");
        genderMap.put("2", "Female");

        llWidgetForm.addView(createSelect(getContext(), "Title", titleMap, true));
        llWidgetForm.addView(createText(getContext(), "First Name", true));
        llWidgetForm.addView(createText(getContext(), "Last Name", true));
        llWidgetForm.addView(createText(getContext(), "Date of Birth", true));
        // countries is set through newInstance, or from the saved state, and a null value throws
        // here. The same code-to-name map feeds country of birth, nationality and country of
        // residence.
        llWidgetForm.addView(createSelect(getContext(), "Country of Birth", countries.getCountriesCodeNameMap(), true));
        llWidgetForm.addView(createSelect(getContext(), "Nationality", countries.getCountriesCodeNameMap(), true));
        llWidgetForm.addView(createRadios(getContext(), "Gender", genderMap, 0, true));

        llAplicantStep.addView(llWidgetForm);


        // Fresh params and views for the second card, so it shares no params object with the
        // first.
        llParams = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        llParams.setMargins(dpToPx(10), dpToPx(6), dpToPx(10), dpToPx(10));

        llWidgetForm = new LinearLayout(getContext());
        llWidgetForm.setPadding(dpToPx(10), dpToPx(10), dpToPx(10), dpToPx(10));
        llWidgetForm.setLayoutParams(llParams);
        llWidgetForm.setOrientation(LinearLayout.VERTICAL);
        llWidgetForm.setBackgroundColor(getResources().getColor(R.color.white));
        llWidgetForm.setElevation(getResources().getDimension(R.dimen.elevationLow));


        rlChildParams = new RelativeLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        rlWidgetHeader = new RelativeLayout(getContext());
        rlWidgetHeader.setBackground(getResources().getDrawable(R.drawable.background_grey_rounded));
        rlWidgetHeader.setPadding(dpToPx(10), dpToPx(10), dpToPx(10), dpToPx(10));
        rlWidgetHeader.setLayoutParams(rlChildParams);


        tvHeaderTitle = new TextView(getContext());
        tvHeaderTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.widgetModuleTitleTextSize));
        tvHeaderTitle.setText("Contact Information");
        tvHeaderTitle.setTextColor(getResources().getColor(R.color.textPrimary));
        tvHeaderTitle.setTypeface(Typeface.create("helvetica_normal", Typeface.NORMAL));


        rlWidgetHeader.addView(tvHeaderTitle);
        llWidgetForm.addView(rlWidgetHeader);

        llWidgetForm.addView(createSelect(getContext(), "Country of Residence", countries.getCountriesCodeNameMap(), true));
        llWidgetForm.addView(createText(getContext(), "State", true));
        llWidgetForm.addView(createText(getContext(), "City", true));
        llWidgetForm.addView(createText(getContext(), "Phone number", true));
        // Each phone field is followed by a hint about the country code.
        addHint(getContext(), "Please include the country code in the phone number.", llWidgetForm);
        llWidgetForm.addView(createText(getContext(), "Cell Phone Number", true));
        addHint(getContext(), "Please include the country code in the phone number.", llWidgetForm);
        llWidgetForm.addView(createText(getContext(), "Address", true));
        llWidgetForm.addView(createText(getContext(), "Postal Code", true));

        llAplicantStep.addView(llWidgetForm);

        if (isCurrent) {
            // The button goes at the very bottom of llAplicantStep, below both cards.
            addProceedButton(getContext(), llAplicantStep).setOnClickListener(v -> {
                // Step 0 identifies this step to the host. The academic step sends 1.
                listener.onScholarshipApplicationProceedClicked(0);
            });
        }
    }

    @Override
    public void setCurrent() {
        isCurrent = true;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // countries is stored as JSON so onCreate can rebuild it with Gson.
        outState.putString("countries", new Gson().toJson(countries));
        outState.putString("title", getTitle());
        outState.putBoolean("current", isCurrent);
    }

}
