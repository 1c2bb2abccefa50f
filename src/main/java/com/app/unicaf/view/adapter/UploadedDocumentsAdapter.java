/*
 * Lists uploaded documents from a map, with each row showing the document's name and formatted
 * size. setDocuments supplies the map and must be called before the RecyclerView asks for a count,
 * since getItemCount reads the map directly. Tapping a row passes its link and name to the
 * download listener, and tapping its remove area passes its uuid to the delete listener.
 */
package com.app.unicaf.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.unicaf.R;
import com.app.unicaf.model.dao.documents.DocumentDAO;
import com.app.unicaf.utility.Utils;

import java.util.ArrayList;
import java.util.Map;

public class UploadedDocumentsAdapter extends RecyclerView.Adapter<UploadedDocumentsAdapter.MyViewHolder> {
    /**
     * Rows follow the iteration order of values(), so that order must stay the same between binds
     * for each position to keep matching the same document.
     */
    Map<String, DocumentDAO> documents;

    private IOnUploadedDocumentClicked listenerDownload;
    private IOnDeleteUploadedDocumentClicked listenerDelete;

    public UploadedDocumentsAdapter(IOnUploadedDocumentClicked listenerDownload, IOnDeleteUploadedDocumentClicked listenerDelete) {
        this.listenerDownload = listenerDownload;
        this.listenerDelete = listenerDelete;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title, size;
        public ImageView image;
        public LinearLayout llUploadedDocumentContainer, llRemoveUploadedDocument;

        public MyViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.uploadedDocumentName);
            size = view.findViewById(R.id.uploadedDocumentSize);
            image = view.findViewById(R.id.uploadedDocumentImage);
            llUploadedDocumentContainer = view.findViewById(R.id.llUploadedDocumentContainer);
            llRemoveUploadedDocument = view.findViewById(R.id.llRemoveUploadedDocument);
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.recyclerview_item_uploaded_document, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // A new list of all values is built on every bind to reach the item at position, so each
        // bind costs time in proportion to the number of documents.
        DocumentDAO currentDocument = new ArrayList<>(documents.values()).get(position);

        holder.title.setText(currentDocument.getName());
        holder.size.setText(Utils.formatFileSize(currentDocument.getSize()));

        // The lambdas capture this bind's document and are replaced on every bind, so recycled
        // holders act on the document they now show.
        holder.llUploadedDocumentContainer.setOnClickListener(view -> listenerDownload.onUploadedDocumentClicked(currentDocument.getLink(), currentDocument.getName()));
        holder.llRemoveUploadedDocument.setOnClickListener(view -> listenerDelete.onDeleteDocumentClicked(currentDocument.getUuid()));
    }

    @Override
    public int getItemCount() {
        return documents.size();
    }

    /**
     * Stores the map by reference and does not notify the adapter, so callers must notify the
     * RecyclerView themselves for the rows to refresh.
     */
    public void setDocuments(Map<String, DocumentDAO> documents) {
        this.documents = documents;
    }

    public interface IOnUploadedDocumentClicked {
        void onUploadedDocumentClicked(String link, String name);
    }

    public interface IOnDeleteUploadedDocumentClicked {
        void onDeleteDocumentClicked(String uuid);
    }
}
