/*
 * Carries the error, status and transaction ID of a transaction update, all as strings.
 */
package com.app.unicaf.model.dao.paypal;

public class UpdateTransactionDAO {

	private String error;
	private String status;
	private String transactionID;

	/**
	 * This constructor is package-private, so code outside this package cannot create an instance
	 * directly.
	 */
	UpdateTransactionDAO() {

	}

	public String getError() {
		return error;
	}

	public String getStatus() {
		return status;
	}

	public String getTransactionID() {
		return transactionID;
	}
}
