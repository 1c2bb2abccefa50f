/*
 * Shows a registration form whose three spinners are filled from country, education-level and
 * promoted-programme data passed in through setters. The form is submitted through a presenter,
 * which answers through the view callbacks. All three data objects must be set before the view is
 * created, because setViews builds the spinners and the submit handler only when all are present.
 * Name and email can be prefilled from a Facebook or Google sign-in, and both results arrive in
 * onActivityResult, split by request code. On submit the form is validated, the chosen programme
 * is traced back to its university in the flattened list, and attribution fields come from the
 * first available referrer source in MainActivity. The submit button stays disabled until a
 * callback re-enables it.
 */
package com.app.unicaf.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.app.unicaf.R;
import com.app.unicaf.model.dao.GetCountriesDAO;
import com.app.unicaf.model.dao.GetEducationLevelsDAO;
import com.app.unicaf.model.dao.GetPromotedUniversitiesProgrammesDAO;
import com.app.unicaf.model.dao.PostRegisterDAO;
import com.app.unicaf.model.dao.ProgrammeDAO;
import com.app.unicaf.model.dao.UniversityDAO;
import com.app.unicaf.presenter.IRegisterPresenter;
import com.app.unicaf.presenter.RegisterPresenter;
import com.app.unicaf.utility.UNICAFApp;
import com.app.unicaf.utility.Utils;
import com.app.unicaf.view.activity.MainActivity;
import com.app.unicaf.view.activity.StaticTextActivity;
import com.app.unicaf.view.base.IRegisterView;
import com.app.unicaf.view.fragment.base.TabFragment;
import com.app.unicaf.view.widget.LabeledCheckbox;
import com.chivorn.smartmaterialspinner.SmartMaterialSpinner;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;

import io.sentry.core.Sentry;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Serves both as the view the presenter reports to and as the click listener for the Google
 * sign-in button.
 */
public class RegisterFragment extends TabFragment implements IRegisterView, View.OnClickListener {
    /**
     * Request code that tells onActivityResult a result came from the Google sign-in intent; every
     * other code is forwarded to the Facebook callback manager.
     */
    private static final int GOOGLE_SIGN_IN_CODE = 9874;

    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Created in onCreate; stays null if the constructor throws, because that exception is only
     * printed.
     */
    IRegisterPresenter presenter;

    /**
     * Data sources for the three spinners, set from outside and read by setViews and the submit
     * handler, which index their lists by spinner position minus one.
     */
    GetCountriesDAO countries;
    GetEducationLevelsDAO educationLevels;
    GetPromotedUniversitiesProgrammesDAO programmes;

    /**
     * Host activity, set in onAttach only when it implements IOnRegistrationSuccessful; it
     * receives the result of a successful registration.
     */
    IOnRegistrationSuccessful listener;

    SmartMaterialSpinner spCountries;
    SmartMaterialSpinner spProgrammes;
    SmartMaterialSpinner spEducationLevels;

    RelativeLayout rlSubmit;

    TextInputEditText etFirstName;
    TextInputEditText etLastName;
    TextInputEditText etTelephone;
    TextInputEditText etEmail;
    TextInputEditText etEmailVer;

    LabeledCheckbox lcbTerms;

    LoginButton loginButton;
    /**
     * Receives Facebook login results forwarded from onActivityResult and passes them to the
     * callback registered in onCreate.
     */
    CallbackManager callbackManager;

    /**
     * Id of the programme to preselect, set by setSelectedProgramme; the empty default leaves the
     * spinner unselected unless some programme id is itself empty.
     */
    String selectedProgrammeId = "";
    /**
     * Spinner position of the preselected programme, found while the programme list is built; -1
     * means none, and only positive values are applied.
     */
    int selectedProgrammeIndex = -1;

    GoogleSignInClient mGoogleSignInClient;

    /**
     * An interface to handle the registration successful scenario.
     */
    public interface IOnRegistrationSuccessful {
        void onRegistrationSuccessful(PostRegisterDAO dao);
    }

