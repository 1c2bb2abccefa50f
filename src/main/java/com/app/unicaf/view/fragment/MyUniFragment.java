/*
 * Shows the contact details of the student's university and turns taps on its icons into email,
 * phone-call and map intents. The host passes in data through setMyUniDao, setPromotes and
 * setStudentDetailsDao, and onViewCreated then binds the views, fills them from that data in
 * setViews and wires the listeners. setMyUniDao has to come before the view is created, because
 * setViews reads the university info object without a null check, and setPromotes is needed
 * whenever the student details carry a university id. The listeners read the shown text back out
 * of the TextViews at tap time. The phone tap requests CALL_PHONE when it is missing, and
 * onRequestPermissionsResult places the call once it is granted.
 */
package com.app.unicaf.view.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.app.unicaf.R;
import com.app.unicaf.model.dao.GetMyUniversityInfoDAO;
import com.app.unicaf.model.dao.GetPromotedUniversitiesProgrammesDAO;
import com.app.unicaf.view.activity.MainActivity;
import com.google.firebase.analytics.FirebaseAnalytics;

import de.cketti.mailto.EmailIntentBuilder;

import java.util.Map;

public class MyUniFragment extends Fragment {

    /**
     * University contact data read by setViews; set through setMyUniDao.
     */
    GetMyUniversityInfoDAO getMyUniversityInfoDAO;
    /**
     * Used only to turn the student's university id into a display name; set through setPromotes.
     */
    GetPromotedUniversitiesProgrammesDAO promotedUniversitiesProgrammes;
    /**
     * Student details keyed by name; may stay null, in which case no university title is set.
     */
    Map<String,String> studentInfo;

    private FirebaseAnalytics mFirebaseAnalytics;

