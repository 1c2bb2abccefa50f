/*
 * Builds form widgets at runtime for tabbed form screens and keeps a tab title. Each create method
 * returns a detached view for the caller to add to its own layout, and a required field gets "* "
 * in front of its label. Selects use a spinner whose adapter carries the map keys next to the
 * displayed values, and text fields become date pickers when their label mentions a date. Radio
 * groups are checkboxes wired so that a click clears every item and then checks the one clicked.
 * addHint and addProceedButton instead attach inflated layouts to the container they are given.
 */
package com.app.unicaf.view.fragment.base;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.unicaf.R;
import com.app.unicaf.utility.Utils;
import com.app.unicaf.view.adapter.KeyArrayAdapter;
import com.app.unicaf.view.widget.LabeledCheckbox;
import com.chivorn.smartmaterialspinner.SmartMaterialSpinner;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class TabFragment extends BaseFragment {

    /**
     * Stored and returned for callers; nothing in this class reads it.
     */
    private String title;

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    // widgets
    protected View createSelect(Context ctx, String label, Map<String, String> values, boolean required){
        // The prefix is added before setHint, so a required field shows, for example, "* Country"
        // as its floating hint.
        if (required) label = "* "+label;

        RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Gives 5dp of space on the left and bottom only.
        lParams.setMargins(Utils.dpToPx(5), Utils.dpToPx(0), Utils.dpToPx(0), Utils.dpToPx(5));
        SmartMaterialSpinner selectWidget = new SmartMaterialSpinner(ctx);
        selectWidget.setLayoutParams(lParams);
        selectWidget.setHintTextSize(Utils.spToPx(18F));
        selectWidget.setFloatingLabelColor(ctx.getResources().getColor(R.color.spinnerHint));
        selectWidget.setBaseColor(ctx.getResources().getColor(R.color.spinnerHint));
        selectWidget.setUnderlineColor(ctx.getResources().getColor(R.color.textPrimary));
        selectWidget.setHint(label);

        List<String> valuesList = new ArrayList<>();
        // Only the displayed texts go through Utils.fixEncodings; the keys below are kept exactly
        // as they appear in the map.
        List<String> valuesListTmp = new ArrayList<>(values.values());
        for (int x=0;x<valuesListTmp.size();x++){
            valuesList.add(Utils.fixEncodings(valuesListTmp.get(x)));
        }
        KeyArrayAdapter adapter = new KeyArrayAdapter(ctx, R.layout.spinner_item_programme, R.id.tvSpinnerItemTv, valuesList);
        // Keys and displayed values both come from iterating this one map, so spinner position i
        // is meant to map back to keys.get(i) when a selection is read.
        adapter.keys = new ArrayList<>(values.keySet());
        selectWidget.setAdapter(adapter);

        return selectWidget;
    }

    protected View createText(Context ctx, String label, boolean required){
        if (required) label = "* "+label;

        LinearLayout.LayoutParams txLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        TextInputLayout textInputLayout = new TextInputLayout(ctx);
        textInputLayout.setLayoutParams(txLayoutParams);

        LinearLayout.LayoutParams txInputLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        TextInputEditText wTextEdit = new TextInputEditText(textInputLayout.getContext());
        wTextEdit.setLayoutParams(txInputLayoutParams);
        wTextEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, ctx.getResources().getDimension(R.dimen.widgetTextTextSize));
        wTextEdit.setHint(label);
        wTextEdit.setSingleLine(true);
        wTextEdit.setTextColor(ctx.getResources().getColor(R.color.textPrimary));
        wTextEdit.setTypeface(Typeface.create("helvetica_light", Typeface.NORMAL));

        // The check runs on the lowercased label after any "* " prefix and matches any substring.
        // So "Birth Date" and also "Update frequency" get the date picker.
        if (label.toLowerCase().contains("date")){
            // Created once per field and shared by every opening of the picker, so it starts at
            // today and later reopens on the last chosen day.
            final Calendar myCalendar = Calendar.getInstance();
            android.app.DatePickerDialog.OnDateSetListener date = (view, year, monthOfYear, dayOfMonth) -> {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // Both DatePicker and Calendar count months from zero, so picking month index 2,
                // day 7 formats as "-03-07". The fixed French locale gives ASCII digits whatever
                // the device locale is.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd" , Locale.FRANCE);
                wTextEdit.setText(sdf.format(myCalendar.getTime()));
            };

            textInputLayout.setClickable(false);
            // Returns true for every touch event, so the field never starts its own text editing;
            // the picker opens only when the finger lifts.
            wTextEdit.setOnTouchListener((v, event) -> {
              if (event.getAction()==MotionEvent.ACTION_UP){
                  DatePickerDialog dp = new DatePickerDialog(ctx, date, myCalendar
                          .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                          myCalendar.get(Calendar.DAY_OF_MONTH));
                  Calendar maxDate = Calendar.getInstance();
                  // The latest selectable day is today's date sixteen years back, so anyone picked
                  // is at least sixteen.
                  maxDate.add(Calendar.YEAR, -16);
                  dp.getDatePicker().setMaxDate(maxDate.getTimeInMillis());
                  dp.show();
                  // Anchored to the picker's root view so the hint appears over the dialog, and
                  // recolored with the info colors.
                  Snackbar snackbar = Snackbar.make(dp.getDatePicker().getRootView(), "You can change year by pressing on the year value at the top", Snackbar.LENGTH_SHORT);
                  snackbar.getView().setBackground(new ColorDrawable(ctx.getResources().getColor(R.color.infoBackground)));
                  TextView snackbarTv = snackbar.getView().findViewById( R.id.snackbar_text);
                  snackbarTv.setTextColor(ctx.getResources().getColor(R.color.infoText));
                  snackbar.show();
              }
              return true;
            });
        }

        textInputLayout.addView(wTextEdit);

        List<EditText> inputList = new ArrayList<>();
        inputList.add(wTextEdit);

        return textInputLayout;
    }

    protected View createTextArea(Context ctx, String label, String defaultLabel, boolean required){
        // A null or empty label falls back to defaultLabel before the prefix. For example, "" with
        // default "Comments" and required set becomes "* Comments".
        label = label == null || label.length() == 0 ? defaultLabel : label;
        if (required) label = "* "+label;

        LinearLayout.LayoutParams txLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        TextInputLayout textInputLayout = new TextInputLayout(ctx);
        textInputLayout.setLayoutParams(txLayoutParams);

        LinearLayout.LayoutParams txInputLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        TextInputEditText wTextEdit = new TextInputEditText(textInputLayout.getContext());
        wTextEdit.setLayoutParams(txInputLayoutParams);
        wTextEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, ctx.getResources().getDimension(R.dimen.widgetTextTextSize));
        wTextEdit.setHint(label);
        // Multi-line, unlike createText, and never turns into a date picker.
        wTextEdit.setSingleLine(false);
        wTextEdit.setTextColor(ctx.getResources().getColor(R.color.textPrimary));
        wTextEdit.setTypeface(Typeface.create("helvetica_light", Typeface.NORMAL));

        textInputLayout.addView(wTextEdit);

        return textInputLayout;
    }

    /**
     * Returns a vertical block with a title above one LabeledCheckbox per map entry, in the map's
     * iteration order. Each box shows the entry's value as its label.
     */
    protected View createCheckboxes(Context ctx, String label, Map<String, String> values, boolean required){
        if (required) label = "* "+label;

        LinearLayout checkboxesLayout = new LinearLayout(ctx);
        checkboxesLayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams tvTitleParams = new LinearLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        tvTitleParams.setMargins(Utils.dpToPx(5), Utils.dpToPx(10), Utils.dpToPx(0), Utils.dpToPx(10));
        TextView tvTitle = new TextView(ctx);
        tvTitle.setLayoutParams(tvTitleParams);
        tvTitle.setTextColor(ctx.getResources().getColor(R.color.colorAccent));
        tvTitle.setTypeface(Typeface.create("helvetica_light", Typeface.NORMAL));

        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, ctx.getResources().getDimension(R.dimen.widgetInlineTitleTextSize));
        tvTitle.setText(label);

        LinearLayout columnLayout = new LinearLayout(ctx);
        columnLayout.setOrientation(LinearLayout.VERTICAL);

        List<View> items = new ArrayList<>();

        for (Map.Entry<String, String> entry : values.entrySet()) {
            columnLayout.addView(createCheckbox(ctx, entry.getKey(), entry.getValue(), items, null, null, false));
        }

        checkboxesLayout.addView(tvTitle);
        checkboxesLayout.addView(columnLayout);

        return checkboxesLayout;
    }

    @SuppressLint("ClickableViewAccessibility")
    protected View createRadios(Context ctx, String label, Map<String, String> values, int orientation, boolean required){
        if (required) label = "* "+label;

        LinearLayout radiosLayout = new LinearLayout(ctx);
        radiosLayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams tvTitleParams = new LinearLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        tvTitleParams.setMargins(Utils.dpToPx(5), Utils.dpToPx(10), Utils.dpToPx(0), Utils.dpToPx(10));
        TextView tvTitle = new TextView(ctx);
        tvTitle.setLayoutParams(tvTitleParams);
        tvTitle.setTextColor(getResources().getColor(R.color.colorAccent));
        tvTitle.setTypeface(Typeface.create("helvetica_light", Typeface.NORMAL));

        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.widgetInlineTitleTextSize));
        tvTitle.setText(label);

        LinearLayout columnLayout = new LinearLayout(ctx);
        // The orientation applies only to the options; the title always stays above them.
        columnLayout.setOrientation(orientation);

        List<View> items = new ArrayList<>();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            columnLayout.addView(createCheckbox(ctx, entry.getKey(), entry.getValue(), items, null, null, false));
        }

        // Each click first unchecks every item, the clicked one included, so its isChecked() is
        // then false and the negation always checks it. Clicking an already-checked item therefore
        // leaves it checked, and at most one item is checked after any click.
        for (View checkbox : items){
            checkbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (View checkbox : items){
                        ((LabeledCheckbox) checkbox).getScbCheckbox().setChecked(false, false);
                    }
                    ((LabeledCheckbox) checkbox).setChecked(!((LabeledCheckbox) checkbox).getScbCheckbox().isChecked());
                }
            });
        }

        radiosLayout.addView(tvTitle);
        radiosLayout.addView(columnLayout);

        return radiosLayout;
    }

    /**
     * Labels the box with value and adds the optional link. Appends the view to the caller's
     * groupChilds, which is how createRadios gets the boxes it wires up.
     */
    protected View createCheckbox(Context ctx, String name, String value, List<View> groupChilds, String link, List<String> groupHierarchy, boolean inGroup){
        LabeledCheckbox wCheckboxLabelObj = new LabeledCheckbox(ctx);
        View view = wCheckboxLabelObj;

        //set checkbox label and link
        wCheckboxLabelObj.setLabel(value);
        if (link != null) wCheckboxLabelObj.setLink(link);
        groupChilds.add(view);
        if (inGroup){
            List<View> items = new ArrayList<>();
            items.add(view);
        }

        return view;
    }

    protected void addHint(Context ctx, String hint, ViewGroup containerLayout){
        // Inflated without a parent and then appended, so the hint goes after everything already
        // in containerLayout.
        View inflatedHint = View.inflate(ctx, R.layout.widget_step_select_hint, null);
        TextView tvHint = inflatedHint.findViewById(R.id.tvWidgetStepSelectHint);
        tvHint.setText(hint);
        containerLayout.addView(inflatedHint);
    }

    protected View addProceedButton(Context ctx, ViewGroup containerLayout){
        // Inflating with a non-null root attaches the layout to containerLayout and returns
        // containerLayout itself, not the inflated button, so callers must look the button up
        // inside the container.
        return View.inflate(ctx, R.layout.widget_step_proceed, containerLayout);
    }

    /**
     * Empty in this class, so calling it on a plain TabFragment has no effect.
     */
    public void setCurrent(){
    }

}
