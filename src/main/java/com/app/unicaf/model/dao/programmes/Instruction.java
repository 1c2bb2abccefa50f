/*
 * Holds one programme instruction step: status, heading and body text, optional text before and
 * after the body, completion and visibility flags, and the required document types keyed by
 * string. Setters exist for the core fields but not for the surrounding text or the required
 * documents.
 */
package com.app.unicaf.model.dao.programmes;

import com.app.unicaf.model.dao.documents.DocumentTypeDAO;

import java.util.Map;

public class Instruction {

	private String status;
	private String content;
	private String heading;
	/**
	 * These default to empty strings, so their getters return "" rather than null when nothing
	 * overwrites them.
	 */
	private String before_content = "";
	private String after_content = "";
	private boolean completed;
	private boolean show;
	/**
	 * This has no default, so getRequiredDocuments returns null unless the map is filled.
	 */
	private Map<String, DocumentTypeDAO> required_documents;

	public String getStatus() {
		return status;
	}

	public String getContent() {
		return content;
	}

	public String getHeading() {
		return heading;
	}

	public boolean isCompleted() {
		return completed;
	}

	public boolean isShow() {
		return show;
	}

	public String getAfterContent() {
		return after_content;
	}

	public String getBeforeContent() {
		return before_content;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setHeading(String heading) {
		this.heading = heading;
	}

	public void setCompleted(boolean completed) {
		this.completed = completed;
	}

	public void setShow(boolean show) {
		this.show = show;
	}

	public Map<String, DocumentTypeDAO> getRequiredDocuments() {
		return required_documents;
	}
}
