/*
 * Support-ticket form with a department spinner, title, message and file attachments, sent through
 * SendTicketPresenter, which answers through the ISendTicketView callbacks onSendTicketCallSuccess
 * and onCallFailure. onViewCreated creates the presenter, binds views, fills the spinner and wires
 * listeners; onDestroyView takes the presenter off the app event bus. The host supplies
 * GetSettingsDAO through setSettings, before or after the views exist, and its size limit and
 * extension list drive both the hint texts and the checks on files returned by the picker. A send
 * clears old errors, validates, counts one running presenter call and passes the decrypted token,
 * department key, texts and file parts.
 */
package com.app.unicaf.view.fragment;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.app.unicaf.R;
import com.app.unicaf.model.dao.PostSupportTicketDAO;
import com.app.unicaf.model.dao.settings.GetSettingsDAO;
import com.app.unicaf.presenter.tickets.ISendTicketPresenter;
import com.app.unicaf.presenter.tickets.SendTicketPresenter;
import com.app.unicaf.utility.AESCrypt;
import com.app.unicaf.utility.UNICAFApp;
import com.app.unicaf.utility.Utils;
import com.app.unicaf.view.base.ISendTicketView;
import com.app.unicaf.view.fragment.base.FileUploadFragment;
import com.chivorn.smartmaterialspinner.SmartMaterialSpinner;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

public class TicketsFragment extends FileUploadFragment implements ISendTicketView {

    //tools
    GetSettingsDAO settingsDAO;
    /**
     * Department keys sent with the ticket, parallel to departmentsTexts: the key at index i
     * belongs to the label at index i.
     */
    ArrayList<String> departmentsKeys;
    ArrayList<String> departmentsTexts;

    //views
    SmartMaterialSpinner spDepartment;
    TextInputEditText etTicketsTitle;
    TextInputEditText etTicketsMessage;
    RelativeLayout ticketsAttach;
    RelativeLayout ticketSendBtn;
    TextView tvTicketsDocsAttached;
    TextView tvHint;  //hints related to settings requested data
    TextView tvHint2;
    TextView tvTicketsClearAllAttachments;

    //presenters
    ISendTicketPresenter ticketPresenter;

    //tools
    private FirebaseAnalytics mFirebaseAnalytics;

    public static TicketsFragment newInstance(){
        TicketsFragment ticketsFragment = new TicketsFragment();
        return ticketsFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        mFirebaseAnalytics.setCurrentScreen(getActivity(), "Support tickets", null);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tickets, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try{
            // If construction throws, ticketPresenter stays null and the send button then does
            // nothing after validation.
            ticketPresenter = new SendTicketPresenter(this);
        }
        catch(Exception e){
            e.printStackTrace();
        }

        initDialog(getContext());
        bindViews(view);
        setViews();
        setListeners();
    }

    /**
     * The presenter made in onViewCreated leaves the app-wide bus here.
     */
    @Override
    public void onDestroyView() {
        UNICAFApp.getInstance().getEventBus().unregister(ticketPresenter);
        super.onDestroyView();
    }

    private void bindViews(View view) {
        spDepartment = view.findViewById(R.id.spTicketsDepartment);
        etTicketsTitle = view.findViewById(R.id.etTicketsTitle);
        etTicketsMessage = view.findViewById(R.id.etTicketsMessage);
        ticketSendBtn = view.findViewById(R.id.rlTicketsSend);
        ticketsAttach = view.findViewById(R.id.rlTicketsAttach);
        tvTicketsDocsAttached = view.findViewById(R.id.tvTicketsDocsAttached);
        tvHint = view.findViewById(R.id.tvWidgetHint);
        tvHint2 = view.findViewById(R.id.tvWidgetHint2);
        tvTicketsClearAllAttachments = view.findViewById(R.id.tvTicketsClearAllAttachments);
    }

    /**
     * Resets the form after a ticket is accepted: empties both texts, returns the spinner to
     * position 0, hides the keyboard for each field, drops focus and removes every attachment
     * before redrawing the list.
     */
    private void clearFields(){
        etTicketsTitle.setText("");
        etTicketsMessage.setText("");
        spDepartment.setSelection(0);
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etTicketsTitle.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(etTicketsMessage.getWindowToken(), 0);
        etTicketsTitle.clearFocus();
        etTicketsMessage.clearFocus();
        clearFiles();
        renderSelectedFiles();
    }

