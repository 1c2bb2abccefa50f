/*
 * Describes one stored media file and builds its addresses from a base the caller supplies.
 */
package com.app.unicaf.model.dao.notifications;

public class Media {

	private int id;
	private String name;
	private String ext;
	private String original_name;
	private String path;
	private String type;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getExt() {
		return ext;
	}

	public String getOriginalName() {
		return original_name;
	}

	public String getPath() {
		return path;
	}

	public String getType() {
		return type;
	}

	/**
	 * Joins base, path, name and extension, adding no separator between base and path. For
	 * example, base "B/", path "p", name "a" and ext "png" give "B/p/a.png".
	 */
	public String getImageUrl(String baseUrl) {
		return baseUrl + path + "/" + name + "." + ext;
	}

	/**
	 * Ignores path and name and uses only the id, so id 7 gives the base plus "templates/7".
	 */
	public String getTemplateUrl(String baseUrl) {
		return baseUrl + "templates/" + id;
	}
}
