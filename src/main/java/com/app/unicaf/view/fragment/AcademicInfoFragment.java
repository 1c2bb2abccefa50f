/*
 * Builds the academic step of a scholarship application in code: one card for academic awards,
 * then one card per qualification, pre-filled from the getScholarshipDAO held statically by
 * MainActivity. proceed reads each qualification card back by child position: 2 name, 3 school, 4
 * duration, 5 month spinner, 6 year spinner, 7 result. The build order in addQualification and
 * those indices must therefore stay in step. Removing a card only hides it. proceed skips hidden
 * cards, rebuilds the DAO's qualification list and tells the host listener step 1.
 */
package com.app.unicaf.view.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.app.unicaf.R;
import com.app.unicaf.model.dao.GetCountriesDAO;
import com.app.unicaf.model.dao.scholarship.GetScholarshipDAO;
import com.app.unicaf.model.dao.scholarship.Qualification;
import com.app.unicaf.view.fragment.base.TabFragment;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
import static com.app.unicaf.utility.Utils.dpToPx;
import static com.app.unicaf.utility.Utils.showFailureSnackbar;
import static com.app.unicaf.view.activity.MainActivity.getScholarshipDAO;

public class AcademicInfoFragment extends TabFragment {
    private FirebaseAnalytics mFirebaseAnalytics;

    LinearLayout llAcademicStep, llAcademicStepButtons;

    View academicAwardsView;

    /**
     * Every qualification card added since the last setViews, in add order, including hidden ones;
     * proceed walks this list to collect the answers.
     */
    ArrayList<LinearLayout> modules = new ArrayList<>();

    GetCountriesDAO countries;

    /**
     * Stays null when the host context does not implement the interface.
     */
    IOnScholarshipApplicationProceedClicked listener;

    /**
     * yearsMap maps a spinner position string to a year string ("1" is the current year, "2" the
     * year before). yearsMapReverse maps a year back to its position.
     */
    Map<String, String> yearsMap = new LinkedHashMap<>(), yearsMapReverse = new LinkedHashMap<>();

    boolean isCurrent = false;