    /**
     * Checks all three inputs without stopping at the first failure, so every missing field shows
     * its own error at once, followed by one summary snackbar.
     */
    private boolean evaluateFields() {
        boolean formOk = true;
        if (TextUtils.isEmpty(etTicketsTitle.getText())){
            TextInputLayout tilTicketsTitle = getView().findViewById(R.id.tilTicketsTitle);
            tilTicketsTitle.setError(getResources().getString(R.string.error_mandatory));
            formOk = false;
        }
        if (TextUtils.isEmpty(etTicketsMessage.getText())){
            TextInputLayout tilTicketsMessage = getView().findViewById(R.id.tilTicketsMessage);
            tilTicketsMessage.setError(getResources().getString(R.string.error_mandatory));
            formOk = false;
        }

        // Position 0 counts as no choice; real choices start at 1, which is why the send handler
        // subtracts one to index departmentsKeys.
        if (spDepartment.getSelectedItemPosition() <= 0) {
            spDepartment.setError(getResources().getString(R.string.error_mandatory));
            formOk = false;
        }

        // The context check keeps the snackbar from being shown once the fragment has no context.
        if (!formOk && getContext() != null)
            Utils.showFailureSnackbar(getContext(), snackbar, "Fill all the required inputs", getResources().getInteger(R.integer.snackbar_show_short));

        return formOk;
    }

    /**
     * Lists attachment names one per line in filesMap's key order, with no trailing newline; for
     * keys a.pdf and b.png the text is a.pdf, a newline, then b.png. An empty map hides the view
     * instead.
     */
    private void renderSelectedFiles() {
        if(filesMap.size() == 0) {
            tvTicketsDocsAttached.setText("");
            tvTicketsDocsAttached.setVisibility(View.GONE);
        }
        else{
            int index = 0;
            String listText = "";
            tvTicketsDocsAttached.setVisibility(View.VISIBLE);
            for (String key : filesMap.keySet()){
                listText += key;
                if(index < filesMap.size() - 1){
                    listText += "\n";
                }
                index++;
            }
            tvTicketsDocsAttached.setText(listText);
        }
    }

    /**
     * Clears earlier errors before evaluateFields runs, so a field the user has since filled no
     * longer shows its error.
     */
    private void resetFields(){
        TextInputLayout tilTicketsTitle = getView().findViewById(R.id.tilTicketsTitle);
        TextInputLayout tilTicketsMessage = getView().findViewById(R.id.tilTicketsMessage);

        tilTicketsTitle.setError(null);
        tilTicketsMessage.setError(null);
        spDepartment.setError(null);
    }

