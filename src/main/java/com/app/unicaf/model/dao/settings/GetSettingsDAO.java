/*
 * Holds settings: a currency, size limits for uploads and profile pictures, and the allowed file
 * extensions for each. Sizes are stored as raw strings, and the Formatted getters pass them to
 * Utils.formatFileSize for display.
 */
package com.app.unicaf.model.dao.settings;

import com.app.unicaf.utility.Utils;

import java.util.ArrayList;

public class GetSettingsDAO {

	private String currency;
	/**
	 * Size limits are kept as strings and are passed on without being parsed here.
	 */
	private String students_file_upload_size_limit;
	private String profile_picture_allowed_size;
	/**
	 * The extension lists have no default, so their getters return null unless the lists are
	 * filled.
	 */
	private ArrayList<String> upload_allowed_extensions;
	private ArrayList<String> profile_picture_allowed_extensions;

	public String getCurrency() {
		return currency;
	}

	public String getStudentsFileUploadSizeLimit() {
		return students_file_upload_size_limit;
	}

	/**
	 * Passes the raw limit string to Utils.formatFileSize on each call, so the output, including
	 * for a null limit, depends on that method.
	 */
	public String getStudentsFileUploadSizeLimitFormatted() {
		return Utils.formatFileSize(students_file_upload_size_limit);
	}

	public ArrayList<String> getUploadAllowedExtensions() {
		return upload_allowed_extensions;
	}

	public ArrayList<String> getProfilePictureAllowedExtensions() {
		return profile_picture_allowed_extensions;
	}

	public String getProfilePictureAllowedSize() {
		return profile_picture_allowed_size;
	}

	/**
	 * Works the same way as the upload-limit formatter, but for the profile picture size.
	 */
	public String getProfilePictureAllowedSizeFormatted() {
		return Utils.formatFileSize(profile_picture_allowed_size);
	}
}
