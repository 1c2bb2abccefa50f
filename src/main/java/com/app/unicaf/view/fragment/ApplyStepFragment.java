/*
 * Builds one step of an application form at runtime from a StepDAO: each module in the step data
 * becomes a white card with a title, an optional description hint and one widget per field, chosen
 * by the field's type. Every widget creator prefills its input from stepModules or
 * stepArrayModules. It then registers the views to be read later under the field key in
 * requiredFields or optionalFields. On the current step a proceed button is added. Its click
 * validates the required entries, gathers all values into totalModules and hands them with stepID
 * to the listener. newInstance and the setters must run before onViewCreated, because setViews
 * reads isCurrent, studentInfo and buttonText only once, while building.
 */
package com.app.unicaf.view.fragment;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.app.unicaf.R;
import com.app.unicaf.model.dao.FieldDAO;
import com.app.unicaf.model.dao.StepDAO;
import com.app.unicaf.model.dao.StepDataDAO;
import com.app.unicaf.model.dao.programmes.GetProgrammesDAO;
import com.app.unicaf.utility.Utils;
import com.app.unicaf.view.adapter.KeyArrayAdapter;
import com.app.unicaf.view.fragment.base.TabFragment;
import com.app.unicaf.view.widget.DisableableScrollView;
import com.app.unicaf.view.widget.LabeledCheckbox;
import com.chivorn.smartmaterialspinner.SmartMaterialSpinner;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ApplyStepFragment extends TabFragment {

    /**
     * Field key to the input views read on submit; a later put under the same key replaces the
     * earlier list, so each key has exactly one entry.
     */
    Map<String, List<View>> requiredFields = new HashMap<>();
    /**
     * Same layout as requiredFields, for fields whose first rule is not "required" or that have no
     * rules; these never block submission.
     */
    Map<String, List<View>> optionalFields = new HashMap<>();
    /**
     * Previously saved single values keyed by field key, used only to prefill widgets; replaced by
     * the newInstance argument when that is non-null.
     */
    Map<String, String> stepModules = new HashMap<>();
    /**
     * Previously saved list values keyed by field key; single-value widgets use only element 0,
     * while "checkboxes" fields use the whole list as checked option keys.
     */
    Map<String, List<String>> stepArrayModules = new HashMap<>();
    /**
     * Output of a proceed click, cleared at the start of each click; keys are the field key, or
     * key[index] when several boxes of one field are checked.
     */
    Map<String, String> totalModules = new HashMap<>();
    /**
     * Null until setStudentInfo is called; its "status" entry decides whether setViews adds the
     * button or locks scrolling.
     */
    Map<String, String> studentInfo;

    private FirebaseAnalytics mFirebaseAnalytics;

    LinearLayout llApplyStep;
    DisableableScrollView dsvApplyStep;
    private StepDAO stepDAO;
    private GetProgrammesDAO programmesDAO;
    private String stepID;
    /**
     * Assigned in onAttach only when the hosting context implements IOnProceedClicked; otherwise
     * it stays null.
     */
    IOnProceedClicked listener;
    /**
     * False until setCurrent is called; setViews reads it once to decide between the button and
     * the disabled, shaded look.
     */
    boolean isCurrent = false;
    /**
     * Label for the proceed button; setButtonText can change it only before addButton runs.
     */
    String buttonText = "Submit";

    /**
     * Callback receiving the step's id and the field values gathered from this step's widgets.
     */
    public interface IOnProceedClicked {
        void onProceedClicked(final String stepID, Map<String, String> modules);
    }

    /**
     * Stores the arguments straight in fields; a null map keeps the empty default map, so the
     * lookups in addField always have a map to query.
     */
    public static ApplyStepFragment newInstance(Context context, String stepID, StepDAO stepDAO, Map<String, String> stepModules, Map<String, List<String>> stepArrayModules) {
        ApplyStepFragment applyStepFragment = new ApplyStepFragment();
        applyStepFragment.stepDAO = stepDAO;
        applyStepFragment.stepID = stepID;

        // Prefill maps are used by reference; later puts by the caller would show up in widgets
        // built after them.
        if (stepModules != null) applyStepFragment.stepModules = stepModules;
        if (stepArrayModules != null) applyStepFragment.stepArrayModules = stepArrayModules;

        return applyStepFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logs this fragment under a fixed screen name with Firebase Analytics.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        mFirebaseAnalytics.setCurrentScreen(getActivity(), "Apply Step", null);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment system adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_apply_step, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Binding must come first: setViews adds children to llApplyStep and may disable
        // dsvApplyStep.
        bindViews(view);
        setViews();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any context that does not implement the interface leaves listener unset.
        if (context instanceof IOnProceedClicked) listener = (IOnProceedClicked) context;
    }

    private void bindViews(View v) {
        llApplyStep = v.findViewById(R.id.llApplyStep);
        dsvApplyStep = v.findViewById(R.id.dsvApplyStep);
    }

    /**
     * Builds nothing when stepDAO is null, leaving the inflated layout empty.
     */
    private void setViews() {
        if (stepDAO != null) {
            // Filling out the container
            for (Map.Entry<String, StepDataDAO> module : stepDAO.getStepData().entrySet()) {
                // Modules appear in the iteration order of the map returned by getStepData.
                llApplyStep.addView(createModuleView(getContext(), module));
            }

            // For inquiry/interim/application status, add the proceed button on the current step, otherwise disable scrolling
            if (studentInfo == null || (studentInfo != null && (studentInfo.get("status").equals("inquiry") || studentInfo.get("status").equals("interim") || studentInfo.get("status").equals("application")))) {
                // Only the current step gets a button; other editable steps cannot be scrolled.
                if (isCurrent) addButton(getContext(), llApplyStep);
                else dsvApplyStep.setDisabled(true);
            }

            // Shade if not in current step
            if (!isCurrent && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) llApplyStep.setForeground(new ColorDrawable(getResources().getColor(R.color.disable)));
        }
    }

    /**
     * Returns a vertical card holding the module title, its description hint, and the widgets for
     * each field in field-map order.
     */
    private View createModuleView(Context context, Map.Entry<String, StepDataDAO> module) {
        LinearLayout.LayoutParams moduleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins and padding are given in dp and converted to pixels through Utils.dpToPx.
        moduleParams.setMargins(Utils.dpToPx(10), Utils.dpToPx(6), Utils.dpToPx(10), Utils.dpToPx(10));

        LinearLayout llApplyStepModule = new LinearLayout(context);
        llApplyStepModule.setPadding(Utils.dpToPx(10), Utils.dpToPx(10), Utils.dpToPx(10), Utils.dpToPx(10));
        llApplyStepModule.setLayoutParams(moduleParams);
        llApplyStepModule.setOrientation(LinearLayout.VERTICAL);
        llApplyStepModule.setBackgroundColor(getResources().getColor(R.color.white));
        llApplyStepModule.setElevation(getResources().getDimension(R.dimen.elevationLow));

        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout rlWidgetStepModuleTitle = new RelativeLayout(context);
        rlWidgetStepModuleTitle.setBackground(getResources().getDrawable(R.drawable.background_grey_rounded));
        rlWidgetStepModuleTitle.setPadding(Utils.dpToPx(10), Utils.dpToPx(10), Utils.dpToPx(10), Utils.dpToPx(10));
        rlWidgetStepModuleTitle.setLayoutParams(titleParams);

        TextView tvWidgetStepModuleTitleText = new TextView(context);
        tvWidgetStepModuleTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.widgetModuleTitleTextSize));
        // The module's map key is shown as its title text.
        tvWidgetStepModuleTitleText.setText(module.getKey());
        tvWidgetStepModuleTitleText.setTextColor(getResources().getColor(R.color.textPrimary));
        tvWidgetStepModuleTitleText.setTypeface(Typeface.create("helvetica_normal", Typeface.NORMAL));
        rlWidgetStepModuleTitle.addView(tvWidgetStepModuleTitleText);
        llApplyStepModule.addView(rlWidgetStepModuleTitle);

        // An empty description adds no hint view.
        if (module.getValue().getDescription().length() > 0) {
            addHint(context, module.getValue().getDescription(), llApplyStepModule);
        }

        // A field with a combo gets a second widget placed right after it. That widget is built
        // from the combo FieldDAO and registered under the combo's own name.
        for (Map.Entry<String, FieldDAO> field : module.getValue().getFields().entrySet()) {
            addField(context, llApplyStepModule, field.getKey(), field.getValue());
            // If field has combo
            if (field.getValue().getCombo() != null) {
                addField(context, llApplyStepModule, field.getValue().getCombo().getName(), field.getValue().getCombo());
            }
        }

        return llApplyStepModule;
    }

    /**
     * Dispatches on field type with independent ifs, so each field yields at most one widget and
     * unknown types yield nothing. Prefill order for each type: a non-empty stepModules value
     * first, then a non-empty first element of stepArrayModules, else no value.
     */
    private void addField(Context context, ViewGroup llParent, String fieldKey, FieldDAO field) {
        // Select, should be <select>
        if (field.getType().equals("select")) {
            // Notes become a hint placed above the widget they describe.
            if (field.getNotes() != null) addHint(context, field.getNotes(), llParent);
            if (stepModules.get(fieldKey) != null && stepModules.get(fieldKey).length() > 0) {
                llParent.addView(createSelect(context, fieldKey, field.getLabel(), field.getOptions(), field.getRules(), stepModules.get(fieldKey)));
            } else if (stepArrayModules.get(fieldKey) != null && stepArrayModules.get(fieldKey).size() > 0 && stepArrayModules.get(fieldKey).get(0).length() > 0) {
                llParent.addView(createSelect(context, fieldKey, field.getLabel(), field.getOptions(), field.getRules(), stepArrayModules.get(fieldKey).get(0)));
            } else {
                llParent.addView(createSelect(context, fieldKey, field.getLabel(), field.getOptions(), field.getRules(), null));
            }
        }

        // Checkbox
        if (field.getType().equals("checkbox")) {
            if (field.getNotes() != null) addHint(context, field.getNotes(), llParent);
            List<View> checkboxes = new ArrayList<>();
            // isOnly true makes createCheckbox tag the box "yes" and register it. The put below
            // then re-registers the same single box under the same key, replacing that entry.
            llParent.addView(createCheckbox(context, fieldKey, field.getLabel(), checkboxes, field.getUrl(), field.getRules(), true));
            // Only the first rule is checked, so a "required" anywhere else in the list is not
            // treated as mandatory.
            if (field.getRules() != null && field.getRules().get(0).equals("required")) {
                requiredFields.put(fieldKey, checkboxes);
            } else {
                optionalFields.put(fieldKey, checkboxes);
            }
        }

        // Text, only if allowedValues is null
        if (field.getType().equals("text") && field.getAllowedValues() == null) {
            if (field.getNotes() != null) addHint(context, field.getNotes(), llParent);

            if (stepModules.get(fieldKey) != null && stepModules.get(fieldKey).length() > 0) {
                llParent.addView(createText(context, fieldKey, field.getLabel(), field.getPlaceholder(), field.getRules(), stepModules.get(fieldKey)));
            } else if (stepArrayModules.get(fieldKey) != null && stepArrayModules.get(fieldKey).size() > 0 && stepArrayModules.get(fieldKey).get(0).length() > 0) {
                llParent.addView(createText(context, fieldKey, field.getLabel(), field.getPlaceholder(), field.getRules(), stepArrayModules.get(fieldKey).get(0)));
            } else {
                // Falls back to stepModules again, which here is null or an empty string, so the
                // field starts blank.
                llParent.addView(createText(context, fieldKey, field.getLabel(), field.getPlaceholder(), field.getRules(), stepModules.get(fieldKey)));
            }
        }

        // Radios - Type: inline
        if (field.getType().equals("radios_inline")) {
            if (field.getNotes() != null) addHint(context, field.getNotes(), llParent);

            if (stepModules.get(fieldKey) != null && stepModules.get(fieldKey).length() > 0) {
                // HORIZONTAL lays the options out in a row; the "radios" branch below differs only
                // by using VERTICAL.
                llParent.addView(createRadios(context, fieldKey, field.getLabel(), field.getOptions(), field.getRules(), LinearLayout.HORIZONTAL, stepModules.get(fieldKey)));
            } else if (stepArrayModules.get(fieldKey) != null && stepArrayModules.get(fieldKey).size() > 0 && stepArrayModules.get(fieldKey).get(0).length() > 0) {
                llParent.addView(createRadios(context, fieldKey, field.getLabel(), field.getOptions(), field.getRules(), LinearLayout.HORIZONTAL, stepArrayModules.get(fieldKey).get(0)));
            } else {
                llParent.addView(createRadios(context, fieldKey, field.getLabel(), field.getOptions(), field.getRules(), LinearLayout.HORIZONTAL, null));
            }
        }

        // Radios - Type: standard
        if (field.getType().equals("radios")) {
            if (field.getNotes() != null) addHint(context, field.getNotes(), llParent);

            if (stepModules.get(fieldKey) != null && stepModules.get(fieldKey).length() > 0) {
                llParent.addView(createRadios(context, fieldKey, field.getLabel(), field.getOptions(), field.getRules(), LinearLayout.VERTICAL, stepModules.get(fieldKey)));
            } else if (stepArrayModules.get(fieldKey) != null && stepArrayModules.get(fieldKey).size() > 0 && stepArrayModules.get(fieldKey).get(0).length() > 0) {
                llParent.addView(createRadios(context, fieldKey, field.getLabel(), field.getOptions(), field.getRules(), LinearLayout.VERTICAL, stepArrayModules.get(fieldKey).get(0)));
            } else {
                llParent.addView(createRadios(context, fieldKey, field.getLabel(), field.getOptions(), field.getRules(), LinearLayout.VERTICAL, null));
            }
        }

        // Text area, should be <textarea>
        if (field.getType().equals("textarea")) {
            if (field.getNotes() != null) addHint(context, field.getNotes(), llParent);

            if (stepModules.get(fieldKey) != null && stepModules.get(fieldKey).length() > 0) {
                llParent.addView(createTextArea(context, fieldKey, field.getLabel(), field.getPlaceholder(), field.getRules(), stepModules.get(fieldKey)));
            } else if (stepArrayModules.get(fieldKey) != null && stepArrayModules.get(fieldKey).size() > 0 && stepArrayModules.get(fieldKey).get(0).length() > 0) {
                llParent.addView(createTextArea(context, fieldKey, field.getLabel(), field.getPlaceholder(), field.getRules(), stepArrayModules.get(fieldKey).get(0)));
            } else {
                // As in the text branch, this fallback gives a null or empty value and the area
                // starts blank.
                llParent.addView(createTextArea(context, fieldKey, field.getLabel(), field.getPlaceholder(), field.getRules(), stepModules.get(fieldKey)));
            }
        }

        // Checkboxes - Multiple field
        if (field.getType().equals("checkboxes")) {
            if (field.getNotes() != null) addHint(context, field.getNotes(), llParent);
            if (stepModules.get(fieldKey) != null && stepModules.get(fieldKey).length() > 0) {
                // A single saved value is wrapped in a one-element list so exactly that option key
                // can start checked.
                llParent.addView(createCheckboxes(context, fieldKey, field.getLabel(), field.getOptions(), field.getRules(), new ArrayList<>(Arrays.asList(stepModules.get(fieldKey))))
                );
            } else if (stepArrayModules.get(fieldKey) != null && stepArrayModules.get(fieldKey).size() > 0) {
                // Unlike the other branches, this does not test element 0 for emptiness; all saved
                // keys are matched against the options.
                llParent.addView(createCheckboxes(context, fieldKey, field.getLabel(), field.getOptions(), field.getRules(), stepArrayModules.get(fieldKey))
                );
            } else {
                llParent.addView(createCheckboxes(context, fieldKey, field.getLabel(), field.getOptions(), field.getRules(), null));
            }
        }

        // Text with allowed values, shown as multiple checkboxes
        if (field.getType().equals("text") && field.getAllowedValues() != null) {
            // An empty allowedValues map renders nothing at all, not even the notes hint.
            if (field.getAllowedValues().keySet().size() > 0) {
                if (field.getNotes() != null) addHint(context, field.getNotes(), llParent);

                if (stepModules.get(fieldKey) != null && stepModules.get(fieldKey).length() > 0) {
                    // The saved string is split on commas with any surrounding whitespace removed,
                    // e.g. "a , b" becomes ["a","b"]. This matches the comma-joined form
                    // addStepModule writes for callTime.
                    llParent.addView(createCheckboxes(context, fieldKey, field.getLabel(), field.getAllowedValues(), field.getRules(), Arrays.asList(stepModules.get(fieldKey).split("\\s*,\\s*"))));
                } else {
                    llParent.addView(createCheckboxes(context, fieldKey, field.getLabel(), field.getAllowedValues(), field.getRules(), null));
                }
            }
        }
    }

    /**
     * A field is mandatory when its first rule is "required"; its label then gets a "* " prefix,
     * the same convention used by every creator here.
     */
    protected View createSelect(Context context, String key, String title, Map<String, String> values, List<String> rules, String previousSelectValue) {
        String titleMandatory = (rules != null && rules.get(0).equals("required")) ? "* " + title : title;

        RelativeLayout.LayoutParams spinnerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        spinnerParams.setMargins(Utils.dpToPx(5), Utils.dpToPx(0), Utils.dpToPx(0), Utils.dpToPx(5));

        SmartMaterialSpinner smsAfterMaterialSpinner = new SmartMaterialSpinner(context);
        smsAfterMaterialSpinner.setLayoutParams(spinnerParams);
        smsAfterMaterialSpinner.setHintTextSize(Utils.spToPx(18.0f));
        smsAfterMaterialSpinner.setFloatingLabelColor(getResources().getColor(R.color.spinnerHint));
        smsAfterMaterialSpinner.setBaseColor(getResources().getColor(R.color.spinnerHint));
        smsAfterMaterialSpinner.setUnderlineColor(getResources().getColor(R.color.textPrimary));
        smsAfterMaterialSpinner.setHint(titleMandatory);

        List<String> adapterMapItems = new ArrayList<>();
        // Display items and keys are both built from the same unmodified map, so display index i
        // and keys index i refer to the same option.
        List<String> adapterMapValues = new ArrayList<>(values.values());

        for (int i = 0; i < adapterMapValues.size(); i++) {
            // Utils.fixEncodings is applied only to the displayed labels; the keys sent on submit
            // are left as they are.
            adapterMapItems.add(Utils.fixEncodings(adapterMapValues.get(i)));
        }

        KeyArrayAdapter keyArrayAdapter = new KeyArrayAdapter(getContext(), R.layout.spinner_item_programme, R.id.tvSpinnerItemTv, adapterMapItems);
        // Keys are kept on the adapter so addStepModule can turn a spinner position back into the
        // option key.
        keyArrayAdapter.keys = new ArrayList<>(values.keySet());
        smsAfterMaterialSpinner.setAdapter(keyArrayAdapter);

        if (previousSelectValue != null) {
            // Spinner position 0 is the hint, so key index i is shown at position i+1. Example:
            // keys [a,b,c] and saved "b" give index 1 and selection 2. A saved value that is not a
            // key gives indexOf -1 and selection 0, which leaves the spinner unselected.
            int previousIndex = new ArrayList<>(values.keySet()).indexOf(previousSelectValue);
            smsAfterMaterialSpinner.setSelection(previousIndex + 1);
        }

        List<View> select = new ArrayList<>();
        // The spinner itself is registered, so addStepModule recognises it by type.
        select.add(smsAfterMaterialSpinner);

        if (rules != null && rules.get(0).equals("required")) {
            requiredFields.put(key, select);
        } else {
            optionalFields.put(key, select);
        }

        return smsAfterMaterialSpinner;
    }

    /**
     * Builds a single-line outlined text input; keys containing "date" get a picker instead of
     * typing.
     */
    protected View createText(Context context, String key, String hint, String placeholder, @Nullable List<String> rules, String previousTextValue) {
        String titleMandatory = (rules != null && rules.get(0).equals("required")) ? "* " + hint : hint;

        LinearLayout.LayoutParams textBoxParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        TextInputLayout textBox = new TextInputLayout(context);
        textBox.setLayoutParams(textBoxParams);

        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        TextInputEditText text = new TextInputEditText(textBox.getContext());
        text.setLayoutParams(textParams);
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.widgetTextTextSize));
        text.setHint(titleMandatory);
        text.setSingleLine(true);
        text.setTextColor(getResources().getColor(R.color.textPrimary));
        text.setTypeface(Typeface.create("helvetica_light", Typeface.NORMAL));
        // A null value shows an empty field.
        text.setText(previousTextValue);

        // Matches any key containing "date" in any letter case, e.g. "birthDate" or
        // "DATE_OF_ARRIVAL".
        if (key.toLowerCase().contains("date")) {
            // Date picker
            final Calendar calendar = Calendar.getInstance();
            // Writes the pick as yyyy-MM-dd with a fixed locale, so the stored text does not vary
            // with the device language. monthOfYear is zero-based like Calendar.MONTH, so no
            // adjustment is needed. The calendar keeps the last pick, so the next dialog opens on
            // it.
            DatePickerDialog.OnDateSetListener date = (view, year, monthOfYear, dayOfMonth) -> {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                text.setText((new SimpleDateFormat("yyyy-MM-dd", Locale.FRANCE)).format(calendar.getTime()));
            };

            textBox.setClickable(false);
            // Call DatePicker
            text.setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    DatePickerDialog datePicker = new DatePickerDialog(context, date, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

                    Calendar maxCalendar = Calendar.getInstance();
                    // The latest selectable date is today minus 16 years, so only dates at least
                    // 16 years back can be picked.
                    maxCalendar.add(Calendar.YEAR, -16);
                    datePicker.getDatePicker().setMaxDate(maxCalendar.getTimeInMillis());
                    datePicker.show();

                    // The hint is anchored to the dialog's root view so it appears over the
                    // dialog, and shows for 5000 ms.
                    final Snackbar snackbar = Snackbar.make(datePicker.getDatePicker().getRootView(), "You can change year by pressing on the year value at the top", 5000);
                    snackbar.getView().setBackground(new ColorDrawable(context.getResources().getColor(R.color.infoBackground)));
                    ((TextView)snackbar.getView().findViewById(R.id.snackbar_text)).setTextColor(context.getResources().getColor(R.color.infoText));
                    snackbar.show();
                }
                return true;
            });
        }

        // TextInputLayout needs the EditText as its child to float the hint.
        textBox.addView(text);

        List<View> editText = new ArrayList<>();
        // Only the EditText is registered, not its wrapper, because addStepModule identifies text
        // fields by the TextInputEditText type.
        editText.add(text);

        if (rules != null && rules.get(0).equals("required")) {
            requiredFields.put(key, editText);
        } else {
            optionalFields.put(key, editText);
        }

        return textBox;
    }

    protected View createTextArea(Context context, String key, String hint, String placeholder, @Nullable List<String> rules, String previousTextValue) {
        // An empty or null label falls back to the placeholder, so a field defined only by a
        // placeholder still shows a prompt.
        if (hint == null || hint.length() == 0) hint = placeholder;

        String titleMandatory = (rules != null && rules.get(0).equals("required")) ? "* " + hint : hint;

        LinearLayout.LayoutParams textBoxParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        TextInputLayout textBox = new TextInputLayout(context);
        textBox.setLayoutParams(textBoxParams);

        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        TextInputEditText text = new TextInputEditText(textBox.getContext());
        text.setLayoutParams(textParams);
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.widgetTextTextSize));
        text.setHint(titleMandatory);
        // Multi-line is the only difference from createText, besides the placeholder fallback and
        // the absence of the date picker.
        text.setSingleLine(false);
        text.setTextColor(getResources().getColor(R.color.textPrimary));
        text.setTypeface(Typeface.create("helvetica_light", Typeface.NORMAL));
        text.setText(previousTextValue);

        textBox.addView(text);

        List<View> textarea = new ArrayList<>();
        textarea.add(text);

        if (rules != null && rules.get(0).equals("required")) {
            requiredFields.put(key, textarea);
        } else {
            optionalFields.put(key, textarea);
        }

        return textBox;
    }

    /**
     * Shows one LabeledCheckbox per option, tagged with the option key. All boxes share one list,
     * which is registered under the field key. Several can be checked; previousSelectedTags holds
     * option keys to pre-check.
     */
    protected View createCheckboxes(Context context, String key, String title, Map<String, String> values, List<String> rules, List<String> previousSelectedTags) {
        Log.d("unicaf_log", "createCheckboxes: " + key);
        String titleMandatory = (rules != null && rules.get(0).equals("required")) ? "* " + title : title;

        LinearLayout llWidgetStepCheckboxes = new LinearLayout(context);
        llWidgetStepCheckboxes.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams checkboxTitleLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        checkboxTitleLayout.setMargins(Utils.dpToPx(5), Utils.dpToPx(10), Utils.dpToPx(0), Utils.dpToPx(10));

        TextView tvWidgetStepTitle = new TextView(context);
        tvWidgetStepTitle.setLayoutParams(checkboxTitleLayout);
        tvWidgetStepTitle.setTextColor(getResources().getColor(R.color.colorAccent));
        tvWidgetStepTitle.setTypeface(Typeface.create("helvetica_light", Typeface.NORMAL));
        tvWidgetStepTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.widgetInlineTitleTextSize));
        tvWidgetStepTitle.setText(titleMandatory);

        LinearLayout llWidgetStepCheckboxItems = new LinearLayout(context);
        llWidgetStepCheckboxItems.setOrientation(LinearLayout.VERTICAL);

        List<View> checkboxes = new ArrayList<>();

        for (Map.Entry<String, String> item : values.entrySet()) {
            // isOnly false tags each box with the option key and does not register it on its own;
            // only the shared list below is registered.
            LabeledCheckbox labeledCheckbox = (LabeledCheckbox) createCheckbox(context, item.getKey(), item.getValue(), checkboxes, null, null, false);
            // Every box gets an explicit state, so absent or unmatched keys leave it unchecked.
            if (previousSelectedTags != null && previousSelectedTags.contains(item.getKey())) labeledCheckbox.setChecked(true);
            else labeledCheckbox.setChecked(false);
            llWidgetStepCheckboxItems.addView(labeledCheckbox);
        }

        llWidgetStepCheckboxes.addView(tvWidgetStepTitle);
        llWidgetStepCheckboxes.addView(llWidgetStepCheckboxItems);

        if (rules != null && rules.get(0).equals("required")) {
            requiredFields.put(key, checkboxes);
        } else {
            optionalFields.put(key, checkboxes);
        }

        return llWidgetStepCheckboxes;
    }

    @SuppressLint("ClickableViewAccessibility")
    protected View createRadios(Context context, String key, String title, Map<String, String> values, List<String> rules, int orientation, String previousSelectedTag) {
        Log.d("unicaf_log", "createRadios: " + key);
        String titleMandatory = (rules != null && rules.get(0).equals("required")) ? "* " + title : title;

        LinearLayout llWidgetStepRadios = new LinearLayout(context);
        llWidgetStepRadios.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams radioTitleLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        radioTitleLayout.setMargins(Utils.dpToPx(5), Utils.dpToPx(10), Utils.dpToPx(0), Utils.dpToPx(10));

        TextView tvWidgetStepTitle = new TextView(context);
        tvWidgetStepTitle.setLayoutParams(radioTitleLayout);
        tvWidgetStepTitle.setTextColor(getResources().getColor(R.color.colorAccent));
        tvWidgetStepTitle.setTypeface(Typeface.create("helvetica_light", Typeface.NORMAL));
        tvWidgetStepTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.widgetInlineTitleTextSize));
        tvWidgetStepTitle.setText(titleMandatory);

        LinearLayout llWidgetStepRadioItems = new LinearLayout(context);
        llWidgetStepRadioItems.setOrientation(orientation);

        List<View> radiosList = new ArrayList<>();

        for (Map.Entry<String, String> item : values.entrySet()) {
            // Each box is appended to radiosList, which the click handlers and the registration
            // below share.
            llWidgetStepRadioItems.addView(createCheckbox(context, item.getKey(), item.getValue(), radiosList, null, null, false));
        }

        for (View uncheckSiblings : radiosList) {
            // Each click first clears every box in the group, including the clicked one, and then
            // flips the clicked box. Its state now reads unchecked, so it ends checked. Clicking
            // an already checked option therefore keeps it checked and never empties the group.
            uncheckSiblings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    for (View siblings : radiosList) {
                        ((LabeledCheckbox) siblings).getScbCheckbox().setChecked(false, false);
                    }
                    ((LabeledCheckbox) uncheckSiblings).setChecked(!((LabeledCheckbox) uncheckSiblings).getScbCheckbox().isChecked());
                }
            });
        }

        for (View checkIfChild : radiosList) {
            // With no saved value the boxes keep their initial state; otherwise exactly the box
            // whose tag equals the saved key is checked.
            if (previousSelectedTag != null && previousSelectedTag.length() > 0) {
                if (checkIfChild.getTag().equals(previousSelectedTag)) ((LabeledCheckbox) checkIfChild).setChecked(true);
                else ((LabeledCheckbox) checkIfChild).setChecked(false);
            }
        }

        // The whole group is registered, so addStepModule reads the checked box's tag as the
        // value.
        if (rules != null && rules.get(0).equals("required")) {
            requiredFields.put(key, radiosList);
        } else {
            optionalFields.put(key, radiosList);
        }

        // The title is added after the options are built but still appears above them.
        llWidgetStepRadios.addView(tvWidgetStepTitle);
        llWidgetStepRadios.addView(llWidgetStepRadioItems);

        return llWidgetStepRadios;
    }

    /**
     * Creates one LabeledCheckbox and always appends it to the caller's list. With isOnly the box
     * stands alone, is tagged "yes" so a checked box submits "yes", and registers itself under the
     * key; otherwise it is tagged with the option key and left for the caller to register.
     */
    @Override
    protected View createCheckbox(Context context, String key, String title, List<View> checkboxes, String url, @Nullable List<String> rules, boolean isOnly) {
        LabeledCheckbox labeledCheckbox = new LabeledCheckbox(context);

        if (isOnly) labeledCheckbox.setTag("yes");
        else labeledCheckbox.setTag(key);

        labeledCheckbox.setLabel(title);
        if (url != null) labeledCheckbox.setLink(url);

        // The caller's list is what createRadios and createCheckboxes later register and iterate.
        checkboxes.add(labeledCheckbox);

        if (isOnly) {
            List<View> tbCheckbox = new ArrayList<>();
            tbCheckbox.add(labeledCheckbox);

            if (rules != null && rules.get(0).equals("required")) {
                requiredFields.put(key, tbCheckbox);
            } else {
                optionalFields.put(key, tbCheckbox);
            }
        }

        return labeledCheckbox;
    }

    @Override
    protected void addHint(Context context, String hint, ViewGroup parentLayout) {
        View hintView = View.inflate(context, R.layout.widget_step_select_hint, null);
        TextView tvText = hintView.findViewById(R.id.tvWidgetStepSelectHint);
        tvText.setText(hint);
        parentLayout.addView(hintView);
    }

    /**
     * View.inflate with a non-null root attaches the layout to parentLayout and returns
     * parentLayout itself. The findViewById calls therefore search the whole step container, and
     * the returned view is the container, not the button.
     */
    protected View addButton(Context context, ViewGroup parentLayout) {
        View rlWidgetStepButton = View.inflate(context, R.layout.widget_step_proceed, parentLayout);
        TextView rlWidgetStepButtonText = rlWidgetStepButton.findViewById(R.id.rlWidgetStepButtonText);
        rlWidgetStepButtonText.setText(buttonText);
        rlWidgetStepButton.findViewById(R.id.rlWidgetStepButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing first keeps values from an earlier failed or repeated click out of this
                // submission.
                totalModules.clear();
                // Stops at the first required field that fails. Only that field, in the map's
                // iteration order, gets its error mark; optional fields are not collected and the
                // listener is not called.
                for (Map.Entry<String, List<View>> requiredField : requiredFields.entrySet()) {
                    if (!addStepModule(requiredField, true)) {
                        Toast.makeText(context, "Please fill in the required fields", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                for (Map.Entry<String, List<View>> optionalField : optionalFields.entrySet()) {
                    // Optional fields cannot fail, so the result is ignored; empty ones simply add
                    // no key.
                    addStepModule(optionalField, false);
                }
                // The listener receives the same map instance that the next click clears.
                listener.onProceedClicked(stepID, totalModules);
            }
        });
        return rlWidgetStepButton;
    }

    /**
     * @param field Required or optional
     * @param isRequired Field has rule 'required'
     * @return False when a required field has been left empty
     */
    private boolean addStepModule(Map.Entry<String, List<View>> field, boolean isRequired) {
        // Starts true and is set false only by a failing required check, so optional fields and
        // empty view lists always count as filled.
        boolean hasLength = true;

        // The view type of the first element decides how the whole list is read.
        if (field.getValue().size() > 0) {
            hasLength = true;

            //----------------------------------
            // Get any text field value!
            //----------------------------------
            if (field.getValue().get(0) instanceof TextInputEditText) {
                // An empty required text gets the mandatory error; an empty optional text stores
                // nothing, and a non-empty one stores its text as typed.
                if (TextUtils.isEmpty(((TextInputEditText)field.getValue().get(0)).getText()) && isRequired) {
                    ((TextInputEditText)field.getValue().get(0)).setError(getResources().getString(R.string.error_mandatory));
                    hasLength = false;
                } else if (!TextUtils.isEmpty(((TextInputEditText)field.getValue().get(0)).getText())) {
                    totalModules.put(field.getKey(), ((TextInputEditText) field.getValue().get(0)).getText().toString());
                    hasLength = true;
                }
            }

            //----------------------------------
            // Get any spinner field value!
            //----------------------------------
            if (field.getValue().get(0) instanceof SmartMaterialSpinner) {
                SmartMaterialSpinner thisSpinner = (SmartMaterialSpinner)field.getValue().get(0);
                // Position 0 is the hint, so it counts as no choice. Position p maps to keys.get(p
                // - 1); e.g. with keys [a,b,c], position 2 stores "b".
                if (thisSpinner.getSelectedItemPosition() == 0 && isRequired) {
                    thisSpinner.setError(getResources().getString(R.string.error_mandatory));
                    hasLength = false;
                } else if (thisSpinner.getSelectedItemPosition() > 0){
                    KeyArrayAdapter keyArrayAdapter = (KeyArrayAdapter) thisSpinner.getAdapter();
                    totalModules.put(field.getKey(), keyArrayAdapter.keys.get(thisSpinner.getSelectedItemPosition() - 1));
                }
            }

            //----------------------------------
            // Get any checkbox field value!
            //----------------------------------
            if (field.getValue().get(0) instanceof LabeledCheckbox) {
                // Collects the tags of checked boxes in list order; for a single standalone box
                // this is "yes".
                int checkedCount = 0;
                List<String> tags = new ArrayList<>();

                for (View checkbox : field.getValue()) {
                    if (((LabeledCheckbox) checkbox).getScbCheckbox().isChecked()) {
                        tags.add((String) checkbox.getTag());
                        checkedCount++;
                    }
                }

                if (checkedCount > 0) {
                    // One checked box stores key=tag. Several store key[0], key[1], and so on,
                    // e.g. tags ["x","y"] give k[0]=x and k[1]=y. callTime instead stores one
                    // comma-joined string, e.g. "x,y".
                    if (checkedCount == 1) {
                        totalModules.put(field.getKey(), tags.get(0));
                    } else if (!field.getKey().equals("callTime")) {
                        for (int l = 0; l < tags.size(); l++) {
                            totalModules.put(field.getKey() + "[" + l + "]", tags.get(l));
                        }
                    } else {
                        String callTimes = "";
                        for (int l = 0; l < tags.size(); l++) {
                            callTimes += tags.get(l);
                            if (l < tags.size() - 1) callTimes += ",";
                        }
                        totalModules.put(field.getKey(), callTimes);
                    }
                } else if (isRequired) {
                    hasLength = false;
                }

                // callTime with nothing checked is stored as an empty string so the key is always
                // present for that field.
                if (checkedCount == 0 && field.getKey().equals("callTime")) totalModules.put(field.getKey(), "");
            }
        } else {
            // Input field with no options
            Log.w("unicaf_logb", "Application input field with no options, ignoring.");
        }

        return hasLength;
    }

    @Override
    public void setCurrent() {
        // Must run before onViewCreated, because setViews reads isCurrent only while building.
        isCurrent = true;
    }

    /**
     * Takes effect only if set before addButton runs in setViews.
     */
    public void setButtonText(String buttonText) { this.buttonText = buttonText; }

    public void setProgrammesDAO(GetProgrammesDAO programmesDAO) { this.programmesDAO = programmesDAO; }

    /**
     * Must be set before the view is built; a map without a "status" entry is not handled by the
     * check in setViews.
     */
    public void setStudentInfo(Map<String, String> studentInfo) { this.studentInfo = studentInfo; }
}