    private void setListeners() {
        ticketsAttach.setOnClickListener(v -> {
            // The picker opens only when isReadStoragePermissionGranted() returns true; otherwise
            // the tap has no further effect here.
            if(isReadStoragePermissionGranted()){
                selectFileFromStorage();
            }
        });

        tvTicketsClearAllAttachments.setOnClickListener(v -> {
            clearFiles();
            renderSelectedFiles();
        });

        ticketSendBtn.setOnClickListener(v -> {
            resetFields();
            if(evaluateFields()) {
                if (ticketPresenter != null) {
                    try {
                        // Each increment here is matched by a decrement in onSendTicketCallSuccess
                        // or onCallFailure.
                        incrementPresentersRunning();
                        // Spinner position 1 maps to departmentsKeys index 0, so choosing Finance
                        // sends the key finance.
                        ticketPresenter.sendTicketCall(getContext(), AESCrypt.decrypt(encryptedToken),
                                departmentsKeys.get(spDepartment.getSelectedItemPosition() - 1),
                                etTicketsTitle.getText().toString(), etTicketsMessage.getText().toString(),
                                getFilesPartList());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void setViews() {
        tvTicketsDocsAttached.setVisibility(View.GONE);

        // Keys and labels are built in the same order; reordering one list without the other would
        // send the wrong department.
        departmentsKeys = new ArrayList<String>(){
            {
                add("finance");
                add("support");
                add("profilechanges");
            }
        };

        departmentsTexts = new ArrayList<String>(){
            {
                add("Finance");
                add("Support");
                add("Profile changes");
            }
        };

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item_programme, R.id.tvSpinnerItemTv, departmentsTexts);
        spDepartment.setAdapter(arrayAdapter);

        // Settings that arrived through setSettings before the views were bound are applied here.
        if(settingsDAO != null){
            updateHints();
        }
    }

    @Override
    public void onSendTicketCallSuccess(PostSupportTicketDAO postSupportTicketDAO) {
        decrementPresentersRunning();
        // Only a non-null reply with a ticket ID above zero counts as success and clears the form;
        // any other reply keeps the user's input and shows the error text.
        if(postSupportTicketDAO != null && postSupportTicketDAO.getTicketID() > 0){
            Utils.showSuccessSnackbar(getContext(), snackbar, getString(R.string.ticket_success), getResources().getInteger(R.integer.snackbar_show_short));
            clearFields();
        }
        else{
            Utils.showFailureSnackbar(getContext(), snackbar, getString(R.string.ticket_error), getResources().getInteger(R.integer.snackbar_show_short));
        }
    }

    @Override
    public void onCallFailure(String message) {
        decrementPresentersRunning();
        // The network error text is the default, replaced by the presenter's message when that is
        // non-null and non-empty.
        String errorMessage = getResources().getString(R.string.error_no_network);
        if (message != null && !message.isEmpty()){
            errorMessage = message;
        }
        Utils.showFailureSnackbar(getContext(), snackbar, errorMessage , getResources().getInteger(R.integer.snackbar_show_short));
    }

    /**
     * Always stores the settings, but refreshes the hints only when both hint views are bound;
     * otherwise setViews applies them later.
     */
    public void setSettings(GetSettingsDAO settingsDAO) {
        this.settingsDAO = settingsDAO;
        if(tvHint != null && tvHint2 != null){
            updateHints();
        }
    }

    /**
     * Needs settingsDAO set and the hint views bound. Extensions are joined with a comma and space
     * and no trailing separator, so pdf and jpg become pdf, jpg.
     */
    private void updateHints(){
        tvHint.setText("Max file size: " + settingsDAO.getStudentsFileUploadSizeLimitFormatted());

        String supportedExt = "";
        for(int i = 0; i<settingsDAO.getUploadAllowedExtensions().size(); i++){
            supportedExt += settingsDAO.getUploadAllowedExtensions().get(i);
            if(i < settingsDAO.getUploadAllowedExtensions().size() - 1){
                supportedExt += ", ";
            }
        }
        tvHint2.setText("Supported files: " + supportedExt);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // resultCode is not read; a returned intent without data is skipped by the null check
        // below, leaving current attachments as they were.
        if (requestCode == 1001) {  //file select request
            if(settingsDAO != null) {
                if (data != null) {
                    int index = 0;
                    // A new pick replaces earlier attachments: the map is cleared before the
                    // returned files are checked and added.
                    clearFiles();
                    ClipData clipData = data.getClipData();
                    // A multi-selection comes back as ClipData; a single file comes back through
                    // getData() in the else branch, which applies the same checks with its own
                    // messages.
                    if (clipData != null) {  //if multiple files are selected
                        for (index = 0; index < data.getClipData().getItemCount(); index++) {
                            Uri fileSelected = data.getClipData().getItemAt(index).getUri();
                            // Reads the provider's SIZE column from the first row of the query to
                            // get the file size in bytes.
                            Cursor cursor = getActivity().getContentResolver().query(fileSelected, null, null, null, null);
                            int sizeColumnIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
                            cursor.moveToFirst();
                            long fileSize = cursor.getLong(sizeColumnIndex);
                            cursor.close();
                            // The limit string is parsed as an int and compared with the byte
                            // count, so with a limit of 1000 a 1500-byte file is rejected. A
                            // rejected file is skipped and the loop continues with the rest.
                            if (fileSize > Integer.parseInt(settingsDAO.getStudentsFileUploadSizeLimit())) {
                                Utils.showFailureSnackbar(getContext(), snackbar, "One of the files exceeded the maximum file size(" + settingsDAO.getStudentsFileUploadSizeLimitFormatted() + ")", getResources().getInteger(R.integer.snackbar_show_long));
                            } else {
                                // The extension is the text after the last dot, lower-cased:
                                // Report.PDF gives pdf, and a name with no dot yields the whole
                                // name because lastIndexOf returns -1. The match uses equals, so
                                // allowed extensions must be lower case to match.
                                String ext = getFileName(getContext(), fileSelected).substring(getFileName(getContext(), fileSelected).lastIndexOf(".") + 1).toLowerCase();
                                boolean supported = false;
                                for (String e : settingsDAO.getUploadAllowedExtensions()) {
                                    if (e.equals(ext))
                                        supported = true;
                                }
                                // The allowed list is joined into the message the same way
                                // updateHints builds the second hint.
                                if (!supported) {
                                    Log.d("unicaf_log", "not allowed:" + ext);
                                    String supportedExt = "";
                                    for(int i = 0; i<settingsDAO.getUploadAllowedExtensions().size(); i++){
                                        supportedExt += settingsDAO.getUploadAllowedExtensions().get(i);
                                        if(i < settingsDAO.getUploadAllowedExtensions().size() - 1){
                                            supportedExt += ", ";
                                        }
                                    }
                                    Utils.showFailureSnackbar(getContext(), snackbar, "One of the file's type is not supported. Supported types: " + supportedExt, getResources().getInteger(R.integer.snackbar_show_long));
                                } else {
                                    addFileToList(getContext(), fileSelected);
                                }
                            }
                        }
                    } else {
                        Uri fileSelected = data.getData();
                        Cursor cursor = getActivity().getContentResolver().query(fileSelected, null, null, null, null);
                        int sizeColumnIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
                        cursor.moveToFirst();
                        long fileSize = cursor.getLong(sizeColumnIndex);
                        cursor.close();
                        // Same byte comparison as the multi-file branch; here an oversize file
                        // leaves the attachment list empty, since the map was just cleared.
                        if (fileSize > Integer.parseInt(settingsDAO.getStudentsFileUploadSizeLimit())) {
                            Utils.showFailureSnackbar(getContext(), snackbar, "Maximum file size(" + settingsDAO.getStudentsFileUploadSizeLimitFormatted() + ") exceeded", getResources().getInteger(R.integer.snackbar_show_long));
                        } else {
                            // Same extension rule as the multi-file branch: text after the last
                            // dot, lower-cased, matched with equals.
                            String ext = getFileName(getContext(), fileSelected).substring(getFileName(getContext(), fileSelected).lastIndexOf(".") + 1).toLowerCase();
                            boolean supported = false;
                            for (String e : settingsDAO.getUploadAllowedExtensions()) {
                                if (e.equals(ext))
                                    supported = true;
                            }
                            if (!supported) {
                                String supportedExt = "";
                                for(int i = 0; i<settingsDAO.getUploadAllowedExtensions().size(); i++){
                                    supportedExt += settingsDAO.getUploadAllowedExtensions().get(i);
                                    if(i < settingsDAO.getUploadAllowedExtensions().size() - 1){
                                        supportedExt += ", ";
                                    }
                                }
                                Utils.showFailureSnackbar(getContext(), snackbar, "File type not supported. Supported file types: " + supportedExt, getResources().getInteger(R.integer.snackbar_show_long));
                            } else {
                                addFileToList(getContext(), fileSelected);
                            }
                        }
                    }
                    // Redraws after all checks, so the list shows only the files accepted from
                    // this pick.
                    renderSelectedFiles();
                }
            }
            else{
                // Without settings no limit can be checked, so the pick is ignored and earlier
                // attachments stay.
                Utils.showFailureSnackbar(getContext(), snackbar, "Could not retrieve maximum file size, please restart the app and try again", getResources().getInteger(R.integer.snackbar_show_long));
            }
        }
    }
}
