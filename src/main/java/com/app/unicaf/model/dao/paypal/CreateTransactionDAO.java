/*
 * Read-only group of string values for a payment transaction: currency, name, amount, number and
 * student ID.
 */
package com.app.unicaf.model.dao.paypal;

public class CreateTransactionDAO{

	private String currency;
	private String name;
	/**
	 * The amount is a string, so any arithmetic requires the caller to parse it first.
	 */
	private String amount;
	private String number;
	private String studentID;

	public String getCurrency() {
		return currency;
	}

	public String getName() {
		return name;
	}

	public String getAmount() {
		return amount;
	}

	public String getNumber() {
		return number;
	}

	public String getStudentID() {
		return studentID;
	}
}
