/*
 * Shows the student's profile rows and header picture, and lets the student pick and upload a new
 * picture. The caller hands in the student map, picture URI and settings through the setters
 * before the view is built, and setViews reads them once. A tap goes through the
 * storage-permission check to the file chooser, onActivityResult checks size and extension against
 * the settings, and the presenter uploads the file. After an upload succeeds, a fetch of the
 * picture is scheduled, and its success callback loads the returned URI into the header image.
 */
package com.app.unicaf.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.OpenableColumns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.unicaf.R;
import com.app.unicaf.model.dao.GetProfilePictureDAO;
import com.app.unicaf.model.dao.settings.GetSettingsDAO;
import com.app.unicaf.presenter.IProfilePicturePresenter;
import com.app.unicaf.presenter.ProfilePicturePresenter;
import com.app.unicaf.utility.AESCrypt;
import com.app.unicaf.utility.UNICAFApp;
import com.app.unicaf.utility.Utils;
import com.app.unicaf.view.adapter.ProfileDetailsAdapter;
import com.app.unicaf.view.base.IProfilePictureView;
import com.app.unicaf.view.fragment.base.FileUploadFragment;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

public class ProfileFragment extends FileUploadFragment implements IProfilePictureView {
    /**
     * Created in onViewCreated; if the constructor throws, this stays null and the upload in
     * onActivityResult is skipped.
     */
    IProfilePicturePresenter profilePicturePresenter;

    private RecyclerView rvProfileDetails;
    private NestedScrollView nsvProfile;
    private TextView tvProfileHeaderTitle, tvProfileHeaderSubtitle;
    private ImageView ivProfileHeaderImage;
    /**
     * URI of the current picture, set by the caller before the view exists and replaced after each
     * successful fetch.
     */
    private String profilePictureURI;
    private Button btnChangeImage;
    private RelativeLayout rlImageContainer;
    /**
     * Supplies the size limit and allowed extensions; setSettings must be called before a picture
     * is picked, because onActivityResult reads it.
     */
    GetSettingsDAO settingsDAO;

    // ANALYTICS
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Keys are matched against the profile_codes array; while this is null, setViews leaves every
     * view as the layout drew it.
     */
    private Map<String, String> studentInfo;

