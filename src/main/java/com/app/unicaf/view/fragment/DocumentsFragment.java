/*
 * Drives the document upload screen: a two-column grid of document types, each of which can start
 * a single-file upload or open the list of files already uploaded. The grid is filled only after
 * both document types and uploaded documents have been handed in from outside, and the size and
 * extension hints come from separately supplied settings. A picked file is size-checked against
 * the settings limit, sent through the post presenter with the decrypted token, and on success the
 * document list is requested again. Every presenter call raises the base class's running counter,
 * and each success, failure or thrown exception lowers it once.
 */
package com.app.unicaf.view.fragment;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.unicaf.R;
import com.app.unicaf.model.dao.documents.DocumentDAO;
import com.app.unicaf.model.dao.documents.DocumentTypeDAO;
import com.app.unicaf.model.dao.documents.GetDocumentTypesDAO;
import com.app.unicaf.model.dao.documents.GetDocumentsDAO;
import com.app.unicaf.model.dao.settings.GetSettingsDAO;
import com.app.unicaf.presenter.documents.DocumentsPresenter;
import com.app.unicaf.presenter.documents.IDocumentsPresenter;
import com.app.unicaf.presenter.documents.PostDocumentsPresenter;
import com.app.unicaf.utility.AESCrypt;
import com.app.unicaf.utility.UNICAFApp;
import com.app.unicaf.utility.Utils;
import com.app.unicaf.view.activity.UploadedDocumentsActivity;
import com.app.unicaf.view.adapter.DocumentsAdapter;
import com.app.unicaf.view.base.IDocumentsView;
import com.app.unicaf.view.base.IPostDocumentsView;
import com.app.unicaf.view.fragment.base.FileUploadFragment;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Map;

import okhttp3.ResponseBody;

/**
 * Acts both as the adapter's click listener for uploads and for viewing files, and as the view
 * that both presenters report back to.
 */
public class DocumentsFragment extends FileUploadFragment implements DocumentsAdapter.IOnUploadDocumentClicked, DocumentsAdapter.IOnSeeDocumentsClicked, IPostDocumentsView, IDocumentsView {
    private RecyclerView rvDocuments;
    TextView tvHint, tvHint2;

    /**
     * Null until setSettings runs; onActivityResult ignores every picked file until then, because
     * the size limit lives here.
     */
    GetSettingsDAO settingsDAO;

    /**
     * Document type id from the last upload click, sent with the file once the picker returns.
     */
    int lastDocumentId;

    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Both lists are kept here so each setter can see whether the other has already arrived.
     */
    private GetDocumentTypesDAO documentTypesDAO = null;
    private GetDocumentsDAO documentsDAO = null;

    IDocumentsPresenter getDocumentsPresenter;
    PostDocumentsPresenter documentsPresenter;

    public static DocumentsFragment newInstance() {
        return new DocumentsFragment();
    }

