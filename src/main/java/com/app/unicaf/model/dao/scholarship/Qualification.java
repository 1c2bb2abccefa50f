/*
 * One academic qualification: school, name, result, duration, month and year. The getters and
 * setters carry a Qualification prefix but map one-to-one onto the short field names.
 */
package com.app.unicaf.model.dao.scholarship;

public class Qualification {

	/**
	 * Every value, including month and year, is a plain string with no format check, so callers
	 * must parse or validate it themselves.
	 */
	private String duration;
	private String month;
	private String name;
	private String result;
	private String school;
	private String year;

	public String getQualificationMonth() {
		return month;
	}

	public String getQualificationResult() {
		return result;
	}

	public String getQualificationYear() {
		return year;
	}

	public String getQualificationDuration() {
		return duration;
	}

	public String getQualificationName() {
		return name;
	}

	public String getQualificationSchool() {
		return school;
	}

	public void setQualificationDuration(String duration) {
		this.duration = duration;
	}

	public void setQualificationMonth(String month) {
		this.month = month;
	}

	public void setQualificationName(String name) {
		this.name = name;
	}

	public void setQualificationResult(String result) {
		this.result = result;
	}

	public void setQualificationSchool(String school) {
		this.school = school;
	}

	public void setQualificationYear(String year) {
		this.year = year;
	}
}
