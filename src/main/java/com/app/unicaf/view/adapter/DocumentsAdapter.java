/*
 * Lists one row per document type and shows, for each, how many uploaded documents carry that
 * type's name. Document types and uploaded documents are set separately, so rows can appear before
 * the uploads are known; the counts and the see-documents action only work once documents are set.
 * Row taps are passed out through two listener interfaces: one for uploading with the type's id,
 * one for viewing that type's documents. The setters do not notify the RecyclerView, so callers
 * must refresh it after calling them.
 */
package com.app.unicaf.view.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.unicaf.R;
import com.app.unicaf.model.dao.documents.DocumentDAO;
import com.app.unicaf.model.dao.documents.DocumentTypeDAO;
import com.app.unicaf.model.dao.documents.GetDocumentTypesDAO;
import com.app.unicaf.model.dao.documents.GetDocumentsDAO;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Map;

public class DocumentsAdapter extends RecyclerView.Adapter<DocumentsAdapter.DocumentsViewHolder> {

    public class DocumentsViewHolder extends RecyclerView.ViewHolder {

        public TextView tvDocumentTitle;
        public TextView tvDocumentDescription;
        public TextView tvDocumentStatus;
        public LinearLayout llItemDocumentAdd;
        public ImageView ivDocumentTypeIcon;
        public ImageView ivDocumentUploadStatus;
        public LinearLayout llSeeDocuments;

        public DocumentsViewHolder(View view) {
            super(view);
            tvDocumentTitle = view.findViewById(R.id.tvDocumentTitle);
            tvDocumentDescription = view.findViewById(R.id.tvDocumentDescription);
            tvDocumentStatus = view.findViewById(R.id.tvDocumentStatus);
            llItemDocumentAdd = view.findViewById(R.id.llItemDocumentAdd);
            ivDocumentTypeIcon = view.findViewById(R.id.ivDocumentTypeIcon);
            ivDocumentUploadStatus = view.findViewById(R.id.ivDocumentUploadStatus);
            llSeeDocuments = view.findViewById(R.id.llSeeDocuments);

        }
    }

    /**
     * Called with the document type's id, not its display name, when the add area of a row is
     * tapped.
     */
    public interface IOnUploadDocumentClicked {
        void onUploadDocumentClicked(String type);
    }

    private Context context;
    private IOnUploadDocumentClicked listenerUploadDocuments;

    /**
     * Called with the tapped type and the map of documents belonging to it.
     */
    public interface IOnSeeDocumentsClicked {
        void onSeeDocumentsClicked(DocumentTypeDAO type, Map<String, DocumentDAO> documents);
    }

    private IOnSeeDocumentsClicked listenerSeeDocuments;


    private GetDocumentTypesDAO documentTypes;
    private GetDocumentsDAO documents;

    public DocumentsAdapter(Context context, IOnUploadDocumentClicked listenerUploadDocuments, IOnSeeDocumentsClicked listenerSeeDocuments) {
        this.context = context;
        this.listenerUploadDocuments = listenerUploadDocuments;
        this.listenerSeeDocuments = listenerSeeDocuments;
    }

    public void setDocumentTypes(GetDocumentTypesDAO documentTypes){
        this.documentTypes = documentTypes;
    }

    public void setDocuments(GetDocumentsDAO documents) {
        this.documents = documents;
    }

    @Override
    public int getItemCount() {
        // Rows come only from document types; with no types set the list is empty even if
        // documents are known.
        if (documentTypes != null) {
            return documentTypes.getDocumentTypes().size();
        }
        return 0;
    }

    @NonNull
    @Override
    public DocumentsAdapter.DocumentsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_item_document, parent, false);
        return new DocumentsAdapter.DocumentsViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull DocumentsViewHolder holder, final int position) {


        // Finds the row's type by position in the map's value order, so rows stay in step only
        // while that iteration order is stable between binds; the values are copied into a new
        // list on every bind.
        final DocumentTypeDAO documentType = new ArrayList<>(documentTypes.getDocumentTypes().values()).get(position);

        holder.tvDocumentTitle.setText(documentType.getName());
        holder.tvDocumentDescription.setText(Html.fromHtml(documentType.getDescription()).toString());

        int iconId;
        // Chooses the icon by exact display name; any name not listed, including a renamed type,
        // falls back to the generic icon.
        switch(documentType.getName()) {

            case "Id Proof": iconId = R.drawable.ic_id_proof; break;
            case "Academic Qualifications": iconId = R.drawable.ic_academic_qualifications; break;
            case "CV (Curriculum Vitae)": iconId = R.drawable.ic_cv; break;
            case "Proof of English language": iconId = R.drawable.ic_proof_lang; break;
            case "Other": iconId = R.drawable.ic_other; break;
            case "Personal Statement": iconId = R.drawable.ic_statement; break;
            default: iconId = R.drawable.ic_other;


        }

        if (iconId != -1) {
            Picasso.get().load(iconId).into(holder.ivDocumentTypeIcon);
        }

        int currentUploaded = 0;
        if (documents != null) {
            // Counts by comparing each document's type string with the type's name, so two
            // documents of type "Id Proof" give "2 Uploaded" on that row.
            for (Map.Entry<String, DocumentDAO> entry : documents.getDocuments().entrySet()) {
                if (entry.getValue().getType().equals(documentType.getName())) {
                    currentUploaded++;
                }
            }
            holder.tvDocumentStatus.setText(currentUploaded + " Uploaded");
        }

        // Restore default uploaded state before applying the current one
        holder.ivDocumentUploadStatus.setVisibility(View.VISIBLE);
        holder.tvDocumentStatus.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);

        // A green check when anything is uploaded, a red exclamation when nothing is uploaded and
        // the type's optional flag is "n", otherwise no icon with the status text centred.
        if (currentUploaded > 0) {
            Picasso.get().load(R.drawable.ic_green_check).into(holder.ivDocumentUploadStatus);
        }else if (documentType.getOptional().equals("n")) {
            Picasso.get().load(R.drawable.ic_red_exclamation).into(holder.ivDocumentUploadStatus);
        } else {
            holder.ivDocumentUploadStatus.setVisibility(View.GONE);
            holder.tvDocumentStatus.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        }


        holder.llItemDocumentAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listenerUploadDocuments.onUploadDocumentClicked(documentType.getDocumentTypeID());
            }
        });
        holder.llSeeDocuments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Until the documents have arrived there is no list to show.
                if (documents != null) listenerSeeDocuments.onSeeDocumentsClicked(documentType, documents.getDocumentsForType(documentType));
            }
        });

        // The fade-in runs on every bind, including rebinding of rows that were already visible.
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.fade_in);
        holder.itemView.startAnimation(animation);

    }
}
