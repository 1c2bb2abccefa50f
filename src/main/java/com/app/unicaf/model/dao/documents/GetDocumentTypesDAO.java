/*
 * Holds the document types received under the JSON key "data", keyed by string, and Gson fills
 * this map through the annotated field.
 */
package com.app.unicaf.model.dao.documents;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class GetDocumentTypesDAO {

    /**
     * Starts as an empty map, so if nothing replaces it, the getter returns an empty map rather
     * than null.
     */
    @Expose
    @SerializedName("data")
    private Map<String, DocumentTypeDAO> documentTypes = new HashMap<>();

    public Map<String, DocumentTypeDAO> getDocumentTypes() {
        return documentTypes;
    }

    public void setDocumentTypes(Map<String, DocumentTypeDAO> documentTypes) {
        this.documentTypes = documentTypes;
    }

}
