package com.app.unicaf.model.dao.documents;

/**
 * One uploaded document; type holds the name of its document type.
 */
public class DocumentDAO {

	private String uuid;
	private String name;
	private String type;
	private String size;
	private String link;

	public String getUuid() {
		return uuid;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public String getSize() {
		return size;
	}

	public String getLink() {
		return link;
	}
}