    /**
     * Creates an instance of the RegisterFragment and returns it.
     * Sets the fragment title.
     *
     * @param context
     * @return new instance of RegisterFragment
     */
    public static RegisterFragment newInstance(Context context) {
        RegisterFragment fragment = new RegisterFragment();
        // The title is resolved from the given context here because the fragment has no context of
        // its own until it is attached.
        fragment.setTitle(context.getResources().getString(R.string.title_register));
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must exist before the Facebook callback below is registered against it and before any
        // result is forwarded to it in onActivityResult.
        callbackManager = CallbackManager.Factory.create();

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        mFirebaseAnalytics.setCurrentScreen(getActivity(), "Register", null);

        FirebaseAuth.getInstance().signOut();

        UNICAFApp.getIpushApiInstance().sendCustomAction("register_screen", null);

        // Configure sign-in to Google
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken(getString(R.string.default_web_client_id))
                .build();
        if (getContext() != null)
            mGoogleSignInClient = GoogleSignIn.getClient(getContext(), gso);
        else
            mGoogleSignInClient = GoogleSignIn.getClient(getContext(), gso);

        // Signing this client out means no account signed in earlier stays cached on it when
        // onClick launches the sign-in intent.
        mGoogleSignInClient.signOut();

        // Callback registration
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // The Facebook session ends at once, but the access token from the result
                        // is still used for the one profile request below, so this login only
                        // serves to prefill the form.
                        LoginManager.getInstance().logOut();
                        GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(),
                                new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject object, GraphResponse response) {
                                try {
                                    // getString throws when a field is missing, such as an email
                                    // the profile does not provide, so nothing is filled and the
                                    // failure snackbar shows instead.
                                    String firstName = object.getString("first_name");
                                    String lastName = object.getString("last_name");
                                    String email = object.getString("email");

                                    etFirstName.setText(firstName);
                                    etLastName.setText(lastName);
                                    etEmail.setText(email);
                                    // The email is written into both fields so the confirmation
                                    // check in evaluateFields passes without retyping.
                                    etEmailVer.setText(email);
                                    Utils.showSuccessSnackbar(MainActivity.staticCtx, snackbar, "To complete your registration please fill the rest of the inputs below.", 4000);

                                } catch (Exception e) {
                                    Utils.showFailureSnackbar(MainActivity.staticCtx, snackbar, "Something went wrong", 4000);
                                    e.printStackTrace();
                                }
                            }
                        });
                        Bundle parameters = new Bundle();
                        // Only these fields are requested from the Graph API; the callback reads
                        // three of them and ignores id.
                        parameters.putString("fields", "id,first_name,last_name,email");
                        request.setParameters(parameters);
                        // The profile arrives later in the callback above, so the form fields are
                        // filled only after onSuccess has returned.
                        request.executeAsync();
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        Utils.showFailureSnackbar(getContext(), snackbar, "Something went wrong", getResources().getInteger(R.integer.snackbar_show_short));
                    }
                });

        try {
            // The presenter gets this fragment as its view and answers through
            // onPostRegisterCallSuccess and onCallFailure.
            this.presenter = new RegisterPresenter(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The presenter made in onCreate leaves the app-wide bus here.
     */
    @Override
    public void onDestroy() {
        UNICAFApp.getInstance().getEventBus().unregister(presenter);
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // bindViews must run first because setViews and setListeners use the fields it fills, and
        // setViews binds nothing unless the three data objects were set before this point.
        bindViews(view);
        setViews();
        setListeners();
        initDialog(getContext());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface leaves listener null.
        if (context instanceof IOnRegistrationSuccessful) {
            listener = (IOnRegistrationSuccessful) context;
        }
    }

    /**
     * Bind layout XML widgets.
     *
     * @param view
     */
    private void bindViews(View view) {
        spCountries     = view.findViewById(R.id.spApplyCountries);
        spProgrammes    = view.findViewById(R.id.spApplyProgrammes);
        spEducationLevels = view.findViewById(R.id.spApplyEducationLevel);

        rlSubmit        = view.findViewById(R.id.rlApplySubmit);

        etFirstName     = view.findViewById(R.id.etApplyFirstName);
        etLastName      = view.findViewById(R.id.etApplyLastName);
        etTelephone     = view.findViewById(R.id.etApplyTelephone);
        etEmail         = view.findViewById(R.id.etApplyEmail);
        etEmailVer      = view.findViewById(R.id.etApplyEmailVer);

        lcbTerms        = view.findViewById(R.id.lcbRegisterTerms);

        loginButton     = view.findViewById(R.id.login_button);
        // The email permission is requested so the Graph request built in onCreate can read the
        // email field.
        loginButton.setReadPermissions(Arrays.asList("public_profile", "email"));
        // Tying the button to this fragment makes the Facebook result arrive in this fragment's
        // onActivityResult, where it is handed to callbackManager.
        loginButton.setFragment(this);

        SignInButton signInButton = view.findViewById(R.id.sign_in_button);
        signInButton.setOnClickListener(this);
        try {
            // Relabelling relies on the first child of SignInButton being a TextView; if it is
            // not, the exception is printed and the default label stays.
            TextView googleButtonText = (TextView) signInButton.getChildAt(0);
            googleButtonText.setText("Continue with Google");
        } catch (ClassCastException | NullPointerException e) {
            e.printStackTrace();
        }

        Button customFbButton = view.findViewById(R.id.custom_fb_btn);
        // Both the custom button and its image forward to the Facebook LoginButton, so that
        // button's login flow and the callback registered in onCreate are reused.
        customFbButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginButton.performClick();
            }
        });

        ImageView customFbButtonImage = view.findViewById(R.id.custom_fb_btn_img);
        customFbButtonImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginButton.performClick();
            }
        });

    }

    /**
     * Set event listeners for interactive widgets.
     */
    private void setListeners() {
        lcbTerms.getTvLink().setOnClickListener(view -> {
            Intent intent = new Intent(getContext(), StaticTextActivity.class);
            intent.putExtra("abbr", "terms_conditions");
            startActivity(intent);
        });
    }

    /**
     * Set all the relevant views for display.
     */
    private void setViews() {
        // Without all three data objects nothing is bound and the submit button gets no click
        // listener, so the setters must be called before the view is created.
        if (educationLevels != null && countries != null && programmes != null) {
            // set education levels
            List<String> educationLevelsList = educationLevels.getEducationLevelsNamesList();
            ArrayAdapter<String> adapterLevels = new ArrayAdapter<String>(getContext(), R.layout.spinner_item_programme, R.id.tvSpinnerItemTv, educationLevelsList);
            spEducationLevels.setAdapter(adapterLevels);

            // get ISO code by telephony manager
            TelephonyManager tm = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
            // The network country code can be empty when no network country is known, and the
            // length check below then skips preselection.
            String countryCodeValue = tm.getNetworkCountryIso();
            int selectedCountryIndex = -1;

            // set countries
            List<String> countriesList = countries.getCountriesNamesList();
            List<String> countriesCodesList = countries.getCountriesCodesList();
            ArrayAdapter<String> adapterCountries = new ArrayAdapter<String>(getContext(), R.layout.spinner_item_programme, R.id.tvSpinnerItemTv, countriesList);
            spCountries.setAdapter(adapterCountries);
            // set correct country from ISO code
            if (countryCodeValue != null && countryCodeValue.length() == 2) {
                // x starts at 1 because spinner position 0 is not a list entry: each country sits
                // at its list index plus one, which is why the submit handler subtracts one. For
                // codes [cy, gr] and network code gr, x reaches 2 and position 2 is selected.
                // equals is case-sensitive, so the codes list must use the same case as the
                // telephony value.
                int x = 1;
                for (String s : countriesCodesList) {
                    if (s.equals(countryCodeValue)) {
                        selectedCountryIndex = x;
                        break;
                    }
                    x++;
                }
            }
            // With no match the index stays -1 and the spinner keeps its initial position.
            if (selectedCountryIndex > 0) {
                spCountries.setSelection(selectedCountryIndex);
            }

            // prepare programmes with universities; x follows the spinner position of each entry
            int x = 0;
            final List<String> programmesWithUniversities = new ArrayList<>();
            programmesWithUniversities.clear();
            // Each university name is followed by its programmes in one flat list, and x is
            // incremented before each add so it equals list index plus one. For university A with
            // P1 and P2 and university B with Q1, the list is A, P1, P2, B, Q1 at positions 1 to
            // 5, and a selectedProgrammeId matching P2 gives index 3.
            for (UniversityDAO universityDAO : programmes.getUniversitiesListInclProgrammes()) {
                x++;
                programmesWithUniversities.add(universityDAO.getName());
                for (ProgrammeDAO programmeDAO : universityDAO.programmes) {
                    x++;
                    // If several programmes share the selected id, the last one found wins.
                    if (programmeDAO.getId().equals(selectedProgrammeId)) {
                        selectedProgrammeIndex = x;
                    }
                    programmesWithUniversities.add(programmeDAO.getName());
                }
            }
            // set custom adapter to bold only university names
            ArrayAdapter<String> programmesAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item_programme, R.id.tvSpinnerItemTv, programmesWithUniversities) {
                @Override
                public View getDropDownView(int position, View convertView, ViewGroup parent) {
                    View view = super.getDropDownView(position, convertView, parent);
                    TextView tv = view.findViewById(R.id.tvSpinnerItemTv);
                    tv.setText(programmesWithUniversities.get(position));
                    // A row is treated as a heading by its text alone, by matching it against the
                    // university names list.
                    if (programmes.getUniversitiesNamesList().contains(programmesWithUniversities.get(position))) {
                        tv.setTypeface(Typeface.create("helvetica_bold",Typeface.BOLD));
                        // getDimension returns pixels, hence COMPLEX_UNIT_PX in setTextSize.
                        float dimension = getResources().getDimension(R.dimen.registerUniversityTextSize);
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimension);
                        view.setOnClickListener(null);
                    }
                    return view;
                };

                // University names are headings; only their programmes can be picked.
                @Override
                public boolean isEnabled(int position) {
                    return !programmes.getUniversitiesNamesList().contains(programmesWithUniversities.get(position));
                }
            };
            spProgrammes.setAdapter(programmesAdapter);
            // The preselection is applied only after the adapter is set, because the position
            // refers to that adapter's list.
            if (selectedProgrammeIndex > 0) {
                spProgrammes.setSelection(selectedProgrammeIndex);
            }

            setTestValues();

            // The handler captures programmesWithUniversities, so it reads the same list the
            // adapter shows.
            rlSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Errors from an earlier attempt are cleared before validation so only current
                    // problems are shown.
                    resetFields();
                    if(evaluateFields()){
                        // Turns the spinner position back into a list index; evaluateFields has
                        // already ensured the position is above zero. In the example above,
                        // position 3 gives j = 2 (P2), and the loop then steps to P1 and then A,
                        // which becomes universityTitle.
                        int j = spProgrammes.getSelectedItemPosition()-1;
                        String programmeTitle = programmesWithUniversities.get(j);
                        String universityTitle = null;
                        // walk back to the university heading the selected programme
                        while (j > 0 && universityTitle == null) {
                            j--;
                            if (programmes.getUniversitiesNamesList().contains(programmesWithUniversities.get(j))) {
                                universityTitle = programmesWithUniversities.get(j);
                            }
                        }
                        ProgrammeDAO programme = programmes.getProgrammeByProgrammeNameAndUni(universityTitle, programmeTitle);
                        // When no programme matches both names, nothing is sent and the toast
                        // below is shown.
                        if (programme != null) {
                            // Stays disabled until onPostRegisterCallSuccess or onCallFailure
                            // re-enables it, which blocks repeat submissions while the request is
                            // in flight.
                            rlSubmit.setClickable(false);

                            // The ids arrive as strings and must be decimal integers for parseInt.
                            int programmeId = Integer.parseInt(programme.getId());
                            int universityId = Integer.parseInt(programme.getUniversityID());
                            // Both spinners use the same position-minus-one mapping as the
                            // programme list.
                            int educationLevelId = Integer.parseInt(educationLevels.getEducation_levels().get(spEducationLevels.getSelectedItemPosition() - 1).getId());
                            String countryCode = countries.getCountriesCodesList().get(spCountries.getSelectedItemPosition() - 1);

                            // Paired with the decrement at the start of both presenter callbacks.
                            incrementPresentersRunning();

                            Map<String, String> referrerParamsMap = new HashMap<>();
                            JSONObject referrerParamsJSON = null;

                            // Collect the referrer parameters that are not sent individually
                            if (MainActivity.fbReferrerData != null) {
                                // Only the first non-null source among fbReferrerData,
                                // dynamicLinksData and referrerData is used, and the same order
                                // picks every attribution argument passed to postRegister below,
                                // so sources are never merged.
                                Set<Map.Entry<String, String>> entrySet = MainActivity.fbReferrerData.entrySet();
                                for (Map.Entry<String, String> entry : entrySet) {
                                    // The excluded keys are those sent as separate arguments, plus
                                    // utm_source, whose sent value comes from a string resource
                                    // instead. For example, utm_campaign=x and lang=en leave only
                                    // lang in the map.
                                    if (!entry.getKey().equals("utm_medium") &&
                                            !entry.getKey().equals("utm_source") &&
                                            !entry.getKey().equals("utm_term") &&
                                            !entry.getKey().equals("utm_content") &&
                                            !entry.getKey().equals("utm_campaign") &&
                                            !entry.getKey().equals("data_referrer") &&
                                            !entry.getKey().equals("gcl_id") &&
                                            !entry.getKey().equals("campaign_id") &&
                                            !entry.getKey().equals("source_page"))
                                    {
                                        referrerParamsMap.put(entry.getKey(), entry.getValue());
                                    }
                                }
                            } else if (MainActivity.dynamicLinksData != null) {
                                Set<Map.Entry<String, String>> entrySet = MainActivity.dynamicLinksData.entrySet();
                                for (Map.Entry<String, String> entry : entrySet) {
                                    if (!entry.getKey().equals("utm_medium") &&
                                            !entry.getKey().equals("utm_source") &&
                                            !entry.getKey().equals("utm_term") &&
                                            !entry.getKey().equals("utm_content") &&
                                            !entry.getKey().equals("utm_campaign") &&
                                            !entry.getKey().equals("data_referrer") &&
                                            !entry.getKey().equals("gcl_id") &&
                                            !entry.getKey().equals("campaign_id") &&
                                            !entry.getKey().equals("source_page"))
                                    {
                                        referrerParamsMap.put(entry.getKey(), entry.getValue());
                                    }
                                }
                            } else if (MainActivity.referrerData != null) {
                                Set<Map.Entry<String, String>> entrySet = MainActivity.referrerData.entrySet();
                                for (Map.Entry<String, String> entry : entrySet) {
                                    if (!entry.getKey().equals("utm_medium") &&
                                            !entry.getKey().equals("utm_source") &&
                                            !entry.getKey().equals("utm_term") &&
                                            !entry.getKey().equals("utm_content") &&
                                            !entry.getKey().equals("utm_campaign") &&
                                            !entry.getKey().equals("data_referrer") &&
                                            !entry.getKey().equals("gcl_id") &&
                                            !entry.getKey().equals("campaign_id") &&
                                            !entry.getKey().equals("source_page"))
                                    {
                                        referrerParamsMap.put(entry.getKey(), entry.getValue());
                                    }
                                }
                            }

                            // An empty map sends null rather than an empty JSON object.
                            if (referrerParamsMap.size() > 0) {
                                referrerParamsJSON = new JSONObject(referrerParamsMap);
                            }

                            String finalUtmCampaign = null;

                            // Get the final utm_campaign value
                            if (MainActivity.fbReferrerData != null) {
                                finalUtmCampaign = MainActivity.fbReferrerData.get("utm_campaign");
                            } else if (MainActivity.dynamicLinksData != null) {
                                finalUtmCampaign = MainActivity.dynamicLinksData.get("utm_campaign");
                            } else if (MainActivity.referrerData != null) {
                                finalUtmCampaign = MainActivity.referrerData.get("utm_campaign");
                            }

                            // Records the chosen campaign value as a Sentry message on every
                            // submission, even when it is null.
                            Sentry.captureMessage("finalUtmCampaign: " + finalUtmCampaign);

                            // Argument order must match the presenter's postRegister; each
                            // attribution value falls back to null when no referrer source exists
                            // or the key is absent from it.
                            presenter.postRegister(
                                    universityId,
                                    programmeId,
                                    etFirstName.getText().toString(),
                                    etLastName.getText().toString(),
                                    etEmail.getText().toString(),
                                    etTelephone.getText().toString(),
                                    countryCode,
                                    educationLevelId,
                                    getCurrentDate(),
                                    getResources().getString(R.string.utm_source),
                                    MainActivity.fbReferrerData != null ? MainActivity.fbReferrerData.get("utm_medium") :
                                            MainActivity.dynamicLinksData != null ? MainActivity.dynamicLinksData.get("utm_medium") :
                                                    MainActivity.referrerData != null ? MainActivity.referrerData.get("utm_medium") : null,
                                    MainActivity.fbReferrerData != null ? MainActivity.fbReferrerData.get("utm_term") :
                                            MainActivity.dynamicLinksData != null ? MainActivity.dynamicLinksData.get("utm_term") :
                                                    MainActivity.referrerData != null ? MainActivity.referrerData.get("utm_term") : null,
                                    MainActivity.fbReferrerData != null ? MainActivity.fbReferrerData.get("utm_content") :
                                            MainActivity.dynamicLinksData != null ? MainActivity.dynamicLinksData.get("utm_content") :
                                                    MainActivity.referrerData != null ? MainActivity.referrerData.get("utm_content") : null,
                                    finalUtmCampaign,
                                    MainActivity.fbReferrerData != null ? MainActivity.fbReferrerData.get("source_page") :
                                            MainActivity.dynamicLinksData != null ? MainActivity.dynamicLinksData.get("source_page") :
                                                    MainActivity.referrerData != null ? MainActivity.referrerData.get("source_page") : null,
                                    MainActivity.fbReferrerData != null ? MainActivity.fbReferrerData.get("data_referrer") :
                                            MainActivity.dynamicLinksData != null ? MainActivity.dynamicLinksData.get("data_referrer") :
                                                    MainActivity.referrerData != null ? MainActivity.referrerData.get("data_referrer") : null,
                                    MainActivity.fbReferrerData != null ? MainActivity.fbReferrerData.get("gcl_id") :
                                            MainActivity.dynamicLinksData != null ? MainActivity.dynamicLinksData.get("gcl_id") :
                                                    MainActivity.referrerData != null ? MainActivity.referrerData.get("gcl_id") : null,
                                    MainActivity.fbReferrerData != null ? MainActivity.fbReferrerData.get("campaign_id") :
                                            MainActivity.dynamicLinksData != null ? MainActivity.dynamicLinksData.get("campaign_id") :
                                                    MainActivity.referrerData != null ? MainActivity.referrerData.get("campaign_id") : null,
                                    referrerParamsJSON != null ? referrerParamsJSON.toString() : null
                            );
                        } else {
                            // Shown when the selection cannot be resolved to a programme; the
                            // submit button stays clickable.
                            Toast.makeText(getContext(), "Something went wrong", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });
        }
    }

    /**
     * Obtain and format the current date to be sent to API.
     *
     * @return A string with the current date in the format specified in values string resources.
     */
    private String getCurrentDate() {
        // The pattern comes from a string resource and is applied with the device's default locale
        // and time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat(getResources().getString(R.string.consent_date_format));
        return dateFormat.format(Calendar.getInstance().getTime());
    }

    /**
     * Set provided list of education levels to the global variable.
     *
     * @param educationLevels
     */
    public void setEducationLevels(GetEducationLevelsDAO educationLevels) {
        // Read only when the view is created, so a call made after that does not refresh the
        // spinner.
        this.educationLevels = educationLevels;
    }

    /**
     * Set provided list of countries to the global variable.
     *
     * @param countries
     */
    public void setCountries(GetCountriesDAO countries) {
        // Read only when the view is created, so a call made after that does not refresh the
        // spinner.
        this.countries = countries;
    }

    /**
     * Set provided list of programmes to the global variable.
     *
     * @param programmes
     */
    public void setProgrammes(GetPromotedUniversitiesProgrammesDAO programmes) {
        // Read only when the view is created, so a call made after that does not refresh the
        // spinner.
        this.programmes = programmes;
    }

    /**
     * Reset all the fields to show no errors.
     */
    private void resetFields() {
        ((TextInputLayout)getView().findViewById(R.id.tilApplyLFirstName)).setError(null);
        ((TextInputLayout)getView().findViewById(R.id.tilApplyLastName)).setError(null);
        ((TextInputLayout)getView().findViewById(R.id.tilApplyTelephone)).setError(null);
        ((TextInputLayout)getView().findViewById(R.id.tilApplyEmail)).setError(null);
        ((TextInputLayout)getView().findViewById(R.id.tilApplyEmailVer)).setError(null);
        spCountries.setError(null);
        spEducationLevels.setError(null);
        spProgrammes.setError(null);
    }

    /**
     * Check if the fields in the registration form are filled correctly.
     * @return true if all fields are fine, otherwise false
     */
    private boolean evaluateFields(){
        // All the fields need to be filled in and the emails have to match
        boolean success = true;
        // Every check runs even after a failure, so all problem fields are marked at once.
        if(TextUtils.isEmpty(etFirstName.getText())){
            ((TextInputLayout)getView().findViewById(R.id.tilApplyLFirstName)).setError(getResources().getString(R.string.error_mandatory));
            success = false;
        }

        if(TextUtils.isEmpty(etLastName.getText())){
            ((TextInputLayout)getView().findViewById(R.id.tilApplyLastName)).setError(getResources().getString(R.string.error_mandatory));
            success = false;
        }

        if(TextUtils.isEmpty(etTelephone.getText())){
            ((TextInputLayout)getView().findViewById(R.id.tilApplyTelephone)).setError(getResources().getString(R.string.error_mandatory));
            success = false;
        }

        if(TextUtils.isEmpty(etEmail.getText())){
            ((TextInputLayout)getView().findViewById(R.id.tilApplyEmail)).setError(getResources().getString(R.string.error_mandatory));
            success = false;
        }

        // Only exact string equality is checked, so any difference in whitespace or case counts as
        // a mismatch.
        if(!etEmailVer.getText().toString().equals(etEmail.getText().toString())) {
            ((TextInputLayout)getView().findViewById(R.id.tilApplyEmailVer)).setError(getResources().getString(R.string.error_email_match));
            success = false;
        }

        // Position 0 is not a real entry, so anything at or below it counts as no selection.
        if(spCountries.getSelectedItemPosition() <= 0){
            spCountries.setError(getResources().getString(R.string.error_mandatory));
            success = false;
        }

        if(spEducationLevels.getSelectedItemPosition() <= 0){
            spEducationLevels.setError(getResources().getString(R.string.error_mandatory));
            success = false;
        }

        if(spProgrammes.getSelectedItemPosition() <= 0){
            spProgrammes.setError(getResources().getString(R.string.error_mandatory));
            success = false;
        }

        // The terms message takes precedence; the generic message appears only when the terms are
        // accepted but another field failed.
        if(!lcbTerms.getScbCheckbox().isChecked()){
            Utils.showFailureSnackbar(getContext(), snackbar, "You must accept the terms", getResources().getInteger(R.integer.snackbar_show_short));
            success = false;
        }
        else if (!success) {
            Utils.showFailureSnackbar(getContext(), snackbar, "Fill all the required inputs", getResources().getInteger(R.integer.snackbar_show_short));
        }

        return success;
    }

    /**
     * Set the id of the programme to preselect.
     *
     * @param programmeId
     */
    public void setSelectedProgramme(String programmeId) {
        // Must be called before the view is created, because setViews turns this id into a spinner
        // position only then.
        this.selectedProgrammeId = programmeId;
    }

    /*************************** IRegisterView callbacks ***************************/

    /**
     * API Callback for successful register call.
     *
     * @param postRegisterDAO
     */
    @Override
    public void onPostRegisterCallSuccess(PostRegisterDAO postRegisterDAO) {
        // Re-enables submission before the result is handed to the host activity.
        decrementPresentersRunning();
        rlSubmit.setClickable(true);
        listener.onRegistrationSuccessful(postRegisterDAO);
    }

    /**
     * API Callback for failed call.
     *
     * @param s
     */
    @Override
    public void onCallFailure(String s) {
        // Runs before the context check, so the counter and the button are restored even when the
        // fragment is detached.
        decrementPresentersRunning();
        rlSubmit.setClickable(true);
        if (getContext() != null) {
            String message = getContext().getResources().getString(R.string.error_no_network);
            // A non-empty message from the presenter replaces the default network error text.
            if (s != null && !s.isEmpty()) {
                message = s;
            }
            Utils.showFailureSnackbar(getContext(), snackbar, message, 4000);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the Google sign-in button has this fragment as its click listener.
        switch (view.getId()) {
            case R.id.sign_in_button:
                Intent signInIntent = mGoogleSignInClient.getSignInIntent();
                startActivityForResult(signInIntent, GOOGLE_SIGN_IN_CODE);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Google results are handled here; every other request code goes to the Facebook callback
        // manager.
        if (requestCode == GOOGLE_SIGN_IN_CODE) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        } else {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult rethrows a failed sign-in as ApiException; on success the given name,
            // family name and email prefill the form, with the email also written to the
            // confirmation field.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            etFirstName.setText(account.getGivenName());
            etLastName.setText(account.getFamilyName());
            etEmail.setText(account.getEmail());
            etEmailVer.setText(account.getEmail());
            Utils.showSuccessSnackbar(getContext(), snackbar, "To complete your registration please fill the rest of the inputs below.", getResources().getInteger(R.integer.snackbar_show_short));
        } catch (ApiException err) {
            // 12501: sign-in cancelled by the user
            if (err.getStatusCode() != 12501) {
                Utils.showFailureSnackbar(getContext(), snackbar, "Something went wrong", getResources().getInteger(R.integer.snackbar_show_short));
            }
        }
    }

    private void setTestValues() {
    }

}