    public static AcademicInfoFragment newInstance(Context context, GetCountriesDAO countries) {
        AcademicInfoFragment fragment = new AcademicInfoFragment();
        fragment.setTitle(context.getResources().getString(R.string.title_academic));
        fragment.countries = countries;
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The hosting activity becomes the listener only if it implements the callback interface.
        if (context instanceof IOnScholarshipApplicationProceedClicked) {
            listener = (IOnScholarshipApplicationProceedClicked) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        mFirebaseAnalytics.setCurrentScreen(getActivity(), "Academic info", null);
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
        llAcademicStep = root.findViewById(R.id.llScholarshipApplicationStep);
        llAcademicStepButtons = root.findViewById(R.id.llScholarshipApplicationStepButtons);
    }

    private void setViews() {
        // The awards card is added first, so it sits above every qualification card in
        // llAcademicStep.
        addAcademicInformation();

        // setViews runs on each onViewCreated. Clearing drops references to cards from an earlier
        // view, so proceed reads only the cards now on screen.
        modules.clear();

        // One pre-filled card per stored qualification. With no stored list, no qualification
        // cards appear until the user taps add.
        if (getScholarshipDAO != null && getScholarshipDAO.getQualifications() != null && getScholarshipDAO.getQualifications().size() > 0) {
            for (int i = 0; i < getScholarshipDAO.getQualifications().size(); i++) {
                addQualification(getScholarshipDAO.getQualifications().get(i));
            }
        }

        // With a non-null root, View.inflate attaches the layout to llAcademicStepButtons and
        // returns that root. widget is therefore the button row, and findViewById looks inside it.
        LinearLayout widget = (LinearLayout) View.inflate(getContext(), R.layout.widget_scholarship_application_add, llAcademicStepButtons);
        widget.findViewById(R.id.rlWidgetStepAdd).setOnClickListener(v -> {
            // A null qualification gives a blank card appended at the bottom of llAcademicStep.
            addQualification(null);
        });
        addProceedButton(getContext(), llAcademicStepButtons).setOnClickListener(v -> {
            proceed();
        });
    }

    /**
     * Builds one qualification card and registers it in modules. When qualification is non-null,
     * each field it has set is copied into the matching input.
     */
    private void addQualification(Qualification qualification) {
        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        LinearLayout.LayoutParams llChildParams = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        llParams.setMargins(dpToPx(10), dpToPx(6), dpToPx(10), dpToPx(10));

        LinearLayout llWidgetForm = new LinearLayout(getContext());
        llWidgetForm.setPadding(dpToPx(10), dpToPx(10), dpToPx(10), dpToPx(10));
        llWidgetForm.setLayoutParams(llParams);
        llWidgetForm.setOrientation(LinearLayout.VERTICAL);
        llWidgetForm.setBackgroundColor(getResources().getColor(R.color.white));
        llWidgetForm.setElevation(getResources().getDimension(R.dimen.elevationLow));


        LinearLayout llWidgetHeader = new LinearLayout(getContext());
        llWidgetHeader.setBackground(getResources().getDrawable(R.drawable.background_grey_rounded));
        llWidgetHeader.setPadding(dpToPx(10), dpToPx(10), dpToPx(10), dpToPx(10));
        llWidgetHeader.setLayoutParams(llChildParams);
        llWidgetHeader.setOrientation(LinearLayout.HORIZONTAL);
        // With a weight sum of 1, the 0.8 and 0.2 weights below give the title 80% of the header
        // width and the delete icon 20%.
        llWidgetHeader.setWeightSum(1);


        LinearLayout linearLayoutHeaderTitle = new LinearLayout(getContext());
        linearLayoutHeaderTitle.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.8f));