    /**
     * Both presenters are built in one try block, so if the first constructor throws, the second
     * is never built and both fields stay null.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        mFirebaseAnalytics.setCurrentScreen(getActivity(), "Documents", null);

        // Configures the base class for single-file selection and sets the input name it uses for
        // the file.
        setAllowMultiple(false);
        setFileInputName("files");

        try {
            getDocumentsPresenter = new DocumentsPresenter(this);
            documentsPresenter = new PostDocumentsPresenter(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The presenters made in onCreate leave the app-wide bus here.
     */
    @Override
    public void onDestroy() {
        UNICAFApp.getInstance().getEventBus().unregister(getDocumentsPresenter);
        UNICAFApp.getInstance().getEventBus().unregister(documentsPresenter);
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_documents, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        // The dialog is set up before setViews; both need the context the fragment is attached to.
        initDialog(getContext());
        setViews();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    private void bindViews(View view) {
        rvDocuments = view.findViewById(R.id.rvDocuments);
        tvHint = view.findViewById(R.id.tvWidgetHint);
        tvHint2 = view.findViewById(R.id.tvWidgetHint2);
    }

    private void setViews() {
        DocumentsAdapter documentsAdapter = new DocumentsAdapter(getContext(), this, this);
        // Two columns, so each row holds two document-type cards.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);

        rvDocuments.setAdapter(documentsAdapter);
        rvDocuments.setLayoutManager(layoutManager);
    }

    /**
     * Must run only after onViewCreated, since it reaches the adapter through rvDocuments; the
     * grid is refreshed only when the document list is also present.
     */
    public void setDocumentTypesDAO(GetDocumentTypesDAO documentTypesDAO) {
        this.documentTypesDAO = documentTypesDAO;
        ((DocumentsAdapter)rvDocuments.getAdapter()).setDocumentTypes(documentTypesDAO);

        if (documentsDAO != null) {
            rvDocuments.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Mirror of setDocumentTypesDAO: whichever of the two setters runs second triggers the
     * refresh.
     */
    public void setDocuments(GetDocumentsDAO documentsDAO) {
        this.documentsDAO = documentsDAO;
        ((DocumentsAdapter)rvDocuments.getAdapter()).setDocuments(documentsDAO);

        if (documentTypesDAO != null) {
            rvDocuments.getAdapter().notifyDataSetChanged();
        }
    }

    public void setSettings(GetSettingsDAO settingsDAO) {
        this.settingsDAO = settingsDAO;

        // Both hints are plain concatenated text, so a settings refresh simply overwrites them.
        tvHint.setText("Max file size: " + (settingsDAO.getStudentsFileUploadSizeLimitFormatted()));

        String supported = "";

        // Joins the extensions with ", " and no trailing separator, e.g. ["pdf","jpg"] gives "pdf,
        // jpg"; an empty list leaves the hint as "Supported files: ".
        for(int i = 0; i < settingsDAO.getUploadAllowedExtensions().size(); i++) {
            supported += settingsDAO.getUploadAllowedExtensions().get(i);

            if (i < settingsDAO.getUploadAllowedExtensions().size() - 1) {
                supported += ", ";
            }
        }
        tvHint2.setText("Supported files: " + supported);
    }

    @Override
    public void onUploadDocumentClicked(String typeId) {
        // Without read permission the click is dropped and lastDocumentId keeps its old value.
        if (!isReadStoragePermissionGranted()) {
            return;
        }

        // The adapter passes the id as text; a non-numeric id throws NumberFormatException here.
        lastDocumentId = Integer.parseInt(typeId);

        selectFileFromStorage();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (settingsDAO == null) {
            return;
        }

        if (requestCode == 1001 && data != null) {
            // Emptied first so that, on the single-file path, the freshly added file is the only
            // entry and index 0 of the parts list.
            clearFiles();

            // Multi-select results arrive as clip data; they are only added to the file list, and
            // no upload is started on this path.
            if (data.getClipData() != null) {
                for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                    Uri uri = data.getClipData().getItemAt(i).getUri();

                    addFileToList(getContext(), uri);
                }
            } else {
                Uri uri = data.getData();

                Cursor returnCursor =
                        getActivity().getContentResolver().query(uri, null, null, null, null);

                // Check the picked file's size against the server's upload limit
                int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);
                // The size is read from the first row of the query result; the cursor is closed
                // before the limit check so it is released on both outcomes.
                returnCursor.moveToFirst();

                long sizeInBytes = returnCursor.getLong(sizeIndex);
                returnCursor.close();

                // The limit is parsed as a whole number of bytes: with a limit of "5242880", a
                // 6,000,000-byte file is rejected and never added or sent.
                if (sizeInBytes > Integer.parseInt(settingsDAO.getStudentsFileUploadSizeLimit())) {
                    Utils.showFailureSnackbar(getContext(), snackbar, "Maximum file size exceeded", getResources().getInteger(R.integer.snackbar_show_short));
                    return;
                }

                addFileToList(getContext(), uri);

                try {
                    incrementPresentersRunning();
                    // The token is stored encrypted and decrypted right before the call; if
                    // decryption or the call throws, the counter is lowered so it stays balanced.
                    documentsPresenter.postDocumentsCall(AESCrypt.decrypt(encryptedToken), lastDocumentId, getFilesPartList().get(0));
                } catch (Exception e) {
                    decrementPresentersRunning();
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onPostDocumentsCallSuccess(ResponseBody body) {
        // Lowers the counter for the finished upload before raising it again for the follow-up
        // fetch.
        decrementPresentersRunning();
        Utils.showSuccessSnackbar(getContext(), snackbar, getString(R.string.document_upload_success), getResources().getInteger(R.integer.snackbar_show_short));

        try {
            incrementPresentersRunning();
            getDocumentsPresenter.getDocumentsCall(AESCrypt.decrypt(encryptedToken));
        } catch (Exception e) {
            decrementPresentersRunning();
            e.printStackTrace();
        }
    }

    /**
     * Shared failure callback for both presenters, so it lowers the counter once for whichever
     * call failed.
     */
    @Override
    public void onCallFailure(String errorMessage) {
        decrementPresentersRunning();
        Utils.showFailureSnackbar(getContext(), snackbar, errorMessage, getResources().getInteger(R.integer.snackbar_show_short));
    }

    @Override
    public void onSeeDocumentsClicked(DocumentTypeDAO documentType, Map<String, DocumentDAO> documents) {
        // The type and its documents reach the next screen through static fields rather than the
        // intent, so they must be set before startActivity.
        UploadedDocumentsActivity.documentType = documentType;
        UploadedDocumentsActivity.documents = documents;
        Intent intent = new Intent(getActivity(), UploadedDocumentsActivity.class);
        // The token is passed on still encrypted, under the "token" extra.
        intent.putExtra("token", encryptedToken);
        getActivity().startActivity(intent);
    }

    @Override
    public void onDeleteDocumentCallSuccess(ResponseBody apiResponse) {

    }

    /**
     * Only balances the counter raised before getDocumentsCall in onPostDocumentsCallSuccess.
     */
    @Override
    public void onGetDocumentsCallSuccess(GetDocumentsDAO getDocumentsDAO) {
        decrementPresentersRunning();
    }
}
