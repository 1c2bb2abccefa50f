/*
 * Builds the financial step of the scholarship application in code: a white card with a heading,
 * two Yes/No radio groups and three free-text areas. The widgets are prefilled from the
 * scholarship loaded into MainActivity's shared static field, if there is one. Tapping proceed
 * requires both Yes/No questions to be answered, then gathers the answers, the academic awards and
 * every qualification from that same shared scholarship into a flat map of form fields and hands
 * it to the listener. The card is built in onViewStateRestored, after onViewCreated has bound the
 * two containers.
 */
package com.app.unicaf.view.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.refactor.library.SmoothCheckBox;

import com.app.unicaf.R;
import com.app.unicaf.model.dao.GetCountriesDAO;
import com.app.unicaf.model.dao.scholarship.Qualification;
import com.app.unicaf.utility.Utils;
import com.app.unicaf.view.activity.MainActivity;
import com.app.unicaf.view.fragment.base.TabFragment;
import com.app.unicaf.view.widget.LabeledCheckbox;
import com.google.android.material.textfield.TextInputLayout;

import java.util.HashMap;
import java.util.Map;

public class FinancialInfoFragment extends TabFragment {
    LinearLayout llFinancialStep, llFinancialStepButtons;

    /**
     * Set by newInstance and replaced in onAttach when the host implements the interface.
     */
    IOnScholarshipSubmitBtn listener;
    GetCountriesDAO countries;

    /**
     * Kept so setViews can dig the checkboxes and edit texts back out of the views built by the
     * base class helpers.
     */
    View areYouInEmploymentView,
            doYouHaveFinancialSupportView,
            employerDetailsView,
            salaryView,
            sponsorView;

    boolean isCurrent = false;

    /**
     * Receives the finished form map; field names use bracket keys such as
     * qualifications[0][name].
     */
    public interface IOnScholarshipSubmitBtn {
        public void onScholarshipSubmitBtn(Map<String, String> map);
    }

    /**
     * The title is resolved from resources immediately, so the context must be valid at creation
     * time.
     */
    public static FinancialInfoFragment newInstance(Context context, IOnScholarshipSubmitBtn listener, GetCountriesDAO countries) {
        FinancialInfoFragment f = new FinancialInfoFragment();
        f.setTitle(context.getResources().getString(R.string.title_financial));
        f.countries = countries;
        f.listener = listener;
        return f;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host is the listener, also for a fragment the system recreates without newInstance.
        if (context instanceof IOnScholarshipSubmitBtn) listener = (IOnScholarshipSubmitBtn) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_scholarship_application_step, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }

    /**
     * setViews runs here rather than in onViewCreated, so the card is built only after bindViews
     * has set both containers and after any saved view state has been restored.
     */
    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        setViews();
    }

    private void bindViews(View view) {
        llFinancialStep = view.findViewById(R.id.llScholarshipApplicationStep);
        llFinancialStepButtons = view.findViewById(R.id.llScholarshipApplicationStepButtons);
    }

    /**
     * Each call appends a new card to llFinancialStep, so it relies on a freshly inflated layout
     * each time the view is created.
     */
    private void setViews() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins and padding are given in dp and converted to pixels, e.g. 10 dp becomes 20 px at
        // a density of 2.
        layoutParams.setMargins(Utils.dpToPx(10), Utils.dpToPx(6), Utils.dpToPx(10), Utils.dpToPx(10));
        
        LinearLayout currentModule = new LinearLayout(getContext());
        currentModule.setPadding(Utils.dpToPx(10), Utils.dpToPx(10), Utils.dpToPx(10), Utils.dpToPx(10));
        currentModule.setLayoutParams(layoutParams);
        currentModule.setOrientation(LinearLayout.VERTICAL);
        currentModule.setBackgroundColor(getResources().getColor(R.color.white));
        currentModule.setElevation(getResources().getDimension(R.dimen.elevationLow));

        RelativeLayout.LayoutParams headingLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        RelativeLayout rlFinancialInformationHeading = new RelativeLayout(getContext());
        rlFinancialInformationHeading.setBackground(getResources().getDrawable(R.drawable.background_grey_rounded));
        rlFinancialInformationHeading.setPadding(Utils.dpToPx(10), Utils.dpToPx(10), Utils.dpToPx(10), Utils.dpToPx(10));
        rlFinancialInformationHeading.setLayoutParams(headingLayoutParams);

        TextView title = new TextView(getContext());
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the dimension resource, already in pixels, is
        // used as-is.
        title.setTextSize(0, getResources().getDimension(R.dimen.widgetModuleTitleTextSize));
        title.setText("Financial Information");
        title.setTextColor(getResources().getColor(R.color.textPrimary));
        title.setTypeface(Typeface.create("helvetica_normal", Typeface.NORMAL));

        rlFinancialInformationHeading.addView(title);

        currentModule.addView(rlFinancialInformationHeading);

        // The same option map is reused for both questions; keys "1" and "2" are option values and
        // "Yes"/"No" the labels.
        Map<String, String> yesNo = new HashMap<>();
        yesNo.put("1", "Yes");
        yesNo.put("2", "No");

        // Built in this order so the card reads: employment question, employer details, salary,
        // support question, sponsor details.
        areYouInEmploymentView = createRadios(getContext(), "Are you currently in employment?", yesNo, 0, true);
        currentModule.addView(areYouInEmploymentView);

        employerDetailsView = createTextArea(getContext(), "If Yes, include details about your employer", null, false);
        currentModule.addView(employerDetailsView);

        salaryView = createTextArea(getContext(), "What is your current salary?", null, false);
        currentModule.addView(salaryView);

        doYouHaveFinancialSupportView = createRadios(getContext(), "Do you have financial support?", yesNo, 0, true);
        currentModule.addView(doYouHaveFinancialSupportView);

        sponsorView = createTextArea(getContext(), "If Yes, include details about your sponsor", null, false);
        currentModule.addView(sponsorView);

        // The card is attached before the checkboxes are looked up, though the lookups go through
        // the stored child views rather than the container.
        llFinancialStep.addView(currentModule);

        // Radio groups hold their options in the second child; index 0 is "Yes", index 1 is "No"
        SmoothCheckBox employedYes = ((LabeledCheckbox)((LinearLayout)((LinearLayout)areYouInEmploymentView).getChildAt(1)).getChildAt(0)).getScbCheckbox();
        // Same casting path as the line above; if createRadios changes its layout, these casts
        // fail with ClassCastException or NullPointerException.
        SmoothCheckBox employedNo = ((LabeledCheckbox)((LinearLayout)((LinearLayout)areYouInEmploymentView).getChildAt(1)).getChildAt(1)).getScbCheckbox();

        SmoothCheckBox supportedYes = ((LabeledCheckbox)((LinearLayout)((LinearLayout)doYouHaveFinancialSupportView).getChildAt(1)).getChildAt(0)).getScbCheckbox();
        SmoothCheckBox supportedNo = ((LabeledCheckbox)((LinearLayout)((LinearLayout)doYouHaveFinancialSupportView).getChildAt(1)).getChildAt(1)).getScbCheckbox();

        // A text area is a TextInputLayout holding the EditText.
        EditText employerEdit = ((TextInputLayout) employerDetailsView).getEditText();
        // Each cast assumes createTextArea returns the TextInputLayout itself.
        EditText salaryEdit = ((TextInputLayout) salaryView).getEditText();
        EditText supportEdit = ((TextInputLayout) sponsorView).getEditText();

        // Prefill runs only when a scholarship was loaded earlier. Any stored value other than
        // "yes" checks "No". A null or empty value leaves both boxes unchecked, so the submit
        // check forces a choice.
        if (MainActivity.getScholarshipDAO != null) {
            // Comparison ignores case, so "Yes" or "YES" also checks the Yes box.
            if (MainActivity.getScholarshipDAO.getCurrentlyInEmployment() != null && MainActivity.getScholarshipDAO.getCurrentlyInEmployment().length() > 0) {
                if (MainActivity.getScholarshipDAO.getCurrentlyInEmployment().equalsIgnoreCase("yes")) {
                    employedYes.setChecked(true);
                } else {
                    employedNo.setChecked(true, false);
                }
            }

            if (MainActivity.getScholarshipDAO.getFinancialSponsor() != null && MainActivity.getScholarshipDAO.getFinancialSponsor().length() > 0) {
                if (MainActivity.getScholarshipDAO.getFinancialSponsor().equalsIgnoreCase("yes")) {
                    supportedYes.setChecked(true, false);
                } else {
                    supportedNo.setChecked(true, false);
                }
            }

            if (MainActivity.getScholarshipDAO.getEmploymentSpecify() != null && MainActivity.getScholarshipDAO.getEmploymentSpecify().length() > 0) {
                employerEdit.setText(MainActivity.getScholarshipDAO.getEmploymentSpecify());
            }

            if (MainActivity.getScholarshipDAO.getMonthlySalary() != null && MainActivity.getScholarshipDAO.getMonthlySalary().length() > 0) {
                salaryEdit.setText(MainActivity.getScholarshipDAO.getMonthlySalary());
            }

            if (MainActivity.getScholarshipDAO.getSponsorSpecify() != null && MainActivity.getScholarshipDAO.getSponsorSpecify().length() > 0) {
                supportEdit.setText(MainActivity.getScholarshipDAO.getSponsorSpecify());
            }
        }

        // The proceed button is added to the separate button container, below the scrolling card
        // content.
        View btnScholarshipApplicationSubmit = addProceedButton(getContext(), llFinancialStepButtons);
        btnScholarshipApplicationSubmit.setOnClickListener(v -> {
            // Each check stops at the first missing answer, so only one snackbar shows per tap.
            if (!employedYes.isChecked() && !employedNo.isChecked()) {
                Utils.showFailureSnackbar(getContext(), snackbar, "Employment status is required", getResources().getInteger(R.integer.snackbar_show_short));
                return;
            }

            if (!supportedYes.isChecked() && !supportedNo.isChecked()) {
                Utils.showFailureSnackbar(getContext(), snackbar, "Financial sponsor is required", getResources().getInteger(R.integer.snackbar_show_short));
                return;
            }

            // Everything from here reads the shared scholarship object, which may be null or hold
            // null fields; any such exception lands in the catch below.
            try {
                String inEmployment = "no";
                // This reduces to employedYes.isChecked(). The server gets lowercase "yes" or
                // "no", as the prefill above reads them.
                if ((employedYes.isChecked() || employedNo.isChecked()) && employedYes.isChecked()) {
                    inEmployment = "yes";
                }

                String hasFinancialSupport = "no";
                if ((supportedYes.isChecked() || supportedNo.isChecked()) && supportedYes.isChecked()) {
                    hasFinancialSupport = "yes";
                }

                Map<String, String> map = new HashMap<>();

                // Academic awards are copied from the shared scholarship, not from this step's
                // widgets, and only when non-empty.
                if (MainActivity.getScholarshipDAO.getAcademicAwards().length() > 0) {
                    map.put("academicAwards", MainActivity.getScholarshipDAO.getAcademicAwards());
                }

                // Both Yes/No fields are always sent, while the three text fields are sent only
                // when non-empty.
                map.put("currentlyInEmployment", inEmployment);

                if (employerEdit.getText().toString().length() > 0) {
                    map.put("employmentSpecify", employerEdit.getText().toString());
                }

                if (salaryEdit.getText().toString().length() > 0) {
                    map.put("monthlySalary", salaryEdit.getText().toString());
                }

                map.put("financialSponsor", hasFinancialSupport);

                if (supportEdit.getText().toString().length() > 0) {
                    map.put("sponsorSpecify", supportEdit.getText().toString());
                }
                
                // Qualifications are flattened with their list position as index, e.g. the second
                // one gives keys like "qualifications[1][school]".
                if (MainActivity.getScholarshipDAO.getQualifications().size() > 0) {
                    for (int i = 0; i < MainActivity.getScholarshipDAO.getQualifications().size(); i++) {
                        // The cast assumes every list element is a Qualification.
                        Qualification qualification = (Qualification) MainActivity.getScholarshipDAO.getQualifications().get(i);

                        // The name is put even when null, unlike the optional fields below.
                        map.put("qualifications["+i+"][name]", qualification.getQualificationName());

                        // Debug log of the year; string concatenation turns a null year into
                        // "null" instead of throwing.
                        Log.d("unicaf_log", qualification.getQualificationYear() + "");

                        if (qualification.getQualificationMonth() != null) {
                            // Month and year are turned into text by concatenating with an empty
                            // string.
                            map.put("qualifications["+i+"][month]", qualification.getQualificationMonth() + "");
                        }
                        if (qualification.getQualificationYear() != null) {
                            map.put("qualifications["+i+"][year]", qualification.getQualificationYear() + "");
                        }
                        if (qualification.getQualificationSchool() != null) {
                            map.put("qualifications["+i+"][school]", qualification.getQualificationSchool());
                        }
                        if (qualification.getQualificationDuration() != null) {
                            map.put("qualifications["+i+"][duration]", qualification.getQualificationDuration());
                        }
                        if (qualification.getQualificationResult() != null) {
                            map.put("qualifications["+i+"][result]", qualification.getQualificationResult());
                        }
                    }
                }

                // Reached only if every step above succeeded. Otherwise submission is skipped and
                // the user is told.
                listener.onScholarshipSubmitBtn(map);
            } catch (Exception e){
                // The error is printed and a generic failure snackbar shown; the listener is not
                // called.
                e.printStackTrace();
                Utils.showFailureSnackbar(getContext(), snackbar, getString(R.string.error_generic), getResources().getInteger(R.integer.snackbar_show_short));
            }
        });
    }

    /**
     * Only sets the flag; nothing in this class reads isCurrent.
     */
    @Override
    public void setCurrent() {
        isCurrent = true;
    }
}
