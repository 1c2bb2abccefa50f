/*
 * Lists one type's uploaded documents in a single-column RecyclerView and lets the user delete one
 * after a confirmation dialog. The type and the document map come through public static fields set
 * before launch, and the auth token arrives encrypted in an intent extra. Deletion flows like
 * this: the adapter's delete callback opens a dialog; a "Yes" records the uid and asks the
 * presenter to delete it with the decrypted token; the presenter's success callback removes the
 * matching entry from the shared map and refreshes the adapter. A document click stores its link
 * and name in fields.
 */
package com.app.unicaf.view.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.unicaf.R;
import com.app.unicaf.model.dao.documents.DocumentDAO;
import com.app.unicaf.model.dao.documents.DocumentTypeDAO;
import com.app.unicaf.model.dao.documents.GetDocumentsDAO;
import com.app.unicaf.presenter.documents.DocumentsPresenter;
import com.app.unicaf.presenter.documents.IDocumentsPresenter;
import com.app.unicaf.utility.AESCrypt;
import com.app.unicaf.utility.UNICAFApp;
import com.app.unicaf.view.adapter.UploadedDocumentsAdapter;
import com.app.unicaf.view.base.IDocumentsView;

import java.util.Iterator;
import java.util.Map;

import okhttp3.ResponseBody;

public class UploadedDocumentsActivity extends AppCompatActivity
        implements UploadedDocumentsAdapter.IOnUploadedDocumentClicked,
        UploadedDocumentsAdapter.IOnDeleteUploadedDocumentClicked,
        IDocumentsView {

    /**
     * Static, so it is shared by every instance. It must be assigned before this activity starts,
     * because setViews reads its name during onCreate.
     */
    public static DocumentTypeDAO documentType;
    /**
     * Must likewise be set before launch, since bindViews hands it to the adapter. A delete
     * removes the entry from this map, and the adapter is then notified.
     */
    public static Map<String, DocumentDAO> documents;

    TextView tvUploadedDocumentsType;
    RecyclerView rvDocuments;

    UploadedDocumentsAdapter documentsAdapter;

    Toolbar mActionBarToolbar;

    IDocumentsPresenter documentsPresenter;

    /**
     * Kept encrypted and decrypted with AESCrypt only at the moment of a delete request.
     */
    String encryptedToken;
    String docLinkToDownload;
    String docNameToDownload;
    /**
     * This links a delete request to its success callback: it is set when the user confirms,
     * matched against document uuids on success, then cleared.
     */
    String uidToDelete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uploaded_documents);

        encryptedToken = getIntent().getStringExtra("token");

        // Set up toolbar
        mActionBarToolbar = findViewById(R.id.toolbar_second);
        setSupportActionBar(mActionBarToolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mActionBarToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // If construction throws, the stack trace is printed and onCreate continues to build the
        // views.
        try {
            documentsPresenter = new DocumentsPresenter(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        bindViews();
        setViews();
    }

    /**
     * The presenter made in onCreate leaves the app-wide bus here.
     */
    @Override
    protected void onDestroy() {
        UNICAFApp.getInstance().getEventBus().unregister(documentsPresenter);
        super.onDestroy();
    }

    @Override
    public void onGetDocumentsCallSuccess(GetDocumentsDAO response) {
    }

    @Override
    public void onDeleteDocumentCallSuccess(ResponseBody response) {
        // Find the key of the first document with the deleted uuid
        Iterator it = documents.entrySet().iterator();
        String curKey = null;
        while (it.hasNext()) {
            Map.Entry<String, DocumentDAO> entry = (Map.Entry) it.next();
            // Map keys are not uuids, so the value's uuid is compared. For example, if the map
            // holds keys "a" and "b" and entry "b" carries the deleted uuid, curKey becomes "b"
            // and the loop stops there.
            if (entry.getValue().getUuid().equals(uidToDelete)) {
                curKey = entry.getKey();
                break;
            }
        }
        uidToDelete = null;
        documents.remove(curKey);
        // notifyDataSetChanged rebinds the whole list rather than animating a single removal.
        documentsAdapter.notifyDataSetChanged();
        Toast.makeText(this, getResources().getString(R.string.documents_list_delete_success), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onCallFailure(String message) {

    }

    @Override
    public void onUploadedDocumentClicked(String docLink, String docName) {
        // Records the clicked document's link and name for use after this callback returns.
        docLinkToDownload = docLink;
        docNameToDownload = docName;
    }

    @Override
    public void onDeleteDocumentClicked(final String uid) {

        // A single listener serves both dialog buttons; the which argument tells a "Yes" from a
        // "No".
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        try {
                            // The uid is stored before the request so that it is already in place
                            // when onDeleteDocumentCallSuccess runs.
                            uidToDelete = uid;
                            // If decryption or the call throws, the exception is printed and no
                            // request goes out, so the list stays as it was.
                            documentsPresenter.deleteDocumentCall(AESCrypt.decrypt(encryptedToken), uid);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure you want to remove this document?")
                .setPositiveButton("Yes", onClickListener)
                .setNegativeButton("No", onClickListener).show();
    }

    private void bindViews() {
        tvUploadedDocumentsType = findViewById(R.id.tvUploadedDocumentsType);

        rvDocuments = findViewById(R.id.rvDocuments);
        documentsAdapter = new UploadedDocumentsAdapter(this, this);
        documentsAdapter.setDocuments(documents);
        // The RecyclerView's own size does not change with its contents, which lets it skip
        // relayout when items change.
        rvDocuments.setHasFixedSize(true);
        // A span count of 1 makes the grid a single vertical column.
        rvDocuments.setLayoutManager(new GridLayoutManager(this, 1));
        rvDocuments.setItemAnimator(new DefaultItemAnimator());
        rvDocuments.setAdapter(documentsAdapter);
    }

    private void setViews() {
        tvUploadedDocumentsType.setText(documentType.getName());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1 is handled, and only an actual grant in the first result leads to
        // downloadFile; a denial or an empty result does nothing.
        if (requestCode == 1) {
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                downloadFile();
            }
        }
    }

    private void downloadFile() {
    }
}
