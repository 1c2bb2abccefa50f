/*
 * Read-only record of one notification: integer codes for action, status and template, text and
 * dates held as strings, and three Media items for banner, icon and template. There are no setters
 * and no constructor that takes values, so the private fields can only be filled by reflection.
 */
package com.app.unicaf.model.dao.notifications;

public class Notification {

	private int id;
	private int action;
	/**
	 * These are plain integers, separate from the banner and icon Media objects below, and nothing
	 * here checks that the two agree.
	 */
	private int content_banner;
	private int content_icon;
	private int status;
	private int template_id;
	/**
	 * Dates stay as raw strings and nothing here parses them; formatted_start_date is its own
	 * value and is not derived from start_date.
	 */
	private String completed_at;
	private String content_description;
	private String content_title;
	private String external_web_url;
	private String formatted_start_date;
	private String start_date;
	/**
	 * These default to null, so a caller must check them before calling a Media method such as
	 * getImageUrl.
	 */
	private Media banner;
	private Media icon;
	private Media template;

	public int getAction() {
		return action;
	}

	public int getContentBanner() {
		return content_banner;
	}

	public int getContentIcon() {
		return content_icon;
	}

	public int getId() {
		return id;
	}

	public int getStatus() {
		return status;
	}

	public int getTemplateId() {
		return template_id;
	}

	public String getCompletedAt() {
		return completed_at;
	}

	public String getContentDescription() {
		return content_description;
	}

	public String getContentTitle() {
		return content_title;
	}

	public String getExternalWebUrl() {
		return external_web_url;
	}

	public String getFormattedStartDate() {
		return formatted_start_date;
	}

	public String getStartDate() {
		return start_date;
	}

	public Media getBanner() {
		return banner;
	}

	public Media getIcon() {
		return icon;
	}

	public Media getTemplate() {
		return template;
	}
}
