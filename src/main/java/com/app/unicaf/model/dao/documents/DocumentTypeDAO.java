/*
 * Gson fills these fields by matching their names to the JSON keys of the document types answer,
 * so renaming a field stops it from being decoded.
 */
package com.app.unicaf.model.dao.documents;

/**
 * A document type; optional is "n" for a required type.
 */
public class DocumentTypeDAO {

	private String documentTypeID;
	private String name;
	private String description;
	private String optional;
	private int current_uploaded;

	public String getDocumentTypeID() {
		return documentTypeID;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getOptional() {
		return optional;
	}

	public int getCurrentUploaded() {
		return current_uploaded;
	}
}