        TextView tvHeaderTitle = new TextView(getContext());
        tvHeaderTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.widgetModuleTitleTextSize));
        tvHeaderTitle.setText("Qualification");
        tvHeaderTitle.setTextColor(getResources().getColor(R.color.textPrimary));
        tvHeaderTitle.setTypeface(Typeface.create("helvetica_normal", Typeface.NORMAL));


        LinearLayout linearLayoutHeaderRemove = new LinearLayout(getContext());
        linearLayoutHeaderRemove.setLayoutParams(new LinearLayout.LayoutParams(0, WRAP_CONTENT, 0.2f));
        linearLayoutHeaderRemove.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);

        // 75 by 75 is in raw pixels, not dp, unlike the dpToPx margins around it.
        LinearLayout.LayoutParams lpIconRemove = new LinearLayout.LayoutParams(75, 75);
        lpIconRemove.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;

        ImageView ivHeaderRemove = new ImageView(getContext());
        ivHeaderRemove.setImageResource(R.drawable.ic_delete_red_600_24dp);
        ivHeaderRemove.setLayoutParams(lpIconRemove);
        // v's parent is the remove column, its parent is the header, and its parent is the card.
        // Hiding the card keeps it in modules, and proceed skips it because it is GONE.
        ivHeaderRemove.setOnClickListener(v -> {
            ((LinearLayout)v.getParent().getParent().getParent()).setVisibility(View.GONE);
        });

        linearLayoutHeaderTitle.addView(tvHeaderTitle);
        linearLayoutHeaderRemove.addView(ivHeaderRemove);
        llWidgetHeader.addView(linearLayoutHeaderTitle);
        llWidgetHeader.addView(linearLayoutHeaderRemove);
        llWidgetForm.addView(llWidgetHeader);
        addHint(getContext(), "Please provide details of all relevant academic qualifications, including whether they have been awarded or are still pending.", llWidgetForm);

        // LinkedHashMap keeps January to December in insertion order under keys "1" to "12".
        Map<String, String> months = new LinkedHashMap<>();
        months.put("1", "January");
        months.put("2", "February");
        months.put("3", "March");
        months.put("4", "April");
        months.put("5", "May");
        months.put("6", "June");
        months.put("7", "July");
        months.put("8", "August");
        months.put("9", "September");
        months.put("10", "October");
        months.put("11", "November");
        months.put("12", "December");

        // Counts down from the current year Y to Y - 100, giving 101 entries: key "1" maps to Y
        // and key "101" to Y - 100.
        int i = 1, currentYear = Calendar.getInstance().get(Calendar.YEAR), maxYear = currentYear - 100;
        // The maps are fields and are refilled on every call, but the same keys get the same
        // values, so repeated cards share one mapping.
        for (; currentYear >= maxYear; currentYear--) {
            yearsMap.put("" + i, "" + currentYear);
            yearsMapReverse.put("" + currentYear, "" + i);
            i++;
        }

        // name
        llWidgetForm.addView(createText(getContext(), "Name of Qualification", true));
        // Index 2 because the header is child 0 and the hint child 1.
        if (qualification != null && qualification.getQualificationName() != null) {
            // createText returns a TextInputLayout holding the EditText.
            EditText editText = ((TextInputLayout) llWidgetForm.getChildAt(2)).getEditText();
            editText.setText(qualification.getQualificationName());
        }

        // name of school
        llWidgetForm.addView(createText(getContext(), "Name of School/College/University", false));
        if (qualification != null && qualification.getQualificationSchool() != null) {
            EditText editText = ((TextInputLayout) llWidgetForm.getChildAt(3)).getEditText();
            editText.setText(qualification.getQualificationSchool());
        }

        // duration of study
        llWidgetForm.addView(createText(getContext(), "Duration of Study", false));
        if (qualification != null && qualification.getQualificationDuration() != null) {
            EditText editText = ((TextInputLayout) llWidgetForm.getChildAt(4)).getEditText();
            editText.setText(qualification.getQualificationDuration());
        }

        // month obtained
        llWidgetForm.addView(createSelect(getContext(), "Month obtained", months, false));
        if (qualification != null && qualification.getQualificationMonth() != null && qualification.getQualificationMonth().length() > 0) {
            Spinner spinner = (Spinner) llWidgetForm.getChildAt(5);
            // proceed stores the spinner position as the month number, so the stored value is used
            // directly as the position: "3" selects position 3, March.
            spinner.setSelection(Integer.parseInt(qualification.getQualificationMonth()));
        }

        // year obtained
        llWidgetForm.addView(createSelect(getContext(), "Year obtained", yearsMap, false));
        if (qualification != null && qualification.getQualificationYear() != null && qualification.getQualificationYear().length() > 0) {
            Spinner spinner = (Spinner) llWidgetForm.getChildAt(6);
            // The stored year is turned back into a position. For example, Y - 2 maps to "3",
            // which selects the third year entry.
            spinner.setSelection(Integer.parseInt(yearsMapReverse.get("" + qualification.getQualificationYear())));
        }

        // result
        llWidgetForm.addView(createText(getContext(), "Result", false));
        if (qualification != null && qualification.getQualificationResult() != null) {
            EditText editText = ((TextInputLayout) llWidgetForm.getChildAt(7)).getEditText();
            editText.setText(qualification.getQualificationResult());
        }

        // Registering the card lets proceed find it by its child indices later.
        modules.add(llWidgetForm);

        llAcademicStep.addView(llWidgetForm);
    }

    /**
     * Builds the single awards card. academicAwardsView is kept in a field so proceed can read its
     * text.
     */
    private void addAcademicInformation() {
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
        tvHeaderTitle.setText("Academic Information");
        tvHeaderTitle.setTextColor(getResources().getColor(R.color.textPrimary));
        tvHeaderTitle.setTypeface(Typeface.create("helvetica_normal", Typeface.NORMAL));


        rlWidgetHeader.addView(tvHeaderTitle);
        llWidgetForm.addView(rlWidgetHeader);

        academicAwardsView = createTextArea(getContext(), "Did you receive any academic awards? List them", null, false);
        if (getScholarshipDAO != null && getScholarshipDAO.getAcademicAwards() != null) {
            // The view from createTextArea is used as a TextInputLayout to reach its EditText.
            EditText editText = ((TextInputLayout) academicAwardsView).getEditText();
            editText.setText(getScholarshipDAO.getAcademicAwards());
        }
        llWidgetForm.addView(academicAwardsView);

        llAcademicStep.addView(llWidgetForm);
    }

    /**
     * Collects the visible qualification cards into the shared DAO. It creates the DAO if none
     * exists yet.
     */
    private void proceed() {
        if (getScholarshipDAO == null) {
            getScholarshipDAO = new GetScholarshipDAO(true);
        }
        // Replacing the list first means each proceed rebuilds the qualifications from the cards,
        // rather than appending to an earlier attempt.
        getScholarshipDAO.setQualifications(new ArrayList<>());

        boolean flag = true;

        for (int i = 0; i < modules.size(); i++) {
            // Cards the user removed are hidden, not detached, so they are skipped here.
            if (modules.get(i).getVisibility() == View.GONE) {
                continue;
            }

            String
                    name = (((TextInputLayout) modules.get(i).getChildAt(2)).getEditText()).getText().toString(),
                    school = (((TextInputLayout) modules.get(i).getChildAt(3)).getEditText()).getText().toString(),
                    duration = (((TextInputLayout) modules.get(i).getChildAt(4)).getEditText()).getText().toString();
            int
                    monthSelectedPos = ((Spinner) modules.get(i).getChildAt(5)).getSelectedItemPosition(),
                    yearSelectedPos = ((Spinner) modules.get(i).getChildAt(6)).getSelectedItemPosition();
            String result = (((TextInputLayout) modules.get(i).getChildAt(7)).getEditText()).getText().toString();

            // The first visible card with an empty name stops collection. A snackbar is shown and
            // no step change happens.
            if (name.length() == 0) {
                showFailureSnackbar(getContext(), snackbar, "Qualification name is required", getResources().getInteger(R.integer.snackbar_show_short));
                flag = false;
                break;
            }

            Qualification qualification = new Qualification();

            if (name.length() > 0) {
                qualification.setQualificationName(name);
            }
            // Empty inputs are left unset on the Qualification instead of being stored as empty
            // strings.
            if (school.length() > 0) {
                qualification.setQualificationSchool(school);
            }
            if (duration.length() > 0) {
                qualification.setQualificationDuration(duration);
            }
            if (result.length() > 0) {
                qualification.setQualificationResult(result);
            }
            // Position 0 means no month was chosen; position n is month n.
            if (monthSelectedPos > 0) {
                qualification.setQualificationMonth("" + monthSelectedPos);
            }
            // The year position goes back through yearsMap, so position 1 becomes the current
            // year's string.
            if (yearSelectedPos > 0) {
                qualification.setQualificationYear(yearsMap.get("" + yearSelectedPos));
            }

            getScholarshipDAO.getQualifications().add(qualification);
        }

        // On success the awards text is saved, even when empty, and the host is told step 1. On
        // failure the partly built list is cleared and the awards text is not saved.
        if (flag) {
            getScholarshipDAO.setAcademicAwards((((TextInputLayout) academicAwardsView).getEditText()).getText().toString());
            listener.onScholarshipApplicationProceedClicked(1);
        } else {
            getScholarshipDAO.getQualifications().clear();
        }
    }

    @Override
    public void setCurrent() {
        isCurrent = true;
    }

    /**
     * Implemented by the hosting activity. This fragment reports step 1, and ApplicantInfoFragment
     * reports step 0.
     */
    public interface IOnScholarshipApplicationProceedClicked {
        void onScholarshipApplicationProceedClicked(int step);
    }

}