    public static ProfileFragment newInstance() {
        return new ProfileFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // GOOGLE ANALYTICS
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        mFirebaseAnalytics.setCurrentScreen(getActivity(), "Profile", null);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initDialog(getContext());

        // The presenter is built inside a try, so a failure only leaves the field null and the
        // rest of the setup still runs.
        try {
            profilePicturePresenter = new ProfilePicturePresenter(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The chooser asks for any image type and a single file, which matches onActivityResult
        // handling only the single-item result.
        setMimeType("image/*");
        setAllowMultiple(false);

        // Views must be bound first because setViews and setListeners use the fields that
        // bindViews fills.
        bindViews(view);
        setViews();
        setListeners();
    }

    /**
     * The presenter made in onViewCreated leaves the app-wide bus here.
     */
    @Override
    public void onDestroyView() {
        UNICAFApp.getInstance().getEventBus().unregister(profilePicturePresenter);
        super.onDestroyView();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    private void bindViews(View view) {
        rvProfileDetails = view.findViewById(R.id.rvProfileDetails);
        nsvProfile = view.findViewById(R.id.nsvProfile);
        tvProfileHeaderTitle = view.findViewById(R.id.tvProfileHeaderTitle);
        tvProfileHeaderSubtitle = view.findViewById(R.id.tvProfileHeaderSubtitle);
        ivProfileHeaderImage = view.findViewById(R.id.ivProfileHeaderImage);
        btnChangeImage = view.findViewById(R.id.btnImageChange);
        rlImageContainer = view.findViewById(R.id.rlImageContainer);
    }

    private void setListeners() {
        btnChangeImage.setOnClickListener(view -> selectNewProfilePicture());
        rlImageContainer.setOnClickListener(view -> selectNewProfilePicture());
    }

    /**
     * The chooser opens only when read-storage permission is already granted; otherwise the tap
     * does nothing more here.
     */
    private void selectNewProfilePicture() {
        if (isReadStoragePermissionGranted()) {selectFileFromStorage();}
    }

    private void setViews() {
        if (studentInfo != null) {
            nsvProfile.setNestedScrollingEnabled(true);

            ArrayList<Pair<String, String>> items = new ArrayList<>();

            List<String> titles = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.profile_titles)));
            List<String> codes = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.profile_codes)));

            // Keeps only keys listed in profile_codes that have a non-empty value, and takes the
            // title at the same index in profile_titles. For example, a key at index 2 of codes
            // gets the title at index 2. Rows follow the map's iteration order, not the array
            // order.
            for (Map.Entry<String, String> entry : studentInfo.entrySet())
                if (codes.contains(entry.getKey()) && entry.getValue() != null && entry.getValue().length() > 0)
                    items.add(new Pair<>(titles.get(codes.indexOf(entry.getKey())), entry.getValue()));

            ProfileDetailsAdapter profileDetailsAdapter = new ProfileDetailsAdapter(items);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());

            rvProfileDetails.setAdapter(profileDetailsAdapter);
            rvProfileDetails.setLayoutManager(linearLayoutManager);

            // The header email and name are looked up with keys stored as string resources, so
            // those resources must match the map's keys.
            tvProfileHeaderSubtitle.setText(studentInfo.get(getResources().getString(R.string.profile_email)));
            tvProfileHeaderTitle.setText(studentInfo.get(getResources().getString(R.string.profile_first_name)) + " " + studentInfo.get(getResources().getString(R.string.profile_last_name)));

            // Picasso shows ic_user while loading and crops to fit; with no URI, the default icon
            // is set directly.
            if (profilePictureURI != null) {
                Picasso.get()
                        .load(profilePictureURI)
                        .fit()
                        .centerCrop()
                        .placeholder(getResources().getDrawable(R.drawable.ic_user))
                        .into(ivProfileHeaderImage);
            } else ivProfileHeaderImage.setImageResource(R.drawable.ic_user);
        }
    }

    /**
     * Must be called before the view is created, since setViews reads the map only once.
     */
    public void setStudentInfo(Map<String, String> studentInfo) {
        this.studentInfo = studentInfo;
    }

    public void setProfilePictureURI(String profilePictureURI) {
        this.profilePictureURI = profilePictureURI;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only results for request code 1001 that carry data are handled; everything else is
        // ignored.
        if (requestCode == 1001 && data != null) {
            // Clears earlier picks so that index 0 of the parts list, used for the upload, is this
            // file.
            clearFiles();

            // Only a single-item result (no clip data) is processed; a clip-data result falls
            // through with no action.
            if (data.getClipData() == null) {
                Uri uri = data.getData();
                // The size comes from the OpenableColumns.SIZE column of the first row of the
                // content resolver query.
                Cursor returnCursor = getActivity().getContentResolver().query(uri, null, null, null, null);
                int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);
                long size;
                returnCursor.moveToFirst();

                size = returnCursor.getLong(sizeIndex);
                returnCursor.close();

                // The limit is a string from the settings, parsed as an int; only sizes strictly
                // greater fail. With a limit of "2000000", 2000000 passes and 2000001 is rejected.
                if (size > Integer.parseInt(settingsDAO.getProfilePictureAllowedSize())) {
                    Utils.showFailureSnackbar(getContext(), snackbar, "Maximum file size(" + settingsDAO.getProfilePictureAllowedSizeFormatted() + ") exceeded", getResources().getInteger(R.integer.snackbar_show_long));
                } else {
                    boolean extensionAllowed = false;
                    // The extension is the text after the last dot, lowercased, so "Photo.JPG"
                    // gives "jpg"; with no dot, lastIndexOf is -1 and the whole name is used.
                    String extension = getFileName(getContext(), uri).substring(getFileName(getContext(), uri).lastIndexOf(".") + 1).toLowerCase();

                    for (String ext : settingsDAO.getProfilePictureAllowedExtensions()){
                        // The comparison is case-sensitive, so allowed extensions must be listed
                        // in lowercase to match.
                        if (ext.equals(extension)) {
                            extensionAllowed = true;
                        }
                    }

                    if (extensionAllowed) {
                        addFileToList(getContext(), uri);
                        // Uploads only when the file was added and a presenter exists, and sends
                        // just the first part.
                        if (getFilesPartList().size() > 0 && profilePicturePresenter != null) {
                            try {
                                mProgressDialog.show();
                                // The stored token is decrypted on each call before it goes to the
                                // presenter.
                                profilePicturePresenter.sendProfilePictureCall(AESCrypt.decrypt(encryptedToken), getFilesPartList().get(0));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // Joins the allowed extensions with ", " and no trailing separator, so
                        // ["jpg", "png"] gives "jpg, png".
                        String extensionsStr = "";

                        for (int i = 0; i < settingsDAO.getProfilePictureAllowedExtensions().size(); i++) {
                            extensionsStr += settingsDAO.getProfilePictureAllowedExtensions().get(i);
                            if (i < settingsDAO.getProfilePictureAllowedExtensions().size() - 1) {
                                extensionsStr += ", ";
                            }
                        }

                        Utils.showFailureSnackbar(getContext(), snackbar, "File type not supported. Supported file types: " + extensionsStr, getResources().getInteger(R.integer.snackbar_show_long));
                    }
                }
            }
        }
    }

    @Override
    public void onGetProfilePictureCallSuccess(GetProfilePictureDAO getProfilePictureDAO) {
        // Ends the progress shown by the upload, which stays open until this fetch or a failure
        // dismisses it.
        mProgressDialog.dismiss();

        try {
            profilePictureURI = getProfilePictureDAO.getUri();
            Picasso.get()
                    .load(profilePictureURI)
                    .fit()
                    .centerCrop()
                    .placeholder(getResources().getDrawable(R.drawable.ic_user))
                    .into(ivProfileHeaderImage);
        } catch (Exception e) {
            // Any exception while reading the URI or loading the image falls back to the default
            // icon.
            ivProfileHeaderImage.setImageResource(R.drawable.ic_user);
        }
    }

    @Override
    public void onUploadProfilePictureCallSuccess(ResponseBody responseBody) {
        // The progress dialog is not dismissed here; it stays up until the delayed fetch succeeds
        // or fails.
        clearFiles();

        // Reload the profile picture after a short delay
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    profilePicturePresenter.getProfilePictureCall(AESCrypt.decrypt(encryptedToken));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 1500);

        // The success snackbar appears at once, before the delayed fetch runs.
        Utils.showSuccessSnackbar(getContext(), snackbar, "Image uploaded", getResources().getInteger(R.integer.snackbar_show_short));
    }

    @Override
    public void onCallFailure(String message) {
        // Clears the pending file list so a later pick starts empty.
        clearFiles();
        mProgressDialog.dismiss();
    }

    public void setSettings(GetSettingsDAO settingsDAO) {
        this.settingsDAO = settingsDAO;
    }
}
