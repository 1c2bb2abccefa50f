/*
 * Holds the same scholarship answers as GetScholarshipDAO, without the offline flag. It has
 * setters but no getters, so outside this package the values can be written but not read back
 * through methods.
 */
package com.app.unicaf.model.dao.scholarship;

import java.util.ArrayList;

public class PostScholarshipDAO {

	String academicAwards;
	/**
	 * Begins as an empty list; setQualifications replaces the whole list rather than adding to it.
	 */
	ArrayList<Qualification> qualifications = new ArrayList<>();
	String monthlySalary;
	String financialSponsor;
	String employmentSpecify;
	String currentlyInEmployment;
	String sponsorSpecify;

	/**
	 * This no-arg constructor leaves every string null and the qualification list empty.
	 */
	public PostScholarshipDAO() {
	}

	public void setAcademicAwards(String academicAwards) {
		this.academicAwards = academicAwards;
	}

	public void setQualifications(ArrayList<Qualification> qualifications) {
		this.qualifications = qualifications;
	}

	public void setMonthlySalary(String monthlySalary) {
		this.monthlySalary = monthlySalary;
	}

	public void setFinancialSponsor(String financialSponsor) {
		this.financialSponsor = financialSponsor;
	}

	public void setEmploymentSpecify(String employmentSpecify) {
		this.employmentSpecify = employmentSpecify;
	}

	public void setCurrentlyInEmployment(String currentlyInEmployment) {
		this.currentlyInEmployment = currentlyInEmployment;
	}

	public void setSponsorSpecify(String sponsorSpecify) {
		this.sponsorSpecify = sponsorSpecify;
	}

}
