package com.app.unicaf.model.dao;

import com.google.gson.annotations.SerializedName;

/**
 * Model class for the error body of a failed API call.
 *
 */
public class ErrorDAO {

  @SerializedName("message")
  private String errorMessage;

  public ErrorDAO(String errorMessage) {
    this.errorMessage = errorMessage;
  }

  public String getErrorMessage() {
    return errorMessage;
  }
}
