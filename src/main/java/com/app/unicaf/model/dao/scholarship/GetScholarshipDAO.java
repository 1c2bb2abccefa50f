/*
 * Holds a student's scholarship answers: awards, employment and sponsor details as strings, a list
 * of Qualification entries, and a flag for records created offline. Every field except the flag
 * has a getter and a setter, and the flag is fixed at construction.
 */
package com.app.unicaf.model.dao.scholarship;

import java.util.ArrayList;

public class GetScholarshipDAO {

	/**
	 * The fields are package-private, so other classes in this package can read and write them
	 * without going through the accessors.
	 */
	String academicAwards;
	/**
	 * Starts as an empty list, so getQualifications returns null only if setQualifications was
	 * given null.
	 */
	ArrayList<Qualification> qualifications = new ArrayList<>();
	String monthlySalary;
	String financialSponsor;
	String employmentSpecify;
	String currentlyInEmployment;
	String sponsorSpecify;
	/**
	 * The constructor always overwrites this false initializer, and the constructor is the only
	 * way to set the flag.
	 */
	boolean created_offline = false;

	/**
	 * This is the only constructor, so every instance must state whether it was created offline.
	 */
	public GetScholarshipDAO(boolean created_offline) {
		this.created_offline = created_offline;
	}

	public String getSponsorSpecify() {
		return sponsorSpecify;
	}

	public String getMonthlySalary() {
		return monthlySalary;
	}

	public String getFinancialSponsor() {
		return financialSponsor;
	}

	public String getEmploymentSpecify() {
		return employmentSpecify;
	}

	public String getCurrentlyInEmployment() {
		return currentlyInEmployment;
	}

	public String getAcademicAwards() {
		return academicAwards;
	}

	public ArrayList<Qualification> getQualifications() {
		return qualifications;
	}

	public void setSponsorSpecify(String sponsorSpecify) {
		this.sponsorSpecify = sponsorSpecify;
	}

	public void setCurrentlyInEmployment(String currentlyInEmployment) {
		this.currentlyInEmployment = currentlyInEmployment;
	}

	public void setEmploymentSpecify(String employmentSpecify) {
		this.employmentSpecify = employmentSpecify;
	}

	public void setFinancialSponsor(String financialSponsor) {
		this.financialSponsor = financialSponsor;
	}

	public void setMonthlySalary(String monthlySalary) {
		this.monthlySalary = monthlySalary;
	}

	public void setQualifications(ArrayList<Qualification> qualifications) {
		this.qualifications = qualifications;
	}

	public void setAcademicAwards(String academicAwards) {
		this.academicAwards = academicAwards;
	}

	public boolean isCreatedOffline() {
		return created_offline;
	}
}
