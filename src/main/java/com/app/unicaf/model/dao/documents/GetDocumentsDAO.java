/*
 * Holds uploaded documents received under the JSON key "files", keyed by string, along with a file
 * count. getDocumentsForType picks out the documents of one type.
 */
package com.app.unicaf.model.dao.documents;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class GetDocumentsDAO {

	@Expose
	@SerializedName("files")
	private Map<String, DocumentDAO> documents = new HashMap<>();
	private int total_files;

	public Map<String, DocumentDAO> getDocuments() {
		return documents;
	}

	public void setDocuments(Map<String, DocumentDAO> documents) {
		this.documents = documents;
	}

	public int getTotal_files() {
		return total_files;
	}

	public void setTotal_files(int total_files) {
		this.total_files = total_files;
	}

	/**
	 * Builds a new map of the entries whose type string equals the given type's name, keeping
	 * their keys, and leaves the held map unchanged. For example, type "cv" with {a: cv, b: id}
	 * gives {a}, and no match gives an empty map. Each entry needs a non-null type, because equals
	 * is called on it.
	 */
	public Map<String, DocumentDAO> getDocumentsForType(DocumentTypeDAO documentType) {
		Map<String, DocumentDAO> documentsForType = new HashMap<>();
		for (Map.Entry<String, DocumentDAO> entry : documents.entrySet()) {
			if (entry.getValue().getType().equals(documentType.getName())) {
				documentsForType.put(entry.getKey(), entry.getValue());
			}
		}
		return documentsForType;
	}
}