    public static MyUniFragment newInstance() {
        return new MyUniFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Tags the analytics session with the screen name "My uni" each time the fragment is
        // created.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        mFirebaseAnalytics.setCurrentScreen(getActivity(), "My uni", null);

    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_uni, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bindViews(view);
        setViews();
        setListeners();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Filled once per view in bindViews, then written by setViews and read back by the tap
     * listeners.
     */
    TextView tvUniTitle, tvEmailGeneral, tvEmailFinance, tvEmailSupport, tvEmailAdmission, tvAddress, tvPhone;
    ImageView ivEmailGeneral, ivEmailFinance, ivEmailSupport, ivEmailAdmission, ivAddress, ivPhone;
    LinearLayout addressContainer, phoneContainer;
    private void bindViews(View view) {
        tvUniTitle = view.findViewById(R.id.myUniTitle);

        tvEmailGeneral = view.findViewById(R.id.myUniEmailGeneralValue);
        ivEmailGeneral = view.findViewById(R.id.myUniEmailGeneralBtn);

        tvEmailFinance = view.findViewById(R.id.myUniEmailFinanceValue);
        ivEmailFinance = view.findViewById(R.id.myUniEmailFinanceBtn);

        tvEmailSupport = view.findViewById(R.id.myUniEmailSupportValue);
        ivEmailSupport = view.findViewById(R.id.myUniEmailSupportBtn);

        tvEmailAdmission = view.findViewById(R.id.myUniEmailAdmissionValue);
        ivEmailAdmission = view.findViewById(R.id.myUniEmailAdmissionBtn);

        addressContainer = view.findViewById(R.id.myUniAddressContainer);
        tvAddress = view.findViewById(R.id.myUniAddressValue);
        ivAddress = view.findViewById(R.id.myUniAddressBtn);

        phoneContainer = view.findViewById(R.id.myUniPhoneContainer);
        tvPhone = view.findViewById(R.id.myUniPhoneValue);
        ivPhone = view.findViewById(R.id.myUniPhoneBtn);
    }

    /**
     * Skips null, empty and the literal "-" values, so a row showing one of these opens no mail
     * app; otherwise it starts a mail intent addressed to that one recipient.
     */
    private void emailIntent(String email){
        if (email!=null && !email.equals("") && !email.equals("-")){
            EmailIntentBuilder.from(getActivity())
                    .to(email)
                    .start();
        }
    }

    /**
     * ACTION_CALL dials at once rather than opening the dialer, so it runs only after the
     * CALL_PHONE check in the tap listener or a grant in onRequestPermissionsResult. The number is
     * whatever text setViews put in tvPhone.
     */
    private void phoneIntent() {
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + tvPhone.getText()));
        startActivity(intent);
    }

    private void setListeners(){
        // Each lambda reads the TextView at tap time, so the address sent is the one currently
        // displayed.
        ivEmailGeneral.setOnClickListener(view -> emailIntent(tvEmailGeneral.getText().toString()));
        ivEmailFinance.setOnClickListener(view -> emailIntent(tvEmailFinance.getText().toString()));
        ivEmailSupport.setOnClickListener(view -> emailIntent(tvEmailSupport.getText().toString()));
        ivEmailAdmission.setOnClickListener(view -> emailIntent(tvEmailAdmission.getText().toString()));
        ivPhone.setOnClickListener(view->{
            // Request code 123 has to match the check in onRequestPermissionsResult, which makes
            // the call once the user allows it.
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE)
                    != PackageManager.PERMISSION_GRANTED) {

                requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 123);

            } else {
                phoneIntent();
            }
        });
        ivAddress.setOnClickListener(view-> {

            // Uses MainActivity.staticCtx's package manager to decide between the maps app and a
            // plain web link.
            if (isPackageInstalled("com.google.android.apps.maps", MainActivity.staticCtx.getPackageManager())) {

                // The address is URI-encoded into the query, so "1 Main St" becomes
                // q=1%20Main%20St; the 0,0 centre is paired with that query.
                Uri gmmIntentUri = Uri.parse("geo:0,0?q=" + Uri.encode(tvAddress.getText().toString()));
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                // Pinning the package sends the intent to the maps app that was just found
                // installed.
                mapIntent.setPackage("com.google.android.apps.maps");
                startActivity(mapIntent);

            } else {

                // Fallback when the maps app is absent: the encoded address is passed as daddr in
                // a web URL, opened by any ACTION_VIEW handler.
                String url = "http://maps.google.com/maps?daddr=" + Uri.encode(tvAddress.getText().toString());
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                Uri.parse(url));
                startActivity(intent);

            }
        });
    }

    /**
     * Reports whether the package is installed by asking for its info; NameNotFoundException means
     * it is absent.
     */
    private boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void setViews() {
        // UNI ID & CONTENT
        String uniID="";
        if (studentInfo!=null){
            // Linear scan for the "universityID" key; uniID stays empty when the map is null or
            // lacks the key, and turns null if the stored value is null.
            for (Map.Entry<String, String> entry : studentInfo.entrySet()) {
                if (entry.getKey().equals("universityID")) {
                    uniID = entry.getValue();
                    break;
                }
            }
        }
        // The title is set only for a non-empty id; otherwise the layout's own title text stays.
        if (uniID != null && !uniID.isEmpty()){
            tvUniTitle.setText(promotedUniversitiesProgrammes.getUniversityNameById(uniID));
        }
        tvEmailGeneral.setText(getMyUniversityInfoDAO.getEmail());
        tvEmailFinance.setText(getMyUniversityInfoDAO.getEmailSupportFinance());
        tvEmailSupport.setText(getMyUniversityInfoDAO.getEmailSupport());
        tvEmailAdmission.setText(getMyUniversityInfoDAO.getEmailAdmission());
        // ADDRESS
        if (getMyUniversityInfoDAO.getAddress().equals("")){
            // An empty address hides the whole address row, so its map tap cannot be reached.
            addressContainer.setVisibility(View.GONE);
        } else {
            tvAddress.setText(getMyUniversityInfoDAO.getAddress());
        }
        // PHONE
        if (getMyUniversityInfoDAO.getPhone().equals("")){
            // An empty phone number hides the phone row, so no call can be started from it.
            phoneContainer.setVisibility(View.GONE);
        } else {
            tvPhone.setText(getMyUniversityInfoDAO.getPhone());
        }

    }

    public void setMyUniDao(GetMyUniversityInfoDAO myUniDao){
        getMyUniversityInfoDAO=myUniDao;
    }
    public void setPromotes(GetPromotedUniversitiesProgrammesDAO promotes){
        promotedUniversitiesProgrammes=promotes;
    }
    public void setStudentDetailsDao (Map<String, String> studentDetailsDao){
        studentInfo=studentDetailsDao;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // 123 is the code passed to requestPermissions by the phone tap listener.
        if (requestCode == 123) {

            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // The first result is the CALL_PHONE grant; an empty array means the request was
                // cancelled and only a debug line is logged.
                phoneIntent();
            } else {
                Log.d("TAG","Call Permission Not Granted");
            }
        }
    }

}
